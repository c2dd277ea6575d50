/*
 * Adapter that shows PService items as fixed-width cards, each with ids, titles, department
 * details and a logo that Picasso fetches from the base file URL. Binding copies the item's fields
 * into the card's text views. A tap on the logo reads those values back and opens
 * PServiceDetailActivity, also passing the redirect flag given to the constructor.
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

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.activity.store.PServiceDetailActivity;
import sw.alef.app.models.PService;

public class PServiceItemAvailableAdapter extends RecyclerView.Adapter<PServiceItemAvailableAdapter.ViewHolder> {

    private final List<PService> mValues;
    private Integer mCompany_Id;
    private Context context;
    private Integer mCategoryId;
    private Integer pServiceId;
    private String mMainServiceName;
    private String mCompanyName;
    String iconPath;

    View view;
    /**
     * Static, so these lists are shared by all instances of this adapter; each constructor call
     * replaces listMSev, listDep and mCompanyMobile with new empty lists for every instance.
     */
    static ArrayList listMSev;
    static ArrayList listDep;
    private String isHome;
    static ArrayList mCompanyMobile;
    static ArrayList listLogo;

    /**
     * pCompany_Id and pCategoryId are only stored, while pIsHome is forwarded as REDIRECT_HOME
     * when a logo is tapped.
     */
    public PServiceItemAvailableAdapter(Integer pCompany_Id, Integer pCategoryId, String pIsHome, List<PService> items, Context context) {
        mValues = items;
        mCompany_Id = pCompany_Id;
        mCategoryId = pCategoryId;
        isHome = pIsHome;
        listMSev = new ArrayList();
        listDep = new ArrayList();
        this.context = context;
        mCompanyMobile = new ArrayList();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_subservice_company_row, parent, false);
        // Each card is 30% of the parent width, for example 324 px in a 1080 px wide list; if the
        // parent has not been laid out yet, its width is 0 and so is the card's.
        int screenWidth = parent.getWidth();
        view.setLayoutParams(new ViewGroup.LayoutParams((int)(screenWidth * 0.3), ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // Ids, department values and the WhatsApp value are kept in text views because the logo
        // click handler reads all its extras back from them.
        holder.tvSubServiceId.setText(String.valueOf(mValues.get(position).getID()));
        holder.tvSubServiceTitle.setText(mValues.get(position).getTitle());
        holder.tvDeptID.setText(mValues.get(position).getDepartmentId());
        holder.tvServiceTitle.setText(mValues.get(position).getSectorName());
        holder.tvDeptTitle.setText(mValues.get(position).getDepartmentName());
        holder.tvWhatsApp.setText(mValues.get(position).getDepartmentWhatsApp());

        // Placeholder resolved by name; getIdentifier yields 0 if the drawable is absent.
        int _res = context.getResources().getIdentifier("@drawable/placeholder_services", null, context.getPackageName());
        try {
            // The URL is the url_base_file string with the logo value appended and no separator
            // added; for example, a logo value of a.png is loaded from the base string followed
            // directly by a.png.
            iconPath = context.getString(R.string.url_base_file) + mValues.get(position).getLogo();
            Picasso.get().load(iconPath)
                    .placeholder(_res)
                    .into(holder.ivSubServiceLogo);
            // The full URL is stored as the tag so the click handler can send it as LOGO.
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
                // getTag is set before this listener is attached, so it holds the URL from
                // binding; the other extras are CharSequence values taken from the text views.
                intent.putExtra("LOGO", holder.ivSubServiceLogo.getTag().toString());
                intent.putExtra("SUB_PSERVICE_ID", holder.tvSubServiceId.getText());
                intent.putExtra("SUB_PSERVICE_TITLE", holder.tvSubServiceTitle.getText());
                intent.putExtra("PSERVICE_TITLE", holder.tvServiceTitle.getText());
                intent.putExtra("COMPANY_NAME", holder.tvDeptTitle.getText());
                intent.putExtra("COMPANY_ID", holder.tvDeptID.getText());
                intent.putExtra("COMPANY_WHATSAPP", holder.tvWhatsApp.getText());
                intent.putExtra("REDIRECT_HOME", isHome);
                context.startActivity(intent);
            }
        });
        // Taps on the rest of the card are consumed with no action, so only the logo opens the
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
        public final TextView tvServiceTitle;
        public final TextView tvDeptTitle;
        public final TextView tvDeptID;
        public final TextView tvWhatsApp;
        public final ImageView ivSubServiceLogo;

        public PService mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvSubServiceId = (TextView) view.findViewById(R.id.tvSubServiceId);
            tvSubServiceTitle = (TextView) view.findViewById(R.id.tvSubServiceTitle);
            tvServiceTitle = (TextView) view.findViewById(R.id.tvServiceTitle);
            tvDeptTitle = (TextView) view.findViewById(R.id.tvDeptTitle);
            tvDeptID = (TextView) view.findViewById(R.id.tvDeptID);
            tvWhatsApp = (TextView) view.findViewById(R.id.tvWhatsAdd);
            ivSubServiceLogo = (ImageView) view.findViewById(R.id.ivSubServiceLogo);
        }
    }
}
