/*
 * Lets a user who forgot a password ask for a reset code by email. Clicking verify runs
 * validate(), which reads and checks the email field and stores it in email; only then are the
 * connection check and emailVerification() run, and that method sends the stored email through the
 * shared Volley back end controller. On success the screen opens VerificationActivity with the
 * email and finishes; on failure it turns the HTTP status into a snackbar message. progressDialog
 * is shared by the click handler, both callbacks and onDestroy, so each path hides or dismisses
 * it.
 */
package sw.alef.app.activity.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Pattern;

import sw.alef.app.R;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.venders.VolleyApp;

public class LostPasswordActivity extends AppCompatActivity {

    private static final int RC_SIGN_IN = 421;
    /**
     * Root view of the layout; every snackbar on this screen is anchored to it.
     */
    View mainView;
    /**
     * Current loading dialog: replaced on each click, hidden when a request ends and dismissed in
     * onDestroy.
     */
    ProgressDialog progressDialog;
    Context context;
    private String city;
    String version;
    private EditText et_email;

    private Button btn_verification_verify;
    /**
     * Trimmed email set by validate() and read later by emailVerification(), so validate() must
     * run first.
     */
    private String email;
    private ProgressBar pgsBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_password);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        context = this;

        /** Set Toolbar */
        setTitle("");
        mainView = findViewById(R.id.activity_lost_password);

        /** Initialize fields */
        et_email = (EditText) findViewById(R.id.et_remember_email);

        /** Initialize buttons Verify */
        btn_verification_verify = (Button) findViewById(R.id.btn_verification_verify);

        btn_verification_verify.setOnClickListener(view -> {
            if (validate()) {
                // Dismisses the dialog from an earlier tap so repeated taps do not stack dialogs.
                if (progressDialog != null) progressDialog.dismiss();
                /** Show progress dialog during loading services */
                progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.verification_msg_need_code), this);

                /** Check if there is connection if not show error */
                if (!SharedHelper.haveNetworkConnection(context)) {
                    /** Message Error */
                    showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
                    // hide() keeps the object, so the next click or onDestroy can still dismiss
                    // it.
                    progressDialog.hide();
                } else {
                    // The boolean argument is never read by emailVerification.
                    emailVerification(getApplicationContext(), false);
                }


            }
        });

    }

    /**
     * Requests a verification code for the stored email; the result arrives later in one of the
     * two callbacks below, not as a return value.
     */
    public void emailVerification(Context context, boolean l) {
        try {
            VolleyApp.getInstance(context)
                    .getBackEndController()
                    .passEmailVerificationCode(email,
                            response -> {
                                if (progressDialog != null) progressDialog.hide();

                                Intent i = new Intent(context, VerificationActivity.class);
                                i.putExtra("EMAIL", email);
                                // VERIFICATION is the string "1", not an int, so the receiver must
                                // read it with getStringExtra.
                                i.putExtra("VERIFICATION", "1");
                                startActivity(i);

                                // Finishes so this form is not left under the verification screen.
                                finish();
                            },
                            error -> {
                                /** No network response (e.g. timeout) falls to the default message */
                                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                                // A reply with no networkResponse, such as a timeout, gives 0 and
                                // reaches default; a 404 reply shows
                                // msg_register_error_validate_email and a 401 shows
                                // msg_register_error_validate.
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
            // Catches only a NullPointerException thrown while the request is set up; when called
            // from the click handler, progressDialog was created just before, so hide() has an
            // object.
            Log.d("NullPointerException", e.toString());
            showSnackbar(R.string.msg_loading_error_conn_services, 0, context, mainView);
            progressDialog.hide();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens RegisterActivity instead of the previous screen; FLAG_ACTIVITY_CLEAR_TOP
        // removes any activities above an existing RegisterActivity in the task, and super is not
        // called, so this screen is not finished directly.
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * After a select in action bar
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing, not just hiding, keeps the dialog window from outliving the activity;
        // setting it to null makes the callbacks' null checks skip it.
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
        // All four action bar items of the shared main menu are hidden on this screen.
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
        email = et_email.getText().toString().trim();

        // Empty and malformed input show the same message; for example "ab@c" fails the format
        // check because the domain has no dot.
        if (TextUtils.isEmpty(email)) {
            showSnackbar(R.string.error_field_required_email, 0, context, mainView);
            return false;
        } else if (!isEmailValid(email)) {
            showSnackbar(R.string.error_field_required_email, 0, context, mainView);
            return false;
        }

        return true;
    }

    public static boolean isEmailValid(String email) {
        final Pattern EMAIL_REGEX = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
        return EMAIL_REGEX.matcher(email).matches();
    }


    /**
     * Builds length characters, each picked by SecureRandom from 45 digits, upper-case letters and
     * symbols; length 0 gives an empty string.
     */
    public String generateRandomString(int length) {
        Random random = new SecureRandom();
        String SALTCHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ!@#$%&*_-";
        StringBuilder salt = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            salt.append(SALTCHARS.charAt(random.nextInt(SALTCHARS.length())));
        }
        return salt.toString();
    }

    /**
     * Like generateRandomString but from digits only; for length 4 a result such as "0392" keeps
     * its leading zero because it is a string.
     */
    public String generateRandomName(int length) {
        Random random = new SecureRandom();
        String SALTCHARS = "0123456789";
        StringBuilder salt = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            salt.append(SALTCHARS.charAt(random.nextInt(SALTCHARS.length())));
        }
        return salt.toString();
    }

    /**
     * Show the snackbar
     *
     * @param res is the message id
     */
    public void showSnackbar(Integer res, Integer JoE, Context context, View view) {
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
                // Right-to-left layout is applied only from API 17, where setLayoutDirection
                // exists.
                sbView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            // Replaces the earlier "Action" entry with an "Ok" button that closes the bar.
            snackbar.setAction("Ok", v -> snackbar.dismiss());
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            // The font path comes from the font_family string and is loaded from assets on every
            // call.
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_family)));
            snackbar.show();
        } catch (NullPointerException e) {
            // A NullPointerException while building the bar is only printed; no snackbar appears
            // and the caller is not told.
            e.printStackTrace();
        }
    }


}
