package sw.alef.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.activity.directory.CompanyActivity;
import sw.alef.app.models.Adv;

/**
 * Advert slider: one page per image of the given adverts (the callers hand one advert with
 * several images). Tapping a page that names a company opens CompanyActivity as an advert entry.
 * The images and ids are copied when the adapter is built, since callers reuse and refill the
 * list they pass.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final List<String> mImages = new ArrayList<>();
    private final List<String> mLinkIds = new ArrayList<>();
    private Context context;

    public ViewPagerAdapter(List<Adv> advs, Context context) {
        this.context = context;
        for (Adv adv : advs) {
            if (adv.getImage() == null)
                continue;
            String[] linkIds = adv.getLinkIds() == null ? new String[0] : adv.getLinkIds().split(",");
            for (int i = 0; i < adv.getImage().size(); i++) {
                mImages.add(adv.getImage().get(i));
                mLinkIds.add(i < linkIds.length ? linkIds[i].trim() : "");
            }
        }
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_adv_slider, container, false);
        ImageView imageView = view.findViewById(R.id.adv_slider_image);
        Picasso.get().load(mImages.get(position)).into(imageView);

        final String linkId = mLinkIds.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "", "0" and "#" mean the image links nowhere; CompanyActivity parses the id.
                if (!linkId.matches("\\d+") || linkId.equals("0")) {
                    return;
                }
                Context context = v.getContext();
                Intent intent = new Intent(context, CompanyActivity.class);
                intent.putExtra("ADV", true);
                intent.putExtra("DEPARTMENT_ID", linkId);
                context.startActivity(intent);
            }
        });

        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
