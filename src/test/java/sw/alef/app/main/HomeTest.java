/*
 * Launches the home after serving a config file, registering providers and accepting the terms,
 * and checks what the dashboard shows. It covers the advert banner and category rows, a bannerless
 * home when adverts belong to other sectors, a signed-out messages tab leading to registration,
 * and the daily row's gold chip. No test signs in, and each waits for known texts before reading
 * or tapping.
 */
package sw.alef.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.GoldActivity;

/** The home dashboard, filled from the stand-in and the local database. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        Harness.serve("main-home.json");
        Harness.providers();
        Harness.termsAccepted();
    }

    @Test
    public void homeShowsBannerTopServicesLatestDepartmentsAndCategoryRows() {
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        // The three texts come from different parts of the home, so waiting on all of them puts
        // the counts after each part is filled.
        Harness.idleUntil(() -> Harness.texts(home).containsAll(List.of("باقة 4 ميغا", "مطعم الياسمين", "الذهب")));
        Banner<?, ?> banner = home.findViewById(R.id.bnr_slider);
        // getRealCount gives the number of adverts themselves, 2 here.
        assertEquals(2, banner.getAdapter().getRealCount());
        assertEquals(16, ((RecyclerView) home.findViewById(R.id.rv_company_category)).getAdapter().getItemCount());
    }

    @Test
    public void homeWithAdvertsOnlyInOtherSectorsShowsNoBanner() throws Exception {
        Harness.serve("main-home-other-advert.json");
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        // Both the stored advert list and a shown text are awaited, so the adverts reply has been
        // handled before the banner is checked.
        Harness.idleUntil(() -> Harness.prefs(R.string.DB_ADVS).contains("adv_list") && Harness.texts(home).contains("باقة 4 ميغا"));
        // A further idle of 200 gives a late banner setup a chance to appear, so the null check
        // below does not pass just by coming too early.
        Harness.idle(200);
        assertNull(((Banner<?, ?>) home.findViewById(R.id.bnr_slider)).getAdapter());
    }

    @Test
    public void signedOutMessagesTabOpensRegistration() {
        // Nobody is signed in, so clicking the messages tab must start RegisterActivity.
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        home.findViewById(R.id.tab_message).performClick();
        Harness.follow(home, RegisterActivity.class);
    }

    @Test
    public void dailyRowGoldChipOpensGoldPrices() {
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        Harness.idleUntil(() -> Harness.texts(home).contains("الذهب"));
        Harness.tap(home, "الذهب");
        Harness.follow(home, GoldActivity.class);
    }
}
