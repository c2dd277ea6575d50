/*
 * Follows a sign-up from RegisterActivity through VerificationActivity to AccountActivity against
 * the served account data. No screen shows the SMS code. The test reads it from the first
 * Harness.backendLog entry, which also shows the form in which the number was sent. The test waits
 * for each screen to finish, then follows the activity it started.
 */
package sw.alef.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import sw.alef.app.activity.account.AccountActivity;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.account.VerificationActivity;
import sw.alef.app.libs.SharedHelper;

/** Sign-up with a mobile number and the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Harness.serve("account-users.json");
        Harness.providers();
    }

    @Test
    public void mobileNumberAndSmsCodeSignInAndOpenTheAccount() {
        RegisterActivity register = Harness.launch(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        ((EditText) register.findViewById(R.id.reg_email)).setText("0912345678");
        register.findViewById(R.id.registerButton).performClick();
        Harness.idleUntil(register::isFinishing);
        // The number goes out as 963 + the digits after the leading 0.
        assertTrue(Harness.backendLog().get(0), Harness.backendLog().get(0).contains("mobile 963912345678 is "));

        VerificationActivity verify = Harness.follow(register, VerificationActivity.class);
        // The code screen shows the number as typed, with its leading 0, one space after the
        // verification_sent_to text.
        assertTrue(Harness.texts(verify).contains(app.getString(R.string.verification_sent_to) + " 0912345678"));
        ((EditText) verify.findViewById(R.id.et_verification_code)).setText(Harness.backendLog().get(0).replaceAll(".* is ", ""));
        // The code typed above is the log entry's text after its last " is ".
        verify.findViewById(R.id.btn_verification_verify).performClick();
        Harness.idleUntil(verify::isFinishing);

        AccountActivity account = Harness.follow(verify, AccountActivity.class);
        // A correct code stores a login.
        assertNotNull(SharedHelper.isLogin(app));
        // The account shows the international form that was sent: 0912345678 becomes 963912345678.
        assertEquals("963912345678", ((EditText) account.findViewById(R.id.et_account_mobile)).getText().toString());
    }
}
