/*
 * Stand-in for the ad network's interstitial, which is not rebuilt here. No interstitial is ever
 * ready, so nothing is shown.
 */
package com.dexati.adclient;

import android.app.Application;

public class AdInterstitial
{
    public static boolean isReady(Application application)
    {
        return false;
    }

    public static void show()
    {
    }
}
