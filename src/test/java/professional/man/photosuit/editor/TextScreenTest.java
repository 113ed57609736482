/*
 * Tests the text-entry screen under Robolectric by filling its input, clicking a font cell,
 * tapping a colour and pressing done. Each test builds a fresh activity and reads the result code
 * and extras back through the activity's Robolectric shadow. The colour check finds the picker
 * inside the latest dialog and taps where the red swatch lies, so it depends on the picker's
 * six-column swatch grid.
 */
package professional.man.photosuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import professional.man.photosuit.editor.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class TextScreenTest extends AppTest {

    /**
     * Searches the view tree depth first and returns the first picker found in child order, or
     * null if there is none.
     */
    public static ColorPickerView findPicker(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ColorPickerView found = findPicker(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void textFontAndColourAreReturned() {
        TextAddActivity screen = Robolectric.buildActivity(TextAddActivity.class).setup().get();
        screen.inputEditText.setText("  Hello suit ");
        assertEquals("  Hello suit ", screen.sampleText.getText().toString());

        // The adapter builds the real cell for position 1 so the click has a view to pass. The
        // screen records the chosen font path as the sample text's tag.
        View cell = screen.fontGrid.getAdapter().getView(1, null, screen.fontGrid);
        screen.fontGrid.performItemClick(cell, 1, 1);
        assertEquals("font/english/DejaVuSerif.ttf", screen.sampleText.getTag());

        screen.colorImage.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        idleUntil(() -> true);
        ColorPickerView wheel = findPicker(picker.getWindow().getDecorView());
        // The picker selects only on ACTION_UP. At (5, 5) the tap lands in cell 0 while the cell
        // size, width / 6, is above 5. That holds for a dialog width of 36 or more; at width 35
        // the tap would hit index 7.
        long now = SystemClock.uptimeMillis();
        // The first swatch is red, at hue 0.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        // 0xFFFF0000 is opaque red, the colour at hue 0. This shows the positive button passed the
        // tapped swatch to the sample text.
        assertEquals(0xFFFF0000, screen.sampleText.getCurrentTextColor());

        screen.doneButton.performClick();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The text went in with spaces around it and comes back trimmed.
        assertEquals("Hello suit", result.getStringExtra(AppConfig.EXTRA_TEXT));
        assertEquals(0xFFFF0000, result.getIntExtra(AppConfig.EXTRA_COLOR, 0));
        assertEquals("font/english/DejaVuSerif.ttf", result.getStringExtra(AppConfig.EXTRA_FONT));
    }

    @Test
    public void blankTextShowsTheErrorAndReturnsNothing() {
        TextAddActivity screen = Robolectric.buildActivity(TextAddActivity.class).setup().get();
        // Whitespace-only input counts as blank, so the screen stays open with no result.
        screen.inputEditText.setText("   ");
        screen.doneButton.performClick();
        assertEquals("please enter text", screen.inputEditText.getError().toString());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getResultIntent());
    }

    @Test
    public void doneWithNoFontChosenSendsAnEmptyFont() {
        TextAddActivity screen = Robolectric.buildActivity(TextAddActivity.class).setup().get();
        screen.inputEditText.setText("Hi");
        screen.doneButton.performClick();
        // With no font cell clicked, the font extra is an empty string rather than null.
        assertEquals("", shadowOf(screen).getResultIntent().getStringExtra(AppConfig.EXTRA_FONT));
    }
}
