// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. Wraps the ad listener that hears of failures.
package c.d.b.c.e.a;

import com.google.android.gms.ads.AdListener;

public class up {
    public final AdListener listener;

    public up(AdListener listener) { this.listener = listener; }
}
