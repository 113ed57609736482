/*
 * Tests the home screen (MainActivity). The pick-photo button opens a chooser; its result is
 * decoded into AppConfig.galleryBitmap and opens the editor. Other buttons open a house-ad url,
 * the frames screen and the creations screen. Back opens the exit screen and finishes home, and
 * the full-screen house ad opens at setup once AdHelper already has a response.
 */
package professional.man.photosuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import editor.lib.shared.core.ads.AdHelper;
import professional.man.photosuit.editor.Advertize.Ad_Activity;
import professional.man.photosuit.editor.Advertize.FullScreenIntertialAd;
import professional.man.photosuit.editor.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    @Test
    public void pickedPhotoOpensTheEditorWithIt() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.pickPhoto).performClick();
        // The pick is started for a result through a chooser intent, which is handed back below
        // with receiveResult.
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Set to 3 beforehand, so the later assertion proves that handling the result changes the
        // mode.
        AppConfig.editMode = 3;
        Intent picked = new Intent().setData(Uri.fromFile(new File("stubs/server/images/frame1.png")));
        // Returns frame1.png as the picked photo, so the decoded bitmap must be 240 x 320.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        assertEquals(240, AppConfig.galleryBitmap.getWidth());
        assertEquals(320, AppConfig.galleryBitmap.getHeight());
        assertNotEquals(3, AppConfig.editMode);
        assertEquals(SuitEditorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeOpensFramesCreationsHouseAdsAndBackOpensTheExitScreen() {
        // Set before the activity is built, so the home screen can pick up house ad two's icon and
        // url.
        AppConfig.adsTwoIcon = SERVER.getBase() + "/images/icon2.png";
        AppConfig.adsTwoUrl = "https://apps.example/two";
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.adsTwo).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://apps.example/two", view.getDataString());
        home.findViewById(R.id.frames).performClick();
        assertEquals(NewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.creations).performClick();
        assertEquals(CreationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The three taps started exactly three activities, so the queue is now empty.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        home.onBackPressed();
        assertEquals(Ad_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeShowsTheFullScreenHouseAdOnceTheAdsFeedHasArrived() {
        // A response is already present, so home opens the full-screen ad during setup without
        // waiting for a fetch.
        AdHelper.responseJson = "{\"data\":[]}";
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(FullScreenIntertialAd.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
