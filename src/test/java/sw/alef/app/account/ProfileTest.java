/*
 * Checks the profile screen against the account it loads and the account it saves. Each test opens
 * AccountActivity signed in with tok-rana, waits until the last name and both spinner adapters are
 * filled, changes fields, clicks update and waits for the save message. savedAccount then fetches
 * the account again through the app's back-end controller, so the assertions read what the server
 * now holds, not what the screen shows.
 */
package sw.alef.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.account.AccountActivity;
import sw.alef.app.venders.VolleyApp;

/** The profile filled from getAccount, changed and saved through userUpdate. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Harness.serve("account-users.json");
        Harness.providers();
        Harness.signedIn("tok-rana");
    }

    @Test
    public void profileIsFilledFromTheAccountAndSavedForTheToken() throws Exception {
        AccountActivity screen = Harness.launch(AccountActivity.class, new Intent(app, AccountActivity.class));
        EditText lname = screen.findViewById(R.id.et_account_lname);
        Spinner work = screen.findViewById(R.id.spr_account_scope);
        Spinner study = screen.findViewById(R.id.spr_account_study);
        // The other fields are read right after this wait, so they are expected to be filled by
        // the same load.
        Harness.idleUntil(() -> lname.length() > 0 && work.getAdapter() != null && study.getAdapter() != null);
        assertEquals("رنا", ((TextView) screen.findViewById(R.id.et_account_fname)).getText().toString());
        assertEquals("1990-03-07", ((TextView) screen.findViewById(R.id.et_account_birthday)).getText().toString());
        assertEquals("سورية", ((TextView) screen.findViewById(R.id.et_account_country)).getText().toString());
        assertTrue(((RadioButton) screen.findViewById(R.id.rdFemale)).isChecked());
        // Both gender buttons must have width after layout, not just exist in the view tree.
        assertTrue(screen.findViewById(R.id.rdMale).getWidth() > 0 && screen.findViewById(R.id.rdFemale).getWidth() > 0);

        lname.setText("حداد");
        // Work and study are picked by their Arabic labels; the saved account holds their ids, 283
        // and 378.
        select(work, "الصحة");
        select(study, "المعلوماتية");
        screen.findViewById(R.id.updateButton).performClick();
        Harness.idleUntil(() -> Harness.snackbar(screen) != null);
        assertEquals(app.getString(R.string.info_save_success), Harness.snackbar(screen));

        JSONObject saved = savedAccount();
        // The saved name joins first and last name with "--": "رنا" and "حداد" give "رنا--حداد".
        assertEquals("رنا--حداد", saved.getString("name"));
        assertEquals("283", saved.getString("work_id"));
        assertEquals("378", saved.getString("study_id"));
        // City and country are saved as English values, although the screen shows the country as
        // "سورية".
        assertEquals("Damascus", saved.getString("city"));
        assertEquals("Syria", saved.getString("country_id"));
        // Gender "2" corresponds to the female button checked above.
        assertEquals("2", saved.getString("gender"));
        assertEquals("1990-03-07", saved.getString("birthday"));
    }

    @Test
    public void profileOutsideSyriaIsSavedWithoutACity() throws Exception {
        AccountActivity screen = Harness.launch(AccountActivity.class, new Intent(app, AccountActivity.class));
        EditText lname = screen.findViewById(R.id.et_account_lname);
        Spinner work = screen.findViewById(R.id.spr_account_scope);
        Spinner study = screen.findViewById(R.id.spr_account_study);
        Harness.idleUntil(() -> lname.length() > 0 && work.getAdapter() != null && study.getAdapter() != null);

        select(work, "الصحة");
        select(study, "المعلوماتية");
        ((Spinner) screen.findViewById(R.id.spr_account_city)).setSelection(0);
        ((EditText) screen.findViewById(R.id.et_account_country)).setText("لبنان");
        screen.findViewById(R.id.updateButton).performClick();
        Harness.idleUntil(() -> Harness.snackbar(screen) != null);
        assertEquals(app.getString(R.string.info_save_success), Harness.snackbar(screen));

        JSONObject saved = savedAccount();
        assertEquals("none", saved.getString("city"));
        // Typing "لبنان" is saved as country_id "Lebanon".
        assertEquals("Lebanon", saved.getString("country_id"));
    }

    /** The account as the stand-in now holds it. */
    private JSONObject savedAccount() {
        // A one-slot array lets the listener lambda hand back the reply, since a lambda cannot
        // assign a local variable.
        JSONObject[] held = new JSONObject[1];
        // The error listener does nothing, so a failed fetch leaves held[0] null and the wait
        // below does not end on a reply.
        VolleyApp.getInstance(app).getBackEndController().getAccount("tok-rana", app, r -> held[0] = r, e -> { });
        Harness.idleUntil(() -> held[0] != null);
        return held[0];
    }

    @SuppressWarnings("unchecked")
    private static void select(Spinner spinner, String item) {
        // getPosition gives -1 for an item the adapter lacks, so item must match an entry exactly.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item));
    }
}
