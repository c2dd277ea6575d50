/*
 * Shows a weather page. It sends the user to registration when no login is stored, shows a cached
 * ad banner when one matches, then requests weather JSON through the shared Volley back end and
 * writes its body, visit count and update time into text views. Loading starts in onCreate, on a
 * swipe gesture or from the refresh menu item, and each path goes through fetchData, which shows
 * the spinner until a listener clears it. The parsed Weather stays in a field so the share item
 * can reuse its body. Back and up navigation both reopen MainActivity with a "LATER" extra and
 * close this screen.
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
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.adapters.ImageSliderAdapter;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Weather;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;
import sw.alef.app.venders.banner.DataBean;

public class WeatherActivity extends AppCompatActivity {
    /**
     * Cancelled in onStop when it has been set.
     */
    Timer timer;
    View mainView;
    TextView tvHeaderText;
    public static ViewPager viewPager;
    Banner bnrSlider;

    private List<Adv> mAdvValues;
    Context context;
    Intent intent;
    String body;
    Boolean isLocal;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TinyDB tinydb;

    ProgressDialog progressDialog;
    Weather weather;
    /**
     * Compared, in its string form, with each cached Adv's category ID in getLocalAdvData.
     */
    Integer adv_id = 391;

    /**
     * Holds the ACTIVITY_BACK extra when the starting intent carries one, otherwise stays empty.
     */
    String backActivity = "";
    private ProgressBar pgsBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setElevation(0f);

        mAdvValues = new ArrayList<>();
        TextView tvHeaderText = (TextView) findViewById(R.id.noti_description);

        intent = getIntent();
        if (intent.hasExtra("ACTIVITY_BACK")){
            backActivity = intent.getStringExtra("ACTIVITY_BACK");
        }

        pgsBar = (ProgressBar) findViewById(R.id.pBar);
        context = WeatherActivity.this;
        mainView = findViewById(R.id.activity_weather);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1, R.color.refresh_progress_e_2,
                R.color.refresh_progress_e_3);

        // A pull-to-refresh gesture reloads the same data as the first load.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData(context, false);
            }
        });

        // The login check runs before any network work, and the return stops the rest of onCreate,
        // so no banner or request is made for a logged-out user.
        if (SharedHelper.isLogin(context) == null) {
            Intent intent = new Intent(context, RegisterActivity.class);
            context.startActivity(intent);
            finish();
            return;
        }

        // NoConnActivity is started without finishing this screen, so setup continues and the
        // request below still runs, and its error listener reports a failure.
        if (!SharedHelper.haveNetworkConnection(context)) {
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
            startActivity(new Intent(WeatherActivity.this, NoConnActivity.class));
        }

        // getLocalAdvData adds at most one matching Adv, so mAdvValues.get(0) is reached only when
        // isLocal is true and the list holds that item.
        isLocal = getLocalAdvData(adv_id, mAdvValues);
        bnrSlider = findViewById(R.id.bnr_slider);
        if(isLocal){
            ImageSliderAdapter adapter = new ImageSliderAdapter(false, DataBean.getImageData(mAdvValues.get(0)), "WEATHER");
            bnrSlider.setAdapter(adapter)
                    .addBannerLifecycleObserver(this) //添加生命周期观察者
                    .setIndicator(new CircleIndicator(this));
        }

        pgsBar = (ProgressBar) findViewById(R.id.pBar);
        // First load; the spinner is turned on inside fetchData.
        fetchData(context, false);

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to MainActivity rather than the previous screen, and finish removes
        // this page from the stack.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("LATER", "1");
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses the back behaviour so both routes end the same way.
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog before the reference is dropped keeps a shown dialog from
        // outliving the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        // Only refresh and share are shown from the shared main menu on this page.
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(true);
        menu.findItem(R.id.action_bar_share).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // After a refresh the method falls through to the share check and then to the superclass,
        // which gets every selected item.
        if (id == R.id.action_bar_refresh) {
            fetchData(context, false);
        }

        // Nothing to share until the weather data has loaded
        if (id == R.id.action_bar_share && weather != null) {
            SharedHelper.ShareContent(Html.fromHtml(weather.getBody()).toString(), context);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the list stored under "adv_list" in the TinyDB store named by DB_ADVS and adds the
     * first Adv whose category ID equals adv_id as text, then returns true. For adv_id 391, an
     * item whose getCategoryID() is "391" matches. With no match, or an empty list, it returns
     * false and leaves adv_list unchanged.
     */
    private boolean getLocalAdvData(Integer adv_id, List<Adv> adv_list){
        Adv adv = new Adv("");
        tinydb = new TinyDB(context, getString(R.string.DB_ADVS));
        ArrayList<Adv> listAdvs;
        // The double cast through the raw ArrayList type lets the list be assigned as
        // ArrayList<Adv>; the element types are not checked here.
        listAdvs = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", adv.getClass());
        Boolean isLocal;
        for (Adv item : listAdvs) {
            if (adv_id.toString().equals(item.getCategoryID())) {
                adv_list.add(item);
                isLocal = true;
                return isLocal;
            }
        }
        return false;
    }

    /**
     * The spinner is switched on before the request and switched off in the success listener, the
     * error listener and the NullPointerException handler, so each outcome clears it.
     */
    public void fetchData(final Context context, boolean update_status) {
        swipeRefreshLayout.setRefreshing(true);
        try {
            VolleyApp.getInstance(context).getBackEndController().getWeather(
                    context,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject json_obj) {
                            Log.d("WEATHER_DETAILS", json_obj.toString());
                            // The spinner is cleared before parsing so it stops even when the JSON
                            // turns out to be unusable.
                            swipeRefreshLayout.setRefreshing(false);

                            try {
                                // A response without a "data" object throws JSONException, which
                                // shows the loading error and leaves the previously loaded weather
                                // in place.
                                weather = new Weather(json_obj.getJSONObject("data"));
                                passDataUI(context);
                            } catch (JSONException e) {
                                Log.d("WEATHER_DETAILS", e.toString());
                                e.printStackTrace();
                                SharedHelper.showSnackbar(R.string.msg_loading_error, 0, context, mainView);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            Log.d("WEATHER_DETAILS", e.toString());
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

    /**
     * Needs weather to be set, so it is called only after a successful parse in fetchData.
     */
    public void passDataUI(Context context){
        TextView tv_description = (TextView)findViewById(R.id.weather_description);
        // The body is rendered as HTML, the same text that the share item turns into plain text.
        tv_description.setText(Html.fromHtml(weather.getBody()));

        TextView tv_views = (TextView)findViewById(R.id.tv_views);
        tv_views.setText(weather.getVisit());

        TextView last_update = (TextView)findViewById(R.id.last_update);
        last_update.setText(weather.getUpdated());
    }

    /**
     * Builds a plain-text ACTION_SEND intent whose text is the body, four spaces, then a download
     * link made by joining two string resources, and opens it in a chooser titled with app_name.
     */
    private void ShareContent(String body) {
        Intent sharingIntent = new Intent();

        sharingIntent.setAction(Intent.ACTION_SEND);

        String title = getIntent().getStringExtra("TITLE");

        String app_name = getString(R.string.app_name_app);

        String app_url_download = getString(R.string.app_url_download_req)+getString(R.string.app_url_download);

        sharingIntent.putExtra(Intent.EXTRA_TEXT, body+"    "+app_url_download);
        sharingIntent.setType("text/plain");

        startActivity(Intent.createChooser(sharingIntent, getResources().getText(R.string.app_name)));
    }

}
