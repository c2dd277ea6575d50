/*
 * Shows the details of one news item and a row of link actions for it. Content arrives in one of
 * two ways. With the "OffLine" extra, the department name, date, body and logo come straight from
 * the intent and the header row opens CompanyActivity. With the "SEARCH" extra, the header comes
 * from the intent and fetchData loads the body by numeric ID, which passDataUI renders as HTML.
 * Link extras are copied into fields, and linksPraper then gives each of five link rows a click
 * handler that reads those fields, where "#" marks a missing value that dims the icon and shows a
 * snackbar instead.
 */
package sw.alef.app.activity.pages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.directory.CompanyActivity;
import sw.alef.app.activity.list.DepartmentListActivity;
import sw.alef.app.activity.list.EServiceListActivity;
import sw.alef.app.activity.list.JobListActivity;
import sw.alef.app.activity.list.NewsListActivity;
import sw.alef.app.activity.list.ServiceListActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.libs.SocialMediaHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.News;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

public class NewsActivity extends AppCompatActivity {

    Intent intent;
    TextView headerText;
    String title = "";
    ProgressBar pgsBar;
    String isSearch = "";
    /**
     * News ID sent to getNewsDetails; it remains 0 unless the "SEARCH" extra supplies an ID.
     */
    Integer news_id = 0;
    View mainView;
    ProgressDialog progressDialog;
    News news;
    String body;
    TextView tvComName, tvLastUpdate, noti_description;
    public ImageView ivLogo;
    String comId;
    Timer timer;
    Boolean isLocal;

    /**
     * These fields are null when their extra is absent; linksPraper replaces null with "#" in
     * listType, linkType, itemMobile, itemWhatsapp and itemEmail before their click handlers can
     * read them.
     */
    String listType;
    String listCatId;
    String linkType;
    String linkItem;
    String itemFacebook;
    String itemMobile;
    String itemWhatsapp;
    String itemEmail;

    /**
     * Rebuilt on each mobile-link click and started only when the call permission is already
     * granted.
     */
    Intent callIntent;
    /**
     * Request code passed with the CALL_PHONE permission request.
     */
    private static final int REQUEST_PHONE_CALL = 1;

    Intent intentActivity;
    public ImageView ivIcon;

    /**
     * Static pager shared across instances; onDestroy clears it only if it still belongs to this
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static ViewPager viewPager;

    Integer adv_id = 390;

    private Context context;
    private List<Adv> mAdvValues;
    private TinyDB tinydb;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        this.context = this;

        //List to hold Adv
        mAdvValues = new ArrayList<>();

        // Root view used as the anchor for every snackbar shown on this screen.
        mainView = findViewById(R.id.activity_details_news);

        findViewById(R.id.applbar).bringToFront();
        pgsBar = findViewById(R.id.pBar);

        noti_description = findViewById(R.id.noti_description);
        // Makes links inside the HTML body set later by passDataUI respond to taps.
        noti_description.setMovementMethod(LinkMovementMethod.getInstance());

        tvComName = findViewById(R.id.tv_com_name);
        tvLastUpdate = findViewById(R.id.tv_last_update);
        ivLogo = findViewById(R.id.iv_logo);

        intent = getIntent();

        headerText = findViewById(R.id.headerText);
        headerText.setText(R.string.news_details_page);

        viewPager = findViewById(R.id.viewPagerSlider);

        // Offline mode: every header field and the body come from extras, so this branch makes no
        // network request.
        if (intent.hasExtra("OffLine")) {

            tvComName.setText(intent.getStringExtra("DEPARTMENT_NAME"));
            tvLastUpdate.setText(intent.getStringExtra("DATE"));
            noti_description.setText(intent.getStringExtra("BODY"));
            // Picasso loads the logo URL asynchronously; the URL is also kept as the view's tag.
            Picasso.get().load(intent.getStringExtra("LOGO")).into(ivLogo);
            ivLogo.setTag(intent.getStringExtra("LOGO"));
            comId = intent.getStringExtra("DEPARTMENT_ID");

            // The handler reads LOGO and DEPARTMENT_NAME from the launch intent at click time and
            // passes comId, with CAT_NAME sent empty. Its context is the clicked view's, which
            // shadows the field.
            findViewById(R.id.ll_row_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent companyIntent = new Intent(context, CompanyActivity.class);
                    companyIntent.putExtra("LOGO", intent.getStringExtra("LOGO"));
                    companyIntent.putExtra("DEPARTMENT_ID", comId);
                    companyIntent.putExtra("DEPARTMENT_NAME", intent
                            .getStringExtra("DEPARTMENT_NAME"));
                    companyIntent.putExtra("CAT_NAME", "");

                    context.startActivity(companyIntent);
                }
            });

        }

        // Search mode: header fields come from extras but the body is fetched. If both modes'
        // extras are present, these values overwrite the offline ones and the fetched body
        // replaces the extra body.
        if (intent.hasExtra("SEARCH")) {
            isSearch = intent.getStringExtra("SEARCH");
            // Integer.valueOf throws NumberFormatException for a missing or non-numeric ID, which
            // ends onCreate at this point.
            news_id = Integer.valueOf(intent.getStringExtra("ID"));
            tvComName.setText(intent.getStringExtra("DEPARTMENT_NAME"));
            tvLastUpdate.setText(intent.getStringExtra("DATE"));
            Picasso.get().load(intent.getStringExtra("LOGO")).into(ivLogo);
            ivLogo.setTag(intent.getStringExtra("LOGO"));
            comId = intent.getStringExtra("DEPARTMENT_ID");

            // The request starts before the link fields below are read; Volley delivers the
            // response later on the main thread, so this order does not affect the links.
            fetchData(context, false);
        }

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

        // Set all image to Icons for the Links.//
        ivIcon = findViewById(R.id.in_link_link).findViewById(R.id.iv_icon);
        // Every link row includes the same layout, so each icon is found through its row's id
        // first. Alpha is reset to 1 here, before linksPraper dims the rows with no data; the
        // other order would undo the dimming.
        ivIcon.setImageResource(R.drawable.ic_link_link);
        ivIcon.setAlpha(1f);

        ivIcon = findViewById(R.id.in_link_web).findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.ic_link_web);
        ivIcon.setAlpha(1f);

        ivIcon = findViewById(R.id.in_link_mobile).findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.ic_link_mobile);
        ivIcon.setAlpha(1f);
        ivIcon = findViewById(R.id.in_link_whatsapp).findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.ic_link_whatsapp);
        ivIcon.setAlpha(1f);

        ivIcon = findViewById(R.id.in_link_email).findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.ic_link_email);
        ivIcon.setAlpha(1f);

        linksPraper(context);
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
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing keeps a dialog window from staying attached to a destroyed activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Compares by identity so that a newer instance which already replaced the static pager
        // keeps its reference.
        if (viewPager != null && viewPager.getContext() == this) {
            viewPager = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows the progress bar and requests news item news_id through the backend controller. On
     * success, the "data" object is parsed into news and shown by passDataUI. A JSONException
     * shows the loading-error snackbar, a Volley error shows the connection-error snackbar, and a
     * NullPointerException while starting the request is logged. The bar is hidden on each of
     * these paths.
     */
    public void fetchData(final Context context, boolean isShowProgress) {

        // Show progress //
        pgsBar.setVisibility(View.VISIBLE);
        try {
            VolleyApp.getInstance(context).getBackEndController().getNewsDetails(
                    news_id, context,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pgsBar.setVisibility(View.GONE);
                            try {
                                news = new News(response.getJSONObject("data"));
                                passDataUI(context);
                            } catch (JSONException e) {
                                Log.d("EVENT_DETAILS", e.toString());
                                e.printStackTrace();
                                SharedHelper.showSnackbar(
                                        R.string.msg_loading_error, 0,
                                        context, mainView);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("EVENT_DETAILS", error.toString());
                            SharedHelper.showSnackbar(
                                    R.string.msg_loading_error_conn, 0,
                                    context, mainView);
                            pgsBar.setVisibility(View.GONE);
                        }
                    });
        } catch (NullPointerException ex) {
            Log.d("NullPointerException", ex.toString());
            ex.printStackTrace();
            pgsBar.setVisibility(View.GONE);
        }
    }

    public void passDataUI(final Context context) {

        // Html.fromHtml turns the body's markup into styled text, and the movement method set in
        // onCreate makes its links tappable.
        noti_description.setText(Html.fromHtml(news.getBody()));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(false);
        // Share is the only action made visible here; search, help and refresh are hidden.
        menu.findItem(R.id.action_bar_share).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_bar_help) {

            Intent intent = new Intent(this, HelpActivity.class);

            intent.putExtra("URL_REDIRECT", "Notification");

            startActivity(intent);
        }

        if (id == R.id.action_bar_share) {
            // Shares whatever the description shows at that moment: the extra body in offline
            // mode, the fetched body after a search load, or the layout's own text before the load
            // returns.
            SharedHelper.ShareContent(noti_description.getText().toString(), context);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the stored account token, or null when the SP_ACCOUNT preferences hold no "token"
     * key.
     */
    private String isLogin() {
        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.SP_ACCOUNT), Context.MODE_PRIVATE);

        return sharedPref.getString("token", null);
    }

    /**
     * Wires five link rows: list, web, mobile, WhatsApp and email. For each row, a null field is
     * first set to "#", a "#" row has its icon dimmed to 0.3 alpha and its click shows the no-data
     * snackbar, and any other value is acted on when clicked. The fields are read at click time,
     * not when the handlers are attached.
     */
    public void linksPraper(final Context context) {
        ImageView iconLink;

        iconLink = findViewById(R.id.in_link_link).findViewById(R.id.iv_icon);

        View viewLink = findViewById(R.id.in_link_link);

        if (listType == null) {
            listType = "#";
        }

        if (listType.equals("#")) {
            iconLink.setAlpha(0.3f);
        }

        viewLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listType.equals("#")) {
                    SharedHelper.showSnackbar(
                            R.string.msg_no_data_links, 0, context, mainView);
                } else {
                    Intent intent;
                    // Each list type opens its list screen with a string resource id as TITLE;
                    // services, companies and eservices also pass listCatId as SECTOR_ID. A value
                    // other than "#" that matches no case does nothing.
                    switch (listType) {
                        case "news":
                            //NEWS
                            intent = new Intent(context, NewsListActivity.class);
                            intent.putExtra("TITLE", R.string.tab_event2);
                            context.startActivity(intent);
                            break;
                        case "services":
                            //SERVICE
                            intent = new Intent(context, ServiceListActivity.class);
                            intent.putExtra("TITLE", R.string.tab_service);
                            intent.putExtra("SECTOR_ID", listCatId);
                            intent.putExtra("SERVICE_TYPE", 0);
                            context.startActivity(intent);
                            break;
                        case "companies":
                            //COMPANY
                            intent = new Intent(context, DepartmentListActivity.class);
                            intent.putExtra("TITLE", R.string.main_dep);
                            intent.putExtra("SECTOR_ID", listCatId);
                            context.startActivity(intent);
                            break;
                        case "eservices":
                            //ESERVICE
                            intent = new Intent(context, EServiceListActivity.class);
                            intent.putExtra("TITLE", R.string.tab_eserv);
                            intent.putExtra("SECTOR_ID", listCatId);
                            context.startActivity(intent);
                            break;
                        case "jobs":
                            //JOB
                            intent = new Intent(context, JobListActivity.class);
                            intent.putExtra("TITLE", R.string.tab_job);
                            context.startActivity(intent);
                            break;
                    }
                }
            }
        });

        if (linkType == null) {
            linkType = "#";
        }

        ImageView iconLinkWeb;

        iconLinkWeb = findViewById(R.id.in_link_web).findViewById(R.id.iv_icon);

        View viewLinkWeb = findViewById(R.id.in_link_web);

        // linkType only decides whether the row is active; the address opened is always linkItem.
        if (linkType.equals("#")) {
            iconLinkWeb.setAlpha(0.3f);
        }

        viewLinkWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkType.equals("#")) {
                    SharedHelper.showSnackbar(
                            R.string.msg_no_data_links, 0, context, mainView);
                } else if (linkType.equals("facebook")) {
                    // The facebook branch and the fallback build the same ACTION_VIEW intent, so
                    // both open linkItem in whatever app handles its URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(linkItem));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(linkItem));
                    startActivity(intent);
                }
            }
        });

        if (itemMobile == null) {
            itemMobile = "#";
        }

        ImageView iconLinkMobile;

        iconLinkMobile = findViewById(R.id.in_link_mobile).findViewById(R.id.iv_icon);

        View viewLinkMobile = findViewById(R.id.in_link_mobile);

        if (itemMobile.equals("#")) {
            iconLinkMobile.setAlpha(0.3f);
        }

        viewLinkMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemMobile.equals("#")) {
                    SharedHelper.showSnackbar(
                            R.string.msg_no_data_links, 0, context, mainView);
                } else {
                    // ACTION_CALL places the call directly, so CALL_PHONE must be granted first.
                    // For example, itemMobile "12345" gives the URI tel:12345.
                    callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + itemMobile));

                    // When the permission is missing, this click only requests it with
                    // REQUEST_PHONE_CALL; both rationale branches make the same request, and the
                    // call is not started. The cast to Activity holds because linksPraper is given
                    // this activity.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                (Activity) context, Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_PHONE_CALL);
                        } else {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_PHONE_CALL);
                        }

                    } else {
                        context.startActivity(callIntent);
                    }
                }
            }
        });

        if (itemWhatsapp == null) {
            itemWhatsapp = "#";
        }

        ImageView iconLinkWhatsapp;

        iconLinkWhatsapp = findViewById(R.id.in_link_whatsapp).findViewById(R.id.iv_icon);

        View viewLinkWhatsapp = findViewById(R.id.in_link_whatsapp);

        if (itemWhatsapp.equals("#")) {
            iconLinkWhatsapp.setAlpha(0.3f);
        }

        viewLinkWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemWhatsapp.equals("#")) {
                    SharedHelper.showSnackbar(
                            R.string.msg_no_data_links, 0, context, mainView);
                } else {
                    // The raw WhatsApp value is handed to SocialMediaHelper unchanged.
                    SocialMediaHelper.OpenWhatsapp(context, itemWhatsapp);
                }
            }
        });

        if (itemEmail == null) {
            itemEmail = "#";
        }

        ImageView iconLinkEmail;

        iconLinkEmail = findViewById(R.id.in_link_email).findViewById(R.id.iv_icon);

        View viewLinkEmail = findViewById(R.id.in_link_email);

        if (itemEmail.equals("#")) {
            iconLinkEmail.setAlpha(0.3f);
        }

        viewLinkEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemEmail.equals("#")) {
                    SharedHelper.showSnackbar(
                            R.string.msg_no_data_links, 0, context, mainView);
                } else {
                    // The email address is copied to the clipboard rather than opened in a mail
                    // app; the clip label is empty and a snackbar confirms the copy.
                    ClipboardManager clipboard = (ClipboardManager)
                            context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("",
                            itemEmail);
                    clipboard.setPrimaryClip(clip);

                    SharedHelper.showSnackbar(
                            R.string.clipboard_copy_email, 1, context, mainView);
                }
            }
        });
    }
}
