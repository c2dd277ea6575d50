/*
 * Lists PService entries as rows that show the service title, the department name and two remote
 * images, and turns taps into navigation. Each bind copies the item's ids, names and WhatsApp
 * value into text views and stores the logo URLs as view tags. The three click listeners later
 * read those views and tags back, not the list, to fill the extras of the Intent they start. The
 * service image and the row open the service detail screen, while the department logo opens the
 * company screen, so the values written during binding are the state the listeners depend on.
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
import sw.alef.app.activity.directory.CompanyActivity;
import sw.alef.app.activity.store.PServiceDetailActivity;
import sw.alef.app.models.PService;

public class StoreServiceItemAdapter extends RecyclerView.Adapter<StoreServiceItemAdapter.ViewHolder> {


    private final List<PService> mValues;
    private String mPCatName;
    private Context context;
    String iconPath;

    View view;


    public StoreServiceItemAdapter(String pCatName, List<PService> items, Context activity) {
        this.context = activity;
        mValues = items;
        mPCatName = pCatName;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    @Override
    public StoreServiceItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service_item_store, parent, false);
        return new StoreServiceItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StoreServiceItemAdapter.ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        holder.mIdView.setText(String.valueOf(mValues.get(position).getID()));
        holder.mIdWhatsAppView.setText(mValues.get(position).getDepartmentWhatsApp());
        holder.mNameView.setText(mValues.get(position).getTitle());
        holder.mDepartmentNameView.setText(mValues.get(position).getDepartmentName());
        holder.mDepartmentIDView.setText(mValues.get(position).getDepartmentId());
        holder.mServiceIDView.setText(mValues.get(position).getID());
        holder.mSectorNameIDView.setText(mValues.get(position).getSectorName());

        // Resolved on every bind. It is used as Picasso's placeholder while a download runs, and
        // as the fixed image when starting the load throws.
        int identifier = context.getResources().getIdentifier("@drawable/gradient_white", null, context.getPackageName());
        // Calling Picasso into on a reused view replaces any earlier request for that view, so a
        // recycled row does not later receive the previous item's image. The tag is set in both
        // the try and the catch branch, so the click listeners' getTag().toString() finds a value.
        try {
            iconPath = mValues.get(position).getLogo();
            Picasso.get()
                    .load(iconPath)
                    .placeholder(identifier)
                    .into(holder.mIconView);
            holder.mIconView.setTag(iconPath);
        }catch (Exception e){
            iconPath = mValues.get(position).getLogo();
            Picasso.get().cancelRequest(holder.mIconView);
            holder.mIconView.setImageResource(identifier);
            holder.mIconView.setTag(iconPath);
            int color = context.getResources().getColor(R.color.divider);
            holder.mIconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        // Same pattern for the department logo, but here the fallback first retries with the
        // service's own logo URL.
        try {
            iconPath = mValues.get(position).getDepartmentLogo();
            Picasso.get()
                    .load(iconPath)
                    .placeholder(identifier)
                    .into(holder.mDepLogoView);
            holder.mDepLogoView.setTag(iconPath);
        }catch (Exception e){
            // In this branch the tag keeps the service logo URL whether the retry starts or the
            // placeholder is used, and that URL is what a department-logo tap sends as "LOGO".
            iconPath = mValues.get(position).getLogo();
            try {
                Picasso.get()
                        .load(iconPath)
                        .placeholder(identifier)
                        .into(holder.mDepLogoView);
            } catch (Exception e2) {
                Picasso.get().cancelRequest(holder.mDepLogoView);
                holder.mDepLogoView.setImageResource(identifier);
            }
            holder.mDepLogoView.setTag(iconPath);
            int color = context.getResources().getColor(R.color.divider);
            holder.mDepLogoView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        // Listeners are created again on every bind and read the holder's views at tap time, so
        // they use the item last bound to this row, not the one bound when the holder was created.
        holder.mDepLogoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, CompanyActivity.class);
                // Extras for the company screen are the logo URL from the tag plus the department
                // id, the department name and the sector name, the last passed under "CAT_NAME".
                // The getText() values go in as CharSequence extras.
                intent.putExtra("LOGO", holder.mDepLogoView.getTag().toString());
                intent.putExtra("DEPARTMENT_ID", holder.mDepartmentIDView.getText());
                intent.putExtra("DEPARTMENT_NAME", holder.mDepartmentNameView.getText());
                intent.putExtra("CAT_NAME", holder.mSectorNameIDView.getText());


                context.startActivity(intent);
            }
        });
        holder.mIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, PServiceDetailActivity.class);
                // Sends both logo URLs and the service id, and uses the title for both
                // PSERVICE_TITLE and SUB_PSERVICE_TITLE. It also adds the company id, name and
                // WhatsApp value; REDIRECT_HOME is the string "0".
                intent.putExtra("LOGO", holder.mIconView.getTag().toString());
                intent.putExtra("LOGO_DEPT", holder.mDepLogoView.getTag().toString());
                intent.putExtra("SUB_PSERVICE_ID", holder.mServiceIDView.getText());
                intent.putExtra("PSERVICE_TITLE", holder.mNameView.getText());
                intent.putExtra("SUB_PSERVICE_TITLE",holder.mNameView.getText());
                intent.putExtra("COMPANY_NAME", holder.mDepartmentNameView.getText());
                intent.putExtra("COMPANY_ID", holder.mDepartmentIDView.getText());
                intent.putExtra("COMPANY_WHATSAPP", holder.mIdWhatsAppView.getText());
                intent.putExtra("REDIRECT_HOME", "0");

                context.startActivity(intent);
            }
        });

        // A tap on the whole row opens the same detail screen as an image tap, but without the
        // LOGO_DEPT and COMPANY_WHATSAPP extras.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, PServiceDetailActivity.class);
                intent.putExtra("LOGO", holder.mIconView.getTag().toString());
                intent.putExtra("SUB_PSERVICE_ID", holder.mServiceIDView.getText());
                intent.putExtra("PSERVICE_TITLE", holder.mNameView.getText());
                intent.putExtra("SUB_PSERVICE_TITLE",holder.mNameView.getText());
                intent.putExtra("COMPANY_NAME", holder.mDepartmentNameView.getText());
                intent.putExtra("COMPANY_ID", holder.mDepartmentIDView.getText());
                intent.putExtra("REDIRECT_HOME", "0");

                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the row's child views. Several text views (the ids, the WhatsApp value, the sector
     * name) act as per-row storage that the click listeners read back.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mIdWhatsAppView;
        public final TextView mNameView;
        public final ImageView mTopView;
        public final ImageView mVerifiedView;
        public final ImageView mIconView;
        public final ImageView mDepLogoView;

        public final TextView mDepartmentIDView;
        public final TextView  mDepartmentNameView;

        public final TextView mSectorNameIDView;
        public final TextView mServiceIDView;


        public PService mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.id);
            mIdWhatsAppView = (TextView) view.findViewById(R.id.id_mobile);
            mNameView = (TextView) view.findViewById(R.id.tv_service_name);
            mIconView = (ImageView) view.findViewById(R.id.iv_service_image);
            mDepLogoView = (ImageView) view.findViewById(R.id.iv_dep_logo);
            mDepartmentIDView = (TextView) view.findViewById(R.id.tv_department_id);
            mDepartmentNameView = (TextView) view.findViewById(R.id.tv_department_name);
            mSectorNameIDView = (TextView) view.findViewById(R.id.tv_sector_name);
            mServiceIDView = (TextView) view.findViewById(R.id.tv_service_id);
            mTopView = (ImageView) view.findViewById(R.id.top);
            mVerifiedView = (ImageView) view.findViewById(R.id.verified);

        }
    }
}
