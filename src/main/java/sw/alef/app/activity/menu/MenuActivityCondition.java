/*
 * Shows a text page fetched from the backend under a fixed title from resources. onCreate sets up
 * the toolbar and swipe-to-refresh, then calls fetchData, which asks VolleyApp's back-end
 * controller for page 1 and renders the body of the response's "data" object as HTML in textAbout.
 * Pulling to refresh repeats the same request. The refresh spinner is switched on when a request
 * starts and off on success, on error, or when starting the call throws a NullPointerException.
 */
package sw.alef.app.activity.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.StaticPage;
import sw.alef.app.venders.VolleyApp;

public class MenuActivityCondition extends AppCompatActivity {
    TextView textAbout, textTitle;
    Context context;
    View mainView;
    Intent intent;
    private ArrayList<StaticPage> pageList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar pgsBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_condition);

        //get a reference to the progress bar view
        pgsBar = findViewById(R.id.pBar);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        setTitle("");
        findViewById(R.id.actionBarMenu).bringToFront();

        textAbout = findViewById(R.id.about_txt);
        textTitle = findViewById(R.id.etitle);

        // The title is fixed from resources; only the body comes from the server.
        textTitle.setText(R.string.activity_condition_title);

        // set the screen
        context = this;
        // Root view that snackbars attach to.
        mainView = findViewById(R.id.activity_menu_condition);

        //start swip to refresh
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The spinner cycles through these three colours while refreshing.
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1, R.color.refresh_progress_e_2,
                R.color.refresh_progress_e_3);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh and the initial load both go through fetchData.
                fetchData(context, false);
            }
        });
        // load page content
        fetchData(context, false);
    }

    // override Home button
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // hide global header menu items
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_bar_profile).setVisible(false); //hide profile menu item
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_star).setVisible(false);  //hide favorite
        return true;
    }

    // get data from server
    public void fetchData(final Context context, boolean refreshing) {
        // start swip refresh
        swipeRefreshLayout.setRefreshing(true);
        try {
            // Requests page 1; Volley delivers either listener on the main thread, so both can
            // touch views directly.
            VolleyApp.getInstance(context).getBackEndController().getPage(context, 1, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The spinner is stopped before parsing, so it also stops when parsing fails.
                    swipeRefreshLayout.setRefreshing(false);
                    StaticPage page = null;
                    try {
                        // The body is expected under a "data" object; a missing key throws
                        // JSONException, which shows the loading-error snackbar and leaves the
                        // previous text in place.
                        page = new StaticPage(response.getJSONObject("data"));

                        // update UI
                        textAbout.setText(Html.fromHtml(page.getBody()));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // get data error
                        SharedHelper.showSnackbar(R.string.msg_loading_error, 0, context, mainView);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server failure shows the connection message, which differs from
                    // the parse-error message above.
                    SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } catch (NullPointerException error) {
            // failed to update UI or screen
            error.printStackTrace();
            // Stops the spinner when starting the request throws a NullPointerException, so it
            // does not keep spinning.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    // UI
    public void passDataUI(Context context, ArrayList<StaticPage> pageList) {
        // put data in UI
        textAbout.setText(pageList.get(0).getBody());
    }
}
