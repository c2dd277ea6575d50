/*
 * Shows the earthquake guide screen with a toolbar header and a button that forwards this screen's
 * title to WebActivity.
 */
package sw.alef.app.activity.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sw.alef.app.R;

/**
 * Earthquake guide: a short text and a button that opens the earthquake form in WebActivity
 * (URL_REDIRECT "2023", which WebActivity maps to url_earthquake_form). The "TITLE" extra is the
 * header.
 */
public class EarthquakeGuideActivity extends AppCompatActivity {
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earthquake_guide);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The empty title keeps the toolbar's own title blank, since headerText shows the TITLE
        // extra instead.
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        // Kept in a field so the click listener can forward the same header to WebActivity.
        title = getIntent().getStringExtra("TITLE");
        TextView headerText = findViewById(R.id.headerText);
        headerText.setText(title);

        Button formButton = findViewById(R.id.earthquake_form_btn);
        formButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("URL_REDIRECT", "2023");
                intent.putExtra("TITLE", title);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like back and closes this screen. Returning true marks the
        // event handled.
        onBackPressed();
        return true;
    }
}
