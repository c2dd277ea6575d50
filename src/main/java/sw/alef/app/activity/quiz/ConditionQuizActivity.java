/*
 * Shows the conditions for the code quiz by loading static page 8 from the backend and rendering
 * its HTML body in about_txt. fetchData runs once from onCreate and again on each
 * swipe-to-refresh. The refresh spinner is turned on before each request and turned off in its
 * success, error and exception paths.
 */
package sw.alef.app.activity.quiz;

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

public class ConditionQuizActivity extends AppCompatActivity {
    private ProgressBar pgsBar;
    private ArrayList<StaticPage> pageList;
    private SwipeRefreshLayout swipeRefreshLayout;
    Context context;
    Intent intent;
    View mainView;

    TextView textAbout, textTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_condition);

        pgsBar = (ProgressBar) findViewById(R.id.pBar);

        //Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        //Sets the Toolbar to act as the ActionBar for this Activity window.
        //Make sure the toolbar exists in the activity and is not null
        setSupportActionBar(toolbar);

        //Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        //Enable the Up button
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        setTitle("");

        // Raises the action bar menu view above its siblings in drawing order, so overlapping
        // content doesn't cover it.
        findViewById(R.id.actionBarMenu).bringToFront();

        textAbout = (TextView) findViewById(R.id.about_txt);
        //**title
        textTitle = (TextView) findViewById(R.id.etitle);
        textTitle.setText(R.string.activity_condition_title);

        context = this;

        mainView = findViewById(R.id.activity_menu_condition);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1, R.color.refresh_progress_e_2, R.color.refresh_progress_e_3);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                fetchData(context, false);
            }
        });

        //Load data from server
        fetchData(context, false);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the shared main menu and hides four of its items, leaving this screen without
        // those actions.
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_bar_profile).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_star).setVisible(false);
        return true;

    }

    /**
     * Requests page 8 through the shared Volley controller; the reply arrives asynchronously, so
     * the spinner is cleared in the callbacks rather than after this call.
     */
    public void fetchData(final Context mContext, boolean flag) {
        swipeRefreshLayout.setRefreshing(true);
        try {
            VolleyApp.getInstance(mContext).getBackEndController().getPage(mContext, 8, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        // Expects the page under data; a missing or malformed object throws
                        // JSONException and shows the loading error while leaving the text
                        // unchanged.
                        StaticPage staticPage = new StaticPage(response.getJSONObject("data"));
                        // Html.fromHtml turns the body's markup into styled text for the TextView.
                        textAbout.setText(Html.fromHtml(staticPage.getBody()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SharedHelper.showSnackbar(R.string.msg_loading_error, 0, mContext, mainView);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, whatever its status, shows the connection error.
                    SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, mContext, mainView);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Shows the first page's body as plain text without HTML parsing; an empty list makes get(0)
     * throw IndexOutOfBoundsException.
     */
    public void passDataUI(Context context, ArrayList<StaticPage> staticPages) {
        textAbout.setText(staticPages.get(0).getBody());
    }
}
