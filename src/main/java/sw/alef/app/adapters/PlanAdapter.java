/*
 * Shows plans as cards with a title, a price, a price-type badge and a fixed rating. Tapping a
 * card opens a bottom sheet that lists the plan's items. Binding formats the price and the badge
 * from the plan's string fields. A click does four things: it records the position in the static
 * currentPosition, copies the plan's items into the shared planListItem list, passes that list and
 * the title in a Bundle to BottomSheetPlanItemFrg, and rebinds every row.
 */
package sw.alef.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.activity.store.fragments.BottomSheetPlanItemFrg;
import sw.alef.app.models.Plan;
import sw.alef.app.models.PlanItem;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {
    private Context context;
    private List<Plan> personList;
    PlanItemAdapter pAdapter;
    List<PlanItem> planListItem;
    /**
     * Because this is static, every PlanAdapter instance shares it; it holds the position of the
     * card tapped last.
     */
    private static int currentPosition = 0;

    public PlanAdapter(List<Plan> personList, Context context) {
        this.personList = personList;
        this.context = context;
        // The list is created as an ArrayList, and the cast to ArrayList when the bottom sheet is
        // filled depends on that.
        planListItem = new ArrayList<>();
    }

    @NonNull
    @Override
    public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.plan_items, parent, false);
        return new PlanViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PlanViewHolder holder, final int position) {
        final Plan plan = personList.get(position);
        holder.textViewTitle.setText(plan.getTitle());
        // The price is compared as text, so only exactly "0" shows the plan_price label; "0.0"
        // takes the else branch and shows "0.0" plus the suffix.
        if (plan.getPrice().equals("0")) {
            holder.textViewPrice.setText(context.getResources().getString(R.string.plan_price));
        } else {
            // For example, a price of "100" shows as "100", a space, and then the plan_price_sp
            // string.
            holder.textViewPrice.setText(plan.getPrice() + " " + context.getResources().getString(R.string.plan_price_sp));
        }
        // Every plan gets the same rating text, which is not read from the Plan.
        holder.tvPlanRate.setText("4.5");
        Resources resources = context.getResources();
        // Each bind creates a new drawable, so no two badges share one; it is applied only when a
        // price type matches.
        GradientDrawable gradientDrawable = new GradientDrawable();

        // The types "1", "2" and "3" get the same green badge with rounded corners and white text,
        // and differ only in their label. Any other value leaves the badge's background, colour
        // and text as the layout or an earlier bind of this recycled holder left them.
        if (plan.getPriceType().equals("1")) {
            gradientDrawable.setColor(Color.parseColor("#71c198"));
            gradientDrawable.setCornerRadius(10);
            holder.tvPlanPriceType.setBackground(gradientDrawable);
            int color = resources.getColor(R.color.iconColorWhite);
            holder.tvPlanPriceType.setTextColor(color);
            holder.tvPlanPriceType.setText(context.getResources().getString(R.string.plan_price_type_1));
        }
        if (plan.getPriceType().equals("2")) {
            gradientDrawable.setColor(Color.parseColor("#71c198"));
            gradientDrawable.setCornerRadius(10);
            holder.tvPlanPriceType.setBackground(gradientDrawable);
            int color = resources.getColor(R.color.iconColorWhite);
            holder.tvPlanPriceType.setTextColor(color);
            holder.tvPlanPriceType.setText(context.getResources().getString(R.string.plan_price_type_2));
        }
        if (plan.getPriceType().equals("3")) {
            gradientDrawable.setColor(Color.parseColor("#71c198"));
            gradientDrawable.setCornerRadius(10);
            holder.tvPlanPriceType.setBackground(gradientDrawable);
            int color = resources.getColor(R.color.iconColorWhite);
            holder.tvPlanPriceType.setTextColor(color);
            holder.tvPlanPriceType.setText(context.getResources().getString(R.string.plan_price_type_3));
        }


        holder.cvPlanItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = position;
                // The shared list is cleared before it is refilled, so the sheet gets only this
                // plan's items, in the plan's order.
                planListItem.clear();
                // When the plan has no item list, no sheet opens, but the shared list has still
                // been cleared and all rows are still rebound.
                if (plan.getPlanItems() != null) {
                    for (int i = 0; i < plan.getPlanItems().size(); i++) {
                        planListItem.add(plan.getPlanItems().get(i));
                    }
                    BottomSheetPlanItemFrg bsFrag = new BottomSheetPlanItemFrg();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("planItems", (ArrayList<PlanItem>) planListItem);
                    bundle.putString("planTitle", plan.getTitle());
                    bsFrag.setArguments(bundle);
                    // The tapped view's context must be a FragmentActivity for this cast; the
                    // sheet is added under the tag "BottomSheetPlanItem".
                    bsFrag.show(((FragmentActivity) v.getContext()).getSupportFragmentManager(), "BottomSheetPlanItem");
                }
                // This rebinds every row; no part of binding reads currentPosition, so the rows
                // show the same content after the rebind.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return personList.size();
    }

    private void loadPlanItems(List<PlanItem> planListItems) {

    }

    class PlanViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle, textViewPrice, tvPlanRate, tvPlanPriceType;
        LinearLayout linearLayout;
        public final RelativeLayout mRow;
        CardView cvPlanItem;

        PlanViewHolder(View itemView) {
            super(itemView);
            cvPlanItem = itemView.findViewById(R.id.cvPlanItem);
            textViewTitle = itemView.findViewById(R.id.planTitle);
            textViewPrice = itemView.findViewById(R.id.planPrice);
            tvPlanRate = itemView.findViewById(R.id.tvPlanRate);
            tvPlanPriceType = itemView.findViewById(R.id.tvPlanPriceType);
            mRow = itemView.findViewById(R.id.rlPlanItem);
            linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }
}
