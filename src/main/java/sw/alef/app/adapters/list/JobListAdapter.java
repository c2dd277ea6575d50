/*
 * Shows paged Job rows with a loading footer, and sends a tapped job to DetailsJobActivity, or to
 * RegisterActivity when SharedHelper.isLogin returns null. Loaded jobs live in the paging base
 * class, and setNetworkState records the request state. A RUNNING state makes isLoadingData add
 * one footer position, which getItemCount, getItemViewType and onCreateViewHolder turn into a
 * row_load view. JobViewHolder.bind writes employer, city, visit and category text, keeps the
 * employer logo URL as the image tag, and appends the employer ID to the static CompanyID list.
 * The click listener reads the row's views and the item at the bound position into intent extras.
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
import sw.alef.app.activity.details.DetailsJobActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Job;
import sw.alef.app.venders.NetworkState;

public class JobListAdapter extends PagedListAdapter<Job, JobListAdapter.JobViewHolder> {


    /**
     * Footer type for the extra last position during a running request.
     */
    public static final int LOAD_ITEM_VIEW_TYPE = 0;
    /**
     * Type used for every position backed by a loaded Job.
     */
    public static final int EVENT_ITEM_VIEW_TYPE = 1;
    /**
     * Jobs match by ID through equals. Their contents count as equal only when both are one
     * object, so a re-fetched job with the same ID is rebound.
     */
    private static final DiffUtil.ItemCallback<Job> USER_COMPARATOR = new
            DiffUtil.ItemCallback<Job>() {
                @Override
                public boolean areItemsTheSame(@NonNull Job oldItem, @NonNull Job newItem) {
                    return oldItem.getID().equals(newItem.getID());

                }

                @Override
                public boolean areContentsTheSame(@NonNull Job oldItem,
                                                  @NonNull Job newItem) {
                    return oldItem == newItem;
                }
            };
    /**
     * Static lists shared by all adapter instances; each constructor replaces both with new empty
     * lists.
     */
    static ArrayList jobID;
    static ArrayList CompanyID;

    private NetworkState mNetworkState;
    /**
     * Adapter-wide value. It is written by getItemViewType and onCreateViewHolder.
     */
    private int gViewType = 0;


    /**
     * Context for the string, colour and drawable lookups in bind.
     */
    private Context mContext;

    public JobListAdapter(Context context) {
        super(USER_COMPARATOR);
        this.mContext = context;
        jobID = new ArrayList();
        CompanyID = new ArrayList();

    }

    @Override
    public int getItemViewType(int position) {
        // While loading, the last position is the footer. With 10 jobs, position 10 gets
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
        // With 10 loaded jobs and a running request, 11 positions are reported.
        return super.getItemCount() + (isLoadingData() ? 1 : 0);
    }

    @NonNull
    @Override
    public JobViewHolder onCreateViewHolder(ViewGroup parent, int view_Type) {

        gViewType = view_Type;
        // Other types get row_load in a ProgressHolder, a JobViewHolder subclass, so one holder
        // type serves both kinds of row.
        if (view_Type == EVENT_ITEM_VIEW_TYPE) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_job_list_row, parent, false);
            return new JobViewHolder(view);

        } else {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_load, parent, false);
            return new ProgressHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(final JobViewHolder holder, int position) {

        // Footer positions skip getItem; only real rows are bound.
        if (holder.getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
            (holder).bind(getItem(position));

        }
        // Holders whose layout has no message_container_job view get no listener.
        if (holder.mRow != null) {
            // The listener is replaced on each bind and captures both this holder and the
            // bind-time position.
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Context context = view.getContext();
                    // A null result from SharedHelper.isLogin sends the user to RegisterActivity
                    // instead of the job details.
                    if (SharedHelper.isLogin(context) == null) {
                        Intent intent = new Intent(context, RegisterActivity.class);
                        context.startActivity(intent);
                    } else {

                        Intent intent = new Intent(context, DetailsJobActivity.class);
                        // OffLine is always the string 1. TITLE, DEPARTMENT_NAME, CITY and JOB_ID
                        // come from the row's TextViews as last bound, and LOGO comes from the tag
                        // that bind stored.
                        intent.putExtra("OffLine", "1");
                        intent.putExtra("TITLE", (holder.mTitleView).getText());
                        intent.putExtra("DEPARTMENT_NAME", (holder.mDepartmentNameView).getText());
                        intent.putExtra("CITY", (holder.mCityView).getText());
                        // The employer of the job at the bind-time position.
                        intent.putExtra("EMPLOYER_ID", getItem(position).getEmployerID());
                        intent.putExtra("JOB_ID", (holder.mIdView).getText());
                        intent.putExtra("LOGO", (holder.mLogoImageView).getTag().toString());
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
        // Notifies only when the footer appears or disappears; a change between two states that
        // are not RUNNING leaves the list as it is.
        if (wasLoading != isLoading) {
            // The footer index is just past the last job: with 10 jobs it is position 10.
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
     * Footer holder; bind ignores it because its view type is LOAD_ITEM_VIEW_TYPE.
     */
    public class ProgressHolder extends JobViewHolder {
        public ProgressHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the row views once. mDepartmentNameView shows the employer name, and mIdViews, the
     * view with ID tv_views, shows the visit count.
     */
    public class JobViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mLogoImageView;
        public final ImageView mTopView;
        public final TextView mTitleView;
        public final TextView mCatView;
        public final TextView mCityView;
        public final TextView mLastUpdateView;
        public final TextView mDepartmentNameView;
        public final TextView mIdView;
        public final TextView mIdViews;
        public final LinearLayout mRow;
        public Job mItem;
        String iconPath;
        String jobStatus;


        public JobViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = view.findViewById(R.id.id);
            mIdViews = view.findViewById(R.id.tv_views);
            mTitleView = view.findViewById(R.id.title);
            mDepartmentNameView = view.findViewById(R.id.department_name);
            mCatView = view.findViewById(R.id.noti_cat);
            mCityView = view.findViewById(R.id.city);
            mLastUpdateView = view.findViewById(R.id.last_update);
            mLogoImageView = view.findViewById(R.id.logo);
            mTopView = view.findViewById(R.id.top);
            mRow = view.findViewById(R.id.message_container_job);
        }

        void bind(Job item) {
            // The view-type guard keeps a footer holder from receiving job data.
            if (getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
                // The top marker shows only for the exact string 1 and is hidden otherwise, so a
                // recycled holder is reset.
                if (item.getTop().equals("1")) {
                    mTopView.setVisibility(View.VISIBLE);
                } else {
                    mTopView.setVisibility(View.GONE);
                }
                mTitleView.setText(item.getTitle());
                mDepartmentNameView.setText(item.getEmployerName());
                mLastUpdateView.setText(item.getCreated());
                mIdView.setText(item.getID());
                mIdViews.setText(item.getVisit());
                mCityView.setText(item.getCity());
                // Runs on every bind, so rebinding the same row appends the same employer ID
                // again.
                CompanyID.add(item.getEmployerID());
                // The logo URL is R.string.url_base_file plus the employer logo path. Picasso
                // loads it asynchronously, and the URL is kept as the tag that becomes the LOGO
                // extra.
                try {
                    iconPath = mContext.getString(R.string.url_base_file)+(item.getEmployerLogo());
                    Picasso.get()
                            .load(iconPath)
                            .into(mLogoImageView);
                    mLogoImageView.setTag(iconPath);
                } catch (Exception e) {
                    iconPath = mContext.getString(R.string.url_base_file)+(item.getEmployerLogo());
                    Picasso.get()
                            .load(iconPath)
                            .into(mLogoImageView);
                    mLogoImageView.setTag(iconPath);
                    int color = mContext.getResources().getColor(R.color.divider);
                    mLogoImageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
                jobStatus = item.getStatus();
                jobStatus = mContext.getString(R.string.STATUS_JOB_01);
                if (jobStatus.equals("STATUS_JOB_02")) {
                    jobStatus = mContext.getString(R.string.STATUS_JOB_02);

                }
                if (jobStatus.equals("STATUS_JOB_11")) {
                    jobStatus = mContext.getString(R.string.STATUS_JOB_11);
                    mCatView.setBackground(mContext.getResources()
                            .getDrawable(R.drawable.bg_rounded2));
                }
                mCatView.setText(item.getCategoryName());
            }
        }
    }

}
