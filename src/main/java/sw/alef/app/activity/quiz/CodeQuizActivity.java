/*
 * Lets a logged-in user activate a four-part code: a quiz code, or a paid-notification code when
 * the launching intent carries NOTIFICATION_CODE. onCreate sends users without a stored login
 * token to registration and sets up the four fields for the chosen mode. The activate button
 * passes through ValidateCode, a policy check and a rate limit before codeActivation posts the
 * code with the stored token and mobile. On success a flag is saved in shared preferences and a
 * non-cancelable bottom sheet opens; in notification mode the code is also stored and two tasks
 * subscribe to Firebase messaging topics. A second button posts a fixed order and then opens
 * WhatsApp, and both requests share progressDialog.
 */
package sw.alef.app.activity.quiz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.libs.SocialMediaHelper;
import sw.alef.app.venders.VolleyApp;

public class CodeQuizActivity extends AppCompatActivity {
    Context context;
    Intent intent;
    View mainView;
    /**
     * Shared by the activation and order requests: it is set when a request starts, hidden in
     * their response, error and catch paths, and dismissed in onDestroy.
     */
    ProgressDialog progressDialog;
    EditText etCode1, etCode2, etCode3, etCode4;
    Button btnActive, btnAgent;
    TextView tvUniqueId;
    CheckBox cbCode;
    /**
     * Built on each valid click in reverse field order; for example, fields 1 to 4 holding 1111,
     * 2222, 3333 and 4444 give 4444-3333-2222-1111.
     */
    String fullCode;

    /**
     * Login token read in onCreate and sent with every backend request made from this screen.
     */
    String token;
    String mobile;
    /**
     * Length of the attempt window in milliseconds: 180000 ms is three minutes.
     */
    private static final int WAIT_TIME = 180000;
    /**
     * Submissions left in the current window; each request lowers it by one, and a delayed task
     * started on the first attempt resets it to 7.
     */
    private int loginAttempts = 7;
    /**
     * Set when the NOTIFICATION_CODE extra is present; it switches field masking, button text, the
     * policy check, and which preferences and bottom sheet the success path uses.
     */
    boolean isNotiCode = false;
    /**
     * Passed as ADV_ID to the help screen; nothing in this class changes it from none.
     */
    String mAdvId = "none";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_code);

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // Enable the Up button
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setElevation(0);
        setTitle("");

        mainView = findViewById(R.id.activity_quiz_code);

        this.context = this;
        token = SharedHelper.isLogin(CodeQuizActivity.this);
        this.mobile = SharedHelper.getMobile(CodeQuizActivity.this.context);

        tvUniqueId = findViewById(R.id.tv_unique_id);

        etCode1 = (EditText) findViewById(R.id.et_code1);
        etCode2 = (EditText) findViewById(R.id.et_code2);
        etCode3 = (EditText) findViewById(R.id.et_code3);
        etCode4 = (EditText) findViewById(R.id.et_code4);

        // With no stored login token no request can carry a token, so the user is sent to
        // registration and this activity finishes.
        if (SharedHelper.isLogin(context) == null) {
            Intent intent = new Intent(context, RegisterActivity.class);
            context.startActivity(intent);
            finish();
        }

        intent = getIntent();
        // Only the presence of the extra matters; its value is never read.
        if (intent.hasExtra("NOTIFICATION_CODE")) {
            isNotiCode = true;
        }

        btnActive = (Button) findViewById(R.id.btn_active);
        cbCode = (CheckBox) findViewById(R.id.cb_code);

        // Change Mask on page load the first time
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_code);
        // In notification mode the ll_code block is hidden. Each field gets a numeric password
        // input type, which brings up a number keypad, paired with a transformation that keeps the
        // digits visible.
        if (isNotiCode) {
            layout.setVisibility(View.GONE);

            btnActive.setText(R.string.gov_noti_activate);
            etCode1.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
            etCode1.setTransformationMethod(new CodeQuizActivity.NumericKeyBoardTransformationMethod());
            etCode2.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
            etCode2.setTransformationMethod(new CodeQuizActivity.NumericKeyBoardTransformationMethod());
            etCode3.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
            etCode3.setTransformationMethod(new CodeQuizActivity.NumericKeyBoardTransformationMethod());
            etCode4.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
            etCode4.setTransformationMethod(new CodeQuizActivity.NumericKeyBoardTransformationMethod());
        } else {
            layout.setVisibility(View.VISIBLE);
        }

        // Condition code intent
        TextView tvConditionCode = (TextView) findViewById(R.id.tv_condition_code);
        tvConditionCode.setOnClickListener(v -> {
            Intent intent = new Intent(context, ConditionQuizActivity.class);
            startActivity(intent);
        });

        // Logic code check
        btnActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ValidateCode()) {
                    // The policy checkbox is required only for quiz codes; notification codes skip
                    // this check.
                    if (!cbCode.isChecked() && !isNotiCode) {
                        SharedHelper.showSnackbar(R.string.error_quiz_required_policy, 0, context, mainView);
                    } else {
                        fullCode = etCode4.getText().toString() + "-" + etCode3.getText().toString() + "-" + etCode2.getText().toString() + "-" + etCode1.getText().toString();
                        // With the counter starting at 7, at most seven requests go out before the
                        // scheduled reset; at 0 only the wait message is shown and nothing is
                        // sent.
                        if (loginAttempts == 0) {
                            SharedHelper.showSnackbar(R.string.msg_quiz_activate_wait7, 0, context, mainView);
                        } else {
                            progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.loading_code_activation), CodeQuizActivity.this);
                            codeActivation(context, fullCode, mobile);
                            loginAttempts--;
                            // Only the drop from 7 to 6 schedules a reset, so a burst of clicks
                            // opens one window and later attempts in it add no further resets.
                            if (loginAttempts == 6) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loginAttempts = 7;
                                    }
                                }, WAIT_TIME);
                            }
                        }
                    }
                } else {
                    SharedHelper.showSnackbar(R.string.msg_quiz_activate_error, 0, context, mainView);
                }
            }
        });

        btnAgent = (Button) findViewById(R.id.btn_agent);
        btnAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context mContext = view.getContext();
                // The dialog is hidden again in both callbacks of postOrder.
                progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.loading_order), CodeQuizActivity.this);
                postOrder(mContext, false);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses a dialog still showing when the activity is destroyed, so its window does not
        // outlive the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        // Of the shared main menu, only the help item is forced visible here.
        menu.findItem(R.id.action_bar_help).setVisible(true);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_bar_help) {
            Intent intent = new Intent(context, TicketQuizActivity.class);
            // put attributes
            intent.putExtra("ADV_ID", mAdvId);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false as soon as any field has fewer than four characters, so an empty field fails;
     * no upper length or digit check is made here.
     */
    private Boolean ValidateCode() {
        if (etCode1.length() < 4) {
            return false;
        }
        if (etCode2.length() < 4) {
            return false;
        }
        if (etCode3.length() < 4) {
            return false;
        }
        if (etCode4.length() < 4) {
            return false;
        }
        return true;
    }

    /**
     * Keeps the keypad chosen by the number-password input type but returns the text unchanged, so
     * entered digits show instead of dots.
     */
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }

    /**
     * Scans each character and counts matches; for example, '-' in 4444-3333-2222-1111 gives 3,
     * and an empty string gives 0.
     */
    private int countChar(String str, char c) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == c)
                count++;
        }
        return count;
    }

    /**
     * Sends the code through the shared Volley backend controller. The result arrives on the
     * listeners rather than as a return value, and each listener hides progressDialog.
     */
    public void codeActivation(Context mContext, String code_sw, String mMobile) {

        try {
            VolleyApp.getInstance(mContext).getBackEndController().codeActivation(token, code_sw, mMobile, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    progressDialog.hide();
                    // Notification mode writes two separate preference files: one flags the paid
                    // plan as activated, the other holds the code string itself.
                    if (CodeQuizActivity.this.isNotiCode) {
                        SharedPreferences preferences = getApplicationContext().getSharedPreferences(mContext.getString(R.string.sp_actived_noti_paid), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("activated", true);
                        editor.apply();

                        SharedPreferences preferences2 = getApplicationContext().getSharedPreferences(mContext.getString(R.string.sp_actived_noti_code), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = preferences2.edit();
                        editor2.putString("code", code_sw);
                        editor2.apply();

                        // Subscribe to noti owner plan
                        tskSubscribeNotiBuss NotiBussTask = new tskSubscribeNotiBuss(CodeQuizActivity.this);
                        NotiBussTask.execute();

                        tskSubscribeNotiTech NotiTechTask = new tskSubscribeNotiTech(CodeQuizActivity.this);
                        NotiTechTask.execute();


                        // Made non-cancelable so back presses and outside taps don't dismiss it;
                        // the sheet receives isTest set to false in its arguments.
                        BottomSheetCodeNoti bottomSheet = new BottomSheetCodeNoti();
                        bottomSheet.setCancelable(false);
                        Bundle sendElement = new Bundle();
                        sendElement.putBoolean("isTest", false);
                        bottomSheet.setArguments(sendElement);
                        // The fragment manager is taken from mainView's context, which is this
                        // activity.
                        bottomSheet.show(((FragmentActivity) mainView.getContext()).getSupportFragmentManager(), "BottomSheetPlanItem");
                    } else {
                        // Store code active in shared preferences
                        SharedPreferences preferences = getApplicationContext().getSharedPreferences(mContext.getString(R.string.sp_actived), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("activated", true);
                        editor.apply();

                        BottomSheetCode bottomSheet = new BottomSheetCode();
                        bottomSheet.setCancelable(false);
                        Bundle sendElement = new Bundle();
                        sendElement.putBoolean("isTest", false);
                        bottomSheet.setArguments(sendElement);
                        bottomSheet.show(((FragmentActivity) mainView.getContext()).getSupportFragmentManager(), "BottomSheetPlanItem");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A status code exists only when the server answered; errors without
                    // networkResponse, such as no connection or a timeout, get the general
                    // message.
                    if (error != null && error.networkResponse != null) {
                        switch (error.networkResponse.statusCode) {
                            case 401:
                                // A 401 shows the Volley error's own message instead of a fixed
                                // string.
                                SharedHelper.showStringSnackbar(error.getMessage(), 0, mContext, mainView);
                                break;
                            case 403:
                                SharedHelper.showSnackbar(R.string.msg_quiz_activate_proc_error_403, 0, mContext, mainView);
                                break;
                            case 404:
                                SharedHelper.showSnackbar(R.string.msg_quiz_activate_proc_error_404, 0, mContext, mainView);
                                break;
                            case 409:
                                SharedHelper.showSnackbar(R.string.msg_quiz_activate_proc_error_409, 0, mContext, mainView);
                                break;
                            case 406:
                                SharedHelper.showSnackbar(R.string.msg_quiz_activate_proc_error_406, 0, mContext, mainView);
                                break;
                            case 423:
                                SharedHelper.showSnackbar(R.string.msg_quiz_activate_proc_error_423, 0, mContext, mainView);
                                break;
                            // Any other status, for example 500, gets the generic coded-error
                            // message.
                            default:
                                SharedHelper.showSnackbar(R.string.msg_quiz_activate_proc_error_none_code, 0, mContext, mainView);
                                break;
                        }
                    } else {
                        SharedHelper.showSnackbar(R.string.msg_quiz_activate_proc_error_general, 0, mContext, mainView);
                    }
                    progressDialog.hide();
                }
            });
        } catch (NullPointerException e) {
            Log.d("NullPointerException", e.toString());
            SharedHelper.showSnackbar(R.string.msg_quiz_activate_proc_error_general, 1, mContext, mainView);
            progressDialog.hide();
        }
    }

    /**
     * Posts an order with fixed values plus the stored token and mobile. On success it hides the
     * dialog and opens WhatsApp with the whatsapp_code string; on error it only hides the dialog.
     */
    public void postOrder(Context mContext, boolean flag) {
        try {
            VolleyApp.getInstance(mContext).getBackEndController().postOrder(token, "920", "117", "81", "Notification", mobile, "syria", "", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.hide();

                    SocialMediaHelper.OpenWhatsapp(mContext, getString(R.string.whatsapp_code));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.hide();
                }
            });
        } catch (NullPointerException e) {
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn_services, 0, mContext, mainView);
            progressDialog.hide();
        }
    }


    //region AsynTask
    private static class tskSubscribeNotiTech extends AsyncTask< Void, Void, String > {
        private WeakReference< CodeQuizActivity > activityReference;
        private Context mContext;

        // only retain a weak reference to the activity
        public tskSubscribeNotiTech(CodeQuizActivity mContext) {
            activityReference = new WeakReference<>(mContext);
            this.mContext = mContext;
        }

        @Override
        protected String doInBackground(Void ... voids) {
            // The reference is read once, and the completion listener then uses this activity's
            // context and mainView.
            CodeQuizActivity activity = activityReference.get();

            // Messaging topic name
            String subNotiTopic = "NOTITECHNOLOGY";
            String msgSubscribed = activity.getString(R.string.msg_subscribed);
            // The subscription runs only on API 14 or higher; an empty string is returned in
            // either case.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                FirebaseMessaging.getInstance().subscribeToTopic(subNotiTopic)
                        .addOnCompleteListener(new OnCompleteListener< Void >() {
                            @Override
                            public void onComplete(@NonNull Task< Void > task) {
                                String msg = msgSubscribed;
                                if (!task.isSuccessful()) {
                                    SharedHelper.showSnackbar(R.string.msg_firebase_messaging_error_technology, 0, activity.context, activity.mainView);
                                } else {
                                    SharedHelper.showSnackbar(R.string.msg_firebase_messaging_done_technology, 1, activity.context, activity.mainView);
                                }
                            }
                        });
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }

    /**
     * Follows the same pattern as tskSubscribeNotiTech for the NOTIBUSINESS topic, but reports
     * only a failure to the user.
     */
    private static class tskSubscribeNotiBuss extends AsyncTask< Void, Void, String > {
        private WeakReference< CodeQuizActivity > activityReference;
        private Context mContext;

        // only retain a weak reference to the activity
        public tskSubscribeNotiBuss(CodeQuizActivity mContext) {
            activityReference = new WeakReference<>(mContext);
            this.mContext = mContext;
        }

        @Override
        protected String doInBackground(Void ... voids) {
            CodeQuizActivity activity = activityReference.get();

            // Messaging topic name
            String subNotiTopic = "NOTIBUSINESS";
            String msgSubscribed = activity.getString(R.string.msg_subscribed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                FirebaseMessaging.getInstance().subscribeToTopic(subNotiTopic)
                        .addOnCompleteListener(new OnCompleteListener< Void >() {
                            @Override
                            public void onComplete(@NonNull Task< Void > task) {
                                String msg = msgSubscribed;
                                if (!task.isSuccessful()) {
                                    SharedHelper.showSnackbar(R.string.msg_firebase_messaging_error_business, 0, activity.context, activity.mainView);
                                }
                            }
                        });
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }
    //endregion
}
