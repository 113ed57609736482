/*
 * Drives the suit editor. Each test opens it on a shared photo in mode 0 and then works stickers,
 * text, backgrounds, the back key and touch gestures. touch builds events with several pointers,
 * and drag sends a gesture through the editor's frame layout and returns the first sticker's
 * matrix. The checks read matrices, pressed icons and pixels of the saved capture.
 */
package professional.man.photosuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import professional.man.photosuit.editor.config.AppConfig;
import professional.man.photosuit.editor.fragment.StickerUtils;
import professional.man.photosuit.editor.sticker.TextSticker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTest {
    public SuitEditorActivity editor;

    @Before
    public void openEditor() {
        // Set before the activity is built; mode 0 is not the frame mode 3, so the suit controls
        // stay.
        AppConfig.galleryBitmap = BitmapFactory.decodeFile("stubs/server/images/frame1.png");
        AppConfig.editMode = 0;
        editor = Robolectric.buildActivity(SuitEditorActivity.class).setup().get();
        // The condition already holds, so this idles the main looper once, running the work queued
        // by setup.
        idleUntil(() -> true);
    }

    public static int icon(ImageView view) {
        // Gives the resource id a drawable was created from, so pressed icons can be compared with
        // R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    public static MotionEvent touch(int action, float... xy) {
        // xy holds one x, y pair per pointer, and pointer ids run 0, 1, and so on; an odd trailing
        // value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; meta state, buttons, device, edge flags, source
        // and flags are 0, and both precisions are 1.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void stickersAndTextAppearInTheSavedCapture() {
        editor.stickerButton.performClick();
        assertEquals(R.drawable.sticker_presed, icon(editor.stickerButton));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = editor.stickerGrid;
        // Found by file name, so the index does not depend on the order of the asset list.
        int red = Arrays.asList(editor.stickerNames).indexOf("star_red.png");
        grid.performItemClick(grid.getAdapter().getView(red, null, grid), red, red);
        // Picking a sticker is expected to dismiss the sticker dialog.
        assertFalse(dialog.isShowing());

        editor.textStickerButton.performClick();
        // The text screen's request is answered directly with a text, a colour and a font path, as
        // that screen returns them.
        Intent request = shadowOf(editor).getNextStartedActivity();
        Intent text = new Intent().putExtra(AppConfig.EXTRA_TEXT, "WWWWWW").putExtra(AppConfig.EXTRA_COLOR, Color.BLUE)
                .putExtra(AppConfig.EXTRA_FONT, "font/english/DejaVuSansMono.ttf");
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, text);
        // The star stays first and the text sticker comes after it, so the text draws on top.
        assertEquals(2, editor.stickerView.stickers.size());
        assertTrue(editor.stickerView.stickers.get(1) instanceof TextSticker);

        // The capture draws the editor on the UI thread only.
        boolean[] drawnOffTheUiThread = {false};
        // Sets the flag if any call to draw runs on a thread other than the main looper's.
        View probe = new View(editor) {
            @Override
            public void draw(Canvas canvas) {
                drawnOffTheUiThread[0] |= Looper.myLooper() != Looper.getMainLooper();
                super.draw(canvas);
            }
        };
        editor.frameLayout.addView(probe);
        // Laid out by hand, because it is added after the editor's layout pass.
        probe.layout(0, 0, 10, 10);
        editor.saveButton.performClick();
        // Saving ends asynchronously, so the wait lasts until the filter screen has been started.
        idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertFalse(drawnOffTheUiThread[0]);
        Intent filters = shadowOf(editor).getNextStartedActivity();
        assertEquals(FIlterApplyActivity.class.getName(), filters.getComponent().getClassName());
        assertEquals("suit", filters.getStringExtra("Suit"));
        Bitmap capture = AppConfig.resultBitmap;
        assertEquals(editor.frameLayout.getWidth(), capture.getWidth());
        assertEquals(editor.frameLayout.getHeight(), capture.getHeight());
        int centerX = capture.getWidth() / 2;
        int centerY = capture.getHeight() / 2;
        // The star's top arm shows above the text sticker, and blue text across the middle.
        assertEquals(0xFFE53935, capture.getPixel(centerX, centerY - 40));
        int blue = 0;
        for (int x = 0; x < capture.getWidth(); x++) {
            int pixel = capture.getPixel(x, centerY);
            // Counts centre-row pixels with blue above 200 and red below 60, which pure blue text
            // passes and the star's red does not.
            if (Color.blue(pixel) > 200 && Color.red(pixel) < 60) {
                blue++;
            }
        }
        assertTrue("blue text pixels: " + blue, blue > 0);
    }

    @Test
    public void backgroundTapShowsItAndBackClosesThePanelBeforeTheEditor() {
        editor.bgButton.performClick();
        // The panel is shown through a fragment transaction, so the looper must run before the
        // fragment is visible.
        idleUntil(() -> editor.stickerFragment.isVisible());
        assertEquals(R.drawable.background_presed, icon(editor.bgButton));
        GridView grid = editor.stickerFragment.getView().findViewById(R.id.backgroundGrid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The same object, not an equal one: the background view shows exactly the bitmap that the
        // fragment stored.
        assertSame(StickerUtils.backgroundBitmap, ((BitmapDrawable) editor.background.getDrawable()).getBitmap());

        // The first back hides the panel without finishing; only the second back finishes the
        // editor.
        editor.onBackPressed();
        idleUntil(() -> !editor.stickerFragment.isVisible());
        assertTrue(editor.stickerFragment.isHidden());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void fingersMoveAndZoomThePhotoAndTheBarScalesTheSuit() {
        ImageView photo = editor.galleryImage;
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 140));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 140));
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        // Entries 2 and 5 of the 3 x 3 matrix are the translation and must match the finger's move
        // of 30, 40 px.
        assertEquals(30f, values[2], 0.01f);
        assertEquals(40f, values[5], 0.01f);

        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Pointer index 1 is placed in the action's index bits; the two fingers start 100 px
        // apart.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        photo.getImageMatrix().getValues(values);
        // The span grows from 100 to 200 px; the zoom goes with its square.
        assertEquals(4f, values[0], 0.01f);

        // Progress 160 is expected to scale the suit to 1.16 without showing the suit button's
        // pressed icon.
        editor.seekBar.setProgress(160);
        assertEquals(1.16f, editor.bikeSuit.getScaleX(), 0.001f);
        assertNotEquals(R.drawable.suit_button_presed, icon(editor.suitButton));
    }

    public float[] drag(float x, float y, float dx, float dy) {
        // Sent to the frame layout, so the sticker view and the views below it both get a chance
        // at the touch.
        editor.frameLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        editor.frameLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + dx, y + dy));
        editor.frameLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + dx, y + dy));
        float[] values = new float[9];
        editor.stickerView.stickers.get(0).matrix.getValues(values);
        return values;
    }

    @Test
    public void aFingerDragsTheStickerUnderItUntilTheStickersAreLocked() {
        editor.stickerButton.performClick();
        editor.stickerGrid.performItemClick(editor.stickerGrid.getAdapter().getView(0, null, editor.stickerGrid), 0, 0);
        float x = editor.frameLayout.getWidth() / 2f;
        float y = editor.frameLayout.getHeight() / 2f;
        // A drag of zero only records the starting matrix.
        float[] start = drag(x, y, 0, 0);
        float[] moved = drag(x, y, 30, 20);
        assertEquals(start[2] + 30, moved[2], 0.01f);
        assertEquals(start[5] + 20, moved[5], 0.01f);

        // Once locked, the down finds no sticker and returns false, so the drag reaches the photo.
        editor.stickerView.setLocked(true);
        float[] locked = drag(x + 30, y + 20, 30, 20);
        assertEquals(moved[2], locked[2], 0.01f);
        // The touch goes on to the photo below.
        float[] photo = new float[9];
        editor.galleryImage.getImageMatrix().getValues(photo);
        // The sticker took the earlier drags, so the photo moved only during this drag, by its 30
        // px.
        assertEquals(30f, photo[2], 0.01f);
    }
}
