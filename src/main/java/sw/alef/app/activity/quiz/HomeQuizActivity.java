/*
 * Runs the quiz home screen: a grid of category cards, six category panels of quiz cards, a
 * free-quiz card, an activation card and partner links. onCreate opens the quiz database, reads
 * launch extras, fills card icons and labels, then wires every click handler, and passDataUI adds
 * the last two. A category card swaps the grid for one panel and sets isInnerBack. The back key
 * and the toolbar up arrow both go through onBackPressed, which either closes the open panel by
 * clicking btnQuizBack or returns to MainActivity. Quiz cards start one of three quiz activities,
 * passing id, title and description extras.
 */
package sw.alef.app.activity.quiz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewpager.widget.ViewPager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;
import java.util.TimerTask;

import sw.alef.app.R;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.General;

/**
 * Which screen is showing is held only in view visibility plus the isInnerBack flag, with no
 * fragments or back stack, so any new panel must be wired into every visibility block below.
 */
public class HomeQuizActivity extends AppCompatActivity {

    /**
     * Category grid found inside the card_job_link include; it is hidden while a category panel is
     * open and shown again by btnQuizBack.
     */
    GridLayout glChoiceGrid;
    /**
     * Divider that is shown and hidden together with the free-quiz card.
     */
    View tvQuizLine;
    /**
     * Assigned later in onCreate than the btnQuizBack listener that reads it; this works because
     * that listener only runs on a click, after onCreate has completed.
     */
    CardView govQuizFree;
    Button btnQuizBack;
    TextView tvHeader;
    TextView tvLabelQuiz;
    /**
     * Stays 0 when the launch intent has no SERVICE_ID extra.
     */
    Integer service_id = 0;
    /**
     * Null unless the launch intent carries a CITY extra.
     */
    String city;
    /**
     * Taken from the DEPARTMENT_ID extra, null when that extra is absent.
     */
    String comId;
    TextView txtViewTitle;
    public ImageView logo;
    /**
     * Scratch reference reused for many icons in onCreate; after each assignment it points only at
     * the last view found.
     */
    public ImageView IconView;
    /**
     * Set to true when a HOME extra is present, whatever its value; only presence is tested.
     */
    boolean isBackHome = false;
    /**
     * True while a category panel is open. onBackPressed reads it to choose between closing the
     * panel and leaving the activity, and btnQuizBack clears it.
     */
    boolean isInnerBack=false;
    /**
     * Filled from the QUIZ_DB string resource in onCreate, and the same name is then passed to the
     * General constructor, createDatabase and openDatabase.
     */
    String dbName="";
    private ProgressBar pgsBar;
    Context context;
    /**
     * Database helper for the quiz data; isScaleQuizType reads question types through it, so it
     * needs the open done in onCreate.
     */
    General general;
    /**
     * Launch intent kept in a field so the card_quiz_link2 handler can read DEPARTMENT_NAME from
     * it when clicked, long after onCreate.
     */
    private Intent intent;
    /**
     * Static, so it is shared by all instances; MyTimerTask reads it on every tick.
     */
    public static ViewPager viewPager;
    View mainView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_quiz);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // getSupportActionBar only returns this toolbar after it is registered here, so the calls
        // that follow depend on this order.
        setSupportActionBar(toolbar);

        pgsBar = findViewById(R.id.pBar);
        // Clears the activity title so the toolbar shows no label text of its own.
        setTitle("");
        // The up arrow enabled here is handled by onSupportNavigateUp, which routes to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Remove shadow
        getSupportActionBar().setElevation(0);

        mainView = findViewById(R.id.activity_home_quiz);
        // The application context is used for the database, the SharedHelper checks and the first
        // launches, rather than the activity itself.
        context = getApplicationContext();
        dbName = getString(R.string.QUIZ_DB);
        // The database is created before it is opened, both under the same resource name, before
        // any query can run.
        general = new General(context, dbName);
        general.createDatabase(dbName);
        general.openDatabase(dbName);

        // A null from isLogin means no logged-in user, so registration is started and this
        // activity finishes. finish only schedules the close, so the rest of onCreate still runs
        // in this call.
        if (SharedHelper.isLogin(context) == null) {
            Intent intent = new Intent(context, RegisterActivity.class);
            context.startActivity(intent);
            finish();
        }
        // Kept in the field so later click handlers can still read extras.
        intent = getIntent();

        tvHeader  = (TextView) findViewById(R.id.tv_header);

        // ***** Get Extra Values from Intent
        if (intent.hasExtra("SERVICE_ID"))
        {
            // The extra must be a String of digits, for example "12" gives 12. Text that is not a
            // number, or an int extra (which getStringExtra returns as null), makes
            // Integer.valueOf throw NumberFormatException.
            service_id = Integer.valueOf(intent.getStringExtra("SERVICE_ID"));
        }

        if (intent.hasExtra("CITY"))
        {
            city = intent.getStringExtra("CITY");
        }
        // ***** Get Extra Values from Intent
        if (intent.hasExtra("DEPARTMENT_ID"))
        {
            comId = intent.getStringExtra("DEPARTMENT_ID");
        }

        if (intent.hasExtra("HOME"))
        {
            isBackHome = true;
        }

        tvLabelQuiz  = (TextView) findViewById(R.id.tv_label_quiz);
        // Each card include reuses the same child ids, so lookups go through the parent card
        // first; an activity-wide search would only find the first match.
        glChoiceGrid = (GridLayout) findViewById(R.id.card_job_link).findViewById(R.id.gl_choice_grid);
        // txtViewTitle is reused for each label, and each lookup scopes fgm_service_cat_name to
        // its own card_quiz_link include.
        txtViewTitle = findViewById(R.id.card_quiz_link2).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_icon03);
        txtViewTitle = findViewById(R.id.card_quiz_link3).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_icon05);
        txtViewTitle = findViewById(R.id.card_quiz_link5).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_qroup);
        // The two partner notes sit outside the cards, so they are looked up directly on the
        // activity.
        txtViewTitle = findViewById(R.id.tv_note_partner);
        txtViewTitle.setText(R.string.gov_quiz_library);
        txtViewTitle = findViewById(R.id.tv_note_partner2);
        txtViewTitle.setText(R.string.gov_quiz_library2);

        IconView = findViewById(R.id.card_quiz_link2).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_7);
        IconView = findViewById(R.id.card_quiz_link3).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.pdf);
        IconView = findViewById(R.id.card_quiz_link5).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.qus_job);
        // The partner logo is the last icon in this run, so the click listener below is attached
        // to it, not to any card icon.
        IconView = findViewById(R.id.iv_logo_partner);
        IconView.setImageResource(R.drawable.logo_sparo);

        IconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Category 1 cards 11, 12 and 13. Card 13, like 26, 35 and 42, is the per-category test
        // card and shares the gov_quiz_0 label.
        IconView = findViewById(R.id.card_quiz_link11).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_9);
        IconView = findViewById(R.id.card_quiz_link12).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_10);
        IconView = findViewById(R.id.card_quiz_link13).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_11);

        txtViewTitle = findViewById(R.id.card_quiz_link11).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_11);
        txtViewTitle = findViewById(R.id.card_quiz_link12).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_12);
        txtViewTitle = findViewById(R.id.card_quiz_link13).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_0);

        // Category 2 cards 21 to 26, with card 26 as its test card.
        IconView = findViewById(R.id.card_quiz_link21).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_21);
        IconView = findViewById(R.id.card_quiz_link22).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_22);
        IconView = findViewById(R.id.card_quiz_link23).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_23);
        IconView = findViewById(R.id.card_quiz_link24).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_24);
        IconView = findViewById(R.id.card_quiz_link25).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_25);
        IconView = findViewById(R.id.card_quiz_link26).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_26);

        txtViewTitle = findViewById(R.id.card_quiz_link21).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_21);
        txtViewTitle = findViewById(R.id.card_quiz_link22).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_22);
        txtViewTitle = findViewById(R.id.card_quiz_link23).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_23);
        txtViewTitle = findViewById(R.id.card_quiz_link24).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_24);
        txtViewTitle = findViewById(R.id.card_quiz_link25).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_25);
        txtViewTitle = findViewById(R.id.card_quiz_link26).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_0);

        // Category 3 cards 31 to 35, with card 35 as its test card.
        IconView = findViewById(R.id.card_quiz_link31).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_31);
        IconView = findViewById(R.id.card_quiz_link32).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_32);
        IconView = findViewById(R.id.card_quiz_link33).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_33);
        IconView = findViewById(R.id.card_quiz_link34).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_34);
        IconView = findViewById(R.id.card_quiz_link35).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_35);

        txtViewTitle = findViewById(R.id.card_quiz_link31).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_31);
        txtViewTitle = findViewById(R.id.card_quiz_link32).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_32);
        txtViewTitle = findViewById(R.id.card_quiz_link33).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_33);
        txtViewTitle = findViewById(R.id.card_quiz_link34).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_34);
        txtViewTitle = findViewById(R.id.card_quiz_link35).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_0);

        // Category 4 has cards 41, 410 and 42; 410 is its own card id, set up between 41 and 42.
        IconView = findViewById(R.id.card_quiz_link41).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_41);
        IconView = findViewById(R.id.card_quiz_link410).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_410);
        IconView = findViewById(R.id.card_quiz_link42).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_42);

        txtViewTitle = findViewById(R.id.card_quiz_link41).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_41);
        txtViewTitle = findViewById(R.id.card_quiz_link410).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_410);
        txtViewTitle = findViewById(R.id.card_quiz_link42).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_0);

        // Category 5 has a single card, 51.
        IconView = findViewById(R.id.card_quiz_link51).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_51);
        txtViewTitle = findViewById(R.id.card_quiz_link51).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_51);

        // Category 6 has a single card, 61, which uses the same quiz_51 icon as card 51.
        IconView = findViewById(R.id.card_quiz_link61).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.quiz_51);
        txtViewTitle = findViewById(R.id.card_quiz_link61).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.gov_quiz_61);


        tvQuizLine = (View) findViewById(R.id.gov_quiz_free_line);

        // Local and effectively final, so the anonymous listeners below can capture it.
        TextView tvQuizTitle  = (TextView) findViewById(R.id.tv_quiz_title);
        // Panel 0 is the default list shown with the grid. Panels 1 to 6 each belong to one
        // category card, gov_quiz1 to gov_quiz6.
        final LinearLayout ll_content_home_quiz_list= findViewById(R.id.ll_content_home_quiz_list);
        final LinearLayout ll_content_home_quiz_list1= findViewById(R.id.ll_content_home_quiz_list1);
        final LinearLayout ll_content_home_quiz_list2= findViewById(R.id.ll_content_home_quiz_list2);
        final LinearLayout ll_content_home_quiz_list3= findViewById(R.id.ll_content_home_quiz_list3);
        final LinearLayout ll_content_home_quiz_list4= findViewById(R.id.ll_content_home_quiz_list4);
        final LinearLayout ll_content_home_quiz_list5= findViewById(R.id.ll_content_home_quiz_list5);
        final LinearLayout ll_content_home_quiz_list6= findViewById(R.id.ll_content_home_quiz_list6);
        // Starting state: only panel 0 is visible, and the rest are restored to this state by
        // btnQuizBack.
        ll_content_home_quiz_list.setVisibility(View.VISIBLE);
        ll_content_home_quiz_list1.setVisibility(View.GONE);
        ll_content_home_quiz_list2.setVisibility(View.GONE);
        ll_content_home_quiz_list3.setVisibility(View.GONE);
        ll_content_home_quiz_list4.setVisibility(View.GONE);
        ll_content_home_quiz_list5.setVisibility(View.GONE);
        ll_content_home_quiz_list6.setVisibility(View.GONE);
        // Every panel switch scrolls this view back to the top, so a new panel never opens
        // part-way down.
        final ScrollView svQuiz  = findViewById(R.id.sv_quiz);
        btnQuizBack = findViewById(R.id.btn_quiz_back);
        // The in-screen back button stays hidden until a category panel is opened.
        btnQuizBack.setVisibility(View.GONE);
        btnQuizBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes any category handler: it shows the grid, panel 0, the free card and
                // divider, and hides panels 1 to 6. It also restores tvQuizTitle, which categories
                // 5 and 6 hide, and resets both titles to the list title.
                glChoiceGrid.setVisibility(View.VISIBLE);
                ll_content_home_quiz_list.setVisibility(View.VISIBLE);
                govQuizFree.setVisibility(View.VISIBLE);
                tvQuizLine.setVisibility(View.VISIBLE);
                ll_content_home_quiz_list1.setVisibility(View.GONE);
                ll_content_home_quiz_list2.setVisibility(View.GONE);
                ll_content_home_quiz_list3.setVisibility(View.GONE);
                ll_content_home_quiz_list4.setVisibility(View.GONE);
                ll_content_home_quiz_list5.setVisibility(View.GONE);
                ll_content_home_quiz_list6.setVisibility(View.GONE);
                tvQuizTitle.setText(R.string.gov_quiz_list);
                tvHeader.setText(R.string.gov_quiz_list);
                tvLabelQuiz.setVisibility(View.VISIBLE);
                tvQuizTitle.setVisibility(View.VISIBLE);
                btnQuizBack.setVisibility(View.GONE);
                svQuiz.fullScroll(ScrollView.FOCUS_UP);
                // Cleared last so the next back press leaves the activity instead of calling this
                // handler again.
                isInnerBack=false;
            }
        });

        // The PDF card starts QuizPdfActivity without any extras.
        findViewById(R.id.card_quiz_link3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuizPdfActivity.class);
                context.startActivity(intent);
            }
        });


        // This assignment must stay inside onCreate, because the btnQuizBack and category
        // listeners use govQuizFree when clicked.
        govQuizFree = (CardView) findViewById(R.id.gov_quiz_free);
        govQuizFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizActivity.class);
                // The free quiz is marked with FREE_QUIZ set to 1 and sends no QUIZ_ID, unlike the
                // other QuestionQuizActivity launches.
                intent.putExtra("FREE_QUIZ", 1);
                // Strings are resolved through HomeQuizActivity.this because the local context
                // from the view shadows the field; each is read at click time from the current
                // resources.
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quizfree));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_title));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quizfree_note));
                context.startActivity(intent);
            }
        });

        // Category 1 card: it opens panel 1 in place instead of starting a new activity.
        CardView govQuiz1 = (CardView) findViewById(R.id.gov_quiz1);
        govQuiz1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every category handler sets the same flags and differs only in which panel is
                // VISIBLE and which title string is used. Adding a panel means adding a GONE line
                // here, in the other handlers and in btnQuizBack.
                glChoiceGrid.setVisibility(View.GONE);
                btnQuizBack.setVisibility(View.VISIBLE);
                govQuizFree.setVisibility(View.GONE);
                tvQuizLine.setVisibility(View.GONE);
                ll_content_home_quiz_list.setVisibility(View.GONE);
                ll_content_home_quiz_list1.setVisibility(View.VISIBLE);
                ll_content_home_quiz_list2.setVisibility(View.GONE);
                ll_content_home_quiz_list3.setVisibility(View.GONE);
                ll_content_home_quiz_list4.setVisibility(View.GONE);
                ll_content_home_quiz_list5.setVisibility(View.GONE);
                ll_content_home_quiz_list6.setVisibility(View.GONE);
                // The in-page title and the toolbar header get the same string, so the header
                // always names the open category.
                tvQuizTitle.setText(R.string.gov_quiz_1);
                tvHeader.setText(R.string.gov_quiz_1);
                tvLabelQuiz.setVisibility(View.GONE);
                svQuiz.fullScroll(ScrollView.FOCUS_UP);
                // Set so the back key closes this panel rather than leaving the screen.
                isInnerBack=true;
            }
        });

        // Category 2 card: same as category 1, but it shows panel 2 with the gov_quiz_2 title.
        CardView govQuiz2 = (CardView) findViewById(R.id.gov_quiz2);
        govQuiz2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                glChoiceGrid.setVisibility(View.GONE);
                btnQuizBack.setVisibility(View.VISIBLE);
                govQuizFree.setVisibility(View.GONE);
                tvQuizLine.setVisibility(View.GONE);
                ll_content_home_quiz_list.setVisibility(View.GONE);
                ll_content_home_quiz_list1.setVisibility(View.GONE);
                ll_content_home_quiz_list2.setVisibility(View.VISIBLE);
                ll_content_home_quiz_list3.setVisibility(View.GONE);
                ll_content_home_quiz_list4.setVisibility(View.GONE);
                ll_content_home_quiz_list5.setVisibility(View.GONE);
                ll_content_home_quiz_list6.setVisibility(View.GONE);
                tvQuizTitle.setText(R.string.gov_quiz_2);
                tvHeader.setText(R.string.gov_quiz_2);
                tvLabelQuiz.setVisibility(View.GONE);
                svQuiz.fullScroll(ScrollView.FOCUS_UP);
                isInnerBack=true;
            }
        });

        // Category 3 card: shows panel 3 with the gov_quiz_3 title.
        CardView govQuiz3 = (CardView) findViewById(R.id.gov_quiz3);
        govQuiz3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                glChoiceGrid.setVisibility(View.GONE);
                btnQuizBack.setVisibility(View.VISIBLE);
                govQuizFree.setVisibility(View.GONE);
                tvQuizLine.setVisibility(View.GONE);
                ll_content_home_quiz_list.setVisibility(View.GONE);
                ll_content_home_quiz_list1.setVisibility(View.GONE);
                ll_content_home_quiz_list2.setVisibility(View.GONE);
                ll_content_home_quiz_list3.setVisibility(View.VISIBLE);
                ll_content_home_quiz_list4.setVisibility(View.GONE);
                ll_content_home_quiz_list5.setVisibility(View.GONE);
                ll_content_home_quiz_list6.setVisibility(View.GONE);
                tvQuizTitle.setText(R.string.gov_quiz_3);
                tvHeader.setText(R.string.gov_quiz_3);
                tvLabelQuiz.setVisibility(View.GONE);
                svQuiz.fullScroll(ScrollView.FOCUS_UP);
                isInnerBack=true;
            }
        });

        // Category 4 card: shows panel 4 with the gov_quiz_4 title.
        CardView govQuiz4 = (CardView) findViewById(R.id.gov_quiz4);
        govQuiz4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                glChoiceGrid.setVisibility(View.GONE);
                btnQuizBack.setVisibility(View.VISIBLE);
                govQuizFree.setVisibility(View.GONE);
                tvQuizLine.setVisibility(View.GONE);
                ll_content_home_quiz_list.setVisibility(View.GONE);
                ll_content_home_quiz_list1.setVisibility(View.GONE);
                ll_content_home_quiz_list2.setVisibility(View.GONE);
                ll_content_home_quiz_list3.setVisibility(View.GONE);
                ll_content_home_quiz_list4.setVisibility(View.VISIBLE);
                ll_content_home_quiz_list5.setVisibility(View.GONE);
                ll_content_home_quiz_list6.setVisibility(View.GONE);
                tvQuizTitle.setText(R.string.gov_quiz_4);
                tvHeader.setText(R.string.gov_quiz_4);
                tvLabelQuiz.setVisibility(View.GONE);
                svQuiz.fullScroll(ScrollView.FOCUS_UP);
                isInnerBack=true;
            }
        });

        // Category 5 card: shows panel 5. Unlike categories 1 to 4, it also hides tvQuizTitle, and
        // btnQuizBack shows it again.
        CardView govQuiz5 = (CardView) findViewById(R.id.gov_quiz5);
        govQuiz5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                glChoiceGrid.setVisibility(View.GONE);
                btnQuizBack.setVisibility(View.VISIBLE);
                govQuizFree.setVisibility(View.GONE);
                tvQuizLine.setVisibility(View.GONE);
                ll_content_home_quiz_list.setVisibility(View.GONE);
                ll_content_home_quiz_list1.setVisibility(View.GONE);
                ll_content_home_quiz_list2.setVisibility(View.GONE);
                ll_content_home_quiz_list3.setVisibility(View.GONE);
                ll_content_home_quiz_list4.setVisibility(View.GONE);
                ll_content_home_quiz_list5.setVisibility(View.VISIBLE);
                ll_content_home_quiz_list6.setVisibility(View.GONE);
                // The title reuses the card 51 string, because this category holds only that one
                // quiz.
                tvQuizTitle.setText(R.string.gov_quiz_51);
                tvHeader.setText(R.string.gov_quiz_51);
                tvLabelQuiz.setVisibility(View.GONE);
                tvQuizTitle.setVisibility(View.GONE);
                svQuiz.fullScroll(ScrollView.FOCUS_UP);
                isInnerBack=true;

            }
        });

        // Category 6 card: shows panel 6, hides tvQuizTitle like category 5, and uses the card 61
        // string as its title.
        CardView govQuiz6 = (CardView) findViewById(R.id.gov_quiz6);
        govQuiz6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                glChoiceGrid.setVisibility(View.GONE);
                btnQuizBack.setVisibility(View.VISIBLE);
                govQuizFree.setVisibility(View.GONE);
                tvQuizLine.setVisibility(View.GONE);
                ll_content_home_quiz_list.setVisibility(View.GONE);
                ll_content_home_quiz_list1.setVisibility(View.GONE);
                ll_content_home_quiz_list2.setVisibility(View.GONE);
                ll_content_home_quiz_list3.setVisibility(View.GONE);
                ll_content_home_quiz_list4.setVisibility(View.GONE);
                ll_content_home_quiz_list5.setVisibility(View.GONE);
                ll_content_home_quiz_list6.setVisibility(View.VISIBLE);
                tvQuizTitle.setText(R.string.gov_quiz_61);
                tvHeader.setText(R.string.gov_quiz_61);
                tvLabelQuiz.setVisibility(View.GONE);
                tvQuizTitle.setVisibility(View.GONE);
                svQuiz.fullScroll(ScrollView.FOCUS_UP);
                isInnerBack=true;

            }
        });

        final CardView cvActivate = (CardView) findViewById(R.id.cv_activate);
        // Activation state is read once, in onCreate; onStart does not check it again, so the card
        // keeps this visibility until the activity is created again.
        boolean isActivated = SharedHelper.isActivated(context);
        if(isActivated)
           cvActivate.setVisibility(View.GONE);
        else  cvActivate.setVisibility(View.VISIBLE);

        // The activation card starts CodeQuizActivity with no extras.
        cvActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context context = v.getContext();
                Intent intent = new Intent(context, CodeQuizActivity.class);
                context.startActivity(intent);
            }
        });

        // Categories 1 and 2 start QuestionQuizPreBothActivity with QUIZ_ID 1 to 7 in card order,
        // and TITLE_MAIN carries the category title.
        findViewById(R.id.card_quiz_link11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizPreBothActivity.class);
                intent.putExtra("QUIZ_ID", 1);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_11));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_1));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_11_note));
                context.startActivity(intent);
            }
        });
        findViewById(R.id.card_quiz_link12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizPreBothActivity.class);
                intent.putExtra("QUIZ_ID", 2);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_12));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_1));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_12_note));
                context.startActivity(intent);
            }
        });
        // Test cards start QuestionQuizTestActivity with QUIZ_MAIN_ID equal to the category number
        // (1 for this card) instead of a QUIZ_ID.
        findViewById(R.id.card_quiz_link13).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizTestActivity.class);
                intent.putExtra("QUIZ_MAIN_ID", 1);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_0));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_1));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_1_note));
                context.startActivity(intent);
            }
        });

        // Category 2 quizzes continue the numbering: card 21 is QUIZ_ID 3, through card 25 as 7.
        findViewById(R.id.card_quiz_link21).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizPreBothActivity.class);
                intent.putExtra("QUIZ_ID", 3);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_21));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_2));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_21_note));
                context.startActivity(intent);
            }
        });
        findViewById(R.id.card_quiz_link22).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizPreBothActivity.class);
                intent.putExtra("QUIZ_ID", 4);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_22));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_2));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_22_note));
                context.startActivity(intent);
            }
        });
        findViewById(R.id.card_quiz_link23).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizPreBothActivity.class);
                intent.putExtra("QUIZ_ID", 5);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_23));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_2));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_23_note));
                context.startActivity(intent);
            }
        });
        findViewById(R.id.card_quiz_link24).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizPreBothActivity.class);
                intent.putExtra("QUIZ_ID", 6);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_24));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_2));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_24_note));
                context.startActivity(intent);
            }
        });
        findViewById(R.id.card_quiz_link25).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizPreBothActivity.class);
                intent.putExtra("QUIZ_ID", 7);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_25));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_2));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_25_note));
                context.startActivity(intent);
            }
        });

        // Category 2 test card, QUIZ_MAIN_ID 2, with the category 2 note as its description.
        findViewById(R.id.card_quiz_link26).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizTestActivity.class);
                intent.putExtra("QUIZ_MAIN_ID", 2);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_0));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_2));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_2_note));
                context.startActivity(intent);
            }
        });

        // Category 3 cards start QuestionQuizActivity instead of the PreBoth screen, with QUIZ_ID
        // 8 to 11 for cards 31 to 34.
        findViewById(R.id.card_quiz_link31).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizActivity.class);
                intent.putExtra("QUIZ_ID", 8);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_31));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_3));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_31_note));
                context.startActivity(intent);
            }
        });
        findViewById(R.id.card_quiz_link32).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizActivity.class);
                intent.putExtra("QUIZ_ID", 9);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_32));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_3));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_32_note));
                context.startActivity(intent);
            }
        });

        findViewById(R.id.card_quiz_link33).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizActivity.class);
                intent.putExtra("QUIZ_ID", 10);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_33));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_3));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_33_note));
                context.startActivity(intent);
            }
        });

        findViewById(R.id.card_quiz_link34).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizActivity.class);
                intent.putExtra("QUIZ_ID", 11);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_34));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_3));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_34_note));
                context.startActivity(intent);
            }
        });

        // Category 3 test card; unlike the other test cards it sends a QUIZ_ID extra next to
        // QUIZ_MAIN_ID 3.
        findViewById(R.id.card_quiz_link35).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizTestActivity.class);
                intent.putExtra("QUIZ_ID", 891011);
                intent.putExtra("QUIZ_MAIN_ID", 3);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_0));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_3));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_3_note));
                context.startActivity(intent);
            }
        });


        // Category 4 quizzes use QUIZ_ID 12 and 13, and TITLE_MAIN is the card 41 string rather
        // than gov_quiz_4.
        findViewById(R.id.card_quiz_link41).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizActivity.class);
                intent.putExtra("QUIZ_ID", 12);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_41));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_41));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_41_note));
                context.startActivity(intent);
            }
        });
        findViewById(R.id.card_quiz_link410).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizActivity.class);
                intent.putExtra("QUIZ_ID", 13);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_410));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_41));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_410_note));
                context.startActivity(intent);
            }
        });

        // Category 4 test card, QUIZ_MAIN_ID 4. TITLE is the card 41 string, where the other test
        // cards send gov_quiz_0.
        findViewById(R.id.card_quiz_link42).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizTestActivity.class);
                intent.putExtra("QUIZ_MAIN_ID", 4);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_41));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_41));
                intent.putExtra("DESCRIPTION_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_4_note));
                context.startActivity(intent);
            }
        });

        // Cards 51 and 61 send QUIZ_ID 14 and 15, with TITLE and TITLE_MAIN equal and an empty
        // DESCRIPTION_MAIN.
        findViewById(R.id.card_quiz_link51).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizActivity.class);
                intent.putExtra("QUIZ_ID", 14);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_51));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_51));
                intent.putExtra("DESCRIPTION_MAIN","");
                context.startActivity(intent);
            }
        });

        findViewById(R.id.card_quiz_link61).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, QuestionQuizActivity.class);
                intent.putExtra("QUIZ_ID", 15);
                intent.putExtra("TITLE",HomeQuizActivity.this.getString(R.string.gov_quiz_61));
                intent.putExtra("TITLE_MAIN",HomeQuizActivity.this.getString(R.string.gov_quiz_61));
                intent.putExtra("DESCRIPTION_MAIN","");
                context.startActivity(intent);
            }
        });

        // Called last, so its two listeners are added after every view above has been set up.
        passDataUI(context);
    }

    /**
     * The context parameter is not read; both handlers get what they need from the clicked view or
     * from the activity.
     */
    public void passDataUI(final Context context) {

        findViewById(R.id.card_quiz_link2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, AgentsQuizActivity.class);
                // Read at click time from the stored launch intent. getStringExtra returns null
                // when DEPARTMENT_NAME is absent, so TITLE is then null.
                String Department = HomeQuizActivity.this.intent.getStringExtra("DEPARTMENT_NAME");
                intent.putExtra("TITLE", Department);
                context.startActivity(intent);
            }
        });
        findViewById(R.id.card_quiz_link5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an external group page in whatever app handles ACTION_VIEW for the URL,
                // started from the activity itself rather than the view's context.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/quiz.group.example/"));
                startActivity(intent);
            }
        });


    }

    /**
     * onStart, onStop and onDestroy only pass through to the superclass and keep no state of their
     * own.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The shared main menu is reused here, and every action except share is hidden.
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_favourite).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(false);
        menu.findItem(R.id.action_bar_share).setVisible(true);
        menu.findItem(R.id.action_bar_filter).setVisible(false);

        // Returning true lets the inflated menu be shown.
        return true;
    }


    @Override
    public void onBackPressed() {
        // While a category panel is open, back closes it; otherwise it leaves the quiz home.
        if (isInnerBack) {
            // callOnClick runs the btnQuizBack listener directly, so the back key and the
            // on-screen button reset the screen the same way.
            btnQuizBack.callOnClick();
        }else{
            // Starts MainActivity with LATER set to "1" and finishes this instance, rather than
            // relying on the default back behaviour.
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("LATER", "1");
            startActivity(intent);
            finish();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar up arrow behave exactly like the back key, including closing an open
        // panel first.
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The hidden items return false, so they are left unhandled here.
        if (id == R.id.action_bar_search) {
            return false;
        } else if (id == R.id.action_bar_favourite) {
            return false;
        } else if (id == R.id.action_bar_refresh) {
            return false;
        } else if (id == R.id.action_bar_share) {
            // Shares the free-quiz note text, then falls through so the superclass result is what
            // gets returned.
            SharedHelper.ShareContent(getString(R.string.gov_quizfree_note), context);
        }
        return super.onOptionsItemSelected(item);
    }



    // Cycles the pager through its first three pages
    public class MyTimerTask extends TimerTask {
        /**
         * Runs on the timer's own thread, not the main thread.
         */
        @Override
        public void run() {

            // Page changes are posted to the main thread because the ViewPager must only be
            // changed there.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Steps 0 to 1 to 2, and any other page goes back to 0. For example, from page
                    // 2 it goes to 0, and from page 4 it also goes to 0. viewPager must be set
                    // before the task runs, since it is used directly.
                    if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(1);
                    } else if (viewPager.getCurrentItem() == 1) {
                        viewPager.setCurrentItem(2);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    // Picks a random question type of the quiz and checks whether it is type "3"
    private boolean isScaleQuizType(Integer qzId){
        ArrayList<String> qzType=new ArrayList<>();
        // The list from general replaces the empty one just created, so this depends on the
        // database opened in onCreate.
        qzType=this.general.getQuestionTypeList(qzId);
        Random rand = new SecureRandom();
        // The size check comes first, so nextInt is never called with 0, which would throw
        // IllegalArgumentException; an empty list gives false. For example, with types
        // ["1","3","3"], nextInt(3) picks index 0, 1 or 2, so the result is true two times in
        // three.
        if(qzType.size()>0 && qzType.get(rand.nextInt(qzType.size())).equals("3"))
            return true;
        return false;
    }
}
