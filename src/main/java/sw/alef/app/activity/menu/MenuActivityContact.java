/*
 * Shows a form that lets a logged-in user send a titled message to the backend. Intent extras
 * choose the heading and hint text, and two of them also set a fixed, locked title. A tap on the
 * button runs validate(), which stores the trimmed title and body in fields. postForm() then sends
 * those fields with the token and is_read. The callbacks hide the progress dialog and re-enable
 * the button, and on success clean() empties the editable fields.
 */
package sw.alef.app.activity.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.venders.VolleyApp;

public class MenuActivityContact extends AppCompatActivity {

    /**
     * title and body are only filled by validate() and read by postForm(), so validate() must run
     * before each post.
     */
    String title;
    String body;
    /**
     * Sent unchanged as the read flag with every message.
     */
    String is_read = "1";
    String author_id = "";
    Button mContactButton;
    View mainView;
    Context context;
    Intent intent;
    String token;
    ProgressDialog progressDialog;
    private TextInputEditText message_body;
    private TextInputEditText message_title;
    private TextView etitle;
    private TextView message_label;
    private ProgressBar pgsBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_contact);

        // set Support ActionBar as defined in resource file
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // use toolbar methods to handle the button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0f);
        setTitle("");

        context = this;
        mainView = findViewById(R.id.activity_menu_contact);
        // A null token means no logged-in user, so the screen opens RegisterActivity and finishes
        // itself instead of showing the form.
        token = SharedHelper.isLogin(context);
        if (token == null) {
            Intent intent = new Intent(context, RegisterActivity.class);
            context.startActivity(intent);
            this.finish();
        }

        message_title = findViewById(R.id.message_title);
        message_body = findViewById(R.id.message_body);
        message_label = findViewById(R.id.iv_robot_message);
        etitle = findViewById(R.id.headerText);

        Intent intent = getIntent();
        // The extras are checked one after another, and each match overwrites the label and
        // heading set by an earlier one, so the last match wins; with both DELETE and CONTACT
        // present, the contact texts are shown.
        if (intent.hasExtra("DEPARTMENT")) {
            message_label.setText(getResources().getString(R.string.menu_contact_dept));
            etitle.setText(getResources().getString(R.string.menu_contact_dept_title));
        }

        if (intent.hasExtra("DELETE")) {
            message_label.setText(getResources().getString(R.string.menu_contact_delete));
            etitle.setText(getResources().getString(R.string.menu_contact_delete_account));
        }

        if (intent.hasExtra("COMPLAIN")) {
            message_label.setText(getResources().getString(R.string.contact_send_complain));
            etitle.setText(getResources().getString(R.string.company_sheet_item_notify));
        }

        if (intent.hasExtra("CONTACT")) {
            message_label.setText(getResources().getString(R.string.contact_hint));
            etitle.setText(getResources().getString(R.string.title_activity_contact));
        }

        if (intent.hasExtra("SERVICE_PUBLISH")) {
            message_label.setText(getResources().getString(R.string.contact_hint_service_publish));
            etitle.setText(getResources().getString(R.string.title_activity_contact_publish_service));
            // The title is prefilled and locked, so validate() always passes the title check for
            // this case and clean() keeps it after a successful send.
            message_title.setText(R.string.label_service_submit);
            message_title.setEnabled(false);
        }

        if (intent.hasExtra("DEPT_PUBLISH")) {
            message_label.setText(getResources().getString(R.string.contact_hint_department_publish));
            etitle.setText(getResources().getString(R.string.title_publish_company));
            message_title.setText(R.string.label_departemnt_submit);
            message_title.setEnabled(false);
        }

        // Set up the contact form.
        mContactButton = findViewById(R.id.contact_btn);
        mContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    // Dismisses a dialog left over from an earlier send before a new one is
                    // created, so repeated sends don't stack dialogs.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.loading_post), MenuActivityContact.this);
                    // Started Volley Task for Posting
                    postForm(context, false);
                }
            }
        });
    }

    // Handling Clicks of ActionBar
    // Every Activity should have this code
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // START : Methods of OptionMenuBar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // to disable some cases
        menu.findItem(R.id.action_bar_profile).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_star).setVisible(false);

        return true;
    }
    // END : Methods of OptionMenuBar

    private boolean validate() {

        // Values are trimmed, so whitespace-only input counts as empty; the title is checked
        // first, so with both fields empty only the title error appears.
        title = message_title.getText().toString().trim();
        body = message_body.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            SharedHelper.showSnackbar(R.string.error_field_required_title, 0, context, mainView);
            return false;
        }

        if (TextUtils.isEmpty(body)) {
            SharedHelper.showSnackbar(R.string.error_field_required_body, 0, context, mainView);
            return false;
        }

        return true;
    }

    public void postForm(Context context, boolean state) {
        // The button stays disabled while the request runs so a second tap cannot post the same
        // message twice; each callback and the catch below enable it again.
        mContactButton.setEnabled(false);
        try {
            // The response and error listeners run later, when the request completes; postForm
            // itself returns right after queuing.
            VolleyApp.getInstance(context).getBackEndController().postMessage(token, title, body, is_read, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    SharedHelper.showSnackbar(R.string.msg_loading_success, 1, context, mainView);

                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                    mContactButton.setEnabled(true);

                    // Runs only on success, so a failed send keeps the typed text for another try.
                    clean();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("IDEAS_LIST", error.toString());
                    SharedHelper.showSnackbar(R.string.msg_posting_error_conn, 0, context, mainView);

                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                    mContactButton.setEnabled(true);
                }
            });
        } catch (NullPointerException exception) {
            // Covers a null met while getting the controller or building the request, and reports
            // it as a services error.
            Log.d("NullPointerException", exception.toString());
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn_services, 0, context, mainView);

            progressDialog.hide();
            mContactButton.setEnabled(true);
        }
    }

    private void clean() {
        // A disabled title is one locked by SERVICE_PUBLISH or DEPT_PUBLISH, so it is kept; an
        // editable title is cleared along with the body.
        if (message_title.isEnabled()) {
            message_title.getText().clear();
        }
        message_body.getText().clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Check if the progress dialog is showing then dismiss it
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
