/*
 * Checks three paths of paid activation on the screens the user sees: a code the server refuses,
 * ordering a code, and the agent list for one city. setUp keeps the BackendServer that
 * Harness.serve returns, so a test can read what was posted to it. The tests wait on a snackbar, a
 * started activity or a shown text rather than for a fixed time.
 */
package sw.alef.app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.quiz.AgentsListQuizActivity;
import sw.alef.app.activity.quiz.AgentsQuizActivity;
import sw.alef.app.activity.quiz.CodeQuizActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.backend.BackendServer;

/** Activation with a code (refused by the licence check), ordering a code, agents by city. */
@RunWith(RobolectricTestRunner.class)
public class CodeActivationTest {

    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Harness.serve("activation-codes.json");
        Harness.providers();
        Harness.signedIn("t3-activation");
    }

    @Test
    public void aRefusedCodeShowsTheRefusalAndLeavesTheAppNotActivated() {
        CodeQuizActivity code = Harness.launch(CodeQuizActivity.class, new Intent(app, CodeQuizActivity.class));
        // Each of the four parts gets four characters, the length the entry rules accept, so the
        // refusal comes from the server, not the form.
        for (int id : new int[]{R.id.et_code1, R.id.et_code2, R.id.et_code3, R.id.et_code4}) {
            ((EditText) code.findViewById(id)).setText("7Q2K");
        }
        ((CheckBox) code.findViewById(R.id.cb_code)).setChecked(true);
        // The policy box was checked first, because an unchecked box stops a quiz code before it
        // is sent.
        code.findViewById(R.id.btn_active).performClick();
        String refused = app.getString(R.string.msg_quiz_activate_proc_error_404);
        // Only the exact 404 refusal text ends the wait; any other snackbar keeps it going.
        Harness.idleUntil(() -> refused.equals(Harness.snackbar(code)));
        // After the refusal the app must not be marked activated.
        assertFalse(SharedHelper.isActivated(app));
    }

    @Test
    public void orderingACodePostsTheOrderAndOpensWhatsapp() {
        CodeQuizActivity code = Harness.launch(CodeQuizActivity.class, new Intent(app, CodeQuizActivity.class));
        code.findViewById(R.id.btn_agent).performClick();
        // peekNextStartedActivity leaves the start in place, so getNextStartedActivity below still
        // returns it.
        Harness.idleUntil(() -> shadowOf(code).peekNextStartedActivity() != null);
        List<JsonObject> orders = server.posted("orders");
        // One click posts exactly one order.
        assertEquals(1, orders.size());
        assertEquals("117", orders.get(0).get("plan_id").getAsString());
        assertEquals("1001", orders.get(0).get("account_id").getAsString());
        Intent next = shadowOf(code).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The link is checked by its prefix only, so the phone number and anything after it are
        // not pinned.
        assertTrue(next.getDataString().startsWith("https://api.whatsapp.com/send?phone="));
    }

    @Test
    public void aCityCardListsTheAgentsOfThatCity() {
        AgentsQuizActivity cities = Harness.launch(AgentsQuizActivity.class, new Intent(app, AgentsQuizActivity.class));
        cities.findViewById(R.id.card_quiz_link03).performClick();
        AgentsListQuizActivity agents = Harness.follow(cities, AgentsListQuizActivity.class);
        // The city's list must come to show the agent name "مكتبة النهضة".
        Harness.idleUntil(() -> Harness.texts(agents).contains("مكتبة النهضة"));
    }
}
