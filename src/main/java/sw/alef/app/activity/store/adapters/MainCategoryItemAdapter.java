/*
 * Adapter that shows Category items as rows with an id, a name and an image loaded by Picasso.
 * onBindViewHolder fills each row. A tap on the image or on the whole row opens
 * ServiceProviderListActivity with the row's name, id and image, plus the parent category name
 * given to the constructor. The id and name sent are read back from the row's text views, so they
 * travel as text.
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
import sw.alef.app.activity.store.ServiceProviderListActivity;
import sw.alef.app.models.Category;

public class MainCategoryItemAdapter extends RecyclerView.Adapter<MainCategoryItemAdapter.ViewHolder> {

    private final List<Category> mValues;
    private Context context;
    String iconPath;
    View view;
    private String mPCatName;

    public MainCategoryItemAdapter(String pCatName, List<Category> items, Context context) {
        this.context = context;
        mValues = items;
        mPCatName = pCatName;

        // A static AppCompat switch that lets vector drawables be loaded from resources; every
        // construction sets it again.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holds the most recently inflated row; each call overwrites it.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service_item_store, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // The id is shown as text so the click handlers can read it back from this view.
        holder.mIdView.setText(String.valueOf(mValues.get(position).getID()));
        holder.mNameView.setText(mValues.get(position).getName());

        // Looks the placeholder up by name at run time; getIdentifier returns 0 when no such
        // drawable exists.
        int _res = context.getResources().getIdentifier("@drawable/gradient_white", null, context.getPackageName());
        try {
            iconPath = mValues.get(position).getImage();

            Picasso.get().load(iconPath)
                    .placeholder(_res)
                    .into(holder.mIconView);
            holder.mIconView.setTag(iconPath);
        } catch (Exception e) {
            iconPath = mValues.get(position).getImage();
            Picasso.get().load(iconPath)
                    .placeholder(_res)
                    .into(holder.mIconView);
            holder.mIconView.setTag(iconPath);
            int filterColor = context.getResources().getColor(R.color.divider);
            holder.mIconView.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);

        }
        // Reads values from the holder at click time, so it sends whatever item the holder shows
        // when tapped.
        holder.mIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, ServiceProviderListActivity.class);
                intent.putExtra("CATEGORY_NAME", holder.mNameView.getText());
                // getText returns a CharSequence, so the receiving screen gets CATEGORY_ID as
                // text, not as a number.
                intent.putExtra("CATEGORY_ID", holder.mIdView.getText());
                intent.putExtra("PCATEGORY_NAME", mPCatName);
                intent.putExtra("IMAGE", holder.mItem.getImage());
                context.startActivity(intent);


            }
        });
        // Builds the same intent as the icon tap, so touching anywhere else on the row also opens
        // the provider list.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, ServiceProviderListActivity.class);
                intent.putExtra("CATEGORY_NAME", holder.mNameView.getText());
                intent.putExtra("CATEGORY_ID", holder.mIdView.getText());
                intent.putExtra("PCATEGORY_NAME", mPCatName);
                intent.putExtra("IMAGE", holder.mItem.getImage());
                context.startActivity(intent);


            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mNameView;
        public final ImageView mIconView;
        public final ImageView mTopView;
        public final ImageView mVerifiedView;

        public Category mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.id);
            mNameView = (TextView) view.findViewById(R.id.tv_service_name);
            mIconView = (ImageView) view.findViewById(R.id.iv_service_image);
            mTopView = (ImageView) view.findViewById(R.id.top);
            mVerifiedView = (ImageView) view.findViewById(R.id.verified);
        }
    }
}
