/*
 * Shows the details of a notification in one of two modes, chosen by whether the launch intent has
 * an "OffLine" extra. With it, the department row, title, date, logo and HTML body come from
 * extras, and the banner is filled only if a stored advert matches adv_id. Without it, the row is
 * hidden, the body comes from "body", and a banner is built from the "image" extra or three
 * default images. onCreate reads the link extras into fields before calling linksPraper, which
 * dims and binds the list, web, phone, WhatsApp and share rows; a value of "#" or null means no
 * link. Back leaves normally in the first mode and closes the whole task in the second.
 */
package sw.alef.app.activity.pages;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.directory.CompanyActivity;
import sw.alef.app.activity.list.DepartmentListActivity;
import sw.alef.app.activity.list.EServiceListActivity;
import sw.alef.app.activity.list.JobListActivity;
import sw.alef.app.activity.list.NewsListActivity;
import sw.alef.app.activity.list.ServiceListActivity;
import sw.alef.app.activity.quiz.CodeQuizActivity;
import sw.alef.app.adapters.ImageSliderAdapter;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.libs.SocialMediaHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;
import sw.alef.app.venders.banner.DataBean;

public class NotificationActivity extends AppCompatActivity {

    private Context context;
    Timer timer;
    Intent intentActivity;
    public static ViewPager viewPager;
    Banner bnrSlider;
    private List<Adv> mAdvValues;
    View mainView;
    Intent intent;
    Button btnDSubscrip;
    TextView headerText;

    String listType;
    String listCatId;
    String linkType;
    String linkItem;
    String itemFacebook;
    String itemMobile;
    String itemWhatsapp;
    String itemEmail;
    private TinyDB tinydb;
    public ImageView ivIcon;
    TextView noti_description;
    Boolean isLocal;
    /**
     * Category ID compared with stored adverts' category IDs in getLocalAdvData, as a string
     * ("237").
     */
    Integer adv_id = 237;

    TextView tvTitle;
    TextView tvComName;
    TextView tvCity;
    TextView tvLastUpdate;
    public ImageView ivLogo;
    Intent callIntent;
    /**
     * Request code passed with the CALL_PHONE permission request.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    String comId;
    String title ="";
    String body;
    /**
     * True only in the push mode (no "OffLine" extra); passed to ImageSliderAdapter.
     */
    Boolean isNotificationSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Zero resource IDs turn off the window transition animation for this activity.
        overridePendingTransition(0, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        context = this;
        mAdvValues = new ArrayList<>();
        mainView = findViewById(R.id.activity_notification);
        noti_description = (TextView) findViewById(R.id.noti_description);
        // Lets links inside the HTML body set by Html.fromHtml respond to taps.
        noti_description.setMovementMethod(LinkMovementMethod.getInstance());
        intent = getIntent();
        headerText = findViewById(R.id.headerText);
        headerText.setText(R.string.noti_details_page);
        if (intent.hasExtra("TITLE")) {
            this.title = intent.getStringExtra("TITLE");
        }

        // The ID must be numeric: Integer.parseInt throws NumberFormatException for a value such
        // as "abc", and that ends onCreate. The request is asynchronous and does not block the
        // rest of setup.
        if (intent.hasExtra("ID")) {
            String id = intent.getStringExtra("ID");
            setViews(context, Integer.parseInt(id), false);
        }

        // These fields must be filled before linksPraper runs, because it reads them for the icon
        // alpha at bind time and again on each tap.
        if (intent.hasExtra("LIST_TYPE")) {
            this.listType = intent.getStringExtra("LIST_TYPE");
        }
        if (intent.hasExtra("LIST_CAT_ID")) {
            this.listCatId = intent.getStringExtra("LIST_CAT_ID");
        }
        if (intent.hasExtra("LINK_TYPE")) {
            this.linkType = intent.getStringExtra("LINK_TYPE");
        }
        if (intent.hasExtra("LINK")) {
            this.linkItem = intent.getStringExtra("LINK");
        }
        if (intent.hasExtra("FACEBOOK")) {
            this.itemFacebook = intent.getStringExtra("FACEBOOK");
        }
        if (intent.hasExtra("MOBILE")) {
            this.itemMobile = intent.getStringExtra("MOBILE");
        }
        if (intent.hasExtra("WHATSAPP")) {
            this.itemWhatsapp = intent.getStringExtra("WHATSAPP");
        }
        if (intent.hasExtra("EMAIL")) {
            this.itemEmail = intent.getStringExtra("EMAIL");
        }

        tvTitle = (TextView) findViewById(R.id.title);
        tvComName = (TextView) findViewById(R.id.department_name);
        tvLastUpdate = (TextView) findViewById(R.id.last_update);
        ivLogo = (ImageView) findViewById(R.id.logo);
        LinearLayout notificationList = (LinearLayout) findViewById(R.id.notification_list_row);
        bnrSlider = findViewById(R.id.bnr_slider);
        // Only the presence of "OffLine" is checked; its value is ignored.
        if (intent.hasExtra("OffLine")) {
            isNotificationSent = false;
            notificationList.setVisibility(View.VISIBLE);

            tvTitle.setText(intent.getStringExtra("TITLE"));
            tvComName.setText(intent.getStringExtra("DEPARTMENT_NAME"));
            tvLastUpdate.setText(intent.getStringExtra("DATE"));

            Picasso.get().load(intent.getStringExtra("LOGO")).into(ivLogo);
            // The logo URL is also kept as the view's tag.
            ivLogo.setTag(intent.getStringExtra("LOGO"));
            comId = intent.getStringExtra("DEPARTMENT_ID");
            // A tap on the row opens CompanyActivity using the logo and name from the launch
            // intent; CAT_NAME is sent empty.
            findViewById(R.id.ll_row_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    Intent intent = new Intent(context, CompanyActivity.class);
                    intent.putExtra("LOGO", NotificationActivity.this.intent.getStringExtra("LOGO"));
                    intent.putExtra("DEPARTMENT_ID", comId);
                    intent.putExtra("DEPARTMENT_NAME", NotificationActivity.this.intent.getStringExtra("DEPARTMENT_NAME"));
                    intent.putExtra("CAT_NAME", "");
                    context.startActivity(intent);
                }
            });


            noti_description.setText(Html.fromHtml(intent.getStringExtra("BODY")));
            // mAdvValues is still empty here, so the at most one advert added by getLocalAdvData
            // becomes index 0.
            isLocal = getLocalAdvData(adv_id, mAdvValues);

            // With no matching stored advert, the banner gets no adapter in this mode.
            if (isLocal) {
                ImageSliderAdapter imgSliderAdapter = new ImageSliderAdapter(isNotificationSent, DataBean.getImageData(mAdvValues.get(0)), "NOTIFICATIONSLIST");
                bnrSlider.setAdapter(imgSliderAdapter).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(this));
            }
        } else {
            isNotificationSent = true;
            notificationList.setVisibility(View.GONE);
            JSONObject singleItemSlider = new JSONObject();
            if (intent.hasExtra("body")) {
                noti_description.setText(Html.fromHtml(intent.getStringExtra("body")));
            }
            try {
                JSONArray arrayLinkImg = new JSONArray();
                // One image URL is added three times, so the banner gets three slides of the same
                // picture; without "image", three fixed URLs are used.
                if (intent.hasExtra("image")) {
                    String IMG = intent.getStringExtra("image");
                    arrayLinkImg.put(IMG);
                    arrayLinkImg.put(IMG);
                    arrayLinkImg.put(IMG);
                } else {
                    arrayLinkImg.put("https://images.example/slider_min01.jpg");
                    arrayLinkImg.put("https://images.example/slider_min02.jpg");
                    arrayLinkImg.put("https://images.example/slider_min03.jpg");
                }

                // Builds the JSON shape that the Adv(JSONObject, boolean) constructor reads, with
                // id and category "0" and link "#".
                singleItemSlider.put("id", "0");
                singleItemSlider.put("category_id", "0");
                singleItemSlider.put("image", arrayLinkImg);
                singleItemSlider.put("link", "#");
                singleItemSlider.put("link_ids", "81,81,81");
                mAdvValues.add(new Adv(singleItemSlider, true));
                ImageSliderAdapter imgSliderAdapter = new ImageSliderAdapter(isNotificationSent, DataBean.getImageData(mAdvValues.get(0)), "NOTIFICATIONSLIST");
                bnrSlider.setAdapter(imgSliderAdapter).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(this));


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Every link row includes a layout with its own iv_icon, so the lookup goes through the
        // row's ID first. The alpha is reset to 1 before linksPraper dims unavailable links. After
        // this block, ivIcon refers to the email row's icon.
        ivIcon = findViewById(R.id.in_link_link).findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.ic_link_link);
        ivIcon.setAlpha((float) 1);

        ivIcon = findViewById(R.id.in_link_web).findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.ic_link_web);
        ivIcon.setAlpha((float) 1);

        ivIcon = findViewById(R.id.in_link_mobile).findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.ic_link_mobile);
        ivIcon.setAlpha((float) 1);

        ivIcon = findViewById(R.id.in_link_whatsapp).findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.ic_link_whatsapp);
        ivIcon.setAlpha((float) 1);

        ivIcon = findViewById(R.id.in_link_email).findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.ic_link_share);
        ivIcon.setAlpha((float) 1);

        // Must run after the extras are read, since the handlers and alpha depend on listType,
        // linkType, itemMobile and itemWhatsapp.
        linksPraper(context);

        CardView noti_subscription = (CardView) findViewById(R.id.bottom_noti_subscription);
        boolean notiSub = SharedHelper.isPaidNotificationActivated(context);

        btnDSubscrip = (Button) findViewById(R.id.btn_noti_subscription);
        btnDSubscrip.setClickable(true);
        // Opens CodeQuizActivity with NOTIFICATION_CODE "1", for subscribing to paid
        // notifications.
        btnDSubscrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, CodeQuizActivity.class);
                intent.putExtra("NOTIFICATION_CODE", "1");
                context.startActivity(intent);
            }
        });

        /* Sponsored News */
        ImageView iv_sponsored = findViewById(R.id.iv_sponsored);
        iv_sponsored.setClickable(true);
        iv_sponsored.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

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
    public boolean onSupportNavigateUp() {
        // Sends the up arrow through the same mode-dependent back handling.
        onBackPressed();
        return true;
    }


    @Override
    public void onBackPressed() {
        // Cancels the timer only if one was assigned.
        if (timer != null) {
            timer.cancel();
        }
        // A screen opened with "OffLine" returns to the previous activity. Otherwise
        // finishAffinity closes this and the activities below it in the task, and
        // finishAndRemoveTask also removes the task from recents.
        if (intent.hasExtra("OffLine")) {
            super.onBackPressed();
        } else {
            finishAffinity();
            finishAndRemoveTask();
        }
    }


    /**
     * Requests the notification details for the given id through VolleyApp's back-end controller.
     * Errors are logged with the tag "ESERVICES_DETAILS", and a NullPointerException thrown while
     * making the request is caught and logged instead of ending onCreate.
     */
    public void setViews(Context context, Integer id, boolean isLocal) {
        try {
            VolleyApp.getInstance(context).getBackEndController().getNotiDetails(id, getApplicationContext(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ESERVICES_DETAILS", error.toString());
                }
            });
        } catch (NullPointerException e) {
            Log.d("NullPointerException", e.toString());
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        // All four toggled items are hidden, including help, which onOptionsItemSelected handles.
        menu.findItem(R.id.action_bar_refresh).setVisible(false);
        menu.findItem(R.id.action_bar_share).setVisible(false);
        return true;
    }


    public boolean onOptionsItemSelected(MenuItem item) {

        // Opens the help page with URL_REDIRECT "Notification", then still passes the item to
        // super.
        if (item.getItemId() == R.id.action_bar_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("URL_REDIRECT", "Notification");
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the list stored under "adv_list" from the TinyDB store named by DB_ADVS. It adds only
     * the first advert whose category ID string equals categoryId.toString() and returns true; for
     * example 237 matches "237". It returns false and adds nothing if there is no match or the
     * stored list is empty.
     */
    private boolean getLocalAdvData(Integer categoryId, List<Adv> advList) {
        Adv result = new Adv("");
        tinydb = new TinyDB(context, context.getString(R.string.DB_ADVS));
        // The cast goes through a raw ArrayList because getListObject's declared element type is
        // not Adv.
        ArrayList<Adv> advValues = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);
        for (Adv advItem : advValues) {
            if (categoryId.toString().equals(advItem.getCategoryID())) {
                advList.add(advItem);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the saved account token from the SP_ACCOUNT preferences, or null if none is stored.
     */
    private String isLogin() {
        String login = null;
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.SP_ACCOUNT), Context.MODE_PRIVATE);
        login = sharedPref.getString("token", null);
        return login;
    }

    /**
     * Binds the five link rows. A row whose value is exactly "#" gets its icon dimmed to 0.3. Both
     * null and "#" make a tap show the no-links snackbar, but a null value leaves the icon at full
     * alpha.
     */
    public void linksPraper(Context context){
        /* List */
        ImageView ivIcon = findViewById(R.id.in_link_link).findViewById(R.id.iv_icon);
        View rootView = findViewById(R.id.in_link_link);
        if(this.listType != null && this.listType.equals("#")) {
            ivIcon.setAlpha((float) 0.3);
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NotificationActivity.this.listType == null || NotificationActivity.this.listType.equals("#")) {
                    SharedHelper.showSnackbar(R.string.msg_no_data_links, Toast.LENGTH_SHORT, context, mainView);
                } else {
                    Intent callDetailsItem;
                    // Only "news", "eservices", "services", "companies" and "jobs" open a list;
                    // any other value does nothing on tap. TITLE is sent as a string resource ID,
                    // an int, not as text.
                    switch (NotificationActivity.this.listType) {
                        case "news":
                            callDetailsItem = new Intent(context, NewsListActivity.class);
                            callDetailsItem.putExtra("TITLE", R.string.tab_event2);
                            context.startActivity(callDetailsItem);
                            break;

                        case "eservices":
                            callDetailsItem = new Intent(context, EServiceListActivity.class);
                            callDetailsItem.putExtra("TITLE", R.string.tab_eserv);
                            // listCatId is forwarded as SECTOR_ID for the eservices, services and
                            // companies lists; news and jobs get none.
                            callDetailsItem.putExtra("SECTOR_ID", NotificationActivity.this.listCatId);
                            callDetailsItem.putExtra("HOME", "HOME");
                            context.startActivity(callDetailsItem);
                            break;

                        case "services":
                            callDetailsItem = new Intent(context, ServiceListActivity.class);
                            callDetailsItem.putExtra("TITLE", R.string.tab_service);
                            callDetailsItem.putExtra("SECTOR_ID", NotificationActivity.this.listCatId);
                            // SERVICE_TYPE is always 0 from this screen.
                            callDetailsItem.putExtra("SERVICE_TYPE", 0);
                            callDetailsItem.putExtra("HOME", "HOME");
                            context.startActivity(callDetailsItem);
                            break;

                        case "companies":
                            callDetailsItem = new Intent(context, DepartmentListActivity.class);
                            callDetailsItem.putExtra("TITLE", R.string.main_dep);
                            callDetailsItem.putExtra("SECTOR_ID", NotificationActivity.this.listCatId);
                            callDetailsItem.putExtra("HOME", "HOME");
                            context.startActivity(callDetailsItem);
                            break;

                        case "jobs":
                            callDetailsItem = new Intent(context, JobListActivity.class);
                            callDetailsItem.putExtra("TITLE", R.string.tab_job);
                            callDetailsItem.putExtra("HOME", "HOME");
                            context.startActivity(callDetailsItem);
                            break;

                    }

                }
            }
        });

        /* Web */
        ImageView ivWeb = findViewById(R.id.in_link_web).findViewById(R.id.iv_icon);
        View rootViewWeb = findViewById(R.id.in_link_web);
        if(this.linkType != null && this.linkType.equals("#")){
            ivWeb.setAlpha((float) 0.3);
        }

        rootViewWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NotificationActivity.this.linkType == null || NotificationActivity.this.linkType.equals("#")){
                    SharedHelper.showSnackbar(R.string.msg_no_data_links, Toast.LENGTH_SHORT, context, mainView);
                }else{
                    // Both branches open linkItem with ACTION_VIEW, so the system chooses the app
                    // that handles the URI.
                    if(NotificationActivity.this.linkType.equals("facebook")){
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(NotificationActivity.this.linkItem));
                        startActivity(i);
                    }else{
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(NotificationActivity.this.linkItem));
                        startActivity(i);
                    }
                }
            }
        });

        /* Mobile */
        ImageView ivMobile = findViewById(R.id.in_link_mobile).findViewById(R.id.iv_icon);
        View rootViewMobile = findViewById(R.id.in_link_mobile);

        if(this.itemMobile != null && this.itemMobile.equals("#")){
            ivMobile.setAlpha((float) 0.3);
        }

        rootViewMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NotificationActivity.this.itemMobile == null || NotificationActivity.this.itemMobile.equals("#")){
                    SharedHelper.showSnackbar(R.string.msg_no_data_links, Toast.LENGTH_SHORT, context, mainView);
                }else {
                    // ACTION_CALL with a "tel:" URI dials directly; for example an itemMobile of
                    // "123" becomes "tel:123".
                    callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + NotificationActivity.this.itemMobile));

                    // The call is placed only if CALL_PHONE is already granted. Otherwise this tap
                    // only requests the permission with REQUEST_PHONE_CALL, whether or not a
                    // rationale should be shown. The cast to Activity works because the context
                    // passed in from onCreate is this activity.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                        } else {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                        }
                    } else {
                        context.startActivity(callIntent);
                    }
                }
            }
        });


        /* Whatsapp */
        ImageView ivWhatsapp = findViewById(R.id.in_link_whatsapp).findViewById(R.id.iv_icon);
        View rootViewWhatsapp = findViewById(R.id.in_link_whatsapp);
        if(this.itemWhatsapp != null && this.itemWhatsapp.equals("#")) {
            ivWhatsapp.setAlpha((float) 0.3);
        }
        rootViewWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NotificationActivity.this.itemWhatsapp == null || NotificationActivity.this.itemWhatsapp.equals("#")){
                    SharedHelper.showSnackbar(R.string.msg_no_data_links, Toast.LENGTH_SHORT, context, mainView);
                }else {
                    // The raw WhatsApp extra is passed to SocialMediaHelper unchanged.
                    SocialMediaHelper.OpenWhatsapp(context, NotificationActivity.this.itemWhatsapp);
                }
            }

        });



        /* Email */
        ImageView ivEmail = findViewById(R.id.in_link_email).findViewById(R.id.iv_icon);
        View rootViewEmail = findViewById(R.id.in_link_email);
        // The email row has no "#" or null check and is never dimmed; a tap shares the body text
        // currently shown in noti_description.
        rootViewEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedHelper.ShareContent(noti_description.getText().toString(),context);
            }

        });


    }



}
