/*
 * Hosts the store's top-level category screen: a ViewPager2 with one page, a
 * MainCategoriesHListFrg, whose tab is labelled from the titles array. onCreate checks
 * connectivity, reads an optional TITLE extra, then builds the pager and attaches the
 * TabLayoutMediator. Back and up navigation both go through onBackPressed, which on the first page
 * starts MainActivity with two extras instead of calling the default back handling. The menu
 * offers a search entry that opens SearchActivity scoped to this store. getDataFromDB loads a
 * category grid from the local database on a background thread, and MyTimerTask cycles the static
 * viewPager from a timer thread.
 */
package sw.alef.app.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sw.alef.app.R;
import sw.alef.app.ViewModel.NotificationViewModel;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.HelpActivity;
import sw.alef.app.activity.pages.NoConnActivity;
import sw.alef.app.activity.pages.SearchActivity;
import sw.alef.app.activity.store.fragments.MainCategoriesHListFrg;
import sw.alef.app.adapters.CategoryAdapter;
import sw.alef.app.adapters.list.NotificationListAdapter;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.venders.TinyDB;

public class StoreActivity extends AppCompatActivity {

    public static ViewPager viewPager;
    public static ViewPager2 viewPagerX;
    private static final int PAGE_START = 1;
    private static final int NUM_PAGES = 1;
    TinyDB gTinydb;
    Boolean isLocal;
    private TinyDB tinydb;
    Integer gSector_id = 8000;
    FloatingActionButton fab;
    String type = "";
    String title = "";
    View mainView;
    private Context context;
    private FragmentStateAdapter pagerAdapter;
    Button btn_service_publish;
    private String[] titles;
    private Context gContext;
    RecyclerView recyclerView;
    private ProgressBar pgsBar;
    private NotificationViewModel itemViewModel;
    private NotificationListAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    Timer timer;
    private List<Adv> mAdvValues;
    Integer adv_id = 237;
    /**
     * Passed as the SCOPE extra when the search page is opened.
     */
    String activityValue = "store";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_store);

        // Called right after setContentView with zero animations, so the activity appears without
        // an enter transition.
        overridePendingTransition(0, 0);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        setTitle("");

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        // Zero elevation removes the action bar's shadow.
        ab.setElevation(0);

        pgsBar = (ProgressBar) findViewById(R.id.catBar);

        context = getApplicationContext();

        mAdvValues = new ArrayList<>();

        mainView = (View) findViewById(R.id.activity_category_store);
        // Without a connection a snackbar is shown and NoConnActivity is started, but onCreate
        // keeps going and still builds the pager, so this screen stays beneath it on the back
        // stack.
        if (!SharedHelper.haveNetworkConnection(context)) {
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
            startActivity(new Intent(context, NoConnActivity.class));
        }

        Intent intent = getIntent();
        if (intent.hasExtra("TITLE"))
            title = intent.getStringExtra("TITLE");

        gContext = getApplicationContext();

        // titles has exactly one entry to match getItemCount returning 1; the mediator reads
        // titles[position], so adding a page without adding a title throws
        // ArrayIndexOutOfBoundsException.
        titles = new String[]{gContext.getString(R.string.tab_activity_services_store)};
        viewPagerX = (ViewPager2) findViewById(R.id.mypager);

        pagerAdapter = new StoreActivity.MyPagerAdapter(this);
        viewPagerX.setAdapter(pagerAdapter);
        // Swiping is disabled, so the page only changes from code such as onBackPressed.
        viewPagerX.setUserInputEnabled(false);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);


        new TabLayoutMediator(tabLayout, viewPagerX,
                (tab, position) -> tab.setText(titles[position])
        ).attach();

        ArrayList<CategoryEntity> catEntity = new ArrayList<>();


    }

    @Override
    public void onBackPressed() {

        // With a single page the current item is always 0, so back opens MainActivity;
        // super.onBackPressed is not called on either branch, so this path does not finish the
        // activity.
        if (viewPagerX.getCurrentItem() == 0) {
            Intent main = new Intent(this, MainActivity.class);
            main.putExtra("LATER", "1");
            main.putExtra("LATER_UPDATE", "1");
            startActivity(main);
        } else {
            viewPagerX.setCurrentItem(viewPagerX.getCurrentItem() - 1);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shows the progress bar, queries the category DAO off the main thread, then builds a grid
     * CategoryAdapter on the main thread; the DAO query uses fixed literal arguments rather than
     * values from the cat parameter.
     */
    private void getDataFromDB(ArrayList<Category> cat) {

        pgsBar.setVisibility(View.VISIBLE);

        class GetDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>> {

            @Override
            protected List<CategoryEntity> doInBackground(Void... voids) {
                List<CategoryEntity> catCount = DatabaseClient
                        .getInstance(StoreActivity.this, true)
                        .getAppDatabase()
                        .categoryDao()
                        .loadAllByParentIds(241, 1);

                return catCount;
            }

            /**
             * onPostExecute runs on the main thread, which is why the views can be updated
             * directly here.
             */
            @Override
            protected void onPostExecute(List<CategoryEntity> categories) {
                super.onPostExecute(categories);

                // The adapter receives the type field, which is an empty string unless changed
                // elsewhere.
                CategoryAdapter adapter = new CategoryAdapter(categories, type, "grid", StoreActivity.this);
                recyclerView.setAdapter(adapter);
                // Both the progress bar and the swipe spinner are cleared only when the query has
                // completed.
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

        // Only the search icon is shown; help and refresh are hidden on this screen.
        menu.findItem(R.id.action_bar_search_icon).setVisible(true);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(false);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The help branch has no return of its own, so after starting HelpActivity it falls
        // through to the search check and then returns the superclass result.
        if (id == R.id.action_bar_help) {
            /*
             * Help Page
             */
            Intent help = new Intent(this, HelpActivity.class);
            help.putExtra("URL_REDIRECT", "Notification");
            startActivity(help);

        }

        if (id == R.id.action_bar_search_icon) {
            /*
             * Search Page
             */
            Intent search = new Intent(this, SearchActivity.class);
            // SCOPE carries activityValue, which is "store" for this activity.
            search.putExtra("SCOPE", activityValue);
            startActivity(search);

            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * FragmentStateAdapter asks for fragments on demand, so createFragment must return a new
     * instance on every call rather than a cached one.
     */
    private class MyPagerAdapter extends FragmentStateAdapter {

        public MyPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    // Position 0 is the only page; the default branch is reached only if
                    // getItemCount is raised above 1.
                    return MainCategoriesHListFrg.newInstance("List");
                default:
                    return MainCategoriesHListFrg.newInstance("List, Default");
            }
        }

        @Override
        public int getItemCount() {
            // Must stay in step with the length of titles, which the tab mediator indexes by
            // position.
            return 1;
        }
    }

    /**
     * TimerTask.run executes on the timer's thread, so the page change is posted with
     * runOnUiThread. Pages cycle 0 to 1 to 2 and back to 0, and any other current item also jumps
     * to 0; the static viewPager must be assigned and hold at least three pages.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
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
