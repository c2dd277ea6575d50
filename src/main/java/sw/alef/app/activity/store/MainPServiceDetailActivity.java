/*
 * Shows the details of one store service, chosen either by a service id or by a company and
 * category pair read from the launching intent. A cached copy in a TinyDB store is shown at once
 * when present, and a background task then asks the backend for a fresh copy. When nothing is
 * cached, the backend is queried in the foreground with a progress bar. Both fetch methods parse
 * the reply into a PService, overwrite the cache entry under the key for their mode, and pass it
 * to passDataUI, which fills the body text, city and image slider. A one-tab ViewPager2 hosts a
 * SubServicesFrg built from the same ids and mode flag.
 */
package sw.alef.app.activity.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.ViewModel.DepartmentNewsViewModel;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.directory.CompanyActivity;
import sw.alef.app.activity.store.fragments.SubServicesFrg;
import sw.alef.app.adapters.Adapter;
import sw.alef.app.adapters.GalleryAdapter;
import sw.alef.app.adapters.PServiceSliderAdapter;
import sw.alef.app.adapters.list.DepartmentNewsListAdapter;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Image;
import sw.alef.app.models.Model;
import sw.alef.app.models.PService;
import sw.alef.app.venders.StartSnapHelper;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

/**
 * Screen state lives in fields that the Volley callbacks, the background task and the pager
 * adapter all read. Because of this, a fetch can run at any time after onCreate and still reach
 * the views.
 */
public class MainPServiceDetailActivity extends AppCompatActivity {
    /**
     * Page count for the pager and its tabs; the titles array built in onCreate must have at least
     * this many entries.
     */
    private static final int NUM_PAGES = 1;
    private static final String TAG = "DetailsDepartmentActivity";
    public static ViewPager viewPager;
    final static Integer index = 0;
    public static ViewPager viewPagerSlider;
    public static RecyclerView rvSlider;
    public static ViewPager vpSlider;
    /**
     * Static, so every instance of this activity shares it, and it keeps the last name set in
     * onCreate after the screen closes.
     */
    public static String companyName = "";
    public ViewPager2 viewPagerX;
    public ImageView mIconImageView;
    public ImageView depIcon;
    public ImageView summaryServiceBox;
    public ImageView ivCompanyLogo;
    ExpandableTextView tvMainPserviceBody, exptxtView;
    Context context;
    TextView txtViewTitle;
    Button download;
    private Intent intent;
    View mainView;
    String title, cat_department, companyLogo, categoryTitle, sector_name, EventStatus, city;
    Boolean isLocal;
    TextView bodyTextView, tvCity;
    private GalleryAdapter mAdapter;
    private List<Adv> mAdvValues;
    /**
     * Each id stays 0 unless onCreate finds the matching string extra and parses it.
     */
    Integer category_id = 0, pservice_id = 0, company_id = 0, lanSwitcher = 1;
    private boolean isLocalData = false;
    String isVerified = "", isTop = "";
    TextView tvCompanyName, catTitle;
    ImageView mTopView, mVerifiedView;
    /**
     * Holds the service last shown, from the cache or from the network; each successful response
     * replaces it.
     */
    PService pservice = null;
    private FragmentStateAdapter pagerAdapter;
    private String[] titles;
    private ArrayList<Image> images;
    private ProgressBar pgsBar, pgsBar2;
    boolean isExistLocal = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    ScrollView svDepartment;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ProgressDialog pDialog;
    private DepartmentNewsViewModel itemViewModel;
    private DepartmentNewsListAdapter adapterX;
    Adapter adapter;
    Integer adv_id = 237;
    Integer[] colors = null;
    private RecyclerView recyclerViewGallery;
    List<Model> models;

    Timer timer;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;

    TinyDB tinydb;

    ProgressDialog progressDialog;
    /**
     * Set only when the intent carries DIRECT_CALL. It picks the cache key and backend call, and
     * the sub-services fragment also receives it.
     */
    boolean isDirectCall = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_service_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        pgsBar = (ProgressBar) findViewById(R.id.pBar);

        setTitle("");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setElevation(0);

        mAdvValues = new ArrayList<>();
        context = this.getApplicationContext();
        mainView = (View) findViewById(R.id.activity_main_service_detail);

        // An absent login opens registration and finishes this screen. finish() only schedules the
        // close, so the rest of onCreate still runs in this call.
        if(SharedHelper.isLogin(context) == null){
            Intent intent = new Intent(context, RegisterActivity.class);
            context.startActivity(intent);
            finish();

        }

        intent = getIntent();

        if(intent.hasExtra("LOGO")) {
            companyLogo = intent.getStringExtra("LOGO");
        }

        // Ids arrive as strings and go through Integer.valueOf, so a non-numeric extra throws
        // NumberFormatException, while a missing one leaves 0.
        if(intent.hasExtra("COMPANY_ID")) {
            company_id = Integer.valueOf(intent.getStringExtra("COMPANY_ID"));
        }

        if(intent.hasExtra("COMPANY_NAME")) {
            companyName = intent.getStringExtra("COMPANY_NAME");
        }

        if(intent.hasExtra("CATEGORY_NAME")) {
            categoryTitle = intent.getStringExtra("CATEGORY_NAME");
        }

        if(intent.hasExtra("CATEGORY_ID")) {
            category_id = Integer.valueOf(intent.getStringExtra("CATEGORY_ID"));
        }

        // Only the presence of DIRECT_CALL is tested; the service id itself comes from
        // PSERVICE_ID.
        if(intent.hasExtra("DIRECT_CALL")) {
            pservice_id = Integer.valueOf(intent.getStringExtra("PSERVICE_ID"));
            isDirectCall = true;
        }

        // Any exception from the lookup or the Picasso load is swallowed, so the logo stays empty.
        try {
            ivCompanyLogo=findViewById(R.id.ivCompanyLogo);
            Picasso.get().load(companyLogo).into(ivCompanyLogo);
        } catch (Exception e) {
        }

        // The logo and the company name open the same CompanyActivity, with the company id passed
        // back as a string under DEPARTMENT_ID.
        ivCompanyLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, CompanyActivity.class);
                intent.putExtra("LOGO", companyLogo);
                intent.putExtra("DEPARTMENT_ID", company_id.toString());
                intent.putExtra("DEPARTMENT_NAME", companyName);
                intent.putExtra("CAT_NAME", categoryTitle);
                context.startActivity(intent);
            }
        });

        tvCompanyName = findViewById(R.id.tvCompanyTitle);
        tvCompanyName.setText(companyName);

        tvCompanyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, CompanyActivity.class);
                intent.putExtra("LOGO", companyLogo);
                intent.putExtra("DEPARTMENT_ID", company_id.toString());
                intent.putExtra("DEPARTMENT_NAME", companyName);
                intent.putExtra("CAT_NAME", categoryTitle);
                context.startActivity(intent);
            }
        });

        catTitle = findViewById(R.id.tvCategoryTitle);
        catTitle.setText(categoryTitle);

        TextView headerTitle = findViewById(R.id.headerText);
        headerTitle.setText(categoryTitle);

        tvMainPserviceBody = findViewById(R.id.expand_text_view);

        // Cache first. A hit is drawn at once and MyTaskUpdateData refreshes it without the
        // progress bar. A miss runs a foreground fetch with the bar shown. For example, COMPANY_ID
        // "12" and CATEGORY_ID "5" without DIRECT_CALL look up the key "PServiceDetail-12-5".
        if(isDirectCall) {
            pservice = getLocalData( pservice_id, company_id , category_id, true);
            if(pservice != null) {
                passDataUI(pservice,context);
                MyTaskUpdateData mtask = new  MyTaskUpdateData(this);
                mtask.execute();
            }else {
                getDirectPServiceDetails(pservice_id, context, false);
            }

        }else{
            pservice = getLocalData( pservice_id, company_id , category_id, false);
            if(pservice != null) {
                passDataUI(pservice,context);
                MyTaskUpdateData mtask = new  MyTaskUpdateData(this);
                mtask.execute();
            }else {
                getStorePServiceDetails(company_id, category_id, context, false);
            }

        }

        // The tab mediator reads titles by page position, so this array needs an entry for each of
        // the NUM_PAGES pages.
        titles= new String[]{context.getString(R.string.tab_sub_services)};

        viewPagerX = findViewById(R.id.vpCategoryCompanies);
        pagerAdapter = new MyPagerAdapter(this);
        viewPagerX.setAdapter(pagerAdapter);
        // Swiping is turned off; with a single page, the tab strip is the only way the pager is
        // shown.
        viewPagerX.setUserInputEnabled(false);

        TabLayout tabLayout =findViewById(R.id.tab_layout);
        new TabLayoutMediator(tabLayout, viewPagerX,
                (tab, position) -> tab.setText(titles[position])
        ).attach();

        viewPagerX.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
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

        // The shared main menu is reused here, and refresh is the only one of these four items
        // left visible.
        MenuItem search = menu.findItem(R.id.action_bar_search);
        MenuItem refresh = menu.findItem(R.id.action_bar_refresh);
        MenuItem favorite = menu.findItem(R.id.action_bar_favourite);
        MenuItem filter = menu.findItem(R.id.action_bar_filter);

        search.setVisible(false);
        favorite.setVisible(false);
        refresh.setVisible(true);
        filter.setVisible(false);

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
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_bar_search:
                return true;
            case R.id.action_bar_favourite:
                // Returning false leaves the favourite action unconsumed.
                return false;
            case R.id.action_bar_refresh:
                // Refresh uses the same lookup mode that the screen was opened with.
                if(isDirectCall) {
                    // Menu refreshes pass isBackground as false, so the progress bar shows while
                    // they run.
                    getDirectPServiceDetails(pservice_id, context, false);
                }else {
                    getStorePServiceDetails(company_id, category_id, context, false);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Both modes read the same details store but use different keys. Direct mode joins the id with
     * no separator, so id 40 gives "PServiceDetail40". Store mode uses dashes, as in
     * "PServiceDetail-12-5". Any exception while reading or rebuilding the object becomes null,
     * which callers treat as a cache miss. This call also replaces the shared tinydb field.
     */
    private PService getLocalData(Integer pservice_id, Integer company_id, Integer category_id, boolean isDirectCall) {

        tinydb = new TinyDB(getApplicationContext(), context.getString(R.string.DB_PSERVICES_DETAILS));
        PService pservice = null;

        try {
            if(isDirectCall){
                pservice = tinydb.getObject("PServiceDetail"+pservice_id, PService.class);
            }else {
                pservice = tinydb.getObject("PServiceDetail-" + company_id + "-" + category_id, PService.class);
            }
        }catch(Exception ex){
            return null;
        }

        return pservice;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * With isBackground true the progress bar is left alone, but error snackbars still appear. The
     * reply's "data" must be a single object. The try only covers setting up and queuing the
     * request; the listeners run later, when the response is delivered, so exceptions inside them
     * are not caught here.
     */
    public void getDirectPServiceDetails(final Integer pservice_id, final Context context, final boolean isBackground) {

        if(!isBackground) {
            pgsBar.setVisibility(View.VISIBLE);
        }
        try {
            VolleyApp.getInstance(context).getBackEndController().getDirectPServiceDetails(pservice_id, this.getApplicationContext(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    Log.d("PSERVICE_DETAILS", response.toString());
                    if(!isBackground) {
                        pgsBar.setVisibility(View.GONE);
                    }
                    tinydb = new TinyDB(getApplicationContext(), context.getString(R.string.DB_PSERVICES_DETAILS));
                    try {
                        // A missing or non-object "data" throws JSONException. In that case
                        // nothing is cached and the loading-error snackbar is shown.
                        pservice = new PService(response.getJSONObject("data"));

                        // The old entry under the direct-mode key is removed before the new object
                        // is stored, so a successful reply always replaces the cached copy.
                        tinydb.remove("PServiceDetail"+String.valueOf(pservice_id));
                        tinydb.putObjectPService("PServiceDetail"+String.valueOf(pservice_id), pservice);

                        passDataUI(pservice,context);

                    } catch (JSONException e) {
                        Log.d("PSERVICE_DETAILS", e.toString());
                        e.printStackTrace();

                        SharedHelper.showSnackbar(R.string.msg_loading_error, 0, context, mainView);

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.d("PSERVICE_DETAILS", volleyError.toString());

                    // A network or server failure leaves both the cache and the screen as they
                    // were; only the connection-error snackbar appears.
                    SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);

                    if(!isBackground) {
                        pgsBar.setVisibility(View.GONE);
                    }

                }
            });
        } catch (NullPointerException e) {
            Log.d("NullPointerException", e.toString());
            e.printStackTrace();
            if(!isBackground) {
                pgsBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Works like getDirectPServiceDetails, but here the reply's "data" is an array. Only its first
     * element becomes the PService, and it is cached under the company and category key.
     */
    public void getStorePServiceDetails(final Integer company_id, final Integer category_id, final Context context, final boolean isBackground) {
        if(!isBackground) {
            pgsBar.setVisibility(View.VISIBLE);
        }
        try {
            VolleyApp.getInstance(context).getBackEndController().getStorePServiceDetails(company_id, category_id, this.getApplicationContext(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    Log.d("PSERVICE_DETAILS", response.toString());
                    if(!isBackground) {
                        pgsBar.setVisibility(View.GONE);
                    }
                    tinydb = new TinyDB(getApplicationContext(), context.getString(R.string.DB_PSERVICES_DETAILS));
                    try {
                        JSONArray data = response.getJSONArray("data");
                        // An empty "data" array makes getJSONObject(0) throw JSONException, which
                        // ends in the loading-error snackbar with no cache write.
                        pservice = new PService(data.getJSONObject(0));

                        tinydb.remove("PServiceDetail-"+String.valueOf(company_id)+"-"+String.valueOf(category_id));
                        tinydb.putObjectPService("PServiceDetail-"+String.valueOf(company_id)+"-"+String.valueOf(category_id), pservice);

                        passDataUI(pservice,context);

                    } catch (JSONException e) {
                        Log.d("PSERVICE_DETAILS", e.toString());
                        e.printStackTrace();

                        SharedHelper.showSnackbar(R.string.msg_loading_error, 0, context, mainView);

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.d("PSERVICE_DETAILS", volleyError.toString());

                    SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);

                    if(!isBackground) {
                        pgsBar.setVisibility(View.GONE);
                    }

                }
            });
        } catch (NullPointerException e) {
            Log.d("NullPointerException", e.toString());
            e.printStackTrace();
            if(!isBackground) {
                pgsBar.setVisibility(View.GONE);
            }
        }
    }


    public void passDataUI(PService pservice, Context context){
        // The about text is treated as HTML, so tags in it are rendered instead of shown as raw
        // text.
        tvMainPserviceBody.setText(Html.fromHtml(pservice.getAbout()));

        tvCity = findViewById(R.id.tvCity);
        tvCity.setText(pservice.getCity());

        rvSlider = findViewById(R.id.rvSlider);
        // The slider is set up only when there is at least one image. With an empty list, the
        // RecyclerView keeps whatever adapter it already had.
        if(pservice.getSlider().size() > 0){

            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(
                    context,
                    RecyclerView.HORIZONTAL,
                    true);
            rvSlider.setLayoutManager(layoutManager);
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);

            PServiceSliderAdapter rvSliderAdapter = new PServiceSliderAdapter(pservice.getSlider(), context);
            rvSlider.setAdapter(rvSliderAdapter);

            // passDataUI runs twice when a cached copy is followed by a refresh. The snap helper
            // is attached only while the list has no fling listener, so a second one is not
            // stacked on the same RecyclerView.
            if(rvSlider.getOnFlingListener() == null) {
                StartSnapHelper snapHelper = new StartSnapHelper();
                snapHelper.attachToRecyclerView(rvSlider);
            }
        }

    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }


    // Refreshes the cached service details in the background
    private static class MyTaskUpdateData extends AsyncTask<Void, Void, String> {
        /**
         * Held weakly, so a queued task does not by itself keep a closed activity from being
         * collected.
         */
        private WeakReference<MainPServiceDetailActivity> activityReference;
        private Context mContext;

        public MyTaskUpdateData(MainPServiceDetailActivity context) {
            activityReference = new WeakReference<>(context);
            this.mContext = context;
        }

        /**
         * This re-checks DIRECT_CALL on the activity's own intent, the same test that set
         * isDirectCall. It passes isBackground as true so the progress bar stays hidden. The call
         * only queues a Volley request; the result arrives later through that method's listeners,
         * and the empty return value is not used.
         */
        @Override
        protected String doInBackground(Void... voids) {
            MainPServiceDetailActivity activity = activityReference.get();

            if(activity.intent.hasExtra("DIRECT_CALL")) {
                activity.getDirectPServiceDetails(activity.pservice_id, activity.context, true);
            }else{
                activity.getStorePServiceDetails(activity.company_id, activity.category_id, activity.context, true);
            }

            return "";
        }

        @Override
        protected void onPostExecute(String data) {

        }
    }

    /**
     * Being an inner class, it reads the activity's current ids and mode flag each time a fragment
     * is created, not when the adapter is built.
     */
    private class MyPagerAdapter extends FragmentStateAdapter {
        public MyPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            // Every position gets the same SubServicesFrg setup; with NUM_PAGES at 1 only position
            // 0 is ever requested.
            switch (position){
                case 0:
                    return SubServicesFrg.newInstance(category_id, company_id, pservice_id, isDirectCall);
                default:
                    return SubServicesFrg.newInstance(category_id, company_id, pservice_id, isDirectCall);
            }
        }

        @Override
        public int getItemCount() {
            return NUM_PAGES;
        }
    }
}
