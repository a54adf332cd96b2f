/*
 * Provides a live wallpaper that paints a chosen background with one or two sprite lizard
 * animations. Each engine redraws on a Handler loop: drawFrame locks the canvas, draws black, then
 * the stretched background, then the animations, and reposts itself after frameDelay while
 * visible. onSurfaceChanged stores the surface size and rebuilds the animations and the background
 * for it. onVisibilityChanged rereads preferences and restarts or cancels the loop.
 * onSurfaceDestroyed stops the loop and frees the animations and the bitmap.
 */
package com.pelrario.lizardprank.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.pelrario.lizardprank.LizardAnimation;
import com.pelrario.lizardprank.R;
import com.pelrario.lizardprank.prefs.LizardPrefs;

public class MyWallpaperService extends WallpaperService
{
    @Override
    public Engine onCreateEngine()
    {
        return new WallpaperEngine();
    }

    private class WallpaperEngine extends Engine
    {
        /**
         * Copied once, when the engine is built, from LizardService.animationSpeed (10 unless the
         * overlay service has loaded settings since), so later changes there do not reach a
         * running engine.
         */
        private long frameDelay = LizardService.animationSpeed;
        /**
         * Unloaded animations so drawFrame has objects to draw before initAnimations replaces them
         * with loaded sprites.
         */
        private LizardAnimation blackLizardAnimation = new LizardAnimation();
        private LizardAnimation brownLizardAnimation = new LizardAnimation();
        private Bitmap background;
        private RectF screenRect;
        private int screenWidth;
        int screenHeight;
        /**
         * The last values read from preferences, which checkSettingsChanged compares against;
         * lizardType stays 0 until initAnimations runs.
         */
        private int lizardType;
        private int backgroundType;
        private final Handler handler = new Handler();
        private final Runnable drawRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                drawFrame();
            }
        };
        private boolean visible = true;

        public WallpaperEngine()
        {
            // The first frame is posted before a surface may exist; drawFrame skips drawing when
            // lockCanvas returns null but still reschedules while visible.
            handler.post(drawRunnable);
            loadBackground();
        }

        private void loadBackground()
        {
            // The previous bitmap is recycled before a new one is decoded, so only one background
            // is held at a time.
            if (background != null && !background.isRecycled())
                background.recycle();
            backgroundType = LizardPrefs.getWallpaperBackground(MyWallpaperService.this);
            // Preference 1 is mountain, 2 forest and 3 desert; any other value falls back to
            // mountain.
            switch (backgroundType)
            {
                case 1:
                    background = BitmapFactory.decodeResource(getResources(), R.drawable.lizardmountainbackground);
                    break;
                case 2:
                    background = BitmapFactory.decodeResource(getResources(), R.drawable.lizardforestbackground);
                    break;
                case 3:
                    background = BitmapFactory.decodeResource(getResources(), R.drawable.lizarddesertbackground);
                    break;
                default:
                    background = BitmapFactory.decodeResource(getResources(), R.drawable.lizardmountainbackground);
                    break;
            }
        }

        /**
         * Reloads only what differs from the last load, so a visibility change does not always
         * decode a bitmap or load sprites.
         */
        private void checkSettingsChanged()
        {
            int backgroundType = LizardPrefs.getWallpaperBackground(MyWallpaperService.this);
            int lizardType = LizardPrefs.getWallpaperLizard(MyWallpaperService.this);
            if (backgroundType != this.backgroundType)
            {
                loadBackground();
            }
            if (lizardType != this.lizardType)
            {
                initAnimations();
            }
        }

        /**
         * Needs screenWidth and screenHeight set already, since every load call receives them; the
         * current animations are released before new ones are made.
         */
        private void initAnimations()
        {
            Log.e("km", "init animation");
            if (blackLizardAnimation != null)
                blackLizardAnimation.release();
            if (brownLizardAnimation != null)
                brownLizardAnimation.release();
            lizardType = LizardPrefs.getWallpaperLizard(MyWallpaperService.this);
            // Choice 1 loads only the black sprite and 2 only the brown one, both into
            // blackLizardAnimation; any other value, such as 3, loads both.
            if (lizardType == 1)
            {
                blackLizardAnimation = new LizardAnimation(true);
                blackLizardAnimation.load(MyWallpaperService.this, R.drawable.lizard_black_sprite, screenWidth,
                        screenHeight, 5, 5, 0.225f);
            }
            else if (lizardType == 2)
            {
                blackLizardAnimation = new LizardAnimation(true);
                blackLizardAnimation.load(MyWallpaperService.this, R.drawable.lizard_brown_sprite, screenWidth,
                        screenHeight, 7, 4, 0.203f);
            }
            else
            {
                blackLizardAnimation = new LizardAnimation(true);
                blackLizardAnimation.load(MyWallpaperService.this, R.drawable.lizard_black_sprite, screenWidth,
                        screenHeight, 5, 5, 0.225f);
                brownLizardAnimation = new LizardAnimation(true);
                brownLizardAnimation.load(MyWallpaperService.this, R.drawable.lizard_brown_sprite, screenWidth,
                        screenHeight, 7, 4, 0.203f);
            }
        }

        private void drawFrame()
        {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try
            {
                c = holder.lockCanvas();
                if (c != null)
                {
                    // Clearing to black covers the whole surface even while the background is
                    // missing or screenRect is not set yet.
                    c.drawColor(Color.BLACK);
                    if (background != null && !background.isRecycled() && screenRect != null)
                        c.drawBitmap(background, null, screenRect, null);
                    if (blackLizardAnimation != null)
                        blackLizardAnimation.draw(c);
                    if (brownLizardAnimation != null)
                        brownLizardAnimation.draw(c);
                }
            } finally
            {
                // Unlocking in finally hands the canvas back to the surface even if drawing
                // throws.
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }

            // Removing pending callbacks before reposting keeps at most one frame queued, even if
            // the constructor or onVisibilityChanged posted another one.
            handler.removeCallbacks(drawRunnable);
            if (visible)
            {
                handler.postDelayed(drawRunnable, frameDelay);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            // The size is stored before initAnimations so the sprites load for the new dimensions,
            // and screenRect is rebuilt so the background stretches to them too.
            screenWidth = width;
            screenHeight = height;
            initAnimations();
            loadBackground();
            screenRect = new RectF(0, 0, screenWidth, screenHeight);
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder)
        {
            super.onSurfaceDestroyed(holder);
            // Clearing visible stops a frame that is already running from scheduling the next one.
            visible = false;
            handler.removeCallbacks(drawRunnable);
            if (blackLizardAnimation != null)
                blackLizardAnimation.release();
            if (brownLizardAnimation != null)
                brownLizardAnimation.release();
            if (background != null && !background.isRecycled())
            {
                background.recycle();
                background = null;
                System.gc();
            }
            System.gc();
        }

        @Override
        public void onVisibilityChanged(boolean vis)
        {
            Log.e("km", "visibility changed");
            visible = vis;
            if (visible)
            {
                // Settings saved while the wallpaper was hidden are applied here before drawing
                // resumes.
                checkSettingsChanged();
                handler.post(drawRunnable);
            }
            else
            {
                handler.removeCallbacks(drawRunnable);
            }
        }
    }
}
