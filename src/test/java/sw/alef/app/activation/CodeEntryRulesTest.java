/*
 * Checks the activation screen's rules before and after sending: a part shorter than four
 * characters, the policy box, seven sends before a three-minute wait, and an unreachable server.
 * open launches CodeQuizActivity with the four parts and the box already set. sendAndSee clicks,
 * waits for the expected snackbar and then idles five seconds. Form errors are read after a single
 * main-looper idle, while server replies are waited on with Harness.idleUntil.
 */
package sw.alef.app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.quiz.CodeQuizActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.backend.BackendServer;

/** The activation code entry rules and the error replies CodeQuizActivity tells apart. */
@RunWith(RobolectricTestRunner.class)
public class CodeEntryRulesTest {

    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Harness.serve("activation-codes.json");
        Harness.providers();
        Harness.signedIn("t3-activation");
    }

    @Test
    public void aFieldShorterThanFourCharactersIsRejected() {
        // The third part has three characters, so the click stops at the length check.
        CodeQuizActivity code = open(new Intent(app, CodeQuizActivity.class), "7Q2K", "7Q2K", "7Q2", "7Q2K", true);
        code.findViewById(R.id.btn_active).performClick();
        // One idle runs the click's main-thread work; this error needs no server reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.msg_quiz_activate_error), Harness.snackbar(code));
    }

    @Test
    public void thePolicyMustBeAcceptedForAQuizCodeButNotForANotificationCode() {
        CodeQuizActivity quiz = open(new Intent(app, CodeQuizActivity.class), "7Q2K", "7Q2K", "7Q2K", "7Q2K", false);
        quiz.findViewById(R.id.btn_active).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.error_quiz_required_policy), Harness.snackbar(quiz));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the message goes

        // The NOTIFICATION_CODE extra makes this a notification code: with the box still unchecked
        // it is sent anyway, and the server's refusal comes back instead of the policy message.
        Intent noti = new Intent(app, CodeQuizActivity.class).putExtra("NOTIFICATION_CODE", "1");
        CodeQuizActivity paid = open(noti, "4821", "4821", "4821", "4821", false);
        sendAndSee(paid, app.getString(R.string.msg_quiz_activate_proc_error_404));
        // The refusal must not mark paid notifications as activated.
        assertFalse(SharedHelper.isPaidNotificationActivated(app));
    }

    @Test
    public void sevenSendsAWindowThenWaitUntilTheThreeMinutesEnd() {
        CodeQuizActivity code = open(new Intent(app, CodeQuizActivity.class), "7Q2K", "7Q2K", "7Q2K", "7Q2K", true);
        String refused = app.getString(R.string.msg_quiz_activate_proc_error_404);
        // Seven refused sends fill the window. Each one adds five seconds of idle after its reply,
        // so at least 35 seconds pass, well inside three minutes.
        for (int i = 0; i < 7; i++) {
            sendAndSee(code, refused);
        }
        // The eighth click gets the wait message after a single idle, with no wait for a server
        // reply.
        code.findViewById(R.id.btn_active).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.msg_quiz_activate_wait7), Harness.snackbar(code));

        // Moving the main looper's clock three minutes ahead ends the window, so the next send is
        // answered by the server again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        sendAndSee(code, refused);
    }

    @Test
    public void anUnreachableBackendShowsTheGeneralError() {
        CodeQuizActivity code = open(new Intent(app, CodeQuizActivity.class), "7Q2K", "7Q2K", "7Q2K", "7Q2K", true);
        // With the server stopped, the request gets no HTTP reply, and the screen shows the
        // general error.
        server.stop();
        sendAndSee(code, app.getString(R.string.msg_quiz_activate_proc_error_general));
        assertFalse(SharedHelper.isActivated(app));
    }

    /**
     * Sets all four parts and the box after launch; the caller does the click.
     */
    private static CodeQuizActivity open(Intent intent, String f1, String f2, String f3, String f4, boolean policy) {
        CodeQuizActivity code = Harness.launch(CodeQuizActivity.class, intent);
        ((EditText) code.findViewById(R.id.et_code1)).setText(f1);
        ((EditText) code.findViewById(R.id.et_code2)).setText(f2);
        ((EditText) code.findViewById(R.id.et_code3)).setText(f3);
        ((EditText) code.findViewById(R.id.et_code4)).setText(f4);
        ((CheckBox) code.findViewById(R.id.cb_code)).setChecked(policy);
        return code;
    }

    /** Sends the code, waits for the reply's snackbar, then lets it time out. */
    private static void sendAndSee(CodeQuizActivity code, String message) {
        code.findViewById(R.id.btn_active).performClick();
        Harness.idleUntil(() -> message.equals(Harness.snackbar(code)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
