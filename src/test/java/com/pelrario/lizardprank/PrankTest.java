/*
 * Runs LizardService under Robolectric through start, a notification tap and stop. The overlay is
 * read from the shadow window manager, and lizards are counted from the shadow canvas description.
 * Preferences are written straight into the lizard_prefs file before the service starts, so each
 * test sets only what it changes and takes the defaults otherwise.
 */
package com.pelrario.lizardprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.WindowManager;

import com.pelrario.lizardprank.service.LizardService;
import com.pelrario.lizardprank.service.ServiceActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrankTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    private ServiceController<LizardService> startPrankTwice()
    {
        Intent start = new Intent(context, LizardService.class).setAction(ServiceActions.actionStartForeground);
        ServiceController<LizardService> controller = Robolectric.buildService(LizardService.class, start).create();
        // Two start commands, with ids 1 and 2, check that a repeated start still leaves a single
        // overlay.
        controller.startCommand(0, 1).startCommand(0, 2);
        // Idles the main looper so that any work the service posted has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private List<android.view.View> overlays()
    {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews();
    }

    private static int lizardsDrawn(CustomAnimationView view)
    {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        // Splitting on the marker gives one more piece than there are bitmaps, so three pieces
        // mean two lizards drawn.
        return shadowOf(canvas).getDescription().split("Bitmap for resource").length - 1;
    }

    @Test
    public void startAddsOneOverlayWithStoredLizardsAndStopNotification()
    {
        context.getSharedPreferences("lizard_prefs", Context.MODE_PRIVATE).edit()
                .putInt("lizard_type", 3).putInt("lizard_count", 2).commit();
        LizardService service = startPrankTwice().get();

        assertEquals(1, overlays().size());
        CustomAnimationView view = (CustomAnimationView) overlays().get(0).findViewById(R.id.animation_view);
        assertEquals(4, lizardsDrawn(view));
        // The test expects this static delay to be 20 ms once the service has started.
        assertEquals(20, LizardService.animationSpeed);

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Tap to stop", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LizardPrankNotificationActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("com.pelrario.lizardprank.service.action.stopPrank", false));
    }

    @Test
    public void notificationTapStopsServiceLizardsAndOverlay()
    {
        ServiceController<LizardService> controller = startPrankTwice();
        CustomAnimationView view = (CustomAnimationView) overlays().get(0).findViewById(R.id.animation_view);
        // With nothing stored, the defaults of type 1 and count 1 give a single lizard.
        assertEquals(1, lizardsDrawn(view));
        Intent tap = shadowOf(shadowOf(controller.get()).getLastForegroundNotification().contentIntent).getSavedIntent();

        ActivityController<LizardPrankNotificationActivity> activity =
                Robolectric.buildActivity(LizardPrankNotificationActivity.class, tap).create();
        // The activity finishes in onCreate and leaves the stop intent queued as its next started
        // service.
        assertTrue(activity.get().isFinishing());
        Intent stop = shadowOf(activity.get()).getNextStartedService();
        assertEquals(ServiceActions.actionStopForeground, stop.getAction());

        // Delivers that stop intent to the same service instance, as start id 3.
        controller.withIntent(stop).startCommand(0, 3);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        controller.destroy();
        // After destroy the view draws nothing and the window manager holds no overlay.
        assertEquals(0, lizardsDrawn(view));
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void startWithNotificationsOffPostsNone()
    {
        context.getSharedPreferences("lizard_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("notification_enabled", false).commit();
        LizardService service = startPrankTwice().get();
        assertEquals(1, overlays().size());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void stickyRestartWithNullIntentStops()
    {
        ServiceController<LizardService> controller = Robolectric.buildService(LizardService.class).create();
        // Android passes a null intent on a sticky restart, and the service must then stop itself.
        controller.get().onStartCommand(null, 0, 1);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
