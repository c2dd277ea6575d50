/*
 * Lists a department's jobs, news and events from a paged list, with the same running-request
 * loading row as the department list. The constructor stores the department's logo and name, and
 * the click handler adds them to every activity it opens. bind writes each item into its views and
 * turns its activity type into a label from string resources and a drawable icon. The click
 * handler then reads that label back to choose DetailsEventActivity, DetailsJobActivity or
 * NewsActivity.
 */
package sw.alef.app.adapters.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import sw.alef.app.R;
import sw.alef.app.activity.details.DetailsEventActivity;
import sw.alef.app.activity.details.DetailsJobActivity;
import sw.alef.app.activity.pages.NewsActivity;
import sw.alef.app.models.DepartmentNews;
import sw.alef.app.venders.NetworkState;

public class DepartmentNewsListAdapter extends PagedListAdapter<DepartmentNews, DepartmentNewsListAdapter.DepartmentNewsViewHolder> {

    public static final int LOAD_ITEM_VIEW_TYPE = 0;
    public static final int EVENT_ITEM_VIEW_TYPE = 1;
    static ArrayList deptId;
    View msgView;
    String mLogo, mDepName;
    private int gViewType = 0;
    private NetworkState mNetworkState;
    private Context mContext;

    /**
     * Items match on equal IDs, so getID must not be null. Contents match only for the identical
     * object, so each newly loaded object with the same ID is rebound.
     */
    private static final DiffUtil.ItemCallback<DepartmentNews> USER_COMPARATOR
            = new DiffUtil.ItemCallback<DepartmentNews>() {
        @Override
        public boolean areItemsTheSame(@NonNull DepartmentNews oldItem, @NonNull DepartmentNews newItem) {
            return oldItem.getID().equals(newItem.getID());
        }

        @Override
        public boolean areContentsTheSame(@NonNull DepartmentNews oldItem, @NonNull DepartmentNews newItem) {
            return oldItem == newItem;
        }
    };

    /**
     * logo and depName are not shown in rows. They are only forwarded as LOGO and DEPARTMENT_NAME
     * extras when a row is tapped.
     */
    public DepartmentNewsListAdapter(Context context, String logo, String depName) {
        super(USER_COMPARATOR);
        mContext = context;
        deptId = new ArrayList();
        mLogo = logo;
        this.mDepName = depName;
    }

    /**
     * With 10 loaded items and a running request, position 10 becomes the loading row and
     * positions 0 to 9 are content rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (isLoadingData() && (position == getItemCount() - 1))
            gViewType = LOAD_ITEM_VIEW_TYPE;
        else
            gViewType = EVENT_ITEM_VIEW_TYPE;
        return gViewType;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (isLoadingData() ? 1 : 0);
    }

    /**
     * Types other than EVENT_ITEM_VIEW_TYPE inflate row_load into a ProgressHolder. Fields whose
     * ids that layout lacks stay null, which is why onBindViewHolder checks mRow.
     */
    @Override
    public DepartmentNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.gViewType = viewType;
        View view;
        if (viewType == EVENT_ITEM_VIEW_TYPE) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_department_news_row, parent, false);
            return new DepartmentNewsViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_load, parent, false);
            return new ProgressHolder(view);
        }
    }

    /**
     * "jobs", "news" and "events" map to their own drawables, and any other string falls back to
     * the news drawable. type must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    private Integer getLogo(String type) {
        Integer logo = R.drawable.news;
        switch (type) {
            case "jobs":
                logo = R.drawable.job;
                break;
            case "news":
                logo = R.drawable.news;
                break;
            case "events":
                logo = R.drawable.event;
                break;
        }

        return logo;
    }

    @Override
    public void onBindViewHolder(@NonNull DepartmentNewsViewHolder holder, int position) {

        // Only content rows call getItem; the loading row's index is one past the paged list.
        if (holder.getItemViewType() == EVENT_ITEM_VIEW_TYPE)
            holder.bind(getItem(position));
        if (holder.mRow != null) {
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Context context = view.getContext();

                    // Routing compares the label shown on the row with three fixed literals, each
                    // in its own if. A label that matches none of them makes the tap do nothing.
                    // The item ID is read from the id view that bind filled.
                    String tvCat = holder.tvContntType.getText().toString();
                    if (tvCat.equals("فعاليات")) {
                        Intent intent = new Intent(context, DetailsEventActivity.class);
                        intent.putExtra("LOGO", mLogo);
                        intent.putExtra("TITLE", holder.mTitleView.getText());
                        intent.putExtra("DEPARTMENT_NAME", mDepName);
                        intent.putExtra("EVENT_ID", holder.mItemID.getText());
                        context.startActivity(intent);
                    }

                    if (tvCat.equals("فرص عمل")) {
                        Intent intent = new Intent(context, DetailsJobActivity.class);
                        // Jobs opened from here pass OffLine as "1" and pass CITY and EMPLOYER_ID
                        // as empty strings.
                        intent.putExtra("OffLine", "1");
                        intent.putExtra("TITLE", holder.mTitleView.getText());
                        intent.putExtra("DEPARTMENT_NAME", mDepName);
                        intent.putExtra("CITY", "");
                        intent.putExtra("EMPLOYER_ID", "");
                        intent.putExtra("JOB_ID", holder.mItemID.getText());
                        intent.putExtra("LOGO", mLogo);
                        context.startActivity(intent);
                    }

                    if (tvCat.equals("أخبار الخدمات")) {
                        Intent intent = new Intent(context, NewsActivity.class);
                        intent.putExtra("OffLine", "1");
                        intent.putExtra("DEPARTMENT", "1");
                        intent.putExtra("DEPARTMENT_NAME", mDepName);
                        intent.putExtra("ID", holder.mItemID.getText());
                        intent.putExtra("DEPARTMENT_NAME", mDepName);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * The loading row is notified at index super.getItemCount(), for example position 10 with 10
     * loaded items, and only when loading actually changes.
     */
    public void setNetworkState(NetworkState newNetworkState) {
        boolean previousState = isLoadingData();
        // An empty list shows no footer: the first page would be inserted above it, and the
        // list would open scrolled to the end of that page.
        mNetworkState = super.getItemCount() == 0 ? null : newNetworkState;
        boolean newState = isLoadingData();
        if (previousState != newState) {
            int previousItemCount = super.getItemCount();
            if (previousState)
                notifyItemRemoved(previousItemCount);
            else
                notifyItemInserted(previousItemCount);
        }
    }

    public boolean isLoadingData() {
        // Only a running request counts as loading: no loading row appears before the first state
        // is set, after a load or after a failure.
        return (mNetworkState != null && mNetworkState.getStatus() == NetworkState.Status.RUNNING);
    }

    /**
     * tvContntType holds the type label that the click handler routes on, mCatView holds the
     * category name, and mItemID holds the item ID that is passed on as an extra.
     */
    public class DepartmentNewsViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitleView;
        public final TextView tvContntType;
        public final TextView mItemID;
        public final TextView mCatView;
        public final TextView mLastUpdateView;
        public final ImageView mLogoImageView;
        public final ImageView mIconCity;
        public final LinearLayout mRow;
        public DepartmentNews mItem;
        String iconPath;

        public DepartmentNewsViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = view.findViewById(R.id.tv_title);
            tvContntType = view.findViewById(R.id.tv_content_category);
            mItemID = view.findViewById(R.id.id);
            mCatView = view.findViewById(R.id.tv_content_type);
            mIconCity = view.findViewById(R.id.icon_city);
            mLastUpdateView = view.findViewById(R.id.last_update);
            mLogoImageView = view.findViewById(R.id.iv_content_logo);
            mRow = view.findViewById(R.id.dep_news_layout);
        }

        void bind(DepartmentNews item) {
            // bind reads this holder's own view type, so the loading row is never filled.
            if (getItemViewType() == EVENT_ITEM_VIEW_TYPE) {

                mTitleView.setText(item.getTitle());
                mLastUpdateView.setText(item.getUpdatedAt());
                mCatView.setText(item.getCategoryName());
                mItemID.setText(item.getID());

                // Each known activity type gets a label from a string resource. For any other type
                // the label text is left as it was before this bind.
                String tvCat = item.getActivityType();
                if (tvCat.equals("jobs")) {
                    tvContntType.setText(mContext.getString(R.string.tab_job));
                }
                if (tvCat.equals("news")) {
                    tvContntType.setText(mContext.getString(R.string.title_activity_news));
                }
                if (tvCat.equals("events")) {
                    tvContntType.setText(mContext.getString(R.string.tab_event2));
                }

                // Picasso loads the drawable chosen by getLogo. Any exception is ignored, and the
                // image then keeps its previous content.
                try {
                    Picasso.get()
                            .load(getLogo(item.getActivityType()))
                            .into(mLogoImageView);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * type 0, 1 or 2 picks a background colour, and other values keep the default. On API 17 and
     * later the bar is laid out right to left, "Ok" dismisses it, and the text uses the
     * font_family asset. A NullPointerException during setup is logged, and nothing is shown.
     */
    private void showSnackbar(Integer strMsg, Integer type) {
        try {
            Snackbar snackbar;
            snackbar = Snackbar.make(msgView, strMsg, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).setDuration(3000);
            View sbView = snackbar.getView();
            {
                if (type == 0) {
                    sbView.setBackgroundColor(mContext.getResources().getColor(R.color.refresh_progress_j_4));
                }
                if (type == 1) {
                    sbView.setBackgroundColor(mContext.getResources().getColor(R.color.refresh_progress_s_4));
                }
                if (type == 2) {
                    sbView.setBackgroundColor(mContext.getResources().getColor(R.color.refresh_progress_e_4));
                }
                if (Build.VERSION.SDK_INT >= 17)
                    sbView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

                snackbar.setAction("Ok", view -> {
                    snackbar.dismiss();
                });

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.font_family));
                textView.setTypeface(custom_font);
                snackbar.show();
            }
        } catch (NullPointerException e) {
            Log.d("NullPointerException", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Holder for the loading row, with no members of its own. bind's view type check leaves it
     * unfilled.
     */
    public class ProgressHolder extends DepartmentNewsViewHolder {
        public ProgressHolder(View itemView) {
            super(itemView);
        }
    }

}
