/*
 * Shows a paged list of quiz job cards for one city and level, with a search box and a horizontal
 * strip of level choices above it. Intent extras supply the city, page title and level number, and
 * the level is turned into a title string. Every load (first start, swipe, search submit, toolbar
 * refresh) runs initAdapter and then initState. initAdapter writes the city, title and search flag
 * into static fields of QuizJobCardViewModel, builds a fresh adapter and feeds it the paged list.
 * initState then passes network states to that adapter, so it must run second because it reads the
 * view model initAdapter assigned.
 */
package sw.alef.app.activity.quiz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.ViewModel.QuizJobCardViewModel;
import sw.alef.app.activity.pages.NoConnActivity;
import sw.alef.app.adapters.QuizJobCardLevelAdapter;
import sw.alef.app.adapters.list.QuizJobCardsListAdapter;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.QuizJobCard;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.StartSnapHelper;
import sw.alef.app.venders.TinyDB;

public class JobCardListQuizActivity extends AppCompatActivity {

    Context context;
    View mainView;

    ProgressDialog progressDialog;
    private ProgressBar pgsBar,pgsBar2;

    private static final int PAGE_START = 1;
    private boolean isLoading = false;
    private boolean isLastPage = false;


    TextView tvHeader;

    Intent intent;
    String cityName;
    String pageTitle;

    private QuizJobCardsListAdapter adapter;


    private TinyDB tinydb;


    private List<Adv> mAdvValues;

    public static ViewPager viewPager;


    // A recycler view
    RecyclerView recyclerView, rvQuziCardLevel;

    LinearLayoutManager linearLayoutManager;

    /**
     * lavelId defaults to 0 and is replaced by the SECTOR_ID extra. levelTitle and isSreach are
     * copied into the view model's static filters on every reload, and a search submit overwrites
     * them with the query and "1".
     */
    Integer sector_id = 237, adv_id = 390, lavelId = 0;
    String levelTitle="0", isSreach="0";
    SearchView searchView;

     int nextLimit = 1;

    private SwipeRefreshLayout swipeRefreshLayout;

    private QuizJobCardViewModel itemViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quiz_job_card_list);
        overridePendingTransition(0,0);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("");
        mAdvValues = new ArrayList<Adv>();

        mainView = findViewById(R.id.activity_quiz_job_card_list);
        context = this;

        tvHeader = findViewById(R.id.tv_header);

        intent = getIntent();
        if (intent.hasExtra("CITY_NAME")) {
            cityName = intent.getStringExtra("CITY_NAME");
        }
        if (intent.hasExtra("TITLE")) {
            pageTitle = intent.getStringExtra("TITLE");

        }
        if (intent.hasExtra("SECTOR_ID")) {
            // The extra must be a numeric string. If it is absent as a string or not a number,
            // Integer.valueOf throws NumberFormatException.
            lavelId = Integer.valueOf(intent.getStringExtra("SECTOR_ID"));
            // 0 keeps the title "0", and 1 to 5 each get a fixed label. Any other number leaves
            // levelTitle at its earlier value, which is "0" on a fresh start.
            switch (lavelId) {
                case 0:
                    levelTitle = "0";
                    break;
                case 1:
                    levelTitle = "الأولى";
                    break;
                case 2:
                    levelTitle = "الثانية";
                    break;
                case 3:
                    levelTitle = "الثالثة";
                    break;
                case 4:
                    levelTitle = "الرابعة";
                    break;
                case 5:
                    levelTitle = "الخامسة";
                    break;

            }

        }
        // Forces the first load to be a level listing rather than a search.
        isSreach = "0";
        tvHeader.setText(pageTitle);

        // Initialize Swipe to Refresh View Object
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        // Set Refresh View Color
        swipeRefreshLayout.setColorSchemeResources(
                R.color.refresh_progress_e_1,
                R.color.refresh_progress_e_2,
                R.color.refresh_progress_e_3
        );
        swipeRefreshLayout.setRefreshing(false);






        /**
         * Check the network connection first.
         */
        if (!SharedHelper.haveNetworkConnection(context)) {
            // onCreate does not return here, so the rest of the setup still runs behind the
            // started screen.
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
            startActivity(new Intent(context, NoConnActivity.class));
        }

        // Initializing Recyclerview and Layoutmanager Object
        recyclerView = findViewById(R.id.rv_activity_job_list);


        // The spinner stays on for the first load until a scroll callback or a FAILED network
        // state turns it off.
        swipeRefreshLayout.setRefreshing(true);


        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));

        //animation
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animation);


        // RecyclerView also calls onScrolled with dx and dy of 0 after a layout pass that changes
        // the visible items. That makes this listener the path that clears the spinner once rows
        // appear; failures clear it in initState.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                /**
                 * Hide swipeRefreshLayout
                 */
                swipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }
        });

        // CategoryList only builds the level strip. initAdapter must come before initState because
        // initState observes the view model that initAdapter fetches.
        CategoryList();
        initAdapter();
        initState();

        /**
         * When Swipe to refresh the data in the recycler view will be refresh
         */

        // Once the screen is swiped down, the adapter and its state
        // observer are set up again, which reloads the RecyclerView.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // A swipe reuses the current levelTitle and isSreach, so it reloads the last search or
            // level rather than resetting it.
            @Override
            public void onRefresh() {

                // Initialize RecyclerView
                initAdapter();
                initState();

            }
        });


        searchView = findViewById(R.id.sv_quiz_job);

        // For this city value the search box is hidden, and the list can only be filtered by
        // level.
        if("higher_edu".equals(cityName)){
            searchView.setVisibility(View.GONE);
        }

        EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setHint(getResources().getString(R.string.quiz_search_hint));
        searchEditText.setTypeface(Typeface.createFromAsset(this.getAssets(), "tajawal.ttf"));
        // This depends on the appcompat SearchView's internal child order: the third child of its
        // first child is set to direction 1, which is View.LAYOUT_DIRECTION_RTL. If that order
        // changes, getChildAt returns null and the call throws.
        ViewGroup ll = (ViewGroup) searchView.getChildAt(0);
        View ll2 = ll.getChildAt(2);
        ll2.setLayoutDirection(1);

        searchView.setGravity(Gravity.END);
        searchView.setIconifiedByDefault(true);
        // Iconified-by-default is kept, but the view is expanded immediately so the text field is
        // visible at start.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.setSubmitButtonEnabled(true);
        searchView.setSubmitButtonEnabled(true);



        ImageView closeButton = (ImageView) this.searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        // The close button is disabled and its icon removed, so the query cannot be cleared
        // through it.
        closeButton.setEnabled(false);
        closeButton.setImageDrawable(null);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // An empty query shows a snackbar and keeps the current list. A whitespace-only
                // query passes and is sent as the search text.
                if (validate(query)) {
                    swipeRefreshLayout.setRefreshing(true);
                    // The query travels to the view model as cat_title, and isSreach "1" marks it
                    // as a search instead of a level title.
                    levelTitle = query;
                    isSreach = "1";

                    // Initialize RecyclerView
                    initAdapter();
                    initState();
                }

                // Returning false lets SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }

        });


    }


    /**
     * Only checks for null or zero length. For example, "" fails and "  " passes.
     */
    private boolean validate(String inputText) {

        if (TextUtils.isEmpty(inputText)) {
            SharedHelper.showSnackbar(R.string.error_field_required_search, 0, context, mainView);
            return false;
        }


        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }



    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including right after onCreate. It clears the box text without
        // submitting, but levelTitle and isSreach keep their last values, so the list still
        // reflects the previous search.
        if (searchView != null) {
            searchView.setQuery("", false);
            searchView.clearFocus();
            searchView.onActionViewCollapsed();
        }

    }

    @Override
    public void onBackPressed() {
        // Back always opens GuideQuizActivity and closes this screen instead of returning to
        // whichever screen started it.
        startActivity(new Intent(context, GuideQuizActivity.class));
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }

    /**
     * Builds six fixed level entries, added from 5 down to 0, each tagged "quiz_card", and hands
     * them with the current city to the level adapter. The horizontal manager is reversed both in
     * its constructor and by the setter, stacks from the end, and snaps items through
     * StartSnapHelper.
     */
    private void CategoryList() {

        List<CategoryEntity> optionFeatures = new ArrayList<>();

        optionFeatures.add(new CategoryEntity(5, 1,1, getString(R.string.gov_quiz_job_card_level5), "quiz_card", 1));
        optionFeatures.add(new CategoryEntity(4, 1,1, getString(R.string.gov_quiz_job_card_level4), "quiz_card", 1));
        optionFeatures.add(new CategoryEntity(3, 1,1, getString(R.string.gov_quiz_job_card_level3), "quiz_card", 1));
        optionFeatures.add(new CategoryEntity(2, 1,1, getString(R.string.gov_quiz_job_card_level2), "quiz_card", 1));
        optionFeatures.add(new CategoryEntity(1, 1,1, getString(R.string.gov_quiz_job_card_level1), "quiz_card", 1));
        optionFeatures.add(new CategoryEntity(0, 1,1, getString(R.string.gov_quiz_job_card_level0), "quiz_card", 1));



        rvQuziCardLevel = findViewById(R.id.rv_quzi_card_level);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
        rvQuziCardLevel.setLayoutManager(layoutManager);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        QuizJobCardLevelAdapter myListAdapter = new QuizJobCardLevelAdapter(optionFeatures, cityName, "jobs_card", "list", context);
        rvQuziCardLevel.setAdapter(myListAdapter);
        StartSnapHelper snapHelper = new StartSnapHelper();
        snapHelper.attachToRecyclerView(rvQuziCardLevel);



    }


    /**
     * The static filters are written before get() so that a newly created view model sees them.
     * While this activity's ViewModelStore lives, get() returns the same instance, so later calls
     * first run clear() on it and then reuse it. Each call creates a new adapter and adds an
     * observer that submits pages to that adapter.
     */
    private void initAdapter() {
        adapter = new QuizJobCardsListAdapter(this);

        QuizJobCardViewModel.city_name = cityName;
        QuizJobCardViewModel.cat_title = levelTitle;
        QuizJobCardViewModel.is_sreach = isSreach;
        if (itemViewModel != null) {
            itemViewModel.clear();
        }
        itemViewModel = ViewModelProviders.of(this).get(QuizJobCardViewModel.class);


        itemViewModel.jobCardPagedList.observe(this, new Observer<PagedList<QuizJobCard>>() {
            @Override
            public void onChanged(PagedList<QuizJobCard> list) {
                adapter.submitList(list);
            }
        });

        // Setting the new adapter replaces the old one, so the list restarts from its first page.
        recyclerView.setAdapter(adapter);
    }

    /**
     * A failed state with the message "No Data Found" shows the empty-result snackbar, and any
     * other failure shows the timeout snackbar. The spinner is cleared only on failure, and every
     * state, including success, is forwarded to the adapter.
     */
    private void initState() {

        itemViewModel.getNetworkStateLiveData().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {


                // The status is compared by its enum constant name, so the constant must stay
                // named FAILED.
                if (networkState.getStatus().name().equals("FAILED")) {
                        if (networkState.getMsg().equals("No Data Found")) {
                        SharedHelper.showSnackbar(R.string.msg_quiz_job_card, 2, context, mainView);
                    } else {
                        SharedHelper.showSnackbar(R.string.loading_quiz_error_timeout, 0, context, mainView);

                    }
                    swipeRefreshLayout.setRefreshing(false);

                }
                adapter.setNetworkState(networkState);
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        // Search and help are hidden because this screen has its own search box. Only the refresh
        // action stays visible.
        MenuItem menuSearch = menu.findItem(R.id.action_bar_search);
        menuSearch.setVisible(false);
        MenuItem menuHelp = menu.findItem(R.id.action_bar_help);
        menuHelp.setVisible(false);
        MenuItem menuRefresh = menu.findItem(R.id.action_bar_refresh);
        menuRefresh.setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == R.id.action_bar_refresh) {

            // This path shows a loading snackbar instead of the swipe spinner and reloads with the
            // current filters.
            SharedHelper.showSnackbar(R.string.msg_loading, 2, context, mainView);
            initAdapter();
            initState();

        }

        return super.onOptionsItemSelected(item);
    }


}
