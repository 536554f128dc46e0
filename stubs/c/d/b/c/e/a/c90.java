// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. Wraps the native-ad loaded listener.
package c.d.b.c.e.a;

public class c90 {
    public final c.d.b.c.a.a0.b_2.OnNativeAdLoadedListener listener;

    public c90(c.d.b.c.a.a0.b_2.OnNativeAdLoadedListener listener) { this.listener = listener; }
}
