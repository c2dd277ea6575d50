/*
 * Shows the result of a finished quiz using values passed in the launching Intent, then offers
 * buttons to review answers, share the result, retake the same quiz, or return to the quiz home
 * screen. onCreate first reads the extras into fields, then fills the views, choosing between a
 * scale panel (point range and description) and a panel of correct and incorrect counts. The click
 * handlers registered afterwards read those same fields, so they act on what was received at
 * creation. The percentage score is 100 divided by the question count, times the correct answers,
 * rounded to one decimal by round.
 */
package sw.alef.app.activity.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Image;
import sw.alef.app.venders.TinyDB;

public class ResultQuizActivity extends AppCompatActivity {

    private List<Adv> mAdvValues;
    private ImageView imageView;
    private ArrayList<Image> images;
    private static final int def = 0;

    /**
     * Counts received from the quiz screen; incorr is derived as attempt minus cor, and scor holds
     * the rounded percentage.
     */
    int cor = 0;
    int incorr = 0;
    int attempt = 0;
    int qusCount=0;
    float qusCountTotal=0;
    float  scor = 0;
    int x = 0;
    TextView txtViewTitle;
    TextView correct,attempted,incorrect,tvScore;
    TextView tvLabelQuizResult,tvCountQuizResult01,tvCountQuizResult02,tvCountQuizResult03,tvCountQuizResultRange,tvLabelQuizResultScale;
    ImageView ivQuizResult;

    TinyDB tinydb;
    View icQuizResult,icQuizResultScale;
    CardView cvCorrect, cvInCorrect;
    CardView cvAnswerResultCorrectScale;
    Context context;

    /**
     * These keep their 0 defaults unless the matching extra is present.
     */
    Integer quiz_id=0, type_id=0,group_id=0, quiz_main_id = 0;
    String title_details = "", title_main="",description_main="",totalPointsDesc="";
    /**
     * Flags compared against 1; isScale switches both the visible panel and the share text, and
     * isFree and isTest pick the retake target.
     */
    Integer isTest=0, fromPoints = 0, toPoints = 0,isScale=0,isFree=0;
    /**
     * Only filled when isTest is 1, otherwise they stay null.
     */
    ArrayList<String> correctQuestionList;
    ArrayList<String> wrongQuestionList;
    /**
     * When positive, shown in the score view instead of the percentage.
     */
    int totalPoints = 0;


            @Override
            protected void onCreate(Bundle savedInstanceState) {


            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_result_quiz);


                // The application context is kept because the share handler uses it for string
                // lookups.
                context = getApplicationContext();
                Toolbar toolbar = findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);

                // The up and home buttons are hidden, so leaving the screen goes through the
                // buttons wired below.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                getSupportActionBar().setElevation(0);
                setTitle("");


                    Intent i = getIntent();
                    // Receiving the Data


                    quiz_id = i.getIntExtra("QUIZ_ID", 0);
                    // getStringExtra returns null for a missing key, which replaces the ""
                    // defaults.
                    title_details = i.getStringExtra("TITLE");
                    title_main = i.getStringExtra("TITLE_MAIN");
                    description_main = i.getStringExtra("DESCRIPTION_MAIN");
                    cor = i.getIntExtra("correct",0);
                    // The key "attemp" must match the spelling the sender uses.
                    attempt = i.getIntExtra("attemp",0);
                    qusCount = i.getIntExtra("count",0);

                    isTest = i.getIntExtra("IS_TEST", 0);
                    isFree = i.getIntExtra("IS_FREE", 0);
                    totalPoints = i.getIntExtra("TOTAL_POINTS", 0);
                    isScale = i.getIntExtra("IS_SCALE", 0);

                    if(i.hasExtra("QUIZ_MAIN_ID"))
                        quiz_main_id = i.getIntExtra("QUIZ_MAIN_ID", 0);

                    // Scale-only extras are read only in scale mode. POINT_FROM and POINT_TO
                    // arrive as strings and are parsed, so a non-numeric value throws
                    // NumberFormatException.
                    if(isScale==1){
                        if(i.hasExtra("QUESTION_TYPE"))
                            type_id = i.getIntExtra("QUESTION_TYPE", 0);
                        if(i.hasExtra("QUIZ_GROUP_ID"))
                            group_id = i.getIntExtra("QUIZ_GROUP_ID", 0);
                        if(i.hasExtra("POINT_FROM"))
                            fromPoints = Integer.parseInt(i.getStringExtra("POINT_FROM"));
                        if(i.hasExtra("POINT_TO"))
                            toPoints = Integer.parseInt(i.getStringExtra("POINT_TO"));
                        if(i.hasExtra("TOTAL_POINTS_DESCRIPTION"))
                            totalPointsDesc = i.getStringExtra("TOTAL_POINTS_DESCRIPTION");
                    }




                tvScore = findViewById(R.id.tv_score);
                icQuizResultScale = findViewById(R.id.ic_quiz_result_scale);
                icQuizResult = findViewById(R.id.ic_quiz_result);

                cvAnswerResultCorrectScale = findViewById(R.id.cv_answer_result_correct_scale);

                tvCountQuizResultRange = findViewById(R.id.tv_count_quiz_result_range);
                tvLabelQuizResultScale = findViewById(R.id.tv_label_quiz_result_scale);

                // Both result rows include the same layout, so each view is looked up inside its
                // own include; tvLabelQuizResult is reused for the second row after the first
                // label is set.
                tvLabelQuizResult = findViewById(R.id.ic_quiz_result_link1).findViewById(R.id.tv_label_quiz_result);
                tvCountQuizResult02 = findViewById(R.id.ic_quiz_result_link1).findViewById(R.id.tv_count_quiz_result);

                tvLabelQuizResult.setText(R.string.gov_quiz_result02);

                tvLabelQuizResult = findViewById(R.id.ic_quiz_result_link2).findViewById(R.id.tv_label_quiz_result);
                tvCountQuizResult03 = findViewById(R.id.ic_quiz_result_link2).findViewById(R.id.tv_count_quiz_result);

                tvLabelQuizResult.setText(R.string.gov_quiz_result03);

                // ivQuizResult is reused the same way: the first row gets the correct icon, then
                // the second row gets the incorrect icon.
                ivQuizResult = findViewById(R.id.ic_quiz_result_link1).findViewById(R.id.iv_quiz_result);
                ivQuizResult.setImageResource(R.drawable.ic_correct);

                ivQuizResult = findViewById(R.id.ic_quiz_result_link2).findViewById(R.id.iv_quiz_result);
                ivQuizResult.setImageResource(R.drawable.ic_incorrect);

                // Scale results hide the count panel and show the received description plus a
                // range built from fromPoints and toPoints.
                if(isScale==1){
                    icQuizResultScale.setVisibility(View.VISIBLE);
                    icQuizResult.setVisibility(View.GONE);

                    tvLabelQuizResultScale.setText(totalPointsDesc);
                    tvCountQuizResultRange.setText("من "+fromPoints+" إلى "+toPoints);

                }
                else{
                    icQuizResultScale.setVisibility(View.GONE);
                    icQuizResult.setVisibility(View.VISIBLE);
                }

                // Guards the division below; with a count of 0 the counts and score keep whatever
                // the layout shows.
                if(qusCount>0){
                    // Example: count 3 gives 33.333334 per question; with cor 2 this is 66.66667,
                    // which round turns into 66.7, shown as "100 / 66.7".
                    qusCountTotal  = (float)100/(float)qusCount;
                    // Unanswered questions are neither correct nor incorrect, because only
                    // attempted ones are split.
                    incorr = attempt - cor;
                    scor = (round(qusCountTotal * cor , 1));


                    tvCountQuizResult02.setText(String.valueOf(cor));
                    tvCountQuizResult03.setText(String.valueOf(incorr));

                    // A positive totalPoints replaces the percentage display entirely.
                    if(totalPoints>0)tvScore.setText(String.valueOf(totalPoints));
                    else tvScore.setText( "100 / " + String.valueOf(scor) );
                }


        // show correct and wrong question
        final Button btnShow = findViewById(R.id.btn_quiz_result_show);
        // The lists come from serializable extras with an unchecked cast, and the review button
        // appears only in test mode.
        if(isTest==1){
            // lists of answered questions passed in by the quiz screen
            correctQuestionList = (ArrayList<String>)getIntent().getSerializableExtra("CORRECT_QUESTION_LIST");
            wrongQuestionList = (ArrayList<String>)getIntent().getSerializableExtra("WRONG_QUESTION_LIST");

            btnShow.setVisibility(View.VISIBLE);
        }
        else{
            btnShow.setVisibility(View.GONE);
        }

        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isTest is checked again here, although the button is already hidden in other
                // modes.
                if(isTest==1){

                    Context context = view.getContext();
                    Intent intent = new Intent(context, ResultAnswerQuizActivity.class);
                    intent.putExtra("CORRECT_QUESTION_LIST", correctQuestionList);
                    intent.putExtra("WRONG_QUESTION_LIST", wrongQuestionList);
                    context.startActivity(intent);
                }

            }
        });

        // share button
        final Button btnShare = findViewById(R.id.btn_quiz_result_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Scale mode shares the title, totalPoints and description; other modes share the
                // title and the rounded percentage.
                if(isScale==1){
                    SharedHelper.ShareContent(context.getString(R.string.title_activity_details_quiz_result_type) + title_details + System.getProperty ("line.separator") +  context.getString(R.string.title_activity_details_quiz_result) + String.valueOf(totalPoints) + System.getProperty ("line.separator") + totalPointsDesc +System.getProperty ("line.separator"), context);
                }
                else {
                    SharedHelper.ShareContent(context.getString(R.string.title_activity_details_quiz_result_type) + title_details + System.getProperty ("line.separator") +  context.getString(R.string.title_activity_details_quiz_result) + " : 100 / " + String.valueOf(scor) + System.getProperty ("line.separator"), context);
                }

            }
        });

        Button backBtn = (Button) findViewById(R.id.btn_this_quiz_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Retake routing: a free quiz restarts with fixed resource strings and no quiz id;
                // otherwise scale, then test, then the plain quiz is chosen in that order, each
                // passing back the titles received here.
                if(isFree==1) {
                    Context context = view.getContext();
                    Intent intent = new Intent(context, QuestionQuizActivity.class);
                    intent.putExtra("FREE_QUIZ", 1);
                    intent.putExtra("TITLE", getString(R.string.gov_quizfree));
                    intent.putExtra("TITLE_MAIN", getString(R.string.gov_quiz_title));
                    intent.putExtra("DESCRIPTION_MAIN", getString(R.string.gov_quizfree_note));
                    context.startActivity(intent);
                }
                else {
                    if (isScale == 1) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, QuestionQuizScaleActivity.class);
                        intent.putExtra("QUIZ_ID", quiz_id);
                        // The question type is sent as the fixed value 3 rather than the received
                        // type_id.
                        intent.putExtra("QUESTION_TYPE", 3);
                        intent.putExtra("QUIZ_GROUP_ID", group_id);
                        intent.putExtra("TITLE", title_details);
                        intent.putExtra("TITLE_MAIN", title_main);
                        intent.putExtra("DESCRIPTION_MAIN", description_main);
                        context.startActivity(intent);
                    } else if (isTest == 1) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, QuestionQuizTestActivity.class);
                        // Test retakes are keyed by quiz_main_id, while other modes use quiz_id.
                        intent.putExtra("QUIZ_MAIN_ID", quiz_main_id);
                        intent.putExtra("TITLE", title_details);
                        intent.putExtra("TITLE_MAIN", title_main);
                        intent.putExtra("DESCRIPTION_MAIN", description_main);
                        context.startActivity(intent);
                    } else {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, QuestionQuizActivity.class);
                        intent.putExtra("QUIZ_ID", quiz_id);
                        intent.putExtra("TITLE", title_details);
                        intent.putExtra("TITLE_MAIN", title_main);
                        intent.putExtra("DESCRIPTION_MAIN", description_main);
                        context.startActivity(intent);
                    }
                }

            }
        });

        // Opens the quiz home screen with NOTE set to "1" and does not call finish on this
        // activity.
        Button triviaQuizBackBtn = (Button) findViewById(R.id.btn_quiz_back);
        triviaQuizBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, HomeQuizActivity.class);
                intent.putExtra("NOTE", "1");
                context.startActivity(intent);


            }
        });



    }

    /**
     * Goes through Float.toString so BigDecimal starts from the shortest printed decimal rather
     * than the exact binary value, then rounds half up to the given number of places; 66.66667
     * with 1 place becomes 66.7, and 2.25 becomes 2.3.
     */
    public static float round(float d, int decimal) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimal, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }
}
