/*
 * Robolectric tests for the exit screen (Ad_Activity) and its back dialog. The screen shows
 * house-ad apps from the ads feed, leaving out installed apps. Its dialog either returns to
 * MainActivity or just finishes. Each test instance keeps the feed text it found at construction
 * and writes it back after the test, so a test that rewrites the feed with writeFeed leaves the
 * next test the original feed. Ad ids are read through Ad_Activity.getAdList and compared as one
 * list string.
 */
package professional.man.photosuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import editor.lib.shared.core.ads.AdItem;
import professional.man.photosuit.editor.Advertize.Ad_Activity;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest extends AppTest {
    public static final String ADS = "application/ads.json";
    /**
     * Read again for every test, because JUnit builds a new instance per test method.
     */
    public final String served = read();

    /**
     * Wraps any read failure in IllegalStateException, so a missing or unreadable feed fails the
     * test as the instance is built.
     */
    public static String read() {
        try {
            return Files.readString(new File(FEEDS, ADS).toPath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void restoreFeed() throws Exception {
        // Runs after every test, even a failed one, so a feed rewritten inside a test does not
        // reach the next test.
        writeFeed(ADS, served);
    }

    /**
     * Keeps the adapter's order and casts each element to AdItem, so three ads give a string such
     * as "[1, 2, 3]". An element of any other type throws ClassCastException.
     */
    public static ArrayList<String> ids(Ad_Activity screen) {
        ArrayList<String> ids = new ArrayList<>();
        for (Object item : Ad_Activity.getAdList(screen)) {
            ids.add(((AdItem) item).id);
        }
        return ids;
    }

    @Test
    public void exitScreenListsOnlyAppsNotInstalledAndItsDialogExitsOrGoesHome() {
        Ad_Activity screen = Robolectric.buildActivity(Ad_Activity.class).setup().get();
        // The feed arrives after setup, so the test idles until the list has at least one row.
        idleUntil(() -> screen.adRecycler.getAdapter().getItemCount() > 0);
        // Item 4 is this app itself, so it is installed.
        assertEquals("[1, 2, 3]", ids(screen).toString());
        assertTrue(!screen.loadingDialog.isShowing());

        screen.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // "Not now" path: this must start MainActivity and finish the exit screen.
        dialog.findViewById(R.id.notnoww).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A fresh screen is built because the first one is already finishing. The back image opens
        // the same dialog as the back key.
        Ad_Activity again = Robolectric.buildActivity(Ad_Activity.class).setup().get();
        again.findViewById(R.id.imageViewBack).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.exit).performClick();
        assertTrue(again.isFinishing());
        // The exit button finishes the screen and starts nothing.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void feedRulesSkipInstalledAndImagelessAppsAndStopAtAMissingUrl() throws Exception {
        // Trace of the rules: a is this app's own package, so it is installed and skipped. b has
        // an empty image and c has the text "null", so both are skipped. d is kept. e has no url,
        // so reading stops there, and f is never reached even though it is complete. The result is
        // "[d]".
        writeFeed(ADS, "{\"data\":["
                + "{\"id\":\"a\",\"package_name\":\"professional.man.photosuit.editor\",\"single_image\":\"x.png\",\"url\":\"u\"},"
                + "{\"id\":\"b\",\"package_name\":\"p.b\",\"single_image\":\"\",\"url\":\"u\"},"
                + "{\"id\":\"c\",\"package_name\":\"p.c\",\"single_image\":\"null\",\"url\":\"u\"},"
                + "{\"id\":\"d\",\"package_name\":\"p.d\",\"single_image\":\"d.png\",\"url\":\"u\"},"
                + "{\"id\":\"e\",\"package_name\":\"p.e\",\"single_image\":\"e.png\"},"
                + "{\"id\":\"f\",\"package_name\":\"p.f\",\"single_image\":\"f.png\",\"url\":\"u\"}]}");
        Ad_Activity screen = Robolectric.buildActivity(Ad_Activity.class).setup().get();
        // Waits for the loading dialog to close rather than for rows, because the list ends up
        // with one row.
        idleUntil(() -> !screen.loadingDialog.isShowing());
        assertEquals("[d]", ids(screen).toString());
        assertEquals(1, screen.adRecycler.getAdapter().getItemCount());
    }
}
