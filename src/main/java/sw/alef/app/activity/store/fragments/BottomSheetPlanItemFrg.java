/*
 * Shows a list of PlanItem entries in a bottom-sheet dialog, with a title and a button that closes
 * the sheet. newInstance copies the given list into an ArrayList and stores it serialized in the
 * arguments. onCreateView reads the list back and feeds it to a PlanItemAdapter on a vertical
 * RecyclerView with dividers. The attached Context is kept in a static field, and the list setup
 * uses it.
 */
package sw.alef.app.activity.store.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.adapters.PlanItemAdapter;
import sw.alef.app.models.PlanItem;
import sw.alef.app.venders.SimpleDividerItemDecoration;

public class BottomSheetPlanItemFrg extends BottomSheetDialogFragment {

    public static final String TAG = "BottomSheetPlanItem";
    /**
     * Static, so every instance shares it; onAttach sets it and onDetach clears it only if it
     * still holds this fragment's context.
     */
    public static Context context;
    public Button btnLoginButton;
    public TextView tvPlanTitle ;

    public static BottomSheetPlanItemFrg newInstance(List<PlanItem> plans) {
        BottomSheetPlanItemFrg fragment = new BottomSheetPlanItemFrg();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable and
        // the caller's List may not be one; PlanItem must itself be Serializable for the bundle to
        // hold it.
        args.putSerializable("planItems", new ArrayList<PlanItem>(plans));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BottomSheetPlanItemFrg.context = context;
    }

    @Override
    public void onDetach() {
        // Clears the shared context only when it is this fragment's own, so detaching one instance
        // does not wipe a context that another attached instance has set.
        if (BottomSheetPlanItemFrg.context == getContext()) {
            BottomSheetPlanItemFrg.context = null;
        }
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_plans_item_bottom_sheet_dialog, container, false);
        btnLoginButton = (Button) view.findViewById(R.id.btnLoginButton);
        tvPlanTitle = (TextView) view.findViewById(R.id.tvPlanTitle);
        ArrayList<PlanItem> planItems = (ArrayList<PlanItem>) getArguments().getSerializable("planItems");
        String planTitle = (String) getArguments().getString("planTitle");
        tvPlanTitle.setText(planTitle);
        // Set the adapter
        RecyclerView rvPlanItem = (RecyclerView) view.findViewById(R.id.rvPlanItem);
        rvPlanItem.setHasFixedSize(true);
        // Uses the static context from onAttach, which the fragment lifecycle runs before
        // onCreateView.
        rvPlanItem.setLayoutManager(new LinearLayoutManager(context));
        rvPlanItem.addItemDecoration(new SimpleDividerItemDecoration(context));

        // The adapter gets a fresh list, copied element by element from the deserialized
        // arguments.
        List<PlanItem> tempList = new ArrayList<PlanItem>();

        for (int i = 0; i < planItems.size(); i++) {
            tempList.add(planItems.get(i));
        }
        rvPlanItem.setAdapter(new PlanItemAdapter(tempList, context));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // btnLoginButton was assigned in onCreateView, which runs before this; tapping the button
        // only dismisses the sheet.
        btnLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public int getTheme() {
        // Returning this style makes the dialog use BottomSheetDialogTheme instead of the default
        // bottom-sheet theme.
        return R.style.BottomSheetDialogTheme;
    }
}
