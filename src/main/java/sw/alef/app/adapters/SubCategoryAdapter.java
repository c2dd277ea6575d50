/*
 * Binds Category rows to icon-and-title cells. A tap starts a DepartmentListActivity for the
 * tapped sub-category, then finishes the hosting screen. An icon may be an absolute URL or a path
 * under url_base_file. The title is stripped of HTML once per bind and reused as the TITLE extra,
 * and the parent id is forwarded only when it is all digits.
 */
package sw.alef.app.adapters;

import android.app.Activity;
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

import com.squareup.picasso.Picasso;

import java.util.List;

import sw.alef.app.R;
import sw.alef.app.activity.list.DepartmentListActivity;
import sw.alef.app.models.Category;

/**
 * Horizontal strip of the sub-categories of a directory category. A tap reopens the department
 * list for that sub-category (SECTOR_ID) while the strip keeps the parent's sub-categories
 * (PARENT_SECTOR_ID).
 */
public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {

    private final List<Category> mValues;
    private String type;
    private String layout;
    private Context context;
    /**
     * A scratch value rewritten on every bind; each bind loads it immediately, so no card relies
     * on it later.
     */
    String iconPath;

    public SubCategoryAdapter(List<Category> items, String type, String layout, Context context) {
        mValues = items;
        this.type = type;
        this.layout = layout;
        this.context = context;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sub_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Category item = mValues.get(position);
        // Converted once so the cell text and TITLE match; "A &amp; B" becomes "A & B".
        final String title = fromHtml(item.getName());
        holder.mNameView.setText(title);
        String image = item.getImage();
        // An absolute URL is loaded as it is, a path under url_base_file.
        iconPath = (image != null && image.startsWith("http")) ? image : context.getString(R.string.url_base_file) + image;
        Picasso.get().load(iconPath).into(holder.mIconView);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, DepartmentListActivity.class);
                // SECTOR_ID carries the tapped row's own id, so the next list shows this
                // sub-category.
                intent.putExtra("SECTOR_ID", item.getID());
                // The list parses the parent id, so only a numeric one is passed.
                if (item.getParentID() != null && item.getParentID().matches("\\d+")) {
                    intent.putExtra("PARENT_SECTOR_ID", item.getParentID());
                }
                intent.putExtra("TITLE", title);
                context.startActivity(intent);
                // The list being left is replaced; its back leads to the directory anyway.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Returns "" for null, so the cell and TITLE never get null. It uses compact mode on API 24
     * and up and the older call below; toString keeps the text and drops the styling.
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
            mIconView = view.findViewById(R.id.sub_category_icon);
            mNameView = view.findViewById(R.id.sub_category_name);
        }
    }
}
