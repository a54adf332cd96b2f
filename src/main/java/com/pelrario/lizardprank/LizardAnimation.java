/*
 * Animates one sprite sheet on a canvas. load decodes the sheet and fixes the frame size, scale,
 * start place and step. Each draw then copies the current frame into position, moves the frame
 * index on and shifts the lizard up by step. The object keeps its own state between calls, so the
 * caller's redraw rate sets the speed. After release recycles the sheet, draw returns at once.
 */
package com.pelrario.lizardprank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

/**
 * One lizard crawling up the screen. Its sprite sheet is cut into columns x rows frames, and each
 * draw shows the next frame one step higher. An animation that was never loaded, or was
 * released, draws nothing.
 */
public class LizardAnimation
{
    private final Random random = new Random();
    /**
     * True brings the lizard back in at the bottom each time it has left at the top, so it
     * crawls for as long as it is drawn. False lets it cross the screen once.
     */
    private final boolean repeat;
    private Bitmap sheet;
    private int columns;
    private int frameCount;
    private int frame;
    private int screenWidth;
    private int screenHeight;
    private float step;
    private final Rect source = new Rect();
    private final RectF position = new RectF();

    public LizardAnimation()
    {
        this(false);
    }

    public LizardAnimation(boolean repeat)
    {
        this.repeat = repeat;
    }

    /**
     * The lizard is scaled to sizeRatio of the screen width and starts at a random place on it.
     */
    public void load(Context context, int resId, int screenWidth, int screenHeight, int columns, int rows,
                     float sizeRatio)
    {
        sheet = BitmapFactory.decodeResource(context.getResources(), resId);
        this.columns = columns;
        this.frameCount = columns * rows;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Frames split the sheet evenly, so a 100 by 100 sheet cut 5 by 5 gives 20 by 20 frames.
        source.set(0, 0, sheet.getWidth() / columns, sheet.getHeight() / rows);
        float width = screenWidth * sizeRatio;
        // The height keeps the frame's aspect: 480 px at 0.225 gives 108 px wide, and a square
        // frame makes it 108 tall.
        position.set(0, 0, width, width * source.height() / source.width());
        // Math.max keeps the nextInt bound at 1 or more, since nextInt throws on zero.
        position.offsetTo(randomX(), random.nextInt(Math.max(1, screenHeight)));
        // An 800 px screen gives 4 px per draw, so a crossing takes about 200 draws.
        step = Math.max(1, screenHeight / 200f);
    }

    private int randomX()
    {
        // Keeps the lizard fully inside the screen horizontally; a lizard wider than the screen
        // gets x 0.
        return random.nextInt(Math.max(1, screenWidth - (int) position.width()));
    }

    public void draw(Canvas canvas)
    {
        if (sheet == null || sheet.isRecycled())
            return;
        if (position.bottom < 0)
        {
            if (!repeat)
                return;
            // Setting the top to screenHeight puts the lizard just below the bottom edge.
            position.offsetTo(randomX(), screenHeight);
        }
        // Frame 7 with 5 columns reads column 2, row 1.
        source.offsetTo(frame % columns * source.width(), frame / columns * source.height());
        canvas.drawBitmap(sheet, source, position, null);
        frame = (frame + 1) % frameCount;
        position.offset(0, -step);
    }

    public void release()
    {
        if (sheet != null)
            sheet.recycle();
    }
}
