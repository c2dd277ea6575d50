/*
 * Shows a paged news list inside a swipe-to-refresh RecyclerView, fed by a NewsViewModel. onCreate
 * builds the toolbar and list, then calls initAdapter and initState, which make a new adapter,
 * attach observers for the paged list and the network state, and install the adapter. The swipe
 * gesture and the refresh menu item repeat that same pair. Both observers read the shared adapter
 * field, and initState reads the itemViewModel that initAdapter sets, so initState must always run
 * after initAdapter.
 */
package sw.alef.app.activity.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import sw.alef.app.R;
import sw.alef.app.ViewModel.NewsViewModel;
import sw.alef.app.activity.pages.HelpActivity;
import sw.alef.app.activity.pages.NoConnActivity;
import sw.alef.app.adapters.list.NewsListAdapter;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.News;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.TinyDB;

public class NewsListActivity extends AppCompatActivity {

    private static final int PAGE_START = 1;
    public static ViewPager viewPager;
    View mainView;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    Intent intent;
    Integer sector_id = 237;
    Integer adv_id = 390;
    int nextLimit = 1;
    Boolean isLocal;
    private NewsListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NewsViewModel itemViewModel;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private List<Adv> mAdvValues;
    private ProgressBar pgsBar, pgsBar2;
    private Context context;
    private TinyDB tinydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        // Passing 0 for both animations turns off the window transition into this screen.
        overridePendingTransition(0, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        mAdvValues = new ArrayList<>();
        // Raises the app bar above its siblings so the list cannot draw over it.
        findViewById(R.id.applbar).bringToFront();
        mainView = findViewById(R.id.activity_news_list);
        context = this;
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1, R.color.refresh_progress_e_2, R.color.refresh_progress_e_3);
        swipeRefreshLayout.setRefreshing(false);
        // With no connection this shows a message and opens the no-connection screen, but this
        // activity is not finished, so the rest of the setup still runs underneath.
        if (!SharedHelper.haveNetworkConnection(context)) {
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
            startActivity(new Intent(context, NoConnActivity.class));
        }
        recyclerView = findViewById(R.id.rv_activity_news_list);
        // The spinner shows from the start and is cleared when a list arrives from the model, or
        // by the scroll listener below.
        swipeRefreshLayout.setRefreshing(true);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // addItemDecoration
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        // addOnScrollListener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll movement ends the refresh spinner, even if no list has been delivered
                // yet.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        initAdapter();
        initState();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initAdapter();
                initState();
            }
        });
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
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like Back, so it returns to whatever screen launched this one.
        onBackPressed();
        return true;
    }

    /**
     * Each call makes a fresh adapter and moves the observer to the new paged list. The callback
     * reads the adapter field, so it feeds whichever adapter is current.
     */
    private void initAdapter() {
        adapter = new NewsListAdapter(this);
        if (itemViewModel != null) {
            // clear() replaces both LiveData, so the observers come off the old ones first.
            itemViewModel.newsPagedList.removeObservers(this);
            itemViewModel.getNetworkStateLiveData().removeObservers(this);
            itemViewModel.clear();
        }
        // When itemViewModel was already set, this runs after the old observers were removed, so
        // the next lines attach to whatever LiveData the model holds now.
        itemViewModel = ViewModelProviders.of(this).get(NewsViewModel.class);
        itemViewModel.newsPagedList.observe(this, new Observer<PagedList<News>>() {
            @Override
            public void onChanged(PagedList<News> items) {

                // Each new paged list replaces the adapter's content and ends the spinner started
                // in onCreate or by a swipe.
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
                // The adapter field is read at call time, so after a refresh the state goes to the
                // newest adapter.
                adapter.setNetworkState(networkState);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Only the refresh item is visible on this screen.
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_bar_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("URL_REDIRECT", "News");
            startActivity(intent);
        }
        if (id == R.id.action_bar_refresh) {
            // Shows a loading message, then rebuilds the adapter and observers the same way a
            // swipe refresh does.
            SharedHelper.showSnackbar(R.string.msg_loading, 2, context, mainView);
            initAdapter();
            initState();
        }
        // Returning the superclass result lets items not handled here, such as home, get their
        // default handling.
        return super.onOptionsItemSelected(item);
    }

}
