/*
 * Shows CategoryEntity rows as job-card levels, each with a name and a local drawable icon. A tap
 * starts JobCardListQuizActivity for the stored city with the level's id and name, then finishes
 * the current screen. The icon is looked up by resource name on each bind, so a row whose image
 * names no drawable shows an empty icon.
 */
package sw.alef.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sw.alef.app.R;
import sw.alef.app.activity.quiz.JobCardListQuizActivity;
import sw.alef.app.models.CategoryEntity;

/**
 * Horizontal strip of job-card levels. A tap reopens the job-card list of the same city at that
 * level: SECTOR_ID is the level number, which the list maps to the level's title.
 */
public class QuizJobCardLevelAdapter extends RecyclerView.Adapter<QuizJobCardLevelAdapter.ViewHolder> {

    private final List<CategoryEntity> mValues;
    /**
     * Sent back unchanged as CITY_NAME, so every level the user picks keeps the list in the same
     * city.
     */
    private String mCityName;
    private String type;
    private String layout;
    private Context context;

    public QuizJobCardLevelAdapter(List<CategoryEntity> items, String cityName, String type, String layout, Context context) {
        mValues = items;
        mCityName = cityName;
        this.type = type;
        this.layout = layout;
        this.context = context;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_quiz_job_card_level, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CategoryEntity level = mValues.get(position);
        holder.mNameView.setText(level.getName());
        // The level rows name a drawable ("quiz_card"); getIdentifier returns 0 when there is none.
        int resId = context.getResources().getIdentifier("@drawable/" + level.getImage(), null, context.getPackageName());
        if (resId != 0)
            holder.mIconView.setImageResource(resId);
        else
            holder.mIconView.setImageDrawable(null);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, JobCardListQuizActivity.class);
                intent.putExtra("CITY_NAME", mCityName);
                // The numeric id is sent as text, so level 3 arrives as "3".
                intent.putExtra("SECTOR_ID", String.valueOf(level.getId()));
                // The level's name becomes the new list's title, so the screen header matches the
                // tapped card.
                intent.putExtra("TITLE", level.getName());
                context.startActivity(intent);
                // The list being left is replaced by the new one, whose back leads to the guide.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mIconView;
        public final TextView mNameView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIconView = view.findViewById(R.id.level_icon);
            mNameView = view.findViewById(R.id.level_name);
        }
    }
}
