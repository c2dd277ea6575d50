/*
 * Shows the details of one job posting. onCreate reads display values from the launching Intent,
 * dims the five contact-link icons and calls fetchData, which asks the backend controller from
 * VolleyApp for the job and builds a Job from the response's "data" object. passDataUI then fills
 * the text views from that Job and installs click listeners that read the shared job field when
 * tapped, so it must run only after job has been assigned. The remaining members are helpers: a
 * number test, an email pattern test, a cached-advert lookup, a timer task that rotates a
 * ViewPager, and a background task that repeats the job request.
 */
package sw.alef.app.activity.details;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.directory.CompanyActivity;
import sw.alef.app.adapters.GalleryAdapter;
import sw.alef.app.fragments.main.SlideshowDialogFragment;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Image;
import sw.alef.app.models.Job;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

/**
 * Activity whose views are filled in two stages: Intent extras right away in onCreate, and server
 * data once the job details response arrives.
 */
public class DetailsJobActivity extends AppCompatActivity {

    /**
     * Static, so MyTimerTask reads whichever pager was last assigned here rather than one owned by
     * an instance.
     */
    public static ViewPager viewPager;
    private static final String TAG = "DetailsJobActivity";

    /**
     * Set from the JOB_ID extra. Stays 0 if the extra is missing, and that value is still sent in
     * the request.
     */
    Integer job_id = 0;
    private RecyclerView recyclerViewGallery;
    TinyDB tinydb;
    Context context;
    private List<Adv> mAdvValues;

    private boolean isLocalData = false;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Folder path built once per instance from the external storage root with "/SWEventsDocs/"
     * appended.
     */
    private final String root = Environment.getExternalStorageDirectory().toString() + "/SWEventsDocs/";

    boolean isExistLocal = false;
    String ititleJob;
    String ideptJob;
    String ilogo;
    String city;
    Job job;
    View mainView;
    /**
     * Default category id. The caller supplies the id it compares against to getLocalAdvData.
     */
    Integer adv_id = 237;
    /**
     * Value 1 means the job body shows the original text. Any other value means it shows the
     * translation; the gbtranslate toggle switches between 1 and 2.
     */
    Integer lanSwitcher = 1;
    ProgressDialog progressDialog;
    ExpandableTextView exptxtView;
    TextView txtViewTitle;
    TextView departmentName;
    TextView jobTitle;
    TextView bodyTextView;
    /**
     * Set to true by passDataUI when the contact address is a number or contains "@". Only then
     * does tapping the contact text copy it.
     */
    Boolean isCopy = false;
    TextView tvJobContact;
    public ImageView ivJobContact;
    Button download;
    Timer timer;
    private ArrayList<Image> images;
    private ProgressDialog pDialog;
    private ProgressBar pgsBar;
    public ImageView ivIcon;
    public ImageView summaryServiceBox;
    public ImageView depIcon;
    public ImageView logo;
    String comId;
    private GalleryAdapter mAdapter;

    private Intent intent;

    private FirebaseAnalytics mFirebaseAnalytics;

    private ProgressBar pgsBar2;


    TextView summaryServiceLabel;

    Boolean isLocal;
    /**
     * Request code passed with the CALL_PHONE permission request made from the mobile icon.
     */
    private static final int REQUEST_PHONE_CALL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_job);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pgsBar = findViewById(R.id.pBar);

        setTitle("");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        mAdvValues = new ArrayList<>();

        mainView = findViewById(R.id.activity_details_job);
        context = this;

        intent = getIntent();

        if (intent.hasExtra("LOGO")) {
            ilogo = intent.getStringExtra("LOGO");

            // Any exception from Picasso while loading the logo is swallowed, so a bad logo URL
            // leaves the image empty without stopping onCreate.
            try {
                ImageView logo = findViewById(R.id.iv_logo);
                Picasso.get()
                        .load(ilogo)
                        .into(logo);
            } catch (Exception ex) {

            }

        }


        if (intent.hasExtra("TITLE")) {
            ititleJob = intent.getStringExtra("TITLE");

        }

        if (intent.hasExtra("DEPARTMENT_NAME")) {
            ideptJob = intent.getStringExtra("DEPARTMENT_NAME");
            TextView textComName = findViewById(R.id.tv_com_name);
            textComName.setText(ideptJob);
        }

        if (intent.hasExtra("EMPLOYER_ID")) {
            comId = intent.getStringExtra("EMPLOYER_ID");
        }

        if (intent.hasExtra("JOB_ID")) {
            // The extra is sent as a String and must hold a decimal integer, for example "15"
            // gives job_id 15.
            job_id = Integer.valueOf(intent.getStringExtra("JOB_ID"));
        }

        if (intent.hasExtra("CITY")) {
            city = intent.getStringExtra("CITY");
        }

        // Each link row includes the same layout containing an iv_icon. All five start at alpha
        // 0.3 (dimmed), and passDataUI raises a row's icon to 1 only when the job has that kind of
        // data.
        ivIcon = findViewById(R.id.in_link_image).findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.ic_menu_poster2);
        ivIcon.setAlpha(0.3f);

        ivIcon = findViewById(R.id.in_link_web).findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.ic_link_web);
        ivIcon.setAlpha(0.3f);

        ivIcon = findViewById(R.id.in_link_email).findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.ic_link_email);
        ivIcon.setAlpha(0.3f);

        ivIcon = findViewById(R.id.in_link_mobile).findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.ic_link_mobile);
        ivIcon.setAlpha(0.3f);

        ivIcon = findViewById(R.id.in_link_whatsapp).findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.ic_link_whatsapp);
        ivIcon.setAlpha(0.3f);

        // Tapping the employer row opens CompanyActivity. LOGO and DEPARTMENT_NAME are re-read
        // from the activity's own launching Intent (DetailsJobActivity.this.intent), because the
        // local variable named intent here is the new outgoing Intent.
        findViewById(R.id.ll_row_container).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, CompanyActivity.class);
                intent.putExtra("LOGO", DetailsJobActivity.this.intent.getStringExtra("LOGO"));
                intent.putExtra("DEPARTMENT_ID", comId);
                intent.putExtra("DEPARTMENT_NAME", DetailsJobActivity.this.intent.getStringExtra("DEPARTMENT_NAME"));
                intent.putExtra("CAT_NAME", "");
                context.startActivity(intent);
            }
        });

        // The first load runs as soon as the views are set up. Refresh from the menu calls the
        // same method again.
        fetchData(context, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_favourite).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(true);
        menu.findItem(R.id.action_bar_share).setVisible(true);
        menu.findItem(R.id.action_bar_filter).setVisible(false);


        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_bar_search) {
            return false;
        }

        if (id == R.id.action_bar_favourite) {
            return false;
        }

        if (id == R.id.action_bar_refresh) {
            fetchData(context, false);
            return false;
        }

        if (id == R.id.action_bar_share) {
            SharedHelper.ShareContent(ititleJob + " " + ideptJob, context);
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean getLocalData(Integer id) {
        // Looks up an entry keyed "JobDetail" followed by the job id, for example "JobDetail15",
        // in the jobs-details TinyDB store. Any exception during the read marks the job as not
        // stored locally.
        tinydb = new TinyDB(getApplicationContext(), context.getString(R.string.DB_JOBS_DETAILS));

        try {
            job = tinydb.getObject("JobDetail" + job_id, Job.class);
            isExistLocal = true;
        } catch (Exception ex) {
            Log.d("mal", ex.toString());
            isExistLocal = false;
        }

        return isExistLocal;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows the progress bar, then queues a job-details request through the backend controller. On
     * success the "data" object becomes the job field and passDataUI fills the screen. A
     * JSONException shows the loading-error snackbar, and a Volley error shows the
     * connection-error snackbar. Each path hides the progress bar except a JSONException in the
     * response.
     */
    public void fetchData(final Context context, boolean isRefresh) {
        pgsBar.setVisibility(View.VISIBLE);

        try {
            VolleyApp.getInstance(context)
                    .getBackEndController()
                    .getJobDetails(job_id, getApplicationContext(), new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            pgsBar.setVisibility(View.GONE);
                            Log.d("JOB_DETAILS", response.toString());

                            tinydb = new TinyDB(getApplicationContext(), context.getString(R.string.DB_JOBS_DETAILS));

                            try {
                                job = new Job(response.getJSONObject("data"));

                                passDataUI(context);


                            } catch (JSONException e) {
                                Log.d("JOB_DETAILS", e.toString());
                                e.printStackTrace();
                                SharedHelper.showSnackbar(R.string.msg_loading_error, 0, context, mainView);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("JOB_DETAILS", error.toString());
                            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
                            pgsBar.setVisibility(View.GONE);
                        }
                    });
        } catch (NullPointerException e) {
            Log.d("NullPointerException", e.toString());
            e.printStackTrace();
            pgsBar.setVisibility(View.GONE);
        }
    }

    /**
     * Same request and success path as fetchData, but it shows no progress bar and no messages.
     * Parse and network errors are ignored.
     */
    public void fetchDataAsync(final Context context, boolean isRefresh) {
        try {
            VolleyApp.getInstance(context)
                    .getBackEndController()
                    .getJobDetails(job_id, getApplicationContext(), new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("JOB_DETAILS", response.toString());

                            try {
                                job = new Job(response.getJSONObject("data"));

                                passDataUI(context);


                            } catch (JSONException e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
        } catch (NullPointerException e) {

        }

    }


    /**
     * Called after job is set. It reads job's fields to brighten icons and fill views, and each
     * listener it installs reads job again when tapped. Calling it again on refresh replaces the
     * earlier listeners with new ones.
     */
    public void passDataUI(final Context context) {
        ImageView ivIcon = findViewById(R.id.in_link_web).findViewById(R.id.iv_icon);
        View llIcon = findViewById(R.id.in_link_web);
        // A link counts as present unless it is exactly the text "null". An empty string would
        // still brighten the icon and be opened.
        if (!job.getLink().equals("null"))
            ivIcon.setAlpha(1f);

        llIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!job.getLink().equals("null")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(job.getLink()));
                    startActivity(intent);
                } else {
                    SharedHelper.showSnackbar(R.string.msg_no_data_links, 0, context, mainView);
                }

            }
        });


        ImageView ivIcon2 = findViewById(R.id.in_link_email).findViewById(R.id.iv_icon);
        View llIcon2 = findViewById(R.id.in_link_email);
        // The address field doubles as the contact value. Any text containing "@" is treated as an
        // email and enables the copy-to-clipboard action.
        if (job.getAddress().contains("@"))
            ivIcon2.setAlpha(1f);

        llIcon2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (job.getAddress().contains("@")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", job.getAddress());
                    clipboard.setPrimaryClip(clip);

                    SharedHelper.showSnackbar(R.string.clipboard_copy_email, 1, context, mainView);

                } else {
                    SharedHelper.showSnackbar(R.string.msg_no_data_links, 0, context, mainView);
                }

            }
        });

        ImageView ivIcon3 = findViewById(R.id.in_link_mobile).findViewById(R.id.iv_icon);
        View llIcon3 = findViewById(R.id.in_link_mobile);
        // A numeric address, for example "0991234567", is treated as a phone number and enables
        // the call action.
        if (isNumeric(job.getAddress()))
            ivIcon3.setAlpha(1f);

        llIcon3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isNumeric(job.getAddress())) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + job.getAddress()));

                    // When CALL_PHONE is not yet granted, both branches request it with
                    // REQUEST_PHONE_CALL and no call is placed on that tap. The cast to Activity
                    // relies on the context passed in being this activity.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                        } else {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                        }
                    } else {
                        context.startActivity(callIntent);
                    }
                } else {
                    SharedHelper.showSnackbar(R.string.msg_no_data_links, 0, context, mainView);
                }
            }
        });

        job.getFeatured();
        TextView bodyJob = findViewById(R.id.job_body);
        ImageView glxTrans = findViewById(R.id.gtranslate);
        // An isEng value of "1" left-aligns the body and shows the translate button. Otherwise the
        // button keeps its layout visibility.
        if (job.getIsEng().equals("1")) {
            bodyJob.setGravity(Gravity.LEFT);
            glxTrans.setVisibility(View.VISIBLE);
        }
        bodyJob.setText(Html.fromHtml(job.getAbout()));
        glxTrans.setClickable(true);
        // Toggles the job body between the original text and its translation
        glxTrans.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (lanSwitcher == 1) {
                    bodyJob.setGravity(Gravity.AXIS_PULL_AFTER);
                    bodyJob.setText(Html.fromHtml(job.getTAbout()));
                    SharedHelper.showSnackbar(R.string.card_job_details_translate, 1, context, mainView);
                    lanSwitcher++;

                } else {
                    bodyJob.setGravity(Gravity.LEFT);
                    bodyJob.setText(Html.fromHtml(job.getAbout()));
                    lanSwitcher = 1;
                }

            }
        });

        txtViewTitle = findViewById(R.id.card_job_date).findViewById(R.id.expandable_text2);
        // Shows the posting date, a dash string from resources and the expiry date, in the form
        // "<posted> <dash> <expiry>".
        txtViewTitle.setText(job.getPostedOn() + " " + this.getString(R.string.card_job_details_date_end_dash) + " " + job.getExpiryDate());

        txtViewTitle = findViewById(R.id.card_job_date).findViewById(R.id.job_text_city);
        // A city passed in the Intent wins over the job's own city. The special value "all" is
        // replaced by the country-wide label string.
        if (city == null)
            txtViewTitle.setText(job.getCity());
        else if (city.equals("all"))
            txtViewTitle.setText(getString(R.string.syria_city));
        else
            txtViewTitle.setText(city);

        ivJobContact = findViewById(R.id.card_job_date).findViewById(R.id.iv_job_contact);
        tvJobContact = findViewById(R.id.card_job_date).findViewById(R.id.tv_job_contact);
        tvJobContact.setText(job.getAddress());

        // The contact icon checks run in order and a later match overrides an earlier one. For
        // example, an address containing both "@" and one of the two keywords ends up with the
        // keyword's icon, while isCopy stays true.
        String contactType = job.getAddress();
        if (isNumeric(contactType)) {
            isCopy = true;
            ivJobContact.setImageResource(R.drawable.ic_menu_mobile_job);
        }

        if (contactType.contains("@")) {
            isCopy = true;
            ivJobContact.setImageResource(R.drawable.ic_menu_email2);
        }

        if (contactType.contains("الاستمارة") || contactType.contains("الملفات")) {
            ivJobContact.setImageResource(R.drawable.ic_menu_form_item2);
        }

        if (contactType.contains("الصورة")) {
            ivJobContact.setImageResource(R.drawable.ic_menu_poster2);
        }

        tvJobContact.setClickable(true);
        tvJobContact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The copied text is the same contactType captured when passDataUI ran. The
                // snackbar shown depends on whether it is numeric or contains "@".
                if (isCopy) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", contactType);
                    clipboard.setPrimaryClip(clip);

                    if (isNumeric(contactType)) {
                        SharedHelper.showSnackbar(R.string.clipboard_copy_phone, 1, context, mainView);
                    }

                    if (contactType.contains("@")) {
                        SharedHelper.showSnackbar(R.string.clipboard_copy, 1, context, mainView);
                    }

                }


            }
        });


        // A new list is created on each call, so the slideshow listener installed below captures
        // the list built on this pass.
        images = new ArrayList<>();


        // Must run before the alpha check below, because the image icon is brightened only when
        // fetchImages produced at least one Image.
        fetchImages();

        ImageView ivIcon7 = findViewById(R.id.in_link_image).findViewById(R.id.iv_icon);
        View llIcon7 = findViewById(R.id.in_link_image);
        if (images.size() != 0)
            ivIcon7.setAlpha(1f);

        llIcon7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the slideshow dialog at the first image (position 0), passing the whole
                // list as a Serializable argument.
                if (images.size() != 0) {


                    Bundle bundle = new Bundle();
                    bundle.putSerializable("images", images);
                    bundle.putInt("position", 0);

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                    newFragment.setArguments(bundle);
                    newFragment.show(ft, "slideshow");
                } else {
                    SharedHelper.showSnackbar(R.string.msg_no_data_img, 0, context, mainView);
                }

            }
        });
    }


    /**
     * Relies on Double.parseDouble. "0991234567" and "+963" both return true because a leading
     * sign is accepted. "099 123" returns false because of the space.
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public static boolean isEmailValid(String email) {
        Pattern pattern;
        Matcher matcher;
        String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Turns the job's image entries into Image objects and skips empty strings. Each entry is
     * prefixed with the url_base_file resource, and that same URL is used for the small, medium
     * and large sizes; for example, "x.jpg" becomes base + "x.jpg" three times. A null image list
     * leaves images empty.
     */
    private void fetchImages() {

        images.clear();
        if (job.getImage() != null) {
            for (int i = 0; i < job.getImage().size(); i++) {
                if (!job.getImage().get(i).equals("")) {
                    Image img = new Image();
                    img.setName(job.getTitle());
                    img.setSmall(getString(R.string.url_base_file) + job.getImage().get(i).toString());
                    img.setMedium(getString(R.string.url_base_file) + job.getImage().get(i).toString());
                    img.setLarge(getString(R.string.url_base_file) + job.getImage().get(i).toString());

                    images.add(img);
                }
            }
        }

    }

    static final Integer index = 0;

    /**
     * Loads the cached "adv_list" from the adverts TinyDB store and adds only the first advert
     * whose category id string equals adv_id. For example, 237 matches an item with category
     * "237". It returns true on that match and false when none match or the list is empty.
     */
    private boolean getLocalAdvData(Integer adv_id, List<Adv> mAdvValues) {
        ArrayList<Adv> advs;
        Adv adv = new Adv("");
        tinydb = new TinyDB(getApplicationContext(), context.getString(R.string.DB_ADVS));
        advs = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);

        for (Adv item : advs) {
            if (adv_id.toString().equals(item.getCategoryID())) {
                mAdvValues.add(item);
                return true;

            }
        }
        return false;
    }

    /**
     * Advances the shared viewPager one page per run through pages 0, 1 and 2, then back to 0. Any
     * other current page also resets to 0.
     */
    public class MyTimerTask extends TimerTask {

        @Override
        public void run() {

            // TimerTask.run executes on the Timer's background thread, so the page change is
            // posted to the UI thread, which ViewPager requires.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(1);
                    } else if (viewPager.getCurrentItem() == 1) {
                        viewPager.setCurrentItem(2);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });

        }
    }

    /**
     * Static nested class holding the activity only through a WeakReference, so a pending task
     * does not itself keep the activity reachable through that field.
     */
    private static class MyTaskUpdateData extends AsyncTask<Void, Void, String> {

        private WeakReference<DetailsJobActivity> activityReference;
        private Context mContext;

        // only retain a weak reference to the activity
        public MyTaskUpdateData(DetailsJobActivity context) {
            activityReference = new WeakReference<>(context);
            mContext = context;
        }

        /**
         * Only queues the job request. Volley delivers the response on the main thread, where
         * fetchDataAsync's listener calls passDataUI. The empty result tells onPostExecute
         * nothing.
         */
        @Override
        protected String doInBackground(Void... params) {
            DetailsJobActivity activity = activityReference.get();
            activity.fetchDataAsync(activity.context, false);

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }


}
