/*
 * Paints the prank's lizards as an animation that drives itself. startLizards builds the
 * LizardAnimation list and sets running. Each onDraw draws every lizard once, which moves its
 * frame and place on, and then posts the next redraw after LizardService.animationSpeed ms.
 * stopLizards clears running so the chain ends at the next draw, and it recycles the bitmaps.
 */
package com.pelrario.lizardprank;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.pelrario.lizardprank.service.LizardService;

import java.util.ArrayList;
import java.util.List;

/**
 * The prank's overlay: LizardService.lizardCount lizards of LizardService.lizardType (1 black,
 * 2 brown, anything else both), redrawn every LizardService.animationSpeed ms until stopped.
 */
public class CustomAnimationView extends View
{
    private final List<LizardAnimation> lizards = new ArrayList<>();
    private boolean running;

    public CustomAnimationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void addLizard(int resId, int width, int height, int columns, int rows, float sizeRatio)
    {
        LizardAnimation lizard = new LizardAnimation(true);
        lizard.load(getContext(), resId, width, height, columns, rows, sizeRatio);
        lizards.add(lizard);
    }

    public void startLizards(int width, int height)
    {
        // Each pass adds one lizard per chosen sprite, so type 3 with a count of 2 gives four
        // animations.
        for (int i = 0; i < LizardService.lizardCount; i++)
        {
            if (LizardService.lizardType != 2)
                addLizard(R.drawable.lizard_black_sprite, width, height, 5, 5, 0.225f);
            if (LizardService.lizardType != 1)
                addLizard(R.drawable.lizard_brown_sprite, width, height, 7, 4, 0.203f);
        }
        // Set before invalidate so that the first onDraw already schedules the next one.
        running = true;
        invalidate();
    }

    public void stopLizards()
    {
        running = false;
        for (LizardAnimation lizard : lizards)
            lizard.release();
        // Emptied after release so that a later start begins with no recycled sheets in the list.
        lizards.clear();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        for (LizardAnimation lizard : lizards)
            lizard.draw(canvas);
        if (running)
            postInvalidateDelayed(LizardService.animationSpeed);
    }
}
