/*
 * Drives the job list as the home jobs card opens it (type jobs, sector 0). One test scrolls to a
 * job on the second page, taps it, and checks the employer id passed on and the fields of the
 * details screen. Another presses refresh twice in a row and waits for the list to return. The
 * last opens the details screen directly, against a fixture whose job has an empty file list, and
 * waits for the contact email.
 */
package sw.alef.app.services;

import static org.junit.Assert.assertEquals;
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
import sw.alef.app.activity.details.DetailsJobActivity;
import sw.alef.app.activity.list.JobListActivity;

/** Job offers, from the home screen's jobs card. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Harness.serve("services-jobs.json");
        Harness.providers();
        Harness.signedIn("t4-token");
    }

    @Test
    public void jobRowOpensTheJobDetails() {
        JobListActivity list = Harness.launch(JobListActivity.class, new Intent(app, JobListActivity.class)
                .putExtra("TITLE", app.getString(R.string.tab_job))
                .putExtra("TYPE", "jobs")
                .putExtra("SECTOR_ID", "0"));
        // The job is the last of the second page; the list is scrolled down to it as a finger would.
        RecyclerView rows = list.findViewById(R.id.rv_activity_job_list);
        // Each poll scrolls to the current last row, which is what brings in the next page, so the
        // condition only holds once the second page's job is bound; Math.max keeps the position at
        // 0 while the adapter is still empty.
        Harness.idleUntil(() -> {
            rows.scrollToPosition(Math.max(rows.getAdapter().getItemCount() - 1, 0));
            return Harness.texts(list).contains("مهندس شبكات");
        });
        Harness.tap(list, "مهندس شبكات");
        // peekNextStartedActivity reads the started intent without removing it, so it is still
        // there for follow on the next lines.
        assertEquals("12", shadowOf(list).peekNextStartedActivity().getStringExtra("EMPLOYER_ID"));

        DetailsJobActivity details = Harness.follow(list, DetailsJobActivity.class);
        Harness.idleUntil(() -> Harness.texts(details).contains("jobs@app.example"));
        String shown = String.join("\n", Harness.texts(details));
        assertTrue(shown.contains("خبرة ثلاث سنوات في إدارة الشبكات"));
        assertTrue(shown.contains("شركة الاتصالات الحديثة"));
        assertTrue(shown.contains("31-03-2024"));
    }

    /** A second refresh before the first one's list came once crashed in JobViewModel.clear(). */
    @Test
    public void aDoubleRefreshShowsTheJobsAgain() {
        JobListActivity list = Harness.launch(JobListActivity.class, new Intent(app, JobListActivity.class)
                .putExtra("TITLE", app.getString(R.string.tab_job))
                .putExtra("TYPE", "jobs")
                .putExtra("SECTOR_ID", "0"));
        Harness.idleUntil(() -> Harness.texts(list).contains("محاسب 1"));
        // The two clicks are sent back to back with no idle between them, so the second refresh
        // begins before the first one's list has arrived.
        shadowOf(list).clickMenuItem(R.id.action_bar_refresh);
        shadowOf(list).clickMenuItem(R.id.action_bar_refresh);
        Harness.idleUntil(() -> Harness.texts(list).contains("محاسب 1"));
    }

    /** A job whose file list is empty ("[]") once failed to build, and its page never loaded. */
    @Test
    public void aJobWithAnEmptyFileListOpens() throws Exception {
        // Called after setUp's serve, so this fixture is the one in place when the details screen
        // launches with its ids taken straight from the intent.
        Harness.serve("services-jobs-nofiles.json");
        DetailsJobActivity details = Harness.launch(DetailsJobActivity.class, new Intent(app, DetailsJobActivity.class)
                .putExtra("JOB_ID", "61")
                .putExtra("EMPLOYER_ID", "12")
                .putExtra("TITLE", "مهندس شبكات"));
        Harness.idleUntil(() -> Harness.texts(details).contains("jobs@app.example"));
    }
}
