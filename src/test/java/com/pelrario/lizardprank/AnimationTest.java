/*
 * Robolectric tests of the lizard animation. One test drives a LizardAnimation directly and reads
 * the shadow canvas's record of each drawBitmap. The other checks that CustomAnimationView reposts
 * its redraw at LizardService.animationSpeed and stops after stopLizards.
 */
package com.pelrario.lizardprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;

import com.pelrario.lizardprank.service.LizardService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest
{
    /**
     * A fresh canvas for each draw makes each description hold only that one frame.
     */
    private static String drawOnce(LizardAnimation lizard)
    {
        Canvas canvas = new Canvas();
        lizard.draw(canvas);
        return shadowOf(canvas).getDescription();
    }

    @Test
    public void lizardChangesFrameAndPlaceEachDrawAndComesBackAtTheBottom()
    {
        LizardAnimation lizard = new LizardAnimation(true);
        lizard.load(RuntimeEnvironment.getApplication(), R.drawable.lizard_black_sprite, 480, 800, 5, 5, 0.225f);
        String first = drawOnce(lizard);
        String second = drawOnce(lizard);
        assertTrue(first, first.startsWith("Bitmap for resource:com.pelrario.lizardprank:drawable/lizard_black_sprite"));
        // 108 is 480 times 0.225, and the 20 by 20 source rect is frame 0.
        assertTrue(first, first.endsWith("with height=108.0 and width=108.0 taken from Rect(0, 0 - 20, 20)"));
        assertTrue(second, second.endsWith("taken from Rect(20, 0 - 40, 20)"));
        // The text before " with" holds the position, so a difference there proves the lizard
        // moved.
        assertNotEquals(first.split(" with ")[0], second.split(" with ")[0]);

        boolean cameBack = false;
        // At 4 px per draw, leaving the top from at most 800 plus 108 px takes under 230 draws, so
        // 300 draws must include a reentry at y 800.
        for (int i = 0; i < 300; i++)
            cameBack |= drawOnce(lizard).contains(",800.0) with");
        assertTrue(cameBack);

        lizard.release();
        assertEquals("", drawOnce(lizard));
    }

    @Test
    public void viewRedrawsAtAnimationSpeedUntilStopped()
    {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        CustomAnimationView view = new CustomAnimationView(activity, null);
        activity.setContentView(view);
        LizardService.animationSpeed = 30;
        view.startLizards(480, 800);
        // Lets the draw queued by startLizards run, so that only the draw below schedules the next
        // redraw.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(view).clearWasInvalidated();
        view.draw(new Canvas());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29));
        assertFalse(shadowOf(view).wasInvalidated());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The redraw lands exactly 30 ms after the draw, which matches the delay set above.
        assertTrue(shadowOf(view).wasInvalidated());

        view.stopLizards();
        shadowOf(view).clearWasInvalidated();
        view.draw(new Canvas());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(shadowOf(view).wasInvalidated());
    }
}
