/*
 * Shows a plan's items as pairs of key and value text, one row from list_layout_plan_item per
 * PlanItem, with no click handling.
 */
package sw.alef.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sw.alef.app.R;
import sw.alef.app.models.PlanItem;

public class PlanItemAdapter extends RecyclerView.Adapter<PlanItemAdapter.PlanItemViewHolder> {
    private Context context;
    /**
     * This is the caller's list, held by reference; getItemCount and each bind read it live, so
     * the caller must notify the adapter after changing it.
     */
    private List<PlanItem> planItemList;

    public PlanItemAdapter(List<PlanItem> planItemList, Context context) {
        this.planItemList = planItemList;
        this.context = context;
    }

    @NonNull
    @Override
    public PlanItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_layout_plan_item, parent, false);
        return new PlanItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlanItemViewHolder holder, final int position) {
        final PlanItem planItem = planItemList.get(position);
        // The key and the value go to separate text views exactly as the item holds them, with no
        // formatting.
        holder.textViewKey.setText(planItem.getKey());
        holder.textViewValue.setText(planItem.getValue());
    }

    @Override
    public int getItemCount() {
        return planItemList.size();
    }

    class PlanItemViewHolder extends RecyclerView.ViewHolder {
        TextView textViewKey, textViewValue;

        PlanItemViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder and reused whenever the RecyclerView
            // rebinds this holder to another position.
            textViewKey = itemView.findViewById(R.id.planItemKey);
            textViewValue = itemView.findViewById(R.id.planItemValue);
        }


    }
}
