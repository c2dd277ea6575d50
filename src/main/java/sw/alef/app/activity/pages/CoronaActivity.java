/*
 * Shows a page of case statistics fetched from the backend, with an optional image banner built
 * from a cached adv. onCreate sends users without a login to registration, then sets up the
 * toolbar and pull-to-refresh, looks for a cached adv of category 392 to fill the banner, and
 * starts the first fetch. fetchData sends the request through the shared Volley back-end
 * controller; its listener parses the "data" object into the corona field, and passDataUI writes
 * that model into the views. Swiping or the refresh menu item repeats the fetch, and back or up
 * navigation returns to MainActivity.
 */
package sw.alef.app.activity.pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.adapters.ImageSliderAdapter;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Corona;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;
import sw.alef.app.venders.banner.DataBean;

public class CoronaActivity extends AppCompatActivity {

    View mainView;
    Context context;
    ProgressDialog progressDialog;
    Intent intent;
    private ProgressBar pgsBar;
    private TinyDB tinydb;
    private SwipeRefreshLayout swipeRefreshLayout;
    String title, body;
    TextView tvheaderText;
    Timer timer;
    Banner bnrSlider;
    public static ViewPager viewPager;
    private List<Adv> mAdvValues;
    Boolean isLocal;
    /**
     * Replaced by each response that parses and read only by passDataUI; it stays null until the
     * first successful fetch.
     */
    Corona corona;
    /**
     * Category id of the cached adv shown in the banner; getLocalAdvData compares its decimal
     * text, "392", with each adv's category id.
     */
    Integer adv_id = 392;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corona);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        mAdvValues = new ArrayList<Adv>();
        TextView tvNotiDescription = findViewById(R.id.noti_description);

        intent = getIntent();
        pgsBar = findViewById(R.id.pBar);
        context = this;
        mainView = findViewById(R.id.activity_corona);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1, R.color.refresh_progress_e_2, R.color.refresh_progress_e_3);
        // Pull-to-refresh and the refresh menu item both reload through fetchData, which turns the
        // spinner on; every callback path turns it off again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData(context, false);
            }
        });

        // finish() only closes the activity after onCreate returns, so a logged-out user returns
        // here before the remaining setup and the first fetch below.
        if (SharedHelper.isLogin(context) == null) {
            Intent intent = new Intent(context, RegisterActivity.class);
            context.startActivity(intent);
            finish();
            return;
        }

        // Without a connection the offline page is opened on top, but this activity keeps going:
        // the banner is still set up and the fetch below is still sent.
        if (!SharedHelper.haveNetworkConnection(context)) {
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
            startActivity(new Intent(context, NoConnActivity.class ));
        }

        // onStart reads isLocal, which stays null when a logged-out user returned above. The banner
        // gets an adapter only when a cached adv matches.
        isLocal = getLocalAdvData(adv_id, mAdvValues);
        bnrSlider = findViewById(R.id.bnr_slider);
        if (isLocal) {
            // mAdvValues holds at most the single match added by getLocalAdvData, so index 0 is
            // that adv.
            ImageSliderAdapter adapter = new ImageSliderAdapter(false, DataBean.getImageData(mAdvValues.get(0)), "CORONA");
            bnrSlider.setAdapter(adapter).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(this));

        }

        fetchData(context, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Boolean.TRUE.equals(isLocal)){
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back and toolbar up both end here: MainActivity is started with the "LATER" extra set to
        // "1", and this activity is finished rather than simply popped.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("LATER", "1");
        startActivity(intent);
        finish();

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The shared main menu is reused, and only refresh and share are shown on this page.
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(true);
        menu.findItem(R.id.action_bar_share).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_bar_refresh) {
            fetchData(context, false);
        }

        if (id == R.id.action_bar_share) {
            SharedHelper.ShareContent(getString(R.string.msg_corona), context);
        }

        // Refresh and share also fall through to the superclass, so the result for those ids is
        // whatever it returns.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the list stored under "adv_list" in the TinyDB store named by DB_ADVS and appends the
     * first adv whose category id equals adv_id's text, then returns true. Later matches are
     * ignored; with no match advValues is left unchanged and false is returned.
     */
    private boolean getLocalAdvData(Integer adv_id, List<Adv> advValues) {
        ArrayList<Adv> advList;
        Adv objAdv = new Adv("");
        tinydb = new TinyDB(getApplicationContext(), context.getString(R.string.DB_ADVS));
        advList = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);

        for (Adv m_adv : advList) {
            if (adv_id.toString().equals(m_adv.getCategoryID())) {
                advValues.add(m_adv);
                return true;
            }
        }
        return false;
    }

    public void fetchData(final Context context, boolean IsSilent) {
        // The spinner is shown before every request, including manual refreshes.
        swipeRefreshLayout.setRefreshing(true);

        try {
            // The request runs asynchronously and the listeners run later, so the catch below
            // covers only failures while sending the request, not while handling the reply.
            VolleyApp.getInstance(context).getBackEndController().getCorona(context, new Response.Listener<JSONObject>() {
                public void onResponse(JSONObject response) {
                    swipeRefreshLayout.setRefreshing(false);
                    Log.d("CORONA_DETAILS", response.toString());
                    try {
                        // A missing or non-object "data" throws JSONException before corona is
                        // replaced, so the views keep their previous values.
                        corona = new Corona(response.getJSONObject("data"));
                        passDataUI(context);

                    } catch (JSONException | NumberFormatException e) {
                        Log.d("CORONA_DETAILS", e.toString());
                        e.printStackTrace();
                        SharedHelper.showSnackbar(R.string.msg_loading_error, 0, context, mainView);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("CORONA_DETAILS", error.toString());
                    // Network or server failures show the connection message and stop the spinner;
                    // the views keep the last data shown.
                    SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } catch (NullPointerException e) {
            Log.d("NullPointerException", e.toString());
            e.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void passDataUI(Context context) {
        // Sets the default locale so the "%,d" patterns below group with commas, e.g. 1234567
        // becomes "1,234,567". The change applies to the whole process and stays after this method
        // returns.
        Locale.setDefault(new Locale("en", "US"));
        TextView tvDescription;
        tvDescription = (TextView) findViewById(R.id.corona_description);
        tvDescription.setText(Html.fromHtml(corona.getBody()));
        TextView tvTotal, tvDeaths, tvConfirmed, tvRecovered, tvTotalToday, tvDeathsToday, tvConfirmedToday, tvRecoveredToday;
        tvTotal = (TextView) findViewById(R.id.corona_total_num);
        tvConfirmed = (TextView) findViewById(R.id.corona_cnfirmed_num);
        tvRecovered = (TextView) findViewById(R.id.corona_recovered_num);
        tvDeaths = (TextView) findViewById(R.id.corona_deaths_num);

        tvTotalToday = (TextView) findViewById(R.id.corona_total_num_today);
        tvConfirmedToday = (TextView) findViewById(R.id.corona_cnfirmed_num_today);
        tvRecoveredToday = (TextView) findViewById(R.id.corona_recovered_num_today);
        tvDeathsToday = (TextView) findViewById(R.id.corona_deaths_num_today);

        // Each count must be a decimal integer within int range. Otherwise Integer.parseInt throws
        // NumberFormatException, which fetchData handles like a JSONException.
        tvTotal.setText(Html.fromHtml(String.format("%,d", Integer.parseInt(corona.getTotal()))));
        tvConfirmed.setText(Html.fromHtml(String.format("%,d", Integer.parseInt(corona.getConfirmed()))));
        tvRecovered.setText(Html.fromHtml(String.format("%,d", Integer.parseInt(corona.getRecovered()))));
        tvDeaths.setText(Html.fromHtml(String.format("%,d", Integer.parseInt(corona.getDeaths()))));

        // Today's total is the sum of the three daily counts, e.g. 120 confirmed + 80 recovered +
        // 5 deaths gives 205, shown as "205 + ". The daily values are not grouped; only the
        // overall totals above use "%,d".
        Integer todayTotal = Integer.parseInt(corona.getTodayConfirmed()) + Integer.parseInt(corona.getTodayRecovered()) + Integer.parseInt(corona.getTodayDeaths());
        tvTotalToday.setText(Html.fromHtml(todayTotal.toString()) + " + ");
        tvConfirmedToday.setText(Html.fromHtml(corona.getTodayConfirmed()) + " + ");
        tvRecoveredToday.setText(Html.fromHtml(corona.getTodayRecovered()) + " + ");
        tvDeathsToday.setText(Html.fromHtml(corona.getTodayDeaths()) + " + ");

        TextView tvUpdate;
        tvUpdate = (TextView) findViewById(R.id.last_update);
        // The update time is shown exactly as the model gives it, with no formatting.
        tvUpdate.setText(corona.getUpdated());
    }
}
