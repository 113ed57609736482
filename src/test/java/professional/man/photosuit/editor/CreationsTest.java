/*
 * Checks the saved-creations flow. Two PNGs and a text file go into the PhotoSuitEditor folder on
 * external storage, the grid must list only the PNGs, and a tap opens the pager on the tapped
 * page. Sharing must send that file's URI. Deleting must remove the file and its media row and
 * close the pager, and the grid then shows one item after a pause and resume.
 */
package professional.man.photosuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import professional.man.photosuit.editor.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest extends AppTest {

    @Test
    public void creationsListTheSavedPngsAndThePagerSharesAndDeletesThePageInView() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoSuitEditor");
        folder.mkdirs();
        File first = new File(folder, "Image-1.png");
        File second = new File(folder, "Image-2.png");
        Files.copy(new File("stubs/server/images/frame1.png").toPath(), first.toPath());
        Files.copy(new File("stubs/server/images/frame2.png").toPath(), second.toPath());
        // Not a PNG, so the grid count of 2 shows it is left out.
        Files.writeString(new File(folder, "notes.txt").toPath(), "not a creation");
        // MediaRows answers the media authority; the single row pointing at the second file is
        // what the test expects delete to remove.
        Robolectric.setupContentProvider(MediaRows.class, "media");
        ContentValues row = new ContentValues();
        row.put("_data", second.getPath());
        MediaRows.ROWS.add(row);

        ActivityController<CreationActivity> controller = Robolectric.buildActivity(CreationActivity.class).setup();
        CreationActivity creations = controller.get();
        assertEquals(2, creations.creationGrid.getAdapter().getCount());
        creations.creationGrid.performItemClick(null, 1, 1);
        assertEquals(1, AppConfig.selectedPosition);
        Intent open = shadowOf(creations).getNextStartedActivity();
        assertEquals(SinglePhotoAlbulmActivity.class.getName(), open.getComponent().getClassName());

        SinglePhotoAlbulmActivity pager = Robolectric.buildActivity(SinglePhotoAlbulmActivity.class, open).setup().get();
        // Lets the pager's posted work run before its current page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, pager.viewPager.getCurrentItem());
        pager.shareLayout.performClick();
        // The started intent is a chooser, and the send intent sits in its EXTRA_INTENT extra.
        Intent share = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(second), share.getParcelableExtra(Intent.EXTRA_STREAM));

        pager.deleteLayout.performClick();
        assertFalse(second.exists());
        assertTrue(MediaRows.ROWS.isEmpty());
        assertTrue(first.exists());
        assertTrue(pager.isFinishing());
        // The count is checked after a pause and resume, when the grid has read the folder again.
        controller.pause().resume();
        assertEquals(1, creations.creationGrid.getAdapter().getCount());
    }
}
