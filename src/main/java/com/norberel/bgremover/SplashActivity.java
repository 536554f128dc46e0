/*
 * Shows a full-screen splash. With a network connection it loads an interstitial and shows it
 * before opening MainActivity; without one it posts a SplashDelayRunnable for four seconds later.
 * The load callback, onRestart, onPause and onResume share the flags isAdLoaded,
 * isAdShowRequested, isAdShown and isActivityResumed to decide whether to show, reload or move on.
 * goToMainActivity acts only when no other app's task is on top. While the user is elsewhere the
 * splash stays, and onRestart and onResume give it later chances.
 */
package com.norberel.bgremover;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.cropper.AdShowRunnable;
import app.cropper.InterstitialAdLoader;
import app.cropper.SplashAdListener;
import app.cropper.SplashDelayRunnable;

import com.base.GlobalContext;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.List;

public class SplashActivity extends AppCompatActivity {
    public Handler h;
    /**
     * Starts true, so an ad that loads before the first pause can be shown. onPause and a
     * requested show set it false, onResume sets it true, and goToMainActivity clears it when it
     * starts MainActivity.
     */
    public boolean isActivityResumed = true;

    /**
     * Set when the ad shown from onRestart appears. onResume consumes it to move on.
     */
    public boolean isAdShown = false;
    public boolean isAdLoaded = false;
    /**
     * Once a show has been requested, onRestart no longer starts new loads.
     */
    public boolean isAdShowRequested = false;
    public InterstitialAd interstitialAd;

    /** The splash's load callback; the show runnable and the content callback reach the activity through it. */
    public class SplashAdCallbacks extends InterstitialAdLoadCallback {
        public final SplashActivity activity = SplashActivity.this;
    }

    /**
     * Each call starts a new load. Success stores the ad in interstitialAd; failure goes straight
     * to goToMainActivity.
     */
    public void loadAd() {
        AdRequest adRequest =
                new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                getResources().getString(R.string.admob_splashscreen_ad),
                adRequest,
                new SplashAdCallbacks() {
                    @Override
                    public void onAdLoaded(InterstitialAd objectInterstitialAd) {
                        interstitialAd = objectInterstitialAd;
                        isAdLoaded = true;
                        Context otherApplicationContext = SplashActivity.this;
                        // While another app is on top nothing is shown, but the ad stays stored
                        // with isAdLoaded set so onRestart can show it.
                        if (!isOtherAppInForeground(otherApplicationContext)) {
                            // A paused splash doesn't show the ad either. onRestart picks it up
                            // when the user returns.
                            if (!isActivityResumed) {
                                System.out.println("^^^^^^@@@@@   onAdLoaded is adopened true "+ isActivityResumed);
                            } else if (interstitialAd != null) {
                                // Show the ad.
                                System.out.println("^^^^^^@@@@@   onAdLoaded add is showing "+ isActivityResumed);
                                // The show waits 1.5 s. Setting isAdShowRequested stops onRestart
                                // from reloading. Clearing isActivityResumed makes a later
                                // onAdLoaded skip the show until onResume sets it true again.
                                new Handler().postDelayed(new AdShowRunnable(this), 1500);
                                isAdShowRequested = true;
                                isActivityResumed = false;
                                interstitialAd.setFullScreenContentCallback(new SplashAdListener(this));
                            }
                        }

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        goToMainActivity();
                    }
                });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalContext.bindContext(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // A launcher start into a task that already has activities below this splash finishes the
        // duplicate at once, before the handler or any ad setup.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        h = new Handler();

        // Starts the shared interstitial load, held in InterstitialAdLoader, which is separate
        // from this splash's own interstitialAd.
        new InterstitialAdLoader(SplashActivity.this);

        System.out.println("^^^^^^@@@@@   onCreate before intent"+ isActivityResumed);


        ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any network reported CONNECTED counts as a connection. A null manager or a null array
        // leaves it false.
        Boolean result = false;
        Boolean isInternet = false;

        if (cn != null) {
            NetworkInfo[] infoAvailableNetworks = cn.getAllNetworkInfo();
            if (infoAvailableNetworks != null) {
                for (int i = 0; i < infoAvailableNetworks.length; i++) {
                    if (infoAvailableNetworks[i].getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        break;
                    }
                }
            }
        }
        isInternet = result;
        // With a connection the splash leaves when the ad flow or a failed load calls
        // goToMainActivity. Without one, SplashDelayRunnable runs after 4 s.
        if(isInternet.equals(true)){
            loadAd();
        }else{
            h.postDelayed(new SplashDelayRunnable(SplashActivity.this),4000);
        }
    }


    @Override
    public void onRestart() {
        super.onRestart();
        System.out.println("^^^^^^@@@@@   onRestart is handler "+ isActivityResumed);
        // On return a loaded ad is shown only when no other app is on top. Dismissal or a failed
        // show calls goToMainActivity. A successful show sets isAdShown, so the next onResume also
        // moves on.
        if(isAdLoaded && interstitialAd != null){
            if (!isOtherAppInForeground(SplashActivity.this)) {
                // Show the ad.
                interstitialAd.show(SplashActivity.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                 {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        System.out.println("^^^^^^@@@@@   onAdClosed is adopened false "+ isActivityResumed);
                        goToMainActivity();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        isAdShown = true;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

        }
        else{
            // Without a loaded ad, a fresh load starts unless a show was already requested.
            if(!isAdShowRequested){
                loadAd();
            }
        }
        // Posted on every restart; the pause that a showing ad or the next screen brings removes it
        // again.
        h.postDelayed(new SplashDelayRunnable(SplashActivity.this),4000);
    }

    /**
     * Returns true only when the top running task's activity comes from another package. Example:
     * this app on top returns false. An empty task list or any exception also gives false.
     */
    public boolean isOtherAppInForeground(Context context){
        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List< ActivityManager.RunningTaskInfo > taskDetails = mActivityManager.getRunningTasks(1);

            if(!taskDetails.isEmpty() && !taskDetails.get(0).topActivity.getPackageName().equals(context.getPackageName())){
                return true;
            }
        }catch (Exception e) {

        }
        return false;
    }

    /**
     * REORDER_TO_FRONT brings an existing MainActivity forward instead of adding another, and
     * SINGLE_TOP reuses one that is already on top. When another app is on top nothing happens and
     * the splash stays.
     */
    public void  goToMainActivity(){
        if(!isOtherAppInForeground(SplashActivity.this) ){
            Intent i = new Intent(SplashActivity.this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(i);
            // Cleared before finish, so an ad that loads for this instance afterwards skips its
            // show.
            isActivityResumed = false;
            finish();
        }
    }

    @Override

    public void onPause() {
        super.onPause();
        // Marks the splash as not resumed, so an ad that finishes loading while paused is stored
        // but not shown.
        isActivityResumed = false;
        if (null != h){
            // Removes the messages with what 0, and so also the runnables posted with postDelayed.
            h.removeMessages(0);
        }
        System.out.println("^^^^^^@@@@@   onPause "+ isActivityResumed);
    }
    @Override
    public void onResume() {
        isActivityResumed = true;
        System.out.println("^^^^^^@@@@@   onResume  "+ isActivityResumed);
        // isAdShown means the user is back from the ad shown in onRestart. The flag is cleared
        // first, so only this resume moves on to MainActivity.
        if(isAdShown){
            isAdShown = false;
            goToMainActivity();
        }

        super.onResume();

    }


}
