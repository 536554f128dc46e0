/*
 * Builds an editor screen that loads an image passed in by URI and shows it over a changeable
 * background. The user can pan, zoom and rotate that image, pick a bundled or gallery background,
 * blur or tint the background, apply colour effects to the foreground, and save the composed
 * screen as a PNG before a share screen opens. onCreate wires every view, ad view, gesture
 * detector and button, and each tool button hides the other panels and clears all highlights
 * through resetButtonColors before toggling its own panel. Bitmaps pass between handlers through
 * shared fields: originalBitmap feeds the effects through snapshotCurrentImage, and a cropped
 * gallery pick is written to picUri and decoded into blurSourceBitmap, which the blur seek bar
 * copies. Touch events update scale, focus and rotation fields, and onTouch turns them into a
 * fresh image matrix on each event.
 */
package com.norberel.bgremover;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;



import core.editor.tools.BackgroundClickListener;
import core.editor.tools.EditorState;
import app.cropper.GridSpacingDecoration;
import core.editor.tools.InterstitialAdCallback;
import app.cropper.InterstitialAdLoader;
import core.editor.tools.StickerClickListener;
import app.cropper.StickerDragGesture;
import app.cropper.StickerRotateGesture;
import core.editor.tools.StickerView;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.theartofdev.edmodo.cropper.CropImageView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.flask.colorpicker.builder.ColorWheelRendererBuilder;
import com.flask.colorpicker.builder.PositiveButtonClickListener;
import com.flask.colorpicker.renderer.FlowerColorWheelRenderer;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;

/**
 * Implements View.OnTouchListener so the foreground ImageView can send its touches to onTouch. The
 * lint suppression covers onTouch, which consumes events without calling performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class BgStickerActivity extends AppCompatActivity implements View.OnTouchListener {

    public RelativeLayout rootLayout;
    /**
     * topImageView holds the foreground image and any effect result, and it receives touch
     * gestures. bottomImageView holds the background, the blurred copy and the chosen colour
     * filter.
     */
    public ImageView topImageView, bottomImageView;
    public ImageButton bgButton, stickerButton, blurButton, effectButton, saveButton, backButton, galleryButton, colorButton;
    /**
     * The effect thumbnail currently framed with the buttonshape drawable. setEffect clears the
     * old frame before it frames the newly tapped button, so only one thumbnail is framed at a
     * time.
     */
    public ImageButton selectedEffectButton;
    public RecyclerView bgRecyclerView;
    public GridLayoutManager gridLayoutManager;
    public RelativeLayout stickerLayout, bgLayout;
    public HorizontalScrollView effectScrollView;
    public RelativeLayout blurLayout;
    public SeekBar blurSeekBar;
    /**
     * blurredBitmap is the last blur result, effectBitmap the last effect output shown on top,
     * croppedBitmap the crop output, and stickerBitmap the last sticker cell bitmap bound.
     * originalBitmap is the input image after scaleToFit, and pickedBitmap is a gallery pick
     * before cropping.
     */
    public Bitmap blurredBitmap, effectBitmap, croppedBitmap, stickerBitmap, originalBitmap, pickedBitmap;
    /**
     * Written into EditorState.counter in onCreate and again when the user confirms exit from
     * onBackPressed.
     */
    public static final int zeroFlag = 0;
    /**
     * Seek bar value captured when the user lifts a finger, 0 to 100, and passed on as the blur
     * radius.
     */
    public int blurProgress;
    public GridView stickerGridView;
    //bit map
    public Bitmap blurSourceBitmap, effectSourceBitmap;
    /**
     * Kept so the save handler can show its ProgressDialog with the activity itself as context
     * from inside an anonymous listener.
     */
    public Context appContext;
    public Button yesButton, noButton;
    public ProgressDialog progressDialog;

    //add sticker
    public ArrayList<View> stickerViews;
    /**
     * When set, it is taken out of edit mode before the screen is captured for saving and on every
     * touch of the foreground image.
     */
    public StickerView stickerView;
    /**
     * Display size in pixels. It is the box that scaleToFit fits the input image into, and the
     * sticker and background adapters size their cells from the same metrics.
     */
    public int screenWidth, screenHeight;
    /**
     * Size of originalBitmap after scaling. onTouch uses these values to find the rotation centre
     * and the translation of the foreground matrix.
     */
    public int bitmapHeight, bitmapWidth;


    /**
     * Overlay holding cropImageView. onActivityResult shows it after a gallery pick, and the done
     * handler hides it again.
     */
    public RelativeLayout cropLayout;
    //save image
    public Uri picUri;
    /**
     * Both banner views stay GONE until their listener reports a loaded ad, and a failed load
     * hides them again.
     */
    public AdView adView, secondAdView;
    public AdRequest adRequest;
    /**
     * Request code passed to startActivityForResult by openGallery and checked in
     * onActivityResult.
     */
    private static final int PICK_IMAGE = 20;
    /**
     * Holds the URI of the last successful save. The save handler's delayed runnable reads it to
     * choose between the "Image not saved" toast and opening the share screen.
     */
    public Uri savedUri = null;
    public BackgroundAdapter bgAdapter;
    /**
     * These three values go to GridSpacingDecoration. The GridLayoutManager in onCreate is built
     * with its own literal 3, so changing spanCount alone leaves the column count as it is.
     */
    public int spanCount = 3; // 3 columns
    public int spacing = 5;
    public boolean includeEdge = true;

    //Crop
    public CropImageView cropImageView;
    /**
     * In-layout confirmation panel with yes and no buttons. The back button and onBackPressed show
     * it and attach fresh listeners each time.
     */
    public RelativeLayout exitDialogLayout;
    /**
     * Output file used only on the pre-Q save path.
     */
    public File savedFile;


    //sticker adapter
    public int stickerCount = 0;
    /**
     * Drawable name prefix for stickers. onCreate sets it to "stick_", so cell 0 loads the
     * resource named "stick_1".
     */
    public String stickerPrefix = null;
    public String selectedStickerPrefix = null;
    /**
     * Foreground transform. onTouch resets and rebuilds it on every event, so no transform piles
     * up across events beyond what the fields below hold.
     */
    public Matrix imageMatrix = new Matrix();
    /**
     * Gesture state shared by the listeners and onTouch. ScaleListener keeps scaleFactor within
     * 0.2 to 10. The centerX and centerY fields are set once in onCreate, while onTouch computes
     * its own local centre values.
     */
    public float scaleFactor = 1.0f,
            rotationAngle = 0.0f,
            focusX = 0.0f,
            centerX,
            centerY,
            focusY = 0.0f;
    /**
     * The scale, move and rotate detectors are fed from onTouch. shoveDetector is built in
     * onCreate but is not fed events there.
     */
    public ScaleGestureDetector scaleDetector;
    public StickerRotateGesture shoveDetector;
    public StickerDragGesture moveDetector;
    public StickerRotateGesture rotateDetector;
    public int imageAlpha = 255;

    static {
        // Loads the native library that the photofilters sub-filters used in setEffect rely on. It
        // runs once when the class loads, before any filter is processed.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Runs in a fixed order. Ads and the broadcast receiver are set up first, then views are
     * looked up, then the input image is decoded and scaled, because the touch matrix set up after
     * that needs its size. The adapters and listeners are attached last.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_sticker);

        // Paired with the unregister call in onDestroy. Both calls must use the same receiver
        // instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(adLoadedReceiver,
                new IntentFilter("AdLoadedNotification"));
        // The interstitial is shown only while this app's task is on top, as
        // isOtherAppInForeground reports.
        if (!isOtherAppInForeground(getApplicationContext())) {
            System.out.println("########### fourground share "+" ----------- ");
            try {
                // If a static interstitial is already loaded it is shown now, otherwise a new
                // loader is constructed.
                if (InterstitialAdLoader.interstitialAd != null) {
                    InterstitialAdLoader.interstitialAd.show(this);
                } else {
                    new InterstitialAdLoader(this);
                }
                // Any exception thrown in this block is swallowed, so an ad problem never stops
                // the editor from opening.
                InterstitialAdLoader.interstitialAd.setFullScreenContentCallback(new InterstitialAdCallback(this));
            } catch (Exception ignored) {
            }
        }
        //find id


        rootLayout = findViewById(R.id.rootRelative);
        topImageView = findViewById(R.id.topImageView);
        bottomImageView = findViewById(R.id.bottomImageView);
        bgButton = findViewById(R.id.bgButton);
        stickerButton = findViewById(R.id.stickerButton);
        blurButton = findViewById(R.id.blurButton);
        effectButton = findViewById(R.id.effectButton);
        saveButton = findViewById(R.id.saveButton);
        backButton = findViewById(R.id.backButton);
        galleryButton = findViewById(R.id.galleryButton);
        colorButton = findViewById(R.id.colorButton);


        bgRecyclerView = findViewById(R.id.bgRyclerView);
        gridLayoutManager = new GridLayoutManager(this, 3);
        bgRecyclerView.setLayoutManager(gridLayoutManager);
        // Adds the spacing decoration once, in onCreate. Adding it again would add the spacing
        // again.
        bgRecyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, includeEdge));

        stickerGridView = findViewById(R.id.stickergridview);
        stickerLayout = findViewById(R.id.stickerLayout);
        bgLayout = findViewById(R.id.bgLayout);
        // All four tool panels start hidden, and the button handlers later toggle them one at a
        // time.
        stickerLayout.setVisibility(View.INVISIBLE);
        bgLayout.setVisibility(View.INVISIBLE);

        // Resets the shared EditorState counter each time this screen is created.
        EditorState.counter = zeroFlag;

        effectScrollView = findViewById(R.id.horizontalScrollView3);
        effectScrollView.setVisibility(View.INVISIBLE);
        // The "no effect" thumbnail is framed from the start, which matches the unfiltered image
        // shown first.
        selectedEffectButton = findViewById(R.id.noeffect);
        selectedEffectButton.setBackgroundResource(R.drawable.buttonshape);
        appContext = this;

        blurLayout = findViewById(R.id.blurLayout_layout);
        blurLayout.setVisibility(View.INVISIBLE);

        blurSeekBar = findViewById(R.id.bgBlurSeekBar);
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        exitDialogLayout = findViewById(R.id.DialogBoxLayout);


        //sticker image
        stickerViews = new ArrayList<>();

        cropLayout = (RelativeLayout) findViewById(R.id.Crop_Activity);
        // The crop overlay stays hidden until a gallery image is picked.
        cropLayout.setVisibility(View.INVISIBLE);
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);


        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // The image to edit arrives as a string extra and is parsed into a Uri that the content
        // resolver can open.
        Uri selectedUri = Uri.parse(getIntent().getStringExtra("erase_Uri_edit"));

        InputStream inputStream = null;
        try {
            // If the stream cannot be opened, the exception is printed and inputStream stays null
            // before decoding.
            inputStream = getContentResolver().openInputStream(selectedUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        originalBitmap = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Scales the image to fit the screen with its aspect ratio kept. For example, 1000x2000 on
        // a 1080x1920 screen becomes 960x1920; see scaleToFit.
        originalBitmap = scaleToFit(originalBitmap, screenWidth, screenHeight);


        topImageView.setImageBitmap(originalBitmap);


        //image view add --------------------
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        // These sizes come from the scaled bitmap, so the touch maths works in the same pixel
        // space as the displayed image.
        bitmapWidth = originalBitmap.getWidth();
        bitmapHeight = originalBitmap.getHeight();

        //for touch
        imageMatrix.reset();
        // The focus starts at 1/2.5 of the bitmap size. With scaleFactor 1 the translation focusX
        // - width/2.5 is zero, so the image starts unshifted. For a 1080x1350 bitmap the focus is
        // 432,540 and the translation is 0,0.
        focusX = bitmapWidth / 2.5f;
        focusY = bitmapHeight / 2.5f;
        System.out.println("##### mFocusX : ++++ " + focusX + " mFocusY : ++++ " + focusY);

        ImageView imageView = (ImageView) findViewById(R.id.topImageView);

        // Routes touches on the foreground image to onTouch, which drives all pan, zoom and rotate
        // handling.
        imageView.setOnTouchListener(this);

        System.out.println("##### " + bitmapWidth + " mFocusY : ++++ " + bitmapHeight);
        // Centre of the scaled bitmap, computed here for the log line. onTouch recomputes its own
        // copy on each event.
        centerX = (scaleFactor * bitmapWidth) / 2;
        centerY = (scaleFactor * bitmapHeight) / 2;


        // Builds the same matrix onTouch builds, minus the rotation, so the first frame and the
        // first touch agree.
        imageMatrix.reset();
        imageMatrix.postScale(scaleFactor, scaleFactor);
        imageMatrix.postTranslate(focusX - (scaleFactor * bitmapWidth) / 2.5f, focusY - (scaleFactor * bitmapHeight) / 2.5f);

        // The matrix only takes effect when the ImageView's scale type is MATRIX, which the layout
        // must provide.
        imageView.setImageMatrix(imageMatrix);

        System.out.println("MFocus x:" + focusX + "MFocus y:" + focusY + "New x" + (focusX - centerX) + "New Y:" + (focusY - centerY));
        //end touch

        scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        // Built with the same gesture class as rotateDetector, but with a ShoveListener that adds
        // nothing.
        shoveDetector = new StickerRotateGesture(getApplicationContext(), new ShoveListener());

        moveDetector = new StickerDragGesture(getApplicationContext(), new MoveListener());
        rotateDetector = new StickerRotateGesture(getApplicationContext(), new RotateListener());


        //init banner ad;
        MobileAds.initialize(this);

        // Both banners start GONE so no empty space shows before an ad arrives.
        adView = findViewById(R.id.madView);
        adView.setVisibility(View.GONE);
        secondAdView = findViewById(R.id.madView2);
        secondAdView.setVisibility(View.GONE);

        // One request object is shared by both banner loads.
        adRequest = new AdRequest.Builder().build();
        adRequest.isTestDevice(this);
        adView.loadAd(adRequest);
        secondAdView.loadAd(adRequest);

        // The listener shows the banner only in onAdLoaded and hides it on a failed load. The
        // close and open callbacks do nothing.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
            }
        });
        // The second banner follows the same show-on-load, hide-on-failure rule as the first.
        secondAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                secondAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                secondAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
            }
        });


        //bg image set
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 46 background cells, loading drawables bg1 to bg46. This already runs on the UI
                // thread, so runOnUiThread runs the block at once, and the list is scrolled to the
                // first cell.
                bgAdapter = new BackgroundAdapter(BgStickerActivity.this, 46);
                bgRecyclerView.setAdapter(bgAdapter);
                bgAdapter.notifyDataSetChanged();
                bgRecyclerView.smoothScrollToPosition(0);
            }
        });


        //stiker view
        {
            // 62 sticker cells named stick_1 to stick_62. The grid adapter and the click listener
            // get the same prefix, so a tapped position and its thumbnail map to the same
            // drawable.
            stickerCount = 62;
            selectedStickerPrefix = "stick_";
            stickerPrefix = "stick_";
            stickerGridView.setAdapter(new StickerAdapter(this, stickerCount, stickerPrefix));
            stickerGridView.setOnItemClickListener(new StickerClickListener(this, stickerPrefix));
        }

        //OnClickListener

        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tool button follows one pattern: it clears every highlight, hides the other
                // panels, then toggles its own panel and highlight. At most one panel is open
                // after any tap.
                resetButtonColors();
                stickerLayout.setVisibility(View.INVISIBLE);
                blurLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);


                // A second tap on the same button closes its panel and removes its highlight, and
                // the first tap opens and highlights it.
                if (bgLayout.getVisibility() == View.VISIBLE) {
                    bgButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                    bgLayout.setVisibility(View.INVISIBLE);
                } else {
                    bgButton.setBackgroundColor(getResources().getColor(R.color.selected));
                    bgLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetButtonColors();
                bgLayout.setVisibility(View.INVISIBLE);
                blurLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);

                // Same toggle as the background button, applied to the sticker panel.
                if (stickerLayout.getVisibility() == View.VISIBLE) {
                    stickerButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                    stickerLayout.setVisibility(View.INVISIBLE);
                } else {
                    stickerButton.setBackgroundColor(getResources().getColor(R.color.selected));
                    stickerLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetButtonColors();
                stickerLayout.setVisibility(View.INVISIBLE);
                blurLayout.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.INVISIBLE);

                // Same toggle, applied to the effect thumbnail strip.
                if (effectScrollView.getVisibility() == View.VISIBLE) {
                    effectButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                    effectScrollView.setVisibility(View.INVISIBLE);
                } else {
                    effectButton.setBackgroundColor(getResources().getColor(R.color.selected));
                    effectScrollView.setVisibility(View.VISIBLE);
                }
            }
        });

        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetButtonColors();
                stickerLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.INVISIBLE);

                // This toggle tests for INVISIBLE rather than VISIBLE, but since the panel only
                // ever moves between those two states the result is the same.
                if (blurLayout.getVisibility() == View.INVISIBLE) {
                    blurButton.setBackgroundColor(getResources().getColor(R.color.selected));
                    blurLayout.setVisibility(View.VISIBLE);
                } else {
                    blurButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                    blurLayout.setVisibility(View.INVISIBLE);
                }
            }
        });


        //Blur Seekbar
        blurSeekBar.setMax(100);
        // Radius range 0 to 100. Moving the bar does nothing until release, because
        // onProgressChanged is empty.
        blurSeekBar.setProgress(0);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The blur runs once per drag, on release, using the final bar position.
                blurProgress = blurSeekBar.getProgress();
                float radius = blurProgress;
                // The copy is blurred in place, leaving blurSourceBitmap as the clean source.
                // blurSourceBitmap is set by a tapped background and by the crop "done" handler;
                // before either there is no background to blur.
                if (blurSourceBitmap == null) return;
                Bitmap blurTarget = blurSourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                // One task per executor thread for each pass. Every task gets the thread count and
                // its own index, so each thread handles its own share of the bitmap, and the last
                // argument, 1 or 2, selects the pass.
                int threads = NativeBlurProcess.EXECUTOR_THREADS;
                ArrayList firstPass = new ArrayList<>(threads);
                ArrayList secondPass = new ArrayList<>(threads);
                for (int index = 0; index < threads; index++) {
                    firstPass.add(new NativeBlurProcess.NativeTask(blurTarget, (int) radius, threads, index, 1));
                    secondPass.add(new NativeBlurProcess.NativeTask(blurTarget, (int) radius, threads, index, 2));
                }
                // run both blur passes on the shared executor, one after the other
                try {
                    ExecutorService executor = NativeBlurProcess.EXECUTOR;
                    // invokeAll blocks until every task has finished, so the second pass only
                    // starts once the first pass has fully run over the shared bitmap.
                    executor.invokeAll(firstPass);
                    executor.invokeAll(secondPass);
                } catch (InterruptedException ignored) {
                }
                // If the wait is interrupted, whatever state the copy reached is still stored and
                // shown.
                blurredBitmap = blurTarget;
                // applying processed bitmap to imageview

                bottomImageView.setImageBitmap(blurredBitmap);

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking from the gallery closes every panel first, so the crop overlay that
                // follows is not covered.
                stickerLayout.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.INVISIBLE);
                blurLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);

                resetButtonColors();


                // The result comes back in onActivityResult under PICK_IMAGE.
                openGallery(view);
            }
        });

        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each tap turns the crop image by a further 90 degrees.
                cropImageView.rotateImage(90);
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int screenWidth = displayMetrics.widthPixels;

                // The crop frame's contents as a new bitmap. A null or recycled result skips the
                // file write below.
                croppedBitmap = cropImageView.getCroppedImage();

                {

                    File filename;
                    // Directory under the app's external files area. The write goes ahead only if
                    // the directory exists or can be made.
                    File newFile = getExternalFilesDir(getExternalFilesDir(null).getAbsolutePath() + "/temp");

                    Boolean isBitmap = (croppedBitmap != null && !croppedBitmap.isRecycled());
                    if ((newFile.exists() || newFile.mkdirs()) && isBitmap) {
                        // Fixed file name, so each "done" overwrites the previous temporary crop.
                        filename = new File(newFile.getPath() + File.separator + "temp104" + ".jpg");

                        // replace an existing file with an empty one
                        if (filename.exists()) {
                            if (filename.delete()) {
                                try {
                                    filename.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        FileOutputStream fos = null;
                        try {
                            // save image in created file
                            fos = new FileOutputStream(filename);
                            // The bitmap is written as PNG. PNG is lossless, so the quality value
                            // of 100 has no effect on the output.
                            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.close();
                        } catch (Exception e) {
                        }

                        String title = "temp";
                        String fileName = filename.getAbsolutePath();

                        ContentValues values = new ContentValues(3);
                        values.put(MediaStore.Images.Media.TITLE, title);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                        // picUri points at the file itself, not at the MediaStore row inserted
                        // next. The decode step below reads the file through this URI.
                        picUri = Uri.fromFile(filename.getAbsoluteFile());
                        // The inserted row carries only a title and a MIME type.
                        Uri pictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    }
                }
                {
                    InputStream inputStream = null;
                    try {
                        // Reads back the crop just written. If the crop step was skipped, picUri
                        // still holds whatever it held before, possibly a crop saved earlier or
                        // restored from saved state.
                        inputStream = getContentResolver().openInputStream(picUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The decoded crop becomes the blur source, so any later blur starts from this
                    // new background.
                    blurSourceBitmap = BitmapFactory.decodeStream(inputStream);
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // Resets the blur bar and sets a filter colour of 0, which is fully
                    // transparent and leaves pixels unchanged, so the new background starts
                    // unblurred and untinted.
                    blurSeekBar.setProgress(0);
                    bottomImageView.setColorFilter(0);
                    bottomImageView.setImageBitmap(blurSourceBitmap);

                    // Hiding the overlay returns the user to the editor with the new background in
                    // place.
                    cropLayout.setVisibility(View.INVISIBLE);

                }


            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The colour button closes every panel and highlights itself while the picker
                // dialog is open.
                resetButtonColors();
                stickerLayout.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.INVISIBLE);
                blurLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);
                colorButton.setBackgroundColor(getResources().getColor(R.color.selected));
                // The dialog builder's fields are set directly instead of through chained builder
                // calls. Red is set as the starting colour, with a flower-style wheel at density
                // 12.
                ColorPickerDialogBuilder colorPickerDialog = new ColorPickerDialogBuilder(BgStickerActivity.this);
                colorPickerDialog.builder.setTitle("Choose color");
                colorPickerDialog.initialColor[0] = Color.RED;
                FlowerColorWheelRenderer renderer = ColorWheelRendererBuilder.getRenderer(ColorPickerView.WHEEL_TYPE.FLOWER);
                colorPickerDialog.colorPickerView.setRenderer(renderer);
                colorPickerDialog.colorPickerView.setDensity(12);
                // An empty listener, so dragging over the wheel does not change the background
                // until OK is pressed.
                colorPickerDialog.colorPickerView.colorChangedListeners.add(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                    }
                });
                ColorPickerClickListener selectedListener = new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor) {
                        // ImageView.setColorFilter(int) applies the colour in SRC_ATOP mode,
                        // painting it over the background's non-transparent pixels and keeping
                        // their alpha.
                        bottomImageView.setColorFilter(selectedColor);
                    }
                };
                // The positive-button wrapper receives the builder and the selection listener, and
                // OK triggers the tint above.
                PositiveButtonClickListener positiveListener = new PositiveButtonClickListener(colorPickerDialog, selectedListener);
                AlertDialog.Builder dialogParams = colorPickerDialog.builder;
                dialogParams.setPositiveButton("ok", positiveListener);
                dialogParams.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves the current tint in place and only clears the button
                        // highlight.
                        colorButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                    }
                });

                ColorPickerView colorPickerView = colorPickerDialog.colorPickerView;
                Integer[] colors = colorPickerDialog.initialColor;
                Integer[] resultColors = colors;

                // The initial colour is the entry at the index chosen from initialColor. The
                // lines above set initialColor[0] to red, and an empty (null) entry there falls
                // back to white.
                int defaultColorIndex = colorPickerDialog.getStartOffset(colors);


                Integer[] mColors = resultColors;
                colorPickerView.initialColors = mColors;
                colorPickerView.colorSelection = defaultColorIndex;
                // With initialColor[0] set to red and offset 0, the wheel opens on red.
                Integer color = mColors[defaultColorIndex];
                int colorResult = color != null ? color : Color.WHITE;
                colorPickerView.setInitialColor(colorResult, true);

                Context context = colorPickerDialog.builder.getContext();
                // Each slider gets its own LayoutParams of the library's default slider height.
                // The lightness slider is added before the alpha slider, which sets their order in
                // the container.
                LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ColorPickerDialogBuilder.getDimensionAsPx(context, R.dimen.default_slider_height));
                colorPickerDialog.lightnessSlider = new LightnessSlider(context);
                colorPickerDialog.lightnessSlider.setLayoutParams(hlp);
                colorPickerDialog.pickerContainer.addView(colorPickerDialog.lightnessSlider);
                // Linking each slider to the picker view lets the picker hear slider changes, and
                // each slider is seeded with the same start colour as the wheel.
                colorPickerDialog.colorPickerView.setLightnessSlider(colorPickerDialog.lightnessSlider);
                colorPickerDialog.lightnessSlider.setColor(colorPickerDialog.getStartColor(colorPickerDialog.initialColor));
                hlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ColorPickerDialogBuilder.getDimensionAsPx(context, R.dimen.default_slider_height));
                colorPickerDialog.alphaSlider = new AlphaSlider(context);
                colorPickerDialog.alphaSlider.setLayoutParams(hlp);
                colorPickerDialog.pickerContainer.addView(colorPickerDialog.alphaSlider);
                colorPickerDialog.colorPickerView.setAlphaSlider(colorPickerDialog.alphaSlider);
                colorPickerDialog.alphaSlider.setColor(colorPickerDialog.getStartColor(colorPickerDialog.initialColor));
                // The dialog is created and shown only after the picker view and both sliders have
                // been set up.
                colorPickerDialog.builder.create().show();

                // The highlight is cleared after 500 ms while the dialog is still open, whatever
                // the user later chooses.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        colorButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
                    }
                }, 500);
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog stays up until the delayed runnable below dismisses it about
                // a second later.
                progressDialog = ProgressDialog.show(appContext, "Please Wait", "Image is saving");
                resetButtonColors();
                stickerLayout.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.INVISIBLE);
                blurLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);
                // The transparent background is set first and then replaced, so the save button
                // ends up shown as selected.
                saveButton.setBackgroundColor(Color.TRANSPARENT);

                saveButton.setBackgroundColor(getResources().getColor(R.color.selected));


                // Takes the sticker out of edit mode before capture, so whatever its edit mode
                // draws is left out of the saved image.
                if (stickerView != null) {
                    stickerView.setInEdit(false);
                }

                // capture the root layout as a bitmap
                Bitmap bitmap = null;
                try {
                    RelativeLayout root = (RelativeLayout) findViewById(R.id.rootRelative);
                    // Clearing the root background makes areas with no image content transparent
                    // in the PNG. The background is not restored afterwards.
                    root.setBackgroundColor(Color.TRANSPARENT);
                    // The capture uses the measured size of the laid-out root, so it holds exactly
                    // what is on screen, including the foreground transform and any tint.
                    bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(),
                            Bitmap.Config.ARGB_8888);
                    root.draw(new Canvas(bitmap));
                } catch (Exception e) {
                    Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
                }

                // Random suffix from 0 to 999. Two saves can draw the same number, and on the
                // pre-Q path the older file is then replaced.
                int ranNum = new Random().nextInt(1000);
                try {
                    // Q and later write through MediaStore with a relative path, and earlier
                    // versions write a file directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentResolver resolver = getContentResolver();
                        ContentValues contentValues = new ContentValues();
                        // The display name has no underscore here, for example "bgremover42.png",
                        // while the pre-Q path produces "bgremover_42.png".
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "bgremover" + ranNum + ".png");
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                        // The file lands under Pictures in a "Background Remover" folder.
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Background Remover");
                        savedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        // The output stream comes from the content resolver for the new row, and
                        // requireNonNull turns a failed insert into an exception that the outer
                        // catch handles.
                        FileOutputStream outputStream = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(savedUri));
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        Objects.requireNonNull(outputStream).close();

                    }else {
                        // Only the pre-Q branch checks the captured bitmap. A null capture is not
                        // checked before compress in the Q branch; the outer catch then clears
                        // savedUri.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // Folder at the external storage root, created on first use.
                            File sd = new File(Environment.getExternalStorageDirectory() + "/Background Remover");
                            if (!sd.exists()) {
                                sd.mkdirs();
                            }
                            // For example, ranNum 42 gives "bgremover_42.png".
                            savedFile = new File(sd, String.format("%s_%d.png", "bgremover", ranNum));
                            String f = savedFile.getPath();
                            // An existing file of the same name is deleted and recreated empty
                            // before the stream writes over it.
                            if (savedFile.exists())
                            {
                                if (savedFile.delete())
                                {
                                    try {
                                        savedFile.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(savedFile);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.close();
                            } catch (Exception e) {
                            }
                            String title = "bgremover";
                            String fileNme = savedFile.getAbsolutePath();

                            ContentValues values = new ContentValues(3);
                            values.put(MediaStore.Images.Media.TITLE, title);
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                            // The DATA column records the file's absolute path so the pre-Q media
                            // store row points at the written file.
                            values.put(MediaStore.Images.Media.DATA, fileNme);
                            // savedUri is the file URI, which the share screen receives as a
                            // string.
                            savedUri = Uri.fromFile(savedFile.getAbsoluteFile());
                            Uri pictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                } catch (Exception e) {
                    savedUri = null;
                }
                // Final copy so the delayed runnable can log the bitmap.
                final Bitmap biitmapp = bitmap;

                // The share screen opens after 1000 ms, and only when the image was saved and this
                // app is still in front. The progress dialog is dismissed whether or not it opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        System.out.println("biitmapppsp "+savedUri+"  bitmap  "+biitmapp);
                        if (savedUri == null) {
                            Toast.makeText(BgStickerActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                        } else if (!isOtherAppInForeground(BgStickerActivity.this)) {
                            Intent intent = new Intent(BgStickerActivity.this, ShareImage.class);
                            intent.putExtra("imageToShare-uri", savedUri.toString());
                            startActivity(intent);
                        }

                        // The highlight gets a white multiply filter after the delay, whichever
                        // branch ran.
                        progressDialog.dismiss();
                        saveButton.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
                    }
                }, 1000);


            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The back button stays highlighted until the user answers the confirmation panel.
                backButton.setBackgroundColor(getResources().getColor(R.color.selected));

                exitDialogLayout.setVisibility(View.VISIBLE);
                // Listeners are reassigned on every back tap, replacing any set earlier by this
                // handler or by onBackPressed.
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finish() only schedules the close, so the lines after it still run and
                        // reset the panel and button.
                        finish();
                        exitDialogLayout.setVisibility(View.INVISIBLE);
                        backButton.setBackgroundColor(Color.TRANSPARENT);
                        backButton.setColorFilter(Color.parseColor("#00ffffff"));
                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialogLayout.setVisibility(View.INVISIBLE);
                        backButton.setBackgroundColor(Color.TRANSPARENT);
                        backButton.setColorFilter(Color.parseColor("#00ffffff"));
                    }
                });
            }
        });

    }


    /**
     * Listens for the local "AdLoadedNotification" broadcast registered in onCreate. It reads the
     * "adLoaded" extra and logs that a broadcast arrived.
     */
    public BroadcastReceiver adLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean args = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
            if(args){

            }
        }
    };

    /**
     * Handles a tap on an effect thumbnail, which is passed in as v. Every case starts from a
     * fresh snapshot of originalBitmap, so effects replace one another rather than stacking. Each
     * case applies one sub-filter and shows the result in topImageView.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setEffect(View v) {


        // Moves the frame from the previous thumbnail to the tapped one. The cast requires v to be
        // an ImageButton.
        if (selectedEffectButton != null)
            selectedEffectButton.setBackgroundResource(0);
        selectedEffectButton = (ImageButton) v;
        selectedEffectButton.setBackgroundResource(R.drawable.buttonshape);


        // A new list each call, so only the filter added by the chosen case is applied.
        ArrayList<SubFilter> operations = new ArrayList<SubFilter>();
        Bitmap filtered;

        // A view id that matches no case changes only the thumbnail frame.
        switch (v.getId()) {

            case R.id.effectimage1:

                // Redraws originalBitmap into effectSourceBitmap so the filter below works on the
                // unfiltered image.
                snapshotCurrentImage();

                // Saturation factor 2.3, about two and a third times the original saturation.
                operations.add(new SaturationSubfilter(2.3f));
                filtered = effectSourceBitmap;
                // Every case below follows this pattern. Each sub-filter's output feeds the next
                // one, and with a single entry that means one pass.
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }
                // The result is kept in effectBitmap and shown on top, replacing the foreground
                // image.
                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);


                break;
            case R.id.effectimage2:
                snapshotCurrentImage();

                // Colour overlay at depth 100 with red 0.7, green 0 and blue 1.
                operations.add(new ColorOverlaySubFilter(100, 0.7f, 0, 1));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }
                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);

                break;
            case R.id.effectimage3:
                snapshotCurrentImage();

                operations.add(new ColorOverlaySubFilter(100, 0.2f, 0.2f, 0));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }
                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);
                break;


            case R.id.effectimage4:
                snapshotCurrentImage();

                // Contrast factor 1.2.
                operations.add(new ContrastSubFilter(1.2f));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }
                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);
                break;
            case R.id.effectimage5:
                snapshotCurrentImage();

                // Brightness offset of 30.
                operations.add(new BrightnessSubFilter(30));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }
                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);
                break;
            case R.id.effectimage6:
                snapshotCurrentImage();

                operations.add(new ColorOverlaySubFilter(100, 0, 0.4f, 1));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }
                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);
                break;
            case R.id.effectimage7:
                snapshotCurrentImage();

                operations.add(new ColorOverlaySubFilter(100, 0.5f, 0.5f, 0.5f));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }
                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);


                break;
            case R.id.effectimage8:
                snapshotCurrentImage();

                operations.add(new ColorOverlaySubFilter(100, 0.1f, 1, 0.8f));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }
                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);

                break;
            case R.id.effectimage9:
                snapshotCurrentImage();

                operations.add(new ColorOverlaySubFilter(100, 0.3f, 0.5f, 0));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }

                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);
                break;
            case R.id.effectimage10:
                snapshotCurrentImage();

                operations.add(new ColorOverlaySubFilter(100, 0.8f, 0, 0.5f));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }

                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);


                break;
            case R.id.effectimage11:
                snapshotCurrentImage();

                operations.add(new ColorOverlaySubFilter(100, 1, 0.5f, 0));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }

                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);


                break;
            case R.id.effectimage12:
                snapshotCurrentImage();

                operations.add(new ColorOverlaySubFilter(100, 0, 0, 1));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }

                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);


                break;
            case R.id.effectimage13:
                snapshotCurrentImage();

                operations.add(new ColorOverlaySubFilter(100, 1f, 0.5f, 0));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }

                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);


                break;
            case R.id.effectimage14:
                snapshotCurrentImage();

                operations.add(new ColorOverlaySubFilter(100, 0.3f, 0.0f, 0.8f));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }

                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);


                break;
            case R.id.effectimage15:
                snapshotCurrentImage();

                // Vignette with alpha 200. It needs a Context to load its vignette resource.
                operations.add(new VignetteSubfilter(getApplicationContext(), 200));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }

                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);

                break;
            case R.id.effectimage16:
                snapshotCurrentImage();

                // One RGB tone curve through (0,0), (100,159) and (255,255). An input level of 100
                // becomes 159, which lifts midtones while black and white stay fixed. The null
                // arguments leave the red, green and blue channel curves unset.
                operations.add(new ToneCurveSubFilter(new Point[]{
                        new Point(0, 0),
                        new Point(100, 159),
                        new Point(255, 255)
                }, null, null, null));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }

                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);

                break;

            case R.id.effectimage17:
                snapshotCurrentImage();

                operations.add(new ColorOverlaySubFilter(100, 0.8f, 0.0f, 0.0f));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }

                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);


                break;

            case R.id.effectimage18:
                snapshotCurrentImage();

                operations.add(new ColorOverlaySubFilter(100, 0.0f, 0.6f, 0.0f));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }

                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);

                break;
            case R.id.effectimage19:
                snapshotCurrentImage();

                // The same curve shape with input 100 lifted to 200, a stronger midtone lift than
                // the curve above.
                operations.add(new ToneCurveSubFilter(new Point[]{
                        new Point(0, 0),
                        new Point(100, 200),
                        new Point(255, 255)
                }, null, null, null));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }

                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);

                break;
            case R.id.effectimage20:
                snapshotCurrentImage();

                // Saturation factor 4.3, the strongest saturation option.
                operations.add(new SaturationSubfilter(4.3f));
                filtered = effectSourceBitmap;
                if (filtered != null) {
                    for (SubFilter op : operations) {
                        try {
                            filtered = op.process(filtered);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                filtered = op.process(filtered);
                            } catch (OutOfMemoryError e1) {

                            }
                        }
                    }
                }

                effectBitmap = filtered;
                topImageView.setImageBitmap(effectBitmap);


                break;

            case R.id.noeffect:

                // effectBitmap points at originalBitmap itself, not a copy, and the snapshot call
                // puts the original back into topImageView.
                effectBitmap = originalBitmap;
                snapshotCurrentImage();
                break;
        }
    }


    /**
     * Puts originalBitmap back into topImageView and draws that drawable into a new ARGB_8888
     * bitmap of its intrinsic size, stored as effectSourceBitmap. setEffect calls it at the start
     * of each case so filters never see an earlier effect's output.
     */
    public void snapshotCurrentImage() {
        // Resetting the view first means the drawable read next is always the original, whatever
        // effect was shown before.
        topImageView.setImageBitmap(originalBitmap);

        Drawable drawable = topImageView.getDrawable();
        effectSourceBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        if (effectSourceBitmap != null) {
            System.out.println("########### Bitmap not null");
        } else {
            System.out.println("########### Bitmap  null");
        }
        // Drawing through a Canvas fills the new bitmap with the drawable's pixels at its current
        // bounds.
        Canvas canvas = new Canvas(effectSourceBitmap);
        drawable.draw(canvas);

    }



    /**
     * Opens the system picker over the media store's external images. The pick returns to
     * onActivityResult with PICK_IMAGE.
     */
    public void openGallery(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * Clears the highlight on all eight tool buttons. Handlers call it before highlighting the one
     * button they own.
     */
    public void resetButtonColors() {
        bgButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
        stickerButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
        effectButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
        saveButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
        backButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
        blurButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
        galleryButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
        colorButton.setBackgroundColor(getResources().getColor(R.color.transparent_color));
    }

    /**
     * Asks ActivityManager for the single most recent task and returns true only when its top
     * activity belongs to another package. An empty task list, or any exception, gives false, so
     * the caller treats this app as being in front.
     */
    public boolean isOtherAppInForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

            if (!tasks.isEmpty()) {
                // Compares package names, so any activity of this app on top counts as this app
                // being in front.
                String currentPackage = tasks.get(0).topActivity.getPackageName();
                if (!currentPackage.equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Fits a bitmap inside width by height with its aspect ratio kept, using the smaller of the
     * two ratios. For 1000x2000 into 1080x1920, the width ratio is 1.08 and the height ratio 0.96,
     * so 0.96 wins and the result is 960x1920.
     */
    public Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        float newWidth, newHeight;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        newHeight = height;
        newWidth = width;
        // A bitmap already exactly width by height keeps those sizes. Every other size, larger or
        // smaller, is rescaled, so small images are enlarged.
        if (bitmapHeight != height || bitmapWidth != width) {

            float widthRatio = newWidth / bitmapWidth;
            float heightRatio = newHeight / bitmapHeight;

            // The smaller ratio is the one that fits both sides inside the box.
            if (widthRatio >= heightRatio) {
                newWidth = bitmapWidth * heightRatio;
                newHeight = bitmapHeight * heightRatio;
            } else {
                newWidth = bitmapWidth * widthRatio;
                newHeight = bitmapHeight * widthRatio;
            }
        }

        // Sizes are cut to whole pixels, and the bilinear filter flag smooths the result.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
        return scaledBitmap;
    }

    /**
     * Handles only a successful PICK_IMAGE result. It loads the picked image into the crop
     * overlay, and the done handler then turns the crop into the new background.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            // A result with no data URI is ignored and leaves the overlay hidden.
            Uri imageUri = data.getData();
            if (imageUri != null) {

                InputStream inputStream = null;
                try {
                    try {
                        inputStream = getContentResolver().openInputStream(imageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // If the stream could not be opened or decoded, pickedBitmap is null and
                    // scaleToFit throws. The catch then shows the "Incompatible image" toast, with
                    // the overlay already visible.
                    pickedBitmap = BitmapFactory.decodeStream(inputStream);
                    if (inputStream != null) inputStream.close();
                    cropLayout.setVisibility(View.VISIBLE);

                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int screenWidth = displayMetrics.widthPixels;
                    int screenHeight = displayMetrics.heightPixels;
                    float density = getResources().getDisplayMetrics().density;

                    // The picked image is fitted to the screen with the same rule used for the
                    // input image.
                    pickedBitmap = scaleToFit(pickedBitmap, screenWidth, screenHeight);
                    if (pickedBitmap != null) {
                        // The crop view is sized to the scaled bitmap so the crop frame covers the
                        // image exactly.
                        cropImageView.getLayoutParams().width = pickedBitmap.getWidth();
                        cropImageView.getLayoutParams().height = pickedBitmap.getHeight();
                        cropImageView.setImageBitmap(pickedBitmap);
                        // Target ratio is screen width to screen height minus 120 dp in pixels.
                        // For example, density 3 on 1080x2340 gives 1080:1980.
                        cropImageView.setAspectRatio(screenWidth,(int) (screenHeight - (density * 120.0f)));
                        cropImageView.setFixedAspectRatio(false);
                    }

                    android.os.Handler h = new android.os.Handler();
                    // The ratio is first set unlocked, then locked 300 ms later on the main
                    // thread, so the crop frame ends up held to that ratio.
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cropImageView.setFixedAspectRatio(true);

                        }
                    }, 300);

                } catch (Exception e) {
                    // Any exception in the decode, scale or setup path ends here as a short toast,
                    // and the overlay may stay visible.
                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }

            }

        }

    }

    /**
     * A back press first closes an open sticker or background panel. Only when neither is open
     * does it show the exit confirmation, and the blur and effect panels do not count here.
     */
    @Override
    public void onBackPressed() {
        if (stickerLayout.getVisibility() == View.VISIBLE || bgLayout.getVisibility() == View.VISIBLE) {
            resetButtonColors();
            stickerLayout.setVisibility(View.INVISIBLE);
            bgLayout.setVisibility(View.INVISIBLE);

        } else {
            exitDialogLayout.setVisibility(View.VISIBLE);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the back button's yes handler, this one also resets
                    // EditorState.counter before finishing.
                    EditorState.counter = zeroFlag;
                    finish();
                    exitDialogLayout.setVisibility(View.INVISIBLE);
                    backButton.setBackgroundColor(Color.TRANSPARENT);
                    backButton.setColorFilter(Color.parseColor("#00ffffff"));

                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialogLayout.setVisibility(View.INVISIBLE);
                    backButton.setBackgroundColor(Color.TRANSPARENT);
                    backButton.setColorFilter(Color.parseColor("#00ffffff"));

                }
            });
        }
    }

    /**
     * Unregisters the receiver, then recycles and nulls the bitmaps this screen holds before
     * asking the runtime for finalization and garbage collection.
     */
    @Override
    public void onDestroy() {
        // Must match the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adLoadedReceiver);
        // Each bitmap is recycled and then nulled, so that recycle is never called twice on the
        // same field. stickerBitmap belongs to the shared drawable cache, so it is only dropped.
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        if (effectBitmap != null) {
            effectBitmap.recycle();
            effectBitmap = null;
        }
        if (stickerBitmap != null) {
            stickerBitmap = null;
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (effectSourceBitmap != null) {
            effectSourceBitmap.recycle();
            effectSourceBitmap = null;
        }
        // These calls only request finalization and collection, and the runtime decides when
        // either runs.
        java.lang.Runtime.getRuntime().runFinalization();
        java.lang.Runtime.getRuntime().gc();
        super.onDestroy();

    }

    /**
     * Restores picUri so a recreated screen still knows which crop file the done handler last
     * wrote.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        picUri = savedInstanceState.getParcelable("picUri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only picUri is saved. Bitmaps and gesture state are rebuilt by onCreate.
        outState.putParcelable("picUri", picUri);
    }
    /**
     * Feeds each event to the detectors, then rebuilds imageMatrix from scaleFactor, rotationAngle
     * and the focus fields and applies it to the touched view. Returning true keeps later events
     * of the same gesture coming to this listener.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {


        // Any touch on the image also clears the back button's highlight.
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setColorFilter(Color.parseColor("#00ffffff"));

        // The listener is attached only to topImageView, so the cast holds.
        ImageView imageView = (ImageView) view;
        // The scale, move and rotate detectors see every event and write scaleFactor, focusX and
        // focusY, and rotationAngle. The shove detector is left out: it is a second rotate gesture
        // whose ShoveListener cannot reach the activity, so a twist rotates only once.
        scaleDetector.onTouchEvent(event);
        moveDetector.handleEvent(event);
        rotateDetector.handleEvent(event);

        if (stickerView != null) {
            stickerView.setInEdit(false);
        }
        // Centre of the scaled bitmap, used as the rotation pivot. With scale 2 on a 1080x1350
        // bitmap it is 1080,1350.
        float centerX = (scaleFactor * bitmapWidth) / 2;
        float centerY = (scaleFactor * bitmapHeight) / 2;


        // The order is scale, then rotate about the scaled centre, then translate, so rotation
        // turns the image around its own middle before the pan moves it.
        imageMatrix.reset();
        imageMatrix.postScale(scaleFactor, scaleFactor);
        imageMatrix.postRotate(rotationAngle, centerX, centerY);
        // Uses the same 1/2.5 offset as onCreate. For example, scale 2 and focusX 432 with width
        // 1080 gives 432 - 864 = -432.
        imageMatrix.postTranslate(focusX - (scaleFactor * bitmapWidth) / 2.5f, focusY - (scaleFactor * bitmapHeight) / 2.5f);


        imageView.setImageMatrix(imageMatrix);

        return true;
    }

    /**
     * Adds only a final reference to the enclosing activity. Its callbacks are whatever
     * StickerRotateGesture.NoopListener provides.
     */
    public class RotateListener extends StickerRotateGesture.NoopListener {
        public final BgStickerActivity activity = BgStickerActivity.this;
    }

    /**
     * Like RotateListener, it adds only an activity reference on top of
     * StickerDragGesture.NoopListener.
     */
    public class MoveListener extends StickerDragGesture.NoopListener {
        public final BgStickerActivity activity = BgStickerActivity.this;
    }

    /**
     * Adds nothing to the no-op base and holds no activity reference.
     */
    public class ShoveListener extends StickerRotateGesture.NoopListener {
    }

    /**
     * Multiplies the running scaleFactor by each step's scale change and clamps it. The clamp
     * means repeated pinches cannot shrink or enlarge the image without limit.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            scaleFactor *= detector.getScaleFactor();
            // Keeps scaleFactor within 0.2 to 10. For example, 8 times a step of 1.5 gives 12,
            // which is cut to 10.
            scaleFactor = Math.max(0.2f, Math.min(scaleFactor, 10.0f));
            return true;
        }
    }

    /**
     * Grid adapter for the sticker panel. Cell n shows the drawable named prefix plus n+1 and is
     * sized from the screen in the constructor's context.
     */
    public class StickerAdapter extends BaseAdapter {

        public Context context;
        public int itemCount;
        public LayoutInflater inflater = null;
        public String stickerPrefix= null;
        public int screenWidth,screenHeight;

        /**
         * Screen metrics are read once here, so cell sizes do not follow later display changes.
         */
        public StickerAdapter(Context context, int count, String prefix) {
            this.context = context;
            this.itemCount = count;
            this.stickerPrefix = prefix;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            // The item is just its position, and the click listener maps positions to drawables
            // with the same prefix.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell view is reused as is, and the inflater is only fetched when a new
            // cell must be built.
            View vi = convertView;
            if (convertView == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.gridimagelist, null);
            }
            ImageView imageView = (ImageView) vi.findViewById(R.id.imageView1);
            System.out.println("!!!!!!!!!!!! position "+position);
            // The drawable is looked up by name, for example position 0 with prefix "stick_" gives
            // "stick_1". The cast below requires it to be a BitmapDrawable.
            int resId = context.getResources().getIdentifier(stickerPrefix+(position+1), "drawable", context.getPackageName());
            // stickerBitmap ends up holding the most recently bound cell's bitmap; it is the
            // drawable cache's own, so onDestroy does not recycle it.
            stickerBitmap = ((BitmapDrawable) context.getResources().getDrawable(resId)).getBitmap();
            imageView.setImageBitmap(stickerBitmap);
            // Cell size is a third of the screen width by a fifth of its height, for example
            // 360x468 on 1080x2340.
            imageView.getLayoutParams().width = screenWidth/3;
            imageView.getLayoutParams().height = screenHeight/5;

            return vi;
        }
    }

    /**
     * RecyclerView adapter for the background panel. Cell n shows drawable "bg" plus n+1, and a
     * tap hands this adapter and the position to BackgroundClickListener.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter {
        public Context context;
        public int itemCount;
        public int screenWidth;
        public int screenHeight;

        /**
         * Holds the single ImageView found in each background cell layout.
         */
        public class BackgroundViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            public BackgroundViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageView1);
            }
        }

        /**
         * The item count is fixed at construction, so the grid shows exactly that many
         * backgrounds.
         */
        public BackgroundAdapter(Context context, int count) {
            this.context = context;
            this.itemCount = count;

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            System.out.println("ggggggggggggggggggggggggg");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but without attaching lets the cell use the RecyclerView's
            // layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridimagelist1, parent, false);
            return new BackgroundViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final BackgroundViewHolder bgViewHolder = (BackgroundViewHolder) holder;

            // Binding turns off this holder's recycling flag through setIsRecyclable(false) before
            // its content is set.
            bgViewHolder.setIsRecyclable(false);
            bgViewHolder.imageView.setVisibility(View.VISIBLE);
            System.out.println("cccccc "+position);
            // Drawable chosen by name, for example position 0 loads "bg1" and position 45 loads
            // "bg46" with the 46 items set in onCreate.
            int resId = context.getResources().getIdentifier("bg" + (position + 1), "drawable", context.getPackageName());
            bgViewHolder.imageView.setImageResource(resId);
            // A third of the screen width by a quarter of its height, for example 360x585 on
            // 1080x2340.
            bgViewHolder.imageView.getLayoutParams().width = screenWidth / 3;
            bgViewHolder.imageView.getLayoutParams().height = screenHeight / 4;

            // A new listener is attached each time the cell is bound, carrying that cell's
            // position.
            bgViewHolder.itemView.setOnClickListener(new BackgroundClickListener(this, position));
        }
        @Override
        public int getItemCount() {
            System.out.println("%%%%%%%%%%  size "+itemCount);
            // Returns the count given to the constructor, 46 from onCreate.
            return itemCount;
        }

    }


}
