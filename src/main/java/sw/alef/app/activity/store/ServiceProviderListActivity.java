/*
 * Shows a paged list of store services for one category passed in through the launching Intent.
 * onCreate reads the category image, names and id from extras, fills the header views and sets up
 * a vertical RecyclerView, then calls initAdapter and initState to connect it to
 * PServiceViewModel. initAdapter must run before initState, because initState reads the
 * itemViewModel field that initAdapter assigns. Both the page-list observer and the network-state
 * observer write into the shared adapter field, and the refresh menu item replaces that adapter
 * and invalidates the current data source.
 */
package sw.alef.app.activity.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import sw.alef.app.R;
import sw.alef.app.ViewModel.PServiceViewModel;
import sw.alef.app.adapters.GalleryAdapter;
import sw.alef.app.adapters.list.StoreServiceListAdapter;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Department;
import sw.alef.app.models.Image;
import sw.alef.app.models.Model;
import sw.alef.app.models.PService;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.TinyDB;

public class ServiceProviderListActivity extends AppCompatActivity {

    private static final String TAG = "DetailsDepartmentActivity";
    public ImageView depIcon;
    public ImageView ivCategoryImage;
    public ImageView summaryServiceBox;
    public ImageView mIconImageView;
    public ViewPager2 viewPagerX;
    public static ViewPager viewPager;
    public static ViewPager viewPagerSlider;
    static final Integer index = 0;
    String serviceCatImage;
    /**
     * Defaults to 0 when no CATEGORY_ID extra is passed, and that 0 is still copied into the view
     * model filter by initAdapter.
     */
    Integer category_id = 0;
    String cat_department;
    String city;
    String title;
    String catName;
    String pCatName;
    String EventStatus;
    String sector_name;
    Department department;
    LinearLayoutManager linearLayoutManager;
    ExpandableTextView exptxtView;
    private Intent intent;
    private RecyclerView recyclerViewGallery;
    private GalleryAdapter mAdapter;
    private ArrayList<Image> images;
    private static final int NUM_PAGES = 1;
    private FragmentStateAdapter pagerAdapter;
    private String[] titles;
    private List<Adv> mAdvValues;
    TextView bodyTextView;
    Button download;
    Context context;
    TinyDB tinydb;
    TextView txtViewTitle;
    TextView txtViewEmail;
    TextView departmentName;
    TextView catTitle;
    RecyclerView rvServiceProviders;
    // Firebase
    private FirebaseAnalytics mFirebaseAnalytics;
    Boolean isLocal;
    private boolean isLocalData = false;
    ProgressDialog progressDialog;
    View mainView;
    private ProgressBar pgsBar;
    List<Model> models;
    String isVerified = "";
    String isTop = "";
    boolean isExistLocal = false;
    StoreServiceListAdapter adapter;
    Integer adv_id = 237;
    Integer lanSwitcher = 1;
    Integer[] colors = null;
    Timer timer;
    ImageView mVerifiedView;
    ImageView mTopView;
    private PServiceViewModel itemViewModel;
    private ProgressBar pgsBar2;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_service_provider_list);

        Toolbar myChildToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myChildToolbar);

        pgsBar = (ProgressBar) findViewById(R.id.pBar);

        ActionBar ab = getSupportActionBar();
        // The up arrow enabled here is routed through onSupportNavigateUp, which simply delegates
        // to back handling.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        // An empty title keeps the toolbar label blank; the visible heading is tv_header, set
        // further down.
        setTitle("");


        context = getApplicationContext();
        mainView = (View) findViewById(R.id.activity_service_provider_list);

        intent = getIntent();
        // Each extra is read only when present, so a missing one leaves its field at the default:
        // null for the strings and 0 for category_id.
        if (intent.hasExtra("IMAGE"))
            serviceCatImage = intent.getStringExtra("IMAGE");
        if (intent.hasExtra("CATEGORY_NAME"))
            catName = intent.getStringExtra("CATEGORY_NAME");

        if (intent.hasExtra("PCATEGORY_NAME"))
            pCatName = intent.getStringExtra("PCATEGORY_NAME");
        if (intent.hasExtra("CATEGORY_ID"))
            category_id = Integer.valueOf(intent.getStringExtra("CATEGORY_ID"));

        // Any exception from the view lookup or from starting the Picasso load is caught and
        // ignored, so the rest of onCreate still runs and the image simply stays empty.
        try {

            ivCategoryImage = (ImageView) findViewById(R.id.ivCategoryImage);
            Picasso.get().load(serviceCatImage).into(ivCategoryImage);

        } catch (Exception e) {
        }


        departmentName = (TextView) findViewById(R.id.tvCategoryTitle);
        departmentName.setText(catName);

        catTitle = (TextView) findViewById(R.id.tvCategoryParentTitle);
        catTitle.setText(pCatName);

        TextView tv_header = (TextView) findViewById(R.id.tv_header);
        // The header is a fixed prefix followed by catName; if CATEGORY_NAME was not passed,
        // string concatenation inserts the text "null".
        tv_header.setText("خدمات " + catName);


        rvServiceProviders = (RecyclerView) findViewById(R.id.rv_service_provider_list);
        linearLayoutManager = new LinearLayoutManager(this);
        rvServiceProviders.setLayoutManager(linearLayoutManager);
        rvServiceProviders.addItemDecoration(new SimpleDividerItemDecoration(context));

        // Order matters: initAdapter assigns itemViewModel and adapter, which initState then uses.
        initAdapter();
        initState();
        SharedHelper.showSnackbar(R.string.service_store_providers,2, context, mainView);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The shared main menu must contain all four ids, since findItem returns null for a
        // missing one and setVisible would then throw; only refresh stays visible on this screen.
        MenuItem searchitem = menu.findItem(R.id.action_bar_search);
        searchitem.setVisible(false);
        MenuItem itemNotification = menu.findItem(R.id.action_bar_favourite);
        itemNotification.setVisible(false);
        MenuItem itemRefresh = menu.findItem(R.id.action_bar_refresh);
        itemRefresh.setVisible(true);
        MenuItem itemHelp = menu.findItem(R.id.action_bar_filter);
        itemHelp.setVisible(false);

        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_bar_search) {
            // Returning false for search and favourite lets the system continue its normal
            // handling; both items are hidden here anyway.
            return false;
        } else if (id == R.id.action_bar_favourite) {
            return false;
        } else if (id == R.id.action_bar_refresh) {
            // Refresh builds a new adapter, reattaches it and reloads the data, then still falls
            // through to the superclass handler.
            initAdapter();
            // The current value is null before the view model has posted its first list, in which
            // case refresh only installs the new adapter.
            PagedList<PService> current = itemViewModel.servicePagedList.getValue();
            if (current != null) {
                current.getDataSource().invalidate();
            }
        }
        // The refresh branch also ends here, so its result is whatever the superclass returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each call creates a fresh adapter. The static filters are written before the view model is
     * fetched, so a newly created view model sees them; a later call gets the same instance from
     * this activity's ViewModelStore and only the statics change.
     */
    private void initAdapter() {
        adapter = new StoreServiceListAdapter(this);
        // The view model reads these static filters when it builds its data source
        PServiceViewModel.category_id = category_id;
        PServiceViewModel.available = 1L;
        itemViewModel = ViewModelProviders.of(this).get(PServiceViewModel.class);

        // Any earlier observer is removed, so one observer submits to whatever adapter the
        // field holds when data arrives, and after a refresh the new adapter receives the pages.
        itemViewModel.servicePagedList.removeObservers(this);
        // Observers added in onCreate receive no value until the activity reaches STARTED, so the
        // adapter is attached to the RecyclerView before the first list is submitted.
        itemViewModel.servicePagedList.observe(this, new Observer<PagedList<PService>>() {
            @Override
            public void onChanged(PagedList<PService> items) {

                // The adapter field is read when the callback fires, not when the observer was
                // created, so after a refresh pages go to the newest adapter.
                adapter.submitList(items);
            }
        });

        rvServiceProviders.setAdapter(adapter);
    }

    /**
     * Registered once, from onCreate, and must follow initAdapter because itemViewModel is null
     * until then.
     */
    private void initState() {
        itemViewModel.getNetworkStateLiveData().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                // Like the list observer, this forwards each state to whichever adapter the field
                // holds at that moment; a replaced adapter only gets the next state change.
                adapter.setNetworkState(networkState);
            }
        });
    }


}
