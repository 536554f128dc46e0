// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. Showing a filled interstitial reports shown, then dismissed, to its content callback.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    private FullScreenContentCallback contentCallback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        MobileAds.deliver(() -> callback.onAdLoaded(new InterstitialAd()),
                () -> callback.onAdFailedToLoad(new LoadAdError()));
    }

    /** Sets the full-screen content callback. */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) { contentCallback = callback; }

    /** Shows the ad over the activity. */
    public void show(Activity activity) {
        Runnable show = () -> {
            if (contentCallback != null) {
                contentCallback.onAdShowedFullScreenContent();
                // Dismissed right after shown, while the SDK waits until the user closes the ad.
                contentCallback.onAdDismissedFullScreenContent();
            }
        };
        new Handler(Looper.getMainLooper()).post(show);
    }
}
