/*
 * Shows departments from a paged list in a RecyclerView and adds one loading row after them while
 * a request is running. setNetworkState stores the state and tells the view whether that row was
 * inserted or removed. getItemCount and getItemViewType both read isLoadingData, so the extra last
 * position maps to the row_load layout. Each department row is filled in bind, and tapping it
 * opens RegisterActivity when no login is stored, or else CompanyActivity with extras read back
 * from the filled views. Tapping the verified icon shows a snackbar anchored on msgView.
 */
package sw.alef.app.adapters.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sw.alef.app.R;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.directory.CompanyActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Department;
import sw.alef.app.venders.NetworkState;

/**
 * Each position is either one Department from the paged list or the single trailing loading row,
 * and both kinds use DepartmentViewHolder so one adapter type covers them.
 */
public class DepartmentListAdapter extends PagedListAdapter<Department, DepartmentListAdapter.DepartmentViewHolder> {

    public static final int LOAD_ITEM_VIEW_TYPE = 0;
    public static final int EVENT_ITEM_VIEW_TYPE = 1;
    static ArrayList deptId;
    /**
     * Holds the last view type that was computed or created; getItemViewType returns it right
     * after setting it.
     */
    private int gViewType = 0;
    /**
     * The view that every snackbar from this adapter is anchored to, supplied by the caller.
     */
    View msgView;
    private NetworkState mNetworkState;
    private Context mContext;

    /**
     * Two items are the same department when their IDs are equal by equals, so getID must not
     * return null. Their contents count as equal only when both are the very same object, so a
     * newly loaded object with a matching ID is always rebound.
     */
    private static final DiffUtil.ItemCallback<Department> USER_COMPARATOR
            = new DiffUtil.ItemCallback<Department>() {
        @Override
        public boolean areItemsTheSame(@NonNull Department oldItem, @NonNull Department newItem) {
            return oldItem.getID().equals(newItem.getID());
        }

        @Override
        public boolean areContentsTheSame(@NonNull Department oldItem, @NonNull Department newItem) {
            return oldItem == newItem;
        }
    };

    public DepartmentListAdapter(Context context, View msgView) {
        super(USER_COMPARATOR);
        mContext = context;
        deptId = new ArrayList();
        this.msgView = msgView;
    }

    /**
     * For example, with 20 departments loaded and a request running, getItemCount is 21: position
     * 20 gets LOAD_ITEM_VIEW_TYPE and positions 0 to 19 get EVENT_ITEM_VIEW_TYPE.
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
        // super.getItemCount counts only loaded departments, and the extra one is the loading row.
        return super.getItemCount() + (isLoadingData() ? 1 : 0);
    }

    /**
     * Any type other than EVENT_ITEM_VIEW_TYPE gets a ProgressHolder on row_load. Its findViewById
     * lookups leave null any field whose id that layout lacks, and the mRow check in
     * onBindViewHolder reads that.
     */
    @Override
    public DepartmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        this.gViewType = viewType;
        View view;
        if (viewType == EVENT_ITEM_VIEW_TYPE) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_department_list_row, parent, false);
            return new DepartmentViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_load, parent, false);
            return new ProgressHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DepartmentViewHolder holder, int position) {
        // getItem is called only for department rows, because the loading row's position equals
        // the paged list's size and lies past its end.
        if (holder.getItemViewType() == EVENT_ITEM_VIEW_TYPE)
            holder.bind(getItem(position));
        // The listener is set again on every bind, so a recycled holder replaces its old listener
        // and reads the views of its current department.
        if (holder.mRow != null) {
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Context context = view.getContext();

                    // A null result from SharedHelper.isLogin counts as not logged in.
                    if (SharedHelper.isLogin(context) == null) {
                        Intent i = new Intent(context, RegisterActivity.class);
                        context.startActivity(i);
                    } else {
                        Intent intent = new Intent(context, CompanyActivity.class);
                        // Every extra is read from views that bind filled, not from the
                        // Department: LOGO is the URL stored as the logo tag, and DEPARTMENT_ID is
                        // the text of the id view.
                        intent.putExtra("LOGO", holder.mLogoImageView.getTag().toString());
                        intent.putExtra("DEPARTMENT_ID", holder.mDepid.getText());
                        intent.putExtra("DEPARTMENT_NAME", holder.mTitleView.getText());
                        intent.putExtra("CAT_NAME", holder.mDepartmentNameView.getText());
                        // isShown is true only when the view and all its ancestors are visible, so
                        // TOP and VERIFIED pass bind's VISIBLE or GONE choice on as the strings
                        // "1" or "0".
                        if (holder.mTopView.isShown()) {
                            intent.putExtra("TOP", "1");
                        } else {
                            intent.putExtra("TOP", "0");
                        }
                        if (holder.mVerifiedView.isShown()) {
                            intent.putExtra("VERIFIED", "1");
                        } else {
                            intent.putExtra("VERIFIED", "0");
                        }
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    public void setNetworkState(NetworkState newNetworkState) {
        // The loading row always sits at index super.getItemCount(). With 20 departments it is
        // inserted or removed at position 20, and only when loading actually changes.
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

    public class DepartmentViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitleView;
        public final TextView mDepartmentNameView;
        public final TextView mDepid;
        public final TextView tvViews;
        public final ImageView mLogoImageView;
        public final ImageView mTopView;
        public final ImageView mVerifiedView;
        public final LinearLayout mRow;
        public Department mItem;
        String iconPath;

        public DepartmentViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = view.findViewById(R.id.title);
            mDepartmentNameView = view.findViewById(R.id.department_name);
            mDepid = view.findViewById(R.id.depid);
            tvViews = view.findViewById(R.id.tv_views);
            mLogoImageView = view.findViewById(R.id.logo);
            mTopView = view.findViewById(R.id.top);
            mVerifiedView = view.findViewById(R.id.verified);
            mRow = view.findViewById(R.id.message_container_service);
        }

        void bind(Department item) {
            // bind reads this holder's own view type, so the loading row is never filled.
            if (getItemViewType() == EVENT_ITEM_VIEW_TYPE) {

                // Only the exact string "1" shows the verified icon; any other value hides it, so
                // a recycled row does not keep the previous department's badge.
                if (item.getVerified().equals("1")) {
                    mVerifiedView.setVisibility(View.VISIBLE);
                } else {
                    mVerifiedView.setVisibility(View.GONE);
                }

                // Type 2 selects the refresh_progress_e_4 background in showSnackbar.
                mVerifiedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSnackbar(R.string.msg_department_verified, 2);
                    }
                });

                if (item.getTop().equals("1")) {
                    mTopView.setVisibility(View.VISIBLE);
                } else {
                    mTopView.setVisibility(View.GONE);
                }
                mTitleView.setText(item.getName());
                mDepartmentNameView.setText(item.getCategoryName());
                tvViews.setText(item.getVisit());
                mDepid.setText(item.getID());
                // The logo URL is the url_base_file string plus the department's logo path. It is
                // kept as the image tag, which the click handler later sends as LOGO. If this
                // block throws, the same URL is loaded again and the logo is tinted with the
                // divider colour using SRC_ATOP.
                try {
                    iconPath = mContext.getString(R.string.url_base_file) + item.getLogo();
                    Picasso.get()
                            .load(iconPath)
                            .into(mLogoImageView);

                    mLogoImageView.setTag(iconPath);
                } catch (Exception e) {
                    iconPath = mContext.getString(R.string.url_base_file) + item.getLogo();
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
     * Counts the comma-terminated segments in the title. For "a,b,c,d" the pattern matches "a,",
     * "b," and "c,", three in all, so the title becomes the syria_city string. "a,b,c" gives two
     * matches and is returned unchanged.
     */
    private String getCityAll(String title) {
        Matcher matcher = Pattern.compile("[^,]*,").matcher(title);
        int count = 0;
        while (matcher.find())
            count++;

        if (count > 2) {
            title = mContext.getString(R.string.syria_city);
        }
        return title;
    }

    /**
     * type 0, 1 or 2 picks one of three background colours; any other value keeps the default. On
     * API 17 and later the bar is laid out right to left. The "Ok" action replaces "Action" and
     * dismisses the bar. The text uses the font whose asset path is the font_family string. A
     * NullPointerException during setup is logged, and the snackbar is then not shown.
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
     * Marks the holder of the loading row. It adds no members, so bind's view type check is what
     * keeps it empty.
     */
    public class ProgressHolder extends DepartmentViewHolder {
        public ProgressHolder(View itemView) {
            super(itemView);
        }
    }
}
