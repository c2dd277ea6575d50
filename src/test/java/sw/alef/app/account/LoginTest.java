/*
 * Walks two account flows through real screens. The first is a password login, then a check that
 * the menu treats the user as signed in. The second is the forgotten-password chain from login to
 * lost password, code check and new password, ending on the main screen. Each step clicks, waits
 * until the current screen finishes and then follows the activity it started. The reset code is
 * read from the first Harness.backendLog entry, so the mailed code must be the first thing logged
 * in that test.
 */
package sw.alef.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.account.AccountActivity;
import sw.alef.app.activity.account.LoginActivity;
import sw.alef.app.activity.account.LostPasswordActivity;
import sw.alef.app.activity.account.NewPasswordActivity;
import sw.alef.app.activity.account.VerificationActivity;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.menu.MenuActivity;
import sw.alef.app.libs.SharedHelper;

/** Password login, and a forgotten password reset with the mailed code. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Harness.serve("account-users.json");
        Harness.providers();
    }

    @Test
    public void passwordLoginIsSeenByTheOtherScreens() {
        LoginActivity login = Harness.launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.username)).setText("rana@mail.sy");
        ((EditText) login.findViewById(R.id.password_text)).setText("old-pass1");
        login.findViewById(R.id.loginButton).performClick();
        // The menu is launched fresh rather than followed from login, so it can only know of the
        // login from what was stored.
        Harness.idleUntil(login::isFinishing);

        MenuActivity menu = Harness.launch(MenuActivity.class, new Intent(app, MenuActivity.class));
        assertTrue(menu.findViewById(R.id.menu_text_logout).isShown());
        // clickText matches the shown English label, so this relies on the default resources'
        // wording.
        clickText(menu, "My account");
        // getNextStartedActivity removes the start it returns, so a second call would give the
        // next start or null.
        assertEquals(AccountActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        LoginActivity login = Harness.launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        clickText(login, "Forgot your password?");
        LostPasswordActivity lost = Harness.follow(login, LostPasswordActivity.class);
        ((EditText) lost.findViewById(R.id.et_remember_email)).setText("rana@mail.sy");
        lost.findViewById(R.id.btn_verification_verify).performClick();
        // The lost-password screen finishing is the sign the mail was sent; the code screen is
        // followed only after that.
        Harness.idleUntil(lost::isFinishing);

        VerificationActivity verify = Harness.follow(lost, VerificationActivity.class);
        ((EditText) verify.findViewById(R.id.et_verification_code)).setText(Harness.backendLog().get(0).replaceAll(".* is ", ""));
        verify.findViewById(R.id.btn_verification_verify).performClick();
        Harness.idleUntil(verify::isFinishing);

        NewPasswordActivity reset = Harness.follow(verify, NewPasswordActivity.class);
        ((EditText) reset.findViewById(R.id.lost_password_new)).setText("new-pass2");
        ((EditText) reset.findViewById(R.id.lost_password_confirm)).setText("new-pass2");
        reset.findViewById(R.id.btn_new_pass_verify).performClick();
        Harness.idleUntil(reset::isFinishing);
        // A successful reset opens MainActivity next.
        assertEquals(MainActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        // The reset also leaves the user signed in.
        assertNotNull(SharedHelper.isLogin(app));
    }

    private static void clickText(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case,
        // so several views may match.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match is clicked; if nothing matched, get(0) throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }
}
