package sw.alef.app.activity.pages;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sw.alef.app.R;

/**
 * Shows the HTML text of the "TXT" extra (a section's start text, or an e-service's help). With
 * the "NOTE" extra, a note that the section is not open yet is shown under it.
 */
public class GuideActivity extends AppCompatActivity {
    String txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        Intent intent = getIntent();
        // WebActivity passes its help text, which is null when the service has none.
        txt = intent.getStringExtra("TXT");
        if (txt == null) {
            txt = "";
        }

        TextView tvDescription = findViewById(R.id.guide_description);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDescription.setText(Html.fromHtml(txt, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvDescription.setText(Html.fromHtml(txt));
        }

        View noteBlock = findViewById(R.id.guide_note);
        noteBlock.setVisibility(intent.hasExtra("NOTE") ? View.VISIBLE : View.GONE);
    }

    /**
     * Up behaves exactly like the system back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
