/*
 * Shows a job card whose details all arrive as string extras on the launching Intent, so nothing
 * is fetched or cached here. onCreate fills a header with the card number and department, a fixed
 * logo, and eleven text views, each from its own extra. It then shows or hides an activation card
 * depending on SharedHelper.isActivated, and tapping that card opens CodeQuizActivity. The toolbar
 * reuses the shared main menu with several items hidden, and the up arrow behaves like the back
 * key.
 */
package sw.alef.app.activity.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.List;

import sw.alef.app.R;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;

public class DetailsJobCardActivity extends AppCompatActivity {

    View mainView;
    public static ViewPager viewPager;


    /**
     * Each of these views is looked up once in onCreate and set from the extra of the matching
     * name, e.g. tvQuizJobInfo03 from JOB_CARD_INFO03.
     */
    TextView  tvQuizJobCharecter, tvQuizJobInfo01 , tvQuizJobInfo02 , tvQuizJobInfo03 , tvQuizJobInfo04 , tvQuizJobInfo05 , tvQuizJobInfo06 , tvQuizJobInfo07 , tvQuizJobInfo08 ,  tvQuizJobQualification, tvQuizJobCardTasks;
    String ilogo, ititleService, ideptService;
    private Intent intent;
    ProgressBar pgsBar;

    private List<Adv> mAdvValues;
    public ImageView logo;
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_job_card);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pgsBar = findViewById(R.id.pBar);

        // Must come after setSupportActionBar, since the support action bar is only present once
        // the layout's toolbar has been installed as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Clears the toolbar title; the card number is shown in the layout's own title view
        // instead.
        setTitle("");

        mainView = findViewById(R.id.activity_details_job_card);
        // The application context is what SharedHelper receives for the activation check and for
        // sharing.
        context = getApplicationContext();
        intent = getIntent();



        TextView tvJobCardNum = findViewById(R.id.tv_job_title);
        // The label and the number are joined with one space, so for a JOB_CARD_NUM of "12" the
        // text reads label + " 12"; if the extra is absent, Java string concatenation prints
        // "null" in its place.
        tvJobCardNum.setText(getString(R.string.gov_quiz_job_card_num) + " " + intent.getStringExtra("JOB_CARD_NUM"));

        TextView tvDeptName = findViewById(R.id.tv_com_name);
        tvDeptName.setText(intent.getStringExtra("DEPARTMENT_NAME"));

        ImageView ivLogo = findViewById(R.id.iv_logo);
        // The header logo is always the same drawable, whatever the Intent carries.
        ivLogo.setImageResource(R.drawable.job_gov);


        //////////////////////////
        /////// load data  ///////
        //////////////////////////
        try{
            // Any exception from the lookup or the Picasso load is swallowed, so a logo that fails
            // to load never stops the rest of onCreate from filling the text fields.
            logo = findViewById(R.id.elogo);
            Picasso.get().load(ilogo).into(logo);
        }catch (Exception ignored){

        }

//  JOB_CARD_CHARECTER,JOB_CARD_INFO01, JOB_CARD_INFO02, JOB_CARD_INFO03, JOB_CARD_INFO04, JOB_CARD_INFO05, JOB_CARD_INFO06, JOB_CARD_INFO07, JOB_CARD_INFO08, JOB_CARD_QUALIFICATION, JOB_CARD_TASKS
        tvQuizJobCharecter = findViewById(R.id.tv_quiz_job_charecter);
        // getStringExtra returns null for an absent key, and TextView shows null as empty text, so
        // a missing field leaves its view blank.
        tvQuizJobCharecter.setText(intent.getStringExtra("JOB_CARD_CHARECTER"));

        tvQuizJobInfo01 = findViewById(R.id.tv_quiz_job_info01);
        tvQuizJobInfo01.setText(intent.getStringExtra("JOB_CARD_INFO01"));


        tvQuizJobInfo02 = findViewById(R.id.tv_quiz_job_info02);
        tvQuizJobInfo02.setText(intent.getStringExtra("JOB_CARD_INFO02"));

        tvQuizJobInfo03 = findViewById(R.id.tv_quiz_job_info03);
        tvQuizJobInfo03.setText(intent.getStringExtra("JOB_CARD_INFO03"));

        tvQuizJobInfo04 = findViewById(R.id.tv_quiz_job_info04);
        tvQuizJobInfo04.setText(intent.getStringExtra("JOB_CARD_INFO04"));

        tvQuizJobInfo05 = findViewById(R.id.tv_quiz_job_info05);
        tvQuizJobInfo05.setText(intent.getStringExtra("JOB_CARD_INFO05"));


        tvQuizJobInfo06 = findViewById(R.id.tv_quiz_job_info06);
        tvQuizJobInfo06.setText(intent.getStringExtra("JOB_CARD_INFO06"));


        tvQuizJobInfo07 = findViewById(R.id.tv_quiz_job_info07);
        tvQuizJobInfo07.setText(intent.getStringExtra("JOB_CARD_INFO07"));


        tvQuizJobInfo08 = findViewById(R.id.tv_quiz_job_info08);
        tvQuizJobInfo08.setText(intent.getStringExtra("JOB_CARD_INFO08"));

        tvQuizJobQualification = findViewById(R.id.tv_quiz_job_qualification);
        tvQuizJobQualification.setText(intent.getStringExtra("JOB_CARD_QUALIFICATION"));

        tvQuizJobCardTasks = findViewById(R.id.tv_quiz_job_card_tasks);
        tvQuizJobCardTasks.setText(intent.getStringExtra("JOB_CARD_TASKS"));



        CardView cvActivate = findViewById(R.id.cv_activate);
        TextView cvActivateNote = findViewById(R.id.cv_activate_note);

        // Activated users never see the activation prompt; for the others both the card and its
        // note are made visible.
        if (SharedHelper.isActivated(context)) {
            cvActivateNote.setVisibility(View.GONE);
            cvActivate.setVisibility(View.GONE);
        }else{
            cvActivateNote.setVisibility(View.VISIBLE);
            cvActivate.setVisibility(View.VISIBLE);
        }

        cvActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's context is used to start the code entry screen, which stacks
                // on top of this one.
                Context context = v.getContext();
                Intent intent = new Intent(context, CodeQuizActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Inflates the shared main menu and hides six of its items; any other item keeps the
     * visibility set in the menu resource, and returning true lets the menu be shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_bar_search).setVisible(false);
        menu.findItem(R.id.action_bar_favourite).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(false);
        menu.findItem(R.id.action_bar_share).setVisible(false);
        menu.findItem(R.id.action_bar_filter).setVisible(false);
        menu.findItem(R.id.action_bar_save).setVisible(false);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routing up through onBackPressed closes this screen exactly as the back key would; true
        // marks the up event as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Search, refresh and save are consumed with true, and favourite returns false without
        // doing anything.
        if (id == R.id.action_bar_search) {
            return true;

        } else if (id == R.id.action_bar_favourite) {
            return false;

        } else if (id == R.id.action_bar_refresh) {
            return true;

        } else if (id == R.id.action_bar_save) {
            return true;

        } else if (id == R.id.action_bar_share) {
            // Share passes ititleService to SharedHelper, then falls through to super instead of
            // returning true.
            SharedHelper.ShareContent(ititleService, context);
        }

        return super.onOptionsItemSelected(item);
    }


}
