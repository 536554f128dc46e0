// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. Native ad options; the stand-in keeps none of them.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    private NativeAdOptions(Builder builder) {}

    public static class Builder {
        public NativeAdOptions build() { return new NativeAdOptions(this); }
    }
}
