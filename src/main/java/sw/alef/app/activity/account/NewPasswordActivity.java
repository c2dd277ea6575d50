/*
 * Sets a new password after an emailed code and signs the user in with it. onCreate reads EMAIL
 * and CODE from the launching intent plus the app version; clicking the button runs validate(),
 * which stores the trimmed passwords, and after a connection check newPassSignIn() sends email,
 * password, login method "M", version and code to the back end controller. The reply's "success"
 * object becomes a User whose token is written to the SP_ACCOUNT preferences, the store
 * LoginActivity also reads, and MainActivity is started. Failures turn the HTTP status into a
 * snackbar; progressDialog is shared by the click handler, callbacks and onDestroy.
 */
package sw.alef.app.activity.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;

import sw.alef.app.R;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.User;
import sw.alef.app.venders.VolleyApp;

public class NewPasswordActivity extends AppCompatActivity {

    private static final int RC_SIGN_IN = 421;
    /**
     * Root view that anchors every snackbar on this screen.
     */
    View mainView;
    /**
     * Loading dialog shown per click, hidden when a request ends and dismissed in onDestroy.
     */
    ProgressDialog progressDialog;
    Context context;
    String version;
    private EditText et_password;
    private EditText et_cpassword;

    private Button btn_new_pass_verify;
    private ProgressBar pgsBar;

    /**
     * Login method code sent with every request from this screen; nothing here changes it.
     */
    String login_method = "M";
    private String password;
    private String cpassword;
    /**
     * Stay null if the launching intent lacks the matching extra, and are then sent as null.
     */
    String email;
    String code;
    private Intent i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        context = this;

        /** Set Toolbar */
        setTitle("");
        mainView = findViewById(R.id.activity_new_password);

        i = getIntent();

        // Each extra is read only when present, so a missing one leaves its field null.
        if (i.hasExtra("EMAIL")) {
            email = i.getStringExtra("EMAIL");
        }

        if (i.hasExtra("CODE")) {
            code = i.getStringExtra("CODE");
        }

        // App version name, sent along with the new password.
        version = SharedHelper.getVersionName(context);


        /** Initialize fields */
        et_password = (EditText) findViewById(R.id.lost_password_new);
        et_cpassword = (EditText) findViewById(R.id.lost_password_confirm);


        /** Initialize buttons Verify */
        btn_new_pass_verify = (Button) findViewById(R.id.btn_new_pass_verify);

        btn_new_pass_verify.setOnClickListener(view -> {
            if (validate()) {
                // Drops any dialog left from an earlier tap before a new one is shown.
                if (progressDialog != null) progressDialog.dismiss();
                /** Show progress dialog during loading services */
                progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.verification_msg_reset_pass), this);

                /** Check if there is connection if not show error */
                if (!SharedHelper.haveNetworkConnection(context)) {
                    /** Message Error */
                    showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
                    // Dismissed rather than hidden, since no request follows on this path.
                    progressDialog.dismiss();
                } else {
                    // The boolean argument is never read by newPassSignIn.
                    newPassSignIn(getApplicationContext(), false);
                }


            }
        });

    }

    /**
     * Sends the reset and sign-in request using the fields set by onCreate and validate(); the
     * outcome arrives in one of the two callbacks.
     */
    public void newPassSignIn(Context context, boolean l) {
        try {
            VolleyApp.getInstance(context)
                    .getBackEndController()
                    .newPassSignIn(email, password, login_method, version, code,
                            response -> {
                                try {
                                    Log.d("mal", "register");
                                    // The user data sits under a "success" key; if it is missing
                                    // or not an object, getJSONObject throws JSONException and the
                                    // catch below shows an error.
                                    User user = new User(response.getJSONObject("success"));

                                    // The same keys that LoginActivity writes and reads.
                                    SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.SP_ACCOUNT), MODE_PRIVATE).edit();
                                    // Signs the user in locally: token stored, username blanked,
                                    // email saved and completed set to false.
                                    editor.putString("token", user.getToken());
                                    editor.putString("username", "");
                                    editor.putString("email", email);
                                    editor.putBoolean("completed", false);
                                    // apply() updates the in-memory preferences at once and writes
                                    // to disk in the background, so MainActivity can read the
                                    // token immediately.
                                    editor.apply();
                                    if (progressDialog != null) progressDialog.hide();
                                    /** Message Success Register */
                                    showSnackbar(R.string.info_register_success, 1, context, mainView);
                                    /** Close */
                                    Intent i = new Intent(context, MainActivity.class);
                                    // Starts MainActivity and finishes so back does not return to
                                    // the reset form.
                                    startActivity(i);
                                    finish();

                                } catch (JSONException e) {
                                    if (progressDialog != null) progressDialog.hide();
                                    /** Message Error */
                                    showSnackbar(R.string.msg_register_error_conn, 0, context, mainView);
                                }
                            },
                            error -> {
                                /** No network response (e.g. timeout) falls to the default message */
                                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                                // Example: no networkResponse (a timeout) gives 0 and the default
                                // message, 401 shows msg_register_error_validate, 404 shows
                                // msg_register_error_validate_email.
                                switch (statusCode) {
                                    case 401:
                                        /** Message Error */
                                        showSnackbar(R.string.msg_register_error_validate, 0, context, mainView);
                                        break;

                                    case 404:
                                        /** Message Error */
                                        showSnackbar(R.string.msg_register_error_validate_email, 0, context, mainView);
                                        break;

                                    default:
                                        /** Message Error */
                                        showSnackbar(R.string.msg_register_error_auth, 0, context, mainView);
                                        break;
                                }

                                if (progressDialog != null) progressDialog.hide();
                            });
        } catch (NullPointerException e) {
            // Catches only a NullPointerException raised while the request is set up; on the click
            // path progressDialog was just created, so hide() has an object.
            Log.d("NullPointerException", e.toString());
            showSnackbar(R.string.msg_loading_error_conn_services, 0, context, mainView);
            progressDialog.hide();
        }
    }

    @Override
    public void onBackPressed() {
        Intent mainIntent = new Intent(this, RegisterActivity.class);
        // Back moves the whole task behind other apps, then ends the process with killProcess and
        // System.exit, so the app closes instead of returning to an earlier screen.
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);

    }

    /**
     * After a select in action bar
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like back, so it closes the app too.
        onBackPressed();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing keeps the dialog window from outliving the activity; null makes the
        // callbacks' checks skip it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * On create menu
     *
     * @param menu is our menu
     * @return true if everything work correctly to create menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // All four action bar items of the shared main menu are hidden here.
        getMenuInflater().inflate(R.menu.main, menu);

        /** Hide items */
        menu.findItem(R.id.action_bar_profile).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(false);

        /** Hide The Introduction */
        menu.findItem(R.id.action_bar_help).setVisible(false);

        /** Hide The Stars */
        menu.findItem(R.id.action_bar_star).setVisible(false);

        return true;
    }

    /**
     * Validate the entered values
     *
     * @return true if valid input
     */
    private boolean validate() {
        password = et_password.getText().toString().trim();
        cpassword = et_cpassword.getText().toString().trim();

        // Checks run in order: empty password, empty confirmation, then mismatch. Example: "abc "
        // and "abc" both trim to "abc" and pass, while "abc" and "abd" show the not-equal message.
        if (TextUtils.isEmpty(password)) {
            showSnackbar(R.string.error_field_required_pass, 0, context, mainView);
            return false;
        } else if (TextUtils.isEmpty(cpassword)) {
            showSnackbar(R.string.error_field_required_pass_confirm, 0, context, mainView);
            return false;
        } else if (!password.equals(cpassword)) {
            showSnackbar(R.string.error_field_required_pass_not_equal, 0, context, mainView);
            return false;
        }

        return true;
    }


    /**
     * Show the snackbar
     *
     * @param res is the message id
     */
    public void showSnackbar(Integer res, Integer JoE, Context context, View view) {
        // Same display rules as the other account screens: JoE 0, 1 or 2 picks the color, any
        // other value keeps the default.
        try {
            Snackbar snackbar = Snackbar.make(view,
                            res, Snackbar.LENGTH_LONG)
                    .setAction("Action", null)
                    .setDuration(3000);
            View sbView = snackbar.getView();

            /** JoE 0 Join -- 1 Success -- 2 Error */
            if (JoE == 0) {
                sbView.setBackgroundColor(context.getResources()
                        .getColor(R.color.refresh_progress_j_4));
            }
            if (JoE == 1) {
                sbView.setBackgroundColor(context.getResources()
                        .getColor(R.color.refresh_progress_s_4));
            }
            if (JoE == 2) {
                sbView.setBackgroundColor(context.getResources()
                        .getColor(R.color.refresh_progress_e_4));
            }

            /**
             * Make the SnackBar text to be from right to left.
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Right-to-left layout only from API 17, where setLayoutDirection exists.
                sbView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            // Replaces the "Action" entry set above with an "Ok" button that dismisses the bar.
            snackbar.setAction("Ok", v -> snackbar.dismiss());
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            // The font path comes from the font_family string and is loaded from assets on each
            // call.
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_family)));
            snackbar.show();
        } catch (NullPointerException e) {
            // A NullPointerException here is only printed, so the message silently does not
            // appear.
            e.printStackTrace();
        }
    }


}
