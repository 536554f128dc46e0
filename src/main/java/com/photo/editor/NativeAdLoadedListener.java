package com.photo.editor;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.norberel.bgremover.ChooseOption;

/**
 * Keeps the photo screen's loaded native ad (destroyed when the screen ends) and shows its card.
 */
public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final ChooseOption activity;

    public NativeAdLoadedListener(ChooseOption activity) { this.activity = activity; }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // The ad is kept on the activity, which destroys it when the screen ends. The card stays
        // hidden until an ad arrives.
        activity.nativeAd = nativeAd;
        activity.cardView.setVisibility(View.VISIBLE);
    }
}
