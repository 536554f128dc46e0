package app.cropper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.norberel.bgremover.ShareImage;

/**
 * Starts loading a new interstitial when the ad is dismissed on the share screen.
 */
public class ShareAdListener extends FullScreenContentCallback {
    public final ShareImage shareImage;

    public ShareAdListener(ShareImage shareImage) { this.shareImage = shareImage; }

    @Override
    public void onAdDismissedFullScreenContent() { new InterstitialAdLoader(shareImage); }
}
