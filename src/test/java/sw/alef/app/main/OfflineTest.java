/*
 * Drives the offline page and the network checks of the list, home and offline screens. The
 * network is switched off by giving the shadow ConnectivityManager a null active network, and back
 * on with the NetworkInfo saved in setUp. Each test launches an activity through Harness, acts on
 * a view, then checks the next started activity or the snackbar text, idling the main looper where
 * the reaction is posted. setUp runs before each test: it serves main-home.json and calls
 * Harness.termsAccepted, which keeps home from opening the terms screen first.
 */
package sw.alef.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.list.JobListActivity;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.NoConnActivity;

/** The offline screen; then the network gate. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    private ConnectivityManager connectivity;
    /**
     * The network that was active when the test began. A test can null the active network and
     * later restore this one, which is what lets the retry reach home.
     */
    private NetworkInfo online;
    private String noConnection;

    @Before
    public void setUp() throws Exception {
        Harness.serve("main-home.json");
        Harness.providers();
        Harness.termsAccepted();
        Context app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        online = connectivity.getActiveNetworkInfo();
        // The offline snackbar text, read from resources so it compares equal to what
        // Harness.snackbar returns.
        noConnection = app.getString(R.string.msg_loading_error_conn);
    }

    @Test
    public void offlineListScreenOpensTheOfflineScreenWhoseRetryLeadsHome() {
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        // Offline only after home has loaded, so it is the job list screen that finds no network
        // and forwards to the offline page.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.findViewById(R.id.job_card).performClick();
        JobListActivity jobs = Harness.follow(home, JobListActivity.class);
        NoConnActivity offline = Harness.follow(jobs, NoConnActivity.class);
        // The offline message is posted, so the test idles until the snackbar shows it before
        // going online.
        Harness.idleUntil(() -> noConnection.equals(Harness.snackbar(offline)));
        // Online again before the retry; without this the retry stays on the offline page, as the
        // next test shows.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        offline.findViewById(R.id.btn_reconn).performClick();
        Harness.follow(offline, MainActivity.class);
    }

    @Test
    public void retryWhileStillOfflineStaysWithTheMessage() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NoConnActivity offline = Harness.launch(NoConnActivity.class, new Intent());
        // Four seconds let the snackbar shown on entry go away, so the snackbar checked below can
        // only come from the retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the entry message goes
        offline.findViewById(R.id.btn_reconn).performClick();
        Harness.idle(100);
        assertEquals(noConnection, Harness.snackbar(offline));
        // Nothing started: a retry while still offline does not leave the page.
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void backFromTheOfflineScreenLeadsHome() {
        NoConnActivity offline = Harness.launch(NoConnActivity.class, new Intent());
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
        // Back finishes the page and starts an intent with LATER set to "1", the extra home is
        // given on the way back from the list screens.
        assertEquals("1", shadowOf(offline).getNextStartedActivity().getStringExtra("LATER"));
    }

    @Test
    public void listScreenOnlineStays() {
        // Online by default and given TYPE jobs with SECTOR_ID 0, the list screen starts nothing,
        // so only a lost network sends it to the offline page.
        JobListActivity jobs = Harness.launch(JobListActivity.class, new Intent().putExtra("TYPE", "jobs").putExtra("SECTOR_ID", "0"));
        assertNull(shadowOf(jobs).getNextStartedActivity());
    }

    @Test
    public void homeOfflineOnlyWarns() {
        // Signed in and offline, home shows the offline snackbar but, unlike the list screen,
        // starts no activity.
        Harness.signedIn("tok-7");
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        Harness.idle(100);
        assertEquals(noConnection, Harness.snackbar(home));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
