// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner: an empty frame, since no ad is ever drawn. */
public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdListener(AdListener listener) { adListener = listener; }

    /**
     * There is no ad size or unit check here, unlike the SDK, which throws when they are unset.
     */
    public void loadAd(AdRequest request) {
        MobileAds.deliver(() -> { if (adListener != null) adListener.onAdLoaded(); },
                () -> { if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError()); });
    }
}
