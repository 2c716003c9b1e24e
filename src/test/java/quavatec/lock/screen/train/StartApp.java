/*
 * Launches the app's launcher activity under Robolectric, runs the main looper for two seconds,
 * then checks that the content view is shown and writes a screenshot and the visible texts. The
 * launcher class is found through the package manager, so the test follows whatever activity the
 * manifest names.
 */
package quavatec.lock.screen.train;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start example: does the host's part. It launches the activity that the manifest's launcher entry
 * names, lets the main loop run for two seconds (grid ads come from the server that gridads.server
 * points at, if one runs), writes a screenshot to <build dir>/start-screen.png and prints the
 * visible texts. Fails if the screen does not come up.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Returns null when no activity is declared for launching, which the next assertion
        // reports.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        // asSubclass throws a ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and becoming visible before
        // returning it.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 100 ms advance both the looper's clock and real time, so delayed
            // posts run and background threads have time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        ViewGroup content = (ViewGroup) root.findViewById(android.R.id.content);
        assertTrue("the screen did not come up", !activity.isFinishing() && content.getChildCount() > 0
                && content.getChildAt(0).isShown() && root.getWidth() > 0 && root.getHeight() > 0);

        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The decor view draws its whole tree into the bitmap; the PNG encoder then ignores the
        // quality value of 100.
        root.draw(new Canvas(shot));
        // The buildDir system property picks the folder, falling back to target.
        File file = new File(System.getProperty("buildDir", "target"), "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getName() + ", screenshot: " + file.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A hidden view is skipped with its whole subtree, and empty texts are not printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
