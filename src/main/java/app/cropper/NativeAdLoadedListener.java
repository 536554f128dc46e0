package app.cropper;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.norberel.bgremover.ShareImage;

/**
 * Keeps the share screen's loaded native ad, so onDestroy can destroy it, and shows its card.
 */
public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final ShareImage shareImage;

    public NativeAdLoadedListener(ShareImage shareImage) { this.shareImage = shareImage; }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // The ad is stored before its card shows, so any visible card has an ad for onDestroy to
        // destroy.
        shareImage.nativeAd = nativeAd;
        shareImage.adCardView.setVisibility(View.VISIBLE);
    }
}
