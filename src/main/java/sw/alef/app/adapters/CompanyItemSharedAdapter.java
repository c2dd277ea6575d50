/*
 * Binds Department rows to company cards in a RecyclerView and turns a tap into a launch of
 * CompanyActivity. onBindViewHolder fills the name, category and badges. It loads the logo from
 * url_base_file plus the row's logo path and stores that URL as the logo view's tag, so the click
 * listener can send it later. The listener checks SharedHelper.isLogin first and sends a guest to
 * RegisterActivity; otherwise it passes the id, name, category, badge flags and logo URL as
 * extras. The list is held by reference, so a caller that changes it must notify the adapter.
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
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.directory.CompanyActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Department;

/**
 * Horizontal strip of company cards (logo, name, category, top/verified badges). A tap opens the
 * company page, or registration when nobody is logged in, as the department list does.
 */
public class CompanyItemSharedAdapter extends RecyclerView.Adapter<CompanyItemSharedAdapter.ViewHolder> {

    /**
     * Rows are shown in list order; position indexes straight into this list, and its size is the
     * item count.
     */
    private final List<Department> mValues;
    /**
     * The screen a card opens; every caller passes "CompanyActivity".
     */
    private String mTargetActivity;
    private Integer mCategoryId;
    /**
     * Sent as ACTIVITY_BACK when not empty (every caller passes "").
     */
    private String mExtra;
    private Context context;
    /**
     * A scratch value rewritten on every bind, so the click reads the logo URL from each card's
     * tag rather than from here.
     */
    String iconPath;

    public CompanyItemSharedAdapter(String targetActivity, Integer categoryId, String extra, List<Department> items, Context context) {
        mTargetActivity = targetActivity;
        mCategoryId = categoryId;
        mExtra = extra;
        mValues = items;
        this.context = context;
        // Lets vector drawables be inflated from resources on older platform versions; this is a
        // static, process-wide switch, not a per-adapter setting.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the returned view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_company_shared, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // RecyclerView passes a position in 0..getItemCount()-1 of the list as it is at bind time.
        final Department item = mValues.get(position);
        holder.mNameView.setText(item.getName());
        holder.mCategoryView.setText(item.getCategoryName());
        // Only the exact value "1" shows a badge; both branches run so a recycled card is reset.
        final boolean isTop = "1".equals(item.getTop());
        final boolean isVerified = "1".equals(item.getVerified());
        holder.mTopView.setVisibility(isTop ? View.VISIBLE : View.GONE);
        holder.mVerifiedView.setVisibility(isVerified ? View.VISIBLE : View.GONE);

        // The logo is a path under url_base_file; the full URL is kept as the tag and sent as LOGO.
        iconPath = context.getString(R.string.url_base_file) + item.getLogo();
        holder.mLogoView.setTag(iconPath);
        try {
            // If the load call throws, the logo is left unloaded and tinted with the divider
            // colour instead.
            Picasso.get().load(iconPath).into(holder.mLogoView);
        } catch (Exception e) {
            int color = context.getResources().getColor(R.color.divider);
            holder.mLogoView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // A null from isLogin means nobody is logged in; the guest is sent to registration
                // and no company data leaves the card.
                if (SharedHelper.isLogin(context) == null) {
                    context.startActivity(new Intent(context, RegisterActivity.class));
                    return;
                }
                Intent intent = new Intent(context, CompanyActivity.class);
                // The tag was set during this card's bind, so it holds this card's URL even after
                // iconPath has moved on to other rows.
                intent.putExtra("LOGO", holder.mLogoView.getTag().toString());
                intent.putExtra("DEPARTMENT_ID", item.getID());
                intent.putExtra("DEPARTMENT_NAME", item.getName());
                intent.putExtra("CAT_NAME", item.getCategoryName());
                // The flags are re-encoded, so a raw value such as null, "" or "2" arrives as "0"
                // and only "1" arrives as "1".
                intent.putExtra("TOP", isTop ? "1" : "0");
                intent.putExtra("VERIFIED", isVerified ? "1" : "0");
                // The null and empty checks keep ACTIVITY_BACK out of the intent entirely when no
                // back target was given.
                if (mExtra != null && !mExtra.isEmpty()) {
                    intent.putExtra("ACTIVITY_BACK", mExtra);
                }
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
        public final TextView mCategoryView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mLogoView = view.findViewById(R.id.company_logo);
            mTopView = view.findViewById(R.id.company_top);
            mVerifiedView = view.findViewById(R.id.company_verified);
            mNameView = view.findViewById(R.id.company_name);
            mCategoryView = view.findViewById(R.id.company_category);
        }
    }
}
