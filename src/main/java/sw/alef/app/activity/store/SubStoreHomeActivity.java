/*
 * Builds a screen with a toolbar header taken from the TITLE extra, three advert sliders and two
 * banner slots, and loads categories from the local database in the background. onCreate binds the
 * views and reads the intent. It then fills the top, middle and bottom sliders in that order
 * through getLocalAdvData and finally starts getDataFromDB. All three slider steps share the
 * single list mAdvValues, which getLocalAdvData clears and refills on each call. Back and the
 * toolbar up arrow both open StoreActivity, and the menu shows search while hiding help and
 * refresh.
 */
package sw.alef.app.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import sw.alef.app.R;
import sw.alef.app.activity.pages.HelpActivity;
import sw.alef.app.activity.pages.SearchActivity;
import sw.alef.app.adapters.ViewPagerAdapter;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.models.Adv;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.PService;
import sw.alef.app.venders.TinyDB;

public class SubStoreHomeActivity extends AppCompatActivity {
    private Context context;
    private Context gContext;
    /**
     * Static, so every new instance of this activity replaces the pager references left by the
     * previous one; of these four, only the top, middle and bottom pagers are assigned in this
     * class.
     */
    public static ViewPager viewPager, viewPagerTop, viewPagerMiddle, viewPagerBottom;
    private ProgressBar pgsBar;
    private TinyDB tinydb;
    private List<Adv> mAdvValues;
    private List<PService> mServicesValues;
    private String[] titles;
    Integer gSector_id = 8000;
    ArrayList<CategoryEntity> catEntity;
    Timer timer;
    private SwipeRefreshLayout swipeRefreshLayout;
    String type = "", title = "", activityValue = "";
    Integer sector_id;
    TinyDB gTinydb;
    Boolean isLocal;
    RecyclerView recyclerView;
    View mainView;
    /**
     * Capacity of the four banner arrays below. onCreate fills only slots 0 and 1, so the other
     * slots stay null and must be bound or checked before use.
     */
    int viewCount = 10;
    public RecyclerView[] rvServicesBanner = new RecyclerView[viewCount];
    public TextView[] tvCatTitle = new TextView[viewCount];
    public ImageView[] ivCatMoreLink = new ImageView[viewCount];
    public LinearLayout[] llServicesBanner = new LinearLayout[viewCount];

    LinearLayoutManager linearLayoutManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_store_home);
        // Passing 0 for both animations turns off the transition when this screen opens.
        overridePendingTransition(0, 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        View applbar = findViewById(R.id.applbar);
        // Moves the app bar to the end of its parent's drawing order so it is drawn over
        // overlapping siblings.
        applbar.bringToFront();

        pgsBar = findViewById(R.id.catBar);
        context = getApplicationContext();

        mAdvValues = new ArrayList<>();
        mainView = findViewById(R.id.activity_sub_store_home);

        Intent intent = getIntent();
        if (intent.hasExtra("TITLE")) {
            title = intent.getStringExtra("TITLE");
        }
        if (intent.hasExtra("SECTOR_ID")) {
            // The extra must be a numeric string, because Integer.valueOf throws
            // NumberFormatException otherwise; an int extra would make getStringExtra return null
            // here and fail the same way.
            gSector_id = Integer.valueOf(intent.getStringExtra("SECTOR_ID"));
        }

        TextView tvHeaderText = findViewById(R.id.headerText);
        tvHeaderText.setText(title);

        // init context
        gContext = getApplicationContext();

        new ArrayList<>();
        mServicesValues = new ArrayList<>();

        llServicesBanner[0] = findViewById(R.id.llServicesBanner01);
        llServicesBanner[1] = findViewById(R.id.llServicesBanner02);

        // Both banners reuse one included layout, so each lookup first finds the include root and
        // then the inner view with the shared id inside it.
        rvServicesBanner[0] = findViewById(R.id.icServicesBanner01).findViewById(R.id.rvServicesBanner);
        rvServicesBanner[1] = findViewById(R.id.icServicesBanner02).findViewById(R.id.rvServicesBanner);

        tvCatTitle[0] = findViewById(R.id.icServicesBanner01).findViewById(R.id.tvCatTitle);
        tvCatTitle[1] = findViewById(R.id.icServicesBanner02).findViewById(R.id.tvCatTitle);

        ivCatMoreLink[0] = findViewById(R.id.icServicesBanner01).findViewById(R.id.ivCatMoreLink);
        ivCatMoreLink[1] = findViewById(R.id.icServicesBanner02).findViewById(R.id.ivCatMoreLink);

        catEntity = new ArrayList<>();

        // Start Slider
        // Initialize ViewPager
        viewPagerTop = findViewById(R.id.viewPagerSliderTop);
        // getLocalAdvData clears mAdvValues and adds at most the first cached advert for this
        // category. When nothing matches it returns false, and the slider is left without an
        // adapter.
        Boolean isAdv = getLocalAdvData(427, mAdvValues);
        if (isAdv) {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(mAdvValues, gContext);
            viewPagerTop.setAdapter(viewPagerAdapter);
            viewPagerTop.setOffscreenPageLimit(4);
            // Converts a 20dp gap between pages to pixels for this screen, for example 40 px at a
            // display density of 2.0.
            viewPagerTop.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            // set viewPager position
            viewPagerTop.setCurrentItem(mAdvValues.size() + 1);
        }
        viewPagerMiddle = findViewById(R.id.viewPagerSliderMiddle);
        isAdv = getLocalAdvData(428, mAdvValues);
        if (isAdv) {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(mAdvValues, gContext);
            viewPagerMiddle.setAdapter(viewPagerAdapter);
            viewPagerMiddle.setOffscreenPageLimit(4);
            viewPagerMiddle.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            // set viewPager position
            viewPagerMiddle.setCurrentItem(mAdvValues.size() + 1);
        }
        viewPagerBottom = findViewById(R.id.viewPagerSliderBottom);
        isAdv = getLocalAdvData(429, mAdvValues);
        if (isAdv) {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(mAdvValues, gContext);
            viewPagerBottom.setAdapter(viewPagerAdapter);
            viewPagerBottom.setOffscreenPageLimit(4);
            viewPagerBottom.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            // set viewPager position
            viewPagerBottom.setCurrentItem(mAdvValues.size() + 1);
        }

        // End slider

        // get Data
        getDataFromDB();

    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the default finish of this screen is skipped; instead
        // StoreActivity is started with its title string as the TITLE extra.
        Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra("TITLE", getString(R.string.main_store_service));
        startActivity(intent);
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

    private void getDataFromDB() {
        // Local AsyncTask: doInBackground runs the query off the main thread, and onPostExecute
        // runs on the main thread, where it extends catEntity, which onCreate creates before this
        // task starts.
        class GetDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>> {

            @Override
            protected List<CategoryEntity> doInBackground(Void... voids) {
                // Opens the database client with the application context and asks the category DAO
                // for loadCategories(300, 1); the resulting list goes unchanged to onPostExecute.
                List<CategoryEntity> taskList = DatabaseClient
                        .getInstance(SubStoreHomeActivity.this.gContext, true)
                        .getAppDatabase()
                        .categoryDao()
                        .loadCategories(300, 1);

                return taskList;
            }

            @Override
            protected void onPostExecute(List<CategoryEntity> tasks) {
                super.onPostExecute(tasks);

                // Appends rather than replaces, so a second run of this task would add the same
                // categories again.
                catEntity.addAll(tasks);
            }
        }

        GetDataFromDB gt = new GetDataFromDB();
        gt.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Each findItem result is used without a null check, so R.menu.main must contain all three
        // ids or this method throws.
        MenuItem itemSearch = menu.findItem(R.id.action_bar_search_icon);
        itemSearch.setVisible(true);
        MenuItem itemHelp = menu.findItem(R.id.action_bar_help);
        itemHelp.setVisible(false);
        MenuItem itemRefresh = menu.findItem(R.id.action_bar_refresh);
        itemRefresh.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The help branch has no return, so after starting HelpActivity it falls through to the
        // super call at the end.
        if (id == R.id.action_bar_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("URL_REDIRECT", "Notification");
            startActivity(intent);
        }
        if (id == R.id.action_bar_search_icon) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("SCOPE", activityValue);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean getLocalAdvData(Integer pCategoryID, List<Adv> pADV) {

        // Clear input array
        pADV.clear();
        Adv obj = new Adv("");

        // load local from tinydb
        tinydb = new TinyDB(gContext, gContext.getString(R.string.DB_ADVS));
        // Reads the list stored under the key adv_list in the TinyDB store named by the DB_ADVS
        // string, deserialised as Adv objects.
        ArrayList<Object> tinyDBADV = tinydb.getListObject("adv_list", Adv.class);

        try {

            // Returns at the first match, so later adverts of the same category are never added.
            // Example: with cached categories 428, 427, 427 and pCategoryID 427, only the second
            // entry is added.
            for (Object object : tinyDBADV) {
                obj = (Adv) object;
                // An advert with a null category id does not match, and the scan goes on to later
                // entries.
                if (pCategoryID.toString().equals(obj.getCategoryID())) {
                    pADV.add((Adv) object);
                    return true;
                }
            }
        } catch (NullPointerException ne) {
            Log.d("NullPointerException", ne.toString());
        }
        return false;
    }

}
