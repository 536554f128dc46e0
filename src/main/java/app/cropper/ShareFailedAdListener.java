package app.cropper;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.norberel.bgremover.ShareImage;

/**
 * Hides the share screen's ad card when the native ad fails to load, so no empty card is left on
 * screen.
 */
public class ShareFailedAdListener extends AdListener {
    public final ShareImage shareImage;

    public ShareFailedAdListener(ShareImage shareImage) { this.shareImage = shareImage; }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) { shareImage.adCardView.setVisibility(View.INVISIBLE); }
}
