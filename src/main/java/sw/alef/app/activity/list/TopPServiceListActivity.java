/*
 * Shows a paged list of PService items from PServiceViewModel under a banner slider built from a
 * locally stored adv. Before the model is fetched, initAdapter sets its static filters:
 * category_id 0 and available 1. initState then feeds network state into the same adapter, and
 * pull-to-refresh repeats both calls. getDataFromDB separately reads the child categories of
 * gSector_id from the local database on a worker thread. It fills a horizontal, snapping category
 * strip on the UI thread.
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
import android.widget.ImageView;
import android.widget.ProgressBar;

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
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import sw.alef.app.R;
import sw.alef.app.ViewModel.PServiceViewModel;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.NoConnActivity;
import sw.alef.app.adapters.AdapterCategory;
import sw.alef.app.adapters.CategoryAdapter;
import sw.alef.app.adapters.ImageSliderAdapter;
import sw.alef.app.adapters.list.PTopServiceListAdapter;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.ModelCategory;
import sw.alef.app.models.PService;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.StartSnapHelper;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.banner.DataBean;

public class TopPServiceListActivity extends AppCompatActivity {

    private static final int PAGE_START = 1;
    View mainView;
    private PTopServiceListAdapter adapter;
    private Context context;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    private List<Adv> mAdvValues;
    private ProgressBar pgsBar, pgsBar2;
    private PServiceViewModel itemViewModel;
    /**
     * Never read from the intent here, so the model is always asked for category 0.
     */
    Integer cat_id = 0;
    Integer adv_id = 237;
    int nextLimit = 1;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    Timer timer;
    public static ViewPager viewPager;
    private TinyDB tinydb;
    Banner bnrSlider;
    Boolean isLocal;
    AdapterCategory adapterCat;
    ImageView lastMoreDept;

    /**
     * Parent ID passed to the category query in getDataFromDB.
     */
    Integer gSector_id = 241;
    public RecyclerView centerSnapRecyclerView;
    /**
     * Passed to CategoryAdapter as the kind of listing the strip belongs to.
     */
    String type = "pservices";
    boolean isBackHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pservice_list);

        overridePendingTransition(0, 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        mAdvValues = new ArrayList<Adv>();

        // The application context is used here, not the activity, for resource lookups, the adv
        // store and building intents.
        context = getApplicationContext();

        View applbar = findViewById(R.id.applbar);
        // Raising the app bar makes it draw above its sibling views in the same parent.
        applbar.bringToFront();

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1,
                R.color.refresh_progress_e_2,
                R.color.refresh_progress_e_3);
        swipeRefreshLayout.setRefreshing(false);

        if (!SharedHelper.haveNetworkConnection(context)) {
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
            Intent tt = new Intent(context, NoConnActivity.class);
            startActivity(tt);
        }

        mainView = (View) findViewById(R.id.activity_pservice_list);
        recyclerView = (RecyclerView) findViewById(R.id.rv_activity_pservice_list);
        // The spinner shows from the start and is cleared when a list arrives from the model, or
        // by the first scroll.
        swipeRefreshLayout.setRefreshing(true);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));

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

        initAdapter();
        initState();


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh builds a new adapter and registers observers again on the model.
                initAdapter();
                initState();
            }
        });


        // mAdvValues was empty before this call, so when a stored adv is found, get(0) below is
        // exactly that row.
        isLocal = getLocalAdvData(adv_id, mAdvValues);
        bnrSlider = findViewById(R.id.bnr_slider);

        if (isLocal) {
            ImageSliderAdapter imageSliderAdapter = new ImageSliderAdapter(false, DataBean.getImageData(mAdvValues.get(0)), "TOPSERVICES");
            // The banner is bound to this activity's lifecycle and given a circle page indicator;
            // with no stored adv, no adapter is set.
            bnrSlider.setAdapter(imageSliderAdapter).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(this));
        }

    }

    @Override
    public void onBackPressed() {
        // isBackHome starts false here, so Back normally just closes the screen.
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
        super.onDestroy();
    }

  private void initAdapter() {

      adapter = new PTopServiceListAdapter(this);
      // Both filters are static fields of the model class and are written before the model is
      // fetched.
      PServiceViewModel.category_id = cat_id;
      PServiceViewModel.available = 1L;
      // The same model instance comes back on every refresh, and a new observer is added to its
      // servicePagedList each time.
      itemViewModel = ViewModelProviders.of(this).get(PServiceViewModel.class);
      itemViewModel.servicePagedList.observe(this, new Observer<PagedList<PService>>() {
        @Override
        public void onChanged(@Nullable PagedList<PService> item) {
            adapter.submitList(item);
            // The spinner set in onCreate is cleared once the first page list is delivered.
            swipeRefreshLayout.setRefreshing(false);
        }
    });

      recyclerView.setAdapter(adapter);
  }


    private void initState() {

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
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        // The search icon is left as the menu resource defines it.
        menu.findItem(R.id.action_bar_refresh).setVisible(false);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, Up included, is handed to the superclass.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }


    // Adds the first stored adv of the given category to adv_list
    private boolean getLocalAdvData(Integer category_id, List<Adv> adv_list) {
        boolean isFound = false;
        Adv adv = new Adv("");
        tinydb = new TinyDB(getApplicationContext(), context.getString(R.string.DB_ADVS));
        // The raw list from storage is cast unchecked to Adv. A row whose category ID is null
        // does not match.
        ArrayList<Adv> listAdvs = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);
        for (Adv row : listAdvs) {
            // Categories are compared as strings, e.g. adv_id 237 matches a row whose category ID
            // is "237", and the break keeps at most one row.
            if (category_id.toString().equals(row.getCategoryID())) {
                isFound = true;
                adv_list.add(row);
                break;

            }
        }
        return isFound;
    }



    private void getDataFromDB(final ArrayList<Category> data_list) {
        // The database read runs in doInBackground off the UI thread; the strip is built in
        // onPostExecute on the UI thread.
        class GetDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>> {
            List<CategoryEntity> category_list;
            List<ModelCategory> models = new ArrayList<>();
            @Override
            protected List<CategoryEntity> doInBackground(Void... voids) {
                // Loads the categories whose parent is gSector_id, passing 1 as the query's second
                // argument.
                category_list = DatabaseClient.getInstance(getApplicationContext(), true).getAppDatabase().categoryDao().loadAllByParentIds(gSector_id, 1);
                return category_list;
            }

            @Override
            protected void onPostExecute(List<CategoryEntity> categoryList) {
                super.onPostExecute(categoryList);
                int j;
                // Reads the field set in doInBackground, which holds the same list as the
                // categoryList argument.
                Integer size = category_list.size();
                for (j = 0; j < size; j++ ) {

                    String drawableName = "@drawable/"+category_list.get(j).getImage();
                    // The image is looked up by drawable name, e.g. "@drawable/" plus the stored
                    // image name; getIdentifier returns 0 when no such drawable exists.
                    int imageResource = getApplicationContext().getResources().getIdentifier(drawableName, null, getApplicationContext().getPackageName());
                    // API 24 and later take the flagged Html.fromHtml; older versions use the
                    // one-argument form. Both turn the name's markup into plain text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        models.add(new ModelCategory(imageResource,category_list.get(j).getName(), Html.fromHtml(category_list.get(j).getName(),Html.FROM_HTML_MODE_COMPACT).toString()));
                    } else {
                        models.add(new ModelCategory(imageResource,category_list.get(j).getName(), Html.fromHtml(category_list.get(j).getName()).toString()));
                    }
                }

                centerSnapRecyclerView = (RecyclerView) findViewById(R.id.centerSnapRecyclerView);

                // Horizontal with reverseLayout true, so the first category is laid out at the end
                // edge.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, true);

                centerSnapRecyclerView.setLayoutManager(layoutManager);

                CategoryAdapter adapter = new CategoryAdapter(category_list, type,"list", getApplicationContext());

                centerSnapRecyclerView.setAdapter(adapter);

                StartSnapHelper startSnapHelper = new StartSnapHelper();
                // Attaching the helper makes the strip settle on item positions after a fling or
                // drag.
                startSnapHelper.attachToRecyclerView(centerSnapRecyclerView);
            }
        }
        GetDataFromDB getDataFromDB = new GetDataFromDB();
        // execute() starts the worker-thread read; the strip appears only when onPostExecute runs.
        getDataFromDB.execute();

    }

}
