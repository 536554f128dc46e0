// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. Its null check and log helpers.
package c.d.b.a.a;

import android.util.Log;

public class b_2 {
    public static <T> T e(T reference, String message) {
        if (reference == null) throw new NullPointerException(message);
        return reference;
    }

    public static void P3(String message, Throwable error) { Log.w("Ads", message, error); }

    public static void A3(String message, Throwable error) { Log.e("Ads", message, error); }
}
