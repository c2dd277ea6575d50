/*
 * Opens the gold page with the extras the daily strip passes, and checks eight prices and changes
 * read by view id. Setup first serves daily-pages.json, registers providers and signs in. A
 * varargs helper returns the texts in the order the ids are given.
 */
package sw.alef.app.daily;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.pages.GoldActivity;

/** Today's gold prices and their change against the previous entry. */
@RunWith(RobolectricTestRunner.class)
public class GoldTest {

    @Before
    public void setUp() throws Exception {
        Harness.serve("daily-pages.json");
        Harness.providers();
        Harness.signedIn("tok-daily");
    }

    @Test
    public void goldPageShowsThePricesAndTheirChange() {
        // As the home's daily strip opens a page (CategoryAdapter).
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GoldActivity.class);
        open.putExtra("SECTOR_ID", "5001");
        open.putExtra("TITLE", "الذهب");
        GoldActivity gold = Harness.launch(GoldActivity.class, open);
        // 720,000 is the first value asserted; waiting on it keeps every read after the reply is
        // shown.
        Harness.idleUntil(() -> Harness.texts(gold).contains("720,000"));

        // Gold values use comma thousands grouping and no fraction, e.g. 3,500 rather than
        // 3500.00.
        assertEquals(List.of("720,000", "710,000", "840,000", "830,000", "3,500", "3,000", "2,000", "1,000"),
                texts(gold, R.id.gold_sell_value18, R.id.gold_buy_value18, R.id.gold_sell_value21, R.id.gold_buy_value21,
                        R.id.gold_sell_def18, R.id.gold_buy_def18, R.id.gold_sell_def21, R.id.gold_buy_def21));
    }

    /**
     * Keeps the id order, so the expected list lines up one to one with the ids. An id missing
     * from the layout ends in a NullPointerException.
     */
    private static List<String> texts(Activity screen, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(((TextView) screen.findViewById(id)).getText().toString());
        }
        return out;
    }
}
