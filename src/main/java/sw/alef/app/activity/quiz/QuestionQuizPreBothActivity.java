/*
 * Shows a quiz's start screen from intent extras, opens the local quiz database and, for activated
 * users, offers a bottom sheet of question types; users who are not activated are sent to
 * CodeQuizActivity instead. For activated users it also starts an AsyncTask that fetches the
 * per-type remote versions into SharedPreferences. It compares the stored remote version with the
 * local one to decide whether to show the update button. Pressing that button runs two requests in
 * a row: questions first, then result ranges. Each replaces this quiz's rows in the local
 * database, records the new version and shows an update bottom sheet. onClickStart fills a list of
 * question ids and, once the index reaches its end, saves score counters and opens
 * ResultQuizActivity.
 */
package sw.alef.app.activity.quiz;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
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

/**
 * Activity whose fields are shared between the UI callbacks, the two chained network callbacks and
 * the background task; most quiz-play counters are public ints that only onClickStart reads.
 */
public class QuestionQuizPreBothActivity extends AppCompatActivity {
    Button play_button;
    String token;
    ProgressDialog progressDialog;
    /**
     * Used as the loop index when onClickStart copies question ids into list.
     */
    public int i;
    Context context;
    View mainView;
    TinyDB tinydb;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<Adv> mAdvValues;
    private ArrayList<Image> images;
    private ProgressBar pgsBar;
    private ImageView imageView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Intent intent;
    /**
     * Stays 0 when the intent has no QUIZ_ID extra. It selects the banner image, the "type_" + id
     * version key and the database rows that an update replaces.
     */
    Integer quiz_id = 0;
    Integer group_id = 1;
    String title_details = "";
    TextView txtViewTitle, ques, tvQuizTitle, tvQuizType, tvQuizStartDescrption;
    String main_title = "";
    String descrption = "";
    Button btnNext;
    Button btnPrevious;
    Button btnQuestionNum, btnUpdateDb;
    String note;
    int random;
    ProgressBar determinateBar;
    QuizQuestion questions;
    Button OptA, OptB, OptC, OptD, OptE, OptF, OptG, OptH;
    String Ques, Opta, Optb, Optc, Optd, Optf, Opte,Optg,Opth;
    LinearLayout llStartQuiz, llQuestionGo;
    Animation slide_up, slide_down;
    RelativeLayout rlBottomControl, rlQuizQuestion;
    ScrollView svQuizQuestion;
    /**
     * 0 until the first onClickStart call hides the start panel and reveals the question panel,
     * then 1 so that switch happens once.
     */
    public int visibility = 0;
    public int answer_a_point = 0, answer_b_point = 0, answer_c_point = 0, answer_d_point = 0, answer_e_point = 0, total_points = 0;
    int randomQuizType;
    /**
     * c4 marks that list has been filled; j is the index compared with list's size; k is stored as
     * "Questions" and k - 1 is passed as the attempt count; l is passed as the correct count.
     */
    public int c1 = 0, c2 = 0, c3 = 0, c4 = 0, c5 = 0, c6 = 0, c7 = 0, c8 = 0, c9 = 0, c10 = 0, j = 0, k = 1, l = 0;
    /**
     * get is set to "c4" in onCreate, which is the only value onClickStart acts on.
     */
    String get = null, correctVal = "";
    /**
     * Question ids parsed from quiz_ids_list, filled once per activity instance by onClickStart.
     */
    ArrayList<Integer> list = new ArrayList<Integer>();
    /**
     * Guards the launch of ResultQuizActivity: once it is 1, onClickStart no longer starts the
     * result screen; onRestart and onSupportNavigateUp also set it to 1.
     */
    int variable = 0;
    private boolean isLocalData = false;
    ImageView IconView,ivGo, ivQuestion;
    String imagePath;
    String dbName = "";
    Integer qusCount = 0, num = 0, num_prv = 0;
    boolean isFirstPrevious = false;
    Integer firstPrevious=0;
    boolean isAnyUpdate=false;
    /**
     * Holds the version string read from SharedPreferences by checkIfAnyUpdate. It is later passed
     * to Integer.parseInt when an update finishes, so it must contain digits only.
     */
    String RemoteVersion ="";
    String LocalVersion ="";
    int progressStep = 0, progressStepIntial = 0;
    boolean isClick = false;
    TextInputEditText tvQuestionGo;
    final int min = 1;
    final int max = 9;
    /**
     * Completion flags for the two update requests. step1 is set by the question download and
     * step2 by the result-range download; the success sheet appears only when both are true.
     */
    boolean step1=false,step2=false;
    int free_quiz = 0;
    int groupMax=1;
    int grpRandomGroup=1;
    int groupQuizMinId=1;
    /**
     * Read by index up to qusCount in onClickStart, so it needs at least qusCount entries that
     * parse as integers.
     */
    ArrayList<String> quiz_ids_list = new ArrayList<>();
    String global;
    /**
     * Set when an activated user presses play; from then on every onResume redirects to
     * HomeQuizActivity.
     */
    boolean isStarted = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_quiz_pre_both);
        // FLAG_SECURE stops the window content from appearing in screenshots and on non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.bg_about));
        // The application context is used for preferences, the database and network calls, so none
        // of these hold on to the activity.
        context = getApplicationContext();
        token = SharedHelper.isLogin(context);
        intent = getIntent();
        rlBottomControl = findViewById(R.id.rl_bottom_control);
        mainView = findViewById(R.id.activity_question_quiz_pre_both);
        // Each hasExtra check keeps the field's default (0 or "") when the caller omits that
        // extra.
        if (intent.hasExtra("QUIZ_ID")) quiz_id = intent.getIntExtra("QUIZ_ID", 0);
        if (intent.hasExtra("TITLE_MAIN")) main_title = intent.getStringExtra("TITLE_MAIN");
        if (intent.hasExtra("DESCRIPTION_MAIN")) descrption = intent.getStringExtra("DESCRIPTION_MAIN");
        if (intent.hasExtra("TITLE")) {
            title_details = intent.getStringExtra("TITLE");
            setTitle(title_details);
            TextView tv_header = findViewById(R.id.tv_header);
            tv_header.setText(title_details);
        }
        // The database must be created and opened here, before getQuizTypeByGroup and
        // checkIfAnyUpdate read from it through general.
        dbName = getString(R.string.QUIZ_DB);
        general = new General(context, dbName);
        general.createDatabase(dbName);
        general.openDatabase(dbName);
        // Selects the "c4" branch in onClickStart; no other value of get is handled there.
        get = "c4";
        IconView = findViewById(R.id.card_quiz_start).findViewById(R.id.fgm_service_cat_icon);
        // Quiz ids 1 to 13 each map to their own banner; any other id, including the default 0,
        // gets the same banner as case 2.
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
                break;
        }
        tvQuizTitle = findViewById(R.id.tv_quiz_title);
        tvQuizTitle.setText(title_details);
        tvQuizType = findViewById(R.id.tv_quiz_type);
        tvQuizType.setText(main_title);
        tvQuizStartDescrption = findViewById(R.id.tv_quiz_start_descrption);
        tvQuizStartDescrption.setText(descrption);
        llQuestionGo = findViewById(R.id.ll_question_go);
        llStartQuiz = findViewById(R.id.ll_start_quiz);
        svQuizQuestion = findViewById(R.id.sv_quiz_question);
        rlQuizQuestion = findViewById(R.id.rl_quiz_question);
        play_button = findViewById(R.id.play_button);
        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activation is checked again at click time rather than taken from onCreate, so a
                // user activated later gets the bottom sheet.
                if (SharedHelper.isActivated(context)) {
                    // Set before the sheet is shown so that coming back to this activity later
                    // goes through the redirect in onResume.
                    isStarted =true;
                    ArrayList<String> questionTypesInfo = new ArrayList<String>();
                    questionTypesInfo = getQuizTypeByGroup(quiz_id);
                    BottomSheetQuestionType bottomSheetQuestionType = new BottomSheetQuestionType();
                    bottomSheetQuestionType.setCancelable(true);
                    Bundle b = new Bundle();
                    b.putInt("QUIZ_ID", quiz_id);
                    b.putString("TITLE", title_details);
                    b.putString("TITLE_MAIN", main_title);
                    b.putString("DESCRIPTION_MAIN", descrption);
                    // ArrayList is Serializable, so the list of question types can travel in the
                    // fragment's arguments Bundle.
                    b.putSerializable("QUESTION_TYPES", questionTypesInfo);
                    bottomSheetQuestionType.setArguments(b);
                    // The cast to FragmentActivity depends on mainView's context being this
                    // AppCompatActivity.
                    bottomSheetQuestionType.show(((FragmentActivity) mainView.getContext()).getSupportFragmentManager(), "BottomSheetPlanItem");
                } else {
                    // This local context shadows the application-context field and is the clicked
                    // view's context, which is used to start CodeQuizActivity.
                    Context context = v.getContext();
                    Intent intent = new Intent(context, CodeQuizActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // Version checking and the update button exist only for activated users; otherwise
        // btnUpdateDb is never looked up.
        if (SharedHelper.isActivated(context)) {
            // The task only queues the version request, and the response is written to
            // SharedPreferences later. So the checkIfAnyUpdate call just below compares against
            // remote versions saved by an earlier run, not by this request.
            MyTaskGetVersionUpdate myTaskUpdate = new MyTaskGetVersionUpdate(this);
            myTaskUpdate.execute();
            btnUpdateDb = findViewById(R.id.btn_update_db);
            // For example, a stored remote "3" and a local "2" show the button; equal strings hide
            // it.
            if (checkIfAnyUpdate(context, quiz_id)) {
                btnUpdateDb.setVisibility(View.VISIBLE);
            } else {
                btnUpdateDb.setVisibility(View.GONE);
            }
            btnUpdateDb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is kept in a field so that whichever callback ends the two-step
                    // update (success, empty data or error) can dismiss it.
                    progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.loading_quiz_update), QuestionQuizPreBothActivity.this);
                    // Starts the chain: getQuizUpdateData calls getQuizAnswerRangeUpdateData only
                    // after the questions are saved.
                    getQuizUpdateData(context, false);
                }
            });
        }
    }


    /**
     * Returns the list General gives for the quiz id; the first empty list is replaced by that
     * result.
     */
    private ArrayList<String> getQuizTypeByGroup(Integer quizId) {
        ArrayList<String> questionTypes = new ArrayList<String>();

        questionTypes = general.getQuestionGroupList(quizId);

        return questionTypes;
    }


    /**
     * Also runs on first start, but isStarted is false then, so the redirect happens only after
     * play was pressed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Sends the user to HomeQuizActivity with NOTE "1" each time this screen resumes after
        // play was pressed.
        if (isStarted) {
            Intent intent = new Intent(context, HomeQuizActivity.class);
            intent.putExtra("NOTE", "1");
            startActivity(intent);
        }
    }

    //check if any new update
    public boolean checkIfAnyUpdate(Context context, Integer quiz_id) {
        try {
            // A missing key defaults to "1", so with no stored remote value a local version of "1"
            // means no update. The comparison is on strings, so "2" and "02" count as different.
            RemoteVersion = context.getApplicationContext().getSharedPreferences(context.getString(R.string.sp_is_quiz_new_version), Context.MODE_PRIVATE).getString("type_" + quiz_id, "1");
            LocalVersion = general.readVersion(1, "type_" + quiz_id);
            if (LocalVersion.equals(RemoteVersion)) isAnyUpdate = false;
            else isAnyUpdate = true;
        } catch (NullPointerException e) {
            // A NullPointerException in the lookup or comparison (for example, if readVersion
            // yields null) is treated as "no update", which hides the button.
            isAnyUpdate = false;
        }
        return isAnyUpdate;
    }

    /**
     * Draws a random index into five identical entries, so the result is Color.WHITE whatever
     * index is drawn.
     */
    private int getRandomImage() {
        final Integer[] backcolorArray = {
                Color.WHITE,
                Color.WHITE,
                Color.WHITE,
                Color.WHITE,
                Color.WHITE
        };
        return backcolorArray[new SecureRandom().nextInt(backcolorArray.length)];
    }

    /**
     * Needs determinateBar and the eight option buttons to be non-null before it runs. It advances
     * no counters itself and only checks whether index j has reached the end of list.
     */
    public void onClickStart(View view) {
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
        // The "Score" preferences receive the attempt count and the General value when the quiz
        // ends.
        SharedPreferences spref = getSharedPreferences("Score", Context.MODE_PRIVATE);
        // Runs only on the first call: it shows the first four options and swaps the start panel
        // for the question panel.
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
            // The id list is filled only once, from the first qusCount entries of quiz_ids_list;
            // an entry that is not a number throws NumberFormatException.
            if (c4 == 0) {
                for (i = 0; i < qusCount; i++) {
                    list.add(Integer.parseInt(quiz_ids_list.get(i)));
                }
                c4 = 1;
            }
            // The end condition holds once j is at least the list size. For example, with qusCount
            // 10 the list has 10 ids, so j = 10 ends the quiz; with qusCount 0 the first call
            // already ends it.
            if (list.size() <= j) {
                SharedPreferences.Editor editor = spref.edit();
                // commit writes synchronously, so "Questions" is saved before the result screen
                // starts.
                editor.putInt("Questions", k).commit();
                if (get.equals("c4")) {
                    // General is rewritten only when its stored value is below l, and then it
                    // holds l * qusCount. For example, l = 7, qusCount = 10 and a stored 0 writes
                    // 70.
                    int x = spref.getInt("General", 0);
                    if (x < l) {
                        editor.putInt("General", l * qusCount).apply();
                    }
                }
                // Ensures the result screen is launched at most once and never after onRestart or
                // an up-navigation has set variable to 1.
                if (variable == 0) {
                    variable = 1;
                    Intent startIntent = new Intent(QuestionQuizPreBothActivity.this, ResultQuizActivity.class);
                    startIntent.putExtra("correct", l);
                    // k starts at 1, so the attempt count passed is k - 1.
                    startIntent.putExtra("attemp", k - 1);
                    startIntent.putExtra("count", qusCount);
                    startIntent.putExtra("QUIZ_ID", quiz_id);
                    startIntent.putExtra("TITLE", title_details);
                    startIntent.putExtra("TITLE_MAIN", main_title);
                    startIntent.putExtra("DESCRIPTION_MAIN", descrption);
                    startIntent.putExtra("IS_TEST", 0);
                    startActivity(startIntent);
                    // finish removes this screen, so Back from the result screen does not return
                    // here.
                    finish();
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After a restart the guard is set, so onClickStart cannot open the result screen again.
        variable = 1;
        getSharedPreferences("Score", Context.MODE_PRIVATE);
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Set after onBackPressed so any later onClickStart call cannot start the result screen.
        variable = 1;
        return true;
    }
    /**
     * Database helper shared by onCreate, checkIfAnyUpdate, the update callbacks and the insert
     * helpers; assigned in onCreate.
     */
    General general;

    public void onReconnect(View v) {
    }

    //get version update from server
    public void getVersionUpdate(final Context context, boolean isShow) {
        // Copies type_1 to type_14 from the first element of the "data" array into the version
        // preferences; these are the keys checkIfAnyUpdate reads as "type_" + quiz_id.
        try {
            VolleyApp.getInstance(context).getBackEndController().getVersionUpdate(token, context, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(context.getString(R.string.sp_is_quiz_new_version), Context.MODE_PRIVATE).edit();
                        // If any key is missing, a JSONException is thrown before apply runs, so
                        // nothing from that response is saved and the earlier values stay.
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

                        // apply writes in the background; readers in this process see the new
                        // values at once.
                        editor.apply();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // Network errors are ignored, leaving whatever versions were stored before.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    //get quiz questions from server

    public void getQuizUpdateData(final Context context, boolean isShow) {
        // First step of the update: download this quiz's questions, replace the local rows, then
        // request the result ranges.
        try {
            VolleyApp.getInstance(context).getBackEndController().getQuizUpdateData(token, quiz_id, context, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // length stays 0 when "data" is missing or not an array, which leads to the
                    // error snackbar branch.
                    int length = 0;
                    ArrayList<QuizJobQuestion> arryQuizJobQuestion = new ArrayList<>();
                    try {
                        length = response.getJSONArray("data").length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            try {
                                // A malformed item is logged and skipped, so the other questions
                                // are still saved.
                                arryQuizJobQuestion.add(new QuizJobQuestion(response.getJSONArray("data").getJSONObject(i)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The rows inserted are whatever DataController.getQuizJobQuestions
                        // returns after this batch is added.
                        DataController.addToQuizJobQuestions(arryQuizJobQuestion);
                        List<QuizJobQuestion> questions = new ArrayList<>();
                        questions.clear();
                        questions.addAll(DataController.getQuizJobQuestions());
                        // All of this quiz's questions are deleted before inserting, so the table
                        // ends up holding only the downloaded set; the returned count is not used.
                        general.deleteAllQuestions(quiz_id).intValue();
                        insertNewQuestion(questions);
                        // step1 is set before the range request starts, so the success check in
                        // the next step can pass.
                        step1 = true;
                        getQuizAnswerRangeUpdateData(context, false);
                    } else {
                        // An empty question list stops the chain here: no ranges are fetched and
                        // the version is not recorded.
                        progressDialog.dismiss();
                        SharedHelper.showSnackbar(R.string.loading_quiz_update_error, 0, context, mainView);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A null networkResponse means no HTTP reply arrived; a timeout gets its own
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
                    progressDialog.dismiss();
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            // Also covers a NullPointerException thrown while building the request, so the dialog
            // never stays open.
            progressDialog.dismiss();
            SharedHelper.showSnackbar(R.string.loading_quiz_update_error, 0, context, mainView);
        }
    }

    //get quiz result ranges from server

    public void getQuizAnswerRangeUpdateData(final Context context, boolean isShow) {
        // Second step of the update, called only from the question callback after step1 is set.
        try {
            VolleyApp.getInstance(context).getBackEndController().getQuizAnswerRangeUpdateData(token, quiz_id, context, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    int length = 0;
                    ArrayList<QuizJobResultRange> arryQuizJobResultRanges = new ArrayList<>();
                    try {
                        length = response.getJSONArray("data").length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If no ranges arrive, the existing range rows are left as they are, but the
                    // step still counts as done and the version is still recorded.
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            try {
                                arryQuizJobResultRanges.add(new QuizJobResultRange(response.getJSONArray("data").getJSONObject(i)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        DataController.addToQuizJobResultRanges(arryQuizJobResultRanges);
                        List<QuizJobResultRange> resultRanges = new ArrayList<>();
                        resultRanges.clear();
                        resultRanges.addAll(DataController.getToQuizJobResultRanges());
                        general.deleteAllResultRanges(quiz_id).intValue();
                        insertNewResultRanges(resultRanges);
                    }
                    step2 = true;
                    // Stores RemoteVersion as the local version for this quiz, so the next
                    // checkIfAnyUpdate sees the two as equal; a value that is not a number throws
                    // NumberFormatException here.
                    general.updateVersion("type_" + quiz_id, Integer.parseInt(RemoteVersion));
                    if (step1 && step2) {
                        // The dialog may be null when this request is started some other way than
                        // through the button, hence the check.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        BottomSheetUpdate bottomSheetUpdate = new BottomSheetUpdate();
                        // The sheet cannot be cancelled, so the user must act on it.
                        bottomSheetUpdate.setCancelable(false);
                        Bundle args = new Bundle();
                        args.putBoolean("isTest", false);
                        bottomSheetUpdate.setArguments(args);
                        bottomSheetUpdate.show(((FragmentActivity) mainView.getContext()).getSupportFragmentManager(), "BottomSheetPlanItem");
                        // Hides the button because the local version now matches the remote one.
                        btnUpdateDb.setVisibility(View.GONE);
                        SharedHelper.showSnackbar(R.string.loading_quiz_update_sucess, 1, context, mainView);
                    }
                }
            }, new Response.ErrorListener() {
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
                    progressDialog.dismiss();
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            SharedHelper.showSnackbar(R.string.loading_quiz_update_error, 0, context, mainView);
        }
    }

    /**
     * Builds one ContentValues per question, keyed by column name, and inserts each row through
     * general; an empty list inserts nothing.
     */
    public void insertNewQuestion(List<QuizJobQuestion> questions) {
        for (int i = 0; i < questions.size(); i++) {
            ContentValues qusContent = new ContentValues();
            qusContent.put("id", questions.get(i).getID());
            qusContent.put("quiz_id", questions.get(i).getQuizId());
            qusContent.put("question_type", questions.get(i).getQuestionType());
            qusContent.put("quiz_group", questions.get(i).getQuizGroup());
            qusContent.put("question_order", questions.get(i).getQuestionOrder());
            qusContent.put("question", questions.get(i).getQuestion());
            qusContent.put("answer_a", questions.get(i).getAnswera());
            qusContent.put("answer_b", questions.get(i).getAnswerb());
            qusContent.put("answer_c", questions.get(i).getAnswerc());
            qusContent.put("answer_d", questions.get(i).getAnswerd());
            qusContent.put("answer_e", questions.get(i).getAnswere());
            qusContent.put("answer_f", questions.get(i).getAnswerf());
            qusContent.put("answer_g", questions.get(i).getAnswerg());
            qusContent.put("answer_h", questions.get(i).getAnswerh());
            qusContent.put("answer_a_point", questions.get(i).getAnswerAPoint());
            qusContent.put("answer_b_point", questions.get(i).getAnswerBPoint());
            qusContent.put("answer_c_point", questions.get(i).getAnswerCPoint());
            qusContent.put("answer_d_point", questions.get(i).getAnswerDPoint());
            qusContent.put("answer_e_point", questions.get(i).getAnswerEPoint());
            qusContent.put("correct_answer", questions.get(i).getCorrectAnswer());
            qusContent.put("note", questions.get(i).getNote());
            qusContent.put("image_path", questions.get(i).getImagePath());
            qusContent.put("is_free", questions.get(i).getIsFree());
            qusContent.put("status", questions.get(i).getStatus());
            qusContent.put("created_at", questions.get(i).getCreatedAt());
            qusContent.put("updated_at", questions.get(i).getUpdatedAt());
            general.insertQuestion(qusContent);
        }
    }

    /**
     * Same pattern as insertNewQuestion, for the result-range columns.
     */
    public void insertNewResultRanges(List<QuizJobResultRange> resultRanges) {
        for (int i = 0; i < resultRanges.size(); i++) {
            ContentValues rrContent = new ContentValues();
            rrContent.put("id", resultRanges.get(i).getID());
            rrContent.put("quiz_id", resultRanges.get(i).getQuizId());
            rrContent.put("quiz_group", resultRanges.get(i).getQuizGroup());
            rrContent.put("point_from", resultRanges.get(i).getPointFrom());
            rrContent.put("point_to", resultRanges.get(i).getPointTo());
            rrContent.put("result", resultRanges.get(i).getResult());
            rrContent.put("note", resultRanges.get(i).getNote());
            rrContent.put("status", resultRanges.get(i).getStatus());
            rrContent.put("created_at", resultRanges.get(i).getCreatedAt());
            rrContent.put("updated_at", resultRanges.get(i).getUpdatedAt());
            general.insertResultRange(rrContent);
        }
    }

    /**
     * Static nested class with a WeakReference, so the task does not keep the activity alive
     * through an implicit outer reference.
     */
    private static class MyTaskGetVersionUpdate extends AsyncTask<Void, Void, String> {
        private WeakReference<QuestionQuizPreBothActivity> activityReference;
        private Context mContext;

        // only retain a weak reference to the activity
        public MyTaskGetVersionUpdate(QuestionQuizPreBothActivity context) {
            activityReference = new WeakReference<>(context);
            this.mContext = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            // doInBackground only queues the Volley request; the response arrives through the
            // listener, so the returned string carries nothing and onPostExecute has no work.
            QuestionQuizPreBothActivity activity = activityReference.get();
            activity.getVersionUpdate(activity.context, false);
            return "";
        }

        @Override
        protected void onPostExecute(String string) {
        }
    }
}
