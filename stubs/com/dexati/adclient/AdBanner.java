/*
 * Stand-in for the ad network's banner, which is not rebuilt here. It shows no ad: it only logs
 * the placement and the size (in dp) that it was asked for.
 */
package com.dexati.adclient;

import android.app.Application;
import android.util.Log;
import android.widget.LinearLayout;

public class AdBanner
{
    public static void load(Application application, LinearLayout container, String placement, int width, int height)
    {
        Log.i("AdBanner", "banner " + placement + " " + width + "x" + height);
    }
}
