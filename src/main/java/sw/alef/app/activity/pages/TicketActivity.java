/*
 * Collects a service order and posts it to the back end. onCreate sends users with no login token
 * to RegisterActivity and reads service, company and plan data from the intent. It also fills the
 * plan spinner and, if the account is marked completed, prefills name, mobile and city from the
 * account preferences. On submit, validate copies trimmed field values into fields and turns the
 * chosen plan title into a plan ID, and postOrder sends them. On success, the form is swapped for
 * a message panel. The progress dialog is shared by the click handler, the request callbacks and
 * onDestroy.
 */
package sw.alef.app.activity.pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Plan;
import sw.alef.app.venders.VolleyApp;

public class TicketActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;

    View mainView;
    SharedPreferences sharedPref;
    Intent intent;
    Button btnOrderOk, mContactButton;

    TextView tvOrderServiceName, tvOrderCompanyName;
    TextInputEditText tvOrderFullname, tvOrderMobile, tvOrderCity, tvOrderBody;
    String is_read = "1", author_id = "";

    ArrayList<Plan> orderPlans;

    /**
     * map uses each cities_ar entry as a key for the cities_en entry at the same index; map2 holds
     * the same pairs in reverse.
     */
    Map<String, String> map, map2;
    String[] cities_ar, cities_en;

    private Spinner sprOrderPlans;
    ArrayAdapter<String> sprOrderPlansAdapter;

    private ProgressBar pgsBar;
    private TextView message_label, etitle;

    /**
     * The identifiers come from intent extras and the form values from validate; postOrder sends
     * whatever they hold at the time of the call.
     */
    String sub_pservice_id, company_id, plan_id,
            token, fullname, mobile, address, details, serviceTitle,
            companyName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        setTitle("");

        context = this;

        mainView = findViewById(R.id.activity_order);

        token = SharedHelper.isLogin(context);
        // finish() does not return from onCreate, so the rest of the setup still runs for this
        // closing activity.
        if (token == null) {
            Intent intent = new Intent(context, RegisterActivity.class);
            context.startActivity(intent);
            finish();
        }
        // Get form data
        Intent intent = getIntent();

        tvOrderServiceName = (TextView) findViewById(R.id.tv_order_service_name);
        tvOrderCompanyName = (TextView) findViewById(R.id.tv_order_company_name);

        // The key must match the sender's spelling exactly; an absent extra leaves the label and
        // serviceTitle unset.
        if (intent.hasExtra("SERVICE_TTILE")) {
            serviceTitle = intent.getStringExtra("SERVICE_TTILE");
            tvOrderServiceName.setText(serviceTitle);
        }

        if (intent.hasExtra("COMPANY_NAME")) {
            companyName = intent.getStringExtra("COMPANY_NAME");
            tvOrderCompanyName.setText(companyName);
        }

        if (intent.hasExtra("SUB_PSERVICE_ID")) {
            sub_pservice_id = intent.getStringExtra("SUB_PSERVICE_ID");
        }

        if (intent.hasExtra("COMPANY_ID")) {
            company_id = intent.getStringExtra("COMPANY_ID");
        }

        // ORDER_PLANS must be a serialized ArrayList of Plan; the spinner setup and later
        // validation both iterate over it.
        orderPlans = (ArrayList<Plan>) getIntent().getSerializableExtra("ORDER_PLANS");
        addPlansToSpinner(orderPlans);

        tvOrderFullname = (TextInputEditText) findViewById(R.id.tv_order_full_name);
        tvOrderMobile = (TextInputEditText) findViewById(R.id.tv_order_mobile);
        tvOrderCity = (TextInputEditText) findViewById(R.id.tv_order_city);
        tvOrderBody = (TextInputEditText) findViewById(R.id.tv_order_body);

        message_label = (TextView) findViewById(R.id.message_label);
        etitle = (TextView) findViewById(R.id.etitle);


        mContactButton = (Button) findViewById(R.id.btn_order_submit);
        mContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validate()) {
                    progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.loading_order), TicketActivity.this);
                    postOrder(context, false);
                }
            }


        });

        btnOrderOk = (Button) findViewById(R.id.btn_order_ok);
        btnOrderOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        // If user complete the profile data get it from shared preference
        if (isAccountCompleted()) {
            // isAccountCompleted has just assigned sharedPref, so it has to be called before these
            // reads.
            tvOrderFullname.setText(sharedPref.getString("username", ""));
            tvOrderMobile.setText(sharedPref.getString("mobile", ""));
            cities_ar = getResources().getStringArray(R.array.string_array_city_ar);
            cities_en = getResources().getStringArray(R.array.string_array_city_en);
            // Both city arrays must be loaded before the maps are built, because HashMapCity reads
            // them by index.
            HashMapCity();
            String city = sharedPref.getString("city", "");
            // The stored city is looked up in map2, which turns a cities_en entry into its
            // cities_ar entry. A value not found there gives null, and the field shows empty.
            String cityAr = map2.get(city);
            tvOrderCity.setText(cityAr);
        }



    }

//------------------------------------------------------------------------------------------------------
// DEFAULT ACTIVITY FUNCTIONS
//------------------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // Unlike the search screen, this simply returns to whichever screen opened the order form.
        super.onBackPressed();

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Reuses the main menu, hiding the profile, message, help and star items here.
        menu.findItem(R.id.action_bar_profile).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_star).setVisible(false);
        return true;
    }

//------------------------------------------------------------------------------------------------------
// FORM VALIDATION
//------------------------------------------------------------------------------------------------------

    private boolean validate() {

        // Get values from form fields
        fullname = tvOrderFullname.getText().toString().trim();
        // The values are kept in fields because postOrder reads them after validation. The checks
        // run in order, and the first one that fails shows its snackbar and stops.
        mobile = tvOrderMobile.getText().toString().trim();
        address = tvOrderCity.getText().toString().trim();
        details = tvOrderBody.getText().toString().trim();

        // Check for non empty value.
        if (TextUtils.isEmpty(fullname)) {
            SharedHelper.showSnackbar(R.string.error_field_required_fname, 0, context, mainView);
            return false;
        }


        if (TextUtils.isEmpty(mobile)) {
            SharedHelper.showSnackbar(R.string.error_field_required_mobile, 0, context, mainView);
            return false;
        }

        // Only the trimmed length is checked: "05123" (5 characters) is rejected, while any 10 or
        // more characters pass, digits or not.
        if (mobile.length() < 10) {
            SharedHelper.showSnackbar(R.string.error_field_required_mobile, 0, context, mainView);
            return false;
        }

        // The details field is not checked and may be sent empty.
        if (TextUtils.isEmpty(address)) {
            SharedHelper.showSnackbar(R.string.error_field_required_city, 0, context, mainView);
            return false;
        }


        // The plan is found by title. With no selection, String.valueOf gives "null", which
        // matches nothing, and plan_id keeps its earlier value. If several plans share a title,
        // the last match wins because the loop never breaks.
        String planName = String.valueOf(sprOrderPlans.getSelectedItem());

        for (Plan plan : orderPlans) {
            if (plan.getTitle().equals(planName)) {
                plan_id = plan.getID();
            }
        }

        return true;
    }

//------------------------------------------------------------------------------------------------------
// BACK END REQUEST
//------------------------------------------------------------------------------------------------------

    public void postOrder(final Context context, boolean newAccount) {
        try {
            // Sends the token, the three identifiers and the four form values. A
            // NullPointerException raised on the way is caught and shown as a service error.
            VolleyApp.getInstance(context).getBackEndController().postOrder(token,
                    sub_pservice_id,
                    plan_id,
                    company_id,
                    fullname,
                    mobile,
                    address,
                    details,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            SharedHelper.showSnackbar(R.string.msg_order_success, 1, context, mainView);
                            if (progressDialog != null) progressDialog.hide();
                            // After success the form section is hidden and the message section
                            // shown, so the same layout serves both states.
                            LinearLayout ll_order_form = (LinearLayout) findViewById(R.id.ll_order_form);
                            ll_order_form.setVisibility(View.GONE);
                            LinearLayout ll_order_message = (LinearLayout) findViewById(R.id.ll_order_message);
                            ll_order_message.setVisibility(View.VISIBLE);

                        }

                    },

                    new Response.ErrorListener()

                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("IDEAS_LIST", error.toString());
                            SharedHelper.showSnackbar(R.string.msg_order_success_error, 0, context, mainView);
                            if (progressDialog != null) progressDialog.hide();
                        }
                    }

            );

        } catch (NullPointerException e) {
            Log.d("NullPointerException", e.toString());
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn_services, 0, context, mainView);
            progressDialog.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Spinner entries follow the order of the plans list, one title per plan. validate matches the
     * selection by title, not by position.
     */
    public void addPlansToSpinner(List<Plan> plans) {

        List<String> categories = new ArrayList<>();
        for (int i = 0; i < plans.size(); i++) {
            categories.add(plans.get(i).getTitle());
        }
        sprOrderPlans = (Spinner) findViewById(R.id.spr_order_plans);

        sprOrderPlansAdapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.tVMainText, categories);

        sprOrderPlansAdapter.setDropDownViewResource(R.layout.list_item);

        sprOrderPlans.setAdapter(sprOrderPlansAdapter);

        // Both callbacks are empty; the selection is only read when the form is submitted.
        sprOrderPlans.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );
    }

    /**
     * As a side effect, this loads the SP_ACCOUNT preferences into sharedPref. It reports false
     * when "completed" has never been stored.
     */
    private Boolean isAccountCompleted() {
        sharedPref =
                getApplicationContext().getSharedPreferences(
                        context.getString(R.string.SP_ACCOUNT), Context.MODE_PRIVATE
                );

        return sharedPref.getBoolean("completed", false);
    }

    /**
     * Pairs indices 0 to 14 in both directions. Either array having fewer than 15 entries throws
     * ArrayIndexOutOfBoundsException, and entries past index 14 are ignored. A repeated name
     * overwrites its earlier pair.
     */
    public void HashMapCity(){
        map = new HashMap<String, String>();
        map.put(cities_ar[0],cities_en[0]);
        map.put(cities_ar[1],cities_en[1]);
        map.put(cities_ar[2],cities_en[2]);
        map.put(cities_ar[3],cities_en[3]);
        map.put(cities_ar[4],cities_en[4]);
        map.put(cities_ar[5],cities_en[5]);
        map.put(cities_ar[6],cities_en[6]);
        map.put(cities_ar[7],cities_en[7]);
        map.put(cities_ar[8],cities_en[8]);
        map.put(cities_ar[9],cities_en[9]);
        map.put(cities_ar[10],cities_en[10]);
        map.put(cities_ar[11],cities_en[11]);
        map.put(cities_ar[12],cities_en[12]);
        map.put(cities_ar[13],cities_en[13]);
        map.put(cities_ar[14],cities_en[14]);
        map2 = new HashMap<String, String>();
        map2.put(cities_en[0],cities_ar[0]);
        map2.put(cities_en[1],cities_ar[1]);
        map2.put(cities_en[2],cities_ar[2]);
        map2.put(cities_en[3],cities_ar[3]);
        map2.put(cities_en[4],cities_ar[4]);
        map2.put(cities_en[5],cities_ar[5]);
        map2.put(cities_en[6],cities_ar[6]);
        map2.put(cities_en[7],cities_ar[7]);
        map2.put(cities_en[8],cities_ar[8]);
        map2.put(cities_en[9],cities_ar[9]);
        map2.put(cities_en[10],cities_ar[10]);
        map2.put(cities_en[11],cities_ar[11]);
        map2.put(cities_en[12],cities_ar[12]);
        map2.put(cities_en[13],cities_ar[13]);
        map2.put(cities_en[14],cities_ar[14]);
    }



}
