/*
 * Runs an AdMob banner and an interstitial. startAdsCall posts sendUpdatesToUI at once. That
 * runnable loads a banner when a network is up and reschedules itself on adsHandler every 30 s, or
 * every 10 s while offline. stopAdsCall cancels the cycle, and destroyAds nulls the banner, so
 * start and stop need a live banner from the two-argument constructor. callInterstetialAds builds
 * a fresh InterstitialAd and may show it on load. showInterstetialAds shows a loaded ad and
 * preloads the next, or reports adClosed straight to the listener.
 */
package com.cydabex.customkeyboard.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.cydabex.customkeyboard.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GoogleAds {
    private static final String LOG_TAG = "Ads";
    private AdView adview;
    private Context context;
    private InterstitialAd mInterstitialAd;
    /**
     * Delay before the next banner refresh, set by updateUIAds to googleAdRefreshTime or
     * networkRefreshTime.
     */
    private int timerValue = 3000;
    private int googleAdRefreshTime = 30000;
    private int networkRefreshTime = 10000;
    /**
     * Cleared by cancelIntersitialAds so that an interstitial finishing its load later is not
     * shown automatically.
     */
    private boolean isShowInterstitial = false;
    private boolean isInterstitialLoaded = false;
    /**
     * Each run is one refresh step. updateUIAds reposts this same runnable, so the cycle continues
     * until stopAdsCall removes it.
     */
    private Runnable sendUpdatesToUI = new Runnable() {
        @Override
        public void run() {
            Log.v(GoogleAds.LOG_TAG, "Recall");
            GoogleAds.this.updateUIAds();
        }
    };
    private InterstitialAdListener listener = null;
    /**
     * Built with the looper of the constructing thread, so the refresh runnable runs on that
     * thread.
     */
    private final Handler adsHandler = new Handler();

    public GoogleAds(Context context, AdView apView) {
        this.context = context;
        this.adview = apView;
        if (isNetworkConnected()) {
            // The banner is shown whether or not a network is up.
            this.adview.setVisibility(View.VISIBLE);
        } else {
            this.adview.setVisibility(View.VISIBLE);
        }
        setAdsListener();
    }

    /**
     * Interstitial-only use: adview stays null here, so the banner methods are not usable with
     * this constructor.
     */
    public GoogleAds(Context context) {
        this.context = context;
        this.isInterstitialLoaded = false;
    }

    public void startAdsCall() {
        Log.i(LOG_TAG, "Starts");
        if (isNetworkConnected()) {
            this.adview.setVisibility(View.VISIBLE);
        } else {
            this.adview.setVisibility(View.VISIBLE);
        }
        // Removing before posting means repeated startAdsCall calls leave only one pending refresh
        // cycle.
        this.adview.resume();
        this.adsHandler.removeCallbacks(this.sendUpdatesToUI);
        this.adsHandler.postDelayed(this.sendUpdatesToUI, 0L);
    }

    public void stopAdsCall() {
        Log.e(LOG_TAG, "Ends");
        this.adsHandler.removeCallbacks(this.sendUpdatesToUI);
        this.adview.pause();
    }

    public void destroyAds() {
        Log.e(LOG_TAG, "Destroy");
        this.adview.destroy();
        this.adview = null;
    }

    /**
     * With a network, a new banner request is made and the next attempt comes 30000 ms later.
     * Offline, no request is made and the check repeats after 10000 ms.
     */
    private final void updateUIAds() {
        if (isNetworkConnected()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adview.loadAd(adRequest);
            this.timerValue = this.googleAdRefreshTime;
        } else {
            this.timerValue = this.networkRefreshTime;
        }
        this.adsHandler.removeCallbacks(this.sendUpdatesToUI);
        this.adsHandler.postDelayed(this.sendUpdatesToUI, this.timerValue);
    }

    private void setAdsListener() {
        this.adview.setAdListener(new AdListener() {
            public void onAdClosed() {
                Log.d(GoogleAds.LOG_TAG, "onAdClosed");
            }

            public void onAdFailedToLoad(int errorCode) {
                Log.d(GoogleAds.LOG_TAG, "onAdFailedToLoad: " + GoogleAds.this.getErrorReason(errorCode));
                // Even on failure the banner view stays visible.
                GoogleAds.this.adview.setVisibility(View.VISIBLE);
            }

            public void onAdLeftApplication() {
                Log.d(GoogleAds.LOG_TAG, "onAdLeftApplication");
            }

            public void onAdOpened() {
                Log.d(GoogleAds.LOG_TAG, "onAdOpened");
            }

            public void onAdLoaded() {
                Log.d(GoogleAds.LOG_TAG, "onAdLoaded");
                GoogleAds.this.adview.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Throws if the context returns no ConnectivityManager.
     */
    private boolean isNetworkConnected() {
        // No active network counts as disconnected.
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Resets both flags, so a load started here can auto-show even after an earlier cancel,
     * provided chkShowAd is true. Each call replaces mInterstitialAd with a new instance for the
     * given ad unit id.
     */
    public void callInterstetialAds(final String googleAdsInterstitialId, final boolean chkShowAd) {
        this.isInterstitialLoaded = false;
        this.isShowInterstitial = true;
        this.mInterstitialAd = new InterstitialAd(this.context);
        this.mInterstitialAd.setAdUnitId(googleAdsInterstitialId);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        this.mInterstitialAd.loadAd(adRequestBuilder.build());
        this.mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                Log.v("interstitial Ad", "Loaded");
                GoogleAds.this.isInterstitialLoaded = true;
                // Shows immediately only when the caller asked for it and no cancelIntersitialAds
                // has come in since.
                if (chkShowAd && GoogleAds.this.isShowInterstitial) {
                    GoogleAds.this.showInterstetialAds();
                }
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                GoogleAds.this.isInterstitialLoaded = false;
                // Each failure at once starts a fresh load with the same id and flag.
                GoogleAds.this.callInterstetialAds(googleAdsInterstitialId, chkShowAd);
                Log.d(GoogleAds.LOG_TAG, "onAdFailedToLoad: " + GoogleAds.this.getErrorReason(errorCode));
            }

            @Override
            public void onAdClosed() {
                Log.d("interstitial Ad", "Closed");
                // The listener hears about every close of an interstitial loaded through this
                // object.
                GoogleAds.this.isInterstitialLoaded = false;
                if (GoogleAds.this.listener != null) {
                    GoogleAds.this.listener.adClosed();
                }
            }
        });
    }

    /**
     * Needs a prior callInterstetialAds, since mInterstitialAd is read directly. Once shown, the
     * next ad is preloaded with chkShowAd false so it waits for the next explicit show. With
     * nothing loaded, the listener is told adClosed, so callers carry on as if an ad had been
     * dismissed.
     */
    public void showInterstetialAds() {
        this.isShowInterstitial = true;
        this.isInterstitialLoaded = false;
        if (this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
            callInterstetialAds(this.context.getResources().getString(R.string.admob_interstitial_id), false);
            return;
        }
        Log.e("interstitial Ad", "No Ad");
        if (this.listener != null) {
            this.listener.adClosed();
        }
    }

    /**
     * Only clears the flag. An ad already on screen is unaffected, but a pending load will not
     * show itself.
     */
    public void cancelIntersitialAds() {
        this.isShowInterstitial = false;
    }

    public boolean isInterstitialAdLoaded() {
        return this.isInterstitialLoaded;
    }

    /**
     * Codes 0 to 3 map to fixed text. For example, 3 gives "No fill", and any other code gives an
     * empty string.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case 0:
                return "Internal error";
            case 1:
                return "Invalid request";
            case 2:
                return "Network Error";
            case 3:
                return "No fill";
            default:
                return errorReason;
        }
    }
}
