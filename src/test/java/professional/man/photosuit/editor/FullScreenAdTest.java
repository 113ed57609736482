/*
 * Tests the full-screen house ad (FullScreenIntertialAd). It picks an eligible ad from AdHelper's
 * response JSON and reports an impression (type "2") once shown. Tapping the image reports a click
 * (type "1") with the same ads_id, opens that ad's url and finishes. The server records each
 * report in SERVER.reports as a map of field names to values, in arrival order. With no eligible
 * ad, the screen closes and sends nothing.
 */
package professional.man.photosuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import editor.lib.shared.core.ads.AdHelper;
import professional.man.photosuit.editor.Advertize.FullScreenIntertialAd;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest extends AppTest {

    @Test
    public void shownAdReportsImpressionAndClickThenOpensItsUrl() {
        // Starts AdHelper against the server, then idles until its response JSON is in place,
        // since the screen picks its ad from it.
        new AdHelper(RuntimeEnvironment.getApplication()).initialize();
        idleUntil(() -> AdHelper.getResponseJson() != null);
        FullScreenIntertialAd ad = Robolectric.buildActivity(FullScreenIntertialAd.class).setup().get();
        // Exactly one report, the impression, is expected before any tap.
        idleUntil(() -> SERVER.reports.size() == 1);
        Map<String, String> impression = SERVER.reports.get(0);
        assertEquals("2", impression.get("type"));
        assertEquals("professional.man.photosuit.editor", impression.get("app_package_name"));
        assertEquals("1", impression.get("ad_type"));
        // Only ads 1 and 2 have an ad image and are not installed.
        String id = impression.get("ads_id");
        // The test accepts either eligible ad, so the rest of the test follows whichever id was
        // shown.
        assertTrue(id, id.equals("1") || id.equals("2"));

        ad.adImage.performClick();
        idleUntil(() -> SERVER.reports.size() == 2);
        assertEquals("1", SERVER.reports.get(1).get("type"));
        assertEquals(id, SERVER.reports.get(1).get("ads_id"));
        Intent open = shadowOf(ad).getNextStartedActivity();
        // The opened url must belong to the same ad that was reported.
        assertEquals(id.equals("1") ? "https://apps.example/one" : "https://apps.example/two", open.getDataString());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void privacyOpensThePolicyAndCloseCloses() {
        // Sets the response JSON directly to an empty list, so no feed fetch is needed and no ad
        // is shown.
        AdHelper.responseJson = "{\"data\":[]}";
        FullScreenIntertialAd ad = Robolectric.buildActivity(FullScreenIntertialAd.class).setup().get();
        ad.privacyButton.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(ad).getNextStartedActivity().getAction());
        ad.closeButton.performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void withNoEligibleAdNoImpressionIsSentAndTheScreenCloses() {
        // The one ad has its image set to the text "null", so it is not eligible and the screen
        // must finish on its own.
        AdHelper.responseJson = "{\"data\":[{\"id\":5,\"package_name\":\"p\",\"ad_image\":\"null\",\"url\":\"u\"}]}";
        FullScreenIntertialAd ad = Robolectric.buildActivity(FullScreenIntertialAd.class).setup().get();
        idleUntil(ad::isFinishing);
        assertTrue(ad.isFinishing());
        // Gives a late report up to 1000 ms to arrive; the assertion then requires that none did.
        idleUntil(() -> !SERVER.reports.isEmpty(), 1000);
        assertTrue(SERVER.reports.isEmpty());
    }
}
