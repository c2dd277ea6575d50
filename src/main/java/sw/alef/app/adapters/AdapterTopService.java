/*
 * Supplies ViewPager pages from a list of ModelTopService items. The image comes from a drawable
 * resource named by the model, and the text comes from the model's title and body. Pages are built
 * and added to the container in instantiateItem, identified by the view itself, and removed in
 * destroyItem. Tapping a page does nothing.
 */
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
import sw.alef.app.models.ModelTopService;

public class AdapterTopService extends PagerAdapter {

    private List<ModelTopService> models;
    private LayoutInflater layoutInflater;
    @SuppressLint("StaticFieldLeak")
    private Context context;


    public AdapterTopService(List<ModelTopService> models, Context context) {
        this.models = models;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The pager asks for this count, so it must match the list it indexes in instantiateItem.
        return models.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view as its key, so the view is compared with itself.
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item, container, false);

        ImageView imageView;
        TextView title, desc;

        imageView = view.findViewById(R.id.image_subserv);
        title = view.findViewById(R.id.title_subserv);
        desc = view.findViewById(R.id.desc_subserv);

        //load image in the imageview from its drawable resource name

        String imageName="@drawable/"+models.get(position).getImage();

        // The type and package arguments are null because the name already carries "@drawable/";
        // for example, an image value of "banner" looks up "@drawable/banner" in this app's
        // package. getIdentifier returns 0 when no such resource exists.
        imageView.setImageResource(context.getResources().getIdentifier(imageName, null, context.getPackageName()));

        title.setText(models.get(position).getTitle());
        // The description field shows the model's body text.
        desc.setText(models.get(position).getBody());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The page view is added to the container here, because the pager expects instantiateItem
        // to do it.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem returned and added for this page.
        container.removeView((View)object);
    }
}
