/*
 * Shows a paged list of services for one category, with a horizontal strip of categories above it
 * that is loaded from the local database. onCreate reads an optional SECTOR_ID extra into cat_id
 * and starts the category load on a background AsyncTask. It then calls initAdapter, which writes
 * cat_id into the static PServiceViewModel.category_id before getting the view model, and
 * initState, which feeds network state to the adapter. A swipe refresh rebuilds the adapter and
 * observers and invalidates the current data source so the list reloads. The HOME extra makes Back
 * and Up open MainActivity instead of simply leaving this screen.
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
import sw.alef.app.ViewModel.PServiceViewModel;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.HelpActivity;
import sw.alef.app.adapters.AdapterCategory;
import sw.alef.app.adapters.CategoryAdapter;
import sw.alef.app.adapters.list.PServiceListAdapter;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.ModelCategory;
import sw.alef.app.models.PService;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.StartSnapHelper;
import sw.alef.app.venders.TinyDB;

public class PServiceListActivity extends AppCompatActivity {
    private static final int PAGE_START = 1;
    public static ViewPager viewPager;
    public RecyclerView centerSnapRecyclerView;
    View mainView;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    Integer cat_id = 0;
    Integer adv_id = 237;
    int nextLimit = 1;
    AdapterCategory adapterCat;
    Boolean isLocal;
    Timer timer;
    private PServiceListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PServiceViewModel itemViewModel;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private List<Adv> mAdvValues;
    private ProgressBar pgsBar, pgsBar2;
    private Context context;
    private TinyDB tinydb;
    Integer gSector_id = 241;
    String type = "pservices";

    boolean isBackHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pservice_list);
        overridePendingTransition(0, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        mAdvValues = new ArrayList<>();
        findViewById(R.id.applbar).bringToFront();
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1, R.color.refresh_progress_e_2, R.color.refresh_progress_e_3);
        swipeRefreshLayout.setRefreshing(false);
        mainView = findViewById(R.id.activity_pservice_list);
        // context holds the application context, not the activity. It is used for the layout
        // animation, the back intent and the local ad lookup.
        context = getApplicationContext();
        recyclerView = findViewById(R.id.rv_activity_pservice_list);
        swipeRefreshLayout.setRefreshing(true);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // addItemDecoration
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        // addOnScrollListener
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
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        Intent intent = getIntent();
        if (intent.hasExtra("SECTOR_ID")) {
            // The extra must be a decimal string: "12" gives cat_id 12, and a non-numeric value
            // makes Integer.valueOf throw. Without the extra, cat_id stays 0.
            cat_id = Integer.valueOf(intent.getStringExtra("SECTOR_ID"));
        }
        if (intent.hasExtra("HOME")) {
            // Only the presence of HOME matters; its value is never read.
            isBackHome = true;
        }
        type = "pservices";
        // The category query runs asynchronously, so the strip is filled after initAdapter has
        // already run.
        CategoryList();
        initAdapter();
        initState();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initAdapter();
                initState();
                // Invalidating the data source behind the list currently held makes the paging
                // library build a new source and send a fresh list to the observer. Before the
                // first list arrives the value is null and nothing is invalidated.
                PagedList<PService> current = itemViewModel.servicePagedList.getValue();
                if (current != null) {
                    current.getDataSource().invalidate();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity with the LATER extra and finishes, so this screen does not stay on
        // the back stack.
        if (isBackHome) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("LATER", "1");
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops any scheduled MyTimerTask from running after the activity is
        // gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    /**
     * Starts the background category load. The strip is built in onPostExecute, not here.
     */
    private void CategoryList() {
        ArrayList<Category> cats = new ArrayList<>();
        getDataFromDB(cats);
    }


    private void initAdapter() {
        adapter = new PServiceListAdapter(this);
        // The category is passed through a static field that is written before the view model is
        // obtained. Each call overwrites it with the current cat_id.
        PServiceViewModel.category_id = cat_id;
        itemViewModel = ViewModelProviders.of(PServiceListActivity.this).get(PServiceViewModel.class);
        // Observers added by earlier calls stay attached, but every callback reads the adapter
        // field, so each one delivers to the newest adapter.
        itemViewModel.servicePagedList.observe(PServiceListActivity.this, new Observer<PagedList<PService>>() {
            @Override
            public void onChanged(PagedList<PService> items) {
                adapter.submitList(items);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        recyclerView.setAdapter(adapter);
    }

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
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_bar_search).setVisible(false);
        // Unlike the news list, help is shown and the refresh item is hidden, so the swipe is the
        // only way to refresh here.
        menu.findItem(R.id.action_bar_help).setVisible(true);
        menu.findItem(R.id.action_bar_refresh).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == R.id.action_bar_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            // Opens the help page with URL_REDIRECT set to "Event".
            intent.putExtra("URL_REDIRECT", "Event");
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rotates the static viewPager through pages 0 → 1 → 2 → 0. From page 1 it goes to 2, and from
     * any page other than 0 or 1 it goes to 0. Timer runs tasks on its own thread, so the page
     * change is posted to the UI thread.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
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

    /**
     * Loads the stored ad list and adds only the first ad whose category ID string equals
     * selectedCategory. For example, 237 matches an ad whose getCategoryID() is "237". It returns
     * true on a match; otherwise it returns false and leaves advList unchanged. selectedCategory
     * must not be null, because toString is called on it.
     */
    private boolean getLocalAdvData(Integer selectedCategory, List<Adv> advList) {
        Adv advItem = new Adv("");
        tinydb = new TinyDB(getApplicationContext(), context.getString(R.string.DB_ADVS));
        // The raw cast skips any element check, so each element is only checked as an Adv when the
        // loop reads it.
        ArrayList<Adv> localAdvs = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);
        for (Adv adv : localAdvs) {
            if (selectedCategory.toString().equals(adv.getCategoryID())) {
                advItem = adv;
                advList.add(advItem);
                return true;
            }
        }
        return false;
    }

    private void getDataFromDB(final ArrayList<Category> eData) {
        // The query runs in doInBackground, off the UI thread. All view work happens in
        // onPostExecute, on the UI thread.
        class GetDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>> {
            List<CategoryEntity> category_list;
            List<ModelCategory> models = new ArrayList<>();

            @Override
            protected List<CategoryEntity> doInBackground(Void... voids) {
                // Selects categories whose parent is gSector_id (241) with type 1.
                category_list = DatabaseClient.getInstance(getApplicationContext(), true).getAppDatabase()
                        .categoryDao().loadAllByParentIds(gSector_id, 1); //parent_id,1 Category Type
                return category_list;
            }

            @Override
            protected void onPostExecute(final List<CategoryEntity> category_list) {
                super.onPostExecute(category_list);
                int i;
                // An empty result builds no models and leaves the strip with an empty adapter.
                Integer num_items = category_list.size();
                for (i = 0; i < num_items; i++) {
                    String imageName = "@drawable/" + category_list.get(i).getImage();
                    // Resolves a drawable by its name at runtime. getIdentifier returns 0 when no
                    // drawable has that name.
                    int MyDrawable = getApplicationContext().getResources().getIdentifier(imageName, null, getApplicationContext().getPackageName());
                    // The two-argument Html.fromHtml exists only from API 24 (N), so older
                    // versions use the single-argument form. Both strip markup from the name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        models.add(new ModelCategory(MyDrawable, category_list.get(i).getName(), Html.fromHtml(category_list.get(i).getName(), Html.FROM_HTML_MODE_COMPACT).toString()));
                    else
                        models.add(new ModelCategory(MyDrawable, category_list.get(i).getName(), Html.fromHtml(category_list.get(i).getName()).toString()));
                }
                centerSnapRecyclerView = (RecyclerView) findViewById(R.id.centerSnapRecyclerView);
                // The last argument true reverses the layout, so the horizontal strip fills from
                // the end side.
                LinearLayoutManager linearLayoutManagerCat = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, true);
                centerSnapRecyclerView.setLayoutManager(linearLayoutManagerCat);
                CategoryAdapter categoryAdapter = new CategoryAdapter(category_list, type, "list", getApplicationContext());
                centerSnapRecyclerView.setAdapter(categoryAdapter);
                StartSnapHelper startSnapHelper = new StartSnapHelper();
                startSnapHelper.attachToRecyclerView(centerSnapRecyclerView);
            }
        }
        // An AsyncTask instance can execute only once, so each load creates a new one.
        GetDataFromDB gt = new GetDataFromDB();
        gt.execute();
    }
}
