/*
 * Introduces the lizard live wallpaper, with buttons that open the system wallpaper picker or the
 * wallpaper settings screen. On creation it sets up the toolbar with an up arrow and shows an
 * interstitial ad if one is ready. It also sizes a bottom banner ad from the screen height in dp.
 * Going back shows a ready interstitial before leaving.
 */
package com.pelrario.lizardprank.wallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.AdBanner;
import com.dexati.adclient.AdInterstitial;
import com.pelrario.lizardprank.R;
import com.pelrario.lizardprank.service.MyWallpaperService;

public class LizardWallpaperActivity extends AppCompatActivity
{

    @Override
    public void onBackPressed()
    {
        if (AdInterstitial.isReady(this.getApplication()))
        {
            AdInterstitial.show();
        }
        super.onBackPressed();
    }

    public void onClickEnableWallpaper(View v)
    {
        Intent intent;
        // Above API 16 the picker opens directly on this app's wallpaper service; older releases
        // get the generic live wallpaper chooser.
        if (Build.VERSION.SDK_INT > 16)
        {
            intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(LizardWallpaperActivity.this, MyWallpaperService.class));
        }
        else
        {
            intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        }
        startActivity(intent);
    }

    public void onClickSettings(View v)
    {
        startActivity(new Intent(this, WallpaperSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lizard_wallpaper);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (AdInterstitial.isReady(this.getApplication()))
        {
            AdInterstitial.show();
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Pixels divided by density give dp, the unit the banner thresholds below use.
        float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int h = (int) dpHeight;
        int w = (int) dpWidth;

        LinearLayout adViewBottom = (LinearLayout) findViewById(R.id.adViewBottom);
        Log.v("KM", "Loading   w= " + w + " ,h= " + h);
        // The banner gets 40% of the height in dp. A 640 dp screen gives 256, which is above 250,
        // so the large ad loads. 400 dp gives 160 and the medium ad. At 332 dp or less the result
        // is at most 132 and no banner loads.
        if (h  * 4 / 10 > 250)
        {
            AdBanner.load(getApplication(), adViewBottom, "middlepage_largead",
                    w, h * 4 / 10);
        }
        else if (h  * 4 / 10 > 132)
        {
            AdBanner.load(getApplication(), adViewBottom, "middlepage_mediumad",
                    w, h * 4 / 10);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // The up arrow returns to the parent activity without showing an interstitial, unlike
            // the back button.
            NavUtils.navigateUpFromSameTask(this);
        }
        return super.onOptionsItemSelected(item);
    }
}
