/*
 * Lets the user choose the live wallpaper's lizard (1, 2, or 3 for both) and its background (radio
 * buttons 1 to 3). onCreate loads the saved choices into the image buttons and the radio group.
 * Image clicks only update selectedLizard, and OnClickSave writes both preferences and closes the
 * screen. The wallpaper engine picks up the saved values the next time it becomes visible.
 * Interstitial ads are shown, when ready, on creation and on back or up.
 */
package com.pelrario.lizardprank.wallpaper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dexati.adclient.AdInterstitial;
import com.pelrario.lizardprank.R;
import com.pelrario.lizardprank.prefs.LizardPrefs;

public class WallpaperSettingActivity extends AppCompatActivity
{
    private ImageView lizard1ImageView;
    private ImageView lizard2ImageView;
    private ImageView bothLizardsImageView;
    private RadioButton radio1Button;
    private RadioButton radio2Button;
    private RadioButton radio3Button;
    private RadioGroup radioGroup;
    /**
     * The lizard choice held until saving; onCreate sets it from preferences, and only OnClickSave
     * stores it.
     */
    private int selectedLizard;

    /**
     * Every image is reset to its down state before the chosen one is set up, so at most one looks
     * selected; a value outside 1 to 3 is still stored but highlights none.
     */
    private void selectLizard(int lizard)
    {
        selectedLizard = lizard;
        lizard1ImageView.setImageResource(R.drawable.lizard1button_down);
        lizard2ImageView.setImageResource(R.drawable.lizard2button_down);
        bothLizardsImageView.setImageResource(R.drawable.lizard3button_down);
        switch (lizard)
        {
            case 1:
                lizard1ImageView.setImageResource(R.drawable.lizard1button_up);
                break;
            case 2:
                lizard2ImageView.setImageResource(R.drawable.lizard2button_up);
                break;
            case 3:
                bothLizardsImageView.setImageResource(R.drawable.lizard3button_up);
                break;
        }
    }

    /**
     * The buttons are unchecked one by one before one is checked; a saved background outside 1 to
     * 3 leaves none checked.
     */
    private void checkRadioButton(int index)
    {
        radio1Button.setChecked(false);
        radio2Button.setChecked(false);
        radio3Button.setChecked(false);
        switch (index)
        {
            case 1:
                radio1Button.setChecked(true);
                break;
            case 2:
                radio2Button.setChecked(true);
                break;
            case 3:
                radio3Button.setChecked(true);
                break;
        }
    }

    public void OnClickSave(View view)
    {
        // If no radio button is checked the id is -1, no branch matches and the saved background
        // stays unchanged; the lizard choice is written either way.
        int checkedId = radioGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.radio1)
            LizardPrefs.setWallpaperBackground(this, 1);
        if (checkedId == R.id.radio2)
            LizardPrefs.setWallpaperBackground(this, 2);
        if (checkedId == R.id.radio3)
            LizardPrefs.setWallpaperBackground(this, 3);
        LizardPrefs.setWallpaperLizard(this, this.selectedLizard);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        if (AdInterstitial.isReady(this.getApplication()))
        {
            AdInterstitial.show();
        }
        super.onBackPressed();
    }

    /**
     * Each image handler only records a choice through selectLizard; nothing is saved until
     * OnClickSave.
     */
    public void onBothLizardsSelection(View v)
    {
        selectLizard(3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        lizard1ImageView = (ImageView) findViewById(R.id.imageview_lizard1);
        lizard2ImageView = (ImageView) findViewById(R.id.imageview_lizard2);
        bothLizardsImageView = (ImageView) findViewById(R.id.imageview_lizard_both);
        radio1Button = (RadioButton) findViewById(R.id.radio1);
        radio2Button = (RadioButton) findViewById(R.id.radio2);
        radio3Button = (RadioButton) findViewById(R.id.radio3);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // Preferences are applied after every view is found, since selectLizard and
        // checkRadioButton use those views.
        selectLizard(LizardPrefs.getWallpaperLizard(WallpaperSettingActivity.this));
        checkRadioButton(LizardPrefs.getWallpaperBackground(WallpaperSettingActivity.this));
        if (AdInterstitial.isReady(this.getApplication()))
        {
            AdInterstitial.show();
        }
    }

    public void onLizard1Selection(View v)
    {
        selectLizard(1);
    }

    public void onLizard2Selection(View v)
    {
        selectLizard(2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // Up goes through onBackPressed, so it shows a ready interstitial and closes the
            // screen just like the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
