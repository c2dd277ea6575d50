/*
 * Shows the child categories of one sector as a list, with an optional ad banner above it.
 * onCreate reads the sector id, type and title from the launching intent and derives activityValue
 * from the sector id. It then loads the categories from the local app database on a background
 * task, and puts the first locally stored ad for adv_id into the banner. Pull-to-refresh reruns
 * the same database load, and activityValue later sets the search scope and whether the floating
 * button is shown.
 */
package sw.alef.app.activity.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import sw.alef.app.R;
import sw.alef.app.ViewModel.NotificationViewModel;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.HelpActivity;
import sw.alef.app.activity.pages.SearchActivity;
import sw.alef.app.adapters.CategoryAdapter;
import sw.alef.app.adapters.ImageSliderAdapter;
import sw.alef.app.adapters.list.NotificationListAdapter;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.banner.DataBean;

public class CategoryActivity extends AppCompatActivity {

    private static final int PAGE_START = 1;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    private NotificationListAdapter adapter;
    private ProgressBar pgsBar;
    /**
     * Parent id for the category query; 8000 stays in place when the intent carries no SECTOR_ID
     * extra.
     */
    Integer gSector_id = 8000;
    String type = "";
    String title = "";
    private TinyDB tinydb;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int mColumnCount = 3;
    Timer timer;
    TinyDB gTinydb;
    private Context context;
    View mainView;
    private Context gContext;
    Boolean isLocal;
    private List<Adv> mAdvValues;
    Banner bnrSlider;
    /**
     * Category id an ad must carry to be shown in the banner; getLocalAdvData compares it as text.
     */
    Integer adv_id = 237;
    private NotificationViewModel itemViewModel;
    public static ViewPager viewPager;

    String activityValue = "";
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        overridePendingTransition(0, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        pgsBar = (ProgressBar) findViewById(R.id.catBar);
        context = getApplicationContext();
        mAdvValues = new ArrayList<Adv>();
        mainView = (View) findViewById(R.id.activity_category);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        Intent intent = getIntent();
        if (intent.hasExtra("SECTOR_ID")) {
            // SECTOR_ID arrives as a string, so Integer.valueOf throws NumberFormatException
            // unless the sender passes a plain integer such as "16".
            gSector_id = Integer.valueOf(intent.getStringExtra("SECTOR_ID"));
        }
        if (intent.hasExtra("TYPE")) {
            type = intent.getStringExtra("TYPE");
        }
        if (intent.hasExtra("TITLE")) {
            title = intent.getStringExtra("TITLE");
        }

        // Sector 16 gives "services", 300 gives "departments" and 79 gives "eservices"; the values
        // cannot overlap, so at most one branch applies and any other sector leaves activityValue
        // empty.
        if (gSector_id.equals(16)) {
            activityValue = "services";
        }
        if (gSector_id.equals(300)) {
            activityValue = "departments";
        }
        if (gSector_id.equals(79)) {
            activityValue = "eservices";
            // Only the e-services sector shows this hint, through the shared snackbar helper.
            SharedHelper
                    .showSnackbar(R.string.eservice_hint, 2, context, mainView);
        }
        TextView titleBar = (TextView) findViewById(R.id.headerText);
        titleBar.setText(title);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1, R.color.refresh_progress_e_2, R.color.refresh_progress_e_3);
        swipeRefreshLayout.setRefreshing(false);

        gContext = getApplicationContext();

        recyclerView = (RecyclerView) findViewById(R.id.rv_activity_category);
        recyclerView.addItemDecoration(
                new SimpleDividerItemDecoration(context));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (gSector_id.equals(300)) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        // Any scroll movement clears the refresh spinner, so a spinner left over from a pull does
        // not stay on screen while the list moves.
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

        ArrayList<Category> categories = new ArrayList<Category>();

        // Only starts the asynchronous load; the list gets its adapter later in onPostExecute,
        // after onCreate has returned.
        getDataFromDB(categories);

        // Must run before the banner setup below. When it returns true it has appended exactly one
        // ad, so mAdvValues.get(0) exists.
        isLocal = getLocalAdvData(adv_id, mAdvValues);
        bnrSlider = (Banner) findViewById(R.id.bnr_slider);
        // When no stored ad matches, the banner gets no adapter and shows nothing.
        if (isLocal) {
           ImageSliderAdapter imageSliderAdapter = new ImageSliderAdapter(false, DataBean.getImageData(mAdvValues.get(0)), activityValue);
            bnrSlider.setAdapter(imageSliderAdapter)
                    .addBannerLifecycleObserver(this)//添加生命周期观察者
                    .setIndicator(new CircleIndicator(this));

        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reruns the same query for gSector_id; each run builds a new adapter
                // that replaces the previous one.
                getDataFromDB(categories);
            }
        });

        // The floating button appears only for sector 300.
        if (activityValue.equals("departments")) {
            fab.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBackPressed() {
        // Back does not return through the default stack here: it cancels any timer and opens
        // MainActivity with LATER and LATER_UPDATE set to "1", and super is not called.
        if(timer != null) timer.cancel();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("LATER", "1");
        intent.putExtra("LATER_UPDATE", "1");
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onStop() {
        // Cancels any running timer when the screen leaves view, so its tasks stop firing while
        // the activity is stopped.
        if(timer != null) timer.cancel();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shows the progress bar, then queries on an AsyncTask background thread for the categories
     * whose parent is gSector_id (second argument 1). onPostExecute runs on the main thread: it
     * wraps the result in a new CategoryAdapter in "grid" mode, sets it on the list, and hides
     * both the progress bar and the refresh spinner.
     */
    private void getDataFromDB(final ArrayList<Category> categories) {
        pgsBar.setVisibility(View.VISIBLE);

        @SuppressLint("StaticFieldLeak")
        class GetDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>> {
            @Override
            protected List<CategoryEntity> doInBackground(Void... voids) {
                return DatabaseClient
                        .getInstance(CategoryActivity.this, true)
                        .getAppDatabase()
                        .categoryDao()
                        .loadAllByParentIds(gSector_id, 1);
            }

            @Override
            protected void onPostExecute(List<CategoryEntity> list) {
                super.onPostExecute(list);
                CategoryAdapter categoryAdapter = new CategoryAdapter(list, type, "grid", CategoryActivity.this);
                recyclerView.setAdapter(categoryAdapter);
                pgsBar.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }

        }
        GetDataFromDB getDataFromDB = new GetDataFromDB();
        getDataFromDB.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Hides search, help and refresh from the shared main menu for this screen.
        menu.findItem(R.id.action_bar_search_icon)
                .setVisible(false);
        menu.findItem(R.id.action_bar_help)
                .setVisible(false);
        menu.findItem(R.id.action_bar_refresh)
                .setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_bar_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("URL_REDIRECT", "Notification");
            startActivity(intent);
        }

        if (id == R.id.action_bar_search_icon) {
            Intent intent = new Intent(this, SearchActivity.class);
            // The mapping overwrites the field itself: after one search from a services screen,
            // activityValue stays "green" for the rest of this activity's life.
            if (activityValue.equals("services")) {
                activityValue = "green";
            }
            if (activityValue.equals("eservices")) {
                activityValue = "black";
            }

                    intent.putExtra("SCOPE", activityValue);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the stored ad list from the TinyDB store named by DB_ADVS and appends to adv_list the
     * first ad whose category id matches. It returns true only after such an append; otherwise it
     * returns false and leaves adv_list unchanged.
     */
    private boolean getLocalAdvData(Integer adv_id, List<Adv> adv_list) {

        Adv adv = new Adv("");
        ArrayList<Adv> list;
        tinydb = new TinyDB(this, context.getString(R.string.DB_ADVS));
        list = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);
        // Keep the first advertisement that belongs to the given category
        for (Iterator<Adv> iterator = list.iterator(); iterator.hasNext(); ) {
            // Get element
            adv = iterator.next();

            // Example: adv_id 237 becomes "237", which matches an ad whose getCategoryID() returns
            // "237". The early return means at most one ad is added.
            if (adv_id.toString().equals(adv.getCategoryID())) {
                adv_list.add(adv);
                return true;
            }
        }
        return false;
    }
}
