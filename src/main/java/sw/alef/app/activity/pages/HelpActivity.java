/*
 * Displays a help page whose HTML body arrives as an intent string extra and is rendered with
 * Html.fromHtml into one text view, below a toolbar with an up button.
 */
package sw.alef.app.activity.pages;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sw.alef.app.R;

/**
 * Shows the HTML help text passed in the "URL_REDIRECT" extra, which every caller sets.
 */
public class HelpActivity extends AppCompatActivity {
    String help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        View v = findViewById(R.id.applbar);
        // Raises the app bar above its sibling views so the help text does not draw over it.
        v.bringToFront();
        Intent intent = getIntent();
        if (intent.hasExtra("URL_REDIRECT")) {
            help = intent.getStringExtra("URL_REDIRECT");
        }

        TextView tvDescription = findViewById(R.id.help_description);
        tvDescription.setText(Html.fromHtml(help));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like the back button and closes this page.
        onBackPressed();
        return true;
    }

}
