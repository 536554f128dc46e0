/*
 * Robolectric tests drive the ChooseOption screen end to end. Each test opens it through a
 * MainActivity mode button, feeds it images as simulated gallery or camera results, and checks the
 * crop panel, saved files, the next started activity, toasts and cleanup. The helpers share the
 * controller and activity fields, so start must run before pick, temp or any use of the activity.
 * Every image is a synthetic PNG with a red square on a sky-blue ground, so a good cutout shows
 * red in the middle and transparency at the edges. Segmentation tests wait for the model with
 * waitForModel and advance the main looper with idle.
 */
package com.norberel.bgremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.base.GlobalContext;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.photo.editor.segment.model.DeepLabSegmentor;
import com.photo.editor.segment.model.SegmentorFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChooseOptionTest {
    /**
     * Both are opaque ARGB colours. The subject square is RED, so a pixel check against RED tells
     * subject from background.
     */
    static final int SKY = 0xFF87CEEB, RED = 0xFFD02020;
    Application app;
    ActivityController<ChooseOption> controller;
    ChooseOption activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // As the program's start (SplashActivity) binds it.
        GlobalContext.bindContext(app);
        // Grants both storage permissions on the application shadow before any test starts the
        // screen; the permission-denied test reaches its path by calling
        // onRequestPermissionsResult directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Turns the ad test fill off again, so a test that enables filled ads does not carry them
        // into later tests.
        MobileAds.setTestFill(false);
    }

    /** Starts the screen as MainActivity does for the mode button with that id. */
    void start(int modeButton) {
        // setup() runs the full create, start and resume sequence, so the button click takes the
        // same path a user's tap would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(modeButton).performClick();
        // The intent MainActivity started carries whatever the button put in it, so the mode the
        // screen runs in follows from the button id passed in.
        controller = Robolectric.buildActivity(ChooseOption.class, shadowOf(main).getNextStartedActivity()).setup();
        activity = controller.get();
    }

    /**
     * Draws a centred square of side subject in RED on a SKY ground and encodes it as PNG at
     * quality 100, so decoded pixels keep their exact colours. For example, png(300, 200, 100)
     * puts the square from (100,50) to (200,150); with subject 30 the integer halves give (135,85)
     * to (165,115).
     */
    static byte[] png(int w, int h, int subject) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(SKY);
        Paint paint = new Paint();
        paint.setColor(RED);
        new Canvas(bitmap).drawRect((w - subject) / 2, (h - subject) / 2, (w + subject) / 2, (h + subject) / 2, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Taps gallery and answers the pick with these bytes, as the gallery app would. */
    void pick(byte[] bytes) {
        activity.findViewById(R.id.gallery).performClick();
        // The gallery tap must be the next activity started for a result, with request code 20 and
        // a pick action; anything started before it would be returned here instead.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(20, request.requestCode);
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Opening this content URI through the resolver now yields the given bytes; the URI value
        // itself only has to match the result data below.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(bytes));
        // Answers as a gallery app would: RESULT_OK with the picked URI as data.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * Polls every 20 ms for up to 10 s until the segmentor's inferenceInterface is non-null. On
     * timeout it returns quietly and leaves the failure to later assertions.
     */
    void waitForModel() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (((DeepLabSegmentor) SegmentorFactory.getSegmentor()).inferenceInterface == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs every task due in that
        // span; this is how posted work and delayed timeouts fire in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Fully transparent white, the background an unselected ratio button is expected to have.
     */
    static final int UNSELECTED = Color.parseColor("#00ffffff");

    static int background(View view) {
        // Assumes the view's background is a ColorDrawable; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    File temp(String name) {
        // Passes the absolute external-files root plus "/temp" as the type argument of
        // getExternalFilesDir and names a file in the directory that call returns; tests read the
        // screen's saved crop from there.
        return new File(activity.getExternalFilesDir(activity.getExternalFilesDir(null).getAbsolutePath() + "/temp"), name);
    }

    @Test
    public void galleryPickShowsPngInCropPanelAndUndecodableSaysIncompatible() {
        start(R.id.auto);
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        pick(png(300, 200, 100));
        assertEquals(View.VISIBLE, activity.cropLayout.getVisibility());
        // 300x200 fitted into 320 x (470 - 50 for the toolbar).
        assertEquals(320, activity.cropView.getLayoutParams().width);
        // 320 * 200 / 300 = 213.33, which truncates to 213.
        assertEquals(213, activity.cropView.getLayoutParams().height);
        // The 100 px square scales to about 106 px, centred on (160,106), so the window's centre
        // pixel is red.
        assertEquals(RED, activity.cropView.getCroppedImage().getPixel(160, 106));

        // Bytes that do not decode as an image must hide the crop panel again and show the toast.
        pick("not an image".getBytes());
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraWritesThroughFileProviderAndPhotoShowsInCropPanel() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers a handler for ACTION_IMAGE_CAPTURE with the shadow package manager so that the
        // capture intent resolves to an app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        start(R.id.auto);
        activity.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1888, request.requestCode);
        // The camera intent carries its output target as EXTRA_OUTPUT; it must be a content URI
        // from the app's FileProvider authority, not a file URI.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.norberel.bgremover.fileprovider", output.getAuthority());
        // The camera app writes its photo through the URI and answers OK without data.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(png(200, 300, 80));
        }
        // Writing through the provider URI must land in exactly one file under the external
        // Pictures directory, which is where the screen created it.
        File[] photos = activity.getExternalFilesDir("Pictures").listFiles();
        assertEquals(1, photos.length);
        // The result data is null, so the screen must read the photo from the file it created, not
        // from the intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.cropLayout.getVisibility());
        // Portrait 200x300 is limited by the 420 px height: 420 * 200 / 300 = 280 wide.
        assertEquals(280, activity.cropView.getLayoutParams().width);
        assertEquals(420, activity.cropView.getLayoutParams().height);
        assertEquals(RED, activity.cropView.getCroppedImage().getPixel(140, 210));

        // The camera app answers OK but wrote no photo into the file.
        activity.findViewById(R.id.camera).performClick();
        request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        // The second file stays empty, so decoding fails and currentBitmap ends up null rather
        // than keeping the earlier photo.
        assertNull(activity.currentBitmap);
    }

    @Test
    public void cropPanelTogglesRatioRotatesAndDoneSavesWindow() {
        start(R.id.auto);
        pick(png(300, 200, 100));
        int selected = activity.getResources().getColor(R.color.selected);
        // Choosing square marks its button with the selected colour, clears free size and forces a
        // square crop window.
        activity.findViewById(R.id.square).performClick();
        assertEquals(selected, background(activity.findViewById(R.id.square)));
        assertEquals(UNSELECTED, background(activity.findViewById(R.id.free_size)));
        Bitmap square = activity.cropView.getCroppedImage();
        assertEquals(square.getWidth(), square.getHeight());
        activity.findViewById(R.id.free_size).performClick();
        assertEquals(selected, background(activity.findViewById(R.id.free_size)));
        assertEquals(UNSELECTED, background(activity.findViewById(R.id.square)));

        // Rotating the 300x200 landscape picture a quarter turn makes the free crop window taller
        // than it is wide.
        activity.findViewById(R.id.rotate).performClick();
        Bitmap window = activity.cropView.getCroppedImage();
        assertTrue(window.getHeight() > window.getWidth());

        // In auto mode without a loaded model, done writes the crop window to temp101.jpg; its
        // size and centre pixel must match the window.
        activity.findViewById(R.id.done).performClick();
        Bitmap saved = BitmapFactory.decodeFile(temp("temp101.jpg").getPath());
        assertEquals(window.getWidth(), saved.getWidth());
        assertEquals(window.getHeight(), saved.getHeight());
        assertEquals(window.getPixel(window.getWidth() / 2, window.getHeight() / 2), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void manualDoneOpensCropActivityWithSavedCrop() {
        start(R.id.manual);
        pick(png(300, 200, 100));
        // In manual mode done starts CropActivity with the saved crop's file URI string under
        // "image_Uri" and hides the crop panel.
        activity.findViewById(R.id.done).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.fromFile(temp("temp101.jpg").getAbsoluteFile()).toString(), next.getStringExtra("image_Uri"));
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
    }

    @Test
    public void automaticDoneOpensEraserWithTransparentBackground() throws Exception {
        start(R.id.auto);
        waitForModel();
        pick(png(300, 200, 100));
        activity.findViewById(R.id.done).performClick();
        // One second of looper time lets the posted segmentation result start the eraser.
        idle(1000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Eraser1.class.getName(), next.getComponent().getClassName());
        Bitmap cutout = BitmapFactory.decodeFile(Uri.parse(next.getStringExtra("erase_Uri")).getPath());
        // The cutout keeps the crop window's 320 px width, not the source's 300.
        assertEquals(320, cutout.getWidth());
        // A corner pixel is fully transparent and the centre stays red, so only the sky was
        // removed.
        assertEquals(0, Color.alpha(cutout.getPixel(5, 5)));
        assertEquals(RED, cutout.getPixel(160, 106));
        // The success cancels the 12 s failure timeout.
        idle(13000);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void automaticWithoutUsableSubjectEndsIncompatibleAfter12s() throws Exception {
        start(R.id.auto);
        waitForModel();
        // A subject of about 32x32 px: found, but not over the 2000 px a usable cutout needs.
        pick(png(300, 200, 30));
        activity.findViewById(R.id.done).performClick();
        // At 11.9 s the 12 s timeout has not fired yet, so no toast exists.
        idle(11900);
        // The mask did count subject pixels, but no more than 2000, so no eraser starts.
        assertTrue(activity.maskPixelCount > 0 && activity.maskPixelCount <= 2000);
        // Nothing was started after the pick.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(ShadowToast.getTextOfLatestToast());
        idle(200);
        // Crossing 12 s fires the failure toast and hides the crop panel.
        assertEquals("Incompatible image please select another image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
    }

    @Test
    public void segmentationSamplesLargeImagesAndFitsMaskToDecodedSize() throws Exception {
        start(R.id.auto);
        waitForModel();
        // Landscape display size is 200x200 px: 1600x1200 samples by 4 (a mask larger than the
        // image, shrunk); 1100x550 by 2 (a mask smaller than the image, stretched).
        int[][] cases = {{1600, 1200, 4}, {1100, 550, 2}};
        for (int[] c : cases) {
            // Each source is written to the cache dir and passed straight to segmentImage, which
            // returns the cutout without any looper time.
            File file = new File(activity.getCacheDir(), c[0] + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(png(c[0], c[1], c[1] / 2));
            }
            Bitmap result = activity.segmentImage(Uri.fromFile(file));
            // The decoded size is the source size divided by the sample factor: 1600x1200 / 4 =
            // 400x300, and 1100x550 / 2 = 550x275; the mask must end at that same size.
            assertEquals(c[0] / c[2], activity.decodedBitmap.getWidth());
            assertEquals(c[1] / c[2], activity.decodedBitmap.getHeight());
            assertEquals(c[0] / c[2], activity.maskBitmap.getWidth());
            assertEquals(c[1] / c[2], activity.maskBitmap.getHeight());
            // With a subject square of side c[1] / 2, pixel (2,2) is background and must be
            // transparent, while the centre must stay red.
            assertEquals(0, Color.alpha(result.getPixel(2, 2)));
            assertEquals(RED, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
        }
    }

    @Test
    public void scaleToFitKeepsAspectRatioInsideBounds() {
        start(R.id.auto);
        // Width ratio 1080 / 2000 = 0.54 is below 1800 / 1000, so both sides scale by 0.54, giving
        // 1080x540.
        Bitmap scaled = activity.scaleToFit(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), 1080, 1800);
        assertEquals(1080, scaled.getWidth());
        assertEquals(540, scaled.getHeight());
    }

    @Test
    public void deleteRecursivelyRemovesTreeAndScreenEndClearsCache() throws Exception {
        File root = new File(app.getFilesDir(), "tree");
        new File(root, "a/b").mkdirs();
        new File(root, "a/b/c.txt").createNewFile();
        new File(root, "d.txt").createNewFile();
        // True for an existing tree with nested files, false once it is gone, and false for null.
        assertTrue(ChooseOption.deleteRecursively(root));
        assertFalse(root.exists());
        assertFalse(ChooseOption.deleteRecursively(root));
        assertFalse(ChooseOption.deleteRecursively(null));

        start(R.id.auto);
        File cached = new File(activity.getCacheDir(), "x.tmp");
        cached.createNewFile();
        // Destroying the screen must empty its cache directory.
        controller.pause().stop().destroy();
        assertFalse(cached.exists());
    }

    @Test
    public void nativeAdShowsCardWhenLoadedHidesItOnFailureAndIsDestroyedAtEnd() {
        start(R.id.auto);
        // Forced visible first so that hiding on a failed load can be observed.
        activity.cardView.setVisibility(View.VISIBLE);
        activity.adLoader.loadAd(new AdRequest.Builder().build());
        // With test fill off, the load fails after LOAD_MILLIS and the card must be hidden.
        idle(MobileAds.LOAD_MILLIS);
        assertEquals(View.INVISIBLE, activity.cardView.getVisibility());

        MobileAds.setTestFill(true);
        // With fill on, a fresh screen loads an ad by itself, with no explicit loadAd call, and
        // shows the card.
        start(R.id.auto);
        idle(MobileAds.LOAD_MILLIS);
        assertEquals(View.VISIBLE, activity.cardView.getVisibility());
        NativeAd ad = activity.nativeAd;
        // Destroying the screen must destroy the native ad it held.
        controller.pause().stop().destroy();
        assertTrue(ad.destroyed);
    }

    @Test
    public void moreAppsOpenStorePagesOnlyWhileConnected() {
        start(R.id.auto);
        activity.findViewById(R.id.adButton3).performClick();
        // adButton3 opens the store details page of one app; moreAppText opens a store collection
        // page.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.quotesapp",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.moreAppText).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("https://play.google.com/store/apps/collection/cluster?"));

        // Marks every network disconnected; a store button must then start nothing.
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        activity.findViewById(R.id.adButton3).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storagePermissionDeniedShowsLastingSnackbarThatOpensSettings() {
        start(R.id.auto);
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // 51 is the screen's request code; -1 and 0 are PackageManager's PERMISSION_DENIED and
        // PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(51, write, new int[]{-1});
        // After 10 s the snackbar is still shown, so its duration does not run out.
        idle(10000);
        assertTrue(activity.snackbar.isShownOrQueued());
        // The snackbar's root view holds a SnackbarContentLayout as its first child, which carries
        // the message and action views.
        SnackbarContentLayout content = (SnackbarContentLayout) ((ViewGroup) activity.snackbar.getView()).getChildAt(0);
        assertEquals("App Requires Storage Permissions Please Enable it", content.getMessageView().getText().toString());
        // Granted later, the snackbar goes.
        activity.onRequestPermissionsResult(51, write, new int[]{0});
        idle(1000);
        assertFalse(activity.snackbar.isShownOrQueued());

        // The action opens the app details settings page for this package.
        content.getActionView().performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.norberel.bgremover", settings.getDataString());
    }

    @Test
    public void automaticRunAfterAnEarlierCutoutJudgesOnlyTheNewImage() throws Exception {
        start(R.id.auto);
        waitForModel();
        pick(png(300, 200, 100));
        activity.findViewById(R.id.done).performClick();
        idle(1000);
        assertEquals(Eraser1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        DeepLabSegmentor deepLab = (DeepLabSegmentor) SegmentorFactory.getSegmentor();
        // The working model is kept and restored in finally, so the third step runs with it even
        // if an assertion fails.
        TensorFlowInferenceInterface model = deepLab.inferenceInterface;
        try {
            // A model whose output node has an op the runtime does not know: inference throws.
            deepLab.inferenceInterface = new TensorFlowInferenceInterface(app.getAssets(), app.getString(R.string.frozen_path));
            deepLab.inferenceInterface.graph.importGraphDef(new java.io.ByteArrayInputStream("SemanticPredictions Unknown ImageTensor".getBytes()));
            pick(png(200, 300, 100));
            activity.findViewById(R.id.done).performClick();
            idle(1000);
        } finally {
            deepLab.inferenceInterface = model;
        }
        // The throwing inference must not start the eraser, although the first image did.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
        // Then a subject too small for a usable cutout: no eraser either.
        pick(png(300, 200, 30));
        activity.findViewById(R.id.done).performClick();
        idle(1000);
        // The count comes from the new small subject alone; the earlier large cutout must not
        // carry over and pass the check.
        assertTrue(activity.maskPixelCount <= 2000);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
