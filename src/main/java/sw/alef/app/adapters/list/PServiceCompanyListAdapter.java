/*
 * Shows paged services in a RecyclerView and opens a detail screen when a row or its logo is
 * tapped. The Paging library supplies items through getItem, and setNetworkState adds or removes
 * one loading row after them; getItemCount, getItemViewType and onCreateViewHolder all account for
 * that row through isLoadingData. bind copies each service into the row's views and tags the logo
 * with its full URL. Both click handlers read every extra back from those views, so a row must be
 * bound before it is tapped.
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

/**
 * Paged adapter for service rows. While a page is loading, one extra loading row follows the
 * items.
 */
public class PServiceCompanyListAdapter extends PagedListAdapter<PService, PServiceCompanyListAdapter.PServiceViewHolder> {
    /**
     * View type codes: LOAD_ITEM_VIEW_TYPE inflates row_load into a ProgressHolder, and
     * EVENT_ITEM_VIEW_TYPE inflates a service row.
     */
    public static final int LOAD_ITEM_VIEW_TYPE = 0;
    public static final int EVENT_ITEM_VIEW_TYPE = 1;

    private Context mContext;
    /**
     * Holds the type most recently computed or created; it is written and read back only within
     * getItemViewType and onCreateViewHolder.
     */
    private int gViewType = LOAD_ITEM_VIEW_TYPE;

    static ArrayList listType;
    static ArrayList listCat_Id;
    static ArrayList linkType;
    static ArrayList itemLink;
    static ArrayList itemFacebook;
    static ArrayList itemMobile;
    static ArrayList itemWhatsapp;
    static ArrayList itemEmail;

    public PServiceCompanyListAdapter(Context context) {
        // USER_COMPARATOR lets the paged list compute item diffs, matching items by ID and
        // contents by reference.
        super(USER_COMPARATOR);
        this.mContext = context;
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
    public int getItemViewType(final int position) {
        // The last position is the loading row only while isLoadingData() is true. The result is
        // also kept in gViewType.
        if (isLoadingData() && (position == getItemCount() - 1)) {
            gViewType = LOAD_ITEM_VIEW_TYPE;
        } else {
            gViewType = EVENT_ITEM_VIEW_TYPE;

        }
        return gViewType;
    }

    @Override
    public int getItemCount() {
        // Example: with 20 loaded services and a running load, the count is 21 and position 20 is
        // the loading row; once loading stops, the count drops back to 20.
        return super.getItemCount() + (isLoadingData() ? 1 : 0);
    }

    @Override
    public PServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This overwrites the shared gViewType with the type created last.
        gViewType = viewType;

        if (gViewType == EVENT_ITEM_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_subservice_home_all_row, parent, false);
            return new PServiceViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_load, parent, false);
            // ProgressHolder runs the PServiceViewHolder constructor, so it looks up the same view
            // IDs in row_load; onBindViewHolder skips the listeners whenever mRow is null.
            return new ProgressHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(final PServiceViewHolder holder, final int position) {
        // Loading rows are not bound, because getItem has no item at the extra position.
        if (holder.getItemViewType() == EVENT_ITEM_VIEW_TYPE)
            holder.bind(getItem(position));
        // Both listeners are replaced on every bind, so they always read the views of this
        // holder's current row.
        if (holder.mRow != null) {
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent i = new Intent(context, PServiceDetailActivity.class);
                    // The logo extra is the URL tag that bind sets; every other extra is the text
                    // bind last wrote to this holder's views.
                    i.putExtra("LOGO", holder.ivSubServiceLogo.getTag().toString());
                    i.putExtra("SUB_PSERVICE_ID", holder.tvSubServiceId.getText());
                    i.putExtra("PSERVICE_TITLE", holder.tvMainServiceTitle.getText());
                    i.putExtra("SUB_PSERVICE_TITLE", holder.tvSubServiceTitle.getText());

                    i.putExtra("COMPANY_NAME", holder.tvDeptTitle.getText());
                    i.putExtra("COMPANY_ID", holder.tvDeptID.getText());
                    i.putExtra("REDIRECT_HOME", "0");

                    context.startActivity(i);
                }
            });
            // The logo gets its own listener with the same extras, so tapping the image opens the
            // same detail screen as tapping the row.
            holder.ivSubServiceLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent i = new Intent(context, PServiceDetailActivity.class);
                    i.putExtra("LOGO", holder.ivSubServiceLogo.getTag().toString());
                    i.putExtra("SUB_PSERVICE_ID", holder.tvSubServiceId.getText());
                    i.putExtra("PSERVICE_TITLE", holder.tvMainServiceTitle.getText());
                    i.putExtra("SUB_PSERVICE_TITLE", holder.tvSubServiceTitle.getText());

                    i.putExtra("COMPANY_NAME", holder.tvDeptTitle.getText());
                    i.putExtra("COMPANY_ID", holder.tvDeptID.getText());
                    i.putExtra("REDIRECT_HOME", "0");

                    context.startActivity(i);
                }
            });
        }

    }

    /**
     * Holds the views of one service row; the click handlers read its texts and logo tag back as
     * the detail extras.
     */
    public class PServiceViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvId;
        public final TextView tvMainServiceTitle;
        public final TextView tvSubServiceTitle;
        public final ImageView ivSubServiceLogo;
        public final TextView tvDeptTitle;
        public final TextView tvSubServiceId;
        public final TextView tvDeptID;
        public final LinearLayout mRow;
        /**
         * Full logo URL built in bind from the base file URL and the item's logo path; it is also
         * stored as the logo view's tag.
         */
        String iconPath;

        public PServiceViewHolder(View view) {
            super(view);
            mView = view;

            tvId = (TextView) view.findViewById(R.id.id);
            tvSubServiceTitle = (TextView) view.findViewById(R.id.tvSubServiceTitle);
            tvMainServiceTitle = (TextView) view.findViewById(R.id.tvMainServiceTitle);
            ivSubServiceLogo = (ImageView) view.findViewById(R.id.ivSubServiceLogo);
            tvDeptTitle = (TextView) view.findViewById(R.id.tvDeptTitle);
            tvSubServiceId = (TextView) view.findViewById(R.id.tvSubServiceId);
            tvDeptID = (TextView) view.findViewById(R.id.tvDeptID);
            mRow = (LinearLayout) view.findViewById(R.id.ll_row_container);
        }

        /**
         * Runs only for event rows. It writes the service's ID, titles and department, then loads
         * and tags the logo.
         */
        void bind(PService item) {
            Resources res = mContext.getResources();
            if (getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
                // The ID goes into both tvId and tvSubServiceId; the click handlers send the value
                // from tvSubServiceId.
                tvId.setText(item.getID());
                tvSubServiceId.setText(item.getID());
                tvSubServiceTitle.setText(item.getTitle());
                tvMainServiceTitle.setText(item.getSectorName());
                tvDeptTitle.setText(item.getDepartmentName());
                tvDeptID.setText(item.getDepartmentId());
                // If loading throws, the catch builds the same URL, loads and tags it again, and
                // tints the logo with the divider color.
                try {
                    iconPath = mContext.getString(R.string.url_base_file) + item.getLogo();
                    Picasso.get().load(iconPath).into(ivSubServiceLogo);
                    ivSubServiceLogo.setTag(iconPath);
                } catch (Exception e) {
                    iconPath = mContext.getString(R.string.url_base_file) + item.getLogo();
                    Picasso.get().load(iconPath).into(ivSubServiceLogo);
                    ivSubServiceLogo.setTag(iconPath);
                    int color = res.getColor(R.color.divider);
                    ivSubServiceLogo.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }

            }
        }
    }

    /**
     * Items match by ID, compared null-safely with Objects.equals. Contents match only for the
     * same object, so a new instance with an unchanged ID counts as changed and is rebound.
     */
    private static final DiffUtil.ItemCallback<PService> USER_COMPARATOR = new DiffUtil.ItemCallback<PService>() {
        @Override
        public boolean areItemsTheSame(PService oldItem, PService newItem) {
            return java.util.Objects.equals(oldItem.getID(), newItem.getID());
        }

        @Override
        public boolean areContentsTheSame(PService oldItem, PService newItem) {
            return oldItem == newItem;
        }
    };

    /**
     * Latest load state passed to setNetworkState; it stays null while the list is empty.
     */
    private NetworkState mNetworkState;

    /**
     * The adapter notifies only when the loading row appears or disappears. super.getItemCount() is
     * the index just past the items, which is where the loading row sits.
     */
    public void setNetworkState(NetworkState newNetworkState) {
        // Example: with 20 services, a change from LOADED to RUNNING inserts position 20, and a
        // change back removes it. A repeated RUNNING state sends no notification.
        boolean previousExtraRow = isLoadingData();
        // An empty list shows no footer: the first page would be inserted above it, and the
        // list would open scrolled to the end of that page.
        this.mNetworkState = super.getItemCount() == 0 ? null : newNetworkState;
        boolean newExtraRow = isLoadingData();
        if (previousExtraRow != newExtraRow) {
            if (previousExtraRow) {
                notifyItemRemoved(super.getItemCount());
            } else {
                notifyItemInserted(super.getItemCount());
            }
        }
    }

    public boolean isLoadingData() {
        // This is true only while a request runs; a null, LOADED or FAILED state shows no row.
        return mNetworkState != null && mNetworkState.getStatus() == NetworkState.Status.RUNNING;
    }

    /**
     * Holder for the loading row. It adds nothing, but lets row_load share the adapter's holder
     * type.
     */
    public class ProgressHolder extends PServiceViewHolder {
        public ProgressHolder(View view) {
            super(view);
        }
    }

    private String getCityAll(String name) {
        //Obtain the number of possible cities
        String pattern = "[^,]*,";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(name);
        int count = 0;
        while (m.find()) {
            count++;
        }

        // If the total number of cities> 2 then we use the 'Syria' instead
        if (count > 2) {
            name = mContext.getString(R.string.syria_city);
        }
        return name;
    }

    private String getDateToday() {
        String dateNow;
        Locale.setDefault(new Locale("en", "US"));
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        System.out.println("Current time => " + date);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        dateNow = dateFormat.format(date);

        return dateNow;
    }

}
