// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. Wraps the native-ad loaded listener.
package c.d.b.c.e.a;

public class c90 {
    public final com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener listener;

    public c90(com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener listener) { this.listener = listener; }
}
