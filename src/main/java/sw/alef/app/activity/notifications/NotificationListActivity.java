/*
 * Shows a swipe-refreshable paged list of notifications for the category passed in SECTOR_ID, with
 * an optional ad banner above it. initAdapter sets the static NotificationViewModel.category_id,
 * gets the ViewModel and observes its paged list, submitting each new PagedList to
 * NotificationListAdapter. initState then forwards the ViewModel's network state to the same
 * adapter. A swipe refresh invalidates the current list's data source so the observer receives a
 * newly loaded list. Back navigation opens MainActivity with a LATER extra instead of calling the
 * default back handling.
 */
package sw.alef.app.activity.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import sw.alef.app.R;
import sw.alef.app.ViewModel.NotificationViewModel;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.HelpActivity;
import sw.alef.app.activity.pages.NoConnActivity;
import sw.alef.app.activity.pages.SearchActivity;
import sw.alef.app.adapters.ImageSliderAdapter;
import sw.alef.app.adapters.list.NotificationListAdapter;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Notification;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.banner.DataBean;

public class NotificationListActivity extends AppCompatActivity {
    public static ViewPager viewPager;
    private NotificationViewModel itemViewModel;
    Integer sector_id = 237;
    Integer adv_id = 395;
    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NotificationListAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    Intent intent;
    private static final int PAGE_START = 1;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    int nextLimit = PAGE_START;
    Banner bnrSlider;
    private List<Adv> mAdvValues;
    Boolean isLocal;
    private TinyDB tinydb;
    Timer timer;
    private ProgressBar pgsBar, pgsBar2;
    View mainView;
    /**
     * Stays 0 when the SECTOR_ID extra is absent.
     */
    Integer cat_id = 0;
    /**
     * token stays null unless SharedHelper.isLogin returns a value, and the search icon is shown
     * only when it is non-null.
     */
    String activityValue = "news", token = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        overridePendingTransition(0, 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        mAdvValues = new ArrayList<>();
        mainView = findViewById(R.id.activity_notification_list);

        // The activity itself, not the application context, is used as context here.
        context = this;
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1, R.color.refresh_progress_e_2, R.color.refresh_progress_e_3);
        swipeRefreshLayout.setRefreshing(false);

        // With no connection a snackbar is shown and NoConnActivity is started, but setup
        // continues.
        if (!SharedHelper.haveNetworkConnection(context)) {
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
            startActivity(new Intent(context, NoConnActivity.class));
        }

        token = SharedHelper.isLogin(context);
        recyclerView = findViewById(R.id.rv_activity_notification_list);
        // The indicator stays on until the paged list arrives or the list is scrolled.
        swipeRefreshLayout.setRefreshing(true);
        linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll movement, even a small one, hides the refresh spinner.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        Intent intent = getIntent();
        if (intent.hasExtra("SECTOR_ID")) {

            // SECTOR_ID must be a String extra holding a decimal number. getStringExtra returns
            // null for other extra types, and Integer.valueOf throws NumberFormatException on null
            // or non-numeric text.
            cat_id = Integer.valueOf(intent.getStringExtra("SECTOR_ID"));
        }
        if (intent.hasExtra("TITLE")) {
            ((TextView) findViewById(R.id.tv_header)).setText(intent.getStringExtra("TITLE"));
        }

        // initAdapter must run first, because initState reads itemViewModel, which initAdapter
        // assigns.
        initAdapter();
        initState();

        // Same local ad lookup as in getLocalAdvData below; get(0) exists only when it returns
        // true.
        isLocal = getLocalAdvData(adv_id, mAdvValues);
        bnrSlider = findViewById(R.id.bnr_slider);

        if (isLocal) {
            ImageSliderAdapter imageSliderAdapter = new ImageSliderAdapter(false, DataBean.getImageData(mAdvValues.get(0)), "NOTIFICATIONSLIST");
            bnrSlider.setAdapter(imageSliderAdapter)
                    .addBannerLifecycleObserver(this)
                    .setIndicator(new CircleIndicator(this));
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh invalidates the current data source so the existing observer receives
                // a freshly loaded list.
                PagedList<Notification> currentList = adapter.getCurrentList();
                // Before any list has been submitted there is no data source to invalidate, so the
                // spinner is simply stopped.
                if (currentList != null) {
                    currentList.getDataSource().invalidate();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (timer != null) timer.cancel();
        // super.onBackPressed is not called; the timer is cancelled and MainActivity is started
        // with LATER set to "1".
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("LATER", "1");
        startActivity(intent);
    }

    private void initAdapter() {
        adapter = new NotificationListAdapter(this, 0);
        // The static category id is assigned before the ViewModel is obtained, so it is already
        // set if this call creates the ViewModel.
        NotificationViewModel.category_id = cat_id;
        itemViewModel = ViewModelProviders.of(this).get(NotificationViewModel.class);
        itemViewModel.notificationPagedList.observe(this, new Observer<PagedList<Notification>>() {
            @Override
            public void onChanged(PagedList<Notification> notifications) {
                // Each new PagedList replaces the adapter's list and stops the refresh spinner.
                adapter.submitList(notifications);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void initState() {
        itemViewModel.getNetworkStateLiveData().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                // Every network state change is passed to the adapter.
                adapter.setNetworkState(networkState);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchIcon = menu.findItem(R.id.action_bar_search_icon);
        if (token == null)
            searchIcon.setVisible(false);
        else
            searchIcon.setVisible(true);
        MenuItem help = menu.findItem(R.id.action_bar_help);
        help.setVisible(false);
        MenuItem menuRefresh = menu.findItem(R.id.action_bar_refresh);
        menuRefresh.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Opens HelpActivity with URL_REDIRECT set to "Notification"; this branch does not return,
        // so the checks below still run.
        if (itemId == R.id.action_bar_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("URL_REDIRECT", "Notification");
            startActivity(intent);
        }
        if (itemId == R.id.action_bar_refresh) {
            SharedHelper.showSnackbar(R.string.msg_loading, 2, context, mainView);
            // Refresh builds a new adapter and registers fresh observers on the ViewModel's live
            // data.
            initAdapter();
            initState();
        }
        if (itemId == R.id.action_bar_search_icon) { //check if the item pressed is the search icon
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("SCOPE", activityValue);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads "adv_list" from the DB_ADVS TinyDB store and adds the first ad whose category id
     * equals catId.toString(), returning true; no match or an empty list returns false.
     */
    private boolean getLocalAdvData(Integer catId, List<Adv> advs) {
        Adv dummyAdv = new Adv("");
        tinydb = new TinyDB(context, context.getString(R.string.DB_ADVS));
        ArrayList<Adv> advList = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);
        for (Adv adv : advList) {
            if (catId.toString().equals(adv.getCategoryID())) {
                advs.add(adv);
                return true;
            }
        }
        return false;
    }


}
