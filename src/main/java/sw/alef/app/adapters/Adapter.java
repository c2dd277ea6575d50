/*
 * Supplies ViewPager pages from a list of Model items. Each page shows the model's image, loaded
 * by Picasso, with its title and description. instantiateItem inflates a page, adds it to the
 * container and returns the view itself as the page key. isViewFromObject matches views against
 * that key, and destroyItem removes the view again. Tapping a page opens a PopUpClass popup with
 * the same image, title and description.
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

import com.squareup.picasso.Picasso;

import java.util.List;

import sw.alef.app.R;
import sw.alef.app.models.Model;
import sw.alef.app.venders.PopUpClass;

public class Adapter extends PagerAdapter {

    private List<Model> models;
    private LayoutInflater layoutInflater;
    @SuppressLint("StaticFieldLeak")
    private Context context;


    public Adapter(List<Model> models, Context context) {
        this.models = models;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The page count follows the list size, so changing the list needs a notifyDataSetChanged
        // on the pager adapter.
        return models.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The key returned by instantiateItem is the page view, so an equality check is enough.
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

        // The placeholder shows until Picasso's asynchronous load fills the ImageView.
        Picasso.get().load(models.get(position).getImage()).placeholder(R.drawable.sloading).into(imageView);

        title.setText(models.get(position).getTitle());
        desc.setText(models.get(position).getDesc());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopUpClass popUpClass = new PopUpClass();
                // position is captured from this instantiateItem call, so the popup shows the
                // model of the tapped page.
                popUpClass.showPopupWindow(v,models.get(position).getImage(),models.get(position).getTitle(),models.get(position).getDesc());
            }
        });

        // The pager expects instantiateItem to add the page view to the container itself.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Undoes the addView from instantiateItem. The object is the view that instantiateItem
        // returned.
        container.removeView((View)object);
    }
}
