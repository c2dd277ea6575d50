/*
 * Checks the news and event screens against news-job.json, signed in as t4-token. A news row opens
 * NewsActivity with its text, date and laid-out link buttons; a row reached by scrolling opens its
 * own link; an event row opens its details; the last event stays shown while a next page loads;
 * and sharing before an event has loaded starts nothing. Lists load asynchronously, so each tap on
 * a row's text comes after idleUntil has seen that text.
 */
package sw.alef.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.details.DetailsEventActivity;
import sw.alef.app.activity.list.EventListActivity;
import sw.alef.app.activity.list.NewsListActivity;
import sw.alef.app.activity.pages.NewsActivity;
import sw.alef.app.adapters.list.EventListAdapter;
import sw.alef.app.venders.NetworkState;

/** News and events. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Harness.serve("news-job.json");
        Harness.providers();
        Harness.signedIn("t4-token");
    }

    @Test
    public void newsRowOpensTheNewsItem() {
        NewsListActivity list = Harness.launch(NewsListActivity.class, new Intent(app, NewsListActivity.class));
        Harness.idleUntil(() -> Harness.texts(list).contains("محافظة دمشق"));
        Harness.tap(list, "محافظة دمشق");

        NewsActivity item = Harness.follow(list, NewsActivity.class);
        assertTrue(Harness.texts(item).contains("يفتتح معرض الزهور في حديقة تشرين"));
        // The news date is shown as day-month-year followed by the time.
        assertTrue(Harness.texts(item).contains("05-03-2024 10:20"));
        for (int link : new int[]{R.id.in_link_link, R.id.in_link_web, R.id.in_link_mobile, R.id.in_link_whatsapp, R.id.in_link_email}) {
            // A width above zero means each link button was laid out, not merely present in the
            // view tree.
            assertTrue(item.findViewById(link).getWidth() > 0);
        }
    }

    @Test
    public void aNewsRowReachedByScrollingOpensItsOwnLink() {
        NewsListActivity list = Harness.launch(NewsListActivity.class, new Intent(app, NewsListActivity.class));
        RecyclerView rows = list.findViewById(R.id.rv_activity_news_list);
        // Six rows loaded; scrolling to position 5 binds the last one after others have scrolled
        // away, so the tap checks that a row bound while scrolling carries its own item's link.
        Harness.idleUntil(() -> rows.getAdapter().getItemCount() == 6);
        rows.scrollToPosition(5);
        Harness.idle(100);
        Harness.tap(list, "مديرية 86");
        // The link travels in the LINK extra of the started intent.
        assertEquals("https://news.example/86", shadowOf(list).getNextStartedActivity().getStringExtra("LINK"));
    }

    @Test
    public void eventRowOpensTheEventDetails() {
        // As a category of the events strip (CategoryAdapter, type "events") opens it.
        EventListActivity list = Harness.launch(EventListActivity.class, new Intent(app, EventListActivity.class)
                .putExtra("SECTOR_ID", "207")
                .putExtra("TITLE", "مؤتمرات"));
        Harness.idleUntil(() -> Harness.texts(list).contains("مؤتمر الطاقة المتجددة"));
        // The strip holds the local sub-categories of the events sector (206).
        assertTrue(Harness.texts(list).contains("ورشات عمل"));
        Harness.tap(list, "مؤتمر الطاقة المتجددة");

        DetailsEventActivity details = Harness.follow(list, DetailsEventActivity.class);
        Harness.idleUntil(() -> Harness.texts(details).contains("دمشق - دار الأوبرا"));
        assertTrue(Harness.texts(details).contains("11:30"));
        assertTrue(Harness.texts(details).contains("20-03-2024"));
    }

    @Test
    public void theLastEventKeepsItsRowWhileTheNextPageLoads() {
        EventListActivity list = Harness.launch(EventListActivity.class, new Intent(app, EventListActivity.class)
                .putExtra("SECTOR_ID", "207")
                .putExtra("TITLE", "مؤتمرات"));
        Harness.idleUntil(() -> Harness.texts(list).contains("مؤتمر الطاقة المتجددة"));
        EventListAdapter rows = (EventListAdapter) ((RecyclerView) list.findViewById(R.id.rv_activity_event_list)).getAdapter();
        // LOADING is set on the adapter directly, as a next-page request would; the last event
        // must still be shown afterwards.
        rows.setNetworkState(NetworkState.LOADING);
        Harness.idle(100);
        assertTrue(Harness.texts(list).contains("مؤتمر الطاقة المتجددة"));
    }

    @Test
    public void shareBeforeAnEventHasLoadedDoesNothing() {
        // The stand-in answers 404 for an unknown id, so no event is ever loaded.
        DetailsEventActivity details = Harness.launch(DetailsEventActivity.class, new Intent(app, DetailsEventActivity.class)
                .putExtra("EVENT_ID", "999"));
        // The failed load shows a snackbar; waiting for it ensures the load has ended before share
        // is tried.
        Harness.idleUntil(() -> Harness.snackbar(details) != null);
        shadowOf(details).clickMenuItem(R.id.action_bar_share);
        // With no event loaded, share starts nothing.
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
