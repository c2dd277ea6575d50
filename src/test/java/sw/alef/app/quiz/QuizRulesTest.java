/*
 * Checks the rules the quiz screens keep: a free quiz with mixed answers is scored and counted,
 * question screens send an unactivated player to the code screen, the hub hides the activation
 * card once activated, an activated quiz with no local questions cannot be played, and a started
 * quiz that is left returns to the hub. setUp serves the hub reply, signs in and launches the hub
 * that most tests start from. Tests that need activation write the flag to preferences themselves,
 * and the answer helpers come from QuizTakingTest.
 */
package sw.alef.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.quiz.CodeQuizActivity;
import sw.alef.app.activity.quiz.HomeQuizActivity;
import sw.alef.app.activity.quiz.QuestionQuizActivity;
import sw.alef.app.activity.quiz.QuestionQuizTestActivity;
import sw.alef.app.activity.quiz.ResultQuizActivity;

/** The rules the quiz jobs rest on: scoring, the activation gate and the anti-cheat rule. */
@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest {

    private HomeQuizActivity hub;

    @Before
    public void setUp() throws Exception {
        Harness.serve("quiz-hub.json");
        Harness.providers();
        Harness.signedIn("quiz-token");
        hub = Harness.launch(HomeQuizActivity.class, new Intent());
    }

    @Test
    public void rightAndWrongAnswersAreCountedIntoTheResult() {
        hub.findViewById(R.id.gov_quiz_free).performClick();
        QuestionQuizActivity quiz = Harness.follow(hub, QuestionQuizActivity.class);
        quiz.findViewById(R.id.play_button).performClick();

        List<String> key = QuizTakingTest.answerKey(quiz);
        for (int i = 0; i < key.size(); i++) {
            String right = key.get(i);
            // The first three questions get the right letter and the others a wrong one: "B" when
            // the right one is "A", otherwise "A".
            String said = QuizTakingTest.answer(quiz, i < 3 ? right : right.equals("A") ? "B" : "A");
            // The sheet must say correct exactly for the first three questions and not for the
            // rest.
            assertEquals(i < 3, said.equals(quiz.getString(R.string.quiz_answer_correct)));
        }

        ResultQuizActivity result = Harness.follow(quiz, ResultQuizActivity.class);
        // Three right out of five gives 3 / 5 × 100 = 60.0, shown against a maximum of 100.
        assertEquals("100 / 60.0", QuizTakingTest.text(result, R.id.tv_score));
        // The right-answer row counts 3 and the wrong-answer row counts 2, which adds up to the
        // five questions.
        assertEquals("3", QuizTakingTest.count(result, R.id.ic_quiz_result_link1));
        assertEquals("2", QuizTakingTest.count(result, R.id.ic_quiz_result_link2));
    }

    @Test
    public void questionScreensSendAnUnactivatedPlayerToTheCodeScreen() {
        hub.findViewById(R.id.card_quiz_link31).performClick();
        QuestionQuizActivity quiz = Harness.follow(hub, QuestionQuizActivity.class);
        // The database update button stays hidden for an unactivated player.
        assertFalse(quiz.findViewById(R.id.btn_update_db).isShown());
        quiz.findViewById(R.id.play_button).performClick();
        Harness.follow(quiz, CodeQuizActivity.class);

        // The hub is still usable after the first follow, so the test screen's card is clicked on
        // it next.
        hub.findViewById(R.id.card_quiz_link13).performClick();
        QuestionQuizTestActivity test = Harness.follow(hub, QuestionQuizTestActivity.class);
        test.findViewById(R.id.play_button).performClick();
        Harness.follow(test, CodeQuizActivity.class);
    }

    @Test
    public void theHubHidesTheActivationCardOnceActivated() {
        // commit writes the flag at once, before the new hub is launched, and that new hub must
        // read it when it starts.
        Harness.prefs(R.string.sp_actived).edit().putBoolean("activated", true).commit();
        assertFalse(Harness.launch(HomeQuizActivity.class, new Intent()).findViewById(R.id.cv_activate).isShown());
    }

    @Test
    public void activatedQuizWithoutLocalQuestionsCannotBePlayed() {
        Harness.prefs(R.string.sp_actived).edit().putBoolean("activated", true).commit();
        hub.findViewById(R.id.card_quiz_link31).performClick();
        QuestionQuizActivity quiz = Harness.follow(hub, QuestionQuizActivity.class);
        // With no local questions, the screen shows the no-questions snackbar and leaves play
        // disabled.
        Harness.idleUntil(() -> quiz.getString(R.string.loading_quiz_no_qus).equals(Harness.snackbar(quiz)));
        assertFalse(quiz.findViewById(R.id.play_button).isEnabled());
    }

    @Test
    public void aStartedQuizLeftAndResumedGoesBackToTheHub() {
        hub.findViewById(R.id.gov_quiz_free).performClick();
        // buildActivity is used in place of Harness.launch to keep the controller, so the test can
        // step the lifecycle itself.
        ActivityController<QuestionQuizActivity> screen =
                Robolectric.buildActivity(QuestionQuizActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
        QuestionQuizActivity quiz = screen.get();
        // The FLAG_SECURE bit must be set on the quiz window.
        assertTrue((quiz.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // Leaving and coming back before play is pressed must start nothing.
        screen.pause().stop().restart().start().resume();
        assertNull(shadowOf(quiz).getNextStartedActivity());

        quiz.findViewById(R.id.play_button).performClick();
        // After play, the same pause-to-resume cycle must start the hub with NOTE "1".
        screen.pause().stop().restart().start().resume();
        Intent next = shadowOf(quiz).getNextStartedActivity();
        assertEquals(HomeQuizActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("NOTE"));
    }
}
