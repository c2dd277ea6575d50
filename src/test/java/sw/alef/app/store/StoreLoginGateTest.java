package sw.alef.app.store;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // As the store's service grid opens a service (StoreServiceItemAdapter, whole row).
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PServiceDetailActivity.class);
        open.putExtra("LOGO", "pservices/71.png");
        open.putExtra("SUB_PSERVICE_ID", "71");
        open.putExtra("PSERVICE_TITLE", "تنظيف المنازل");
        open.putExtra("SUB_PSERVICE_TITLE", "تنظيف المنازل");
        open.putExtra("COMPANY_NAME", "شركة اللمعة");
        open.putExtra("COMPANY_ID", "70");
        open.putExtra("REDIRECT_HOME", "0");
        PServiceDetailActivity service = Harness.launch(PServiceDetailActivity.class, open);

        Harness.follow(service, RegisterActivity.class);
        assertTrue(service.isFinishing());
    }
}
