/*
 * Checks how the home's services and directory cards react to the start flags in the config reply.
 * With the flags off, both cards open the guide page with an explanation text; with them on, they
 * open the category and directory screens. Setup registers providers and accepts the terms, and
 * each test serves its own config file before launching. Each test waits until the home has stored
 * the flag in the config preferences before clicking, so the click sees the reply's value.
 */
package sw.alef.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.category.CategoryActivity;
import sw.alef.app.activity.directory.DirectoryActivity;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.GuideActivity;

/** The start flags of the stand-in's config: the services and directory cards of home. */
@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsTest {

    @Before
    public void setUp() {
        Harness.providers();
        Harness.termsAccepted();
    }

    @Test
    public void flagsOffOpenTheGuideInsteadOfServicesAndDirectory() throws Exception {
        Harness.serve("main-config-off.json");
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        Harness.idleUntil(() -> "0".equals(Harness.prefs(R.string.SP_CONFIG).getString("is_paper_start", null)));
        home.findViewById(R.id.gservice_card).performClick();
        GuideActivity services = Harness.follow(home, GuideActivity.class);
        assertTrue(Harness.texts(services).contains(home.getString(R.string.main_gov_start)));
        home.findViewById(R.id.store_card).performClick();
        // The second guide must show the business text, which tells it apart from the one the
        // services card opened.
        GuideActivity directory = Harness.follow(home, GuideActivity.class);
        assertTrue(Harness.texts(directory).contains(home.getString(R.string.main_business_start)));
    }

    @Test
    public void flagsOnOpenServicesAndDirectory() throws Exception {
        Harness.serve("main-home.json");
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        Harness.idleUntil(() -> "1".equals(Harness.prefs(R.string.SP_CONFIG).getString("is_buss_start", null)));
        home.findViewById(R.id.gservice_card).performClick();
        // This takes the intent off the queue, so the store card's intent read below is the next
        // one rather than this one again.
        Intent services = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), services.getComponent().getClassName());
        assertEquals("services", services.getStringExtra("TYPE"));
        home.findViewById(R.id.store_card).performClick();
        assertEquals(DirectoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
