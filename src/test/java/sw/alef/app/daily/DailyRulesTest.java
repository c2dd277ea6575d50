package sw.alef.app.daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.CurrencyActivity;
import sw.alef.app.activity.pages.GoldActivity;
import sw.alef.app.activity.pages.WeatherActivity;

/**
 * The daily pages' rules: a price change against the previous entry shows its size with an up
 * arrow, a down arrow or none (gold in whole numbers, currencies in fractions); an error reply;
 * and the way back to the home.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyRulesTest {

    @Before
    public void setUp() throws Exception {
        // Gold and currency entries that rise, fall and stay; no weather. The pages are opened as a
        // company page's back step opens them (CompanyActivity, ACTIVITY_BACK).
        Harness.serve("daily-moves.json");
        Harness.providers();
        Harness.signedIn("tok-daily");
    }

    @Test
    public void goldChangesShowUpDownOrNoArrow() {
        GoldActivity gold = Harness.launch(GoldActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoldActivity.class));
        Harness.idleUntil(() -> Harness.texts(gold).contains("20,000"));

        assertEquals(List.of("20,000 up", "10,000 down", "0 none"), List.of(change(gold.findViewById(R.id.gold_sell_def18)),
                change(gold.findViewById(R.id.gold_buy_def18)), change(gold.findViewById(R.id.gold_sell_def21))));
    }

    @Test
    public void currencyChangesShowUpDownOrNoArrow() {
        CurrencyActivity rates = Harness.launch(CurrencyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CurrencyActivity.class));
        Harness.idleUntil(() -> Harness.texts(rates).contains("14060.50"));

        assertEquals(List.of("0.50 up", "0.25 down", "0.00 none"), List.of(
                change(rates.findViewById(R.id.currency_item_usd_army).findViewById(R.id.buy_def_army)),
                change(rates.findViewById(R.id.currency_item_usd_transfer).findViewById(R.id.buy_def_transfer)),
                change(rates.findViewById(R.id.currency_item_usd_exchange).findViewById(R.id.buy_def_exchange))));
    }

    @Test
    public void anErrorReplyShowsTheLoadingErrorOnTheWeatherPage() {
        WeatherActivity weather = Harness.launch(WeatherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class));
        Harness.idleUntil(() -> Harness.snackbar(weather) != null);

        assertEquals(weather.getString(R.string.msg_loading_error_conn), Harness.snackbar(weather));
    }

    @Test
    public void backFromTheGoldPageReturnsToAWorkingHome() {
        Harness.termsAccepted();
        Harness.launch(MainActivity.class, new Intent());
        Harness.idleUntil(() -> Harness.prefs(R.string.SP_CONFIG).contains("is_buss_start"));
        GoldActivity gold = Harness.launch(GoldActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoldActivity.class));
        Harness.idleUntil(() -> Harness.texts(gold).contains("20,000"));

        // The home stores the config flags again when the config reply has been handled.
        Harness.prefs(R.string.SP_CONFIG).edit().clear().commit();
        gold.onBackPressed();
        Harness.follow(gold, MainActivity.class);
        Harness.idleUntil(() -> Harness.prefs(R.string.SP_CONFIG).contains("is_buss_start"));
    }

    /** The shown change and its arrow: "up", "down" or "none". */
    private static String change(TextView view) {
        Drawable arrow = view.getCompoundDrawables()[0];
        int res = arrow == null ? 0 : shadowOf(arrow).getCreatedFromResId();
        return view.getText() + " " + (res == R.drawable.ic_up ? "up" : res == R.drawable.ic_down ? "down" : res == 0 ? "none" : "?" + res);
    }
}
