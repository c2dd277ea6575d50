/*
 * Runs one multiple-choice quiz screen: it reads the quiz from the intent, picks one of nine
 * layouts at random, loads question ids for the quiz (or for the free set) from the local database
 * through General, and steps through them with Next and Previous, scoring each tapped option.
 * Navigation state lives in shared fields: list holds question ids, j the index of the next
 * question to load, num the shown number, k a step counter, l the correct answers and
 * firstPrevious whether the last move was backward. onClickNext, onClickPerviuos,
 * onClickShowAnswer and the go-to box all read and change these fields. After the last question,
 * Next stores the score in the "Score" preferences and opens ResultQuizActivity at most once. For
 * activated users of paid quizzes, a background task fetches remote version numbers into
 * preferences, and an update button replaces the local questions and result ranges and then
 * records the new version.
 */
package sw.alef.app.activity.quiz;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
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

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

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

public class QuestionQuizActivity extends AppCompatActivity {

    String note,imagePath;
    /**
     * Text of the question and its eight options for the question on screen, refreshed by each
     * Next or Previous load; an option from D to H whose value is "0" has its button hidden.
     */
    String Ques, Opta, Optb, Optc, Optd, Opte, Optf, Optg, Opth,dbName;
    String get;
    private Intent intent;
    TextView ques;
    private List<Adv> mAdvValues;
    View mainView;
    public int i;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView imageView;
    private ProgressBar pgsBar;
    private ArrayList<Image> images;
    Button play_button;
    Animation slide_down, slide_up;
    Button btnNext, btnPrevious, OptA, OptB, OptC, OptD, OptE, OptF, OptG, OptH, btnQuestionNum, btnUpdateDb;
    private FirebaseAnalytics mFirebaseAnalytics;
    ScrollView svQuizQuestion;
    RelativeLayout rlQuizQuestion, rlBottomControl;
    LinearLayout llQuestionGo, llStartQuiz;
    ImageView ivQuestion, ivGo, IconView;
    ProgressBar determinateBar;
    TextInputEditText tvQuestionGo;
    TextView tvQuizTitle, tvQuizType, tvQuizStartDescrption, txtViewTitle;
    /**
     * quiz_id defaults to 0 when the intent has no QUIZ_ID. qusCount ends as the size of
     * quiz_ids_list once the ids are loaded, and it bounds the go-to box and the progress bar.
     */
    Integer quiz_id = 0, qusCount = 0, group_id = 1;
    String title_details = "", main_title = "", descrption = "";
    QuizQuestion questions;
    int random, randomQuizType;
    /**
     * visibility is 0 until the first switch from the start card to the question area and 1
     * afterwards, so that switch runs only once.
     */
    public int visibility = 0, answer_a_point = 0, answer_b_point = 0, answer_c_point = 0, answer_d_point = 0,
            answer_e_point = 0, total_points = 0, c1 = 0, c2 = 0, c3 = 0, c4 = 0, c5 = 0;
    /**
     * j is the index in list of the next question to load, k is a step counter that starts at 1
     * and is used for the attempt count, and l counts correct answers.
     */
    public int c6 = 0, c7 = 0, c8 = 0, c9 = 0, c10 = 0, j = 0, k = 1, l = 0;
    /**
     * num is the 1-based number shown on btnQuestionNum; Next raises it and Previous lowers it.
     */
    Integer num = 0, num_prv = 0;
    TinyDB tinydb;
    boolean isLocalData = false, isFirstPrevious = false;
    /**
     * global holds the correct-answer letter read for the question on screen; it stays null until
     * a question is loaded, which makes option taps do nothing. correctVal keeps the text of the
     * right option after a wrong tap.
     */
    String global = null, correctVal = "";
    String token;
    Context context;
    General general;
    /**
     * 1 right after a Previous step, 0 otherwise. After Previous, j points at the shown question
     * and not one past it, so the next Next or answer must adjust by one.
     */
    Integer firstPrevious = 0;
    /**
     * Question ids parsed from quiz_ids_list, filled once when c4 is still 0; navigation indexes
     * it with j.
     */
    ArrayList<Integer> list = new ArrayList<Integer>();
    /**
     * Indices into list of questions already answered; a question whose index is here is shown
     * with its options disabled.
     */
    ArrayList<Integer> answeredIndexList = new ArrayList<>();
    /**
     * Guard for opening the result screen: 0 allows it, 1 blocks it.
     */
    int variable = 0;
    ProgressDialog progressDialog;
    boolean isAnyUpdate = false;
    /**
     * RemoteVersion is kept from checkIfAnyUpdate and later written as the new local version when
     * an update finishes.
     */
    String RemoteVersion = "", LocalVersion = "";
    /**
     * Amount the progress bar moves per Next or Previous: 1 when questions were loaded, otherwise
     * 0, so the bar stays put.
     */
    int progressStep = 0, progressStepIntial = 0;
    boolean isClick = false;
    /**
     * Bounds for the random layout number, giving 1 to 9 inclusive.
     */
    final int min = 1, max = 9;
    /**
     * Completion flags for the two update downloads; the result dialog appears only when both are
     * true.
     */
    boolean step1 = false, step2 = false;
    /**
     * free_quiz is 1 for the free question set and 0 for a paid quiz. groupQuizMinId is passed
     * with every question read and keeps the value 1 in this class.
     */
    int free_quiz = 0, groupMax = 1, grpRandomGroup = 1, groupQuizMinId = 1;
    /**
     * Question ids as strings, from the free set or from the chosen quiz, in the order General
     * returns them.
     */
    ArrayList<String> quiz_ids_list = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_quiz);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.bg_about));
        // SecureRandom supplies the layout choice below.
        Random rand = new SecureRandom();
        context = this.getApplicationContext();
        // The returned token is sent with each backend request made by this activity.
        token = SharedHelper.isLogin(context);
        intent = getIntent();
        // Looked up in the base layout, which the switch below replaces with one of the numbered
        // layouts.
        rlBottomControl = findViewById(R.id.rl_bottom_control);
        // nextInt(9) yields 0 to 8, and adding 1 gives 1 to 9. Example: a draw of 4 gives 5 and
        // loads activity_question_quiz_5. The default case is reached only if min or max change.
        random = rand.nextInt(max - min + 1) + min;
        switch (random) {
            case 1:
                setContentView(R.layout.activity_question_quiz_1);
                break;
            case 2:
                setContentView(R.layout.activity_question_quiz_2);
                break;
            case 3:
                setContentView(R.layout.activity_question_quiz_3);
                break;
            case 4:
                setContentView(R.layout.activity_question_quiz_4);
                break;
            case 5:
                setContentView(R.layout.activity_question_quiz_5);
                break;
            case 6:
                setContentView(R.layout.activity_question_quiz_6);
                break;
            case 7:
                setContentView(R.layout.activity_question_quiz_7);
                break;
            case 8:
                setContentView(R.layout.activity_question_quiz_8);
                break;
            case 9:
                setContentView(R.layout.activity_question_quiz_9);
                break;
            default:
                setContentView(R.layout.activity_question_quiz);
        }
        // mainView belongs to the chosen layout and anchors every snackbar in this activity.
        mainView = findViewById(R.id.activity_question_quiz);
        // Looked up again because setContentView replaced the view tree; the reference taken
        // before the switch points into the discarded layout.
        rlBottomControl = findViewById(R.id.rl_bottom_control);
        // read the quiz extras from the intent
        if (intent.hasExtra("QUIZ_ID"))
            quiz_id = intent.getIntExtra("QUIZ_ID", 0);

        if (intent.hasExtra("FREE_QUIZ"))
            free_quiz = intent.getIntExtra("FREE_QUIZ", 0);

        if (intent.hasExtra("TITLE_MAIN"))
            main_title = intent.getStringExtra("TITLE_MAIN");

        if (intent.hasExtra("DESCRIPTION_MAIN"))
            descrption = intent.getStringExtra("DESCRIPTION_MAIN");

        // TITLE sets both the window title and the header text; without it title_details stays
        // empty.
        if (intent.hasExtra("TITLE")) {
            title_details = intent.getStringExtra("TITLE");
            setTitle(title_details);
            TextView txtTitle = findViewById(R.id.tv_header);
            txtTitle.setText(title_details);
        }

        dbName = getString(R.string.QUIZ_DB);
        // The quiz database is created before it is opened, and every question, option, answer and
        // version read below goes through general.
        general = new General(context, dbName);
        general.createDatabase(dbName);
        general.openDatabase(dbName);
        // Every branch in the navigation methods tests get for "c4", and this is its only
        // assignment, so those branches always run.
        get = "c4";
        // The banner image lives inside the start card, so it is looked up through that card's
        // view.
        View view = findViewById(R.id.card_quiz_start);
        IconView = view.findViewById(R.id.fgm_service_cat_icon);
        // Quiz ids 1 to 13 each map to their own banner, while any other id, including the default
        // 0, gets the quiz_12 banner. A free quiz replaces the banner further down.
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
            case 13:
                IconView.setImageResource(R.drawable.quiz_410_banner);
                break;
            default:
                IconView.setImageResource(R.drawable.quiz_12_banner);
        }
        tvQuizTitle = this.findViewById(R.id.tv_quiz_title);
        tvQuizTitle.setText(title_details);
        tvQuizType = this.findViewById(R.id.tv_quiz_type);
        tvQuizType.setText(main_title);
        tvQuizStartDescrption = this.findViewById(R.id.tv_quiz_start_descrption);
        tvQuizStartDescrption.setText(descrption);

        llQuestionGo = this.findViewById(R.id.ll_question_go);
        llStartQuiz = this.findViewById(R.id.ll_start_quiz);
        svQuizQuestion = this.findViewById(R.id.sv_quiz_question);
        rlQuizQuestion = this.findViewById(R.id.rl_quiz_question);

        // Only paid quizzes get the update button; the free path never looks it up.
        if (free_quiz == 0) {

            btnUpdateDb = findViewById(R.id.btn_update_db);
            if (SharedHelper.isActivated(context)) {
                // The task runs in the background, so the check right after it usually compares
                // with remote versions saved by an earlier fetch; the fetch started here refreshes
                // the stored values for later runs.
                QuestionQuizActivity.MyTaskGetVersionUpdate myAsynTask = new QuestionQuizActivity.MyTaskGetVersionUpdate(this);
                myAsynTask.execute();
                if (checkIfAnyUpdate(context, quiz_id)) {
                    btnUpdateDb.setVisibility(View.VISIBLE);
                } else {
                    btnUpdateDb.setVisibility(View.GONE);
                }
            } else {
                btnUpdateDb.setVisibility(View.GONE);
            }
            btnUpdateDb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String updateMessage = getResources().getString(R.string.loading_quiz_update);
                    // progressDialog is created here and dismissed by the update callbacks on
                    // success, on failure or on an empty response.
                    progressDialog = SharedHelper.showProgressDialog(updateMessage, QuestionQuizActivity.this);
                    getQuizUpdateData(context, false);
                }
            });
        }
        ivQuestion = this.findViewById(R.id.iv_question);
        play_button = findViewById(R.id.play_button);
        determinateBar = this.findViewById(R.id.pb_determinate);

        // 100 is a provisional maximum, replaced by qusCount once questions are found; with no
        // questions it stays at 100.
        determinateBar.setMax(100);
        determinateBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
        if (free_quiz == 1) {
            IconView.setImageResource(R.drawable.quiz_free_banner);
            // readCountOnlyFree returns the count as a string, which limits the id query; qusCount
            // is then reset to the number of ids actually returned.
            qusCount = Integer.parseInt(general.readCountOnlyFree());
            quiz_ids_list = general.getIdsByQuizTextIDsOnlyFree(qusCount);
            qusCount = quiz_ids_list.size();
            if (qusCount > 0) {
                determinateBar.setMax(qusCount);
                // progressStep and progressStepIntial become 1 only when there is at least one
                // question; with none, play is disabled and the bar stays still.
                progressStep = 1;
                progressStepIntial = 1;
                play_button.setEnabled(true);
            } else {
                SharedHelper.showStringSnackbar(getString(R.string.loading_quiz_no_qus), Snackbar.LENGTH_LONG, context, mainView);
                play_button.setEnabled(false);
            }
        } else {
            // A paid quiz for a user who is not activated loads nothing: qusCount stays 0 and play
            // leads to CodeQuizActivity.
            if (SharedHelper.isActivated(context)) {
                qusCount = Integer.parseInt(general.readCountAnyType1(quiz_id));
                quiz_ids_list = general.getIdsByQuizTextIDsOneType1(quiz_id, qusCount);
                qusCount = quiz_ids_list.size();
                if (qusCount > 0) {
                    determinateBar.setMax(qusCount);
                    progressStep = 1;
                    progressStepIntial = 1;
                    play_button.setEnabled(true);
                } else {
                    SharedHelper.showStringSnackbar(getString(R.string.loading_quiz_no_qus), Snackbar.LENGTH_LONG, context, mainView);
                    play_button.setEnabled(false);
                }
            }
        }
        ivGo = this.findViewById(R.id.iv_go);
        tvQuestionGo = this.findViewById(R.id.tv_question_go);
        // LengthFilter caps the number of characters typed, not the number's value. Example: with
        // 30 questions up to 30 characters are allowed, and with qusCount 0 nothing can be typed;
        // the value range is checked in the click handler.
        tvQuestionGo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(qusCount)});
        ivGo.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            public void onClick(View v) {
                llQuestionGo.setVisibility(View.GONE);
                Integer goNumber;
                try {
                    goNumber = Integer.parseInt(tvQuestionGo.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or non-numeric input falls through to the out-of-range message
                    goNumber = 0;
                }
                // Only 1..qusCount is accepted. j and num are set one below the target because
                // onClickNext raises num and loads list.get(j). Example: entering 5 sets j=4 and
                // num=4, and onClickNext shows index 4 labelled 5 with the bar at 5.
                if ((goNumber > 0) && (goNumber <= qusCount)) {
                    num = (goNumber - 1);
                    j = (goNumber - 1);
                    firstPrevious = 0;
                    determinateBar.setProgress(num);
                    onClickNext(v);
                } else {
                    // The highest accepted number, qusCount, is shown here to match the check
                    // above.
                    String msg_no_qus = getString(R.string.loading_quiz_no_qus1) + " " + qusCount + " " + getString(R.string.loading_quiz_no_qus2);
                    SharedHelper.showStringSnackbar(msg_no_qus, Snackbar.LENGTH_LONG, context, mainView);
                }
            }
        });

        // Both fields load the same animation resource, and only slide_down is started in this
        // class.
        slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.item_animation_from_bottom);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.item_animation_from_bottom);
        btnNext = (Button) findViewById(R.id.next_btn);
        btnPrevious = (Button) findViewById(R.id.previous_btn);
        OptA = (Button) findViewById(R.id.OptionA);
        OptB = (Button) findViewById(R.id.OptionB);
        OptC = (Button) findViewById(R.id.OptionC);
        OptD = (Button) findViewById(R.id.OptionD);
        OptE = (Button) findViewById(R.id.OptionE);
        OptF = (Button) findViewById(R.id.OptionF);
        OptG = (Button) findViewById(R.id.OptionG);
        OptH = (Button) findViewById(R.id.OptionH);
        ques = (TextView) findViewById(R.id.Questions);
        btnQuestionNum = (Button) findViewById(R.id.btn_question_num);

        // On the start screen only options A to D animate; each question load later animates all
        // eight.
        OptA.startAnimation(slide_down);
        OptB.startAnimation(slide_down);
        OptC.startAnimation(slide_down);
        OptD.startAnimation(slide_down);

        // The start card is shown and the question area hidden until play or a go-to jump calls
        // onClickNext.
        btnPrevious.setVisibility(View.GONE);
        llStartQuiz.setVisibility(View.VISIBLE);
        rlQuizQuestion.setVisibility(View.GONE);

        // Tapping the question number opens the go-to row; the go button hides it again.
        btnQuestionNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llQuestionGo.setVisibility(View.VISIBLE);
            }
        });

        // Each option listener marks its own button with the j_3 color and then scores the tap.
        // onClickShowAnswer repaints the correct option afterwards, so a wrong pick keeps the j_3
        // mark next to the highlighted right one.
        OptA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptA.setBackgroundColor(getResources().getColor(R.color.refresh_progress_j_3));
                onClickShowAnswer(v);
            }
        });

        OptB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptB.setBackgroundColor(getResources().getColor(R.color.refresh_progress_j_3));
                onClickShowAnswer(v);
            }
        });

        OptC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptC.setBackgroundColor(getResources().getColor(R.color.refresh_progress_j_3));
                onClickShowAnswer(v);
            }
        });

        OptD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptD.setBackgroundColor(getResources().getColor(R.color.refresh_progress_j_3));
                onClickShowAnswer(v);
            }
        });

        OptE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptE.setBackgroundColor(getResources().getColor(R.color.refresh_progress_j_3));
                onClickShowAnswer(v);
            }
        });

        OptF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptF.setBackgroundColor(getResources().getColor(R.color.refresh_progress_j_3));
                onClickShowAnswer(v);
            }
        });

        OptG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptG.setBackgroundColor(getResources().getColor(R.color.refresh_progress_j_3));
                onClickShowAnswer(v);
            }
        });

        OptH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptH.setBackgroundColor(getResources().getColor(R.color.refresh_progress_j_3));
                onClickShowAnswer(v);
            }
        });

        // A free quiz or an activated user starts the quiz; isStarted is set before the first
        // question loads, so any later onResume sends the user to HomeQuizActivity. Anyone else is
        // sent to CodeQuizActivity.
        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((free_quiz == 1) || (SharedHelper.isActivated(context))) {
                    isStarted = true;
                    onClickNext(view);
                } else {
                    Context context = view.getContext();
                    Intent intent = new Intent(context, CodeQuizActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Becomes true only when play starts the quiz; onResume and onRestart act on it.
     */
    boolean isStarted = false;

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after onCreate isStarted is still false, so nothing happens. Once
        // the quiz has started, each resume opens HomeQuizActivity with NOTE "1".
        if (this.isStarted) {
            Intent switchActivityIntent = new Intent(this.context, HomeQuizActivity.class);
            switchActivityIntent.putExtra("NOTE", "1");
            this.context.startActivity(switchActivityIntent);
        }
    }

    /**
     * Compares the remote version stored in preferences under "type_<quiz_id>" with the local
     * version from the database and caches the result in isAnyUpdate. With nothing stored the
     * remote value defaults to "1". Example: stored "5" and local "4" return true.
     */
    public boolean checkIfAnyUpdate(Context context, Integer quiz_id) {
        try {
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences(
                    context.getString(R.string.sp_is_quiz_new_version), MODE_PRIVATE);
            RemoteVersion = sp.getString("type_" + quiz_id, "1");
            // The version is read as text and compared as text, so "5" and "05" count as
            // different.
            LocalVersion = general.readVersion(1, "type_" + quiz_id);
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
     * Every entry is -1, so whatever index SecureRandom draws the result is -1, and each option's
     * background is reset to that same color value.
     */
    private int getRandomImage() {
        Integer[] imageUrls = {-1, -1, -1, -1, -1};
        return imageUrls[new SecureRandom().nextInt(imageUrls.length)];
    }

    @SuppressLint("SetTextI18n")
    public void onClickStart(View view) {
        // The bar is set to progressStep and not raised, unlike in onClickNext.
        determinateBar.setProgress(progressStep);
        View includedLayout = findViewById(R.id.content_details_quiz);
        OptA.setBackgroundColor(getRandomImage());
        OptB.setBackgroundColor(getRandomImage());
        OptC.setBackgroundColor(getRandomImage());
        OptD.setBackgroundColor(getRandomImage());
        OptE.setBackgroundColor(getRandomImage());
        OptF.setBackgroundColor(getRandomImage());
        OptG.setBackgroundColor(getRandomImage());
        OptH.setBackgroundColor(getRandomImage());
        SharedPreferences sharedPreferences = getSharedPreferences("Score", MODE_PRIVATE);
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
                for (i = 0; i < qusCount; i++) {
                    list.add(Integer.parseInt(quiz_ids_list.get(i)));
                }
                c4 = 1;
            }
            // True only once every question has been passed, for example j equal to 10 with 10
            // ids.
            if (list.size() <= j) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // commit writes "Questions" at once, while the "General" value below is saved with
                // apply in the background.
                editor.putInt("Questions", k).commit();
                if (get.equals("c4")) {
                    // The stored "General" value is replaced by l times qusCount only when it is
                    // below l. Example: 7 correct out of 10 with 5 stored saves 70.
                    int tot = sharedPreferences.getInt("General", 0);
                    if (tot < l) {
                        editor.putInt("General", l * qusCount).apply();
                    }
                }
                // variable makes the result screen open at most once. onSupportNavigateUp, and
                // onRestart once the quiz has started, also set it to 1, which blocks opening it
                // afterwards.
                if (variable == 0) {
                    variable = 1;
                    Intent intent = new Intent(QuestionQuizActivity.this, ResultQuizActivity.class);
                    intent.putExtra("correct", l);
                    // k is not raised in this method, so the attempt count is k minus 1.
                    intent.putExtra("attemp", k - 1);
                    intent.putExtra("count", qusCount);
                    intent.putExtra("QUIZ_ID", quiz_id);
                    intent.putExtra("TITLE", title_details);
                    intent.putExtra("TITLE_MAIN", main_title);
                    intent.putExtra("DESCRIPTION_MAIN", descrption);
                    intent.putExtra("IS_TEST", 0);
                    intent.putExtra("IS_FREE", free_quiz);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @SuppressLint({"SetTextI18n", "ResourceType"})
    public void onClickNext(View view) {
        svQuizQuestion.fullScroll(ScrollView.FOCUS_UP);
        // The bar moves up by progressStep per call. Example: after a go-to 5 set it to 4, this
        // makes it 5.
        determinateBar.setProgress(determinateBar.getProgress() + progressStep);
        // After Previous, j points at the shown question, so it is raised once to reach the next
        // one; firstPrevious is then cleared.
        if (firstPrevious == 1) {
            j++;
        }
        firstPrevious = 0;
        // Previous becomes visible once the question about to load is not the first; j is 0 only
        // for the first question.
        if (j > 0) {
            btnPrevious.setVisibility(View.VISIBLE);
        }
        num = num + 1;
        // The options stay enabled only if the question about to load, index j, has not been
        // answered yet.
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
        SharedPreferences sharedPreferences = getSharedPreferences("Score", MODE_PRIVATE);
        // k rises with every Next and falls with every Previous. Starting at 1, it is 11 after ten
        // questions and 12 on the finishing Next.
        k++;
        // Only the first load after the start card gets here; it reveals the bottom controls and
        // the question area.
        if (visibility == 0) {
            rlBottomControl.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            OptA.setVisibility(View.VISIBLE);
            OptB.setVisibility(View.VISIBLE);
            OptC.setVisibility(View.VISIBLE);
            OptD.setVisibility(View.VISIBLE);
            llStartQuiz.setVisibility(View.GONE);
            rlQuizQuestion.setVisibility(View.VISIBLE);
            visibility = 1;
        }
        if (get.equals("c4")) {
            // The id list is built once, on the first navigation or start call, and reused
            // afterwards.
            if (c4 == 0) {
                for (i = 0; i < qusCount; i++) {
                    list.add(Integer.parseInt(quiz_ids_list.get(i)));
                }
                c4 = 1;
            }
            if (list.size() > j) {
                btnQuestionNum.setText(Integer.toString(num));
                // The question text is passed through SharedHelper.deCodeString, while the
                // options, image, note and answer are used as read.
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
                // global gets the correct-answer letter, which onClickShowAnswer compares with the
                // tapped option.
                global = general.readAnswer(list.get(j), groupQuizMinId);
                // The image column holds Base64 text. A null, empty or literal "null" value hides
                // the image. BitmapFactory returns null for bytes it cannot decode, which leaves
                // the view empty.
                if (imagePath != null && !imagePath.isEmpty() && !imagePath.equals("null")) {
                    ivQuestion.setVisibility(View.VISIBLE);
                    byte[] decodedString = Base64.decode(imagePath, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    ivQuestion.setImageBitmap(decodedByte);
                } else {
                    ivQuestion.setVisibility(View.GONE);
                }
                // An option from D to H whose value is "0" is hidden. Options A to C have no such
                // check and stay visible after the first switch.
                if (!Optd.equals("0")) {
                    OptD.setVisibility(View.VISIBLE);
                    OptD.setText(Opte);
                } else {
                    OptD.setVisibility(View.GONE);
                }
                if (!Opte.equals("0")) {
                    OptE.setVisibility(View.VISIBLE);
                    OptE.setText(Opte);
                } else {
                    OptE.setVisibility(View.GONE);
                }
                if (!Optf.equals("0")) {
                    OptF.setVisibility(View.VISIBLE);
                    OptF.setText(Optf);
                } else {
                    OptF.setVisibility(View.GONE);
                }
                if (!Optg.equals("0")) {
                    OptG.setVisibility(View.VISIBLE);
                    OptG.setText(Optg);
                } else {
                    OptG.setVisibility(View.GONE);
                }
                if (!Opth.equals("0")) {
                    OptH.setVisibility(View.VISIBLE);
                    OptH.setText(Opth);
                } else {
                    OptH.setVisibility(View.GONE);
                }
                ques.setText("" + Ques);
                OptA.setText(Opta);
                OptB.setText(Optb);
                OptC.setText(Optc);
                OptD.setText(Optd);
                // After loading, j points one past the shown question; onClickShowAnswer relies on
                // this when it records j minus 1.
                j++;
                // When the loaded question is the last one, Next is relabelled to the score text
                // and retinted, and the next tap opens the result screen.
                if (list.size() == j) {
                    btnNext.setText(R.string.quiz_score);
                    btnNext.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.refresh_progress_s_2));
                }
            } else {
                // Reached when j equals the list size: the last question was already shown, or the
                // list is empty.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("Questions", k).commit();
                if (get.equals("c4")) {
                    int tot = sharedPreferences.getInt("General", 0);
                    if (tot < l) {
                        editor.putInt("General", l * qusCount).apply();
                    }
                }
                if (variable == 0) {
                    variable = 1;
                    Intent intent = new Intent(QuestionQuizActivity.this, ResultQuizActivity.class);
                    intent.putExtra("correct", l);
                    intent.putExtra("count", qusCount);
                    // k was raised at the start of this call and began at 1, so k minus 2 is the
                    // number of questions passed. Example: 10 questions give k = 12 and an attempt
                    // count of 10.
                    intent.putExtra("attemp", k - 2);
                    intent.putExtra("QUIZ_ID", quiz_id);
                    intent.putExtra("TITLE", title_details);
                    intent.putExtra("TITLE_MAIN", main_title);
                    intent.putExtra("DESCRIPTION_MAIN", descrption);
                    intent.putExtra("IS_TEST", 0);
                    intent.putExtra("IS_FREE", free_quiz);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void onClickPerviuos(View view) {
        // The bar, the Next label and the Next tint are reset, since going back always leaves at
        // least one question ahead.
        determinateBar.setProgress(determinateBar.getProgress() - progressStep);
        btnNext.setText(R.string.label_quiz_next);
        btnNext.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.refresh_progress_e_1));
        // The first step back undoes the past-the-end offset and sets firstPrevious so the next
        // Next or answer knows j points at the shown question.
        if (firstPrevious == 0) {
            j--;
            firstPrevious = firstPrevious + 1;
        }
        if (j > 0) {
            j--;
        }
        // Previous is hidden when the first question is on screen.
        if (j == 0) {
            btnPrevious.setVisibility(View.GONE);
        }
        // num and k drop by one so the label and the attempt count follow the move back.
        num = num - 1;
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
        SharedPreferences sharedPreferences = getSharedPreferences("Score", MODE_PRIVATE);
        k--;
        if (visibility == 0) {
            btnNext.setVisibility(View.VISIBLE);
            btnPrevious.setVisibility(View.VISIBLE);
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
                for (i = 1; i <= qusCount - 1; i++) {
                    if (quiz_ids_list.size() > 0) {
                        list.add(Integer.parseInt(quiz_ids_list.get(i)));
                    }
                }
                c4 = 1;
            }
            // Loads list.get(j) as in onClickNext, but leaves j pointing at the shown question
            // instead of past it.
            if (list.size() > j) {
                btnQuestionNum.setText(Integer.toString(num));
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
                global = general.readAnswer(list.get(j), groupQuizMinId);
                if (imagePath != null && !imagePath.isEmpty() && !imagePath.equals("null")) {
                    ivQuestion.setVisibility(View.VISIBLE);
                    byte[] decodedString = Base64.decode(imagePath, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    ivQuestion.setImageBitmap(decodedByte);
                } else {
                    ivQuestion.setVisibility(View.GONE);
                }
                if (!Optd.equals("0")) {
                    OptD.setVisibility(View.VISIBLE);
                    OptD.setText(Opte);
                } else {
                    OptD.setVisibility(View.GONE);
                }
                if (!Opte.equals("0")) {
                    OptE.setVisibility(View.VISIBLE);
                    OptE.setText(Opte);
                } else {
                    OptE.setVisibility(View.GONE);
                }
                if (!Optf.equals("0")) {
                    OptF.setVisibility(View.VISIBLE);
                    OptF.setText(Optf);
                } else {
                    OptF.setVisibility(View.GONE);
                }
                if (!Optg.equals("0")) {
                    OptG.setVisibility(View.VISIBLE);
                    OptG.setText(Optg);
                } else {
                    OptG.setVisibility(View.GONE);
                }
                if (!Opth.equals("0")) {
                    OptH.setVisibility(View.VISIBLE);
                    OptH.setText(Opth);
                } else {
                    OptH.setVisibility(View.GONE);
                }
                ques.setText("" + Ques);
                OptA.setText(Opta);
                OptB.setText(Optb);
                OptC.setText(Optc);
                OptD.setText(Optd);
            } else {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("Questions", k).commit();
                if (get.equals("c4")) {
                    int tot = sharedPreferences.getInt("General", 0);
                    if (tot < l) {
                        editor.putInt("General", l * qusCount).apply();
                    }
                }
                if (variable == 0) {
                    variable = 1;
                    Intent intent = new Intent(QuestionQuizActivity.this, ResultQuizActivity.class);
                    intent.putExtra("correct", l);
                    intent.putExtra("count", qusCount);
                    intent.putExtra("attemp", k - 2);
                    intent.putExtra("QUIZ_ID", quiz_id);
                    intent.putExtra("TITLE", title_details);
                    intent.putExtra("TITLE_MAIN", main_title);
                    intent.putExtra("DESCRIPTION_MAIN", descrption);
                    intent.putExtra("IS_TEST", 0);
                    intent.putExtra("IS_FREE", free_quiz);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Scores a tap on an option for the question on screen: it records the question as answered,
     * disables the options, compares the tapped view's id with the answer letter, updates l and
     * the colors, and opens a non-cancelable answer sheet.
     */
    public void onClickShowAnswer(View view) {

        // only once a question with an answer has been loaded
        if (global != null) {
            // Picks the index of the shown question: after Previous, j points at it; after Next, j
            // is one past it. Example: having moved forward to question 4, j is 4 and index 3 is
            // recorded.
            answeredIndexList.add(firstPrevious == 1 ? j : j - 1);

            // Disabling every option keeps a single question from being scored twice. Next and
            // Previous enable them again only for a question not yet answered.
            OptA.setEnabled(false);
            OptB.setEnabled(false);
            OptC.setEnabled(false);
            OptD.setEnabled(false);
            OptE.setEnabled(false);
            OptF.setEnabled(false);
            OptG.setEnabled(false);
            OptH.setEnabled(false);
            btnNext.setEnabled(true);
            btnPrevious.setEnabled(true);

            // isCurrect becomes true only when the tapped view's id matches the option named by
            // the answer letter.
            Boolean isCurrect = false;

            // For the matching letter, a correct tap adds one to l and a wrong tap saves that
            // option's text in correctVal; the right option is painted s_3 in both cases. A letter
            // outside A to H scores nothing and leaves correctVal as it was.
            if (global.equals("A")) {
                if (view.getId() == R.id.OptionA) {
                    isCurrect = true;
                    OptA.setBackgroundColor(getResources().getColor(R.color.refresh_progress_s_3));
                    l++;
                } else {
                    OptA.setBackgroundColor(getResources().getColor(R.color.refresh_progress_s_3));
                    correctVal = Opta;
                }
            } else if (global.equals("B")) {
                if (view.getId() == R.id.OptionB) {
                    isCurrect = true;
                    OptB.setBackgroundColor(getResources().getColor(R.color.refresh_progress_s_3));
                    l++;
                } else {
                    OptB.setBackgroundColor(getResources().getColor(R.color.refresh_progress_s_3));
                    correctVal = Optb;
                }
            } else if (global.equals("C")) {
                if (view.getId() == R.id.OptionC) {
                    isCurrect = true;
                    OptC.setBackgroundColor(getResources().getColor(R.color.refresh_progress_s_3));
                    l++;
                } else {

                    OptC.setBackgroundColor(getResources().getColor(R.color.refresh_progress_s_3));
                    correctVal = Optc;
                }
            } else if (global.equals("D")) {
                if (view.getId() == R.id.OptionD) {
                    total_points += answer_d_point;
                    isCurrect = true;
                    OptD.setBackgroundColor(getResources().getColor(R.color.refresh_progress_s_3));
                    l++;
                } else {
                    OptD.setBackgroundColor(getResources().getColor(R.color.refresh_progress_s_3));
                    correctVal = Optd;
                }
            } else if (global.equals("E")) {
                if (view.getId() == R.id.OptionE) {
                    isCurrect = true;
                    OptE.setBackgroundColor(getResources().getColor(R.color.refresh_progress_s_3));
                    l++;
                } else {
                    OptE.setBackgroundColor(getResources().getColor(R.color.refresh_progress_s_3));
                    correctVal = Opte;
                }
            } else if (global.equals("F")) {
                if (view.getId() == R.id.OptionF) {
                    isCurrect = true;
                    OptF.setBackgroundColor(getResources().getColor(R.color.refresh_progress_s_3));
                    l++;
                } else {
                    OptF.setBackgroundColor(getResources().getColor(R.color.refresh_progress_s_3));
                    correctVal = Optf;
                }
            } else if (global.equals("G")) {
                if (view.getId() == R.id.OptionG) {
                    isCurrect = true;
                    OptG.setBackgroundColor(getResources().getColor(R.color.refresh_progress_s_3));
                    l++;
                } else {
                    OptG.setBackgroundColor(getResources().getColor(R.color.refresh_progress_s_3));
                    correctVal = Optg;
                }
            } else if (global.equals("H")) {
                if (view.getId() == R.id.OptionH) {
                    isCurrect = true;
                    OptH.setBackgroundColor(getResources().getColor(R.color.refresh_progress_s_3));
                    l++;
                } else {
                    OptH.setBackgroundColor(getResources().getColor(R.color.refresh_progress_s_3));
                    correctVal = Opth;
                }
            }

            // The sheet gets the question's note, whether the tap was right, and correctVal, which
            // only changes on a wrong tap.
            BottomSheetAnswer  bottomSheetDialogFragment=new BottomSheetAnswer();
            bottomSheetDialogFragment.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isTest", false);
            bundle.putString("note", note);
            bundle.putBoolean("isCorrect", isCurrect);
            bundle.putString("correct", correctVal);
            bottomSheetDialogFragment.setArguments(bundle);
            // The view's context is cast to FragmentActivity so the sheet can be shown through its
            // fragment manager.
            bottomSheetDialogFragment.show(((FragmentActivity)view.getContext()).getSupportFragmentManager(),"BottomSheetPlanItem");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Blocks a later end-of-list Next from opening the result screen once the quiz has
        // started.
        if (isStarted) {
            variable = 1;
        }
        getSharedPreferences("Score", MODE_PRIVATE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        variable = 1;
        return true;
    }

    /**
     * Fills mAdvValues with the adverts from the "advs_list" store under key "adv_list0" whose
     * category id is "127", and returns true when at least one matched. mAdvValues is cleared
     * first, so the list holds only this call's matches.
     */
    private boolean getLocalAdvData(Integer adv_id) {
        Integer catID = 127;
        tinydb = new TinyDB(getApplicationContext(), "advs_list");
        mAdvValues.clear();
        boolean hasLocalData = false;
        // The double cast turns the raw list from TinyDB into an Adv list without a runtime
        // element check.
        for (Adv post : (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list0", Adv.class)) {
            if (catID.toString().equals(post.getCategoryID())) {
                mAdvValues.add(post);
                hasLocalData = true;
            }
        }
        return hasLocalData;
    }

    //#START# Call API
    public void onReconnect(View v) {
    }

    /**
     * Requests the remote version numbers and, on success, stores type_1 to type_15 from the first
     * element of "data" in the version preferences that checkIfAnyUpdate reads.
     */
    public void getVersionUpdate(Context context, boolean will_sort_by_id) {
        try {
            VolleyApp.getInstance(context).getBackEndController().getVersionUpdate(this.token, context, new Response.Listener<JSONObject>() {
                public void onResponse(JSONObject response) {
                    try {
                        SharedPreferences preferences = QuestionQuizActivity.this.getApplicationContext().getSharedPreferences(
                                context.getString(R.string.sp_is_quiz_new_version), MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // If any key is missing, getString throws, apply is never reached and none
                        // of the fifteen values is saved.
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
                        editor.putString("type_13", response.getJSONArray("data").getJSONObject(0).getString("type_13"));
                        editor.putString("type_14", response.getJSONArray("data").getJSONObject(0).getString("type_14"));
                        editor.putString("type_15", response.getJSONArray("data").getJSONObject(0).getString("type_15"));
                        editor.apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // Failures are ignored; the stored versions stay as they were.
                public void onErrorResponse(VolleyError error) {
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the update: downloads the quiz's questions, replaces the local rows for
     * quiz_id with them, sets step1 and then requests the result ranges.
     */
    public void getQuizUpdateData(Context context, boolean will_sort_by_id) {
        try {
            VolleyApp.getInstance(context).getBackEndController().getQuizUpdateData(this.token, quiz_id, context, new Response.Listener<JSONObject>() {
                public void onResponse(JSONObject response) {
                    ArrayList<QuizJobQuestion> questions = new ArrayList<>();
                    int lenDailyDeals = 0;
                    try {
                        // A missing "data" array leaves the length at 0, which leads to the error
                        // branch.
                        lenDailyDeals = response.getJSONArray("data").length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (lenDailyDeals > 0) {
                        for (int i = 0; i < lenDailyDeals; i++) {
                            try {
                                // An element that fails to parse is skipped, and the rest are
                                // still added.
                                questions.add(new QuizJobQuestion(response.getJSONArray("data").getJSONObject(i)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        DataController.addToQuizJobQuestions(questions);
                        List<QuizJobQuestion> questionsList = new ArrayList<>();
                        questionsList.clear();
                        questionsList.addAll(DataController.getQuizJobQuestions());
                        // Questions for quiz_id are deleted only after a non-empty download, so a
                        // failed or empty response leaves the local questions as they were.
                        int delPosts = general.deleteAllQuestions(quiz_id);
                        insertNewQuestion(questionsList);
                        step1 = true;
                        // The ranges request starts only after the questions are stored, which
                        // gives the two steps their order.
                        getQuizAnswerRangeUpdateData(context, false);
                    } else {
                        // An empty response ends the update: the dialog closes and an error
                        // snackbar appears.
                        progressDialog.dismiss();
                        SharedHelper.showSnackbar(R.string.loading_quiz_update_error, Snackbar.LENGTH_LONG, context, mainView);
                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    // With no network response, a Volley TimeoutError gets the timeout message and
                    // any other error the general one; an error carrying a response also gets the
                    // general one.
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse == null) {
                        if (error.getClass().equals(TimeoutError.class)) {
                            SharedHelper.showSnackbar(R.string.loading_quiz_update_error_timeout, Snackbar.LENGTH_LONG, context, mainView);
                        } else {
                            SharedHelper.showSnackbar(R.string.loading_quiz_update_error, Snackbar.LENGTH_LONG, context, mainView);
                        }
                    } else {
                        SharedHelper.showSnackbar(R.string.loading_quiz_update_error, Snackbar.LENGTH_LONG, context, mainView);
                    }
                    progressDialog.dismiss();
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            SharedHelper.showSnackbar(R.string.loading_quiz_update_error, Snackbar.LENGTH_LONG, context, mainView);
        }
    }

    /**
     * Second update step: downloads result ranges, replaces the local ranges for quiz_id when any
     * arrive, and finishes the update once step1 and step2 are both true.
     */
    public void getQuizAnswerRangeUpdateData(Context context, boolean will_sort_by_id) {
        try {
            VolleyApp.getInstance(context).getBackEndController().getQuizAnswerRangeUpdateData(this.token, quiz_id, context, new Response.Listener<JSONObject>() {
                public void onResponse(JSONObject response) {
                    ArrayList<QuizJobResultRange> resultRanges = new ArrayList<>();
                    int lenDailyDeals = 0;
                    try {
                        lenDailyDeals = response.getJSONArray("data").length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (lenDailyDeals > 0) {
                        for (int i = 0; i < lenDailyDeals; i++) {
                            try {
                                resultRanges.add(new QuizJobResultRange(response.getJSONArray("data").getJSONObject(i)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        DataController.addToQuizJobResultRanges(resultRanges);
                        List<QuizJobResultRange> resultRangeList = new ArrayList<>();
                        resultRangeList.clear();
                        resultRangeList.addAll(DataController.getToQuizJobResultRanges());
                        // Local ranges are deleted only when the response has at least one; an
                        // empty list keeps the existing rows.
                        int delPosts = general.deleteAllResultRanges(quiz_id);
                        insertNewResultRanges(resultRangeList);
                    }
                    // step2 is set even when no ranges arrived, so an empty range list still
                    // completes the update.
                    step2 = true;
                    if ((step1) && (step2)) {
                        // The version RemoteVersion read in checkIfAnyUpdate is written as the
                        // local version for this quiz, so later checks compare with the new value;
                        // Integer.parseInt expects it to be numeric.
                        general.updateVersion("type_" + quiz_id, Integer.parseInt(RemoteVersion));
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A non-cancelable sheet reports the update, the update button is hidden
                        // and a success snackbar is shown.
                        BottomSheetUpdate bottomSheetDialogFragment = new BottomSheetUpdate();
                        bottomSheetDialogFragment.setCancelable(false);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isTest", false);
                        bottomSheetDialogFragment.setArguments(bundle);
                        bottomSheetDialogFragment.show(((FragmentActivity)mainView.getContext()).getSupportFragmentManager(),"BottomSheetPlanItem");
                        btnUpdateDb.setVisibility(View.GONE);
                        SharedHelper.showSnackbar(R.string.loading_quiz_update_sucess, 1, context, mainView);
                    }
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse == null) {
                        if (error.getClass().equals(TimeoutError.class)) {
                            SharedHelper.showSnackbar(R.string.loading_quiz_update_error_timeout, Snackbar.LENGTH_LONG, context, mainView);
                        } else {
                            SharedHelper.showSnackbar(R.string.loading_quiz_update_error, Snackbar.LENGTH_LONG, context, mainView);
                        }
                    } else {
                        SharedHelper.showSnackbar(R.string.loading_quiz_update_error, Snackbar.LENGTH_LONG, context, mainView);
                    }
                    progressDialog.dismiss();
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            SharedHelper.showSnackbar(R.string.loading_quiz_update_error, Snackbar.LENGTH_LONG, context, mainView);
        }
    }

    /**
     * Copies each downloaded question into a ContentValues row whose keys are the question table's
     * column names, and inserts the rows one by one through general in list order.
     */
    public void insertNewQuestion(List<QuizJobQuestion> questions) {
        for (int i = 0; i < questions.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("id", questions.get(i).getID());
            values.put("quiz_id", questions.get(i).getQuizId());
            values.put("question_type", questions.get(i).getQuestionType());
            values.put("quiz_group", questions.get(i).getQuizGroup());
            values.put("question_order", questions.get(i).getQuestionOrder());
            values.put("question", questions.get(i).getQuestion());
            values.put("answer_a", questions.get(i).getAnswera());
            values.put("answer_b", questions.get(i).getAnswerb());
            values.put("answer_c", questions.get(i).getAnswerc());
            values.put("answer_d", questions.get(i).getAnswerd());
            values.put("answer_e", questions.get(i).getAnswere());
            values.put("answer_f", questions.get(i).getAnswerf());
            values.put("answer_g", questions.get(i).getAnswerg());
            values.put("answer_h", questions.get(i).getAnswerh());
            values.put("answer_a_point", questions.get(i).getAnswerAPoint());
            values.put("answer_b_point", questions.get(i).getAnswerBPoint());
            values.put("answer_c_point", questions.get(i).getAnswerCPoint());
            values.put("answer_d_point", questions.get(i).getAnswerDPoint());
            values.put("answer_e_point", questions.get(i).getAnswerEPoint());
            values.put("correct_answer", questions.get(i).getCorrectAnswer());
            values.put("note", questions.get(i).getNote());
            values.put("image_path", questions.get(i).getImagePath());
            values.put("is_free", questions.get(i).getIsFree());
            values.put("status", questions.get(i).getStatus());
            values.put("created_at", questions.get(i).getCreatedAt());
            values.put("updated_at", questions.get(i).getUpdatedAt());
            general.insertQuestion(values);
        }
    }

    /**
     * Copies each downloaded result range into a ContentValues row with the range table's column
     * names and inserts the rows one by one through general.
     */
    public void insertNewResultRanges(List<QuizJobResultRange> resultRanges) {
        for (int i = 0; i < resultRanges.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("id", resultRanges.get(i).getID());
            values.put("quiz_id", resultRanges.get(i).getQuizId());
            values.put("quiz_group", resultRanges.get(i).getQuizGroup());
            values.put("point_from", resultRanges.get(i).getPointFrom());
            values.put("point_to", resultRanges.get(i).getPointTo());
            values.put("result", resultRanges.get(i).getResult());
            values.put("note", resultRanges.get(i).getNote());
            values.put("status", resultRanges.get(i).getStatus());
            values.put("created_at", resultRanges.get(i).getCreatedAt());
            values.put("updated_at", resultRanges.get(i).getUpdatedAt());
            general.insertResultRange(values);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private static class MyTaskGetVersionUpdate extends AsyncTask<Void, Void, String> {
        private Context mContext;
        /**
         * The activity is reached through this weak reference in doInBackground; mContext holds
         * the same activity directly.
         */
        private WeakReference<QuestionQuizActivity> activityWeakReference;

        public MyTaskGetVersionUpdate(QuestionQuizActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
            mContext = (Context) activity;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The activity is taken from the weak reference, and its application context and token
            // are used for the request.
            QuestionQuizActivity quiz = activityWeakReference.get();
            quiz.getVersionUpdate(quiz.context, false);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }
}
