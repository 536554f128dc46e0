// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. A native ad; a() destroys it.
package c.d.b.c.a.a0;

public class b_2 {
    public boolean destroyed;

    public void a() { destroyed = true; }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(b_2 nativeAd);
    }
}
