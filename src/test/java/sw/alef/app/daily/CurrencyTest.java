/*
 * Opens the currency page the way the home's daily strip does, and checks the rate and change text
 * in each row against the replies set up in setup. Setup serves daily-pages.json, registers
 * providers and signs in before any launch, so the page's first load already finds them. The test
 * then waits for a known rate before reading views, and a private helper reads a text from a view
 * nested inside a row.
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

import java.util.List;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.pages.CurrencyActivity;

/** Today's currency rates and their change against the previous entry. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {

    @Before
    public void setUp() throws Exception {
        Harness.serve("daily-pages.json");
        Harness.providers();
        Harness.signedIn("tok-daily");
    }

    @Test
    public void currencyPageShowsTheRatesAndTheirChange() {
        // As the home's daily strip opens a page (CategoryAdapter).
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CurrencyActivity.class);
        // These two extras match what the daily strip puts on the intent, so the page loads as it
        // would from the home.
        open.putExtra("SECTOR_ID", "5002");
        open.putExtra("TITLE", "العملات");
        CurrencyActivity rates = Harness.launch(CurrencyActivity.class, open);
        // Views are read only once 14800.00 is on screen, which is the dollar sell rate asserted
        // below; reading earlier would see the layout before the reply fills it.
        Harness.idleUntil(() -> Harness.texts(rates).contains("14800.00"));

        // Each pair is a rate followed by its change, for the army, transfer and exchange rows in
        // turn. Rates and changes keep two decimals, e.g. 14060.00 and 50.00.
        assertEquals(List.of("14060.00", "50.00", "14356.00", "56.00", "14504.00", "49.00"), List.of(
                text(rates, R.id.currency_item_usd_army, R.id.buy_value_army), text(rates, R.id.currency_item_usd_army, R.id.buy_def_army),
                text(rates, R.id.currency_item_usd_transfer, R.id.buy_value_transfer),
                text(rates, R.id.currency_item_usd_transfer, R.id.buy_def_transfer),
                text(rates, R.id.currency_item_usd_exchange, R.id.buy_value_exchange),
                text(rates, R.id.currency_item_usd_exchange, R.id.buy_def_exchange)));
        assertEquals(List.of("14800.00", "50.00", "14650.00", "50.00", "3936.80", "13.30", "296.00", "1.00"), List.of(
                text(rates, R.id.currency_item_usd, R.id.sell_value), text(rates, R.id.currency_item_usd, R.id.sell_def),
                text(rates, R.id.currency_item_usd, R.id.buy_value), text(rates, R.id.currency_item_usd, R.id.buy_def),
                text(rates, R.id.currency_item_sar, R.id.sell_value), text(rates, R.id.currency_item_sar, R.id.sell_def),
                text(rates, R.id.currency_item_egp, R.id.buy_value), text(rates, R.id.currency_item_egp, R.id.buy_def)));
    }

    /**
     * The usd, sar and egp rows reuse child ids such as sell_value, so the lookup goes through the
     * row first to reach the right child. A missing row or child ends in a NullPointerException
     * rather than a failed assertion.
     */
    private static String text(Activity screen, int row, int id) {
        return ((TextView) screen.findViewById(row).findViewById(id)).getText().toString();
    }
}
