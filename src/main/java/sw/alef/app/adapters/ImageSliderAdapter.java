package sw.alef.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import sw.alef.app.activity.directory.CompanyActivity;
import sw.alef.app.venders.banner.DataBean;

/**
 * Advert banner: one full-size image per slide. Tapping a slide that names a company opens
 * CompanyActivity as an advert entry (ADV, which also lets a guest in), and ACTIVITY_BACK names
 * the screen that back returns to.
 */
public class ImageSliderAdapter extends BannerAdapter<DataBean, ImageSliderAdapter.BannerViewHolder> {

    /**
     * True for the banner built from a push notification; the slides behave the same.
     */
    private boolean isNotification;
    private String activityValue;

    public ImageSliderAdapter(boolean isNotification, List<DataBean> data, String activityValue) {
        super(data);
        this.isNotification = isNotification;
        this.activityValue = activityValue;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // The banner requires each page to fill it.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, final DataBean data, int position, int size) {
        Picasso.get().load(data.getImageUrl()).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String linkId = data.getLinkId();
                // "", "0" and "#" mean the slide links nowhere; CompanyActivity parses the id.
                if (linkId == null || !linkId.matches("\\d+") || linkId.equals("0")) {
                    return;
                }
                Context context = v.getContext();
                Intent intent = new Intent(context, CompanyActivity.class);
                intent.putExtra("ADV", true);
                intent.putExtra("DEPARTMENT_ID", linkId);
                if (activityValue != null && !activityValue.isEmpty()) {
                    intent.putExtra("ACTIVITY_BACK", activityValue);
                }
                context.startActivity(intent);
            }
        });
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
