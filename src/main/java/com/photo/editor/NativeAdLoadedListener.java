package com.photo.editor;

import android.view.View;

import com.norberel.bgremover.ChooseOption;

/**
 * Keeps the photo screen's loaded native ad (destroyed when the screen ends) and shows its card.
 */
public class NativeAdLoadedListener implements c.d.b.c.a.a0.b_2.OnNativeAdLoadedListener {
    public final ChooseOption activity;

    public NativeAdLoadedListener(ChooseOption activity) { this.activity = activity; }

    @Override
    public void onNativeAdLoaded(c.d.b.c.a.a0.b_2 nativeAd) {
        activity.nativeAd = nativeAd;
        activity.cardView.setVisibility(View.VISIBLE);
    }
}
