/*
 * Checks GoogleAds and InterstitialAdSingleton against ad classes whose loads and shows are posted
 * to the main looper, so tests idle the looper before they look at the results. Interstitial tests
 * count adClosed calls through one listener. They cover a close with nothing loaded, the auto-show
 * flag and its cancel, and a reload after a failed load. The last test reads the banner's refresh
 * delay from the last task scheduled on the main looper while TranslatorActivity resumes and
 * pauses.
 */
package com.cydabex.customkeyboard.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.cydabex.customkeyboard.Activities.TranslatorActivity;
import com.google.android.gms.ads.AdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private int closed;
    /**
     * JUnit makes a new instance for each test, so closed starts at 0 every time.
     */
    private final InterstitialAdListener countCloses = new InterstitialAdListener() {
        @Override
        public void adClosed() {
            closed++;
        }
    };

    @Before
    public void freshInterstitial() {
        ReflectionHelpers.setStaticField(InterstitialAdSingleton.class, "instance", null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void singletonPreloadsAndClosesEvenWithNothingLoaded() {
        InterstitialAdSingleton ads = InterstitialAdSingleton.getInstance(context);
        ads.setInterstitialCloseListener(countCloses);
        // The preload has not run yet, because the looper is still un-idled, so nothing is loaded;
        // the listener is expected to hear adClosed at once, making 1.
        ads.showInterstitial();
        assertEquals(1, closed);

        idle();
        GoogleAds googleAds = ReflectionHelpers.getField(ads, "googleAds");
        assertTrue(googleAds.isInterstitialAdLoaded());
        // This show posts onAdClosed, so the count reaches 2 only after the next idle.
        ads.showInterstitial();
        idle();
        assertEquals(2, closed);
        // Showing used the ad up and preloaded the next.
        assertTrue(googleAds.isInterstitialAdLoaded());
    }

    @Test
    public void autoShowUnlessCancelled() {
        GoogleAds googleAds = new GoogleAds(context);
        googleAds.setInterstitialAdListener(countCloses);
        googleAds.callInterstetialAds("unit", true);
        // Cancelled before the looper runs, so the loaded ad is never shown and no close is
        // counted.
        googleAds.cancelIntersitialAds();
        idle();
        assertEquals(0, closed);

        // Not cancelled this time, so idling both loads and shows it, and the count becomes 1.
        googleAds.callInterstetialAds("unit", true);
        idle();
        assertEquals(1, closed);
    }

    @Test
    public void failedLoadRetries() {
        GoogleAds googleAds = new GoogleAds(context);
        googleAds.callInterstetialAds("unit", false);
        Object failed = ReflectionHelpers.getField(googleAds, "mInterstitialAd");
        AdListener listener = ReflectionHelpers.getField(failed, "adListener");
        // Fires the failure by hand with error code 3; a retry shows up as a new ad object, and
        // idling loads that one.
        listener.onAdFailedToLoad(3);
        assertNotSame(failed, ReflectionHelpers.getField(googleAds, "mInterstitialAd"));
        idle();
        assertTrue(googleAds.isInterstitialAdLoaded());
    }

    /** How long after now the main looper's last task is due, or 0 when none is pending. */
    private static long lastTaskIn() {
        Duration last = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime();
        // The looper reports an absolute uptime and zero when nothing is scheduled, so the gap is
        // the task time minus now.
        return last.isZero() ? 0 : last.toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void bannerRefreshesEvery30sOnlineAnd10sOfflineUntilPaused() {
        ActivityController<TranslatorActivity> screen = Robolectric.buildActivity(TranslatorActivity.class).setup();
        screen.pause();
        // Pausing right after setup leaves nothing scheduled, so the result is 0.
        assertEquals(0, lastTaskIn());
        screen.resume();
        idle();
        assertEquals(30000, lastTaskIn());

        screen.pause();
        // A null active network is how the app sees being offline, so the next resume should use
        // the 10 s delay.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.resume();
        idle();
        assertEquals(10000, lastTaskIn());
    }
}
