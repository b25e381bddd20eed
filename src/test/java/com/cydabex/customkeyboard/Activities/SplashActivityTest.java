/*
 * Drives SplashActivity under Robolectric. It checks the app name in its asset font and the
 * permission request for audio recording and network state, sent with request code 2. It checks
 * the move to TranslatorActivity once the permissions are granted, and that a denial leaves only a
 * toast. With the permissions already granted, it checks that an interstitial shows three seconds
 * after launch, before the move. Before each test the interstitial singleton is cleared, so every
 * test starts from a new preload.
 */
package com.cydabex.customkeyboard.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.cydabex.customkeyboard.R;
import com.cydabex.customkeyboard.ads.InterstitialAdSingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE};

    @Before
    public void freshInterstitial() {
        // The singleton's static field outlives a test in the same JVM, so without this a test
        // could find an ad that an earlier test had already loaded or shown.
        ReflectionHelpers.setStaticField(InterstitialAdSingleton.class, "instance", null);
    }

    /** The class of the next activity the splash started, past the host's permission dialog. */
    private static String nextStarted(SplashActivity splash) {
        Intent intent;
        do {
            intent = shadowOf(splash).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        // Null once the queue runs dry, which is how the tests assert that nothing was opened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void showsAppNameInAssetFont() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView name = splash.findViewById(R.id.tv_app_name);
        assertEquals(splash.getString(R.string.app_name), name.getText().toString());
        assertTrue(shadowOf(name.getTypeface()).getFontDescription().getFamilyName().endsWith("BubblegumSans-Regular.otf"));
    }

    @Test
    public void asksPermissionsThenOpensTranslatorWhenGranted() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The result below is delivered with this same code, 2, so that the splash treats it as
        // its own request.
        assertEquals(2, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        // 0 is PackageManager.PERMISSION_GRANTED for both permissions, and the -1 values in the
        // next test are PERMISSION_DENIED.
        splash.onRequestPermissionsResult(2, PERMISSIONS, new int[] {0, 0});
        assertEquals(TranslatorActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void staysWithToastWhenDenied() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onRequestPermissionsResult(2, PERMISSIONS, new int[] {-1, -1});
        assertEquals("Permissions denied", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(splash));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void alreadyGrantedShowsInterstitialAfterThreeSeconds() {
        // With both permissions granted before launch, the splash asks for nothing, as the
        // assertion after the wait checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        long launched = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Object ads = ReflectionHelpers.getField(InterstitialAdSingleton.getInstance(splash), "googleAds");
        // Kept so that a later identity check can show that the splash replaced this ad, which
        // only a show does.
        Object preloaded = ReflectionHelpers.getField(ads, "mInterstitialAd");
        // setup() itself moves the clock a little, so the wait counts from the launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(launched + 2999 - SystemClock.uptimeMillis()));
        // At launch + 2999 ms, one millisecond short of three seconds, there is still no request,
        // no ad and no new screen.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertNull(nextStarted(splash));

        // One more second crosses the 3000 ms mark, so the delayed show and the move to the
        // translator have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The preloaded ad was shown, and showing it preloads the next.
        assertNotSame(preloaded, ReflectionHelpers.getField(ads, "mInterstitialAd"));
        assertEquals(TranslatorActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }
}
