/*
 * Shows search results of mixed kinds in a paged RecyclerView list and opens a matching detail
 * screen when a result row is tapped. PagedListAdapter supplies the result pages, and
 * USER_COMPARATOR decides which rows changed. setNetworkState and isLoadingData decide whether one
 * extra load row follows the last result, and getItemCount, getItemViewType and setNetworkState's
 * change notices must agree on that row. bind fills each row and stores the activity type in the
 * category view's tag and the logo URL in the logo view's tag; the click listener reads those tags
 * and the row's texts back to build the Intent. Users who are not logged in are sent to
 * registration instead.
 */
package sw.alef.app.adapters.list;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.details.DetailsJobActivity;
import sw.alef.app.activity.details.DetailsServiceActivity;
import sw.alef.app.activity.directory.CompanyActivity;
import sw.alef.app.activity.pages.NewsActivity;
import sw.alef.app.activity.pages.WebActivity;
import sw.alef.app.activity.store.PServiceDetailActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.News;
import sw.alef.app.models.SearchResult;
import sw.alef.app.venders.NetworkState;

/**
 * Holders for both row kinds share the SearchViewHolder type, so onBindViewHolder and bind must
 * check the holder's view type before filling anything.
 */
public class SearchListAdapter extends PagedListAdapter<SearchResult, SearchListAdapter.SearchViewHolder> {
    // view types used to identify the different items
    public static final int LOAD_ITEM_VIEW_TYPE = 0;
    public static final int EVENT_ITEM_VIEW_TYPE = 1;

    /**
     * Used by bind for resources, colours and the base file URL, and by getCityAll for its
     * fallback string.
     */
    private Context mContext;
    /**
     * Null until setNetworkState is first called, and kept null while the paged list holds no
     * results.
     */
    private NetworkState mNetworkState;

    /**
     * Shared by every holder, as last set by getItemViewType or onCreateViewHolder.
     */
    private int gViewType = LOAD_ITEM_VIEW_TYPE;

    static ArrayList messageId;
    static ArrayList messagetype;
    News news;

    public SearchListAdapter(Context context) {
        super(USER_COMPARATOR);
        mContext = context;

        // Both lists are static, so building a second adapter replaces the lists that every
        // instance sees.
        messageId = new ArrayList<>();
        messagetype = new ArrayList<>();

    }


    @Override
    public int getItemViewType(final int position) {
        // The load row, when present, is always the last position: with 20 results and a running
        // request, getItemCount is 21 and only position 20 is the load row, and every other
        // position is a result.
        if (isLoadingData() && (position == getItemCount() - 1))
            gViewType = LOAD_ITEM_VIEW_TYPE;
        else {
            gViewType = EVENT_ITEM_VIEW_TYPE;
        }

        return gViewType;
    }

    @Override
    public int getItemCount() {
        // super.getItemCount counts only loaded results; the added one is the load row.
        return super.getItemCount() + (isLoadingData() ? 1 : 0);
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        gViewType = viewType;
        // Result rows use the search row layout; any other view type gets the load layout wrapped
        // in a ProgressHolder.
        if (viewType == EVENT_ITEM_VIEW_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_search_list_row, parent, false);
            return new SearchViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_load, parent, false);
        return new ProgressHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final SearchViewHolder holder, int position) {
        // The load row has no result to bind, so only result rows are filled.
        if (holder.getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
            holder.bind(getItem(position));
        }

        // mRow comes from findViewById and is null when the inflated layout has no view with that
        // id, so such a row gets no listener.
        if (holder.mRow != null) {
            // Each bind replaces the earlier listener, and the listener reads the holder's texts
            // and tags only at click time, so it sees whatever the last bind wrote.
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    // A null from SharedHelper.isLogin sends the user to registration, and no
                    // detail screen opens.
                    if (SharedHelper.isLogin(context) == null) {
                        Intent intent = new Intent(context, RegisterActivity.class);
                        context.startActivity(intent);
                    } else {

                        // Stays null unless a tag below matches; bind set the tag to the result's
                        // activity type.
                        Intent intent = null;

                        // Each extra is the CharSequence shown in the row, so the detail screen
                        // gets the id, title and names the row displays; LOGO is the URL that bind
                        // stored as the logo tag.
                        if (holder.mCatView.getTag().equals("pservices")) {
                            intent = new Intent(context, PServiceDetailActivity.class);
                            intent.putExtra("LOGO", holder.mLogoImageView.getTag().toString());
                            intent.putExtra("SUB_PSERVICE_ID", (holder.mId.getText()));
                            intent.putExtra("SUB_PSERVICE_TITLE", (holder.mTitleView.getText()));
                            intent.putExtra("PSERVICE_TITLE", holder.mTitleView.getText());
                            intent.putExtra("COMPANY_NAME", holder.mDepartmentNameView.getText());
                            intent.putExtra("COMPANY_ID", (holder.mDepartmentIdView.getText()));
                            intent.putExtra("SEARCH", "1");

                        }

                        // 'store' builds the same Intent as 'pservices'.
                        if (holder.mCatView.getTag().equals("store")) {
                            intent = new Intent(context, PServiceDetailActivity.class);
                            intent.putExtra("LOGO", holder.mLogoImageView.getTag().toString());
                            intent.putExtra("SUB_PSERVICE_ID", (holder.mId.getText()));
                            intent.putExtra("SUB_PSERVICE_TITLE", (holder.mTitleView.getText()));
                            intent.putExtra("PSERVICE_TITLE", holder.mTitleView.getText());
                            intent.putExtra("COMPANY_NAME", holder.mDepartmentNameView.getText());
                            intent.putExtra("COMPANY_ID", (holder.mDepartmentIdView.getText()));
                            intent.putExtra("SEARCH", "1");

                        }

                        if (holder.mCatView.getTag().equals("eservices")) {
                            // 'eservices' rows open WebActivity with only the id and title.
                            intent = new Intent(context, WebActivity.class);
                            intent.putExtra("ID", (holder.mId.getText()));
                            intent.putExtra("SEARCH", "1");
                            intent.putExtra("TITLE", holder.mTitleView.getText());

                        }

                        if (holder.mCatView.getTag().equals("events")) {

                        }


                        if (holder.mCatView.getTag().equals("services")) {
                            intent = new Intent(context, DetailsServiceActivity.class);
                            intent.putExtra("SERVICE_ID", (holder.mId.getText()));
                            intent.putExtra("LOGO", holder.mLogoImageView.getTag().toString());
                            intent.putExtra("DEPARTMENT_ID", holder.mDepartmentIdView.getText());
                            intent.putExtra("DEPARTMENT_NAME", holder.mDepartmentNameView.getText());
                            intent.putExtra("TITLE", holder.mTitleView.getText());
                            intent.putExtra("SEARCH", "1");
                        }

                        if (holder.mCatView.getTag().equals("departments")) {
                            intent = new Intent(context, CompanyActivity.class);
                            intent.putExtra("DEPARTMENT_ID", holder.mId.getText());
                            intent.putExtra("LOGO", holder.mLogoImageView.getTag().toString());
                            intent.putExtra("DEPARTMENT_ID", holder.mDepartmentIdView.getText());
                            intent.putExtra("DEPARTMENT_NAME", holder.mDepartmentNameView.getText());
                            intent.putExtra("SEARCH", "1");
                        }

                        // 'news' passes the title text as BODY and the shown update time as DATE.
                        if (holder.mCatView.getTag().equals("news")) {
                            intent = new Intent(context, NewsActivity.class);
                            intent.putExtra("ID", (holder.mId.getText()));
                            intent.putExtra("BODY", (holder.mTitleView.getText()));
                            intent.putExtra("LOGO", holder.mLogoImageView.getTag().toString());
                            intent.putExtra("DEPARTMENT_ID", holder.mDepartmentIdView.getText());
                            intent.putExtra("DEPARTMENT_NAME", holder.mDepartmentNameView.getText());
                            intent.putExtra("DATE", holder.mLastUpdateView.getText());
                            intent.putExtra("SEARCH", "1");
                        }

                        // 'jobs' sends OffLine as "1", an empty EMPLOYER_ID and no SEARCH extra.
                        if (holder.mCatView.getTag().equals("jobs")) {
                            intent = new Intent(context, DetailsJobActivity.class);
                            intent.putExtra("OffLine", "1");
                            intent.putExtra("TITLE", holder.mTitleView.getText());
                            intent.putExtra("LOGO", holder.mLogoImageView.getTag().toString());
                            intent.putExtra("DEPARTMENT_ID", holder.mDepartmentIdView.getText());
                            intent.putExtra("DEPARTMENT_NAME", holder.mDepartmentNameView.getText());
                            intent.putExtra("EMPLOYER_ID", "");
                            intent.putExtra("JOB_ID", holder.mId.getText());
                        }
                        // categories without a detail screen (e.g. events) open nothing
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Lets the paging library match old and new results by ID when a new page list arrives.
     */
    private static final DiffUtil.ItemCallback<SearchResult> USER_COMPARATOR = new DiffUtil.ItemCallback<SearchResult>() {
        @Override
        public boolean areItemsTheSame(@NonNull SearchResult oldItem, @NonNull SearchResult newItem) {
            // Objects.equals treats two null IDs as the same item and does not throw on a null ID.
            return java.util.Objects.equals(oldItem.getID(), newItem.getID());
        }

        @Override
        public boolean areContentsTheSame(@NonNull SearchResult oldItem, @NonNull SearchResult newItem) {
            // Reference equality: only the same instance counts as unchanged, so an equal-looking
            // object from a new page list is treated as changed and its row is rebound.
            return oldItem == newItem;
        }
    };

    /**
     * Only a switch into or out of RUNNING changes the row count, so only then is RecyclerView
     * told; a switch from LOADED to FAILED sends no notice.
     */
    public void setNetworkState(NetworkState newNetworkState) {
        boolean previousState = isLoadingData();
        // An empty list shows no footer: the first page would be inserted above it, and the
        // list would open scrolled to the end of that page.
        mNetworkState = super.getItemCount() == 0 ? null : newNetworkState;
        boolean newState = isLoadingData();
        if (previousState != newState) {
            // The load row sits right after the results, at index super.getItemCount(): with 20
            // results it is inserted or removed at position 20.
            int prevItemCount = super.getItemCount();
            if (previousState) {
                notifyItemRemoved(prevItemCount);
            } else {
                notifyItemInserted(prevItemCount);
            }
        }
    }

    public boolean isLoadingData() {
        // Only a running request counts as loading: no load row shows before the first state
        // arrives, after a load or after a failure.
        return (mNetworkState != null && mNetworkState.getStatus() == NetworkState.Status.RUNNING);
    }

    /**
     * Holds the views of one result row; the click listener reads the id, title and department
     * texts back from these views, not from mItem.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout mRow;
        public final View mView;
        public final TextView mTitleView;
        public final TextView mCatView;
        public final TextView mId;
        public final TextView mDepartmentIdView;
        public final TextView mDepartmentNameView;
        public final TextView mLastUpdateView;
        public final ImageView mLogoImageView;

        /**
         * The last logo URL built by bind, the same value that goes into the logo tag.
         */
        String iconPath;

        public SearchResult mItem;

        /**
         * Looks up the views once per inflated row; in a ProgressHolder, any id missing from the
         * load layout leaves its field null.
         */
        public SearchViewHolder(View mView) {
            super(mView);
            this.mView = mView;
            mId = mView.findViewById(R.id.id);
            mTitleView = mView.findViewById(R.id.title);
            mDepartmentNameView = mView.findViewById(R.id.department_name);
            mDepartmentIdView = mView.findViewById(R.id.tv_dept_id);
            mCatView = mView.findViewById(R.id.noti_cat);
            mLastUpdateView = mView.findViewById(R.id.last_update);
            mLogoImageView = mView.findViewById(R.id.logo);
            mRow = mView.findViewById(R.id.message_container_service);


        }

        /**
         * getItemViewType here is the holder's own, not the adapter's, so only a holder created as
         * a result row is filled.
         */
        void bind(SearchResult itemLoad) {
            Resources res = mContext.getResources();
            if (getItemViewType() == EVENT_ITEM_VIEW_TYPE) {

                mId.setText(itemLoad.getID());
                mTitleView.setText(itemLoad.getTitle());

                mDepartmentIdView.setText(itemLoad.getDepartmentId());
                mDepartmentNameView.setText(itemLoad.getDepartmentName());

                mLastUpdateView.setText(itemLoad.getUpdatedAt());
                // Raw activity type as a fallback caption and tag. A type not matched below keeps
                // both, and a tap on its row opens nothing.
                mCatView.setText(itemLoad.getActivityType());
                mCatView.setTag(itemLoad.getActivityType());

                try {

                    // The logo URL is the base file URL resource followed by the result's logo
                    // path, and Picasso loads it asynchronously into the image view.
                    iconPath = mContext.getString(R.string.url_base_file) + itemLoad.getDepartmentLogo();
                    Picasso
                            .get()
                            .load(iconPath)
                            .into(mLogoImageView);

                    // The click handler reads this tag as the LOGO extra.
                    mLogoImageView.setTag(iconPath);

                } catch (Exception ex) {
                    // If the first attempt throws, the same load is tried again and the logo is
                    // tinted with the divider colour; a second throw leaves bind.
                    iconPath = mContext.getString(R.string.url_base_file) + itemLoad.getDepartmentLogo();
                    Picasso.get()
                            .load(iconPath)
                            .into(mLogoImageView);
                    mLogoImageView.setTag(iconPath);
                    int myColor = res.getColor(R.color.divider);
                    mLogoImageView.setColorFilter(myColor, PorterDuff.Mode.SRC_ATOP);
                }

                // One drawable per bind, used by whichever category branch below matches; each
                // branch paints a rounded badge with a radius of 10 pixels and white text.
                GradientDrawable gradientDrawable = new GradientDrawable();


                // The activity types differ, so at most one of these independent ifs runs; each
                // one writes the same string the click handler compares into the tag and replaces
                // the raw caption with a string resource label. A null activity type throws here.
                if (itemLoad.getActivityType().equals("news")) {
                    gradientDrawable.setColor(Color.parseColor("#339cc9"));
                    gradientDrawable.setCornerRadius(10);
                    mCatView.setBackground(gradientDrawable);
                    int myColor = res.getColor(R.color.iconColorWhite);
                    mCatView.setTextColor(myColor);
                    mCatView.setTag("news");
                    mCatView.setText(R.string.tab_course);
                }

                if (itemLoad.getActivityType().equals("jobs")) {
                    gradientDrawable.setColor(Color.parseColor("#da7d81"));
                    gradientDrawable.setCornerRadius(10);
                    mCatView.setBackground(gradientDrawable);
                    int myColor = res.getColor(R.color.iconColorWhite);
                    mCatView.setTextColor(myColor);
                    mCatView.setTag("jobs");
                    mCatView.setText(R.string.tab_job);
                }


                if (itemLoad.getActivityType().equals("pservices")) {
                    gradientDrawable.setColor(Color.parseColor("#9197a3"));
                    gradientDrawable.setCornerRadius(10);
                    mCatView.setBackground(gradientDrawable);
                    int myColor = res.getColor(R.color.iconColorWhite);
                    mCatView.setTextColor(myColor);
                    mCatView.setTag("pservices");
                    mCatView.setText(R.string.search_chip_pservices);
                }

                if (itemLoad.getActivityType().equals("store")) {
                    gradientDrawable.setColor(Color.parseColor("#0185BE"));
                    gradientDrawable.setCornerRadius(10);
                    mCatView.setBackground(gradientDrawable);
                    int myColor = res.getColor(R.color.iconColorWhite);
                    mCatView.setTextColor(myColor);
                    mCatView.setTag("store");
                    mCatView.setText(R.string.search_chip_store);
                }


                if (itemLoad.getActivityType().equals("services")) {
                    gradientDrawable.setColor(Color.parseColor("#71c198"));
                    gradientDrawable.setCornerRadius(10);
                    mCatView.setBackground(gradientDrawable);
                    int myColor = res.getColor(R.color.iconColorWhite);
                    mCatView.setTextColor(myColor);
                    mCatView.setTag("services");
                    mCatView.setText(R.string.tab_service);
                }

                if (itemLoad.getActivityType().equals("eservices")) {
                    gradientDrawable.setColor(Color.parseColor("#414767"));
                    gradientDrawable.setCornerRadius(10);
                    mCatView.setBackground(gradientDrawable);
                    int myColor = res.getColor(R.color.iconColorWhite);
                    mCatView.setTextColor(myColor);
                    mCatView.setTag("eservices");
                    mCatView.setText(R.string.search_chip_eservices);
                }


                if (itemLoad.getActivityType().equals("events")) {
                    gradientDrawable.setColor(Color.parseColor("#66b5d7"));
                    gradientDrawable.setCornerRadius(10);
                    mCatView.setBackground(gradientDrawable);
                    int myColor = res.getColor(R.color.iconColorWhite);
                    mCatView.setTextColor(myColor);
                    mCatView.setTag("events");
                    mCatView.setText(R.string.tab_course);
                }


                if (itemLoad.getActivityType().equals("departments")) {

                    gradientDrawable.setColor(Color.parseColor("#f7ca78"));
                    gradientDrawable.setCornerRadius(10);
                    mCatView.setBackground(gradientDrawable);
                    int myColor = res.getColor(R.color.iconColorWhite);
                    mCatView.setTextColor(myColor);
                    mCatView.setTag("departments");
                    mCatView.setText(R.string.main_dep);
                }


            }

        }


    }

    /**
     * Each match runs up to and including one comma, so the count equals the number of commas:
     * "a,b,c" gives 2 and comes back unchanged, while "a,b,c,d" gives 3 and returns the syria_city
     * string resource instead.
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
     * Gives the load row its own class while keeping the SearchViewHolder type that
     * onCreateViewHolder must return.
     */
    public class ProgressHolder extends SearchViewHolder {
        public ProgressHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Formats the current time as a two-digit day, a two-digit month and a four-digit year in the
     * default locale, after printing the raw time to standard output.
     */
    private String getDateToday() {

        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        return df.format(c);
    }


    /**
     * Builds length characters, each drawn by SecureRandom from a 45-character pool of digits,
     * uppercase letters and nine symbols; a length of 0 gives an empty string, and a negative
     * length makes the StringBuilder constructor throw.
     */
    public String generateRandomString(int length) {
        Random rand = new SecureRandom();
        StringBuilder builder = new StringBuilder(length);
        String pool = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ!@#$%&*_-";

        for (int i = length; i > 0; i--) {
            builder.append(pool.charAt(rand.nextInt(pool.length())));
        }

        return builder.toString();
    }


    /**
     * Returns the MD5 digest of s as 32 lowercase hex characters, or an empty string after
     * printing the stack trace if MD5 is unavailable; s must not be null.
     */
    public static String md5(String s) {
        try {

            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes the same only
            // where that charset matches.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF keeps a negative byte from sign-extending, so byte -1 becomes
                // "ff" and not "ffffffff"; a one-digit result such as "a" is padded to "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

}
