/*
 * Feeds a RecyclerView with paged EService rows plus an optional loading footer, and opens the
 * chosen service in WebActivity. The paging base class holds the loaded items. setNetworkState
 * records the request state, and isLoadingData turns a RUNNING state into one extra adapter
 * position. getItemCount, getItemViewType and onCreateViewHolder map that position to a row_load
 * footer. EServiceViewHolder.bind writes each item's fields into visible and hidden TextViews, and
 * the row's click listener later reads those same TextViews back into intent extras, so a click
 * carries whatever bind last wrote into that holder.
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
import sw.alef.app.activity.pages.WebActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.EService;
import sw.alef.app.venders.NetworkState;

public class EServiceListAdapter extends PagedListAdapter<EService, EServiceListAdapter.EServiceViewHolder> {


    /**
     * Footer type, returned only for the extra last position while a request is running.
     */
    public static final int LOAD_ITEM_VIEW_TYPE = 0;
    /**
     * Type used for every position backed by a loaded EService.
     */
    public static final int EVENT_ITEM_VIEW_TYPE = 1;
    /**
     * Diff rules the paging base class applies when a new page list arrives. Items match when
     * their IDs are equal by equals. Contents count as the same only when both references are one
     * object, so an equal-ID item that arrives as a new instance is rebound.
     */
    private static final DiffUtil.ItemCallback<EService> USER_COMPARATOR = new
            DiffUtil.ItemCallback<EService>() {
                @Override
                public boolean areItemsTheSame(@NonNull EService oldItem, @NonNull EService newItem) {
                    return oldItem.getID().equals(newItem.getID());

                }

                @Override
                public boolean areContentsTheSame(@NonNull EService oldItem,
                                                  @NonNull EService newItem) {
                    return oldItem == newItem;
                }
            };
    /**
     * Static, so shared by every instance of this adapter; each constructor call replaces all
     * three lists with new empty ones.
     */
    static ArrayList servID;
    static ArrayList servURL;
    static ArrayList servHelp;

    private NetworkState mNetworkState;
    /**
     * This is shared by the whole adapter, not kept per holder. getItemViewType and
     * onCreateViewHolder write it, so it holds whichever type was set last.
     */
    private int gViewType = 0;


    /**
     * Used in bind to resolve the logo base URL string and the divider colour.
     */
    private Context mContext;

    public EServiceListAdapter(Context context) {
        super(USER_COMPARATOR);
        this.mContext = context;
        servID = new ArrayList();
        servURL = new ArrayList();
        servHelp = new ArrayList();


    }

    @Override
    public int getItemViewType(int position) {
        // While loading, the last adapter position is the footer. With 20 items, position 20 gets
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
        // Adds one position for the loading footer, so 20 loaded services with a running request
        // give 21 positions.
        return super.getItemCount() + (isLoadingData() ? 1 : 0);
    }

    @NonNull
    @Override
    public EServiceViewHolder onCreateViewHolder(ViewGroup parent, int view_Type) {

        gViewType = view_Type;
        // Any other type gets the footer layout wrapped in a ProgressHolder. That class is still
        // an EServiceViewHolder, so one holder type serves both kinds of row.
        if (view_Type == EVENT_ITEM_VIEW_TYPE) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_service_list_row, parent, false);
            return new EServiceViewHolder(view);

        } else {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_load, parent, false);
            return new ProgressHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(final EServiceViewHolder holder, int position) {

        // Footer positions have no item behind them, so getItem is only called for real rows.
        if (holder.getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
            (holder).bind(getItem(position));

        }
        // The null check skips holders whose layout has no view with the message_container_service
        // ID.
        if (holder.mRow != null) {
            // A new listener replaces the old one on every bind. It captures this holder, so it
            // reads the holder's TextViews as they are at click time.
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Context context = view.getContext();
                    // A null result from SharedHelper.isLogin routes the user to RegisterActivity
                    // instead of opening the service.
                    if (SharedHelper.isLogin(context) == null) {
                        Intent intent = new Intent(context, RegisterActivity.class);
                        context.startActivity(intent);
                    } else {


                        Intent intent = new Intent(context, WebActivity.class);
                        // ID, HELP, URL_REDIRECT and TITLE are read from the holder's TextViews
                        // rather than from the EService, so they match what bind last displayed;
                        // VIEWS is always the string 1.
                        intent.putExtra("ID", (holder.mIdView).getText());
                        intent.putExtra("HELP", (holder.mHelpView).getText());
                        intent.putExtra("URL_REDIRECT", (holder.mUrlView).getText());
                        intent.putExtra("TITLE", (holder.mTitleView).getText());
                        intent.putExtra("VIEWS", "1");

                        context.startActivity(intent);
                    }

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
        // The view is notified only when the footer switches between shown and hidden; a move from
        // LOADED to FAILED, for example, changes nothing on screen.
        if (wasLoading != isLoading) {
            // Index super.getItemCount() is the footer slot just past the last service: with 20
            // services the footer is inserted at, or removed from, position 20.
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
     * Footer holder. Its constructor runs the same findViewById lookups on the row_load view, and
     * bind writes nothing for it because its view type is LOAD_ITEM_VIEW_TYPE.
     */
    public class ProgressHolder extends EServiceViewHolder {
        public ProgressHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the row's views once per inflation. mIdView, mUrlView and mHelpView hold the values
     * the click listener forwards to WebActivity.
     */
    public class EServiceViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mLogoImageView;
        public final TextView mTitleView;
        public final TextView mCatView;
        public final TextView mCityView;
        public final TextView tvViews;
        public final TextView mHelpView;
        public final TextView mLastUpdateView;
        public final TextView mDepartmentNameView;
        public final TextView mUrlView;
        public final TextView mIdView;
        public final LinearLayout mRow;
        String iconPath ;
        public EService mItem;


        public EServiceViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = view.findViewById(R.id.id);
            mUrlView = view.findViewById(R.id.url);
            mHelpView = view.findViewById(R.id.help);
            mTitleView = view.findViewById(R.id.title);
            mDepartmentNameView = view.findViewById(R.id.department_name);
            mCatView = view.findViewById(R.id.noti_cat);
            mCityView = view.findViewById(R.id.city);
            mLastUpdateView = view.findViewById(R.id.last_update);
            mLogoImageView = view.findViewById(R.id.logo);
            mRow = view.findViewById(R.id.message_container_service);
            tvViews = view.findViewById(R.id.tv_views);

        }

        /**
         * Re-checks the view type, so a footer holder never receives item data.
         */
        void bind(EService item) {
            if (getItemViewType() == EVENT_ITEM_VIEW_TYPE) {

                mTitleView.setText(item.getTitle());
                mDepartmentNameView.setText(item.getDepartmentName());
                mLastUpdateView.setText(item.getCreated());
                mCatView.setText(item.getCategoryName());
                mCityView.setText(item.getCity());
                mIdView.setText(item.getID());
                mUrlView.setText(item.getSource());
                mHelpView.setText(item.getAbout());
                tvViews.setText(item.getVisit());
                // The logo URL is the R.string.url_base_file prefix followed by the department
                // logo path. Picasso loads it asynchronously, and the URL is also stored as the
                // view's tag.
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
     * Counts comma-terminated segments. For "A, B, C, D" it finds 3 ("A,", " B,", " C,"), so it
     * returns R.string.syria_city. "A, B, C" finds only 2 and comes back unchanged, as does text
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
