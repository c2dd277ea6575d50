/*
 * Shows a paged list of messages from MessageViewModel, with swipe-to-refresh, a refresh menu item
 * and a floating button that opens MenuActivityContact. onCreate sets up the list, then calls
 * initAdapter followed by initState. Each refresh repeats that pair, which clears the shared
 * model, binds a new MessageListAdapter to its paged list and forwards network state to that
 * adapter. Back starts MainActivity with LATER set to "1" but does not call finish.
 */
package sw.alef.app.activity.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.ViewModel.MessageViewModel;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.menu.MenuActivityContact;
import sw.alef.app.activity.pages.NoConnActivity;
import sw.alef.app.adapters.list.MessageListAdapter;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Message;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.TinyDB;

public class MessageListActivity extends AppCompatActivity {

    private static final int PAGE_START = 1;
    public static ViewPager viewPager;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    Integer sector_id = 237;
    Integer adv_id = 237;
    private TinyDB tinydb;
    private List<Adv> mAdvValues;
    int nextLimit = 1;
    Boolean isLocal;
    private MessageListAdapter adapter;
    private Context context;
    View mainView;
    private ProgressBar pgsBar;
    private ProgressBar pgsBar2;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MessageViewModel itemViewModel;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    FloatingActionButton fab;
    String token;
    Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        // Passing 0 for both animations suppresses the window transition when this screen opens.
        overridePendingTransition(0, 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);



        mAdvValues = new ArrayList<>();
        View appBarLayout = findViewById(R.id.applbar);
        // Moves the app bar to the front of its parent's drawing order, so sibling views cannot
        // draw over it.
        appBarLayout.bringToFront();

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1,
                R.color.refresh_progress_e_2, R.color.refresh_progress_e_3);
        swipeRefreshLayout.setRefreshing(false);

        mainView = findViewById(R.id.activity_message_list);
        context = this;
        // Starting NoConnActivity does not stop onCreate, so the list is still set up without a
        // connection.
        if (!SharedHelper.haveNetworkConnection(this)) {
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
            startActivity(new Intent(context, NoConnActivity.class));
        }

        recyclerView = findViewById(R.id.rv_activity_message_list);
        // The spinner is cleared when a list arrives from the model, or in onScrolled. That
        // callback also fires with dx and dy of 0 after a layout pass, so the spinner stops once
        // items are laid out, not only on a user scroll.
        swipeRefreshLayout.setRefreshing(true);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);


        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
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


        // Read before the list is set up. Nothing else in this class reads it.
        token = SharedHelper.isLogin(context);
        // initState must follow initAdapter because it observes the network LiveData of the model
        // that initAdapter has just reset.
        initAdapter();
        initState();

        // A swipe rebuilds the adapter and re-observes the model, so paging starts again from the
        // first page.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                SharedHelper.showSnackbar(R.string.msg_loading, 2, context, mainView);
                initAdapter();
                initState();
            }
        });

        fab =  findViewById(R.id.fabMessage);
        // The button opens MenuActivityContact, the same screen the message menu item opens.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MenuActivityContact.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Does not call finish or the superclass, so this activity stays on the back stack under
        // MainActivity.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("LATER", "1");
        startActivity(intent);
    }

    /**
     * ViewModelProviders hands back the same MessageViewModel each time, so clear() resets the
     * model that is observed again. The observer writes to the adapter field, so it feeds the
     * newest adapter.
     */
    private void initAdapter() {

        // A new adapter is made on each call, so a refresh shows an empty list until the first
        // page arrives.
        adapter = new MessageListAdapter(this);
        if (itemViewModel != null) {
            // clear() replaces both LiveData, so the observers come off the old ones first.
            itemViewModel.messagePagedList.removeObservers(this);
            itemViewModel.getNetworkStateLiveData().removeObservers(this);
            itemViewModel.clear();
        }

        itemViewModel = ViewModelProviders.of(this).get(MessageViewModel.class);
        itemViewModel.messagePagedList.observe(this, new Observer<PagedList<Message>>() {
            @Override
            public void onChanged(PagedList<Message> items) {
                items.size();


                // The newest PagedList goes to whichever adapter the field holds at that moment,
                // and the spinner stops.
                adapter.submitList(items);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Replaces any previous adapter on the RecyclerView with the new one.
        recyclerView.setAdapter(adapter);

    }

    private void initState() {
        // After clear(), this observes the new network LiveData rather than the one whose
        // observers were removed.
        itemViewModel.getNetworkStateLiveData().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(NetworkState networkState) {
                adapter.setNetworkState(networkState);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Among these four items, only refresh is shown.
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(true);
        menu.findItem(R.id.action_bar_message).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement

        if (id == R.id.action_bar_message) {
            Intent intent = new Intent(context, MenuActivityContact.class);
            startActivity(intent);
        }
        if (id == R.id.action_bar_refresh) {
            SharedHelper.showSnackbar(R.string.msg_loading, 2, context, mainView);
            initAdapter();
            initState();
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Loads adv_list from the TinyDB store named by DB_ADVS. It adds the first Adv whose category
     * id equals adv_id as text to advModels and returns true. With no match or an empty list it
     * returns false.
     */
    private boolean getLocalAdvData(Integer adv_id, List<Adv> advModels) {
        new Adv("");
        tinydb = new TinyDB(context, context.getString(R.string.DB_ADVS));
        ArrayList<Adv> advList = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);
        for (Adv adv : advList) {

            if (adv_id.toString().equals(adv.getCategoryID())) {
                advModels.add(adv);
                return true;
            }
        }
        return false;
    }

}
