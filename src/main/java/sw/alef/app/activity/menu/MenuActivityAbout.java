package sw.alef.app.activity.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sw.alef.app.R;
import sw.alef.app.libs.SharedHelper;

/**
 * Static about screen: text from resources plus the version line. It makes no network call.
 */
public class MenuActivityAbout extends AppCompatActivity {
    TextView textAbout, textVersion;
    Context context;
    Intent intent;
    private ProgressBar pgsBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_about);

        //get a reference to the progress bar view
        pgsBar = findViewById(R.id.pBar);
        // Set before getSupportActionBar, which would otherwise return null.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // set the screen
        context = this;
        // Add back arrow to header
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // remove action bar shadow
        actionBar.setElevation(0);
        setTitle("");
        // put header view above progress bar
        findViewById(R.id.actionBarMenu).bringToFront();


        textAbout = findViewById(R.id.about_txt);
        textVersion = findViewById(R.id.version);

        //initialize TextView
        textAbout.setText(R.string.txt_about);
        // Same version format as the menu screen, e.g. the label followed by " 1.2 V".
        textVersion.setText(getString(R.string.menu_drawer_version) + " " + SharedHelper.getVersionName(context) + " V");
    }

    // override Home button
    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back.
        onBackPressed();
        return true;
    }

    // hide global header menu items
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_bar_profile).setVisible(false); //hide profile menu item
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_star).setVisible(false);  //hide favorite
        return true;
    }
}
