/*
 * Fills a RecyclerView with one row per QuizAgent, showing its name, address and zone, a "new"
 * marker and a city image. onCreateViewHolder inflates the row layout, and the ViewHolder looks up
 * its child views once. onBindViewHolder then writes the item at the given position into those
 * cached views each time a row is shown or reused. The city image is chosen by matching the item's
 * city id string against a fixed set of drawable names, then resolving the chosen name to a
 * resource id at bind time.
 */
package sw.alef.app.activity.store.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.models.QuizAgent;

public class QuizAgentItemAdapter extends RecyclerView.Adapter<QuizAgentItemAdapter.ViewHolder> {


    /**
     * Kept by reference, so getItemCount and every bind read the caller's list as it is at that
     * moment.
     */
    private final List<QuizAgent> mValues;
    private Context context;
    String iconPath;
    String uri;
    View view;
    static ArrayList listLogo;
    static ArrayList listMSev;
    static ArrayList listDep;
    public QuizAgentItemAdapter(List<QuizAgent> items, Context activity) {
        mValues = items;
        this.context = activity;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @Override
    public QuizAgentItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shared field, overwritten by each inflation, so it refers only to the row created most
        // recently.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_agent_list_row, parent, false);
        return new QuizAgentItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final QuizAgentItemAdapter.ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        holder.mDepartmentNameView.setText(mValues.get(position).getName());
        holder.mNewsDescriptionView.setText(mValues.get(position).getAddress());
        holder.mCityView.setText(mValues.get(position).getZone());

        // Both branches are needed because holders are reused: without the GONE branch, a row
        // recycled from a "new" item would keep showing the marker. A null flag throws here.
        if(mValues.get(position).getIsNew().equals("1")){
            holder.mTvNew.setVisibility(View.VISIBLE);
        }else {
            holder.mTvNew.setVisibility(View.GONE);
        }

        // Pick the city drawable by city id
        uri = null;
        if (mValues.get(position).getCityId().equals("256")) {
            uri = "@drawable/dimashq";
        }
        if (mValues.get(position).getCityId().equals("257")) {
            uri = "@drawable/aleppo";
        }
        if (mValues.get(position).getCityId().equals("264")) {
            uri = "@drawable/homs";
        }
        if (mValues.get(position).getCityId().equals("267")) {
            uri = "@drawable/latakia";
        }
        if (mValues.get(position).getCityId().equals("263")) {
            uri = "@drawable/daraa";
        }
        if (mValues.get(position).getCityId().equals("269")) {
            uri = "@drawable/deir_zor";
        }
        if (mValues.get(position).getCityId().equals("265")) {
            uri = "@drawable/hama";
        }
        if (mValues.get(position).getCityId().equals("261")) {
            uri = "@drawable/quneitra";
        }
        if (mValues.get(position).getCityId().equals("262")) {
            uri = "@drawable/suwayda";
        }
        if (mValues.get(position).getCityId().equals("266")) {
            uri = "@drawable/tartus";
        }

            // getIdentifier turns the "@drawable/name" string into a resource id within this app's
            // package. For example, city id "257" sets "@drawable/aleppo" and yields that
            // drawable's id. An unmatched id leaves uri null, so 0 is passed and the image is
            // cleared rather than left over from a reused row.
            int imageResource = uri == null ? 0 : context.getResources().getIdentifier(uri, null, context.getPackageName());
            holder.mLogoImageView.setImageResource(imageResource);

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Finds each child view by id once per inflated row, so binding does not repeat the lookups;
     * mItem records which QuizAgent the row currently shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final LinearLayout mRow;
        public final TextView mDepartmentNameView;
        public final TextView mNewsDescriptionView;
        public final TextView mCityView;
        public final ImageView mLogoImageView;
        public final TextView mTvNew;

        public QuizAgent mItem;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            mDepartmentNameView = (TextView) view.findViewById(R.id.department_name);
            mNewsDescriptionView = (TextView) view.findViewById(R.id.news_description);
            mCityView = (TextView) view.findViewById(R.id.tv_city);
            mLogoImageView = (ImageView) view.findViewById(R.id.logo);
            mRow =  (LinearLayout) view.findViewById(R.id.message_container);
            mTvNew =  (TextView) view.findViewById(R.id.tv_new);
        }

}}
