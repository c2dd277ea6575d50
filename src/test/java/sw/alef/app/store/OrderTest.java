/*
 * Orders a store service plan while signed in, with a mobile number stored in the account
 * preferences. The service details are opened from storeService's intent, and the call button
 * leads to the order form. The form is filled with a name, a city, the second plan and a note,
 * then submitted. Exactly one order must reach the backend, carrying the account, sub-service,
 * company and plan ids, the entered fields and the stored mobile. storeService is reused by the
 * other store tests in this package.
 */
package sw.alef.app.store;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.pages.OrderActivity;
import sw.alef.app.activity.store.PServiceDetailActivity;
import sw.alef.backend.BackendServer;

/** Ordering a plan of a store service, signed in. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.serve("store-browse.json");
        Harness.providers();
        Harness.signedIn("tok-store");
        // commit, unlike apply, writes before it returns, so the number is stored before any
        // screen is launched; the posted mobile is expected to equal it.
        Harness.prefs(R.string.SP_ACCOUNT).edit().putString("mobile", "963911000007").commit();
    }

    @Test
    public void anOrderForAPlanReachesTheBackend() {
        Intent open = storeService();
        PServiceDetailActivity service = Harness.launch(PServiceDetailActivity.class, open);
        Harness.idleUntil(() -> Harness.texts(service).contains("زيارة واحدة"));

        service.findViewById(R.id.btn_service_call).performClick();
        OrderActivity order = Harness.follow(service, OrderActivity.class);
        ((TextView) order.findViewById(R.id.tv_order_full_name)).setText("سامر حداد");
        ((TextView) order.findViewById(R.id.tv_order_city)).setText("حمص");
        ((Spinner) order.findViewById(R.id.spr_order_plans)).setSelection(1);
        ((TextView) order.findViewById(R.id.tv_order_body)).setText("يوم السبت صباحاً");
        order.findViewById(R.id.btn_order_submit).performClick();
        Harness.idleUntil(() -> !server.posted("orders").isEmpty());

        List<JsonObject> orders = server.posted("orders");
        // Exactly one posted order is allowed, so a repeated submission also fails here.
        assertEquals(1, orders.size());
        JsonObject o = orders.get(0);
        // Compared as one list so that a mismatch shows every field at once; plan 82 follows from
        // the spinner's second entry chosen above, and the address is the text typed into the city
        // field.
        assertEquals(List.of("7", "71", "70", "82", "سامر حداد", "963911000007", "حمص", "يوم السبت صباحاً"),
                List.of(o.get("account_id").getAsString(), o.get("sub_pservice_id").getAsString(),
                        o.get("company_id").getAsString(), o.get("plan_id").getAsString(),
                        o.get("fullname").getAsString(), o.get("mobile").getAsString(),
                        o.get("address").getAsString(), o.get("details").getAsString()));
    }

    /** As the store's service grid opens a service (StoreServiceItemAdapter, whole row). */
    static Intent storeService() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PServiceDetailActivity.class);
        open.putExtra("LOGO", "pservices/71.png");
        open.putExtra("SUB_PSERVICE_ID", "71");
        open.putExtra("PSERVICE_TITLE", "تنظيف المنازل");
        open.putExtra("SUB_PSERVICE_TITLE", "تنظيف المنازل");
        open.putExtra("COMPANY_NAME", "شركة اللمعة");
        open.putExtra("COMPANY_ID", "70");
        open.putExtra("REDIRECT_HOME", "0");
        return open;
    }
}
