/*
 * Feeds a ViewPager with one inflated page per image URL, each loaded with Picasso. Pages are
 * added to the container in instantiateItem and removed in destroyItem, and the page view itself
 * serves as the key object. A tap builds an Image list from all the URLs and shows
 * SlideshowDialogFragment with that list and the tapped position as its arguments. The page's
 * context must be a FragmentActivity for the cast in the listener to succeed.
 */
package sw.alef.app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.fragments.main.SlideshowDialogFragment;
import sw.alef.app.models.Image;

/**
 * Pager over a company's slider image URLs (absolute). Tapping a page opens
 * SlideshowDialogFragment over all the images, starting at that page.
 */
public class VPCompanySliderAdapter extends PagerAdapter {

    /**
     * The list is held by reference; getCount reads its current size, so a caller that changes it
     * must call notifyDataSetChanged.
     */
    private List<String> mValues;
    private Context context;

    public VPCompanySliderAdapter(List<String> items, Context context) {
        mValues = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself, so a key matches only its own view.
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_company_slider, container, false);
        ImageView imageView = view.findViewById(R.id.company_slider_image);
        Picasso.get().load(mValues.get(position)).into(imageView);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("images", fetchImages());
                // The position is captured per page, so the slideshow opens at the tapped image,
                // counted from 0.
                bundle.putInt("position", position);
                FragmentTransaction ft = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
                SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                newFragment.setArguments(bundle);
                newFragment.show(ft, "slideshow");
            }
        });

        // ViewPager lays pages out by their adapter position, so the child index used here does
        // not change which page shows.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned and added, so removing it undoes
        // that step.
        container.removeView((View) object);
    }

    /**
     * One Image per URL, named "i/n", with the same URL for every size.
     */
    private ArrayList<Image> fetchImages() {
        ArrayList<Image> images = new ArrayList<>();
        for (int i = 0; i < mValues.size(); i++) {
            Image image = new Image();
            // Numbering starts at 1: i + 1 is summed before the string is joined, so with three
            // URLs the second image is named "2/3".
            image.setName(i + 1 + "/" + mValues.size());
            // The same URL serves every size, so whichever size the slideshow asks for, it loads
            // the original image.
            image.setSmall(mValues.get(i));
            image.setMedium(mValues.get(i));
            image.setLarge(mValues.get(i));
            images.add(image);
        }
        return images;
    }
}
