// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. The native-ad loader: b(request) loads, reporting to the builder's listeners.
package c.d.b.c.a;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import c.d.b.c.e.a.cq;
import c.d.b.c.e.a.eu;

public class f {
    private final eu loader;

    public f(Context context, eu loader, cq parcel) { this.loader = loader; }

    public void b(AdRequest request) {
        MobileAds.deliver(() -> {
            if (loader.loaded != null) loader.loaded.listener.onNativeAdLoaded(new com.google.android.gms.ads.nativead.NativeAd());
        }, () -> {
            if (loader.failed != null) loader.failed.listener.onAdFailedToLoad(new LoadAdError());
        });
    }
}
