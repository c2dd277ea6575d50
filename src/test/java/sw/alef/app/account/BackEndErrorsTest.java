/*
 * Drives the login, SMS verification and sign-up screens into back-end refusals and checks the
 * snackbar each one shows. Each test types into its screen, clicks, waits until some snackbar
 * appears and compares it with a string resource. The login and code tests also check that no
 * login was stored. signUp is the shared first step of the two sign-up cases.
 */
package sw.alef.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.account.LoginActivity;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.account.VerificationActivity;
import sw.alef.app.libs.SharedHelper;

/**
 * Back-end errors reaching the callers' error listeners with the kind each one checks: the
 * error class (AuthFailureError for a 401) or the status code (409).
 */
@RunWith(RobolectricTestRunner.class)
public class BackEndErrorsTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Harness.serve("account-users.json");
        Harness.providers();
    }

    @Test
    public void wrongPasswordShowsLoginsAuthMessage() {
        LoginActivity login = Harness.launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.username)).setText("rana@mail.sy");
        ((EditText) login.findViewById(R.id.password_text)).setText("not-her-pass");
        login.findViewById(R.id.loginButton).performClick();
        Harness.idleUntil(() -> Harness.snackbar(login) != null);
        assertEquals(app.getString(R.string.msg_register_error_auth), Harness.snackbar(login));
        // The refused login must leave isLogin null.
        assertNull(SharedHelper.isLogin(app));
    }

    @Test
    public void wrongSmsCodeShowsVerificationsAuthMessage() {
        RegisterActivity register = signUp("0912345678");
        // The number has to be accepted first: the test waits for the sign-up screen to finish
        // before following it to the code screen.
        Harness.idleUntil(register::isFinishing);
        VerificationActivity verify = Harness.follow(register, VerificationActivity.class);
        ((EditText) verify.findViewById(R.id.et_verification_code)).setText("000000");
        verify.findViewById(R.id.btn_verification_verify).performClick();
        Harness.idleUntil(() -> Harness.snackbar(verify) != null);
        // 000000 is not the code that was sent, so verification shows the same auth message as
        // login.
        assertEquals(app.getString(R.string.msg_register_error_auth), Harness.snackbar(verify));
        assertNull(SharedHelper.isLogin(app));
    }

    @Test
    public void numberOfAnotherSignInMethodShowsTheDuplicateMessage() {
        // The test expects this number to be held by an account of another sign-in method, which
        // is answered with a 409.
        RegisterActivity register = signUp("0955555555");
        Harness.idleUntil(() -> Harness.snackbar(register) != null);
        assertEquals(app.getString(R.string.msg_register_error_duplicat), Harness.snackbar(register));
    }

    /**
     * Opens a fresh sign-up screen, types the number and clicks once; each caller then waits for
     * the outcome it expects.
     */
    private RegisterActivity signUp(String number) {
        RegisterActivity register = Harness.launch(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        ((EditText) register.findViewById(R.id.reg_email)).setText(number);
        register.findViewById(R.id.registerButton).performClick();
        return register;
    }
}
