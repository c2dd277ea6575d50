/*
 * Shows a list of PService records as rows with each record's ID, title and logo image. The
 * RecyclerView calls onCreateViewHolder to inflate item_service_item and cache its child views in
 * a ViewHolder, then calls onBindViewHolder to fill that holder for one position. The logo URL is
 * the url_base_file string followed by the record's logo value, and Picasso loads it in the
 * background. The adapter keeps the caller's list without copying it, so the caller must notify
 * the adapter after changing that list.
 */
package sw.alef.app.adapters;

import android.content.Context;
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
import sw.alef.app.models.PService;

public class PServiceAdapter extends RecyclerView.Adapter<PServiceAdapter.ViewHolder> {
    /**
     * This is the caller's list, held by reference; getItemCount and every bind read it live, so
     * row positions are list indices.
     */
    private final List<PService> mValues;
    /**
     * This is overwritten by each onCreateViewHolder call, so it refers only to the row inflated
     * most recently.
     */
    View view;
    private Context context;
    /**
     * Shared by all binds, this holds only the URL built by the latest bind; each row keeps its
     * own URL in its icon's tag.
     */
    String iconPath;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mNameView;
        public final ImageView mIconView;
        public final ImageView mTopView;
        public final ImageView mVerifiedView;
        /**
         * This is the record most recently bound to this holder, and it is replaced on every bind.
         */
        public PService mItem;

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

    public PServiceAdapter(List<PService> items, Context context) {
        this.context = context;
        mValues = items;
        // This lets drawables defined as vectors in resources, such as the placeholder, load on
        // older platform versions; the setter is static, so the setting applies across the whole
        // app.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        holder.mIdView.setText(String.valueOf(mValues.get(position).getID()));
        holder.mNameView.setText(mValues.get(position).getTitle());
        // The placeholder drawable is looked up by name on each bind; getIdentifier returns 0 when
        // no drawable has that name.
        int resId = context.getResources().getIdentifier("@drawable/placeholder_services", null, context.getPackageName());
        try {
            // The URL is plain concatenation with no separator added, so a base B and a logo L
            // give BL; the tag lets later code read back which URL this view was asked to show.
            iconPath = context.getString(R.string.url_base_file) + mValues.get(position).getLogo();
            Picasso.get().load(iconPath).placeholder(resId).into(holder.mIconView);
            holder.mIconView.setTag(iconPath);
        } catch (Exception x) {
            iconPath = context.getString(R.string.url_base_file) + mValues.get(position).getLogo();
            Picasso.get().load(iconPath).placeholder(resId).into(holder.mIconView);
            holder.mIconView.setTag(iconPath);
            int color2 = context.getResources().getColor(R.color.divider);
            holder.mIconView.setColorFilter(color2, PorterDuff.Mode.SRC_ATOP);
        }
        holder.mIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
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
}
