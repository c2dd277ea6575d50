/*
 * A registration screen that checks a 10-digit mobile number and sends an SMS sign-up request
 * through the VolleyApp back-end controller. When the server answers with verified -1, it opens
 * VerificationActivity. Separate Google and Facebook paths save the returned token to the account
 * preferences and open AccountActivity. onCreate starts a download of the terms page into the
 * static condition field, which showPopupWindow renders; isOpen lets a late response refresh an
 * open popup. regType picks which flow loginMethod and the popup's OK button run, and every flow
 * replaces or hides the shared progressDialog when it ends.
 */
package sw.alef.app.activity.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.menu.MenuActivityCondition;
import sw.alef.app.activity.menu.MenuActivityPrivacy;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.StaticPage;
import sw.alef.app.models.User;
import sw.alef.app.venders.VolleyApp;

/**
 * Implements OnItemSelectedListener so that a selection from an adapter view sets the city field.
 */
public class RegisterActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult, so only this
     * request's result reaches handleSignInResult.
     */
    private static final int RC_SIGN_IN = 421;
    /**
     * Despite its name, this field takes the mobile number: it uses a numeric input type, and
     * validate requires exactly 10 characters.
     */
    private EditText et_email;
    private EditText et_cpassword;
    private MaterialButton account;
    private MaterialButton fb;
    private MaterialButton google;
    private Button regButton;
    private LinearLayout account_data;
    private ProgressBar pgsBar;
    View mainView;
    View popupViewWindow;
    CheckBox cbPolicyAgreement;
    Context context;
    private String password;
    private String cpassword;
    /**
     * Holds the trimmed digits after validate, then the 963-prefixed number after emailSignIn;
     * googleSignIn overwrites it with the Google account email.
     */
    private String email;
    private String mobile;
    private String username;
    private String city;
    private String id;
    String version;
    String ftoken;

    SignInButton signInButton;

    /**
     * Method letter sent to the back end: M for the SMS flow, G for Google, F for Facebook.
     */
    String login_method;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Static, so the fetched page body outlives this activity instance. It stays empty until
     * fetchTermCondition succeeds, and showPopupWindow skips it while empty.
     */
    static String condition = "";
    String randStr;
    Integer study_id;
    Integer work_id;
    TextView desc_popupTV;

    String birthday = "1983-04-29";
    String firebase_token = "";
    ProgressDialog progressDialog;
    TextView register_label;
    TextView rememberPass;
    Integer gender;
    /**
     * Stays 0 until a flow is chosen; 1 is Google, 2 Facebook and 3 SMS, read by loginMethod and
     * the popup OK button.
     */
    Integer regType = 0;
    /**
     * Set while the popup is showing, so a late fetchTermCondition response writes straight into
     * desc_popupTV.
     */
    Boolean isOpen = false;
    TextView tvCondition;
    TextView tvPrivacy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before getFToken runs, because getFToken resolves the preferences name through this
        // field.
        context=getApplicationContext();
        // Starts the terms page download. The body lands in the static condition field that
        // showPopupWindow reads.
        fetchTermCondition(context, false);
        setContentView(R.layout.activity_register);

        // Set up toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        setTitle("");

        mainView = findViewById(R.id.activity_register);

        version= SharedHelper.getVersionName(context);
        ftoken=getFToken();

        et_email=findViewById(R.id.reg_email);
        // The numeric password input type brings up a digit keypad; the transformation method set
        // next keeps the digits unmasked.
        et_email.setInputType(InputType.TYPE_CLASS_NUMBER|
                InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        et_email.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        regButton=findViewById(R.id.registerButton);
        // validate stores the trimmed input in email. Only on success does regType become 3, which
        // sends loginMethod down the SMS branch.
        regButton.setOnClickListener(view -> {
            if (validate()) {
                regType=3;
                loginMethod();
            }

        });

        tvCondition=findViewById(R.id.tv_condition);
        tvCondition.setOnClickListener(v -> {
            Intent intent = new Intent(context, MenuActivityCondition.class);
            startActivity(intent);
        });

        tvPrivacy=findViewById(R.id.tv_privacy);
        tvPrivacy.setOnClickListener(v -> {
            Intent intent = new Intent(context, MenuActivityPrivacy.class);
            startActivity(intent);
        });

    }

    // Numeric keyboard without masking the entered digits
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {
        /**
         * Returning the source untouched means the parent's dot replacement never runs, while the
         * password input type still selects the keypad.
         */
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("mal", "onActivityResult " + requestCode + " : " +data.getDataString());
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * getResult throws ApiException when sign-in failed. On success, any old dialog is dismissed
     * before a new one is shown, and googleSignIn hides it once the back end answers.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            if (progressDialog != null) progressDialog.dismiss();
            progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.loading_register_social), this);
            googleSignIn(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.d("mal", "signInResult:failed code=" + e.getStatusCode());
            // Status code 7 gets the connection-services message; every other status code gets the
            // account error message.
            if (e.getStatusCode() != 7 ) {
                showSnackbar(R.string.msg_register_error_account, 0, context, mainView);
            } else {
                showSnackbar(R.string.msg_loading_error_conn_services,0, context, mainView);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the selected item's string form; nothing happens when the selection is cleared.
        city = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow closes the screen the same way as the back key; returning true
        // marks the navigation as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and cleared so that it is not left attached to the destroyed
        // window.
        if (progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Reuses the shared main menu resource but hides these four items on this screen.
        menu.findItem(R.id.action_bar_profile).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_star).setVisible(false);
        return true;
    }

    public void onClickLogin(View view) {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
    }
    /**
     * Sends the access token with method F, the app version and the stored Firebase token. On
     * success it saves the token and name, blanks username, mobile and city, marks completed as
     * false, opens AccountActivity and finishes.
     */
    private void facebookSignIn(String access_token){
        login_method="F";
        try {
            //access token
            VolleyApp.getInstance(context).getBackEndController().facebookLogin(login_method, version, ftoken, access_token, response -> {
                try {
                    Log.d("mal", "facebookLogin " + response);

                    // A response without a success object raises JSONException, which the catch
                    // below reports as a register connection error.
                    User user = new User(response.getJSONObject("success"));

                    SharedPreferences.Editor settings = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_ACCOUNT), 0).edit();
                    settings.putString("token", user.getToken());
                    settings.putString("username", "");
                    settings.putString("mobile", "");
                    settings.putString("city", "");
                    settings.putString("email", email);
                    settings.putString("name", user.getName());
                    settings.putBoolean("completed", false);

                    settings.apply();

                    progressDialog.hide();

                    showSnackbar(R.string.info_register_success, 1, context, mainView);

                    Intent intent = new Intent(context, AccountActivity.class);
                    startActivity(intent);
                    finish();

                } catch (JSONException je) {
                    progressDialog.hide();
                    showSnackbar(R.string.msg_register_error_conn, 0, context, mainView);
                }

            }, error -> {
                Log.d("mal", "facebookLogin " + String.valueOf(error));
                // Throwable.toString gives the bare class name only when the message is null, so
                // these matches catch message-less AuthFailureError and ClientError; any other
                // error shows the services message.
                if (error.toString().equals("com.android.volley.AuthFailureError"))
                    showSnackbar(R.string.msg_register_error_account_fb, 0, context, mainView);
                else if (error.toString().equals("com.android.volley.ClientError"))
                    showSnackbar(R.string.msg_register_error_account_fb, 0, context, mainView);
                else
                    showSnackbar(R.string.msg_loading_error_conn_services, 0, context, mainView);

                progressDialog.hide();

            });
        } catch (Exception e) {
            Log.d("mal", e.toString());
            showSnackbar(R.string.msg_loading_error_conn_services, 0, context, mainView);
            progressDialog.hide();
        }

    }

    /**
     * Takes the ID token, display name and email from the signed-in account. The back-end reply's
     * success object supplies the session token saved below.
     */
    private void googleSignIn(GoogleSignInAccount account){
        String id_token=account.getIdToken();
        username=account.getDisplayName();
        email=account.getEmail();
        login_method="G";
        password=generateRandomString(20);
        try {
            // On success it saves the token, username and email with completed false, then
            // replaces this screen with AccountActivity; JSON errors and failures only hide the
            // dialog and show a message.
            VolleyApp.getInstance(context).getBackEndController().googleLogin(username, email, login_method, version, ftoken, id_token, response -> {
                try {

                    Log.d("mal", "googleLogin " + response);
                    User user = new User(response.getJSONObject("success"));

                    SharedPreferences.Editor settings = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_ACCOUNT), 0).edit();
                    settings.putString("token", user.getToken());
                    settings.putString("username", username);
                    settings.putString("email", email);
                    settings.putBoolean("completed", false);

                    settings.apply();

                    // The null check keeps these callbacks from throwing if onDestroy has already
                    // cleared the dialog.
                    if (progressDialog != null) progressDialog.hide();

                    showSnackbar(R.string.info_register_success, 1, context, mainView);

                    Intent intent = new Intent(context, AccountActivity.class);
                    startActivity(intent);
                    finish();

                } catch (JSONException je) {
                    if (progressDialog != null) progressDialog.hide();
                    showSnackbar(R.string.msg_register_error_conn, 0, context, mainView);
                }

            }, error -> {
                Log.d("mal", "googleLogin " + String.valueOf(error));
                if (error.toString().equals("com.android.volley.AuthFailureError"))
                    showSnackbar(R.string.msg_register_error_conn, 0, context, mainView);
                else if (error.toString().equals("com.android.volley.ClientError"))
                    showSnackbar(R.string.msg_register_error_conn, 0, context, mainView);
                else
                    showSnackbar(R.string.msg_register_error_conn, 0, context, mainView);

                if (progressDialog != null) progressDialog.hide();

            });
        } catch (Exception e) {
            Log.d("mal", e.toString());
            showSnackbar(R.string.msg_loading_error_conn_services, 0, context, mainView);
            progressDialog.hide();
        }
    }

    public static boolean isEmailValid(String email)
    {
        String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
    /**
     * Each position is drawn from 45 symbols: 10 digits, 26 capital letters and 9 punctuation
     * marks, indexed by SecureRandom.nextInt(45), which gives 0 to 44. A length of 0 returns an
     * empty string, and a negative length throws NegativeArraySizeException.
     */
    public String generateRandomString(int length) {
        String characters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ!@#$%&*_-";
        Random rng = new SecureRandom();
        char[] text = new char[length];
        for (int i = 0; i < length; i++) {
            text[i] = characters.charAt(rng.nextInt(characters.length()));
        }
        return new String(text);
    }
    /**
     * Same loop restricted to the 10 digits, so leading zeros can appear; a length of 4 could give
     * 0392.
     */
    public String generateRandomName(int length) {
        String characters = "0123456789";

        Random rng = new SecureRandom();
        char[] text = new char[length];
        for (int i = 0; i < length; i++) {
            text[i] = characters.charAt(rng.nextInt(characters.length()));
        }
        return new String(text);
    }

    /**
     * The condition parameter hides the static terms field inside this method. Code 0 colours the
     * bar for errors, 1 for success and 2 for flow-start notices, and any other value keeps the
     * default colour. A null code fails on unboxing; the catch swallows that, and no bar is shown.
     */
    public void showSnackbar(Integer id, Integer condition, Context context, View mainView) {
        try {
            Snackbar snackbar = Snackbar
                    .make(mainView, id, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).setDuration(3000);
            View sbView = snackbar.getView();
            if (condition == 0)
                sbView.setBackgroundColor(context.getResources().getColor(R.color.refresh_progress_j_4));
            if (condition == 1)
                sbView.setBackgroundColor(context.getResources().getColor(R.color.refresh_progress_s_4));
            if (condition == 2)
                sbView.setBackgroundColor(context.getResources().getColor(R.color.refresh_progress_e_4));

            // Right-to-left layout is applied only on API 17 and above, where setLayoutDirection
            // exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                sbView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            snackbar.setAction("Ok", v -> snackbar.dismiss());
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            // The typeface is loaded from the asset path named by the font_family string each time
            // a bar is shown.
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_family)));
            snackbar.show();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }
    /**
     * Same as the resource version, but it takes literal text, and the colour code arrives as id.
     */
    public void showSnackbar(String str, Integer id, Context context, View mainView) {
        try {
            Snackbar snackbar = Snackbar
                    .make(mainView, str, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).setDuration(3000);
            View sbView = snackbar.getView();
            if (id == 0)
                sbView.setBackgroundColor(context.getResources().getColor(R.color.refresh_progress_j_4));
            if (id == 1)
                sbView.setBackgroundColor(context.getResources().getColor(R.color.refresh_progress_s_4));
            if (id == 2)
                sbView.setBackgroundColor(context.getResources().getColor(R.color.refresh_progress_e_4));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                sbView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            snackbar.setAction("Ok", v -> snackbar.dismiss());
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_family)));
            snackbar.show();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }
    /**
     * Requests static page 3. On success it stores the body in condition and, if the popup is
     * open, renders it as HTML there, using compact mode on API 24 and above and the
     * single-argument fromHtml below that. A parse failure shows the loading error, and a network
     * failure shows the connection error.
     */
    public void fetchTermCondition(Context context, boolean vis) {
        try{
            // The try only covers setting up the request; an exception thrown later inside a
            // callback is not caught here.
            VolleyApp.getInstance(context).getBackEndController().getPage(context, 3, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        StaticPage page = new StaticPage(response.getJSONObject("data"));
                        condition=page.getBody();
                        if (isOpen){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                desc_popupTV.setText(Html.fromHtml(page.getBody(),Html.FROM_HTML_MODE_COMPACT));
                            else
                                desc_popupTV.setText(Html.fromHtml(page.getBody()));

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showSnackbar(R.string.msg_loading_error,0, context, mainView);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
                }
            });


        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Requests static page 1 and writes it straight into desc_popupTV without checking isOpen, so
     * showPopupWindow must already have assigned that view before a response arrives.
     */
    public void fetchData(View view,Context context, boolean vis) {
        try{
            VolleyApp.getInstance(context).getBackEndController().getPage(context, 1, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        StaticPage page = new StaticPage(response.getJSONObject("data"));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            desc_popupTV.setText(Html.fromHtml(page.getBody(),Html.FROM_HTML_MODE_COMPACT));
                        else
                            desc_popupTV.setText(Html.fromHtml(page.getBody()));


                    } catch (JSONException e) {
                        e.printStackTrace();
                        showSnackbar(R.string.msg_loading_error,0, context, mainView);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
                }
            });

        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }


    /**
     * Expects email to hold the 10 digits that validate accepted. It drops the first digit and
     * prefixes 963, so 0912345678 becomes 963912345678, and sends that number with method M.
     */
    public void emailSignIn(Context ctx, boolean vis) {
        // login_method = "M" <=> SMS sign in
        login_method = "M";
        email = email.substring(1);
        email = "963" + email;
        try {
            VolleyApp.getInstance(ctx).getBackEndController().signUp(email, login_method, ftoken,version, response -> {
                        if (progressDialog != null) progressDialog.hide();
                        try {
                            // JSONObject.get returns the stored object, so equals(-1) matches only
                            // an Integer -1. Any other verified value just leaves the dialog
                            // hidden on this screen.
                            if ( response.getJSONObject("success").get("verified").equals(-1)){

                                Intent intent = new Intent(ctx, VerificationActivity.class);
                                intent.putExtra("MOBILE", email);
                                startActivity(intent);
                                finish();
                            }

                        } catch ( JSONException je) {
                            showSnackbar(R.string.msg_register_error_conn, 0,ctx,mainView);
                        }
                    },
                    error -> {
                        // No network response (e.g. timeout) falls through to the default message
                        int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                        // 401 shows the validation message, 409 the duplicate-account message, and
                        // every other code, including 0 for no response, shows the auth error.
                        switch(statusCode){
                            case 401:
                                showSnackbar(R.string.msg_register_error_validate, 0,ctx,mainView);
                                break;
                            case 409:
                                showSnackbar(R.string.msg_register_error_duplicat, 0, ctx, mainView);
                                break;
                            default:
                                showSnackbar(R.string.msg_register_error_auth, 0, ctx, mainView);
                        }
                        if (progressDialog != null) progressDialog.hide();

                    });
        } catch (NullPointerException e) {
            Log.d("NullPointerException",e.toString());
            showSnackbar(R.string.msg_loading_error_conn_services, 0, ctx, mainView);
            progressDialog.hide();
        }
    }

    /**
     * Only presence and length are checked. An empty field shows the required message, and 9
     * digits such as 091234567 show the not-correct message; the digit-only keypad is the only
     * thing that limits the characters.
     */
    private boolean validate() {

       email = et_email.getText().toString().trim();

        if (TextUtils.isEmpty(email) ) {
            showSnackbar(R.string.error_field_required_mobile, 0, context, mainView);

            return false;
        } else if (email.length()!=10) {
            showSnackbar(R.string.error_field_required_mobile_notcorrect, 0, context, mainView);
            return false;
        }
        return true;
    }

    /**
     * Dispatches on regType; 0 or any unlisted value does nothing. In the SMS branch, any earlier
     * dialog is dismissed before a new one is shown, and when there is no network the dialog is
     * hidden and no request is sent.
     */
    public void loginMethod(){
                switch (regType){
                    case 1:// Google
                        showSnackbar(R.string.msg_login_start_google, 2, context, mainView);
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, RC_SIGN_IN);
                        break;
                    case 2:// Facebook
                        showSnackbar(R.string.msg_login_start_facebook, 2, context, mainView);
                        break;
                    case 3:// SMS
                        if (progressDialog != null) progressDialog.dismiss();
                        // Passes the activity rather than the application context, because a
                        // dialog needs an activity window to attach to.
                        progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.loading_register_social), this);

                        if (!SharedHelper.haveNetworkConnection(context)) {
                            showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
                            progressDialog.hide();
                        } else {
                            emailSignIn(getApplicationContext(),false);
                        }

                        break;
                }
    }

    /**
     * Shows a full-screen focusable popup centred over the given view, with the title and the
     * cached terms text. OK runs the current regType flow and No only closes; both clear isOpen
     * first.
     */
    public void showPopupWindow(View view, String header, String title, String body) {
        // Set before the async page text can arrive, so fetchTermCondition knows to refresh the popup.
        isOpen = true;
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(view.getContext().LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.pop_up_layout_register, null);
        desc_popupTV = (TextView) popupView.findViewById(R.id.desc_popup);
        desc_popupTV.setMovementMethod(LinkMovementMethod.getInstance());
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        boolean focusable = true;
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        TextView title_d = (TextView) popupView.findViewById(R.id.title);

        // Only title is placed in the popup; the terms text comes from the static condition field.
        title_d.setText(title);
        // While condition is still empty, the text from the inflated layout stays, and fetchTermCondition
        // fills it in later if the popup is still open.
        if (!condition.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                desc_popupTV.setText(Html.fromHtml(condition, Html.FROM_HTML_MODE_COMPACT));
            else
                desc_popupTV.setText(Html.fromHtml(condition));
        }

        Button cond_term_ok = (Button) popupView.findViewById(R.id.cond_term_ok);
        // Repeats loginMethod's branch logic for the current regType. It then clears isOpen before
        // dismissing, so a late terms response stops writing to the discarded view.
        cond_term_ok.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (regType){
                    case 1:// Google
                        showSnackbar(R.string.msg_login_start_google, 2, context, mainView);
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, RC_SIGN_IN);
                        break;
                    case 2:// Facebook
                        showSnackbar(R.string.msg_login_start_facebook, 2, context, mainView);
                        break;
                    case 3:// SMS
                        if (progressDialog != null) progressDialog.dismiss();
                        // Inside the anonymous listener, this would be the listener, so the outer
                        // activity is named explicitly for the dialog's window.
                        progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.loading_register_social), RegisterActivity.this);

                        if (!SharedHelper.haveNetworkConnection(context)) {
                            showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
                            progressDialog.hide();
                        } else {
                            emailSignIn(getApplicationContext(),false);
                        }

                        break;
                }
                isOpen = false;
                popupWindow.dismiss();

            }
        });

        TextView cond_term_no = (TextView) popupView.findViewById(R.id.cond_term_no);
        cond_term_no.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining skips every flow but still clears isOpen, just as OK does.
                isOpen = false;
                popupWindow.dismiss();
            }
        });

        // consume touches on the popup so they don't reach the views below
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Reads the ftoken entry from the Firebase token preferences file and returns an empty string
     * when it has not been stored. Needs context already set.
     */
    private String getFToken() {
        String token = "";
        SharedPreferences settings =
                getApplicationContext().getSharedPreferences(context.getString(R.string.SP_FIREBASE_TOKEN), 0);
        token = settings.getString("ftoken", "");
        return token;
    }

}
