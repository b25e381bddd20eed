package com.cydabex.customkeyboard.ads;

/**
 * Told when an interstitial closes, or when one was to be shown and none was loaded.
 */
public interface InterstitialAdListener {
    void adClosed();
}
