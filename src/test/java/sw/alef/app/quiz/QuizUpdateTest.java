/*
 * Updates the quiz database for an activated user. newerVersionSeen opens quiz 1's intro once,
 * waits until the version reply is stored in preferences, then opens the intro again so the update
 * button shows; open reaches the intro through the hub's group and card. One test runs the update,
 * goes back to the hub and takes the scale quiz the update brings. The other stops the backend
 * first and expects the failure snackbar, with the button still shown.
 */
package sw.alef.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.quiz.HomeQuizActivity;
import sw.alef.app.activity.quiz.QuestionQuizPreBothActivity;
import sw.alef.app.activity.quiz.QuestionQuizScaleActivity;
import sw.alef.app.activity.quiz.ResultQuizActivity;
import sw.alef.backend.BackendServer;

/** The quiz DB update for activated users, and the scale quiz it brings, scored by point range. */
@RunWith(RobolectricTestRunner.class)
public class QuizUpdateTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Harness.serve("quiz-update.json");
        Harness.providers();
        Harness.signedIn("quiz-token");
        // The activation flag is written before any screen opens, so every intro here treats the
        // user as activated.
        Harness.prefs(R.string.sp_actived).edit().putBoolean("activated", true).commit();
    }

    @Test
    public void updatedQuizBringsAScaleQuizScoredByItsPointRange() {
        HomeQuizActivity hub = Harness.launch(HomeQuizActivity.class, new Intent());
        View update = newerVersionSeen(hub).findViewById(R.id.btn_update_db);
        // The button's context is the intro activity that holds it, which is needed to read its
        // snackbar and sheet.
        QuestionQuizPreBothActivity intro = (QuestionQuizPreBothActivity) update.getContext();
        update.performClick();
        Harness.idleUntil(() -> intro.getString(R.string.loading_quiz_update_sucess).equals(Harness.snackbar(intro)));
        // After a successful update the button is hidden.
        assertFalse(update.isShown());
        QuizTakingTest.sheet(intro).getDialog().findViewById(R.id.btn_oK).performClick();
        // The sheet's OK leads back to a new hub, which is followed and used from here on.
        hub = Harness.follow(intro, HomeQuizActivity.class);

        QuestionQuizPreBothActivity again = open(hub);
        again.findViewById(R.id.play_button).performClick();
        QuizTakingTest.settle();
        // btn_quiz_type02 picks the scale quiz, which is only reachable after the update.
        QuizTakingTest.sheet(again).getDialog().findViewById(R.id.btn_quiz_type02).performClick();
        QuestionQuizScaleActivity scale = Harness.follow(again, QuestionQuizScaleActivity.class);
        scale.findViewById(R.id.play_button).performClick();
        QuizTakingTest.answer(scale, "C");
        // Together the two answers give 5 points, which the result places in the range from 4 to 6
        // labelled "High".
        QuizTakingTest.answer(scale, "B");

        ResultQuizActivity result = Harness.follow(scale, ResultQuizActivity.class);
        assertEquals("5", QuizTakingTest.text(result, R.id.tv_score));
        assertEquals("High", QuizTakingTest.text(result, R.id.tv_label_quiz_result_scale));
        assertEquals("من 4 إلى 6", QuizTakingTest.text(result, R.id.tv_count_quiz_result_range));
    }

    @Test
    public void updateWithTheBackendUnreachableSaysItFailed() {
        HomeQuizActivity hub = Harness.launch(HomeQuizActivity.class, new Intent());
        QuestionQuizPreBothActivity intro = newerVersionSeen(hub);
        // The backend is stopped only after the version check, so just the update request fails.
        backend.stop();
        intro.findViewById(R.id.btn_update_db).performClick();
        Harness.idleUntil(() -> intro.getString(R.string.loading_quiz_update_error).equals(Harness.snackbar(intro)));
        assertTrue(intro.findViewById(R.id.btn_update_db).isShown());
    }

    /** Opens quiz 1 once (which asks the backend for its versions), then again: its update button shows. */
    private static QuestionQuizPreBothActivity newerVersionSeen(HomeQuizActivity hub) {
        open(hub);
        // This waits until the "type_1" entry in the version preferences reads "2", which is the
        // point at which a second open shows the button.
        Harness.idleUntil(() -> "2".equals(Harness.prefs(R.string.sp_is_quiz_new_version).getString("type_1", null)));
        QuestionQuizPreBothActivity intro = open(hub);
        assertTrue(intro.findViewById(R.id.btn_update_db).isShown());
        return intro;
    }

    private static QuestionQuizPreBothActivity open(HomeQuizActivity hub) {
        // gov_quiz1 opens the group and card 11 inside it opens quiz 1's intro.
        hub.findViewById(R.id.gov_quiz1).performClick();
        hub.findViewById(R.id.card_quiz_link11).performClick();
        return Harness.follow(hub, QuestionQuizPreBothActivity.class);
    }
}
