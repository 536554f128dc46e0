/*
 * Sets up the main screen: once the layout is in place, the banner AdView gets a MainAdListener
 * bound to this activity and starts loading, and both mode buttons route to chooseMode. chooseMode
 * writes the mode to the default shared preferences before it starts ChooseOption, so the value is
 * stored by the time the next screen can read it.
 */
package com.norberel.bgremover;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.cropper.MainAdListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Main screen: automatic or manual background removal. The choice is stored under "TempValue"
 * (Eraser1 shows its edit bars only for "auto") and handed to ChooseOption as "data".
 */
public class MainActivity extends AppCompatActivity {
    public CardView cardView;
    public AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        cardView = findViewById(R.id.card_view);
        mAdView = findViewById(R.id.madView);
        // The listener is attached before loadAd so the outcome of the load reaches it.
        mAdView.setAdListener(new MainAdListener(this));
        mAdView.loadAd(new AdRequest.Builder().build());

        findViewById(R.id.auto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseMode("auto");
            }
        });
        findViewById(R.id.manual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseMode("manual");
            }
        });
    }

    public void chooseMode(String mode) {
        // apply() writes to disk in the background, but the in-memory preferences hold the new
        // value at once.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("TempValue", mode).apply();
        Intent intent = new Intent(MainActivity.this, ChooseOption.class);
        intent.putExtra("data", mode);
        startActivity(intent);
    }
}
