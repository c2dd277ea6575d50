/*
 * Covers the job-card list reached from the guide's first city card in three cases: a search with
 * no hits, a stopped backend, and no active network, each recognised by the snackbar the list
 * shows. setUp serves the job-card reply and launches the guide. damascus() clicks that card and
 * follows into the list, so each test arranges its failure before calling it.
 */
package sw.alef.app.quiz;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.appcompat.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.pages.NoConnActivity;
import sw.alef.app.activity.quiz.GuideQuizActivity;
import sw.alef.app.activity.quiz.JobCardListQuizActivity;
import sw.alef.backend.BackendServer;

/** The job-card list's search and its no-result, error and offline branches. */
@RunWith(RobolectricTestRunner.class)
public class JobCardSearchTest {

    private BackendServer backend;
    private GuideQuizActivity guide;

    @Before
    public void setUp() throws Exception {
        backend = Harness.serve("quiz-jobcards.json");
        Harness.providers();
        guide = Harness.launch(GuideQuizActivity.class, new Intent());
    }

    @Test
    public void searchWithoutHitsSaysNoCardsFound() {
        JobCardListQuizActivity list = damascus();
        // The first page must show before searching, so the result of the search is not mixed up
        // with the first load.
        Harness.idleUntil(() -> Harness.texts(list).contains("محاسب"));

        ((SearchView) list.findViewById(R.id.sv_quiz_job)).setQuery("JC-999", true);
        // The msg_quiz_job_card snackbar signals that no card was found, and the row from the
        // first page must be gone afterwards.
        Harness.idleUntil(() -> list.getString(R.string.msg_quiz_job_card).equals(Harness.snackbar(list)));
        assertFalse(Harness.texts(list).contains("محاسب"));
    }

    @Test
    public void unreachableBackendIsReported() {
        // The backend is stopped before the list opens, so its first request fails and the timeout
        // error is expected.
        backend.stop();
        JobCardListQuizActivity list = damascus();
        Harness.idleUntil(() -> list.getString(R.string.loading_quiz_error_timeout).equals(Harness.snackbar(list)));
    }

    @Test
    public void offlineListOpensTheOfflineScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the ConnectivityManager report no connection before the list
        // is created.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        JobCardListQuizActivity list = damascus();
        Harness.idleUntil(() -> list.getString(R.string.msg_loading_error_conn).equals(Harness.snackbar(list)));
        // After the connection snackbar, the list must have started the offline screen.
        Harness.follow(list, NoConnActivity.class);
    }

    private JobCardListQuizActivity damascus() {
        guide.findViewById(R.id.card_quiz_link01).performClick();
        return Harness.follow(guide, JobCardListQuizActivity.class);
    }
}
