/*
 * Exercises the share screen. open stores an 8x6 red PNG through the MediaStore content resolver
 * and launches ShareImage with its URI in imageToShare-uri, and each test then presses one target.
 * Which apps exist is set up through the shadow package manager by adding activities with intent
 * filters. That way the Facebook and Instagram buttons are tested both with and without their
 * packages. Started activities, toasts and the wallpaper are read back from Robolectric shadows,
 * and the static deleteDirectory helper is tested on its own.
 */
package com.norberel.bgremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareImageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Saves a PNG through MediaStore and opens the share screen with its URI, as the editor does. */
    private ActivityController<ShareImage> open() throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "bgremover1.png");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // The insert returns a content URI that openOutputStream can write, so the screen reads
        // the image through the resolver.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, ShareImage.class).putExtra("imageToShare-uri", uri.toString());
        ActivityController<ShareImage> controller = Robolectric.buildActivity(ShareImage.class, intent).setup();
        // Runs what setup posted to the main looper, so that work has finished before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private void addActivity(String packageName, String name, IntentFilter filter) {
        ComponentName component = new ComponentName(packageName, name);
        // Registering the component together with its filter lets package-manager queries match it
        // as if that app were installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void opensDecodedImageWithAdsHidden() throws Exception {
        ShareImage activity = open().get();
        assertEquals(8, activity.sharedBitmap.getWidth());
        assertEquals(Color.RED, activity.sharedBitmap.getPixel(3, 3));
        // The ad card only needs to be not VISIBLE, while the banner must be GONE.
        assertTrue(activity.adCardView.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, activity.mAdView.getVisibility());
    }

    @Test
    public void facebookStartsOnlyFacebookShareActivities() throws Exception {
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/*");
        // This app accepts image sends but is outside Facebook's package, so it must not be
        // picked.
        addActivity("com.other.app", "com.other.app.ShareActivity", send);
        ShareImage activity = open().get();
        activity.findViewById(R.id.facebook).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        // The same filter under com.facebook.katana. Now the click starts that activity directly,
        // with the shared URI as EXTRA_STREAM.
        addActivity("com.facebook.katana", "com.facebook.composer.ShareActivity", send);
        activity.findViewById(R.id.facebook).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.facebook.composer.ShareActivity", started.getComponent().getClassName());
        assertEquals(activity.getIntent().getStringExtra("imageToShare-uri"),
                started.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Exactly one activity is started, with no chooser or second launch.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void instagramSendsToItsPackageOrSaysNotInstalled() throws Exception {
        ShareImage activity = open().get();
        // Without com.instagram.android installed, the click only shows a toast.
        activity.findViewById(R.id.instagram).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Instagram not installed please try later!!!", ShadowToast.getTextOfLatestToast());

        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Instagram is detected by a launcher activity in its package, and the share is an
        // ACTION_SEND aimed at that package.
        addActivity("com.instagram.android", "com.instagram.android.Main", launcher);
        activity.findViewById(R.id.instagram).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("com.instagram.android", started.getPackage());
        assertNotNull(started.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperSetsTheImage() throws Exception {
        open().get().findViewById(R.id.wallpaper).performClick();
        // The shadow WallpaperManager records the bitmap set for the system wallpaper.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(Color.RED, wallpaper.getPixel(1, 1));
        assertEquals("Image set into WallPaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensChooserForPngWithGrants() throws Exception {
        ShareImage activity = open().get();
        activity.findViewById(R.id.multiple).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Background Remover", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals(activity.getIntent().getStringExtra("imageToShare-uri"),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The send carries text with a Play Store link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking checks that both grant flags are set, whatever other flags the intent carries.
        assertEquals(grants, send.getFlags() & grants);
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        ShareImage activity = open().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteDirectoryBranches() throws Exception {
        // Both null and a path that does not exist yet give false.
        assertFalse(ShareImage.deleteDirectory(null));
        File dir = new File(app.getCacheDir(), "tree");
        assertFalse(ShareImage.deleteDirectory(dir));
        File inner = new File(dir, "inner");
        assertTrue(inner.mkdirs());
        assertTrue(new File(inner, "a.png").createNewFile());
        File single = new File(dir, "b.png");
        assertTrue(single.createNewFile());
        // A plain file is deleted and reports true.
        assertTrue(ShareImage.deleteDirectory(single));
        // The remaining tree, holding a nested folder with a file, is removed entirely, so dir no
        // longer exists.
        assertTrue(ShareImage.deleteDirectory(dir));
        assertFalse(dir.exists());
    }
}
