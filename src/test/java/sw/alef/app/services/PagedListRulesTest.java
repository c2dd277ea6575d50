/*
 * Checks the paging rules of the service list by counting getServices requests in the backend log.
 * Category 17 must fill two pages (10 rows, then 2) with exactly three requests. Category 18 gets
 * an empty first page and must end with the view model's "No Data Found" state and no rows. A
 * signed-out tap on a row must lead to registration.
 */
package sw.alef.app.services;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.logging.Level;
import java.util.logging.Logger;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.ViewModel.ServiceViewModel;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.list.ServiceListActivity;

/** The rules a paged list rests on: its pages, an empty first page, and the login gate on a row. */
@RunWith(RobolectricTestRunner.class)
public class PagedListRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field so tearDown resets the same Logger whose level setUp raised; setLevel(null)
     * makes it inherit its parent's level again.
     */
    private final Logger backend = Logger.getLogger("backend");

    @Before
    public void setUp() throws Exception {
        // The stand-in logs each request at FINE: "GET /api/getServices -> 200".
        backend.setLevel(Level.FINE);
        Harness.serve("services-paging.json");
        Harness.providers();
    }

    @After
    public void tearDown() {
        backend.setLevel(null);
    }

    private long pageRequests() {
        // The trailing space in the prefix keeps any path that merely starts with getServices from
        // being counted.
        return Harness.backendLog().stream().filter(m -> m.startsWith("GET /api/getServices ")).count();
    }

    /** As a category card (CategoryAdapter, type "services") opens the list. */
    private ServiceListActivity openCategory(String id, String title) {
        return Harness.launch(ServiceListActivity.class, new Intent(app, ServiceListActivity.class)
                .putExtra("SECTOR_ID", id)
                .putExtra("TITLE", title));
    }

    @Test
    public void theSecondPageLoadsAndTheListStopsAfterTheLast() {
        Harness.signedIn("t4-token");
        ServiceListActivity list = openCategory("17", "الأحوال المدنية");
        RecyclerView rows = list.findViewById(R.id.rv_activity_service_list);
        Harness.idleUntil(() -> rows.getAdapter().getItemCount() == 10);
        rows.scrollToPosition(9);
        // Scrolling to row 10 asks for page 2, which adds two rows; scrolling to row 12 then asks
        // for page 3, which is empty.
        Harness.idleUntil(() -> rows.getAdapter().getItemCount() == 12);
        rows.scrollToPosition(11);
        Harness.idleUntil(() -> Harness.texts(list).contains("خدمة رقم 12"));
        // The one-second idle gives any further page request time to reach the log, so the count
        // of 3 also proves that nothing was asked after the empty page.
        Harness.idle(1000);
        // Pages 1 and 2 hold 10 + 2 services, page 3 comes back empty, and nothing is asked after it.
        assertEquals(12, rows.getAdapter().getItemCount());
        assertEquals(3L, pageRequests());
    }

    @Test
    public void anEmptyFirstPageEndsInNoDataFound() {
        Harness.signedIn("t4-token");
        ServiceListActivity list = openCategory("18", "النقل والمرور");
        ServiceViewModel model = new ViewModelProvider(list).get(ServiceViewModel.class);
        // Waits for exactly one request and the message together; the null check keeps getMsg from
        // being called before any state is posted.
        Harness.idleUntil(() -> pageRequests() == 1 && model.getNetworkStateLiveData().getValue() != null
                && "No Data Found".equals(model.getNetworkStateLiveData().getValue().getMsg()));
        RecyclerView rows = list.findViewById(R.id.rv_activity_service_list);
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void aSignedOutTapOnARowOpensRegistration() {
        ServiceListActivity list = openCategory("17", "الأحوال المدنية");
        Harness.idleUntil(() -> Harness.texts(list).contains("خدمة رقم 1"));
        Harness.tap(list, "خدمة رقم 1");
        Harness.follow(list, RegisterActivity.class);
    }
}
