/*
 * Shows a swipe-refreshable, paged list of departments for a sector taken from the launching
 * intent, with a horizontal strip of sub-categories above it. The strip comes from a TinyDB cache
 * keyed "SubCategory" plus the category id. If that cache has entries the strip is drawn at once
 * and a background task re-fetches it without redrawing; otherwise it is fetched over Volley,
 * cached and then drawn. The department list is driven by DepartmentViewModel: initAdapter sets
 * the static category id, rebuilds the adapter and observes the paged list, then initState
 * observes network state, and these two run in that order on create, on swipe and from the refresh
 * menu item. Back and up both go to DirectoryActivity with fixed extras and finish this screen.
 */
package sw.alef.app.activity.list;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.ViewModel.DepartmentViewModel;
import sw.alef.app.activity.directory.DirectoryActivity;
import sw.alef.app.activity.pages.HelpActivity;
import sw.alef.app.activity.pages.NoConnActivity;
import sw.alef.app.adapters.SubCategoryAdapter;
import sw.alef.app.adapters.list.DepartmentListAdapter;
import sw.alef.app.controllers.DataController;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.Department;
import sw.alef.app.models.ModelCategory;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.StartSnapHelper;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

public class DepartmentListActivity extends AppCompatActivity {

    private DepartmentViewModel itemViewModel;
    private DepartmentListAdapter adapter;
    private ProgressBar pgsBar;
    private ProgressBar pgsBar2;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    private static final int PAGE_START = 1;
    // ADVS DATA
    private List<Adv> mAdvValues;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * cat_id picks the sub-category strip and its cache key, while cat_id_list picks the
     * departments the view model pages; both stay 0 when the intent carries no sector extras.
     */
    Integer cat_id_list = 0, cat_id = 0, adv_id = 237;
    private Context context;
    View mainView ;
    int nextLimit = PAGE_START;
    private boolean isLoading = false, isLastPage = false;
    TextView headerText;
    /**
     * Static, and read by MyTimerTask from the UI thread to step through pages.
     */
    public static ViewPager viewPager;
    Timer timer;
    Integer gSector_id = 79;
    public RecyclerView centerSnapRecyclerView;
    /**
     * Reassigned by each cache helper to the store named by the string resource it needs, so it
     * holds whichever store was opened last.
     */
    private TinyDB tinydb;
    String type = "departments";
    boolean isBackHome = false;
    Boolean isLocal;
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_list);
        // Zero animation ids switch off the window enter transition for this screen.
        overridePendingTransition( 0, 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        mAdvValues = new ArrayList<>();

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1, R.color.refresh_progress_e_2, R.color.refresh_progress_e_3);
        swipeRefreshLayout.setRefreshing(false);

        context = this;
        mainView = findViewById(R.id.activity_department_list);

        // Without a connection a snackbar is shown and NoConnActivity is started, but setup below
        // still runs because nothing returns here.
        if (!SharedHelper.haveNetworkConnection(this)) {
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn,0, context, mainView);
            startActivity(new Intent(context, NoConnActivity.class));
        }
        recyclerView = findViewById(R.id.rv_activity_department_list);
        // The spinner is cleared when a list arrives from the model, or by the scroll listener
        // below.
        swipeRefreshLayout.setRefreshing(true);

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll clears the refresh spinner, even before the model has delivered a
                // list.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        // animate
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        // get category id
        Intent intent = getIntent();

        // Example: only SECTOR_ID "12" gives cat_id 12 and cat_id_list 12. Any non-numeric value
        // throws NumberFormatException from Integer.valueOf.
        if (intent.hasExtra("SECTOR_ID")) {
            cat_id = Integer.valueOf(intent.getStringExtra("SECTOR_ID"));
            cat_id_list = Integer.valueOf(intent.getStringExtra("SECTOR_ID"));
        }

        // Example: PARENT_SECTOR_ID "5" with SECTOR_ID "12" gives cat_id 5, so the strip shows the
        // parent's sub-categories, and cat_id_list 12 for the list. This branch parses SECTOR_ID
        // too, so it expects both extras.
        if (intent.hasExtra("PARENT_SECTOR_ID")) {
            cat_id = Integer.valueOf(intent.getStringExtra("PARENT_SECTOR_ID"));
            cat_id_list = Integer.valueOf(intent.getStringExtra("SECTOR_ID"));
        }

        if (intent.hasExtra("HOME")) {
            isBackHome = true;
        }

        // get sub categories
        if(getLocalCategories(cat_id)){
            viewCategories(cat_id);
            new MyTaskCategories(this).execute();

        }else{
            fetchCategoriesData(context, true);
        }


        // get items
        initAdapter(cat_id_list);
        initState();

// define swipeUp refresh
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        /*click handling code*/
                        SharedHelper.showSnackbar(R.string.msg_loading,2, context, mainView);
                        // A swipe reloads only the department list; the sub-category strip is left
                        // as it is.
                        initAdapter(cat_id_list);
                        initState();
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the directory with these fixed extras, whichever screen opened this
        // one, and finish() takes this screen off the stack.
        Intent intent = new Intent(context, DirectoryActivity.class);

        intent.putExtra("TITLE", getString(R.string.main_dep));

        intent.putExtra("TYPE", "pservices");
        intent.putExtra("SECTOR_ID", "300");
        intent.putExtra("TAB_ACTIVE", "0");

        startActivity(intent);
        finish();
        return;
    }

    @Override
    public boolean onSupportNavigateUp(){
        // Up is routed through the same back handling, so both leave the same way.
        onBackPressed();
        return true;
    }

    /**
     * Rebuilds the list for the given category, and can run many times on one activity since swipe
     * and refresh call it again.
     */
    private void initAdapter(Integer category_id) {
        adapter = new DepartmentListAdapter(this, mainView);

        // The id is a static field on the view model, so it is set before clear() or the first
        // get() so the rebuilt data uses it.
        DepartmentViewModel.category_id = category_id;
        if(itemViewModel !=null) {
            // clear() replaces both LiveData, so the observers come off the old ones first.
            itemViewModel.servicePagedList.removeObservers(this);
            itemViewModel.getNetworkStateLiveData().removeObservers(this);
            itemViewModel.clear();
        }
        // ViewModelProviders returns the same instance for this activity on later calls, so
        // refreshes reuse it after clear().
        itemViewModel = ViewModelProviders.of(this).get(DepartmentViewModel.class);
        itemViewModel.servicePagedList.observe(this, new Observer<PagedList<Department>>() {
            @Override
            public void onChanged(PagedList<Department> departments) {
                adapter.submitList(departments);
                // Each delivered paged list also stops the swipe spinner started in onCreate or by
                // a swipe.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // A fresh adapter replaces the old one on each call, so items shown before are dropped
        // until the new list arrives.
        recyclerView.setAdapter(adapter);
    }

    private void initState() {
        // Adds a new observer on every call; initAdapter removes the old observers first, so
        // repeated refreshes don't stack them.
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
        // Of these three items only refresh is visible.
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.action_bar_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("URL_REDIRECT", "Event");
            startActivity(intent);
        }
        // Same reload as a swipe: snackbar, rebuild the adapter, then observe state.
        if (itemId == R.id.action_bar_refresh) {
            /*click handling code*/
            SharedHelper.showSnackbar(R.string.msg_loading,2, context, mainView);
            initAdapter(cat_id_list);
            initState();
        }
        // Handled items still fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads "adv_list" from the ads store and adds only the first ad whose category id string
     * equals cat_id, returning true at that match; for cat_id 12 an ad with id "12" matches. With
     * no match the list is left unchanged and false is returned.
     */
    private boolean getLocalAdvData(Integer cat_id, List<Adv> adv_list) {
        Adv adv = new Adv("");
        tinydb = new TinyDB(context, context.getString(R.string.DB_ADVS));
        ArrayList<Adv> advArrayList = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);

        for (Adv adv1 : advArrayList) {
            if (cat_id.toString().equals(adv1.getCategoryID())) {
                adv_list.add(adv1);
                return true;
            }
        }

        return false;
    }
    /**
     * get data from database
     */
    private void getDataFromDB(ArrayList<Category> modelCategories) {


        // Loads categories under parent gSector_id (79) with flag 1 off the main thread, then on
        // the main thread turns each into a ModelCategory held in the task's own list.
        class GetDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>> {

            List<ModelCategory> models = new ArrayList<ModelCategory>();
            List<CategoryEntity> category_list;

            @Override
            protected List<CategoryEntity> doInBackground(Void... voids) {
                category_list = DatabaseClient.getInstance(context, true)
                        .getAppDatabase()
                        .categoryDao()
                        .loadAllByParentIds(gSector_id, 1);
                return category_list;
            }

            @Override
            protected void onPostExecute(List<CategoryEntity> tasks) {
                super.onPostExecute(tasks);

                int sz = category_list.size();

                for (int i = 0; i < sz; i++) {
                    // The "@drawable/name" form resolves a drawable by name in the app package;
                    // getIdentifier gives 0 when no such drawable exists.
                    String imgStr = "@drawable/" + category_list.get(i).getImage();
                    int imgResId = context.getResources().getIdentifier(imgStr, null, context.getPackageName());

                    // API 24 and up take the compact HTML mode and older versions the one-argument
                    // form; both yield the name with markup stripped as plain text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        models.add(new ModelCategory(imgResId, category_list.get(i).getName()
                                , Html.fromHtml(category_list.get(i).getName(), Html.FROM_HTML_MODE_COMPACT).toString()));
                    } else {
                        models.add(new ModelCategory(imgResId, category_list.get(i).getName()
                                , Html.fromHtml(category_list.get(i).getName()).toString()));
                    }

                }

            }
        }

        GetDataFromDB gt = new GetDataFromDB();
        gt.execute();
    }
    /**
     * Starts the database load with a new, empty list.
     */
    private void CategoryList() {

        ArrayList<Category> models = new ArrayList<Category>();
        getDataFromDB(models);
    }

    /**
     * True only when the cached list for this id has at least one entry, so a cached empty list
     * counts as a miss and leads to a remote fetch.
     */
    private boolean getLocalCategories(Integer cat_id ) {

        tinydb = new TinyDB(context, context.getString(R.string.DB_DEP_SUB_CATEGORIES));
        int sz = tinydb.getListObject("SubCategory" + cat_id , Category.class).size();

        if (sz > 0)
            return true;
        else
            return false;
    }
    /**
     * Draws the cached strip and returns true, or returns false when the cache is empty. The size
     * check uses the parameter while the read uses the field; onCreate passes the field itself, so
     * both keys are the same.
     */
    private boolean viewCategories(Integer cat_id) {

        tinydb = new TinyDB(context, context.getString(R.string.DB_DEP_SUB_CATEGORIES));
        int size = tinydb.getListObject("SubCategory" + cat_id, Category.class).size();
        if (size > 0) {
            centerSnapRecyclerView = (RecyclerView)findViewById(R.id.centerSnapRecyclerView);

            // Horizontal with reverse layout, so the first category sits at the right end.
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
            centerSnapRecyclerView.setLayoutManager(linearLayoutManager2);
            ArrayList<Category> list = new ArrayList<>();

            ArrayList<Category> myObject = (ArrayList<Category>) (ArrayList) tinydb.getListObject("SubCategory" + this.cat_id, Category.class);
            for(Category category: myObject){
                list.add(category);
            }
            SubCategoryAdapter dataAdapter = new SubCategoryAdapter(list, type, "list", context);
            centerSnapRecyclerView.setAdapter(dataAdapter);
            // Snaps scrolling so an item aligns at the start edge.
            new StartSnapHelper().attachToRecyclerView(centerSnapRecyclerView);

        } else {

            return false;
        }

        return true;
    }
    /**
     * get all sub categories json
     */

    public void fetchCategoriesData(Context context, boolean preferRemote) {

        try {
            VolleyApp.getInstance(context).getBackEndController().getCategories(cat_id, context,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            // A response without a "data" array leaves sz at 0, so no items are
                            // parsed, yet the cache is still rewritten below.
                            int sz = 0;
                            ArrayList<Category> modelCategories = new ArrayList<Category>();

                            tinydb = new TinyDB(context, context.getString(R.string.DB_DEP_SUB_CATEGORIES));
                            try {
                                sz = response.getJSONArray("data").length();
                            } catch (JSONException e) {
                                sz = 0;
                                e.printStackTrace();
                            }
                            for (int i = 0; i < sz; i++) {
                                try {

                                    // An item that fails to parse is logged and skipped, and the
                                    // rest are still added.
                                    JSONObject json = response.getJSONArray("data").getJSONObject(i);
                                    Category category = new Category(json);
                                    modelCategories.add(category);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            // Results are merged into DataController first, and the cache is then
                            // filled from DataController's list for cat_id, not from
                            // modelCategories directly.
                            DataController.addToCategories(modelCategories);
                            tinydb.remove("SubCategory" + cat_id);
                            tinydb.putListObjectCategory("SubCategory" + cat_id, (DataController.getCategories(cat_id)));

                            if (preferRemote) {

                                centerSnapRecyclerView = (RecyclerView)findViewById(R.id.centerSnapRecyclerView);

                                LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
                                centerSnapRecyclerView.setLayoutManager(linearLayoutManager2);
                                // Reverse layout repeats the constructor flag; stacking from the
                                // end anchors items to the far edge.
                                linearLayoutManager2.setReverseLayout(true);
                                linearLayoutManager2.setStackFromEnd(true);
                                ArrayList<Category> myObject = DataController.getCategories(cat_id);

                                SubCategoryAdapter dataAdapter = new SubCategoryAdapter(myObject, type, "list", getApplicationContext());
                                centerSnapRecyclerView.setAdapter(dataAdapter);


                                new StartSnapHelper().attachToRecyclerView(centerSnapRecyclerView);
                            }

                        }
                    }, new Response.ErrorListener() {

                        // On error the strip and cache stay as they were; the failure is only
                        // logged.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //handle a possible error here
                            Log.d("CATEGORIES", error.toString());
                        }
                    });

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
    /**
     * Re-runs the remote fetch for a cached strip with preferRemote false, so only the cache is
     * refreshed. The activity is reached through a weak reference.
     */
    private static class MyTaskCategories extends AsyncTask<Void, Void, String> {

        private WeakReference<DepartmentListActivity> activityReference;
        private Context mContext;

        // only retain a weak reference to the activity
        public MyTaskCategories(DepartmentListActivity context) {
            activityReference = new WeakReference<>(context);
            mContext = context;
        }

        // doInBackground methods runs on a worker thread
        @Override
        protected String doInBackground(Void... objs) {
            DepartmentListActivity activity = activityReference.get();

            // This call only queues the Volley request; the response listener runs when Volley
            // delivers it, not within this task.
            activity.fetchCategoriesData(activity.context, false);

            // The returned string is not used, and onPostExecute does nothing.
            return "";
        }

        // onPostExecute runs on main thread
        @Override
        protected void onPostExecute(String bool) {

        }
    }
    /**
     * Each run advances the pager 0 to 1, 1 to 2, and any other page back to 0, so from page 2 it
     * wraps to 0. The change is posted with runOnUiThread because Timer runs tasks on its own
     * thread.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable(){
                public void run(){
                    if(viewPager.getCurrentItem()==0){
                        viewPager.setCurrentItem(1);
                    }
                    else if(viewPager.getCurrentItem()==1){
                        viewPager.setCurrentItem(2);
                    }
                    else{
                        viewPager.setCurrentItem(0);
                    }
                }
            });

        }
    }
    

}
