// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this app
// calls. See README.md.
package com.google.android.gms.ads;

/** Receives an ad's events; each does nothing unless overridden. */
public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
