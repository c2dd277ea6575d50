/*
 * Feeds paged Message rows into a RecyclerView and appends one extra loading row while the current
 * NetworkState is RUNNING. setNetworkState changes that state and sends an insert or remove
 * notification for the footer slot. getItemCount and getItemViewType both read isLoadingData, so
 * the extra position and its view type stay in step. onCreateViewHolder inflates a message row or
 * a loading row by view type, and onBindViewHolder fills message rows through
 * MessageViewHolder.bind and sets a click that opens MessageActivity with the row's shown texts.
 * Helpers for hashing, random strings, comma counting and date formatting sit alongside.
 */
package sw.alef.app.adapters.list;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sw.alef.app.R;
import sw.alef.app.activity.pages.MessageActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Message;
import sw.alef.app.venders.NetworkState;

/**
 * Paged adapter for Message rows. While isLoadingData() is true, a loading row follows the
 * messages.
 */
public class MessageListAdapter extends PagedListAdapter<Message, MessageListAdapter.MessageViewHolder> {
    /**
     * Used in bind for resources, string lookups and the stored email comparison.
     */
    private Context mContext;
    /**
     * Stays null until setNetworkState is called, and is reset to null by any call made while the
     * adapter holds no items.
     */
    private NetworkState mNetworkState;
    /**
     * RecyclerView passes these values back to onCreateViewHolder to choose the layout: 0 for the
     * loading row, 1 for a message row.
     */
    public final static int LOAD_ITEM_VIEW_TYPE = 0;
    public final static int EVENT_ITEM_VIEW_TYPE = 1;
    private int gViewType = 0;

    public MessageListAdapter(Context context) {

        // PagedListAdapter uses this callback to diff each newly submitted PagedList against the
        // current one.
        super(USER_COMPARATOR);
        this.mContext = context;
        // messageId is static, so each new adapter replaces the list shared by all instances with
        // an empty one.
        messageId = new ArrayList<String>();


    }

    /**
     * With 20 messages and a page loading, getItemCount returns 21, so position 20 gets
     * LOAD_ITEM_VIEW_TYPE and positions 0 to 19 get EVENT_ITEM_VIEW_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        // The loading type is only ever given to the last position, and only while a page is
        // loading.
        if (isLoadingData() && (position == getItemCount() - 1)) {
            gViewType = LOAD_ITEM_VIEW_TYPE;
        } else {
            gViewType = EVENT_ITEM_VIEW_TYPE;
        }
        return gViewType;
    }

    @Override
    public int getItemCount() {
        // super.getItemCount counts only the items in the current PagedList, and the footer adds
        // one on top.
        return super.getItemCount() + (isLoadingData() ? 1 : 0);
    }

    /**
     * Create your ViewHolder according to the ViewType
     *
     * @param parent   the parent viewgroup
     * @param viewType view type
     * @return a Event view holder or a loading view holder
     */
    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // gViewType holds whichever value this method or getItemViewType set last.
        gViewType = viewType;
        // Any view type other than EVENT_ITEM_VIEW_TYPE receives the loading layout.
        if (viewType == EVENT_ITEM_VIEW_TYPE){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_message_list_row, parent, false);
            return new MessageViewHolder(view);
        }
        else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_load, parent, false);
            // The loading holder runs the same findViewById lookups against row_load, so any id
            // that layout lacks leaves its field null.
            return new ProgressHolder(view);
        }

    }

    /**
     * Adds nothing to MessageViewHolder, so one holder type serves both kinds of row.
     */
    public class ProgressHolder extends MessageViewHolder {
        public ProgressHolder(View v) {
            super(v);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final MessageViewHolder holder, int position) {
        // The loading row's position lies past the last message, so it is never passed to getItem
        // or bind.
        if (holder.getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
            holder.bind(getItem(position));
        }

        // A new listener replaces the old one on each bind, so a recycled holder always sends the
        // texts of its current message.
        if(holder.mRow != null) {
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context cont = v.getContext();
                    Intent i = new Intent(cont, MessageActivity.class);
                    // Extras are read from the TextViews at click time, so they carry whatever
                    // bind last wrote, passed as CharSequence values.
                    i.putExtra("ID", holder.mIdView.getText());
                    i.putExtra("TITLE", holder.mTitleView.getText());
                    i.putExtra("UPDATE", holder.mLastUpdateView.getText());
                    i.putExtra("BODY", holder.mBodyView.getText());
                    cont.startActivity(i);

                }
            });
        }
    }

    /**
     * Notifies only when isLoadingData() flips. Moving between two states that are not loading, or
     * setting the same state again, sends nothing. The position is super.getItemCount(), the index
     * just past the messages, e.g. 20 items gives position 20.
     */
    public void setNetworkState(NetworkState newNetworkState) {
        // Captured before the state changes so the footer's old and new presence can be compared.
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

    /**
     * Only a running request counts as loading. A null state (none set yet), LOADED and FAILED (an
     * error, or "No Data Found" on an empty first page) do not.
     */
    public boolean isLoadingData() {
        return mNetworkState != null && mNetworkState.getStatus() == NetworkState.Status.RUNNING;
    }


    /**
     * Resolves its views once in the constructor; bind then only writes to them for each message.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mTitleView;
        public final TextView mDepartmentNameView;
        public final TextView mIsReadView;
        public final TextView mLastUpdateView;
        public final TextView mBodyView;
        public final ImageView mLogoImageView;
        public final ImageView mIconMenuDate;
        public final LinearLayout mRow;
        String iconPath;


        public Message mItem;

        public MessageViewHolder(View view) {
            super(view);
            mView = view;

            mIdView = (TextView) view.findViewById(R.id.id);
            mTitleView = (TextView) view.findViewById(R.id.title);
            mDepartmentNameView = (TextView) view.findViewById(R.id.department_name);
            mBodyView = (TextView) view.findViewById(R.id.noti_body);
            mIsReadView = (TextView) view.findViewById(R.id.noti_cat);
            mLastUpdateView = (TextView) view.findViewById(R.id.last_update);
            mIconMenuDate = (ImageView) view.findViewById(R.id.icon_menu_date);

            mLogoImageView = (ImageView) view.findViewById(R.id.logo);
            mRow = view.findViewById(R.id.message_container);

        }

        /**
         * getID, getSenderEmail, getIsRead and getCreatedAt are called directly, so a null in any
         * of them throws outside the try block.
         */
        void bind(Message item) {
            Resources resources = mContext.getResources();


            // Repeats the caller's check, so a call on a loading holder leaves the views
            // untouched.
            if (getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
                mTitleView.setText(item.getTitle());

                // ID "1" shows the app name. Other messages show the sender name only when the
                // sender email equals the stored email, and the app name otherwise.
                if(item.getID().equals("1")) {
                    mDepartmentNameView.setText(mContext.getString(R.string.app_name));
                }else{
                    if(item.getSenderEmail().equals(sw.alef.app.libs.SharedHelper.getEmail(mContext))){
                        mDepartmentNameView.setText(item.getSenderName());
                    }else{
                        mDepartmentNameView.setText(mContext.getString(R.string.app_name));
                    }
                }


                mLastUpdateView.setText(item.getCreatedAt());
                // Only "0" shows the badge, and any other value hides it with GONE. Both branches
                // set visibility, so a recycled row never keeps another message's badge.
                if (item.getIsRead().equals("0")) {
                    mIsReadView.setVisibility(View.VISIBLE);
                    GradientDrawable shape =  new GradientDrawable();
                    shape.setColor(Color.parseColor("#66B5D7"));
                    shape.setCornerRadius(10f);
                    mIsReadView.setBackground(shape);

                    int color = resources.getColor(R.color.iconColorWhite);
                    mIsReadView.setTextColor(color);

                    mIsReadView.setText(mContext.getString(R.string.message_new));

                }else {
                    mIsReadView.setVisibility(View.GONE);
                }


                mBodyView.setText(item.getBody());
                mIdView.setText(item.getID());
                // An exception here, for example from a null global flag, falls through to the
                // catch below.
                try {
                    iconPath = mContext.getString(R.string.url_base_file);
                    // Message ID "1" and global messages get the inbox icon, and their date and
                    // date icon are hidden. Other messages show them, get the outbox icon when sent
                    // from the stored email, and the inbox icon otherwise.
                    if(item.getID().equals("1") || item.getIsGlobal().equals("1")){

                        // Both the date text and its icon are hidden for these rows; the else
                        // branch makes them visible again for recycled holders.
                        Picasso.get().load(R.drawable.inbox_icon).into(mLogoImageView);
                        mLastUpdateView.setVisibility(View.GONE);
                        mIconMenuDate.setVisibility(View.GONE);
                    }else {
                        mLastUpdateView.setVisibility(View.VISIBLE);
                        mIconMenuDate.setVisibility(View.VISIBLE);
                        if (item.getSenderEmail().equals(sw.alef.app.libs.SharedHelper.getEmail(mContext))) {
                            Picasso.get().load(R.drawable.outbox_icon).into(mLogoImageView);
                        } else {
                            Picasso.get().load(R.drawable.inbox_icon).into(mLogoImageView);
                        }
                    }
                } catch (Exception c) {
                    // In this path the logo is set only when the sender ID is "1". Otherwise it
                    // and the date visibility keep whatever an earlier binding of this holder
                    // left.
                    iconPath = mContext.getString(R.string.url_base_file);
                    if (item.getSenderId().equals("1")) {
                        Picasso.get().load(R.drawable.inbox_icon).into(mLogoImageView);
                    }
                }

                String checkToday = item.getCreatedAt().substring(0,10);

            }
        }
    }

    /**
     * Objects.equals lets two null IDs match as the same item.
     */
    private static final DiffUtil.ItemCallback<Message> USER_COMPARATOR = new DiffUtil.ItemCallback<Message>() {
        @Override
        public boolean areItemsTheSame(@NonNull Message oldItem, @NonNull Message newItem) {
            return java.util.Objects.equals(oldItem.getID(), newItem.getID());
        }

        @Override
        public boolean areContentsTheSame(@NonNull Message oldItem, @NonNull Message newItem) {
            // Reference identity: a freshly loaded object with the same ID counts as changed, so
            // its row is rebound.
            return oldItem == newItem;
        }
    };

    /**
     * Each match of "[^,]*," ends at one comma, so the count equals the number of commas. For
     * "a,b,c,d", three matches exceed 2 and the R.string.syria_city text is returned; "a,b,c"
     * gives 2 and comes back unchanged.
     */
    private String getCityAll(String city) {
        String pattern = "[^,]*,";

        // Create a Pattern object
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(city);

        int count_m = 0;
        while (m.find())  // find next match
        {
            count_m++;

        }
        if (count_m > 2) {
            city = mContext.getString(R.string.syria_city);
        }
        return city;
    }

    private String getDateToday() {

        // The current time is also printed to standard output before formatting.
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        // Day, month and four-digit year, separated by dashes and formatted under the device's
        // default locale.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String formattedDate = df.format(c);
        return formattedDate;
    }



    /**
     * Shared by every adapter instance and reset by every constructor.
     */
    static ArrayList<String> messageId;


    /**
     * Each character is drawn independently with SecureRandom from the 45 characters below. A
     * length of 0 gives an empty string, and a negative length makes the StringBuilder constructor
     * throw.
     */
    public String generateRandomString(int length) {

        final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ!@#$%&*_-";
        Random rnd = new SecureRandom();

        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(rnd.nextInt(CHARS.length())));
        }

        return sb.toString();
    }
    /**
     * Hashes the input's bytes in the platform default charset and returns 32 lowercase hex
     * digits, two for each of the 16 digest bytes. If MD5 is unavailable, the stack trace is
     * printed and an empty string is returned.
     */
    public static String md5(String input) {
        String md5 = "";

        try {
            //Create MessageDigest object for MD5
            MessageDigest digest = MessageDigest.getInstance("MD5");

            //Update input string in message digest
            digest.update(input.getBytes());

            byte[] messageDigest = digest.digest();

            //Converts message digest value in base 16 (hex)
            StringBuilder hexString = new StringBuilder();

            for (byte aByteData : messageDigest) {

                // Masking with 0xFF drops the sign: byte -1 becomes 255 and gives "ff", while byte
                // 5 gives "5", which the loop pads to "05".
                String h = Integer.toHexString(0xFF & aByteData);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }

            md5 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }


}
