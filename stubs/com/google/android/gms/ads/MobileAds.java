// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. Every load reports failure LOAD_MILLIS later on the main looper; a test's own call to
// setTestFill(true) makes loads succeed, so the app's loaded, shown and dismissed paths can run.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    /** How long a load takes before its outcome arrives. */
    public static final long LOAD_MILLIS = 1000;
    private static boolean fill;

    /**
     * Does nothing here, while the SDK starts itself up.
     */
    public static void initialize(Context context) {}

    /** For tests only: whether loads fill from now on. */
    public static void setTestFill(boolean fill) { MobileAds.fill = fill; }

    /** Runs the load's outcome on the main looper LOAD_MILLIS later, never at once. */
    public static void deliver(Runnable loaded, Runnable failed) {
        new Handler(Looper.getMainLooper()).postDelayed(fill ? loaded : failed, LOAD_MILLIS);
    }
}
