/*
 * Shows Category items, each as a name and a remote image, within a screen that belongs to a
 * parent category whose name is passed in when the adapter is built. Binding writes the item's id
 * and name into text views and starts an image load. The two click listeners later read those
 * views, and the holder's current item, to build Intents. Tapping the image opens the provider
 * list for that category, while tapping anywhere else on the row opens the category detail screen.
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
import sw.alef.app.activity.store.MainCategoryDetailActivity;
import sw.alef.app.activity.store.ServiceProviderListActivity;
import sw.alef.app.models.Category;

public class SubCategoryItemAdapter extends RecyclerView.Adapter<SubCategoryItemAdapter.ViewHolder> {


    private final List<Category> mValues;
    private String mPCatName;
    private Context context;
    String iconPath;

    View view;


    public SubCategoryItemAdapter(String pCatName, List<Category> items, Context activity) {
        this.context = activity;
        mValues = items;
        mPCatName = pCatName;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    @Override
    public SubCategoryItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service_item_store_list, parent, false);
        return new SubCategoryItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SubCategoryItemAdapter.ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        holder.mIdView.setText(String.valueOf(mValues.get(position).getID()));
        holder.mNameView.setText(mValues.get(position).getName());

        // Placeholder resource id, looked up by name on each bind; it is used both while the image
        // loads and as the fallback image.
        int identifier = context.getResources().getIdentifier("@drawable/gradient_white", null, context.getPackageName());
        // If the load cannot start, the catch path shows the placeholder with a divider-coloured
        // tint over it.
        try {
            // Calling Picasso into again on the same view replaces that view's earlier request, so
            // a reused row does not show the previous category's image. The tag is set in both
            // branches.
            iconPath = mValues.get(position).getImage();
            Picasso.get()
                    .load(iconPath)
                    .placeholder(identifier)
                    .into(holder.mIconView);
            holder.mIconView.setTag(iconPath);
        }catch (Exception e){
            iconPath = mValues.get(position).getImage();
            Picasso.get().cancelRequest(holder.mIconView);
            holder.mIconView.setImageResource(identifier);
            holder.mIconView.setTag(iconPath);
            int color = context.getResources().getColor(R.color.divider);
            holder.mIconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        // An image tap passes this category's name and id, the parent name given to the
        // constructor, and the image URL. That URL is read from mItem, which was set at the top of
        // this bind.
        holder.mIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, ServiceProviderListActivity.class);
                intent.putExtra("CATEGORY_NAME",holder.mNameView.getText());
                intent.putExtra("CATEGORY_ID",holder.mIdView.getText());
                intent.putExtra("PCATEGORY_NAME",mPCatName);
                intent.putExtra("IMAGE",holder.mItem.getImage());

                context.startActivity(intent);
            }
        });

        // Unlike the image tap, a row tap puts the tapped category's own name in PCATEGORY_NAME,
        // so the detail screen receives the same text under both name keys.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, MainCategoryDetailActivity.class);
                intent.putExtra("CATEGORY_NAME",holder.mNameView.getText());
                intent.putExtra("CATEGORY_ID",holder.mIdView.getText());
                intent.putExtra("PCATEGORY_NAME",holder.mNameView.getText());
                intent.putExtra("IMAGE", holder.mItem.getImage());

                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the child views once per row; mItem holds the bound Category, so the listeners can
     * read its image URL at tap time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mNameView;
        public final ImageView mTopView;
        public final ImageView mVerifiedView;
        public final ImageView mIconView;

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
