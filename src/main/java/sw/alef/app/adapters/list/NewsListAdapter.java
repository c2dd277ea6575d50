/*
 * Feeds paged News rows into a RecyclerView and appends one loading row while the current
 * NetworkState is RUNNING, using the same footer logic as the message list. bind writes the
 * department, date and body, loads the logo from a base URL plus the item's logo path, and stores
 * that URL as the image's tag. It also highlights the date when the item was created today. A row
 * click sends a user without a login to RegisterActivity; otherwise it opens NewsActivity with the
 * row's shown texts, the logo URL and several fields of the item at that position.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sw.alef.app.R;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.pages.NewsActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.News;
import sw.alef.app.venders.NetworkState;

/**
 * Paged adapter for News rows. While isLoadingData() is true, a loading row follows the news
 * items.
 */
public class NewsListAdapter  extends PagedListAdapter<News, NewsListAdapter.NewsViewHolder> {
    /**
     * Used in bind for resources and URL strings, and in getCityAll for a string lookup.
     */
    private Context mContext;

    /**
     * Stays null until setNetworkState is called, and is reset to null by any call made while the
     * adapter holds no items.
     */
    private NetworkState mNetworkState;
    /**
     * RecyclerView passes these values back to onCreateViewHolder: 0 selects row_load and 1
     * selects the news row layout.
     */
    public final static int LOAD_ITEM_VIEW_TYPE = 0;
    public final static int EVENT_ITEM_VIEW_TYPE = 1;
    private int gViewType = 0;

    public NewsListAdapter(Context context) {

        super(USER_COMPARATOR);
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 news items and a page loading, getItemCount returns 21 and only position 20 is
        // the loading row.
        if (isLoadingData() && (position == getItemCount() - 1)) {
            gViewType = LOAD_ITEM_VIEW_TYPE;
        } else {
            gViewType = EVENT_ITEM_VIEW_TYPE;
        }
        return gViewType;
    }

    @Override
    public int getItemCount() {
        // super.getItemCount counts only the items in the current PagedList; the footer adds one.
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
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // gViewType holds whichever value this method or getItemViewType set last.
        gViewType = viewType;
        // Any view type other than EVENT_ITEM_VIEW_TYPE receives the loading layout.
        if (viewType == EVENT_ITEM_VIEW_TYPE){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.content_news_list_row, parent, false);
            return new NewsViewHolder(view);
        }
        else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_load, parent, false);
            // The loading holder runs the same findViewById lookups against row_load, so any id
            // that layout lacks leaves its field null.
            return new ProgressHolder(view);
        }

    }

    public class ProgressHolder extends NewsViewHolder {
        public ProgressHolder(View v) {
            super(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final NewsViewHolder holder, final int position) {
        // The loading row sits past the last item, so it is never passed to getItem or bind.
        if (holder.getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
            holder.bind(getItem(position));
        }

        if(holder.mRow != null) {
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context cont = v.getContext();
                    // A null result from isLogin opens registration instead of the news page, and
                    // no extras are sent.
                    if ( SharedHelper.isLogin(cont) == null ) {
                        cont.startActivity(new Intent(cont, RegisterActivity.class));
                    }else {
                        Intent i = new Intent(cont, NewsActivity.class);

                        i.putExtra("OffLine", "1");
                        i.putExtra("DEPARTMENT_ID", holder.tvId.getText());
                        i.putExtra("DEPARTMENT_NAME", holder.mDepartmentNameView.getText());
                        i.putExtra("DATE", holder.mLastUpdateView.getText());
                        // The tag is the full logo URL that bind stores in both its try and catch
                        // branches.
                        i.putExtra("LOGO", holder.mLogoImageView.getTag().toString());
                        i.putExtra("BODY", holder.mNewsDescriptionView.getText());
                        // These extras are read from the item at this adapter position.
                        News item = getItem(position);
                        i.putExtra("LIST_TYPE", item.getListType());
                        i.putExtra("LIST_CAT_ID", item.getListCatId());
                        i.putExtra("LINK_TYPE", item.getlLinkType());
                        i.putExtra("LINK", item.getLink());
                        i.putExtra("FACEBOOK", item.getFacebook());
                        i.putExtra("MOBILE", item.getMobile());
                        i.putExtra("WHATSAPP", item.getWhatsapp());
                        i.putExtra("EMAIL", item.getEmail());
                        cont.startActivity(i);
                    }

                }
            });
        }
    }

    /**
     * Notifies only when isLoadingData() flips. The position is super.getItemCount(), the index
     * just past the news items, e.g. 20 items gives position 20.
     */
    public void setNetworkState(NetworkState newNetworkState) {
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
        // Only a running request shows the loading row; a null, LOADED or FAILED state shows none.
        return mNetworkState != null && mNetworkState.getStatus() == NetworkState.Status.RUNNING;
    }


    /**
     * Resolves its views once in the constructor, and bind then writes to them for each item.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvId;
        public final TextView mDepartmentNameView;
        public final TextView mCatView;
        public final TextView mLastUpdateView;
        public final TextView mNewsDescriptionView;
        public final ImageView mLogoImageView;
        public final LinearLayout mRow;
        String iconPath;


        public News mItem;

        public NewsViewHolder(View view) {
            super(view);
            mView = view;
            tvId = (TextView) view.findViewById(R.id.tv_id);
            mDepartmentNameView = (TextView) view.findViewById(R.id.department_name);
            mCatView = (TextView) view.findViewById(R.id.noti_cat);
            mNewsDescriptionView = (TextView) view.findViewById(R.id.news_description);
            mLastUpdateView = (TextView) view.findViewById(R.id.last_update);
            mLogoImageView = (ImageView) view.findViewById(R.id.logo);
            mRow = view.findViewById(R.id.message_container);

        }

        /**
         * Both date branches below restyle the date view, so a recycled row never keeps another
         * item's highlight.
         */
        void bind(News item) {
            Resources resources = mContext.getResources();


            if (getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
                tvId.setText(item.getDepartmentId());
                mDepartmentNameView.setText(item.getDepartment());
                mLastUpdateView.setText(item.getCreated());
                mNewsDescriptionView.setText(item.getBody());
                try{
                    // The base URL and logo path are joined as they are; Java string concatenation
                    // turns a null logo into the text "null".
                    iconPath = mContext.getString(R.string.url_base_file) +item.getLogo();
                    Picasso.get().load(iconPath).into(mLogoImageView);
                    mLogoImageView.setTag(iconPath);
                }catch (Exception c){
                    // This fallback repeats the same load and tag, then tints the logo with the
                    // divider color. An exception here propagates to the caller.
                    iconPath = mContext.getString(R.string.url_base_file) +item.getLogo();
                    Picasso.get().load(iconPath).into(mLogoImageView);
                    mLogoImageView.setTag(iconPath);
                    int color = resources.getColor(R.color.divider);
                    mLogoImageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }


                // Compares the first ten characters of the created value with today's dd-MM-yyyy
                // string, so only values that begin in that format can match. A value shorter than
                // ten characters throws.
                String checkToday = item.getCreated().substring(0,10);

                if (checkToday.equals(getDateToday())) {
                    GradientDrawable shape =  new GradientDrawable();
                    shape.setColor(Color.parseColor("#66B5D7"));
                    shape.setCornerRadius(10f);
                    mLastUpdateView.setBackground(shape);
                    int color = resources.getColor(R.color.iconColorWhite);
                    mLastUpdateView.setTextColor(color);
                } else {
                    GradientDrawable shape =  new GradientDrawable();
                    shape.setColor(Color.parseColor("#FFFFFF"));
                    shape.setCornerRadius(10f);
                    mLastUpdateView.setBackground(shape);

                    // Sets the shape just assigned to alpha 127 out of 255, about half opacity,
                    // for dates that are not today.
                    mLastUpdateView.getBackground().setAlpha(127);
                    int color = resources.getColor(R.color.textColorSubTitleList);
                    mLastUpdateView.setTextColor(color);
                }

            }
        }
    }

    /**
     * Items match by ID, with two null IDs counting as the same item; contents match only by
     * reference, so a reloaded object is rebound.
     */
    private static final DiffUtil.ItemCallback<News> USER_COMPARATOR = new DiffUtil.ItemCallback<News>() {
        @Override
        public boolean areItemsTheSame(@NonNull News oldItem, @NonNull News newItem) {
            return java.util.Objects.equals(oldItem.getID(), newItem.getID());
        }

        @Override
        public boolean areContentsTheSame(@NonNull News oldItem, @NonNull News newItem) {
            return oldItem == newItem;
        }
    };

    /**
     * The count equals the number of commas. More than two, as in "a,b,c,d", returns the
     * R.string.syria_city text; otherwise the input is returned unchanged.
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
        // Changes the default locale for the whole process, so the date below and any later code
        // that reads Locale.getDefault use en-US instead of the device locale.
        Locale.setDefault(new Locale("en", "US"));
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String formattedDate = df.format(c);
        return formattedDate;
    }



}
