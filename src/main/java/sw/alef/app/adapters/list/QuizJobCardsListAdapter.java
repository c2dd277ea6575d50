/*
 * Feeds pages of job cards into a RecyclerView and adds one progress row after them while a
 * network load is running. setNetworkState decides whether that footer exists. getItemCount and
 * getItemViewType then count the footer and mark the last position as the loading type, and
 * onCreateViewHolder inflates either a card row or the progress layout for it. Card rows are
 * filled by the holder's bind method, and tapping one opens the details screen with the card's
 * fields passed as intent extras.
 */
package sw.alef.app.adapters.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sw.alef.app.R;
import sw.alef.app.activity.quiz.DetailsJobCardActivity;
import sw.alef.app.models.QuizJobCard;
import sw.alef.app.venders.NetworkState;

/**
 * Paged list of job cards; while loading, a progress row follows the cards.
 */
public class QuizJobCardsListAdapter extends PagedListAdapter<QuizJobCard, QuizJobCardsListAdapter.NewsViewHolder> {

    private Context mContext;

    /**
     * Lets the paged list compare successive pages: two cards count as the same item when their
     * IDs are equal, so a reloaded card keeps its row.
     */
    private static final DiffUtil.ItemCallback<QuizJobCard> USER_COMPARATOR = new DiffUtil.ItemCallback<QuizJobCard>() {
        @Override
        public boolean areItemsTheSame(QuizJobCard user, QuizJobCard otherUser) {
            return user.getID().equals(otherUser.getID());
        }


        @Override
        public boolean areContentsTheSame(QuizJobCard user, QuizJobCard newUser) {
            // Contents count as unchanged only when both are the very same object, so a newly
            // built card with the same ID is always rebound.
            return user == newUser;
        }

    };
    public static final int LOAD_ITEM_VIEW_TYPE = 0;
    public static final int EVENT_ITEM_VIEW_TYPE = 1;
    /**
     * Both getItemViewType and onCreateViewHolder overwrite this, so it only reflects the latest
     * of those calls.
     */
    private int gViewType = LOAD_ITEM_VIEW_TYPE;
    /**
     * Stays null until the first state is reported, and is reset to null whenever the list holds
     * no cards at the time of a report.
     */
    private NetworkState mNetworkState;

    public QuizJobCardsListAdapter(Context context) {
        super(USER_COMPARATOR);
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 cards and a running load, getItemCount is 21, so position 20 is the progress row
        // and positions 0 to 19 are cards.
        if (isLoadingData() && (position == getItemCount() - 1)) {
            gViewType = LOAD_ITEM_VIEW_TYPE;
        } else {
            gViewType = EVENT_ITEM_VIEW_TYPE;
        }
        return gViewType;
    }

    @Override
    public int getItemCount() {
        // super.getItemCount is the number of cards in the paged list; the added one is the
        // footer.
        return super.getItemCount() + (isLoadingData() ? 1 : 0);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Records the created type in the shared field.
        gViewType = viewType;
        if (viewType == EVENT_ITEM_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.quiz_job_card_list_row, parent, false);
            return new NewsViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_load, parent, false);
            // ProgressHolder reuses the card holder, so its view lookups also run on the progress
            // layout, and any view missing there comes back as null.
            return new ProgressHolder(view);
        }

    }


    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {

        // Only card rows are bound, because the progress row's position is one past the last
        // loaded card and has no item.
        if (holder.getItemViewType() == EVENT_ITEM_VIEW_TYPE) {
            holder.bind(getItem(position));
        }

        // A holder built from a layout without this container has a null mRow and gets no click
        // handler.
        if (holder.mRow != null) {
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Context context = v.getContext();
                    Intent intent = new Intent(context, DetailsJobCardActivity.class);
                    // The card number and department are read from the text shown in the row, so
                    // they match what bind wrote there.
                    intent.putExtra("JOB_CARD_NUM", holder.mJobCardNumView.getText());
                    intent.putExtra("DEPARTMENT_NAME", holder.mJobDepartmentView.getText());
                    // These extras are read from the card at this adapter position.
                    QuizJobCard card = getItem(position);
                    intent.putExtra("JOB_CARD_CHARECTER",card.getCharacters());
                    intent.putExtra("JOB_CARD_INFO01",card.getMinistry());
                    intent.putExtra("JOB_CARD_INFO02",card.getMainDepartmentTitle());
                    intent.putExtra("JOB_CARD_INFO03",card.getMainSubDepartmentTitle());
                    intent.putExtra("JOB_CARD_INFO04",card.getJobTitle());
                    intent.putExtra("JOB_CARD_INFO05",card.getCatTitle());
                    intent.putExtra("JOB_CARD_INFO06",card.getNumJob());
                    intent.putExtra("JOB_CARD_INFO07",card.getUnitTitle());
                    intent.putExtra("JOB_CARD_INFO08",card.getBossUnitTitle());
                    intent.putExtra("JOB_CARD_QUALIFICATION",card.getEducation());
                    intent.putExtra("JOB_CARD_TASKS",card.getTasks());
                    context.startActivity(intent);
                }
            });
        }

    }

    /**
     * Adds or removes the footer and notifies the RecyclerView of exactly that one change, leaving
     * the card rows untouched.
     */
    public void setNetworkState(NetworkState newNetworkState) {
        boolean previousExtraRow = isLoadingData();
        // An empty list shows no footer: the first page would be inserted above it, and the
        // list would open scrolled to the end of that page.
        this.mNetworkState = super.getItemCount() == 0 ? null : newNetworkState;
        boolean newExtraRow = isLoadingData();
        // Nothing is notified when the footer's presence does not change, for example when a
        // failed state follows a loaded one.
        if (previousExtraRow != newExtraRow) {
            if (previousExtraRow) {
                // The footer sits right after the cards, so its index equals the card count: with
                // 20 cards it is removed from, or inserted at, index 20.
                notifyItemRemoved(super.getItemCount());
            } else {
                notifyItemInserted(super.getItemCount());
            }
        } 
    }

    public boolean isLoadingData() {
        // Only a running request gets a progress row; a null state (no load reported yet), LOADED
        // and FAILED get none.
        return mNetworkState != null && mNetworkState.getStatus() == NetworkState.Status.RUNNING;
    }

    /**
     * Holds the views of one card row; it is also the holder type the adapter is declared with, so
     * progress rows use it too.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvId;
        public final TextView mJobCardNumView;
        public final TextView mJobTitleView;
        public final TextView mJobQualificationView;
        public final TextView mJobDepartmentView;
        public final TextView mJobLevelView;
        public final TextView mJobCountView;
        public final ImageView mLogoImageView;
        public final LinearLayout mRow;

        public QuizJobCard mItem;

        String iconPath;


        public NewsViewHolder(View view) {
            super(view);
            mView = view;
            tvId = (TextView) view.findViewById(R.id.tv_id);
            mJobCardNumView = (TextView) view.findViewById(R.id.job_card_num);
            mJobTitleView = (TextView) view.findViewById(R.id.job_title);
            mJobQualificationView = (TextView) view.findViewById(R.id.job_qualification);
            mJobDepartmentView = (TextView) view.findViewById(R.id.job_deparment);
            mJobLevelView = (TextView) view.findViewById(R.id.job_level);
            mJobCountView = (TextView) view.findViewById(R.id.job_count);
            mLogoImageView = (ImageView) view.findViewById(R.id.logo);
            mRow = (LinearLayout) view.findViewById(R.id.message_container_job);
        }

        void bind(QuizJobCard jobCard) {

            mContext.getResources();
            // Checked again here so that bind only writes into the views of a card row.
            if ((getItemViewType() == EVENT_ITEM_VIEW_TYPE)) {
                tvId.setText(jobCard.getID());
                mJobCardNumView.setText(jobCard.getNumJobCard());
                mJobTitleView.setText(jobCard.getJobTitle());
                mJobQualificationView.setText(jobCard.getEducation());
                mJobDepartmentView.setText(jobCard.getMinistry());
                mJobLevelView.setText("الفئة "+ jobCard.getCatTitle());
                // For one fixed ministry name the last line shows the city; for every other
                // ministry it shows the number of job centres. getMinistry must not return null
                // here, or equals throws.
                if (jobCard.getMinistry().equals("وزارة التعليم العالي والبحث العلمي")) mJobCountView.setText("المحافظة "+ jobCard.getCity());
                else mJobCountView.setText("عدد مراكز العمل "+ jobCard.getNumJob());
                // Every card shows the same drawable, whatever its data.
                int icoId = R.drawable.job_gov;
                mLogoImageView.setImageResource(icoId);

            }

        }

    }


    public class ProgressHolder extends QuizJobCardsListAdapter.NewsViewHolder {
        public ProgressHolder(View view) {
            super(view);
        }
    }




    /**
     * Counts the segments that end in a comma, and replaces text with more than two of them by a
     * single string resource. "a,b,c,d" gives three matches ("a,", "b,", "c,") and is replaced,
     * while "a,b,c" gives two and is returned unchanged. Text without a comma always comes back as
     * it is.
     */
    private String getCityAll(String ca) {
        final Pattern pattern = Pattern.compile("[^,]*,");
        final Matcher matcher = pattern.matcher(ca);
        int counter = 0;
        while (matcher.find()) counter++;
        if (counter > 2) ca = mContext.getString(R.string.syria_city);
        return ca;
    }

    private String getDateToday() {
        // Changes the default locale of the whole process, not only this formatter, so later
        // default-locale formatting elsewhere also uses English with US conventions.
        Locale.setDefault(new Locale("en", "US"));
        Date dt = Calendar.getInstance().getTime();
        System.out.println("Current time => " + dt);
        // Produces the day, month and four-digit year joined by hyphens, with the day and month
        // padded to two digits.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        return df.format(dt);
    }


}
