package app.cropper;

import com.norberel.bgremover.SplashActivity;

/**
 * Posted by the splash screen with a 4000 ms delay (offline, and on restart); goes on to the main
 * screen.
 */
public class SplashDelayRunnable implements Runnable {
    public final SplashActivity activity;

    public SplashDelayRunnable(SplashActivity activity) { this.activity = activity; }

    /**
     * The activity is held strongly until this delayed post runs or is removed.
     */
    @Override
    public void run() { activity.goToMainActivity(); }
}
