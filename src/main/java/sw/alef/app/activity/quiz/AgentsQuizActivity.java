/*
 * Shows the quiz agents landing screen: an optional advertisement banner and a fixed set of city
 * cards. onCreate first looks up a stored advertisement by category in TinyDB through
 * getLocalAdvData. The banner is filled only when a matching advertisement is found. Each card
 * included in the layout gets a city name, an icon and a click handler. A click opens
 * AgentsListQuizActivity with a hard-coded city ID string and a localized title. This screen sends
 * no network request and offers no refresh action.
 */
package sw.alef.app.activity.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

public class AgentsQuizActivity extends AppCompatActivity {
    private ProgressBar pgsBar;

    TextView textTitle;
    TextView textAbout;
    ImageView ivCity;
    TextView tvCity;

    TinyDB tinydb;

    Banner bnrSlider;

    View mainView;
    private SwipeRefreshLayout swipeRefreshLayout;

    int pageId = 7;

    private boolean isLocalData = false;
    private boolean isExistLocal = false;
    StaticPage page;
    private ArrayList<StaticPage> pageList;

    //    Properties
    Context context;
    Intent intent;

    Boolean isLocal;
    /**
     * The advertisement category to look up; getLocalAdvData compares its string form, "577", with
     * each stored advertisement's category ID.
     */
    Integer adv_id = 577;
    private List<Adv> mAdvValues ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agents_quiz);
        pgsBar = findViewById(R.id.pBar);


        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("");


        // context must be set before getLocalAdvData runs, because that method opens TinyDB with
        // this field.
        context = this;
        mainView = findViewById(R.id.activity_agents_quiz);
        mAdvValues = new ArrayList<>();
        // isLocal is true only when getLocalAdvData added an entry, so mAdvValues.get(0) below
        // always has an element to read.
        isLocal = getLocalAdvData(adv_id, mAdvValues);

        bnrSlider = findViewById(R.id.bnr_slider);
        if (isLocal) {
            // Only the first matching advertisement is turned into slider data. The banner is tied
            // to this activity's lifecycle and uses a circle page indicator.
            ImageSliderAdapter imageSliderAdapter = new ImageSliderAdapter( false, DataBean.getImageData(mAdvValues.get(0)),"RADIO");
            bnrSlider.setAdapter(imageSliderAdapter).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(this));
        }

        // Ten included card layouts share the same child IDs, so each card is looked up first and
        // its child views are found inside it. tvCity and ivCity are reused for every card, and
        // afterwards they point at the last card.
        View includedLayout = findViewById(R.id.card_quiz_link01);
        tvCity = (TextView) includedLayout.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.dimashq);

        includedLayout = findViewById(R.id.card_quiz_link03);
        tvCity = (TextView) includedLayout.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.aleppo);
        includedLayout = findViewById(R.id.card_quiz_link04);
        tvCity = (TextView) includedLayout.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.homs);
        includedLayout = findViewById(R.id.card_quiz_link05);
        tvCity = (TextView) includedLayout.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.latakia);


        includedLayout = findViewById(R.id.card_quiz_link07);
        tvCity = (TextView) includedLayout.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.daraa);
        includedLayout = findViewById(R.id.card_quiz_link08);
        tvCity = (TextView) includedLayout.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.deir_zor);
        includedLayout = findViewById(R.id.card_quiz_link09);
        tvCity = (TextView) includedLayout.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.hama);

        includedLayout = findViewById(R.id.card_quiz_link11);
        tvCity = (TextView) includedLayout.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.quneitra);

        includedLayout = findViewById(R.id.card_quiz_link13);
        tvCity = (TextView) includedLayout.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.suwayda);


        includedLayout = findViewById(R.id.card_quiz_link14);
        tvCity = (TextView) includedLayout.findViewById(R.id.fgm_service_cat_name);
        tvCity.setText(R.string.tartus);


        // The same ten cards get their icons in a second pass. The card IDs and their order must
        // match the name pass above.
        includedLayout = findViewById(R.id.card_quiz_link01);
        ivCity = (ImageView) includedLayout.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.dimashq);

        includedLayout = findViewById(R.id.card_quiz_link03);
        ivCity = (ImageView) includedLayout.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.aleppo);

        includedLayout = findViewById(R.id.card_quiz_link04);
        ivCity = (ImageView) includedLayout.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.homs);

        includedLayout = findViewById(R.id.card_quiz_link05);
        ivCity = (ImageView) includedLayout.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.latakia);


        includedLayout = findViewById(R.id.card_quiz_link07);
        ivCity = (ImageView) includedLayout.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.daraa);

        includedLayout = findViewById(R.id.card_quiz_link08);
        ivCity = (ImageView) includedLayout.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.deir_zor);

        includedLayout = findViewById(R.id.card_quiz_link09);
        ivCity = (ImageView) includedLayout.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.hama);


        includedLayout = findViewById(R.id.card_quiz_link11);
        ivCity = (ImageView) includedLayout.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.quneitra);

        includedLayout = findViewById(R.id.card_quiz_link13);
        ivCity = (ImageView) includedLayout.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.suwayda);


        includedLayout = findViewById(R.id.card_quiz_link14);
        ivCity = (ImageView) includedLayout.findViewById(R.id.fgm_service_cat_icon);
        ivCity.setImageResource(R.drawable.tartus);

        // Each card opens the agent list with its own CITY_ID and TITLE. AgentsListQuizActivity
        // reads both extras and sends the city ID with its request.
        findViewById(R.id.card_quiz_link01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, AgentsListQuizActivity.class);

                // The city ID is passed as a string because the list screen reads it with
                // getStringExtra.
                intent.putExtra("CITY_ID", "256");
                intent.putExtra("TITLE", context.getString(R.string.agent_dimashq));


                context.startActivity(intent);
            }
        });
        findViewById(R.id.card_quiz_link03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, AgentsListQuizActivity.class);

                intent.putExtra("CITY_ID", "257");
                intent.putExtra("TITLE", context.getString(R.string.agent_aleppo));

                context.startActivity(intent);
            }
        });
        findViewById(R.id.card_quiz_link04).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, AgentsListQuizActivity.class);

                intent.putExtra("CITY_ID", "264");
                intent.putExtra("TITLE", context.getString(R.string.agent_homs));


                context.startActivity(intent);
            }
        });
        findViewById(R.id.card_quiz_link05).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, AgentsListQuizActivity.class);

                intent.putExtra("CITY_ID", "267");
                intent.putExtra("TITLE", context.getString(R.string.agent_latakia));


                context.startActivity(intent);
            }
        });


        findViewById(R.id.card_quiz_link07).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, AgentsListQuizActivity.class);

                intent.putExtra("CITY_ID", "263");
                intent.putExtra("TITLE", context.getString(R.string.agent_daraa));

                context.startActivity(intent);
            }
        });
        findViewById(R.id.card_quiz_link08).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, AgentsListQuizActivity.class);

                intent.putExtra("CITY_ID", "269");
                intent.putExtra("TITLE", context.getString(R.string.agent_deir_zor));


                context.startActivity(intent);
            }
        });
        findViewById(R.id.card_quiz_link09).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, AgentsListQuizActivity.class);

                intent.putExtra("CITY_ID", "265");
                intent.putExtra("TITLE", context.getString(R.string.agent_hama));


                context.startActivity(intent);
            }
        });


        findViewById(R.id.card_quiz_link11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, AgentsListQuizActivity.class);

                intent.putExtra("CITY_ID", "261");
                intent.putExtra("TITLE", context.getString(R.string.agent_quneitra));


                context.startActivity(intent);
            }
        });

        findViewById(R.id.card_quiz_link13).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, AgentsListQuizActivity.class);

                intent.putExtra("CITY_ID", "262");
                intent.putExtra("TITLE", context.getString(R.string.agent_suwayda));


                context.startActivity(intent);
            }
        });


        findViewById(R.id.card_quiz_link14).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, AgentsListQuizActivity.class);

                intent.putExtra("CITY_ID", "266");
                intent.putExtra("TITLE", context.getString(R.string.agent_tartus));


                context.startActivity(intent);
            }
        });




    }


    //    ------------------------------------------------------------------------
//    action bar option menu code
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the system back button.
        onBackPressed();
        return true;
    }

    /**
     * All four shared menu actions are hidden here, including refresh, because this screen has
     * nothing to reload.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        menu.findItem(R.id.action_bar_profile).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_refresh).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item ID is read but not used; every selection falls through to the default handling.
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    // Adds the first stored adv of the given category to the list; true if one was found
    private boolean getLocalAdvData(Integer id, List<Adv> advList){
        // advItem is not used by the lookup below.
        Adv advItem=new Adv("");
        boolean state=false;

        // Opens the TinyDB store named by the DB_ADVS string resource and keeps it in the tinydb
        // field.
        tinydb=new TinyDB(context,context.getString(R.string.DB_ADVS));

        // Reads every stored advertisement saved under the "adv_list" key as Adv objects.
        ArrayList<Adv> items = tinydb.getListObject("adv_list", Adv.class);


        // The loop stops at the first match, so at most one advertisement is added. An empty
        // stored list leaves advList unchanged and returns false.
        for (Adv item: items
        ) {
            // The match is an exact string comparison, so an Integer 577 matches only a category
            // ID of exactly "577".
            if (id.toString().equals(item.getCategoryID())) {
                advList.add(item);

                state=true;
                break;
            }
        }

        return state;
    }


}
