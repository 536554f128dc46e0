package app.cropper;

import android.util.Log;

import com.norberel.bgremover.SplashActivity.SplashAdCallbacks;

/**
 * Full-screen ad callbacks: c when shown, a when closed, b when showing failed; both a and b go on
 * to the main activity.
 */
public class SplashAdListener extends c.d.b.c.a.k {
    public final SplashAdCallbacks adCallbacks;

    public SplashAdListener(SplashAdCallbacks callbacks) {
        this.adCallbacks = callbacks;
    }

    @Override
    public void c() {
        this.adCallbacks.activity.isAdShown = true;
        Log.d("TAG", "The ad was shown.");
    }

    @Override
    public void a() {
        System.out.println("^^^^^^@@@@@   onAdClosed is adopened false " + this.adCallbacks.activity.isActivityResumed);
        this.adCallbacks.activity.goToMainActivity();
    }

    @Override
    public void b(c.d.b.c.a.a_2 adError) {
        Log.d("TAG", "The ad failed to show.");
        this.adCallbacks.activity.goToMainActivity();
    }
}
