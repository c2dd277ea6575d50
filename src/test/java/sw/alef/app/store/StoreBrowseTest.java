/*
 * Walks the service store from the home store card through a service to a plan's bottom sheet. It
 * also checks that provider details are shown again when reopened, and that a service screen
 * stopped before its details arrive shows them on resume. Further cases cover a grid entry with no
 * logo, empty provider and category lists, and a sector's service list. spinnerGone, row and texts
 * are helpers that read fragment views, bound rows and visible texts.
 */
package sw.alef.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.list.PServiceListActivity;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.store.MainCategoryDetailActivity;
import sw.alef.app.activity.store.MainPServiceDetailActivity;
import sw.alef.app.activity.store.PServiceDetailActivity;
import sw.alef.app.activity.store.StoreActivity;
import sw.alef.app.activity.store.fragments.BottomSheetPlanItemFrg;
import sw.alef.app.activity.store.fragments.CompaniesGridFrg;
import sw.alef.app.activity.store.fragments.SubServicesFrg;
import sw.alef.backend.BackendServer;

/**
 * The service store, from the home's store card down to the items of a plan, and a
 * provider's service details kept for the next open.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreBrowseTest {

    /**
     * Tests that count requests raise this logger to FINE, and tearDown sets its level back to
     * null so it inherits again.
     */
    private final Logger backend = Logger.getLogger("backend");

    @Before
    public void setUp() throws Exception {
        Harness.serve("store-browse.json");
        Harness.providers();
        Harness.termsAccepted();
        Harness.signedIn("tok-store");
    }

    @After
    public void tearDown() {
        backend.setLevel(null);
    }

    @Test
    public void storeCardLeadsToTheItemsOfAServicesPlan() {
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        home.findViewById(R.id.store_service_card).performClick();
        StoreActivity store = Harness.follow(home, StoreActivity.class);
        Harness.idleUntil(() -> Harness.texts(store).contains("تنظيف المنازل"));

        row(store.findViewById(R.id.rvDepartmentBanner), 0).performClick();
        PServiceDetailActivity service = Harness.follow(store, PServiceDetailActivity.class);
        Harness.idleUntil(() -> Harness.texts(service).contains("زيارة واحدة"));

        // The plan row is opened through its cvPlanItem card, found inside frameLayout's plans
        // list, rather than through the row view itself.
        row(service.findViewById(R.id.frameLayout).findViewById(R.id.rvPlans), 0).findViewById(R.id.cvPlanItem).performClick();
        // The sheet may not be added by the time the click returns, so the test polls for its tag
        // before casting.
        Harness.idleUntil(() -> service.getSupportFragmentManager().findFragmentByTag(BottomSheetPlanItemFrg.TAG) != null);
        BottomSheetPlanItemFrg sheet = (BottomSheetPlanItemFrg) service.getSupportFragmentManager()
                .findFragmentByTag(BottomSheetPlanItemFrg.TAG);
        // texts walks the sheet depth first, so its first five visible texts are the plan title
        // followed by two label and value pairs in layout order.
        assertEquals(List.of("زيارة واحدة", "عدد العمال", "3 عمال", "المدة", "5 ساعات"),
                texts(sheet.getView()).subList(0, 5));
    }

    @Test
    public void providerServiceDetailsShowFromTheCacheWhenNoLongerServed() throws Exception {
        Intent open = providerService();
        MainPServiceDetailActivity first = Harness.launch(MainPServiceDetailActivity.class, open);
        Harness.idleUntil(() -> Harness.texts(first).contains("حمص"));

        // The stand-in no longer serves the service: only the cache written on the first open can show it.
        Harness.serve("store-none.json");
        // This is the same intent as the first launch, and the check runs with no wait; its
        // message is the whole text list, so a failure shows what was on screen.
        MainPServiceDetailActivity again = Harness.launch(MainPServiceDetailActivity.class, open);
        assertTrue(Harness.texts(again).toString(), Harness.texts(again).contains("حمص"));
    }

    @Test
    public void providerServiceDetailsOpenAgainFromTheCacheWhileStillServed() throws Exception {
        Harness.serve("store-slider.json");
        // The stand-in logs each request at FINE: "POST /api/getStorePServiceDetails -> 200".
        backend.setLevel(Level.FINE);
        Intent open = providerService();
        MainPServiceDetailActivity first = Harness.launch(MainPServiceDetailActivity.class, open);
        Harness.idleUntil(() -> Harness.texts(first).contains("حمص"));

        // Shown from the cache, then again from the quiet refresh.
        MainPServiceDetailActivity again = Harness.launch(MainPServiceDetailActivity.class, open);
        // A second getStorePServiceDetails entry means the reopened screen also asked the backend;
        // the 300 ms idle lets that answer be bound before the check.
        Harness.idleUntil(() -> Harness.backendLog().stream().filter(m -> m.contains("getStorePServiceDetails")).count() == 2);
        Harness.idle(300);
        assertTrue(Harness.texts(again).contains("حمص"));
    }

    @Test
    public void aServiceLeftBeforeItsDetailsArriveShowsThemOnReturn() throws Exception {
        BackendServer server = Harness.serve("store-browse.json");
        backend.setLevel(Level.FINE);
        Intent open = OrderTest.storeService();
        ActivityController<PServiceDetailActivity> c;
        // The stand-in answers nothing while its lock is held, so the details arrive after the stop.
        synchronized (ReflectionHelpers.<Object>getField(server, "lock")) {
            c = Robolectric.buildActivity(PServiceDetailActivity.class, open).setup();
            c.pause().stop();
        }
        // The leading slash keeps getStorePServiceDetails from matching; the idle then gives the
        // answer time to reach the stopped screen.
        Harness.idleUntil(() -> Harness.backendLog().stream().anyMatch(m -> m.contains("/getPServiceDetails ")));
        Harness.idle(300);

        // Resuming the same controller, rather than launching a new screen, shows whether details
        // delivered while stopped appear on return.
        c.start().resume();
        assertTrue(Harness.texts(c.get()).contains("زيارة واحدة"));
    }

    @Test
    public void storeGridShowsAServiceWithNoLogo() throws Exception {
        Harness.serve("store-empty-logo.json");
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        home.findViewById(R.id.store_service_card).performClick();
        StoreActivity store = Harness.follow(home, StoreActivity.class);
        Harness.idleUntil(() -> Harness.texts(store).contains("تنظيف المنازل"));
    }

    @Test
    public void emptyProviderListsHideTheirSpinners() throws Exception {
        // Service 71 has no sub-services, neither by its company and category nor by its own id.
        MainPServiceDetailActivity provider = Harness.launch(MainPServiceDetailActivity.class, providerService());
        // spinnerGone stays false until a matching fragment exists with catBar GONE, so the poll
        // also waits for the fragment itself.
        Harness.idleUntil(() -> spinnerGone(provider, SubServicesFrg.class));
        MainPServiceDetailActivity direct = Harness.launch(MainPServiceDetailActivity.class,
                providerService().putExtra("DIRECT_CALL", "1").putExtra("PSERVICE_ID", "71"));
        Harness.idleUntil(() -> spinnerGone(direct, SubServicesFrg.class));

        // As SubCategoryItemAdapter opens a store category that has no providers.
        Harness.serve("store-none.json");
        MainCategoryDetailActivity category = Harness.launch(MainCategoryDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainCategoryDetailActivity.class)
                        .putExtra("CATEGORY_ID", "700").putExtra("CATEGORY_NAME", "تنظيف"));
        Harness.idleUntil(() -> spinnerGone(category, CompaniesGridFrg.class));
    }

    @Test
    public void aSectorsServiceListRowOpensThatServicesDetails() {
        PServiceListActivity list = Harness.launch(PServiceListActivity.class,
                new Intent().putExtra("SECTOR_ID", "700"));
        Harness.idleUntil(() -> Harness.texts(list).contains("تنظيف المنازل")
                && Harness.texts(list).contains("شركة اللمعة"));
        row(list.findViewById(R.id.rv_activity_pservice_list), 0).performClick();
        PServiceDetailActivity service = Harness.follow(list, PServiceDetailActivity.class);
        Harness.idleUntil(() -> Harness.texts(service).contains("زيارة واحدة"));
    }

    private static boolean spinnerGone(FragmentActivity screen, Class<? extends Fragment> list) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (list.isInstance(fragment)) {
                // Only the first fragment of the class is examined, and a fragment without a view
                // makes this throw a NullPointerException.
                return fragment.getView().findViewById(R.id.catBar).getVisibility() == View.GONE;
            }
        }
        // When no fragment of the class is present yet, this returns false, so the caller keeps
        // waiting.
        return false;
    }

    /** As ServiceProviderItemAdapter opens it for a provider of a store category. */
    private static Intent providerService() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainPServiceDetailActivity.class);
        open.putExtra("LOGO", "https://app.example/storage/departments/70.png");
        open.putExtra("COMPANY_ID", "70");
        open.putExtra("COMPANY_NAME", "شركة اللمعة");
        open.putExtra("CATEGORY_ID", "700");
        open.putExtra("CATEGORY_NAME", "تنظيف");
        return open;
    }

    private static View row(RecyclerView list, int position) {
        // Works only for a position already laid out: findViewHolderForAdapterPosition returns
        // null otherwise, and reading itemView then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Visibility is checked on each view alone, not on its ancestors, so a visible TextView
        // inside a hidden group is still collected; Button and other TextView subclasses count
        // too.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
