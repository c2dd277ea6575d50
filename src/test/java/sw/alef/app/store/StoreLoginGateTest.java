/*
 * Opens the store's service screen with no sign-in step in setUp, then expects it to start
 * registration and be finishing itself.
 */
package sw.alef.app.store;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sw.alef.app.Harness;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.store.PServiceDetailActivity;

/** The login gate of the store's service screen. */
@RunWith(RobolectricTestRunner.class)
public class StoreLoginGateTest {

    @Before
    public void setUp() throws Exception {
        Harness.serve("store-browse.json");
        Harness.providers();
    }

    @Test
    public void aSignedOutUserOpeningAStoreServiceIsSentToRegister() {
        Intent open = OrderTest.storeService();
        PServiceDetailActivity service = Harness.launch(PServiceDetailActivity.class, open);

        Harness.follow(service, RegisterActivity.class);
        assertTrue(service.isFinishing());
    }
}
