/*
 * Binds a list of SubPService items to RecyclerView rows, each showing the item's ID, its title
 * and a logo that Picasso loads from a base URL plus the item's logo path. The constructor stores
 * the company and main-service values passed in by the caller. onBindViewHolder fills a ViewHolder
 * and makes a tap on the logo open PServiceDetailActivity, passing the row's values and the stored
 * names as extras. Each row's logo URL is kept as the image view's tag so the click handler can
 * read it back later.
 */
package sw.alef.app.activity.store.adapters;

import android.content.Context;
import android.content.Intent;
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
import sw.alef.app.activity.store.PServiceDetailActivity;
import sw.alef.app.models.SubPService;

public class SubServiceItemCompanyAdapter extends RecyclerView.Adapter<SubServiceItemCompanyAdapter.ViewHolder> {

    private final List<SubPService> mValues;
    private Integer mCompany_Id;
    private Integer mCategoryId;
    private Integer pServiceId;
    private String mMainServiceName;
    private String mCompanyName;
    private String isHome;
    private Context context;
    /**
     * Holds the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    View view;
    /**
     * Logo URL last built in onBindViewHolder; it is shared by all rows and overwritten on every
     * bind.
     */
    String iconPath;


    public SubServiceItemCompanyAdapter(Integer company_id, Integer categoryId, Integer pService_id, String m_MainServiceName, String mCompanyName, String redirectHome, List<SubPService> items, Context context) {
        mValues = items;
        this.mCompany_Id = company_id;
        this.mCategoryId = categoryId;
        this.pServiceId = pService_id;
        this.mMainServiceName = m_MainServiceName;
        this.mCompanyName = mCompanyName;
        this.isHome = redirectHome;
        this.context = context;
        // AppCompat switch that lets vector drawables be inflated from resource references; it is
        // static, so it affects every view created after this adapter is built, not just these
        // rows.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_subservice_company_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.mItem = mValues.get(position);
        holder.tvSubServiceId.setText(String.valueOf(mValues.get(position).getID()));
        holder.tvSubServiceTitle.setText(mValues.get(position).getTitle());

        // Looks the placeholder drawable up by name at runtime; getIdentifier returns 0 when no
        // resource has that name.
        int imageResource = context.getResources().getIdentifier("@drawable/placeholder_services", null, context.getPackageName());
        try {
            // The URL is the base-file string resource followed directly by the item's logo path,
            // with no separator added between them.
            iconPath = context.getString(R.string.url_base_file) + mValues.get(position).getLogo();
            Picasso.get().load(iconPath).placeholder(imageResource).into(holder.ivSubServiceLogo);
            // The tag keeps this row's URL on the view itself, because the shared iconPath field
            // will already hold another row's URL by the time this logo is tapped.
            holder.ivSubServiceLogo.setTag(iconPath);

        } catch (Exception e) {
            // Fallback used if the first attempt throws: the same URL is loaded again, and the
            // logo is then tinted with the divider colour, with SRC_ATOP keeping the image's shape
            // while replacing its colour.
            iconPath = context.getString(R.string.url_base_file) + mValues.get(position).getLogo();
            Picasso.get().load(iconPath).placeholder(imageResource).into(holder.ivSubServiceLogo);
            holder.ivSubServiceLogo.setTag(iconPath);

            final int color = context.getResources().getColor(R.color.divider);
            holder.ivSubServiceLogo.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        }

        holder.ivSubServiceLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, PServiceDetailActivity.class);
                // Every value is read from the holder's views at tap time, so it matches whatever
                // item is bound to this recycled row at that moment; the ID is sent as the
                // TextView's CharSequence, not as an Integer.
                intent.putExtra("LOGO", holder.ivSubServiceLogo.getTag().toString());
                intent.putExtra("SUB_PSERVICE_ID", holder.tvSubServiceId.getText());
                intent.putExtra("SUB_PSERVICE_TITLE", holder.tvSubServiceTitle.getText());
                intent.putExtra("PSERVICE_TITLE", mMainServiceName);
                intent.putExtra("COMPANY_NAME", mCompanyName);
                intent.putExtra("REDIRECT_HOME", isHome);
                context.startActivity(intent);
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

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvSubServiceId;
        public final TextView tvSubServiceTitle;
        public final ImageView ivSubServiceLogo;
        public SubPService mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvSubServiceId = (TextView) view.findViewById(R.id.tvSubServiceId);
            tvSubServiceTitle = (TextView) view.findViewById(R.id.tvSubServiceTitle);
            ivSubServiceLogo = (ImageView) view.findViewById(R.id.ivSubServiceLogo);

        }

    }
}
