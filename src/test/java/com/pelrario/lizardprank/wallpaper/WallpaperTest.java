/*
 * Robolectric tests of the wallpaper screens and engine. They cover the main screen's toolbar, ad
 * log, navigation and picker intent, and the settings screen's reading and saving of LizardPrefs.
 * They also check the frames the engine draws on its surface. Engine frames are read by locking
 * the surface canvas after idling the main looper for a set time, so frame timing is checked
 * against LizardService.animationSpeed to the exact millisecond.
 */
package com.pelrario.lizardprank.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.pelrario.lizardprank.MainActivity;
import com.pelrario.lizardprank.R;
import com.pelrario.lizardprank.prefs.LizardPrefs;
import com.pelrario.lizardprank.service.LizardService;
import com.pelrario.lizardprank.service.MyWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void screenOpensWithToolbarAndBannerAndNavigates()
    {
        LizardWallpaperActivity activity = Robolectric.setupActivity(LizardWallpaperActivity.class);
        assertTrue(activity.findViewById(R.id.toolbar) instanceof Toolbar);
        assertTrue(activity.getSupportActionBar() != null);
        // AdBanner here only logs its placement and size, so the log is what the test can check.
        assertEquals("banner middlepage_largead 360x256", ShadowLog.getLogsForTag("AdBanner").get(0).msg);

        activity.findViewById(R.id.button_settings).performClick();
        assertEquals(WallpaperSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Up throws unless the manifest names a parent; Robolectric's host starts nothing for it.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Up's target comes from the manifest's parent entry, which must name MainActivity.
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(activity).getComponent().getClassName());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enableWallpaperOpensPickerForThisWallpaper()
    {
        LizardWallpaperActivity activity = Robolectric.setupActivity(LizardWallpaperActivity.class);
        activity.findViewById(R.id.button_enable_wallpaper).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The extra names this app's MyWallpaperService, so the picker opens on it directly.
        assertEquals(new ComponentName(activity, MyWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void settingsShowStoredChoicesAndSaveStoresThem()
    {
        LizardPrefs.setWallpaperLizard(context, 2);
        LizardPrefs.setWallpaperBackground(context, 3);
        // Stored lizard 2 and background 3 must show as lizard1 down, lizard2 up and radio3
        // checked.
        WallpaperSettingActivity activity = Robolectric.setupActivity(WallpaperSettingActivity.class);
        ImageView lizard1 = (ImageView) activity.findViewById(R.id.imageview_lizard1);
        assertEquals(R.drawable.lizard1button_down, shadowOf(lizard1.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.lizard2button_up,
                shadowOf(((ImageView) activity.findViewById(R.id.imageview_lizard2)).getDrawable()).getCreatedFromResId());
        RadioGroup group = (RadioGroup) activity.findViewById(R.id.radio_group);
        assertEquals(R.id.radio3, group.getCheckedRadioButtonId());

        lizard1.performClick();
        // Clicking lizard1 flips its image to up, and saving then stores lizard 1 and background
        // 2.
        assertEquals(R.drawable.lizard1button_up, shadowOf(lizard1.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.radio2).performClick();
        activity.findViewById(R.id.button_save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, LizardPrefs.getWallpaperLizard(context));
        assertEquals(2, LizardPrefs.getWallpaperBackground(context));

        activity = Robolectric.setupActivity(WallpaperSettingActivity.class);
        activity.findViewById(R.id.imageview_lizard_both).performClick();
        ((RadioGroup) activity.findViewById(R.id.radio_group)).clearCheck();
        activity.findViewById(R.id.button_save).performClick();
        assertEquals(3, LizardPrefs.getWallpaperLizard(context));
        assertEquals(2, LizardPrefs.getWallpaperBackground(context));
    }

    /**
     * Runs the main looper for the given time and returns what the engine drew on its surface.
     */
    private static String framesAfter(WallpaperService.Engine engine, long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        SurfaceHolder holder = engine.getSurfaceHolder();
        // The canvas from the surface holder carries the engine's drawing history, which is read
        // and then reset.
        Canvas canvas = holder.lockCanvas();
        holder.unlockCanvasAndPost(canvas);
        String frames = shadowOf(canvas).getDescription();
        // Resetting the history makes each call report only the frames drawn since the previous
        // call.
        shadowOf(canvas).resetCanvasHistory();
        return frames;
    }

    @Test
    public void engineDrawsStoredBackgroundAndLizardsAndTakesChangesWhenShownAgain()
    {
        LizardPrefs.setWallpaperBackground(context, 2);
        LizardPrefs.setWallpaperLizard(context, 3);
        // With a 30 ms delay there is a frame at 0, none within the next 29 ms and another at 30.
        LizardService.animationSpeed = 30;
        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
        // A 480 by 800 surface, so the background is drawn at that size.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
        // The host allows drawing once it has attached the engine to its window; here the test does.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        String frame = framesAfter(engine, 0);
        // Background 2 draws the forest image, and lizard 3 draws both sprites.
        assertTrue(frame, frame.contains("drawable/lizardforestbackground at (0.0,0.0) with height=800.0 and width=480.0"));
        assertTrue(frame, frame.contains("drawable/lizard_black_sprite"));
        assertTrue(frame, frame.contains("drawable/lizard_brown_sprite"));
        assertEquals("", framesAfter(engine, 29));
        assertTrue(framesAfter(engine, 1).contains("drawable/lizard_brown_sprite"));

        LizardPrefs.setWallpaperBackground(context, 1);
        LizardPrefs.setWallpaperLizard(context, 2);
        engine.onVisibilityChanged(false);
        // While hidden, the engine draws nothing, even after 100 ms.
        assertEquals("", framesAfter(engine, 100));
        engine.onVisibilityChanged(true);
        frame = framesAfter(engine, 0);
        // Showing the wallpaper again rereads the preferences: background 1 gives the mountain
        // image, and lizard 2 gives only the brown sprite.
        assertTrue(frame, frame.contains("drawable/lizardmountainbackground"));
        assertTrue(frame, frame.contains("drawable/lizard_brown_sprite") && !frame.contains("lizard_black_sprite"));

        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        // Once the surface is destroyed, no more frames are drawn.
        assertEquals("", framesAfter(engine, 100));
    }
}
