/*
 * Walks the job-card screens: the guide's city card opens a list, a level row opens a filtered
 * list, and a row opens the card's details. Another test scrolls to a late row and checks the
 * intent it starts. withText returns the first direct child of a list whose view tree holds a
 * TextView with exactly the given text, using the recursive shows. It throws an AssertionError
 * when no child matches.
 */
package sw.alef.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.quiz.DetailsJobCardActivity;
import sw.alef.app.activity.quiz.GuideQuizActivity;
import sw.alef.app.activity.quiz.JobCardListQuizActivity;
import sw.alef.app.adapters.list.QuizJobCardsListAdapter;

/** The government job cards of a city, by level, and one card's details. */
@RunWith(RobolectricTestRunner.class)
public class JobCardsTest {

    @Before
    public void setUp() throws Exception {
        Harness.serve("quiz-jobcards.json");
        Harness.providers();
    }

    @Test
    public void cityCardsByLevelOpenTheCardDetails() {
        GuideQuizActivity guide = Harness.launch(GuideQuizActivity.class, new Intent());
        guide.findViewById(R.id.card_quiz_link01).performClick();
        JobCardListQuizActivity city = Harness.follow(guide, JobCardListQuizActivity.class);
        Harness.idleUntil(() -> Harness.texts(city).contains("محاسب"));
        RecyclerView cards = city.findViewById(R.id.rv_activity_job_list);
        // The shown cards ask for the next page at once, and a loading row follows them until it answers.
        Harness.idleUntil(() -> !((QuizJobCardsListAdapter) cards.getAdapter()).isLoadingData());
        // Once loading has stopped, two cards remain and no loading row is left.
        assertEquals(2, cards.getAdapter().getItemCount());
        // Scrolling binds and lays out the second card so its text can be read; the idle lets that
        // layout run.
        cards.scrollToPosition(1);
        Harness.idle(100);
        assertTrue(Harness.texts(city).contains("مهندس مدني"));

        // rv_quzi_card_level holds the level choices; the row showing level 2's label is the one
        // clicked.
        withText(city.findViewById(R.id.rv_quzi_card_level), city.getString(R.string.gov_quiz_job_card_level2)).performClick();
        JobCardListQuizActivity level = Harness.follow(city, JobCardListQuizActivity.class);
        Harness.idleUntil(() -> Harness.texts(level).contains("مهندس مدني"));
        // The level list shows the engineer card but not the accountant one, so it is filtered and
        // not the whole city list.
        assertFalse(Harness.texts(level).contains("محاسب"));

        withText(level.findViewById(R.id.rv_activity_job_list), "مهندس مدني").performClick();
        DetailsJobCardActivity card = Harness.follow(level, DetailsJobCardActivity.class);
        // The card number is shown as the label, a space and the number, for example the label
        // followed by " JC-102".
        assertTrue(Harness.texts(card).containsAll(List.of(card.getString(R.string.gov_quiz_job_card_num) + " JC-102",
                "وزارة الأشغال العامة", "الإشراف على الورشات")));
        assertTrue(card.findViewById(R.id.cv_activate).isShown());
    }

    @Test
    public void aCardReachedByScrollingOpensItsOwnDetails() {
        GuideQuizActivity guide = Harness.launch(GuideQuizActivity.class, new Intent());
        guide.findViewById(R.id.card_quiz_link03).performClick();
        JobCardListQuizActivity city = Harness.follow(guide, JobCardListQuizActivity.class);
        RecyclerView cards = city.findViewById(R.id.rv_activity_job_list);
        // This waits on the count of 5 and not on a text, because rows past the screen are not
        // laid out until scrolled to.
        Harness.idleUntil(() -> cards.getAdapter().getItemCount() == 5);
        // Position 4 is the last of the 5 items, so its row becomes a child that withText and tap
        // can find.
        cards.scrollToPosition(4);
        Harness.idle(100);
        Harness.tap(city, "مدرس 7");
        // Tapping the row "مدرس 7" must start a screen whose JOB_CARD_TASKS extra is "مهام 7",
        // that same row's tasks, and not those of a row recycled from an earlier position.
        assertEquals("مهام 7", shadowOf(city).getNextStartedActivity().getStringExtra("JOB_CARD_TASKS"));
    }

    /** The row (direct child of a list) that shows the text. */
    static View withText(ViewGroup list, String text) {
        // Only current children are searched, and a RecyclerView holds only laid-out rows, so
        // callers scroll the row into place first.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean shows(View view, String text) {
        // The match is exact: "مدرس 7" matches a TextView showing "مدرس 7" but not one showing
        // "مدرس 70".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Nested groups are searched depth first, so a text in any descendant of the row counts.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
