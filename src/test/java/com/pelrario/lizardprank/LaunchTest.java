/*
 * Finds the launcher activity from the manifest, then clicks its two buttons. It checks the
 * service intent and the activity intent they send through the shadow's queues.
 */
package com.pelrario.lizardprank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import com.pelrario.lizardprank.service.LizardService;
import com.pelrario.lizardprank.service.ServiceActions;
import com.pelrario.lizardprank.wallpaper.LizardWallpaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does: the activity that the manifest lists for MAIN/LAUNCHER.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    @Test
    public void launcherStartsPrankAndOpensWallpaperScreen() throws Exception
    {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; if the manifest names no launcher activity, get(0) throws here.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Loading the class named in the manifest keeps the test on whatever activity the launcher
        // would open, not on a fixed class.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        Button start = (Button) activity.findViewById(R.id.button_start_prank);
        Button wallpaper = (Button) activity.findViewById(R.id.button_wallpaper);
        // Prints the button labels to the test log; nothing asserts on them.
        System.out.println("Launched " + info.activityInfo.name + ": [" + start.getText() + "] [" + wallpaper.getText() + "]");

        start.performClick();
        // Reads the intent that startService recorded instead of starting the real service.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(LizardService.class.getName(), service.getComponent().getClassName());
        assertEquals(ServiceActions.actionStartForeground, service.getAction());

        wallpaper.performClick();
        assertEquals(LizardWallpaperActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
