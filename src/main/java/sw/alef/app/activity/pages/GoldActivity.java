/*
 * Shows buy and sell prices for two gold grades, 18 and 21, each with its change from the previous
 * entry, plus an image banner built from a cached adv. onCreate sends logged-out users to
 * registration, sets up the toolbar and pull-to-refresh, fills the banner from a cached adv of
 * category 393, and starts the first fetch. fetchData parses the response's "data" array into Gold
 * models, hands them to DataController, copies DataController's gold list into goldList and passes
 * that copy to passDataUI. Swiping or the refresh menu item repeats the fetch, and back or up
 * returns to MainActivity.
 */
package sw.alef.app.activity.pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import sw.alef.app.controllers.DataController;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Gold;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;
import sw.alef.app.venders.banner.DataBean;

public class GoldActivity extends AppCompatActivity {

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
    Gold gold;
    /**
     * Rebuilt from DataController's gold list on each successful fetch; passDataUI reads it by
     * index.
     */
    private ArrayList<Gold> goldList;
    /**
     * Category id of the banner adv, matched against each cached adv as the text "393".
     */
    Integer adv_id = 393;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold);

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
        mainView = findViewById(R.id.activity_gold);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1, R.color.refresh_progress_e_2, R.color.refresh_progress_e_3);
        // Pull-to-refresh reloads through fetchData, the same path used by the refresh menu item.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData(context, false);
            }
        });

        // finish() takes effect after onCreate returns, so a logged-out user returns here before
        // the setup and fetch below.
        if (SharedHelper.isLogin(context) == null) {
            Intent intent = new Intent(context, RegisterActivity.class);
            context.startActivity(intent);
            finish();
            return;
        }

        // The offline page is opened on top, but setup and the fetch below still run in this
        // activity.
        if (!SharedHelper.haveNetworkConnection(context)) {
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
            startActivity(new Intent(context, NoConnActivity.class ));
        }

        isLocal = getLocalAdvData(adv_id, mAdvValues);
        bnrSlider = findViewById(R.id.bnr_slider);

        if (isLocal) {
            // mAdvValues holds at most the one match added by getLocalAdvData, so index 0 is that
            // adv.
            ImageSliderAdapter adapter = new ImageSliderAdapter(false, DataBean.getImageData(mAdvValues.get(0)), "GOLD");
            bnrSlider.setAdapter(adapter).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(this));
        }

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
        // Back and toolbar up both start MainActivity with the "LATER" extra set to "1" and finish
        // this page.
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
        // The shared main menu is reused, and only refresh and share are shown here.
        getMenuInflater().inflate(R.menu.main, menu);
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
            SharedHelper.ShareContent(getString(R.string.msg_gold), context);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the list stored under "adv_list" in the DB_ADVS TinyDB store and appends only the
     * first adv whose category id equals adv_id's text, returning true. Later matches are ignored.
     */
    private boolean getLocalAdvData(Integer adv_id, List<Adv> advValues) {
        ArrayList<Adv> advList;
        Adv objAdv = new Adv("");
        tinydb = new TinyDB(context, context.getString(R.string.DB_ADVS));
        advList = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);

        for (Adv m_adv : advList) {
            if (adv_id.toString().equals(m_adv.getCategoryID())) {
                advValues.add(m_adv);
                return true;
            }
        }
        tinydb.clear();
        return false;
    }

    public void fetchData(final Context context, boolean IsSilent) {
        // The spinner is shown before every request; each callback path below clears it.
        swipeRefreshLayout.setRefreshing(true);

        try {
             // The request is asynchronous, so this catch covers only failures while sending it,
             // not while handling the reply.
             VolleyApp.getInstance(context).getBackEndController().getGold(context, new Response.Listener<JSONObject>() {
                public void onResponse(JSONObject response) {
                    swipeRefreshLayout.setRefreshing(false);
                    // y stays 0 when "data" is missing or not an array. In that case nothing is
                    // shown and the loading error message appears.
                    int y = 0;
                    try {
                        // Holds only this response's entries; they reach goldList through
                        // DataController, not directly.
                        ArrayList<Gold> gold_list = new ArrayList<>();

                        try {
                            y = response.getJSONArray("data").length();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SharedHelper.showSnackbar(R.string.msg_loading_error, 0, context, mainView);
                        }

                        // An empty array also leaves y at 0. In that case neither DataController
                        // nor the views change, and no message is shown.
                        if (y > 0) {
                            for (int x = 0; x < y; x++) {
                                // The array is looked up again for each element. An element that
                                // is not an object throws JSONException, which skips
                                // DataController and the views, so a partly parsed response stores
                                // nothing.
                                gold_list.add(new Gold(response.getJSONArray("data").getJSONObject(x)));
                            }

                            DataController.addToGolds(gold_list);
                            goldList = new ArrayList<>();
                            // passDataUI is given DataController's list rather than gold_list, so
                            // which entries sit at indexes 0 and 1 depends on what DataController
                            // keeps and in what order.
                            goldList.addAll(DataController.getGolds());
                            passDataUI(context, goldList);
                        }
                        gold_list.clear();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SharedHelper.showSnackbar(R.string.msg_loading_error, 0, context, mainView);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server failures show the connection message and stop the spinner;
                    // the prices already shown stay.
                    Log.d("CORONA_DETAILS", error.toString());
                    SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Needs at least one entry. Index 0 supplies the shown prices, date and visits, and index 1
     * is used only for comparison. With a single entry, index 0 is compared with itself.
     * Prices must be decimal integers within int range.
     */
    public void passDataUI(Context context, ArrayList<Gold> goldList) {
        // Sets the default locale so "%,d" groups with commas; this affects the whole process.
        Locale.setDefault(new Locale("en", "US"));
        Integer sellDiff21, buyDiff21, sellDiff18, buyDiff18 = 0;
        Integer int_num_sell_def18, int_num_buy_def18, int_num_sell_def21, int_num_buy_def21 = 0;
        int_num_sell_def18 = int_num_buy_def18 = int_num_sell_def21 = int_num_buy_def21 = 0;

        TextView tvUpdate, tvNum_sell18, tvNum_buy18, tvNum_sell21, tvNum_buy21, tvNum_sell_def18, tvNum_buy_def18, tvNum_sell_def21, tvNum_buy_def21;
        //Update Date/Time
        tvUpdate = (TextView) findViewById(R.id.last_update);
        // updated_at is read directly as a field and shown as given.
        tvUpdate.setText(goldList.get(0).updated_at);

        //View Counts
        TextView tvViews;
        tvViews = (TextView) findViewById(R.id.tv_views);
        // The visit count is shown as given, without number formatting.
        tvViews.setText(goldList.get(0).getVisit());

        //Day Values
        tvNum_sell18 = (TextView) findViewById(R.id.gold_sell_value18);
        tvNum_buy18 = (TextView) findViewById(R.id.gold_buy_value18);
        tvNum_sell21 = (TextView) findViewById(R.id.gold_sell_value21);
        tvNum_buy21 = (TextView) findViewById(R.id.gold_buy_value21);

        // Current prices are shown with comma grouping, e.g. 245000 becomes "245,000".
        tvNum_sell18.setText(String.format("%,d", Integer.parseInt(goldList.get(0).getSell18())));
        tvNum_buy18.setText(String.format("%,d", Integer.parseInt(goldList.get(0).getBuy18())));
        tvNum_sell21.setText(String.format("%,d", Integer.parseInt(goldList.get(0).getSell21())));
        tvNum_buy21.setText(String.format("%,d", Integer.parseInt(goldList.get(0).getBuy21())));

        tvNum_sell_def18 = (TextView) findViewById(R.id.gold_sell_def18);
        tvNum_buy_def18 = (TextView) findViewById(R.id.gold_buy_def18);
        tvNum_sell_def21 = (TextView) findViewById(R.id.gold_sell_def21);
        tvNum_buy_def21 = (TextView) findViewById(R.id.gold_buy_def21);

        Gold prevGold = goldList.size() > 1 ? goldList.get(1) : goldList.get(0);
        // Each change is the latest price minus the previous one, e.g. a grade-18 sell price of
        // 2,500 after 2,450 gives 50, and after 2,550 gives -50.
        sellDiff18 = Integer.parseInt(goldList.get(0).getSell18()) - Integer.parseInt(prevGold.getSell18());
        buyDiff18 = Integer.parseInt(goldList.get(0).getBuy18()) - Integer.parseInt(prevGold.getBuy18());
        sellDiff21 = Integer.parseInt(goldList.get(0).getSell21()) - Integer.parseInt(prevGold.getSell21());
        buyDiff21 = Integer.parseInt(goldList.get(0).getBuy21()) - Integer.parseInt(prevGold.getBuy21());

        // Only the size of the change is printed and the sign becomes an arrow below, so -50 shows
        // as "50" with the down arrow.
        int_num_sell_def18 = Math.abs(sellDiff18);
        int_num_buy_def18 = Math.abs(buyDiff18);
        int_num_sell_def21 = Math.abs(sellDiff21);
        int_num_buy_def21 = Math.abs(buyDiff21);

        tvNum_sell_def18.setText(String.format("%,d", int_num_sell_def18));
        tvNum_buy_def18.setText(String.format("%,d", int_num_buy_def18));
        tvNum_sell_def21.setText(String.format("%,d", int_num_sell_def21));
        tvNum_buy_def21.setText(String.format("%,d", int_num_buy_def21));

        // The icon is cleared first so a view updated by a later refresh loses its old arrow. A
        // change of 0, as in the single-entry case, leaves no icon.
        tvNum_sell_def18.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (sellDiff18 > 0) {
            tvNum_sell_def18.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (sellDiff18 < 0) {
            tvNum_sell_def18.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }

        // The grade-18 buy change follows the same clear-then-set rule.
        tvNum_buy_def18.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (buyDiff18 > 0) {
            tvNum_buy_def18.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (buyDiff18 < 0) {
            tvNum_buy_def18.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }

        tvNum_sell_def21.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (sellDiff21 > 0) {
            tvNum_sell_def21.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (sellDiff21 < 0) {
            tvNum_sell_def21.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }

        // The grade-21 buy change follows the same rule; a value of exactly 0 matches neither
        // branch below, so the cleared state stays.
        tvNum_buy_def21.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (buyDiff21 > 0) {
            tvNum_buy_def21.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (buyDiff21 < 0) {
            tvNum_buy_def21.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }

    }
}
