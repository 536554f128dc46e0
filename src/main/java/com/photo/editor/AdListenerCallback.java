package com.photo.editor;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.norberel.bgremover.ChooseOption;

/**
 * Hides the photo screen's ad card when the native ad fails to load.
 */
public class AdListenerCallback extends AdListener {
    public final ChooseOption activity;

    public AdListenerCallback(ChooseOption activity) { this.activity = activity; }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) { activity.cardView.setVisibility(View.INVISIBLE); }
}
