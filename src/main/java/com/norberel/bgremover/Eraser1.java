/*
 * Shows an image from the "erase_Uri" extra in an EraserView and lets the user erase, auto-erase,
 * repair or zoom it, then saves the result and hands it to BgStickerActivity. Each tool button
 * sets the public static mode flags, calls EraserView.setMode where it has one, and shows or hides
 * the seek-bar panels. The seek bars pass brush, offset, threshold and smoothness values into the
 * view. Undo and redo move base64 strings between EraserView's static undoStates and redoStates
 * lists and decode the top one into the view. On finish, captureLayout renders main_layout,
 * saveTempImage writes it to a temp file, and its file URI goes to the next screen. onDestroy
 * recycles the bitmaps and clears the static history.
 */
package com.norberel.bgremover;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cropper.EraserAdListener;
import app.cropper.EraserView;
import app.cropper.InterstitialAdLoader;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Eraser1 extends AppCompatActivity {
    public EraserView eraserView;
    public ProgressDialog progressDialog;
    /**
     * Public static flags for the current tool. One of them is set true for each tool, and
     * onCreate and onStart both start in zoom. They are static, so their values outlive an
     * instance of this activity.
     */
    public static boolean eraserMode = true, autoEraseMode, zoomMode, repairMode;
    public String tempValue;
    public SharedPreferences prefrs;
    public LinearLayout bottom_edit_layout,topEdit_layout;
    /**
     * Static so the tool handlers and onStart can reach the panel. It holds the brush and offset
     * seek bars.
     */
    public static LinearLayout brush_offset_layout;
    public RelativeLayout dialogBoxLayout;
    public Button yes, no;
    public ImageButton auto_eraser, eraser, repair, zoom, undo, redo, done_eraser,editButton,editDoneButton;
    public TextView autoEraseText, eraserText, zoomText, repairText, undoText, redoText, done_eraser_text;
    /**
     * Static panels shown only by auto-erase (threshold) and by the eraser (smoothness).
     */
    public static RelativeLayout thresholdLayout, smoothnessLayout;
    public SeekBar brushSeekBar, offsetSeekBar, thresholdSeekBar, smoothnessSeekBar;
    //Export Eraser Bitmap
    public Bitmap exporteraserBitmap;
    /**
     * Starts as the parsed "erase_Uri" extra and is replaced by the temp file URI once
     * saveTempImage succeeds. If the save fails, the incoming URI is what gets forwarded.
     */
    public Uri imageUri = null;

    /**
     * Created with the activity on the main thread. The highlight-reset and capture runnables
     * therefore run on the UI thread, where views may be touched.
     */
    public Handler myHandler = new Handler();
    /**
     * Writes the bitmap as temp100.jpg under a "temp" folder in app external storage and points
     * imageUri at that file. Nothing is written when the folder can't be made or the bitmap is
     * null or recycled, and nothing is registered when the file can't be written, so imageUri then
     * keeps its old value.
     */
    public static void saveTempImage(Eraser1 activity, Bitmap exporteraserBitmap) {
        File f = activity.getExternalFilesDir(activity
                .getExternalFilesDir(null) .getAbsolutePath() +"/temp");

        // Continues only when the folder already exists or mkdirs creates it. Otherwise the method
        // returns with imageUri unchanged.
        if (f.exists() || f.mkdirs()) {
            if (exporteraserBitmap != null && !exporteraserBitmap.isRecycled()) {
                File temp100 = new File(f.getPath() + File.separator + "temp100.jpg");

                // Any earlier temp100.jpg is deleted and an empty file is created in its place
                // before writing. The file name stays the same on every export, so each save
                // overwrites the last one.
                if (temp100.exists()) {
                    if (temp100.delete()) {
                        try {
                            temp100.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try (FileOutputStream outputStream = new FileOutputStream(temp100)) {
                    // PNG keeps the alpha channel of erased pixels, even though the file name ends
                    // in .jpg. A false result from compress, or any exception while opening or
                    // writing, returns before imageUri is touched.
                    if (!exporteraserBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) return;
                } catch (Exception ignored) {
                    return;
                }
                // The file is also entered in the MediaStore images table, without its path, which
                // the media provider refuses for app files.
                // imageUri stays a plain file URI, and that is what the next screen gets.
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.Media.TITLE, "temp");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                activity.imageUri = Uri.fromFile(temp100.getAbsoluteFile());
                activity.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
    }
    public Bitmap originalBitmap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title bar is dropped with requestWindowFeature. That call has to come before
        // setContentView.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_eraser1);
        // The receiver is registered on the local broadcast manager and unregistered in onDestroy,
        // so it only sees in-process "AdLoadedNotification" broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(adLoadedReceiver,
                new IntentFilter("AdLoadedNotification"));
        // An ad is tried only while isAppInBackground reports false. If an interstitial is already
        // cached, it is shown. If not, a new InterstitialAdLoader is created.
        if (!isAppInBackground(getApplicationContext())) {
            System.out.println("########### fourground share ----------- ");
            try {

                InterstitialAd interstitialAd = InterstitialAdLoader.interstitialAd;
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                } else {
                    new InterstitialAdLoader(this);
                }
                // When the static ad is still null at this point, this call throws. The empty
                // catch then drops the error so the editor still opens.
                InterstitialAdLoader.interstitialAd.setFullScreenContentCallback(new EraserAdListener(Eraser1.this));
            } catch (Exception ignored) {
            }
        }
        prefrs = PreferenceManager.getDefaultSharedPreferences(this);
        tempValue = prefrs.getString("TempValue", "");
        bottom_edit_layout = findViewById(R.id.bottom_edit_layout);
        topEdit_layout = findViewById(R.id.topEdit_layout);
        editButton = findViewById(R.id.editButton);
        editDoneButton = findViewById(R.id.editDone);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        dialogBoxLayout = findViewById(R.id.DialogBoxLayout);
        dialogBoxLayout.setVisibility(View.INVISIBLE);
        // The stored "TempValue" preference decides the start state. Only the exact string "auto"
        // shows the top and bottom edit bars. A missing key reads as the empty default and hides
        // them.
        if (tempValue.equals("auto")) {
            topEdit_layout.setVisibility(View.VISIBLE);
            bottom_edit_layout.setVisibility(View.VISIBLE);
        } else {
            topEdit_layout.setVisibility(View.GONE);
            bottom_edit_layout.setVisibility(View.GONE);
        }


        RelativeLayout main_layout = findViewById(R.id.main_layout);
        rootLayout = findViewById(R.id.rootLayout);
        RelativeLayout rootRelative = findViewById(R.id.rootRelative12);
        auto_eraser = findViewById(R.id.auto_eraser);
        eraser = findViewById(R.id.eraser);
        repair = findViewById(R.id.repair);
        zoom = findViewById(R.id.zoom);
        undo = findViewById(R.id.undo);
        redo = findViewById(R.id.redo);
        done_eraser = findViewById(R.id.done_eraser);
        autoEraseText = findViewById(R.id.auto_erase_text);
        eraserText = findViewById(R.id.eraser_text);
        zoomText = findViewById(R.id.zoom_text);
        repairText = findViewById(R.id.repair_text);
        undoText = findViewById(R.id.undo_text);
        redoText = findViewById(R.id.redo_text);
        done_eraser_text = findViewById(R.id.done_eraser_text);

        brush_offset_layout = findViewById(R.id.brush_offset_layout);
        thresholdLayout = findViewById(R.id.threshold_layout);
        smoothnessLayout = findViewById(R.id.smoothness_layout);
        brushSeekBar = findViewById(R.id.seek_brush);
        offsetSeekBar = findViewById(R.id.seek_offset);
        thresholdSeekBar = findViewById(R.id.seek_threshold);
        smoothnessSeekBar = findViewById(R.id.seek_smoothness);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        float dpiRatio = getResources().getDisplayMetrics().density;
        // The source image comes from the "erase_Uri" extra. If the stream can't be opened, the
        // screen closes.
        imageUri = Uri.parse(getIntent().getStringExtra("erase_Uri"));
        // The decoded bitmap becomes originalBitmap and is recycled in onDestroy. An IOException
        // shows a toast and calls finish, and the return skips the rest of setup.
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            originalBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        // The view is inserted at index 0 of rootLayout, so it is drawn below every sibling that
        // the layout already holds.
        eraserView = new EraserView(Eraser1.this, originalBitmap);
        rootLayout.addView(eraserView, 0);

        System.out.println("zzzzzzzzzz Eraser1 image"+originalBitmap.getWidth()+" "+originalBitmap.getHeight());

        // The screen opens in zoom: no cursor flags, and only zoomMode is true. This is the same
        // state onStart sets.
        eraserView.updateCursorColors(false, false);
        eraserMode = false;
        repairMode = false;
        autoEraseMode = false;
        zoomMode = true;

        //.............................. BUTTONS ON CLICK METHODS ................................//


        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undo.setColorFilter(getResources().getColor(R.color.selected));
                undoText.setTextColor(getResources().getColor(R.color.selected));
                System.out.println("%%%%%% AutoErase_undo.size() " + EraserView.undoStates.size());
                // the first saved state is kept as the base image
                if (EraserView.undoStates.size() > 1) {
                    ArrayList<String> undoStates = EraserView.undoStates;
                    String state = undoStates.remove(undoStates.size() - 1);
                    System.out.println("%%%%%% AutoErase_undo.size()-1  ==  " + EraserView.undoStates.size());
                    EraserView.redoStates.add(state);
                    if (EraserView.undoStates.size() > 0) {
                        ArrayList<String> remainingStates = EraserView.undoStates;
                        String lastState = remainingStates.get(remainingStates.size() - 1);
                        System.out.println("%%%%%% AutoErase_undo.size()-1 show  ==  " + (EraserView.undoStates.size() - 1));
                        // Redraw order matters. First the restored state is decoded, then the
                        // eraser paint's transfer mode is cleared, then the mask is rebuilt by
                        // createMaskBitmap, and only then is it drawn at full alpha onto
                        // maskCanvas before invalidate.
                        eraserView.currentBitmap = EraserView.base64ToBitmap(lastState);
                        eraserView.eraserPaint.setXfermode(null);
                        eraserView.createMaskBitmap();
                        eraserView.bitmapPaint.setAlpha(255);
                        eraserView.maskCanvas.drawBitmap(eraserView.maskBitmap, 0.0F, 0.0F, eraserView.bitmapPaint);
                        eraserView.invalidate();
                    }
                }

                // The selected color is only a flash. After 300 ms the button and its label go
                // back to the unselected colors.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        undo.setColorFilter(getResources().getColor(R.color.transparent_color));
                        undoText.setTextColor(getResources().getColor(R.color.unselected));
                    }
                }, 300);
            }
        });

        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redo.setColorFilter(getResources().getColor(R.color.selected));
                redoText.setTextColor(getResources().getColor(R.color.selected));
                System.out.println("%%%%%% AutoErase_redo.size() " + EraserView.redoStates.size());
                // Redo is the mirror of undo. With redoStates [C] and undoStates [A, B], one redo
                // gives undoStates [A, B, C] and shows C. It uses the same decode-and-rebuild
                // sequence as undo.
                if (EraserView.redoStates.size() > 0) {
                    ArrayList<String> redoStates = EraserView.redoStates;
                    String state = redoStates.remove(redoStates.size() - 1);
                    System.out.println("%%%%%% AutoErase_redo.size()-1  ==  " + EraserView.redoStates.size());
                    EraserView.undoStates.add(state);
                    System.out.println("%%%%%% AutoErase_redo.size()-1 show ==  " + (EraserView.redoStates.size() - 1));
                    eraserView.currentBitmap = EraserView.base64ToBitmap(state);
                    eraserView.eraserPaint.setXfermode(null);
                    eraserView.createMaskBitmap();
                    eraserView.bitmapPaint.setAlpha(255);
                    eraserView.maskCanvas.drawBitmap(eraserView.maskBitmap, 0.0F, 0.0F, eraserView.bitmapPaint);
                    eraserView.invalidate();
                }

                // Same 300 ms highlight flash as the undo button.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        redo.setColorFilter(getResources().getColor(R.color.transparent_color));
                        redoText.setTextColor(getResources().getColor(R.color.unselected));
                    }
                }, 300);
            }
        });

        done_eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All tool highlights are cleared first, so only the done button stays highlighted
                // while the dialog is up.
                resetToolColors();
                done_eraser.setColorFilter(getResources().getColor(R.color.selected));
                done_eraser_text.setTextColor(getResources().getColor(R.color.selected));
                progressDialog = ProgressDialog.show(Eraser1.this, "Please Wait", "Image is processing");
                // Switches the view to mode 0 with both cursor flags false before the capture
                // runs.
                eraserView.setMode(0);
                eraserView.updateCursorColors(false, false);


                // The 500 ms delay gives the progress dialog and the view's state change a chance
                // to draw before the capture holds the main thread.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        exporteraserBitmap=captureLayout();
                       saveTempImage(Eraser1.this, exporteraserBitmap);

                        System.out.println("zzzzzzzzzz Eraser1 Send SuitEdit image"+exporteraserBitmap.getWidth()+" "+exporteraserBitmap.getHeight());

                        // When isAppInBackground says another app's activity is on top, the
                        // highlight is reset and the dialog is dismissed, but no navigation
                        // happens and the activity stays open. Otherwise the saved URI is sent on
                        // and this screen finishes.
                        if (isAppInBackground(Eraser1.this)){
                            done_eraser.setColorFilter(getResources().getColor(R.color.transparent_color));
                            done_eraser_text.setTextColor(getResources().getColor(R.color.unselected));
                            progressDialog.dismiss();

                        } else{
                            Intent intent = new Intent(Eraser1.this, BgStickerActivity.class);
                            // The next screen reads the image from the "erase_Uri_edit" extra.
                            // After a failed save, this is still the URI that opened this screen.
                            intent.putExtra("erase_Uri_edit", imageUri.toString());

                            startActivity(intent);
                            progressDialog.dismiss();
                            done_eraser.setColorFilter(getResources().getColor(R.color.transparent_color));
                            done_eraser_text.setTextColor(getResources().getColor(R.color.unselected));
                            finish();

                        }
                    }
                }, 500);

            }
        });

        auto_eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToolColors();
                auto_eraser.setColorFilter(getResources().getColor(R.color.selected));
                autoEraseText.setTextColor(getResources().getColor(R.color.selected));
                // Auto-erase is view mode 2. It shows the threshold panel and the brush/offset
                // panel and hides smoothness.
                autoEraseMode = true;
                eraserMode = false;
                repairMode = false;
                zoomMode = false;
                eraserView.setMode(2);
                eraserView.updateCursorColors(false, true);
                thresholdLayout.setVisibility(View.VISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothnessLayout.setVisibility(View.INVISIBLE);
            }
        });

        eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToolColors();
                eraser.setColorFilter(getResources().getColor(R.color.selected));
                eraserText.setTextColor(getResources().getColor(R.color.selected));
                autoEraseMode = false;
                // The manual eraser is view mode 0, with only the first cursor flag on. It shows
                // the brush/offset and smoothness panels.
                eraserMode = true;
                repairMode = false;
                zoomMode = false;
                eraserView.setMode(0);
                eraserView.updateCursorColors(true, false);
                thresholdLayout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothnessLayout.setVisibility(View.VISIBLE);
            }
        });

        repair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToolColors();
                repair.setColorFilter(getResources().getColor(R.color.selected));
                repairText.setTextColor(getResources().getColor(R.color.selected));
                autoEraseMode = false;
                eraserMode = false;
                // Repair is view mode 1, with the same cursor flags as the eraser. Only the
                // brush/offset panel is shown.
                repairMode = true;
                zoomMode = false;
                eraserView.setMode(1);
                eraserView.updateCursorColors(true, false);
                thresholdLayout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothnessLayout.setVisibility(View.INVISIBLE);
            }
        });

        zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToolColors();
                zoom.setColorFilter(getResources().getColor(R.color.selected));
                zoomText.setTextColor(getResources().getColor(R.color.selected));
                autoEraseMode = false;
                eraserMode = false;
                repairMode = false;
                // Zoom sets only the flags and cursor colors and does not call setMode, so the
                // view keeps the last mode it was given. All three panels are hidden.
                zoomMode = true;
                eraserView.updateCursorColors(false, false);
                thresholdLayout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.INVISIBLE);
                smoothnessLayout.setVisibility(View.INVISIBLE);
            }
        });

        //...........................  SEEKBAR VALUE PROVIDER METHODS ...........................//

        thresholdLayout.setVisibility(View.INVISIBLE);
        // Every panel starts hidden to match the zoom tool selected above.
        brush_offset_layout.setVisibility(View.INVISIBLE);
        smoothnessLayout.setVisibility(View.INVISIBLE);

        brushSeekBar.setMax(100);
        // The starting progress values are set before each listener is attached, so they don't
        // reach EraserView. The view keeps its own defaults until the user moves a bar.
        brushSeekBar.setProgress(30);
        brushSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        brushSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The stroke width is progress + 8, so the 0..100 range maps to 8..108. For
                // example, progress 30 gives 38.
                int newStrokeWidth = progress + 8;
                eraserView.setPaintStrokeWidth(newStrokeWidth);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        offsetSeekBar.setMax(200);
        offsetSeekBar.setProgress(100);
        offsetSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        offsetSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..200 becomes an offset of 70..270. The starting 100 gives 170. The
                // same value is used for the base and current offsets.
                int newOffsetValue = progress + 70;
                eraserView.baseOffset = newOffsetValue;
                eraserView.cursorOffset = newOffsetValue;
                // move the brush pointer above the touch point by the new offset
                eraserView.pointerX = eraserView.touchX;
                // Example: a touch at y = 500 with progress 100 (offset 170) puts the pointer at y
                // = 330.
                eraserView.pointerY = eraserView.touchY - newOffsetValue;
                eraserView.updateCursorOffset();
                eraserView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        thresholdSeekBar.setMax(50);
        thresholdSeekBar.setProgress(20);
        thresholdSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        thresholdSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The threshold goes to the view unchanged, in the range 0..50, starting at 20.
                eraserView.sethresoldSize(progress);
            }


            public void onStartTrackingTouch(SeekBar seekBar) {
            }


            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        smoothnessSeekBar.setMax(40);
        smoothnessSeekBar.setProgress(15);
        smoothnessSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        smoothnessSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        smoothnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Smoothness is progress + 2, so 0..40 maps to 2..42. For example, progress 15
                // gives 17.
                int newSmoothness = progress + 2;
                eraserView.setSmoothness(newSmoothness);
            }


            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides both edit bars, leaving the tool panel in use. The bars come back only on
                // the next onCreate with "TempValue" equal to "auto".
                topEdit_layout.setVisibility(View.GONE);
                bottom_edit_layout.setVisibility(View.GONE);
            }
        });

        editDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same export path as the done button: mode 0, cursor flags off, capture and save
                // after 500 ms, then forward unless another app is on top. The difference is that
                // no tool highlight is touched here.
                progressDialog = ProgressDialog.show(Eraser1.this, "Please Wait", "Image is processing");
                eraserView.setMode(0);
                eraserView.updateCursorColors(false, false);

                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        exporteraserBitmap=captureLayout();
                        saveTempImage(Eraser1.this, exporteraserBitmap);
                        System.out.println("zzzzzzzzzz Eraser1 Send SuitEdit image"+exporteraserBitmap.getWidth()+" "+exporteraserBitmap.getHeight());
                        if (isAppInBackground(Eraser1.this)){
                            progressDialog.dismiss();

                        } else{
                            Intent intent = new Intent(Eraser1.this, BgStickerActivity.class);
                            intent.putExtra("erase_Uri_edit", imageUri.toString());
                            startActivity(intent);
                            progressDialog.dismiss();
                            finish();

                        }
                    }
                }, 500);
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming the leave dialog finishes the activity. The dialog is hidden too, in
                // case the activity is still drawn before it goes.
                finish();
                dialogBoxLayout.setVisibility(View.INVISIBLE);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining only hides the dialog, and editing continues.
                dialogBoxLayout.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Reacts to the local "AdLoadedNotification" broadcast by reading the "adLoaded" extra and
     * logging.
     */
    public BroadcastReceiver adLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            boolean isLoaded = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
        }

    };
    public RelativeLayout rootLayout;

    @Override
    public void onDestroy() {
        // Teardown frees memory before super.onDestroy. Each held bitmap is recycled and its field
        // nulled, the view tree is emptied, and the cache directory is removed.
        Runtime.getRuntime().gc();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adLoadedReceiver);

        if (originalBitmap != null){
            originalBitmap.recycle();
            originalBitmap=null;
        }
        if (exporteraserBitmap != null){
            exporteraserBitmap.recycle();
            exporteraserBitmap=null;
        }
        if (viewBitmap != null){
            viewBitmap.recycle();
            viewBitmap=null;
        }
        if (compositeBitmap != null){
            compositeBitmap.recycle();
            compositeBitmap=null;
        }

        // rootLayout is looked up again as rootRelative12 here, and every child is removed.
        rootLayout=findViewById(R.id.rootRelative12);
        rootLayout.removeAllViews();
        // The undo and redo lists are static on EraserView. Without clearing them, the next editor
        // session would start with this image's history.
        EraserView.undoStates.clear();
        EraserView.redoStates.clear();
        try {
            // deleteRecursively removes the cache directory itself along with its contents. Any
            // failure or exception is ignored.
            deleteRecursively(getCacheDir());
        } catch (Exception ignored) { }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }
    @Override
    public void onStop() {
        try {
            // The cache directory is also wiped each time the activity stops, not only on destroy.
            deleteRecursively(getCacheDir());
        } catch (Exception ignored) { }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
        super.onStop();
    }
    /**
     * Deletes depth-first and returns true only when everything, including file itself, was
     * deleted. It stops at the first failure and returns false, and it also returns false for null
     * or for a path that is neither a directory nor a file. Example: for dir/sub/b.txt it deletes
     * b.txt, then sub, then dir.
     */
    public static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] files = file.list();
            for(int i=0; i<files.length; ++i){
                if(!deleteRecursively(new File(file, files[i]))) return false;
            }
            return file.delete();
        }
        if (file != null && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Both capture bitmaps are kept in fields so onDestroy can recycle them. Each call to
     * captureLayout replaces them.
     */
    public Bitmap compositeBitmap;
    public Bitmap viewBitmap;
    /**
     * Renders main_layout into an ARGB_8888 bitmap of the layout's own size and returns it.
     */
    public Bitmap captureLayout() {
        View v = findViewById(R.id.main_layout);
        // #00FFFFFF has zero alpha. With it as the background, erased areas stay transparent in
        // the capture instead of picking up a solid color.
        v.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        v.setDrawingCacheEnabled(true);
        // The drawing-cache copy is used here only for its width and height. The returned image is
        // what the draw call below paints onto an empty ARGB_8888 canvas.
        viewBitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

         compositeBitmap = Bitmap.createBitmap(viewBitmap.getWidth(),
                viewBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(compositeBitmap);
        v.draw(canvas);
        // The transparent drawable is put back after the draw, so the on-screen background is the
        // same as before the capture.
        v.setBackgroundResource(R.drawable.transparent);

        return compositeBitmap;
    }

    /**
     * Sets every tool button, including undo, redo and done, to the transparent filter with
     * unselected label text. Each tool handler calls this before highlighting itself.
     */
    public void resetToolColors() {
        auto_eraser.setColorFilter(getResources().getColor(R.color.transparent_color));
        autoEraseText.setTextColor(getResources().getColor(R.color.unselected));
        eraser.setColorFilter(getResources().getColor(R.color.transparent_color));
        eraserText.setTextColor(getResources().getColor(R.color.unselected));
        repair.setColorFilter(getResources().getColor(R.color.transparent_color));
        repairText.setTextColor(getResources().getColor(R.color.unselected));
        zoom.setColorFilter(getResources().getColor(R.color.transparent_color));
        zoomText.setTextColor(getResources().getColor(R.color.unselected));
        done_eraser.setColorFilter(getResources().getColor(R.color.transparent_color));
        done_eraser_text.setTextColor(getResources().getColor(R.color.unselected));
        redo.setColorFilter(getResources().getColor(R.color.transparent_color));
        redoText.setTextColor(getResources().getColor(R.color.unselected));
        undo.setColorFilter(getResources().getColor(R.color.transparent_color));
        undoText.setTextColor(getResources().getColor(R.color.unselected));

    }
    /**
     * Returns true only when the top task's activity belongs to a different package than the
     * context's. An empty task list or any exception, such as a missing permission, gives false,
     * so the callers then treat the app as visible.
     */
    public boolean isAppInBackground(Context context) {
        try {
            boolean foreground = false;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (!componentInfo.getPackageName().equals(context.getPackageName())) {
                    foreground = true;
                }
            }
            return foreground;
        }catch (Exception ignored){
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        // Back does not close the screen. It shows the yes/no dialog, and only "yes" finishes the
        // activity.
        dialogBoxLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onStart() {
        // Each time the activity becomes visible, it is reset to the zoom tool, with zoom
        // highlighted and all panels hidden. This needs eraserView and the views found in
        // onCreate.
        resetToolColors();
        zoom.setColorFilter(getResources().getColor(R.color.selected));
        zoomText.setTextColor(getResources().getColor(R.color.selected));
        autoEraseMode = false;
        eraserMode = false;
        repairMode = false;
        zoomMode = true;
        eraserView.updateCursorColors(false, false);
        thresholdLayout.setVisibility(View.INVISIBLE);
        brush_offset_layout.setVisibility(View.INVISIBLE);
        smoothnessLayout.setVisibility(View.INVISIBLE);
        super.onStart();
    }


}
