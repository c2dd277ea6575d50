/*
 * Loads the signed-in user's profile from the backend, shows it in an editable form, checks the
 * edited values and sends them back. onCreate wires the views and starts two local-database reads
 * that fill the work and study spinners. It builds the city and country lookup maps, then requests
 * the account. The response goes through passDataUI, which fills the form and rebinds the update
 * button. On save, prepareAccountData checks the form and writes the results into activity fields.
 * userUpdate then reads those same fields to subscribe to messaging topics, send the update, store
 * a summary in preferences and mark the local user record as completed.
 */
package sw.alef.app.activity.account;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ibotta.android.support.pickerdialogs.SupportedDatePickerDialog;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.menu.MenuActivityCondition;
import sw.alef.app.activity.menu.MenuActivityPrivacy;
import sw.alef.app.activity.pages.NoConnActivity;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.User;
import sw.alef.app.venders.VolleyApp;

/**
 * Activity for completing or editing the user's account. It also implements the item-selection
 * listener interface, whose onItemSelected stores the chosen item's text in city.
 */
public class AccountActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private Context context;
    private RadioGroup rdGender;
    ProgressDialog progressDialog;
    View mainView;
    private Button updateButton, tv_account_later;
    private TextView tv_account_later_top;
    /**
     * Form values collected by prepareAccountData and read by userUpdate when the request is
     * built; email_org is always sent as an empty string.
     */
    private String fname, lname, email, email_org;
    String login_method, token, ftoken;
    private String work_other = "";
    private String study_other = "";
    /**
     * completed is always 1 when sent; scopeId and scopeStudyId hold the selected spinner
     * positions, where 0 means nothing was chosen.
     */
    private Integer completed, scopeId, scopeStudyId;
    private TextInputLayout til_account_mail, til_account_mail_org;
    private EditText et_mobile, et_account_fname, et_account_lname, et_email, et_email_org;
    private EditText et_work_other, et_study_other;
    private EditText et_password, et_username;
    private AutoCompleteTextView et_account_study;
    private String city, scope, scopeStudy;
    private String password;
    /**
     * country_id_str first holds the typed country name, then the mapped entry that is sent;
     * county holds the country field's current text for the visibility checks.
     */
    String country_id_str, firebase_token = "", certificate_id_str, county;
    /**
     * gender 0 means no choice, 1 and 2 come from the two gender radio buttons; version is sent
     * unchanged with every update.
     */
    Integer gender = 0, version = 2;
    AutoCompleteTextView autoCompleteTextViewCertificate, autoCompleteTextView;
    private AutoCompleteTextView et_contact_country;
    /**
     * Default birthday, restored by prepareAccountData and replaced by the birthday field's text
     * whenever that field is not empty.
     */
    String birthday = "1983-04-29";
    private String mobile;
    private RadioButton rbGender, rbMale, rbFemale;
    /**
     * City display name to the value that is sent, built from only the first 15 aligned entries of
     * the two city arrays.
     */
    Map<String,String> map;
    /**
     * Reverse of map, used by passDataUI to turn the stored city back into the text shown in the
     * spinner.
     */
    Map<String,String> map2;
    /**
     * Displayed country name to the matching entry of the id array; prepareAccountData sends this
     * entry as the country.
     */
    Map<String,String> mapCounrty;
    /**
     * Reverse of mapCounrty, used to show the user's stored country id as its displayed name.
     */
    Map<String,String> mapCounrtyid;
    Map<String,String> mapCertificate;
    Map<String,String> mapCertificateid;
    /**
     * Static, so the city from the last loaded profile stays with the class rather than with one
     * activity instance.
     */
    static String mPervCityTopic;
    String [] cities_ar;
    String [] cities_en;
    String [] countries_ar;
    String [] countries_en;
    String [] certificates;
    String [] certificates_id;
    ArrayAdapter<String> adapter_city, adapter_country, adapter_certificate;
    private ProgressBar pgsBar;
    private Spinner spinnerScope, spinnerCity, spinnerScopeStudy;
    ArrayAdapter<String> categoryListAdapter;
    ArrayAdapter<String> categoryListAdapterStudy;
    CheckBox cbPolicyAgreement;
    User user;
    boolean usrGuest; String usrGuestTmp;
    Integer study_id, work_id, country_id;
    TextView tvAccountTip, tvCondition, tvPrivacy, tv_account_city;
    Intent intent;
    /**
     * Filled asynchronously by getDataFromDB; prepareAccountData and passDataUI search these lists
     * to convert between category names and ids.
     */
    ArrayList<CategoryEntity> categoryWork;
    ArrayList<CategoryEntity> categoryStudy;
    boolean isSelectedText = false;

    // For date picker
    SimpleDateFormat simpleDateFormat;
    SupportedDatePickerDialog picker;
    private int year;
    private int month;
    private int day;
    static final int DATE_PICKER_ID = 1111;
    private EditText et_account_birthday;
    private String fullname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        // onCreate binds all views before userAccount runs, because passDataUI writes into these
        // fields when the response arrives.
        pgsBar = (ProgressBar) findViewById(R.id.pBar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Passing 0 for both animations opens the screen without a transition.
        overridePendingTransition(0, 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setElevation(0);
        setTitle("");
        // Keeps the custom action bar menu drawn above the other views in the layout.
        findViewById(R.id.actionBarMenu).bringToFront();

        context = getApplicationContext();
        mainView = findViewById(R.id.activity_account);

        // With no connection this only shows a message and opens the no-connection screen; the
        // rest of onCreate still runs.
        if (!SharedHelper.haveNetworkConnection(context)) {
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
            Intent startIntent = new Intent(context, NoConnActivity.class);
            startActivity(startIntent);
        }

        // The messaging token stored elsewhere in preferences, or an empty string; it is sent with
        // every update.
        ftoken = getFToken();

        // A null token opens the register screen, and onCreate still continues with the null
        // token.
        token = SharedHelper.isLogin(context);
        if(token == null){
            Intent intent = new Intent(context, RegisterActivity.class);
            startActivity(intent);
        }

        mobile = SharedHelper.getMobile(context);
        til_account_mail = (TextInputLayout) findViewById(R.id.til_account_mail);
        tvAccountTip = (TextView) findViewById(R.id.tv_account_tip);
        cbPolicyAgreement = (CheckBox) findViewById(R.id.cb_policy_agreement);
        // The "completed" flag is set by a successful userUpdate, so returning users see no tip
        // and find the policy box already ticked.
        if(isAccountCompleted()){
            tvAccountTip.setVisibility(View.GONE);
            cbPolicyAgreement.setChecked(true);
        }
        spinnerScope = (Spinner) findViewById(R.id.spr_account_scope);
        spinnerScopeStudy = (Spinner) findViewById(R.id.spr_account_study);

        categoryWork = new ArrayList<>();
        categoryStudy = new ArrayList<>();
        // Both reads run in the background; the spinners get their adapters only when each task
        // finishes, which can happen after the account response arrives.
        getDataFromDB(categoryWork, categoryStudy);

        et_account_birthday = (EditText) findViewById(R.id.et_account_birthday);
        // With no input type the keyboard is not used, so the field can only be filled through the
        // date picker opened on click.
        et_account_birthday.setInputType(InputType.TYPE_NULL);
        et_account_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int startDay = c.get(Calendar.DAY_OF_MONTH);
                int startMonth = c.get(Calendar.MONTH); // Note: Zero based!
                int startYear = c.get(Calendar.YEAR);

                // Sets the default locale for the whole process, so the picker and later date
                // formatting follow UK conventions rather than the device locale.
                Locale.setDefault(Locale.UK);

                picker = new SupportedDatePickerDialog(AccountActivity.this, R.style.SpinnerDatePickerDialogTheme,
                        new SupportedDatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear starts at zero and nothing is padded, so picking 5
                                // March 2001 writes "2001-3-5"; prepareAccountData later turns
                                // this into "2001-03-05".
                                et_account_birthday.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        }, startYear, startMonth, startDay);
                picker.show();
            }
        });

        rbMale = (RadioButton) findViewById(R.id.rdMale);
        rbFemale = (RadioButton) findViewById(R.id.rdFemale);
        et_account_fname = (EditText) findViewById(R.id.et_account_fname);
        et_account_lname = (EditText) findViewById(R.id.et_account_lname);
        et_email = (EditText) findViewById(R.id.et_account_email);
        et_mobile = (EditText) findViewById(R.id.et_account_mobile);
        et_mobile.setText(mobile);
        et_mobile.setEnabled(false);
        et_contact_country = (AutoCompleteTextView) findViewById(R.id.et_account_country);
        et_study_other = (EditText) findViewById(R.id.et_study_other);
        et_work_other = (EditText) findViewById(R.id.et_work_other);

        spinnerCity = (Spinner) findViewById(R.id.spr_account_city);
        tv_account_city = (TextView) findViewById(R.id.tv_account_city);
        tv_account_later = (Button) findViewById(R.id.tv_account_later);
        tv_account_later_top = (TextView) findViewById(R.id.tv_account_later_top);
        // Both "later" controls open the main screen with the same extra, LATER set to "1", and
        // leave this activity on the back stack.
        tv_account_later_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("LATER","1");
                startActivity(intent);
            }
        });

        tv_account_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("LATER","1");
                startActivity(intent);
            }
        });

        // The city spinner is only shown for Syria
        et_contact_country.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void afterTextChanged(Editable s){

                county = et_contact_country.getText().toString();
                if(county.equals("سورية")){
                    spinnerCity.setVisibility(View.VISIBLE);
                    tv_account_city.setVisibility(View.VISIBLE);
                }else{
                    spinnerCity.setVisibility(View.GONE);
                    tv_account_city.setVisibility(View.GONE);
                }

            }
            public void onTextChanged (CharSequence s, int start, int before, int count){ }
        });


        // The Arabic and English arrays are paired by index, so each pair must keep the same order
        // and length.
        cities_ar = getResources().getStringArray(R.array.string_array_city_ar);
        cities_en = getResources().getStringArray(R.array.string_array_city_en);
        countries_ar = getResources().getStringArray(R.array.string_array_country_ar);
        countries_en = getResources().getStringArray(R.array.string_array_country_en_id);

        certificates = getResources().getStringArray(R.array.string_array_certificate);
        certificates_id = getResources().getStringArray(R.array.string_array_certificate_id);

        // The maps are built before the adapters and the account request, because passDataUI and
        // prepareAccountData look values up in them.
        HashMapCity();
        HashMapCounrty();
        adapter_city = new ArrayAdapter<String>(this, R.layout.list_item, R.id.tVMainText, cities_ar);
        adapter_country = new ArrayAdapter<String>(this, R.layout.list_item, R.id.tVMainText, countries_ar);
        autoCompleteTextView = (AutoCompleteTextView)findViewById(R.id.et_account_country);
        // Suggestions appear after the first typed character; a name counts as valid only if it
        // exactly matches an entry of countries_ar.
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.setAdapter(adapter_country);

        addItemsOnSpinnerCity();

        updateButton = (Button) findViewById(R.id.updateButton);
        // First save handler; passDataUI replaces it with one that also shows a saving dialog.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (prepareAccountData()) {
                        userUpdate(getApplicationContext(), false);
                    }
            }
        });

        // The afterSave argument is not read by userAccount.
        userAccount(getApplicationContext(), false);

        tvCondition = (TextView) findViewById(R.id.tv_condition);
        tvCondition.setOnClickListener(view -> {
            Intent intent = new Intent(context, MenuActivityCondition.class);
            startActivity(intent);
        });
        tvPrivacy = (TextView) findViewById(R.id.tv_privacy);
        tvPrivacy.setOnClickListener(view -> {
            Intent intent = new Intent(context, MenuActivityPrivacy.class);
            startActivity(intent);
        });

    }

    /**
     * Builds the study spinner from the category names in list order. The spinner position
     * therefore matches the list index, and position 0 is the first stored category.
     */
    public void addItemsOnSpinnerStudy(List<CategoryEntity> category) {
        List<String> category_name = new ArrayList<String>();
        for (int i = 0; i < category.size(); i++) {
            category_name.add(category.get(i).getName());
        }

        spinnerScopeStudy = (Spinner) findViewById(R.id.spr_account_study);
        categoryListAdapterStudy = new ArrayAdapter<String>(this, R.layout.list_item, R.id.tVMainText, category_name);
        categoryListAdapterStudy.setDropDownViewResource(R.layout.list_item);
        spinnerScopeStudy.setAdapter(categoryListAdapterStudy);
        spinnerScopeStudy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter_view, View view, int position, long id) {
                // Position 15 shows the free-text study field. prepareAccountData keeps that text
                // only when the chosen category's id is 380, so the entry at position 15 must have
                // that id.
                if (position == 15) {
                    et_study_other.setVisibility(View.VISIBLE);
                } else {
                    et_study_other.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter_view) {

            }
        });
    }

    /**
     * Same as addItemsOnSpinnerStudy, but for the work categories.
     */
    public void addItemsOnSpinnerScope(List<CategoryEntity> category) {
        List<String> category_name = new ArrayList<String>();
        for (int i = 0; i < category.size(); i++) {
            category_name.add(category.get(i).getName());
        }

        spinnerScope = (Spinner) findViewById(R.id.spr_account_scope);
        categoryListAdapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.tVMainText, category_name);
        categoryListAdapter.setDropDownViewResource(R.layout.list_item);
        spinnerScope.setAdapter(categoryListAdapter);
        spinnerScope.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter_view, View view, int position, long id) {
                // Position 18 shows the free-text work field, while the text is kept only for work
                // id 297, so the two must point at the same entry.
                if (position == 18) {
                    et_work_other.setVisibility(View.VISIBLE);
                } else {
                    et_work_other.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter_view) {
            }
        });
    }

    /**
     * Uses a new local adapter with the same Arabic city array as adapter_city, which passDataUI
     * uses to find positions; the two must stay in the same order.
     */
    public void addItemsOnSpinnerCity() {
        spinnerCity = (Spinner) findViewById(R.id.spr_account_city);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item,R.id.tVMainText, cities_ar);
        adapter.setDropDownViewResource(R.layout.list_item);
        spinnerCity.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
        // prepareAccountData overwrites city before each send.
        city = arg0.getItemAtPosition(position).toString();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("LATER","1");
        intent.putExtra("LATER_UPDATE","1");
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_bar_profile).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_bar_refresh) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Returns true only when every check passes. The first failing check shows its message and
     * returns false, so the user sees one error at a time. Each call resets all collected fields
     * first, so nothing from an earlier attempt is sent.
     */
    private boolean prepareAccountData() {
        // Keeps the date parsing and formatting below in UK digits and conventions whatever the
        // device locale is.
        Locale.setDefault(Locale.UK);

        mobile = et_mobile.getText().toString().trim();
        fname = "";
        lname = "";
        email = "";
        email_org = "";
        work_other = "";
        study_other = "";
        login_method = "M";
        city = "none";
        completed = 1;
        gender = 0;
        study_id = 278;
        work_id = 279;
        birthday = "1983-04-29";
        email_org = "";

        // Email is optional: an empty field keeps email as "", and only non-empty input must match
        // isEmailValid.
        if (!TextUtils.isEmpty(et_email.getText().toString())) {
            email = et_email.getText().toString();
            if (!isEmailValid(email)) {
                SharedHelper.showSnackbar(R.string.email_need, 0, context, mainView);
                return false;
            }
        }

        if (TextUtils.isEmpty(et_account_fname.getText().toString().trim())) {
            SharedHelper.showSnackbar(R.string.error_field_required_fname, 0, context, mainView);
            return false;
        } else {
            fname = et_account_fname.getText().toString().trim();
        }

        if (TextUtils.isEmpty(et_account_lname.getText().toString().trim())) {
            SharedHelper.showSnackbar(R.string.error_field_required_lname, 0, context, mainView);
            return false;
        } else {
            lname = et_account_lname.getText().toString().trim();
        }

        if (TextUtils.isEmpty(et_account_birthday.getText().toString())) {
            SharedHelper.showSnackbar(R.string.error_field_required_birthday, 0, context, mainView);
            return false;
        } else {
            birthday = et_account_birthday.getText().toString();
        }

        // Normalize the birthday to yyyy-MM-dd
        try {
            // SimpleDateFormat is lenient by default, so "2001-3-5" parses and is formatted back
            // as "2001-03-05". Text that cannot be parsed leaves birthday exactly as typed.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(birthday);
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            birthday = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // gender is reset to 0 above, so it becomes 1 or 2 only when the checked button's text
        // equals one of the two fixed labels.
        rdGender = (RadioGroup) findViewById(R.id.rd_account_gender);
        int genderId = rdGender.getCheckedRadioButtonId();
        if (genderId != -1) {
            rbGender = (RadioButton) findViewById(genderId);
            if (rbGender.getText().equals("ذكر")) gender = 1;
            if (rbGender.getText().equals("أنثى")) gender = 2;
        }
        if (gender == 0) {
            SharedHelper.showSnackbar(R.string.error_field_required_gender, 0, context, mainView);
            return false;
        }


        if (TextUtils.isEmpty(et_mobile.getText().toString())) {
            SharedHelper.showSnackbar(R.string.error_field_required_mobile, 0, context, mainView);
            return false;
        } else {
            mobile = et_mobile.getText().toString();
            // The mobile number is copied from the disabled field and must be at least 10
            // characters long; for example, a 9-digit number is rejected.
            if (mobile.length() < 10) {
                SharedHelper.showSnackbar(R.string.error_field_required_mobile, 0, context, mainView);
                return false;
            }
        }

        // This runs only while the city spinner is shown; otherwise city keeps its "none"
        // default. The placeholder entry must not be the selected one. map only covers the first
        // 15 cities, so any other entry maps to null.
        if (spinnerCity.getVisibility() == View.VISIBLE) {
            city = String.valueOf(spinnerCity.getSelectedItem());
            if (city.contentEquals("غير محدد")) {
                SharedHelper.showSnackbar(R.string.error_field_required_city, 0, context, mainView);
                return false;
            } else {
                city = map.get(city);
            }
        }

        // The trimmed text must exactly match a displayed country name, which is then replaced by
        // the value from mapCounrty.
        country_id_str = et_contact_country.getText().toString().trim();
        if (TextUtils.isEmpty(country_id_str)) {
            SharedHelper.showSnackbar(R.string.error_field_required_country, 0, context, mainView);
            return false;
        } else {
            if(!checkCountryInList(country_id_str)){
                SharedHelper.showSnackbar(R.string.error_field_required_country_list, 0, context, mainView);
                return false;
            }else{
                country_id_str = mapCounrty.get(country_id_str);
            }
        }

        scope = String.valueOf(spinnerScope.getSelectedItem());
        scopeId = spinnerScope.getSelectedItemPosition();
        // Position 0 of the work spinner counts as no choice, so the first stored category can
        // never be submitted.
        if (scopeId== 0) {
            SharedHelper.showSnackbar(R.string.error_field_required_scope, 0, context, mainView);
            return false;
        } else {
            // The loop below replaces this value with the id of the category whose name equals the
            // selected text; if several match, the last one wins.
            work_id = categoryWork.indexOf(scope);
            for(CategoryEntity entity : categoryWork) {
                if (entity.getName().equals(scope)) {
                    work_id = entity.getId();
                }
            }
        }

        scopeStudy = String.valueOf(spinnerScopeStudy.getSelectedItem());
        scopeStudyId = spinnerScopeStudy.getSelectedItemPosition();
        if (scopeStudyId==0) {
            SharedHelper.showSnackbar(R.string.error_field_required_certificate, 0, context, mainView);
            return false;
        } else {
            study_id = categoryStudy.indexOf(scopeStudy);
            // Same name-to-id lookup as for work, over the study categories.
            for(CategoryEntity entity : categoryStudy) {
                if (entity.getName().equals(scopeStudy)) {
                    study_id = entity.getId();
                }
            }
        }

        // Free text is sent only for the one category id that shows the extra field; in every
        // other case it is sent empty.
        work_other = "";
        if (work_id == 297) {
            if (!et_work_other.getText().toString().equals(null)) {
                work_other = et_work_other.getText().toString();
            }
        }

        study_other = "";
        if (study_id == 380) {
            if (!et_study_other.getText().toString().equals(null)) {
                study_other = et_study_other.getText().toString();
            }
        }

        // The policy checkbox is checked last, after all field checks, so field errors are shown
        // before this one.
        if (!cbPolicyAgreement.isChecked()) {
            SharedHelper.showSnackbar(R.string.error_field_required_policy, 0, context, mainView);
            return false;
        }

        return true;
    }

    @SuppressLint("SetTextI18n")
    public void userAccount( final Context context, final boolean afterSave) {
        updateButton.setEnabled(false);
        progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.msg_loading), this);
        progressDialog.setCancelable(true);
        try {
            // Volley delivers the response later, so userAccount returns before any field is
            // filled.
            VolleyApp.getInstance(context).getBackEndController().getAccount(token, context, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (progressDialog != null) progressDialog.dismiss();
                                user = new User(response);
                                updateButton.setEnabled(true);
                                passDataUI(context);
                            } catch (JSONException e) {
                                if (progressDialog != null) progressDialog.dismiss();
                                updateButton.setEnabled(true);
                                SharedHelper.showSnackbar(R.string.msg_register_error_conn, 0, context, mainView);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // This comparison matches only when the error's string form is the
                            // bare class name, which is what an authentication error without a
                            // message produces.
                            if(error.toString().equals("com.android.volley.AuthFailureError")) {
                                SharedHelper.showSnackbar(R.string.msg_register_error_auth, 0, context, mainView);
                            }else{
                                SharedHelper.showSnackbar(R.string.msg_loading_error_conn_services, 0, context, mainView);
                            }
                            if (progressDialog != null) progressDialog.dismiss();
                        }
                    });
        } catch (NullPointerException e) {
            Log.d("NullPointerException", e.toString());
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn_services, 0, context, mainView);
            progressDialog.dismiss();
        }
    }

    @SuppressLint("SetTextI18n")
    public void passDataUI(Context context) {
        String[] fullname;

        if (user.getName().equals("null")) {
            et_account_fname.setText("");
            et_account_lname.setText("");
        } else {
            // The name is stored as first and last name joined by "--", for example "A--B" becomes
            // "A" and "B"; a stored name without the separator leaves fullname with one element.
            fullname = user.getName().split("--");
            et_account_fname.setText(fullname[0]);
            et_account_lname.setText(fullname[1]);
        }

        if (user.getBirthday().equals("null")) {
            et_account_birthday.setText("");
        } else {
            et_account_birthday.setText(user.getBirthday());
        }


        if (!user.getEmail().equals("null")) {
            et_email.setText(user.getEmail());
        }

        if (user.getMobile().equals("null")) {
            et_mobile.setText("");
        } else {
            et_mobile.setText(user.getMobile());
        }
        mPervCityTopic = user.getCity();
        // The stored English city is turned back into its Arabic label; getPosition gives -1 when
        // no label matches.
        String fullcity = map2.get(user.getCity());
        int spinnerPosition = adapter_city.getPosition(fullcity);
        spinnerCity.setSelection(spinnerPosition);
        // Setting the country text also fires the text watcher from onCreate. The explicit
        // visibility check below gives the same result directly.
        autoCompleteTextView.setText(mapCounrtyid.get(user.getCountryID()));

        // The gender codes "0", "1" and "2" match the values prepareAccountData sends; "0" clears
        // both radio buttons.
        if(user.getGender().equals("0")){
            rdGender = (RadioGroup) findViewById(R.id.rd_account_gender);
            rdGender.clearCheck();
        }
        if(user.getGender().equals("1")){
            rbMale.setChecked(true);
        }
        if(user.getGender().equals("2")){
            rbFemale.setChecked(true);
        }

        county = et_contact_country.getText().toString();
        if(county.equals("سورية")){
            spinnerCity.setVisibility(View.VISIBLE);
            tv_account_city.setVisibility(View.VISIBLE);
        }else{
            spinnerCity.setVisibility(View.GONE);
            tv_account_city.setVisibility(View.GONE);
        }

        // The stored work id is parsed as an integer and matched against the category ids to find
        // the name to select. If no category matches, the search name stays "" and getPosition
        // returns -1.
        work_id = Integer.parseInt(user.getWorkID());
        String userWork = "";
        for(CategoryEntity entity : categoryWork) {
            if (entity.getId().equals(work_id)) {
                userWork = entity.getName();
            }
        }
        if(userWork != null && categoryListAdapter != null) {
            int spinnerPositionScope = categoryListAdapter.getPosition(userWork);
            spinnerScope.setSelection(spinnerPositionScope);
        }

        // For work id 297 the free-text field is shown and filled, unless the stored text is the
        // literal "null".
        if (work_id == 297) {
            et_work_other.setVisibility(View.VISIBLE);
            if (!user.getWorkOther().equals("null")) {
                et_work_other.setText(user.getWorkOther());
            }
        }

        study_id  = Integer.parseInt(user.getStudyID());
        String userStudy = "";
        for(CategoryEntity entity : categoryStudy) {
            if (entity.getId().equals(study_id)) {
                userStudy = entity.getName();
            }
        }
        if(userStudy != null && categoryListAdapterStudy != null) {
            int spinnerPositionScopeStudy = categoryListAdapterStudy.getPosition(userStudy);
            spinnerScopeStudy.setSelection(spinnerPositionScopeStudy);
        }

        if (study_id == 380) {
            et_study_other.setVisibility(View.VISIBLE);
            if (!user.getStudyOther().equals("null")) {
                et_study_other.setText(user.getStudyOther());
            }
        }

        // Replaces the save handler from onCreate: it closes any open dialog, shows a saving
        // dialog, and then runs the same check-and-update sequence.
        updateButton = (Button) findViewById(R.id.updateButton);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prepareAccountData()) {
                    if (progressDialog != null) progressDialog.dismiss();
                    progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.loading_save), AccountActivity.this);
                    userUpdate(getApplicationContext(), false);
                }
            }
        });
    }

    /**
     * Expects prepareAccountData to have just returned true, because every value sent comes from
     * the fields it filled. The afterSave argument is not read.
     */
    public void userUpdate(final Context context, final boolean afterSave) {
        // Three topic subscriptions start before the request and run separately from it. For
        // example, study_id 12 and work_id 40 give topics "STUDY12" and "WORK40", and city "none"
        // gives "NONE".
        new MyTaskFirebaseTopic(this, city).execute();
        new MyTaskFirebaseTopic(this, "STUDY"+Integer.toString(study_id)).execute();
        new MyTaskFirebaseTopic(this, "WORK"+Integer.toString(work_id)).execute();

        try {
            // The arguments follow the backend call's parameter order, so a new field must be
            // added at the same position on both sides.
            VolleyApp.getInstance(context).getBackEndController().userUpdate(token, fname, lname, mobile, email, email_org, login_method, city, gender, study_id, work_id, study_other, work_other, country_id_str, birthday, ftoken, version, completed,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                User user = new User(response);
                                // The local summary is written only after the server accepts the
                                // update; "completed" set to true is what isAccountCompleted reads
                                // on the next visit.
                                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_ACCOUNT), Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("username", fname + " " + lname);
                                editor.putString("email", email);
                                editor.putString("mobile", mobile);
                                editor.putString("city", city);
                                editor.putBoolean("completed", true);
                                editor.apply();
                                if (progressDialog != null) progressDialog.hide();
                                SharedHelper.showSnackbar(R.string.info_save_success, 1, context, mainView);

                                // save acount to local db
                                updateUserAccountStatus(user.getToken(), 1);
                                // The token from the response marks the local user record as
                                // completed; the main screen then opens while this activity stays
                                // on the back stack.
                                Intent intent = new Intent(context, MainActivity.class);
                                startActivity(intent);

                            } catch (JSONException e) {

                                if (progressDialog != null) progressDialog.hide();
                                SharedHelper.showSnackbar(R.string.msg_register_error_conn, 0, context, mainView);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // String comparisons on the error's class name decide the message: an
                            // authentication failure, a client error shown as a duplicate, and
                            // anything else shown as a service error.
                            if(error.toString().equals("com.android.volley.AuthFailureError")) {
                                SharedHelper.showSnackbar(R.string.msg_register_error_auth, 0, context, mainView);
                            }else{
                                if(error.toString().equals("com.android.volley.ClientError")) {
                                    SharedHelper.showSnackbar(R.string.msg_register_error_duplicat, 0, context, mainView);
                                }else{
                                    SharedHelper.showSnackbar(R.string.msg_loading_error_conn_services, 0, context, mainView);
                                }
                            }
                            if (progressDialog != null) progressDialog.hide();
                        }
                    });
        } catch (NullPointerException e) {
            Log.d("NullPointerException", e.toString());
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn_services, 0, context, mainView);
            progressDialog.hide();
        }
    }

    /**
     * A static nested class holds no implicit reference to the activity, so the task can run
     * without the activity's lifetime tied to it.
     */
    private static class MyTaskFirebaseTopic extends AsyncTask<Void, Void, String> {

        // only retain a weak reference to the activity
        private WeakReference<AccountActivity> activityReference;
        private Context mContext;
        private String mTopic;

        // constructor
        public MyTaskFirebaseTopic(AccountActivity context, String topic) {
            // The activity is kept both weakly and as a plain context.
            activityReference = new WeakReference<>(context);
            mContext = context;
            mTopic = topic;
        }

        @Override
        protected String doInBackground(Void... params) {
            // get a reference to the activity if it is still there
            AccountActivity activity = activityReference.get();
            int currentapiVersion = Build.VERSION.SDK_INT;
            // The topic is upper-cased before subscribing; the subscription finishes later on its
            // own listener, so this returns "" immediately and onPostExecute has nothing to do.
            FirebaseMessaging.getInstance().subscribeToTopic(mTopic.toUpperCase())
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = activity.getString(R.string.msg_subscribed);
                            if (!task.isSuccessful()) {
                                msg = activity.getString(R.string.msg_subscribe_failed);
                            }
                        }
                    });
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    public static boolean isEmailValid(String email) {
        String regExpn = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(regExpn,Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }

    /**
     * Fills both city maps from the first 15 indexes only, so both arrays must have at least 15
     * entries; later entries get no mapping in either direction.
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

        // Reverse lookup from the sent value back to the Arabic label, over the same 15 indexes.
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

    /**
     * Pairs certificate names with ids by index. The second loop reads certificates with the id
     * array's length, so both arrays must be the same length.
     */
    public void HashMapCertificate(){
        mapCertificate = new HashMap<String, String>();
        for(int i = 0; i < certificates.length; i++){
            mapCertificate.put(certificates[i], certificates_id[i]);
        }
        mapCertificateid = new HashMap<String, String>();
        for(int i = 0; i < certificates_id.length; i++){
            mapCertificateid.put(certificates_id[i], certificates[i]);
        }
    }

    /**
     * Pairs each Arabic country name with the id-array entry at the same index, in both
     * directions. If a key appears twice, the later index wins.
     */
    public void HashMapCounrty(){
        mapCounrty = new HashMap<String, String>();
        for(int i = 0; i < countries_ar.length; i++){
            mapCounrty.put(countries_ar[i], countries_en[i]);
        }
        mapCounrtyid = new HashMap<String, String>();
        for(int i = 0; i < countries_en.length; i++){
            mapCounrtyid.put(countries_en[i], countries_ar[i]);
        }
    }

    /**
     * An exact, case-sensitive linear search; prepareAccountData passes trimmed text, so leading
     * or trailing spaces do not cause a rejection.
     */
    public boolean checkCountryInList(String nation){
        for(int i = 0; i < countries_ar.length; i++) {
            if (countries_ar[i].equals(nation)) {
                return true;
            }
        }
        return false;
    }

    public boolean checkCertificateInList(String certificate){
        for(int i = 0; i < this.certificates.length; i++) {
            if (this.certificates[i].equals(certificate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs two background queries on the local database, one per parent id. Each onPostExecute
     * runs on the main thread, adds the rows to the list passed in (the activity fields) and
     * builds its spinner. The two may finish in either order.
     */
    private void getDataFromDB(ArrayList<CategoryEntity> categoryWork, ArrayList<CategoryEntity> categoryStudy) {

        // 278 and 279 are the parent ids passed to loadAllByParentIdsAccount, together with 1 as
        // its second argument.
        int typeStudy = 278;
        class GetStudyDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>> {
            @Override
            protected List<CategoryEntity> doInBackground(Void... voids) {

                List<CategoryEntity> userStudy = DatabaseClient
                        .getInstance(getApplicationContext(), true)
                        .getAppDatabase()
                        .categoryDao()
                        .loadAllByParentIdsAccount(typeStudy, 1);
                return userStudy;
            }

            @Override
            protected void onPostExecute(List<CategoryEntity> userStudy) {
                super.onPostExecute(userStudy);
                // The rows are appended rather than replacing the list, so each list is filled
                // once per call to getDataFromDB.
                categoryStudy.addAll(userStudy);
                addItemsOnSpinnerStudy(userStudy);
            }
        }
        GetStudyDataFromDB getData = new GetStudyDataFromDB();
        getData.execute();

        int typeWork = 279;
        class GetWorkDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>> {
            @Override
            protected List<CategoryEntity> doInBackground(Void... voids) {

                List<CategoryEntity> userWork = DatabaseClient
                        .getInstance(getApplicationContext(), true)
                        .getAppDatabase()
                        .categoryDao()
                        .loadAllByParentIdsAccount(typeWork, 1);
                return userWork;
            }

            @Override
            protected void onPostExecute(List<CategoryEntity> userWork) {
                super.onPostExecute(userWork);
                categoryWork.addAll(userWork);
                addItemsOnSpinnerScope(userWork);
            }
        }
        GetWorkDataFromDB getWorkDataFromDB = new GetWorkDataFromDB();
        getWorkDataFromDB.execute();
    }

    /**
     * Calls updateUserToken with the given token and completion value on a background thread; the
     * result is not used on the main thread.
     */
    private void updateUserAccountStatus(String token, Integer completed) {
        class UpdateUserAccountStatus extends AsyncTask<Void, Void, String> {

            @Override
            protected String doInBackground(Void... voids) {
                DatabaseClient.getInstance(context, true).getAppDatabase()
                        .userDao()
                        .updateUserToken(token, completed);
                return token;
            }

            @Override
            protected void onPostExecute(String token) {
                super.onPostExecute(token);
            }
        }
        UpdateUserAccountStatus up = new UpdateUserAccountStatus();
        up.execute();
    }

    /**
     * Returns false until a successful userUpdate has stored "completed" as true in the account
     * preferences.
     */
    private Boolean isAccountCompleted() {
        SharedPreferences app_preferences = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_ACCOUNT), Context.MODE_PRIVATE);
        Boolean completed = app_preferences.getBoolean("completed", false);
        return completed;
    }

    /**
     * Reads "ftoken" from the messaging preferences and returns "" when it is absent, so the
     * update always sends a non-null value.
     */
    private String getFToken() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_FIREBASE_TOKEN), Context.MODE_PRIVATE);
        String ftoken = sharedPreferences.getString("ftoken", "");
        return ftoken;
    }
}
