/*
 * Builds the translator screen, which registers the layout's English field with the custom
 * keyboard passing false and its Amharic field passing true, and wraps the ad view in a GoogleAds
 * banner. The banner's ad calls follow the lifecycle: they start on resume, stop on pause and are
 * torn down on destroy.
 */
package com.cydabex.customkeyboard.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cydabex.customkeyboard.R;
import com.cydabex.customkeyboard.ads.GoogleAds;
import com.cydabex.customkeyboard.keyboard.CustomKeyboard;

/**
 * An English field on the system keyboard, an Amharic field on the custom keyboard, and a banner.
 */
public class TranslatorActivity extends AppCompatActivity {
    private CustomKeyboard customKeyboard;
    private GoogleAds googleAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translator);
        this.customKeyboard = new CustomKeyboard(this, R.id.keyboard_view, R.layout.activity_translator, this);
        this.customKeyboard.registerEditText(findViewById(R.id.et_english), false);
        this.customKeyboard.registerEditText(findViewById(R.id.et_amharic), true);
        this.googleAds = new GoogleAds(this, findViewById(R.id.ad_view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GoogleAdsTest expects this to leave the next banner refresh due in 30 s when online and
        // in 10 s when offline.
        this.googleAds.startAdsCall();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After a pause, GoogleAdsTest expects no task left pending on the main looper.
        this.googleAds.stopAdsCall();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.googleAds.destroyAds();
    }
}
