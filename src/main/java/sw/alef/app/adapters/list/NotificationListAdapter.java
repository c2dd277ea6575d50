/*
 * Shows paged notifications in a RecyclerView and opens a detail screen when a row is tapped. The
 * Paging library supplies items through getItem, and setNetworkState adds or removes one loading
 * row after them; getItemCount, getItemViewType and onCreateViewHolder all account for that row
 * through isLoadingData. bind copies each notification into its row's views, and the click handler
 * later reads most detail extras back from those views, so a row must be bound before it is
 * tapped. The type code given to the constructor picks one of two fixed title-and-icon layouts or
 * a default one, both in bind and in the click handler.
 */
package sw.alef.app.adapters.list;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sw.alef.app.R;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.pages.NotificationActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Notification;
import sw.alef.app.venders.NetworkState;

/**
 * Paged adapter for notification rows. While a page is loading, one extra loading row follows the
 * items. mType selects how titles and logos are shown and which title the detail screen receives.
 */
public class NotificationListAdapter extends PagedListAdapter<Notification, NotificationListAdapter.NotificationViewHolder> {
    /**
     * View type codes: LOAD_ITEM_VIEW_TYPE inflates row_load into a ProgressHolder, and
     * EVENT_ITEM_VIEW_TYPE inflates a notification row.
     */
    public static final int LOAD_ITEM_VIEW_TYPE = 0;
    public static final int EVENT_ITEM_VIEW_TYPE = 1;

    private Context mContext;
    /**
     * Holds the type most recently computed or created; it is written and read back only within
     * getItemViewType and onCreateViewHolder.
     */
    private int gViewType = LOAD_ITEM_VIEW_TYPE;
    /**
     * Type code from the constructor. bind and the click handler cast it to int and compare it
     * with two fixed codes, and treat any other value as the default layout.
     */
    long mType = 0;

    public NotificationListAdapter(Context context, long type) {
        // USER_COMPARATOR lets the paged list compute item diffs, matching items by ID and
        // contents by reference.
        super(USER_COMPARATOR);
        this.mContext = context;

        mType = type;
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
        // Example: with 20 loaded items and a running load, the count is 21 and position 20 is the
        // loading row; once loading stops, the count drops back to 20.
        return super.getItemCount() + (isLoadingData() ? 1 : 0);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This overwrites the shared gViewType with the type being created.
        gViewType = viewType;

        if (gViewType == EVENT_ITEM_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_notification_list_row, parent, false);
            return new NotificationViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_load, parent, false);
            // ProgressHolder runs the NotificationViewHolder constructor, so it looks up the same
            // view IDs in row_load; onBindViewHolder skips the click listener whenever mRow is
            // null.
            return new ProgressHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, final int position) {
        // Loading rows are not bound, because getItem has no item at the extra position.
        if (holder.getItemViewType() == EVENT_ITEM_VIEW_TYPE)
            holder.bind(getItem(position));
        // A new listener is set on every bind, replacing the one left from this holder's previous
        // position.
        if (holder.mRow != null) {
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // Users who are not logged in are sent to registration
                    if (SharedHelper.isLogin(context) == null) {
                        context.startActivity(new Intent(context, RegisterActivity.class));
                    } else {
                        Intent i = new Intent(context, NotificationActivity.class);
                        //Obtain the title of the pages
                        int type = (int) mType;
                        // The two fixed type codes send a fixed tab title. Any other type sends
                        // the title text that bind wrote to this row.
                        switch (type) {
                            case 9341:
                                i.putExtra("TITLE", v.getResources().getString(R.string.tab_notification_list_business));
                                break;
                            case 9340:
                                i.putExtra("TITLE", v.getResources().getString(R.string.tab_notification_list_tech));
                                break;
                            default:
                                i.putExtra("TITLE", holder.mTitleView.getText());
                        }

                        // ID, department, date, logo and body come from the bound views, so they
                        // hold whatever bind last wrote to this holder.
                        i.putExtra("OffLine", "1");
                        i.putExtra("ID", holder.tvIdNoti.getText());
                        i.putExtra("DEPARTMENT_NAME", holder.mDepartmentNameView.getText());
                        i.putExtra("DEPARTMENT_ID", holder.tvId.getText());
                        i.putExtra("DATE", holder.mLastUpdateView.getText());
                        // The tag is the full logo URL, which bind sets in every branch, including
                        // the fixed-icon cases where a bundled drawable is shown instead.
                        i.putExtra("LOGO", holder.mLogoImageView.getTag().toString());
                        i.putExtra("BODY", holder.mBodyView.getText());
                        // These extras are read from the item at this adapter position.
                        Notification item = getItem(position);
                        i.putExtra("LIST_TYPE", item.getListType());
                        i.putExtra("LIST_CAT_ID", item.getListCatId());

                        i.putExtra("LINK_TYPE", item.getlLinkType());
                        i.putExtra("LINK", item.getLink());
                        i.putExtra("FACEBOOK", item.getFacebook());
                        i.putExtra("MOBILE", item.getMobile());
                        i.putExtra("WHATSAPP", item.getWhatsapp());
                        i.putExtra("EMAIL", item.getEmail());

                        context.startActivity(i);
                    }
                }
            });
        }

    }

    /**
     * Holds the views of one notification row; the click handler reads its texts and logo tag back
     * as the detail extras.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvIdNoti;
        public final TextView tvId;
        public final TextView mTitleView;
        public final TextView mDepartmentNameView;
        public final TextView mBodyView;
        public final TextView mCatView;
        public final TextView mLastUpdateView;
        public final ImageView mLogoImageView;
        public final LinearLayout mRow;
        public Notification mItem;
        /**
         * Full logo URL built in bind from the base file URL and the item's logo path; it is also
         * stored as the logo view's tag.
         */
        String iconPath;

        public NotificationViewHolder(View view) {
            super(view);
            mView = view;

            tvIdNoti = (TextView) view.findViewById(R.id.tv_id_noti);
            tvId = (TextView) view.findViewById(R.id.tv_id);
            mTitleView = (TextView) view.findViewById(R.id.title);
            mDepartmentNameView = (TextView) view.findViewById(R.id.department_name);
            mBodyView = (TextView) view.findViewById(R.id.noti_body);
            mCatView = (TextView) view.findViewById(R.id.noti_cat);
            mLastUpdateView = (TextView) view.findViewById(R.id.last_update);
            mLogoImageView = (ImageView) view.findViewById(R.id.logo);
            mRow = (LinearLayout) view.findViewById(R.id.ll_row_container);
        }

        /**
         * Runs only for event rows. It writes the item's fields, then picks the title and logo by
         * type and styles the date badge by age.
         */
        void bind(Notification item) {
            Resources res = mContext.getResources();
            if (getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
                tvIdNoti.setText(item.getID());
                tvId.setText(item.getDepartmentId());

                mDepartmentNameView.setText(item.getDepartment());
                mLastUpdateView.setText(item.getCreated());
                mCatView.setText(item.getCategory());
                mBodyView.setText(item.getBody());

                // If anything in the switch throws, the catch loads the remote logo URL again and
                // tints it with the divider color.
                try {
                    int type = (int) mType;
                    switch (type) {
                        case 9341:
                            // For the two fixed types, the body is rendered from HTML and becomes
                            // a one-line title that ends in an ellipsis.
                            mTitleView.setText(Html.fromHtml(item.getBody()));
                            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
                            mTitleView.setMaxLines(1);

                            iconPath = mContext.getString(R.string.url_base_file) + item.getLogo();
                            // A bundled icon is shown here, yet the tag still gets the remote URL
                            // so the detail screen receives it.
                            Picasso.get().load(R.drawable.ic_launcher_noti_business).into(mLogoImageView);
                            mLogoImageView.setTag(iconPath);
                            break;
                        case 9340:
                            mTitleView.setText(Html.fromHtml(item.getBody()));
                            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
                            mTitleView.setMaxLines(1);

                            iconPath = mContext.getString(R.string.url_base_file) + item.getLogo();
                            Picasso.get().load(R.drawable.ic_launcher_noti_tech).into(mLogoImageView);
                            mLogoImageView.setTag(iconPath);
                            break;
                        default:
                            mTitleView.setText(item.getTitle());
                            iconPath = mContext.getString(R.string.url_base_file) + item.getLogo();
                            // The default type uses the item's own title and loads the logo from
                            // its remote URL.
                            Picasso.get().load(iconPath).into(mLogoImageView);
                            mLogoImageView.setTag(iconPath);
                    }
                } catch (Exception e) {
                    iconPath = mContext.getString(R.string.url_base_file) + item.getLogo();
                    Picasso.get().load(iconPath).into(mLogoImageView);
                    mLogoImageView.setTag(iconPath);
                    int color = res.getColor(R.color.divider);
                    mLogoImageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }

                //Compare dates
                if (item.getCreated().substring(0, 10).equals(getDateToday())) {
                    // Reached when the first ten characters of created equal today's dd-MM-yyyy
                    // string, so created must begin in that form and be at least ten characters
                    // long. Today's rows get a filled rounded badge with white text.
                    GradientDrawable shape = new GradientDrawable();
                    shape.setColor(Color.parseColor("#66B5D7"));
                    shape.setCornerRadius(10F);
                    mLastUpdateView.setBackground(shape);
                    int color = res.getColor(R.color.iconColorWhite);
                    mLastUpdateView.setTextColor(color);
                } else {
                    // Older rows get a white rounded background and the subtitle color, which also
                    // clears the badge from a recycled view.
                    GradientDrawable shape = new GradientDrawable();
                    shape.setColor(Color.parseColor("#FFFFFF"));
                    shape.setCornerRadius(10F);
                    mLastUpdateView.setBackground(shape);
                    int color = res.getColor(R.color.textColorSubTitleList);
                    mLastUpdateView.setTextColor(color);
                }

            }
        }
    }

    /**
     * Items match by ID, compared null-safely with Objects.equals. Contents match only for the
     * same object, so a new instance with an unchanged ID counts as changed and is rebound.
     */
    private static final DiffUtil.ItemCallback<Notification> USER_COMPARATOR = new DiffUtil.ItemCallback<Notification>() {
        @Override
        public boolean areItemsTheSame(Notification oldItem, Notification newItem) {
            return java.util.Objects.equals(oldItem.getID(), newItem.getID());
        }

        @Override
        public boolean areContentsTheSame(Notification oldItem, Notification newItem) {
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
        // Example: with 20 items, a change from LOADED to RUNNING inserts position 20, and a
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
    public class ProgressHolder extends NotificationViewHolder {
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

    /**
     * Returns the current date as dd-MM-yyyy, the string bind compares with the start of each
     * created value.
     */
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
