/*
 * Checks that home forwards to the terms screen on every start until the terms are confirmed, that
 * OK stores "ok" under confirmation in the SP_TERM preferences and returns home, and that back
 * does not close the terms. Unlike the other main tests, setUp here does not call
 * Harness.termsAccepted, so every home launch begins unconfirmed.
 */
package sw.alef.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.ConditionActivity;

/** The terms on first run, and the terms gate. */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    @Before
    public void setUp() throws Exception {
        Harness.serve("main-home.json");
        Harness.providers();
    }

    @Test
    public void firstRunShowsTermsWhoseOkStoresThemAndReturnsHome() {
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        ConditionActivity terms = Harness.follow(home, ConditionActivity.class);
        assertTrue(Harness.texts(terms).contains(terms.getString(R.string.app_terms)));
        terms.findViewById(R.id.btn_ok_submit).performClick();
        // The stored value is what ends the forwarding: the home the terms screen opens afterwards
        // starts nothing.
        assertEquals("ok", Harness.prefs(R.string.SP_TERM).getString("confirmation", null));
        assertTrue(terms.isFinishing());
        MainActivity next = Harness.follow(terms, MainActivity.class);
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void termsOpenOnEveryStartUntilConfirmed() {
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        Harness.follow(home, ConditionActivity.class);
        // the way back home from the list screens
        MainActivity again = Harness.launch(MainActivity.class, new Intent(home, MainActivity.class).putExtra("LATER", "1"));
        // Even with LATER set to "1", home still forwards to the terms while they are unconfirmed.
        Harness.follow(again, ConditionActivity.class);
    }

    @Test
    public void backDoesNotLeaveTheTerms() {
        ConditionActivity terms = Harness.launch(ConditionActivity.class, new Intent());
        terms.onBackPressed();
        // Back is swallowed: the terms stay open and nothing else is started.
        assertFalse(terms.isFinishing());
        assertNull(shadowOf(terms).getNextStartedActivity());
    }
}
