/*
 * Binds CategoryEntity rows to list rows with a plain-text title and a drawable icon, and a tap
 * opens SubCategoryListActivity for that category. Names may carry HTML markup. fromHtml turns a
 * name into plain text once per bind, and that text is used both for display and as the TITLE
 * extra. Icons are resolved by resource name, so a row must name a drawable bundled with the app
 * to show one.
 */
package sw.alef.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sw.alef.app.R;
import sw.alef.app.activity.store.SubCategoryListActivity;
import sw.alef.app.models.CategoryEntity;

/**
 * Vertical list of the store's root categories (local rows: icon = drawable named by the row). A
 * tap opens the category's sub-categories with SECTOR_ID and TITLE.
 */
public class StoreCategoryAdapter extends RecyclerView.Adapter<StoreCategoryAdapter.ViewHolder> {

    private final List<CategoryEntity> mValues;
    private String type;
    private Context context;

    public StoreCategoryAdapter(List<CategoryEntity> items, String type, Context context) {
        mValues = items;
        this.type = type;
        this.context = context;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_store_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CategoryEntity item = mValues.get(position);
        // Converted once so the display and TITLE always match; "A &amp; B" shows and is sent as
        // "A & B".
        final String title = fromHtml(item.getName());
        holder.mNameView.setText(title);
        // getIdentifier returns 0 when no drawable has the row's image name.
        int resId = context.getResources().getIdentifier("@drawable/" + item.getImage(), null, context.getPackageName());
        if (resId != 0)
            holder.mIconView.setImageResource(resId);
        else
            holder.mIconView.setImageDrawable(null);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, SubCategoryListActivity.class);
                // The numeric id is sent as text, so category 7 arrives as "7".
                intent.putExtra("SECTOR_ID", String.valueOf(item.getId()));
                intent.putExtra("TITLE", title);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Returns "" for null, so setText and the TITLE extra never receive null. On API 24 and up it
     * uses compact mode, below that the older one-argument call; toString drops the styling spans
     * and keeps only the text.
     */
    private String fromHtml(String text) {
        if (text == null)
            return "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).toString();
        return Html.fromHtml(text).toString();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mIconView;
        public final TextView mNameView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIconView = view.findViewById(R.id.store_category_icon);
            mNameView = view.findViewById(R.id.store_category_name);
        }
    }
}
