/*
 * Static getters and setters over one private SharedPreferences file, each getter returning a
 * default when nothing is stored. Only the wallpaper choices have setters here, and the prank
 * values are only read. PrankTest writes the prank values straight into the file under the same
 * keys.
 */
package com.pelrario.lizardprank.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored choices. The prank reads its lizard type and count and whether to post its
 * notification; the wallpaper settings screen writes what the wallpaper engine reads.
 */
public class LizardPrefs
{
    private static final String LIZARD_TYPE = "lizard_type";
    private static final String LIZARD_COUNT = "lizard_count";
    private static final String NOTIFICATION_ENABLED = "notification_enabled";
    private static final String WALLPAPER_BACKGROUND = "wallpaper_background";
    private static final String WALLPAPER_LIZARD = "wallpaper_lizard";

    private static SharedPreferences getPrefs(Context context)
    {
        // PrankTest also writes the file name and the key strings literally, so renaming either
        // one breaks those tests.
        return context.getSharedPreferences("lizard_prefs", Context.MODE_PRIVATE);
    }

    public static int getLizardType(Context context)
    {
        return getPrefs(context).getInt(LIZARD_TYPE, 1);
    }

    public static int getLizardCount(Context context)
    {
        return getPrefs(context).getInt(LIZARD_COUNT, 1);
    }

    public static boolean isNotificationEnabled(Context context)
    {
        return getPrefs(context).getBoolean(NOTIFICATION_ENABLED, true);
    }

    public static int getWallpaperBackground(Context context)
    {
        return getPrefs(context).getInt(WALLPAPER_BACKGROUND, 1);
    }

    public static void setWallpaperBackground(Context context, int background)
    {
        // apply writes to disk later but updates the in-memory values at once, so a getter called
        // right after sees the new value.
        getPrefs(context).edit().putInt(WALLPAPER_BACKGROUND, background).apply();
    }

    public static int getWallpaperLizard(Context context)
    {
        return getPrefs(context).getInt(WALLPAPER_LIZARD, 1);
    }

    public static void setWallpaperLizard(Context context, int lizard)
    {
        getPrefs(context).edit().putInt(WALLPAPER_LIZARD, lizard).apply();
    }
}
