/*
 * Shows one message passed in the launch intent, reports it as read to the backend, and can rotate
 * an ad slider. onCreate first requires a stored login token; without one it opens registration
 * and stops. It then fills the title, body and update views from intent extras and calls setAsRead
 * with the token and the ID extra. If getLocalAdvData finds a cached ad for category 237, a
 * ViewPagerAdapter is attached and a Timer drives MyTimerTask, which advances the static
 * viewPager. The timer is cancelled on Back and on destroy.
 */
package sw.alef.app.activity.pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.menu.MenuActivityContact;
import sw.alef.app.adapters.ViewPagerAdapter;
import sw.alef.app.libs.FirebaseAnalyticsTask;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

public class MessageActivity extends AppCompatActivity {

    /**
     * Static so MyTimerTask can reach it; it holds the pager assigned by the most recent onCreate
     * of any instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static ViewPager viewPager;
    /**
     * Ad category looked up by getLocalAdvData, compared as the string "237" against each cached
     * Adv's category ID.
     */
    Integer adv_id = 237;
    Intent intent;
    TextView headerText;
    String title = "";
    /**
     * Message ID from the "ID" extra; it stays empty when the extra is absent, so the equals check
     * below always has a value to compare.
     */
    String id = "";
    /**
     * Created only when a local ad is found and null otherwise, which is why onBackPressed and
     * onDestroy check it before cancelling.
     */
    Timer timer;
    Intent intentActivity;
    public ImageView ivIcon;
    Boolean isLocal;
    String token;

    private Context context;
    private List<Adv> mAdvValues;
    private TinyDB tinydb;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // Passing 0 for both animations shows this screen without a transition.
        overridePendingTransition(0, 0);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        setTitle("");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        context = this;

        //List to hold Adv
        mAdvValues = new ArrayList<>();

        // Raises the app bar above its siblings so overlapping content does not draw over it.
        findViewById(R.id.applbar).bringToFront();

        final TextView notiDescription = findViewById(R.id.noti_description);
        final TextView titleMessage = findViewById(R.id.title_message);
        final TextView lastUpdate = findViewById(R.id.last_update);

        final ImageView iconMenuDate = findViewById(R.id.icon_menu_date);

        // Verify the login (Token) //
        // The token is also the one that setAsRead sends.
        String isLogin = token = SharedHelper.isLogin(context);
        // finish() does not return from onCreate, so onCreate returns explicitly to skip the
        // setup below.
        if (isLogin == null) {
            Intent registerIntent = new Intent(context, RegisterActivity.class);
            context.startActivity(registerIntent);
            finish();
            return;
        }

        intent = getIntent();

        if (intent.hasExtra("ID")) {
            this.id = intent.getStringExtra("ID");
        }

        if (intent.hasExtra("TITLE")) {
            // Title and update text are rendered as HTML, while the body in the next branch is set
            // as plain text.
            titleMessage.setText(Html.fromHtml(intent.getStringExtra("TITLE")));
        }
        if (intent.hasExtra("BODY")) {
            notiDescription.setText(intent.getStringExtra("BODY"));
        }
        if (intent.hasExtra("UPDATE")) {

            lastUpdate.setText(Html.fromHtml(intent.getStringExtra("UPDATE")));
        }

        // An ID of "1" hides the date icon and the last-update line; with no ID extra, id is ""
        // and both stay visible.
        if (this.id.equals("1")) {
            iconMenuDate.setVisibility(View.GONE);
            lastUpdate.setVisibility(View.GONE);
        }

        headerText = findViewById(R.id.headerText);
        headerText.setText(R.string.message_title_activity);
        // Sent on every creation that passes the login check; the screen does not wait for or use
        // the result.
        setAsRead(context, false);



        viewPager = findViewById(R.id.viewPagerSlider);
        // True only when the cache holds an Adv whose category is "237"; mAdvValues is filled as a
        // side effect.
        this.isLocal = getLocalAdvData(this.adv_id, this.mAdvValues);

        if (this.isLocal) {
            ViewPagerAdapter adapter = new ViewPagerAdapter(mAdvValues, this);
            viewPager.setAdapter(adapter);

            /*After setting the adapter use the timer */
            timer = new Timer();
            // The first page change comes 4000 ms after start and then every 8000 ms; the timer
            // thread keeps firing until cancel is called.
            timer.scheduleAtFixedRate(new MyTimerTask(), 4000, 8000);
        }


        // Send to Firebase Analytics
        FirebaseAnalyticsTask myFirebase =
                new FirebaseAnalyticsTask(this, 0, title, "MessageActivity");
        myFirebase.execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is routed through onBackPressed so the timer is cancelled on that path too.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The timer is cancelled here and again in onDestroy for exits without Back.
        if (timer != null) {
            timer.cancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar
        getMenuInflater().inflate(R.menu.main, menu);
        // Search, help and refresh are hidden and only the message action stays, which opens the
        // contact screen.
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_bar_help) {

            Intent intent = new Intent(this, HelpActivity.class);

            intent.putExtra("URL_REDIRECT", "Notification");

            startActivity(intent);
        }

        if (id == R.id.action_bar_message) {

            startActivity(new Intent(context, MenuActivityContact.class));
        }

        // Unmatched items, including the Up arrow, fall through to the superclass; the message
        // branch also falls through after starting its activity.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scans the Adv list cached in TinyDB under "adv_list" and adds the first item whose category
     * ID equals advId as a string. For advId 237, an item with category "237" is added and true is
     * returned. The loop breaks there, so at most one Adv is added. An empty or non-matching list
     * leaves mAdvValues unchanged and returns false.
     */
    private boolean getLocalAdvData(Integer advId, List<Adv> mAdvValues) {
        String id = "";
        Adv adv = new Adv(id);
        Boolean result = false;
        // Get all Adv from TinyDB
        tinydb = new TinyDB(context, context.getString(R.string.DB_ADVS));

        // The double cast through raw ArrayList lets the stored list be typed as Adv without a
        // compile error; element types are not checked here.
        ArrayList<Adv> listAdv = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);

        for (Adv item :
                listAdv) {
            if (advId.toString().equals(item.getCategoryID())) {
                mAdvValues.add(item);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Runs on the Timer's background thread, so the page change is posted to the UI thread, where
     * a ViewPager must be changed. Pages cycle 0 → 1 → 2 → 0, and any index other than 0 or 1 goes
     * back to 0.
     */
    public class MyTimerTask extends TimerTask {

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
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

    /**
     * Asks the backend controller from the VolleyApp singleton to mark message id as read for the
     * stored token. Both callbacks are empty and a NullPointerException raised while starting the
     * request is swallowed, so a failed mark-as-read never reaches the user.
     */
    public void setAsRead(final Context context, boolean isShowProgress) {
        try {
            VolleyApp.getInstance(context).getBackEndController().setAsRead(
                    token, this.id,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Response is ignored
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors are ignored
                        }
                    });
        } catch (NullPointerException e) {
            // Ignored
        }
    }
}
