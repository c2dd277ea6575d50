/*
 * Shows the services of one sector as a paged list in a RecyclerView, fed by the paged LiveData of
 * ServiceViewModel. onCreate sets up the toolbar and swipe-to-refresh and checks the network. It
 * reads the SECTOR_ID and HOME extras, then calls initAdapter followed by initState.
 * Pull-to-refresh and the refresh menu item repeat that same pair, in that order, because
 * initState observes the model that initAdapter has just fetched. The sector reaches the model
 * through the static ServiceViewModel.category_id, which initAdapter writes before the model is
 * fetched.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import sw.alef.app.ViewModel.ServiceViewModel;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.NoConnActivity;
import sw.alef.app.activity.pages.SearchActivity;
import sw.alef.app.adapters.list.ServiceListAdapter;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Service;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.TinyDB;

public class ServiceListActivity extends AppCompatActivity {

    private static final int PAGE_START = 1;
    View mainView;
    private ServiceListAdapter adapter;
    private Context context;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    private List<Adv> mAdvValues;
    TextView headerText;
    private ProgressBar pgsBar;
    private ProgressBar pgsBar2;
    private ServiceViewModel itemViewModel;
    /**
     * Stays 0 unless the launching intent carries SECTOR_ID.
     */
    Integer cat_id = 0;
    Integer adv_id = 237;

    String token;

    String isOK;
    int nextLimit = 1;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private SwipeRefreshLayout swipeRefreshLayout;

    Timer timer;
    public static ViewPager viewPager;
    private TinyDB tinydb;
    Banner bnrSlider;
    Boolean isLocal;


    /**
     * Set by the HOME extra; it makes Back and Up open MainActivity instead of only closing this
     * screen.
     */
    boolean isBackHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);

        overridePendingTransition(0, 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        mAdvValues = new ArrayList<Adv>();

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1,
                R.color.refresh_progress_e_2,
                R.color.refresh_progress_e_3);
        swipeRefreshLayout.setRefreshing(false);
        // The activity itself serves as the context for snackbars, intents and the adv store.
        context = this;
        mainView = (View) findViewById(R.id.activity_service_list);

        // Setup goes on after NoConnActivity is started, so this screen is still built and sits
        // under it in the back stack.
        if (!SharedHelper.haveNetworkConnection(context)) {
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
            Intent tt = new Intent(context, NoConnActivity.class);
            startActivity(tt);
        }
        // Whatever SharedHelper.isLogin returns is kept; a null token later sends the search icon
        // to registration instead of search.
        token = SharedHelper.isLogin(context);

        recyclerView = (RecyclerView) findViewById(R.id.rv_activity_service_list);

        // The spinner is cleared when a list arrives from the model, or by the scroll listener
        // below.
        swipeRefreshLayout.setRefreshing(true);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));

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
        final Intent intent = getIntent();
        if (intent.hasExtra("SECTOR_ID")) {
            // The sector arrives as a string extra and is parsed, e.g. "12" gives 12; text that is
            // not a number throws NumberFormatException.
            cat_id = Integer.valueOf(intent.getStringExtra("SECTOR_ID"));
        }
        if (intent.hasExtra("HOME")) {
            isBackHome = true;
        }


        // initAdapter must run first, since initState dereferences the itemViewModel it assigns.
        initAdapter();
        initState();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SharedHelper.showSnackbar(R.string.msg_loading, 2, context, mainView);
                // A refresh builds a fresh, empty adapter and re-registers both observers, so the
                // list reloads from the model.
                initAdapter();

                initState();
            }
        });


    }

    @Override
    public void onBackPressed() {
        if (isBackHome) {
            Intent intent = new Intent(context, MainActivity.class);
            // MainActivity is opened with LATER set to "1", and finish() drops this screen so Back
            // from main does not return here.
            intent.putExtra("LATER", "1");
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's Up arrow takes exactly the same path as the Back key.
        onBackPressed();
        return true;
    }

    /**
     * Runs on the Timer's thread, so the page change is posted to the UI thread. It cycles the
     * static viewPager 0 → 1 → 2 → 0, and any page other than 0 or 1 also goes back to 0, e.g.
     * page 2 → 0.
     */
    public class MyTimerTask extends TimerTask {

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(1);
                    } else {
                        if (viewPager.getCurrentItem() == 1) {
                            viewPager.setCurrentItem(2);
                        } else {
                            viewPager.setCurrentItem(0);
                        }
                    }
                }
            });

        }
    }


    private void initAdapter() {
        // A new adapter each time means a refresh starts from an empty list rather than diffing
        // against the old one.
        adapter = new ServiceListAdapter(this);
        // The sector is written to a static field of the model class before the model is fetched
        // or cleared.
        ServiceViewModel.category_id = cat_id;
        if (itemViewModel != null) {
            // clear() replaces both LiveData, so the observers come off the old ones first.
            itemViewModel.servicePagedList.removeObservers(this);
            itemViewModel.getNetworkStateLiveData().removeObservers(this);
            itemViewModel.clear();
        }
        // ViewModelProviders returns the same instance for this activity on every call, so on
        // refresh this is the model that was just cleared.
        itemViewModel = ViewModelProviders.of(this).get(ServiceViewModel.class);
        // The observer reads the adapter field when data arrives, so it feeds the newest adapter.
        itemViewModel.servicePagedList.observe(this, new Observer<PagedList<Service>>() {
            @Override
            public void onChanged(@Nullable PagedList<Service> item) {
                adapter.submitList(item);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Attaching the new adapter replaces the old one in the RecyclerView.
        recyclerView.setAdapter(adapter);
    }


    private void initState() {
        // One observer is added per call; on refresh the previous ones were already removed in
        // initAdapter.
        itemViewModel.getNetworkStateLiveData().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState networkState) {
                adapter.setNetworkState(networkState);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        // Only the search icon stays visible, so the refresh branch below is reached only if the
        // refresh item is shown again.
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(false);
        menu.findItem(R.id.action_bar_search_icon).setVisible(true);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh does not return here and so ends in the superclass call at the bottom.
        if (id == R.id.action_bar_refresh) {
            SharedHelper.showSnackbar(R.string.msg_loading, 2, context, mainView);
            initAdapter();
            initState();

        }
        if (id == R.id.action_bar_search_icon) {
            // A missing login token leads to RegisterActivity; a logged-in user goes to
            // SearchActivity with SCOPE set to "green".
            if (token == null) {
                Intent intent = new Intent(context, RegisterActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("SCOPE", "green");
                context.startActivity(intent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    // Adds the first stored adv of the given category to adv_list
    private boolean getLocalAdvData(Integer category_id, List<Adv> adv_list) {
        boolean isFound = false;
        Adv adv = new Adv("");
        tinydb = new TinyDB(context, context.getString(R.string.DB_ADVS));
        // Reads the list stored under "adv_list" in the TinyDB named by DB_ADVS. Categories are
        // compared as strings, e.g. category 237 matches a row whose category ID is "237". The
        // break keeps it to at most one added row, and the result tells whether one was found.
        ArrayList<Adv> listAdvs = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);
        for (Adv row : listAdvs) {
            if (category_id.toString().equals(row.getCategoryID())) {
                isFound = true;
                adv_list.add(row);
                break;

            }
        }
        return isFound;
    }

}
