/*
 * Checks which snackbar message each account form shows for a bad input. On the sign-up screen the
 * inputs are an empty number and an eleven-digit number; on the profile screen they are an empty
 * first name and unchecked terms. Each test serves the same account data and opens its screen
 * through Harness before typing. nextSnackbar makes every assertion wait for a new message rather
 * than read the one already shown.
 */
package sw.alef.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.account.AccountActivity;
import sw.alef.app.activity.account.RegisterActivity;

/** The account forms' rules: the sign-up number, the profile's required fields. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Harness.serve("account-users.json");
        Harness.providers();
    }

    @Test
    public void signUpNumberMustBeExactlyTenDigits() {
        RegisterActivity register = Harness.launch(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        register.findViewById(R.id.registerButton).performClick();
        assertEquals(app.getString(R.string.error_field_required_mobile), nextSnackbar(register));

        ((EditText) register.findViewById(R.id.reg_email)).setText("09123456789");
        register.findViewById(R.id.registerButton).performClick();
        // 09123456789 has eleven digits, one more than the rule allows, so the not-correct message
        // follows the required one.
        assertEquals(app.getString(R.string.error_field_required_mobile_notcorrect), nextSnackbar(register));
        // Sending shows the progress dialog first: none means nothing went out.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void profileNeedsFirstNameAndTheAcceptedTerms() {
        // This is called before the launch, so the profile screen opens already signed in.
        Harness.signedIn("tok-rana");
        AccountActivity screen = Harness.launch(AccountActivity.class, new Intent(app, AccountActivity.class));
        EditText fname = screen.findViewById(R.id.et_account_fname);
        Spinner work = screen.findViewById(R.id.spr_account_scope);
        Spinner study = screen.findViewById(R.id.spr_account_study);
        // Waits for the loaded first name and both spinner adapters, because select casts and
        // reads the adapter and would fail while it is null.
        Harness.idleUntil(() -> fname.length() > 0 && work.getAdapter() != null && study.getAdapter() != null);
        // Both spinners get valid items, so only the field under test can stop the update.
        select(work, "الصحة");
        select(study, "المعلوماتية");

        // Clearing the loaded name makes the empty-first-name rule the one that fires.
        fname.setText("");
        screen.findViewById(R.id.updateButton).performClick();
        assertEquals(app.getString(R.string.error_field_required_fname), nextSnackbar(screen));

        // With the name filled again, only the unchecked policy box is left to give the next
        // message.
        fname.setText("رنا");
        ((CheckBox) screen.findViewById(R.id.cb_policy_agreement)).setChecked(false);
        screen.findViewById(R.id.updateButton).performClick();
        assertEquals(app.getString(R.string.error_field_required_policy), nextSnackbar(screen));
    }

    /** The next snackbar text shown, once it replaces the one shown now (if any). */
    private static String nextSnackbar(Activity screen) {
        // The current text, which may be null, is kept so the wait below only ends on a different
        // non-null text. If the message were repeated unchanged, this call would keep waiting.
        String shown = Harness.snackbar(screen);
        Harness.idleUntil(() -> Harness.snackbar(screen) != null && !Harness.snackbar(screen).equals(shown));
        return Harness.snackbar(screen);
    }

    @SuppressWarnings("unchecked")
    private static void select(Spinner spinner, String item) {
        // getPosition gives -1 when the item is not in the adapter, so item must match an adapter
        // entry exactly.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item));
    }
}
