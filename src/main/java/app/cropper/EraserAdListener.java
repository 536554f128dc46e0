package app.cropper;

import com.norberel.bgremover.Eraser1;

/**
 * Starts loading a new interstitial when callback a fires.
 */
public class EraserAdListener extends c.d.b.c.a.k {

    public final Eraser1 eraser;

    public EraserAdListener(Eraser1 eraser1) { eraser = eraser1; }

    @Override
    public void a() { new InterstitialAdLoader(eraser); }
}
