/*
 * Static about screen: it sets a colored window background, titles the toolbar with the brand name
 * and shows an up arrow that acts as the back button.
 */
package sw.alef.app.activity.pages;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sw.alef.app.R;

public class AboutActivity extends AppCompatActivity {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.bg_about)); // set window background

        //Toolbar
        setTitle(R.string.brand_name);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        imageView = findViewById(R.id.imageViewAbout);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the toolbar up arrow as a back press and returns true to mark it handled.
        onBackPressed();
        return true;
    }
}
