/*
 * Shows a no-connection screen and shows a connection-error snackbar as soon as it opens. The
 * retry button and the refresh menu item both ask SharedHelper.haveNetworkConnection; if there is
 * still no network they repeat the snackbar, otherwise they open MainActivity and finish this
 * screen. Back and the toolbar up arrow also open MainActivity, with the "LATER" extra set to "1".
 */
package sw.alef.app.activity.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sw.alef.app.R;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.libs.SharedHelper;

public class NoConnActivity extends AppCompatActivity {

    private ImageView imageView;
    View mainView;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_no_conn);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        setTitle("");
        View v = findViewById(R.id.applbar);
        // Raises the app bar above sibling views so that overlapping content in the layout can't
        // draw over the toolbar.
        v.bringToFront();

        context = this;
        mainView = findViewById(R.id.activity_no_conn);

        imageView = (ImageView) findViewById(R.id.imageViewAbout);
        SharedHelper.showSnackbar(R.string.msg_loading_error_conn, Toast.LENGTH_SHORT, context, mainView);

        Button btnReconn = (Button) findViewById(R.id.btn_reconn);
        btnReconn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While still offline the screen stays open and only the snackbar repeats; each
                // tap checks again.
                if (!SharedHelper.haveNetworkConnection(context)){
                    SharedHelper.showSnackbar(R.string.msg_loading_error_conn, Toast.LENGTH_SHORT, context, mainView);
                } else {
                    // Unlike refresh and back, this path starts MainActivity without the "LATER"
                    // extra.
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    // Finishing keeps this screen off the back stack, so back from MainActivity
                    // does not return here.
                    NoConnActivity.this.finish();
                }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the up arrow through onBackPressed so both leave the same way.
        onBackPressed();
        return true;
    }



    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; leaving always means starting MainActivity and
        // finishing this screen.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("LATER", "1");
        startActivity(intent);
        NoConnActivity.this.finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Of the shared main menu, only refresh is shown on this screen.
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(true);
        return true;
    }


    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.action_bar_refresh){
            // Refresh checks the connection and finishes this screen like the retry button, and
            // also passes "LATER".
            if(SharedHelper.haveNetworkConnection(context)){
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("LATER", "1");
                context.startActivity(intent);
                NoConnActivity.this.finish();
            }else{
                SharedHelper.showSnackbar(R.string.msg_loading_error_conn, Toast.LENGTH_SHORT, context, mainView);
            }
        }

        return super.onOptionsItemSelected(item);
    }



}
