// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. A native ad; destroy() destroys it.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public boolean destroyed;

    /**
     * Only sets the flag here, while the SDK also frees the ad's resources.
     */
    public void destroy() { destroyed = true; }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
