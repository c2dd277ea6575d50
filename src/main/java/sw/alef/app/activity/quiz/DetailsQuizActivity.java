/*
 * Shows one static page, chosen by a page id from the Intent, as HTML in a swipe-to-refresh
 * screen, and caches it in a TinyDB store under "PageDetail" plus the id. On start it first tries
 * the cached copy. If reading it succeeds, the copy is shown at once and refreshed quietly through
 * an AsyncTask. Otherwise the page is fetched with the refresh spinner showing. fetchData serves
 * every load path (swipe, refresh menu item, first load and background refresh); its swiped flag
 * decides whether the spinner and error snackbars appear. A button opens AgentsQuizActivity unless
 * the page id is 9.
 */
package sw.alef.app.activity.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.StaticPage;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

public class DetailsQuizActivity extends AppCompatActivity {

    View mainView;
    TextView textTitle, textAbout, tvHeader;
    Button btnAgent;
    private ArrayList<StaticPage> pageList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar pgsBar;
    Intent intent;
    /**
     * Holds the cached page read by getLocalData; passDataUI reads its body, so it must be set
     * before that call.
     */
    StaticPage page;
    TinyDB tinydb;
    private boolean isLocalData = false;
    private boolean isExistLocal = false;
    /**
     * Page 6 is used when the Intent carries no PAGE_ID extra.
     */
    int pageId = 6;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_quiz);

        pgsBar = findViewById(R.id.pBar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("");

        tvHeader = findViewById(R.id.tv_header);

        // The activity itself is used as the context here; fetchData and the snackbar helper both
        // receive this context.
        context = DetailsQuizActivity.this;
        mainView = findViewById(R.id.activity_details_quiz);
        textAbout = findViewById(R.id.about_txt);
        intent = getIntent();

        // Checking hasExtra keeps the default 6 when the key is absent; if the key is present, 0
        // is used only when its value cannot be read as an int.
        if (intent.hasExtra("PAGE_ID")) pageId = intent.getIntExtra("PAGE_ID", 0);
        if (intent.hasExtra("TITLE")) tvHeader.setText(intent.getStringExtra("TITLE"));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        //Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1, R.color.refresh_progress_e_2, R.color.refresh_progress_e_3);
        // A manual swipe always reloads with swiped set to true, so the spinner is shown and
        // failures are reported.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                fetchData(context, true);
            }
        });
        // On a cache hit the stored page is shown first and then refreshed silently; on a miss the
        // user waits on the spinner for the network copy.
        if (getLocalData(pageId)) {
            passDataUI(context);
            new MyTaskUpdateData(this).execute();
        } else fetchData(context, true);


        btnAgent = findViewById(R.id.btn_agent);
        // Page 9 hides the agents button; every other page id keeps it.
        if(pageId==9){
            btnAgent.setVisibility(View.GONE);
        }
        btnAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, AgentsQuizActivity.class);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_bar_profile).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_star).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The refresh item reloads visibly, like a swipe, and returns false rather than true.
        if (id == R.id.action_bar_refresh) {
            fetchData(context, true);
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    public void passDataUI(Context context) {

        // Html.fromHtml turns the stored HTML body into styled text.
        textAbout.setText(Html.fromHtml(page.getBody()));
    }

    private boolean getLocalData(Integer pageId) {
        // The store name comes from a string resource, so this method and fetchData read and write
        // the same store.
        tinydb = new TinyDB(getApplicationContext(), context.getString(R.string.db_quiz_pages));
        try {
            // For pageId 6 the key is "PageDetail6"; the page counts as cached exactly when this
            // read throws no exception, and any exception counts as a miss.
            page = tinydb.getObject("PageDetail" + pageId, StaticPage.class);
            isExistLocal = true;
        } catch (Exception e) {
            isExistLocal = false;
        }
        return isExistLocal;
    }

    /**
     * The task reaches its activity only through a weak reference and runs one refresh.
     */
    private static class MyTaskUpdateData extends AsyncTask<Void, Void, String> {

        // Weak reference to the parent activity.
        private WeakReference<DetailsQuizActivity> activityReference;
        private Context mContext;

        public MyTaskUpdateData(DetailsQuizActivity context) {
            activityReference = new WeakReference<>(context);
            mContext = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            DetailsQuizActivity activity = activityReference.get();
            // With swiped false the refresh shows no spinner and no snackbar, so a failed
            // background update goes unnoticed while the cached copy stays on screen.
            activity.fetchData(activity.context, false);

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }


    public void fetchData(Context context, final boolean swiped) {
        // The spinner is turned on only for visible loads, and each listener below turns it off
        // under the same condition.
        if (swiped) swipeRefreshLayout.setRefreshing(true);
        try {
            VolleyApp.getInstance(context).getBackEndController().getPage(context,
                    pageId,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            if (swiped) swipeRefreshLayout.setRefreshing(false);
                            tinydb = new TinyDB(getApplicationContext(), context.getString(R.string.db_quiz_pages));
                            try {
                                // The page is read from the response's "data" object; its body is
                                // shown at once, then the cached copy is replaced under a key
                                // built from the returned ID, not from pageId, e.g. ID 6 is
                                // written to "PageDetail6".
                                StaticPage temp = new StaticPage(response.getJSONObject("data"));
                                textAbout.setText(Html.fromHtml(temp.getBody()));

                                // The old entry is removed before the new page is stored, so this
                                // key always holds only the latest copy.
                                tinydb.remove("PageDetail" + temp.getID());
                                tinydb.putObjectStaticPage("PageDetail" + temp.getID(), temp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that cannot be parsed is reported only on visible loads;
                                // the text already shown stays as it was.
                                if(swiped ) SharedHelper.showSnackbar(R.string.msg_loading_error,0,context,mainView);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Connection errors get their own message, again only on visible
                            // loads, and the spinner is stopped so it does not keep spinning after
                            // a failure.
                            if(swiped ){
                                SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
                            }
                            if (swiped) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
        } catch (NullPointerException err) {
            // A NullPointerException thrown while starting the request is caught here, and the
            // spinner is stopped so a visible load does not hang.
            err.printStackTrace();
            if (swiped) swipeRefreshLayout.setRefreshing(false);
        }
    }
}
