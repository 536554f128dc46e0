/*
 * Constructing it starts an interstitial load with the ad unit id from string resources. The
 * result arrives asynchronously and is stored in the static interstitialAd field by
 * AdLoadCallback.
 */
package app.cropper;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.norberel.bgremover.R;

public class InterstitialAdLoader extends View {

    public static InterstitialAd interstitialAd;

    public InterstitialAdLoader(Context context) {
        super(context);

        AdRequest adRequest = new AdRequest.Builder().build();

        String adUnitId = getResources().getString(R.string.admob_fullscreen_ad);

        InterstitialAd.load(getContext(), adUnitId, adRequest, new AdLoadCallback(this));
    }
}
