/*
 * Contact form screen with name, email and message fields whose send button runs validate.
 * validate copies the trimmed inputs into the activity fields and reports the first missing one
 * with a snackbar on mainView. The toolbar up arrow acts as the back button.
 */
package sw.alef.app.activity.pages;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sw.alef.app.R;
import sw.alef.app.libs.SharedHelper;

public class ContactActivity extends AppCompatActivity {

    private static final String TAG = "ContactActivity";

    Button mContactButton;

    private EditText contact_name;
    private EditText contact_email;
    private EditText contact_body;

    private ProgressBar pgsBar;

    Context context;
    View mainView;

    String name;
    String email = "";
    String body;
    String city = "";
    String ip = "127.0.0.1";
    Integer post_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact);

        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        pgsBar = findViewById(R.id.pBar);
        setTitle("");

        // The application context, not the activity, is what validate passes to the snackbar
        // helper together with mainView.
        context = getApplicationContext();
        mainView = findViewById(R.id.activity_contact);

        mContactButton = findViewById(R.id.contact_btn);
        contact_name = findViewById(R.id.contact_name);
        contact_email = findViewById(R.id.contact_email);
        contact_body = findViewById(R.id.contact_body);

        // Action on send contact data
        mContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the up arrow as a back press and returns true as handled.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared main menu and hides these four actions; any other items stay
        // visible.
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_bar_profile).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_star).setVisible(false);
        return true;
    }

    /**
     * Validates the contact form fields name, email and body.
     */
    private boolean validate() {


        // Values are trimmed, so a field holding only spaces, such as "  ", becomes "" and counts
        // as empty below.
        name = contact_name.getText().toString().trim();
        email = contact_email.getText().toString().trim();
        body = contact_body.getText().toString().trim();
        // city is overwritten with the same fixed value on every call, whatever was entered.
        city = "دمشق";

        // Checks run in the order name, email, body and stop at the first empty one. An empty name
        // returns false without any snackbar; an empty email or body shows its own message. For
        // example, name "A" with email "" shows the email message and never checks the body.
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        if (TextUtils.isEmpty(email)) {
            SharedHelper.showSnackbar(R.string.error_field_required_email, 2, context, mainView);
            return false;
        }

        if (TextUtils.isEmpty(body)) {
            SharedHelper.showSnackbar(R.string.error_field_required_body, 2, context, mainView);
            return false;
        }

        // Reaching true means all three trimmed values are non-empty; the email's format is not
        // checked.
        return true;
    }


    private void clean() {
    }
}
