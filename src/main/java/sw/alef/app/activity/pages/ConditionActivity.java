/*
 * Terms screen that shows the app terms text with back navigation turned off. The confirm button
 * writes "confirmation" = "ok" into the SP_TERM preferences, opens MainActivity and finishes this
 * screen. The class also holds helpers that load a static page from the backend into the text
 * view. emailSignIn performs an anonymous sign-up: it registers a generated address with the token
 * stored under SP_FIREBASE_TOKEN, then saves the returned account to SP_ACCOUNT preferences and
 * the local database. It then records the same terms confirmation and moves on to MainActivity.
 */
package sw.alef.app.activity.pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.General;
import sw.alef.app.models.ModelCategory;
import sw.alef.app.models.StaticPage;
import sw.alef.app.models.User;
import sw.alef.app.venders.VolleyApp;

public class ConditionActivity extends AppCompatActivity {

    TextView textAbout;
    Context context;
    ProgressDialog progressDialog;
    Intent intent;
    String dbName;
    View mainView;

    private ArrayList<StaticPage> pageList;
    General general;

    private ProgressBar pgsBar;

    Button btnOkSubmit;
    TextView textTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_condition);

        pgsBar = findViewById(R.id.pBar);
        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is hidden as well, so together with the empty onBackPressed the toolbar
        // offers no way back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setElevation(0);
        setTitle("");

        textAbout = findViewById(R.id.about_txt);
        // The activity itself serves as the context the listeners and helpers below use for
        // preferences and snackbars.
        context = this;
        mainView = findViewById(R.id.activity_condition);
        textAbout.setText(getString(R.string.app_terms));

        btnOkSubmit = findViewById(R.id.btn_ok_submit);
        btnOkSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // apply() writes to disk in the background but updates the in-memory preferences
                // at once, so a read in MainActivity already sees "ok".
                SharedPreferences mSharedPreference = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_TERM), Context.MODE_PRIVATE);
                SharedPreferences.Editor mEditor = mSharedPreference.edit();
                mEditor.putString("confirmation", "ok");
                mEditor.apply();
                Intent mIntent = new Intent(ConditionActivity.this, MainActivity.class);
                startActivity(mIntent);
                // finish() removes this screen from the back stack, so back from MainActivity does
                // not return here.
                finish();
            }
        });

    }



    @Override
    public boolean onSupportNavigateUp() {
        // Calls onBackPressed, which does nothing here, and returns false so the up action is
        // reported as not handled.
        onBackPressed();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses and drops the dialog, if one exists, so it is not left attached to a destroyed
        // window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared main menu and hides these four actions; any other items in that menu
        // stay visible.
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_bar_profile).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_star).setVisible(false);
        return true;
    }


    /**
     * Requests page 1 from the backend and, on success, renders the body of the "data" object as
     * HTML in the terms text. A malformed response or a transport error shows a long snackbar
     * instead of changing the text.
     */
    public void fetchData(final Context context, boolean isAbout){
        try {
            VolleyApp.getInstance(context).getBackEndController()
                    .getPage(context, 1, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONObject jobj = response.getJSONObject("data");
                                StaticPage theAbout = new StaticPage(jobj);
                                textAbout.setText(Html.fromHtml(theAbout.getBody()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                SharedHelper.showSnackbar(R.string.msg_loading_error,
                                        Snackbar.LENGTH_LONG,
                                        context, mainView);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            SharedHelper.showSnackbar(R.string.msg_loading_error_conn,
                                    Snackbar.LENGTH_LONG,
                                    context, mainView);
                        }
                    });
        } catch (NullPointerException e) {
            // A NullPointerException while setting up the request is only printed; no message
            // reaches the user.
            e.printStackTrace();
        }
    }
    public void passDataUI(final Context context, ArrayList<StaticPage> mContactList) {
        // Shows the body of the first page as plain text rather than HTML; an empty list throws
        // IndexOutOfBoundsException.
        textAbout.setText(mContactList.get(0).getBody());
    }

    public  void emailSignIn(Context context, boolean fromReg) {

        String _et_app_version_code = SharedHelper.getVersionName(context);
        String email = generateRandomString(20) + "@signup.example";
        String _role = "M";

        String mToken = getFToken();

        try {
            VolleyApp.getInstance(context).getBackEndController()
                        .signUpHide(email, _role, mToken,  _et_app_version_code, response -> {
                    progressDialog.hide();
                    try {
                        Log.d("mal", "register " + response);
                        // The account is read from the "success" object. If that key is missing,
                        // JSONException skips every save below and shows the registration error
                        // snackbar.
                        JSONObject jsonObject = response.getJSONObject("success");
                        User mUser = new User(jsonObject);
                        SharedPreferences mSharedPreference = context.getSharedPreferences(context.getString(R.string.SP_ACCOUNT), Context.MODE_PRIVATE);
                        SharedPreferences.Editor mEditor = mSharedPreference.edit();
                        // id and token come from the server response, name and username are stored
                        // empty, and completed starts false.
                        mEditor.putString("id", mUser.getID());
                        mEditor.putString("name", "");
                        mEditor.putString("token", mUser.getToken());
                        mEditor.putString("username", "");
                        mEditor.putString("email", email);
                        mEditor.putBoolean("completed", false);
                        mEditor.apply();

                        // The token also goes into the local database on a background thread, with
                        // 0 as the completed flag to match the false stored above.
                        insertUserTokenDB(mUser.getToken(), 0);

                        // Uses the same preferences file, key and value as the confirm button, so
                        // a successful sign-up also counts as accepting the terms.
                        SharedPreferences mSharedPreference2 = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_TERM), Context.MODE_PRIVATE);
                        SharedPreferences.Editor mEditor2 = mSharedPreference2.edit();
                        mEditor2.putString("confirmation", "ok");
                        mEditor2.apply();

                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (JSONException e) {
                        SharedHelper.showSnackbar(R.string.msg_register_error_conn,
                                Snackbar.LENGTH_LONG,
                                context, mainView);
                    }
                }, error -> {
                    try {
                        // Maps the HTTP status to a message: 401 gives the validation error, 409
                        // the duplicate error, and anything else the generic auth error. When
                        // Volley delivers no networkResponse, as on a timeout or lost connection,
                        // reading statusCode throws NullPointerException and the services
                        // connection message is shown instead.
                        switch (error.networkResponse.statusCode) {
                            case 401:
                                SharedHelper.showSnackbar(R.string.msg_register_error_validate,
                                        Snackbar.LENGTH_LONG,
                                        context, mainView);
                                break;
                            case 409:
                                SharedHelper.showSnackbar(R.string.msg_register_error_duplicat,
                                        Snackbar.LENGTH_LONG,
                                        context, mainView);
                                break;
                            default:
                                SharedHelper.showSnackbar(R.string.msg_register_error_auth,
                                        Snackbar.LENGTH_LONG,
                                        context, mainView);
                                break;
                        }
                    } catch (NullPointerException e) {
                        SharedHelper.showSnackbar(R.string.msg_loading_error_conn_services,
                                Snackbar.LENGTH_LONG,
                                context, mainView);
                    }

                    progressDialog.hide();
                });
        } catch (NullPointerException e) {
            // A failure while starting the request gets the same services connection message as a
            // response without a status.
            Log.d("NullPointerException", e.toString());
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn_services,
                    Snackbar.LENGTH_LONG,
                    context, mainView);
            progressDialog.hide();
        }
    }

    private void insertUserTokenDB(final String user_token, Integer user_completed) {

        // The insert runs in doInBackground, off the main thread, and onPostExecute adds no work
        // after it.
        class GetDataFromDB extends AsyncTask<Void, Void, String> {

            List<ModelCategory> models = new ArrayList<>();
            List<CategoryEntity> category_list;

            @Override
            protected String doInBackground(Void... voids) {
                DatabaseClient.getInstance(context, true).getAppDatabase().userDao().insertUserToken(user_token,user_completed);
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }
        GetDataFromDB get = new GetDataFromDB();
        get.execute();
    }


    private String getFToken(){
        // Falls back to an empty string when no token has been saved, and that value is sent to
        // signUpHide as is.
        SharedPreferences mSPFToken = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_FIREBASE_TOKEN), Context.MODE_PRIVATE);
        return mSPFToken.getString("ftoken", "");
    }

    /**
     * Each character is picked uniformly from 36 symbols with SecureRandom, so length 20 gives
     * 36^20 possible strings. Length 0 returns an empty string, and a negative length makes the
     * StringBuilder constructor throw NegativeArraySizeException.
     */
    public String generateRandomString(int length) {
        final String allowedChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        final Random random = new SecureRandom();
        final StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(allowedChars.charAt(random.nextInt(allowedChars.length())));
        }
        return builder.toString();
    }

}
