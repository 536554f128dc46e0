package core.editor.tools;

import app.cropper.InterstitialAdLoader;

import com.norberel.bgremover.BgStickerActivity;

/**
 * Starts loading a new interstitial when callback a (dismissed) fires.
 */
public class InterstitialAdCallback extends c.d.b.c.a.k {

    public final BgStickerActivity activity;

    public InterstitialAdCallback(BgStickerActivity bgStickerActivity) { activity = bgStickerActivity; }

    @Override
    public void a() { new InterstitialAdLoader(activity); }
}
