/*
 * Saves and displays the cropped result. It takes a screenshot through the activity, writes it as
 * a PNG file in a temp folder under the app's external files directory, and stores that file's Uri
 * in activity.eraseUri. It also inserts a MediaStore row. It then shows the Uri in outputImage,
 * hides the progress bar and enables the use button. cropImageView is cleared at the end either
 * way.
 */
package app.cropper;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.norberel.bgremover.CropActivity;

import app.util.LogText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropSaveRunnable implements Runnable {

    public final CropActivity activity;

    public CropSaveRunnable(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resultBitmap = activity.captureScreenshot();
        File outputDir = activity.getExternalFilesDir(activity.getExternalFilesDir(null).getAbsolutePath() + "/temp");
        // If the folder can't be made, or the screenshot is null or recycled, nothing is written
        // and eraseUri keeps whatever value it already had.
        if ((outputDir.exists() || outputDir.mkdirs()) && activity.resultBitmap != null && !activity.resultBitmap.isRecycled()) {
            File savedFile = new File(LogText.concat(new StringBuilder().append(outputDir.getPath()), File.separator, "temp100.jpg"));
            // An existing file is deleted and recreated empty. The stream below would create or
            // truncate it anyway.
            if (savedFile.exists() && savedFile.delete()) {
                try {
                    savedFile.createNewFile();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
            // Compression errors are swallowed, so eraseUri is still set even when the write
            // failed.
            try (FileOutputStream outputStream = new FileOutputStream(savedFile)) {
                // The bytes are PNG although the file name says JPEG.
                activity.resultBitmap.compress(Bitmap.CompressFormat.PNG,100, outputStream);
            } catch (Exception exception) {
            }
            // The inserted row carries only a title and a mime type. Its returned Uri is not kept;
            // the preview uses the file Uri instead.
            ContentValues values = new ContentValues(3);
            values.put("title", "temp");
            values.put("mime_type", "image/png");
            activity.eraseUri = Uri.fromFile(savedFile.getAbsoluteFile());
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // This can also show a Uri left over from an earlier run when nothing was written this
        // time.
        if (activity.eraseUri != null) {
            ViewGroup.LayoutParams params = activity.outputImage.getLayoutParams();
            // The height becomes 30% of the screen width; for example, 1080 gives 324.
            params.height = (int) (activity.screenWidth * 0.3);
            activity.outputImage.setImageURI(activity.eraseUri);
            activity.progressText.setText("Cropped output image ");
            activity.progressBar.setVisibility(View.INVISIBLE);
            activity.useImageButton.setClickable(true);
        }
        activity.cropImageView.setImageBitmap(null);
    }
}
