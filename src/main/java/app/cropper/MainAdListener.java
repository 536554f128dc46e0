/*
 * Hides the main screen's ad card when the ad fails to load. Every other ad event keeps
 * AdListener's default behaviour.
 */
package app.cropper;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.norberel.bgremover.MainActivity;

public class MainAdListener extends AdListener {
    public final MainActivity activity;

    public MainAdListener(MainActivity activity) { this.activity = activity; }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) { activity.cardView.setVisibility(View.INVISIBLE); }
}
