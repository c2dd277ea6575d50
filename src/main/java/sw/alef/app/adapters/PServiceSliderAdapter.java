/*
 * Shows one image per URL, loads a cropped variant of each URL with Picasso, and opens a slideshow
 * dialog when an image is tapped. On bind, the adapter builds the cropped URL and stores the row's
 * position in the image's tag. On a tap, it reads that tag back, rebuilds the images list from
 * mValues through fetchImages, and passes both to SlideshowDialogFragment in a Bundle under
 * "images" and "position". The state shared between bind and click is mValues, the images list,
 * and the view field, which holds the row inflated last.
 */
package sw.alef.app.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.fragments.main.SlideshowDialogFragment;
import sw.alef.app.models.Image;

/**
 * Binds a list of image URLs; tapping one opens SlideshowDialogFragment over the URLs in
 * mValues, starting at that position.
 */
public class PServiceSliderAdapter extends RecyclerView.Adapter<PServiceSliderAdapter.ViewHolder> {
    /**
     * mValues is the caller's list and is read live; slider gains an entry on every bind,
     * including rebinds of rows already shown.
     */
    private List<String> mValues, slider;
    View view;
    private Context context;
    String iconPath;
    /**
     * The click handler replaces this with a new list on every tap, so a Bundle already handed to
     * one dialog keeps the list it was given.
     */
    private ArrayList<Image> images;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImageView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mImageView = (ImageView) view.findViewById(R.id.imageView);
        }

    }

    public PServiceSliderAdapter(List<String> items, Context context) {
        mValues = items;
        this.context = context;
        // slider gathers URLs in bind order; the slideshow is built from mValues, not from it.
        slider = new ArrayList<>();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_service_slider_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The placeholder is resolved by name on each bind; getIdentifier returns 0 if no drawable
        // has that name.
        int resId = context.getResources().getIdentifier("@drawable/placeholder_services", null, context.getPackageName());
        try {
            iconPath = mValues.get(position);
            String splitIconPath1 = "";
            String splitIconPath2 = "";
            slider.add(iconPath);
            // Insert "-cropped" before the file extension
            int count_1 = iconPath.lastIndexOf(46);
            splitIconPath1 = iconPath.substring(0, count_1);
            splitIconPath2 = iconPath.substring(count_1);
            String finalIconPath = splitIconPath1 + "-cropped" + splitIconPath2;
            Picasso.get().load(finalIconPath).placeholder(resId).into(holder.mImageView);
            // The tag carries the adapter position to the click handler, which parses it back with
            // Integer.parseInt; every bind refreshes it, so a recycled view reports its new
            // position.
            holder.mImageView.setTag(position);
        } catch (Exception x) {
            iconPath = mValues.get(position);
            String splitIconPath1 = "";
            String splitIconPath2 = "";
            slider.add(iconPath);
            int count_1 = iconPath.lastIndexOf(46);
            splitIconPath1 = iconPath.substring(0, count_1);
            splitIconPath2 = iconPath.substring(count_1);
            String finalIconPath = splitIconPath1 + "-cropped" + splitIconPath2;
            Picasso.get().load(finalIconPath).placeholder(resId).into(holder.mImageView);
            holder.mImageView.setTag(position);
            int color2 = context.getResources().getColor(R.color.divider);
            holder.mImageView.setColorFilter(color2, PorterDuff.Mode.SRC_ATOP);
        }
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // A fresh list is created first, because fetchImages only clears and fills the
                // list this field already holds.
                images = new ArrayList<>();
                fetchImages(mValues);
                Bundle bundle = new Bundle();
                bundle.putSerializable("images", images);
                // The start index comes from the tag, so tapping the third row passes 2, and the
                // dialog opens on the third of all mValues images.
                bundle.putInt("position", Integer.parseInt(holder.mImageView.getTag().toString()));
                // view is the row inflated most recently, not the tapped one; its context must be
                // a FragmentActivity or this cast throws.
                FragmentTransaction ft = ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction();
                SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                newFragment.setArguments(bundle);
                newFragment.show(ft, "slideshow");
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

    /**
     * This makes one Image per URL, in list order, named by one-based index over total; with three
     * URLs the names are "1/3", "2/3" and "3/3". The small, medium and large fields all get the
     * raw URL, not the cropped one. A null list leaves images empty, and so does an empty first
     * entry, because then the whole loop is skipped.
     */
    private void fetchImages(List<String> slideMpreview) {
        images.clear();
        if (slideMpreview != null) {
            if (!slideMpreview.get(0).toString().isEmpty()) {
                for (int i = 0; i < slideMpreview.size(); i++) {
                    Image image = new Image();
                    image.setName(i + 1 + "/" + slideMpreview.size());

                    image.setSmall(slideMpreview.get(i).toString());
                    image.setMedium(slideMpreview.get(i).toString());
                    image.setLarge(slideMpreview.get(i).toString());
                    images.add(image);
                }

            }
        }

    }
}
