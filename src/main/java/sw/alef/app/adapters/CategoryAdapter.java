/*
 * Exactly one of two item lists is held, chosen by the constructor used. onBindViewHolder and
 * getItemCount branch on whether mEntities is null. layout is read only in onCreateViewHolder to
 * pick the item view. type is read only when a row is tapped, in targetOf, to pick the screen to
 * open. Each bind sets the icon, the plain-text name and a click listener that captures that row's
 * id, title and image.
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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.activity.list.DepartmentListActivity;
import sw.alef.app.activity.list.EServiceListActivity;
import sw.alef.app.activity.list.EventListActivity;
import sw.alef.app.activity.list.JobListActivity;
import sw.alef.app.activity.list.ServiceListActivity;
import sw.alef.app.activity.pages.CoronaActivity;
import sw.alef.app.activity.pages.CurrencyActivity;
import sw.alef.app.activity.pages.GoldActivity;
import sw.alef.app.activity.pages.RadioActivity;
import sw.alef.app.activity.pages.WeatherActivity;
import sw.alef.app.activity.store.SubCategoryListActivity;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;

/**
 * Categories as a grid of cards (layout "grid") or as a horizontal strip of chips (layout "list").
 * The items are either local categories (icon = drawable named by the row) or server categories
 * (icon = image URL). A tap opens the list screen of the adapter's type for that category, with
 * SECTOR_ID (the id as text) and TITLE (the name without markup).
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * The constructors set the unused list to null, and the binding code relies on that to tell
     * local rows from server rows.
     */
    private final List<CategoryEntity> mEntities;
    private final List<Category> mCategories;
    private String type;
    private String layout;
    private Context context;
    /**
     * Overwritten on every bind of a server row and read only within that same bind.
     */
    String iconPath;

    public CategoryAdapter(List<CategoryEntity> items, String type, String layout, Context context) {
        mEntities = items;
        mCategories = null;
        this.type = type;
        this.layout = layout;
        this.context = context;
        // A static, app-wide AppCompat switch that lets setImageResource load vector drawables on
        // older API levels; both constructors set it before any icon is bound.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public CategoryAdapter(ArrayList<Category> items, String type, String layout, Context context) {
        mEntities = null;
        mCategories = items;
        this.type = type;
        this.layout = layout;
        this.context = context;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any value other than "grid", including null, gets the chip layout; calling equals on the
        // literal avoids a NullPointerException.
        int itemLayout = "grid".equals(layout) ? R.layout.item_category_grid : R.layout.item_category_list;
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String id;
        final String name;
        final String image;
        if (mEntities != null) {
            CategoryEntity entity = mEntities.get(position);
            id = String.valueOf(entity.getId());
            name = entity.getName();
            image = entity.getImage();
            // Local categories name a drawable; getIdentifier returns 0 when there is none.
            int resId = context.getResources().getIdentifier("@drawable/" + image, null, context.getPackageName());
            // Clearing the icon when no drawable is found stops a recycled holder from keeping the
            // previous row's image.
            if (resId != 0)
                holder.mIconView.setImageResource(resId);
            else
                holder.mIconView.setImageDrawable(null);
        } else {
            Category category = mCategories.get(position);
            id = category.getID();
            name = category.getName();
            image = category.getImage();
            // Zero when the placeholder drawable does not exist, in which case Picasso loads with
            // no placeholder.
            int resId = context.getResources().getIdentifier("@drawable/placeholder_services", null, context.getPackageName());
            // Server categories carry an absolute URL or a path under url_base_file.
            iconPath = (image != null && image.startsWith("http")) ? image : context.getString(R.string.url_base_file) + image;
            if (resId != 0)
                Picasso.get().load(iconPath).placeholder(resId).into(holder.mIconView);
            else
                Picasso.get().load(iconPath).into(holder.mIconView);
        }
        // The markup is stripped once, so the same plain text is shown and sent as TITLE.
        final String title = fromHtml(name);
        holder.mNameView.setText(title);

        // Setting a listener on every bind replaces the one left on a recycled holder. The
        // listener reads only the final locals of this bind.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // image is passed because "most" rows choose their page by it.
                Intent intent = new Intent(context, targetOf(image));
                intent.putExtra("SECTOR_ID", id);
                intent.putExtra("TITLE", title);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mEntities != null)
            return mEntities.size();
        // Zero when the ArrayList constructor was given null.
        return mCategories == null ? 0 : mCategories.size();
    }

    /**
     * The list screen for this adapter's type. "most" rows of the home screen hold directory
     * categories, and the daily pages, whose rows name the page by their image.
     */
    private Class<?> targetOf(String image) {
        // A switch on a null String throws a NullPointerException, so a null type is mapped to ""
        // and opens SubCategoryListActivity.
        switch (type == null ? "" : type) {
            case "services":
                return ServiceListActivity.class;
            case "eservices":
                return EServiceListActivity.class;
            case "jobs":
                return JobListActivity.class;
            case "events":
                return EventListActivity.class;
            case "":
                // The store home grid holds the store root categories.
                return SubCategoryListActivity.class;
            case "most":
                // Example: a row whose image is "weather" opens WeatherActivity; any other image
                // opens DepartmentListActivity.
                if ("gold".equals(image))
                    return GoldActivity.class;
                if ("currency".equals(image))
                    return CurrencyActivity.class;
                if ("weather".equals(image))
                    return WeatherActivity.class;
                if ("corona".equals(image))
                    return CoronaActivity.class;
                if ("radio".equals(image))
                    return RadioActivity.class;
                return DepartmentListActivity.class;
            default:
                // "pservices" and "departments": directory categories.
                return DepartmentListActivity.class;
        }
    }

    /**
     * toString() drops all spans, so "<b>Cars</b>" becomes "Cars". A null name becomes "".
     */
    private String fromHtml(String text) {
        if (text == null)
            return "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).toString();
        return Html.fromHtml(text).toString();
    }

    /**
     * The views are looked up once per holder and reused on every bind of that holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mIconView;
        public final TextView mNameView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIconView = view.findViewById(R.id.category_icon);
            mNameView = view.findViewById(R.id.category_name);
        }
    }
}
