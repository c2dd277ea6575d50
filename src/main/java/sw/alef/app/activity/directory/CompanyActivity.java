/*
 * Displays one directory entry that is loaded by its numeric id. onCreate reads the intent extras
 * and sends users with no login to registration. It then draws a placeholder header with dimmed
 * social icons and locked tabs, and calls fetchData. When the back end answers, the JSON "data"
 * object becomes the shared department field, and passDataUI fills in the header, the open status,
 * the badges, the slider, the call button and the social links, unlocks the tabs and resizes the
 * two-page ViewPager2 to the page in view. The pager callbacks and passDataUI use the same
 * measure-then-resize steps, and page 0 always takes its height from the department's services
 * height. Back and Up reopen whichever screen the ACTIVITY_BACK extra names.
 */
package sw.alef.app.activity.directory;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.ViewModel.DepartmentNewsViewModel;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.category.CategoryActivity;
import sw.alef.app.activity.list.NewsListActivity;
import sw.alef.app.activity.list.TopPServiceListActivity;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.notifications.NotificationListActivity;
import sw.alef.app.activity.pages.CoronaActivity;
import sw.alef.app.activity.pages.CurrencyActivity;
import sw.alef.app.activity.pages.GoldActivity;
import sw.alef.app.activity.pages.RadioActivity;
import sw.alef.app.activity.pages.WeatherActivity;
import sw.alef.app.adapters.Adapter;
import sw.alef.app.adapters.GalleryAdapter;
import sw.alef.app.adapters.VPCompanySliderAdapter;
import sw.alef.app.adapters.list.DepartmentNewsListAdapter;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.libs.SocialMediaHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Department;
import sw.alef.app.models.Image;
import sw.alef.app.models.Model;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

public class CompanyActivity extends AppCompatActivity {

    /**
     * Request code sent with every CALL_PHONE permission request in this class;
     * onRequestPermissionsResult receives it back but only hands it to the superclass.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    /**
     * Parsed back-end record, null until a successful response or a cache read assigns it; this is
     * why the "more" button returns early on null and why pager page 1 can be built with null.
     */
    Department department;
    Context context;

    View mainView;
    private DepartmentNewsListAdapter adapterX;

    private ProgressDialog pDialog;
    private ProgressBar pgsBar,pgsBar2;

    LinearLayoutManager linearLayoutManager;
    private static final String TAG = "DetailsDepartmentActivity";
    private FirebaseAnalytics mFirebaseAnalytics;

    List<Model> models;

    String ideptService,ilogo;
    /**
     * Sent to the back end and used in the cache key "DepartmentDetail" plus this id; it stays 0
     * when the DEPARTMENT_ID extra is absent.
     */
    Integer department_id = 0;
    private boolean isLocalData = false;

    private DepartmentNewsViewModel itemViewModel;

    Adapter adapter;


    ExpandableTextView exptxtView;

    /**
     * Empty defaults keep the later equals("1") checks from throwing when the TOP or VERIFIED
     * extras are missing, and they leave both badges hidden.
     */
    String isVerified = "", isTop = "";

    /**
     * Screen key taken from the ACTIVITY_BACK extra; onBackPressed compares it against fixed names
     * to choose which activity to open.
     */
    String backActivity = "";
    private Intent intent;

    RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;


    TextView catTitle;

    TextView departmentName,tvHeaderText, tvDeptOpen, tvDeptCity;
    Button btnDeptCall;
    /**
     * Static, so these references are shared by every instance of this activity; viewPagerSlider
     * is assigned only when the loaded record has slider data.
     */
    public static ViewPager viewPager,viewPagerSlider;
    FrameLayout  flDepDetailsNews, flDepDetailsContact, flDepDetailsAbout, flDepDetailsServices;

    ImageView mTopView, mVerifiedView;
    TextView summaryServiceLabel;
    public ImageView summaryServiceBox;

    ScrollView svDepartment;


    TextView txtViewTitle;
    TextView txtViewEmail;
    TextView bodyTextView;
    /**
     * Store handle that getLocalData and fetchDataAsync each reopen on the DB_DEPARTMENTS_DETAILS
     * store before use.
     */
    TinyDB tinydb;

    Button download;

    boolean isExistLocal;
    ProgressDialog progressDialog;

    RelativeLayout rlBottomDepartment;


    Integer adv_id = 237;
    private ArrayList<Image> images;
    private GalleryAdapter mAdapter;
    private RecyclerView recyclerViewGallery;


    String title;
    public ImageView logo;
    public ImageView depIcon;


    private List<Adv> mAdvValues;
    boolean isAdv;
    Boolean isLocal;


    public ImageView mIconImageView;
    ImageView ivInstagram;
    ImageView ivFacebook;
    ImageView ivWhatsapp;
    ImageView ivLinkedin;
    ImageView ivTeleghram;
    ImageView ivYoutube;
    String EventStatus,cat_department;
    String city,sector_name;

    /**
     * Its height is set in code to the page in view by the page-change callbacks and again at the
     * end of passDataUI.
     */
    public ViewPager2 vpCompanyDetails;

    TabLayout tlCompanyDetails;

    private FragmentStateAdapter pagerAdapter;
    /**
     * Must equal the length of titles, because TabLayoutMediator reads titles[position] for each
     * page that getItemCount reports.
     */
    private static final int NUM_PAGES = 2;
    private String[] titles;

    static final Integer index=0;
    Integer lanSwitcher = 1;

    private final String root = Environment.getExternalStorageDirectory()
            .toString()
            + "/SWEventsDocs/";

    Integer[] colors = null;
    /**
     * Page heights in dp copied from the department in passDataUI; hServices sets the height of
     * page 0 and stays 0 until the data arrives.
     */
    Integer hServices = 0;
    Integer hJobs = 0;
    Integer hWorks = 0;
    Integer hContact = 0;
    Timer timer;


    /**
     * passDataUI later reads tlCompanyDetails, btnDeptCall, mTopView, mVerifiedView and the social
     * icons, and all of these are assigned only in the logged-in branch of this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details_department);

        // Toolbar
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // ProgressBar
        pgsBar = (ProgressBar) findViewById(R.id.pBar);

        // ActionBar: Title, Back Button & Home Icons
        this.setTitle("");
        // getSupportActionBar is non-null here because the toolbar was installed with
        // setSupportActionBar just above.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setElevation(0);

        // Ads List
        mAdvValues = new ArrayList<>();

        // Set Context
        context = this;

        // Set View
        mainView = findViewById(R.id.activity_details_department);

        // Get Activity Intent Extra
        this.intent = getIntent();

        // A null result means no user is logged in; any non-null value lets the screen load.
        String isLogin = SharedHelper.isLogin(context);

        // Ads may be opened without a login
        if (this.intent.hasExtra("ADV")){
            isAdv = this.intent.getBooleanExtra("ADV", false);
            // An advertisement launch without a login substitutes the marker "TEMP", so the null
            // check below passes and the entry opens anyway; a real login value is kept unchanged.
            isLogin = ( isAdv && isLogin == null ) ? "TEMP" : isLogin;
        }

        // Without a login the user goes to registration and this activity finishes; none of the
        // views or listeners below are set up in that case.
        if (isLogin == null){
            Intent intent = new Intent(this.context, RegisterActivity.class );
            context.startActivity(intent);
            finish();
        }else {

            if (this.intent.hasExtra("ACTIVITY_BACK")) {
                backActivity = this.intent.getStringExtra("ACTIVITY_BACK");
            }

            // Logo URL
            if (this.intent.hasExtra("LOGO")) {
                ilogo = this.intent.getStringExtra("LOGO");
            }

            // Department Name
            if (this.intent.hasExtra("DEPARTMENT_NAME")) {
                this.ideptService = this.intent.getStringExtra("DEPARTMENT_NAME");
            }

            // Department ID
            if (this.intent.hasExtra("DEPARTMENT_ID")) {
                // Integer.valueOf parses the string extra, so a non-numeric value throws
                // NumberFormatException here; an absent extra leaves the id at 0.
                department_id = Integer.valueOf(this.intent.getStringExtra("DEPARTMENT_ID"));
            }

            // Category ID
            if (this.intent.hasExtra("CAT_NAME")) {
                cat_department = this.intent.getStringExtra("CAT_NAME");
            }


            // Top
            if (this.intent.hasExtra("TOP")) {
                isTop = this.intent.getStringExtra("TOP");
            }


            // Verified
            if (this.intent.hasExtra("VERIFIED")) {
                isVerified = this.intent.getStringExtra("VERIFIED");
            }


            try {
                // Any exception from finding the view or starting the Picasso load is swallowed;
                // passDataUI loads the logo again from the record's own path.
                logo = (ImageView) findViewById(R.id.logo);
                Picasso.get().load(ilogo).into(logo);
            } catch (Exception ex) {
                // Logo is optional
            }


            departmentName = (TextView) findViewById(R.id.title);
            // Shows the name passed in the intent until passDataUI replaces it with the record's
            // name.
            departmentName.setText(this.ideptService);

            tvDeptOpen = (TextView) findViewById(R.id.tvDeptOpen);
            // Starts with the "open" icon; passDataUI later swaps it for the open, closed or
            // no-hours icon once the working hours are known.
            tvDeptOpen.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dep_on, 0);

            tvDeptCity = (TextView) findViewById(R.id.tvDeptCity);
            tvDeptCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_loc_big, 0);


            mTopView = (ImageView) this.findViewById(R.id.top);
            mVerifiedView = (ImageView) this.findViewById(R.id.verified);
            // Both badges start hidden and appear only for the value "1"; passDataUI can show them
            // later but never hides them again.
            mTopView.setVisibility(View.GONE);
            mVerifiedView.setVisibility(View.GONE);

            if (isTop.equals("1")) {
                mTopView.setVisibility(View.VISIBLE);
            }
            if (isVerified.equals("1")) {
                mVerifiedView.setVisibility(View.VISIBLE);

            }


            // Social Media Icon
            ivInstagram = (ImageView) this.findViewById(R.id.iv_instagram_ico);
            // Every social icon starts at 30% opacity and disabled; passDataUI restores full
            // opacity and enables each icon whose record value is not a placeholder.
            ivInstagram.setAlpha((float) 0.3);
            ivInstagram.setEnabled(false);

            ivFacebook = (ImageView) this.findViewById(R.id.iv_facebook_ico);
            ivFacebook.setAlpha((float) 0.3);
            ivFacebook.setEnabled(false);

            ivWhatsapp = (ImageView) this.findViewById(R.id.iv_whatsapp_ico);
            ivWhatsapp.setAlpha((float) 0.3);
            ivWhatsapp.setEnabled(false);

            ivLinkedin = (ImageView) this.findViewById(R.id.iv_linkedin_ico);
            ivLinkedin.setAlpha((float) 0.3);
            ivLinkedin.setEnabled(false);

            ivTeleghram = (ImageView) this.findViewById(R.id.iv_teleghram_ico);
            ivTeleghram.setAlpha((float) 0.3);
            ivTeleghram.setEnabled(false);

            ivYoutube = (ImageView) this.findViewById(R.id.iv_youtube_ico);
            ivYoutube.setAlpha((float) 0.3);
            ivYoutube.setEnabled(false);


            // Fetch Data From Back End
            fetchData(context, false);


            // Set Tab Layout and Views Pager
            titles = new String[]{
                    context.getString(R.string.tab_activity_dep_service),
                    context.getString(R.string.tab_activity_dep_contact),

            };


            // Views Pager
            vpCompanyDetails = (ViewPager2) findViewById(R.id.vp_company_details);
            // The adapter reads department_id, ideptService and department at the moment each page
            // is created, so page 1 receives whatever department holds at that time.
            pagerAdapter = new MyPagerAdapter(this);
            vpCompanyDetails.setAdapter(pagerAdapter);

            // Swiping is turned off, so pages change only through the tabs, and the tabs stay
            // unclickable until passDataUI enables them.
            vpCompanyDetails.setUserInputEnabled(false);

            tlCompanyDetails = (TabLayout) findViewById(R.id.tl_company_details);

            // Each tab takes the title at its own position; titles holds exactly NUM_PAGES
            // entries.
            new TabLayoutMediator(tlCompanyDetails, vpCompanyDetails, (tab, position) -> {
                tab.setText(titles[position]);

            }).attach();


            // Tabs Layout
            LinearLayout tabStrip = ((LinearLayout) tlCompanyDetails.getChildAt(0));

            // The tab layout's first child is cast to LinearLayout, and its children are treated
            // as the individual tab views.
            tlCompanyDetails.setEnabled(false);

            // Disable tab clicks until the data is loaded
            for (int i = 0; i < tabStrip.getChildCount(); i++) {

                // Each tab view is made unclickable so the user cannot switch pages before the
                // record loads.
                tabStrip.getChildAt(i).setClickable(false);


            }


            // Both callbacks set the pager's height from the page in view so that the surrounding
            // layout fits that page.
            vpCompanyDetails.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);


                    // FragmentStateAdapter tags its fragments "f" plus the item id, and
                    // MyPagerAdapter keeps the default id, which equals the position, so page 1 is
                    // found under "f1". A page that has not been created yet returns null, and the
                    // resize is skipped.
                    Fragment f = getSupportFragmentManager().findFragmentByTag("f" + pagerAdapter.getItemId(position));
                    if (f == null) return;

                    View tab = f.getView();
                    if (tab == null) return;

                    // Measuring with the width fixed to the current width and the height
                    // unspecified gives the page's natural content height.
                    int wMeasureSpec = View.MeasureSpec.makeMeasureSpec(tab.getWidth(), View.MeasureSpec.EXACTLY);
                    int hMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    tab.measure(wMeasureSpec, hMeasureSpec);

                    // The layout params are replaced only when the height differs, which avoids a
                    // relayout on every scroll frame.
                    if (vpCompanyDetails.getLayoutParams().height != tab.getMeasuredHeight()) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout
                                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        layoutParams.height = tab.getMeasuredHeight();

                        // Page 0 ignores its measured height and uses hServices from the record.
                        // For example, hServices 300 on a density-2.0 screen gives 600 px, and 0
                        // before the data arrives gives 0.
                        if(position == 0){
                            layoutParams.height = dpToPx(hServices);
                        }
                        vpCompanyDetails.setLayoutParams(layoutParams);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);

                    // Uses the same lookup and measurement as onPageScrolled, so a tab tap that
                    // jumps straight to a page also resizes the pager.
                    Fragment f = getSupportFragmentManager().findFragmentByTag("f" + pagerAdapter.getItemId(position));
                    if (f == null) return;

                    View tab = f.getView();
                    if (tab == null) return;

                    int wMeasureSpec = View.MeasureSpec.makeMeasureSpec(tab.getWidth(), View.MeasureSpec.EXACTLY);
                    int hMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    tab.measure(wMeasureSpec, hMeasureSpec);

                    if (vpCompanyDetails.getLayoutParams().height != tab.getMeasuredHeight()) {
                        // The MATCH_PARENT height here is replaced by the explicit height set on
                        // the next lines.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout
                                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                        layoutParams.height = tab.getMeasuredHeight();

                        if(position == 0){
                            layoutParams.height = dpToPx(hServices);
                        }

                        vpCompanyDetails.setLayoutParams(layoutParams);
                    }
                }

            });

            //Get Sheet plan dialog
            final CompanyDetailsSheetPlanFrg bottomSheetFragment = new CompanyDetailsSheetPlanFrg();

            // The bottom sheet is created once and reused; each click replaces its arguments with
            // the current record's values.
            Button btnDeptMore=(Button)findViewById(R.id.btn_dept_more);
            btnDeptMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Open dialog
                    if (department == null) return;
                    // Clicks before the record loads return just above. The fax field is passed
                    // under the "Mobile" key, which matches how the call button treats it as the
                    // mobile number.
                    Bundle bundle = new Bundle();
                    bundle.putString("ID", department.getID());
                    bundle.putString("Name", department.getName());
                    bundle.putString("Mobile", department.getFax());
                    bundle.putString("Phone", department.getPhone());
                    bundle.putString("Address",department.getAddress());

                    bottomSheetFragment.setArguments(bundle);
                    bottomSheetFragment.show( getSupportFragmentManager(), "CompanyDetailsSheetPlanFrg" );
                }
            });

            // Call Button
            btnDeptCall = (Button) this.findViewById(R.id.btn_dept_call);

        }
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

        // Set Menu Actions Toolbar
        getMenuInflater().inflate(R.menu.main, menu);

        // Of the shared main menu only refresh stays visible; it reruns fetchData through
        // onOptionsItemSelected.
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_favourite).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(true);
        menu.findItem(R.id.action_bar_filter).setVisible(false);

        return true;
    }

    @Override
    public void onBackPressed(){
        // With an ACTIVITY_BACK extra, back opens the named screen as a new activity and finishes
        // this one, instead of returning through the task stack.
        boolean isBack = this.intent.hasExtra("ACTIVITY_BACK");
        if(isBack){

            if(backActivity.equals("TOPSERVICES")){
                Intent intent = new Intent(context, TopPServiceListActivity.class);
                startActivity(intent);
                finish();
            }

            if(backActivity.equals("MAIN")){
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
            
            if(backActivity.equals("WEATHER")){
                Intent intent = new Intent(context, WeatherActivity.class);
                startActivity(intent);
                finish();
            }
            
            if(backActivity.equals("CORONA")){
                Intent intent = new Intent(context, CoronaActivity.class);
                startActivity(intent);
                finish();
            }
            
            if(backActivity.equals("GOLD")){
                Intent intent = new Intent(context, GoldActivity.class);
                startActivity(intent);
                finish();
            }

            if(backActivity.equals("CURRENCY")){
                Intent intent = new Intent(context, CurrencyActivity.class);
                startActivity(intent);
                finish();
            }

            if(backActivity.equals("RADIO")){
                Intent intent = new Intent(context, RadioActivity.class);
                startActivity(intent);
                finish();
            }

            if(backActivity.equals("NEWSLIST")){
                Intent intent = new Intent(context, NewsListActivity.class);
                startActivity(intent);
                finish();
            }

            if(backActivity.equals("NOTIFICATIONSLIST")){
                Intent intent = new Intent(context, NotificationListActivity.class);
                startActivity(intent);
                finish();
            }

            // The two category keys both open CategoryActivity and differ only in the fixed
            // SECTOR_ID extra they pass.
            if(backActivity.equals("services")){
                Intent intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("SECTOR_ID","16");
                startActivity(intent);
                finish();
            }

            if(backActivity.equals("eservices")){
                Intent intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("SECTOR_ID","79");
                startActivity(intent);
                finish();
            }

            // Returning to the directory rebuilds the extras that DirectoryActivity reads, with
            // tab "0" selected.
            if(backActivity.equals("DIRECTORYACTIVITY")){
                Intent intent = new Intent(context, DirectoryActivity.class);
                intent.putExtra("TITLE",getString(R.string.main_dep));
                intent.putExtra("TYPE","pservices");
                intent.putExtra("SECTOR_ID","300");
                intent.putExtra("TAB_ACTIVE","0");
                startActivity(intent);
                finish();
            }



        }else{
            // Without the extra, the standard back behaviour applies.
            super.onBackPressed();
        }

    }
    /**
     * Sends the toolbar's Up arrow through the same ACTIVITY_BACK logic as the system back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Get Item ID
        int id = item.getItemId();

        // Check Selected Value
        if(id == R.id.action_bar_search) {     // Search
            // Returning false leaves these items unconsumed; onCreateOptionsMenu hides both of
            // them anyway.
            return false;
        }
        else if(id == R.id.action_bar_favourite) {
            return false;
        }
        else if (id == R.id.action_bar_refresh) {
            // Refresh repeats the full load: the progress bar shows again, and on success
            // passDataUI rebuilds the UI and rebinds every listener.
            fetchData(context, false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads a cached record from the DB_DEPARTMENTS_DETAILS store under "DepartmentDetail" plus
     * the department_id field, the same key that fetchDataAsync writes. Any exception marks the
     * record as absent and returns false; otherwise the result is stored both in isExistLocal and
     * in department.
     */
    private boolean getLocalData(Integer department_id) {

        tinydb = new TinyDB(getApplicationContext(), context.getString(R.string.DB_DEPARTMENTS_DETAILS));

        try {

            this.department = tinydb.getObject("DepartmentDetail" + this.department_id, Department.class);

            this.isExistLocal = true;

        } catch (Exception ex) {
            Log.d("mal", ex.toString());
            this.isExistLocal = false;

        }

        return this.isExistLocal;
    }

    /**
     * No call is placed here after a grant; the user has to tap the call button again, and that
     * tap then passes the permission check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //******************************************************************************************************************
    //******************************************************************************************************************
    //******************************************************************************************************************
    // Online Fetch Data
    //******************************************************************************************************************
    //******************************************************************************************************************
    //******************************************************************************************************************
    public void fetchData(Context context, boolean s) {

        // The progress bar is hidden again on a successful response, on an error response, and
        // when setting up the request throws NullPointerException.
        pgsBar.setVisibility(View.VISIBLE);

        try {

            // The back-end controller takes the department id and reports back through exactly one
            // of the two listeners below, with the JSON response or with a VolleyError.
            VolleyApp.getInstance(context).getBackEndController()
                    .getDepartmentDetails(department_id, this.getApplicationContext(),

                            // Response Listener
                            new com.android.volley.Response.Listener<JSONObject>() {


                                @Override

                                public void onResponse(JSONObject response) {

                                    // Log
                                    Log.d("DEPARTMENTS_DETAILS", response.toString());

                                    // Hide Loader
                                    pgsBar.setVisibility(View.GONE);

                                    // The record is the response's "data" object. If that key is
                                    // missing or the Department constructor throws JSONException,
                                    // a loading-error snackbar is shown and the current UI stays
                                    // as it was.
                                    try {

                                        // Get Company Details
                                        department = new Department(response.getJSONObject("data"));

                                        // Pass Data
                                        passDataUI(context);



                                    } catch (JSONException e) {

                                        // Log
                                        Log.d("DEPARTMENTS_DETAILS", e.toString());

                                        e.printStackTrace();

                                        // Show Info
                                        SharedHelper.showSnackbar(R.string.msg_loading_error, Toast.LENGTH_SHORT, context, mainView);

                                    }

                                }

                            },

                            // Error Listener
                            new com.android.volley.Response.ErrorListener() {

                                // Connection failures show a different message from parse
                                // failures; both are anchored to the root view.
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    // Log
                                    Log.d("DEPARTMENTS_DETAILS", error.toString());

                                    // Show Info
                                    SharedHelper.showSnackbar(R.string.msg_loading_error_conn, Toast.LENGTH_SHORT, context, mainView);

                                    // Hide Loader
                                    pgsBar.setVisibility(View.GONE);

                                }

                            }

                    );

        } catch (NullPointerException ex) {

            // Log
            Log.d("NullPointerException", ex.toString());

            // Only a NullPointerException raised while building or sending the request is caught
            // here; errors that arrive later go to the error listener.
            ex.printStackTrace();

            // Hide Loader
            pgsBar.setVisibility(View.GONE);

        }

    }


    //******************************************************************************************************************
    //******************************************************************************************************************
    //******************************************************************************************************************
    // Online Fetch Data Async
    //******************************************************************************************************************
    //******************************************************************************************************************
    //******************************************************************************************************************


    public void fetchDataAsync(Context context, boolean s) {

        // Sends the same request as fetchData but shows no progress bar or messages; on success it
        // also replaces the cached copy before calling passDataUI, and every failure is ignored.
        try {

            VolleyApp.getInstance(context).getBackEndController()
                    .getDepartmentDetails(department_id, this.getApplicationContext(),

                            // Response Listener
                            new com.android.volley.Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {

                                    // Log
                                    Log.d("JOB_DETAILS", response.toString());

                                    // The cache store is reopened each time a response arrives.
                                    tinydb = new TinyDB(getApplicationContext(), context.getString(R.string.DB_DEPARTMENTS_DETAILS));

                                    // After parsing, the old entry is removed and the new one
                                    // written under "DepartmentDetail" plus the id, the key that
                                    // getLocalData reads.
                                    try {

                                        // Get Department Details
                                        department = new Department(response.getJSONObject("data"));


                                        // Remove Item from Local Storage
                                        tinydb.remove("DepartmentDetail" + department_id);

                                        // Save Item To local Storage
                                        tinydb.putObjectDepartment("DepartmentDetail" + department_id, department);


                                        // Pass Data
                                        passDataUI(context);


                                    } catch (JSONException e) {

                                        // Background refresh fails silently

                                    }

                                }

                            },

                            // Error Listener
                            new com.android.volley.Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    // Background refresh fails silently

                                }

                            }

                    );

        } catch (NullPointerException ex) {

            // Background refresh fails silently

        }

    }



    /**
     * Writes the loaded record into the views and needs a non-null department plus the views
     * assigned in onCreate. Refresh can run it many times, and each run replaces the earlier
     * listeners and texts.
     */
    public void passDataUI(Context context) {

        // The page heights are copied first, so the pager resize at the end of this method already
        // uses the new hServices.
        hServices = department.getHeightServices();
        hJobs = department.getHeightJobs();
        hWorks = department.getHeightWorks();
        hContact = 1000;


        findViewById(R.id.departmentTitle).setVisibility(View.VISIBLE);

        findViewById(R.id.icDepartmentDetails);


        // These are the same status views that onCreate looked up, fetched again by id.
        tvDeptOpen = (TextView) findViewById(R.id.tvDeptOpen);
        tvDeptCity = (TextView) findViewById(R.id.tvDeptCity);


        // Add City Name
        tvDeptCity.setText(department.getCountryName());

        try {
            logo = (ImageView) findViewById(R.id.logo);
            // The logo is loaded from url_base_file plus the record's logo path, replacing the
            // logo URL from the intent; any failure is swallowed.
            Picasso.get().load(context.getString(R.string.url_base_file) + department.getLogo()).into(logo);
        } catch (Exception ex) {
            // Logo is optional
        }

        //Add Department Name
        departmentName.setText(department.getName());

        // A missing opening time arrives as the literal string "null" and is shown as no hours;
        // otherwise isDepWorkDay chooses between open and closed.
        if (department.getOpen().equals("null")) {
            tvDeptOpen.setText(R.string.dep_none);
            tvDeptOpen.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dep_none, 0);
        } else if (isDepWorkDay(department.getWorkdays(), department.getOpen(), department.getClose())) {
            tvDeptOpen.setText(R.string.dep_open);
            tvDeptOpen.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dep_on, 0);
        } else {
            tvDeptOpen.setText(R.string.dep_close);
            tvDeptOpen.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dep_off, 0);
        }


        // Badges are only turned on here, so a badge already shown from the intent extras stays
        // visible.
        if (department.getTop().equals("1")) {
            mTopView.setVisibility(View.VISIBLE);
        }
        if (department.getVerified().equals("1")) {
            mVerifiedView.setVisibility(View.VISIBLE);

        }


        // The slider is built only when the record has slider data. setupWithViewPager with
        // autoRefresh true makes the dots follow the adapter that is set on the next lines.
        if (department.getSlider() != null) {
            // Slider
            viewPagerSlider = (ViewPager) findViewById(R.id.viewPagerSlider);
            TabLayout tabDots = (TabLayout) findViewById(R.id.tabDots);
            tabDots.setupWithViewPager(viewPagerSlider, true);

            VPCompanySliderAdapter vpCompanySliderAdapter = new VPCompanySliderAdapter(department.getSlider(), this);
            viewPagerSlider.setAdapter(vpCompanySliderAdapter);

        }



        /**
         * Call Button
         *
         *
         *
         */

        String mobile = department.getFax();
        // A number counts as absent when it is "hidden", the string "null", or the Arabic
        // placeholder. Only when both numbers are absent does the button show a no-phone message
        // instead of dialling.
        String telephone = department.getPhone();

        if ((mobile.equals("hidden") || mobile.equals("null") || mobile.equals("غير متوفر"))
                && (telephone.equals("hidden") || telephone.equals("null") || telephone.equals("غير متوفر"))) {

            // Both branches make the button clickable and set a new listener, so a refresh
            // replaces whatever the button did before.
            btnDeptCall.setClickable(true);
            btnDeptCall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // No phone number available
                    SharedHelper.showSnackbar(R.string.msg_loading_error_no_phone, Toast.LENGTH_SHORT, context, mainView);
                }
            });

        } else {


            btnDeptCall.setClickable(true);
            btnDeptCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The fax field is preferred, and the phone is used only when fax is a
                    // placeholder. For example, fax "hidden" with phone "12345" dials tel:12345.
                    final Intent intent = new Intent(Intent.ACTION_CALL);

                    String mobile = department.getFax();

                    // Prefer the mobile number, fall back to the phone
                    if ((mobile.equals("hidden") || mobile.equals("null") || mobile.equals("غير متوفر"))) {
                        intent.setData(Uri.parse("tel:" + department.getPhone()));
                    } else {
                        intent.setData(Uri.parse("tel:" + department.getFax()));
                    }

                    // Without CALL_PHONE, both branches request it with REQUEST_PHONE_CALL; the
                    // call starts only when the permission is already granted at the moment of the
                    // tap.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(CompanyActivity.this,
                                Manifest.permission.CALL_PHONE)) {

                            ActivityCompat.requestPermissions(CompanyActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_PHONE_CALL);

                        } else {

                            ActivityCompat.requestPermissions(CompanyActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_PHONE_CALL);

                        }
                    } else {

                        // Do the phone call action
                        context.startActivity(intent);

                    }
                }
            });

        }




        /**
         * Tabs
         *
         *
         *
         */

        LinearLayout tabStrip = ((LinearLayout) tlCompanyDetails.getChildAt(0));
        // Unlocks the tab views that onCreate made unclickable, now that the record is loaded.
        tabStrip.setEnabled(true);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(true);
        }




        /**
         * Tab Contact
         *
         *
         *
         */

        final View mainView = findViewById(R.id.frg_department_contact);


        /**
         * Instagram
         *
         *
         *
         */

        final String instagram = department.getInstagram();

        // A placeholder value ("hidden", "null" or the Arabic placeholder) keeps the icon dimmed
        // and disabled, and any other value shows it at full opacity. The local mainView declared
        // above hides the field of the same name, so snackbars from these icons anchor to the
        // contact tab's view.
        if ((instagram.equals("hidden")
                || instagram.equals("null")
                || instagram.equals("غير متوفر"))) {

            ivInstagram.setAlpha((float) 0.3);
            ivInstagram.setEnabled(false);

        } else {

            ivInstagram.setAlpha((float) 1);
            ivInstagram.setEnabled(true);

        }


        // The listener repeats the placeholder test and shows a no-data message instead of opening
        // the link; the value was captured as a final local when passDataUI ran.
        ivInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if ((instagram.equals("hidden")
                        || instagram.equals("null")
                        || instagram.equals("غير متوفر"))) {
                    SharedHelper.showSnackbar(R.string.msg_no_data_dep, Toast.LENGTH_SHORT, context, mainView);
                } else {
                    SocialMediaHelper.OpenInstagramPage(context, instagram);
                }

            }
        });




        /**
         * Facebook
         *
         *
         *
         */

        final String facebook = department.getFacebook();

        // Facebook follows the same placeholder rule as Instagram.
        if ((facebook.equals("hidden")
                || facebook.equals("null")
                || facebook.equals("غير متوفر"))) {

            ivFacebook.setAlpha((float) 0.3);
            ivFacebook.setEnabled(false);

        } else {

            ivFacebook.setAlpha((float) 1);
            ivFacebook.setEnabled(true);

        }


        ivFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if ((facebook.equals("hidden")
                        || facebook.equals("null")
                        || facebook.equals("غير متوفر"))) {
                    SharedHelper.showSnackbar(R.string.msg_no_data_dep, Toast.LENGTH_SHORT, context, mainView);
                } else {
                    // The same Facebook value is passed as both arguments to the helper.
                    SocialMediaHelper.OpenFacebookPage(context, facebook, facebook);
                }

            }
        });


        /**
         * Whatsapp
         *
         *
         *
         */

        final String whatsapp = department.getWhatsapp();

        // WhatsApp uses the same placeholder rule and hands the raw value to its helper.
        if ((whatsapp.equals("hidden")
                || whatsapp.equals("null")
                || whatsapp.equals("غير متوفر"))) {

            ivWhatsapp.setAlpha((float) 0.3);
            ivWhatsapp.setEnabled(false);

        } else {

            ivWhatsapp.setAlpha((float) 1);
            ivWhatsapp.setEnabled(true);

        }


        ivWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if ((whatsapp.equals("hidden")
                        || whatsapp.equals("null")
                        || whatsapp.equals("غير متوفر"))) {
                    SharedHelper.showSnackbar(R.string.msg_no_data_dep, Toast.LENGTH_SHORT, context, mainView);
                } else {
                    SocialMediaHelper.OpenWhatsapp(context, whatsapp);
                }

            }
        });




        /**
         * Linkedin
         *
         *
         *
         */

        final String linkedin = department.getLinkedin();

        if ((linkedin.equals("hidden")
                || linkedin.equals("null")
                || linkedin.equals("غير متوفر"))) {

            ivLinkedin.setAlpha((float) 0.3);
            ivLinkedin.setEnabled(false);

        } else {

            ivLinkedin.setAlpha((float) 1);
            ivLinkedin.setEnabled(true);

        }


        ivLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if ((linkedin.equals("hidden")
                        || linkedin.equals("null")
                        || linkedin.equals("غير متوفر"))) {
                    SharedHelper.showSnackbar(R.string.msg_no_data_dep, Toast.LENGTH_SHORT, context, mainView);
                } else {
                    SocialMediaHelper.OpenLinkedinPage(context, linkedin);
                }

            }
        });



        /**
         * Telegram
         *
         *
         *
         */

        final String telegram = department.getTelegram();

        if ((telegram.equals("hidden")
                || telegram.equals("null")
                || telegram.equals("غير متوفر"))) {

            ivTeleghram.setAlpha((float) 0.3);
            ivTeleghram.setEnabled(false);

        } else {

            ivTeleghram.setAlpha((float) 1);
            ivTeleghram.setEnabled(true);

        }


        ivTeleghram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if ((telegram.equals("hidden")
                        || telegram.equals("null")
                        || telegram.equals("غير متوفر"))) {
                    SharedHelper.showSnackbar(R.string.msg_no_data_dep, Toast.LENGTH_SHORT, context, mainView);
                } else {
                    SocialMediaHelper.OpenTelegramPage(context, telegram);
                }

            }
        });


        /**
         * Mobile
         *
         *
         *
         */


        final String mobile_no = department.getFax();

        // The ivYoutube icon is driven by the fax field, the same value the call button treats as
        // the mobile number: it is dimmed and disabled for a placeholder and enabled otherwise.
        if ((mobile_no.equals("hidden")
                || mobile_no.equals("null")
                || mobile_no.equals("غير متوفر"))) {

            ivYoutube.setAlpha((float) 0.3);
            ivYoutube.setEnabled(false);

        } else {

            ivYoutube.setAlpha((float) 1);
            ivYoutube.setEnabled(true);

        }


        // Unlike the social icons, this listener does not repeat the placeholder test; it dials
        // mobile_no after the same CALL_PHONE permission check that the call button uses.
        ivYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + mobile_no));

                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(CompanyActivity.this,
                            Manifest.permission.CALL_PHONE)) {

                        ActivityCompat.requestPermissions(CompanyActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                REQUEST_PHONE_CALL);

                    } else {

                        ActivityCompat.requestPermissions(CompanyActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                REQUEST_PHONE_CALL);

                    }
                } else {

                    // Do the phone call action
                    context.startActivity(intent);

                }
            }
        });



        // Resize the pager to the current page
        Integer i = vpCompanyDetails.getCurrentItem();

        // Resizes the pager once for the page now showing, because the page-change callbacks fire
        // only on scrolling or selection, and the record's heights have just changed.
        Fragment f = getSupportFragmentManager().findFragmentByTag("f" + pagerAdapter.getItemId(i));

        // If the page's fragment has not been created yet, f is null and f.getView() throws; the
        // catch then leaves the pager height unchanged. The early return below is the last step of
        // passDataUI.
        try{
            View tab = f.getView();
            if (tab == null) return;

        int wMeasureSpec = View.MeasureSpec.makeMeasureSpec(tab.getWidth(), View.MeasureSpec.EXACTLY);
        int hMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tab.measure(wMeasureSpec, hMeasureSpec);

        if (vpCompanyDetails.getLayoutParams().height != tab.getMeasuredHeight()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout
                    .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            layoutParams.height = tab.getMeasuredHeight();

            // Page 0 again uses hServices instead of its measured height, the same rule the pager
            // callbacks follow.
            if(i == 0){
                layoutParams.height = dpToPx(hServices);
            }

            vpCompanyDetails.setLayoutParams(layoutParams);
        }
        }catch (Exception ex){
            // Fragment not created yet
        }
    }



    // ------------------------------------------------------------------------
    // Convert DP to pixels
    // ------------------------------------------------------------------------


    public int dpToPx(int dp) {


        // Reads the screen density through the activity's context field, so onCreate must have run
        // first. As an example of the rounding, 7 dp at density 1.5 is 10.5, which Math.round
        // turns into 11.
        Context context = CompanyActivity.this.context;
        float density = context.getResources().getDisplayMetrics().density;

        return Math.round((float) dp * density);
    }



    // **********************************************************
    // -- Check Department Working Hours
    // **********************************************************
    public boolean isDepWorkDay(String workdays, String from, String hTo) {

        // --------------------------------------------

        // Get Calendar Details
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
        // "EEEE" formats the full weekday name in the device's default locale. Arabic names are
        // mapped below to lower-case English names, and English names already match once
        // lower-cased.
        Date d = new Date();
        String dayOfTheWeek = dateFormat.format(d);

        // Each check replaces one Arabic weekday name with its English name; the name checked here
        // becomes "saturday".
        if (dayOfTheWeek.toLowerCase().equals("السبت")) {
            dayOfTheWeek = "saturday";
        }
        if (dayOfTheWeek.toLowerCase().equals("الأحد")) {
            dayOfTheWeek = "sunday";
        }
        if (dayOfTheWeek.toLowerCase().equals("الاثنين")) {
            dayOfTheWeek = "monday";
        }
        if (dayOfTheWeek.toLowerCase().equals("الثلاثاء")) {
            dayOfTheWeek = "tuesday";
        }
        if (dayOfTheWeek.toLowerCase().equals("الأربعاء")) {
            dayOfTheWeek = "wednesday";
        }
        if (dayOfTheWeek.toLowerCase().equals("الخميس")) {
            dayOfTheWeek = "thursday";
        }
        if (dayOfTheWeek.toLowerCase().equals("الجمعة")) {
            dayOfTheWeek = "friday";
        }


        // --------------------------------------------


        if (workdays.toLowerCase().contains(dayOfTheWeek.toLowerCase())) {


            // The day is matched as a substring of workdays, so "sunday,monday,tuesday" passes on
            // a Monday; a day not listed returns false without reading the hours.
            try {
                // From Date
                Date currentFrom = new SimpleDateFormat("HH:mm").parse(from);
                // Parsing "HH:mm" places each time on the same base date. Adding one day to all
                // three values leaves their order unchanged, so only the clock times decide the
                // result.
                Calendar calFrom = Calendar.getInstance();
                calFrom.setTime(currentFrom);
                calFrom.add(Calendar.DATE, 1);

                // To Date
                Date currentHto = new SimpleDateFormat("HH:mm").parse(hTo);
                Calendar cHto = Calendar.getInstance();
                cHto.setTime(currentHto);
                cHto.add(Calendar.DATE, 1);


                // Date Now
                SimpleDateFormat sdformat = new SimpleDateFormat("HH:mm");

                String paramDate = sdformat.format(new Date());
                Date currentTime = new SimpleDateFormat("HH:mm").parse(paramDate);
                Calendar calendar3 = Calendar.getInstance();
                calendar3.setTime(currentTime);
                calendar3.add(Calendar.DATE, 1);
                Date currentTimeToCompare = calendar3.getTime();


                // Both bounds are exclusive. With from "08:00" and to "16:00", 10:30 counts as
                // open, while exactly 08:00 or 16:00 counts as closed.
                if (currentTimeToCompare.after(calFrom.getTime()) && currentTimeToCompare.before(cHto.getTime())) {
                    return true;
                }


            } catch (ParseException e) {
                // An unparsable time is printed, and the method falls through to return false, so
                // the entry is shown as closed.
                e.printStackTrace();
            }

        } else {

            return false;

        }

        return false;

    }


    // **********************************************************
    // -- Check Email
    // **********************************************************

    public static boolean isEmailValid(String email) {
        String regExpn =
                "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

        CharSequence inputStr = email;

        // Pattern.matcher throws NullPointerException for a null email.
        Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);
        java.util.regex.Matcher matcher = pattern.matcher(inputStr);

        if (matcher.matches())
            return true;
        else
            return false;
    }

    //******************************************************************************************************************
    // Starts a new AsyncTask.
    // Update Data.
    //******************************************************************************************************************

    private static class MyTaskUpdateData extends AsyncTask<Void, Void, String> {

        /**
         * doInBackground reaches the activity through this weak reference.
         */
        private WeakReference<CompanyActivity> activityReference;
        private Context mContext;

        public MyTaskUpdateData(CompanyActivity context) {
            activityReference = new WeakReference<>(context);
            mContext = context;
        }

        @Override
        protected String doInBackground(Void... params) {

            String response = "";
            // fetchDataAsync only hands the request to the back-end controller, and its response
            // listener runs passDataUI. This task always returns an empty string, and
            // onPostExecute does nothing with it.
            CompanyActivity activity = activityReference.get();

            // Fetch Data
            activity.fetchDataAsync(activity.context,false);

            return response;

        }

        @Override
        protected void onPostExecute(String result) {
        }

    }





    //******************************************************************************************************************
    // Pager adapter for the details tabs.
    //******************************************************************************************************************
    private class MyPagerAdapter extends FragmentStateAdapter {

        public MyPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int i) {

            // Page 0 gets the id and the intent name, both set in onCreate. Page 1 gets the
            // department object as it stands when that page is first created, which is null if the
            // response has not arrived.
            switch (i) {

                case 0:
                    // Department Services
                    return FragmentCompanyServices.newInstance(department_id, ideptService);

                case 1:
                    // Department Contacts
                    return FragmentCompanyContact.newInstance(department);

                // Reached only for positions past NUM_PAGES - 1, which getItemCount never reports.
                default:
                    // Default
                    return FragmentDirectoryHome.newInstance("Services, Default");
            }

        }

        @Override
        public int getItemCount() {
            // Must stay equal to the length of titles, because the tab mediator reads a title for
            // each position.
            return NUM_PAGES;
        }

    }


}
