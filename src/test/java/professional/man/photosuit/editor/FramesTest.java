/*
 * Tests the frames screen (NewActivity). Online, it loads two frames, and tapping one sets
 * AppConfig.editMode to 3 and AppConfig.galleryBitmap to that frame, then opens SuitEditorActivity
 * with its suit layout hidden. Offline, it shows a connectivity toast and keeps an empty frame
 * list.
 */
package professional.man.photosuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import professional.man.photosuit.editor.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class FramesTest extends AppTest {

    @Test
    public void frameTapOpensTheEditorInEditMode3WithThatFrame() {
        // Starts from mode 0, so reading 3 afterwards proves the tap set it.
        AppConfig.editMode = 0;
        NewActivity frames = Robolectric.buildActivity(NewActivity.class).setup().get();
        // The adapter is created only after the feed arrives, so the test idles until it exists.
        idleUntil(() -> frames.frameAdapter != null);
        assertEquals(2, frames.frameAdapter.getItemCount());
        // Lets the RecyclerView lay out its children, so getChildAt(1) is not null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        frames.recyclerView.getChildAt(1).performClick();
        // The screen finishes only after the tapped frame has loaded, so isFinishing marks the end
        // of the tap's work.
        idleUntil(frames::isFinishing);
        assertEquals(3, AppConfig.editMode);
        // frame2 is 240 x 320 px.
        assertEquals(240, AppConfig.galleryBitmap.getWidth());
        Intent editor = shadowOf(frames).getNextStartedActivity();
        assertEquals(SuitEditorActivity.class.getName(), editor.getComponent().getClassName());
        SuitEditorActivity suitEditor = Robolectric.buildActivity(SuitEditorActivity.class, editor).setup().get();
        // In edit mode 3 the editor starts with its suit controls hidden.
        assertEquals(View.GONE, suitEditor.suitMainLayout.getVisibility());
    }

    @Test
    public void offlineFramesShowTheToast() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NewActivity frames = Robolectric.buildActivity(NewActivity.class).setup().get();
        assertEquals("Please check the internet connectivity", ShadowToast.getTextOfLatestToast());
        assertEquals(0, frames.frameItems.size());
    }
}
