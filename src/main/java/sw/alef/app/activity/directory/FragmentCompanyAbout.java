/*
 * Shows a company's about tab: the image paths passed in the arguments are shown in a three-column
 * grid through PServiceSliderAdapter. newInstance packs the arguments that onCreateView reads
 * back. The context comes from onAttach, which runs before onCreateView, and the static grid
 * reference is cleared when the view is destroyed.
 */
package sw.alef.app.activity.directory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.adapters.PServiceSliderAdapter;
import sw.alef.app.models.Image;

public class FragmentCompanyAbout extends Fragment
{

	private Context mContext;
	public static RecyclerView rvSlider;
	private ArrayList<Image> images;
	private List<String> slider;
	private ProgressBar                          pgsBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{
		View view = inflater.inflate(R.layout.frg_department_about, container, false);


		pgsBar = (ProgressBar) view.findViewById(R.id.catBar);
		pgsBar.setVisibility(View.GONE);

		// Null when no list was packed; the adapter is set only when the list is non-null and
		// non-empty.
		slider = getArguments().getStringArrayList("slider");

		if (slider != null)
		{
			rvSlider = (RecyclerView) view.findViewById(R.id.rv_slider_company);

			if (slider.size() > 0)
			{
				GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
				rvSlider.setLayoutManager(gridLayoutManager);
				PServiceSliderAdapter recyclerSliderAdapter = new PServiceSliderAdapter(slider, mContext);
				rvSlider.setAdapter(recyclerSliderAdapter);
			}

		}

		return view;
	}

	public static FragmentCompanyAbout newInstance(String text, List<String> slider)
	{
		FragmentCompanyAbout f = new FragmentCompanyAbout();
		Bundle b = new Bundle();

		b.putString("about", text);
		// The cast requires the caller's list to be an ArrayList at runtime, otherwise it throws
		// ClassCastException; null passes through.
		b.putStringArrayList("slider", (ArrayList<String>) slider);

		f.setArguments(b);

		return f;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		this.mContext = context;

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Clearing the static field stops it pointing at a destroyed view.
		rvSlider = null;
	}

	private void fetchImages(List<String > imagesList)
	{
		// The list is cleared before the check below, so a null or empty-first input leaves it
		// empty.
		images.clear();
		Image image;

		if (imagesList == null || imagesList.get(0).toString().isEmpty())
		{
			return;
		}

		for (int i = 0; i < imagesList.size(); i++)
		{
			image = new Image();
			image.setName("");
			// Each path gets the base file URL prefixed, and the same URL fills small, medium and
			// large; "a.jpg" becomes the base URL followed by "a.jpg".
			image.setSmall(getString(R.string.url_base_file_no_ssl) + imagesList.get(i).toString());
			image.setMedium(getString(R.string.url_base_file_no_ssl) + imagesList.get(i).toString());
			image.setLarge(getString(R.string.url_base_file_no_ssl) + imagesList.get(i).toString());
			images.add(image);
		}
	}
}
