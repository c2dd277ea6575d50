/*
 * Takes quizzes through their screens, and holds static helpers that the other quiz tests share.
 * answer clicks the option for a letter, runs the main looper so the answer sheet shows, reads its
 * verdict and closes it. answerKey reads the right letters of the free questions straight from the
 * app's quiz database file, so tests can answer right or wrong on purpose. sheet, text, count and
 * settle find the bottom sheet by its tag, read a TextView, read a result row's count and run the
 * main looper's pending tasks.
 */
package sw.alef.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.quiz.CodeQuizActivity;
import sw.alef.app.activity.quiz.HomeQuizActivity;
import sw.alef.app.activity.quiz.QuestionQuizActivity;
import sw.alef.app.activity.quiz.QuestionQuizPreBothActivity;
import sw.alef.app.activity.quiz.QuestionQuizTestActivity;
import sw.alef.app.activity.quiz.ResultQuizActivity;

/** Taking the free quiz to its result, and a paid quiz behind the activation. */
@RunWith(RobolectricTestRunner.class)
public class QuizTakingTest {

    @Before
    public void setUp() throws Exception {
        Harness.serve("quiz-hub.json");
        Harness.providers();
        Harness.signedIn("quiz-token");
    }

    @Test
    public void freeQuizAnsweredRightShowsTheFullScore() {
        HomeQuizActivity hub = Harness.launch(HomeQuizActivity.class, new Intent());
        hub.findViewById(R.id.gov_quiz_free).performClick();
        QuestionQuizActivity quiz = Harness.follow(hub, QuestionQuizActivity.class);

        quiz.findViewById(R.id.play_button).performClick();
        for (String right : answerKey(quiz)) {
            // Each letter from the key must be reported correct, in the order the key lists them.
            assertEquals(quiz.getString(R.string.quiz_answer_correct), answer(quiz, right));
        }

        ResultQuizActivity result = Harness.follow(quiz, ResultQuizActivity.class);
        // Five right out of five gives 5 / 5 × 100 = 100.0.
        assertEquals("100 / 100.0", text(result, R.id.tv_score));
        assertEquals("5", count(result, R.id.ic_quiz_result_link1));
        assertEquals("0", count(result, R.id.ic_quiz_result_link2));
    }

    @Test
    public void freeQuizAnsweredQuestionStaysClosedAfterPrevious() {
        HomeQuizActivity hub = Harness.launch(HomeQuizActivity.class, new Intent());
        hub.findViewById(R.id.gov_quiz_free).performClick();
        QuestionQuizActivity quiz = Harness.follow(hub, QuestionQuizActivity.class);

        quiz.findViewById(R.id.play_button).performClick();
        answer(quiz, answerKey(quiz).get(0));
        // Going back to question 1 after answering it must show that question with its options
        // still disabled.
        quiz.findViewById(R.id.previous_btn).performClick();
        assertEquals("1", text(quiz, R.id.btn_question_num));
        assertFalse(quiz.findViewById(R.id.OptionA).isEnabled());
    }

    @Test
    public void testQuizAnsweredQuestionStaysClosedAfterPrevious() {
        Harness.prefs(R.string.sp_actived).edit().putBoolean("activated", true).commit();
        // The test screen is launched directly with QUIZ_MAIN_ID 1, after the flag is set, and not
        // through the hub.
        QuestionQuizTestActivity quiz = Harness.launch(QuestionQuizTestActivity.class,
                new Intent().putExtra("QUIZ_MAIN_ID", 1));

        quiz.findViewById(R.id.play_button).performClick();
        // "A" is given whatever the right answer is; only the locked options are checked here.
        answer(quiz, "A");
        quiz.findViewById(R.id.previous_btn).performClick();
        assertFalse(quiz.findViewById(R.id.OptionA).isEnabled());
    }

    @Test
    public void paidQuizPlaysOnlyOnceActivated() {
        HomeQuizActivity hub = Harness.launch(HomeQuizActivity.class, new Intent());
        // gov_quiz1 opens a group, and card 11 inside it opens the quiz intro.
        hub.findViewById(R.id.gov_quiz1).performClick();
        hub.findViewById(R.id.card_quiz_link11).performClick();
        QuestionQuizPreBothActivity intro = Harness.follow(hub, QuestionQuizPreBothActivity.class);

        // Before activation, play on the intro must lead to the code screen.
        intro.findViewById(R.id.play_button).performClick();
        Harness.follow(intro, CodeQuizActivity.class);

        Harness.prefs(R.string.sp_actived).edit().putBoolean("activated", true).commit();
        // The same intro now plays after the flag is written, so activation is read when play is
        // clicked and not when the screen opens.
        intro.findViewById(R.id.play_button).performClick();
        // The main looper is run so the quiz-type sheet is shown before its button is looked up.
        settle();
        // btn_quiz_type01 picks the question quiz.
        sheet(intro).getDialog().findViewById(R.id.btn_quiz_type01).performClick();
        QuestionQuizActivity quiz = Harness.follow(intro, QuestionQuizActivity.class);
        quiz.findViewById(R.id.play_button).performClick();
        assertTrue(quiz.findViewById(R.id.rl_quiz_question).isShown());
        assertEquals("1", text(quiz, R.id.btn_question_num));
    }

    /** Taps an option of the shown question, reads the answer sheet and taps its OK. */
    static String answer(FragmentActivity quiz, String letter) {
        // getIdentifier gives 0 for a name that does not exist, so the letter must match an option
        // id in the layout.
        int option = quiz.getResources().getIdentifier("Option" + letter, "id", quiz.getPackageName());
        quiz.findViewById(option).performClick();
        // The answer sheet is added through the fragment manager, so the looper must run before
        // findFragmentByTag can see it.
        settle();
        DialogFragment sheet = sheet(quiz);
        String said = ((TextView) sheet.getDialog().findViewById(R.id.tv_answer)).getText().toString();
        sheet.getDialog().findViewById(R.id.btn_oK).performClick();
        // Running the looper again lets the next question, or the start of the result screen, take
        // effect before the caller goes on.
        settle();
        return said;
    }

    /** The right options of the free questions, in the order the quiz asks them (the app's quiz DB). */
    static List<String> answerKey(QuestionQuizActivity quiz) {
        List<String> key = new ArrayList<>();
        // The database file is the name from the QUIZ_DB string inside the app's files directory.
        String path = quiz.getFilesDir().getPath() + "/" + quiz.getString(R.string.QUIZ_DB);
        // The database is opened read-only, and the try-with-resources block closes both the
        // cursor and the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT correct_answer FROM quiz_jobs_questions WHERE is_free = 1 ORDER BY id", null)) {
            while (c.moveToNext()) {
                key.add(c.getString(0));
            }
        }
        return key;
    }

    static DialogFragment sheet(FragmentActivity screen) {
        // The tag is "BottomSheetPlanItem"; when no sheet is shown this returns null, and callers
        // then fail on getDialog.
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("BottomSheetPlanItem");
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String count(ResultQuizActivity result, int row) {
        // Each result row is a layout that holds its own tv_count_quiz_result, so the count is
        // looked up inside that row.
        return ((TextView) result.findViewById(row).findViewById(R.id.tv_count_quiz_result)).getText().toString();
    }

    static void settle() {
        // Only tasks already due on the main looper are run here.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
