/*
 * Drives the business directory against directory-job.json with a signed-in user. One path goes
 * from the categories tab through a department list to a company profile. The other goes from the
 * home tab's company strip straight to a profile. openDirectory builds the intent the directory
 * card sends, and each step waits for a known text before tapping it, then follows the started
 * activity to the next screen.
 */
package sw.alef.app.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.directory.CompanyActivity;
import sw.alef.app.activity.directory.DirectoryActivity;
import sw.alef.app.activity.list.DepartmentListActivity;

/** The business directory and a company profile. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Harness.serve("directory-job.json");
        Harness.providers();
        Harness.signedIn("t4-token");
    }

    /** As MainActivity's directory card opens it (categories tab first). */
    private DirectoryActivity openDirectory() {
        // TAB_ACTIVE 0 selects the categories tab; SECTOR_ID 300 and TYPE pservices are the values
        // the directory card sends.
        return Harness.launch(DirectoryActivity.class, new Intent(app, DirectoryActivity.class)
                .putExtra("TITLE", app.getString(R.string.main_dep))
                .putExtra("TYPE", "pservices")
                .putExtra("SECTOR_ID", "300")
                .putExtra("TAB_ACTIVE", "0"));
    }

    /**
     * A fixed 400 by 800 dp screen and native graphics give the views sizes and positions, which
     * the final toolbar check compares.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void categoryToCompanyProfile() {
        DirectoryActivity directory = openDirectory();
        Harness.idleUntil(() -> Harness.texts(directory).contains("مطاعم"));
        Harness.tap(directory, "مطاعم");

        DepartmentListActivity list = Harness.follow(directory, DepartmentListActivity.class);
        Harness.idleUntil(() -> Harness.texts(list).contains("مطعم البيت الدمشقي"));
        // The list holds only the tapped category's departments, so the hotel that belongs to
        // another category must not appear in it.
        assertFalse(Harness.texts(list).contains("فندق الشام"));
        Harness.tap(list, "مطعم البيت الدمشقي");

        CompanyActivity company = Harness.follow(list, CompanyActivity.class);
        Harness.idleUntil(() -> Harness.texts(company).contains("ريف دمشق"));
        assertTrue(Harness.texts(company).contains("مطعم البيت الدمشقي"));
        assertTrue(Harness.texts(company).contains(app.getString(R.string.dep_none)));
        // On this screen the pager's list once took the first focus and scrolled the name under the toolbar.
        int[] bar = new int[2], name = new int[2];
        company.findViewById(R.id.toolbar).getLocationInWindow(bar);
        company.findViewById(R.id.title).getLocationInWindow(name);
        // The name's top must be at or below the toolbar's bottom edge, so the name is not hidden
        // under the bar.
        assertTrue("the name is below the toolbar", name[1] >= bar[1] + company.findViewById(R.id.toolbar).getHeight());
    }

    /** A card of the directory home's company strip (CompanyItemSharedAdapter). */
    @Test
    public void homeTabCompanyCardOpensTheCompanyWithItsExtras() {
        DirectoryActivity directory = openDirectory();
        // The TabLayout's first child holds the tab views. Its child 1 is the second tab, and
        // clicking it leaves the categories tab for the one with the company strip.
        TabLayout tabs = directory.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        Harness.idleUntil(() -> Harness.texts(directory).contains("فندق الشام"));
        Harness.tap(directory, "فندق الشام");

        // Peeking leaves the intent queued, so the follow below can still find it after the extras
        // are read.
        Intent opened = shadowOf(directory).peekNextStartedActivity();
        assertEquals("72", opened.getStringExtra("DEPARTMENT_ID"));
        assertEquals("فندق الشام", opened.getStringExtra("DEPARTMENT_NAME"));
        assertEquals("1", opened.getStringExtra("VERIFIED"));
        CompanyActivity company = Harness.follow(directory, CompanyActivity.class);
        Harness.idleUntil(() -> Harness.texts(company).contains("حمص"));
    }
}
