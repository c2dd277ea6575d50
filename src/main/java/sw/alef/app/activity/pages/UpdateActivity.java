/*
 * Shows an update prompt with two choices. One button opens the app's Play Store listing for
 * package "sw.alef.app" through SocialMediaHelper. The other opens MainActivity with LATER_UPDATE
 * set to "1".
 */
package sw.alef.app.activity.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sw.alef.app.R;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.libs.SocialMediaHelper;

public class UpdateActivity extends AppCompatActivity {

    Button btn_update, update_later;
    Context context;
    View mainView;


//------------------------------------------------------------------------------------------------------
// ACTIVITY OVERRIDE FUNCTIONS
//------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setElevation(0);
        setTitle("");

        // Raises the action bar menu view above the rest of the layout so the content does not
        // cover it.
        findViewById(R.id.actionBarMenu).bringToFront();

        mainView = findViewById(R.id.activity_update);
        context = this;

        btn_update = (Button) findViewById(R.id.btn_update);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialMediaHelper.OpenGooglePlay(context,"sw.alef.app");
            }
        });


        update_later = (Button) findViewById(R.id.update_later);
        update_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("LATER_UPDATE", "1");
                // This screen is not finished, so it stays in the back stack under MainActivity.
                startActivity(intent);
            }
        });

    }



    @Override
    public boolean onSupportNavigateUp() {
        // The Up button is hidden, and this returns true without navigating anywhere.
        return true;
    }


}
