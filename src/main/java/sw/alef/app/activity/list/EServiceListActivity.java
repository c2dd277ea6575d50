/*
 * Shows a paged list of e-service items for one category, with a horizontal strip of categories
 * from the local database above it. onCreate sets up the toolbar, the swipe-refresh spinner and
 * the list, and reads the category id from the intent. It then starts the category load on a
 * background task and calls initAdapter before initState, because initState reads the view model
 * and adapter that initAdapter sets. Swipe-to-refresh repeats that pair. Back and up return to
 * MainActivity only when the intent carried a HOME extra.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sw.alef.app.R;
import sw.alef.app.ViewModel.EServiceViewModel;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.HelpActivity;
import sw.alef.app.activity.pages.NoConnActivity;
import sw.alef.app.adapters.CategoryAdapter;
import sw.alef.app.adapters.list.EServiceListAdapter;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.EService;
import sw.alef.app.models.ModelCategory;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.StartSnapHelper;
import sw.alef.app.venders.TinyDB;

public class EServiceListActivity  extends AppCompatActivity {
    private static final int PAGE_START = 1;
    public static ViewPager viewPager;
    Banner bnrSlider;
    public RecyclerView centerSnapRecyclerView;
    View mainView;
    private List<Adv> mAdvValues;
    /**
     * Category whose services are listed. It stays 0 unless a SECTOR_ID extra is present, and
     * initAdapter copies it into EServiceViewModel.category_id.
     */
    Integer cat_id = 0;
    Integer adv_id = 237;
    int nextLimit = 1;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    private EServiceViewModel itemViewModel;
    private EServiceListAdapter adapter;
    private ProgressBar pgsBar, pgsBar2;
    private boolean isLoading = false, isLastPage = false;
    private Context context;
    private TinyDB tinydb;
    Timer timer;
    TextView headerText;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Parent id handed to loadAllByParentIds when the category strip is loaded.
     */
    Integer gSector_id = 79;

    String type = "eservices";
    Boolean isLocal;

    /**
     * Set when the launching intent carries a HOME extra; onBackPressed then opens MainActivity
     * instead of the default back step.
     */
    boolean isBackHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eservice_list);

        overridePendingTransition(0, 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        mAdvValues = new ArrayList<Adv>();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1,
                R.color.refresh_progress_e_2,
                R.color.refresh_progress_e_3);
        swipeRefreshLayout.setRefreshing(false);

        context = this;
        mainView = findViewById(R.id.activity_eservice_list);
        // Without a connection this starts NoConnActivity but neither returns nor finishes, so the
        // rest of setup still runs and this activity stays beneath it on the back stack.
        if (!SharedHelper.haveNetworkConnection(this.context)){
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, this.context, mainView);
            Intent i = new Intent(this.context, NoConnActivity.class);
            startActivity(i);
        }

        recyclerView = (RecyclerView) findViewById(R.id.rv_activity_eservice_list);
        // The spinner is switched on while the first page loads. The paged-list observer or the
        // scroll listener below switches it off.
        swipeRefreshLayout.setRefreshing(true);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Set Divider
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this.context));

        // Any scroll movement hides the refresh spinner, even while a load is still running.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Set Layout Animation
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this.context, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        Intent intent = getIntent();
        // The id arrives as a string extra and is parsed with Integer.valueOf. A non-numeric value
        // throws NumberFormatException, and so does a SECTOR_ID stored under another type, because
        // getStringExtra then returns null.
        if(intent.hasExtra("SECTOR_ID")) {
            this.cat_id =  Integer.valueOf(intent.getStringExtra("SECTOR_ID"));
        }

        if(intent.hasExtra("HOME")) {
            isBackHome = true;
        }

        // The empty list passed on is not read by getDataFromDB; the strip is filled from the
        // database query alone.
        CategoryList();

        initAdapter();
        initState();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh rebuilds the adapter and observers rather than reloading in place, and
                // the paged-list observer switches the spinner off again.
                SharedHelper.showSnackbar(R.string.msg_loading, 2, context, mainView);
                initAdapter();
                initState();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Opened from home: starts MainActivity with LATER set to "1" and finishes this activity
        // so it is not left on the stack.
        if(isBackHome) {
            Intent i = new Intent(this.context, MainActivity.class);
            i.putExtra("LATER", "1");
            startActivity(i);
            finish();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar up arrow through onBackPressed so both follow the same HOME rule, and
        // reports the event as handled.
        onBackPressed();
        return true;
    }

    /**
     * Starts the background load of the category strip from the local categories.
     */
    private void CategoryList() {
        ArrayList<Category> list = new ArrayList<Category>();
        getDataFromDB(list);
    }

    private void initAdapter() {
        // On a refresh, invalidates the current data source so the view model's paged list can be
        // rebuilt from a fresh one. On the first call adapter is null, and the short-circuit also
        // keeps the still-null itemViewModel from being read.
        if (adapter != null && itemViewModel.servicePagedList.getValue() != null) {
            itemViewModel.servicePagedList.getValue().getDataSource().invalidate();
        }
        adapter = new EServiceListAdapter(this);
        // The category reaches the view model through a static field, shared by every
        // EServiceViewModel, and it is written before the view model is fetched.
        EServiceViewModel.category_id = this.cat_id.intValue();
        // ViewModelProviders returns the same view model for this activity on every call. The
        // previous observer is removed first, or else each refresh would add one more observer.
        itemViewModel = ViewModelProviders.of(this).get(EServiceViewModel.class);
        itemViewModel.servicePagedList.removeObservers(this);
        itemViewModel.servicePagedList.observe(this, new Observer<PagedList<EService>>() {
            @Override
            public void onChanged(PagedList<EService> articles) {
                // Each delivered list goes to the adapter created in this call, and its arrival
                // ends the loading spinner.
                adapter.submitList(articles);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The adapter is replaced on every call, so the list has to be pointed at the new
        // instance.
        recyclerView.setAdapter(adapter);
    }


    private void initState() {
        // Removes the old observer, as for the paged list, so that only the newest observer
        // forwards network states, and only to the newest adapter.
        itemViewModel.getNetworkStateLiveData().removeObservers(this);
        itemViewModel.getNetworkStateLiveData().observe(this, new androidx.lifecycle.Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                adapter.setNetworkState(networkState);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Hides the search, help and refresh items of the shared main menu.
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem item1 = menu.findItem(R.id.action_bar_search);
        item1.setVisible(false);

        MenuItem item2 = menu.findItem(R.id.action_bar_help);
        item2.setVisible(false);

        MenuItem item3 = menu.findItem(R.id.action_bar_refresh);
        item3.setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_bar_help) {
            Intent i = new Intent(EServiceListActivity.this, HelpActivity.class);
            i.putExtra("URL_REDIRECT","Event");
            startActivity(i);
        }
        // Same rebuild as swipe-to-refresh, in the same initAdapter-then-initState order.
        if (id == R.id.action_bar_refresh) {
            SharedHelper.showSnackbar(R.string.msg_loading, 2, context, mainView);
            initAdapter();
            initState();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the cached advert list from the TinyDB store named by R.string.DB_ADVS. It appends at
     * most one entry to the given list, the first whose category id string equals AdvID, and
     * returns whether it added one. For example, AdvID 237 matches an entry whose getCategoryID()
     * is "237".
     */
    private boolean getLocalAdvData(Integer AdvID, List<Adv> mAdvValues) {
        Boolean isData = false;
        Adv adv = new Adv("");
        this.tinydb = new TinyDB(this.context, this.context.getString(R.string.DB_ADVS));
        ArrayList<Adv> advs = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);

        for (Adv adv_entry: advs) {
            if(AdvID.toString().equals(adv_entry.getCategoryID())) {
                mAdvValues.add(adv_entry);
                isData = true;
                break;
            }
        }
        return isData;
    }

    /**
     * Runs the category query on a background thread and builds the horizontal strip in
     * onPostExecute, on the UI thread, where views may be touched.
     */
    private void getDataFromDB(ArrayList<Category> arrayList_1) {
        class GetDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>> {
            List<CategoryEntity> category_list;
            List<ModelCategory> models = new ArrayList<ModelCategory>();

            @Override
            protected List<CategoryEntity> doInBackground(Void... voids) {
                // The result is kept in the task's field so that onPostExecute can read it.
                category_list = DatabaseClient
                        .getInstance(context, true)
                        .getAppDatabase()
                        .categoryDao()
                        .loadAllByParentIds(gSector_id, 1);
                return category_list;
            }

            @Override
            protected void onPostExecute(List<CategoryEntity> taskList) {
                super.onPostExecute(taskList);

                // Reads the field set in doInBackground, which holds the same list as taskList; an
                // empty result gives an empty strip.
                Integer taskListCount = category_list.size();
                for (int i = 0; i < taskListCount; i++) {
                    // getIdentifier resolves the "@drawable/name" form with a null type and
                    // returns 0 when no drawable of that name exists. Each name is also stripped
                    // of HTML markup, with the compact-mode overload from API 24 (N) and the
                    // single-argument form below it.
                    String mDrawableName = "@drawable/" + category_list.get(i).getImage();
                    int resID = context.getResources().getIdentifier(mDrawableName , null, context.getPackageName());
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        models.add(new ModelCategory(resID, category_list.get(i).getName(), Html.fromHtml(category_list.get(i).getName(), Html.FROM_HTML_MODE_COMPACT).toString()));
                    } else {
                        models.add(new ModelCategory(resID, category_list.get(i).getName(), Html.fromHtml(category_list.get(i).getName()).toString()));
                    }
                }

                centerSnapRecyclerView = (RecyclerView) findViewById(R.id.centerSnapRecyclerView);

                // Horizontal with reverseLayout set, so the first category sits at the end where a
                // reversed layout starts.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
                centerSnapRecyclerView.setLayoutManager(layoutManager);
                // The adapter takes the entity list directly, together with type and the string
                // "list".
                CategoryAdapter adapter = new CategoryAdapter(category_list, type, "list", context);

                centerSnapRecyclerView.setAdapter(adapter);

                StartSnapHelper snapHelper = new StartSnapHelper();
                snapHelper.attachToRecyclerView(centerSnapRecyclerView);


            }
        }

        GetDataFromDB gt = new GetDataFromDB();
        gt.execute();
    }

    // Cycles the view pager through its first three pages
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // A TimerTask runs on the Timer's own thread, so the page change is posted to the UI
            // thread, where views may be changed.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Moves page 0 to 1 and page 1 to 2; any other page, 2 included, wraps back to
                    // 0.
                    if(viewPager.getCurrentItem() ==0){
                        viewPager.setCurrentItem(1);
                    } else if(viewPager.getCurrentItem() ==1){
                        viewPager.setCurrentItem(2);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }
}
