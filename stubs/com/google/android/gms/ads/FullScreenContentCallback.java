// Stand-in for the mobile ads SDK, a service that cannot be had here: no network, and by default
// no ad ever fills. Full-screen content callback: dismissed, failed to show, shown.
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}

    public void onAdShowedFullScreenContent() {}
}
