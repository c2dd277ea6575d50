/*
 * Shows exchange-rate rows on a pull-to-refresh screen, each with the latest value, the absolute
 * change from the previous entry and an up or down arrow. onCreate sends logged-out users to
 * registration and fills a banner from a cached ad list read through TinyDB. It then calls
 * fetchData, which also runs on swipe and on the refresh menu item. fetchData asks the backend for
 * the rates, turns the "data" array into Currency objects, stores them through DataController and
 * hands the stored list to passDataUI, which writes every row. The swipe spinner is switched on
 * before each request and switched off by whichever callback ends it.
 */
package sw.alef.app.activity.pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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
import sw.alef.app.models.Currency;
import sw.alef.app.models.Gold;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;
import sw.alef.app.venders.banner.DataBean;

public class CurrencyActivity extends AppCompatActivity {


    /**
     * Set to this activity in onCreate; the Volley callbacks, the swipe listener and
     * getLocalAdvData all read it, so it must be assigned before any of them run.
     */
    Context context;

    public ImageView ivFlag;
    Intent i;
    Banner mBanner;
    Gold gold;
    View mView;
    Timer mTimer;
    private TinyDB tinydb;
    TextView tvHeader;
    ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rebuilt on each successful response as a copy of DataController's list, so passDataUI always
     * receives a fresh list and never the store itself.
     */
    private ArrayList<Currency> crrencyList;
    private ProgressBar pBar;
    public static ViewPager viewPager;
    /**
     * True only when getLocalAdvData found a cached ad whose category matches adv_id; it alone
     * decides whether the banner gets an adapter.
     */
    Boolean hasLocalData;
    String body;
    Drawable flag;
    /**
     * Compared as the string "394" against each cached ad's category ID in getLocalAdvData.
     */
    Integer adv_id = 394;
    Drawable icon;
    /**
     * Filled by getLocalAdvData with at most one ad, the first match; the banner reads only index
     * 0.
     */
    private List<Adv> mAdvs;
    String title;


    /**
     * Builds the toolbar and swipe spinner, checks login and connectivity, sets up the banner from
     * cached ads, then starts the first fetch. The steps run in this order because the context,
     * mView and mAdvs fields must exist before the calls that read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        // With the up arrow enabled, a tap on it reaches onSupportNavigateUp, which takes the same
        // route as the back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        // Must exist before getLocalAdvData runs, since that method appends into this list and
        // does not create it.
        mAdvs = new ArrayList<>();
        TextView tvDescription = findViewById(R.id.noti_description);
        i = getIntent();
        pBar = findViewById(R.id.pBar);


        // Assigned before the login check, the snackbar and getLocalAdvData, all of which need a
        // context; mView is the anchor the snackbars attach to.
        context = this;
        mView = findViewById(R.id.activity_currency);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1,
                R.color.refresh_progress_e_2,
                R.color.refresh_progress_e_3);
        // A swipe starts the same fetch as the first load, so a refresh replaces every row with
        // the newest two entries.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This method performs the actual data-refresh operation.
                fetchData(context, false);
            }


        });
        // finish() only schedules the close, so a logged-out user returns here before the rest of
        // onCreate, including the fetch below.
        if (SharedHelper.isLogin(context) == null) {
            Intent intent = new Intent(context, RegisterActivity.class);
            context.startActivity(intent);
            finish();
            return;
        }
        // Without a connection the user sees a snackbar and the no-connection screen opens, yet
        // onCreate goes on to build the banner and start the fetch.
        if (!SharedHelper.haveNetworkConnection(context)) {
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mView);
            startActivity(new Intent(context, NoConnActivity.class));
        }


        // Reads only the local TinyDB store, so the banner can show before any network reply
        // arrives.
        hasLocalData = getLocalAdvData(adv_id, mAdvs);
        //Banner
        mBanner = findViewById(R.id.bnr_slider);
        if (hasLocalData) {
            // Only the first matching ad feeds the slider, through DataBean.getImageData.
            ImageSliderAdapter adapter = new ImageSliderAdapter(false, DataBean.getImageData(mAdvs.get(0)), "CURRENCY");

            // The lifecycle observer ties the banner to this activity; the circle indicator marks
            // the current slide.
            mBanner.setAdapter(adapter).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(this));


        }

        // The first load; the spinner shows until the success, error or NullPointerException path
        // clears it.
        fetchData(context, false);


    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mTimer != null)
            mTimer.cancel();
    }

    /**
     * Always opens MainActivity with the "LATER" extra set to "1" and closes this screen, rather
     * than returning to whatever screen came before it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("LATER", "1");
        startActivity(intent);
        finish();
    }

    /**
     * Sends the toolbar up arrow through onBackPressed and returns true so the action counts as
     * handled.
     */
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

    /**
     * Reuses the shared main menu and changes visibility only: search and help are hidden, refresh
     * and share are shown. Returning true lets the menu appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main, menu);
        MenuItem SearchItem = menu.findItem(R.id.action_bar_search);
        MenuItem HelpItem = menu.findItem(R.id.action_bar_help);
        MenuItem RefreshItem = menu.findItem(R.id.action_bar_refresh);
        MenuItem ShareItem = menu.findItem(R.id.action_bar_share);

        SearchItem.setVisible(false);
        HelpItem.setVisible(false);
        RefreshItem.setVisible(true);
        ShareItem.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh runs the same request as a swipe, so the swipe spinner also shows for a menu
        // refresh.
        if (id == R.id.action_bar_refresh) {
            fetchData(context, false);
        }
        // Sharing passes the text of the msg_gold string resource to SharedHelper.ShareContent.
        if (id == R.id.action_bar_share) {
            SharedHelper.ShareContent(getString(R.string.msg_gold), context);
        }

        // Both branches fall through to the superclass, and its result is returned even when one
        // of them has handled the item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the first cached ad whose category ID equals advID as a string, appends it to advList
     * and returns true; it returns false when nothing matches. For example, advID 394 matches an
     * ad whose getCategoryID() returns "394". It also assigns the tinydb field as a side effect.
     */
    private boolean getLocalAdvData(Integer advID, List<Adv> advList) {

        Adv a = new Adv("");
        // Opens the TinyDB store named by the DB_ADVS string resource; the ad list is read from
        // the "adv_list" key in it.
        tinydb = new TinyDB(context, context.getString(R.string.DB_ADVS));
        // The placeholder Adv supplies only the class token for deserialising; the double cast
        // through a raw ArrayList converts the list TinyDB returns into a list of Adv.
        ArrayList<Adv> advData = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", a.getClass());
        for (Adv adv : advData) {

            if (advID.toString().equals(adv.getCategoryID())) {

                // Returns at the first match, so advList gains at most one item even when several
                // ads share the category.
                advList.add(adv);
                return true;

            }

        }
        return false;
    }


    /**
     * Sends one getCurrencies request through VolleyApp's backend controller, then fills the rows
     * in the success listener. Each outcome (success, Volley error, NullPointerException while
     * sending) clears the spinner.
     */
    public void fetchData(final Context context, boolean refresh) {

        // Switched on before the request is sent, so a slow reply leaves the spinner visible until
        // a callback ends it.
        swipeRefreshLayout.setRefreshing(true);
        try {
            VolleyApp.getInstance(context).getBackEndController().getCurrencies(context, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject Jobject) {
                    // Cleared first, so the spinner stops whether the parsing below succeeds or
                    // fails.
                    swipeRefreshLayout.setRefreshing(false);
                    int JSONArrsize = 0;
                    Log.d("GOLD_DETAILS", Jobject.toString());

                    try {
                        // Collects the Currency objects parsed from this response only, before
                        // they are handed to DataController.
                        ArrayList<Currency> mCurrs = new ArrayList<>();
                        try {
                            // If "data" is missing or not an array, the size stays 0. Nothing is
                            // updated and the loading error message is shown.
                            JSONArrsize = (Jobject.getJSONArray("data")).length();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SharedHelper.showSnackbar(R.string.msg_loading_error, 0, context, mView);
                        }
                        // An empty "data" array also leaves the size at 0, so the rows keep their
                        // earlier values and no message appears.
                        if (JSONArrsize > 0) {
                            for (int c = 0; c < JSONArrsize; c++) {
                                // The "data" array is looked up again for each index; an element
                                // that is not a JSON object throws JSONException, which the outer
                                // catch turns into the loading error snackbar.
                                Currency curr = new Currency(Jobject.getJSONArray("data").getJSONObject(c));
                                mCurrs.add(curr);
                            }

                            // The rows come from DataController after this add, not directly from
                            // mCurrs; passDataUI reads the first two entries of that list, so
                            // their order decides which entry is current and which is the
                            // baseline.
                            DataController.addToCurrencies(mCurrs);
                            crrencyList = new ArrayList<>();
                            crrencyList.addAll(DataController.getCurrencies());
                            // Only reached when at least one item parsed, so passDataUI always
                            // gets a non-empty list from this path.
                            passDataUI(context, crrencyList);


                        }

                    } catch (final JSONException e) {
                        // Catches JSONException from reading any element or building any Currency.
                        // Rows already on screen keep their values, since passDataUI has not yet
                        // run.
                        Log.d("GOLD_DETAILS", e.toString());
                        e.printStackTrace();
                        SharedHelper.showSnackbar(R.string.msg_loading_error, 0, context, mView);

                    }

                }


            }, new Response.ErrorListener() {
                // On any Volley failure, the rows keep their last values, a connection error
                // snackbar shows and the spinner stops.
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("CORONA_DETAILS", error.toString());
                    SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mView);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });


        } catch (NullPointerException ex) {
            // Catches a NullPointerException thrown while the request is being sent and only stops
            // the spinner; no snackbar is shown on this path.
            Log.d("NullPointerException", ex.toString());
            ex.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);

        }


    }

    /**
     * Fills every rate row from the first two entries of currs, so currs needs at least one item.
     * Index 0 supplies the shown values and index 1 is the baseline for the change; with a single
     * entry, index 0 is compared with itself. Every getter must return a numeric string, since
     * Float.parseFloat throws on anything else.
     */
    public void passDataUI(Context context, ArrayList<Currency> currs) {
        // Sets the process-wide default locale, which String.format uses, so "%.2f" always prints
        // ASCII digits with a dot separator; for example 1234.5 becomes "1234.50" instead of a
        // comma form or locale digits.
        Locale.setDefault(new Locale("en", "US"));
        TextView tvDate = (TextView) findViewById(R.id.last_update);
        // The update time and visit count are both taken from index 0, the entry treated as
        // current.
        tvDate.setText(currs.get(0).updated_at);
        TextView tvViews = (TextView) findViewById(R.id.tv_views);
        tvViews.setText(currs.get(0).getVisit());
        Currency prevCurr = currs.size() > 1 ? currs.get(1) : currs.get(0);


        // The army, transfer and exchange rows have only a buy value and a change field, each with
        // its own child ids such as buy_value_army, unlike the six currency rows below.
        TextView tvArmyBuyValue = (TextView) findViewById(R.id.currency_item_usd_army).findViewById(R.id.buy_value_army);
        TextView tvArmyBuyDef = (TextView) findViewById(R.id.currency_item_usd_army).findViewById(R.id.buy_def_army);
        // Current minus previous gives the signed change. For example, a current value of 3.70 and
        // a previous value of 3.75 give about -0.05, so the change field shows "0.05" and the down
        // arrow.
        float difArmyBuy = Float.parseFloat(currs.get(0).getArmyUsd()) - Float.parseFloat(prevCurr.getArmyUsd());
        float absArm = Math.abs(difArmyBuy);
        tvArmyBuyValue.setText(String.format("%.2f", Float.parseFloat(currs.get(0).getArmyUsd())));
        tvArmyBuyDef.setText(String.format("%.2f", absArm));
        // The icon is cleared before the sign checks because these views keep their drawables
        // across refreshes; a change of exactly 0 matches neither branch, so without this a stale
        // arrow from an earlier fetch would stay.
        tvArmyBuyDef.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // The arrow sits in the left drawable slot; zero means no drawable for the other three
        // sides.
        if (difArmyBuy > 0) {
            tvArmyBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (difArmyBuy < 0) {
            tvArmyBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }

        // Same pattern as the army row, for the transfer value with its own child ids; here the
        // icon is set before the text, which makes no difference to the result.
        TextView tvTransferBuyValue = (TextView) findViewById(R.id.currency_item_usd_transfer).findViewById(R.id.buy_value_transfer);
        TextView tvTransferrBuyDef = (TextView) findViewById(R.id.currency_item_usd_transfer).findViewById(R.id.buy_def_transfer);
        float difTransferBuy = Float.parseFloat(currs.get(0).getTransferUsd()) - Float.parseFloat(prevCurr.getTransferUsd());
        float absTransfer = Math.abs(difTransferBuy);
        tvTransferrBuyDef.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (difTransferBuy > 0) {
            tvTransferrBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (difTransferBuy < 0) {
            tvTransferrBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }
        tvTransferBuyValue.setText(String.format("%.2f", Float.parseFloat(currs.get(0).getTransferUsd())));
        tvTransferrBuyDef.setText(String.format("%.2f", absTransfer));

        // Same pattern for the exchange value, with the buy_value_exchange and buy_def_exchange
        // ids.
        TextView tvExchangeBuyValue = (TextView) findViewById(R.id.currency_item_usd_exchange).findViewById(R.id.buy_value_exchange);
        TextView tvExchangeeBuyDef = (TextView) findViewById(R.id.currency_item_usd_exchange).findViewById(R.id.buy_def_exchange);
        float difExchangeBuy = Float.parseFloat(currs.get(0).getExchangeUsd()) - Float.parseFloat(prevCurr.getExchangeUsd());
        float absExchange = Math.abs(difExchangeBuy);
        tvExchangeeBuyDef.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (difExchangeBuy > 0) {
            tvExchangeeBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (difExchangeBuy < 0) {
            tvExchangeeBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }
        tvExchangeBuyValue.setText(String.format("%.2f", Float.parseFloat(currs.get(0).getExchangeUsd())));
        tvExchangeeBuyDef.setText(String.format("%.2f", absExchange));


        //currency_item_usd
        TextView tvUsdTitle = (TextView) findViewById(R.id.currency_item_usd).findViewById(R.id.item_title);
        // The six currency rows share child ids (item_title, sell_value, sell_def, buy_value,
        // buy_def, flag), so each lookup starts from that row's container; a plain findViewById
        // would return the first row's views every time.
        TextView tvUsdSellDef = (TextView) findViewById(R.id.currency_item_usd).findViewById(R.id.sell_def);
        TextView tvUsdSellValue = (TextView) findViewById(R.id.currency_item_usd).findViewById(R.id.sell_value);
        TextView tvUsdBuyDef = (TextView) findViewById(R.id.currency_item_usd).findViewById(R.id.buy_def);
        TextView tvUsdBuyValue = (TextView) findViewById(R.id.currency_item_usd).findViewById(R.id.buy_value);
        // Sell and buy changes are computed separately, so one row can show an up arrow on sell
        // and a down arrow on buy.
        float difUsdSell = Float.parseFloat(currs.get(0).getSellUsd()) - Float.parseFloat(prevCurr.getSellUsd());
        float difUsdBuy = Float.parseFloat(currs.get(0).getBuyUsd()) - Float.parseFloat(prevCurr.getBuyUsd());
        // Each change field is reset before its own sign checks, for the same stale-arrow reason
        // as in the army row.
        tvUsdSellDef.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (difUsdSell > 0) {
            tvUsdSellDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (difUsdSell < 0) {
            tvUsdSellDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }
        tvUsdBuyDef.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (difUsdBuy > 0) {
            tvUsdBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (difUsdBuy < 0) {
            tvUsdBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }
        // Only the size of the change is shown; its sign lives in the arrow alone. For example,
        // -0.25 and +0.25 both display "0.25".
        float absUsdSell = Math.abs(difUsdSell);
        float absUsdBuy = Math.abs(difUsdBuy);

        // The title comes from a string resource, so the row label follows the app's translations
        // and not the server data.
        tvUsdTitle.setText(R.string.currency_usd);
        tvUsdSellValue.setText(String.format("%.2f", Float.parseFloat(currs.get(0).getSellUsd())));
        tvUsdBuyValue.setText(String.format("%.2f", Float.parseFloat(currs.get(0).getBuyUsd())));
        tvUsdSellDef.setText(String.format("%.2f", absUsdSell));
        tvUsdBuyDef.setText(String.format("%.2f", absUsdBuy));
        // ivFlag and flag are fields that each row overwrites, so once the method ends they point
        // at the last row's view and drawable.
        ivFlag = (ImageView) findViewById(R.id.currency_item_usd).findViewById(R.id.flag);
        flag = getResources().getDrawable(R.drawable.ic_flags_us);
        ivFlag.setImageDrawable(flag);
        //currency_item_eur
        TextView tvEurTitle = (TextView) findViewById(R.id.currency_item_eur).findViewById(R.id.item_title);
        // EUR row: same lookups and arithmetic as USD, using the Eur getters.
        TextView tvEurSellDef = (TextView) findViewById(R.id.currency_item_eur).findViewById(R.id.sell_def);
        TextView tvEurSellValue = (TextView) findViewById(R.id.currency_item_eur).findViewById(R.id.sell_value);
        TextView tvEurBuyDef = (TextView) findViewById(R.id.currency_item_eur).findViewById(R.id.buy_def);
        TextView tvEurBuyValue = (TextView) findViewById(R.id.currency_item_eur).findViewById(R.id.buy_value);
        float difEurSell = Float.parseFloat(currs.get(0).getSellEur()) - Float.parseFloat(prevCurr.getSellEur());
        float difEurBuy = Float.parseFloat(currs.get(0).getBuyEur()) - Float.parseFloat(prevCurr.getBuyEur());
        float absEurtSell = Math.abs(difEurSell);
        float absEurBuy = Math.abs(difEurBuy);


        tvEurTitle.setText(R.string.currency_eur);
        tvEurSellValue.setText(String.format("%.2f", Float.parseFloat(currs.get(0).getSellEur())));
        tvEurBuyValue.setText(String.format("%.2f", Float.parseFloat(currs.get(0).getBuyEur())));
        tvEurSellDef.setText(String.format("%.2f", absEurtSell));
        tvEurBuyDef.setText(String.format("%.2f", absEurBuy));
        // Here the texts are set before the icons, the reverse of the USD row; the order has no
        // effect because text and compound drawables are set independently.
        tvEurSellDef.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (difEurSell > 0) {
            tvEurSellDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (difEurSell < 0) {
            tvEurSellDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }
        tvEurBuyDef.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (difEurBuy > 0) {
            tvEurBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (difEurBuy < 0) {
            tvEurBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }
        // Flag drawables are fixed per row here; the response only supplies numbers.
        ivFlag = (ImageView) findViewById(R.id.currency_item_eur).findViewById(R.id.flag);
        flag = getResources().getDrawable(R.drawable.ic_flags_eu);
        ivFlag.setImageDrawable(flag);

        //currency_item_kwd
        TextView tvKwdTitle = (TextView) findViewById(R.id.currency_item_kwd).findViewById(R.id.item_title);
        // KWD row: same pattern, with the Kwd getters and the currency_item_kwd container.
        TextView tvKwdSellDef = (TextView) findViewById(R.id.currency_item_kwd).findViewById(R.id.sell_def);
        TextView tvKwdSellValue = (TextView) findViewById(R.id.currency_item_kwd).findViewById(R.id.sell_value);
        TextView tvKwdBuyDef = (TextView) findViewById(R.id.currency_item_kwd).findViewById(R.id.buy_def);
        TextView tvKwdBuyValue = (TextView) findViewById(R.id.currency_item_kwd).findViewById(R.id.buy_value);
        float difKwdSell = Float.parseFloat(currs.get(0).getSellKwd()) - Float.parseFloat(prevCurr.getSellKwd());
        float difKwdBuy = Float.parseFloat(currs.get(0).getBuyKwd()) - Float.parseFloat(prevCurr.getBuyKwd());
        float absKwdSell = Math.abs(difKwdSell);
        float absKwdBuy = Math.abs(difKwdBuy);


        tvKwdTitle.setText(R.string.currency_kwd);
        tvKwdSellValue.setText(String.format("%.2f", Float.parseFloat(currs.get(0).getSellKwd())));
        tvKwdBuyValue.setText(String.format("%.2f", Float.parseFloat(currs.get(0).getBuyKwd())));
        tvKwdSellDef.setText(String.format("%.2f", absKwdSell));
        tvKwdBuyDef.setText(String.format("%.2f", absKwdBuy));
        tvKwdSellDef.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (difKwdSell > 0) {
            tvKwdSellDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (difKwdSell < 0) {
            tvKwdSellDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }
        tvKwdBuyDef.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (difKwdBuy > 0) {
            tvKwdBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (difKwdBuy < 0) {
            tvKwdBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }
        ivFlag = (ImageView) findViewById(R.id.currency_item_kwd).findViewById(R.id.flag);
        flag = getResources().getDrawable(R.drawable.ic_flags_kuwait);
        ivFlag.setImageDrawable(flag);


        //currency_item_sar
        TextView tvSarTitle = (TextView) findViewById(R.id.currency_item_sar).findViewById(R.id.item_title);
        // SAR row: same pattern, with the Sar getters and the currency_item_sar container.
        TextView tvSarSellDef = (TextView) findViewById(R.id.currency_item_sar).findViewById(R.id.sell_def);
        TextView tvSarSellValue = (TextView) findViewById(R.id.currency_item_sar).findViewById(R.id.sell_value);
        TextView tvSarBuyDef = (TextView) findViewById(R.id.currency_item_sar).findViewById(R.id.buy_def);
        TextView tvSarBuyValue = (TextView) findViewById(R.id.currency_item_sar).findViewById(R.id.buy_value);
        float difSarSell = Float.parseFloat(currs.get(0).getSellSar()) - Float.parseFloat(prevCurr.getSellSar());
        float difSarBuy = Float.parseFloat(currs.get(0).getBuySar()) - Float.parseFloat(prevCurr.getBuySar());
        float absSarSell = Math.abs(difSarSell);
        float absSarBuy = Math.abs(difSarBuy);


        tvSarTitle.setText(R.string.currency_sar);
        tvSarSellValue.setText(String.format("%.2f", Float.parseFloat(currs.get(0).getSellSar())));
        tvSarBuyValue.setText(String.format("%.2f", Float.parseFloat(currs.get(0).getBuySar())));
        tvSarSellDef.setText(String.format("%.2f", absSarSell));
        tvSarBuyDef.setText(String.format("%.2f", absSarBuy));
        tvSarSellDef.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (difSarSell > 0) {
            tvSarSellDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (difSarSell < 0) {
            tvSarSellDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }
        tvSarBuyDef.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (difSarBuy > 0) {
            tvSarBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (difSarBuy < 0) {
            tvSarBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }
        ivFlag = (ImageView) findViewById(R.id.currency_item_sar).findViewById(R.id.flag);
        // This row's flag uses the ksa drawable, whose name does not follow the ic_flags_ pattern
        // of the other rows.
        flag = getResources().getDrawable(R.drawable.ksa);
        ivFlag.setImageDrawable(flag);
        //currency_item_jod


        TextView tvJodTitle = (TextView) findViewById(R.id.currency_item_jod).findViewById(R.id.item_title);
        // JOD row: same pattern, with the Jod getters and the currency_item_jod container.
        TextView tvJodSellDef = (TextView) findViewById(R.id.currency_item_jod).findViewById(R.id.sell_def);
        TextView tvJodSellValue = (TextView) findViewById(R.id.currency_item_jod).findViewById(R.id.sell_value);
        TextView tvJodBuyDef = (TextView) findViewById(R.id.currency_item_jod).findViewById(R.id.buy_def);
        TextView tvJodBuyValue = (TextView) findViewById(R.id.currency_item_jod).findViewById(R.id.buy_value);
        float difJodSell = Float.parseFloat(currs.get(0).getSellJod()) - Float.parseFloat(prevCurr.getSellJod());
        float difJodBuy = Float.parseFloat(currs.get(0).getBuyJod()) - Float.parseFloat(prevCurr.getBuyJod());
        float absJodSell = Math.abs(difJodSell);
        float absJodBuy = Math.abs(difJodBuy);


        tvJodTitle.setText(R.string.currency_jod);
        tvJodSellValue.setText(String.format("%.2f", Float.parseFloat(currs.get(0).getSellJod())));
        tvJodBuyValue.setText(String.format("%.2f", Float.parseFloat(currs.get(0).getBuyJod())));
        tvJodSellDef.setText(String.format("%.2f", absJodSell));
        tvJodBuyDef.setText(String.format("%.2f", absJodBuy));
        tvJodSellDef.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (difJodSell > 0) {
            tvJodSellDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (difJodSell < 0) {
            tvJodSellDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }
        tvJodBuyDef.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (difJodBuy > 0) {
            tvJodBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (difJodBuy < 0) {
            tvJodBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }
        ivFlag = (ImageView) findViewById(R.id.currency_item_jod).findViewById(R.id.flag);
        flag = getResources().getDrawable(R.drawable.ic_flags_jordan);
        ivFlag.setImageDrawable(flag);
        //currency_item_aed
        TextView tvAedTitle = (TextView) findViewById(R.id.currency_item_aed).findViewById(R.id.item_title);
        // AED row: same pattern, with the Aed getters and the currency_item_aed container.
        TextView tvAedSellDef = (TextView) findViewById(R.id.currency_item_aed).findViewById(R.id.sell_def);
        TextView tvAedSellValue = (TextView) findViewById(R.id.currency_item_aed).findViewById(R.id.sell_value);
        TextView tvAedBuyDef = (TextView) findViewById(R.id.currency_item_aed).findViewById(R.id.buy_def);
        TextView tvAedBuyValue = (TextView) findViewById(R.id.currency_item_aed).findViewById(R.id.buy_value);
        float difAedSell = Float.parseFloat(currs.get(0).getSellAed()) - Float.parseFloat(prevCurr.getSellAed());
        float difAedBuy = Float.parseFloat(currs.get(0).getBuyAed()) - Float.parseFloat(prevCurr.getBuyAed());
        float absAedSell = Math.abs(difAedSell);
        float absAedBuy = Math.abs(difAedBuy);


        tvAedTitle.setText(R.string.currency_aed);
        tvAedSellValue.setText(String.format("%.2f", Float.parseFloat(currs.get(0).getSellAed())));
        tvAedBuyValue.setText(String.format("%.2f", Float.parseFloat(currs.get(0).getBuyAed())));
        tvAedSellDef.setText(String.format("%.2f", absAedSell));
        tvAedBuyDef.setText(String.format("%.2f", absAedBuy));
        tvAedSellDef.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (difAedSell > 0) {
            tvAedSellDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (difAedSell < 0) {
            tvAedSellDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }
        tvAedBuyDef.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (difAedBuy > 0) {
            tvAedBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (difAedBuy < 0) {
            tvAedBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }
        ivFlag = (ImageView) findViewById(R.id.currency_item_aed).findViewById(R.id.flag);
        flag = getResources().getDrawable(R.drawable.ic_flags_uae);
        ivFlag.setImageDrawable(flag);
        //currency_item_egp
        TextView tvEgpTitle = (TextView) findViewById(R.id.currency_item_egp).findViewById(R.id.item_title);
        // EGP row, the last one filled: same pattern, with the Egp getters and the
        // currency_item_egp container.
        TextView tvEgpSellDef = (TextView) findViewById(R.id.currency_item_egp).findViewById(R.id.sell_def);
        TextView tvEgpSellValue = (TextView) findViewById(R.id.currency_item_egp).findViewById(R.id.sell_value);
        TextView tvEgpBuyDef = (TextView) findViewById(R.id.currency_item_egp).findViewById(R.id.buy_def);
        TextView tvEgpBuyValue = (TextView) findViewById(R.id.currency_item_egp).findViewById(R.id.buy_value);
        float difEgpSell = Float.parseFloat(currs.get(0).getSellEgp()) - Float.parseFloat(prevCurr.getSellEgp());
        float difEgpBuy = Float.parseFloat(currs.get(0).getBuyEgp()) - Float.parseFloat(prevCurr.getBuyEgp());
        float absEgpSell = Math.abs(difEgpSell);
        float absEgpBuy = Math.abs(difEgpBuy);


        tvEgpTitle.setText(R.string.currency_egp);
        tvEgpSellValue.setText(String.format("%.2f", Float.parseFloat(currs.get(0).getSellEgp())));
        tvEgpBuyValue.setText(String.format("%.2f", Float.parseFloat(currs.get(0).getBuyEgp())));
        tvEgpSellDef.setText(String.format("%.2f", absEgpSell));
        tvEgpBuyDef.setText(String.format("%.2f", absEgpBuy));
        tvEgpSellDef.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (difEgpSell > 0) {
            tvEgpSellDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (difEgpSell < 0) {
            tvEgpSellDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }
        tvEgpBuyDef.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (difEgpBuy > 0) {
            tvEgpBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
        }
        if (difEgpBuy < 0) {
            tvEgpBuyDef.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
        }
        // After this assignment ivFlag and flag keep the EGP view and drawable until the next call
        // to passDataUI.
        ivFlag = (ImageView) findViewById(R.id.currency_item_egp).findViewById(R.id.flag);
        flag = getResources().getDrawable(R.drawable.ic_flags_egypt);
        ivFlag.setImageDrawable(flag);

    }
}
