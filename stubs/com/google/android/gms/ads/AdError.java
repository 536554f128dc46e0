// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. An ad error: its code and message.
package com.google.android.gms.ads;

public class AdError {
    /**
     * These are public fields here, while the SDK's AdError gives them through getCode() and
     * getMessage().
     */
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
