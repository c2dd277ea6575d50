/*
 * Shows a quiz guide screen: a toolbar with an up arrow, an optional ad banner, and a grid of
 * fifteen category cards that each open the quiz card list for one region or for higher education.
 * onCreate does all the setup in order. It first looks up a stored ad whose category matches
 * adv_id, then labels and illustrates each card, then attaches a click handler that launches
 * JobCardListQuizActivity with CITY_NAME and TITLE extras. Back and up navigation both go through
 * onBackPressed, which returns to HomeQuizActivity instead of popping the back stack.
 * getLocalAdvData reads the ad list from a TinyDB store and is the only source of banner data
 * here.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.adapters.ImageSliderAdapter;
import sw.alef.app.models.Adv;
import sw.alef.app.models.StaticPage;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.banner.DataBean;

/**
 * Screen for picking a quiz category; all views are looked up by id from activity_guide_quiz, and
 * navigation is done with explicit intents.
 */
public class GuideQuizActivity extends AppCompatActivity {
    /**
     * Reused for each card's label during setup, so after onCreate it refers to the fifteenth
     * card's label.
     */
    TextView tvCity;
    /**
     * Reused for each card's icon in the same way, ending on the fifteenth card's icon.
     */
    ImageView ivCity;


    FloatingActionButton fab;
    View mainView;

    Intent intent;
    TextView textTitle, textAbout;

    /**
     * Set to this activity in onCreate; onBackPressed and getLocalAdvData both depend on it, so
     * neither may run before that assignment.
     */
    Context context;


    /**
     * Assigned by getLocalAdvData each time it runs, opened on the store named by
     * R.string.DB_ADVS.
     */
    TinyDB tinydb;
    int pageId = 7;
    StaticPage page;
    private ArrayList<StaticPage> pageList;

    private ProgressBar pgsBar;
    private boolean isLocalData = false;
    /**
     * Boxed, but it is always assigned from a primitive boolean result before being read, so
     * unboxing it in onCreate cannot meet null.
     */
    Boolean isLocal;
    private boolean isExistLocal = false;

    /**
     * Filled by getLocalAdvData with at most one Adv, the first whose category matches adv_id.
     */
    private List<Adv> mAdvValues;
    Banner bnrSlider;
    /**
     * Category key for the banner ad; it is compared as the string "577" against each stored Adv's
     * category ID.
     */
    Integer adv_id = 577;

    /**
     * Builds the whole screen in one pass: toolbar, banner, card labels, card icons, then click
     * handlers; the layout must be set first because every later step finds views by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_quiz);

        pgsBar = findViewById(R.id.pBar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here and enabling the home arrow routes taps to onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Clears the title so the toolbar shows no activity label.
        setTitle("");

        context = this;
        // context must be set before getLocalAdvData runs on the next lines, because that method
        // builds its TinyDB from this field.
        mainView = findViewById(R.id.activity_guide_quiz);

        mAdvValues = new ArrayList<>();
        // The cast holds because mAdvValues was just created as an ArrayList; the call appends at
        // most one matching ad to it and returns whether it did.
        isLocal = getLocalAdvData(adv_id, (ArrayList<Adv>) mAdvValues);

        bnrSlider = (Banner) findViewById(R.id.bnr_slider);
        // With no matching stored ad the banner gets no adapter and stays empty.
        if (isLocal) {
            // get(0) cannot fail here: getLocalAdvData returns true only right after adding an
            // item, so for adv_id 577 a true result means index 0 holds the first ad whose
            // category is "577". The ad is converted to slider data for the adapter.
            ImageSliderAdapter imageSliderAdapter = new ImageSliderAdapter(false, DataBean.getImageData(mAdvValues.get(0)), "RADIO");
            // Registering the activity as lifecycle observer lets the banner follow the activity's
            // lifecycle, and the circle indicator marks the current slide.
            bnrSlider.setAdapter(imageSliderAdapter).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(this));
        }

        // All fifteen cards use the same child ids for their label and icon, so each lookup has to
        // be scoped to its card view rather than done on the activity; a plain findViewById would
        // return the first card's child every time.
        View cardLink = findViewById(R.id.card_quiz_link01);
        tvCity = cardLink.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.dimashq);
        cardLink = findViewById(R.id.card_quiz_link02);
        tvCity = cardLink.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.rif_dimashq);
        cardLink = findViewById(R.id.card_quiz_link03);
        tvCity = cardLink.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.aleppo);
        cardLink = findViewById(R.id.card_quiz_link04);
        tvCity = cardLink.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.homs);
        cardLink = findViewById(R.id.card_quiz_link05);
        tvCity = cardLink.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.latakia);
        cardLink = findViewById(R.id.card_quiz_link06);
        tvCity = cardLink.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.hasakah);
        cardLink = findViewById(R.id.card_quiz_link07);
        tvCity = cardLink.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.daraa);
        cardLink = findViewById(R.id.card_quiz_link08);
        tvCity = cardLink.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.deir_zor);
        cardLink = findViewById(R.id.card_quiz_link09);
        tvCity = cardLink.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.hama);
        cardLink = findViewById(R.id.card_quiz_link10);
        tvCity = cardLink.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.idlib);
        cardLink = findViewById(R.id.card_quiz_link11);
        tvCity = cardLink.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.quneitra);
        cardLink = findViewById(R.id.card_quiz_link12);
        tvCity = cardLink.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.raqqa);
        cardLink = findViewById(R.id.card_quiz_link13);
        tvCity = cardLink.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.suwayda);
        cardLink = findViewById(R.id.card_quiz_link14);
        tvCity = cardLink.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.tartus);
        cardLink = findViewById(R.id.card_quiz_link15);
        tvCity = cardLink.findViewById(R.id.fgm_service_cat_name);
        // The fifteenth card is a non-regional category, with its own label, icon and intent
        // extras below.
        tvCity.setText(R.string.job_edu);

        // Second pass over the same fifteen cards in the same order, setting the icon that goes
        // with each label set above.
        cardLink = findViewById(R.id.card_quiz_link01);
        ivCity = cardLink.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.damascus1);
        cardLink = findViewById(R.id.card_quiz_link02);
        ivCity = cardLink.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.dimashq1);
        cardLink = findViewById(R.id.card_quiz_link03);
        ivCity = cardLink.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.aleppo1);
        cardLink = findViewById(R.id.card_quiz_link04);
        ivCity = cardLink.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.homs1);
        cardLink = findViewById(R.id.card_quiz_link05);
        ivCity = cardLink.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.latakia1);
        cardLink = findViewById(R.id.card_quiz_link06);
        ivCity = cardLink.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.hasake1);
        cardLink = findViewById(R.id.card_quiz_link07);
        ivCity = cardLink.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.daraa1);
        cardLink = findViewById(R.id.card_quiz_link08);
        ivCity = cardLink.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.deir_zor1);
        cardLink = findViewById(R.id.card_quiz_link09);
        ivCity = cardLink.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.hama1);
        cardLink = findViewById(R.id.card_quiz_link10);
        ivCity = cardLink.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.idleb1);
        cardLink = findViewById(R.id.card_quiz_link11);
        ivCity = cardLink.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.quneitra1);
        cardLink = findViewById(R.id.card_quiz_link12);
        ivCity = cardLink.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.raka1);
        cardLink = findViewById(R.id.card_quiz_link13);
        ivCity = cardLink.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.suwayda1);
        cardLink = findViewById(R.id.card_quiz_link14);
        ivCity = cardLink.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.tartus1);
        cardLink = findViewById(R.id.card_quiz_link15);
        ivCity = cardLink.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.edu);

        // Every handler follows one pattern: it takes the context from the clicked view, targets
        // JobCardListQuizActivity, and passes a CITY_NAME literal plus a TITLE string resource. To
        // add or reorder a card, its label, icon and handler must all be changed together.
        findViewById(R.id.card_quiz_link01).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, JobCardListQuizActivity.class);
                        // CITY_NAME holds a fixed Arabic literal, not a string resource, so it
                        // stays the same in every app locale, while TITLE comes from localized
                        // resources.
                        intent.putExtra("CITY_NAME", "دمشق");
                        intent.putExtra("TITLE", getString(R.string.job_dimashq));
                        context.startActivity(intent);
                    }
                }
        );
        findViewById(R.id.card_quiz_link02).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, JobCardListQuizActivity.class);
                        intent.putExtra("CITY_NAME", "ريف دمشق");
                        intent.putExtra("TITLE", getString(R.string.job_rif_dimashq));
                        context.startActivity(intent);
                    }
                }
        );
        findViewById(R.id.card_quiz_link03).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, JobCardListQuizActivity.class);
                        intent.putExtra("CITY_NAME", "حلب");
                        intent.putExtra("TITLE", getString(R.string.job_aleppo));
                        context.startActivity(intent);
                    }
                }
        );
        findViewById(R.id.card_quiz_link04).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, JobCardListQuizActivity.class);
                        intent.putExtra("CITY_NAME", "حمص");
                        intent.putExtra("TITLE", getString(R.string.job_homs));
                        context.startActivity(intent);
                    }
                }
        );
        findViewById(R.id.card_quiz_link05).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, JobCardListQuizActivity.class);
                        intent.putExtra("CITY_NAME", "اللاذقية");
                        intent.putExtra("TITLE", getString(R.string.job_latakia));
                        context.startActivity(intent);
                    }
                }
        );
        findViewById(R.id.card_quiz_link06).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, JobCardListQuizActivity.class);
                        intent.putExtra("CITY_NAME", "الحسكة");
                        intent.putExtra("TITLE", getString(R.string.job_hasakah));
                        context.startActivity(intent);
                    }
                }
        );
        findViewById(R.id.card_quiz_link07).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, JobCardListQuizActivity.class);
                        intent.putExtra("CITY_NAME", "درعا");
                        intent.putExtra("TITLE", getString(R.string.job_daraa));
                        context.startActivity(intent);
                    }
                }
        );

        findViewById(R.id.card_quiz_link08).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, JobCardListQuizActivity.class);
                        intent.putExtra("CITY_NAME", "دير الزور");
                        intent.putExtra("TITLE", getString(R.string.job_deir_zor));
                        context.startActivity(intent);
                    }
                }
        );
        findViewById(R.id.card_quiz_link09).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, JobCardListQuizActivity.class);
                        intent.putExtra("CITY_NAME", "حماة");
                        intent.putExtra("TITLE", getString(R.string.job_hama));
                        context.startActivity(intent);
                    }
                }
        );
        findViewById(R.id.card_quiz_link10).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, JobCardListQuizActivity.class);
                        intent.putExtra("CITY_NAME", "إدلب");
                        intent.putExtra("TITLE", getString(R.string.job_idlib));
                        context.startActivity(intent);
                    }
                }
        );
        findViewById(R.id.card_quiz_link11).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, JobCardListQuizActivity.class);
                        intent.putExtra("CITY_NAME", "القنيطرة");
                        intent.putExtra("TITLE", getString(R.string.job_quneitra));
                        context.startActivity(intent);
                    }
                }
        );
        findViewById(R.id.card_quiz_link12).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, JobCardListQuizActivity.class);
                        intent.putExtra("CITY_NAME", "الرقة");
                        intent.putExtra("TITLE", getString(R.string.job_raqqa));
                        context.startActivity(intent);
                    }
                }
        );
        findViewById(R.id.card_quiz_link13).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, JobCardListQuizActivity.class);
                        intent.putExtra("CITY_NAME", "السويداء");
                        intent.putExtra("TITLE", getString(R.string.job_suwayda));
                        context.startActivity(intent);
                    }
                }
        );
        findViewById(R.id.card_quiz_link14).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, JobCardListQuizActivity.class);
                        intent.putExtra("CITY_NAME", "طرطوس");
                        intent.putExtra("TITLE", getString(R.string.job_tartus));
                        context.startActivity(intent);
                    }
                }
        );
        // Unlike the region cards, this one passes the key "higher_edu" as CITY_NAME, so
        // JobCardListQuizActivity gets a category key here rather than a place name.
        findViewById(R.id.card_quiz_link15).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, JobCardListQuizActivity.class);
                        intent.putExtra("CITY_NAME", "higher_edu");
                        intent.putExtra("TITLE", getString(R.string.job_heigher_edu));
                        context.startActivity(intent);
                    }
                }
        );

    }

    /**
     * Instead of returning to whatever screen opened this one, starts HomeQuizActivity and then
     * finishes this activity, so back always leads to the quiz home.
     */
    @Override
    public void onBackPressed() {
        // Uses the context field set in onCreate, which here is this activity itself.
        Intent intent = new Intent(context, HomeQuizActivity.class);
        startActivity(intent);
        // Finishing after the start removes this screen from the back stack, so pressing back on
        // the home screen does not come back here.
        finish();
    }

    /**
     * The toolbar's up arrow goes through the same path as the back button; returning true marks
     * the up event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Reuses the shared main menu but hides these four items; returning true is still needed for
     * the menu to be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_bar_profile).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(false);

        return true;
    }

    /**
     * Handles no menu items itself and passes every selection to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scans the stored ad list for the first ad whose category ID equals adv_id as a string, and
     * if found adds it to advValues and returns true. For example, with adv_id 577 and stored ads
     * with categories "12", "577" and "577", only the second ad is added and the scan stops there.
     * An empty list or no match returns false and leaves advValues unchanged.
     */
    private boolean getLocalAdvData(Integer adv_id, List<Adv> advValues) {

        Adv adv = new Adv("");
        // A new TinyDB is built on each call on the store named by R.string.DB_ADVS, and the
        // instance is kept in the tinydb field.
        tinydb = new TinyDB(context, context.getString(R.string.DB_ADVS));
        // The double cast through the raw ArrayList turns the returned list into a typed list of
        // Adv; "adv_list" is the key the ads are stored under.
        ArrayList<Adv> advList = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);

        for (Adv itm : advList) {
            // Calling toString on adv_id and comparing with it on the left means a null category
            // ID on a stored ad only fails the match and does not throw.
            if (adv_id.toString().equals(itm.getCategoryID())) {
                advValues.add(itm);
                // Returning on the first hit keeps advValues to a single ad, which is what the
                // banner setup in onCreate relies on when it reads index 0.
                return true;
            }
        }

        return false;
    }
}
