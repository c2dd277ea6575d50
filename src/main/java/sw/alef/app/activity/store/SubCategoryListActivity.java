/*
 * Shows the store sub-categories of one parent, whose id comes in as the SECTOR_ID extra, in a
 * two-column grid. onCreate reads the title and id, sets the header, then calls
 * getSubCatStoretList, which requests the sub-categories through the Volley back-end controller.
 * On success the parsed Category objects are passed to DataController.addToStoreCategories, and
 * the list DataController then returns is saved to a TinyDB store, copied into mCategoriesValues
 * and shown with a SubCategoryItemAdapter. Every outcome hides the progress bar, and the swip flag
 * says whether the swipe-refresh layout should also be shown and hidden around the request.
 */
package sw.alef.app.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.store.adapters.SubCategoryItemAdapter;
import sw.alef.app.controllers.DataController;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.PService;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.StartSnapHelper;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

public class SubCategoryListActivity extends AppCompatActivity {

    public static ViewPager viewPager;
    public static ViewPager viewPagerBottom;
    public static ViewPager viewPagerMiddle;
    public static ViewPager viewPagerTop;

    Boolean isLocal;
    ArrayList<CategoryEntity> catEntity;

    /**
     * Stays null when no SECTOR_ID extra is passed, and is then handed to the request as null.
     */
    Integer cat_id;
    Integer gSector_id = 8000;
    TinyDB gTinydb;
    private TinyDB tinydb;
    String type = "";
    String title = "";
    String token;
    String activityValue = "";
    View mainView;
    private Context context;
    private String[] titles;
    private Context gContext;
    RecyclerView recyclerView;
    RecyclerView rvSubCatList;
    LinearLayoutManager linearLayoutManager;
    private ProgressBar pgsBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    Timer timer;
    private List<Category> mCategoriesValues;
    private List<Adv> mAdvValues;
    private List<PService> mServicesValues;

    /**
     * Field initializers run top to bottom, so viewCount is already 10 when the four arrays below
     * are sized.
     */
    int viewCount = 10;
    public RecyclerView[] rvServicesBanner = new RecyclerView[viewCount];
    public TextView[] tvCatTitle = new TextView[viewCount];
    public ImageView[] ivCatMoreLink = new ImageView[viewCount];
    public LinearLayout[] llServicesBanner = new LinearLayout[viewCount];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.sub_category_list_activity);


        pgsBar = (ProgressBar) findViewById(R.id.pBar);


        //Toolbar setup
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        setTitle("");
        // About Context
        context = getApplicationContext();

        mainView = (View) findViewById(R.id.sub_category_list_activity);


        Intent intent = getIntent();
        if (intent.hasExtra("TITLE"))
            title = intent.getStringExtra("TITLE");
        if (intent.hasExtra("SECTOR_ID"))
            cat_id = Integer.valueOf(intent.getStringExtra("SECTOR_ID"));

        TextView tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText(title);

        token = SharedHelper.isLogin(context);

        rvSubCatList = (RecyclerView) findViewById(R.id.rv_sub_cat_list);
        // Created before the request so the response handler can clear and refill it.
        mCategoriesValues = new ArrayList<>();

        // Passing false means the swipe-refresh layout is never touched; a caller passing true
        // needs swipeRefreshLayout to be assigned first.
        getSubCatStoretList(context, Boolean.valueOf(false));




        SharedHelper.showSnackbar(R.string.service_store,2, context, mainView);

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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // All three optional items are hidden, so this screen shows no extra menu actions.
        menu.findItem(R.id.action_bar_search_icon).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(false);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // The id is read but not compared, so every selection goes to the superclass handler.
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the progress indicators, then queues the request; the result arrives later in one of
     * the two listeners, both of which hide the indicators again.
     */
    public void getSubCatStoretList(Context context, Boolean swip) {

        if (swip)
            swipeRefreshLayout.setVisibility(View.VISIBLE);

        pgsBar.setVisibility(View.VISIBLE);

        try {

            // Volley delivers these callbacks on the main thread by default, which is why the
            // listeners update views directly.
            VolleyApp.getInstance(context).getBackEndController().getStoreSubCategories(cat_id, context,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            ArrayList<Category> cat = new ArrayList<>();
                            // Categories
                            tinydb = new TinyDB(context, "sub_categories_list_store");
                            int length = 0;

                            try {
                                // If "data" is missing or not an array, the JSONException is
                                // logged, length stays 0 and the else branch only hides the
                                // indicators.
                                length = response.getJSONArray("data").length();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (length > 0) {
                                // Getting JSON Array
                                for (int i = 0; i < length; i++) {
                                    Category model;
                                    //Adding the data to the main ArrayList
                                    try {
                                        // Each element is parsed on its own, so a malformed one is
                                        // skipped: of five entries where the third fails, four are
                                        // added.
                                        model = new Category(response.getJSONArray("data").getJSONObject(i));
                                        cat.add(model);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                                // What gets saved and shown below is the whole list DataController
                                // returns, not only the entries parsed from this response.
                                DataController.addToStoreCategories(cat);
                                // The key is removed before the list is written, so the stored
                                // value is replaced rather than mixed with an old one.
                                tinydb.remove("sub_categories_list_store");
                                tinydb.putListObjectCategory("sub_categories_list_store", DataController.getStoreCategories());


                                // Clearing first keeps repeated responses from stacking copies in
                                // mCategoriesValues.
                                mCategoriesValues.clear();
                                mCategoriesValues.addAll(DataController.getStoreCategories());

                                // Two columns, so the sub-categories fill the grid left to right
                                // in pairs.
                                GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
                                rvSubCatList.setLayoutManager(mLayoutManager);
                                rvSubCatList.addItemDecoration(new SimpleDividerItemDecoration(context));

                                SubCategoryItemAdapter adapter = new SubCategoryItemAdapter(title, mCategoriesValues, context);
                                rvSubCatList.setAdapter(adapter);


                                SnapHelper startSnapHelper = new StartSnapHelper();
                                // SnapHelper.attachToRecyclerView throws IllegalStateException if
                                // a fling listener is already set, and each response creates a new
                                // StartSnapHelper, so the old listener is cleared first.
                                rvSubCatList.setOnFlingListener(null);
                                startSnapHelper.attachToRecyclerView(rvSubCatList);

                                pgsBar.setVisibility(View.GONE);
                                if (swip)
                                    swipeRefreshLayout.setVisibility(View.GONE);
                            } else {
                                // An empty or unreadable list leaves whatever the grid already
                                // shows and only hides the indicators.
                                pgsBar.setVisibility(View.GONE);
                                if (swip)
                                    swipeRefreshLayout.setVisibility(View.GONE);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            // On a network or server error the grid is left unchanged and only the
                            // indicators are hidden.
                            pgsBar.setVisibility(View.GONE);
                            if (swip)
                                swipeRefreshLayout.setVisibility(View.GONE);
                        }
                    }
            );

        } catch (NullPointerException e) {
            // A NullPointerException while building or queuing the request is logged and the
            // indicators are hidden, so the spinner does not stay up with no request pending.
            e.printStackTrace();
            pgsBar.setVisibility(View.GONE);
            if (swip)
                swipeRefreshLayout.setVisibility(View.GONE);
        }

    }
}
