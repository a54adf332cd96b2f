/*
 * Shows an animated lizard overlay above other apps from a started service that is controlled by
 * intent actions. The start action reads the display height and lizard preferences into static
 * fields. It then inflates the animation layout into a full-screen window that ignores touches and
 * focus, and posts a foreground notification if that is enabled. The stop action, or a null
 * intent, ends the service, and onDestroy then stops the animation and removes the window.
 * overlayShown keeps a repeated start action from adding a second window.
 */
package com.pelrario.lizardprank.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.pelrario.lizardprank.CustomAnimationView;
import com.pelrario.lizardprank.LizardPrankNotificationActivity;
import com.pelrario.lizardprank.R;
import com.pelrario.lizardprank.prefs.LizardPrefs;

@SuppressLint("NewApi")
public class LizardService extends Service
{
    /**
     * Shared static settings, rewritten by loadDisplaySettings on each overlay start; the
     * wallpaper engine copies animationSpeed as its frame delay when it is created.
     */
    public static int animationSpeed = 10;
    public static int lizardType = 1;
    public static int lizardCount = 1;
    public static int screenHeight = 800;
    /**
     * Any message this handler receives removes the overlay window and clears overlayShown, like
     * onDestroy but without stopping the animation.
     */
    private Handler handler = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {

            if (windowManager != null && overlayView != null)
            {
                // removeView can throw if the view is not attached; the exception is only logged,
                // and finally still clears the flag.
                try
                {
                    windowManager.removeView(overlayView);
                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    overlayShown = false;
                }
            }
            return true;
        }
    });
    private WindowManager windowManager;
    private View overlayView;
    /**
     * True from a completed addView until the window is removed; onStartCommand checks it before
     * adding an overlay.
     */
    private boolean overlayShown;
    private CustomAnimationView animationView;

    private void showForegroundNotification()
    {
        // With notifications turned off in preferences, startForeground is never called and the
        // service runs as an ordinary started service.
        if (LizardPrefs.isNotificationEnabled(LizardService.this))
        {
            Intent stopIntent = new Intent(this, LizardPrankNotificationActivity.class);
            stopIntent.putExtra("com.pelrario.lizardprank.service.action.stopPrank", true);
            stopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT with request code 0 reuses an existing pending intent for this
            // activity and replaces its extras with these.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // setOngoing keeps the notification from being swiped away, so tapping it, which opens
            // the stop activity with the stopPrank extra, is the way out it offers.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    this).setSmallIcon(getNotificationIcon())
                    .setContentTitle(getString(R.string.app_name))
                    .setAutoCancel(true).setOngoing(true)
                    .setContentIntent(pendingIntent).setContentText(getString(R.string.tap_to_stop));

            Notification notification = builder.build();
            startForeground(101, notification);
        }

    }

    private void addOverlay(Context context)
    {
        // Must be set before loadDisplaySettings, which reads the display metrics through it.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        loadDisplaySettings();
        // A full-size window above other apps; FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE pass
        // touches and keys to the apps underneath, and TRANSLUCENT lets them show through around
        // the lizards.
        final WindowManager.LayoutParams params
                = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        overlayView = inflater.inflate(R.layout.layout_animation, null);
        animationView = (CustomAnimationView) overlayView.findViewById(R.id.animation_view);
        animationView.setClickable(false);
        // The view has no size until its first layout pass, so the lizards are started from a
        // global layout listener once measured width and height exist.
        animationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removed first so later layout passes, such as after rotation, do not start the
                // lizards again.
                animationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int w = animationView.getMeasuredWidth();
                int h = animationView.getMeasuredHeight();
                animationView.startLizards(w, h);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            overlayView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        windowManager.addView(overlayView, params);
        // Set only after addView returns, so a failed add leaves the flag false.
        overlayShown = true;
    }

    private int getNotificationIcon()
    {
        // API 21 and later get the icon_lollipop drawable; older releases use the launcher mipmap.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_lollipop : R.mipmap.ic_launcher;
    }

    private void loadDisplaySettings()
    {
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;
        lizardType = LizardPrefs.getLizardType(this);
        lizardCount = LizardPrefs.getLizardCount(this);
        // Fewer lizards get a longer delay: a count of 3 gives 10, 2 gives 20, and 1 or lower
        // gives 30.
        animationSpeed = lizardCount > 2 ? 10 : (lizardCount > 1) ? 20 : 30;
    }


    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy()
    {
        // Each step is null-checked because onDestroy can run when no overlay was ever added, for
        // example after a stop action.
        if (animationView != null)
            animationView.stopLizards();
        if (windowManager != null && overlayView != null)
        {
            try
            {
                windowManager.removeView(overlayView);
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                overlayShown = false;
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId)
    {

        // START_STICKY restarts a killed service with a null intent, and this branch then ends the
        // service instead of showing the overlay again.
        if (intent != null)
        {
            if (intent.getAction().equals(ServiceActions.actionStartForeground))
            {
                if (!overlayShown)
                    addOverlay(getApplicationContext());
                // Runs on every start action, not only when the overlay is first added.
                showForegroundNotification();
            }
            else if (intent.getAction().equals(ServiceActions.actionStopForeground))
            {
                // stopSelf leads to onDestroy, which removes the overlay window.
                stopForeground(true);
                stopSelf();
            }

        }
        else
        {
            stopForeground(true);
            stopSelf();
        }

        return START_STICKY;
    }
}
