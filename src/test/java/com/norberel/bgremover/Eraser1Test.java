/*
 * Drives the background-erasing screen under Robolectric. open writes a 300x400 banded PNG to app
 * storage, launches Eraser1 with its file URI, runs the main looper and draws one frame. The tests
 * then click tools, move seek bars and dispatch synthetic touches to the EraserView, and read its
 * mask bitmap. Undo and redo history lives in static lists on EraserView, and the mode flags and
 * panels are static on Eraser1, so setUp empties the history first. Undo snapshots are encoded in
 * AsyncTasks; the overridden executor runs them inline, except in the one test that holds them
 * back to see what each snapshot captured.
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
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.cropper.EraserView;

@RunWith(RobolectricTestRunner.class)
public class Eraser1Test {

    /**
     * A, B and C differ only in red, B by 15 and C by 35 from A, while D is far from all three.
     * The auto-erase tests rely on the default threshold covering B but not C, and on a threshold
     * of 35 covering C but not D.
     */
    static final int A = Color.rgb(200, 100, 50), B = Color.rgb(215, 100, 50), C = Color.rgb(235, 100, 50), D = Color.rgb(60, 60, 200);

    @Before
    public void setUp() {
        // undo snapshots run at once
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The history lists are static, so they are emptied here. After open the tests expect
        // exactly one snapshot.
        EraserView.undoStates.clear();
        EraserView.redoStates.clear();
    }

    @After
    public void tearDown() { ShadowPausedAsyncTask.overrideExecutor(null); }

    /** Opens the screen as CropActivity does, with a 300x400 PNG: A above y 200, then bands of B, C and D. */
    private Eraser1 open() throws Exception {
        int[] px = new int[300 * 400];
        // Index k is row*300 + column, so A fills rows 0 to 199, B rows 200 to 259, C rows 260 to
        // 319 and D rows 320 to 399. For example, pixel (10, 290) has k 87010 and is C.
        for (int k = 0; k < px.length; k++) px[k] = k < 60000 ? A : k < 78000 ? B : k < 96000 ? C : D;
        Bitmap b = Bitmap.createBitmap(px, 300, 400, Bitmap.Config.ARGB_8888);
        Context c = RuntimeEnvironment.getApplication();
        File f = new File(c.getFilesDir(), "cut.png");
        // PNG at quality 100 is lossless, so the mask starts with exactly these colours and the
        // tests can compare whole pixel values.
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        Intent i = new Intent(c, Eraser1.class).putExtra("erase_Uri", Uri.fromFile(f).toString());
        // setup takes the activity through create, start and resume. Idling the looper afterwards
        // runs any work posted during startup.
        Eraser1 a = Robolectric.buildActivity(Eraser1.class, i).setup().get();
        idle(0);
        frame(a);
        return a;
    }

    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** Draws the window once, as the host does before the first touch. */
    private static void frame(Eraser1 a) {
        View d = a.getWindow().getDecorView();
        // The bitmap is only a target sized to the laid-out decor view; just the draw pass
        // matters.
        d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and meta state are 0. The event is recycled after dispatch because obtain
        // takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Finger from (40, fingerY) to (160, fingerY). */
    private static void drag(View v, float fingerY) {
        touch(v, ACTION_DOWN, 40, fingerY);
        // Twelve moves at x 50, 60 and so on up to 160, so the stroke has many points along one
        // row.
        for (int x = 50; x <= 160; x += 10) touch(v, ACTION_MOVE, x, fingerY);
        touch(v, ACTION_UP, 160, fingerY);
    }

    /** Least smoothness: a stroke clears its middle fully. */
    private static void sharpEraser(Eraser1 a) {
        a.eraser.performClick();
        a.smoothnessSeekBar.setProgress(0);
    }

    private static void tap(Eraser1 a, float fingerY) {
        touch(a.eraserView, ACTION_DOWN, 100, fingerY);
        touch(a.eraserView, ACTION_UP, 100, fingerY);
    }

    /**
     * Reads the mask bitmap, which holds the image's own pixels until they are erased, not what is
     * drawn on screen.
     */
    private static int px(Eraser1 a, int x, int y) { return a.eraserView.maskBitmap.getPixel(x, y); }

    private static int alpha(Eraser1 a, int x, int y) { return Color.alpha(px(a, x, y)); }

    @Test
    public void opensInZoomModeWithEveryPanelHidden() throws Exception {
        Eraser1 a = open();
        assertTrue(Eraser1.zoomMode);
        assertFalse(Eraser1.eraserMode || Eraser1.autoEraseMode || Eraser1.repairMode);
        assertSame(a.eraserView, a.rootLayout.getChildAt(0));
        assertEquals(A, px(a, 10, 10));
        assertEquals("III", panels());
        assertEquals(View.INVISIBLE, a.dialogBoxLayout.getVisibility());
        // VISIBLE is 0, INVISIBLE 4 and GONE 8, so a sum of 16 holds only when both edit bars are
        // GONE.
        assertEquals(View.GONE * 2, a.topEdit_layout.getVisibility() + a.bottom_edit_layout.getVisibility());
        assertEquals(1, EraserView.undoStates.size());
    }

    @Test
    public void eraserDragErasesAlongItsPathAndTheBarsChangeTheStroke() throws Exception {
        Eraser1 a = open();
        sharpEraser(a);
        // brush 30 wide, cursor 100 px above the finger
        drag(a.eraserView, 150);
        // A finger at y 150 with the default offset puts the stroke on row 50. With a 30-wide
        // brush, row 80 is 30 rows off and stays opaque.
        assertEquals(0, alpha(a, 100, 50));
        assertEquals(255, alpha(a, 100, 80));
        // a wider brush reaches further
        a.brushSeekBar.setProgress(92);
        // The stroke runs along row 150 here, so clearing row 180 needs a reach of more than 30
        // rows.
        drag(a.eraserView, 250);
        assertEquals(0, alpha(a, 100, 180));
        // a smaller offset moves the stroke closer to the finger
        a.brushSeekBar.setProgress(2);
        a.offsetSeekBar.setProgress(0);
        // With offset progress 0 the stroke still lands 70 rows above the finger, on row 300. At
        // brush progress 2, row 270 stays opaque.
        drag(a.eraserView, 370);
        assertEquals(0, alpha(a, 100, 300));
        assertEquals(255, alpha(a, 100, 270));
        // a higher smoothness softens the edge
        a.offsetSeekBar.setProgress(30);
        a.smoothnessSeekBar.setProgress(40);
        drag(a.eraserView, 440);
        // The stroke row is 340 with offset 30 again, so row 352 sits 12 rows from the centre,
        // inside the softened rim.
        int soft = alpha(a, 100, 352);
        assertTrue(soft > 0 && soft < 255);
    }

    @Test
    public void autoEraseRemovesColoursWithinTheThresholdOfTheTappedPixel() throws Exception {
        Eraser1 a = open();
        // A tap at finger y 150 samples row 50 through the cursor offset, which is an A pixel. A
        // and B pixels clear while C and D remain.
        a.auto_eraser.performClick();
        tap(a, 150);
        assertEquals(0, alpha(a, 10, 10));
        assertEquals(0, alpha(a, 10, 230));
        assertEquals(C, px(a, 10, 290));
        assertEquals(D, px(a, 10, 350));

        // Undo brings the A pixels back, so the next tap starts again from the full image with
        // only the threshold changed.
        a.undo.performClick();
        assertEquals(A, px(a, 10, 10));
        // At progress 35 the range reaches C, which is 35 from A in red, but still not D.
        a.thresholdSeekBar.setProgress(35);
        tap(a, 150);
        assertEquals(0, alpha(a, 10, 290));
        assertEquals(D, px(a, 10, 350));
    }

    @Test
    public void repairBringsBackTheOriginalPixels() throws Exception {
        Eraser1 a = open();
        sharpEraser(a);
        // The area is erased first so that repair has something to restore.
        drag(a.eraserView, 150);
        assertEquals(0, alpha(a, 100, 50));
        a.repair.performClick();
        // Repair retraces the same path and copies the original pixel back, with both its colour
        // and its full alpha.
        drag(a.eraserView, 150);
        assertEquals(A, px(a, 100, 50));
    }

    @Test
    public void pinchZoomsAndDragPans() throws Exception {
        Eraser1 a = open();
        EraserView v = a.eraserView;
        // In zoom mode a one-finger drag pans: moving 30 to the right gives a panX of 30.
        touch(v, ACTION_DOWN, 100, 100);
        touch(v, ACTION_MOVE, 130, 120);
        touch(v, ACTION_UP, 130, 120);
        assertEquals(30f, v.panX, 0.01f);

        long t = SystemClock.uptimeMillis();
        pinch(v, t, ACTION_DOWN, 1, 100);
        // The second finger's index 1 is packed into the action's pointer-index bits, as the
        // platform encodes it.
        pinch(v, t, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 2, 100);
        // Ten moves widen the span by 15 each, from 100 to 250, which is a 2.5 times spread.
        for (int s = 1; s <= 10; s++) pinch(v, t + 10 * s, ACTION_MOVE, 2, 100 + 15 * s);
        pinch(v, t + 120, ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), 2, 250);
        pinch(v, t + 130, ACTION_UP, 1, 250);
        assertTrue(v.zoomScale > 1.2f);
    }

    /** Two fingers span apart horizontally around (160, 200). */
    private static void pinch(View v, long t, int action, int count, float span) {
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits span/2 left of x 160 and finger 1 span/2 right of it, so a span of 100
            // puts them at 110 and 210.
            c[i].x = 160 + (i == 0 ? -span : span) / 2;
            c[i].y = 200;
        }
        // The arguments after the coordinates are meta state, button state, x and y precision,
        // device id, edge flags, source and flags. Down time and event time are both t.
        MotionEvent e = MotionEvent.obtain(t, t, action, count, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void undoRestoresThePreviousStateAndRedoAppliesItAgain() throws Exception {
        Eraser1 a = open();
        sharpEraser(a);
        drag(a.eraserView, 150);
        // One snapshot comes from open and one from the stroke.
        assertEquals(2, EraserView.undoStates.size());
        a.undo.performClick();
        assertEquals(255, alpha(a, 100, 50));
        // A second undo, with only the first snapshot left, keeps the history at one entry and the
        // mask at the original image.
        a.undo.performClick();
        assertEquals(1, EraserView.undoStates.size());
        assertEquals(A, px(a, 100, 50));
        // Switching tool does not drop the redo history: redo still reapplies the stroke
        // afterwards.
        a.eraser.performClick();
        a.redo.performClick();
        assertEquals(0, alpha(a, 100, 50));
        // Redo restores only the stroke, so the distant D band is unchanged, and the redo list
        // ends up empty.
        assertEquals(D, px(a, 10, 350));
        assertEquals(2, EraserView.undoStates.size());
        assertTrue(EraserView.redoStates.isEmpty());

        // the same after an auto erase
        a.auto_eraser.performClick();
        // A finger at y 250 samples row 150, which is an A pixel.
        tap(a, 250);
        assertEquals(0, alpha(a, 10, 10));
        a.undo.performClick();
        assertEquals(A, px(a, 10, 10));
        // Undoing the auto erase leaves the earlier stroke's cleared pixels in place.
        assertEquals(0, alpha(a, 100, 50));
        a.redo.performClick();
        assertEquals(0, alpha(a, 10, 10));
    }

    @Test
    public void anUndoSnapshotHoldsTheMaskAsItsStrokeEnded() throws Exception {
        Eraser1 a = open();
        sharpEraser(a);
        // the snapshots are encoded only after a second stroke is drawn
        List<Runnable> held = new ArrayList<>();
        // Snapshot tasks are collected instead of run, so both strokes finish before either
        // snapshot is encoded.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        drag(a.eraserView, 150);
        drag(a.eraserView, 250);
        held.forEach(Runnable::run);
        // Entry 1 is the first stroke's snapshot, stored as Base64-encoded PNG bytes.
        byte[] png = Base64.decode(EraserView.undoStates.get(1), Base64.DEFAULT);
        Bitmap first = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(0, Color.alpha(first.getPixel(100, 50)));
        // Row 150 was erased by the second stroke, yet it is opaque here. So the snapshot copied
        // the mask when its stroke ended, not when its task ran.
        assertEquals(255, Color.alpha(first.getPixel(100, 150)));
    }

    @Test
    public void anImageThatCannotBeOpenedClosesTheScreen() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Eraser1.class).putExtra("erase_Uri", "file:///missing/cut.png");
        // The file is absent, so create finishes the activity before any EraserView is built, and
        // destroy must then cope with that partial state.
        Eraser1 a = Robolectric.buildActivity(Eraser1.class, i).create().destroy().get();
        assertTrue(a.isFinishing());
        assertNull(a.eraserView);
    }

    @Test
    public void doneExportsTheLayoutAndOpensTheEditor() throws Exception {
        Eraser1 a = open();
        sharpEraser(a);
        drag(a.eraserView, 150);
        a.done_eraser.performClick();
        // Idling 500 ms lets the work posted after the click run, including the start of the
        // editor.
        idle(500);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BgStickerActivity.class.getName(), next.getComponent().getClassName());
        String uri = next.getStringExtra("erase_Uri_edit");
        assertTrue(uri.startsWith("file:") && uri.endsWith("temp/temp100.jpg"));
        Bitmap out = BitmapFactory.decodeFile(Uri.parse(uri).getPath());
        // The exported image takes the main layout's height.
        assertEquals(a.findViewById(R.id.main_layout).getHeight(), out.getHeight());
        assertEquals(0, Color.alpha(out.getPixel(100, 50)));
        assertEquals(D, out.getPixel(100, 350));
        // x 310 lies right of the 300-wide image, so the layout area outside the image exports as
        // transparent.
        assertEquals(0, Color.alpha(out.getPixel(310, 10)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void automaticModeShowsTheEditBars() throws Exception {
        // TempValue must be written before open, because the screen is expected to be in automatic
        // mode from its first frame.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("TempValue", "auto").commit();
        Eraser1 a = open();
        // VISIBLE is 0 and the other values are positive, so a sum of 0 means both bars are shown.
        assertEquals(View.VISIBLE, a.topEdit_layout.getVisibility() + a.bottom_edit_layout.getVisibility());
        a.editButton.performClick();
        assertEquals(View.GONE * 2, a.topEdit_layout.getVisibility() + a.bottom_edit_layout.getVisibility());

        // Finishing from the edit bars hands the unchanged imageUri to the editor, and that file
        // still holds A at (100, 50).
        a.editDoneButton.performClick();
        idle(500);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(a.imageUri.toString(), next.getStringExtra("erase_Uri_edit"));
        assertEquals(A, BitmapFactory.decodeFile(a.imageUri.getPath()).getPixel(100, 50));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backShowsTheDialogNoHidesItYesCloses() throws Exception {
        Eraser1 a = open();
        // Back does not finish at once; it shows the confirmation box, which no hides and yes
        // confirms.
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.dialogBoxLayout.getVisibility());
        assertFalse(a.isFinishing());
        a.no.performClick();
        assertEquals(View.INVISIBLE, a.dialogBoxLayout.getVisibility());
        a.onBackPressed();
        a.yes.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void eraseColorRangeBoundsAreInclusive() throws Exception {
        Eraser1 a = open();
        Bitmap b = Bitmap.createBitmap(5, 1, Bitmap.Config.ARGB_8888);
        // Each channel bound runs from 80 to 120 inclusive, so the 80 and 120 greys clear. Red 79
        // and green 121 each fall out by one. The grey with alpha 10 clears too, so alpha plays no
        // part in the match.
        int[] in = {Color.rgb(80, 80, 80), Color.rgb(120, 120, 120), Color.rgb(79, 100, 100), Color.rgb(100, 121, 100), Color.argb(10, 100, 100, 100)};
        b.setPixels(in, 0, 5, 0, 0, 5, 1);
        Bitmap r = a.eraserView.eraseColorRange(b, 80, 120, 80, 120, 80, 120, Color.TRANSPARENT);
        int[] out = new int[5];
        r.getPixels(out, 0, 5, 0, 0, 5, 1);
        assertArrayEquals(new int[]{0, 0, in[2], in[3], 0}, out);
    }

    /** Visibility of the threshold, brush/offset and smoothness panels, V or I each. */
    private static String panels() {
        // Only VISIBLE gives V, so INVISIBLE and GONE both read as I.
        String r = "";
        for (View p : new View[]{Eraser1.thresholdLayout, Eraser1.brush_offset_layout, Eraser1.smoothnessLayout})
            r += p.getVisibility() == View.VISIBLE ? "V" : "I";
        return r;
    }

    @Test
    public void eachToolShowsItsPanels() throws Exception {
        Eraser1 a = open();
        a.auto_eraser.performClick();
        // Auto erase shows the threshold and brush/offset panels; the eraser swaps threshold for
        // smoothness.
        assertEquals("VVI", panels());
        a.eraser.performClick();
        assertEquals("IVV", panels());
        // hidden while a stroke is drawn, back when it ends
        touch(a.eraserView, ACTION_DOWN, 100, 150);
        assertEquals("III", panels());
        touch(a.eraserView, ACTION_UP, 100, 150);
        assertEquals("IVV", panels());
        // Repair keeps brush/offset without smoothness, and zoom hides all three panels.
        a.repair.performClick();
        assertEquals("IVI", panels());
        a.zoom.performClick();
        assertEquals("III", panels());
    }

    @Test
    public void cursorOffsetShrinksWithTheZoom() throws Exception {
        Eraser1 a = open();
        EraserView v = a.eraserView;
        // The fields are set directly so the offset is computed at a known zoom and touch point
        // without any touch.
        v.zoomScale = 2f;
        v.touchY = 300;
        // an offset of 200 on screen is 100 bitmap pixels at zoom 2
        a.offsetSeekBar.setProgress(130);
        assertEquals(100, v.cursorOffset);
        // pointerY is touchY minus cursorOffset: 300 − 100 = 200.
        assertEquals(200, v.pointerY);
    }
}
