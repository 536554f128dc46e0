/*
 * Shows the splash screen's interstitial ad when run and sets the activity's isAdShown flag,
 * reaching both through the callbacks object given at construction.
 */
package app.cropper;

import com.norberel.bgremover.SplashActivity;
import com.norberel.bgremover.SplashActivity.SplashAdCallbacks;

public class AdShowRunnable implements Runnable {
    public final SplashAdCallbacks adCallbacks;

    public AdShowRunnable(SplashAdCallbacks callbacks) {
        this.adCallbacks = callbacks;
    }

    @Override
    public void run() {
        SplashActivity currentActivity = adCallbacks.activity;
        // When another app is in the foreground nothing happens, so the ad is neither shown nor
        // marked.
        if (!currentActivity.isOtherAppInForeground(currentActivity)) {
            adCallbacks.activity.interstitialAd.show(adCallbacks.activity);
            adCallbacks.activity.isAdShown = true;
            System.out.println("^^^^^^@@@@@   onAdLoaded add is showen " + adCallbacks.activity.isAdShown);
        }
    }
}
