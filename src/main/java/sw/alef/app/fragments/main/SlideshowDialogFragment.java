/*
 * Shows a full-screen, swipeable pager with one page per image, plus a counter and title that
 * follow the current page. onCreateView reads the image list and start position from the
 * arguments, pulls the position back into range, and attaches the pager adapter and page listener
 * before jumping to that page. The images field is shared by the adapter, the page listener and
 * displayMetaInfo, so it is set before setAdapter runs. Tapping any page dismisses the dialog.
 */
package sw.alef.app.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import sw.alef.app.R;
import sw.alef.app.models.Image;

/**
 * Full-screen slideshow of images. Arguments: "images" (ArrayList of Image, shown in their large
 * size) and "position" (the image shown first). A counter and the image's name follow the
 * current page.
 */
public class SlideshowDialogFragment extends DialogFragment {

    private ArrayList<Image> images;
    private ViewPager viewPager;
    private TextView lblCount;
    private TextView lblTitle;

    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is built, for the full-screen black theme
        // to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_slider, container, false);
        viewPager = v.findViewById(R.id.slideshow_pager);
        lblCount = v.findViewById(R.id.slideshow_count);
        lblTitle = v.findViewById(R.id.slideshow_title);

        // Starts empty so that the adapter and displayMetaInfo still work without an "images"
        // argument: the pager then has no pages and the labels are blanked.
        images = new ArrayList<>();
        int selectedPosition = 0;
        Bundle args = getArguments();
        if (args != null) {
            if (args.getSerializable("images") != null) {
                images = (ArrayList<Image>) args.getSerializable("images");
            }
            selectedPosition = args.getInt("position", 0);
        }

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                displayMetaInfo(position);
            }
        });
        // An out-of-range start position falls back to the first page; for example, position 5
        // with 3 images becomes 0.
        if (selectedPosition < 0 || selectedPosition >= images.size()) {
            selectedPosition = 0;
        }
        // Jumps without a scroll animation. displayMetaInfo is called directly because
        // onPageSelected may not fire for the initial page.
        viewPager.setCurrentItem(selectedPosition, false);
        displayMetaInfo(selectedPosition);
        return v;
    }

    private void displayMetaInfo(int position) {
        if (images.isEmpty()) {
            lblCount.setText("");
            lblTitle.setText("");
            return;
        }
        // The counter is one-based: index 2 of 5 images fills slideshow_count with 3 and 5.
        lblCount.setText(getString(R.string.slideshow_count, position + 1, images.size()));
        lblTitle.setText(images.get(position).getName());
    }

    /**
     * One page per image; tapping a page closes the slideshow.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page's key object is its own root view, as returned by instantiateItem.
            return view.equals(o);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.image_fullscreen_preview, container, false);
            ImageView imageView = view.findViewById(R.id.slideshow_image);
            Picasso.get().load(images.get(position).getLarge()).into(imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // The adapter must attach the page to the container itself before returning it as the
            // key.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem returned as this page's key.
            container.removeView((View) object);
        }
    }
}
