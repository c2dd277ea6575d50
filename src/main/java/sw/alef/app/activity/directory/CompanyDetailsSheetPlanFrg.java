/*
 * Shows a bottom sheet of three actions for one company: open the contact screen, share the
 * contact, or copy a phone number to the clipboard. The company's fields are read from the
 * arguments bundle in onCreateView, and the click listeners are wired in onActivityCreated, after
 * the views exist. The attached context is kept in a static field from onAttach until onDetach,
 * and the notify and share actions use it.
 */
package sw.alef.app.activity.directory;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import sw.alef.app.R;
import sw.alef.app.activity.menu.MenuActivityContact;
import sw.alef.app.libs.SharedHelper;

public class CompanyDetailsSheetPlanFrg extends BottomSheetDialogFragment
{

	public static final String   TAG = "CompanyDetailsSheetPlanFrg";
	View view;
	public TextView                    tvSheetItemNotify;
	public TextView                    tvSheetItemShare;
	public TextView                    tvSheetItemCopy;
	public static Context context;
	ImageView ivCopyDone;
	String Id,Name,Mobile,Phone,Address;

	/**
	 * Returns an instance with no arguments, so the caller must call setArguments with the keys
	 * ID, Name, Mobile, Phone and Address before showing it; otherwise onCreateView fails.
	 */
	public static CompanyDetailsSheetPlanFrg newInstance()
	{
		return new CompanyDetailsSheetPlanFrg();
	}

    @Override
    public void onAttach(Context applicationContext)
    {
        super.onAttach(applicationContext);
        // Stored in a static field so the click handlers can start activities and share. It holds
        // the attached context and is cleared on detach.
        context = applicationContext;
    }

    @Override
	public void onDetach()
	{
		super.onDetach();
		context = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.frg_company_details_bottom_sheet_dialog, container, false);

        // Keys are case-sensitive, so "ID" is all capitals while the others are capitalised. A
        // missing key leaves that field null.
        Id = getArguments().getString("ID");
		Name = getArguments().getString("Name");
		Mobile = getArguments().getString("Mobile");
		Phone = getArguments().getString("Phone");
		Address = getArguments().getString("Address");

		tvSheetItemNotify =   (TextView) view.findViewById(R.id.tv_sheet_item_notify);
		tvSheetItemShare  =   (TextView) view.findViewById(R.id.tv_sheet_item_share);
		tvSheetItemCopy   =   (TextView) view.findViewById(R.id.tv_sheet_item_copy);
		ivCopyDone  =   (ImageView) view.findViewById(R.id.iv_copy_done);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here because onCreateView has already inflated and found these
		// views.
		tvSheetItemNotify.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent i = new Intent(context, MenuActivityContact.class);
				// Passes the string flag COMPLAIN="1" to the contact screen, and the sheet closes
				// right after starting it.
				i.putExtra("COMPLAIN", "1");
				startActivity(i);
				dismiss();
			}
		});


		tvSheetItemShare.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				SharedHelper.ShareContact(Name, Mobile, Phone, Address, context);
				dismiss();
			}
		});

		tvSheetItemCopy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip;
				// Mobile is copied unless it equals "hidden", the text "null", a fixed placeholder
				// text or an empty string; in those cases Phone is copied. For example, Mobile
				// "hidden" and Phone "123" copy "123". Mobile must not be null here.
				if(!Mobile.equals("hidden") && !Mobile.equals("null") && !Mobile.equals("غير متوفر") && !Mobile.isEmpty())
				{
					clip = ClipData.newPlainText("", Mobile);
				}else{
					clip = ClipData.newPlainText("", Phone);
				}


				//Copy in Clipboard
				clipboard.setPrimaryClip(clip);

				//Show check icon as finish
				ivCopyDone.setVisibility(View.VISIBLE);

				//Delay 1 sec then closing
				Handler handler = new Handler();
				// Waits 1000 ms before closing so the check icon stays visible. The no-argument
				// Handler posts to the looper of the current thread, which is the main thread
				// inside a click handler.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}}, 1000);
			}
		});


	}

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }
}
