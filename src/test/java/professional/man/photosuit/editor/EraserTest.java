/*
 * Tests the eraser screen opened from the editor: manual strokes, auto fill by colour threshold,
 * lasso cut and keep, restore, undo and redo, and two-finger zoom. Each test builds the editor on
 * a prepared bitmap, opens the eraser from the editor's own request, and sends touches to its
 * LogicView, drawing the whole window after every event. The checks read the view's workBitmap,
 * the buttons' enabled state and the photo handed back in AppConfig.galleryBitmap.
 */
package professional.man.photosuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import professional.man.photosuit.editor.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserTest extends AppTest {
    /**
     * Opaque green for the solid photos; erased pixels are recognised by alpha 0 instead.
     */
    public static final int GREEN = 0xFF43A047;
    public SuitEditorActivity editor;
    public Intent eraserRequest;
    public EraserActivity eraser;
    public LogicView view;
    public boolean undoEnabled;

    public static Bitmap solid(int size) {
        Bitmap photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREEN);
        return photo;
    }

    /** Opens the eraser from the editor on the photo, with no cursor offset and a 10 px brush. */
    public void openEraser(Bitmap photo) {
        AppConfig.galleryBitmap = photo;
        editor = Robolectric.buildActivity(SuitEditorActivity.class).setup().get();
        // The eraser's request is kept, so its result can later be fed back to the editor.
        editor.eraserButton.performClick();
        eraserRequest = shadowOf(editor).getNextStartedActivity();
        eraser = Robolectric.buildActivity(EraserActivity.class, eraserRequest).setup().get();
        view = eraser.logicView;
        ((SeekBar) eraser.findViewById(R.id.offsetBar)).setProgress(0);
        ((SeekBar) eraser.findViewById(R.id.sizeBar)).setProgress(10);
        // Runs the work queued by setup and by the two bar changes.
        idleUntil(() -> true);
    }

    /** Draws the screen once, as the display does after each event; Robolectric draws nothing. */
    public void frame() {
        idleUntil(() -> true);
        View screen = eraser.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    public void touch(int action, float x, float y) {
        view.dispatchTouchEvent(EditorTest.touch(action, x, y));
        frame();
    }

    /** A finger stroke along row y. */
    public void stroke(float fromX, float toX, float y) {
        touch(MotionEvent.ACTION_DOWN, fromX, y);
        // Moves come every 10 px: a stroke from 20 to 80 sends a down at 20, moves at 30 through
        // 80 and an up at 80.
        for (float x = fromX + 10; x <= toX; x += 10) {
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        touch(MotionEvent.ACTION_UP, toX, y);
    }

    public int pixel(int x, int y) {
        // Reads the view's working bitmap, not the pixels on screen.
        return view.workBitmap.getPixel(x, y);
    }

    @Test
    public void eraseStrokeClearsPixelsAndDoneReturnsThePhotoToTheEditor() {
        openEraser(solid(100));
        stroke(20, 80, 50);
        assertEquals(0, Color.alpha(pixel(50, 50)));
        // 40 px above the stroke, well outside a 10 px brush, so this pixel must stay green.
        assertEquals(GREEN, pixel(50, 10));
        assertTrue(eraser.undoButton.isEnabled());

        eraser.findViewById(R.id.done).performClick();
        assertTrue(eraser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        // Done writes the erased result into the shared photo before the screen finishes.
        assertEquals(0, Color.alpha(AppConfig.galleryBitmap.getPixel(50, 50)));
        shadowOf(editor).receiveResult(eraserRequest, Activity.RESULT_OK, null);
        // Feeding the result back must make the editor show that same shared bitmap.
        assertSame(AppConfig.galleryBitmap, ((BitmapDrawable) editor.galleryImage.getDrawable()).getBitmap());
    }

    public static final int RED = 0xFFE53935;
    public static final int SHADE = 0xFFE56135;
    public static final int BLUE = 0xFF1E88E5;

    /**
     * 20 x 20 blue; red along the left five columns and the bottom row (touching all four edges),
     * a red of 40 more green beside it in rows 0 to 9, and a red block elsewhere that touches
     * neither.
     */
    public static Bitmap regions() {
        Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(BLUE);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 20; x++) {
                // Red pixels: 100 in columns 0 to 4, 15 more on the bottom row, and 16 in the 4 x
                // 4 block at x 12 to 15, y 3 to 6. The shade covers columns 5 and 6 of rows 0 to
                // 9, which is 20 pixels.
                if (x < 5 || y == 19 || (x >= 12 && x < 16 && y >= 3 && y < 7)) {
                    image.setPixel(x, y, RED);
                } else if ((x == 5 || x == 6) && y < 10) {
                    image.setPixel(x, y, SHADE);
                }
            }
        }
        return image;
    }

    public int count(int color) {
        int found = 0;
        for (int y = 0; y < view.workBitmap.getHeight(); y++) {
            for (int x = 0; x < view.workBitmap.getWidth(); x++) {
                found += pixel(x, y) == color ? 1 : 0;
            }
        }
        return found;
    }

    /** Opens the eraser on regions() and auto-erases the red region that touches every edge. */
    public void fillTheRedEdgeOfRegions() {
        openEraser(regions());
        eraser.findViewById(R.id.autoMode).performClick();
        // The point (2, 10) lies in the red columns, which reach all four edges through the bottom
        // row.
        touch(MotionEvent.ACTION_DOWN, 2, 10);
        touch(MotionEvent.ACTION_UP, 2, 10);
        // The fill runs asynchronously, so the test waits for isProcessing to drop.
        idleUntil(() -> !view.isProcessing);
    }

    @Test
    public void fillClearsExactlyTheTappedRegionAndAHigherThresholdReappliesIt() {
        fillTheRedEdgeOfRegions();
        // Only the 16 red pixels of the separate block are left, and every other colour stays.
        assertEquals(16, count(RED));
        assertEquals(0, Color.alpha(pixel(0, 0)));
        assertEquals(0, Color.alpha(pixel(19, 19)));
        assertEquals(0, Color.alpha(pixel(4, 18)));
        assertEquals(20, count(SHADE));
        // 400 pixels less 100 red in the columns, 15 red on the bottom row, 16 red in the block
        // and 20 shade leaves 249 blue.
        assertEquals(400 - 5 * 20 - 15 - 16 - 20, count(BLUE));
        assertTrue(eraser.undoButton.isEnabled());

        ((SeekBar) eraser.findViewById(R.id.thresholdBar)).setProgress(50);
        // The shade differs from red by 40 in green only, so at threshold 50 it is expected to
        // join the cleared region from the same tap; the block is ringed by blue and stays.
        idleUntil(() -> !view.isProcessing);
        assertEquals(0, count(SHADE));
        assertEquals(16, count(RED));
        assertEquals(400 - 5 * 20 - 15 - 16 - 20, count(BLUE));
    }

    public void lasso() {
        eraser.findViewById(R.id.lassoMode).performClick();
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_MOVE, 80, 20);
        touch(MotionEvent.ACTION_MOVE, 80, 80);
        touch(MotionEvent.ACTION_UP, 20, 80);
    }

    @Test
    public void lassoCutsItsInsideOrKeepsOnlyItsInside() {
        openEraser(solid(100));
        // The lasso follows the four corners of the square from (20, 20) to (80, 80).
        lasso();
        assertEquals(View.VISIBLE, eraser.lassoLayout.getVisibility());
        eraser.findViewById(R.id.cutInside).performClick();
        assertEquals(0, Color.alpha(pixel(50, 50)));
        assertEquals(GREEN, pixel(5, 5));
        // The centre comes back green, so keeping replaces the earlier cut instead of adding to
        // it.
        eraser.findViewById(R.id.keepInside).performClick();
        assertEquals(GREEN, pixel(50, 50));
        assertEquals(0, Color.alpha(pixel(5, 5)));
        assertEquals(0, Color.alpha(pixel(95, 95)));
    }

    @Test
    public void restorePaintsTheOriginalBackOverAnErasedStroke() {
        openEraser(solid(100));
        stroke(20, 80, 50);
        assertEquals(0, Color.alpha(pixel(50, 50)));
        eraser.findViewById(R.id.restoreMode).performClick();
        // The same row in restore mode paints the original green back over the erased pixels.
        stroke(20, 80, 50);
        assertEquals(GREEN, pixel(50, 50));
    }

    @Test
    public void undoRedoGiveBackTheSamePixelsAndANewStrokeDropsTheRedoStep() {
        openEraser(solid(100));
        stroke(20, 80, 50);
        // Undo is called on the view directly, and the buttons must still follow it.
        view.undo();
        assertEquals(GREEN, pixel(50, 50));
        assertFalse(eraser.undoButton.isEnabled());
        assertTrue(eraser.redoButton.isEnabled());
        eraser.redoButton.performClick();
        assertEquals(0, Color.alpha(pixel(50, 50)));
        assertFalse(eraser.redoButton.isEnabled());
        eraser.undoButton.performClick();
        // Stroke, undo, redo and undo leave an empty history with one redo step; this stroke drops
        // that step, so the history holds one stroke and (50, 50) stays green.
        stroke(20, 80, 20);
        assertFalse(eraser.redoButton.isEnabled());
        assertEquals(1, view.pathHistory.size());
        assertEquals(GREEN, pixel(50, 50));
        assertEquals(0, Color.alpha(pixel(50, 20)));
    }

    @Test
    public void aTapAndTheLastSegmentOfAStrokeAreErasedAsTheyAreRecorded() {
        openEraser(solid(100));
        touch(MotionEvent.ACTION_DOWN, 50, 20);
        // A tap with no move still erases at its point.
        touch(MotionEvent.ACTION_UP, 50, 20);
        assertEquals(0, Color.alpha(pixel(50, 20)));
        touch(MotionEvent.ACTION_DOWN, 20, 80);
        touch(MotionEvent.ACTION_MOVE, 40, 80);
        // The up comes 40 px past the last move, so (70, 80) is erased only if the segment from 40
        // to 80 is drawn at the up.
        touch(MotionEvent.ACTION_UP, 80, 80);
        assertEquals(0, Color.alpha(pixel(70, 80)));
    }

    @Test
    public void undoAndRedoOfALassoKeepTheFillBeforeIt() {
        fillTheRedEdgeOfRegions();
        eraser.findViewById(R.id.lassoMode).performClick();
        // This lasso square from 10 to 18 lies in blue, clear of the block and of the bottom row.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 18, 10);
        touch(MotionEvent.ACTION_MOVE, 18, 18);
        touch(MotionEvent.ACTION_UP, 10, 18);
        eraser.findViewById(R.id.cutInside).performClick();
        assertEquals(0, Color.alpha(pixel(14, 14)));

        eraser.undoButton.performClick();
        assertEquals(BLUE, pixel(14, 14));
        // Red stays at 16, not 131, so undoing the lasso keeps the fill that was made before it.
        assertEquals(16, count(RED));
        eraser.redoButton.performClick();
        assertEquals(0, Color.alpha(pixel(14, 14)));
        assertEquals(16, count(RED));
    }

    @Test
    public void twoFingersZoomTheContainerAndOneFingerDoesNot() {
        openEraser(solid(100));
        View container = eraser.findViewById(R.id.eraserContainer);
        view.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_DOWN, 40, 50));
        // The fingers start 20 px apart and spread to 40 px, a zoom of 2.
        view.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 50, 60, 50));
        view.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_MOVE, 30, 50, 70, 50));
        assertEquals(2f, container.getScaleX(), 0.001f);
        // After the second finger lifts, a move with one finger must leave the zoom at 2.
        view.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 50, 70, 50));
        view.dispatchTouchEvent(EditorTest.touch(MotionEvent.ACTION_MOVE, 10, 50));
        assertEquals(2f, container.getScaleX(), 0.001f);
    }
}
