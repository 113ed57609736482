/*
 * Runs the app from its launcher entry point and prints each screen it reaches; it asserts
 * nothing. The launcher activity is resolved from the package manager and built. The test then
 * idles until the house ads and the ads response are loaded, and advances 4.5 s so the splash
 * hands over. It builds the next activity from the intent the splash started and prints its
 * visible texts, the four house-ad urls and any activity started on top. Only an exception fails
 * it.
 */
package professional.man.photosuit.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import editor.lib.shared.core.ads.AdHelper;
import professional.man.photosuit.editor.config.AppConfig;

/**
 * The README's start: launches the manifest's launcher activity against the content stand-in and
 * runs the main looper through the splash hand-over, printing the screens it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void launch() throws Exception {
        System.out.println("content server: " + SERVER.getBase());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws IndexOutOfBoundsException if no activity answers the launcher intent.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent intent = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // Builds the activity from its class name, so any Activity subclass the manifest names as
        // launcher works.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        System.out.println("screen: " + splash.getClass().getSimpleName());
        // Both the house ads and the ads response must be in place before time is advanced, so the
        // home screen sees them.
        idleUntil(() -> AppConfig.adsOneUrl != null && AdHelper.getResponseJson() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // " (splash closed)" is added only when the splash is finishing.
        System.out.println("screen: " + home.getClass().getSimpleName() + (splash.isFinishing() ? " (splash closed)" : ""));
        printTexts(home.getWindow().getDecorView());
        System.out.println("house ads: " + AppConfig.adsOneUrl + ", " + AppConfig.adsTwoUrl + ", " + AppConfig.adsThreeUrl + ", " + AppConfig.adsFourUrl);
        // Any activity home started during setup, for example the full-screen house ad when the
        // ads response is already present.
        Intent over = shadowOf(home).getNextStartedActivity();
        if (over != null) {
            System.out.println("then on top: " + over.getComponent().getShortClassName());
        }
    }

    /**
     * Walks the view tree depth-first and prints the text of every TextView. isShown is false when
     * the view or any ancestor is not visible, so hidden texts are skipped.
     */
    public static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
