/*
 * Adapter that shows PService items as rows with an id, a title and a logo that Picasso loads from
 * the base file URL. Every row shares the main service name, company name and redirect flag given
 * to the constructor. A logo tap sends these, together with the row's id, title and logo URL, to
 * PServiceDetailActivity. Unlike PServiceItemAvailableAdapter, rows keep the size set by their
 * layout, and no company id or WhatsApp value is sent.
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
import sw.alef.app.models.PService;

public class PServiceItemCompanyAdapter extends RecyclerView.Adapter<PServiceItemCompanyAdapter.ViewHolder> {

    private final List<PService> mValues;
    private Integer mCompany_Id;
    private Context context;
    private Integer mCategoryId;
    private Integer pServiceId;
    private String mMainServiceName;
    private String mCompanyName;
    String iconPath;

    View view;
    private String isHome;

    /**
     * pCompany_Id, pCategoryId and pServiceId are stored as fields; the two names and pIsHome are
     * the values forwarded on each logo tap.
     */
    public PServiceItemCompanyAdapter(Integer pCompany_Id, Integer pCategoryId, Integer pServiceId, String pMainServiceName, String pCompanyName, String pIsHome, List<PService> items, Context context) {
        mValues = items;
        mCompany_Id = pCompany_Id;
        mCategoryId = pCategoryId;
        this.pServiceId = pServiceId;
        mMainServiceName = pMainServiceName;
        mCompanyName = pCompanyName;
        isHome = pIsHome;
        this.context = context;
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
        // The id is written as text so the click handler can read it back as SUB_PSERVICE_ID.
        holder.tvSubServiceId.setText(String.valueOf(mValues.get(position).getID()));
        holder.tvSubServiceTitle.setText(mValues.get(position).getTitle());

        int _res = context.getResources().getIdentifier("@drawable/placeholder_services", null, context.getPackageName());
        try {
            // The logo URL is the url_base_file string with getLogo appended directly; the full
            // URL is also kept as the view's tag.
            iconPath = context.getString(R.string.url_base_file) + mValues.get(position).getLogo();
            Picasso.get().load(iconPath)
                    .placeholder(_res)
                    .into(holder.ivSubServiceLogo);
            holder.ivSubServiceLogo.setTag(iconPath);

        } catch (Exception e) {
            iconPath = context.getString(R.string.url_base_file) + mValues.get(position).getLogo();
            Picasso.get().load(iconPath)
                    .placeholder(_res)
                    .into(holder.ivSubServiceLogo);
            holder.ivSubServiceLogo.setTag(iconPath);
            int filterColor = context.getResources().getColor(R.color.divider);
            holder.ivSubServiceLogo.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);

        }
        holder.ivSubServiceLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, PServiceDetailActivity.class);
                // The tag set during binding is sent as LOGO; the id and title go as CharSequence
                // values read from the row's text views.
                intent.putExtra("LOGO", holder.ivSubServiceLogo.getTag().toString());
                intent.putExtra("SUB_PSERVICE_ID", holder.tvSubServiceId.getText());
                intent.putExtra("SUB_PSERVICE_TITLE", holder.tvSubServiceTitle.getText());
                // These values come from the constructor, so every row sends the same service
                // title, company name and REDIRECT_HOME.
                intent.putExtra("PSERVICE_TITLE", mMainServiceName);
                intent.putExtra("COMPANY_NAME", mCompanyName);
                intent.putExtra("REDIRECT_HOME", isHome);
                context.startActivity(intent);
            }
        });
        // The row itself is clickable but does nothing, leaving the logo as the only way to the
        // detail screen.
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

        public PService mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvSubServiceId = (TextView) view.findViewById(R.id.tvSubServiceId);
            tvSubServiceTitle = (TextView) view.findViewById(R.id.tvSubServiceTitle);
            ivSubServiceLogo = (ImageView) view.findViewById(R.id.ivSubServiceLogo);
        }
    }
}
