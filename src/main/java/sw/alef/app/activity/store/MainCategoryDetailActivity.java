/*
 * Shows one store category: a header image and the category and parent names taken from the
 * launching Intent, above a single tab. That tab's ViewPager2 page is a CompaniesGridFrg built for
 * the category id and name. onCreate reads the extras before building the pager, because
 * MyPagerAdapter creates its fragment from the category_id and catName fields. A page-change
 * callback resizes the ViewPager2 to the measured height of the current fragment's view. The
 * lifecycle overrides only call through to the superclass, and the menu handler just consumes or
 * declines certain actions.
 */
package sw.alef.app.activity.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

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

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sw.alef.app.R;
import sw.alef.app.ViewModel.DepartmentNewsViewModel;
import sw.alef.app.activity.store.fragments.CompaniesGridFrg;
import sw.alef.app.adapters.Adapter;
import sw.alef.app.adapters.GalleryAdapter;
import sw.alef.app.adapters.list.DepartmentNewsListAdapter;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Department;
import sw.alef.app.models.Image;
import sw.alef.app.models.Model;
import sw.alef.app.venders.TinyDB;

public class MainCategoryDetailActivity extends AppCompatActivity {

    ScrollView svDepartment;
    TextView txtViewTitle, txtViewEmail, catTitle;
    String sector_name;
    String cat_department;

    private ProgressDialog pDialog;
    ProgressDialog progressDialog;
    private static final String TAG = "DetailsDepartmentActivity";
    public static ViewPager viewPager, viewPagerSlider;
    Timer timer;

    Context context;
    Button download;

    TinyDB tinydb;

    private Intent intent;
    Department department;
    String catName,pCatName,title, city, serviceCatImage;
    /**
     * Stays 0 when the CATEGORY_ID extra is absent; every page fragment is created with this
     * value.
     */
    Integer category_id = 0;
    Adapter adapter;

    Boolean isLocal;
    private boolean isLocalData = false;
    String isVerified = "";
    String isTop = "";
    boolean isExistLocal = false;
    Integer adv_id = 237;
    private GalleryAdapter mAdapter;
    private ArrayList<Image> images;
    TextView bodyTextView, departmentName;
    public ImageView mIconImageView;
    public ImageView ivCategoryImage;
    ImageView mVerifiedView, mTopView;
    View mainView;

    private ProgressBar pgsBar,pgsBar2;
    private FirebaseAnalytics mFirebaseAnalytics;
    public ImageView summaryServiceBox, depIcon;

    private DepartmentNewsViewModel itemViewModel;
    private DepartmentNewsListAdapter adapterX;

    ExpandableTextView exptxtView;
    String EventStatus;
    List<Model> models;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;

    public ViewPager2 viewPagerX;
    static final Integer index=0;
    private FragmentStateAdapter pagerAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One label per tab, indexed by position in the TabLayoutMediator callback, so it needs at
     * least NUM_PAGES entries.
     */
    private String[] titles;
    Integer lanSwitcher = 1;
    Integer[] colors = null;
    private RecyclerView recyclerViewGallery;
    /**
     * Page count returned by MyPagerAdapter; with 1, position 0 is the only page.
     */
    private static final int NUM_PAGES = 1;
    private List<Adv> mAdvValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_category_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pgsBar = (ProgressBar) findViewById(R.id.pBar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        mAdvValues = new ArrayList<>();

        // Raises the app bar above overlapping siblings within its parent.
        findViewById(R.id.applbar).bringToFront();

        // Application context, used in onCreate for string lookups.
        context = getApplicationContext();

        intent = getIntent();

        mainView = (View) findViewById(R.id.activity_store_category_detail);


        if (intent.hasExtra("IMAGE")) {
            // Get the passed image value
            serviceCatImage = intent.getStringExtra("IMAGE");
        }
        if (intent.hasExtra("CATEGORY_NAME")) {
            catName = intent.getStringExtra("CATEGORY_NAME");
        }
        if (intent.hasExtra("PCATEGORY_NAME")) {
            pCatName = intent.getStringExtra("PCATEGORY_NAME");
        }
        if (intent.hasExtra("CATEGORY_ID")) {
            // The id arrives as a String extra and is parsed; a non-numeric or null value throws
            // NumberFormatException.
            category_id = Integer.valueOf( intent.getStringExtra("CATEGORY_ID") );
        }

        // Picasso loads the image asynchronously; any exception thrown while starting the load is
        // ignored, so the screen opens without the header image.
        try {
            ivCategoryImage = (ImageView) findViewById(R.id.ivCategoryImage);
            Picasso.get()
                    .load(serviceCatImage)
                    .into(ivCategoryImage);
        } catch (Exception e){

        }

        departmentName = (TextView) findViewById(R.id.tvCategoryTitle);
        departmentName.setText(catName );
        catTitle =(TextView) findViewById(R.id.tvCategoryParentTitle);

        catTitle.setText( pCatName );
        TextView headerText = (TextView) findViewById(R.id.headerText);
        headerText.setText( catName);
        // Instantiate a ViewPager2 and a PagerAdapter.
        titles = new String[]{
                context.getString(R.string.tab_category_service_department)
        };
        viewPagerX = (ViewPager2) findViewById(R.id.vpCategoryCompanies);

        // Built only after the extras are read, because its fragments take category_id and catName
        // when they are created.
        pagerAdapter = new MyPagerAdapter(MainCategoryDetailActivity.this);


        // FragmentStateAdapter is already a RecyclerView.Adapter, so the cast only matches the
        // parameter type.
        viewPagerX.setAdapter( (RecyclerView.Adapter) pagerAdapter);
        // Swiping is turned off, so the page changes only through a tab tap or setCurrentItem.
        viewPagerX.setUserInputEnabled(false);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Labels each tab with titles[position] and keeps tab selection and pager position in
        // step.
        new TabLayoutMediator(tabLayout, viewPagerX, (tab, position) -> tab.setText(titles[position])).attach();

        viewPagerX.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // FragmentStateAdapter tags each fragment "f" plus its item id; with the default
                // getItemId the id equals the position, so position 0 looks up "f0". A null result
                // means the fragment has not been added yet.
                final Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + pagerAdapter.getItemId(position));
                if (fragment == null) {
                    return;
                }
                final View view = fragment.getView();
                // The fragment can exist before its view is created, and then there is nothing to
                // measure.
                if (view == null) {
                    return;
                }
                // Measures at the current width with no height limit, which gives the height the
                // content needs.
                view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The pager's height is set and a layout requested only when it differs, so scroll
                // frames with no change cost no relayout; e.g. a measured 1200 px against a
                // current 800 px sets the height to 1200 px.
                if (viewPagerX.getLayoutParams().height != view.getMeasuredHeight()) {
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = view.getMeasuredHeight();
                    viewPagerX.getLayoutParams().height = layoutParams.height;
                    viewPagerX.requestLayout();
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                final Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + pagerAdapter.getItemId(position));
                if (fragment == null) {
                    return;
                }
                final View view = fragment.getView();
                if (view == null) {
                    return;
                }
                view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                if (viewPagerX.getLayoutParams().height != view.getMeasuredHeight()) {
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = view.getMeasuredHeight();
                }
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Of these four actions only refresh stays visible on this screen.
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_favourite).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(true);
        menu.findItem(R.id.action_bar_filter).setVisible(false);

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    // This method executes home button at toolbar
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Search and refresh are consumed without any action and favourite returns false, so it is
     * reported as not handled; any other item, including the toolbar home button, goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_bar_search:
                return true;
            case R.id.action_bar_favourite:
                return false;
            case R.id.action_bar_refresh:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Fills the header from department, showing the top and verified badges when their flags equal
     * "1"; department and both flags must be non-null before this runs. It then moves the pager to
     * item 1 and back to 0. With a single page, ViewPager2 clamps 1 to the last position, so the
     * pager ends on page 0.
     */
    public void passDataUI(final Context context){
        catTitle.setText(department.getCategoryName());

        if (department.getTop().equals("1")){
            mTopView.setVisibility(View.VISIBLE);
        }
        if (department.getVerified().equals("1")){
            mVerifiedView.setVisibility(View.VISIBLE);
        }

        viewPagerX = (ViewPager2) findViewById(R.id.vpCategoryCompanies);

    viewPagerX.setCurrentItem(1);
    viewPagerX.setCurrentItem(0);

    }

    //validating email id
    public static boolean isEmailValid(String email) {
        String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Supplies the pager's pages: each position gets a new CompaniesGridFrg built from the current
     * category_id and catName, and getItemCount fixes the count at NUM_PAGES.
     */
    private class MyPagerAdapter extends FragmentStateAdapter {
        public MyPagerAdapter( FragmentActivity fa) {
            super(fa);

        }
        @Override
        public Fragment createFragment(int pageNumber) {
            switch (pageNumber) {
                        case 0:
                            return CompaniesGridFrg.newInstance(category_id, catName);

                        default :
                            return CompaniesGridFrg.newInstance(category_id, catName);

                    }

        }

        @Override
        public int getItemCount() {
            return NUM_PAGES;
        }

    }
}
