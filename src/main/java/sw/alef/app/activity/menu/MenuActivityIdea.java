package sw.alef.app.activity.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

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

/**
 * "Share an idea" form. The idea goes to the team as a titled message through the same
 * postMessage call as the contact form, and needs a login like it.
 */
public class MenuActivityIdea extends AppCompatActivity {

    String title;
    String body;
    /**
     * Sent unchanged with every idea, as the contact form does.
     */
    String is_read = "1";
    Button mIdeaButton;
    View mainView;
    Context context;
    String token;
    ProgressDialog progressDialog;
    private TextInputEditText idea_title;
    private TextInputEditText idea_body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_idea);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0f);
        setTitle("");

        context = this;
        mainView = findViewById(R.id.activity_menu_idea);
        // The token is sent with postMessage. Null means no login, so the user is sent to
        // RegisterActivity.
        token = SharedHelper.isLogin(context);
        if (token == null) {
            Intent intent = new Intent(context, RegisterActivity.class);
            context.startActivity(intent);
            this.finish();
        }

        idea_title = findViewById(R.id.idea_title);
        idea_body = findViewById(R.id.idea_body);

        mIdeaButton = findViewById(R.id.idea_btn);
        mIdeaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    progressDialog = SharedHelper.showProgressDialog(getResources().getString(R.string.loading_post), MenuActivityIdea.this);
                    postForm(context);
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private boolean validate() {
        title = idea_title.getText().toString().trim();
        body = idea_body.getText().toString().trim();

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

    /**
     * Disables the button until a response or an error restores it, so one tap sends at most one
     * idea.
     */
    public void postForm(Context context) {
        mIdeaButton.setEnabled(false);
        try {
            VolleyApp.getInstance(context).getBackEndController().postMessage(token, title, body, is_read, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    SharedHelper.showSnackbar(R.string.msg_loading_success, 1, context, mainView);
                    progressDialog.hide();
                    mIdeaButton.setEnabled(true);
                    clean();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("IDEAS_LIST", error.toString());
                    SharedHelper.showSnackbar(R.string.msg_posting_error_conn, 0, context, mainView);
                    progressDialog.hide();
                    mIdeaButton.setEnabled(true);
                }
            });
        } catch (NullPointerException exception) {
            Log.d("NullPointerException", exception.toString());
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn_services, 0, context, mainView);
            progressDialog.hide();
            mIdeaButton.setEnabled(true);
        }
    }

    private void clean() {
        idea_title.getText().clear();
        idea_body.getText().clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
