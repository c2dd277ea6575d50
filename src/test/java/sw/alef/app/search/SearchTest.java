/*
 * Runs the search screen opened with SCOPE "all". The first test submits a query and scrolls to
 * the last row on each wait round, so further pages load until the twelfth result shows. It then
 * checks that the query was posted to the backend, and submits a second query while recording
 * every list the adapter receives, to check that none came from the first query. The second test
 * taps a result row and checks the extras of the details intent. search launches the screen and
 * submits the query.
 */
package sw.alef.app.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.details.DetailsJobActivity;
import sw.alef.app.activity.pages.SearchActivity;
import sw.alef.app.adapters.list.SearchListAdapter;
import sw.alef.app.models.SearchResult;
import sw.alef.backend.BackendServer;

/** Search lists the matching results page by page, logs the query and opens a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Harness.serve("search-results.json");
        Harness.providers();
        Harness.signedIn("t3-search");
    }

    @Test
    public void aQueryListsEveryMatchingResultAndIsLogged() {
        SearchActivity search = search("محاسب");
        RecyclerView list = search.findViewById(R.id.rv_activity_search_list);
        // Each round scrolls to the last row, which makes the list ask for its next page, until
        // "محاسب 12" shows.
        Harness.idleUntil(() -> {
            int rows = list.getAdapter().getItemCount();
            // Math.max keeps the position at 0 when there are no rows yet, where rows - 1 would be
            // -1.
            list.scrollToPosition(Math.max(rows - 1, 0));
            return Harness.texts(search).contains("محاسب 12");
        });
        // The extra idle lets any further page arrive, so the count of 12 shows that nothing more
        // was added.
        Harness.idle(300);
        assertEquals(12, list.getAdapter().getItemCount());

        // The query log is posted separately from the results, so the test waits until the backend
        // has recorded one.
        Harness.idleUntil(() -> !server.posted("queries").isEmpty());
        JsonObject logged = server.posted("queries").get(0);
        assertEquals("محاسب", logged.get("query").getAsString());
        // The log lists every section searched, comma separated, in this order.
        assertEquals("jobs,news,green,store,blue,black,departments", logged.get("activity").getAsString());
        assertEquals("1001", logged.get("account_id").getAsString());

        // A second query on the same screen lists only its own rows: no list of the first query
        // reaches its adapter, even one that loads after it.
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("سائق", true);
        // The adapter is read after the second submit, so it is the one that receives the second
        // query's rows.
        SearchListAdapter second = (SearchListAdapter) list.getAdapter();
        // The set compares by identity, so two distinct lists that are equal, such as two empty
        // ones, are each kept and checked.
        Set<List<SearchResult>> lists = Collections.newSetFromMap(new IdentityHashMap<>());
        second.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // getCurrentList can be null before the first list is submitted, and such calls
                // are skipped.
                if (second.getCurrentList() != null) {
                    lists.add(second.getCurrentList());
                }
            }
        });
        // The wait ends only when the driver row shows and no recorded list is empty.
        Harness.idleUntil(() -> Harness.texts(search).contains("سائق توصيل")
                && lists.stream().noneMatch(List::isEmpty));
        List<String> listed = new ArrayList<>();
        lists.forEach(rows -> rows.forEach(row -> listed.add(row.getTitle())));
        // All recorded lists together must hold exactly one row, the driver, and none of the
        // accountant rows.
        assertEquals(List.of("سائق توصيل"), listed);
    }

    @Test
    public void aResultRowOpensItsScreen() {
        SearchActivity search = search("سائق");
        RecyclerView list = search.findViewById(R.id.rv_activity_search_list);
        Harness.idleUntil(() -> Harness.texts(search).contains("سائق توصيل"));
        // The click goes to the row's message_container_service view, the part of the row that
        // handles the tap.
        list.getChildAt(0).findViewById(R.id.message_container_service).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailsJobActivity.class.getName(), next.getComponent().getClassName());
        // JOB_ID "13" and the row's title are passed to the details screen as extras.
        assertEquals("13", next.getStringExtra("JOB_ID"));
        assertEquals("سائق توصيل", next.getStringExtra("TITLE"));
    }

    /** Opens the search as the home screen's search tab does and submits the query. */
    private SearchActivity search(String query) {
        Intent intent = new Intent(app, SearchActivity.class);
        // SCOPE "all" is the extra the home screen's search tab passes.
        intent.putExtra("SCOPE", "all");
        SearchActivity search = Harness.launch(SearchActivity.class, intent);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery(query, true);
        return search;
    }
}
