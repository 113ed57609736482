/*
 * Tests the suit picker round trip and its feed cache. The editor's suit button starts
 * SuitCollectionActivity for request code 555. The picker loads a suit feed, can switch to
 * t-shirts, and stores the chosen image url in AppConfig.suitImage before returning RESULT_OK. The
 * editor then shows a loading dialog until the suit image loads or fails. A second test reads
 * Volley's disk cache directly to check the times stored for the suit feed. It also checks that a
 * t-shirt body that is not JSON leaves both the list and the cache untouched.
 */
package professional.man.photosuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import professional.man.photosuit.editor.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SuitPickerTest extends AppTest {

    /**
     * Opens Volley's disk cache in the app's "volley" cache folder; initialize loads the entries
     * already on disk, so get sees what the app stored.
     */
    public static DiskBasedCache cache() {
        DiskBasedCache cache = new DiskBasedCache(new File(RuntimeEnvironment.getApplication().getCacheDir(), "volley"));
        cache.initialize();
        return cache;
    }

    @Test
    public void pickedSuitIsReturnedAndTheEditorLoadsIt() {
        AppConfig.galleryBitmap = BitmapFactory.decodeFile("stubs/server/images/frame1.png");
        AppConfig.editMode = 0;
        SuitEditorActivity editor = Robolectric.buildActivity(SuitEditorActivity.class).setup().get();
        editor.suitButton.performClick();
        // The suit button shows the seek bar and requests a pick with code 555.
        assertEquals(View.VISIBLE, editor.seekBar.getVisibility());
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(555, request.requestCode);

        SuitCollectionActivity picker = Robolectric.buildActivity(SuitCollectionActivity.class, request.intent).setup().get();
        // The suit feed has two items; each title is an image url on the server.
        idleUntil(() -> picker.suitItems.size() == 2);
        assertEquals(SERVER.getBase() + "/images/suit_man1.png", picker.suitItems.get(0).getTitle());
        picker.tShirtLayout.performClick();
        // Switching tabs reloads the list, so the test idles until the first title is the first
        // t-shirt.
        idleUntil(() -> picker.suitItems.get(0).getTitle().endsWith("tshirt1.png"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The second child is tshirt2. Tapping it stores its url, sets RESULT_OK and finishes the
        // picker.
        picker.recyclerView.getChildAt(1).performClick();
        assertEquals(SERVER.getBase() + "/images/tshirt2.png", AppConfig.suitImage);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        // Handing the picker's result back to the editor opens a LoadingDialog while the suit
        // image loads.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(ShadowDialog.getLatestDialog() instanceof loadingdialog.LoadingDialog);
        idleUntil(() -> editor.bikeSuit.getDrawable() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(editor.bikeSuit.getDrawable());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A suit image that fails to load closes the loading dialog too.
        AppConfig.suitImage = SERVER.getBase() + "/images/missing.png";
        // A result with null data still starts a load and shows the dialog. The url now points at
        // an image the server lacks, so the load fails and the dialog must still close.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void suitFeedIsCachedWithFixedTimesAndABodyThatIsNotJsonChangesNothing() throws Exception {
        // Cleared first, so the entry read below can only come from this test's fetch.
        cache().clear();
        long before = System.currentTimeMillis();
        SuitCollectionActivity picker = Robolectric.buildActivity(SuitCollectionActivity.class).setup().get();
        idleUntil(() -> picker.suitItems.size() == 2);
        Cache.Entry entry = cache().get(AppConfig.manSuitsUrl);
        // ttl must fall between 1 hour (3600000 ms) after the start and 1 hour after now. softTtl
        // uses 7 days (604800000 ms) the same way, so both are fixed offsets from fetch time.
        assertTrue(entry.ttl >= before + 3600000L && entry.ttl <= System.currentTimeMillis() + 3600000L);
        assertTrue(entry.softTtl >= before + 604800000L && entry.softTtl <= System.currentTimeMillis() + 604800000L);
        long modified = new File(FEEDS, "application/suits/man.json").lastModified();
        // Compared in whole seconds, because HTTP dates carry no milliseconds.
        assertEquals(modified / 1000, entry.lastModified / 1000);
        // serverDate must be the response's Date header parsed to epoch milliseconds, and that
        // header must be present.
        assertEquals(HttpHeaderParser.parseDateAsEpoch(entry.responseHeaders.get("Date")), entry.serverDate);
        assertTrue(entry.serverDate > 0);
        assertTrue(new String(entry.data, "UTF-8").contains("suit_man1.png"));

        writeFeed("application/suits/tshirts.json", "this is not JSON");
        try {
            picker.tShirtLayout.performClick();
            // Waits the full 1500 ms, since the condition never becomes true, so the failed
            // response has time to arrive before the checks.
            idleUntil(() -> false, 1500);
            assertEquals(2, picker.suitItems.size());
            assertTrue(picker.suitItems.get(0).getTitle().endsWith("suit_man1.png"));
            assertNull(cache().get(AppConfig.tShirtsUrl));
        } finally {
            // Writes a two-item t-shirt feed back, even if an assertion failed.
            writeFeed("application/suits/tshirts.json", "[{\"title\": \"{server}/images/tshirt1.png\"}, {\"title\": \"{server}/images/tshirt2.png\"}]");
        }
    }
}
