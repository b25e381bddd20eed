package com.cydabex.customkeyboard.ads;

import android.content.Context;

import com.cydabex.customkeyboard.R;

/**
 * The app's one interstitial: the first getInstance preloads an ad, so that showInterstitial has
 * one to show.
 */
public class InterstitialAdSingleton {
    private static InterstitialAdSingleton instance;
    private final GoogleAds googleAds;

    private InterstitialAdSingleton(Context context) {
        this.googleAds = new GoogleAds(context);
        this.googleAds.callInterstetialAds(context.getString(R.string.admob_interstitial_id), false);
    }

    public static synchronized InterstitialAdSingleton getInstance(Context context) {
        if (instance == null) {
            // The application context, so the instance holds no activity after it finishes.
            instance = new InterstitialAdSingleton(context.getApplicationContext());
        }
        return instance;
    }

    public void setInterstitialCloseListener(InterstitialAdListener listener) {
        this.googleAds.setInterstitialAdListener(listener);
    }

    public void showInterstitial() {
        this.googleAds.showInterstetialAds();
    }
}
