/*
 * Robolectric tests for CropActivity, a freehand cut-out screen. Each test starts it with a file
 * URI to a solid red PNG, draws an outline on cropView with synthetic touch events, and taps done,
 * reset, crop again, use image or back. The outline's points live in the static EraserView2.points
 * list, which is why tests check that it is empty each time a fresh cropView replaces the old one.
 * After done, work runs from posted tasks, so tests advance the main looper, mostly 600 then 500
 * ms, before reading the progress text, the cut-out or the saved temp100.jpg.
 */
package com.norberel.bgremover;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import app.cropper.CropRunnable;
import app.cropper.EraserView2;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /**
     * A portrait 200x300 picture by default.
     */
    private CropActivity open() throws Exception { return open(200, 300); }

    /** Starts the screen as ChooseOption does: "image_Uri" is a file:// URI of a red PNG. */
    private CropActivity open(int width, int height) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Solid red, so any kept pixel reads RED and any removed one has alpha 0.
        b.eraseColor(Color.RED);
        Context c = RuntimeEnvironment.getApplication();
        File f = new File(c.getFilesDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        Intent i = new Intent(c, CropActivity.class).putExtra("image_Uri", Uri.fromFile(f).toString());
        CropActivity a = Robolectric.buildActivity(CropActivity.class, i).setup().get();
        // idle(0) runs the tasks that are already due before the test touches any view.
        idle(0);
        return a;
    }

    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    private static void touch(View v, int action, float x, float y) {
        // Down and event times and the meta state are all 0; recycle returns the event to the pool
        // after dispatch.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Down at (40,40), moves along the triangle (40,40) (140,40) (40,140), up away from the start. */
    private static void traceTriangle(View v, int moves) {
        touch(v, ACTION_DOWN, 40, 40);
        // Moves 1 to 10 go right from (50,40) to (140,40), moves 11 to 20 go down the diagonal
        // from (130,50) to (40,140), and moves 21 to 29 go up from (40,130) to (40,50). Each call
        // adds moves + 2 points, so 11 or more moves give over 12 points and the up closes the
        // outline.
        for (int i = 1; i <= moves; i++)
            touch(v, ACTION_MOVE, i <= 10 ? 40 + 10 * i : i <= 20 ? 240 - 10 * i : 40, i <= 10 ? 40 : i <= 20 ? 10 * i - 60 : 340 - 10 * i);
        touch(v, ACTION_UP, 40, 50);
    }

    private static void cropTriangle(CropActivity a) {
        traceTriangle(a.cropView, 29);
        a.doneButton.performClick();
        // Two spans, 600 then 500 ms, as the tests use after done, so the cut-out is both shown
        // and saved before the caller checks.
        idle(600);
        idle(500);
    }

    @Test
    public void opensWithTheImageFittedInsideTheMargins() throws Exception {
        CropActivity a = open();
        // 280x370 left inside the margins of a 320x470 screen fits 200x300 as 246x370
        assertEquals(246, a.cropView.bitmap.getWidth());
        assertEquals(370, a.cropView.bitmap.getHeight());
        assertSame(a.cropLayout, a.cropView.getParent());
        assertEquals(370, a.cropView.getHeight());
    }

    @Test
    public void tracingShowsTheMagnifierAndDoneSavesTheCutOut() throws Exception {
        CropActivity a = open();
        View d = a.getWindow().getDecorView();
        // Draws the whole window once into an off-screen bitmap before the touches; the magnifier
        // checks run after that draw.
        d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(a.cropView, ACTION_DOWN, 40, 40);
        touch(a.cropView, ACTION_MOVE, 50, 40);
        assertEquals(View.VISIBLE, a.magnifierImage.getVisibility());
        // The magnifier shows a 100 px wide bitmap while a move is in progress and hides again on
        // up.
        assertEquals(100, ((BitmapDrawable) a.magnifierImage.getDrawable()).getBitmap().getWidth());
        traceTriangle(a.cropView, 29);
        assertEquals(View.INVISIBLE, a.magnifierImage.getVisibility());

        a.doneButton.performClick();
        // Right after done, the progress text and ad layout show, and use image stays unclickable
        // until the cut-out is ready.
        assertEquals("Image is processing...", a.progressText.getText().toString());
        assertEquals(View.VISIBLE, a.adLayout.getVisibility());
        assertFalse(a.useImageButton.isClickable());
        idle(600);
        idle(500);
        assertEquals("Cropped output image ", a.progressText.getText().toString());
        assertTrue(a.useImageButton.isClickable());
        File saved = new File(a.eraseUri.getPath());
        assertTrue(saved.getPath().endsWith("/temp/temp100.jpg"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        Bitmap out = BitmapFactory.decodeFile(saved.getPath(), o);
        // The file named .jpg holds PNG data, so the cut-out keeps its transparency.
        assertEquals("image/png", o.outMimeType);
        // The triangle spans 40 to 140 on both axes, giving 100x100. Point (5,5) lies inside its
        // right-angle corner and is red; (95,95) lies past the diagonal and is transparent.
        assertEquals(100, out.getWidth());
        assertEquals(100, out.getHeight());
        assertEquals(Color.RED, out.getPixel(5, 5));
        assertEquals(0, Color.alpha(out.getPixel(95, 95)));
    }

    @Test
    public void aStripThinnerThanTheMagnifierShowsWholeInIt() throws Exception {
        // 400x40 fits as 280x28, below the magnifier's 100 px
        CropActivity a = open(400, 40);
        View d = a.getWindow().getDecorView();
        d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(a.cropView, ACTION_DOWN, 50, 10);
        touch(a.cropView, ACTION_MOVE, 60, 10);
        assertEquals(View.VISIBLE, a.magnifierImage.getVisibility());
        Bitmap shown = ((BitmapDrawable) a.magnifierImage.getDrawable()).getBitmap();
        // The magnifier stays 100 px wide but holds the whole 28 px height of the strip.
        assertEquals(100, shown.getWidth());
        assertEquals(28, shown.getHeight());
    }

    @Test
    public void useImageOpensTheEraserWithTheCutOutAndCloses() throws Exception {
        CropActivity a = open();
        cropTriangle(a);
        a.useImageButton.performClick();
        // After use image and 300 ms, the eraser gets the same URI as "erase_Uri" and this screen
        // finishes.
        idle(300);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Eraser1.class.getName(), next.getComponent().getClassName());
        assertEquals(a.eraseUri.toString(), next.getStringExtra("erase_Uri"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void tooFewPointsOrAnEmptyOutlineAsksToCropAgain() throws Exception {
        CropActivity a = open();
        // Five moves make only 7 points, too few for done to accept.
        traceTriangle(a.cropView, 5);
        EraserView2 first = a.cropView;
        a.doneButton.performClick();
        idle(600);
        assertEquals("Please crop it properly", ShadowToast.getTextOfLatestToast());
        // A rejected done swaps in a new cropView, clears the shared points and keeps the ad
        // layout hidden.
        assertNotSame(first, a.cropView);
        assertTrue(EraserView2.points.isEmpty());
        assertEquals(View.INVISIBLE, a.adLayout.getVisibility());

        // more than 12 points on one line enclose nothing
        ShadowToast.reset();
        touch(a.cropView, ACTION_DOWN, 20, 60);
        // Fourteen moves along y = 60 make 16 collinear points: enough in number, but they enclose
        // no area.
        for (int i = 1; i <= 14; i++) touch(a.cropView, ACTION_MOVE, 20 + 10 * i, 60);
        touch(a.cropView, ACTION_UP, 170, 60);
        EraserView2 second = a.cropView;
        a.doneButton.performClick();
        idle(600);
        assertEquals("Please crop it properly", ShadowToast.getTextOfLatestToast());
        assertNotSame(second, a.cropView);
        assertTrue(EraserView2.points.isEmpty());
    }

    @Test
    public void resetCropAgainAndBack() throws Exception {
        CropActivity a = open();
        traceTriangle(a.cropView, 8);
        EraserView2 traced = a.cropView;
        // Reset replaces the view and empties the shared point list.
        a.resetButton.performClick();
        assertNotSame(traced, a.cropView);
        assertTrue(EraserView2.points.isEmpty());

        cropTriangle(a);
        traced = a.cropView;
        // Crop again hides the output layout and starts over with a new view and no points.
        a.cropAgainButton.performClick();
        assertEquals(View.INVISIBLE, a.adLayout.getVisibility());
        assertNotSame(traced, a.cropView);
        assertTrue(EraserView2.points.isEmpty());
        // and a second crop works again
        cropTriangle(a);
        assertEquals("Cropped output image ", a.progressText.getText().toString());

        // Back finishes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aRejectedCropAfterAnEarlierOneIsNotSavedNorShownAsOutput() throws Exception {
        CropActivity a = open();
        cropTriangle(a);
        a.cropAgainButton.performClick();
        traceTriangle(a.cropView, 5);
        a.doneButton.performClick();
        idle(600);
        idle(500);
        assertEquals("Please crop it properly", ShadowToast.getTextOfLatestToast());
        // The rejected crop leaves the progress text at processing and use image unclickable,
        // rather than showing the earlier output.
        assertEquals("Image is processing...", a.progressText.getText().toString());
        assertFalse(a.useImageButton.isClickable());
        // the earlier cut-out is kept
        assertEquals(100, BitmapFactory.decodeFile(a.eraseUri.getPath()).getWidth());
    }

    @Test
    public void anOutlineStillOpenAtDoneIsClosedToItsStartNotToTheCorner() throws Exception {
        CropActivity a = open();
        touch(a.cropView, ACTION_DOWN, 60, 40);
        // Goes right to (160,40) and then down to (160,140) with no up, so the outline is still
        // open when done is tapped.
        for (int i = 1; i <= 20; i++) touch(a.cropView, ACTION_MOVE, i <= 10 ? 60 + 10 * i : 160, i <= 10 ? 40 : 10 * i - 60);
        a.doneButton.performClick();
        idle(600);
        Bitmap cut = ((BitmapDrawable) a.cropImageView.getDrawable()).getBitmap();
        // the triangle (60,40) (160,40) (160,140), with no wedge from (0,0)
        assertEquals(100, cut.getWidth());
        assertEquals(100, cut.getHeight());
    }

    @Test
    public void outlineClosesNearTheStartOrOnUpAfterMoreThan12Points() throws Exception {
        CropActivity a = open();
        // back within 2 px of the start once 10 points exist
        EraserView2 v = a.cropView;
        // Down plus nine zigzag moves make 10 points; the move to (42,38), within 2 px of the
        // start, closes the outline and appends startPoint itself, making 11.
        touch(v, ACTION_DOWN, 40, 40);
        for (int i = 1; i <= 9; i++) touch(v, ACTION_MOVE, 40 + 10 * i, 40 + (i % 2) * 20);
        touch(v, ACTION_MOVE, 42, 38);
        assertFalse(v.isDrawing);
        assertSame(v.startPoint, EraserView2.points.get(EraserView2.points.size() - 1));
        assertEquals(11, EraserView2.points.size());

        // near the start with fewer than 10 points: goes on
        a.resetButton.performClick();
        v = a.cropView;
        touch(v, ACTION_DOWN, 40, 40);
        touch(v, ACTION_MOVE, 80, 40);
        // With only 2 points so far, coming back near the start does not close the outline.
        touch(v, ACTION_MOVE, 41, 41);
        assertTrue(v.isDrawing);

        // up with 12 points stays open, with 13 it closes
        a.resetButton.performClick();
        // Ten moves give 12 points and the up leaves the outline open; eleven give 13, and the up
        // closes it by appending the start as the fourteenth point.
        traceTriangle(a.cropView, 10);
        assertEquals(12, EraserView2.points.size());
        assertTrue(a.cropView.isDrawing);
        a.resetButton.performClick();
        traceTriangle(a.cropView, 11);
        assertEquals(14, EraserView2.points.size());
        assertFalse(a.cropView.isDrawing);
        assertSame(a.cropView.startPoint, EraserView2.points.get(13));
    }

    @Test
    public void cropTrimsToTheOpaqueBoundsAlsoAtTheImageEdge() throws Exception {
        CropActivity a = open();
        // A rectangle from (0,0) to (60,40) placed right at the image's top-left edges; pointCount
        // is set by hand because no touches ran.
        EraserView2.points.addAll(Arrays.asList(new Point(0, 0), new Point(60, 0), new Point(60, 40), new Point(0, 40), new Point(0, 0)));
        a.pointCount = 13;
        // Runs the crop step directly on the test thread instead of through done.
        new CropRunnable(a).run();
        Bitmap cut = ((BitmapDrawable) a.cropImageView.getDrawable()).getBitmap();
        // The trim keeps row 0 and column 0, so the result is exactly 60x40, red from (0,0) to
        // (59,39).
        assertEquals(60, cut.getWidth());
        assertEquals(40, cut.getHeight());
        assertEquals(Color.RED, cut.getPixel(0, 0));
        assertEquals(Color.RED, cut.getPixel(59, 39));
    }

    @Test
    public void deleteRecursivelyRemovesTheTreeAndRejectsMissingPaths() throws Exception {
        CropActivity a = open();
        File root = new File(a.getFilesDir(), "tree"), dir = new File(root, "sub");
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "x.png").createNewFile());
        // True for an existing tree, false for a path that does not exist, and false for null.
        assertTrue(a.deleteRecursively(root));
        assertFalse(root.exists());
        assertFalse(a.deleteRecursively(new File(a.getFilesDir(), "missing")));
        assertFalse(a.deleteRecursively(null));
    }
}
