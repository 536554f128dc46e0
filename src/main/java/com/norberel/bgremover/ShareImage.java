/*
 * Shows a screen for sharing one image, given as a URI string in the intent extra
 * "imageToShare-uri". The image is decoded once into a bitmap for the wallpaper button, and the
 * same URI goes into send intents for Facebook, Instagram and the system chooser. onCreate also
 * starts a native ad load and a banner load, and it shows or loads the shared interstitial when
 * this app's own task is on top or the check fails. A local receiver for "AdLoadedNotification" is
 * registered only when a network is connected. onDestroy unregisters it, empties the cache
 * directory, recycles the bitmap and destroys any native ad.
 */
package com.norberel.bgremover;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import app.cropper.InterstitialAdLoader;
import app.cropper.NativeAdLoadedListener;
import app.cropper.ShareAdListener;
import app.cropper.ShareFailedAdListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ShareImage extends AppCompatActivity {
    public ImageButton facebookButton, instagramButton, wallpaperButton, multipleButton;
    /**
     * Decoded once in onCreate. It stays null if the stream couldn't be opened or the data
     * couldn't be decoded. onDestroy recycles it and sets it back to null.
     */
    public Bitmap sharedBitmap;
    public CardView adCardView;
    public Context appContext;
    public AdView mAdView;
    public AdRequest adRequest;
    public NativeAd nativeAd;
    public AdLoader mNativeAdLoader;

    /**
     * Only logs. It is registered with the local broadcast manager in onCreate, and only when some
     * network reports CONNECTED.
     */
    public BroadcastReceiver adLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
        }
    };

    @Override
    public void onBackPressed() {
        finish();
        BackPressHandler.handle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        // Installs a VM policy built with no detections, replacing any earlier one, so the
        // file-URI exposure check isn't active while intents carry the image URI.
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);

        adCardView = (CardView) findViewById(R.id.card_view);
        // INVISIBLE keeps the card's space in the layout. With no connection it becomes GONE
        // further down.
        adCardView.setVisibility(View.INVISIBLE);
        String admobNativeId = getResources().getString(R.string.admob_native_ad_share);

        // Build the native ad loader
        // A failed build still gives a loader, an empty one, so mNativeAdLoader is never null
        // after this block.
        NativeAdLoadedListener nativeAdLoadedListener = new NativeAdLoadedListener(this);
        ShareFailedAdListener nativeAdListener = new ShareFailedAdListener(this);
        mNativeAdLoader = new AdLoader.Builder(this, admobNativeId)
                .forNativeAd(nativeAdLoadedListener)
                .withAdListener(nativeAdListener)
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        // Starts the native request at once. Its result goes to the two listeners, which were
        // built with this activity.
        mNativeAdLoader.loadAd(new AdRequest.Builder().build());

        // Checks whether another app's task is on top
        Context applicationContext = getApplicationContext();
        // fourground ends false when the task list is empty, when the top activity belongs to this
        // package, or when the query throws. It stays true only when another package's activity is
        // on top.
        boolean fourground = true;
        try {
            List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) applicationContext
                    .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            if (runningTasks.isEmpty()
                    || runningTasks.get(0).topActivity.getPackageName().equals(applicationContext.getPackageName())) {
                fourground = false;
            }
        } catch (Exception e) {
            fourground = false;
        }
        // So the interstitial runs only when this app is on top or the check couldn't run. An
        // already loaded shared ad is shown; otherwise a new InterstitialAdLoader starts a load.
        if (!fourground) {
            System.out.println("########### fourground share ----------- ");
            try {
                if(InterstitialAdLoader.interstitialAd != null){
                    InterstitialAdLoader.interstitialAd.show(this);
                }else{
                    new InterstitialAdLoader(ShareImage.this);
                }
                // Runs after both branches. If interstitialAd is still null after a fresh loader,
                // this call throws, the empty catch absorbs it, and no callback is set.
                InterstitialAdLoader.interstitialAd.setFullScreenContentCallback(new ShareAdListener(ShareImage.this));
            } catch (Exception e) {
            }
        }
        MobileAds.initialize(this);
        mAdView = (AdView) findViewById(R.id.madView);
        // The banner stays GONE until its onAdLoaded makes it VISIBLE. A failed load keeps it
        // GONE.
        mAdView.setVisibility(View.GONE);

        adRequest = new AdRequest.Builder().build();
        adRequest.isTestDevice(this);

        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
            }
        });
        // Any network in state CONNECTED counts as internet, and the first match ends the loop. A
        // null manager or a null array leaves the value false.
        boolean isInternet = false;
        ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cn != null) {
            NetworkInfo[] infoAvailableNetworks = cn.getAllNetworkInfo();
            if (infoAvailableNetworks != null) {
                for (int i = 0; i < infoAvailableNetworks.length; i++) {
                    if (infoAvailableNetworks[i].getState() == NetworkInfo.State.CONNECTED) {
                        isInternet = true;
                        break;
                    }
                }
            }
        }

        // Without a connection the receiver isn't registered and the ad card is removed from the
        // layout.
        if (isInternet) {
            LocalBroadcastManager.getInstance(this).registerReceiver(adLoadedReceiver, new IntentFilter("AdLoadedNotification"));
        } else {
            adCardView.setVisibility(View.GONE);
        }

        appContext = this;
        facebookButton = (ImageButton) findViewById(R.id.facebook);
        instagramButton = (ImageButton) findViewById(R.id.instagram);
        wallpaperButton = (ImageButton) findViewById(R.id.wallpaper);
        multipleButton = (ImageButton) findViewById(R.id.multiple);
        String uri = getIntent().getStringExtra("imageToShare-uri");

        // The extra must be present, because Uri.parse throws on a null string and onCreate would
        // fail here.
        final Uri shareImageUri = Uri.parse(uri);
        InputStream inputStream = null;
        try {
            // A missing target throws FileNotFoundException. It is only logged, and inputStream
            // stays null.
            inputStream = getContentResolver().openInputStream(shareImageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The bitmap is decoded only if the stream opened; otherwise sharedBitmap stays null.
        if (inputStream != null) {
            // decodeStream returns null for data it can't decode, so sharedBitmap can be null here
            // as well.
            sharedBitmap = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Facebook(v);
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Instagram(v);
            }
        });

        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If decoding failed, sharedBitmap is null and there is nothing to set.
                if (sharedBitmap == null) return;
                // setBitmap replaces the system wallpaper with the decoded image. On IOException
                // the error is only logged and no toast appears.
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    myWallpaperManager.setBitmap(sharedBitmap);
                    Toast.makeText(getApplicationContext(), "Image set into WallPaper", Toast.LENGTH_SHORT).show();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        multipleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareImage(v);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Runs on every destroy, including ones where onCreate skipped registration because no
        // network was connected.
        LocalBroadcastManager.getInstance(ShareImage.this).unregisterReceiver(adLoadedReceiver);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        try {
            // Empties the cache recursively and deletes the cache directory itself once it is
            // empty. Any exception is ignored.
            deleteDirectory(getCacheDir());
        } catch (Exception e) {
        }
        if(sharedBitmap != null){
            // Recycled last among the bitmap's users. The field is then nulled, so the wallpaper
            // check sees null and never a recycled bitmap.
            sharedBitmap.recycle();
            sharedBitmap = null;
        }
        if(nativeAd != null){
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    // Recursively deletes a file or directory
    public static boolean deleteDirectory(File dir) {
        if (dir == null) { // if invalid (null) is passed to the method
            return false;
        }
        // if it's a valid directory
        else if (dir.isDirectory()) {
            //get all file list from the directory
            String[] children = dir.list();
            //iterate through each file
            for (int i = 0; i < children.length; i++) {
                // Depth-first: each child goes through this method before its parent is deleted,
                // since File.delete removes only empty directories. Example: cache/a/b.png deletes
                // b.png, then a, then cache.
                boolean success;
                //the same method will be used to delete and check the method is deleted or not

                success = deleteDirectory(new File(dir, children[i]));
                //if not deleted, stop and report failure
                if (!success) {
                    return false;
                }
            }
            //delete the directory
            return dir.delete();
        }

        else if(dir== null || !dir.isFile())
            return false;
        // Reached only for a regular file, and returns whether File.delete succeeded. A path that
        // is neither a directory nor a file, such as a missing one, returned false just above.
        return dir.delete();
    }

    /**
     * Builds one ACTION_SEND intent carrying the image URI as its stream. The intent is then
     * started explicitly in each resolving activity whose class name contains "facebook".
     */
    public void Facebook(View v) {
        Intent facebookIntent = new Intent(Intent.ACTION_SEND);
        facebookIntent.setType("text/plain");
        facebookIntent.putExtra(Intent.EXTRA_TITLE, "Background Remover");
        facebookIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.app");
        facebookIntent.putExtra(Intent.EXTRA_SUBJECT, "Created by Background Remover app");
        String uri = getIntent().getStringExtra("imageToShare-uri");
        Uri imageUri = Uri.parse(uri);
        // Replaces the text/plain type set above, so the query matches activities that accept PNG
        // images.
        facebookIntent.setType("image/png");
        facebookIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        Context context = getApplicationContext();

        PackageManager pm = context.getPackageManager();
        //find the activities that can handle the share intent
        List<ResolveInfo> appsList = pm.queryIntentActivities(facebookIntent, 0);
        //start every facebook activity among them
        for (ResolveInfo info : appsList) {
            // The match is case-sensitive and checks the activity class name, not the package.
            // Several matches are each started in turn. With no match nothing happens and no
            // message is shown.
            if (info.activityInfo.name.contains("facebook")) {
                ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                facebookIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // The component is replaced on each pass, so every start targets the current
                // match.
                facebookIntent.setComponent(comp);
                startActivity(facebookIntent);
            }
        }
    }

    /**
     * The package's launch intent is used as the install check. A null result shows a toast
     * instead of sharing.
     */
    public void Instagram(View v) {
        PackageManager packageManager = getPackageManager();
        Intent i = packageManager.getLaunchIntentForPackage("com.instagram.android");
        if (i != null) {
            Intent instagramIntent = new Intent();
            instagramIntent.setAction(Intent.ACTION_SEND);
            String uri = getIntent().getStringExtra("imageToShare-uri");
            Uri imageUri = Uri.parse(uri);
            // setPackage limits resolution to that package's activities. The type here is
            // image/jpeg, while the other two shares send image/png.
            instagramIntent.setPackage("com.instagram.android");
            instagramIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            instagramIntent.setType("image/jpeg");
            startActivity(instagramIntent);
        } else {
            Toast.makeText(appContext, "Instagram not installed please try later!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the system chooser over every app that accepts an image stream.
     */
    public void ShareImage(View v) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        String uri = getIntent().getStringExtra("imageToShare-uri");

        Uri imageUri = Uri.parse(uri);
        sendIntent.setType("image/png");
        sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Background Remover");
        // A second EXTRA_TEXT overwrites the first, so only the store link goes out as text.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.app");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Created by Background Remover app");
        // setFlags clears any earlier flags and sets read. addFlags then adds write, so the chosen
        // app receives both grants on the content URI.
        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        startActivity(Intent.createChooser(sendIntent, "Background Remover"));

    }
}
