package sw.alef.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import sw.alef.app.R;
import sw.alef.app.models.ModelCategory;

/**
 * Pager over ModelCategory items using the same item layout as Adapter. The image is the drawable
 * resource id held by the model (0 shows no image).
 */
public class AdapterCategory extends PagerAdapter {

    private List<ModelCategory> models;
    @SuppressLint("StaticFieldLeak")
    private Context context;

    public AdapterCategory(List<ModelCategory> models, Context context) {
        this.models = models;
        this.context = context;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item, container, false);

        ImageView imageView = view.findViewById(R.id.image_subserv);
        TextView title = view.findViewById(R.id.title_subserv);
        TextView desc = view.findViewById(R.id.desc_subserv);

        imageView.setImageResource(models.get(position).getImage());
        title.setText(models.get(position).getTitle());
        desc.setText(models.get(position).getDesc());

        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
