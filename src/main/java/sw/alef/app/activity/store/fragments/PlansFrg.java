/*
 * Shows the plans of a sub-service in a vertical list through a PlanAdapter. newInstance stores
 * only the sub-service ID in the arguments, and onCreateView attaches an adapter only when the
 * arguments also carry a serialized "plans" list. loadPlans appends plans to the fragment's own
 * list and attaches a new adapter over it, so onCreateView must have run before it is called.
 */
package sw.alef.app.activity.store.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.adapters.PlanAdapter;
import sw.alef.app.models.Adv;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.Plan;
import sw.alef.app.models.SubPService;
import sw.alef.app.venders.TinyDB;

public class PlansFrg extends Fragment {
    public RecyclerView rvPlans;
    public RecyclerView snapRecyclerView1;
    ArrayList<CategoryEntity> catEntity;
    Integer sector_id;
    Boolean isLocal;
    int viewCount = 17;
    PlanAdapter pAdapter;
    List<Plan> planList;
    RecyclerView recyclerView;
    private ProgressBar pgsBar;
    private List<SubPService> mSubPServiceValues;
    private List<Adv> mAdvValues;
    private Context mContext;
    private TinyDB tinydb;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button okBt;

    public PlansFrg() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_plans, container, false);
        pgsBar = (ProgressBar) view.findViewById(R.id.catBar);
        mSubPServiceValues = new ArrayList<>();
        ArrayList<SubPService> subpservices = new ArrayList<>();
        catEntity = new ArrayList<>();
        // getInt returns 0 when "subPserviceId" is absent.
        Integer subPserviceId = (int) getArguments().getInt("subPserviceId");
        rvPlans = (RecyclerView) view.findViewById(R.id.rvPlans);
        rvPlans.setHasFixedSize(true);
        // mContext is set in onAttach, which the fragment lifecycle runs before onCreateView.
        rvPlans.setLayoutManager(new LinearLayoutManager(mContext));
        planList = new ArrayList<>();
        planList.clear();

        // This is null when no "plans" entry was put in the arguments; the list then has no
        // adapter until loadPlans is called.
        ArrayList<Plan> plns = (ArrayList<Plan>) getArguments().getSerializable("plans");

        if (plns != null) {
            // The application context is passed instead of the Activity, so the adapter keeps no
            // reference to the Activity.
            pAdapter = new PlanAdapter(plns, getActivity().getApplicationContext());
            rvPlans.setAdapter(pAdapter);
        }


        return view;
    }

    public static PlansFrg newInstance(Integer subPserviceId) {
        PlansFrg fragment = new PlansFrg();
        Bundle args = new Bundle();
        args.putInt("subPserviceId", subPserviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;

    }

    protected void loadPlans(List<Plan> plans) {

        // Appends rather than replaces: calling this twice with the same plans shows each plan
        // twice.
        for (int i = 0; i < plans.size(); i++) {
            planList.add(plans.get(i));
        }

        // adding plans to recyclerview
        pAdapter = new PlanAdapter(planList, getActivity().getApplicationContext());
        // The new adapter replaces any adapter set in onCreateView, so the list then shows
        // planList and no longer the plans from the arguments.
        rvPlans.setAdapter(pAdapter);

    }

    public void getPlans(final Integer subPserviceId, final Context context) {
    }

}
