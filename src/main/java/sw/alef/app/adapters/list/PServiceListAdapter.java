/*
 * Backs a RecyclerView with a PagedList of PService rows and makes setNetworkState the only switch
 * for the trailing loading row. getItemCount, getItemViewType and setNetworkState all use
 * isLoadingData, so that row is counted, typed and notified only while the stored state is
 * RUNNING. onCreateViewHolder inflates the item or loading layout by view type. onBindViewHolder
 * fills item rows and wires a click that opens PServiceDetailActivity with values read back from
 * the row's views.
 */
package sw.alef.app.adapters.list;

import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sw.alef.app.R;
import sw.alef.app.activity.store.PServiceDetailActivity;
import sw.alef.app.models.PService;
import sw.alef.app.venders.NetworkState;

/**
 * Paged adapter that adds one loading row after the items while a page is loading.
 */
public class PServiceListAdapter extends PagedListAdapter<PService, PServiceListAdapter.PServiceViewHolder> {
    private Context mContext;
    public static final int LOAD_ITEM_VIEW_TYPE = 0;
    public static final int EVENT_ITEM_VIEW_TYPE = 1;
    /**
     * All holders share this value. getItemViewType and onCreateViewHolder write it.
     */
    private int gViewType = LOAD_ITEM_VIEW_TYPE;
    private NetworkState mNetworkState;
    /**
     * Static, so every adapter instance shares these lists, and each constructor call replaces
     * them with new empty lists.
     */
    static ArrayList servID, servURL, servHelp;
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

    public PServiceListAdapter(Context context) {
        super(USER_COMPARATOR);
        mContext = context;
        servID = new ArrayList();
        servURL = new ArrayList();
        servHelp = new ArrayList();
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
                    .inflate(R.layout.content_pservice_list_row, viewGroup, false);
            return new PServiceViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_load, viewGroup, false);
            // ProgressHolder is a PServiceViewHolder so both kinds fit the adapter's single holder
            // type; any view id missing from row_load leaves that field null.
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
        // A holder whose layout has no message_container_service view gets a null mRow and no
        // click listener.
        if (holder.mRow != null) {
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Extras are read from the holder's views when the tap happens, so they
                    // reflect the item the holder shows at that moment.
                    final Context context = view.getContext();
                    Intent intent = new Intent(context, PServiceDetailActivity.class);
                    intent.putExtra("OffLine", "1");
                    intent.putExtra("PSERVICE_TITLE", holder.mTitleView.getText());
                    intent.putExtra("COMPANY_NAME", holder.mDepartmentNameView.getText());
                    intent.putExtra("CITY", holder.mCityView.getText());
                    intent.putExtra("EMPLOYER_ID", "");
                    intent.putExtra("SUB_PSERVICE_ID", holder.mIdView.getText());
                    // LOGO is the full image URL that bind stored as the logo view's tag.
                    intent.putExtra("LOGO", holder.mLogoImageView.getTag().toString());
                    context.startActivity(intent);
                }
            });
        }
    }

    public void setNetworkState(NetworkState newNetworkState) {
        // Captured before the update so the comparison below sees both the old and the new loading
        // flag.
        boolean previousState = isLoadingData();
        // An empty list shows no footer: the first page would be inserted above it, and the
        // list would open scrolled to the end of that page.
        mNetworkState = super.getItemCount() == 0 ? null : newNetworkState;
        // Rows are notified only when the loading flag flips, so repeated loading states never add
        // a second loading row.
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
        // Only a running request counts as loading: no loading row shows before the first state
        // arrives, after a load or after a failure.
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
        public final TextView mIdView;
        public final TextView mHelpView;
        public final TextView mTitleView;
        public final TextView mDepartmentNameView;
        public final TextView mCatView;
        public final TextView mCityView;
        public final TextView mLastUpdateView;
        public final ImageView mLogoImageView;
        public final LinearLayout mRow;
        public PService mItem;
        String iconPath;

        public PServiceViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.id);
            mHelpView = (TextView) view.findViewById(R.id.help);
            mTitleView = (TextView) view.findViewById(R.id.title);
            mDepartmentNameView = (TextView) view.findViewById(R.id.department_name);
            mCatView = (TextView) view.findViewById(R.id.noti_cat);
            mCityView = (TextView) view.findViewById(R.id.city);
            mLastUpdateView = (TextView) view.findViewById(R.id.last_update);
            mLogoImageView = (ImageView) view.findViewById(R.id.logo);
            mRow = (LinearLayout) view.findViewById(R.id.message_container_service);
        }

        void bind(PService item) {
            // Fields are filled only in an item row.
            if (getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
                mTitleView.setText(item.getTitle());
                mDepartmentNameView.setText(item.getDepartmentName());
                mLastUpdateView.setText(item.getCreated());
                mCityView.setText(item.getCity());
                mIdView.setText(item.getID());
                mHelpView.setText(item.getAbout());
                // The click handler sends this tag as LOGO.
                iconPath = mContext.getString(R.string.url_base_file) + item.getLogo();
                // Picasso fetches the image in the background; the URL is the url_base_file string
                // followed by the item's logo value.
                Picasso.get().load(iconPath).into(mLogoImageView);
                mLogoImageView.setTag(iconPath);
            }
        }

    }

    public class ProgressHolder extends PServiceViewHolder {
        public ProgressHolder(View itemView) {
            super(itemView);
        }

    }
}
