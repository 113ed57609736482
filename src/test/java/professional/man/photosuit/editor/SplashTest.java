/*
 * Tests the splash screen (SplashScreenActivity). It fills the four house-ad icon and url pairs in
 * AppConfig from the splash feed, then after a delay opens MainActivity and finishes. When
 * offline, it shows a toast but still hands over. Feed parsing is also traced with an incomplete
 * second element, and the real feed is written back afterwards.
 */
package professional.man.photosuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import professional.man.photosuit.editor.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTest {

    @Test
    public void splashFillsHouseAdsAndHandsOverToHome() {
        // Cleared so that waiting for a non-null value proves the splash filled it.
        AppConfig.adsFourUrl = null;
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        idleUntil(() -> AppConfig.adsFourUrl != null);
        // The last complete element of the feed wins.
        assertEquals("https://apps.example/four", AppConfig.adsFourUrl);
        assertEquals(SERVER.getBase() + "/images/icon1.png", AppConfig.adsOneIcon);
        // Advances the main looper 4.5 s of simulated time, far enough for the splash's delayed
        // hand-over to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void offlineSplashShowsToastAndStillHandsOver() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals("Please check the internet connectivity", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        // The hand-over is on a timer, so it happens even though no feed was loaded.
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anIncompleteSplashItemStopsParsingAfterTheFieldsItHas() throws Exception {
        String feed = "application/vectorart/manmotobike/btnhouseads/motosplash.json";
        // Keeps the served feed text, so the finally block can write it back whatever the
        // assertions do.
        String served = new String(java.nio.file.Files.readAllBytes(new java.io.File(FEEDS, feed).toPath()), "UTF-8");
        // Trace: the first element sets all four pairs, i1/u1 through i4/u4. The second element
        // has only pair one, so j1/v1 replace pair one and reading stops at its first missing
        // field. Pairs two and four keep u2 and u4 from the first element.
        writeFeed(feed, "[{\"adsoneicon\":\"i1\",\"adsoneurl\":\"u1\",\"adstwoicon\":\"i2\",\"adstwourl\":\"u2\","
                + "\"adsthreeicon\":\"i3\",\"adsthreeurl\":\"u3\",\"adsfouricon\":\"i4\",\"adsfoururl\":\"u4\"},"
                + "{\"adsoneicon\":\"j1\",\"adsoneurl\":\"v1\"}]");
        try {
            AppConfig.adsOneUrl = null;
            Robolectric.buildActivity(SplashScreenActivity.class).setup();
            // Idles until the second element's url lands, the last value written before parsing
            // stops.
            idleUntil(() -> "v1".equals(AppConfig.adsOneUrl));
            assertEquals("j1", AppConfig.adsOneIcon);
            assertEquals("v1", AppConfig.adsOneUrl);
            assertEquals("u2", AppConfig.adsTwoUrl);
            assertEquals("u4", AppConfig.adsFourUrl);
        } finally {
            writeFeed(feed, served);
        }
    }
}
