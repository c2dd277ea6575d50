/*
 * Lists services in a paged RecyclerView and opens DetailsServiceActivity for a tapped row, or
 * registration when no user is logged in. PagedListAdapter supplies the pages, and USER_COMPARATOR
 * decides which rows changed. setNetworkState and isLoadingData add one load row after the last
 * service while a request is running, and getItemCount, getItemViewType and the insert and remove
 * notices must agree on that row. bind writes each service into its row and stores the logo URL in
 * the logo view's tag, which the click listener passes on together with the row's texts.
 */
package sw.alef.app.adapters.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sw.alef.app.R;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.details.DetailsServiceActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Service;
import sw.alef.app.venders.NetworkState;

public class ServiceListAdapter extends PagedListAdapter<Service, ServiceListAdapter.ServiceViewHolder> {

    /**
     * Static and replaced on each construction, so every instance shares the list made by the
     * newest adapter.
     */
    static ArrayList servID;
    public static final int LOAD_ITEM_VIEW_TYPE = 0;
    public static final int EVENT_ITEM_VIEW_TYPE = 1;

    private Context mContext;
    private NetworkState mNetworkState;

    private int gViewType = LOAD_ITEM_VIEW_TYPE;

    public ServiceListAdapter(Context context) {
        super(USER_COMPARATOR);
        mContext = context;

        servID = new ArrayList<>();

    }


    @Override
    public int getItemViewType(final int position) {
        // With 15 services and a running request, getItemCount is 16 and only position 15 is the
        // load row.
        if (isLoadingData() && (position == getItemCount() - 1))
            gViewType = LOAD_ITEM_VIEW_TYPE;
        else {
            gViewType = EVENT_ITEM_VIEW_TYPE;
        }

        return gViewType;
    }

    @Override
    public int getItemCount() {
        // super.getItemCount counts only loaded services; the load row adds one.
        return super.getItemCount() + (isLoadingData() ? 1 : 0);
    }

    @NonNull
    @Override
    public ServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Shared by all holders.
        gViewType = viewType;
        // Service rows use the service layout; any other type gets the load layout in a
        // ProgressHolder.
        if (viewType == EVENT_ITEM_VIEW_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_service_list_row, parent, false);
            return new ServiceViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_load, parent, false);
        return new ProgressHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ServiceViewHolder holder, int position) {
        // Load rows are left unbound.
        if (holder.getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
            holder.bind(getItem(position));
        }

        // Null when the inflated layout has no view with that id, and such a row gets no listener.
        if (holder.mRow != null) {
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    if (SharedHelper.isLogin(context) == null) {
                        Intent intent = new Intent(context, RegisterActivity.class);
                        context.startActivity(intent);
                    } else {

                        // Every tap by a logged-in user opens the service details with the row's
                        // shown texts, OffLine as "1", an empty EMPLOYER_ID and the logo URL from
                        // the tag that bind set.
                        Intent intent = new Intent(context, DetailsServiceActivity.class);
                        intent.putExtra("OffLine", "1");
                        intent.putExtra("TITLE", holder.mTitleView.getText());
                        intent.putExtra("DEPARTMENT_NAME", holder.mDepartmentNameView.getText());
                        intent.putExtra("CITY", holder.mCityView.getText());
                        intent.putExtra("EMPLOYER_ID", "");
                        intent.putExtra("SERVICE_ID", (holder.mId.getText()));
                        intent.putExtra("LOGO", holder.mLogoImageView.getTag().toString());
                        context.startActivity(intent);
                    }

                }
            });
        }


    }


    private static final DiffUtil.ItemCallback<Service> USER_COMPARATOR = new DiffUtil.ItemCallback<Service>() {
        @Override
        public boolean areItemsTheSame(@NonNull Service oldItem, @NonNull Service newItem) {
            // This calls equals on the old item's ID directly, so that ID must not be null.
            return oldItem.getID().equals(newItem.getID());
        }

        @Override
        public boolean areContentsTheSame(@NonNull Service oldItem, @NonNull Service newItem) {
            // Reference equality makes any new instance count as changed, so its row is rebound.
            return oldItem == newItem;
        }
    };

    /**
     * Notifies RecyclerView only when the state switches into or out of RUNNING, the only switches
     * that change the row count.
     */
    public void setNetworkState(NetworkState newNetworkState) {
        boolean previousState = isLoadingData();
        // An empty list shows no footer: the first page would be inserted above it, and the
        // list would open scrolled to the end of that page.
        mNetworkState = super.getItemCount() == 0 ? null : newNetworkState;
        boolean newState = isLoadingData();
        if (previousState != newState) {
            // The load row's index is the number of services, for example position 15 with 15
            // services.
            int prevItemCount = super.getItemCount();
            if (previousState) {
                notifyItemRemoved(prevItemCount);
            } else {
                notifyItemInserted(prevItemCount);
            }
        }
    }

    /**
     * Only a running request shows the load row; a null, LOADED or FAILED state shows none.
     */
    public boolean isLoadingData() {
        return (mNetworkState != null && mNetworkState.getStatus() == NetworkState.Status.RUNNING);
    }


    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout mRow;
        public final View mView;
        public final TextView mTitleView;
        public final TextView mDepartmentNameView;
        public final TextView mLastUpdateView;
        public final TextView mId;
        public final TextView mCityView;
        public final TextView tvViews;
        public final TextView mCatView;
        public final ImageView mLogoImageView;
        String iconPath;

        public Service mItem;

        /**
         * In a ProgressHolder, any id missing from the load layout leaves its field null.
         */
        public ServiceViewHolder(View mView) {
            super(mView);
            this.mView = mView;
            mId = mView.findViewById(R.id.id);
            mTitleView = mView.findViewById(R.id.title);
            mDepartmentNameView = mView.findViewById(R.id.department_name);
            mCatView = mView.findViewById(R.id.noti_cat);
            mCityView = mView.findViewById(R.id.city);
            mLastUpdateView = mView.findViewById(R.id.last_update);
            mLogoImageView = mView.findViewById(R.id.logo);
            mRow = mView.findViewById(R.id.message_container_service);
            tvViews = mView.findViewById(R.id.tv_views);

        }

        /**
         * Fills a service row. Nothing is set in the load row.
         */
        void bind(Service itemLoad) {
            if (getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
                mId.setText(itemLoad.getID());
                mTitleView.setText(itemLoad.getTitle());
                mDepartmentNameView.setText(itemLoad.getDepartmentName());
                mLastUpdateView.setText(itemLoad.getUpdated());
                mCatView.setText(itemLoad.getCategoryName());
                mCityView.setText(itemLoad.getCity());

                tvViews.setText(itemLoad.getVisit());

                try {

                    // The logo URL is the base file URL followed by the logo path and is kept in
                    // the tag for the LOGO extra; if the first attempt throws, the load is tried
                    // again and the logo is tinted.
                    iconPath = mContext.getString(R.string.url_base_file) + itemLoad.getDepartmentLogo();
                    Picasso
                            .get()
                            .load(iconPath)
                            .into(mLogoImageView);
                    mLogoImageView.setTag(iconPath);

                } catch (Exception ex) {
                    iconPath = mContext.getString(R.string.url_base_file) + itemLoad.getDepartmentLogo();
                    Picasso.get()
                            .load(iconPath)
                            .into(mLogoImageView);
                    mLogoImageView.setTag(iconPath);
                    int myColor = mContext.getResources().getColor(R.color.divider);
                    mLogoImageView.setColorFilter(myColor, PorterDuff.Mode.SRC_ATOP);
                }

            }

        }

    }

    /**
     * The count equals the number of commas: "a,b,c,d" gives 3 and returns the syria_city string
     * resource, while "a,b" comes back unchanged.
     */
    private String getCityAll(String city) {
        String pattern = "[^,]*,";
        Pattern regex = Pattern.compile(pattern);
        Matcher m = regex.matcher(city);
        int cuntr = 0;
        while (m.find()) {
            cuntr++;
        }

        return cuntr > 2 ? mContext.getString(R.string.syria_city) : city;
    }

    /**
     * Lets onCreateViewHolder return the load row as a ServiceViewHolder.
     */
    public class ProgressHolder extends ServiceViewHolder {
        public ProgressHolder(View itemView) {
            super(itemView);
        }
    }

}
