/*
 * Lets a logged-in user send a ticket to the back end, made of name, mobile, city and message,
 * tied to the id from the ADV_ID extra or to "none". onCreate checks the login token and wires the
 * submit button. When the stored account is marked completed, it also pre-fills name, mobile and
 * city from the account preferences. A click runs validate, which copies the trimmed field texts
 * into fields; only when that succeeds does it open a progress dialog and call postTicket, which
 * sends those fields with the token. Both request callbacks report through a snackbar and hide the
 * shared dialog, which onDestroy dismisses.
 */
package sw.alef.app.activity.quiz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Plan;
import sw.alef.app.venders.VolleyApp;

public class TicketQuizActivity extends AppCompatActivity {
Context context;
private TextView etitle,message_label;
private ProgressBar pgsBar;
ProgressDialog progressDialog;

View mainView;

TextInputEditText tvTiketBody,
        tvOrderFullname,
        tvOrderMobile, tvOrderCity,
        tvOrderBody;
TextView tvOrderCompanyName;
TextView tvOrderServiceName;

Button btnTicketPost;

String is_read="1";
Intent intent;
SharedPreferences sharedPref;
ArrayList<Plan> orderPlans;
private Spinner sprOrderPlans;
ArrayAdapter<String> sprOrderPlansAdapter;
    // region order setup
    String company_id,companyName,serviceTitle,plan_id,fullname,
            sub_pservice_id,mobile,address,note,author_id = "";
    /**
     * Login token from SharedHelper.isLogin, null when no user is logged in; postTicket sends it
     * with the ticket.
     */
    String token;

String[] cities_ar;
String[] cities_en;
/**
 * map goes from Arabic city names to English and map2 the reverse; HashMapCity fills both, and
 * onCreate calls it only for completed accounts.
 */
Map<String, String> map,map2;
    // endregion

    String mAdvId = "none";

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_quiz_ticket);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setElevation(0);
    setTitle("");

    context = this;
    mainView = (View) findViewById(R.id.activity_quiz_ticket);

    // A null token means nobody is logged in, so the register screen is started and this activity
    // is finished.
    token = SharedHelper.isLogin(context);
    if (token == null) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
        finish();
    }


    Intent intent = getIntent();
    // ADV_ID is optional; without it mAdvId keeps the "none" default, which is what gets posted.
    if (intent.hasExtra("ADV_ID")) {
        mAdvId = intent.getStringExtra("ADV_ID");
    }


    tvOrderFullname = (TextInputEditText) findViewById(R.id.tv_order_full_name);
    tvOrderMobile = (TextInputEditText) findViewById(R.id.tv_order_mobile);
    tvOrderCity = (TextInputEditText) findViewById(R.id.tv_order_city);

    tvTiketBody = (TextInputEditText) findViewById(R.id.tv_tiket_body);

    message_label = (TextView) findViewById(R.id.message_label);
    etitle = (TextView) findViewById(R.id.etitle);

    btnTicketPost = (Button) findViewById(R.id.btn_ticket_submit);
    btnTicketPost.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // validate fills fullname, mobile, address and note, so it must run before postTicket,
            // which sends those fields.
            if (validate()) {
                progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.loading_tiket), TicketQuizActivity.this);
                // getStringExtra can return null even when the key exists, so null is mapped back
                // to the "none" default before posting.
                if(mAdvId == null){
                    mAdvId="none";
                }
                postTicket(context,mAdvId);
            }
        }
    });

    // isAccountCompleted also assigns sharedPref, which the lines below read; pre-filling is
    // skipped for accounts not marked completed.
    if(isAccountCompleted()) {
        tvOrderFullname.setText(sharedPref.getString("username", ""));
        tvOrderMobile.setText(sharedPref.getString("mobile", ""));
        cities_ar = getResources().getStringArray(R.array.string_array_city_ar);
        cities_en = getResources().getStringArray(R.array.string_array_city_en);
        HashMapCity();

        // The city is stored under its English name and map2 turns it into the Arabic name shown
        // in the field, e.g. the value cities_en[3] yields cities_ar[3]; a name not in the English
        // array gives null.
        String city = sharedPref.getString("city", "");
        String result = map2.get(city);
        tvOrderCity.setText(result);
    }
}

@Override
public void onBackPressed() {
    super.onBackPressed();
}

// This method executes home button at toolbar
@Override
public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
}

// Menu at toolbar
@Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar - main.xml
    getMenuInflater().inflate(R.menu.main, menu);
    // Hides these toolbar actions on this screen; the other items of R.menu.main keep their
    // default visibility.
    menu.findItem(R.id.action_bar_profile).setVisible(false);
    menu.findItem(R.id.action_bar_message).setVisible(false);
    menu.findItem(R.id.action_bar_help).setVisible(false);
    menu.findItem(R.id.action_bar_star).setVisible(false);
    return true;
}

    /**
     * Reads and trims the four inputs into fields, then checks them in a fixed order and stops at
     * the first failure with its snackbar: name non-empty, mobile non-empty and at least 10
     * characters, city non-empty, message non-empty. For example, a mobile of "12345" and an empty
     * city report only the mobile error.
     */
    private boolean validate () {

        fullname = tvOrderFullname.getText().toString().trim();
        mobile = tvOrderMobile.getText().toString().trim();
        address = tvOrderCity.getText().toString().trim();
        note = tvTiketBody.getText().toString().trim();

        if(TextUtils.isEmpty(fullname)) {
            SharedHelper.showSnackbar ( R.string.error_field_required_fname, 0, context, mainView );
            return false;
        }


        if(TextUtils.isEmpty(mobile)) {
            SharedHelper.showSnackbar ( R.string.error_field_required_mobile, 0, context, mainView );
            return false;
        }
        // Only the length is checked, not the characters, so any 10-character text passes.
        if(mobile.length()<10) {
            SharedHelper.showSnackbar ( R.string.error_field_required_mobile, 0, context, mainView );
            return false;
        }



        if(TextUtils.isEmpty(address)) {
            SharedHelper.showSnackbar ( R.string.error_field_required_city, 0, context, mainView );
            return false;
        }
        if(TextUtils.isEmpty(note)) {
            SharedHelper.showSnackbar ( R.string.error_field_required_note, 0, context, mainView );
            return false;
        }
        return true;
    }

    /**
     * Sends the ticket asynchronously through the back-end controller using the fields set by
     * validate; the result arrives in one of the two listeners, and each shows a snackbar and
     * hides the dialog opened by the click handler.
     */
    public void postTicket(
            final Context context,String ticketPID )
    {
        try {
            VolleyApp.getInstance(context).getBackEndController().postTicket(token,fullname,mobile,address,note,ticketPID,new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    // Success is only announced; the form fields keep their contents.
                    SharedHelper.showSnackbar(R.string.msg_tiket_success, 1, context, mainView);


                    if (progressDialog != null) {
                        progressDialog.hide();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("IDEAS_LIST",error.toString());

                    SharedHelper.showSnackbar ( R.string.msg_order_success_error, 0, context, mainView );
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                }
            });
        } catch (NullPointerException e) {
            // A NullPointerException thrown while building or queuing the request is reported as a
            // connection error, and the dialog is hidden here as well.
            Log.d("NullPointerException",e.toString());

            SharedHelper.showSnackbar ( R.string.msg_loading_error_conn_services, 0, context, mainView );
            progressDialog.hide();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismiss rather than hide, so the dialog window does not outlive the activity; nulling
        // the field makes the callbacks' null checks skip it afterwards.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Opens the private preferences file named by R.string.SP_ACCOUNT, keeps it in sharedPref for
     * the pre-fill reads in onCreate, and returns its "completed" flag, false when the key is
     * absent.
     */
    private Boolean isAccountCompleted() {
        sharedPref = getApplicationContext().
                getSharedPreferences(context.
                        getString(R.string.SP_ACCOUNT), Context.MODE_PRIVATE);
        return sharedPref.getBoolean("completed", false);

    }
/**
 * Builds two lookup maps from the parallel city arrays, pairing entries by index: map from Arabic
 * to English, map2 from English to Arabic. Indices 0 to 14 are read, so each array needs at least
 * 15 entries or an ArrayIndexOutOfBoundsException is thrown, and entries past 14 are not mapped.
 * If a name repeats, the pair with the higher index wins.
 */
public void HashMapCity()
    {
        map = new HashMap<>();

        map.put(cities_ar[0], cities_en[0]);
        map.put(cities_ar[1], cities_en[1]);
        map.put(cities_ar[2], cities_en[2]);
        map.put(cities_ar[3], cities_en[3]);
        map.put(cities_ar[4], cities_en[4]);
        map.put(cities_ar[5], cities_en[5]);

        map.put(cities_ar[6], cities_en[6]);
        map.put(cities_ar[7], cities_en[7]);
        map.put(cities_ar[8], cities_en[8]);
        map.put(cities_ar[9], cities_en[9]);
        map.put(cities_ar[10], cities_en[10]);

        map.put(cities_ar[11], cities_en[11]);
        map.put(cities_ar[12], cities_en[12]);
        map.put(cities_ar[13], cities_en[13]);
        map.put(cities_ar[14], cities_en[14]);


        // map2 is the direction onCreate uses to show a stored English city name in Arabic.
        map2 = new HashMap<>();

        map2.put(cities_en[0], cities_ar[0]);
        map2.put(cities_en[1], cities_ar[1]);
        map2.put(cities_en[2], cities_ar[2]);
        map2.put(cities_en[3], cities_ar[3]);
        map2.put(cities_en[4], cities_ar[4]);
        map2.put(cities_en[5], cities_ar[5]);


        map2.put(cities_en[6], cities_ar[6]);
        map2.put(cities_en[7], cities_ar[7]);
        map2.put(cities_en[8], cities_ar[8]);
        map2.put(cities_en[9], cities_ar[9]);
        map2.put(cities_en[10], cities_ar[10]);


        map2.put(cities_en[11], cities_ar[11]);
        map2.put(cities_en[12], cities_ar[12]);
        map2.put(cities_en[13], cities_ar[13]);
        map2.put(cities_en[14], cities_ar[14]);

    }
    }
