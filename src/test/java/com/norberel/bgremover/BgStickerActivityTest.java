/*
 * Tests BgStickerActivity under Robolectric. Each test starts the screen with a generated PNG
 * cut-out and drives it with clicks, synthetic touch events, direct seek bar listener calls and
 * delivered activity results. It then checks the views, bitmaps, matrices and public fields the
 * screen exposes. The helpers read a bitmap either as an ImageView holds it (shown) or as the view
 * draws it, with filters and matrices applied (drawn). The main looper is idled after setup and
 * after steps that post work, so the assertions see a settled screen.
 */
package com.norberel.bgremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.cropper.GridSpacingDecoration;
import core.editor.tools.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BgStickerActivityTest {

    private static void idle() {
        // Runs the main looper's tasks that are already due without moving the clock; delayed work
        // needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A PNG file of w x h: a colour gradient, or one colour when color != 0. */
    private static Uri png(String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Gradient pixel (x, y) is rgb(60 + x, 90 + y, 150), so the corner is (60, 90, 150) and
        // blue is 150 everywhere. Because 0 selects the gradient, a fully transparent single
        // colour cannot be requested.
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                bitmap.setPixel(x, y, color != 0 ? color : Color.rgb(60 + x, 90 + y, 150));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact pixel values reach the screen; the quality argument
            // has no effect for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Starts the screen as Eraser1 does, with a 100 x 50 cut-out. */
    private static BgStickerActivity start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BgStickerActivity.class);
        // The cut-out URI is passed as a string extra under "erase_Uri_edit", which is the form
        // the screen is started with.
        intent.putExtra("erase_Uri_edit", png("cutout.png", 100, 50, 0).toString());
        // setup() runs create, start, postCreate and resume, then makes the window visible, so the
        // views are laid out at the emulated screen size.
        BgStickerActivity activity = Robolectric.buildActivity(BgStickerActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static Bitmap shown(android.widget.ImageView view) {
        // Returns the bitmap the ImageView holds, before its image matrix or colour filter is
        // applied; this fails if the view holds no BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Renders the view as it is shown, with its image matrix and colour filter, at its
        // laid-out size. A tint set as a colour filter leaves the held bitmap unchanged, so only
        // this helper can see it.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap drawable(String name) {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        return BitmapFactory.decodeResource(res, res.getIdentifier(name, "drawable", RuntimeEnvironment.getApplication().getPackageName()));
    }

    /**
     * One clock serves all synthetic events: each touch() adds 10 ms, so event times keep rising
     * after the fixed down time of 1000.
     */
    private static long time = 1000;

    /** A touch event; xy holds x, y of each finger. */
    private static MotionEvent touch(int action, float... xy) {
        // Each finger takes two values; an odd trailing value is dropped by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indexes, so the second finger has id 1 and index 1.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        time += 10;
        return MotionEvent.obtain(1000, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The pointer index sits in the action's upper bits: shifting 1 by ACTION_POINTER_INDEX_SHIFT
     * makes getActionIndex() return 1, the second finger.
     */
    private static final int POINTER_2_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int POINTER_2_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /** Two fingers go down at the first pair of points, move through the others, then lift. */
    private static void twoFingers(View view, float[]... steps) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, steps[0][0], steps[0][1]));
        view.dispatchTouchEvent(touch(POINTER_2_DOWN, steps[0]));
        // With a single step no move is sent, and each finger just goes down and comes up.
        for (int i = 1; i < steps.length; i++) view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, steps[i]));
        float[] last = steps[steps.length - 1];
        // The second finger lifts while both are still in the event; then the first finger ends
        // the gesture alone at its last position.
        view.dispatchTouchEvent(touch(POINTER_2_UP, last));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, last[0], last[1]));
    }

    /** Two fingers 120 px apart about (160, 200), turned by the given degrees. */
    private static float[] turned(double degrees) {
        double a = Math.toRadians(degrees);
        float dx = (float) (60 * Math.cos(a)), dy = (float) (60 * Math.sin(a));
        // The vector from the first finger to the second is 120 long at the given angle. Screen y
        // points down, so positive degrees turn it clockwise on screen. For 30 degrees, dx is
        // about 51.96 and dy is 30, which gives fingers at (108.04, 170) and (211.96, 230).
        return new float[]{160 - dx, 200 - dy, 160 + dx, 200 + dy};
    }

    private static float[] values(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v;
    }

    @Test
    public void opensWithTheCutOutFittedToTheScreenOverTheBottomImage() throws Exception {
        BgStickerActivity activity = start();
        Bitmap top = shown(activity.topImageView);
        // Fitting the 100 x 50 cut-out to the 320 px wide screen scales it by 3.2, giving 320 x
        // 160.
        assertEquals(320, top.getWidth());
        assertEquals(160, top.getHeight());
        // Blue is 150 across the whole gradient, so scaling keeps it exact; red near the corner
        // may blend with neighbouring pixels, hence the tolerance of 2.
        assertEquals(150, Color.blue(top.getPixel(0, 0)));
        assertEquals(60, Color.red(top.getPixel(0, 0)), 2);
        // A higher child index is drawn later, so the cut-out sits above the background.
        assertTrue(activity.rootLayout.indexOfChild(activity.topImageView) > activity.rootLayout.indexOfChild(activity.bottomImageView));
        assertTrue(values(activity.topImageView.getImageMatrix())[Matrix.MTRANS_X] == 0);
    }

    @Test
    public void scaleToFitKeepsTheRatioInsideTheBox() throws Exception {
        BgStickerActivity activity = start();
        // The factor is the smaller of 1080 / 2000 = 0.54 and 1920 / 1000 = 1.92, so 2000 x 1000
        // becomes 1080 x 540.
        Bitmap wide = activity.scaleToFit(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), 1080, 1920);
        assertEquals(1080, wide.getWidth());
        assertEquals(540, wide.getHeight());
        Bitmap same = activity.scaleToFit(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), 40, 30);
        assertEquals(40, same.getWidth());
        assertEquals(30, same.getHeight());
        // A small image is enlarged too: min(100 / 10, 100 / 20) = 5 turns 10 x 20 into 50 x 100.
        Bitmap small = activity.scaleToFit(Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888), 100, 100);
        assertEquals(50, small.getWidth());
        assertEquals(100, small.getHeight());
    }

    @Test
    public void backgroundButtonTogglesTheGridAndATapSetsTheBackground() throws Exception {
        BgStickerActivity activity = start();
        activity.bgButton.performClick();
        assertEquals(View.VISIBLE, activity.bgLayout.getVisibility());
        assertEquals(46, activity.bgRecyclerView.getAdapter().getItemCount());
        // The blur bar is moved first so that the tap's reset to 0 can be seen.
        activity.blurSeekBar.setProgress(30);
        // Position 2 maps to drawable bg3, because the names count from 1.
        activity.bgRecyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(shown(activity.bottomImageView).sameAs(drawable("bg3")));
        // The shown bitmap is the same object that later blurs start from.
        assertSame(shown(activity.bottomImageView), activity.blurSourceBitmap);
        assertEquals(0, activity.blurSeekBar.getProgress());
        activity.bgButton.performClick();
        assertEquals(View.INVISIBLE, activity.bgLayout.getVisibility());
    }

    @Test
    public void gridSpacingSplitsTheSpacingOverTheColumns() throws Exception {
        BgStickerActivity activity = start();
        RecyclerView grid = activity.bgRecyclerView;
        // With the edge, column c of 3 at spacing 30 gets left 30 - 10c, right 10(c + 1) and
        // bottom 30, with a top of 30 on the first row only. Position 3 starts the second row in
        // column 0, so its top is 0.
        int[][] withEdge = {{30, 10, 30}, {20, 20, 30}, {10, 30, 30}, {30, 10, 0}};
        // Without the edge, left is 10c and right is 30 - 10(c + 1). The first row has no top
        // margin, later rows get 30 on top, and the bottom is 0.
        int[][] withoutEdge = {{0, 20, 0}, {10, 10, 0}, {20, 0, 0}, {0, 20, 30}};
        for (int position = 0; position < 4; position++) {
            View child = grid.findViewHolderForAdapterPosition(position).itemView;
            Rect with = new Rect(), without = new Rect();
            // Fresh decorations are measured against the grid's own laid-out children, so each
            // child's place in the grid sets its column and row.
            new GridSpacingDecoration(3, 30, true).getItemOffsets(with, child, grid, new RecyclerView.State());
            new GridSpacingDecoration(3, 30, false).getItemOffsets(without, child, grid, new RecyclerView.State());
            assertEquals(withEdge[position][0], with.left);
            assertEquals(withEdge[position][1], with.right);
            assertEquals(withEdge[position][2], with.top);
            assertEquals(30, with.bottom);
            assertEquals(withoutEdge[position][0], without.left);
            assertEquals(withoutEdge[position][1], without.right);
            assertEquals(withoutEdge[position][2], without.top);
            assertEquals(0, without.bottom);
        }
    }

    @Test
    public void stickerButtonTogglesTheGridAndATapAddsAStickerToDragAndPinch() throws Exception {
        BgStickerActivity activity = start();
        activity.stickerButton.performClick();
        assertEquals(View.VISIBLE, activity.stickerLayout.getVisibility());
        assertEquals(62, activity.stickerGridView.getAdapter().getCount());
        int children = activity.rootLayout.getChildCount();
        activity.stickerGridView.performItemClick(activity.stickerGridView.getChildAt(4), 4, 4);
        StickerView sticker = activity.stickerView;
        assertEquals(children + 1, activity.rootLayout.getChildCount());
        assertTrue(activity.stickerViews.contains(sticker));
        assertTrue(sticker.bitmap.sameAs(drawable("stick_5")));
        activity.stickerButton.performClick();
        assertEquals(View.INVISIBLE, activity.stickerLayout.getVisibility());
        idle();

        RectF start = sticker.bounds();
        float x = start.centerX(), y = start.centerY();
        // Touches go through the root layout, so the topmost view that accepts the down takes the
        // drag; here that is the sticker under its own centre.
        activity.rootLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        activity.rootLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 30, y + 20));
        activity.rootLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 30, y + 20));
        assertEquals(start.left + 30, sticker.bounds().left, 0.01f);
        assertEquals(start.top + 20, sticker.bounds().top, 0.01f);
        // The cut-out's focusX keeps its starting value of 128, so the drag reached the sticker
        // and not the cut-out below it.
        assertEquals(128, activity.focusX, 0.01f);

        RectF moved = sticker.bounds();
        float cx = moved.centerX(), cy = moved.centerY();
        // Fingers 20 apart spread to 40 apart about the same midpoint, so StickerView scales by 40
        // / 20 = 2 about that midpoint; the width doubles and the centre stays put.
        twoFingers(activity.rootLayout, new float[]{cx - 10, cy, cx + 10, cy}, new float[]{cx - 20, cy, cx + 20, cy});
        assertEquals(moved.width() * 2, sticker.bounds().width(), 0.01f);
        assertEquals(cx, sticker.bounds().centerX(), 0.01f);

        // a second sticker takes the edit mode; touching the first gives it back
        activity.stickerGridView.performItemClick(activity.stickerGridView.getChildAt(0), 0, 0);
        StickerView second = activity.stickerView;
        assertFalse(sticker.inEdit);
        // Stickers added later lie above earlier ones and get the down first. The point near the
        // first sticker's right side reaches the first sticker only if the second one declines it.
        activity.rootLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, sticker.bounds().right - 4, cy));
        activity.rootLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, sticker.bounds().right - 4, cy));
        assertSame(sticker, activity.stickerView);
        assertTrue(sticker.inEdit);
        assertFalse(second.inEdit);
    }

    @Test
    public void oneFingerMovesTheCutOutAPinchScalesItAndATwistRotatesIt() throws Exception {
        BgStickerActivity activity = start();
        View top = activity.topImageView;
        float startX = values(activity.topImageView.getImageMatrix())[Matrix.MTRANS_X];
        // The shift is measured from the down point: 140 - 100 = 40 and 130 - 100 = 30, which
        // takes the focus from (128, 64) to (168, 94) and moves the image matrix by the same 40
        // px.
        top.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        top.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 105, 105));
        top.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140, 130));
        top.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 140, 130));
        assertEquals(128 + 40, activity.focusX, 0.01f);
        assertEquals(64 + 30, activity.focusY, 0.01f);
        assertEquals(startX + 40, values(activity.topImageView.getImageMatrix())[Matrix.MTRANS_X], 0.01f);

        // Horizontal fingers spreading from 200 to 280 apart grow the finger distance by 1.4 with
        // no turn, so the scale rises and the angle stays at 0.
        twoFingers(top, new float[]{60, 200, 260, 200}, new float[]{40, 200, 280, 200}, new float[]{20, 200, 300, 200});
        assertTrue(activity.scaleFactor > 1.1f);
        assertEquals(0, activity.rotationAngle, 0.01f);

        float scale = activity.scaleFactor;
        // The fingers turn 30 degrees clockwise while staying 120 px apart. The screen's angle
        // moves by the opposite sign, and the unchanged distance leaves the scale as it was.
        twoFingers(top, turned(0), turned(15), turned(30));
        assertEquals(-30, activity.rotationAngle, 0.1f);
        assertEquals(scale, activity.scaleFactor, 0.01f);
        float[] m = values(activity.topImageView.getImageMatrix());
        // The angle read from the matrix, atan2 of skew y over scale x, agrees with the field.
        assertEquals(-30, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 0.1);
    }

    @Test
    public void dragKeepsTheCutOutInsideTheScreenOnEachAxis() throws Exception {
        BgStickerActivity activity = start();
        View top = activity.topImageView;
        top.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 200));
        top.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 201, 201));
        // Dragging far past the top left, and then past the bottom right, shows the focus held
        // between 0 and screenWidth across and between 0 and screenHeight - 200 down.
        top.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -300, -300));
        assertEquals(0, activity.focusX, 0.01f);
        assertEquals(0, activity.focusY, 0.01f);
        top.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 900, 900));
        top.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 900, 900));
        assertEquals(activity.screenWidth, activity.focusX, 0.01f);
        assertEquals(activity.screenHeight - 200, activity.focusY, 0.01f);
    }

    @Test
    public void aTwistTakesTheTurnOfTheFingersOffTheAngleAndWaitsWhileAFingerIsAtTheEdge() throws Exception {
        BgStickerActivity activity = start();
        View top = activity.topImageView;
        // Turning the fingers to -20 degrees, counter-clockwise on screen, raises the angle to 20.
        twoFingers(top, turned(0), turned(-20));
        assertEquals(20, activity.rotationAngle, 0.1f);
        // the first finger starts at the left edge, so nothing turns until it has left the edge
        twoFingers(top, new float[]{2, 200, 122, 200}, new float[]{2, 190, 122, 210},
                new float[]{40, 180, 160, 220}, new float[]{40, 160, 160, 240});
        // the turn is measured from where the fingers went down
        float expected = 20 - (float) Math.toDegrees(Math.atan2(80, 120));
        // Once the finger leaves the edge, the turn counts from the down vector (120, 0), not from
        // where the gesture resumed. The final vector is (120, 80), and atan2(80, 120) is about
        // 33.69 degrees, so the angle goes from 20 to about -13.69.
        assertEquals(expected, activity.rotationAngle, 0.1f);
    }

    @Test
    public void releasingTheBlurBarBlursTheBackgroundFromItsSource() throws Exception {
        BgStickerActivity activity = start();
        activity.bgRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Bitmap source = activity.blurSourceBitmap.copy(Bitmap.Config.ARGB_8888, false);
        activity.blurButton.performClick();
        assertEquals(View.VISIBLE, activity.blurLayout.getVisibility());
        activity.blurSeekBar.setProgress(4);
        // setProgress does not call onStopTrackingTouch, so the release is sent to the listener
        // directly.
        shadowOf(activity.blurSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.blurSeekBar);
        Bitmap blurred = shown(activity.bottomImageView);
        assertFalse(blurred.sameAs(source));
        assertTrue(activity.blurSourceBitmap.sameAs(source));
        // Releasing again at the same level gives the same picture, so each blur starts from the
        // source and not from the previous result.
        shadowOf(activity.blurSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.blurSeekBar);
        assertTrue(shown(activity.bottomImageView).sameAs(blurred));
        activity.blurSeekBar.setProgress(8);
        shadowOf(activity.blurSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.blurSeekBar);
        assertFalse(shown(activity.bottomImageView).sameAs(blurred));
    }

    @Test
    public void eachEffectChangesTheCutOutAndNoEffectBringsBackTheOriginal() throws Exception {
        BgStickerActivity activity = start();
        Bitmap original = activity.originalBitmap.copy(Bitmap.Config.ARGB_8888, false);
        // previous starts as the no-effect button; its background is expected to be cleared once
        // an effect is chosen.
        View previous = activity.findViewById(R.id.noeffect);
        for (int i = 1; i <= 20; i++) {
            View button = activity.findViewById(activity.getResources().getIdentifier("effectimage" + i, "id", activity.getPackageName()));
            button.performClick();
            Bitmap shown = shown(activity.topImageView);
            assertEquals("effect " + i, original.getWidth(), shown.getWidth());
            assertFalse("effect " + i, shown.sameAs(original));
            // The chosen button gets a background, and the button chosen before it loses its
            // background.
            assertNotNull(button.getBackground());
            assertNull(previous.getBackground());
            previous = button;
        }
        // originalBitmap keeps its pixels through all twenty effects, which is why no effect can
        // bring it back.
        assertTrue(activity.originalBitmap.sameAs(original));
        activity.findViewById(R.id.noeffect).performClick();
        assertTrue(shown(activity.topImageView).sameAs(original));
        assertNull(previous.getBackground());
    }

    @Test
    public void aPickedImageIsCroppedIntoTheBackground() throws Exception {
        BgStickerActivity activity = start();
        activity.galleryButton.performClick();
        // The gallery button starts an ACTION_PICK for a result, which is captured here instead of
        // opening a picker.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick returns a one-colour 60 x 90 PNG, so any crop of it is green throughout.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png("picked.png", 60, 90, Color.GREEN)));
        assertEquals(View.VISIBLE, activity.cropLayout.getVisibility());
        // Advancing the clock by 300 ms lets work posted with a delay after the result run before
        // done is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.findViewById(R.id.done).performClick();
        Bitmap background = shown(activity.bottomImageView);
        assertSame(background, activity.blurSourceBitmap);
        assertEquals(Color.GREEN, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
    }

    @Test
    public void theColourDialogTintsTheBackgroundOnOkAndNotOnCancel() throws Exception {
        BgStickerActivity activity = start();
        activity.bgRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // drawn() is used rather than shown() because the colour choice changes how the view
        // draws, not the bitmap it holds.
        int plain = drawn(activity.bottomImageView).getPixel(5, 5);

        activity.colorButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Choose color", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(plain, drawn(activity.bottomImageView).getPixel(5, 5));

        activity.colorButton.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing OK with the dialog's initial colour tints the pixel to pure red, whereas
        // cancelling left it as it was.
        assertEquals(Color.RED, drawn(activity.bottomImageView).getPixel(5, 5));
    }

    @Test
    public void saveWritesThePictureWithoutFrameAndOpensShareImage() throws Exception {
        BgStickerActivity activity = start();
        activity.bgRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.stickerGridView.performItemClick(activity.stickerGridView.getChildAt(0), 0, 0);
        idle();
        RectF sticker = activity.stickerView.bounds();
        // With the sticker in edit mode, its white frame covers the top-left corner of its bounds.
        int corner = drawn(activity.rootLayout).getPixel((int) sticker.left, (int) sticker.top);
        assertEquals(Color.WHITE, corner);

        activity.saveButton.performClick();
        // Saving may post delayed work, so the clock is advanced by one second before the result
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotNull(activity.savedUri);
        Bitmap saved;
        try (InputStream in = activity.getContentResolver().openInputStream(activity.savedUri)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(activity.rootLayout.getWidth(), saved.getWidth());
        assertEquals(activity.rootLayout.getHeight(), saved.getHeight());
        // The cut-out covers the top-left corner, so the saved corner pixel is the cut-out's own.
        assertEquals(activity.originalBitmap.getPixel(0, 0), saved.getPixel(0, 0));
        assertEquals(activity.stickerView.bitmap.getPixel(24, 24), saved.getPixel((int) sticker.centerX(), (int) sticker.centerY()));
        // the sticker's frame corner shows the background
        assertEquals(drawn(activity.bottomImageView).getPixel((int) sticker.left, (int) sticker.top),
                saved.getPixel((int) sticker.left, (int) sticker.top));

        // After the save, ShareImage is started with the saved URI in the string extra
        // "imageToShare-uri", and that URI lies under the MediaStore external images collection.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        assertEquals(activity.savedUri.toString(), share.getStringExtra("imageToShare-uri"));
        assertTrue(activity.savedUri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void backClosesAPanelFirstThenAsksBeforeLeaving() throws Exception {
        BgStickerActivity activity = start();
        activity.bgButton.performClick();
        // The first back only closes the open background grid, and the exit prompt stays hidden.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.bgLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.exitDialogLayout.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.exitDialogLayout.getVisibility());
        // No hides the prompt and the screen stays open; a later yes finishes it.
        activity.noButton.performClick();
        assertEquals(View.INVISIBLE, activity.exitDialogLayout.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        activity.yesButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void releasingTheBlurBarBeforeAnyBackgroundKeepsTheScreen() throws Exception {
        BgStickerActivity activity = start();
        activity.blurButton.performClick();
        activity.blurSeekBar.setProgress(10);
        shadowOf(activity.blurSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.blurSeekBar);
        // Releasing the blur bar before any background is chosen, when there is no blur source
        // yet, leaves the bottom view empty and the screen running.
        assertNull(activity.bottomImageView.getDrawable());
    }

    @Test
    public void leavingTheScreenKeepsTheStickerPicturesForTheNextVisit() throws Exception {
        ActivityController<BgStickerActivity> first = Robolectric.buildActivity(BgStickerActivity.class,
                new Intent().putExtra("erase_Uri_edit", png("cutout.png", 100, 50, 0).toString())).setup();
        idle();
        BgStickerActivity gone = first.get();
        int last = gone.stickerGridView.getLastVisiblePosition();
        Drawable sticker = gone.getResources().getDrawable(gone.getResources().getIdentifier("stick_" + (last + 1), "drawable", gone.getPackageName()));
        // The screen's stickerBitmap is the same Bitmap object as the resource drawable for the
        // last visible grid cell, so the two share pixels.
        assertSame(((BitmapDrawable) sticker).getBitmap(), gone.stickerBitmap);
        // Tears the first screen down fully before a second one opens.
        first.pause().stop().destroy();
        BgStickerActivity second = start();
        second.stickerButton.performClick();
        drawn(second.stickerGridView);
        // Drawing the second screen's sticker grid must find that shared bitmap unrecycled, so the
        // test fails if the first screen's teardown recycled it.
        assertFalse(((BitmapDrawable) sticker).getBitmap().isRecycled());
    }

    /** A FileOutputStream over a temp file that notes its close. */
    private static class Recorded extends FileOutputStream {
        /**
         * Set by close(), so the test can see whether saving closed its stream.
         */
        boolean closed;
        Recorded() throws Exception { super(File.createTempFile("save", ".png")); }
        @Override public void close() throws java.io.IOException { closed = true; super.close(); }
    }

    @Test
    public void saveClosesItsStreamAndWithoutAGalleryEntryStaysOnTheScreen() throws Exception {
        BgStickerActivity activity = start();
        // a media store whose insert gives the entry held here
        final Uri[] entry = {Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/41")};
        // A provider registered for the "media" authority answers the save's insert. The array
        // lets the test change the returned entry after the provider is built.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return entry[0]; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        Recorded out = new Recorded();
        // Writes to the entry's URI go into the recorded stream rather than a real file.
        shadowOf(activity.getContentResolver()).registerOutputStream(entry[0], out);
        activity.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(entry[0], activity.savedUri);
        assertTrue(out.closed);
        // Clears the share screen started by this save, so the next check sees only what the
        // second save starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // no entry: no share screen, and the user is told
        entry[0] = null;
        activity.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(activity.savedUri);
        // No share screen starts, savedUri goes back to null, and a toast says the image was not
        // saved.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }
}
