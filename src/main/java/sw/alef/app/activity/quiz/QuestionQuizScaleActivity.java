/*
 * Runs a point-scored quiz from a local database: the intent chooses the quiz, group and type, and
 * onCreate wires the views and reads the question count and the group's first question id.
 * onClickNext and onClickPerviuos share the cursor j, the firstPrevious flag and the list of
 * question numbers 1..qusCount. They use these to load a question's text, options, image and
 * per-option points through general. Tapping option A to E adds that option's points to
 * total_points before onClickShowAnswer opens a bottom sheet. Stepping past the last question
 * looks up the result range for total_points and hands it to ResultQuizActivity. For activated
 * accounts, a background task saves remote version numbers, and the update button downloads
 * questions and then result ranges, replacing this quiz's local rows.
 */
package sw.alef.app.activity.quiz;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.controllers.DataController;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.General;
import sw.alef.app.models.Image;
import sw.alef.app.models.QuizJobQuestion;
import sw.alef.app.models.QuizJobResultRange;
import sw.alef.app.models.QuizQuestion;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

public class QuestionQuizScaleActivity extends AppCompatActivity {

    General general;
    QuizQuestion questions;
    ImageView IconView, ivQuestion, ivGo;
    private ImageView imageView;
    Button OptA, OptB, OptC, OptD, OptE, OptF, OptG, OptH, btnNext, btnPrevious, play_button, btnQuestionNum, btnUpdateDb;
    TextView ques, tvQuizTitle, tvQuizType, tvQuizStartDescrption, txtViewTitle;
    TextInputEditText tvQuestionGo;
    LinearLayout llStartQuiz, llQuestionGo;
    RelativeLayout rlBottomControl, rlQuizQuestion;
    ProgressBar determinateBar;
    Context context;
    ScrollView svQuizQuestion;
    TinyDB tinydb;

    Animation slide_down, slide_up, inAnimation, outAnimation;

    /**
     * Current question state. Ques and Opta to Opth hold the text and options read from general,
     * and an option text of "0" hides its button. global holds the stored answer and gates
     * onClickShowAnswer. get is set to "c4" in onCreate and is tested by every question path.
     * checkIfAnyUpdate fills RemoteVersion and LocalVersion, and the update callbacks later write
     * RemoteVersion as the new local version.
     */
    String dbName = "", imagePath, descrption = "", title_details = "", main_title = "", Ques, Opta, Optb, Optc, Optd, Opte, Optf, Optg, Opth, get, note, token, LocalVersion = "", RemoteVersion = "", global = null, correctVal = "";
    /**
     * step1 and step2 record that the question download and the result-range download have each
     * finished, and the success sheet needs both. isStarted is set by the play button and makes
     * onResume and onRestart act.
     */
    boolean isAnyUpdate = false, isFirstPrevious = false, isClick = false, step1 = false, step2 = false, isStarted = false;
    private boolean isLocalData = false;

    /**
     * progressStep is the bar increment per question. groupQuizMinId is passed with each question
     * number to every general read. variable becomes 1 once the result screen has been launched,
     * or once it must no longer be launched.
     */
    int random, progressStep = 0, progressStepIntial = 0, variable = 0, groupQuizMinId = 1;
    /**
     * j is the cursor into list: after a forward move it points one past the shown question, and
     * after a backward move it points at the shown question. k counts forward moves minus backward
     * ones and feeds the attempt extra. visibility switches from the start panel to the question
     * panel once, and c4 marks that list has been filled.
     */
    public int i, j = 0, visibility = 0, k = 1, l = 0, c1 = 0, c2 = 0, c3 = 0, c4 = 0, c5 = 0, c6 = 0, c7 = 0, c8 = 0, c9 = 0, c10 = 0;
    /**
     * Points the loaded question gives for options A to E, overwritten on every load. total_points
     * is the running sum that selects the result range.
     */
    public int answer_a_point = 0, answer_b_point = 0, answer_c_point = 0, answer_d_point = 0, answer_e_point = 0, total_points = 0;

    ArrayList<String> records = new ArrayList<>();
    private ArrayList<Image> images;
    private ArrayList<String> correctQuestionList;
    private ArrayList<String> wrongQuestionList;
    private List<Adv> mAdvValues;
    /**
     * qusCount is the number of questions read in onCreate. firstPrevious is 1 right after a
     * backward move and tells the next forward move, and onClickShowAnswer, that j already points
     * at the shown question.
     */
    Integer quiz_id = 0,
            group_id = 0,
            type_id = 0,
            num = 0,
            num_prv = 0,
            qusCount = 0,
            firstPrevious = 0;
    String total_points_descrption = "";

    /**
     * list holds the question numbers 1..qusCount in order and is filled once. answeredIndexList
     * holds list indexes already answered, so a revisited question keeps its options disabled and
     * cannot add its points twice.
     */
    ArrayList<Integer> list = new ArrayList<Integer>();
    ArrayList<Integer> answeredIndexList = new ArrayList<>();

    private FirebaseAnalytics mFirebaseAnalytics;
    View mainView;
    private ProgressBar pgsBar;
    private Intent intent;
    private SwipeRefreshLayout swipeRefreshLayout;
    final int min = 1;
    final int max = 9;
    /**
     * Shared between the update button, which creates it, and the Volley callbacks, which dismiss
     * it when the download chain ends or fails.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_quiz_scale);

        pgsBar = (ProgressBar) findViewById(R.id.pBar);

        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.bg_about));
        this.setTitle(R.string.quiz_title);
        TextView headerTextView = (TextView) findViewById(R.id.tv_header);

        mainView = (View) findViewById(R.id.activity_question_quiz_scale);
        rlBottomControl = (RelativeLayout) findViewById(R.id.rl_bottom_control);

        // Every question branch below tests get against this value, so it must stay "c4" for
        // questions to load and for the result screen to open.
        get = "c4";
        SharedPreferences preferences = getSharedPreferences("Score", 0);
        mainView = (View) findViewById(R.id.activity_question_quiz_scale);
        context = getApplicationContext();
        token = SharedHelper.isLogin(context);

        // Each extra is read only when present; otherwise the field keeps its default of 0 for the
        // ids and an empty string for the texts.
        intent = getIntent();
        if (intent.hasExtra("QUIZ_ID"))
            quiz_id = intent.getIntExtra("QUIZ_ID", 0);
        if (intent.hasExtra("QUIZ_GROUP_ID"))
            group_id = intent.getIntExtra("QUIZ_GROUP_ID", 0);
        if (intent.hasExtra("QUESTION_TYPE"))
            type_id = intent.getIntExtra("QUESTION_TYPE", 0);
        if (intent.hasExtra("TITLE")) {
            title_details = intent.getStringExtra("TITLE");
            setTitle(title_details);
            headerTextView.setText(title_details);
        }

        if (intent.hasExtra("TITLE_MAIN")) {
            main_title = intent.getStringExtra("TITLE_MAIN");
        }

        if (intent.hasExtra("DESCRIPTION_MAIN")) {
            descrption = intent.getStringExtra("DESCRIPTION_MAIN");
        }

        correctQuestionList = new ArrayList<String>();
        wrongQuestionList = new ArrayList<String>();

        // The quiz database named by a string resource is created if needed and opened before any
        // read below. Every question, count, point and version read in this class goes through
        // this general instance.
        dbName = context.getString(R.string.QUIZ_DB);
        general = new General(context, dbName);
        general.createDatabase(dbName);
        general.openDatabase(dbName);

        IconView = (ImageView) findViewById(R.id.card_quiz_start).findViewById(R.id.fgm_service_cat_icon);
        // Quiz ids 1 to 12 each select their own banner. Any other id, including the default 0,
        // falls to the same banner as id 2.
        switch (quiz_id) {
            case 1:
                IconView.setImageResource(R.drawable.quiz_11_banner);
                break;
            case 2:
                IconView.setImageResource(R.drawable.quiz_12_banner);
                break;
            case 3:
                IconView.setImageResource(R.drawable.quiz_21_banner);
                break;
            case 4:
                IconView.setImageResource(R.drawable.quiz_22_banner);
                break;
            case 5:
                IconView.setImageResource(R.drawable.quiz_23_banner);
                break;
            case 6:
                IconView.setImageResource(R.drawable.quiz_24_banner);
                break;
            case 7:
                IconView.setImageResource(R.drawable.quiz_25_banner);
                break;
            case 8:
                IconView.setImageResource(R.drawable.quiz_31_banner);
                break;
            case 9:
                IconView.setImageResource(R.drawable.quiz_32_banner);
                break;
            case 10:
                IconView.setImageResource(R.drawable.quiz_33_banner);
                break;
            case 11:
                IconView.setImageResource(R.drawable.quiz_34_banner);
                break;
            case 12:
                IconView.setImageResource(R.drawable.quiz_41_banner);
                break;
            default:
                IconView.setImageResource(R.drawable.quiz_12_banner);
        }

        tvQuizTitle = (TextView) findViewById(R.id.tv_quiz_title);
        tvQuizTitle.setText(title_details);

        tvQuizType = (TextView) findViewById(R.id.tv_quiz_type);
        tvQuizType.setText(main_title);

        tvQuizStartDescrption = (TextView) findViewById(R.id.tv_quiz_start_descrption);
        tvQuizStartDescrption.setText(descrption);

        llQuestionGo = (LinearLayout) findViewById(R.id.ll_question_go);
        llStartQuiz = (LinearLayout) findViewById(R.id.ll_start_quiz);
        svQuizQuestion = (ScrollView) findViewById(R.id.sv_quiz_question);
        rlQuizQuestion = (RelativeLayout) findViewById(R.id.rl_quiz_question);

        // update database
        btnUpdateDb = (Button) findViewById(R.id.btn_update_db);
        // Only activated accounts check for updates. The version task and its request are
        // asynchronous, so the comparison right after them reads whatever remote versions
        // preferences already hold, not the answer to this request.
        if (SharedHelper.isActivated(context)) {
            new MyTaskGetVersionUpdate(this).execute();
            if (checkIfAnyUpdate(context, quiz_id)) {
                btnUpdateDb.setVisibility(View.VISIBLE);
            } else {
                btnUpdateDb.setVisibility(View.GONE);
            }
        } else {
            btnUpdateDb.setVisibility(View.GONE);
        }
        // The button starts a two-step download: getQuizUpdateData replaces the questions and then
        // calls getQuizAnswerRangeUpdateData for the result ranges. The dialog shown here is
        // dismissed by whichever callback ends that chain.
        btnUpdateDb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.loading_quiz_update), QuestionQuizScaleActivity.this);
                getQuizUpdateData(context, false);
            }
        });

        ivQuestion = (ImageView) findViewById(R.id.iv_question);
        determinateBar = (ProgressBar) findViewById(R.id.pb_determinate);
        determinateBar.setMax(100);
        ivGo = (ImageView) findViewById(R.id.iv_go);
        tvQuestionGo = (TextInputEditText) findViewById(R.id.tv_question_go);
        ivGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llQuestionGo.setVisibility(View.GONE);
                Integer value;
                try {
                    value = Integer.parseInt(tvQuestionGo.getText().toString());
                } catch (NumberFormatException e) {
                    // not a number: treated as out of range
                    value = 0;
                }
                // Only numbers from 1 to qusCount are accepted; empty or non-numeric input
                // becomes 0 and is rejected with a message. Setting j to value - 1 and calling
                // onClickNext loads list.get(value - 1), which is question number value. Example:
                // with ten questions, entering 3 sets j to 2 and shows question 3; firstPrevious
                // is cleared first, so the backward-step offset is not applied.
                if (value > 0 && value <= qusCount) {
                    num = value - 1;
                    j = value - 1;
                    firstPrevious = 0;
                    onClickNext(view);
                } else {
                    SharedHelper.showStringSnackbar(getString(R.string.loading_quiz_no_qus1) + qusCount + getString(R.string.loading_quiz_no_qus2), 0, context, mainView);
                }
            }
        });

        // The group's first question id and the question count are read only for activated
        // accounts. Otherwise qusCount stays 0 and the play button opens CodeQuizActivity instead
        // of starting the quiz.
        if (SharedHelper.isActivated(context)) {
            groupQuizMinId = Integer.parseInt(general.readGroupQuizMinId(quiz_id, group_id, type_id));
            qusCount = Integer.parseInt(general.readCountScale(quiz_id, group_id, type_id));
            // This is an integer division. With 7 questions the step is 14, so seven forward moves
            // fill the bar to 98 of its 100. qusCount must be above zero here, since it is the
            // divisor.
            progressStepIntial = progressStep = (100 / qusCount);
        }

        // Both animations load the same resource, and only slide_down is started on the option
        // buttons.
        slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.item_animation_from_bottom);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.item_animation_from_bottom);

        btnNext = (Button) findViewById(R.id.next_btn);

        OptA = (Button) findViewById(R.id.OptionA);
        OptB = (Button) findViewById(R.id.OptionB);
        OptC = (Button) findViewById(R.id.OptionC);
        OptD = (Button) findViewById(R.id.OptionD);
        OptE = (Button) findViewById(R.id.OptionE);
        OptF = (Button) findViewById(R.id.OptionF);
        OptG = (Button) findViewById(R.id.OptionG);
        OptH = (Button) findViewById(R.id.OptionH);

        ques = (TextView) findViewById(R.id.Questions);

        OptA.startAnimation(slide_down);
        OptB.startAnimation(slide_down);
        OptC.startAnimation(slide_down);
        OptD.startAnimation(slide_down);

        // start btn
        play_button = (Button) findViewById(R.id.play_button);

        // The start card shows first. The question panel replaces it on the first onClickNext,
        // guarded by visibility.
        llStartQuiz.setVisibility(View.VISIBLE);
        rlQuizQuestion.setVisibility(View.GONE);

        OptA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option listener highlights its button and adds that option's points for the
                // loaded question to total_points. It then calls onClickShowAnswer, which disables
                // every option. Example: if A is worth 3 and the total was 5, the total becomes 8.
                OptA.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
                OptA.setTextColor(getResources().getColor(R.color.iconColorWhite));
                // scale
                total_points += answer_a_point;
                onClickShowAnswer(v);
            }
        });

        OptB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptB.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
                OptB.setTextColor(getResources().getColor(R.color.iconColorWhite));
                // scale
                total_points += answer_b_point;
                onClickShowAnswer(v);
            }
        });

        OptC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptC.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
                OptC.setTextColor(getResources().getColor(R.color.iconColorWhite));
                // scale
                total_points += answer_c_point;
                onClickShowAnswer(v);
            }
        });

        OptD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptD.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
                OptD.setTextColor(getResources().getColor(R.color.iconColorWhite));
                // scale
                total_points += answer_d_point;
                onClickShowAnswer(v);
            }
        });

        OptE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptE.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
                OptE.setTextColor(getResources().getColor(R.color.iconColorWhite));
                // scale
                total_points += answer_e_point;
                onClickShowAnswer(v);
            }
        });

        OptF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptF.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
                OptF.setTextColor(getResources().getColor(R.color.iconColorWhite));
                // Options F, G and H carry no point value in this class. Choosing one only
                // highlights it and opens the answer sheet.
                onClickShowAnswer(v);
            }
        });

        OptG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptG.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
                OptG.setTextColor(getResources().getColor(R.color.iconColorWhite));
                onClickShowAnswer(v);
            }
        });

        OptH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptH.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
                OptH.setTextColor(getResources().getColor(R.color.iconColorWhite));
                onClickShowAnswer(v);
            }
        });

        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isStarted is set before the first question appears. From then on each onResume
                // opens HomeQuizActivity, and a restart blocks the result screen.
                if (SharedHelper.isActivated(context)) {
                    isStarted = true;
                    onClickNext(v);
                } else {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, CodeQuizActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Compares the version saved in preferences under type_<quizID> (default "1") with the version
     * the local database holds for that key, and any difference means an update exists. If the
     * local read yields null, equals throws and the catch reports no update. Example: saved "3"
     * and local "2" gives true, which shows the update button in onCreate.
     */
    public boolean checkIfAnyUpdate(Context context, Integer quizID) {
        try {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getString(R.string.sp_is_quiz_new_version), 0);
            RemoteVersion = sharedPreferences.getString("type_" + quizID, "1");
            LocalVersion = general.readVersion(Integer.parseInt("1"), "type_" + quizID);
            if (LocalVersion.equals(RemoteVersion)) {
                isAnyUpdate = false;
            } else {
                isAnyUpdate = true;
            }
        } catch (NullPointerException e) {
            isAnyUpdate = false;
        }
        return isAnyUpdate;
    }

    /**
     * Picks a random slot of a five-entry array in which every entry is -1, so every call returns
     * -1. The option buttons' backgrounds are reset with this value on each question change.
     */
    private int getRandomImage() {
        Integer[] imageArray = new Integer[5];
        imageArray[0] = -1;
        imageArray[1] = -1;
        imageArray[2] = -1;
        imageArray[3] = -1;
        imageArray[4] = -1;
        SecureRandom rand = new SecureRandom();
        return imageArray[rand.nextInt(imageArray.length)];
    }

    //on start click
    public void onClickStart(View v) {
        determinateBar.setProgress(progressStep);

        findViewById(R.id.content_details_quiz);
        OptA.setBackgroundColor(getRandomImage());
        OptB.setBackgroundColor(getRandomImage());
        OptC.setBackgroundColor(getRandomImage());
        OptD.setBackgroundColor(getRandomImage());
        OptE.setBackgroundColor(getRandomImage());
        OptF.setBackgroundColor(getRandomImage());
        OptG.setBackgroundColor(getRandomImage());
        OptH.setBackgroundColor(getRandomImage());
        SharedPreferences sharedPreferences = getSharedPreferences("Score", 0);

        if (visibility == 0) {
            OptA.setVisibility(View.VISIBLE);
            OptB.setVisibility(View.VISIBLE);
            OptC.setVisibility(View.VISIBLE);
            OptD.setVisibility(View.VISIBLE);

            llStartQuiz.setVisibility(View.GONE);
            rlQuizQuestion.setVisibility(View.VISIBLE);
            visibility = 1;
        }

        if (get.equals("c4")) {
            if (c4 == 0) {
                i = 1;
                while (i <= qusCount) {
                    list.add(new Integer(i));
                    i++;
                }
                c4 = 1;
            }

            if (list.size() <= j) {

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("Questions", k).commit();
                // General is written only when its stored value is below l, and the value written
                // is l times qusCount.
                if (get.equals("c4")) if (sharedPreferences.getInt("General", 0) < l)
                    editor.putInt("General", l * qusCount).apply();

                if (variable == 0) {
                    records = general.readScaleResultDesc(total_points, quiz_id, group_id);
                    variable = 1;

                    Intent intent = new Intent(this, ResultQuizActivity.class);
                    intent.putExtra("correct", l);
                    intent.putExtra("attemp", k - 1);
                    intent.putExtra("count", qusCount);
                    intent.putExtra("IS_TEST", 1);
                    intent.putExtra("QUIZ_ID", quiz_id);
                    intent.putExtra("QUESTION_TYPE", type_id);
                    intent.putExtra("QUIZ_GROUP_ID", group_id);
                    intent.putExtra("TITLE", title_details);
                    intent.putExtra("TITLE_MAIN", main_title);
                    intent.putExtra("DESCRIPTION_MAIN", descrption);
                    // scale
                    intent.putExtra("TOTAL_POINTS", total_points);
                    intent.putExtra("POINT_FROM", records.get(0));
                    intent.putExtra("POINT_TO", records.get(1));
                    intent.putExtra("TOTAL_POINTS_DESCRIPTION", records.get(2));
                    intent.putExtra("IS_SCALE", 1);
                    startActivity(intent);

                    finish();
                }

            }
        }
    }

    /**
     * Moves one question forward. It resets option colours, scrolls to the top, advances the bar,
     * loads list.get(j) and then increments j. Once j reaches list size it instead saves the
     * counters and opens ResultQuizActivity with the scale result. Example: with question 3 shown,
     * j is 3; Next shows index 3, which is question 4, and leaves j at 4.
     */
    public void onClickNext(View v) {
        OptA.setTextColor(getResources().getColor(R.color.global_text_color));
        OptB.setTextColor(getResources().getColor(R.color.global_text_color));
        OptC.setTextColor(getResources().getColor(R.color.global_text_color));
        OptD.setTextColor(getResources().getColor(R.color.global_text_color));
        OptE.setTextColor(getResources().getColor(R.color.global_text_color));
        OptF.setTextColor(getResources().getColor(R.color.global_text_color));
        OptG.setTextColor(getResources().getColor(R.color.global_text_color));
        OptH.setTextColor(getResources().getColor(R.color.global_text_color));
        svQuizQuestion.fullScroll(ScrollView.FOCUS_UP);
        // The bar moves before the end check, so the press that finishes the quiz also adds a
        // step.
        determinateBar.setProgress(determinateBar.getProgress() + progressStep);
        // After a backward move j points at the shown question, so it is bumped once to step past
        // it. With firstPrevious at 0, j already points at the next index. Example: going back
        // from question 3 leaves j at 1 with question 2 shown; Next makes j 2 and shows question
        // 3.
        if (firstPrevious == 1)
            j++;

        firstPrevious = 0;
        num++;

        // Options stay disabled when the index about to be shown is already answered, so a
        // revisited question cannot add its points again.
        OptA.setEnabled(!answeredIndexList.contains(j));
        OptB.setEnabled(!answeredIndexList.contains(j));
        OptC.setEnabled(!answeredIndexList.contains(j));
        OptD.setEnabled(!answeredIndexList.contains(j));
        OptE.setEnabled(!answeredIndexList.contains(j));
        OptF.setEnabled(!answeredIndexList.contains(j));
        OptG.setEnabled(!answeredIndexList.contains(j));
        OptH.setEnabled(!answeredIndexList.contains(j));

        OptA.startAnimation(slide_down);
        OptB.startAnimation(slide_down);
        OptC.startAnimation(slide_down);
        OptD.startAnimation(slide_down);
        OptE.startAnimation(slide_down);
        OptF.startAnimation(slide_down);
        OptG.startAnimation(slide_down);
        OptH.startAnimation(slide_down);

        OptA.setBackgroundColor(getRandomImage());
        OptB.setBackgroundColor(getRandomImage());
        OptC.setBackgroundColor(getRandomImage());
        OptD.setBackgroundColor(getRandomImage());
        OptE.setBackgroundColor(getRandomImage());
        OptF.setBackgroundColor(getRandomImage());
        OptG.setBackgroundColor(getRandomImage());
        OptH.setBackgroundColor(getRandomImage());

        SharedPreferences sharedPreferences = getSharedPreferences("Score", 0);
        // k starts at 1, and the play button's call raises it to 2. So when the quiz ends after n
        // forward questions, k is n + 2 and the attempt extra k - 2 equals n. Example: 10
        // questions end with k at 12 and attempt 10.
        k++;

        // The first call hides the bottom controls and swaps the start card for the question
        // panel; visibility keeps this from repeating.
        if (visibility == 0) {
            rlBottomControl.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
            OptA.setVisibility(View.VISIBLE);
            OptB.setVisibility(View.VISIBLE);
            OptC.setVisibility(View.VISIBLE);

            llStartQuiz.setVisibility(View.GONE);
            rlQuizQuestion.setVisibility(View.VISIBLE);

            visibility = 1;
        }

        if (get.equals("c4")) {
            // Fills list with 1..qusCount only on the first call. c4 keeps later calls, including
            // those from onClickPerviuos, from appending duplicates.
            if (c4 == 0) {
                i = 1;

                while (i <= qusCount) {
                    list.add(new Integer(i));
                    i++;

                }
                c4 = 1;
            }

            // While j is a valid index, the question at list.get(j) is shown. That element is the
            // question number, and each read pairs it with groupQuizMinId.
            if (list.size() > j) {
                // The question text goes through SharedHelper.deCodeString, while options, image
                // and note are used as read. The A to E points are parsed with Integer.parseInt,
                // which throws NumberFormatException for a value that is not a whole number.
                Ques = SharedHelper.deCodeString(general.readQuizQuestion(list.get(j), groupQuizMinId));
                Opta = general.readOptionA(list.get(j), groupQuizMinId);
                Optb = general.readOptionB(list.get(j), groupQuizMinId);
                Optc = general.readOptionC(list.get(j), groupQuizMinId);
                Optd = general.readOptionD(list.get(j), groupQuizMinId);
                Opte = general.readOptionE(list.get(j), groupQuizMinId);
                Optf = general.readOptionF(list.get(j), groupQuizMinId);
                Optg = general.readOptionG(list.get(j), groupQuizMinId);
                Opth = general.readOptionH(list.get(j), groupQuizMinId);
                imagePath = general.readImage(list.get(j), groupQuizMinId);
                note = general.readNote(list.get(j), groupQuizMinId);
                // scale
                answer_a_point = Integer.parseInt(general.readPointA(list.get(j), groupQuizMinId));
                answer_b_point = Integer.parseInt(general.readPointB(list.get(j), groupQuizMinId));
                answer_c_point = Integer.parseInt(general.readPointC(list.get(j), groupQuizMinId));
                answer_d_point = Integer.parseInt(general.readPointD(list.get(j), groupQuizMinId));
                answer_e_point = Integer.parseInt(general.readPointE(list.get(j), groupQuizMinId));

                // global is kept for onClickShowAnswer, which opens the answer sheet only when it
                // is not null.
                global = general.readAnswer(list.get(j), groupQuizMinId);

                // The image column holds Base64 text. Null, empty or the literal text "null" hides
                // the image view.
                if (imagePath == null || imagePath.isEmpty() || imagePath.equals("null")) {
                    ivQuestion.setVisibility(View.GONE);
                } else {
                    ivQuestion.setVisibility(View.VISIBLE);

                    // BitmapFactory.decodeByteArray returns null when the bytes are not an image,
                    // and the view then shows no picture.
                    byte[] decodedString = Base64.decode(imagePath, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    ivQuestion.setImageBitmap(decodedByte);
                }

                // "0" marks an unused option
                if (Optd.equals("0")) {
                    OptD.setVisibility(View.GONE);
                } else {
                    OptD.setVisibility(View.VISIBLE);
                    OptD.setText(Optd);
                }

                if (Opte.equals("0")) {
                    OptE.setVisibility(View.GONE);
                } else {
                    OptE.setVisibility(View.VISIBLE);
                    OptE.setText(Opte);
                }

                if (Optf.equals("0")) {
                    OptF.setVisibility(View.GONE);
                } else {
                    OptF.setVisibility(View.VISIBLE);
                    OptF.setText(Optf);
                }

                if (Optg.equals("0")) {
                    OptG.setVisibility(View.GONE);
                } else {
                    OptG.setVisibility(View.VISIBLE);
                    OptG.setText(Optg);
                }
                if (Opth.equals("0")) {
                    OptH.setVisibility(View.GONE);
                } else {
                    OptH.setVisibility(View.VISIBLE);
                    OptH.setText(Opth);
                }

                // Options A to C are always shown with their text; only D to H can be hidden by a
                // "0" value.
                ques.setText("" + Ques);
                OptA.setText(Opta);
                OptB.setText(Optb);
                OptC.setText(Optc);

                // j now points one past the shown question, which is what onClickShowAnswer and
                // onClickPerviuos expect while firstPrevious is 0.
                j++;

                // Once the last question is shown, Next turns into the score button, and its next
                // press reaches the else branch below. onClickPerviuos restores the label and
                // tint.
                if (list.size() == j) {
                    btnNext.setText(R.string.quiz_score);
                    btnNext.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.refresh_progress_s_2));
                }

            } else {

                // Questions stores the current k; commit writes it synchronously before the result
                // screen opens.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("Questions", k).commit();
                if (get.equals("c4")) if (sharedPreferences.getInt("General", 0) < l)
                    editor.putInt("General", l * qusCount).apply();

                // variable makes the result screen launch only once. It also stays 1 after
                // navigate-up, or onRestart once the quiz has started, so no result is launched
                // then.
                if (variable == 0) {
                    // Reads the result range that total_points falls in for this quiz and group. A
                    // list of any size other than three gets two "0" bounds and a no-result text
                    // appended, so indexes 0 to 2 used below always exist.
                    records = general.readScaleResultDesc(total_points, quiz_id, group_id);
                    if (records.size() != 3) {
                        // no description
                        records.add("0");
                        records.add("0");
                        records.add(getString(R.string.loading_quiz_no_result));
                    }
                    variable = 1;

                    // The result screen receives the quiz identity and titles, IS_TEST 0, IS_SCALE
                    // 1, the total, and the range bounds and text. finish then closes this quiz
                    // screen.
                    Intent intent = new Intent(this, ResultQuizActivity.class);
                    intent.putExtra("correct", l);
                    intent.putExtra("count", qusCount);
                    intent.putExtra("attemp", k - 2);
                    intent.putExtra("QUIZ_ID", quiz_id);
                    intent.putExtra("QUESTION_TYPE", type_id);
                    intent.putExtra("QUIZ_GROUP_ID", group_id);
                    intent.putExtra("TITLE", title_details);
                    intent.putExtra("TITLE_MAIN", main_title);
                    intent.putExtra("DESCRIPTION_MAIN", descrption);
                    intent.putExtra("IS_TEST", 0);
                    intent.putExtra("IS_SCALE", 1);
                    // scale
                    intent.putExtra("TOTAL_POINTS", total_points);
                    intent.putExtra("POINT_FROM", records.get(0));
                    intent.putExtra("POINT_TO", records.get(1));
                    intent.putExtra("TOTAL_POINTS_DESCRIPTION", records.get(2));
                    startActivity(intent);

                    finish();
                }

            }

        }
    }

    /**
     * Moves one question back, mirroring onClickNext but leaving j at the shown question and
     * setting firstPrevious. Example: with question 3 shown and j at 3, the first back press makes
     * j 2 and then 1, showing question 2. A second press makes j 0 and shows question 1.
     */
    public void onClickPerviuos(View v) {

        // The bar loses a step on every press, even when already on the first question.
        determinateBar.setProgress(determinateBar.getProgress() - progressStep);

        btnNext.setText(R.string.label_quiz_next);
        btnNext.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.refresh_progress_e_1));
        // The first backward move after a forward one lowers j to the shown question's index. The
        // decrement that follows then reaches the previous question.
        if (firstPrevious == 0) {
            j--;
            firstPrevious += 1;
        }
        // j never goes below 0, so pressing back on the first question reloads question 1.
        if (j > 0) j--;

        num--;

        // These checks use the index about to be shown, so an answered question stays locked when
        // revisited.
        OptA.setEnabled(!answeredIndexList.contains(j));
        OptB.setEnabled(!answeredIndexList.contains(j));
        OptC.setEnabled(!answeredIndexList.contains(j));
        OptD.setEnabled(!answeredIndexList.contains(j));
        OptE.setEnabled(!answeredIndexList.contains(j));
        OptF.setEnabled(!answeredIndexList.contains(j));
        OptG.setEnabled(!answeredIndexList.contains(j));
        OptH.setEnabled(!answeredIndexList.contains(j));

        OptA.startAnimation(slide_down);
        OptB.startAnimation(slide_down);
        OptC.startAnimation(slide_down);
        OptD.startAnimation(slide_down);
        OptE.startAnimation(slide_down);
        OptF.startAnimation(slide_down);
        OptG.startAnimation(slide_down);
        OptH.startAnimation(slide_down);

        OptA.setBackgroundColor(getRandomImage());
        OptB.setBackgroundColor(getRandomImage());
        OptC.setBackgroundColor(getRandomImage());
        OptD.setBackgroundColor(getRandomImage());
        OptE.setBackgroundColor(getRandomImage());
        OptF.setBackgroundColor(getRandomImage());
        OptG.setBackgroundColor(getRandomImage());
        OptH.setBackgroundColor(getRandomImage());

        SharedPreferences sharedPreferences = getSharedPreferences("Score", 0);
        // k drops with each backward move, so the attempt count stays equal to the net forward
        // moves.
        k--;

        if (visibility == 0) {
            btnNext.setVisibility(View.VISIBLE);
            OptA.setVisibility(View.VISIBLE);
            OptB.setVisibility(View.VISIBLE);
            OptC.setVisibility(View.VISIBLE);
            llStartQuiz.setVisibility(View.GONE);
            rlQuizQuestion.setVisibility(View.VISIBLE);
            visibility = 1;

        }

        if (get.equals("c4")) {
            if (c4 == 0) {
                i = 1;

                while (i <= qusCount) {
                    list.add(new Integer(i));
                    i++;

                }
                c4 = 1;
            }

            // Loads the same fields as onClickNext but leaves j unchanged afterwards, so j keeps
            // pointing at the shown question for the next move and for onClickShowAnswer.
            if (list.size() > j) {

                Ques = SharedHelper.deCodeString(general.readQuizQuestion(list.get(j), groupQuizMinId));
                Opta = general.readOptionA(list.get(j), groupQuizMinId);
                Optb = general.readOptionB(list.get(j), groupQuizMinId);
                Optc = general.readOptionC(list.get(j), groupQuizMinId);
                Optd = general.readOptionD(list.get(j), groupQuizMinId);
                Opte = general.readOptionE(list.get(j), groupQuizMinId);
                Optf = general.readOptionF(list.get(j), groupQuizMinId);
                Optg = general.readOptionG(list.get(j), groupQuizMinId);
                Opth = general.readOptionH(list.get(j), groupQuizMinId);
                imagePath = general.readImage(list.get(j), groupQuizMinId);
                note = general.readNote(list.get(j), groupQuizMinId);
                // scale
                answer_a_point = Integer.parseInt(general.readPointA(list.get(j), groupQuizMinId));
                answer_b_point = Integer.parseInt(general.readPointB(list.get(j), groupQuizMinId));
                answer_c_point = Integer.parseInt(general.readPointC(list.get(j), groupQuizMinId));
                answer_d_point = Integer.parseInt(general.readPointD(list.get(j), groupQuizMinId));
                answer_e_point = Integer.parseInt(general.readPointE(list.get(j), groupQuizMinId));

                global = general.readAnswer(list.get(j), groupQuizMinId);
                if (imagePath == null || imagePath.isEmpty() || imagePath.equals("null")) {
                    ivQuestion.setVisibility(View.GONE);
                } else {
                    ivQuestion.setVisibility(View.VISIBLE);

                    byte[] decodedString = Base64.decode(imagePath, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    ivQuestion.setImageBitmap(decodedByte);
                }

                // "0" marks an unused option
                if (Optd.equals("0")) {
                    OptD.setVisibility(View.GONE);
                } else {
                    OptD.setVisibility(View.VISIBLE);
                    OptD.setText(Optd);
                }

                if (Opte.equals("0")) {
                    OptE.setVisibility(View.GONE);
                } else {
                    OptE.setVisibility(View.VISIBLE);
                    OptE.setText(Opte);
                }

                if (Optf.equals("0")) {
                    OptF.setVisibility(View.GONE);
                } else {
                    OptF.setVisibility(View.VISIBLE);
                    OptF.setText(Optf);
                }

                if (Optg.equals("0")) {
                    OptG.setVisibility(View.GONE);
                } else {
                    OptG.setVisibility(View.VISIBLE);
                    OptG.setText(Optg);
                }

                if (Opth.equals("0")) {
                    OptH.setVisibility(View.GONE);
                } else {
                    OptH.setVisibility(View.VISIBLE);
                    OptH.setText(Opth);
                }

                ques.setText("" + Ques);
                OptA.setText(Opta);
                OptB.setText(Optb);
                OptC.setText(Optc);

            } else {

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("Questions", k).commit();
                if (get.equals("c4")) if (sharedPreferences.getInt("General", 0) < l)
                    editor.putInt("General", l * qusCount).apply();

                if (variable == 0) {
                    // scale
                    records = general.readScaleResultDesc(total_points, quiz_id, group_id);
                    variable = 1;

                    Intent intent = new Intent(this, ResultQuizActivity.class);
                    intent.putExtra("correct", l);
                    intent.putExtra("count", qusCount);
                    intent.putExtra("attemp", k - 2);
                    intent.putExtra("QUIZ_ID", quiz_id);
                    intent.putExtra("QUESTION_TYPE", type_id);
                    intent.putExtra("QUIZ_GROUP_ID", group_id);
                    intent.putExtra("TITLE", title_details);
                    intent.putExtra("TITLE_MAIN", main_title);
                    intent.putExtra("DESCRIPTION_MAIN", descrption);
                    intent.putExtra("IS_TEST", 1);
                    // scale
                    intent.putExtra("TOTAL_POINTS", total_points);
                    intent.putExtra("POINT_FROM", records.get(0));
                    intent.putExtra("POINT_TO", records.get(1));
                    intent.putExtra("TOTAL_POINTS_DESCRIPTION", records.get(2));
                    intent.putExtra("IS_SCALE", 1);
                    startActivity(intent);

                    finish();
                }

            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStarted) {
            Intent homeIntent = new Intent(context, HomeQuizActivity.class);
            homeIntent.putExtra("NOTE", "1");
            context.startActivity(homeIntent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Setting variable to 1 blocks every later launch of the result screen from this instance
        // once the activity has been stopped and restarted after the quiz has started.
        if (isStarted) {
            variable = 1;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("Score", 0);
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Navigating up acts like back and then sets variable, blocking any later result launch
        // from this instance.
        onBackPressed();
        variable = 1;
        return true;
    }

    // show the answer sheet
    public void onClickShowAnswer(View v) {
        if (global != null) {
            // The shown question's index is j after a backward move and j - 1 after a forward one.
            // Example: question 4 shown after Next leaves j at 4, so index 3 is recorded.
            answeredIndexList.add(firstPrevious == 1 ? j : j - 1);
            // disable buttons
            OptA.setEnabled(false);
            OptB.setEnabled(false);
            OptC.setEnabled(false);
            OptD.setEnabled(false);
            OptE.setEnabled(false);
            OptF.setEnabled(false);
            OptG.setEnabled(false);
            OptH.setEnabled(false);
            btnNext.setEnabled(true);

            BottomSheetAnswer bottomSheetDialogFragment = new BottomSheetAnswer();
            // The sheet cannot be cancelled by back or an outside tap, so it has to be closed from
            // within.
            bottomSheetDialogFragment.setCancelable(false);
            Bundle args = new Bundle();
            args.putBoolean("isScale", true);
            bottomSheetDialogFragment.setArguments(args);
            // v is an option button inflated by this activity, so its context is this
            // FragmentActivity and its fragment manager hosts the sheet.
            bottomSheetDialogFragment.show(((FragmentActivity) v.getContext())
                    .getSupportFragmentManager(), "BottomSheetPlanItem");
        }
    }

    private boolean getLocalAdvData(Integer type) {
        Integer limit = 127;
        tinydb = new TinyDB(getApplicationContext(), "advs_list");
        mAdvValues.clear();
        boolean isLocalData = false;

        ArrayList<Adv> ListDataList = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list0", Adv.class);

        for (Adv advObject : ListDataList) {
            if (limit.toString().equals(advObject.getCategoryID())) {
                mAdvValues.add(advObject);
                isLocalData = true;
            }
        }

        return isLocalData;
    }

    private void fetchImages() {
        Image image;

        // clear all objects
        images.clear();
        // loop to ads
        if (!mAdvValues.isEmpty()) {
            for (int i = 0; i < mAdvValues.get(0).getImage().size(); i++) {
                image = new Image();
                image.setName("");
                image.setSmall(getString(R.string.url_base_file) + mAdvValues.get(0).getImage().get(i).toString());
                image.setMedium(getString(R.string.url_base_file) + mAdvValues.get(0).getImage().get(i).toString());
                image.setLarge(getString(R.string.url_base_file) + mAdvValues.get(0).getImage().get(i).toString());
                image.setTimestamp("");

                // add to list
                images.add(image);
            }
        }
    }

    /**
     * Queues the version request from a worker thread. The WeakReference lets the task skip the
     * request once the activity has been collected. The request itself is asynchronous, so the
     * task ends before any response arrives, and onPostExecute has nothing to do.
     */
    private static class MyTaskGetVersionUpdate extends AsyncTask<Void, Void, String> {

        private WeakReference<QuestionQuizScaleActivity> activityReference;
        private Context mContext;

        public MyTaskGetVersionUpdate(QuestionQuizScaleActivity ctx) {
            activityReference = new WeakReference<>(ctx);
            mContext = ctx;
        }

        // doInBackground methods runs on a worker thread
        @Override
        protected String doInBackground(Void... objs) {

            // get a reference to the activity if it is still there
            QuestionQuizScaleActivity activity = activityReference.get();
            // An empty string is returned on every path, and nothing reads it.
            if (activity == null) {
                return "";
            }
            // get version update
            activity.getVersionUpdate(activity.context, false);

            return "";
        }

        // onPostExecute runs on main thread
        @Override
        protected void onPostExecute(String data) {

        }

    }

    /**
     * Requests the remote version numbers for quiz types 1 to 12 and saves them under type_1 to
     * type_12 in the version preferences, where checkIfAnyUpdate reads them. Network errors reach
     * an empty listener and leave the saved values as they were.
     */
    public void getVersionUpdate(Context context, boolean step) {
        try {
            VolleyApp.getInstance(context).getBackEndController().getVersionUpdate(token, context, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // version
                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(context.getString(R.string.sp_is_quiz_new_version), MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Every key comes from the first object of the data array. If any read
                        // throws, the catch is reached before apply, so none of the twelve values
                        // is saved.
                        editor.putString("type_1", response.getJSONArray("data").getJSONObject(0).getString("type_1"));
                        editor.putString("type_2", response.getJSONArray("data").getJSONObject(0).getString("type_2"));
                        editor.putString("type_3", response.getJSONArray("data").getJSONObject(0).getString("type_3"));
                        editor.putString("type_4", response.getJSONArray("data").getJSONObject(0).getString("type_4"));
                        editor.putString("type_5", response.getJSONArray("data").getJSONObject(0).getString("type_5"));
                        editor.putString("type_6", response.getJSONArray("data").getJSONObject(0).getString("type_6"));
                        editor.putString("type_7", response.getJSONArray("data").getJSONObject(0).getString("type_7"));
                        editor.putString("type_8", response.getJSONArray("data").getJSONObject(0).getString("type_8"));
                        editor.putString("type_9", response.getJSONArray("data").getJSONObject(0).getString("type_9"));
                        editor.putString("type_10", response.getJSONArray("data").getJSONObject(0).getString("type_10"));
                        editor.putString("type_11", response.getJSONArray("data").getJSONObject(0).getString("type_11"));
                        editor.putString("type_12", response.getJSONArray("data").getJSONObject(0).getString("type_12"));
                        editor.apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads this quiz's questions. A non-empty data array replaces the local question rows,
     * records RemoteVersion as the local version, sets step1 and moves on to the result ranges. An
     * empty or missing array only dismisses the dialog, leaving local rows and version unchanged.
     */
    public void getQuizUpdateData(Context context, boolean type) {
        try {
            VolleyApp.getInstance(context).getBackEndController().getQuizUpdateData(token, quiz_id, context, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    int size = 0;
                    QuizJobQuestion questionObject = null;
                    ArrayList<QuizJobQuestion> list = new ArrayList<>();
                    try {
                        // A missing or unreadable data array leaves size at 0 and takes the empty
                        // path.
                        size = response.getJSONArray("data").length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            try {
                                // An element that fails to parse is skipped, and the remaining
                                // elements are still collected.
                                questionObject = new QuizJobQuestion(response.getJSONArray("data").getJSONObject(i));
                                list.add(questionObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // add questions
                        DataController.addToQuizJobQuestions(list);
                        // The rows inserted come from DataController.getQuizJobQuestions after the
                        // add, not straight from list. All old rows for quiz_id are deleted first.
                        // The version written is RemoteVersion parsed with Integer.parseInt.
                        List<QuizJobQuestion> mQuizJobQuestionValues = new ArrayList<>();
                        mQuizJobQuestionValues.clear();
                        mQuizJobQuestionValues.addAll(DataController.getQuizJobQuestions());
                        // delete old questions
                        int deleteQuestionRow = general.deleteAllQuestions(quiz_id);
                        // add new questions
                        insertNewQuestion(mQuizJobQuestionValues);
                        // update version
                        general.updateVersion("type_" + quiz_id, Integer.parseInt(RemoteVersion));
                        // step1 must be set before the range request, whose success path checks
                        // both flags.
                        step1 = true;
                        getQuizAnswerRangeUpdateData(context, false);
                    } else if (progressDialog != null) {
                        // dismiss progress bar
                        progressDialog.dismiss();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A null networkResponse means no HTTP reply arrived. A timeout gets its own
                    // message, and every other failure gets the generic one.
                    if (error.networkResponse == null) {
                        if (error.getClass().equals(TimeoutError.class)) {
                            SharedHelper.showSnackbar(R.string.loading_quiz_update_error_timeout, 0, context, mainView);
                        } else {
                            SharedHelper.showSnackbar(R.string.loading_quiz_update_error, 0, context, mainView);
                        }
                    } else {
                        SharedHelper.showSnackbar(R.string.loading_quiz_update_error, 0, context, mainView);
                    }

                    // dismiss progress bar
                    progressDialog.dismiss();
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            // dismiss progress bar
            progressDialog.dismiss();
            SharedHelper.showSnackbar(R.string.loading_quiz_update_error, 0, context, mainView);
        }
    }

    /**
     * Second step of the update: downloads the result ranges for quiz_id and replaces the local
     * range rows when any arrive. It then sets step2 and records RemoteVersion again, even when no
     * ranges came back. The success sheet, hiding the update button and the success snackbar all
     * wait for both step flags.
     */
    public void getQuizAnswerRangeUpdateData(Context context, boolean type) {
        try {
            VolleyApp.getInstance(context).getBackEndController().getQuizAnswerRangeUpdateData(token, quiz_id, context, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    int size = 0;
                    QuizJobResultRange questionObject = null;
                    ArrayList<QuizJobResultRange> list = new ArrayList<>();
                    try {
                        size = response.getJSONArray("data").length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Ranges are replaced only when the response holds at least one. Otherwise the
                    // old rows stay.
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            try {
                                questionObject = new QuizJobResultRange(response.getJSONArray("data").getJSONObject(i));
                                list.add(questionObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // add result ranges
                        DataController.addToQuizJobResultRanges(list);
                        // As with questions, the inserted ranges are those DataController holds
                        // after the add, and the old rows for quiz_id are deleted first.
                        List<QuizJobResultRange> mQuizJobResultRangeValues = new ArrayList<>();
                        mQuizJobResultRangeValues.clear();
                        mQuizJobResultRangeValues.addAll(DataController.getToQuizJobResultRanges());
                        // delete old result ranges
                        int deleteResultRangesRow = general.deleteAllResultRanges(quiz_id);
                        // add new ranges
                        insertNewResultRanges(mQuizJobResultRangeValues);
                    }
                    step2 = true;
                    // update version
                    general.updateVersion("type_" + quiz_id, Integer.parseInt(RemoteVersion));

                    // The chain from getQuizUpdateData sets step1 before calling here, so a
                    // successful reply on that path always shows the success sheet.
                    if (step1 && step2) {
                        if (progressDialog != null) {
                            // dismiss progress bar
                            progressDialog.dismiss();
                        }
                        // quiz updated
                        BottomSheetUpdate bottomSheetDialogFragment = new BottomSheetUpdate();
                        // The update sheet gets isTest false and, like the answer sheet, cannot be
                        // cancelled from outside.
                        bottomSheetDialogFragment.setCancelable(false);
                        Bundle argsSecond = new Bundle();
                        argsSecond.putBoolean("isTest", false);
                        bottomSheetDialogFragment.setArguments(argsSecond);
                        bottomSheetDialogFragment.show(((FragmentActivity) mainView.getContext())
                                .getSupportFragmentManager(), "BottomSheetPlanItem");
                        // set visibility
                        btnUpdateDb.setVisibility(View.GONE);
                        SharedHelper.showSnackbar(R.string.loading_quiz_update_sucess, 1, context, mainView);

                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse == null) {
                        if (error.getClass().equals(TimeoutError.class)) {
                            SharedHelper.showSnackbar(R.string.loading_quiz_update_error_timeout, 0, context, mainView);
                        } else {
                            SharedHelper.showSnackbar(R.string.loading_quiz_update_error, 0, context, mainView);
                        }
                    } else {
                        SharedHelper.showSnackbar(R.string.loading_quiz_update_error, 0, context, mainView);
                    }

                    // dismiss progress bar
                    progressDialog.dismiss();
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            // dismiss progress bar
            progressDialog.dismiss();
            SharedHelper.showSnackbar(R.string.loading_quiz_update_error, 0, context, mainView);
        }
    }

    /**
     * Copies each question object into ContentValues keyed by column name, including the A to E
     * point columns used by the scale reads. Each is inserted through general, one row per item in
     * list order. An empty list inserts nothing.
     */
    public void insertNewQuestion(List<QuizJobQuestion> mQuizJobQuestionValues) {
        for (int i = 0; i < mQuizJobQuestionValues.size(); i++) {
            ContentValues CatContentValues = new ContentValues();
            CatContentValues.put("id", mQuizJobQuestionValues.get(i).getID());
            CatContentValues.put("quiz_id", mQuizJobQuestionValues.get(i).getQuizId());
            CatContentValues.put("question_type", mQuizJobQuestionValues.get(i).getQuestionType());
            CatContentValues.put("quiz_group", mQuizJobQuestionValues.get(i).getQuizGroup());
            CatContentValues.put("question_order", mQuizJobQuestionValues.get(i).getQuestionOrder());
            CatContentValues.put("question", mQuizJobQuestionValues.get(i).getQuestion());
            CatContentValues.put("answer_a", mQuizJobQuestionValues.get(i).getAnswera());
            CatContentValues.put("answer_b", mQuizJobQuestionValues.get(i).getAnswerb());
            CatContentValues.put("answer_c", mQuizJobQuestionValues.get(i).getAnswerc());
            CatContentValues.put("answer_d", mQuizJobQuestionValues.get(i).getAnswerd());
            CatContentValues.put("answer_e", mQuizJobQuestionValues.get(i).getAnswere());
            CatContentValues.put("answer_f", mQuizJobQuestionValues.get(i).getAnswerf());
            CatContentValues.put("answer_g", mQuizJobQuestionValues.get(i).getAnswerg());
            CatContentValues.put("answer_h", mQuizJobQuestionValues.get(i).getAnswerh());
            // scale
            CatContentValues.put("answer_a_point", mQuizJobQuestionValues.get(i).getAnswerAPoint());
            CatContentValues.put("answer_b_point", mQuizJobQuestionValues.get(i).getAnswerBPoint());
            CatContentValues.put("answer_c_point", mQuizJobQuestionValues.get(i).getAnswerCPoint());
            CatContentValues.put("answer_d_point", mQuizJobQuestionValues.get(i).getAnswerDPoint());
            CatContentValues.put("answer_e_point", mQuizJobQuestionValues.get(i).getAnswerEPoint());
            CatContentValues.put("correct_answer", mQuizJobQuestionValues.get(i).getCorrectAnswer());
            CatContentValues.put("note", mQuizJobQuestionValues.get(i).getNote());
            CatContentValues.put("image_path", mQuizJobQuestionValues.get(i).getImagePath());
            CatContentValues.put("is_free", mQuizJobQuestionValues.get(i).getIsFree());
            CatContentValues.put("status", mQuizJobQuestionValues.get(i).getStatus());
            CatContentValues.put("created_at", mQuizJobQuestionValues.get(i).getCreatedAt());
            CatContentValues.put("updated_at", mQuizJobQuestionValues.get(i).getUpdatedAt());
            // insert
            general.insertQuestion(CatContentValues);
        }
    }

    /**
     * Copies each result range into ContentValues keyed by column name, including the point_from
     * and point_to bounds that readScaleResultDesc later matches against total_points. Each is
     * inserted through general, one row per item.
     */
    public void insertNewResultRanges(List<QuizJobResultRange> mQuizJobResultRangeValues) {
        for (int i = 0; i < mQuizJobResultRangeValues.size(); i++) {
            ContentValues CatContentValues = new ContentValues();
            CatContentValues.put("id", mQuizJobResultRangeValues.get(i).getID());
            CatContentValues.put("quiz_id", mQuizJobResultRangeValues.get(i).getQuizId());
            CatContentValues.put("quiz_group", mQuizJobResultRangeValues.get(i).getQuizGroup());
            CatContentValues.put("point_from", mQuizJobResultRangeValues.get(i).getPointFrom());
            CatContentValues.put("point_to", mQuizJobResultRangeValues.get(i).getPointTo());
            CatContentValues.put("result", mQuizJobResultRangeValues.get(i).getResult());
            CatContentValues.put("note", mQuizJobResultRangeValues.get(i).getNote());
            CatContentValues.put("status", mQuizJobResultRangeValues.get(i).getStatus());
            CatContentValues.put("created_at", mQuizJobResultRangeValues.get(i).getCreatedAt());
            CatContentValues.put("updated_at", mQuizJobResultRangeValues.get(i).getUpdatedAt());

            // insert
            general.insertResultRange(CatContentValues);
        }
    }

    public void onReconnect(View v) {

    }

}
