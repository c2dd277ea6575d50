/*
 * Shows the details of one event. Header values (logo, title, department) come straight from the
 * launching intent, and the rest is fetched from the backend by event id. fetchData sends the
 * request through the shared Volley controller; a successful reply is parsed into event, and
 * passDataUI then builds the image gallery, enables or dims the poster and form cards, and fills
 * in body, time, date, phone and address. The toolbar refresh item repeats the fetch, and share
 * uses the loaded event.
 */
package sw.alef.app.activity.details;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.pages.WebActivity;
import sw.alef.app.adapters.GalleryAdapter;
import sw.alef.app.fragments.main.SlideshowDialogFragment;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Event;
import sw.alef.app.models.Image;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

public class DetailsEventActivity extends AppCompatActivity {

    private static final String TAG = "DetailsEventActivity";

    Context context;

    private GalleryAdapter mAdapter;

    private RecyclerView recyclerViewGallery;

    private ArrayList<Image> images;


    /**
     * Stays 0 unless the EVENT_ID extra is present; the backend request and the cache key both use
     * it.
     */
    Integer event_id = 0;
    Integer adv_id = 237;

    private List<Adv> mAdvValues;
    private ProgressBar pgsBar, pgsBar2;
    TextView bodyTextView;
    private SwipeRefreshLayout swipeRefreshLayout;
    ProgressDialog progressDialog;

    String title;
    Boolean isLocal;

    String sector_name;

    Button download;

    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean isLocalData = false;
    private final String root = Environment.getExternalStorageDirectory().toString() + "/SWEventsDocs/";
    boolean isExistLocal = false;
    TinyDB tinydb;
    Timer timer;

    TextView departmentName;
    TextView eventTitle;
    public static ViewPager viewPager;
    static final Integer index = 0;

    ExpandableTextView exptxtView;

    private ProgressDialog pDialog;

    public ImageView mIconImageView;
    public ImageView logo, depIcon;
    public ImageView summaryServiceBox;
    TextView summaryServiceLabel;
    public ImageView IconView;
    TextView txtViewTitle;
    View mainView;
    /**
     * Set by each successful fetch and null until then, which is why the share branch checks it
     * before use.
     */
    Event event;
    private Intent intent;
    String EventStatus;

    String ilogo, ititleEvent, ideptEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details_event);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pgsBar = (ProgressBar) findViewById(R.id.pBar);

        setTitle("");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        mAdvValues = new ArrayList<Adv>();

        View collapsingToolbar = findViewById(R.id.applbar);
        collapsingToolbar.bringToFront();

        context = getApplicationContext();
        mainView = (View) findViewById(R.id.activity_details_event);

        intent = getIntent();

        // These three extras are shown at once, before any network reply, so the header appears
        // while the details load.
        if (intent.hasExtra("LOGO")) {
            ilogo = intent.getStringExtra("LOGO");
        }
        if (intent.hasExtra("TITLE")) {
            ititleEvent = intent.getStringExtra("TITLE");
        }
        if (intent.hasExtra("DEPARTMENT_NAME")) {
            ideptEvent = intent.getStringExtra("DEPARTMENT_NAME");
        }

        if (intent.hasExtra("EVENT_ID")) {
            // EVENT_ID arrives as a string; Integer.valueOf throws NumberFormatException unless it
            // is a plain integer.
            event_id = Integer.valueOf(intent.getStringExtra("EVENT_ID"));
        }

        // Any exception from looking up or loading the logo is swallowed, so a bad LOGO value
        // leaves the image empty instead of stopping the screen.
        try {
            logo = (ImageView) findViewById(R.id.elogo);
            Picasso.get().load(ilogo).into(logo);
        } catch (Exception e) {

        }

        eventTitle = (TextView) findViewById(R.id.etitle);
        eventTitle.setText(ititleEvent);

        departmentName = (TextView) findViewById(R.id.edepartment_name);
        departmentName.setText(ideptEvent);

        // The three link cards reuse one item layout, so each card's label and icon are found by
        // the same child ids inside that card. Cards 0, 1 and 2 are profile, poster and form.
        txtViewTitle = (TextView) findViewById(R.id.card_event_link0)
                .findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.txt_menu_profile);

        txtViewTitle = (TextView) findViewById(R.id.card_event_link1)
                .findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.txt_menu_poster);

        txtViewTitle = (TextView) findViewById(R.id.card_event_link2)
                .findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.txt_menu_wform);

        IconView = findViewById(R.id.card_event_link0)
                .findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.ic_menu_profile_item);

        IconView = findViewById(R.id.card_event_link1)
                .findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.ic_menu_poster);

        IconView = findViewById(R.id.card_event_link2)
                .findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.ic_menu_form_item);

        // First load at startup; the same call is repeated by the refresh item.
        fetchData(context, false);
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
        // The refresh and share items are shown on this screen, while search, favourite and filter
        // are hidden.
        menu.findItem(R.id.action_bar_search)
                .setVisible(false);

        menu.findItem(R.id.action_bar_favourite)
                .setVisible(false);

        menu.findItem(R.id.action_bar_refresh)
                .setVisible(true);
        menu.findItem(R.id.action_bar_share)
                .setVisible(true);
        menu.findItem(R.id.action_bar_filter)
                .setVisible(false);

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
            return true;
        }

        if (id == R.id.action_bar_favourite) {
            return false;
        }

        // Refresh sends a new request and, on success, rebuilds the whole detail view from the new
        // reply.
        if (id == R.id.action_bar_refresh) {
            fetchData(context, false);
            return true;
        }
        // Share is skipped until an event has loaded. The body's HTML is reduced to plain text, so
        // department "X" with body "<p>Hi</p>" shares "X Hi".
        if (id == R.id.action_bar_share && event != null) {
            SharedHelper.ShareContent(ideptEvent + " "
                    + Html.fromHtml(event.getBody()).toString(), context);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up a cached event under the key "EventDetail" plus the event id in the events-details
     * TinyDB store; for event_id 12 the key is "EventDetail12". On success it sets event, and any
     * exception from the read makes it return false.
     */
    private boolean getLocalData(Integer sector_id) {

        tinydb = new TinyDB(getApplicationContext(),
                context.getString(R.string.DB_EVENTS_DETAILS));

        try {
            event = (Event) tinydb.getObject("EventDetail" + event_id.toString(), Event.class);

            isExistLocal = true;
        } catch (Exception e) {
            Log.d("mal", e.toString());
            isExistLocal = false;
        }
        return isExistLocal;
    }

    /**
     * Shows the progress bar and asks the backend controller for event_id. Both callbacks hide the
     * bar again: success parses the reply and fills the UI, and failure shows the connection-error
     * snackbar. The isLocal argument does not change the request.
     */
    public void fetchData(final Context context, boolean isLocal) {

        pgsBar.setVisibility(View.VISIBLE);
        try {

            VolleyApp.
                    getInstance(context).
                    getBackEndController().
                    getEventDetails(event_id, getApplicationContext(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("EVENT_DETAILS", response.toString());

                            pgsBar.setVisibility(View.GONE);

                            try {

                                // Only the first element of the "data" array is used. A missing
                                // key or an empty array throws JSONException, which shows the
                                // loading-error snackbar and leaves the previous event and UI as
                                // they were.
                                JSONArray current_json = response.getJSONArray("data");
                                event = new Event(current_json.getJSONObject(0));
                                // Runs only after event has been assigned, which passDataUI needs
                                // because it calls event's getters without checks.
                                passDataUI(context);

                            } catch (JSONException e) {
                                Log.d("EVENT_DETAILS", e.toString());

                                e.printStackTrace();
                                SharedHelper
                                        .showSnackbar(R.string.msg_loading_error, 0, context, mainView);

                            }


                        }
                    }, new Response.ErrorListener() {

                        // Network or server failures end here and show the connection-error
                        // message, not the parsing one.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("EVENT_DETAILS", error.toString());

                            SharedHelper
                                    .showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);

                            pgsBar.setVisibility(View.GONE);
                        }
                    });
        } catch (NullPointerException e) {
            Log.d("NullPointerException", e.toString());
            e.printStackTrace();
            pgsBar.setVisibility(View.GONE);
        }

    }

    //Helper method
    public void passDataUI(Context context) {

        // The image list is rebuilt before the poster card's state is decided, because that
        // decision reads images.size().
        images = new ArrayList<>();
        fetchImages();

        findViewById(R.id.card_event_link0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        final View menu_link1 = findViewById(R.id.card_event_link1);
        final ImageView link1 = (ImageView) findViewById(R.id.card_event_link1).findViewById(R.id.fgm_service_cat_icon);
        final TextView link1title = (TextView) findViewById(R.id.card_event_link1).findViewById(R.id.fgm_service_cat_name);
        // The int setAlpha of ImageView runs from 0 to 255, so 45 gives a faint icon and 255 a
        // fully opaque one; the titles use the float form, from 0 to 1.
        if (images.size() == 0) {
            link1.setAlpha(45);
            link1.setEnabled(false);
            link1title.setAlpha((float) 0.5);
            link1title.setEnabled(false);

        } else {
            link1.setAlpha(255);
            link1.setEnabled(true);
            link1title.setAlpha((float) 1.0);
            link1title.setEnabled(true);
        }
        menu_link1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked again at click time. The slideshow receives the whole list as a
                // serializable extra and opens at position 0.
                if (images.size() != 0) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("images", images);
                    bundle.putInt("position", 0);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                    newFragment.setArguments(bundle);
                    newFragment.show(ft, "slideshow");
                } else {
                    SharedHelper
                            .showSnackbar(R.string.msg_no_data_img, 0, context, mainView);
                }
            }
        });


        final View menu_link2 = findViewById(R.id.card_event_link2);
        final ImageView link2 = findViewById(R.id.card_event_link2).findViewById(R.id.fgm_service_cat_icon);
        final TextView link2title = (TextView) findViewById(R.id.card_event_link2).findViewById(R.id.fgm_service_cat_name);
        // A link holding the text "null" counts as absent: the form card is dimmed and a tap shows
        // the no-resource message.
        if (event.getLink().equals("null")) {
            link2.setAlpha(45);
            link2.setEnabled(false);
            link2title.setAlpha((float) 0.5);
            link2title.setEnabled(false);

        } else {
            link2.setAlpha(255);
            link2.setEnabled(true);
            link2title.setAlpha((float) 1.0);
            link2title.setEnabled(true);
        }
        menu_link2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the event's link in WebActivity, passing the event title for its header.
                if (!event.getLink().equals("null")) {
                    Intent intent = new Intent(DetailsEventActivity.this, WebActivity.class);
                    intent.putExtra("URL_REDIRECT", event.getLink());
                    intent.putExtra("TITLE", event.getTitle());
                    startActivity(intent);

                } else {
                    SharedHelper
                            .showSnackbar(R.string.msg_no_data_res, 0, context, mainView);
                }

            }
        });

        ((TextView) findViewById(R.id.event_body)).setText(Html.fromHtml(event.getBody()));

        // Time
        txtViewTitle = (TextView) findViewById(R.id.txt_event_time);
        // The check uses contains, not equals, so any value with "null" inside it is replaced by
        // the none placeholder.
        if (event.getTime().contains("null")) {
            txtViewTitle.setText(R.string.events_none);
        } else {
            txtViewTitle.setText(event.getTime());
        }


        // Start date
        txtViewTitle = (TextView) findViewById(R.id.txt_event_start_date);
        txtViewTitle.setText(event.getStartDate());
        if (event.getStartDate().contains("null")) {
            txtViewTitle.setText(R.string.events_none);
        } else {
            txtViewTitle.setText(event.getStartDate());
        }

        // Phone
        txtViewTitle = (TextView) findViewById(R.id.txt_event_phone);
        txtViewTitle.setText(event.getPhone());

        // When a phone number is present, tapping it copies the number to the clipboard and
        // confirms with a snackbar. When it is absent, no listener is attached.
        if (event.getPhone().contains("null")) {
            txtViewTitle.setText(R.string.events_none);
        } else {
            txtViewTitle.setText(event.getPhone());
            txtViewTitle.setClickable(true);
            txtViewTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData clip = ClipData.newPlainText("", event.getPhone());
                    clipboard.setPrimaryClip(clip);
                    SharedHelper
                            .showSnackbar(R.string.clipboard_copy_mobile, 1, context, mainView);

                }
            });

        }

        // Address
        txtViewTitle = (TextView) findViewById(R.id.txt_event_address);
        txtViewTitle.setText(event.getAddress());
        if (event.getAddress().contains("null")) {
            txtViewTitle.setText(R.string.events_none);

        } else {
            txtViewTitle.setText(event.getAddress());
        }


    }

    /**
     * Clears images and builds one entry per image path, with url_base_file put in front of the
     * path; the same URL serves as the small, medium and large size. For path "a.jpg" all three
     * are the base followed by "a.jpg". A null list, or an empty first path, leaves images empty.
     */
    private void fetchImages() {

        images.clear();
        // build the gallery entries from the event's image paths
        if (event.getImage() != null) {
            if (event.getImage().get(0).toString().isEmpty()) {
                return;
            } else {
                for (int i = 0; i < event.getImage().size(); i++) {
                    Image image = new Image();
                    image.setName(event.getTitle());
                    image.setSmall(getString(R.string.url_base_file) + event.getImage().get(i).toString());
                    image.setMedium(getString(R.string.url_base_file) + event.getImage().get(i).toString());
                    image.setLarge(getString(R.string.url_base_file) + event.getImage().get(i).toString());

                    images.add(image);
                }
            }
        }
    }

    /**
     * Steps the static viewPager through pages 0, 1, 2 and back to 0, moving one page per run. The
     * change is posted with runOnUiThread because TimerTask.run executes on the timer's background
     * thread, and views may only be changed on the main thread.
     */
    public class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(1);
                    } else if (viewPager.getCurrentItem() == 1) {
                        viewPager.setCurrentItem(2);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });

        }
    }
}
