/*
 * Turns a tap on the prank notification into a stop request for LizardService, then finishes
 * without showing anything.
 */
package com.pelrario.lizardprank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrario.lizardprank.service.LizardService;
import com.pelrario.lizardprank.service.ServiceActions;

/**
 * Opened by a tap on the prank's notification. It has no screen: it asks LizardService to stop
 * and finishes.
 */
public class LizardPrankNotificationActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only intents that carry this extra send the stop; any other launch just finishes.
        if (getIntent().getBooleanExtra("com.pelrario.lizardprank.service.action.stopPrank", false))
        {
            Intent intent = new Intent(this, LizardService.class);
            intent.setAction(ServiceActions.actionStopForeground);
            startService(intent);
        }
        finish();
    }
}
