/*
 * Shows the details of one service to a signed-in user, and sends anyone who is not signed in to
 * registration instead. onCreate fills the header from intent extras, labels four cards, and calls
 * fetchData, which asks the backend for the service by service_id. When the reply arrives it
 * builds the shared service field, and passDataUI binds the body, the papers text and the card
 * click handlers to it. The intent field must be set in onCreate before passDataUI runs, because
 * it reads the HOME extra. The back and up actions also read that HOME extra.
 */
package sw.alef.app.activity.details;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.adapters.GalleryAdapter;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Image;
import sw.alef.app.models.Service;
import sw.alef.app.venders.PopUpClass;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;

public class DetailsServiceActivity extends AppCompatActivity {
    private static final String TAG = DetailsServiceActivity.class.getSimpleName();
    static final Integer index = 0;
    Context context;

    TextView txtViewTitle;
    ImageView IconView;
    TextView txtViewEmail;
    private RecyclerView recyclerViewGallery;
    private GalleryAdapter mAdapter;
    private ProgressDialog pDialog;
    private ArrayList<Image> images;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ProgressBar pgsBar;
    public ImageView mIconImageView;
    private ProgressBar pgsBar2;
    TextView bodyTextView;
    ExpandableTextView exptxtView;
    TextView departmentName;
    public ImageView depIcon;
    /**
     * Stays 0 unless a SERVICE_ID extra is present; that extra is a string parsed with
     * Integer.valueOf, so non-numeric text throws NumberFormatException in onCreate.
     */
    Integer service_id = 0;
    private boolean isLocalData = false;
    Timer timer;
    /**
     * Built once, when the activity object is constructed, from the external storage directory
     * path plus a fixed folder name.
     */
    private final String root = Environment.getExternalStorageDirectory().toString() + "/SWEventsDocs/";
    boolean isExistLocal = false;
    private Intent intent;
    /**
     * Null until the first successful response or a cache hit in getLocalData. Each reply replaces
     * it, and the click handlers read it at click time, so they always use the latest object.
     */
    Service service;
    public static ViewPager viewPager;
    String ilogo;
    Boolean isLocal;
    TinyDB tinydb;
    String comId, ititleService;

    View mainView;
    public ImageView summaryServiceBox;
    TextView summaryServiceLabel;
    TextView serviceTitle;
    public ImageView logo;
    String ideptService, sector_name, title, city, EventStatus;
    private SwipeRefreshLayout swipeRefreshLayout;
    ProgressDialog progressDialog;
    Button download;

    private List<Adv> mAdvValues;
    Integer adv_id = 237;
    Integer lanSwitcher = 1;
    /**
     * Only whether the HOME extra exists matters, not its value; when set, back and up go to
     * MainActivity instead of the previous screen.
     */
    boolean isBackHome = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_service);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pgsBar = (ProgressBar) findViewById(R.id.pBar);

        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        mAdvValues = new ArrayList<>();

        mainView = (View)findViewById(R.id.activity_details_service);

        context=getApplicationContext();


        // A null result from SharedHelper.isLogin means not signed in. The return skips all view
        // binding and the fetch, so nothing below runs for a finishing activity.
        if(SharedHelper.isLogin(context)==null){
            Intent intent_register = new Intent(context, RegisterActivity.class);
            startActivity(intent_register);
            finish();
            return;
        }

        // Kept in a field because passDataUI checks it again for HOME after the network reply.
        intent = getIntent();
        if(intent.hasExtra("LOGO")){
            ilogo = intent.getStringExtra("LOGO");
            // Any exception from the image load is swallowed, so a bad or missing logo URL leaves
            // the view unchanged rather than crashing the screen.
            try {
                ImageView imView = (ImageView) findViewById(R.id.iv_logo);
                Picasso.get().load(ilogo).into(imView);
            } catch (Exception e){
            }
        }



        if(intent.hasExtra("TITLE")){
            ititleService = intent.getStringExtra("TITLE");
            ((TextView) (findViewById(R.id.tv_job_title))).setText(ititleService);
        }


        if(intent.hasExtra("DEPARTMENT_NAME")){
            ideptService = intent.getStringExtra("DEPARTMENT_NAME");
            ((TextView) (findViewById(R.id.tv_com_name))).setText(ideptService);
        }

        if(intent.hasExtra("SERVICE_ID")){
            service_id = Integer.valueOf(intent.getStringExtra("SERVICE_ID"));
        }

        if(intent.hasExtra("CITY")){
            city = intent.getStringExtra("CITY");
        }

        if(intent.hasExtra("DEPARTMENT_ID")){
            comId = intent.getStringExtra("DEPARTMENT_ID");

        }


        // In this case the header fields set from extras above are later overwritten from the
        // response in passDataUI.
        if(intent.hasExtra("HOME")){
            isBackHome = true;
        }


        // Loads the same ilogo value into a second image view, with failures ignored as above.
        try {
            logo = (ImageView) findViewById(R.id.elogo);
            Picasso.get().load(this.ilogo).into(logo);
        } catch (Exception e){
        }

        findViewById(R.id.ll_row_container).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        } );
        // All four cards share the same child ids, so each lookup starts from its card.
        // txtViewTitle and IconView are reused and end up pointing at the card_job_link6 children.
        txtViewTitle     = (TextView) findViewById(R.id.card_job_link0).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.card_service_term);
        txtViewTitle     = (TextView) findViewById(R.id.card_job_link1).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.card_service_note_title);
        txtViewTitle     = (TextView) findViewById(R.id.card_job_link2).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.card_service_fees_title);
        txtViewTitle = (TextView) findViewById(R.id.card_job_link6).findViewById(R.id.fgm_service_cat_name);
        txtViewTitle.setText(R.string.card_egob_title);

        IconView   = (ImageView) findViewById(R.id.card_job_link0).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.service_det0);
        IconView   = (ImageView) findViewById(R.id.card_job_link1).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.service_det4);
        IconView  = (ImageView) findViewById(R.id.card_job_link2).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.service_det2);
        IconView  = (ImageView) findViewById(R.id.card_job_link6).findViewById(R.id.fgm_service_cat_icon);
        IconView.setImageResource(R.drawable.egov);

        // Only starts the request; the card handlers and body text are not attached until the
        // response reaches passDataUI.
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
    /*
     *  Toolbar
     * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Of the shared main menu, only refresh and share stay visible on this screen.
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_favourite).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(true);
        menu.findItem(R.id.action_bar_share).setVisible(true);
        menu.findItem(R.id.action_bar_filter).setVisible(false);

        return true;
    }
    @Override
    public void onBackPressed() {
        // When opened with HOME, the screen starts MainActivity with LATER set to "1" and
        // finishes, so back never returns to whatever was beneath it.
        if(isBackHome){
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("LATER", "1");
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is routed through onBackPressed so it follows the same HOME rule as the back button.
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
        // Search is consumed with no action, and favourite reports not handled.
        if (id == R.id.action_bar_search) {
            return true;
        }
        if (id == R.id.action_bar_favourite) {
            return false;
        }
        // Refresh repeats the full request; a successful reply rebuilds service and re-attaches
        // every card handler.
        if (id == R.id.action_bar_refresh) {
            fetchData(context,false);
            return true;
        }
        // The title comes from the TITLE extra, so it is null when that extra was absent, even
        // after the response supplies a title. The branch falls through to super, whose result is
        // returned.
        if (id == R.id.action_bar_share) {
            // Share Content
            SharedHelper.ShareContent(ititleService, context);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads a cached Service from the TinyDB store named by DB_SERVICES_DETAILS, using the key
     * "ServiceDetail" plus the service_id field rather than the argument; for example, service_id
     * 42 gives "ServiceDetail42". Any exception counts as a miss. On a hit the service field is
     * overwritten, and the result is also kept in isExistLocal.
     */
    private boolean getLocalData(Integer jjob_id) {

        tinydb = new TinyDB(getApplicationContext(), this.context.getString(R.string.DB_SERVICES_DETAILS));
        try{
            service = tinydb.getObject("ServiceDetail"+service_id, Service.class);
            isExistLocal = true;
        }catch (Exception e){
            Log.d("mal",e.toString());
            isExistLocal = false;
        }
        return isExistLocal;
    }

    /* Runtime Check For Permission*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The progress bar is shown here and hidden on success, on a parse error and on a connection
     * error. The NullPointerException catch only covers building and sending the request, not the
     * callbacks, which run later.
     */
    public void fetchData(final Context context, boolean isLocal){
        pgsBar.setVisibility(View.VISIBLE);
        try{
            VolleyApp.getInstance(context).getBackEndController().getServiceDetails(service_id,
                getApplicationContext(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pgsBar.setVisibility(View.GONE);
                        Log.d("JOB_DETAILS", response.toString());
                        try {
                            // The reply must hold a "data" object; a missing key raises
                            // JSONException, which is reported with a snackbar, and the previous
                            // service is kept.
                            service = new Service(response.getJSONObject("data"));
                            passDataUI(context);
                        } catch (JSONException e) {
                            Log.d("JOB_DETAILS", e.toString());
                            e.printStackTrace();
                            SharedHelper.showSnackbar(R.string.msg_loading_error ,0,context,mainView);
                        }
                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("JOB_DETAILS", error.toString());
                        SharedHelper.showSnackbar(R.string.msg_loading_error_conn,0,context,mainView);
                        pgsBar.setVisibility(View.GONE);
                    }
                });
        } catch (NullPointerException e){
            Log.d("NullPointerException", e.toString());
            e.printStackTrace();
            pgsBar.setVisibility(View.GONE);
        }
    }


    /**
     * With HOME, the header is filled from the response because the extras may not carry it. The
     * logo URL is url_base_file followed directly by the department logo path, with no separator
     * added between them.
     */
    public void passDataUI(Context context){

        if(intent.hasExtra("HOME")) {
            String iLogo = context.getString(R.string.url_base_file) + service.getDepartmentLogo();
            try {
                ImageView imView = (ImageView) findViewById(R.id.iv_logo);
                Picasso.get().load(iLogo).into(imView);
            } catch (Exception e) {
            }

            ((TextView) (findViewById(R.id.tv_job_title))).setText(service.getTitle());
            ((TextView) (findViewById(R.id.tv_com_name))).setText(service.getDepartmentName());
        }

        // The popup HTML is rebuilt from the current terms on every click, so a refresh is
        // reflected without rebinding the view.
        findViewById(R.id.card_job_link0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer count = service.getTerms().size();
                if(count > 0) {
                    StringBuilder b = new StringBuilder();
                    for (int i = 0; i < count; i++) {
                        // A leading '*' marks a line to be shown in bold
                        String x = service.getTerms().get(i);
                        // Each entry must be non-empty because charAt(0) is read. For example,
                        // "*Fees" becomes "<br><b><p>Fees</p></b>", while "Photo" becomes
                        // "<p>Photo</p>".
                        if (service.getTerms().get(i).charAt(0) == '*') {
                            x =  service.getTerms().get(i).substring(1);
                            b.append("<br>");
                            b.append("<b>");
                        }
                        b.append("<p>" + x + "</p>");
                        if (service.getTerms().get(i).charAt(0) == '*') {
                            b.append("</b>");
                        }
                    }
                    // The first argument to showPopupWindow is empty; the card title string and
                    // the built HTML are passed as the remaining two.
                    PopUpClass popUpClass = new PopUpClass();
                    popUpClass.showPopupWindow(v, "", getString(R.string.card_service_term), b.toString());
                }else{
                    // An empty list shows a no-data snackbar instead of an empty popup.
                    SharedHelper.showSnackbar(R.string.msg_no_data_info,0,context,mainView);
                }
            }
        });
        // Unlike the cards, papers are rendered into the page at once, using the same
        // star-for-bold markup. With no papers, the text view keeps its previous content.
        Integer count = service.getPapers().size();
        if(count > 0) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < count; i++) {
                String x = service.getPapers().get(i);
                if (service.getPapers().get(i).charAt(0) == '*') {
                    x = service.getPapers().get(i).substring(1);
                    b.append("<br>");
                    b.append("<b>");
                }
                b.append("<p>" + x + "</p>");
                if (service.getPapers().get(i).charAt(0) == '*') {
                    b.append("</b>");
                }
            }
            TextView tv = (TextView) findViewById(R.id.service_paper_body);
            // From API 24 the flagged overload is used with compact mode; older devices fall back
            // to the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(b.toString(),  Html.FROM_HTML_MODE_COMPACT));
            } else {
                tv.setText(Html.fromHtml(b.toString()));
            }
        }

        // Notes use the same star-for-bold markup and the same empty-list snackbar as the terms
        // card.
        findViewById(R.id.card_job_link1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer count = service.getNotes().size();
                if(count > 0) {
                    StringBuilder b = new StringBuilder();
                    for (int i = 0; i < count; i++) {
                        String x = service.getNotes().get(i);
                        if (service.getNotes().get(i).charAt(0) == '*') {
                            x = service.getNotes().get(i).substring(1);
                            b.append("<br>");
                            b.append("<b>");
                        }
                        b.append("<p>" + x + "</p>");
                        if (service.getNotes().get(i).charAt(0) == '*') {
                            b.append("</b>");
                        }
                    }

                    PopUpClass popUpClass = new PopUpClass();
                    popUpClass.showPopupWindow(v, "", getString(R.string.card_service_note_title), b.toString());
                }else{
                    SharedHelper.showSnackbar(R.string.msg_no_data_info,0,context,mainView);
                }
            }
        });

        // Fees are built the same way and shown under the fees title.
        findViewById(R.id.card_job_link2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer count = service.getFees().size();
                if(count > 0) {
                    StringBuilder b = new StringBuilder();
                    for (int i = 0; i < count; i++) {
                        String x = service.getFees().get(i);
                        if (service.getFees().get(i).charAt(0) == '*') {
                            x = service.getFees().get(i).substring(1);
                            b.append("<br>");
                            b.append("<b>");
                        }
                        b.append("<p>" + x + "</p>");
                        if (service.getFees().get(i).charAt(0) == '*') {
                            b.append("</b>");
                        }
                    }


                    PopUpClass popUpClass = new PopUpClass();
                    popUpClass.showPopupWindow(v, "", getString(R.string.card_service_fees_title), b.toString());
                }else{
                    SharedHelper.showSnackbar(R.string.msg_no_data_info,0,context,mainView);
                }
            }
        });

        findViewById(R.id.card_job_link6).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // A link equal to the text "null" means there is no link, and the tap does
                // nothing; any other value is opened with an ACTION_VIEW intent.
                if (service.getLink().equals("null"))
                    return;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(service.getLink()));
                startActivity(intent);

            }
        });


        service.getFeatured();

        ((TextView) findViewById(R.id.service_body)).setText(Html.fromHtml(service.getAbout()));

        // A new list is made on each pass, and fetchImages fills it from the current service.
        images = new ArrayList<>();
        fetchImages();
    }

    /**
     * Each image path becomes one Image whose small, medium and large URLs are all url_base_file
     * plus that path, named after the service title. For example, three paths give three entries.
     * A null image list leaves the list empty, because it is cleared first.
     */
    private void fetchImages() {
        images.clear();
        if (service.getImage() != null) {
            for (int i = 0; i < service.getImage().size(); i++) {
                Image image = new Image();
                image.setName(service.getTitle());
                image.setSmall(getString(R.string.url_base_file) + service.getImage().get(i).toString());
                image.setMedium(getString(R.string.url_base_file) + service.getImage().get(i).toString());
                image.setLarge(getString(R.string.url_base_file) + service.getImage().get(i).toString());
                images.add(image);
            }
        }
    }


    /*
    *   Local Data
    *   Advertisements
    * */

    private boolean getLocalAdvData(Integer cid, List<Adv> adv_data) {
        new Adv("");
        // Loads "adv_list" from the TinyDB store named by DB_ADVS and compares each ad's category
        // id with cid's decimal text; for example, cid 237 matches "237".
        tinydb = new TinyDB(getApplicationContext(), this.context.getString(R.string.DB_ADVS));
        ArrayList<Adv> obj = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);
        // Only the first matching ad is added; the method returns true at once, and returns false
        // when nothing matches.
        for (Adv i : obj){
            if(cid.toString().equals(i.getCategoryID())) {
                adv_data.add(i);
                return true;
            }
        }

        return false;
    }


    /**
     * Runs on the Timer's background thread, so the page change is posted to the UI thread. Each
     * run moves the static viewPager forward 0→1→2, and any page other than 0 or 1 goes back to 0.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if(viewPager.getCurrentItem()==0){
                        viewPager.setCurrentItem(1);
                    }
                    else if(viewPager.getCurrentItem()==1){

                        viewPager.setCurrentItem(2);
                    }

                    else{
                        viewPager.setCurrentItem(0);
                    }
                }

            });
        }
    }


}
