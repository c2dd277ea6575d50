/*
 * Displays a scrollable list of phone entries supplied by the caller, under a header title also
 * taken from the intent. onCreate builds a RecyclerView with a divider and a PhoneAdapter over the
 * list found in the BUNDLE extra. The swipe-to-refresh indicator is only ever cleared, both by its
 * refresh listener and by any scroll. Back and Up navigation open MainActivity instead of
 * returning. The class also holds helpers that read stored ads, load phone rows from the database
 * in the background, and cycle a shared ViewPager from a timer.
 */
package sw.alef.app.activity.pages;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sw.alef.app.R;
import sw.alef.app.ViewModel.NotificationViewModel;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.adapters.PhoneAdapter;
import sw.alef.app.adapters.list.NotificationListAdapter;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.PhoneEntity;
import sw.alef.app.models.Station;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.radio.player.RadioManager;

public class PhoneActivity extends AppCompatActivity {

    /**
     * Static, so MyTimerTask reads whichever pager was last assigned here; it must be set before
     * the task runs.
     */
    public static ViewPager viewPager;
    private Context activityContext;
    private Context context;
    private Context gContext;
    private int mColumnCount = 3;

    View mainView;
    private List<Adv> mAdvValues;
    private NotificationViewModel itemViewModel;
    private NotificationListAdapter adapter;
    private ArrayList<Station> stationList;
    private static final int PAGE_START = 1;
    String title = "";

    private ProgressBar pgsBar;
    Integer adv_id = 237;

    private TinyDB tinydb;
    TinyDB gTinydb;
    Boolean isLocal;

    TextView nameRadio;
    ImageButton playTrigger;
    ImageButton stopTrigger;
    RadioManager radioManager;

    private SwipeRefreshLayout swipeRefreshLayout;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    TextView textView;
    String  token;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        // Zero resource IDs turn off the transition animation when this activity opens.
        this.overridePendingTransition(0, 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle("");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        // Draws the app bar above any sibling views that overlap it in the layout.
        findViewById(R.id.app_bar).bringToFront();
        pgsBar = findViewById(R.id.catBar);

        context = this;
        mAdvValues = new ArrayList<Adv>();

        Intent intent = getIntent();

        if (intent.hasExtra("SECTOR_ID")) {

        }
        if (intent.hasExtra("TITLE")) {
            title = intent.getStringExtra("TITLE");
        }

        textView = findViewById(R.id.headerText);
        textView.setText(title);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1, R.color.refresh_progress_e_2, R.color.refresh_progress_e_3);
        swipeRefreshLayout.setRefreshing(false);

        mainView = findViewById(R.id.content_activity_radio);

        token = SharedHelper.isLogin(context);

        recyclerView = (RecyclerView) findViewById(R.id.rv_activity_phone);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll stops the refresh indicator, so a pull gesture that turns into a
                // scroll does not leave it spinning.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // SERVICE
        Bundle args = getIntent().getBundleExtra("BUNDLE");
        // The caller must pass a Bundle under BUNDLE holding a serializable list under ARRAYLIST;
        // without it args is null and this call throws. The list goes unchecked into PhoneAdapter,
        // which decides how each element is shown.
        ArrayList pcategories = (ArrayList) args.getSerializable("ARRAYLIST");
        PhoneAdapter adapter = new PhoneAdapter(pcategories, context, this);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refreshing only resets the indicator; the list shown is not reloaded.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    @Override
    public void onBackPressed(){
        // super is not called, so the default back behaviour does not run; a MainActivity is
        // started with LATER set to "1" instead.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("LATER","1");
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Search, help and refresh are hidden; the other items from the shared main menu stay as
        // that menu defines them.
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the stored ad list from the TinyDB file named by DB_ADVS and compares each ad's
     * category ID with the sector ID as a string; for example, sector 12 matches category "12". It
     * adds only the first match to the list and returns true, or returns false and leaves the list
     * unchanged.
     */
    private boolean getLocalAdvData(Integer sector_id,List<Adv> it) {
        new Adv("");
        tinydb = new TinyDB(this.context,this.context.getString(R.string.DB_ADVS));
        ArrayList<Adv> tmp_advs = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);
        for (Adv adv:tmp_advs) {
            if (sector_id.toString().equals(adv.getCategoryID())) {
                it.add(adv);
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the progress bar, then reads every PhoneEntity row through the phone DAO on a
     * background thread. Afterwards, on the UI thread, it hides the bar and stops the refresh
     * indicator.
     */
    private void getDataFromDB(ArrayList<Station> it) {
        pgsBar.setVisibility(View.VISIBLE);
        class GetDataFromDB extends AsyncTask<Void, Void, List<PhoneEntity>> {
            Context context;
            GetDataFromDB(Context a) {
                this.context = a;
            }
            @Override
            protected List<PhoneEntity> doInBackground(Void... voids) {
                List<PhoneEntity> audioList;
                audioList = DatabaseClient
                        .getInstance(context,true)
                        .getAppDatabase()
                        .phoneDao()
                        .getAll();
                return audioList;
            }
            @Override
            protected void onPostExecute(List<PhoneEntity> it) {
                super.onPostExecute(it);
                pgsBar.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        new GetDataFromDB(this.context).execute();
    }

    /**
     * Advances the shared pager one page each time it runs, going from 0 to 1 to 2 and back to 0;
     * any page other than 0 or 1 goes to 0. The change is posted with runOnUiThread because a
     * Timer runs its tasks on its own thread, and views may only be changed on the UI thread.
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
}
