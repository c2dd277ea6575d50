/*
 * Shows a paged list of news for one department, with a loading spinner and an empty-state
 * message. newInstance stores the department id, logo and name as arguments. onCreateView sets up
 * the list and calls initAdapter, which passes the id to the view model, gets the model and feeds
 * its pages into the adapter. initState then watches the model's network state, so it must run
 * after initAdapter has assigned itemViewModel.
 */
package sw.alef.app.activity.directory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sw.alef.app.R;
import sw.alef.app.ViewModel.DepartmentNewsViewModel;
import sw.alef.app.adapters.list.DepartmentNewsListAdapter;
import sw.alef.app.models.DepartmentNews;
import sw.alef.app.venders.NetworkState;
import sw.alef.app.venders.SimpleDividerItemDecoration;

public class FragmentCompanyNews extends Fragment {

    private Context mContext;
    private ProgressBar pgsBar;

    private DepartmentNewsViewModel itemViewModel;
    private DepartmentNewsListAdapter adapter;
    private TextView tvNoNewsAvailable;

    public FragmentCompanyNews() {
    }

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_department_news, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_activity_department_news_list);
        linearLayoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(
                getContext()
        ));

        pgsBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        tvNoNewsAvailable = (TextView) view.findViewById(R.id.tv_no_news_available);
        // The department id comes from the arguments that newInstance set; a fragment created
        // without them has no id to read.
        initAdapter(getArguments().getInt("department_id"), view);
        initState();

        return view;
    }

    public static FragmentCompanyNews newInstance(Integer departmentId, String logo, String depName) {
        FragmentCompanyNews newsFragment = new FragmentCompanyNews();
        Bundle bundle = new Bundle();
        bundle.putString("logo", logo);
        bundle.putString("depName", depName);
        bundle.putInt("department_id", departmentId);
        newsFragment.setArguments(bundle);

        return newsFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void initAdapter(Integer departmentId, View view) {
        String logo = getArguments().getString("logo");
        String depName = getArguments().getString("depName");

        adapter = new DepartmentNewsListAdapter(getContext(), logo, depName);
        pgsBar.setVisibility(View.VISIBLE);

        // The id is passed through a static field on the view model class and is set before the
        // model is obtained; being static, it is shared by all instances of that class.
        DepartmentNewsViewModel.department_id = departmentId;
        // itemViewModel is null on the first call, so clear runs only if initAdapter runs again on
        // the same fragment instance.
        if (itemViewModel != null) itemViewModel.clear();
        // Scoping to the fragment returns the same model if the view is recreated while the
        // fragment lives.
        itemViewModel = ViewModelProviders.of(this).get(DepartmentNewsViewModel.class);

        // The view is the lifecycle owner, so this observer stays registered only until this
        // view is destroyed.
        itemViewModel.servicePagedList.observe(getViewLifecycleOwner(), new Observer<PagedList<DepartmentNews>>() {
            @Override
            public void onChanged(@Nullable PagedList<DepartmentNews> departmentNews) {
                adapter.submitList(departmentNews);

                // An empty page list hides the spinner here; for a non-empty list, hiding is left
                // to the network-state observer.
                if (departmentNews.isEmpty())
                    pgsBar.setVisibility(View.GONE);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initState() {
        itemViewModel.getNetworkStateLiveData().observe(getViewLifecycleOwner(), new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState networkState) {
                // Both LOADED and FAILED hide the spinner, compared against the LiveData's current
                // value.
                if (itemViewModel.getNetworkStateLiveData().getValue() == NetworkState.LOADED)
                    pgsBar.setVisibility(View.GONE);
                if (itemViewModel.getNetworkStateLiveData().getValue() == NetworkState.FAILED)
                    pgsBar.setVisibility(View.GONE);
                if (networkState.getStatus().name().equals("FAILED")) {
                    // Only a failure with the message "No Data Found" shows the empty-state text;
                    // other failures just hide the spinner.
                    if (networkState.getMsg().equals("No Data Found"))
                        tvNoNewsAvailable.setVisibility(View.VISIBLE);
                    pgsBar.setVisibility(View.GONE);
                }

                // Every state change is also passed to the adapter, whatever its value.
                adapter.setNetworkState(networkState);
            }

        });
    }

}
