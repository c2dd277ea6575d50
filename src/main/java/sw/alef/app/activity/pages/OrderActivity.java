/*
 * Collects a service order from a signed-in user, sends it to the backend, and then passes the
 * same details to WhatsApp. onCreate reads the service, company and plan extras from the launching
 * intent and fills the plan spinner. When the account is marked completed, it also prefills name,
 * mobile and city from stored account data. The submit button first runs validate, which copies
 * the form into fields and resolves the chosen plan title to its ID. Only then does it call
 * postOrder, which reads those fields. The progress dialog shown before posting is hidden in both
 * response callbacks and dismissed in onDestroy.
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
import sw.alef.app.libs.SocialMediaHelper;
import sw.alef.app.models.Plan;
import sw.alef.app.venders.VolleyApp;

public class OrderActivity extends AppCompatActivity {

    Context context;
    Intent intent;
    SharedPreferences sharedPref;
    ProgressDialog progressDialog;
    View mainView;
    private ProgressBar pgsBar;
    TextView tvOrderServiceName,tvOrderCompanyName;
    private Spinner sprOrderPlans;
    ArrayAdapter<String> sprOrderPlansAdapter;
    TextInputEditText tvOrderFullname,tvOrderMobile,tvOrderCity,tvOrderBody;
    private TextView etitle;
    private TextView message_label;
    String is_read = "1";
    String author_id = "";

    /**
     * Values received as intent extras; each stays null when its extra is absent, and postOrder
     * sends them as they are.
     */
    String serviceTitle,companyName,whatsapp_company;
    /**
     * Set by validate from the spinner selection; plan_id is left unchanged when no plan title
     * matches.
     */
    String orderPlanTitle,plan_id;
    String sub_pservice_id;
    /**
     * Snapshot of the form taken by validate; postOrder and the WhatsApp message read these fields
     * rather than the views.
     */
    String fullname;
    String mobile;
    String company_id;
    String details;

    Button mContactButton,btnOrderOk;
    ArrayList<Plan> orderPlans;

    String  token;
    String address,whatsAppMsg = "";

    /**
     * Built by HashMapCity: map goes from Arabic city name to English, and map2 goes the other
     * way; only map2 is read in this class.
     */
    Map<String,String> map2;
    Map<String,String> map;

    String[] cities_ar;
    String[] cities_en;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        setTitle("");
        context = this;
        mainView = findViewById(R.id.activity_order);

        // isLogin returns null when there is no stored login, and the user is then sent to
        // registration. finish() does not return from onCreate, so the setup below still runs.
        token = SharedHelper.isLogin(context);
        if (token == null) {
            Intent i = new Intent(context, RegisterActivity.class);
            context.startActivity(i);
            finish();
        }

        Intent intent = getIntent();
        tvOrderServiceName = findViewById(R.id.tv_order_service_name);
        tvOrderCompanyName = findViewById(R.id.tv_order_company_name);
        if (intent.hasExtra("SERVICE_TTILE")) {
            serviceTitle = intent.getStringExtra("SERVICE_TTILE");
            tvOrderServiceName.setText(serviceTitle);
        }
        if (intent.hasExtra("COMPANY_NAME")) {
            companyName = intent.getStringExtra("COMPANY_NAME");
            tvOrderCompanyName.setText(companyName);
        }
        if(intent.hasExtra("SUB_PSERVICE_ID")){
            sub_pservice_id = intent.getStringExtra("SUB_PSERVICE_ID");
        }
        if(intent.hasExtra("COMPANY_ID")){
            company_id = intent.getStringExtra("COMPANY_ID");
        }
        if(intent.hasExtra("COMPANY_WHATSAPP")){
            whatsapp_company = intent.getStringExtra("COMPANY_WHATSAPP");
        }

        // The plan list must be present, because addPlansToSpinner calls size() on it; a missing
        // ORDER_PLANS extra throws here.
        orderPlans=  (ArrayList<Plan>)getIntent().getSerializableExtra("ORDER_PLANS");
        addPlansToSpinner(orderPlans);

        tvOrderFullname = findViewById(R.id.tv_order_full_name);
        tvOrderMobile = findViewById(R.id.tv_order_mobile);
        tvOrderCity = findViewById(R.id.tv_order_city);
        tvOrderBody = findViewById(R.id.tv_order_body);

        message_label = findViewById(R.id.message_label);
        etitle = findViewById(R.id.etitle);

        mobile = SharedHelper.getMobile(context);

        // The mobile field is filled from stored data and disabled, so validate checks a value the
        // user cannot edit.
        tvOrderMobile.setText(mobile);
        tvOrderMobile.setEnabled(false);

        mContactButton = findViewById(R.id.btn_order_submit);

        mContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation must pass first because it fills the fields and the plan_id that
                // postOrder sends.
                if(validate()){
                    progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.loading_order), OrderActivity.this);
                    postOrder(context,false);
                }
            }
        });

        btnOrderOk = findViewById(R.id.btn_order_ok);

        btnOrderOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });
        // isAccountCompleted also assigns sharedPref, and the reads inside this block depend on
        // that assignment having happened.
        if(isAccountCompleted()){
            tvOrderFullname.setText(sharedPref.getString("username",""));
            tvOrderMobile.setText(sharedPref.getString("mobile",""));

            cities_ar = getResources().getStringArray(R.array.string_array_city_ar);
            cities_en = getResources().getStringArray(R.array.string_array_city_en);

            // The city arrays must be loaded before HashMapCity runs, since it indexes the first
            // fifteen entries of each.
            HashMapCity();

            // The stored city is an English key, and map2 turns it into the Arabic name shown in
            // the field; a key not in the table gives null.
            String city_en = sharedPref.getString("city","");
            String city_ar = map2.get(city_en);

            tvOrderCity.setText(city_ar);
        }
    }

    @Override
    public void onBackPressed(){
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
        menu.findItem(R.id.action_bar_profile).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_star).setVisible(false);
        return true;
    }

    /**
     * Reads the four text views into fields, trimmed, and stops at the first failing check with a
     * snackbar. The body text is not checked, so details may be empty.
     */
    private boolean validate(){

        fullname = tvOrderFullname.getText().toString().trim();
        mobile = tvOrderMobile.getText().toString().trim();
        address = tvOrderCity.getText().toString().trim();
        details = tvOrderBody.getText().toString().trim();
        Integer error_line = 0;

        if (TextUtils.isEmpty(fullname)) {
            SharedHelper.showSnackbar(R.string.error_field_required_fname, error_line, context, mainView);
            return false;
        }
        if (TextUtils.isEmpty(mobile)) {
            SharedHelper.showSnackbar(R.string.error_field_required_mobile, error_line, context, mainView);
            return false;
        }
       // Numbers shorter than ten characters get the same message as an empty one. For example, a
       // nine-character entry fails and a ten-character one passes.
       if (mobile.length() < 10) {
            SharedHelper.showSnackbar(R.string.error_field_required_mobile, error_line, context, mainView);
            return false;
        }
        if (TextUtils.isEmpty(address)) {
            SharedHelper.showSnackbar(R.string.error_field_required_city, error_line, context, mainView);
            return false;
        }

        // The spinner holds titles only, so the plan ID is found by matching titles. With
        // duplicate titles the last match wins; with no match plan_id keeps whatever it held
        // before.
        orderPlanTitle = String.valueOf(sprOrderPlans.getSelectedItem());
        for(Plan p : orderPlans){
            if(p.getTitle().equals(orderPlanTitle)){
                plan_id = p.getID();
            }
        }

        return true;
    }

    public void postOrder(Context context,boolean CheckBoxValue) {
        try {
            VolleyApp.getInstance(context).getBackEndController().postOrder(token, sub_pservice_id, plan_id, company_id, fullname, mobile, address, details,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (progressDialog != null) {
                                progressDialog.hide();
                            }

                            // Built from the same snapshot fields that were posted, with one
                            // labelled line per value and the plan title taken from the spinner.
                            // It is then opened in WhatsApp for the company number from the
                            // intent.
                            whatsAppMsg = "طلب خدمة - النافذة الذكية\n\r"+"الاسم: "+fullname+"\n\r"+"المدينة: "+address+"\n\r"+"اسم الخدمة: "+serviceTitle+"\n\r"+"نوع الخدمة:"+orderPlanTitle+"\n\r"+"تفاصيل: "+details;
                            SocialMediaHelper.OpenWhatsappString(context,whatsapp_company,whatsAppMsg);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("IDEAS_LIST", error.toString());

                            SharedHelper.showSnackbar(R.string.msg_order_success_error, 0, context, mainView);
                            if (progressDialog != null) {
                                progressDialog.hide();
                            }
                        }
                    }
            );
        } catch (NullPointerException e) {
            // A NullPointerException thrown while building or queuing the request is reported as a
            // connection problem. The dialog is hidden here too, because neither callback arrives
            // for a request that did not start.
            Log.d("NullPointerException", e.toString());
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn_services, 0, context, mainView);
            progressDialog.hide();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing rather than hiding releases the dialog window, so it does not outlive the
        // activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Fills the spinner with plan titles in list order, and validate later maps the selected title
     * back to a Plan. The selection listener does nothing, so the choice is read only at submit
     * time.
     */
    public void addPlansToSpinner(List<Plan> plans){
        List<String> spinnerItems = new ArrayList<String>();
        for (int i = 0; i < plans.size(); i++) {
            spinnerItems.add(plans.get(i).getTitle());
        }
        sprOrderPlans = (Spinner)findViewById(R.id.spr_order_plans);
        sprOrderPlansAdapter = new ArrayAdapter<String>(this, R.layout.list_item,R.id.tVMainText, spinnerItems);
        sprOrderPlansAdapter.setDropDownViewResource(R.layout.list_item);
        sprOrderPlans.setAdapter(sprOrderPlansAdapter);
        sprOrderPlans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Opens the preferences file named by SP_ACCOUNT and returns its completed flag, or false when
     * the flag is unset. The preferences object is kept in sharedPref so onCreate can read name,
     * mobile and city from it.
     */
    private Boolean isAccountCompleted(){
        sharedPref = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_ACCOUNT), 0);
        return sharedPref.getBoolean("completed",false);
    }

    /**
     * Pairs the two city arrays by index, so entry i of the Arabic array must name the same city
     * as entry i of the English array. Both arrays need at least fifteen entries: extra entries
     * are ignored, and a shorter array throws ArrayIndexOutOfBoundsException.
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

        //Map#2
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
