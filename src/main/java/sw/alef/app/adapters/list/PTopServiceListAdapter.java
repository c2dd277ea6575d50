/*
 * Backs a RecyclerView with a PagedList of PService entries, shown as sub-service rows with title,
 * sector name, department and logo, plus one loading row at the end while setNetworkState reports
 * a running request. getItemCount, getItemViewType and setNetworkState all use isLoadingData, so
 * that row is counted, typed and notified only while the stored state is RUNNING. A tap on a row's
 * container or on its logo opens PServiceDetailActivity with the same extras, read back from the
 * row's views. The comparator matches rows by ID and compares contents by object identity.
 */
package sw.alef.app.adapters.list;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sw.alef.app.R;
import sw.alef.app.activity.store.PServiceDetailActivity;
import sw.alef.app.models.PService;
import sw.alef.app.venders.NetworkState;

public class PTopServiceListAdapter extends PagedListAdapter<PService, PTopServiceListAdapter.PServiceViewHolder> {


    private Context mContext;
    public static final int LOAD_ITEM_VIEW_TYPE = 0;
    public static final int EVENT_ITEM_VIEW_TYPE = 1;
    /**
     * All holders share this value. getItemViewType and onCreateViewHolder write it.
     */
    private int gViewType = LOAD_ITEM_VIEW_TYPE;
    private NetworkState mNetworkState;
    /**
     * Static, so all instances share these eight lists, and each constructor call replaces them
     * with new empty ones.
     */
    static ArrayList itemMobile, itemWhatsapp, itemEmail, itemFacebook, itemLink, linkType, listType,listCat_Id;
    private static final DiffUtil.ItemCallback<PService> USER_COMPARATOR = new DiffUtil.ItemCallback<PService>() {
        @Override
        public boolean areItemsTheSame(PService oldItem, PService newItem) {
            return java.util.Objects.equals(oldItem.getID(), newItem.getID());
        }

        @Override
        public boolean areContentsTheSame(PService oldItem, PService newItem) {
            // Contents match only for the same object, so a new PService with an equal ID is
            // always rebound, while an object changed in place keeps its old row.
            return oldItem == newItem;
        }
    };

    public PTopServiceListAdapter(Context context) {
        super(USER_COMPARATOR);
        mContext = context;
        listType = new ArrayList();
        listCat_Id = new ArrayList();
        linkType = new ArrayList();
        itemLink = new ArrayList();

        itemFacebook = new ArrayList();
        itemMobile = new ArrayList();
        itemWhatsapp = new ArrayList();
        itemEmail = new ArrayList();
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is the loading indicator while data is being fetched
        if (isLoadingData() && (position == getItemCount() - 1)) {
            // Example: with 20 paged items and a running request, getItemCount is 21 and only
            // position 20 gets the loading type.
            gViewType = LOAD_ITEM_VIEW_TYPE;
        } else {
            gViewType = EVENT_ITEM_VIEW_TYPE;
        }
        return gViewType;
    }

    @Override
    public int getItemCount() {
        // super.getItemCount counts only paged items, which is why other methods use it as the
        // loading row's position.
        return super.getItemCount() + (isLoadingData() ? 1 : 0);
    }

    @Override
    public PServiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        gViewType = viewType;
        if (viewType == EVENT_ITEM_VIEW_TYPE) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.content_subservice_home_all_row, viewGroup, false);
            return new PServiceViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_load, viewGroup, false);
            // ProgressHolder runs the same view lookups, so any id missing from row_load leaves
            // that field null.
            return new ProgressHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final PServiceViewHolder holder, final int position) {
        // The loading row's position is one past the last paged item, so only item rows may call
        // getItem.
        if (holder.getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
            final PService item = (PService) getItem(position);
            holder.bind(item);
        }
        // Both listeners are wired only when the layout has an ll_row_container view; otherwise
        // mRow is null and nothing is clickable.
        if (holder.mRow != null) {
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Context context = view.getContext();
                    Intent intent = new Intent(context, PServiceDetailActivity.class);
                    // Values come from the views at tap time; LOGO is the URL bind stored as the
                    // logo's tag.
                    intent.putExtra("LOGO", holder.ivSubServiceLogo.getTag().toString());
                    intent.putExtra("SUB_PSERVICE_ID", holder.tvSubServiceId.getText());
                    intent.putExtra("PSERVICE_TITLE", holder.tvMainServiceTitle.getText());
                    intent.putExtra("SUB_PSERVICE_TITLE", holder.tvSubServiceTitle.getText());
                    intent.putExtra("COMPANY_NAME", holder.tvDeptTitle.getText());
                    intent.putExtra("COMPANY_ID", holder.tvDeptID.getText());
                    intent.putExtra("REDIRECT_HOME", "0");
                    context.startActivity(intent);
                }

            });
            // The logo gets its own listener building the same intent, so tapping it opens the
            // same detail screen as tapping the row.
            holder.ivSubServiceLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Context context = view.getContext();
                    Intent intent = new Intent(context, PServiceDetailActivity.class);
                    intent.putExtra("LOGO", holder.ivSubServiceLogo.getTag().toString());

                    intent.putExtra("SUB_PSERVICE_ID", holder.tvSubServiceId.getText());
                    intent.putExtra("PSERVICE_TITLE", holder.tvMainServiceTitle.getText());
                    intent.putExtra("SUB_PSERVICE_TITLE", holder.tvSubServiceTitle.getText());
                    intent.putExtra("COMPANY_NAME", holder.tvDeptTitle.getText());
                    intent.putExtra("COMPANY_ID", holder.tvDeptID.getText());
                    intent.putExtra("REDIRECT_HOME", "0");
                    context.startActivity(intent);
                }

            });
        }
    }

    private String getDateToday() {
        // Locale.setDefault changes the default for the whole process, so this and every later
        // default-locale format in the app use en-US rules.
        Locale.setDefault(new Locale("en", "US"));
        Date date = Calendar.getInstance().getTime();
        System.out.println("Current time => " + date);
        // Formats the current device time as day, month and four-digit year joined by hyphens.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String strDate = dateFormat.format(date);
        return strDate;
    }

    public void setNetworkState(NetworkState newNetworkState) {
        // Captured before the update so the comparison below sees both the old and the new loading
        // flag.
        boolean previousState = isLoadingData();
        // An empty list shows no footer: the first page would be inserted above it, and the
        // list would open scrolled to the end of that page.
        mNetworkState = super.getItemCount() == 0 ? null : newNetworkState;
        // Rows are notified only when the loading flag flips, so repeated loading states add no
        // extra loading row.
        if (previousState != isLoadingData()) {
            // The loading row sits right after the paged items, so with 20 items it is inserted or
            // removed at position 20.
            int itemCount = super.getItemCount();
            if (previousState) {
                notifyItemRemoved(itemCount);
            } else {
                notifyItemInserted(itemCount);
            }
        }
    }

    public boolean isLoadingData() {
        // Only a running request counts as loading: no loading row shows before the first state is
        // set, after a load or after a failure.
        return mNetworkState != null && mNetworkState.getStatus() == NetworkState.Status.RUNNING;
    }

    // More than two comma-separated cities are shown as the country-wide label
    private String getCityAll(String city) {
        // Each match is a run of non-commas ending in a comma, so the count equals the comma
        // count: "a,b,c" gives 2 and is kept, "a,b,c,d" gives 3 and becomes the syria_city string.
        String pattern = "[^,]*,";
        int matches = 0;
        Pattern patRegex = Pattern.compile(pattern);
        Matcher matcher = patRegex.matcher(city);
        while (matcher.find()){
            matches++;
        }
        if (matches > 2){
            city = mContext.getString(R.string.syria_city);
        }
        return city;
    }

    public class PServiceViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvId,tvDeptID;
        public final TextView tvSubServiceTitle;
        public final TextView tvDeptTitle;
        public final TextView tvSubServiceId;
        public final TextView tvMainServiceTitle;
        public final ImageView ivSubServiceLogo;

        public final LinearLayout mRow;
        String iconPath;

        public PServiceViewHolder(View view) {
            super(view);
            mView = view;
            tvId = (TextView) view.findViewById(R.id.id);
            tvSubServiceTitle = view.findViewById(R.id.tvSubServiceTitle);
            tvMainServiceTitle = view.findViewById(R.id.tvMainServiceTitle);
            ivSubServiceLogo = view.findViewById(R.id.ivSubServiceLogo);
            tvDeptTitle = view.findViewById(R.id.tvDeptTitle);
            tvSubServiceId = view.findViewById(R.id.tvSubServiceId);
            tvDeptID = view.findViewById(R.id.tvDeptID);

            mRow = (LinearLayout) view.findViewById(R.id.ll_row_container);
        }

        void bind(PService item) {
            // Only the catch branch below uses these resources, for the divider tint.
            Resources resources = mContext.getResources();
            if (getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
                // tvId and tvSubServiceId both get the item ID; only tvSubServiceId feeds the
                // SUB_PSERVICE_ID extra.
                tvId.setText(item.getID());
                tvSubServiceId.setText(item.getID());
                tvSubServiceTitle.setText(item.getTitle());
                // The main-service title is the item's sector name, and the click handlers send it
                // as PSERVICE_TITLE.
                tvMainServiceTitle.setText(item.getSectorName());
                tvDeptTitle.setText(item.getDepartmentName());
                // The department ID is kept in a view so the click handlers can send it as
                // COMPANY_ID.
                tvDeptID.setText(item.getDepartmentId());
                // If building the URL or starting the load throws, the catch repeats the same
                // steps and then tints the logo with the divider color; SRC_ATOP paints that color
                // over the image's visible pixels.
                try {
                    iconPath = mContext.getString(R.string.url_base_file) + item.getLogo();
                    Picasso.get().load(iconPath).into(ivSubServiceLogo);
                    ivSubServiceLogo.setTag(iconPath);
                } catch (Exception e) {
                    iconPath = mContext.getString(R.string.url_base_file) + item.getLogo();
                    Picasso.get().load(iconPath).into(ivSubServiceLogo);
                    ivSubServiceLogo.setTag(iconPath);
                    int color = resources.getColor(R.color.divider);
                    ivSubServiceLogo.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

    }

    /**
     * Adds no members; it gives the loading layout its own class while keeping the adapter's
     * single holder type.
     */
    public class ProgressHolder extends PServiceViewHolder {
        public ProgressHolder(View itemView) {
            super(itemView);
        }

    }
}
