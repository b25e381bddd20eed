/*
 * Shows a splash screen with a custom font, then leads to TranslatorActivity through an
 * interstitial ad or a permission grant. On API 23 and up it first checks RECORD_AUDIO and
 * ACCESS_NETWORK_STATE. If either is missing it requests both, and the grant handler opens
 * TranslatorActivity directly. If both are held, or on older devices, it waits three seconds and
 * asks the shared InterstitialAdSingleton to show its ad. The close listener registered in
 * onCreate then opens TranslatorActivity and finishes the splash.
 */
package com.cydabex.customkeyboard.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.cydabex.customkeyboard.R;
import com.cydabex.customkeyboard.ads.InterstitialAdListener;
import com.cydabex.customkeyboard.ads.InterstitialAdSingleton;

public class SplashActivity extends AppCompatActivity {
    private static final int PERMISSIONS_REQUEST_CODE = 2;
    private static final long SPLASH_DISPLAY_LENGTH = 3000;
    private static int SPLASH_TIME_OUT = 10000;
    InterstitialAdSingleton mInterstitialAdSingleton;
    TextView tvAppName;
    Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Registered before any ad can be shown, so every adClosed from the singleton sends the
        // user on to TranslatorActivity. finish removes the splash from the back stack.
        InterstitialAdSingleton.getInstance(this).setInterstitialCloseListener(new InterstitialAdListener() {
            @Override
            public void adClosed() {
                Intent i = new Intent(SplashActivity.this.getApplicationContext(), TranslatorActivity.class);
                SplashActivity.this.startActivity(i);
                SplashActivity.this.finish();
            }
        });
        // API 23 is where runtime permissions begin. Older devices skip the check and take the
        // same three-second delayed ad path as a fully granted device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionsAndStartActivity();
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SplashActivity.this.showInterstitialAd();
                }
            }, SPLASH_DISPLAY_LENGTH);
        }
        Typeface customFont = Typeface.createFromAsset(getAssets(), "BubblegumSans-Regular.otf");
        this.tvAppName = findViewById(R.id.tv_app_name);
        this.tvAppName.setTypeface(customFont);
    }
    /**
     * When a request is made, no delayed ad is posted. The flow then continues only through
     * onRequestPermissionsResult with request code 2.
     */
    private void checkPermissionsAndStartActivity() {
        String[] permissionString = {"android.permission.RECORD_AUDIO", "android.permission.ACCESS_NETWORK_STATE"};
        if (!hasPermissions(this, permissionString)) {
            ActivityCompat.requestPermissions(this, permissionString, PERMISSIONS_REQUEST_CODE);
        }
        else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SplashActivity.this.showInterstitialAd();
                }
            }, SPLASH_DISPLAY_LENGTH);
        }
    }
    /**
     * Returns true below API 23, for a null context or list, or when every permission is granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // The loop stops at the first permission that is not granted.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Only the first result, RECORD_AUDIO, is checked. Granting goes straight to
            // TranslatorActivity without the ad. On denial a short toast shows and
            // the splash stays open.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(getApplicationContext(), TranslatorActivity.class));
                finish();
                return;
            }
            Toast.makeText(this, "Permissions denied", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Delegates to the singleton, whose close callback was set in onCreate.
     */
    private void showInterstitialAd() {
        InterstitialAdSingleton.getInstance(this).showInterstitial();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
}
