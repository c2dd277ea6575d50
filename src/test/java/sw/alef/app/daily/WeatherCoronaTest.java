/*
 * Opens the weather page as the daily strip does, and the Corona page as a company page's back
 * step does. It then compares trimmed view texts with the figures served from daily-pages.json.
 * Setup serves that file, registers providers and signs in before each launch. Each test waits for
 * a known text before reading any views.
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
import sw.alef.app.activity.pages.CoronaActivity;
import sw.alef.app.activity.pages.WeatherActivity;

/** The weather text and the Corona figures. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCoronaTest {

    @Before
    public void setUp() throws Exception {
        Harness.serve("daily-pages.json");
        Harness.providers();
        Harness.signedIn("tok-daily");
    }

    @Test
    public void weatherPageShowsTheForecast() {
        // As the home's daily strip opens a page (CategoryAdapter).
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class);
        open.putExtra("SECTOR_ID", "5003");
        open.putExtra("TITLE", "الطقس");
        WeatherActivity weather = Harness.launch(WeatherActivity.class, open);
        // The wait is on a text other than the two asserted, so it only marks the reply as shown.
        Harness.idleUntil(() -> Harness.texts(weather).contains("77"));

        assertEquals(List.of("حمص: ماطر، 11°", "06-03-2024 10:20"),
                List.of(text(weather, R.id.weather_description), text(weather, R.id.last_update)));
    }

    @Test
    public void coronaPageShowsTheFigures() {
        // As a company page's back step opens it (CompanyActivity, ACTIVITY_BACK=CORONA).
        CoronaActivity corona = Harness.launch(CoronaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CoronaActivity.class));
        // 113,688 is the sum of the three totals asserted below: 57,423 + 53,102 + 3,163. Waiting
        // on it puts the reads after the figures are on screen.
        Harness.idleUntil(() -> Harness.texts(corona).contains("113,688"));

        // Today's total of 11 equals the three daily figures 4 + 6 + 1. Each daily figure is shown
        // with a space and a plus after the number.
        assertEquals(List.of("أرقام الوزارة", "57,423", "53,102", "3,163", "11 +", "4 +", "6 +", "1 +"), List.of(
                text(corona, R.id.corona_description), text(corona, R.id.corona_cnfirmed_num),
                text(corona, R.id.corona_recovered_num), text(corona, R.id.corona_deaths_num),
                text(corona, R.id.corona_total_num_today), text(corona, R.id.corona_cnfirmed_num_today),
                text(corona, R.id.corona_recovered_num_today), text(corona, R.id.corona_deaths_num_today)));
    }

    /**
     * Trimming drops spaces around the shown text, which the expected values leave out.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }
}
