/*
 * Shows a paged list of jobs for one sector or job type, with a horizontal strip of categories
 * loaded from the local database above it. onCreate reads the intent extras into cat_id. It then
 * starts the category load and calls initAdapter followed by initState. initAdapter writes cat_id
 * to the static JobViewModel.category_id, resets the shared view model and binds a fresh
 * JobListAdapter to its paged list. initState then forwards network state to that adapter.
 * Swipe-to-refresh and the refresh menu item repeat the same two calls in the same order. Back and
 * Up both return to MainActivity.
 */
package sw.alef.app.activity.list;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import java.util.Timer;
import java.util.TimerTask;

import sw.alef.app.R;
import sw.alef.app.ViewModel.JobViewModel;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.HelpActivity;
import sw.alef.app.activity.pages.NoConnActivity;
import sw.alef.app.activity.pages.SearchActivity;
import sw.alef.app.adapters.CategoryAdapter;
import sw.alef.app.adapters.list.JobListAdapter;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.Job;
import sw.alef.app.models.ModelCategory;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.StartSnapHelper;
import sw.alef.app.venders.TinyDB;

public class JobListActivity extends AppCompatActivity {

    private static final int PAGE_START = 1;
    public RecyclerView centerSnapRecyclerView;
    public static ViewPager viewPager;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    TextView headerText;
    Timer timer;
    /**
     * Stays 0 unless the intent carries SECTOR_ID, or a TYPE of INTERNATIONAL (1000000) or STAR
     * (2000000).
     */
    Integer cat_id = 0;
    private TinyDB tinydb;
    Integer adv_id = 237;
    private List<Adv> mAdvValues;
    int nextLimit = 1;
    Boolean isLocal;
    private JobListAdapter adapter;
    private Context context;
    View mainView;
    private ProgressBar pgsBar;
    private ProgressBar pgsBar2;
    private SwipeRefreshLayout swipeRefreshLayout;
    private JobViewModel itemViewModel;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Parent id passed to loadAllByParentIds when filling the category strip.
     */
    Integer gSector_id = 152;
    /**
     * Passed to CategoryAdapter along with the category entities.
     */
    String type="jobs";
    String jobType="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_list);
        // Passing 0 for both animations suppresses the window transition when this screen opens.
        overridePendingTransition(0, 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);


        mAdvValues = new ArrayList<>();

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1,
                R.color.refresh_progress_e_2, R.color.refresh_progress_e_3);
        swipeRefreshLayout.setRefreshing(false);

        context = this;
        mainView = findViewById(R.id.activity_job_list);

        // Starting NoConnActivity does not stop onCreate, so the list below is still built without
        // a connection.
        if (!SharedHelper.haveNetworkConnection(context)) {
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
            startActivity(new Intent(context, NoConnActivity.class));
        }

        recyclerView = findViewById(R.id.rv_activity_job_list);
        // The spinner runs until the paged-list observer or onScrolled turns it off.
        swipeRefreshLayout.setRefreshing(true);

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);


        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        // onScrolled clears the spinner, so the refresh indicator stops once the list moves or is
        // laid out.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                swipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The fall-down animation plays on the next layout pass of the list's children.
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        Intent in = getIntent();
        if (in.hasExtra("SECTOR_ID")) {
            // The extra is stored as a string and parsed here. A non-numeric value such as "abc"
            // throws NumberFormatException.
            cat_id = Integer.valueOf(in.getStringExtra("SECTOR_ID"));
        }

        if (in.hasExtra("TYPE")) {
            // TYPE is checked after SECTOR_ID and wins for INTERNATIONAL or STAR. With SECTOR_ID
            // "5" and TYPE "STAR", cat_id ends as 2000000. Any other TYPE keeps the sector value.
            jobType=in.getStringExtra("TYPE");
            if(jobType.equals("INTERNATIONAL"))
                cat_id=1000000;
            if(jobType.equals("STAR"))
                cat_id=2000000;
        }


        // initState must run after initAdapter because it observes the network LiveData of the
        // model that initAdapter has just cleared.
        CategoryList();
        initAdapter();
        initState();

        // A swipe rebuilds the adapter and re-observes the model, which restarts paging from
        // scratch.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                SharedHelper.showSnackbar(R.string.msg_loading, 2, context, mainView);
                initAdapter();
                initState();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity with LATER set to "1" and finishes this activity, so it is not left
        // on the back stack.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("LATER", "1");
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses the back behaviour and reports the event as handled.
        onBackPressed();
        return true;
    }

    private void CategoryList() {
        // Only starts the background category load. The strip is filled later, on the UI thread.
        getDataFromDB(new ArrayList<Category>());
    }

    private void initAdapter() {
        // A new adapter is made on each call, so a refresh starts from an empty list.
        adapter = new JobListAdapter(this);
        // The static category id is written before the model is fetched or cleared.
        JobViewModel.category_id = cat_id;
        if (itemViewModel != null) {
            // clear() replaces both LiveData, so the observers come off the old ones first.
            itemViewModel.jobPagedList.removeObservers(this);
            itemViewModel.getNetworkStateLiveData().removeObservers(this);
            itemViewModel.clear();
        }

        // Within this activity, ViewModelProviders returns the same JobViewModel on every call, so
        // a refresh reuses the instance that was cleared above.
        itemViewModel = ViewModelProviders.of(this).get(JobViewModel.class);
        // The observer writes to the adapter field, so it feeds the newest adapter.
        itemViewModel.jobPagedList.observe(this, new Observer<PagedList<Job>>() {
            @Override
            public void onChanged(PagedList<Job> items) {
                adapter.submitList(items);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Replaces any previous adapter on the RecyclerView with the new one.
        recyclerView.setAdapter(adapter);

    }


    /**
     * Passes network state changes to the current adapter. Like initAdapter, this observes the new
     * LiveData on every refresh.
     */
    private void initState() {
        itemViewModel.getNetworkStateLiveData().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                adapter.setNetworkState(networkState);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Of these items, only the search icon is made visible.
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(false);
        menu.findItem(R.id.action_bar_search_icon).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_bar_search_icon) {
            Intent intent = new Intent(context, SearchActivity.class);
            intent.putExtra("SCOPE", "jobs");
            startActivity(intent);
            return true;
        }
        // The help and refresh branches do not return, so their result comes from the superclass.
        if (id == R.id.action_bar_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("URL_REDIRECT", "Event");
            startActivity(intent);
        }
        if (id == R.id.action_bar_refresh) {
            SharedHelper.showSnackbar(R.string.msg_loading, 2, context, mainView);
            initAdapter();
            initState();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads adv_list from the TinyDB store named by DB_ADVS. It adds the first Adv whose category
     * id equals adv_id as text (237 matches "237") to advModels and returns true. An empty list or
     * no match returns false and leaves advModels unchanged.
     */
    private boolean getLocalAdvData(Integer adv_id, List<Adv> advModels) {
        new Adv("");
        tinydb = new TinyDB(context, context.getString(R.string.DB_ADVS));
        // getListObject returns a list of plain objects, and the raw cast lets it be used as a
        // list of Adv without a compile error.
        ArrayList<Adv> advList = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);
        for (Adv adv : advList) {

            if (adv_id.toString().equals(adv.getCategoryID())) {
                advModels.add(adv);
                return true;
            }
        }
        return false;
    }

    private void getDataFromDB(ArrayList<Category> category) {
        // Runs the Room-style DAO query in doInBackground on a worker thread. The views are built
        // in onPostExecute on the UI thread.
        class GetDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>> {
            List<CategoryEntity> category_list;
            List<ModelCategory> models = new ArrayList<>();

            @Override
            protected List<CategoryEntity> doInBackground(Void... voids) {
                category_list = DatabaseClient
                        .getInstance(context, true)
                        .getAppDatabase()
                        .categoryDao()
                        .loadAllByParentIds(gSector_id, 1);
                return category_list;
            }

            @Override
            protected void onPostExecute(List<CategoryEntity> entities) {
                super.onPostExecute(entities);

                // Converts each entity to a ModelCategory. The image name becomes a drawable id,
                // and the name is passed both as-is and with HTML markup stripped.
                Integer count = category_list.size();
                for (int i = 0; i < count; i++) {
                    // An image "ic_x" becomes "@drawable/ic_x". getIdentifier returns 0 when no
                    // such resource exists.
                    String imageInString = "@drawable/" + category_list.get(i).getImage();
                    int imageInt = context.getResources().
                            getIdentifier(imageInString, null, context.getPackageName());

                    // The flag form of Html.fromHtml exists only from API 24, so older versions
                    // use the one-argument form.
                    if (Build.VERSION.SDK_INT >= 24)
                        models.add(new ModelCategory(imageInt, category_list.get(i).getName(), Html.fromHtml(category_list.get(i).getName(), Html.FROM_HTML_MODE_COMPACT).toString()));
                    else
                        models.add(new ModelCategory(imageInt, category_list.get(i).getName(), Html.fromHtml(category_list.get(i).getName()).toString()));

                }

                // Looked up here rather than in onCreate, and assigned only once the query has
                // finished.
                centerSnapRecyclerView = findViewById(R.id.centerSnapRecyclerView);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                        RecyclerView.HORIZONTAL, true);
                centerSnapRecyclerView.setLayoutManager(layoutManager);
                // Reverse layout is requested in the constructor and again here. Together with
                // stackFromEnd, items fill the strip starting from its end edge.
                layoutManager.setReverseLayout(true);
                layoutManager.setStackFromEnd(true);
                // The adapter receives the raw entities returned by the query, and the "list"
                // mode.
                CategoryAdapter adapter = new CategoryAdapter(entities, type, "list", context);
                centerSnapRecyclerView.setAdapter(adapter);
                StartSnapHelper startSnapHelper = new StartSnapHelper();
                startSnapHelper.attachToRecyclerView(centerSnapRecyclerView);
            }
        }

        GetDataFromDB get = new GetDataFromDB();
        get.execute();
    }

    /**
     * Cycles the static viewPager through pages 0, 1, 2 and back to 0. Any page other than 0 or 1
     * goes to 0. The page change is posted to the UI thread because TimerTask runs on the timer's
     * own thread.
     */
    public class MyTimerTask extends TimerTask {

        @Override
        public void run() {

            JobListActivity.this.runOnUiThread(new Runnable() {
                public void run() {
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
}
