/*
 * Fills a department contact screen from string arguments and turns each usable field into a tap
 * action. newInstance packs a Department's fields into the argument bundle, and onCreateView
 * inflates the layout and hands it to passDataUI, which reads those arguments back one field at a
 * time. A value of "hidden", "null" or the Arabic placeholder counts as absent and shows fallback
 * text or hides the row. Otherwise, phone numbers place a call, the email is copied to the
 * clipboard, the website opens in a viewer, and the store icons open an app link. The click
 * listeners rely on the context that onAttach stores.
 */
package sw.alef.app.activity.directory;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sw.alef.app.R;
import sw.alef.app.adapters.CategoryAdapter;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.libs.SocialMediaHelper;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.Department;

public class FragmentCompanyContact extends Fragment {

    private static final String DEPARTMENT_KEY = "department_key";
    private ProgressBar pgsBar;
    private Context mContext;
    private Department mDepartment;
    /**
     * Request code sent with each CALL_PHONE permission request from the three phone rows, so a
     * result for these requests can be recognised by this value.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    private SwipeRefreshLayout swipeRefreshLayout;

    public FragmentCompanyContact() {
    }

    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_department_contact, container, false);
        ArrayList<Category> categoryArrayList = new ArrayList<>();
        // passDataUI reads every value from getArguments, so the fragment needs the bundle built
        // by newInstance before its view is created.
        passDataUI(view);

        return view;
    }

    public void passDataUI(View rootView) {

        TextView tvLongTitle = (TextView) rootView.findViewById(R.id.service_body);
        // Only the "about" text is checked for null; the other fields are compared with equals and
        // are expected to be non-null strings.
        final String longTitle = getArguments().getString("about");
        if (longTitle != null) {
            // Html.fromHtml renders any markup in the stored text, so formatting such as line
            // breaks or bold in the value shows up as styled text.
            tvLongTitle.setText(Html.fromHtml(longTitle));
        }

        TextView tvPhone = (TextView) rootView.findViewById(R.id.phoneTextView);
        final String phone = getArguments().getString("phone");
        // Any of the three sentinel values shows the department_none text and leaves the row with
        // no click action.
        if (phone.equals("hidden") || phone.equals("null") || phone.equals("غير متوفر")) {
            tvPhone.setText(R.string.department_none);
        } else {
            tvPhone.setText(Html.fromHtml(phone));
            tvPhone.setClickable(true);
            tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone));
                    // If CALL_PHONE is not yet granted, this tap only requests the permission and
                    // does not start the call; the ACTION_CALL intent is started only when the
                    // permission is already held.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_PHONE_CALL);
                        } else {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_PHONE_CALL);
                        }
                    } else {
                        mContext.startActivity(intent);
                    }

                }
            });

        }

        TextView tvPhone2 = (TextView) rootView.findViewById(R.id.tv_phone2);
        final String strPhone2 = getArguments().getString("phone2");
        RelativeLayout rlPhone2 = (RelativeLayout) rootView.findViewById(R.id.rl_phone2);

        // Unlike the first phone, an absent second phone hides its whole row rather than showing
        // fallback text.
        if (strPhone2.equals("hidden") || strPhone2.equals("null") || strPhone2.equals("غير متوفر")) {
            rlPhone2.setVisibility(View.GONE);

        } else {
            rlPhone2.setVisibility(View.VISIBLE);
            tvPhone2.setText(Html.fromHtml(strPhone2));
            tvPhone2.setClickable(true);
            tvPhone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same permission-then-call flow as the first phone row, using the second
                    // number.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + strPhone2));
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_PHONE_CALL);
                        } else {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_PHONE_CALL);
                        }
                    } else {
                        mContext.startActivity(intent);
                    }
                }
            });

        }

        TextView tVmobile = (TextView) rootView.findViewById(R.id.moblieTextView);
        // newInstance fills the "mobile" key from the department's fax value, so this row shows
        // and dials that number.
        final String mobile = getArguments().getString("mobile");
        if (mobile.equals("hidden") || mobile.equals("null") || mobile.equals("غير متوفر")) {
            tVmobile.setText(R.string.department_none);
        } else {
            tVmobile.setText(Html.fromHtml(mobile));
            tVmobile.setClickable(true);
            tVmobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + mobile));
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_PHONE_CALL);
                        } else {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_PHONE_CALL);
                        }
                    } else {
                        mContext.startActivity(intent);
                    }

                }
            });
        }
        TextView tVemail = (TextView) rootView.findViewById(R.id.emailTextView);
        final String email = getArguments().getString("email");

        if (email.equals("hidden") || email.equals("null") || email.equals("غير متوفر")) {
            tVemail.setText(R.string.department_none);
        } else {
            tVemail.setText(Html.fromHtml(email));
            tVemail.setClickable(true);
            tVemail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only text that passes isEmailValid is copied; for anything else the tap does
                    // nothing.
                    if (isEmailValid(email)) {
                        // Copy the address to the clipboard instead of opening a mail app
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip label is empty; only the address itself is placed on the
                        // clipboard.
                        ClipData clip = ClipData.newPlainText("", email);
                        clipboard.setPrimaryClip(clip);
                        SharedHelper.showSnackbar(R.string.clipboard_copy, Toast.LENGTH_LONG, getContext(), v);

                    }

                }
            });

        }
        TextView tVwebsite = (TextView) rootView.findViewById(R.id.websiteTextView);
        final String website = getArguments().getString("website");
        if (website.equals("hidden") || website.equals("null") || website.equals("غير متوفر")) {
            tVwebsite.setText(R.string.department_none);
        } else {
            tVwebsite.setText(Html.fromHtml(website));
            tVwebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(website);
                    if (uri.getScheme() == null) {
                        uri = Uri.parse("http://" + website);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }
            });
        }


        TextView tVaddress = (TextView) rootView.findViewById(R.id.addressTextView);
        final String address = getArguments().getString("address");
        // The address is display-only, and no click listener is attached.
        if (address.equals("hidden") || address.equals("null") || address.equals("غير متوفر")) {
            tVaddress.setText(R.string.department_none);
        } else {
            tVaddress.setText(Html.fromHtml(address));

        }

        final String googlePlay = getArguments().getString("google_play");
        final String directLink = getArguments().getString("direct_link");
        final String isApp = getArguments().getString("is_app");
        LinearLayout store_app = (LinearLayout) rootView.findViewById(R.id.store_app);
        // Only the exact string "0" hides the store section; any other value, including "null",
        // shows both store icons.
        if (isApp.equals("0")) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) store_app.getLayoutParams();
            layoutParams.height = 0;
            store_app.setVisibility(View.GONE);
        } else {
            store_app.setVisibility(View.VISIBLE);
            ImageView googlePlayIcon = (ImageView) rootView.findViewById(R.id.icon_google_play);
            ImageView dierctLinkIcon = (ImageView) rootView.findViewById(R.id.direct_link_app);
            googlePlayIcon.setVisibility(View.VISIBLE);
            dierctLinkIcon.setVisibility(View.VISIBLE);

            googlePlayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each icon checks its own link only when tapped, against "hidden" and "null",
                    // and shows a short snackbar instead of opening anything when the link is
                    // absent.
                    if (googlePlay.equals("hidden") || googlePlay.equals("null")) {
                        SharedHelper.showSnackbar(R.string.msg_no_data_dep_app, Toast.LENGTH_SHORT, getContext(), v);
                        return;
                    } else {
                        SocialMediaHelper.OpenGooglePlay(getContext(), googlePlay);
                    }

                }
            });
            dierctLinkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (directLink.equals("hidden") || directLink.equals("null")) {
                        SharedHelper.showSnackbar(R.string.msg_no_data_dep_app, Toast.LENGTH_SHORT, getContext(), v);
                        return;
                    } else {
                        SocialMediaHelper.OpenAppDirect(getContext(), directLink);
                    }

                }
            });
        }
    }

    /**
     * Builds the fragment with every Department field stored as a string under a fixed key;
     * passDataUI reads back the keys it uses by the same names.
     */
    public static FragmentCompanyContact newInstance(Department department) {
        FragmentCompanyContact contactFragment = new FragmentCompanyContact();
        Bundle bundle = new Bundle();
        bundle.putString("about", department.getAbout());
        bundle.putString("phone", department.getPhone());
        bundle.putString("phone2", department.getPhone2());
        bundle.putString("mobile", department.getFax());
        bundle.putString("email", department.getEmail());
        bundle.putString("website", department.getWebsite());
        bundle.putString("facebook", department.getFacebook());
        bundle.putString("telegram", department.getTelegram());
        bundle.putString("instagram", department.getInstagram());
        bundle.putString("linkedin", department.getLinkedin());
        bundle.putString("whatsapp", department.getWhatsapp());
        bundle.putString("youtube", department.getYoutube());
        bundle.putString("address", department.getAddress());
        bundle.putString("google_play", department.getGooglePlay());
        bundle.putString("direct_link", department.getDirectLinkApp());
        bundle.putString("is_app", department.getIsApp());
        contactFragment.setArguments(bundle);
        return contactFragment;
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        // Local part uses word characters, dots, plus signs and hyphens. It is followed by one or more
        // "label." groups and a letters-only top-level label.
        String expression = "^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        // CASE_INSENSITIVE lets the [A-Z] class also accept a lowercase top-level label such as
        // "org".
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);

        // matches() has to consume the whole string, so text around a valid address makes the
        // check fail.
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the click listeners, which use it to check the call permission and to start
        // the call intent.
        mContext = context;
    }

    /**
     * Loads categories from the local database off the main thread and shows them in recyclerView
     * as a grid.
     */
    private void getDataFromDB(final ArrayList<Category> categoryArrayList) {
        class GetDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>> {
            @Override
            protected List<CategoryEntity> doInBackground(Void... voids) {
                // DatabaseClient is queried in doInBackground, so the database read runs on a
                // worker thread rather than the UI thread.
                List<CategoryEntity> categoryEntities = DatabaseClient.getInstance(mContext, true).getAppDatabase()
                        .categoryDao().loadAllByParentIds(300, 1);
                return categoryEntities;
            }

            @Override
            protected void onPostExecute(List<CategoryEntity> categoryEntities) {
                super.onPostExecute(categoryEntities);
                // onPostExecute runs on the main thread, so it can set the adapter on the
                // RecyclerView directly.
                CategoryAdapter adapter = new CategoryAdapter(categoryEntities, "pservices", "grid", mContext);
                recyclerView.setAdapter(adapter);


            }
        }
        GetDataFromDB getDataFromDB = new GetDataFromDB();
        getDataFromDB.execute();
    }
}
