/*
 * Starts the app as its launcher would and prints every visible text on its first screen, then on
 * the one screen that screen starts next, if there is one. start gets the launch intent from the
 * package manager, show builds the activity named by an intent and prints it, and print walks the
 * view tree depth-first. The data is served and the providers are set up before the launch intent
 * is built.
 */
package sw.alef.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): the backend stand-in on loopback with stubs/server/data/start.json, the
 * launcher activity started by the manifest's launcher intent, and what each screen shows printed.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Harness.serve("stubs/server/data/start.json");
        Harness.providers();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = show(launch);
        // This pops only the first start the launcher screen made, so further starts from the
        // second screen are not followed.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            System.out.println("moved on to:");
            show(next);
        }
    }

    private static Activity show(Intent intent) throws Exception {
        // The intent must name an explicit component, because its class is loaded by name;
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, and makes it visible, so
        // print reads laid-out views.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Harness.idle(3000);
        System.out.println("screen: " + type.getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        // isShown is false when this view or any of its ancestors is hidden, so a hidden parent
        // ends the walk for its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts print; empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
