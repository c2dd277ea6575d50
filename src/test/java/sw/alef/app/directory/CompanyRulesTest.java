/*
 * Exercises two rules of the company screen against directory-job.json. A department whose reply
 * is an error shows the connection-error snackbar. A signed-out user who opens the screen from a
 * department row is sent to registration, while opening it from an advert is not. Setup serves the
 * file and registers providers without signing in, so each test chooses whether to sign in before
 * its launch.
 */
package sw.alef.app.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.directory.CompanyActivity;

/** The company screen's rules: an error reply, and its own login gate with the advert bypass. */
@RunWith(RobolectricTestRunner.class)
public class CompanyRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Harness.serve("directory-job.json");
        Harness.providers();
    }

    /** As a row of the department list (DepartmentListAdapter) opens it. */
    private Intent row(String id, String name) {
        // Builds the extras a department row passes; only the id and the name differ between
        // tests.
        return new Intent(app, CompanyActivity.class)
                .putExtra("LOGO", "departments/" + id + ".png")
                .putExtra("DEPARTMENT_ID", id)
                .putExtra("DEPARTMENT_NAME", name)
                .putExtra("CAT_NAME", "مطاعم شرقية")
                .putExtra("TOP", "0")
                .putExtra("VERIFIED", "1");
    }

    @Test
    public void anErrorReplyShowsTheLoadingError() {
        Harness.signedIn("t4-token");
        // Id 999 is the department expected to get the error reply. The snackbar text is compared
        // with the string resource, not with a literal.
        CompanyActivity company = Harness.launch(CompanyActivity.class, row("999", "مطعم مغلق"));
        Harness.idleUntil(() -> Harness.snackbar(company) != null);
        assertEquals(app.getString(R.string.msg_loading_error_conn), Harness.snackbar(company));
    }

    @Test
    public void signedOutTheCompanyOpensOnlyFromAnAdvert() {
        // Nobody is signed in here, so the launch from a row finishes at once, and its next
        // started activity must be RegisterActivity.
        CompanyActivity fromRow = Harness.launch(CompanyActivity.class, row("71", "مطعم البيت الدمشقي"));
        assertTrue(fromRow.isFinishing());
        Harness.follow(fromRow, RegisterActivity.class);

        // As an advert banner (ImageSliderAdapter) opens it.
        CompanyActivity fromAdvert = Harness.launch(CompanyActivity.class, new Intent(app, CompanyActivity.class)
                .putExtra("ADV", true)
                .putExtra("DEPARTMENT_ID", "71")
                .putExtra("ACTIVITY_BACK", "MAIN"));
        // The ADV extra is what differs from a row launch. The screen stays open and loads
        // department 71, which shows up as a text from its reply.
        Harness.idleUntil(() -> Harness.texts(fromAdvert).contains("ريف دمشق"));
        assertFalse(fromAdvert.isFinishing());
    }
}
