/*
 * Checks how the splash screen reaches MainActivity when the ad fails, when the device is offline,
 * and when an ad is shown then closed. It also covers a load that completes while paused, and
 * MainActivity's two mode buttons. setTestFill decides whether an ad load fills, and LOAD_MILLIS
 * is how long the tests idle for a load to finish. The fill flag is reset after each test so it
 * does not leak. Time moves only when the main looper is idled, so tests step the clock to just
 * before and just after the moment they check.
 */
package com.norberel.bgremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void noFill() { MobileAds.setTestFill(false); }

    private Intent launch() {
        // The launcher intent, as the system would use to start the splash.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private void idle(long millis) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)); }

    private void assertMainStarted(SplashActivity splash) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlineGoesToMainWhenTheAdFails() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch()).setup().get();
        // Nothing starts during setup; the splash waits for the ad result.
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(MobileAds.LOAD_MILLIS);
        assertMainStarted(splash);
    }

    @Test
    public void offlineGoesToMainAfterFourSeconds() {
        // With no active network the splash takes the offline path, which waits four seconds
        // instead of loading an ad.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch()).setup().get();
        // Idles up to 3999 ms after start, which was read before the activity was built, so the
        // time setup took is subtracted.
        idle(start + 3999 - SystemClock.uptimeMillis());
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(1);
        assertMainStarted(splash);
    }

    @Test
    public void adShownAndClosedGoesToMain() {
        MobileAds.setTestFill(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch()).setup().get();
        idle(MobileAds.LOAD_MILLIS);
        // Once the ad has loaded a show is requested, but MainActivity does not start until the ad
        // has shown and closed, 1500 ms later.
        assertTrue(splash.isAdShowRequested);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(1500);
        assertTrue(splash.isAdShown);
        assertMainStarted(splash);
    }

    @Test
    public void adLoadedWhilePausedIsNotShown() {
        MobileAds.setTestFill(true);
        // The activity is paused before the load completes: the loaded ad is kept but not shown,
        // and the screen does not move on.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch()).setup().pause();
        idle(MobileAds.LOAD_MILLIS + 1500);
        SplashActivity splash = controller.get();
        assertTrue(splash.isAdLoaded);
        assertNotNull(splash.interstitialAd);
        assertFalse(splash.isAdShowRequested);
        assertFalse(splash.isAdShown);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachMainChoiceStoresItAndOpensThePhotoScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.cardView.getVisibility());
        idle(MobileAds.LOAD_MILLIS);
        // The card shows at first and is hidden once LOAD_MILLIS has passed without a fill.
        assertEquals(View.INVISIBLE, main.cardView.getVisibility());
        // Each choice goes to ChooseOption as data and is saved under TempValue, the key that puts
        // Eraser1 into automatic mode.
        for (String choice : new String[]{"auto", "manual"}) {
            main.findViewById(choice.equals("auto") ? R.id.auto : R.id.manual).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(ChooseOption.class.getName(), next.getComponent().getClassName());
            assertEquals(choice, next.getStringExtra("data"));
            assertEquals(choice, PreferenceManager.getDefaultSharedPreferences(app).getString("TempValue", ""));
        }
    }
}
