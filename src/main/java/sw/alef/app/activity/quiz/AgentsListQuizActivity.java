/*
 * Shows the list of quiz agents for one city, with the city ID and title taken from the launching
 * intent. onCreate reads the ID and starts a request at once, and the refresh menu item repeats
 * the same request. getQuizAgentList sends the token and city ID through the Volley back-end
 * controller. The success callback parses the "data" array into QuizAgent objects and stores them
 * through DataController. It then rebuilds the RecyclerView from what DataController returns.
 * Every path, whether success, empty result, error or a setup failure, hides the progress bar
 * again.
 */
package sw.alef.app.activity.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.store.adapters.QuizAgentItemAdapter;
import sw.alef.app.controllers.DataController;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.QuizAgent;
import sw.alef.app.models.StaticPage;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.StartSnapHelper;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

/**
 * Agent list screen for a single city; the city is chosen by the caller through the CITY_ID extra.
 */
public class AgentsListQuizActivity extends AppCompatActivity {
    private ProgressBar pgsBar;

    TextView textTitle;
    TextView textAbout;
    ImageView ivCity;
    TextView tvCity;

    TinyDB tinydb;


    View mainView;
    private SwipeRefreshLayout swipeRefreshLayout;

    int pageId = 7;

    private boolean isLocalData = false;
    private boolean isExistLocal = false;
    StaticPage page;
    private ArrayList<StaticPage> pageList;

    //    Properties
    Context context;
    Intent intent;
    String token;
    RecyclerView rvAgentList;


    /**
     * Stays empty when the intent has no CITY_ID extra, and the empty string is then sent as the
     * city in the request.
     */
    String city_id = "";
    String title= "";

    /**
     * The views, token and intent extras must all be set before getQuizAgentList runs, because the
     * request reads token and city_id and the callbacks write to rvAgentList and pgsBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agents_list_quiz);
        pgsBar = findViewById(R.id.pBar);


        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("");


        context = this;
        mainView = findViewById(R.id.activity_agents_list_quiz);
        token = SharedHelper.isLogin(context);


        rvAgentList = findViewById(R.id.rv_quiz_agents_list);

        // Each extra is read only when present, so a missing key keeps the field's default empty
        // string instead of replacing it with null.
        intent=getIntent();
        if (intent.hasExtra("CITY_ID")) {
            city_id = intent.getStringExtra("CITY_ID");
        }

        if (intent.hasExtra("TITLE")) {
            title = intent.getStringExtra("TITLE");
        }



        // The first load passes swip = false, so only the progress bar is shown and the swipe
        // layout is left alone.
        getQuizAgentList(context, false);


        }


    // finction to map data on list view
    public void getQuizAgentList(final Context context, final Boolean swip) {

        // swip marks a load started from a swipe gesture; only then is swipeRefreshLayout shown
        // and later hidden, next to the progress bar.
        if (swip)
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        pgsBar.setVisibility(View.VISIBLE);
        // The callbacks run later, when Volley delivers the response, so this try covers only
        // building and queueing the request.
        try {
            VolleyApp.getInstance(context)
                    .getBackEndController()
                    .getQuizAgentList(token,city_id,context,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // A new list is built on each response, so agents from an
                                    // earlier response are not reused here.
                                    ArrayList<QuizAgent> agentsList = new ArrayList<QuizAgent>();
                                    int len = 0;
                                    // If "data" is missing or is not an array, the exception is
                                    // logged and len stays 0, which leads to the empty branch
                                    // below.
                                    try {
                                        len = response.getJSONArray("data").length();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // With no items, nothing is stored and the adapter is left
                                    // unchanged, so the rows already shown stay on screen.
                                    if (len > 0) {
                                        for (int o = 0; o < len; o++) {
                                            try {
                                                // Each element is parsed on its own, so one bad
                                                // entry is skipped and the rest still load. For
                                                // example, if the second of 3 objects fails, the
                                                // list holds 2 agents.
                                                agentsList.add(new QuizAgent(response.getJSONArray("data").getJSONObject(o)));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // The parsed agents go through DataController first. The
                                        // adapter is then fed from
                                        // DataController.getQuizAgentList(), not from agentsList
                                        // directly.
                                        DataController.addToQuizAgentList(agentsList);

                                        // The adapter gets its own copy of the controller's list.
                                        List<QuizAgent> quizAgentList = new ArrayList<>();
                                        quizAgentList.clear();
                                        quizAgentList.addAll(DataController.getQuizAgentList());

                                        // The layout manager, divider and adapter are set on every
                                        // successful response, including each refresh.
                                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

                                        rvAgentList.setLayoutManager(mLayoutManager);
                                        rvAgentList.addItemDecoration(new SimpleDividerItemDecoration(context));
                                        QuizAgentItemAdapter qa = new QuizAgentItemAdapter(quizAgentList, context);
                                        rvAgentList.setAdapter(qa);


                                        SnapHelper snapHelper = new StartSnapHelper();
                                        // The fling listener is cleared first, because
                                        // attachToRecyclerView throws if the RecyclerView already
                                        // has one, for example from an earlier response.
                                        rvAgentList.setOnFlingListener(null);
                                        snapHelper.attachToRecyclerView(rvAgentList);


                                        // The progress bar is hidden only after the list is bound.
                                        pgsBar.setVisibility(View.GONE);
                                        if (swip)
                                            swipeRefreshLayout.setVisibility(View.GONE);


                                    }
                                    else{

                                        // An empty or unreadable response only ends the loading
                                        // state.
                                        pgsBar.setVisibility(View.GONE);
                                        if (swip)
                                            swipeRefreshLayout.setVisibility(View.GONE);

                                    }


                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A failed request only hides the loading indicators, so any
                                    // rows already shown stay on screen.
                                    pgsBar.setVisibility(View.GONE);
                                    if (swip)
                                        swipeRefreshLayout.setVisibility(View.GONE);

                                }
                            }
                    );
        } catch (NullPointerException e) {
            // A NullPointerException while setting up the request is logged, and the loading state
            // is ended so the spinner does not stay visible.
            e.printStackTrace();
            pgsBar.setVisibility(View.GONE);
            if (swip)
                swipeRefreshLayout.setVisibility(View.GONE);

        }

    }


    //    ------------------------------------------------------------------------
//    action bar option menu code
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the system back button.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        // The shared main menu is reused, and only the refresh action is left visible on this
        // screen.
        menu.findItem(R.id.action_bar_profile).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_bar_refresh) {
            // Refresh reloads the same city's list through the same path as the first load.
            getQuizAgentList(context, false);
            return false;
        }


        return super.onOptionsItemSelected(item);
    }


}
