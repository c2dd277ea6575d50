/*
 * Shows paged Event rows in a RecyclerView with a loading footer, and opens DetailsEventActivity
 * for a tapped row. The paging base class owns the loaded events, and setNetworkState stores the
 * request state. While that state is RUNNING, isLoadingData adds one footer position, which
 * getItemCount, getItemViewType and onCreateViewHolder turn into a row_load view.
 * EventViewHolder.bind fills each row, shortens long country lists through getCityAll, and stores
 * the logo URL as the image's tag. The click listener later sends that tag as the LOGO extra,
 * together with texts read back from the row's views.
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
import sw.alef.app.activity.details.DetailsEventActivity;
import sw.alef.app.models.Event;
import sw.alef.app.venders.NetworkState;

public class EventListAdapter extends PagedListAdapter<Event, EventListAdapter.EventViewHolder> {


    /**
     * Footer type for the extra last position while loading.
     */
    public static final int LOAD_ITEM_VIEW_TYPE = 0;
    /**
     * Type used for every position backed by a loaded Event.
     */
    public static final int EVENT_ITEM_VIEW_TYPE = 1;
    /**
     * Events match by ID through equals. Their contents count as the same only for the identical
     * object, so an equal-ID event delivered as a new instance is rebound.
     */
    private static final DiffUtil.ItemCallback<Event> USER_COMPARATOR = new
            DiffUtil.ItemCallback<Event>() {
                @Override
                public boolean areItemsTheSame(@NonNull Event oldItem, @NonNull Event newItem) {
                    return oldItem.getID().equals(newItem.getID());

                }

                @Override
                public boolean areContentsTheSame(@NonNull Event oldItem,
                                                  @NonNull Event newItem) {
                    return oldItem == newItem;
                }
            };
    /**
     * Static, so shared by all instances; each constructor replaces it with an empty list.
     */
    static ArrayList eventID;

    private NetworkState mNetworkState;
    /**
     * Shared by all holders. getItemViewType and onCreateViewHolder write it.
     */
    private int gViewType = 0;


    /**
     * Used in bind and getCityAll to read string and colour resources.
     */
    private Context mContext;

    public EventListAdapter(Context context) {
        super(USER_COMPARATOR);
        this.mContext = context;
        eventID = new ArrayList();

    }

    @Override
    public int getItemViewType(int position) {
        // While loading, the last position becomes the footer. With 5 events, position 5 gets
        // LOAD_ITEM_VIEW_TYPE.
        if (isLoadingData() && position == getItemCount() - 1) {
            gViewType = LOAD_ITEM_VIEW_TYPE;
        } else {
            gViewType = EVENT_ITEM_VIEW_TYPE;
        }
        return gViewType;
    }

    @Override
    public int getItemCount() {
        // With 5 loaded events and a running request, 6 positions are reported.
        return super.getItemCount() + (isLoadingData() ? 1 : 0);
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int view_Type) {

        gViewType = view_Type;
        // Other types get the footer layout in a ProgressHolder, which is an EventViewHolder
        // subclass, so the adapter keeps one holder type.
        if (view_Type == EVENT_ITEM_VIEW_TYPE) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_event_list_row, parent, false);
            return new EventViewHolder(view);

        } else {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_load, parent, false);
            return new ProgressHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(final EventViewHolder holder, int position) {

        // Only real rows call getItem, because the footer position has no event behind it.
        if (holder.getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
            (holder).bind(getItem(position));

        }
        // Skips holders whose layout has no view with the message_container_event ID.
        if (holder.mRow != null) {
            // The listener is replaced on every bind and captures this holder, so it reads the
            // holder's views at click time.
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Context context = view.getContext();
                    Intent intent = new Intent(context, DetailsEventActivity.class);
                    // LOGO is the URL that bind stored as the image tag. TITLE, DEPARTMENT_NAME
                    // and EVENT_ID come from the row's TextViews as last bound.
                    intent.putExtra("LOGO", (holder.mLogoImageView).getTag().toString());
                    intent.putExtra("TITLE", (holder.mTitleView).getText());
                    intent.putExtra("DEPARTMENT_NAME", (holder.mDepartmentNameView).getText());
                    intent.putExtra("EVENT_ID", (holder.mIDView).getText());
                    context.startActivity(intent);

                }
            });
        }
    }

    public void setNetworkState(NetworkState newNetworkState) {
        boolean wasLoading = isLoadingData();
        // An empty list shows no footer: the first page would be inserted above it, and the
        // list would open scrolled to the end of that page.
        this.mNetworkState = super.getItemCount() == 0 ? null : newNetworkState;
        boolean isLoading = isLoadingData();
        // Notifies only when the footer's visibility flips; a change between two states that are
        // not RUNNING moves nothing.
        if (wasLoading != isLoading) {
            // The footer sits at index super.getItemCount(), just past the last event.
            int last = super.getItemCount();
            if (wasLoading) {
                notifyItemRemoved(last);
            } else {
                notifyItemInserted(last);
            }

        }
    }

    public boolean isLoadingData() {
        // Only a running request shows the footer; a null, LOADED or FAILED state (an error, or
        // "No Data Found" on an empty first page) shows none.
        return mNetworkState != null && mNetworkState.getStatus() == NetworkState.Status.RUNNING;

    }

    /**
     * Footer holder built on row_load; bind skips it because its view type is LOAD_ITEM_VIEW_TYPE.
     */
    public class ProgressHolder extends EventViewHolder {
        public ProgressHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the row views once. mCityView is the view with ID tv_views and shows the country
     * text from getCityAll, while mTopView marks top events.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mLogoImageView;
        public final TextView mTitleView;
        public final TextView mCatView;
        public final TextView mCityView;
        public final TextView mLastUpdateView;
        public final TextView mDepartmentNameView;
        public final TextView mIDView;
        public final LinearLayout mRow;
        public final ImageView mTopView;
        public Event mItem;
        String iconPath ;

        public EventViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = view.findViewById(R.id.title);
            mDepartmentNameView = view.findViewById(R.id.department_name);
            mIDView = view.findViewById(R.id.id);
            mCatView = view.findViewById(R.id.noti_cat);
            mCityView = view.findViewById(R.id.tv_views);
            mLastUpdateView = view.findViewById(R.id.last_update);
            mLogoImageView = view.findViewById(R.id.logo);
            mTopView = view.findViewById(R.id.top);
            mRow = view.findViewById(R.id.message_container_event);
        }

        void bind(Event item) {
            // The view-type guard keeps a footer holder from receiving event data.
            if (getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
                // The top marker shows only when getTop() is exactly the string 1. Any other value
                // hides it, which also clears it on a recycled holder.
                if (item.getTop().equals("1")) {
                    mTopView.setVisibility(View.VISIBLE);
                } else {
                    mTopView.setVisibility(View.GONE);
                }
                mTitleView.setText(item.getTitle());
                mDepartmentNameView.setText(item.getDepartmentName());
                mLastUpdateView.setText(item.getCreated());
                mCatView.setText(item.getCategoryName());
                // getCityAll replaces the country text when it lists more than two
                // comma-terminated names.
                mCityView.setText(getCityAll(item.getCountryName()));
                mIDView.setText(item.getID());
                // The logo URL is the R.string.url_base_file prefix plus the department logo path.
                // Picasso loads it asynchronously, and the URL becomes the tag the click listener
                // reads.
                try {
                    iconPath = mContext.getString(R.string.url_base_file)+(item.getDepartmentLogo());
                    Picasso.get()
                            .load(iconPath)
                            .into(mLogoImageView);
                    mLogoImageView.setTag(iconPath);
                } catch (Exception e) {
                    iconPath = mContext.getString(R.string.url_base_file)+(item.getDepartmentLogo());
                    Picasso.get()
                            .load(iconPath)
                            .into(mLogoImageView);
                    mLogoImageView.setTag(iconPath);
                    int color = mContext.getResources().getColor(R.color.divider);
                    mLogoImageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    /**
     * Counts matches of any run of non-commas followed by a comma. "A, B, C, D" gives 3, so the
     * text becomes R.string.syria_city. "A, B, C" gives 2 and comes back unchanged, as does text
     * with no comma.
     */
    private String getCityAll(String countryName) {
        Pattern regex = Pattern.compile("[^,]*,");
        Matcher mCount = regex.matcher(countryName);
        int counter = 0;
        while (mCount.find()) {
            counter++;
        }
        if (counter > 2) {
            countryName = mContext.getString(R.string.syria_city);
        }
        return countryName;
    }
}
