package app.cropper;

import com.norberel.bgremover.ShareImage;

/**
 * Starts loading a new interstitial when callback a fires for the share screen.
 */
public class ShareAdListener extends c.d.b.c.a.k {
    public final ShareImage shareImage;

    public ShareAdListener(ShareImage shareImage) { this.shareImage = shareImage; }

    @Override
    public void a() { new InterstitialAdLoader(shareImage); }
}
