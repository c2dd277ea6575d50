/*
 * Opens the contact screen with CONTACT set to "1" and no token stored, and checks that it starts
 * RegisterActivity and finishes itself. setUp serves messages-team.json but never calls
 * Harness.signedIn, which is what keeps the gate closed.
 */
package sw.alef.app.messages;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sw.alef.app.Harness;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.menu.MenuActivityContact;

/** The login gate on writing to the team: no token, the sign-up screen instead. */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {

    @Before
    public void setUp() throws Exception {
        Harness.serve("messages-team.json");
        Harness.providers();
    }

    @Test
    public void contactWithoutLoginOpensSignUpAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivityContact.class).putExtra("CONTACT", "1");
        MenuActivityContact contact = Harness.launch(MenuActivityContact.class, intent);
        Harness.follow(contact, RegisterActivity.class);
        assertTrue(contact.isFinishing());
    }
}
