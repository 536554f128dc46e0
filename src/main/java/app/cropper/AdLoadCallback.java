/*
 * Receives an interstitial load result, storing the loaded ad in InterstitialAdLoader's shared
 * static field, or null after a failure, so that field holds the latest outcome.
 */
package app.cropper;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdLoadCallback extends InterstitialAdLoadCallback {
    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) { InterstitialAdLoader.interstitialAd = interstitialAd; }

    public AdLoadCallback(InterstitialAdLoader loader) {}

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        InterstitialAdLoader.interstitialAd = null;
    }
}
