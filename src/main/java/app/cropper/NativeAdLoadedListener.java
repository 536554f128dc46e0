package app.cropper;

import android.view.View;

import com.norberel.bgremover.ShareImage;

/**
 * Keeps the share screen's loaded native ad, so onDestroy can destroy it, and shows its card.
 */
public class NativeAdLoadedListener implements c.d.b.c.a.a0.b_2.OnNativeAdLoadedListener {
    public final ShareImage shareImage;

    public NativeAdLoadedListener(ShareImage shareImage) { this.shareImage = shareImage; }

    @Override
    public void onNativeAdLoaded(c.d.b.c.a.a0.b_2 nativeAd) {
        shareImage.interstitialAd = nativeAd;
        shareImage.adCardView.setVisibility(View.VISIBLE);
    }
}
