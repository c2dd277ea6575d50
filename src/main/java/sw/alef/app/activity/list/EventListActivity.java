/*
 * Shows a paged list of events for one category, under a horizontal strip of categories read from
 * the local database, with an optional header title from the intent. onCreate sets up the toolbar,
 * the swipe-refresh spinner and the list, reads SECTOR_ID and TITLE, and starts the background
 * category load. It then runs initAdapter before initState. initAdapter detaches both observers
 * from an existing view model and clears it, and initState adds the network-state observer after
 * that, so each refresh leaves one observer of each. Back and up always return to MainActivity.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sw.alef.app.R;
import sw.alef.app.ViewModel.EventViewModel;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.HelpActivity;
import sw.alef.app.activity.pages.NoConnActivity;
import sw.alef.app.adapters.CategoryAdapter;
import sw.alef.app.adapters.list.EventListAdapter;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.Event;
import sw.alef.app.models.ModelCategory;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.StartSnapHelper;
import sw.alef.app.venders.TinyDB;

public class EventListActivity  extends AppCompatActivity {
    private static final int PAGE_START = 1;
    public static ViewPager viewPager;
    public RecyclerView centerSnapRecyclerView;
    View mainView;
    private List<Adv> mAdvValues;
    Integer sector_id = 237;
    Integer adv_id = 237;
    int nextLimit = 1;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    private EventViewModel itemViewModel;
    private EventListAdapter adapter;
    private ProgressBar pgsBar, pgsBar2;
    private boolean isLoading = false, isLastPage = false;
    private Context context;
    private TinyDB tinydb;
    Timer timer;
    TextView headerText;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Parent id handed to loadAllByParentIds for the events category strip.
     */
    Integer gSector_id = 206;

    String type = "events";
    /**
     * Category whose events are listed. It stays 0 unless SECTOR_ID is given, and initAdapter
     * copies it into EventViewModel.category_id.
     */
    Integer cat_id = 0;
    Boolean isLocal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);

        overridePendingTransition(0, 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        mAdvValues = new ArrayList<Adv>();

        // Bring top
        findViewById(R.id.applbar).bringToFront();

        mainView = findViewById(R.id.activity_event_list);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1,
                R.color.refresh_progress_e_2,
                R.color.refresh_progress_e_3);
        swipeRefreshLayout.setRefreshing(false);

        context = this;
        // Without a connection NoConnActivity is started, but setup goes on and this activity
        // stays beneath it.
        if (!SharedHelper.haveNetworkConnection(this)){
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
            Intent i = new Intent(context, NoConnActivity.class);
            startActivity(i);
        }

        recyclerView = (RecyclerView) findViewById(R.id.rv_activity_event_list);
        // Switched on for the first load. Here only the scroll listener below switches it off,
        // since the paged-list observer leaves the spinner alone.
        swipeRefreshLayout.setRefreshing(true);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Set Divider
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this.context));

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
        if(intent.hasExtra("SECTOR_ID")) {
            // Parsed with Integer.valueOf, so a non-numeric value, or a SECTOR_ID stored under
            // another type (read as null), throws NumberFormatException.
            this.cat_id =  Integer.valueOf(intent.getStringExtra("SECTOR_ID"));
        }
        if(intent.hasExtra("TITLE")) {
            // headerText is only looked up when TITLE is present and stays null otherwise.
            headerText = (TextView) findViewById(R.id.headerText);
            headerText.setText(intent.getStringExtra("TITLE"));
        }

        CategoryList();

        initAdapter();
        initState();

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

        // Back always opens MainActivity with LATER set to "1" and finishes this activity,
        // whichever screen opened it.
        Intent i = new Intent(this.context, MainActivity.class);
        i.putExtra("LATER", "1");
        startActivity(i);
        finish();

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void CategoryList() {
        ArrayList<Category> list = new ArrayList<Category>();
        getDataFromDB(list);
    }

    private void initAdapter() {
        // A new adapter on every call; the list is switched to it below.
        adapter = new EventListAdapter(this);
        // Written through a static field before the view model is fetched and cleared.
        EventViewModel.category_id = this.cat_id.intValue();
        if(itemViewModel!=null){
            // clear() replaces both LiveData, so the observers come off the old ones first.
            itemViewModel.eventPagedList.removeObservers(this);
            itemViewModel.getNetworkStateLiveData().removeObservers(this);
            // Runs only when a view model already exists, that is on a refresh; the same instance
            // for this activity is then fetched again on the next line.
            itemViewModel.clear();
        }
        itemViewModel = ViewModelProviders.of(this).get(EventViewModel.class);
        itemViewModel.eventPagedList.observe(this, new Observer<PagedList<Event>>() {
            @Override
            public void onChanged(PagedList<Event> articles) {
                // Hands each delivered list to the adapter created in this call; the spinner is
                // not touched here.
                adapter.submitList(articles);
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * Adds an observer without removing any. It relies on initAdapter having detached the old one,
     * so calling initState twice without initAdapter in between would leave two observers.
     */
    private void initState() {
        itemViewModel.getNetworkStateLiveData().observe(this, new androidx.lifecycle.Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                adapter.setNetworkState(networkState);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem item1 = menu.findItem(R.id.action_bar_search);
        item1.setVisible(false);

        MenuItem item2 = menu.findItem(R.id.action_bar_help);
        item2.setVisible(false);

        MenuItem item3 = menu.findItem(R.id.action_bar_refresh);
        // Refresh is the one item left visible, and selecting it rebuilds the list the same way as
        // a swipe.
        item3.setVisible(true);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_bar_help) {
            Intent i = new Intent(EventListActivity.this, HelpActivity.class);
            i.putExtra("URL_REDIRECT","Event");
            startActivity(i);
        }
        if (id == R.id.action_bar_refresh) {
            SharedHelper.showSnackbar(R.string.msg_loading, 2, context, mainView);
            initAdapter();
            initState();
        }

        return super.onOptionsItemSelected(item);
    }

    private void getDataFromDB(ArrayList<Category> arrayList_1) {
        // Runs the category query on a background thread and fills the strip in onPostExecute, on
        // the UI thread.
        class GetDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>> {
            List<CategoryEntity> category_list;
            List<ModelCategory> models = new ArrayList<ModelCategory>();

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
            protected void onPostExecute(List<CategoryEntity> taskList) {
                super.onPostExecute(taskList);

                // Reads the field set in doInBackground, the same list as taskList; an empty
                // result gives an empty strip.
                Integer taskListCount = category_list.size();
                for (int i = 0; i < taskListCount; i++) {
                    String mDrawableName = "@drawable/" + category_list.get(i).getImage();
                    // Returns 0 when no drawable of that name exists. Names are stripped of HTML
                    // markup, with the compact-mode overload from API 24 (N) and the
                    // single-argument form below it.
                    int resID = context.getResources().getIdentifier(mDrawableName , null, context.getPackageName());
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        models.add(new ModelCategory(resID, category_list.get(i).getName(), Html.fromHtml(category_list.get(i).getName(), Html.FROM_HTML_MODE_COMPACT).toString()));
                    } else {
                        models.add(new ModelCategory(resID, category_list.get(i).getName(), Html.fromHtml(category_list.get(i).getName()).toString()));
                    }
                }

                centerSnapRecyclerView = (RecyclerView) findViewById(R.id.centerSnapRecyclerView);

                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
                centerSnapRecyclerView.setLayoutManager(layoutManager);
                // Reverse layout is already set by the constructor and is set again here;
                // stackFromEnd then fills the strip from its end.
                layoutManager.setReverseLayout(true);
                layoutManager.setStackFromEnd(true);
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
            // A TimerTask runs off the UI thread, so the page change is posted to it.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Moves page 0 to 1 and page 1 to 2; any other page, 2 included, wraps to 0.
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
