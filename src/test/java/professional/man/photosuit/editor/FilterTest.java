/*
 * Tests FIlterApplyActivity as the editor's save opens it, with AppConfig.resultBitmap set and a
 * "Suit" extra. They cover the filter thumbnails, the five adjustment tabs with their seek bars
 * and labels, and the next button. That button writes a PNG into PhotoSuitEditor on external
 * storage, adds a media-store row, and opens SaveActivity. A failed write must show a toast
 * instead. AppConfig.resultBitmap and AppConfig.sharedBitmap are static, so each test sets them up
 * again in the @Before method before it reads them.
 */
package professional.man.photosuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import professional.man.photosuit.editor.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class FilterTest extends AppTest {
    public FIlterApplyActivity screen;

    /** Opens the filter screen as the editor's save does, with a 240 x 320 capture. */
    @Before
    public void openFromTheEditorsSave() {
        // The path is relative to the working directory. BitmapFactory returns null if the file is
        // not found there.
        AppConfig.resultBitmap = BitmapFactory.decodeFile("stubs/server/images/frame1.png");
        screen = Robolectric.buildActivity(FIlterApplyActivity.class, new Intent().putExtra("Suit", "suit")).setup().get();
        // Runs main-looper work that setup posted within 100 ms of simulated time, before any test
        // touches the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The filter the GPUImage currently holds, read straight from its field after each tap or
     * seek-bar change.
     */
    public GPUImageFilter filter() {
        return screen.gpuImageView.getGPUImage().filter;
    }

    @Test
    public void theCaptureIsShownAndAFilterTapSetsThatFilter() {
        // The unfiltered capture is passed through as the very same bitmap object, not a copy.
        assertSame(AppConfig.resultBitmap, screen.gpuImageView.getGPUImage().getBitmapWithFilterApplied());
        assertEquals(View.VISIBLE, screen.filter_layout.getVisibility());
        assertEquals(View.GONE, screen.brightness_layout.getVisibility());
        // Eight thumbnails. The fourth child (index 3) is the contrast filter with value 1.6.
        assertEquals(8, screen.rvFilters.getAdapter().getItemCount());
        screen.rvFilters.getChildAt(3).performClick();
        assertEquals(GPUImageContrastFilter.class, filter().getClass());
        assertEquals(1.6f, filter().value, 0.0001f);
    }

    @Test
    public void eachTabShowsItsBarAndEachBarMapsItsProgress() {
        // One row per tab: the tab button, its layout, its seek bar and its label. The ids are
        // used as the layout names them: the blur tab drives the vignette views and the hue tab
        // drives the sharp views.
        int[][] tabs = {
            {R.id.brightnessnew, R.id.brightnessLayout, R.id.brightnessSeekbar, R.id.txtBrightness},
            {R.id.contastnew, R.id.contrastLayout, R.id.contrastSeekbar, R.id.txtContrast},
            {R.id.blurselect, R.id.vignetteLayout, R.id.vignetteSeekbar, R.id.txtVignette},
            {R.id.saturationnew, R.id.saturationLayout, R.id.saturationSeekbar, R.id.txtSaturation},
            {R.id.huenew, R.id.sharpLayout, R.id.sharpSeekbar, R.id.txtSharp},
        };
        Class<?>[] kinds = {GPUImageBrightnessFilter.class, GPUImageContrastFilter.class, GPUImageGaussianBlurFilter.class, GPUImageSaturationFilter.class, GPUImageHueFilter.class};
        // Expected filter value at progress 25, in the same order as the tabs and kinds arrays.
        float[] atQuarter = {-0.25f, 0.8f, 0.25f, 0.5f, 90f};
        for (int i = 0; i < tabs.length; i++) {
            screen.findViewById(tabs[i][0]).performClick();
            // Tapping a tab must show only its own layout and hide the other four, as well as the
            // filter list.
            for (int[] other : tabs) {
                assertEquals(other == tabs[i] ? View.VISIBLE : View.GONE, screen.findViewById(other[1]).getVisibility());
            }
            assertEquals(View.GONE, screen.filter_layout.getVisibility());
            ((SeekBar) screen.findViewById(tabs[i][2])).setProgress(25);
            assertEquals(kinds[i], filter().getClass());
            assertEquals(atQuarter[i], filter().value, 0.0001f);
            // The label shows the raw progress "25", not the mapped filter value.
            assertEquals("25", ((android.widget.TextView) screen.findViewById(tabs[i][3])).getText().toString());
        }
        // The loop ends on the hue tab, so its icon is the pressed drawable, and brightness,
        // selected earlier, is back to its plain icon.
        assertEquals(R.drawable.hue_presed, shadowOf(screen.iv_hue.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.brightness, shadowOf(screen.iv_brightness.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nextSavesAPngAndOpensTheSaveScreen() {
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoSuitEditor");
        // Registers MediaRows for the "media" authority, so the row the save adds lands in
        // MediaRows.ROWS and can be checked against the file path.
        Robolectric.setupContentProvider(MediaRows.class, "media");
        screen.next_Button.performClick();
        // The save finishes after the click returns, so the test idles until the next screen has
        // been requested.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // Exactly one file, named "Image-" plus digits plus ".png".
        assertTrue(saved[0].getName().matches("Image-\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The PNG keeps the capture's size of 240 x 320.
        assertEquals(240, png.getWidth());
        assertEquals(320, png.getHeight());
        assertEquals(saved[0].getAbsolutePath(), MediaRows.ROWS.get(0).getAsString("_data"));

        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, next).setup().get();
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) save.findViewById(R.id.savedImage)).getDrawable()).getBitmap();
        // SaveActivity shows the bitmap held in AppConfig.sharedBitmap, as the same object.
        assertSame(AppConfig.sharedBitmap, shown);
    }

    @Test
    public void aSaveKeepsEveryEarlierImageWhateverNumberItDraws() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoSuitEditor");
        folder.mkdirs();
        // Fills Image-0 to Image-9999 with empty files, so every number below 10000 is taken. The
        // save must still add one file, giving 10001 files, and Image-10000.png must have content.
        for (int i = 0; i < 10000; i++) {
            new File(folder, "Image-" + i + ".png").createNewFile();
        }
        screen.next_Button.performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(10001, folder.list().length);
        assertTrue(new File(folder, "Image-10000.png").length() > 0);
    }

    @Test
    public void aFailedWriteIsReportedAndOpensNoSaveScreen() throws Exception {
        // The storage holds a file where the save folder belongs, so the PNG cannot be written.
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoSuitEditor");
        // Creates the storage directory, then puts a plain file where the PhotoSuitEditor folder
        // would go.
        folder.getParentFile().mkdirs();
        new FileOutputStream(folder).close();
        screen.next_Button.performClick();
        // Idles until the failure toast appears, then checks that no SaveActivity was started.
        idleUntil(() -> "Save failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
