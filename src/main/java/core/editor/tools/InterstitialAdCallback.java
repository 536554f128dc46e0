/*
 * When a full-screen ad is dismissed, builds a new InterstitialAdLoader for the stored activity;
 * the activity is kept only to hand to that loader.
 */
package core.editor.tools;

import app.cropper.InterstitialAdLoader;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.norberel.bgremover.BgStickerActivity;

/**
 * Starts loading a new interstitial when the ad is dismissed.
 */
public class InterstitialAdCallback extends FullScreenContentCallback {

    public final BgStickerActivity activity;

    public InterstitialAdCallback(BgStickerActivity bgStickerActivity) { activity = bgStickerActivity; }

    @Override
    public void onAdDismissedFullScreenContent() { new InterstitialAdLoader(activity); }
}
