/*
 * Lets the user mark a region on a picked image and then passes the result on to the next screen.
 * onCreate reads the "image_Uri" extra, decodes the image and fits it to the screen, sizes the
 * crop container to match, and places an EraserView2 in it. The reset and crop-again buttons
 * rebuild that view from the same scaled bitmap. The done button captures the root layout and then
 * either prompts the user or schedules a CropRunnable, which is given this activity. The use-image
 * button opens Eraser1 with eraseUri, so eraseUri must be set before that button is pressed.
 */
package com.norberel.bgremover;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.cropper.CropRunnable;

import app.cropper.EraserView2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

public class CropActivity extends AppCompatActivity {

    /**
     * Created while the activity is being built, so its posted work runs on the main thread. It
     * drives the 300 ms button-colour restores, the 300 ms use-image step and the 600 ms
     * CropRunnable start.
     */
    public Handler handler = new Handler();

    public EraserView2 cropView;
    public RelativeLayout cropLayout,rootLayout, magnifierLayout, adLayout;
    public ImageView cropImageView, outputImage,magnifierImage;
    public TextView resetText, doneText, progressText;
    public ProgressBar progressBar;
    public ImageButton resetButton, doneButton;
    public Animation  shakeAnimation;
    public Bitmap imageBitmap;
    public LinearLayout buttonsLayout;
    public Uri imageUri, eraseUri;
    public String imageUriString, manufacturer;
    public Button useImageButton, cropAgainButton;
    public ProgressDialog progressDialog;

    // Delay in milliseconds between runs of refreshRunnable
    public int refreshDelay = 2200;
    /**
     * Used only by refreshRunnable, which reschedules itself here.
     */
    public Handler refreshHandler = new Handler();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        manufacturer = Build.MANUFACTURER;
        System.out.println("manufacturer" + manufacturer);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        buttonsLayout = (LinearLayout) findViewById(R.id.buttons);
        cropLayout = (RelativeLayout) findViewById(R.id.crop_it);
        resetButton = (ImageButton) findViewById(R.id.reset);
        doneButton = (ImageButton) findViewById(R.id.done);
        ImageView show = (ImageView) findViewById(R.id.show);
        cropImageView = (ImageView) findViewById(R.id.our_image);
        resetText = (TextView) findViewById(R.id.reset_text);
        doneText = (TextView) findViewById(R.id.done_text);
        adLayout = (RelativeLayout) findViewById(R.id.crop_activity_ad_layout);
        adLayout.setVisibility(View.INVISIBLE);
        useImageButton = (Button) findViewById(R.id.use_image);
        cropAgainButton = (Button) findViewById(R.id.crop_again);
        progressText = (TextView) findViewById(R.id.progress_text);
        progressBar = (ProgressBar) findViewById(R.id.progressesbar);
        outputImage = (ImageView) findViewById(R.id.show_out_put_image);
        // Collapses the output image to zero height so it takes no space until a result is shown.
        outputImage.getLayoutParams().height = 0;
        rootLayout=(RelativeLayout) findViewById(R.id.rootRelative);
        // Kept hidden until the done button is pressed, which makes it visible before the capture.
        rootLayout.setVisibility(View.INVISIBLE);

        magnifierImage=(ImageView)findViewById(R.id.imageview_magnifire);
        magnifierLayout=(RelativeLayout)findViewById(R.id.magnifire_layout);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        float density = getResources().getDisplayMetrics().density;

        System.out.println("************" + density);

        // Leaves a 100 dp vertical and 40 dp horizontal margin. For example, a 1080x1920 screen at
        // density 3 gives 960x1620 pixels for the image.
        int mainLayoutHeight = screenHeight - ((int) (100 * density));
        int mainLayoutWidth = screenWidth - ((int) (40 * density));

        Intent intent = getIntent();
        imageUriString = intent.getStringExtra("image_Uri");

        imageUri = Uri.parse(imageUriString);
        InputStream inputStream = null;

        // If the stream cannot be opened it stays null, decoding then yields no bitmap, and the
        // null check below ends the activity.
        try {
            inputStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        imageBitmap = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (imageBitmap == null) {
            finish();
            return;
        }

        int imageWidth = imageBitmap.getWidth();
        int imageHeight = imageBitmap.getHeight();

        // Fits the image inside the layout box while keeping its aspect ratio, using the smaller
        // of the two ratios. This scales up as well as down. For example, a 4000x3000 image in
        // 960x1620 gives scaleX 0.24 and scaleY 0.54, so the image becomes 960x720.
        if (imageHeight != mainLayoutHeight || imageWidth != mainLayoutWidth) {

            float scaleX = mainLayoutWidth / (float) imageWidth;
            float scaleY = mainLayoutHeight / (float) imageHeight;
            float scale = scaleX < scaleY ? scaleX : scaleY;

            imageWidth = (int) (imageWidth * scale);
            imageHeight = (int) (imageHeight * scale);
        }

        // Also runs when no scaling was needed; in that case it returns a bitmap of the same size.
        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, imageWidth, imageHeight, true);
        shakeAnimation = AnimationUtils.loadAnimation(CropActivity.this, R.anim.shake_animation_ad);


        // Makes the crop container exactly the size of the scaled bitmap, so the view added next
        // covers only the image area.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        layoutParams.height = imageBitmap.getHeight();
        layoutParams.width = imageBitmap.getWidth();

        cropLayout.setLayoutParams(layoutParams);

        cropView = new EraserView2(CropActivity.this, imageBitmap,magnifierImage,magnifierLayout);
        cropLayout.addView(cropView);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the button briefly as press feedback; the delayed runnable restores
                // the unselected colour after 300 ms.
                resetButton.setColorFilter(getResources().getColor(R.color.selected));
                resetText.setTextColor(getResources().getColor(R.color.selected));
                resetCropView();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetButton.setColorFilter(getResources().getColor(R.color.unselected));
                        resetText.setTextColor(getResources().getColor(R.color.unselected));
                    }
                }, 300);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneButton.setColorFilter(getResources().getColor(R.color.selected));
                doneText.setTextColor(getResources().getColor(R.color.selected));
                rootLayout.setVisibility(View.VISIBLE);
                // Records the size of the static EraserView2.points collection at the moment done
                // is pressed.
                pointCount = EraserView2.points.size();
                Bitmap imageScreenShot = captureScreenshot();

                // A captured screenshot larger than 10x10 only shows a prompt and the buttons.
                // Processing through CropRunnable starts only when the capture fails or is that
                // small, as it is while the output image is empty (0x0, or 1x1 once cleared).
                if (imageScreenShot != null && imageScreenShot.getWidth() > 10 && imageScreenShot.getHeight() > 10) {
                    Toast.makeText(CropActivity.this, "Please crop it", Toast.LENGTH_SHORT).show();
                    buttonsLayout.setVisibility(View.VISIBLE);
                }
                else {
                    // Blocks the use-image button and clears any earlier output while the new
                    // result is being processed.
                    useImageButton.setClickable(false);
                    outputImage.setImageURI(null);
                    outputImage.getLayoutParams().height = 0;
                    progressText.setText("Image is processing...");
                    progressBar.setVisibility(View.VISIBLE);
                    adLayout.setVisibility(View.VISIBLE);
                    buttonsLayout.setVisibility(View.INVISIBLE);
                    // Starts CropRunnable 600 ms later, after the progress text, bar and ad layout
                    // have been shown.
                    handler.postDelayed(new CropRunnable(CropActivity.this), 600);
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doneButton.setColorFilter(getResources().getColor(R.color.unselected));
                        doneText.setTextColor(getResources().getColor(R.color.unselected));
                    }
                }, 300);
            }
        });

        useImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a blocking dialog. The work runs 300 ms later, and the dialog is dismissed
                // on both paths.
                progressDialog = ProgressDialog.show(CropActivity.this, "Please Wait", "Image is processing");

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If another package's task is on top, the dialog is dismissed and the
                        // user stays on this screen.
                        boolean inBackground = isAppInBackground(CropActivity.this);
                        if (inBackground) {
                            progressDialog.dismiss();
                            return;
                        }
                        Intent intent = new Intent(CropActivity.this, Eraser1.class);
                        intent.putExtra("erase_Uri", eraseUri.toString());
                        startActivity(intent);
                        adLayout.setVisibility(View.INVISIBLE);
                        shakeAnimation.reset();
                        shakeAnimation.cancel();
                        progressDialog.dismiss();
                        // Finishing here means that going back from Eraser1 does not return to
                        // this screen.
                        finish();
                    }
                }, 300);
            }
        });

        cropAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the ad layout and gives the user a fresh crop view built from the same
                // scaled bitmap; the buttons layout keeps its current visibility.
                adLayout.setVisibility(View.INVISIBLE);
                resetCropView();
                shakeAnimation.reset();
                shakeAnimation.cancel();
            }
        });
    }


    @Override
    public void onDestroy() {
        // Release the bitmaps held by this activity

        if (imageBitmap != null) {
            // Recycles each bitmap held in a field and nulls it, so that later code finds null
            // rather than a recycled bitmap.
            imageBitmap.recycle();
            imageBitmap = null;
        }
        if (drawnBitmap != null) {
            drawnBitmap.recycle();
            drawnBitmap = null;
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (screenshotBitmap != null) {
            screenshotBitmap.recycle();
            screenshotBitmap = null;
        }
        if (drawingCacheBitmap != null) {
            drawingCacheBitmap.recycle();
            drawingCacheBitmap = null;
        }
        try {
            // Deletes the cache directory's contents and the directory itself; a failure or
            // exception is ignored.
            deleteRecursively(getCacheDir());

        } catch (Exception e) {
        }
        // Asks for finalization and garbage collection after the bitmaps above are recycled.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }



    @Override
    public void onStop() {
        try {
            // Runs every time the screen stops, including when Eraser1 starts, so files in the
            // cache directory are removed at that point too.
            deleteRecursively(getCacheDir());

        } catch (Exception e) {
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
        super.onStop();
    }

    /**
     * Removes every child of the crop container, clears the image view and adds a new EraserView2
     * over the same scaled bitmap. imageBitmap must still be live, so this cannot run after
     * onDestroy.
     */
    public void resetCropView() {
        cropLayout.removeAllViews();
        cropImageView.setImageBitmap(null);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        layoutParams.height = imageBitmap.getHeight();
        layoutParams.width = imageBitmap.getWidth();
        cropLayout.setLayoutParams(layoutParams);

        cropView = new EraserView2(CropActivity.this, imageBitmap,magnifierImage,magnifierLayout);
        cropLayout.addView(cropView);
    }
    /**
     * Deletes depth-first, children before their directory. It returns false at the first child
     * that fails, leaving the remaining entries in place. A null or nonexistent path also gives
     * false.
     */
    public boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String fileName : fileOrDirectory.list()) {
                File file = new File(fileOrDirectory, fileName);
                boolean success = deleteRecursively(file);
                if (!success) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }
        return false;
    }


    public int pointCount;
    public int screenWidth;
    public int screenHeight;
    public Bitmap tempBitmap;
    public Bitmap drawnBitmap = null;
    public Bitmap resultBitmap = null;
    public Bitmap screenshotBitmap = null;

    /**
     * Copies the drawing cache only to learn the view's size, then draws the view into a fresh
     * ARGB_8888 bitmap of that size. Both bitmaps are kept in fields so that onDestroy can recycle
     * them.
     */
    public Bitmap captureScreenshot() {

        // Draw the root layout into a new bitmap
        try {
            View rootView = findViewById(R.id.rootRelative);
            // The drawing cache is enabled just long enough to copy it.
            rootView.setDrawingCacheEnabled(true);

            drawingCacheBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);

            screenshotBitmap = Bitmap.createBitmap(drawingCacheBitmap.getWidth(), drawingCacheBitmap.getHeight(), Bitmap.Config
                    .ARGB_8888);
            Canvas canvas = new Canvas(screenshotBitmap);
            rootView.draw(canvas);
            return screenshotBitmap;
        } catch (Exception e) {
            // After a failure the method returns whatever screenshotBitmap already held, which is
            // null on a first call.
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return screenshotBitmap;
    }

    public boolean pending = false;
    public Bitmap drawingCacheBitmap;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent actualResultData) {
        super.onActivityResult(requestCode, resultCode, actualResultData);

        if (actualResultData == null) {
            System.out.println("&&&&&&&&&&&&&&&&&&&&&&&" + "data is null");
        }

        // Accepts only result code 102 for request 101. It forwards the "erase_Uri" extra as
        // "edited_image" with result code 30 and closes this screen.
        if (resultCode == 102) {
            if (requestCode == 101) {
                Uri url = Uri.parse(actualResultData.getStringExtra("erase_Uri"));
                Intent intent = new Intent();
                intent.putExtra("edited_image", url.toString());
                setResult(30, intent);
                finish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Closes without setting a result.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("WrongConstant")
    public Runnable refreshRunnable = new Runnable() {
        public void run() {


            refreshHandler.postDelayed(refreshRunnable, refreshDelay);
        }
    };

    // True when the top task belongs to another package
    private boolean isAppInBackground(Context context) {
        // Asks for a single running task and compares its top activity's package with this app's
        // package. An empty list or any exception leaves the result false.
        Objects.requireNonNull(context);
        boolean result = false;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
            if (!runningTaskInfo.isEmpty()) {
                ComponentName componentName = runningTaskInfo.get(0).topActivity;
                if (!componentName.getPackageName().equals(context.getPackageName())) {
                    result = true;
                }
            }

        } catch (Exception ignored) {

        }
        return result;
    }

}
