// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {
    protected AdRequest(Builder builder) {}

    /**
     * Always false here, while the SDK checks whether this device is registered as a test device.
     */
    public boolean isTestDevice(Context context) { return false; }

    public static class Builder {
        public AdRequest build() { return new AdRequest(this); }
    }
}
