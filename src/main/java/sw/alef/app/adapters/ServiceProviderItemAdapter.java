/*
 * Binds Department rows to provider cards showing a name, a logo and top/verified badges. A tap
 * opens MainPServiceDetailActivity with the tapped company and the category this adapter was built
 * for. The category id and name come from the constructor and are the same for every card; only
 * the company fields vary by row. The logo URL is url_base_file plus the row's logo path, stored
 * as the view's tag, which the click reads to send LOGO.
 */
package sw.alef.app.adapters;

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
import sw.alef.app.activity.store.MainPServiceDetailActivity;
import sw.alef.app.models.Department;

/**
 * Grid of the companies that offer services in one store category. A tap opens that company's
 * service page for the category (MainPServiceDetailActivity in store mode).
 */
public class ServiceProviderItemAdapter extends RecyclerView.Adapter<ServiceProviderItemAdapter.ViewHolder> {

    /**
     * The rows in display order; position indexes directly into this list.
     */
    private final List<Department> mValues;
    /**
     * Sent as CATEGORY_ID through String.valueOf, so 12 arrives as "12" and a null id as the text
     * "null".
     */
    private Integer mCategoryId;
    private String mCategoryName;
    private Context context;
    /**
     * A scratch value rewritten on every bind; each card's own URL lives in its logo view's tag.
     */
    String iconPath;

    public ServiceProviderItemAdapter(Integer categoryId, String categoryName, List<Department> items, Context context) {
        mCategoryId = categoryId;
        mCategoryName = categoryName;
        mValues = items;
        this.context = context;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service_provider, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Department item = mValues.get(position);
        holder.mNameView.setText(item.getName());
        // Only exactly "1" shows a badge; any other value sets GONE, which also resets a recycled
        // card.
        holder.mTopView.setVisibility("1".equals(item.getTop()) ? View.VISIBLE : View.GONE);
        holder.mVerifiedView.setVisibility("1".equals(item.getVerified()) ? View.VISIBLE : View.GONE);

        // The logo is a path under url_base_file; the full URL is kept as the tag and sent as LOGO.
        iconPath = context.getString(R.string.url_base_file) + item.getLogo();
        holder.mLogoView.setTag(iconPath);
        try {
            Picasso.get().load(iconPath).into(holder.mLogoView);
        } catch (Exception e) {
            int color = context.getResources().getColor(R.color.divider);
            holder.mLogoView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, MainPServiceDetailActivity.class);
                // Read from the tag set in this card's bind, so it matches this row even after
                // iconPath has changed.
                intent.putExtra("LOGO", holder.mLogoView.getTag().toString());
                intent.putExtra("COMPANY_ID", item.getID());
                intent.putExtra("COMPANY_NAME", item.getName());
                // Every card sends the same category, the one given to the constructor.
                intent.putExtra("CATEGORY_ID", String.valueOf(mCategoryId));
                intent.putExtra("CATEGORY_NAME", mCategoryName);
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
        public final ImageView mLogoView;
        public final ImageView mTopView;
        public final ImageView mVerifiedView;
        public final TextView mNameView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mLogoView = view.findViewById(R.id.provider_logo);
            mTopView = view.findViewById(R.id.provider_top);
            mVerifiedView = view.findViewById(R.id.provider_verified);
            mNameView = view.findViewById(R.id.provider_name);
        }
    }
}
