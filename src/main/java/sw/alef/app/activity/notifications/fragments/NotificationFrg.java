/*
 * Shows a pull-to-refresh, paged list of notifications for one category id, which newInstance
 * stores in the fragment arguments under "CAT_ID". onCreateView builds the list and then picks a
 * panel from that id. An id of 0 shows an activation panel whose button opens CodeQuizActivity.
 * Any other id shows the list and calls initAdapter followed by initState. initAdapter creates the
 * adapter and subscribes it to the view model's paged list, and initState feeds the view model's
 * network state into that same adapter, so it must run second. A swipe-to-refresh repeats the same
 * panel choice.
 */
package sw.alef.app.activity.notifications.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.ViewModel.NotificationViewModel;
import sw.alef.app.activity.pages.NoConnActivity;
import sw.alef.app.activity.quiz.CodeQuizActivity;
import sw.alef.app.adapters.list.NotificationListAdapter;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.Notification;
import sw.alef.app.models.PService;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.SimpleDividerItemDecoration;
import sw.alef.app.venders.TinyDB;

public class NotificationFrg extends Fragment  {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the views built
     * there can use it.
     */
    private Context mContext;
    private NotificationViewModel itemViewModel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NotificationListAdapter adapter;
    private List<Category> mCategoriesValues;
    private List<PService> mPServiceValues;
    private List<Adv> mAdvValues;
    int viewCount = 16;
    public RecyclerView[] recyclerView0Array = new RecyclerView[viewCount];
    public TextView[] catTitleDeptArray = new TextView[viewCount];
    public ImageView[] catMoreDeptArray = new ImageView[viewCount];
    public RecyclerView snapRecyclerView1;
    public RecyclerView rv_service_item;
    private ProgressBar pgsBar;
    ArrayList<CategoryEntity> catEntity;
    public static ViewPager viewPagerTop,viewPagerMiddle,viewPagerMiddle2,viewPagerBottom;
    private TinyDB tinydb;

    Boolean isLocal;
    Integer sector_id;
    public View vLineBanner;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    ConstraintLayout cwcActiveted,cwcNotiContent;
    /**
     * onCreateView, initAdapter and the refresh listener all read CAT_ID through getArguments().
     * That returns null for an instance made without this factory, so this is the way to create
     * the fragment.
     */
    public static NotificationFrg newInstance(long cat_id) {
        NotificationFrg frg = new NotificationFrg();
        Bundle bundle = new Bundle();
        bundle.putLong("CAT_ID",cat_id);
        frg.setArguments(bundle);
        return frg;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frg_notification_list, container, false);

        pgsBar = view.findViewById(R.id.pb_noti_loading);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_e_1,
                R.color.refresh_progress_e_2,
                R.color.refresh_progress_e_3);
        swipeRefreshLayout.setRefreshing(false);

        // Open the no-connection screen when offline
        if (!SharedHelper.haveNetworkConnection(mContext)) {
            // The offline check does not stop setup: the rest of this view is still built behind
            // the launched screen.
            startActivity(new Intent(mContext, NoConnActivity.class));
        }

        recyclerView = view.findViewById(R.id.rv_notification_list_all);
        // The spinner stays on from here until the paged list arrives in initAdapter or the list
        // is scrolled.
        swipeRefreshLayout.setRefreshing(true);
        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(mContext));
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
        // The fall-down animation plays when the list first lays out its children.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        Button btn_activated = view.findViewById(R.id.btn_activated);
        btn_activated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, CodeQuizActivity.class);
                // The extra is the string "1", not an int, so the quiz screen has to read it with
                // getStringExtra.
                intent.putExtra("NOTIFICATION_CODE", "1");
                context.startActivity(intent);
            }
        });
        cwcActiveted = view.findViewById(R.id.cwc_activeted);
        cwcNotiContent = view.findViewById(R.id.cwc_noti_content);

        // The 386 branch and the final else run identical steps, so every non-zero id shows the
        // list. For example, CAT_ID 386 or 12 makes the content visible and runs initAdapter then
        // initState, while CAT_ID 0 only shows the activation panel and gives the list no adapter.
        if (getArguments().getLong("CAT_ID") == 386 ){
            cwcActiveted.setVisibility(View.GONE);
            cwcNotiContent.setVisibility(View.VISIBLE);
            initAdapter();
            initState();
        } else if (getArguments().getLong("CAT_ID") == 0 ) {
            cwcActiveted.setVisibility(View.VISIBLE);
            cwcNotiContent.setVisibility(View.GONE);
        } else {
            cwcActiveted.setVisibility(View.GONE);
            cwcNotiContent.setVisibility(View.VISIBLE);
            initAdapter();
            initState();
        }

        //Refresh data
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (getArguments().getLong("CAT_ID") == 386 ){
                    cwcActiveted.setVisibility(View.GONE);
                    cwcNotiContent.setVisibility(View.VISIBLE);
                    initAdapter();
                    initState();
                } else if (getArguments().getLong("CAT_ID") == 0) {
                    cwcActiveted.setVisibility(View.VISIBLE);
                    cwcNotiContent.setVisibility(View.GONE);
                } else {
                    cwcActiveted.setVisibility(View.GONE);
                    cwcNotiContent.setVisibility(View.VISIBLE);
                    initAdapter();
                    initState();
                }
            }
        });
        return view;
    }


    /**
     * The category goes to both the new adapter and the static NotificationViewModel.category_id
     * before the view model is fetched. ViewModelProviders.of(this) returns the same instance for
     * this fragment across calls, so a refresh reuses that view model.
     */
    private void initAdapter() {
        adapter = new NotificationListAdapter(mContext, getArguments().getLong("CAT_ID"));
        NotificationViewModel.category_id = getArguments().getLong("CAT_ID");
        itemViewModel = ViewModelProviders.of(this).get(NotificationViewModel.class);
        // Observing with the view lifecycle owner stops delivery once the fragment's view is
        // destroyed. Each new paged list replaces the adapter contents through submitList and
        // hides the refresh spinner.
        itemViewModel.notificationPagedList.observe(getViewLifecycleOwner(), new Observer<PagedList<Notification>>() {
            @Override
            public void onChanged(@Nullable PagedList<Notification> notifications) {
                adapter.submitList(notifications);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initState() {
        // Depends on itemViewModel and adapter from initAdapter; calling this first would throw
        // NullPointerException. Each network state update is passed straight to the adapter.
        itemViewModel.getNetworkStateLiveData().observe(getViewLifecycleOwner(), new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState state) {
                adapter.setNetworkState(state);
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

}
