/*
 * Entry screen whose two click handlers either send the start-foreground action to LizardService
 * or open LizardWallpaperActivity; LaunchTest reaches both through the activity_main buttons.
 */
package com.pelrario.lizardprank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pelrario.lizardprank.service.LizardService;
import com.pelrario.lizardprank.service.ServiceActions;
import com.pelrario.lizardprank.wallpaper.LizardWallpaperActivity;

/**
 * The launcher: one button starts the prank, the other opens the live wallpaper screen.
 */
public class MainActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void onClickStartPrank(View v)
    {
        Intent intent = new Intent(this, LizardService.class);
        // The action tells LizardService which command this is; LizardPrankNotificationActivity
        // sends the stop action to the same service.
        intent.setAction(ServiceActions.actionStartForeground);
        startService(intent);
    }

    public void onClickWallpaper(View v)
    {
        startActivity(new Intent(this, LizardWallpaperActivity.class));
    }
}
