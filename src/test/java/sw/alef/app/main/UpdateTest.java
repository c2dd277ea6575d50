/*
 * Exercises the update check home runs once its config reply arrives; the JSON served decides
 * whether home opens UpdateActivity. Because the reply is asynchronous, each test first waits
 * either for a started activity or for configStored; asserting that nothing started before then
 * would pass without the check having run. setUp accepts the terms so the terms screen cannot be
 * the activity home starts.
 */
package sw.alef.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.UpdateActivity;

/**
 * The update prompt; then the update check's branches: the app is
 * 2.4.7.4, the stand-in's first config row gives last_ver and status.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() {
        Harness.providers();
        Harness.termsAccepted();
    }

    @Test
    public void newerVersionOpensUpdatePromptWhoseLaterSkipsTheCheck() throws Exception {
        Harness.serve("main-update.json");
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        // peekNextStartedActivity leaves the intent queued for Harness.follow to take.
        Harness.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        UpdateActivity update = Harness.follow(home, UpdateActivity.class);
        // The prompt receives the update text as HTML in the BODY extra.
        assertEquals("<p>تحديث مهم</p>", update.getIntent().getStringExtra("BODY"));
        update.findViewById(R.id.update_later).performClick();
        MainActivity later = Harness.follow(update, MainActivity.class);
        // Waiting for a home item to show gives the check time to run, so the assertion below
        // means the later path really skipped it.
        Harness.idleUntil(() -> Harness.texts(later).contains("باقة 4 ميغا"));
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void statusOtherThanOneNeverOpensThePrompt() throws Exception {
        Harness.serve("main-config-off.json");
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        // The start flags are written just before the version check, so once they are stored a
        // prompt would already have been started.
        Harness.idleUntil(UpdateTest::configStored);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void sameVersionAsTheAppDoesNotOpenThePrompt() throws Exception {
        Harness.serve("main-home.json");
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        Harness.idleUntil(UpdateTest::configStored);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void homeStartedAgainChecksAgain() throws Exception {
        Harness.serve("main-update.json");
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        Harness.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Harness.follow(home, UpdateActivity.class);
        // as the offline screen's retry starts home
        MainActivity again = Harness.launch(MainActivity.class, new Intent(home, MainActivity.class));
        Harness.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        Harness.follow(again, UpdateActivity.class);
    }

    /** The config reply was handled: its start flags are stored just before the version check. */
    private static boolean configStored() {
        // Only the key's presence matters; its stored value is not read.
        return Harness.prefs(R.string.SP_CONFIG).contains("is_buss_start");
    }
}
