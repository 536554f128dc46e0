// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final int NO_FILL = 3;

    /**
     * Always a no-fill error here, while the SDK reports the actual cause of the failed load.
     */
    public LoadAdError() { super(NO_FILL, "No fill."); }
}
