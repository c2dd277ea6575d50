package sw.alef.app.activity.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.models.User;
import sw.alef.app.venders.VolleyApp;

/**
 * All the functions and operations related to user login
 */

public class LoginActivity extends AppCompatActivity {

    /**
     * The class holds no credentials of its own. validate() overwrites username and password on
     * each login click, and the response listener reads username again when it saves it.
     */
    private String username;
    private String password;
    private EditText et_username;
    private EditText et_password;
    private Button regButton;
    private ProgressBar pgsBar;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        /** Progress bar in top-screen */
        pgsBar = (ProgressBar)
                findViewById(R.id.pBar);
        /** set menu */
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // isLogin() gets the prefs file name through this field, so it must be assigned before the
        // logged-in check at the end of onCreate.
        context = getApplicationContext();
        /** set back button */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("");

        ((EditText) findViewById(R.id.password_text_login))
                .setTransformationMethod(new PasswordTransformationMethod());

        /** set fields */
        et_username = (EditText) findViewById(R.id.username);
        et_password = (EditText) findViewById(R.id.password_text);
        /** set login button */
        regButton = (Button) findViewById(R.id.loginButton);
        /** handle click event */
        regButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        /**
                         * perform on click operations
                         * 1- validate entered values
                         * 2- login user to his account and then save the
                         *    account information
                         */
                        if (validate()) {
                            // validate() fills username and password, which userLogin() sends, so
                            // it must run first.
                            userLogin(getApplicationContext(), false);
                        }
                    }
                });

        /**
         * if the user is already logged in, show a hint
         */
        if (isLogin() != null) {
            // Only a stored non-null token triggers the hint. Login is still allowed.
            showSnackbar(R.string.signup_login_hint);
        }
    }


    /** After a select in action bar */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * On create menu
     *
     * @param menu is our menu
     * @return true if everything work correctly to create menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        /** Hide items */
        menu.findItem(R.id.action_bar_profile).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(true);
        menu.findItem(R.id.action_bar_star).setVisible(false);

        return true;
    }


    public void onClickRegister(View view) {
        // The single View parameter matches the signature android:onClick expects from a layout.
        Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
        startActivity(intent);
    }

    public void onClickLostPassword(View view) {
        startActivity(new Intent(this, LostPasswordActivity.class));
    }

    /**
     * Validate the entered values
     *
     * @return true if valid input
     */
    private boolean validate() {
        // Both values are trimmed, so whitespace-only input counts as empty, and outer spaces in a
        // password are never sent.
        username = et_username.getText().toString().trim();
        password = et_password.getText().toString().trim();

        // An empty username fails without a snackbar. Only an empty password shows a message.
        if (TextUtils.isEmpty(username)) {
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            showSnackbar(R.string.error_field_required_pass);
            return false;
        }

        return true;
    }


    /**
     * Perform the Volley Request for login the user
     * and them save his information into his cache
     *
     * @param context        the context
     * @param pgsVisibility not used
     */
    public void userLogin(Context context, boolean pgsVisibility) {
        // Every outcome hides the bar again: the save, the JSONException branch, the error
        // listener and the NullPointerException catch.
        pgsBar.setVisibility(View.VISIBLE);
        try {
            VolleyApp.getInstance(context)
                    .getBackEndController()
                    .logIn(username, password,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // If building the User throws JSONException, nothing is
                                        // written to the prefs and the activity stays open.
                                        User user = new User(response);
                                        /** Save user information into cache */
                                        SharedPreferences preferences = getApplicationContext()
                                                .getSharedPreferences(context.getString(R.string.SP_ACCOUNT), MODE_PRIVATE);
                                        /** Write into cache */
                                        SharedPreferences.Editor editor = getApplicationContext()
                                                .getSharedPreferences(context.getString(R.string.SP_ACCOUNT), MODE_PRIVATE).edit();
                                        // isLogin() and every other screen read this key.
                                        editor.putString("token", user.getToken());
                                        editor.putString("username", username);
                                        // apply() writes to disk in the background. Readers of the
                                        // same prefs see the new values at once.
                                        editor.apply();
                                        /** Progress Bar Visibility to Gone */
                                        pgsBar.setVisibility(View.GONE);
                                        /** Message Success Login */
                                        showSnackbar(R.string.info_register_success);
                                        /** Close */
                                        finish();
                                    } catch (JSONException e) {
                                        /** Progress Bar Visibility to Gone */
                                        pgsBar.setVisibility(View.GONE);
                                        /** Message Error */
                                        showSnackbar(R.string.msg_register_error_conn);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("IDEAS_LIST", error.toString());
                                    // Throwable.toString() is the bare class name only when the
                                    // message is null. So only an AuthFailureError with no message
                                    // gets the auth text; everything else gets the connection
                                    // text.
                                    if (error.toString().equals("com.android.volley.AuthFailureError")) {
                                        /** Message Error */
                                        showSnackbar(R.string.msg_register_error_auth);
                                    } else {
                                        /** Message Error */
                                        showSnackbar(R.string.msg_loading_error_conn_services);
                                    }
                                    /** Progress Bar Visibility to Gone */
                                    pgsBar.setVisibility(View.GONE);
                                }
                            });
        } catch (NullPointerException e) {
            // Unlike the other paths, this one logs the exception as well as showing a snackbar
            // and hiding the bar.
            Log.d("NullPointerException", e.toString());
            showSnackbar(R.string.msg_loading_error_conn_services);
            pgsBar.setVisibility(View.GONE);
        }
    }

    /**
     * Show the snackbar
     *
     * @param res is the message id
     */
    private void showSnackbar(Integer res) {
        try {
            // setDuration(4000) replaces LENGTH_LONG, so the bar stays for 4000 ms.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_login),
                            res, Snackbar.LENGTH_LONG)
                    .setAction("Action", null)
                    .setDuration(4000);
            View sbView = snackbar.getView();

            /**
             * set primary color
             * using getResources() you can get all
             * resources from res directory
             */
            sbView.setBackgroundColor(getResources()
                    .getColor(R.color.colorPrimary));

            /**
             * Make the SnackBar text to be from right to left
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // setLayoutDirection needs API 17, hence the version check.
                sbView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            snackbar.show();

        } catch (NullPointerException e) {
            Log.d("NullPointerException", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Check if user logon or not
     *
     * @return token of logged user or null
     */
    private String isLogin() {
        SharedPreferences preferences = getApplicationContext()
                .getSharedPreferences(context.getString(R.string.SP_ACCOUNT), MODE_PRIVATE);
        // Returns null when no "token" entry exists, which onCreate reads as logged out.
        return preferences.getString("token", null);
    }


}
