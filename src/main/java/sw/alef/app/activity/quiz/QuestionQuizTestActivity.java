/*
 * Runs a multiple-choice test in one of nine randomly chosen layouts, fed by question ids loaded
 * from a local database for the quiz group named in the launching intent. On the first step the
 * ids are parsed into `list`, shuffled once, and then walked with the cursor `j`: onClickNext and
 * onClickPerviuos read the question text, up to eight options, an optional Base64 image and the
 * answer letter for `list.get(j)`. An option click goes to onClickShowAnswer, which compares the
 * clicked button with the answer letter, counts correct answers in `l`, records the question text
 * in the correct or wrong list, locks the options and opens a bottom sheet. When the cursor runs
 * past the last entry, counts are written to the "Score" preferences and ResultQuizActivity is
 * started at most once, guarded by `variable`.
 */
package sw.alef.app.activity.quiz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.General;
import sw.alef.app.models.Image;
import sw.alef.app.venders.TinyDB;

/**
 * Nearly all state lives in fields shared by the click handlers, so the handlers must keep `j`,
 * `k`, `firstPrevious` and `answeredIndexList` consistent with each other; the trace at
 * `firstPrevious` shows how.
 */
public class QuestionQuizTestActivity extends AppCompatActivity {
    ScrollView svQuizQuestion;

    /**
     * Both animations are loaded from the same resource in onCreate, so they play identically;
     * only slide_down is started on the options.
     */
    Animation slide_down, slide_up;
    /**
     * Public field reused as the loop counter when the id list is filled; the result intent in the
     * handlers is a separate local named i.
     */
    public int i;
    Context context;
    View mainView;
    private ArrayList<Image> images;
    private ImageView imageView;
    private ProgressBar pgsBar;
    ImageView IconView;
    RelativeLayout rlQuizQuestion;
    ImageView ivQuestion;
    ImageView ivGo;
    TextInputEditText tvQuestionGo;
    LinearLayout llQuestionGo;
    LinearLayout llStartQuiz;
    Button btnNext, btnPrevious;
    Button play_button;

    /**
     * Set to "c4" in onCreate and never changed here, so every `get.equals("c4")` branch is taken.
     */
    String get;
    private Intent intent;
    String Ques, Opta, Optb, Optc, Optd, Opte, Optf, Optg, Opth;
    String imagePath;
    String note;
    String token;
    Button OptA, OptB, OptC, OptD, OptE, OptF, OptG, OptH;
    TextView ques;
    RelativeLayout rlBottomControl;
    /**
     * Layout variant number from 1 to 9, picked once per onCreate and used by both layout
     * switches.
     */
    int random;
    private List<Adv> mAdvValues;

    TinyDB tinydb;
    ProgressDialog progressDialog;

    //-------------------------------------------------------
    //new quiz quiestion
    Integer quiz_id = 0;
    Integer quiz_main_id = 0;
    String title_details = "";
    String main_title = "";
    String descrption = "";
    public int visibility = 0;
    /**
     * c4 flags whether `list` has been filled and shuffled: 0 means not yet, 1 means done, so the
     * shuffle happens only once per activity instance.
     */
    public int c1 = 0, c2 = 0, c3 = 0, c4 = 0, c5 = 0, c6 = 0, c7 = 0, c8 = 0, c9 = 0, c10 = 0;
    /**
     * j is the position in `list` of the next question to show (one past the shown one after a
     * forward step), k is a step counter that starts at 1 and moves with next and previous, and l
     * counts correct answers.
     */
    public int j = 0, k = 1, l = 0;
    /**
     * global holds the answer letter ("A" to "H") of the question on screen; it stays null until a
     * question is loaded, which makes onClickShowAnswer do nothing. correctVal keeps the text of
     * the right option after a wrong pick.
     */
    String global = null, correctVal = "";
    /**
     * Question ids in shuffled order; the order stays fixed for the rest of the session so next
     * and previous revisit the same questions.
     */
    ArrayList<Integer> list = new ArrayList<Integer>();
    /**
     * 0 until the result screen has been launched or navigation up has run; any nonzero value
     * stops further launches.
     */
    int variable = 0;
    private boolean isLocalData = false;
    String dbName = "";
    /**
     * qusCount is the number of ids loaded from the database; num is raised by each forward step
     * and lowered by each backward step.
     */
    Integer qusCount = 0, num = 0, num_prv = 0;
    /**
     * firstPrevious is 1 after a backward step, when j equals the shown index instead of one past
     * it. Example: after showing positions 0, 1 and 2, j is 3; Previous lowers j to 2 and then to
     * 1 and shows position 1; Next then raises j to 2, shows position 2 and leaves j at 3.
     */
    boolean isFirstPrevious = false;
    Integer firstPrevious = 0;
    /**
     * Integer percentage added or removed per step: 20 questions give 5, 7 questions give 14, so
     * seven steps reach 98 rather than 100.
     */
    int progressStep = 0, progressStepIntial = 0;
    ProgressBar determinateBar;
    final int min = 1, max = 9;

    General general;
    /**
     * Upper bound passed to the database query for the number of ids, and also the exclusive limit
     * for the jump-to-question input.
     */
    int count_question_limit = 20;
    /**
     * Comma-separated quiz ids chosen from quiz_main_id in onCreate; stays empty for any unmapped
     * id.
     */
    String quiz_ids = "";

    /**
     * Question texts sorted by outcome in onClickShowAnswer and passed whole to the result screen.
     */
    private ArrayList<String> correctQuestionList, wrongQuestionList;
    /**
     * Ids as strings from the database helper; they are parsed with Integer.parseInt when `list`
     * is built, so each must be a numeric string.
     */
    ArrayList<String> quiz_ids_list = new ArrayList<>();
    /**
     * Positions in `list` that already have an answer; the navigation handlers use it to keep
     * options disabled when such a question is shown again.
     */
    ArrayList<Integer> answeredIndexList = new ArrayList<>();
    TextView txtViewTitle, tvQuizStartDescrption;
    TextView tvQuizTitle, tvQuizType;

    /**
     * Set only when the play button starts the quiz; afterwards onResume redirects to the quiz
     * home screen and onRestart blocks the result launch.
     */
    boolean isStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of this window and hides its content
        // in the recent apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // nextInt(9) returns 0 to 8, so random is 1 to 9 and one of the nine numbered layouts is
        // chosen; the default branch is not reached from this value.
        random = new SecureRandom().nextInt(9) + 1;
        switch (random) {
            case 1:
                setContentView(R.layout.activity_question_quiz_test_1);
                break;
            case 2:
                setContentView(R.layout.activity_question_quiz_test_2);
                break;
            case 3:
                setContentView(R.layout.activity_question_quiz_test_3);
                break;
            case 4:
                setContentView(R.layout.activity_question_quiz_test_4);
                break;
            case 5:
                setContentView(R.layout.activity_question_quiz_test_5);
                break;
            case 6:
                setContentView(R.layout.activity_question_quiz_test_6);
                break;
            case 7:
                setContentView(R.layout.activity_question_quiz_test_7);
                break;
            case 8:
                setContentView(R.layout.activity_question_quiz_test_8);
                break;
            case 9:
                setContentView(R.layout.activity_question_quiz_test_9);
                break;

            default:
                setContentView(R.layout.activity_question_quiz_test);

        }

        // Every view is looked up by id after the layout is set, so each of the layout variants
        // must define the same ids.
        pgsBar = (ProgressBar) findViewById(R.id.pBar);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.bg_about));
        setTitle(R.string.quiz_title);
        TextView tvCodeFinder = (TextView) findViewById(R.id.tv_header);
        // Overwritten by the second switch with the root view of the chosen variant; mainView is
        // the anchor for the snackbars shown here.
        mainView = findViewById(R.id.activity_question_quiz_test);
        rlBottomControl = (RelativeLayout) findViewById(R.id.rl_bottom_control);
        get = "c4";
        SharedPreferences scores = getSharedPreferences("Score", 0);
        //----------------------
        switch (random) {
            case 1:
                mainView = findViewById(R.id.activity_question_quiz_test_1);
                break;
            case 2:
                mainView = findViewById(R.id.activity_question_quiz_test_2);
                break;
            case 3:
                mainView = findViewById(R.id.activity_question_quiz_test_3);
                break;
            case 4:
                mainView = findViewById(R.id.activity_question_quiz_test_4);
                break;
            case 5:
                mainView = findViewById(R.id.activity_question_quiz_test_5);
                break;
            case 6:
                mainView = findViewById(R.id.activity_question_quiz_test_6);
                break;
            case 7:
                mainView = findViewById(R.id.activity_question_quiz_test_7);
                break;
            case 8:
                mainView = findViewById(R.id.activity_question_quiz_test_8);
                break;
            case 9:
                mainView = findViewById(R.id.activity_question_quiz_test_9);
                break;

            default:
                mainView = findViewById(R.id.activity_question_quiz_test);

        }

        //----------------------
        context = getApplicationContext();
        token = SharedHelper.isLogin(context);
        intent = getIntent();
        // All extras are optional; without QUIZ_MAIN_ID the id stays 0, which falls into the
        // default banner with an empty quiz_ids.
        if (intent.hasExtra("QUIZ_MAIN_ID")) {
            quiz_main_id = intent.getIntExtra("QUIZ_MAIN_ID", 0);
        }
        if (intent.hasExtra("TITLE")) {
            title_details = intent.getStringExtra("TITLE");
            setTitle(title_details);
            tvCodeFinder.setText(title_details);
        }
        if (intent.hasExtra("TITLE_MAIN")) {
            main_title = intent.getStringExtra("TITLE_MAIN");
        }
        if (intent.hasExtra("DESCRIPTION_MAIN")) {
            descrption = intent.getStringExtra("DESCRIPTION_MAIN");
        }


        //--------------------------------
        correctQuestionList = new ArrayList<>();
        wrongQuestionList = new ArrayList<>();
        //------------
        //local db quiz
        dbName = getString(R.string.QUIZ_DB);
        // The database is created before it is opened, so the open call has a database to work on.
        general = new General(context, dbName);
        general.createDatabase(dbName);
        general.openDatabase(dbName);

        //----
        IconView = (ImageView) findViewById(R.id.card_quiz_start).findViewById(R.id.fgm_service_cat_icon);
        // Maps the quiz group to the quiz ids it covers and its banner; for example group 2
        // queries the five ids "3,4,5,6,7".
        switch (quiz_main_id) {
            case 1:
                quiz_ids = "1,2";
                IconView.setImageResource(R.drawable.quiz_110_banner);
                break;
            case 2:
                quiz_ids = "3,4,5,6,7";
                IconView.setImageResource(R.drawable.quiz_120_banner);
                break;
            case 3:
                quiz_ids = "8,9,10,11";
                IconView.setImageResource(R.drawable.quiz_210_banner);
                break;
            case 4:
                quiz_ids = "12";
                IconView.setImageResource(R.drawable.quiz_220_banner);
                break;
            default://fall back
                IconView.setImageResource(R.drawable.quiz_12_banner);
                break;
        }
        tvQuizTitle = (TextView) findViewById(R.id.tv_quiz_title);
        tvQuizTitle.setText(title_details);
        tvQuizType = (TextView) findViewById(R.id.tv_quiz_type);
        tvQuizType.setText(main_title);

        tvQuizStartDescrption = (TextView) findViewById(R.id.tv_quiz_start_descrption);
        tvQuizStartDescrption.setText(descrption);

        //---------
        llQuestionGo = (LinearLayout) findViewById(R.id.ll_question_go);
        llStartQuiz = (LinearLayout) findViewById(R.id.ll_start_quiz);
        svQuizQuestion = (ScrollView) findViewById(R.id.sv_quiz_question);
        rlQuizQuestion = (RelativeLayout) findViewById(R.id.rl_quiz_question);
        ivQuestion = (ImageView) findViewById(R.id.iv_question);
        play_button = (Button) findViewById(R.id.play_button);
        determinateBar = (ProgressBar) findViewById(R.id.pb_determinate);
        // A maximum of 100 lets progressStep work as a percentage per question.
        determinateBar.setMax(100);
        ivGo = (ImageView) findViewById(R.id.iv_go);
        tvQuestionGo = (TextInputEditText) findViewById(R.id.tv_question_go);
        // Jump-to-question handler: hides the input row and, on a valid number, moves the cursor
        // and reuses onClickNext to show that question.
        ivGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llQuestionGo.setVisibility(View.GONE);
                // Question numbers are accepted from 1 to count_question_limit - 1 and no higher
                // than qusCount, so with the limit of 20 that is at most 1 to 19. Entering 3 sets
                // j to 2, so onClickNext shows the third entry of the shuffled list. num is set
                // one lower because onClickNext adds one to it.
                Integer qusno = 0;
                try {
                    qusno = Integer.parseInt(tvQuestionGo.getText().toString());
                } catch (NumberFormatException e) {
                    qusno = 0;
                }
                if (qusno > 0 && qusno < count_question_limit && qusno <= qusCount) {
                    num = qusno - 1;
                    j = qusno - 1;
                    firstPrevious = 0;
                    onClickNext(v);
                } else {
                    SharedHelper.showStringSnackbar(getString(R.string.loading_quiz_no_qus1) + qusCount + getString(R.string.loading_quiz_no_qus2), Snackbar.LENGTH_LONG, context, mainView);
                }
            }
        });
        // Questions are loaded only for an activated user; otherwise qusCount stays 0 and the play
        // button opens CodeQuizActivity instead of starting.
        if (SharedHelper.isActivated(context)) {
            quiz_ids_list = general.getIdsByQuizTextIDsTest(quiz_ids, count_question_limit);
            qusCount = quiz_ids_list.size();
            if (qusCount > 0) {
                // Integer division, e.g. 20 loaded ids give a step of 5; the play button is
                // enabled only when at least one id came back.
                progressStep = progressStepIntial = 100 / qusCount;
                play_button.setEnabled(true);
            } else {
                SharedHelper.showStringSnackbar(getString(R.string.loading_quiz_no_qus), Snackbar.LENGTH_LONG, context, mainView);
                play_button.setEnabled(false);
            }
        }
        //---------------------------------------------------------------------------
        //anim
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
        //add anim
        OptA.startAnimation(slide_down);
        OptB.startAnimation(slide_down);
        OptC.startAnimation(slide_down);

//*****************************display quiz question*****************************
        llStartQuiz.setVisibility(View.VISIBLE);
        rlQuizQuestion.setVisibility(View.GONE);
        //---------------------------------------------------------------------------
        OptA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptA.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
                OptA.setTextColor(getResources().getColor(R.color.iconColorWhite));
                onClickShowAnswer(v);
            }
        });
        OptB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptB.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
                OptB.setTextColor(getResources().getColor(R.color.iconColorWhite));
                onClickShowAnswer(v);
            }
        });
        OptC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptC.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
                OptC.setTextColor(getResources().getColor(R.color.iconColorWhite));
                onClickShowAnswer(v);
            }
        });
        OptD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptD.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
                OptD.setTextColor(getResources().getColor(R.color.iconColorWhite));
                onClickShowAnswer(v);
            }
        });
        OptE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptE.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
                OptE.setTextColor(getResources().getColor(R.color.iconColorWhite));
                onClickShowAnswer(v);
            }
        });
        OptF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptF.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
                OptF.setTextColor(getResources().getColor(R.color.iconColorWhite));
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

                // Starting marks isStarted and shows the first question through onClickNext, which
                // builds and shuffles the list on this first call.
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

    // every entry is -1 (white), so the picked background is always white
    private int getRandomImage() {
        Integer[] imgs = {-1, -1, -1, -1, -1};
        SecureRandom random = new SecureRandom();
        // nextInt(5) picks an index from 0 to 4 of the five-entry array.
        int color = imgs[random.nextInt(5)];
        return color;

    }

    /**
     * Resets the progress bar to one step, whitens the options, switches to the question panel
     * once, builds the shuffled list if needed, and ends the quiz when j is already past the end;
     * it does not load a question itself.
     */
    public void onClickStart(View view) {
        determinateBar.setProgress(progressStep);
        View quizBody = findViewById(R.id.content_details_quiz);
        OptA.setBackgroundColor(getRandomImage());
        OptB.setBackgroundColor(getRandomImage());
        OptC.setBackgroundColor(getRandomImage());
        OptD.setBackgroundColor(getRandomImage());
        OptE.setBackgroundColor(getRandomImage());
        OptF.setBackgroundColor(getRandomImage());
        OptG.setBackgroundColor(getRandomImage());
        OptH.setBackgroundColor(getRandomImage());
        SharedPreferences scores = getSharedPreferences("Score", 0);
        // The visibility flag makes the panel switch happen only once, whichever handler runs
        // first.
        if (visibility == 0) {
            OptA.setVisibility(View.VISIBLE);
            OptB.setVisibility(View.VISIBLE);
            OptC.setVisibility(View.VISIBLE);
            OptD.setVisibility(View.VISIBLE);
            llStartQuiz.setVisibility(View.GONE);
            rlQuizQuestion.setVisibility(View.VISIBLE);
            //-----
            visibility = 1;
        }


        if (get.equals("c4")) {

            if (c4 == 0) {
                // Copies the first qusCount ids into `list`; qusCount equals the size of
                // quiz_ids_list, so every loaded id is used.
                for (i = 0; i < qusCount; i++) {
                    list.add(Integer.parseInt(quiz_ids_list.get(i)));
                }
                Collections.shuffle(list);
                c4 = 1;
            }
            // An empty list, or a cursor past the last entry, ends the quiz here.
            if (list.size() <= j) {
                SharedPreferences.Editor editor = scores.edit();
                // commit writes the step count synchronously before the score check below reads
                // the same preferences.
                editor.putInt("Questions", k).commit();

                if (get.equals("c4")) {
                    int generalSP = scores.getInt("General", 0);
                    // Writes l times qusCount only while the stored General value is below l; e.g.
                    // l = 4, qusCount = 10 and a stored 0 store 40.
                    if (generalSP < l) {
                        editor.putInt("General", l * qusCount).apply();
                    }


                }

                if (variable == 0) {
                    variable = 1;
                    Intent i = new Intent(this, ResultQuizActivity.class);
                    i.putExtra("correct", l);
                    // k - 1 here because onClickStart does not raise k, unlike onClickNext, which
                    // reports k - 2.
                    i.putExtra("attemp", k - 1);
                    i.putExtra("count", qusCount);
                    i.putExtra("IS_TEST", 1);

                    i.putExtra("QUIZ_MAIN_ID", quiz_main_id);
                    i.putExtra("TITLE", title_details);
                    i.putExtra("TITLE_MAIN", main_title);
                    i.putExtra("DESCRIPTION_MAIN", descrption);
                    i.putExtra("CORRECT_QUESTION_LIST", correctQuestionList);
                    i.putExtra("WRONG_QUESTION_LIST", wrongQuestionList);
                    startActivity(i);
                    finish();
                }
            }
        }


    }

    public void onClickNext(View view) {
        // Text colours are reset because an option click turns the chosen button's text white.
        OptA.setTextColor(getResources().getColor(R.color.global_text_color));
        OptB.setTextColor(getResources().getColor(R.color.global_text_color));
        OptC.setTextColor(getResources().getColor(R.color.global_text_color));
        OptD.setTextColor(getResources().getColor(R.color.global_text_color));
        OptE.setTextColor(getResources().getColor(R.color.global_text_color));
        OptF.setTextColor(getResources().getColor(R.color.global_text_color));
        OptG.setTextColor(getResources().getColor(R.color.global_text_color));
        OptH.setTextColor(getResources().getColor(R.color.global_text_color));
        // Scrolls back to the top so a long previous question does not leave the new one scrolled
        // down.
        svQuizQuestion.fullScroll(ScrollView.FOCUS_UP);

        // Advances the bar by one step; ProgressBar clamps values above its maximum of 100.
        determinateBar.setProgress(determinateBar.getProgress() + progressStep);
//********
        if (firstPrevious == 1) {
            j = j + 1;
        }
        firstPrevious = 0;
        num = num + 1;
        //*****************
        OptA.setEnabled(!answeredIndexList.contains(j));
        OptB.setEnabled(!answeredIndexList.contains(j));
        OptC.setEnabled(!answeredIndexList.contains(j));
        OptD.setEnabled(!answeredIndexList.contains(j));
        OptE.setEnabled(!answeredIndexList.contains(j));
        OptF.setEnabled(!answeredIndexList.contains(j));
        OptG.setEnabled(!answeredIndexList.contains(j));
        OptH.setEnabled(!answeredIndexList.contains(j));

        //***********
        //anim for each Next btn
        //add anim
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


        SharedPreferences scores = getSharedPreferences("Score", 0);
        // Raised on every forward step, including the final one that leads to the results, which
        // is why the result extra subtracts 2.
        k++;
        // On the first call from the play button the start panel is swapped for the question panel
        // and the bottom control row is hidden.
        if (visibility == 0) {

            rlBottomControl.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
            OptA.setVisibility(View.VISIBLE);
            OptB.setVisibility(View.VISIBLE);
            OptC.setVisibility(View.VISIBLE);
            llStartQuiz.setVisibility(View.GONE);
            rlQuizQuestion.setVisibility(View.VISIBLE);
            //-----
            visibility = 1;
        }


        if (get.equals("c4")) {

            if (c4 == 0) {
                for (i = 0; i < qusCount; i++) {
                    list.add(Integer.parseInt(quiz_ids_list.get(i)));
                }
                Collections.shuffle(list);
                c4 = 1;
            }
            // Loads every field of the question at position j; the question text goes through
            // SharedHelper.deCodeString while the options are read with a second argument of 1.
            if (list.size() > j) {
                Ques = SharedHelper.deCodeString(general.readQuestion(list.get(j)));
                Opta = general.readOptionA(list.get(j), 1);
                Optb = general.readOptionB(list.get(j), 1);
                Optc = general.readOptionC(list.get(j), 1);
                Optd = general.readOptionD(list.get(j), 1);
                Opte = general.readOptionE(list.get(j), 1);
                Optf = general.readOptionF(list.get(j), 1);
                Optg = general.readOptionG(list.get(j), 1);
                Opth = general.readOptionH(list.get(j), 1);
                imagePath = general.readImage(list.get(j), 1);
                note = general.readNote(list.get(j), 1);
                global = general.readAnswer(list.get(j), 1);

                //--------------------------------------------------
                // show the file's image to image view.
                if (imagePath != null && !imagePath.isEmpty() && !imagePath.equals("null")) {
                    ivQuestion.setVisibility(View.VISIBLE);
                    byte[] decodedString = Base64.decode(imagePath, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    ivQuestion.setImageBitmap(decodedByte);
                } else {
                    ivQuestion.setVisibility(View.GONE);
                }

                //hide no values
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


                ques.setText(Ques + "");
                OptA.setText(Opta);
                OptB.setText(Optb);
                OptC.setText(Optc);
                // After showing, j points one past the shown question; onClickShowAnswer and
                // onClickPerviuos rely on this offset.
                j++;

                //final questions
                if (list.size() == j) {
                    btnNext.setText(R.string.quiz_score);
                    btnNext.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.refresh_progress_s_2));
                }


            } else {
                // Quiz end: with 10 questions k goes from 1 to 11 while the ten are shown, the
                // score press raises it to 12, and "attemp" receives 10.
                SharedPreferences.Editor editor = scores.edit();
                editor.putInt("Questions", k).commit();

                if (get.equals("c4")) {
                    int generalSP = scores.getInt("General", 0);
                    if (generalSP < l) {
                        editor.putInt("General", l * qusCount).apply();
                    }


                }

                // variable limits the result screen to a single launch. onSupportNavigateUp, and
                // onRestart once the quiz has started, also set it, so the results no longer open
                // from this instance.
                if (variable == 0) {
                    variable = 1;
                    Intent i = new Intent(this, ResultQuizActivity.class);
                    i.putExtra("correct", l);
                    i.putExtra("count", qusCount);
                    i.putExtra("attemp", k - 2);

                    i.putExtra("QUIZ_MAIN_ID", quiz_main_id);
                    i.putExtra("TITLE", title_details);
                    i.putExtra("TITLE_MAIN", main_title);
                    i.putExtra("DESCRIPTION_MAIN", descrption);
                    i.putExtra("IS_TEST", 1);

                    i.putExtra("CORRECT_QUESTION_LIST", correctQuestionList);
                    i.putExtra("WRONG_QUESTION_LIST", wrongQuestionList);
                    startActivity(i);
                    finish();
                }


            }


        }


    }
//***************

    public void onReconnect(View v) {
    }
//***************

    @Override
    public void onResume() {
        super.onResume();

        // Once started, each resume opens the quiz home screen with NOTE "1"; this activity is not
        // finished by this call.
        if (isStarted) {
            Intent intent = new Intent(context, HomeQuizActivity.class);
            intent.putExtra("NOTE", "1");
            startActivity(intent);
        }

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Blocks the result launch in onClickNext, onClickPerviuos and onClickStart once the
        // activity has been stopped and restarted after the quiz has started.
        if (isStarted) {
            variable = 1;
        }
        SharedPreferences scores = getSharedPreferences("Score", 0);


    }

    @Override
    public boolean onSupportNavigateUp() {
        // variable is set after going back, so this instance no longer launches the result screen.
        onBackPressed();
        variable = 1;
        return true;
    }

    public void onClickPerviuos(View view) {
        // Moves the bar back one step; ProgressBar clamps values below 0.
        determinateBar.setProgress(determinateBar.getProgress() - progressStep);
        // Leaving the last question restores the Next label and tint that onClickNext changed on
        // the final question.
        btnNext.setText(R.string.label_quiz_next);
        btnNext.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.refresh_progress_e_1));

        // Only the first backward step after a forward step removes the one-past offset; later
        // backward steps just move j down by one.
        if (firstPrevious == 0) {
            j = j - 1;
            firstPrevious = firstPrevious + 1;
        }
//***
        if (j > 0) {
            j = j - 1;
        }
        num = num - 1;
        // j here is the shown position, so a question answered before keeps its options disabled.
        OptA.setEnabled(!answeredIndexList.contains(j));
        OptB.setEnabled(!answeredIndexList.contains(j));
        OptC.setEnabled(!answeredIndexList.contains(j));
        OptD.setEnabled(!answeredIndexList.contains(j));

        OptE.setEnabled(!answeredIndexList.contains(j));
        OptF.setEnabled(!answeredIndexList.contains(j));
        OptG.setEnabled(!answeredIndexList.contains(j));
        OptH.setEnabled(!answeredIndexList.contains(j));

        //***********
        //anim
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
//*******
        SharedPreferences scores = getSharedPreferences("Score", 0);
        // Undoes the k increment of the forward step so the attempt count stays in line with the
        // cursor.
        k--;
        if (visibility == 0) {
            btnNext.setVisibility(View.VISIBLE);
            OptA.setVisibility(View.VISIBLE);
            OptB.setVisibility(View.VISIBLE);
            OptC.setVisibility(View.VISIBLE);
            llStartQuiz.setVisibility(View.GONE);
            rlQuizQuestion.setVisibility(View.VISIBLE);
            //-----
            visibility = 1;
        }


        if (get.equals("c4")) {

            if (c4 == 0) {
                for (i = 0; i < qusCount; i++) {
                    list.add(Integer.parseInt(quiz_ids_list.get(i)));
                }
                Collections.shuffle(list);
                c4 = 1;
            }
            // Shows the question at j without moving j, so with firstPrevious at 1 the cursor
            // equals the shown position.
            if (list.size() > j) {
                Ques = SharedHelper.deCodeString(general.readQuestion(list.get(j)));
                Opta = general.readOptionA(list.get(j), 1);
                Optb = general.readOptionB(list.get(j), 1);
                Optc = general.readOptionC(list.get(j), 1);
                Optd = general.readOptionD(list.get(j), 1);
                Opte = general.readOptionE(list.get(j), 1);
                Optf = general.readOptionF(list.get(j), 1);
                Optg = general.readOptionG(list.get(j), 1);
                Opth = general.readOptionH(list.get(j), 1);
                imagePath = general.readImage(list.get(j), 1);
                note = general.readNote(list.get(j), 1);
                global = general.readAnswer(list.get(j), 1);
                //--------------------------------------------------
                // show the file's image to image view.
                if (imagePath != null && !imagePath.isEmpty() && !imagePath.equals("null")) {
                    ivQuestion.setVisibility(View.VISIBLE);
                    byte[] decodedString = Base64.decode(imagePath, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    ivQuestion.setImageBitmap(decodedByte);
                } else {
                    ivQuestion.setVisibility(View.GONE);
                }

                //hide not showen values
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


                ques.setText(Ques + "");
                OptA.setText(Opta);
                OptB.setText(Optb);
                OptC.setText(Optc);


            } else {
                // Reached when `list` has no entry at j, for example when no ids were loaded.
                SharedPreferences.Editor editor = scores.edit();
                editor.putInt("Questions", k).commit();

                if (get.equals("c4")) {
                    int generalSP = scores.getInt("General", 0);
                    if (generalSP < l) {
                        editor.putInt("General", l * qusCount).apply();
                    }


                }

                if (variable == 0) {
                    variable = 1;
                    Intent i = new Intent(this, ResultQuizActivity.class);
                    i.putExtra("correct", l);
                    i.putExtra("count", qusCount);
                    i.putExtra("attemp", k - 2);

                    i.putExtra("QUIZ_MAIN_ID", quiz_main_id);
                    i.putExtra("TITLE", title_details);
                    i.putExtra("TITLE_MAIN", main_title);
                    i.putExtra("DESCRIPTION_MAIN", descrption);
                    i.putExtra("IS_TEST", 1);

                    i.putExtra("CORRECT_QUESTION_LIST", correctQuestionList);
                    i.putExtra("WRONG_QUESTION_LIST", wrongQuestionList);

                    startActivity(i);
                    finish();
                }
            }

        }

    }

    /**
     * Scores the shown question against the answer letter in global, disables all options and
     * opens the answer bottom sheet; with no question loaded yet global is null and nothing
     * happens.
     */
    public void onClickShowAnswer(View view) {
        boolean isCorrect = false;
        if (global != null) {
            // Records the shown position: j after a backward step, j - 1 after a forward step.
            answeredIndexList.add(firstPrevious == 1 ? j : j - 1);
            //---------------------------disable all options
            OptA.setEnabled(false);
            OptB.setEnabled(false);
            OptC.setEnabled(false);
            OptD.setEnabled(false);
            OptE.setEnabled(false);
            OptF.setEnabled(false);
            OptG.setEnabled(false);
            OptH.setEnabled(false);
            // Next is enabled only once an answer has been given.
            btnNext.setEnabled(true);
//---------------------
            if (global.equals("A")) {
                if (view.getId() == R.id.OptionA) {
                    isCorrect = true;
                    l++;
                } else {
                    correctVal = Opta;
                }
            } else if (global.equals("B")) {
                if (view.getId() == R.id.OptionB) {
                    isCorrect = true;
                    l++;
                } else {
                    correctVal = Optb;
                }
            } else if (global.equals("C")) {
                if (view.getId() == R.id.OptionC) {
                    isCorrect = true;
                    l++;
                } else {
                    correctVal = Optc;
                }
            } else if (global.equals("D")) {
                if (view.getId() == R.id.OptionD) {
                    isCorrect = true;
                    l++;
                } else {
                    correctVal = Optd;
                }
            } else if (global.equals("E")) {
                if (view.getId() == R.id.OptionE) {
                    isCorrect = true;
                    l++;
                } else {
                    correctVal = Opte;
                }
            } else if (global.equals("F")) {
                if (view.getId() == R.id.OptionF) {
                    isCorrect = true;
                    l++;
                } else {
                    correctVal = Optf;
                }
            } else if (global.equals("G")) {
                if (view.getId() == R.id.OptionG) {
                    isCorrect = true;
                    l++;
                } else {
                    correctVal = Optg;
                }
            } else if (global.equals("H")) {
                if (view.getId() == R.id.OptionH) {
                    isCorrect = true;
                    l++;
                } else {
                    correctVal = Opth;
                }
            }
            // Options are locked after one pick and stay locked on revisits, so each shown
            // question adds to at most one list per answer.
            if (isCorrect) {
                correctQuestionList.add(Ques);
            } else {
                wrongQuestionList.add(Ques);
            }
            //-----------------------------------------
            BottomSheetAnswer bottomSheetAnswer = new BottomSheetAnswer();
            bottomSheetAnswer.setCancelable(false);
            //pass value
            Bundle args = new Bundle();
            args.putBoolean("isTest", true);

            bottomSheetAnswer.setArguments(args);
            bottomSheetAnswer.show(((FragmentActivity) view.getContext()).getSupportFragmentManager(), "BottomSheetPlanItem");
        }

    }
}
