/*
 * Lists SubPService entries offered by departments. Each row shows the sub-service's id and title,
 * its main service, the department's id and name, and a logo fetched from the server. Binding
 * copies those values into text views, loads the logo from the base file URL plus the item's logo
 * path, and keeps the full URL as the view's tag. The constructor stores a company id, a category
 * id and a from-home flag together with the list, and replaces three of the class's static lists
 * with new empty ones.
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

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.models.SubPService;

public class SubServiceItemAvailableAdapter extends RecyclerView.Adapter<SubServiceItemAvailableAdapter.ViewHolder> {


    private final List<SubPService> mValues;
    private Context context;
    String iconPath;

    View view;
    private Integer mCompany_Id;
    private Integer mCategoryId;
    private Integer pServiceId;
    private String mMainServiceName;
    private String mCompanyName;
    private String isHome;


    /**
     * These lists are static, so every instance shares one set. Building any new adapter replaces
     * listMSev, listDep and mCompanyMobile for all instances, while listLogo is not touched by the
     * constructor.
     */
    static ArrayList listLogo;
    static ArrayList listMSev;
    static ArrayList listDep;
    static ArrayList mCompanyMobile;

    /**
     * The from-home flag is taken and stored as a String, not a boolean.
     */
    public SubServiceItemAvailableAdapter(Integer company_id, Integer mCatId, String  isFromHome, List<SubPService> items, Context activity) {
        mValues = items;
        mCompany_Id = company_id;
        mCategoryId = mCatId;
        isHome = isFromHome;
        // Each of these assignments replaces the shared list with a new empty one, so any contents
        // held by an earlier adapter no longer appear through these fields.
        listMSev = new ArrayList();
        listDep = new ArrayList();
        context = activity;
        mCompanyMobile = new ArrayList();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public SubServiceItemAvailableAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_subservice_company_row, parent, false);
        return new SubServiceItemAvailableAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SubServiceItemAvailableAdapter.ViewHolder holder, int position) {
        // Set first, so the holder's mItem always matches the position whose values are written
        // below.
        holder.mItem = mValues.get(position);

        holder.tvSubServiceId.setText(String.valueOf(mValues.get(position).getID()));
        holder.tvSubServiceTitle.setText(mValues.get(position).getTitle());
        // The department id is kept in a text view on the row, next to the department name, so it
        // stays paired with the item that row shows.
        holder.tvDeptID.setText(mValues.get(position).getDepartmentID());
        holder.tvServiceTitle.setText(mValues.get(position).getMainService());
        holder.tvDeptTitle.setText(mValues.get(position).getDepartmentName());
        // Placeholder resource id, resolved by name on each bind and shown while the logo
        // downloads.
        int identifier = context.getResources().getIdentifier("@drawable/placeholder_services", null, context.getPackageName());
        try{
            // The full URL is the base file URL string resource followed by the item's logo path.
            // Calling Picasso into on this reused view replaces any request already pending for
            // it.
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
     * Looks up each child view once per inflated row; mItem keeps the SubPService bound last.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvSubServiceId;
        public final TextView tvSubServiceTitle;
        public final TextView tvServiceTitle;
        public final TextView tvDeptTitle;
        public final TextView tvDeptID;
        public final ImageView ivSubServiceLogo;

        public SubPService mItem;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvSubServiceId = (TextView) view.findViewById(R.id.tvSubServiceId);
            tvSubServiceTitle = (TextView) view.findViewById(R.id.tvSubServiceTitle);
            tvServiceTitle = (TextView) view.findViewById(R.id.tvServiceTitle);
            tvDeptTitle = (TextView) view.findViewById(R.id.tvDeptTitle);
            tvDeptID = (TextView) view.findViewById(R.id.tvDeptID);
            ivSubServiceLogo = (ImageView) view.findViewById(R.id.ivSubServiceLogo);

        }
    }
}
