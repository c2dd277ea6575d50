/*
 * Shows one sub-service. onCreate checks that the user is logged in, reads the company and service
 * values from the launching intent, shows the preview logos and titles, and asks the backend for
 * the service details through Volley. When the response arrives, passDataUI redraws the logos, the
 * order button, the HTML body, the tab pager and the plans fragment. It also copies the plans into
 * orderPlans, which the order button hands to OrderActivity, so an order always carries the plans
 * from the last successful load. The refresh menu item repeats the same request.
 */
package sw.alef.app.activity.store;

import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.ViewModel.DepartmentNewsViewModel;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.directory.CompanyActivity;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.OrderActivity;
import sw.alef.app.activity.store.fragments.PlansFrg;
import sw.alef.app.adapters.Adapter;
import sw.alef.app.adapters.GalleryAdapter;
import sw.alef.app.adapters.list.DepartmentNewsListAdapter;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Image;
import sw.alef.app.models.Model;
import sw.alef.app.models.PService;
import sw.alef.app.models.Plan;
import sw.alef.app.models.SubPService;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

public class PServiceDetailActivity extends AppCompatActivity {

    private static final String TAG = "DetailsDepartmentActivity";
    private static final int REQUEST_PHONE_CALL = 1;
    Context context;
    ProgressDialog progressDialog;
    private ProgressDialog pDialog;
    TextView txtViewTitle;

    private ArrayList<Image> images;
    private Intent intent;
    private ProgressBar pgsBar;
    public ImageView ivDeptLogo, depIcon, summaryServiceBox, mIconImageView;
    public ImageView ivSubServiceLogo;

    RecyclerView recyclerView;
    View mainView;
    ScrollView svDepartment;
    TextView tvExpandableText, tvCompanyTitle, tvSubServiceTitle, tvMainServiceTitle;
    ExpandableTextView tvMainPserviceBody;
    Button download, btnServiceCall;
    public static ViewPager viewPager;
    public static ViewPager viewPagerSlider;
    private ProgressBar pgsBar2;
    private boolean isLocalData;
    private GalleryAdapter mAdapter;
    static final Integer index = 0;

    /**
     * These four values are static, so every instance of this screen shares them. onCreate
     * overwrites each one only when its extra is present, so a missing extra leaves the value set
     * by an earlier screen in place.
     */
    public static String companyName = "";
    public static String pserviceName = "";
    public static String companyID = "";
    public static String companyWhatsApp = "";
    /**
     * pServiceId stays 0 when SUB_PSERVICE_ID is absent, and 0 is then the id sent in the details
     * request and to OrderActivity.
     */
    Integer category_id = 0, pServiceId = 0, company_id = 0;
    String categoryTitle, isVerified = "", isTop = "";
    String title, city, sector_name, cat_department,deptLogo, companyLogo, subPserviceName;
    PService subPService = null;
    TinyDB tinydb;
    ImageView mTopView, mVerifiedView;
    private List<Adv> mAdvValues;
    boolean isExistLocal = false;
    Integer adv_id = 237;
    Integer lanSwitcher = 1;
    ExpandableTextView exptxtView;
    Adapter adapter;
    TextView bodyTextView;
    String EventStatus;
    private DepartmentNewsViewModel itemViewModel;
    private DepartmentNewsListAdapter adapterX;
    Boolean isLocal;
    Integer colors[] = null;
    LinearLayoutManager linearLayoutManager;
    Map<String, String> map;
    List<Model> models;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerViewGallery;
    Timer timer;

    boolean isDirectCall = false;

    /**
     * "1" makes the up arrow open MainActivity instead of going back; any other value, including
     * the default "0", behaves as back.
     */
    private String redirectHome = "0";


    /**
     * Belongs to this screen only. It is created in onCreate and replaced by passDataUI on each
     * load.
     */
    private PlansFrg serPlansFrg;
    /**
     * Kept so that passDataUI can detach the previous mediator before attaching a new one when the
     * data is reloaded.
     */
    private TabLayoutMediator tabLayoutMediator;
    /**
     * Kept so that each reload can unregister the callback it registered earlier, and callbacks do
     * not pile up on the pager.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * MyPagerAdapter reports this page count, and the tab mediator reads titles[position] for each
     * page. Raising it without adding entries to titles would index past the one-element array.
     */
    private static final int NUM_PAGES = 1;

    public ViewPager2 viewPagerX;
    private FragmentStateAdapter pagerAdapter;
    private String[] titles;
    /**
     * Filled by passDataUI and sent whole to OrderActivity as an extra; ArrayList is Serializable,
     * which lets putExtra take it. It stays empty until a load succeeds.
     */
    ArrayList<Plan> orderPlans = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pservice_detail);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pgsBar = findViewById(R.id.pBar);
        setTitle("");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        mAdvValues = new ArrayList<>();

        context = this;

        mainView = findViewById(R.id.activity_pservice_detail);
        tvCompanyTitle = findViewById(R.id.tvCompanyTitle);
        btnServiceCall = findViewById(R.id.btn_service_call);

        /*** Check User Login ***/
        if (SharedHelper.isLogin(context) == null) {
            // finish() does not leave onCreate, so the remaining setup and the details request
            // still run after RegisterActivity is started.
            Intent i = new Intent(context, RegisterActivity.class);
            context.startActivity(i);
            finish();
        }
        intent = getIntent();
        if (intent.hasExtra("LOGO")) {
            companyLogo = intent.getStringExtra("LOGO");
        }
        if (intent.hasExtra("LOGO_DEPT")) {
            deptLogo = intent.getStringExtra("LOGO_DEPT");
        }


        if (intent.hasExtra("SUB_PSERVICE_ID")) {
            // The id travels as a string extra; a value that is not a decimal integer throws
            // NumberFormatException here, which nothing in onCreate catches.
            pServiceId = Integer.valueOf(intent.getStringExtra("SUB_PSERVICE_ID"));
        }
        if (intent.hasExtra("SUB_PSERVICE_TITLE")) {
            subPserviceName = intent.getStringExtra("SUB_PSERVICE_TITLE");
        }
        if (intent.hasExtra("COMPANY_ID")) {
            companyID = intent.getStringExtra("COMPANY_ID");
        }

        if (intent.hasExtra("COMPANY_WHATSAPP")) {
            companyWhatsApp = intent.getStringExtra("COMPANY_WHATSAPP");
        }

        if (intent.hasExtra("COMPANY_NAME")) {
            companyName =  intent.getStringExtra("COMPANY_NAME");
            tvCompanyTitle.setText(companyName);
        }

        if (intent.hasExtra("PSERVICE_TITLE")) {
            pserviceName = intent.getStringExtra("PSERVICE_TITLE");
        }

        if (intent.hasExtra("REDIRECT_HOME")) {
            redirectHome = intent.getStringExtra("REDIRECT_HOME");
        }

        try {
            ivSubServiceLogo = findViewById(R.id.ivSubServiceLogo);
            // Shows the logo passed by the caller until the response arrives and passDataUI loads
            // the server copy. Any exception is ignored, leaving the view as laid out.
            Picasso.get().load(companyLogo).into(ivSubServiceLogo);
        } catch (Exception e) {

        }

        try {
            ivDeptLogo = findViewById(R.id.iv_dep_logo);
            Picasso.get().load(deptLogo).into(ivDeptLogo);
        } catch (Exception e) {

        }

        // Placeholder only; passDataUI builds the fragment that is actually shown, with the plans
        // in its arguments.
        serPlansFrg = new PlansFrg();

        tvSubServiceTitle = findViewById(R.id.tvSubServiceTitle);
        tvSubServiceTitle.setText(subPserviceName);

        tvMainPserviceBody = findViewById(R.id.expand_text_view);
        tvExpandableText = findViewById(R.id.expandable_text);

        // The request is asynchronous and Volley delivers results on the main thread after
        // onCreate returns, so titles, set just below, is ready before passDataUI uses it. false
        // shows the progress bar.
        getPServiceDetails(pServiceId, context, false);

        titles = new String[]{context.getString(R.string.tab_plans)};

            // The extras are read when the button is tapped, so they reflect the latest load.
            // passDataUI hides the button unless the service is available.
            btnServiceCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(context, OrderActivity.class);
                    intent.putExtra("SERVICE_TTILE", subPserviceName);
                    intent.putExtra("SUB_PSERVICE_ID", pServiceId.toString());
                    intent.putExtra("COMPANY_NAME", companyName);
                    intent.putExtra("COMPANY_ID", companyID);
                    intent.putExtra("COMPANY_WHATSAPP", companyWhatsApp);
                    intent.putExtra("ORDER_PLANS", orderPlans);
                    startActivity(intent);
                }
            });

        // The company is passed under the DEPARTMENT_ keys that CompanyActivity reads, with an
        // empty category name; the company title below opens the same screen with the same extras.
        ivDeptLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, CompanyActivity.class);
                intent.putExtra("LOGO", companyLogo);
                intent.putExtra("DEPARTMENT_ID", companyID);
                intent.putExtra("DEPARTMENT_NAME", companyName);
                intent.putExtra("CAT_NAME", "");

                context.startActivity(intent);
            }
        });

        tvCompanyTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, CompanyActivity.class);
                intent.putExtra("LOGO", companyLogo);
                intent.putExtra("DEPARTMENT_ID", companyID);
                intent.putExtra("DEPARTMENT_NAME", companyName);
                intent.putExtra("CAT_NAME", "");

                context.startActivity(intent);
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
        // Of the shared main menu, only refresh is visible on this screen.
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

    @Override
    public boolean onSupportNavigateUp() {

        // When "1", MainActivity is opened with LATER set and this screen finishes; otherwise up
        // acts as back. Both branches report the event as handled.
        if (redirectHome.equals("1")) {
            Intent in = new Intent(context, MainActivity.class);
            in.putExtra("LATER", "1");
            startActivity(in);
            finish();
            return true;
        } else {
            onBackPressed();
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_bar_search:
                return true;

            case R.id.action_bar_favourite:
                // Returning false leaves the favourite action unhandled.
                return false;

            // Reloads in the foreground, so the progress bar shows again and passDataUI rebuilds
            // the pager and plans fragment.
            case R.id.action_bar_refresh:
                getPServiceDetails(pServiceId, context, false);
                return true;

           default:
                return super.onOptionsItemSelected(item);
       }
    }

    /**
     * Reads a SubPService cached in the TinyDB store named by DB_SUB_PSERVICES_DETAILS, under the
     * key "SubPServiceDetail" followed by the id, so id 12 reads "SubPServiceDetail12". Any
     * exception yields null, which is also the result when nothing is cached. The store is kept in
     * the tinydb field.
     */
    private SubPService getLocalData(Integer pServiceId) {
        SubPService subPService = null;
        tinydb = new TinyDB(getApplicationContext(), context.getString(R.string.DB_SUB_PSERVICES_DETAILS));
        try {
            subPService = tinydb.getObject("SubPServiceDetail" + pServiceId, SubPService.class);
        } catch (Exception e) {
        }
        return subPService;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * isBackground controls only the progress bar: when false it is shown here and hidden again on
     * success, on a network error or on a NullPointerException. When true, the bar is never
     * touched.
     */
    public void getPServiceDetails(Integer pServiceId, final Context context, final boolean isBackground) {

        if (!isBackground)
            pgsBar.setVisibility(View.VISIBLE);

        try {
            VolleyApp.getInstance(context).getBackEndController().getPServiceDetails(pServiceId,
                    getApplicationContext(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            Log.d("SUB_PSERVICE_DETAILS", result.toString());

                            // The bar is hidden before parsing, so a parse error below still
                            // leaves it hidden.
                            if (!isBackground)
                                pgsBar.setVisibility(View.GONE);

                            JSONObject data = null;
                            try {
                                // The service sits under "data". A missing key or a JSONException
                                // thrown while building PService shows the loading-error message
                                // and leaves the previous screen content unchanged.
                                data = result.getJSONObject("data");
                                subPService = new PService(data);
                                passDataUI(subPService, context);
                            } catch (JSONException e) {
                                Log.d("SUB_PSERVICE_DETAILS", e.toString());
                                e.printStackTrace();
                                SharedHelper.showSnackbar(R.string.msg_loading_error, Snackbar.LENGTH_LONG, context, mainView);
                                return;
                            }

                        }

                    }
                    ,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("SUB_PSERVICE_DETAILS", error.toString());
                            // Network and server failures get a separate connection-error message,
                            // distinct from the parse message above.
                            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, Snackbar.LENGTH_LONG, context, mainView);
                            if (!isBackground)
                                pgsBar.setVisibility(View.GONE);
                        }
                    });

        } catch (NullPointerException e) {
            Log.d("NullPointerException", e.toString());
            e.printStackTrace();
            if (!isBackground)
                pgsBar.setVisibility(View.GONE);
        }

    }


    /**
     * Runs on the main thread from the response listener, so it can touch views directly. Each
     * call rebuilds the pager, tabs and plans fragment from scratch.
     */
    public void passDataUI(final PService s, Context context) {

        try {
            // The base URL and the relative logo path are joined with no separator added: a base
            // "B/" and a logo "x.png" give "B/x.png". Any exception is ignored and leaves the
            // current image in place.
            String testImage = context.getString(R.string.url_base_file) + s.getLogo();
            ivSubServiceLogo = findViewById(R.id.ivSubServiceLogo);
            Picasso.get().load(testImage).into(ivSubServiceLogo);

        } catch (Exception e) {

        }

        try {
            String testImage = context.getString(R.string.url_base_file) + s.getDepartmentLogo();
            ivDeptLogo = findViewById(R.id.iv_dep_logo);
            Picasso.get().load(testImage).into(ivDeptLogo);

        } catch (Exception e) {

        }

        viewPagerX = findViewById(R.id.vpPlans);
        // A new adapter each load makes ViewPager2 recreate its page fragments. Swiping is
        // disabled, so pages change only through code or tabs.
        pagerAdapter = new MyPagerAdapter(this);
        viewPagerX.setAdapter(((MyPagerAdapter) pagerAdapter));
        viewPagerX.setUserInputEnabled(false);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Detaching first stops two mediators from driving the same TabLayout after a reload.
        if (tabLayoutMediator != null)
            tabLayoutMediator.detach();
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPagerX, (tab, position) -> tab.setText(titles[position]));
        tabLayoutMediator.attach();

        // The callback only forwards to super; it is swapped on each load so exactly one stays
        // registered.
        if (pageChangeCallback != null)
            viewPagerX.unregisterOnPageChangeCallback(pageChangeCallback);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

            }
        };
        viewPagerX.registerOnPageChangeCallback(pageChangeCallback);

        // Only the exact string "1" shows and enables the button; every other value hides it.
        if (s.getAvailable().equals("1")) {
            btnServiceCall.setVisibility(View.VISIBLE);
            btnServiceCall.setText(R.string.btn_service_call);
            btnServiceCall.setClickable(true);
        } else {
            btnServiceCall.setVisibility(View.GONE);
        }

        // Body
        if (s.getAbout().equals("-")) {
            tvMainPserviceBody.setVisibility(View.GONE);
        } else
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvMainPserviceBody.setText(Html.fromHtml(s.getAbout(), Html.FROM_HTML_MODE_LEGACY | Html.FROM_HTML_MODE_COMPACT));
            } else {
                tvMainPserviceBody.setText(Html.fromHtml(s.getAbout()));
            }

        // plans is a separate copy for the fragment bundle. orderPlans is cleared before being
        // refilled, so a refresh replaces the plans instead of appending duplicates.
        List<Plan> featurePlans = s.getPlans();
        List<Plan> plans = new ArrayList<>(featurePlans.size());
        plans.addAll(featurePlans);
        orderPlans.clear();
        orderPlans.addAll(featurePlans);
        FragmentManager manager = getSupportFragmentManager();

        Bundle bundleP = new Bundle();
        // The cast holds because plans is an ArrayList, which is Serializable.
        bundleP.putSerializable("plans", (Serializable) plans);
        serPlansFrg = new PlansFrg();
        serPlansFrg.setArguments(bundleP);
        // The response can arrive after the activity is gone, and the destroyed check skips the
        // transaction then. commitAllowingStateLoss lets the replace run after state has been
        // saved without throwing.
        if (!manager.isDestroyed())
            manager.beginTransaction().replace(R.id.frameLayout, serPlansFrg).commitAllowingStateLoss();

    }


    /**
     * method is used for checking valid email id format.
     *
     * @param email
     * @return boolean true for valid false for invalid
     */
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


    /**
     * Refreshes the details without the progress bar by calling getPServiceDetails with
     * isBackground true. The worker thread only queues the request; Volley still delivers the
     * response to the main thread, where passDataUI runs.
     */
    private static class MyTaskUpdateData extends AsyncTask<Void, Void, String> {
        private WeakReference<PServiceDetailActivity> activityReference;
        private Context mContext;

        // only retain a weak reference to the activity
        public MyTaskUpdateData(PServiceDetailActivity context) {
            // The weak reference lets the activity be collected while the task is pending; get()
            // then returns null.
            activityReference = new WeakReference<>(context);
            this.mContext = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            // get a reference to the activity if it is still there
            PServiceDetailActivity activity = activityReference.get();

            activity.getPServiceDetails(activity.pServiceId, activity.context, true);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * A non-static inner class, so it reads the activity's current pServiceId each time a page is
     * created.
     */
    private class MyPagerAdapter extends FragmentStateAdapter {

        public MyPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {

            switch (position) {
                case 0:
                    // Every position, including any past the count, yields a PlansFrg for the same
                    // service id.
                    return PlansFrg.newInstance(pServiceId);

                default:
                    break;
            }

            return PlansFrg.newInstance(pServiceId);
        }

        @Override
        public int getItemCount() {
            return NUM_PAGES;
        }
    }
}
