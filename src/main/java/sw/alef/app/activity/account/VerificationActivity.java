/*
 * A verification screen where the user enters a numeric code that was sent to the mobile number or
 * email passed in the starting intent. The code is submitted to the backend through the Volley
 * singleton. The VERIFICATION extra chooses between two flows. With it, the password-reset flow
 * runs and leads to NewPasswordActivity. Without it, the sign-up flow stores the returned token
 * and opens AccountActivity. The fields email and code, which validate fills, carry the user's
 * input into every request, and one shared ProgressDialog field is shown, hidden or dismissed by
 * the click handlers, callbacks and onDestroy.
 */
package sw.alef.app.activity.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.User;
import sw.alef.app.venders.VolleyApp;

public class VerificationActivity extends AppCompatActivity {
    private static final int RC_SIGN_IN = 421;
    private String username;
    private String email;
    private String password;
    private String cpassword;
    String login_method;
    String birthday="1983-04-29";
    private MaterialButton account,fb,google;
    private LinearLayout account_data;
    Context context;
    private Intent intent;
    private EditText  reg_email,et_password,et_cpassword;
    private ProgressBar pgsBar;
    String randStr;
    private String mobile_number;
    String firebase_token="";

    ProgressDialog progressDialog;

    View mainView;

    Integer study_id,gender,work_id;

    private String code,city;

    private EditText etCode;
    private Button btnVerfiy;
    private TextView tvResendCode,tvMobileWaiting;
    private TextView tx_verification_timer;

    SignInButton signInButton;

    private GoogleSignInClient mGoogleSignInClient;
    private TextView mTextViewCountDown;

    /**
     * 300000 ms is five minutes. It is the starting value of mTimeLeftInMillis and the value
     * resetTimer restores.
     */
    private static final long START_TIME_IN_MILLIS = 300000;

    private CountDownTimer mCountDownTimer;

    private boolean mTimerRunning;

    /**
     * Updated on each tick, so a timer created again after pauseTimer resumes from the time that
     * was left rather than from five minutes.
     */
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;

    String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        // Raises the app bar above its sibling views so content in the same layout cannot cover
        // it.
        findViewById(R.id.applbar).bringToFront();
        context =VerificationActivity.this ;
        setTitle("");
        mainView = findViewById(R.id.activity_verification);

        intent = getIntent();
        // MOBILE is checked first, so it wins when both extras are present. With neither extra,
        // email stays null, and the substring below and the backend calls would receive null.
        if (intent.hasExtra("MOBILE")) {
           email=intent.getStringExtra("MOBILE");
        } else if (intent.hasExtra("EMAIL")) {
           email=intent.getStringExtra("EMAIL");
        }

        version=SharedHelper.getVersionName(context);
        tvResendCode=findViewById(R.id.tx_verification_resend);
        tvMobileWaiting=findViewById(R.id.tv_mobile_waiting);
        etCode =findViewById(R.id.et_verification_code);
        btnVerfiy =findViewById(R.id.btn_verification_verify);
        // Asks for the numeric keypad in its password variation. The custom transformation on the
        // next line then leaves the digits visible.
        etCode.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        etCode.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        // A MOBILE extra drops its first three characters and gets the prefix "0", so
        // "963912345678" becomes "0912345678". The password reset passes an EMAIL, shown as it is.
        mobile_number= intent.hasExtra("MOBILE") ? "0"+email.substring(3) : email;
        // The label's existing layout text is kept in front, followed by one space, so a label X
        // and the number 0912345678 display as "X 0912345678".
        mobile_number=tvMobileWaiting.getText().toString()+" "+mobile_number;
        tvMobileWaiting.setText(mobile_number);

        mTextViewCountDown =findViewById(R.id.mTextViewCountDown);
        mTextViewCountDown.setVisibility(View.GONE);


        btnVerfiy.setOnClickListener(view -> {
            // validate must run first because it stores the trimmed input in code, which both
            // verify methods send.
            if (validate()){
                // Any earlier dialog is dismissed before a new one is created, so repeated taps do
                // not stack dialogs.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = SharedHelper.showProgressDialog(getResources()
                        .getString(R.string.loading_register_social), VerificationActivity.this);
                // When offline, only the snackbar is shown and the dialog is hidden again. No
                // request is sent.
                if (!SharedHelper.haveNetworkConnection(context)) {
                    showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                }else{
                    // The VERIFICATION extra marks the password-reset flow. Otherwise the code
                    // verifies a new sign-up.
                    if (intent.hasExtra("VERIFICATION")) {
                        verifyEmailRememberPass(context,false);
                    }else {
                        verifyEmailSignIn(context, false);
                    }
                }
            }
        });


        tvResendCode.setOnClickListener(view -> {
            // This notice is shown before the connectivity check, so it appears even when the
            // resend is then refused for lack of a network.
            showSnackbar(R.string.verification_msg_need_code,2,context,mainView);
            if (!SharedHelper.haveNetworkConnection(context)) {
                showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
            }else{
                // The resend is routed by the same VERIFICATION extra that routes verification.
                if (intent.hasExtra("VERIFICATION")) {
                    reSendCodePass(context,false);
                }else {
                    reSendCode(context,false);
                }
            }

        });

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
        // Dismissing and clearing the dialog keeps its window from staying attached to the
        // destroyed activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The shared main menu is inflated, and these four items are hidden on this screen.
        menu.findItem(R.id.action_bar_profile).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_star).setVisible(false);
        return true;
    }







    /**
     * Sends email and code to the password-reset check. On success the response body is only
     * logged, and NewPasswordActivity receives the same EMAIL and CODE. finish removes this screen
     * from the back stack.
     */
    public void verifyEmailRememberPass(final Context context, boolean refresh){
        try{
            VolleyApp.getInstance(context).getBackEndController().verifyEmailRememberPass(email, code, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("mal", "register "+response);
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                    Intent i = new Intent(context, NewPasswordActivity.class);
                    i.putExtra("EMAIL", email);
                    i.putExtra("CODE", code);
                    startActivity(i);
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("mal", "register "+error);
                    // Throwable.toString returns just the class name only when the message is
                    // null. So these two branches match only message-less errors, and any error
                    // carrying a message gets the generic service message.
                    if(error.toString().equals("com.android.volley.AuthFailureError")){
                        showSnackbar( R.string.msg_register_error_auth,0 ,context,mainView);
                    } else if(error.toString().equals("com.android.volley.ClientError")){
                        showSnackbar( R.string.msg_register_error_duplicat,0 ,context,mainView);
                    } else {
                        showSnackbar(R.string.msg_loading_error_conn_services,0 ,context,mainView);
                    }
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                }
            });
        }catch (NullPointerException e){
            Log.d("NullPointerException", e.toString());
            showSnackbar(R.string.msg_loading_error_conn_services,0 ,context,mainView);
            progressDialog.hide();
        }
    }

    public void verifyEmailSignIn(final Context context, boolean refresh){
        login_method= "M";

        try{
            // The request body carries email, which holds whichever of MOBILE or EMAIL started the
            // screen.
            VolleyApp.getInstance(context).getBackEndController().verifyEmail(email, code, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.d("mal", "register");
                        // The response must contain a "success" object. If it is missing, a
                        // JSONException sends control to the catch below, which shows a
                        // registration error instead of navigating.
                        User user = new User(response.getJSONObject("success"));
                        // Saves the token with a blank username, stores the identifier under
                        // "mobile" and sets "completed" to false. apply writes asynchronously, so
                        // the next activity may start before the file is written.
                        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_ACCOUNT), MODE_PRIVATE).edit();
                        editor.putString("token", user.getToken());
                        editor.putString("username", "");
                        editor.putString("mobile",email);
                        editor.putBoolean("completed", false);
                        editor.apply();
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }
                        showSnackbar( R.string.info_register_success,1 ,context,mainView);
                        // Opens AccountActivity and finishes this screen, so back does not return
                        // to code entry.
                        startActivity(new Intent(context, AccountActivity.class));
                        finish();
                    } catch (JSONException e) {
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }
                        showSnackbar(R.string.msg_register_error_conn,0 ,context,mainView);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("mal", "register "+error);
                    if(error.toString().equals("com.android.volley.AuthFailureError")){
                        showSnackbar( R.string.msg_register_error_auth,0 ,context,mainView);
                    } else if(error.toString().equals("com.android.volley.ClientError")){
                        showSnackbar( R.string.msg_register_error_duplicat,0 ,context,mainView);
                    } else {
                        showSnackbar(R.string.msg_loading_error_conn_services,0 ,context,mainView);
                    }
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                }
            });
        }catch (NullPointerException e){
            Log.d("NullPointerException", e.toString());
            showSnackbar(R.string.msg_loading_error_conn_services,0 ,context,mainView);
            progressDialog.hide();
        }
    }

    public void reSendCode(final Context context, boolean refresh){

        try{
            // The success listener does nothing, so the snackbar shown by the resend click is the
            // only confirmation on this path.
            VolleyApp.getInstance(context).getBackEndController().reSendCode(email, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("mal", "register "+error);
                    if(error.toString().equals("com.android.volley.AuthFailureError")){
                        showSnackbar( R.string.msg_register_error_auth,0 ,context,mainView);
                    } else if(error.toString().equals("com.android.volley.ClientError")){
                        showSnackbar( R.string.msg_register_error_duplicat,0 ,context,mainView);
                    } else {
                        showSnackbar(R.string.msg_loading_error_conn_services,0 ,context,mainView);
                    }
                }
            });
        }catch (NullPointerException e){
            Log.d("NullPointerException", e.toString());
            showSnackbar(R.string.msg_loading_error_conn_services,0 ,context,mainView);
        }
    }

    /**
     * Unlike reSendCode, success here shows the need-code notice a second time and hides the
     * dialog if one exists.
     */
    public void reSendCodePass(final Context context, boolean refresh){
        try{
            VolleyApp.getInstance(context).getBackEndController().reSendCodePass(email, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                    showSnackbar(R.string.verification_msg_need_code,2 ,context,mainView);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("mal", "register "+error);
                    if(error.toString().equals("com.android.volley.AuthFailureError")){
                        showSnackbar( R.string.msg_register_error_auth,0 ,context,mainView);
                    } else if(error.toString().equals("com.android.volley.ClientError")){
                        showSnackbar( R.string.msg_register_error_duplicat,0 ,context,mainView);
                    } else {
                        showSnackbar(R.string.msg_loading_error_conn_services,0 ,context,mainView);
                    }
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                }
            });
        }catch (NullPointerException e){
            Log.d("NullPointerException", e.toString());
            showSnackbar(R.string.msg_loading_error_conn_services,0 ,context,mainView);
            if (progressDialog != null) {
                progressDialog.hide();
            }
        }
    }




    /**
     * Trims the input and stores it in code before checking it, so " 1234 " is sent as "1234". A
     * whitespace-only entry counts as empty, shows a validation snackbar and returns false.
     */
    private boolean validate() {

        code =etCode.getText().toString().trim();
        if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
            showSnackbar(R.string.verification_msg_validation_code,0 ,context,mainView);
            return false;
        }
        return true;
    }



    /**
     * color selects the background: 0, 1 and 2 each map to their own color resource, and any other
     * value keeps the default. A null color throws a NullPointerException on unboxing, and the
     * catch swallows it, so nothing is shown. setDuration(5000) overrides LENGTH_LONG.
     */
    public void showSnackbar(Integer message_id,Integer color,Context context,View v){

        try {
            Snackbar snackbar = Snackbar.make(v, message_id, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).setDuration(5000);

            // Changing background color by message kind
            View sbView = snackbar.getView();

            if (color==0){
                sbView.setBackgroundColor(context.getResources().getColor(R.color.refresh_progress_j_4));
            }
            if (color==1){
                sbView.setBackgroundColor(context.getResources().getColor(R.color.refresh_progress_s_4));
            }
            if (color==2){
                sbView.setBackgroundColor(context.getResources().getColor(R.color.refresh_progress_e_4));
            }

            // setLayoutDirection exists from API 17, so older devices keep the default direction.
            if (Build.VERSION.SDK_INT >= 17) {
                sbView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            // This action replaces the earlier one given to setAction, and tapping Ok dismisses
            // the bar.
            snackbar.setAction("Ok", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
            // The typeface is loaded from the asset path named by the font_family string resource.
            // The text view is looked up by the Material snackbar_text id.
            Typeface font = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_family));
            tv.setTypeface(font);

            snackbar.show();

        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }


    /**
     * Hides the resend link and counts down from mTimeLeftInMillis, ticking once per second. When
     * the count runs out, the link is shown again with a snackbar.
     */
    private void startTimer(){
        tvResendCode.setVisibility(View.GONE);

        mCountDownTimer=new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long l) {
                // Keeping the remaining time in the field is what lets pauseTimer and a later
                // startTimer resume the count.
                mTimeLeftInMillis = l;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                mTimerRunning=false;
                tvResendCode.setVisibility(View.VISIBLE);
                showSnackbar(R.string.msg_register_error_validate_email, 0, context, mainView);

            }
        }.start();

        mTimerRunning=true;

    }

    /**
     * mCountDownTimer is only assigned in startTimer, so startTimer must have run before this is
     * called.
     */
    private void pauseTimer(){
        mCountDownTimer.cancel();
        mTimerRunning=false;

    }
    /**
     * Restores five minutes and refreshes the text. If a timer is still running, its next tick
     * overwrites this value, so call pauseTimer first.
     */
    private void resetTimer(){
        mTimeLeftInMillis=START_TIME_IN_MILLIS;
        updateCountDownText();

    }
    private void updateCountDownText(){
        // Example: 125000 ms is 125 s, so minutes = 125 / 60 = 2 and seconds = 125 % 60 = 5,
        // giving "02:05".
        int minutes=(int)(mTimeLeftInMillis/1000)/60;
        int seconds=(int)(mTimeLeftInMillis/1000)%60;

        // Formatting with the default locale means the digits follow the device locale's digit
        // characters.
        String timeLeftFormatted=String.format(Locale.getDefault(),"%02d:%02d",minutes,seconds);
        mTextViewCountDown.setText(timeLeftFormatted);

    }

    // Keeps the numeric password keyboard but shows the typed digits.
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // The source is returned unchanged, so no character is masked while the input type
            // still selects the numeric password keypad.
            return source;
        }
    }

}
