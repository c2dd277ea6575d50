/*
 * Shows a list of radio stations, an optional ad banner and a play/pause button for the selected
 * stream. On create, stations are read from the Room database on a background AsyncTask and shown
 * at once; the server is then asked for the list, and the answer replaces the stored rows through
 * a second AsyncTask. Playback goes through RadioManager, bound in onResume and unbound one second
 * after onDestroy. Status strings posted on the default EventBus drive the loading bar and the
 * button icon, and each event also redraws the station title and logo from the static fields.
 */
package sw.alef.app.activity.pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.ViewModel.NotificationViewModel;
import sw.alef.app.activity.directory.CompanyActivity;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.adapters.ImageSliderAdapter;
import sw.alef.app.adapters.RadioAdapter;
import sw.alef.app.adapters.list.NotificationListAdapter;
import sw.alef.app.controllers.DataController;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Station;
import sw.alef.app.models.StationEntity;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;
import sw.alef.app.venders.banner.DataBean;
import sw.alef.app.venders.radio.player.RadioManager;

/**
 * The Class RadioActivity.
 */
public class RadioActivity extends AppCompatActivity {
    public static ViewPager viewPager;
    /**
     * These four static fields are only read in this class: the play button and onClickStation use
     * streamURL, and onEvent uses the title, logo path and id.
     */
    public static Integer radioID = 0;
    public static String radioTite = "";
    public static String radioLogo = "";
    public static String streamURL = "";
    /**
     * The Constant PAGE_START.
     */
    private static final int PAGE_START = 1;
    /**
     * Created in onCreate, bound in onResume, and unbound after a delay in onDestroy.
     */
    RadioManager radioManager;
    Banner bnrSlider;
    TextView tvheaderText, tvRadioTitle, nameRadio;
    ImageView ivRadioLogo;
    String title = "";
    ImageButton playTrigger, stopTrigger;
    TinyDB gTinydb;
    FloatingActionButton fab;
    private NotificationViewModel itemViewModel;
    private ProgressBar barBoti;
    private List<Adv> mAdvValues;
    private TinyDB tinydb;
    private ArrayList<Station> stationList;
    ProgressDialog progressDialog;
    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    LinearLayoutManager linearLayoutManager;
    private NotificationListAdapter adapter;
    RecyclerView rvRadioList;
    private ProgressBar pgsBar;
    private int mColumnCount = 1;
    View mainView;
    /**
     * Ad category id matched as a string against each stored ad's category id in getLocalAdvData.
     */
    Integer adv_id = 389;
    String token = "";
    /**
     * Null until onCreate runs getLocalAdvData; onStart unboxes it, so it must be set before
     * onStart.
     */
    Boolean isLocal;

    /**
     * Cancelled both on back press and in onStop, but only when it is not null.
     */
    Timer timer;

    /**
     * The Constant REQUEST_READ_PHONE_STATE.
     */
    private final int REQUEST_READ_PHONE_STATE = 1;

    /**
     * The order matters: views must be found before getDataFromDB, whose callbacks touch
     * swipeRefreshLayout and rvRadioList, and before the fab listener, which needs mainView for
     * its snackbars.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        // turn off animation
        overridePendingTransition(0, 0);
        // Toolbar custom implementation
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        pgsBar = findViewById(R.id.pBar);
        barBoti = findViewById(R.id.bar_noti);
        context = this;
        mAdvValues = new ArrayList<>();

        if (getIntent().hasExtra("SECTOR_ID")) {
        }


        tvRadioTitle = findViewById(R.id.tv_radio_title);
        ivRadioLogo = findViewById(R.id.iv_radio_logo);

        if (radioTite.equals("")) {

        }

        /* Pull down to reresh */
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1, R.color.refresh_progress_e_2, R.color.refresh_progress_e_3);
        swipeRefreshLayout.setRefreshing(false);
        mainView = (findViewById(R.id.content_activity_radio));

        /* Setup radio list as recyclerview */
        rvRadioList = findViewById(R.id.rv_radio_list);
        // Set the adapter
        if (mColumnCount <= 1) {
            // mColumnCount is fixed at 1, so the linear layout branch is the one taken; a value of
            // 2 or more would give a grid.
            rvRadioList.setLayoutManager(new LinearLayoutManager(context));
        } else {
            rvRadioList.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        rvRadioList.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        // Any scroll turns the pull-to-refresh spinner off, even if a load is still running.
        rvRadioList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

        /* Get all local data for all radio [stations] */

        final ArrayList<Station> category = new ArrayList<>();
        // Starts the cache-then-network load: the database read shows stored stations, then its
        // callback calls fetchFromServer.
        getDataFromDB(category);

        /* Load adv images from local storage and display them */
        isLocal = getLocalAdvData(adv_id, mAdvValues);
        bnrSlider = findViewById(R.id.bnr_slider);
        // getLocalAdvData returns true only after adding one ad, so get(0) always has an element
        // here; with no matching ad the banner gets no adapter.
        if (isLocal == true) {
            final ImageSliderAdapter adapter = new ImageSliderAdapter(false, DataBean.getImageData(mAdvValues.get(0)), "RADIO");
            bnrSlider.setAdapter(adapter).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(this));
        }

        /* stations swipe */
        // swipe to refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // A pull-to-refresh runs the full chain again: a database read, then a server
               // fetch.
               getDataFromDB(category);
            }
        });

        // Only creates the manager; binding waits for onResume.
        radioManager = RadioManager.with(this);


        // play or pause click
        fab = (FloatingActionButton) findViewById(R.id.fabRadio);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty URL means no station has been chosen yet. Without a network connection
                // the stream is not attempted at all. Otherwise the same call either starts or
                // pauses playback.
                if (TextUtils.isEmpty(streamURL)) {
                    SharedHelper.showSnackbar(R.string.msg_loading_error_radio, Snackbar.LENGTH_LONG, context, mainView);
                } else {
                    if (!SharedHelper.haveNetworkConnection(context)){
                        SharedHelper.showSnackbar(R.string.msg_loading_error_conn, Snackbar.LENGTH_LONG, context, mainView);
                    }else{
                        radioManager.playOrPause(streamURL);
                    }
                }
            }
        });

    }

    /**
     * Set the back pressed button on toolbar
     */
    @Override
    public void onBackPressed() {
        // This handler does not call super, so back opens MainActivity with the LATER extra set to
        // "1" and clears MainActivity.isRadio instead of the default finish.
        if (timer != null) {
            timer.cancel();
        }
        MainActivity.isRadio = false;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("LATER", "1");
        startActivity(intent);
    }

    /**
     * on Support NavigateUp Stuff
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * on call when activity screen become active
     */
    @Override
    public void onStart() {
        super.onStart();
        // The guard stops a second registration, which EventBus rejects when onStart runs again
        // after onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (isLocal) {

        }

    }
    /**
     * on call when activity screen stops
     */
    @Override
    protected void onStop() {
        // Unregistering here means status events posted while the screen is stopped do not reach
        // onEvent.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (timer != null) {
            timer.cancel();
        }
        super.onStop();

    }
    @Override
    protected void onDestroy() {
        // The unbind runs one second later on the main looper, and any exception it throws is
        // ignored.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    radioManager.unbind();
                } catch (Exception e) {
                    // already unbind
                }
            }
        }, 1000);

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
        // finish() runs after super.onDestroy(), when the activity is already being torn down.
        finish();
    }
    /**
     * on call when activity screen resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Bound on every resume; the matching unbind happens only in onDestroy or from the help
        // menu item.
        radioManager.bind();
    }

    /**
     * Runs for every String posted on the default EventBus while registered. Each call rebinds
     * both click listeners and reloads the logo, whatever the action is.
     */
    @Subscribe
    public void onEvent(String action) {
        tvRadioTitle.setText(radioTite);
        // The logo path is appended to the base file URL resource, and the full URI is passed to
        // CompanyActivity as LOGO.
        final String uri = context.getString(R.string.url_base_file) + radioLogo;
        Picasso.get().load(uri).into(ivRadioLogo);
        ivRadioLogo.setTag(uri);
        ivRadioLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent i = new Intent(context, CompanyActivity.class);
                i.putExtra("LOGO", uri);
                i.putExtra("DEPARTMENT_ID", radioID.toString());
                i.putExtra("DEPARTMENT_NAME", radioTite);
                i.putExtra("CAT_NAME", "");
                context.startActivity(i);
            }
        });
        tvRadioTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent i = new Intent(context, CompanyActivity.class);
                i.putExtra("LOGO", uri);
                i.putExtra("DEPARTMENT_ID", radioID.toString());
                i.putExtra("DEPARTMENT_NAME", radioTite);
                i.putExtra("CAT_NAME", "");
                context.startActivity(i);
            }
        });


        // The action strings map to UI states. LOADING shows the bar and a loading icon. PLAYING
        // shows the pause icon. PAUSED, STOPPED and any unknown string show the play icon. ERROR
        // only hides the bar and leaves the icon as it was.
        switch (action) {
            case "PlaybackStatus_LOADING":
                barBoti.setVisibility(View.VISIBLE);
                fab.setImageResource(R.drawable.ic_loading);
                break;
            case "PlaybackStatus_PLAYING":
                barBoti.setVisibility(View.INVISIBLE);
                fab.setImageResource(R.drawable.ic_pause_white);
                break;
            case "PlaybackStatus_PAUSED":
                barBoti.setVisibility(View.INVISIBLE);
                fab.setImageResource(R.drawable.ic_play_white);
                break;
            case "PlaybackStatus_STOPPED":
                barBoti.setVisibility(View.INVISIBLE);
                fab.setImageResource(R.drawable.ic_play_white);
                break;
            case "PlaybackStatus_ERROR":
                barBoti.setVisibility(View.INVISIBLE);
                // A failure with a network connection is reported as a station error; without one,
                // as a connection error.
                if (SharedHelper.haveNetworkConnection(context)){
                    SharedHelper.showSnackbar(R.string.radio_station_loading_error, Snackbar.LENGTH_LONG, context, mainView);
                }else{
                    SharedHelper.showSnackbar(R.string.msg_loading_error_conn, Snackbar.LENGTH_LONG, context, mainView);
                }

                break;
            default:
                barBoti.setVisibility(View.INVISIBLE);
                fab.setImageResource(R.drawable.ic_play_white);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The shared main menu is inflated and its search, help and refresh items are hidden for
        // this screen.
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The help item unbinds the player before the default handling.
        if (id == R.id.action_bar_help) {
            radioManager.unbind();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickStation(View view) {
        // Only a non-empty stream URL is passed to playOrPause; unlike the fab, this path does not
        // check the network.
        if (TextUtils.isEmpty(streamURL)) {

        } else {
            radioManager.playOrPause(streamURL);
        }
    }

    /* Get adv photos From local storage */
    private boolean getLocalAdvData(Integer catID, List<Adv> mAdvValues) {

        Adv adv = new Adv("");
        tinydb = new TinyDB(context, context.getString(R.string.DB_ADVS));
        // Reads the stored ad list from the DB_ADVS TinyDB store and casts it through the raw
        // ArrayList type, because getListObject returns a list of plain objects.
        ArrayList<Adv> advList = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);

        // Stops at the first ad whose category matches, so at most one ad is added even when
        // several match.
        for (Adv adv1 : advList) {
            if (catID.toString().equals(adv1.getCategoryID())) {
                mAdvValues.add(adv1);
                return true;
            }
        }
        return false;
    }

    //Get stations from Local database
    private void getDataFromDB(final ArrayList<Station> arrayList) {
        // The spinner shows while the database is read and is cleared in onPostExecute.
        swipeRefreshLayout.setRefreshing(true);
        class GetDataFromDB extends AsyncTask<Void, Void, List<StationEntity>> {

            @Override
            protected List<StationEntity> doInBackground(Void... voids) {
                // Room queries must not run on the main thread, so the read happens in
                // doInBackground and the adapter is set in onPostExecute.
                List<StationEntity> requirements = DatabaseClient
                        .getInstance(context,true)
                        .getAppDatabase()
                        .stationDao()
                        .getAll();
                return requirements;
            }

            @Override
            protected void onPostExecute(List<StationEntity> requirements) {
                super.onPostExecute(requirements);
                RadioAdapter radioAdapter = new RadioAdapter(requirements, context);
                rvRadioList.setAdapter(radioAdapter);
                swipeRefreshLayout.setRefreshing(false);
                // An empty cache sets isLoading to true. fetchFromServer then shows its own
                // spinner and later passes the flag to InsertDataTODB, so the server list is
                // displayed directly. With rows already cached, the fresh data is only stored and
                // appears on the next load.
                Boolean isLoading = false;
                if (requirements.size() == 0) {
                    isLoading = true;
                }
                fetchFromServer(context, isLoading);
            }
        }

        GetDataFromDB getDataFromDB = new GetDataFromDB();
        getDataFromDB.execute();
    }

    //Insert all stations to local database
    private void InsertDataTODB(final List<Station> stationList, final Boolean isLoading) {

        // Converts stations into Room entities on the calling thread before the background write.
        final List<StationEntity> stationListEntity = new ArrayList<>();

        // Iterates the stationList field, which fetchFromServer fills just before this call.
        for (Station station : this.stationList) {
            StationEntity stationListEntities = new StationEntity();
            // id, department id, order and featured arrive as strings and must parse as ints, or
            // Integer.parseInt throws.
            stationListEntities.id = Integer.parseInt(station.getID());
            stationListEntities.department_id = Integer.parseInt(station.getDepartmentId());
            stationListEntities.title = station.getTitle();
            stationListEntities.url = station.getUrl();
            stationListEntities.frequency = station.getFrequency();
            stationListEntities.image = station.getImage();
            stationListEntities.iorder = Integer.parseInt(station.getOrder());
            stationListEntities.featured = Integer.parseInt(station.getFeatured());
            stationListEntities.visit = station.getVisit();

            stationListEntity.add(stationListEntities);
        }


        // Only when the cache was empty does the list switch at once to the converted server data.
        if (isLoading) {
            RadioAdapter radioAdapter = new RadioAdapter(stationListEntity, context);
            rvRadioList.setAdapter(radioAdapter);
        }

        class InsertDataTODB extends AsyncTask<Void, Void, List<StationEntity>> {
            /**
             * deleteAll runs before insertAllStations, so the table holds exactly the latest
             * server list. A failure between the two calls would leave the table empty.
             */
            @Override
            protected List doInBackground(Void... voids) {
//Flush the existing data
                DatabaseClient.getInstance(context,true).getAppDatabase().stationDao().deleteAll();
//Insert new stations

                List requirementEntities = DatabaseClient
                        .getInstance(context,true)
                        .getAppDatabase()
                        .stationDao()
                        .insertAllStations(stationListEntity);

                return requirementEntities;
            }

            @Override
            protected void onPostExecute(List requirementsList) {
                super.onPostExecute(requirementsList);
            }
        }
        // Executed with no arguments; the entity list is captured from the enclosing method.
        InsertDataTODB insertDataTODB = new InsertDataTODB();
        insertDataTODB.execute();
    }

    /**
     * When isLoader is true, the spinner is shown and is cleared on success, on error, or when a
     * NullPointerException is caught while building the request.
     */
    public void fetchFromServer(final Context context, final boolean isLoader) {
        if (isLoader) {
            swipeRefreshLayout.setRefreshing(true);
        }
        try {
            // Request a jsonCallService using Volley.
            VolleyApp.getInstance(context).getBackEndController().getStation(token, context, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    Log.d("STATION_LIST", response.toString());
                    // Only clears the spinner this call turned on; when the cache was shown first,
                    // the spinner was already cleared by getDataFromDB.
                    if (isLoader) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    try {
                        final ArrayList<Station> stationArray = new ArrayList<>();
                        int size = 0;
                        try {
                            // A response with no "data" array leaves size at 0, and nothing is
                            // stored or shown.
                            size = response.getJSONArray("data").length();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                // A malformed element throws JSONException out of the loop, so no
                                // station from this response is stored.
                                stationArray.add(new Station(response.getJSONArray("data").getJSONObject(i)));
                            }
                            // add station to data controller
                            DataController.addToStations(stationArray);

                            // A new list is built from DataController's stations after adding the
                            // fetched ones. InsertDataTODB reads this field, not its parameter.
                            stationList = new ArrayList<>();
                            stationList.addAll(DataController.getStations());

                          InsertDataTODB(stationList, isLoader);
                        }
                    } catch (JSONException e) {
                        Log.d("STATION_LIST", e.toString());
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged; the screen keeps whatever the database read showed.
                    Log.d("STATION_LIST", error.toString());
                    if (isLoader) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });

        } catch (NullPointerException e) {
            // Catches a null that appears while building or queueing the request; the request is
            // not retried.
            Log.d("NullPointerException", e.toString());
            if(isLoader){
                swipeRefreshLayout.setRefreshing(false);
            }
            e.printStackTrace();


        }

    }

}
