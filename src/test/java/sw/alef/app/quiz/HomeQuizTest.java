/*
 * Launches the quiz hub, signed in, against the quiz-hub reply and follows where its cards lead.
 * One test checks the study page's web view URL and the agents list, another that opening a group
 * hides the label and back shows it again, and a third that the activation card shows while the
 * user is not activated and leads to the code screen.
 */
package sw.alef.app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.quiz.AgentsQuizActivity;
import sw.alef.app.activity.quiz.CodeQuizActivity;
import sw.alef.app.activity.quiz.HomeQuizActivity;
import sw.alef.app.activity.quiz.QuizPdfActivity;

/** The quiz hub, its study page and agents cards, and the activation card. */
@RunWith(RobolectricTestRunner.class)
public class HomeQuizTest {

    @Before
    public void setUp() throws Exception {
        Harness.serve("quiz-hub.json");
        Harness.providers();
        Harness.signedIn("quiz-token");
    }

    @Test
    public void hubCardsOpenTheStudyPageAndTheAgents() {
        HomeQuizActivity hub = Harness.launch(HomeQuizActivity.class, new Intent());
        // The hub must show the free-quiz label and both icon captions right after launch, before
        // any click.
        assertTrue(Harness.texts(hub).containsAll(java.util.List.of(
                hub.getString(R.string.gov_quizfree), hub.getString(R.string.gov_quiz_icon03),
                hub.getString(R.string.gov_quiz_icon05))));

        // Harness.follow reads the hub's next started activity and launches it, so each click is
        // checked before the next one is made.
        hub.findViewById(R.id.card_quiz_link3).performClick();
        QuizPdfActivity study = Harness.follow(hub, QuizPdfActivity.class);
        WebView page = study.findViewById(R.id.wv_pdf_reader);
        // getLastLoadedUrl on the shadow gives the URL the study page asked its WebView to load.
        assertEquals("https://quizapp.example/pdf.html", shadowOf(page).getLastLoadedUrl());

        // The same hub is reused after the first follow, so the second card opens from an
        // unchanged hub.
        hub.findViewById(R.id.card_quiz_link2).performClick();
        AgentsQuizActivity agents = Harness.follow(hub, AgentsQuizActivity.class);
        assertTrue(Harness.texts(agents).contains(agents.getString(R.string.dimashq)));
    }

    @Test
    public void backFromAGroupShowsTheLabelAndTitleAgain() {
        HomeQuizActivity hub = Harness.launch(HomeQuizActivity.class, new Intent());
        // Opening a group hides the quiz label while the group is shown.
        hub.findViewById(R.id.gov_quiz5).performClick();
        assertFalse(hub.findViewById(R.id.tv_label_quiz).isShown());

        // Calling onBackPressed directly must close the group and not finish the hub, since the
        // label and title are checked as shown afterwards.
        hub.onBackPressed();
        assertTrue(hub.findViewById(R.id.tv_label_quiz).isShown());
        assertTrue(hub.findViewById(R.id.tv_quiz_title).isShown());
    }

    @Test
    public void notActivatedTheActivationCardLeadsToTheCodeScreen() {
        HomeQuizActivity hub = Harness.launch(HomeQuizActivity.class, new Intent());
        // setUp writes no activation flag, so the card is expected to show.
        assertTrue(hub.findViewById(R.id.cv_activate).isShown());

        hub.findViewById(R.id.cv_activate).performClick();
        Harness.follow(hub, CodeQuizActivity.class);
    }
}
