/*
 * Lists SubPService entries as rows showing each sub-service's id, its title and a logo fetched
 * from the server. The logo URL is built by putting the base file URL string resource in front of
 * the item's logo path. It is then loaded with Picasso into the row's image view, which also keeps
 * the URL as its tag. The constructor stores the company, category and service ids together with
 * the list.
 */
package sw.alef.app.activity.store.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import sw.alef.app.R;
import sw.alef.app.models.SubPService;

public class SubServiceItemAdapter extends RecyclerView.Adapter<SubServiceItemAdapter.ViewHolder> {


    private final List<SubPService> mValues;
    private Context context;
    String iconPath;

    View view;
    private Integer mCompany_Id;
    private Integer mCategoryId;
    private Integer pServiceId;

    public SubServiceItemAdapter(Integer company_id,Integer mCatId, Integer pservice_id, List<SubPService> items, Context activity) {
        mValues = items;
        mCompany_Id = company_id;
        mCategoryId = mCatId;
        pServiceId = pservice_id;
        context = activity;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public SubServiceItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_subservice_row, parent, false);
        return new SubServiceItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SubServiceItemAdapter.ViewHolder holder, int position) {
        // Records the item this reused holder now shows, before any of its views are written.
        holder.mItem = mValues.get(position);

        holder.tvSubServiceId.setText(String.valueOf(mValues.get(position).getID()));
        holder.tvSubServiceTitle.setText(mValues.get(position).getTitle());
        // The same title text fills both the sub-service view and the main-service view.
        holder.tvMainServiceTitle.setText( mValues.get(position).getTitle() );
        // Resolved by name on each bind and shown by Picasso while the download runs.
        int identifier = context.getResources().getIdentifier("@drawable/placeholder_services", null, context.getPackageName());
        try{
            // For example, a base URL string B and a logo path "x.png" give B followed by "x.png".
            // Picasso replaces any earlier request for this reused view.
            iconPath = context.getString(R.string.url_base_file) + mValues.get(position).getLogo();
            Picasso.get()
                    .load(iconPath)
                    .placeholder(identifier)
                    .into(holder.ivSubServiceLogo);
            holder.ivSubServiceLogo.setTag(iconPath);
        }catch (Exception e){
            iconPath = context.getString(R.string.url_base_file) + mValues.get(position).getLogo();
            Picasso.get()
                    .load(iconPath)
                    .placeholder(identifier)
                    .into(holder.ivSubServiceLogo);
            holder.ivSubServiceLogo.setTag(iconPath);
            int color = context.getResources().getColor(R.color.divider);
            holder.ivSubServiceLogo.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        holder.ivSubServiceLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
            }
        });
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Finds the row's views once when it is created; mItem records the SubPService bound last.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvSubServiceId;
        public final TextView tvSubServiceTitle;
        public final TextView tvMainServiceTitle;
        public final ImageView ivSubServiceLogo;

        public SubPService mItem;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvSubServiceId = (TextView) view.findViewById(R.id.tvSubServiceId);
            tvSubServiceTitle = (TextView) view.findViewById(R.id.tvSubServiceTitle);
            tvMainServiceTitle = (TextView) view.findViewById(R.id.tvMainServiceTitle);
            ivSubServiceLogo = (ImageView) view.findViewById(R.id.ivSubServiceLogo);

        }
    }
}
