/*
 * Lets the user take or pick a photo, crop it, and then either hand the crop to CropActivity
 * ("manual" mode) or cut the subject out with a DeepLab TensorFlow model and pass the result to
 * Eraser1. onActivityResult decodes the picked image into currentBitmap and shows it in cropView.
 * The done button writes the crop as temp101.jpg and sets selectedUri. For segmentation,
 * segmentImage turns that file into a per-pixel mask, and saveTempBitmap stores the masked image
 * as temp102.jpg and sets eraseUri. The model is loaded once into the shared segmentor by
 * ModelLoadTask. A 12-second timeout posted on timeoutHandler reports failure unless the success
 * path cancels it.
 */
package com.norberel.bgremover;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.base.GlobalContext;
import com.base.debug.Logger;
import com.base.utils.UriUtils;
import com.base.utils.image.BitmapUtils;
import com.photo.editor.AdListenerCallback;
import com.photo.editor.NativeAdLoadedListener;
import com.photo.editor.segment.ImageDimenEvent;
import com.photo.editor.segment.model.DeepLabSegmentor;
import com.photo.editor.segment.model.Segmentor;
import com.photo.editor.segment.model.SegmentorFactory;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import org.tensorflow.DataType;
import org.tensorflow.Operation;
import org.tensorflow.Output;
import org.tensorflow.Session;
import org.tensorflow.Tensor;
import org.tensorflow.contrib.android.RunStats;
import org.tensorflow.contrib.android.TensorFlowInferenceInterface;
import org.tensorflow.types.UInt8;

/**
 * All fields are public and several bitmaps are shared between the crop step, segmentImage and the
 * done handler. Callers should expect these fields to be overwritten on every pick and every press
 * of done.
 */
public class ChooseOption extends AppCompatActivity {
    /**
     * Read once at construction. It picks the legacy camera flow (19 and below) or the
     * FileProvider flow, both in the button handler and in onActivityResult.
     */
    public int sdkVersion = Build.VERSION.SDK_INT;
    public CardView cardView;
    public ImageButton cameraButton;

    public ImageButton galleryButton;
    /**
     * Set only by startCameraIntent, just before the camera is launched. It is saved and restored
     * under "picUri" so the full-size photo can still be found if the activity is recreated while
     * the camera is open.
     */
    public Uri photoUri = null;
    public Snackbar snackbar;

    public CropImageView cropView;

    /**
     * The per-pixel mask produced by segmentImage, resized to the size of decodedBitmap before it
     * is used to cut out the image.
     */
    public Bitmap maskBitmap;
    /**
     * The cut-out image returned by segmentImage, or null when segmentation fails. Later it is
     * scaled to the screen and saved for Eraser1.
     */
    public Bitmap resultBitmap;
    /**
     * The picked image, scaled to fit the screen and shown in cropView. onDestroy recycles it.
     */
    public Bitmap currentBitmap;
    /**
     * The decoded crop redrawn so its longer side is 513 pixels, which is the size handed to the
     * model.
     */
    public Bitmap inputBitmap;
    /**
     * The crop file decoded with a power-of-two sample size. It fixes the size of the mask and of
     * the final result.
     */
    public Bitmap decodedBitmap;

    public RelativeLayout cropLayout;
    /**
     * Taken from the "data" extra of the launching intent. The value "manual" skips segmentation
     * and sends the crop straight to CropActivity.
     */
    public String sourceType;

    /**
     * File URI of the temp101.jpg crop written by the done handler. It is null until a crop has
     * been saved at least once.
     */
    public Uri selectedUri;
    /**
     * File URI of temp102.jpg, set by saveTempBitmap and passed to Eraser1 under "erase_Uri".
     */
    public Uri eraseUri;
    public NativeAd nativeAd;
    public TextView moreAppsText;

    /**
     * Full screen size in pixels, captured in onCreate. The segmented result is scaled to fit this
     * box before it is saved.
     */
    public int screenWidth;
    public int screenHeight;
    public ProgressDialog progressDialog;
    public String manufacturer;
    public AdLoader adLoader;
    /**
     * Number of non-transparent pixels in resultBitmap. More than 2000 counts as a usable cut-out.
     */
    public int maskPixelCount = 0;

    /**
     * Deletes depth-first, so children go before their directory. It returns false for null, for a
     * path that is neither file nor directory, or as soon as any deletion fails.
     */
    public static boolean deleteRecursively(File file) {

        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();

                // Stops at the first child that cannot be deleted, so the directory itself and any
                // later children are left in place.
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(file, children[i]));
                    if (!success) {
                        return false;
                    }
                }
                return file.delete();
            } else if (file.isFile()) {
                return file.delete();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Removes only the direct children of the temp directory and then the directory itself,
     * without recursing. Both pick buttons call it so that crop and result files from an earlier
     * run are cleared before a new image is chosen. Exceptions are swallowed.
     */
    public void clearTempDir() {
        // Builds the same path expression as the done handler and saveTempBitmap, so all three
        // work on one directory.
        File dir = getExternalFilesDir(getExternalFilesDir(null).getAbsolutePath() + "/temp");
        System.out.println("!!!!!!!!!! path delete" + dir);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            System.out.println("!!!!!!!!!! path chill " + children);
            try {
                // An empty directory is left in place; only a non-empty one is emptied and then
                // removed.
                if (children.length != 0) {
                    for (String child : children) {

                        new File(dir, child).delete();
                    }
                    dir.delete();
                    System.out.println("!!!!!!!!!! path after" + dir);
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Legacy capture without EXTRA_OUTPUT. The result comes back with request code 1888 and is
     * read in the sdkVersion <= 19 branch of onActivityResult, either through the returned data
     * URI or the "data" thumbnail extra.
     */
    public void Camera(View view) {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, 1888);
    }


    /**
     * Returns true below API 23 or when the permission is already held. Otherwise it starts a
     * system request with requestCode and returns false, so callers skip the action and the user
     * has to tap again after granting.
     */
    public final boolean checkReadPermission(int requestCode) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            granted = false;
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
        }
        return granted;
    }

    /**
     * Same contract as checkReadPermission, for write access. onRequestPermissionsResult reacts to
     * this permission's code 51.
     */
    public final boolean checkWritePermission(int requestCode) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            granted = false;
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
        }
        return granted;
    }

    /**
     * Creates an empty, uniquely named .jpg in the app's external Pictures directory for the
     * camera to write into. The timestamp forms the prefix, and createTempFile adds a unique part,
     * so two calls within the same second still give different files.
     */
    public final File createImageFile() throws IOException {

        String sb = "JPEG_" +
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) +
                "_";
        File file = File.createTempFile(
                sb,
                ".jpg",
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        );

        file.getAbsolutePath();
        return file;
    }

    /**
     * Returns TRUE as soon as any network reports CONNECTED, and FALSE when none does or the
     * connectivity service is unavailable. openApps uses this to decide whether to open a store
     * listing at all.
     */
    public Boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scales uniformly by the smaller of the two ratios, so the whole image fits inside maxWidth x
     * maxHeight with its aspect ratio kept; small images are scaled up. Example: 4000x3000 into a
     * 1080x2190 box gives ratios 0.27 and 0.73, so the factor is 0.27 and the result is 1080x810.
     */
    public Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        float min;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float targetWidth = (float) maxWidth;
        float targetHeight = (float) maxHeight;
        if (!(height == maxHeight && width == maxWidth)) {
            min = Math.min(targetWidth / ((float) width), targetHeight / ((float) height));
            // The int casts truncate, so a side can come out one pixel short of the exact product.
            maxHeight = (int) (((float) height) * min);
            maxWidth = (int) (((float) width) * min);
            return Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);

        }
        // Only reached when the bitmap already matches the box exactly; it is still copied through
        // createScaledBitmap at the same size.
        maxWidth = (int) targetWidth;
        maxHeight = (int) targetHeight;
        return Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);

    }


    /**
     * Handles two request codes: 1888 for the camera and 20 for the gallery. Each path decodes the
     * image, makes cropLayout visible, and scales the image to the screen width and the screen
     * height minus 50 dp. Only when both sides are larger than 10 pixels is the image loaded into
     * cropView, sized to the bitmap, and reset to free-form cropping.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request 1888 is the camera.
        if (requestCode == 1888 && resultCode == RESULT_OK) {
            // Pairs with Camera(view), which sets no output file. The camera may return a content
            // URI, or only a small bitmap in the "data" extra.
            if (this.sdkVersion <= 19) {
                Uri data = intent.getData();
                InputStream inputStream = null;
                if (data == null) {
                    this.currentBitmap = (Bitmap) intent.getExtras().get("data");
                } else {
                    try {
                        inputStream = getContentResolver().openInputStream(data);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // If the stream could not be opened it is null, decodeStream gives null, and
                    // the null checks below leave the crop view unchanged.
                    this.currentBitmap = BitmapFactory.decodeStream(inputStream);
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                cropLayout.setVisibility(View.VISIBLE);
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int widthPixels = displayMetrics.widthPixels;
                int heightPixels = displayMetrics.heightPixels;
                float density = getResources().getDisplayMetrics().density;

                // 50 dp is converted to pixels with the display density. Example: at density 3.0
                // it is 150 px, so a 1080x2340 screen gives a 1080x2190 box.
                this.currentBitmap = this.currentBitmap == null ? null : scaleToFit(this.currentBitmap, widthPixels, heightPixels - ((int) (density * 50.0f)));
                // The 10-pixel minimum skips missing or degenerate decodes, so cropView keeps its
                // previous content.
                if (this.currentBitmap != null && this.currentBitmap.getWidth() > 10 && this.currentBitmap.getHeight() > 10) {
                    this.cropView.getLayoutParams().width = this.currentBitmap.getWidth();
                    this.cropView.getLayoutParams().height = this.currentBitmap.getHeight();
                    System.out.println("###################" + this.currentBitmap.getWidth() + " ### " + this.currentBitmap.getHeight());
                    this.cropView.setImageBitmap(this.currentBitmap);
                    // A 1:1 ratio is stored but not enforced until the square button turns on the
                    // fixed ratio; the highlight is moved to free_size to match.
                    this.cropView.setAspectRatio(5, 5);
                    this.cropView.setFixedAspectRatio(false);
                    this.findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                    this.findViewById(R.id.free_size).setBackgroundColor(this.getResources().getColor(R.color.selected));
                }
            } else if (this.sdkVersion >= 20 && requestCode == 1888 && resultCode == RESULT_OK) {
                // photoUri is set only when startCameraIntent created an output file. Without it,
                // only the thumbnail in the "data" extra is available.
                if (this.photoUri == null) {
                    this.currentBitmap = (Bitmap) intent.getExtras().get("data");
                } else {
                    InputStream inputStream = null;
                    try {
                        // Reads the full-resolution file the camera wrote to through EXTRA_OUTPUT.
                        inputStream = getContentResolver().openInputStream(this.photoUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    this.currentBitmap = BitmapFactory.decodeStream(inputStream);
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                cropLayout.setVisibility(View.VISIBLE);
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                Bitmap scaled = this.currentBitmap == null ? null : scaleToFit(this.currentBitmap, displayMetrics.widthPixels, displayMetrics.heightPixels - ((int) (getResources().getDisplayMetrics().density * 50.0f)));
                this.currentBitmap = scaled;
                if (scaled != null && this.currentBitmap.getWidth() > 10 && this.currentBitmap.getHeight() > 10) {
                    this.cropView.getLayoutParams().width = this.currentBitmap.getWidth();
                    this.cropView.getLayoutParams().height = this.currentBitmap.getHeight();
                    System.out.println("###################" + this.currentBitmap.getWidth() + " ### " + this.currentBitmap.getHeight());
                    this.cropView.setImageBitmap(this.currentBitmap);
                    this.cropView.setAspectRatio(5, 5);
                    this.cropView.setFixedAspectRatio(false);
                    this.findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                    this.findViewById(R.id.free_size).setBackgroundColor(this.getResources().getColor(R.color.selected));
                }
            }
        }
        // Gallery result from openGallery. Failures from here on, such as scaleToFit being given a
        // null bitmap when the stream does not decode, are caught below. They hide the crop layout
        // and show "Incompatible image".
        if (requestCode == 20 && resultCode == RESULT_OK && intent.getData() != null) {
            try {
                InputStream inputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(intent.getData());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                this.currentBitmap = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) inputStream.close();
                cropLayout.setVisibility(View.VISIBLE);
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int widthPixels = displayMetrics.widthPixels;
                int heightPixels = displayMetrics.heightPixels;
                float density = getResources().getDisplayMetrics().density;
                this.currentBitmap = scaleToFit(this.currentBitmap, widthPixels, heightPixels - ((int) (density * 50.0f)));
                // The crop layout was already made visible above, so it stays on screen without a
                // new image when this check stops early.
                if (this.currentBitmap == null || this.currentBitmap.getWidth() <= 10 || this.currentBitmap.getHeight() <= 10) {
                    return;
                }
                this.cropView.getLayoutParams().width = this.currentBitmap.getWidth();
                this.cropView.getLayoutParams().height = this.currentBitmap.getHeight();
                System.out.println("###################" + this.currentBitmap.getWidth() + " ### " + this.currentBitmap.getHeight());
                this.cropView.setImageBitmap(this.currentBitmap);
                this.cropView.setAspectRatio(5, 5);
                this.cropView.setFixedAspectRatio(false);
                this.findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                this.findViewById(R.id.free_size).setBackgroundColor(this.getResources().getColor(R.color.selected));
            } catch (Exception e) {
                cropLayout.setVisibility(View.INVISIBLE);
                Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sets up the screen and starts work that must finish before segmentation: it asks for storage
     * permissions, starts loading an ad, reads the mode extra and loads the model if it is
     * missing. It then wires every button; the done button drives the crop and segmentation steps.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        setContentView( R.layout.activity_choose_option);
        // A VmPolicy built with no detections enabled replaces whatever policy was set before.
        StrictMode.VmPolicy build = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(build);
        // The write permission is requested first, with code 51, which is the only code
        // onRequestPermissionsResult handles. The read request follows with code 1.
        checkWritePermission(51);
        checkReadPermission(1);
        String admobNativeId = getResources().getString(R.string.admob_native_ad_share);
        NativeAdLoadedListener nativeAdLoadedListener = new NativeAdLoadedListener(this);
        AdListenerCallback adListenerCallback = new AdListenerCallback(this);
        // The native ad listener and ad listener both receive this activity. The loaded ad is
        // expected to be stored in nativeAd, which onDestroy destroys.
        adLoader = new AdLoader.Builder(this, admobNativeId)
                .forNativeAd(nativeAdLoadedListener)
                .withAdListener(adListenerCallback)
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());


        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The launching intent must carry extras; a missing bundle throws here.
        sourceType = getIntent().getExtras().getString("data");

        // The segmentor comes from a shared factory, so a model loaded in an earlier launch is
        // reused and not loaded again. The cast requires the factory to return a DeepLabSegmentor.
        if (((DeepLabSegmentor) SegmentorFactory.getSegmentor()).inferenceInterface == null) {
            try {
                // The load runs in the background. If done is pressed before it finishes,
                // segmentImage logs that the model is not initialized and returns null.
                new ModelLoadTask().execute(new Void[]{null});
            } catch (Exception unused2) {

            }
        }
        this.moreAppsText = (TextView) findViewById(R.id.moreAppText);
        ImageView imageView = (ImageView) findViewById(R.id.frontImageView);
        this.cameraButton = (ImageButton) findViewById(R.id.camera);
        this.galleryButton = (ImageButton) findViewById(R.id.gallery);
        // One animation instance drives both buttons, so they pulse together.
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);
        this.cameraButton.startAnimation(loadAnimation);
        this.galleryButton.startAnimation(loadAnimation);
        this.cardView = (CardView) findViewById(R.id.card_view);
        this.cardView.setVisibility(View.INVISIBLE);


        this.manufacturer = Build.MANUFACTURER;
        System.out.println("manufacturer" + this.manufacturer);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.Header_Layout);
        // Clears the temp directory, then opens the camera only if both permissions are already
        // granted. Because of &&, the read permission is checked only after write is granted.
        // Missing permissions trigger a request, and the user must tap again.
        this.cameraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clearTempDir();
                try {
                    if (checkWritePermission(51) && checkReadPermission(1)) {
                        if (sdkVersion <= 19) {
                            Camera(view);
                        } else {
                            startCameraIntent(ChooseOption.this);
                        }
                    }
                } catch (Exception unused) {

                }
            }
        });
        // Same permission gate as the camera button, then opens the gallery picker with request
        // code 20.
        this.galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clearTempDir();
                try {
                    if (checkWritePermission(51) && checkReadPermission(1)) {
                        openGallery(view);
                    }
                } catch (Exception unused) {

                }
            }
        });
        this.moreAppsText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/collection/cluster?clp=igNIChkKEzg0MDU4MjAzMzgxMTAwMzg5ODkQCBgDEikKI2NvbS52aXBhc3R1ZGlvLndpbGRhbmltYWxwaG90b2ZyYW1lEAEYAxgB:S:ANO1ljLOETI&gsr=CkuKA0gKGQoTODQwNTgyMDMzODExMDAzODk4ORAIGAMSKQojY29tLnZpcGFzdHVkaW8ud2lsZGFuaW1hbHBob3RvZnJhbWUQARgDGAE%3D:S:ANO1ljJ6tck")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/collection/cluster?clp=igNIChkKEzg0MDU4MjAzMzgxMTAwMzg5ODkQCBgDEikKI2NvbS52aXBhc3R1ZGlvLndpbGRhbmltYWxwaG90b2ZyYW1lEAEYAxgB:S:ANO1ljLOETI&gsr=CkuKA0gKGQoTODQwNTgyMDMzODExMDAzODk4ORAIGAMSKQojY29tLnZpcGFzdHVkaW8ud2lsZGFuaW1hbHBob3RvZnJhbWUQARgDGAE%3D:S:ANO1ljJ6tck")));
                }
            }
        });
        this.cropLayout = (RelativeLayout) findViewById(R.id.Crop_Activity);
        this.cropLayout.setVisibility(View.INVISIBLE);
        this.cropView = (CropImageView) findViewById(R.id.CropImageView);


        // Free-form cropping starts highlighted, matching the non-fixed aspect ratio set whenever
        // an image is loaded.
        findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.selected));
        // Turns off the fixed ratio and moves the highlight from square to free_size. The square
        // button does the opposite.
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cropView.setFixedAspectRatio(false);
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.selected));
            }
        });
        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cropView.setFixedAspectRatio(true);
                findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.selected));
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#00ffffff"));
            }
        });

        // Rotates only the image inside cropView; currentBitmap is not rotated. The cropped output
        // comes from cropView, so it includes the rotation.
        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cropView.rotateImage(90);
                System.out.println("###################" + currentBitmap.getWidth() + " ### &&&&&&&&& " + currentBitmap.getHeight());
            }
        });

        // Writes the current crop to temp101.jpg and sets selectedUri. The next step depends on
        // sourceType: manual mode opens CropActivity at once, and any other mode runs segmentation
        // on the main looper with a 12-second failure timeout.
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                progressDialog = ProgressDialog.show(ChooseOption.this, "Please Wait", "Image is processing");
                Bitmap cropped = cropView.getCroppedImage();
                File dir = getExternalFilesDir(getExternalFilesDir(null).getAbsolutePath() + "/temp");
                // If the directory can neither be found nor created, nothing is written and
                // selectedUri keeps whatever value it had before.
                if (dir.exists() || dir.mkdirs()) {
                    if (cropped != null && !cropped.isRecycled()) {
                        File file = new File(dir.getPath() + File.separator + "temp101.jpg");
                        // An existing file is deleted and recreated empty before being written
                        // again.
                        if (file.exists()) {
                            if (file.delete()) {
                                try {
                                    file.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            // The bytes are PNG even though the file name ends in .jpg. Decoding
                            // later relies on the content, not the extension.
                            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();

                        } catch (Exception e) {

                        }
                        // Only a title and a MIME type go into the MediaStore row; it is not given
                        // the temp file's path.
                        ContentValues values = new ContentValues(3);
                        values.put(MediaStore.Images.Media.TITLE, "temp");
                        values.put(MediaStore.Images.Media.MIME_TYPE,
                                "image/png");

                        selectedUri = Uri.fromFile(file.getAbsoluteFile());
                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
                // Manual mode skips segmentation. If no crop was ever saved, the dialog is
                // dismissed and nothing else happens.
                if (sourceType.equals("manual")) {
                    if (selectedUri == null) {
                        progressDialog.dismiss();
                        return;
                    }
                    Intent intent = new Intent(ChooseOption.this, CropActivity.class);
                    intent.putExtra("image_Uri", selectedUri.toString());
                    startActivity(intent);
                    cropLayout.setVisibility(View.INVISIBLE);
                    progressDialog.dismiss();
                } else {
                    // Posted before the processing runnable and cancelled only on the success
                    // path. If segmentation fails or finds too few pixels, this toast hides the
                    // crop screen after 12 seconds.
                    timeoutHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChooseOption.this, "Incompatible image please select another image", Toast.LENGTH_SHORT).show();
                            cropLayout.setVisibility(View.INVISIBLE);
                            progressDialog.dismiss();
                        }
                    }, 12000);
                    // The handler runs on the main looper, so segmentation blocks the UI while it
                    // works. The 500 ms delay lets the progress dialog draw before that happens.
                    processHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("@@@@ selectedImage 2 " + selectedUri);
                            try {
                                resultBitmap = segmentImage(selectedUri);
                            } catch (Exception e) {
                                System.out.println("exxxpectionnn " + e.getMessage());
                                resultBitmap = null;

                            }
                            if (resultBitmap != null) {
                                System.out.println("##### OriginalImages wi " + (resultBitmap.getWidth()) + " he " + (resultBitmap.getHeight()));
                            }
                            // A failed segmentation calls onBackPressed. The timeout runnable
                            // stays queued.
                            if (resultBitmap == null) {
                                onBackPressed();
                            }

                            // The pixel count runs in a separate runnable 400 ms later, inside a
                            // try block whose exceptions are ignored.
                            processHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Counts pixels whose ARGB value is not 0. After the
                                        // DST_IN step in segmentImage, background pixels are 0, so
                                        // this counts the kept subject. Example: a 1000x750 result
                                        // whose subject covers 10% gives 75,000, well above 2000.
                                        maskPixelCount = 0;
                                        for (int y = 0; y < resultBitmap.getHeight(); y++) {
                                            for (int x = 0; x < resultBitmap.getWidth(); x++) {
                                                int pixel = resultBitmap.getPixel(x, y);
                                                if (pixel != 0) {
                                                    maskPixelCount++;
                                                }
                                            }
                                        }
                                        System.out.println("##### count " + maskPixelCount);
                                        // At 2000 pixels or fewer nothing happens here, and the
                                        // pending timeout later reports the image as incompatible.
                                        if (maskPixelCount > 2000) {
                                            // Scaled to the full screen, without the 50 dp
                                            // reduction used for the crop view.
                                            resultBitmap = scaleToFit(resultBitmap, screenWidth, screenHeight);
                                            // saveTempBitmap sets eraseUri synchronously, so the
                                            // next lines can read it.
                                            saveTempBitmap(ChooseOption.this, resultBitmap);
                                            Intent intent = new Intent(ChooseOption.this, Eraser1.class);
                                            intent.putExtra("erase_Uri", eraseUri.toString());
                                            startActivity(intent);
                                            // Cancels the pending 12-second failure message, since
                                            // the result was accepted.
                                            timeoutHandler.removeCallbacksAndMessages(null);
                                            cropLayout.setVisibility(View.INVISIBLE);
                                            progressDialog.dismiss();
                                        }

                                    } catch (Exception e) {
                                    }
                                }
                            }, 400);
                        }
                    }, 500);
                }
            }
        });

    }

    /**
     * Restores the camera output URI saved in onSaveInstanceState, so a camera result that arrives
     * after recreation can still be read.
     */
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.photoUri = (Uri) bundle.getParcelable("picUri");
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Stores photoUri under "picUri"; onRestoreInstanceState reads the same key.
     */
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("picUri", this.photoUri);
    }

    /**
     * Resets the highlight to free_size each time the activity becomes visible. cropView's
     * fixed-ratio setting is not changed here.
     */
    public void onStart() {

        this.findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.selected));
        this.findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
        super.onStart();
    }

    /**
     * Maps each store button id to a fixed listing. A case either sets intent and breaks, or
     * returns when there is no network, so intent is always assigned when startActivity is
     * reached. Unknown ids return without doing anything.
     */
    public void openApps(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.adButton10:
                // isNetworkConnected returns a boxed Boolean, so it is compared with equals
                // against TRUE.
                if (isNetworkConnected().equals(Boolean.valueOf(true))) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.rainphotoeditor"));
                    break;
                }
                return;
            case R.id.adButton11:
                if (isNetworkConnected().equals(Boolean.valueOf(true))) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.movieeffect"));
                    break;
                }
                return;
            case R.id.adButton12:
                if (isNetworkConnected().equals(Boolean.valueOf(true))) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.pipblurphoto"));
                    break;
                }
                return;
            case R.id.adButton2:
                if (isNetworkConnected().equals(Boolean.valueOf(true))) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.villagephotoframes"));
                    break;
                }
                return;
            case R.id.adButton3:
                if (isNetworkConnected().equals(Boolean.valueOf(true))) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.quotesapp"));
                    break;
                }
                return;
            case R.id.adButton4:
                if (isNetworkConnected().equals(Boolean.valueOf(true))) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.policephotoeditor"));
                    break;
                }
                return;
            case R.id.adButton5:
                if (isNetworkConnected().equals(Boolean.valueOf(true))) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.naturephotoeditor"));
                    break;
                }
                return;
            case R.id.adButton6:
                if (isNetworkConnected().equals(Boolean.valueOf(true))) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.hoardingphotoframe"));
                    break;
                }
                return;
            case R.id.adButton7:
                if (isNetworkConnected().equals(Boolean.valueOf(true))) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.hindiquotesapp"));
                    break;
                }
                return;
            case R.id.adButton8:
                if (isNetworkConnected().equals(Boolean.valueOf(true))) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.echomirroreffect"));
                    break;
                }
                return;
            case R.id.adButton9:
                if (isNetworkConnected().equals(Boolean.valueOf(true))) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.photolabeditor"));
                    break;
                }
                return;
            case R.id.adButton1:
                if (isNetworkConnected().equals(Boolean.valueOf(true))) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.wildanimalphotoframe"));
                    break;
                }
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Recycles currentBitmap and clears the field, destroys the native ad if one was stored, and
     * deletes the cache directory including the directory itself. It then asks for finalization
     * and garbage collection, all before the superclass teardown.
     */
    public void onDestroy() {
        Bitmap bitmap = this.currentBitmap;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        this.currentBitmap = bitmap;
        NativeAd nativeAd = this.nativeAd;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        try {
            deleteRecursively(getCacheDir());
        } catch (Exception unused) {

        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * The picked image comes back in onActivityResult with request code 20; its data URI is opened
     * through the content resolver.
     */
    public void openGallery(View view) {
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 20);
    }


    /**
     * Reacts only to the write-permission request (code 51). A grant dismisses any open snackbar.
     * A denial shows a snackbar whose ENABLE action opens this app's system settings page.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 51 && grantResults.length > 0) {
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (grantResults[0] == 0) {
                Environment.getExternalStorageDirectory().canWrite();
                Snackbar snackbar = this.snackbar;
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                return;
            }
            this.snackbar = Snackbar.make(findViewById(android.R.id.content), "App Requires Storage Permissions Please Enable it", -2);
            this.snackbar.setAction("ENABLE", new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.addCategory("android.intent.category.DEFAULT");
                    // The "package:" URI selects this app's details page in settings.
                    intent.setData(Uri.parse("package:" + ChooseOption.this.getPackageName()));
                    // Opens settings as a separate task that is kept out of history and recents.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    ChooseOption.this.startActivity(intent);
                }
            });
            ((SnackbarContentLayout) ((ViewGroup) this.snackbar.getView()).getChildAt(0)).getActionView().setTextColor(Color.RED);
            ((TextView) this.snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
            this.snackbar.show();
        }
    }


    /**
     * Runs the whole cut-out on the calling thread. It resolves the URI to a file path, decodes it
     * with a power-of-two sample size, and shrinks it so the longer side is 513. It feeds the RGB
     * bytes to the model as "ImageTensor" and reads integer labels from "SemanticPredictions". A
     * mask built from those labels is resized to the decoded size and used to clear background
     * pixels. It fills decodedBitmap, inputBitmap, maskBitmap and resultBitmap, and returns null
     * at any early failure.
     */
    public Bitmap segmentImage(Uri uri) {
        Logger.LogToken token = Logger.LogToken.LOG_W;
        Context context;
        // Fetch the globally bound application context
        synchronized (GlobalContext.class) {
            if (GlobalContext.context == null) {
                Logger.log("NULL context, please call bindContext() firstly.", token);
            }
            context = GlobalContext.context;
        }
        Bitmap bitmap = null;
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }
        if (uri == null) {
            return null;
        }
        Segmentor segmentor = SegmentorFactory.getSegmentor();
        String path = null;

        // Document URIs are turned into file paths by provider authority. For a URI made with
        // Uri.fromFile, as selectedUri is, the file branch below applies and the path is taken
        // directly.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // Only the primary volume is resolved. Example: document id "primary:DCIM/a.jpg"
                // becomes the external storage root plus "/DCIM/a.jpg". Other volumes leave path
                // null and the method returns null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // The download document id is parsed as a number and appended to the public
                // downloads content URI before the data column is queried.
                path = UriUtils.getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri))), null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id has the form "type:id". The type picks the images, video or
                // audio table, and the id is used as the _id selection argument.
                String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                String type = split2[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                path = UriUtils.getDataColumn(context, contentUri, "_id=?", new String[]{split2[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = UriUtils.getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        Logger.debug("file to mask: %s", path);

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // With inJustDecodeBounds set, only the dimensions are read and no pixels are allocated.
        // The event posted next carries selectedUri, not the uri argument.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        Logger.debug("original image dimen: %d x %d", imageWidth, imageHeight);
        EventBus.getDefault().post(new ImageDimenEvent(selectedUri, imageWidth, imageHeight));
        // An image taller than wide uses the portrait dimension resources; a square image counts
        // as landscape.
        int portrait = imageHeight > imageWidth ? 1 : 0;
        int displayWidth = resources.getDimensionPixelSize(portrait != 0 ? R.dimen.image_width_v : R.dimen.image_width_h);
        int displayHeight = resources.getDimensionPixelSize(portrait != 0 ? R.dimen.image_height_v : R.dimen.image_height_h);
        Logger.debug("display image dimen: [%d x %d]", displayWidth, displayHeight);
        this.decodedBitmap = null;
        // The path was checked for emptiness above, so this block always runs and reads the bounds
        // a second time.
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, decodeOptions);
            int outHeight = decodeOptions.outHeight;
            int outWidth = decodeOptions.outWidth;
            int sampleSize;
            // Picks the largest power of two that keeps both halved sides at or above the display
            // size. Example: 4000x3000 with a 1000x700 target gives halves 2000x1500. The sample
            // size rises 1→2→4, since 750≥700 and 1000≥1000 still hold at 2, and stops at 4
            // because 375<700. The decode is then about 1000x750.
            if (outHeight > displayHeight || outWidth > displayWidth) {
                int halfHeight = outHeight / 2;
                int halfWidth = outWidth / 2;
                sampleSize = 1;
                while (halfHeight / sampleSize >= displayHeight && halfWidth / sampleSize >= displayWidth) {
                    sampleSize *= 2;
                }
            } else {
                sampleSize = 1;
            }
            decodeOptions.inSampleSize = sampleSize;
            decodeOptions.inJustDecodeBounds = false;
            this.decodedBitmap = BitmapFactory.decodeFile(path, decodeOptions);
        }
        if (this.decodedBitmap == null) {
            return null;
        }
        System.out.println("######### bitmap "+decodedBitmap.getWidth() + " height " +decodedBitmap.getHeight());
        int width = this.decodedBitmap.getWidth();
        int height = this.decodedBitmap.getHeight();
        Logger.debug("decoded file dimen: [%d x %d]", width, height);
        EventBus.getDefault().post(new ImageDimenEvent(uri, width, height));
        DeepLabSegmentor deepLab = (DeepLabSegmentor) segmentor;
        System.out.println("###### getInputSize Mobile ");
        // Given an input image bitmap, return a scaled bitmap to fit the input size of segmentation model.
        float ratio = ((float) 513) / ((float) Math.max(this.decodedBitmap.getWidth(), this.decodedBitmap.getHeight()));
        int scaledWidth = Math.round(((float) width) * ratio);
        int scaledHeight = Math.round(((float) height) * ratio);
        Logger.debug("resize bitmap: ratio = %f, [%d x %d] -> [%d x %d]", ratio, width, height, scaledWidth, scaledHeight);
        Bitmap source = this.decodedBitmap;
        if (source != null) {
            // Redraws the decoded image into a new ARGB_8888 bitmap of the target size, with no
            // paint.
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), new Rect(0, 0, scaledWidth, scaledHeight), null);
        }
        this.inputBitmap = bitmap;
        System.out.println("###### segment bitmap Mobile "+this.inputBitmap.getWidth());

        // Feed the RGB bytes to the model, run it and turn the per-pixel labels into a mask
        Bitmap mask;
        // The labeled block ends in only two ways that reach the code after it: a successful label
        // read sets mask and breaks out, and every other path falls through to mask = null.
        // Exceptions thrown inside leave the method.
        segment:
        {
            if (deepLab.inferenceInterface == null) {
                Logger.log("tf model is NOT initialized.", token);
            } else {
                int inputWidth = bitmap.getWidth();
                int inputHeight = bitmap.getHeight();
                Logger.debug("bitmap: %d x %d,", inputWidth, inputHeight);
                // The input was just sized so its longer side is 513, so this check normally
                // passes. Larger inputs are logged and give a null mask.
                if (inputWidth <= 513 && inputHeight <= 513) {
                    int pixelCount = inputWidth * inputHeight;
                    int[] pixels = new int[pixelCount];
                    byte[] rgb = new byte[pixelCount * 3];
                    int[] labels = new int[pixelCount];
                    bitmap.getPixels(pixels, 0, inputWidth, 0, 0, inputWidth, inputHeight);
                    // Packs pixels as interleaved R, G, B bytes and drops alpha, matching the [1,
                    // height, width, 3] shape below.
                    for (int p = 0; p < pixelCount; p++) {
                        int pixel = pixels[p];
                        int offset = p * 3;
                        rgb[offset + 0] = (byte) (pixel >> 16 & 0xff);
                        rgb[offset + 1] = (byte) (pixel >> 8 & 0xff);
                        rgb[offset + 2] = (byte) (pixel & 0xff);
                    }
                    long startTime = System.currentTimeMillis();
                    TensorFlowInferenceInterface inference = deepLab.inferenceInterface;
                    // Batch of one in height, width, channel order, with three channels.
                    long[] shape = {1L, inputHeight, inputWidth, 3L};
                    ByteBuffer buffer = ByteBuffer.wrap(rgb);
                    // Repeats the checks the library applies when a tensor is built from a
                    // ByteBuffer: the element size must be known, the buffer must hold whole
                    // elements, and the element count must equal the product of the shape.
                    // Example: a 513x385 input holds 592,515 bytes, which at one byte per UInt8
                    // element equals 1x385x513x3.
                    DataType dataType = DataType.typeCodes.get(UInt8.class);
                    if (dataType == null) {
                        throw new IllegalArgumentException(UInt8.class.getName()
                                + " objects cannot be used as elements in a TensorFlow Tensor");
                    }
                    int size;
                    if (dataType != DataType.STRING) {
                        int elementSize = dataType.byteSize;
                        if (elementSize < 0) {
                            throw new IllegalArgumentException("STRING tensors do not have a fixed element size");
                        }
                        if (buffer.remaining() % elementSize != 0) {
                            throw new IllegalArgumentException(String.format("ByteBuffer with %d bytes is not compatible with a %s Tensor (%d bytes/element)",
                                    Integer.valueOf(buffer.remaining()), dataType.toString(), Integer.valueOf(elementSize)));
                        }
                        size = buffer.remaining() / elementSize;
                    } else {
                        size = buffer.remaining();
                    }
                    int shapeSize = 1;
                    for (int k = 0; k < 4; k++) {
                        shapeSize *= (int) shape[k];
                    }
                    if (dataType != DataType.STRING) {
                        if (size != shapeSize) {
                            throw new IllegalArgumentException(String.format("buffer with %d elements is not compatible with a Tensor with shape %s",
                                    Integer.valueOf(size), Arrays.toString(shape)));
                        }
                        int elementSize = dataType.byteSize;
                        if (elementSize < 0) {
                            throw new IllegalArgumentException("STRING tensors do not have a fixed element size");
                        }
                        size = elementSize * shapeSize;
                    }
                    // Allocates the native tensor with the checked byte size and copies the RGB
                    // bytes into its buffer in native byte order.
                    Tensor tensor = new Tensor<>(dataType);
                    long[] tensorShape = tensor.shapeCopy = Arrays.copyOf(shape, 4);
                    Tensor.buffer(tensor.nativeHandle = Tensor.allocate(tensor.dtype.value, tensorShape, size)).order(ByteOrder.nativeOrder())
                            .put(buffer);
                    // Registers the tensor as input "ImageTensor" on the current runner. Recording
                    // it in feedNames and feedTensors lets closeFeeds release it after the run.
                    TensorFlowInferenceInterface.TensorId inputId = TensorFlowInferenceInterface.TensorId.parse("ImageTensor");
                    Session.Runner runner = inference.runner;
                    String inputName = inputId.name;
                    int inputIndex = inputId.outputIndex;
                    Operation operation = runner.operationByName(inputName);
                    runner.inputs.add(new Output(operation, inputIndex));
                    runner.inputTensors.add(tensor);
                    inference.feedNames.add("ImageTensor");
                    inference.feedTensors.add(tensor);
                    TensorFlowInferenceInterface runInference = deepLab.inferenceInterface;
                    String[] outputNames = {"SemanticPredictions"};
                    // Releases outputs from the previous call and clears the fetch lists before
                    // "SemanticPredictions" is registered as the only output.
                    runInference.closeFetches();
                    for (int k = 0; k < 1; k++) {
                        String outputName = outputNames[k];
                        runInference.fetchNames.add(outputName);
                        TensorFlowInferenceInterface.TensorId outputId = TensorFlowInferenceInterface.TensorId.parse(outputName);
                        Session.Runner outputRunner = runInference.runner;
                        String outputOpName = outputId.name;
                        int outputOpIndex = outputId.outputIndex;
                        Operation outputOperation = outputRunner.operationByName(outputOpName);
                        outputRunner.outputs.add(new Output(outputOperation, outputOpIndex));
                    }
                    // Runs with full-trace options and adds the run metadata to a RunStats object
                    // created on first use. A failure logs the feed and fetch names and is
                    // rethrown.
                    try {
                        Session.Runner statsRunner = runInference.runner;
                        statsRunner.runOptions = RunStats.fullTraceRunOptions;
                        Session.Run run = statsRunner.runHelper(true);
                        runInference.fetchTensors = run.outputs;
                        if (runInference.runStats == null) {
                            runInference.runStats = new RunStats();
                        }
                        RunStats stats = runInference.runStats;
                        byte[] metadata = run.metadata;
                        synchronized (stats) {
                            RunStats.add(stats.nativeHandle, metadata);
                        }
                    } catch (RuntimeException e) {
                        Log.e("TensorFlowInferenceInterface",
                                "Failed to run TensorFlow inference with inputs:[" + TextUtils.join(", ", runInference.feedNames)
                                + "], outputs:[" + TextUtils.join(", ", runInference.fetchNames) + "]");
                        throw e;
                    } finally {
                        // Runs whether or not the run succeeded: the feeds are closed and a fresh
                        // runner is created, so the next call starts without leftover inputs or
                        // outputs.
                        runInference.closeFeeds();
                        Session session = runInference.sess;
                        runInference.runner = session.new Runner();
                    }
                    TensorFlowInferenceInterface fetchInference = deepLab.inferenceInterface;
                    IntBuffer labelBuffer = IntBuffer.wrap(labels);
                    int outputIndex = 0;
                    // The position of "SemanticPredictions" in fetchNames is also its index in
                    // fetchTensors, which is why outputIndex advances in step with the loop.
                    for (String outputName : fetchInference.fetchNames) {
                        if (outputName.equals("SemanticPredictions")) {
                            Tensor outputTensor = fetchInference.fetchTensors.get(outputIndex);
                            DataType outputType = outputTensor.dtype;
                            // The labels must be INT32, since they are copied through an IntBuffer
                            // that wraps the labels array.
                            if (outputType != DataType.INT32) {
                                throw new IllegalArgumentException(String.format("cannot use %s with Tensor of type %s",
                                        labelBuffer.getClass().getName(), outputType));
                            }
                            // Writing into labelBuffer fills the labels array itself, which the
                            // mask loop reads in row-major order.
                            labelBuffer.put(Tensor.buffer(outputTensor.nativeHandle).order(ByteOrder.nativeOrder()).asIntBuffer());
                            long endTime = System.currentTimeMillis();
                            Logger.debug("%d millis per core segment call.", endTime - startTime);
                            mask = Bitmap.createBitmap(inputWidth, inputHeight, Bitmap.Config.ARGB_8888);
                            for (int row = 0; row < inputHeight; row++) {
                                for (int col = 0; col < inputWidth; col++) {
                                    // Label 0 becomes 0, a fully transparent pixel; any other
                                    // label becomes the constant value. Only the transparent
                                    // pixels later erase the image.
                                    mask.setPixel(col, row, labels[row * inputWidth + col] == 0 ? 0 : -65281);
                                }
                            }
                            break segment;
                        }
                        outputIndex++;
                    }
                    // Reached only when "SemanticPredictions" is not among the registered fetch
                    // names.
                    throw new RuntimeException("Node '" + "SemanticPredictions"
                            + "' was not provided to run(), so it cannot be read");
                }
                Logger.log("invalid bitmap size: %d x %d [should be: %d x %d]", token, inputWidth, inputHeight, 513, 513);
            }
            mask = null;
        }
        maskBitmap = mask;
        if (mask == null) {
            System.out.println("failed");
            this.resultBitmap = null;
        } else {
            System.out.println("######### mask!= "+decodedBitmap.getWidth() + " mask "+decodedBitmap.getHeight());
            // The mask was created at the input bitmap's size, which is scaledWidth x
            // scaledHeight, so both offsets are 0 and the crop covers the whole mask.
            Bitmap scaledMask = BitmapUtils.crop(maskBitmap, (maskBitmap.getWidth() - scaledWidth) / 2,
                    (maskBitmap.getHeight() - scaledHeight) / 2, scaledWidth, scaledHeight);
            maskBitmap = scaledMask;
            // Bring the mask back to the decoded image size
            if (scaledMask != null && width > 0 && height > 0) {
                int maskWidth = scaledMask.getWidth();
                int maskHeight = scaledMask.getHeight();
                if (maskWidth > width) {
                    if (maskHeight > height) {
                        float widthRatio = ((float) width) / maskWidth;
                        float heightRatio = ((float) height) / maskHeight;
                        // Scales by the larger of the two ratios and then center-crops the other
                        // dimension to the target.
                        if (widthRatio > heightRatio) {
                            Bitmap resized = BitmapUtils.scale(scaledMask, widthRatio, maskWidth, maskHeight);
                            if (resized != null) {
                                scaledMask = BitmapUtils.crop(resized, 0, (resized.getHeight() - height) / 2, width, height);
                            }
                        } else {
                            Bitmap resized = BitmapUtils.scale(scaledMask, heightRatio, maskWidth, maskHeight);
                            if (resized != null) {
                                scaledMask = BitmapUtils.crop(resized, (resized.getWidth() - width) / 2, 0, width, height);
                            }
                        }
                    } else {
                        // Only the width is cropped, centered, and the height is kept, so the mask
                        // can remain shorter than the image.
                        scaledMask = BitmapUtils.crop(scaledMask, (scaledMask.getWidth() - width) / 2, 0, width, maskHeight);
                    }
                } else {
                    if (maskHeight > height) {
                        scaledMask = BitmapUtils.crop(scaledMask, 0, (scaledMask.getHeight() - height) / 2, maskWidth, height);
                    } else {
                        // Stretches the mask to exactly width x height, so the non-zero regions
                        // line up with the same areas of the decoded image.
                        Bitmap enlarged = Bitmap.createBitmap(width, height, scaledMask.getConfig());
                        Canvas canvas = new Canvas(enlarged);
                        Paint paint = new Paint(1);
                        canvas.drawBitmap(scaledMask, new Rect(0, 0, scaledMask.getWidth(), scaledMask.getHeight()),
                                new Rect(0, 0, width, height), paint);
                        scaledMask = enlarged;
                    }
                }
            }
            maskBitmap = scaledMask;

            Bitmap original = this.decodedBitmap;
            // Any missing bitmap gives a null result, which makes the done handler call
            // onBackPressed.
            if (original == null || scaledMask == null) {
                this.resultBitmap = null;
            } else {
                int resultWidth = original.getWidth();
                int resultHeight = original.getHeight();
                if (resultWidth <= 0 || resultHeight <= 0) {
                    this.resultBitmap = null;
                } else {
                    // The original is drawn first as the destination, then the mask with DST_IN.
                    // DST_IN keeps destination pixels scaled by the mask's alpha, so wherever the
                    // mask is 0 the result becomes transparent 0.
                    Bitmap result = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    Paint paint = new Paint(1);
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    canvas.drawBitmap(original, 0.0f, 0.0f, null);
                    canvas.drawBitmap(scaledMask, 0.0f, 0.0f, paint);
                    paint.setXfermode(null);
                    this.resultBitmap = result;
                }
            }
        }
        // Null comes back when the mask fails.
        return resultBitmap;
    }
    /**
     * Loads the frozen graph named by a string resource from the app assets. It stores the path in
     * the static modelPath and the interface on the shared segmentor, which onCreate and
     * segmentImage both check. There is no onPostExecute, so the result is only logged.
     */
    public class ModelLoadTask extends AsyncTask<Void, Integer, Boolean> {



        public Boolean doInBackground(Void... voidArr) {
            Segmentor segmentor = SegmentorFactory.getSegmentor();
            Context context = ChooseOption.this.getApplicationContext();
            DeepLabSegmentor deepLab = (DeepLabSegmentor) segmentor;
            DeepLabSegmentor.modelPath = context.getString(R.string.frozen_path);
            // This is the field onCreate checks, so once it is set later launches skip the load.
            deepLab.inferenceInterface = new TensorFlowInferenceInterface(context.getAssets(), DeepLabSegmentor.modelPath);
            Boolean valueOf = Boolean.valueOf(true);
            if (deepLab.inferenceInterface == null) {
                Logger.log("initialize Tensorflow model[%s] failed.", Logger.LogToken.LOG_W, DeepLabSegmentor.modelPath);
                valueOf = Boolean.valueOf(false);
            }
            Logger.debug("initialize deeplab model: %s", valueOf);
            System.out.println("###### ret " + valueOf);
            return valueOf;
        }

        public ModelLoadTask() {
        }

    }
    /**
     * Both handlers are created while the activity is constructed, so they post to that thread's
     * looper. Keeping them separate lets removeCallbacksAndMessages(null) cancel only the timeout
     * without touching queued processing.
     */
    Handler processHandler = new Handler();
    Handler timeoutHandler = new Handler();

    BroadcastReceiver adReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            // Reads the "adLoaded" flag, which requires the broadcast to carry extras, and then
            // only prints a log line.
            boolean adload = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");

        }
    };


    /**
     * Launches the full-size camera flow only when some app can handle ACTION_IMAGE_CAPTURE. If
     * the output file cannot be created, nothing is launched and no message is shown.
     */
    public static void startCameraIntent(ChooseOption activity) {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePhotoIntent.resolveActivity(activity.getPackageManager()) != null) {

            File photoFile = null;
            try {
                photoFile = activity.createImageFile();
                System.out.println("#### photoFile " + photoFile);
            } catch (IOException ex) {

            }
            if (photoFile != null) {
                // The content URI comes from the FileProvider with this authority. It is stored on
                // the activity before launch so onActivityResult can open the written photo.
                activity.photoUri = FileProvider.getUriForFile(activity, "com.norberel.bgremover.fileprovider", photoFile);
                // With EXTRA_OUTPUT set, the camera writes the image to this URI, and
                // onActivityResult reads it from photoUri, not from the returned intent.
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);
                activity.startActivityForResult(takePhotoIntent, 1888);
            }
        }
    }


    /**
     * Writes the segmented bitmap as PNG bytes to temp102.jpg in the shared temp directory and
     * sets activity.eraseUri. The different file name keeps the temp101.jpg crop intact. Nothing
     * is written, and eraseUri keeps its old value, when the directory is unavailable or the
     * bitmap is null or recycled.
     */
    public static void saveTempBitmap(ChooseOption activity, Bitmap bitmap) {
        File dir = activity.getExternalFilesDir(activity.getExternalFilesDir(null).getAbsolutePath() + "/temp");
        if (dir.exists() || dir.mkdirs()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                File file = new File(dir.getPath() + File.separator + "temp102.jpg");
                if (file.exists()) {
                    if (file.delete()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Write failures are swallowed, so eraseUri is still set below even if the file is
                // empty or incomplete.
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();

                } catch (Exception e) {

                }

                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.Media.TITLE, "temp");
                values.put(MediaStore.Images.Media.MIME_TYPE,
                        "image/png");

                // Set before the MediaStore insert. The caller reads it right after this method
                // returns to build the Eraser1 intent.
                activity.eraseUri = Uri.fromFile(file.getAbsoluteFile());


                activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
    }
}
