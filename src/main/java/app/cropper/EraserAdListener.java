package app.cropper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.norberel.bgremover.Eraser1;

/**
 * Starts loading a new interstitial when the ad is dismissed.
 */
public class EraserAdListener extends FullScreenContentCallback {

    public final Eraser1 eraser;

    public EraserAdListener(Eraser1 eraser1) { eraser = eraser1; }

    @Override
    public void onAdDismissedFullScreenContent() { new InterstitialAdLoader(eraser); }
}
