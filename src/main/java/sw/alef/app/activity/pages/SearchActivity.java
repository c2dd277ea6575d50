/*
 * Runs a search screen where each submitted query drives a paged result list and a matching
 * back-end request. onCreate sets up the toolbar and the search box, then reads the "SCOPE" extra,
 * which picks both the hint and which categories are searched. On submit, validate stores the
 * query and category list in fields. initAdapter then passes them to SearchViewModel through its
 * static fields and observes its paged list, initState forwards network state to the adapter, and
 * postQuery sends the same values through the Volley back-end controller. One progress dialog is
 * shared by these steps; the callbacks hide it and onDestroy dismisses it.
 */
package sw.alef.app.activity.pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.ViewModel.SearchViewModel;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.adapters.list.SearchListAdapter;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.SearchResult;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.VolleyApp;

public class SearchActivity extends AppCompatActivity {

    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    Intent intent;
    View mainView;
    Context context;
    ProgressDialog progressDialog;
    private SearchListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SearchViewModel itemViewModel;
    /**
     * token is the login value from SharedHelper.isLogin and is sent with each query; searchScope
     * is the "SCOPE" extra, read once in onCreate.
     */
    String token, searchScope;
    /**
     * queryValue is overwritten by validate on every submit, including an empty one that is then
     * rejected.
     */
    String queryValue, chipValue = "";
    /**
     * activityValue holds either one scope such as "store" or the full comma-separated category
     * list, and is sent to both the view model and the back end.
     */
    String activity, activityValue;

    // Search special variable

    SearchView searchView;
    EditText txtSearch;
    private ImageView imageView;


    //------------------------------------------------------------------------------------------------------
    // ACTIVITY OVERRIDE METHODS
    //------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        setTitle("");

        mainView = findViewById(R.id.activity_search);
        context = this;

        // Read once at creation, so the token captured here is used for every search made on this
        // screen.
        token = SharedHelper.isLogin(this);

        // Setup refresh layout colors
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1, R.color.refresh_progress_e_2, R.color.refresh_progress_e_3);
        swipeRefreshLayout.setRefreshing(false);

        // Search special code
        SearchView searchView = (SearchView) findViewById(R.id.searchView);
        // search_src_text is the EditText inside the AppCompat SearchView; fetching it directly
        // lets the hint and typeface be changed.
        txtSearch = (EditText) searchView.findViewById(R.id.search_src_text);
        txtSearch.setHint(getResources().getString(R.string.search_hint));

        // Change Fonts
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "tajawal.ttf");
        txtSearch.setTypeface(tf);

        // Change Search Direction
        ViewGroup ll = (ViewGroup) searchView.getChildAt(0);
        // Depends on the internal child order of the AppCompat SearchView layout: the third child
        // of its first child is switched to right-to-left. If that layout changes, this cast or
        // index breaks.
        ll.getChildAt(2).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        searchView.setGravity(Gravity.END);

        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        // Expanding right after setting iconified-by-default opens the field on entry instead of
        // showing only the search icon.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.setSubmitButtonEnabled(true);

        searchView.setSubmitButtonEnabled(true);

        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        // Disabling the close button and clearing its image removes the control that clears the
        // query.
        closeButton.setEnabled(false);
        closeButton.setImageDrawable(null);
        //==================================================================================================================

        recyclerView = (RecyclerView) findViewById(R.id.rv_activity_search_list);

        intent = getIntent();


        // Callers must supply SCOPE; without it getStringExtra returns null and the equals call
        // below throws.
        searchScope = intent.getStringExtra("SCOPE");
        // For "all", activityValue stays unset here; validate later sets the full category list
        // before any request is made.
        if (!searchScope.equals("all"))
            activityValue = searchScope;

        if (searchScope.equals("departments"))
            txtSearch.setHint(getResources().getString(R.string.search_hint_departments));
        if (searchScope.equals("store"))
            txtSearch.setHint(getResources().getString(R.string.search_hint_blue));

        // Search listener
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // validate also recomputes activityValue from searchScope, so it has to run before
                // initAdapter reads that field.
                if (validate(query, activity)) {
                    // Dismissing the earlier dialog first keeps repeated submits from stacking
                    // dialogs on screen.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.search_find), SearchActivity.this);
                    swipeRefreshLayout.setRefreshing(true);
                    // Order matters: initAdapter creates the adapter and view model that initState
                    // observes, and postQuery sends the values validate has just stored.
                    initAdapter();
                    initState();
                    postQuery(context, false);
                }

                // Returning false lets the SearchView also carry out its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));


        // Animation
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down));
    }

    /**
     * Builds a new adapter for each search. Query and category list reach SearchViewModel through
     * static fields, which are set before the view model is fetched. ViewModelProviders returns
     * the same instance for this activity every time, so clear() is what resets the previous
     * search on it.
     */
    private void initAdapter() {
        adapter = new SearchListAdapter(this);
        SearchViewModel.query = queryValue;

        // An empty value falls back to the same seven-category list that validate uses for the
        // "all" scope.
        if (activityValue.isEmpty()) {
            activityValue = "jobs,news,green,store,blue,black,departments";
        }
        SearchViewModel.activity = activityValue;

        if (itemViewModel != null) {
            itemViewModel.clear();
        }


        itemViewModel = ViewModelProviders
                .of(this).get(SearchViewModel.class);
        itemViewModel.searchPagedList
                .observe(this, new Observer<PagedList<SearchResult>>() {
                    @Override
                    public void onChanged(PagedList<SearchResult> ideas) {
                        // The first list delivered after a submit stops the refresh spinner that
                        // was started in onQueryTextSubmit.
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.submitList(ideas);
                    }
                });

        recyclerView.setAdapter(adapter);

    }

    /**
     * Must run after initAdapter, because it uses both itemViewModel and the adapter that
     * initAdapter creates.
     */
    private void initState() {
        itemViewModel.getNetworkStateLiveData().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                adapter.setNetworkState(networkState);
            }
        });

    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    //------------------------------------------------------------------------------------------------------
    // FORM VALIDATION METHODS
    //------------------------------------------------------------------------------------------------------

    private boolean validate(String query, String act) {

        queryValue = query;
        // Maps the scope to categories: "all" becomes
        // "jobs,news,green,store,blue,black,departments", and any other scope is sent as is. For
        // example, "departments" stays "departments".
        if (searchScope.equals("all")) {
            activityValue = "jobs,news,green,store,blue,black,departments";
        } else {
            activityValue = searchScope;
        }

        // Check for non empty value.
        if (TextUtils.isEmpty(queryValue)) {
            SharedHelper.showSnackbar(R.string.error_field_required_search, 0, context, mainView);
            return false;
        }
        return true;
    }

    //------------------------------------------------------------------------------------------------------
    // METHODS
    //------------------------------------------------------------------------------------------------------

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    @Override
    public void onBackPressed() {
        // Back does not pop the stack. It opens MainActivity with LATER set to "1" and closes this
        // screen.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("LATER", "1");
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Reuses the main menu but hides its search, help and refresh items on this screen.
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            case R.id.action_bar_refresh:
                // When a connection is available, refresh starts MainActivity; when it is not,
                // only a connection-error snackbar is shown.
                if (SharedHelper.haveNetworkConnection(context)) {
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                } else {
                    SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //------------------------------------------------------------------------------------------------------
    // BACK END REQUEST
    //------------------------------------------------------------------------------------------------------

    public void postQuery(final Context context, boolean newAccount) {
        // The response body is not read here; success only hides the dialog, and the results
        // themselves come from the view model's paged list. A NullPointerException raised while
        // building or sending the request is reported as a service error.
        try {
            VolleyApp.getInstance(context).getBackEndController().postQuery(token, queryValue,
                    activityValue,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // hide() keeps the dialog object, so the next submit or onDestroy
                            // still dismisses it.
                            if (progressDialog != null) progressDialog.hide();

                        }
                    },

                    new Response.ErrorListener()

                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("SEARCH_LIST", error.toString());
                            SharedHelper.showSnackbar(R.string.msg_search_error_conn, 0, context, mainView);
                            if (progressDialog != null) progressDialog.hide();
                        }
                    }

            );

        } catch (NullPointerException e) {
            Log.d("NullPointerException", e.toString());
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn_services, 0, context, mainView);
            progressDialog.hide();
        }
    }





}
