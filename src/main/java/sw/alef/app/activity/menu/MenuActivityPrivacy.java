package sw.alef.app.activity.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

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

/**
 * Shows a static page from the back end, requested by page id 2. It can be reloaded by swipe.
 */
public class MenuActivityPrivacy extends AppCompatActivity {

    TextView textAbout;
    Context context;
    View mainView;
    Intent intent;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<StaticPage> pageList;
    private ProgressBar pgsBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_privacy);

        // handle progressbar
        pgsBar = findViewById(R.id.pBar);
        //////////// creating toolbar button
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // use toolbar methods to handle the button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("");

        // Keeps actionBarMenu drawn above the views that share its parent.
        this.findViewById(R.id.actionBarMenu).bringToFront();

        // Define TextView to show the page text
        textAbout = findViewById(R.id.about_txt);
        // Makes links inside the HTML page body tappable once it is set as spanned text.
        textAbout.setMovementMethod(LinkMovementMethod.getInstance());

        context = this;
        mainView = findViewById(R.id.activity_menu_privacy);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Sets the color scheme of this component
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1, R.color.refresh_progress_e_2, R.color.refresh_progress_e_3);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reload the page data
                fetchData(context, false);
            }
        });

        // The first load uses the same path as swipe refresh, so the spinner shows on the first
        // open too.
        fetchData(context, false);
    }

    // Handling Clicks of ActionBar
    // Every Activity should have this code
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // START : Methods of OptionMenuBar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // to disable some cases
        menu.findItem(R.id.action_bar_profile).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_star).setVisible(false);

        return true;
    }
    // END : Methods of OptionMenuBar

    // Fetch Data
    // this also call from swipeRefresh
    public void fetchData(Context context, boolean state) {
        // Showing refresh animation before making http call
        swipeRefreshLayout.setRefreshing(true);
        // Every outcome (success, bad JSON, network error, exception) turns the refresh spinner
        // off.
        try {
            // Started Volley Task for fetching the page
            VolleyApp.getInstance(context).getBackEndController().getPage(context, 2, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Stopping swipe refresh
                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        // The response must hold a "data" object. If it is missing or has the
                        // wrong type, a JSONException is thrown, a loading error is shown, and the
                        // current text stays.
                        JSONObject object = response.getJSONObject("data");
                        StaticPage page = new StaticPage(object);

                        textAbout.setText(Html.fromHtml(page.getBody()));
                    } catch (JSONException error) {
                        error.printStackTrace();
                        SharedHelper.showSnackbar(R.string.msg_loading_error, 0, context, mainView);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
                    // Stopping swipe refresh
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } catch (NullPointerException exception) {
            // Stopping swipe refresh
            exception.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Shows the first page's body as plain text, without HTML rendering. The list must hold at
     * least one page.
     */
    public void passDataUI(Context context, ArrayList<StaticPage> list) {
        textAbout.setText(list.get(0).getBody());
    }
}
