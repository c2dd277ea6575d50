/*
 * Opens the e-services list for sector 80 and waits for the water-bill row. It then checks that
 * the row's city and count are shown and that its HTML description is not shown as raw tags.
 * Tapping the row must open the web screen, whose WebView must have loaded the form URL. After a
 * fixed wait, the strip above the list must hold six items, including the enquiries category.
 */
package sw.alef.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.list.EServiceListActivity;
import sw.alef.app.activity.pages.WebActivity;

/** E-services and the web form. */
@RunWith(RobolectricTestRunner.class)
public class EServicesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test: the backend fixture, providers and sign-in token are all in place
     * before any screen is launched.
     */
    @Before
    public void setUp() throws Exception {
        Harness.serve("services-eservices.json");
        Harness.providers();
        Harness.signedIn("t4-token");
    }

    @Test
    public void eServiceRowOpensItsWebFormAndTheStripShowsTheLocalCategories() {
        // As a category of the e-services screen (CategoryAdapter) opens it.
        EServiceListActivity list = Harness.launch(EServiceListActivity.class, new Intent(app, EServiceListActivity.class)
                .putExtra("SECTOR_ID", "80")
                .putExtra("TITLE", "الدفع الإلكتروني"));
        Harness.idleUntil(() -> Harness.texts(list).contains("دفع فاتورة المياه"));
        assertTrue(Harness.texts(list).containsAll(List.of("دمشق", "4")));
        // The description is HTML markup, so this fails if the literal tags appear as the text of
        // any view.
        assertFalse(Harness.texts(list).contains("<p>ادفع فاتورتك</p>"));
        Harness.tap(list, "دفع فاتورة المياه");

        WebActivity web = Harness.follow(list, WebActivity.class);
        assertTrue(Harness.texts(web).contains("دفع فاتورة المياه"));
        WebView form = web.findViewById(R.id.swWebViewActivity);
        assertEquals("https://portal.example/water-bill", shadowOf(form).getLastLoadedUrl());

        // The strip above the list holds the local sub-categories of the e-services sector (79).
        Harness.idle(500);
        RecyclerView strip = list.findViewById(R.id.centerSnapRecyclerView);
        // A missing adapter counts as zero items, so an unfilled strip fails the equality check
        // instead of throwing a NullPointerException.
        assertEquals(6, strip.getAdapter() == null ? 0 : strip.getAdapter().getItemCount());
        assertTrue(Harness.texts(list).contains("الاستعلامات"));
    }
}
