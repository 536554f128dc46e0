/*
 * Connects the ad SDK's full-screen callbacks to the splash activity reached through the stored
 * callbacks object, setting its isAdShown flag when the ad appears.
 */
package app.cropper;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.norberel.bgremover.SplashActivity.SplashAdCallbacks;

/**
 * Full-screen ad callbacks: shown, dismissed and failed to show; dismissed and failed to show both
 * go on to the main activity.
 */
public class SplashAdListener extends FullScreenContentCallback {
    public final SplashAdCallbacks adCallbacks;

    public SplashAdListener(SplashAdCallbacks callbacks) {
        this.adCallbacks = callbacks;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Set here as well as in AdShowRunnable, so the flag is true whichever path reports the ad
        // first.
        this.adCallbacks.activity.isAdShown = true;
        Log.d("TAG", "The ad was shown.");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The resumed-state flag is only logged here and does not gate the call to
        // goToMainActivity.
        System.out.println("^^^^^^@@@@@   onAdClosed is adopened false " + this.adCallbacks.activity.isActivityResumed);
        this.adCallbacks.activity.goToMainActivity();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("TAG", "The ad failed to show.");
        this.adCallbacks.activity.goToMainActivity();
    }
}
