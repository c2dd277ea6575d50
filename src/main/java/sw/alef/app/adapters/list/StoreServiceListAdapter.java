package sw.alef.app.adapters.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import sw.alef.app.R;
import sw.alef.app.activity.directory.CompanyActivity;
import sw.alef.app.activity.store.PServiceDetailActivity;
import sw.alef.app.models.PService;
import sw.alef.app.venders.NetworkState;

/**
 * Paged list of the services that companies offer in one store category, with one loading row at
 * the end while a page loads. Tapping the row or the service logo opens the service; tapping the
 * company logo opens the company.
 */
public class StoreServiceListAdapter extends PagedListAdapter<PService, StoreServiceListAdapter.PServiceViewHolder> {

    private Context mContext;
    public static final int LOAD_ITEM_VIEW_TYPE = 0;
    public static final int EVENT_ITEM_VIEW_TYPE = 1;
    private int gViewType = LOAD_ITEM_VIEW_TYPE;
    private NetworkState mNetworkState;
    private static final DiffUtil.ItemCallback<PService> USER_COMPARATOR = new DiffUtil.ItemCallback<PService>() {
        @Override
        public boolean areItemsTheSame(PService oldItem, PService newItem) {
            return oldItem.getID() != null && oldItem.getID().equals(newItem.getID());
        }

        @Override
        public boolean areContentsTheSame(PService oldItem, PService newItem) {
            return oldItem == newItem;
        }
    };

    public StoreServiceListAdapter(Context context) {
        super(USER_COMPARATOR);
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is the loading indicator while data is being fetched
        if (isLoadingData() && (position == getItemCount() - 1)) {
            gViewType = LOAD_ITEM_VIEW_TYPE;
        } else {
            gViewType = EVENT_ITEM_VIEW_TYPE;
        }
        return gViewType;
    }

    @Override
    public PServiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        gViewType = viewType;
        if (viewType == EVENT_ITEM_VIEW_TYPE) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_store_service_row, viewGroup, false);
            return new PServiceViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_load, viewGroup, false);
            return new ProgressHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final PServiceViewHolder holder, final int position) {
        // The loading row has none of the item views, so it is neither bound nor clickable.
        if (holder instanceof ProgressHolder || holder.mRow == null) {
            return;
        }
        final PService item = getItem(position);
        if (item == null) {
            return;
        }
        holder.bind(item);

        View.OnClickListener openService = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, PServiceDetailActivity.class);
                intent.putExtra("LOGO", holder.ivServiceLogo.getTag().toString());
                intent.putExtra("LOGO_DEPT", holder.ivDeptLogo.getTag().toString());
                intent.putExtra("SUB_PSERVICE_ID", item.getID());
                intent.putExtra("PSERVICE_TITLE", item.getSectorName());
                intent.putExtra("SUB_PSERVICE_TITLE", item.getTitle());
                intent.putExtra("COMPANY_NAME", item.getDepartmentName());
                intent.putExtra("COMPANY_ID", item.getDepartmentId());
                intent.putExtra("COMPANY_WHATSAPP", item.getDepartmentWhatsApp());
                intent.putExtra("REDIRECT_HOME", "0");
                context.startActivity(intent);
            }
        };
        holder.mRow.setOnClickListener(openService);
        holder.ivServiceLogo.setOnClickListener(openService);

        holder.ivDeptLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, CompanyActivity.class);
                intent.putExtra("LOGO", holder.ivDeptLogo.getTag().toString());
                intent.putExtra("DEPARTMENT_ID", item.getDepartmentId());
                intent.putExtra("DEPARTMENT_NAME", item.getDepartmentName());
                intent.putExtra("CAT_NAME", item.getSectorName());
                context.startActivity(intent);
            }
        });
    }

    public void setNetworkState(NetworkState newNetworkState) {
        boolean previousState = isLoadingData();
        mNetworkState = newNetworkState;
        // Rows are notified only when the loading flag flips.
        if (previousState != isLoadingData()) {
            int itemCount = getItemCount();
            if (previousState) {
                notifyItemRemoved(itemCount);
            } else {
                notifyItemInserted(itemCount);
            }
        }
    }

    public boolean isLoadingData() {
        // A null state counts as not loading, so no loading row shows before the first state is
        // set.
        return mNetworkState != null && mNetworkState != NetworkState.LOADED;
    }

    public class PServiceViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvServiceTitle;
        public final TextView tvDeptTitle;
        public final TextView tvSectorTitle;
        public final ImageView ivServiceLogo;
        public final ImageView ivDeptLogo;
        public final LinearLayout mRow;

        public PServiceViewHolder(View view) {
            super(view);
            mView = view;
            tvServiceTitle = view.findViewById(R.id.store_service_title);
            tvDeptTitle = view.findViewById(R.id.store_service_company);
            tvSectorTitle = view.findViewById(R.id.store_service_sector);
            ivServiceLogo = view.findViewById(R.id.store_service_logo);
            ivDeptLogo = view.findViewById(R.id.store_service_company_logo);
            mRow = view.findViewById(R.id.store_service_row);
        }

        void bind(PService item) {
            tvServiceTitle.setText(item.getTitle());
            tvDeptTitle.setText(item.getDepartmentName());
            tvSectorTitle.setText(item.getSectorName());
            // Both logos are paths under url_base_file; the full URLs are kept as tags and sent
            // as LOGO / LOGO_DEPT.
            loadInto(ivServiceLogo, mContext.getString(R.string.url_base_file) + item.getLogo());
            loadInto(ivDeptLogo, mContext.getString(R.string.url_base_file) + item.getDepartmentLogo());
        }

        private void loadInto(ImageView imageView, String url) {
            imageView.setTag(url);
            try {
                Picasso.get().load(url).into(imageView);
            } catch (Exception e) {
                int color = mContext.getResources().getColor(R.color.divider);
                imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public class ProgressHolder extends PServiceViewHolder {
        public ProgressHolder(View itemView) {
            super(itemView);
        }
    }
}
