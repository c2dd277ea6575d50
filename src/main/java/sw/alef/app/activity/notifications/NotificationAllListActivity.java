/*
 * Builds a notification screen with a toolbar, an optional ad banner and a two-page ViewPager2 of
 * NotificationFrg pages, each labelled by a tab. When paid notifications are activated, onCreate
 * starts background tasks that subscribe to the business and technology FirebaseMessaging topics,
 * depending on each topic's show flag. It then asks the backend for the subscription status and
 * runs both unsubscribe tasks when the status is EXPIRED. The tasks hold the activity only through
 * a WeakReference and read its context and mainView fields to show snackbars from Firebase
 * completion callbacks, so those fields must be set before any task starts. The banner appears
 * only when a locally stored ad has a category id equal to adv_id.
 */
package sw.alef.app.activity.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.messaging.FirebaseMessaging;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.activity.notifications.fragments.NotificationFrg;
import sw.alef.app.activity.pages.NoConnActivity;
import sw.alef.app.activity.pages.SearchActivity;
import sw.alef.app.adapters.ImageSliderAdapter;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;
import sw.alef.app.venders.banner.DataBean;

public class NotificationAllListActivity extends AppCompatActivity {
    /**
     * TabLayoutMediator builds one tab per adapter item, so this count, not the length of titles,
     * decides how many tabs appear.
     */
    static private final int NUM_PAGES = 2;
    /**
     * Static; MyTimerTask flips it between pages 0 and 1.
     */
    public static ViewPager viewPager;
    public static ViewPager2 vp2NotificationListAll;
    String fullCode;
    String title = "", activityValue = "news", token;
    View mainView;
    /**
     * Compared as its decimal string against each stored ad's category id in getLocalAdvData.
     */
    Integer adv_id = 395;
    /**
     * Application context set in onCreate; the subscription tasks reach it through
     * activity.context when showing snackbars.
     */
    private Context context;
    Banner bnrSlider;
    private List<Adv> mAdvValues;
    Boolean isLocal;
    private TinyDB tinydb;
    /**
     * Cancelled in onBackPressed when non-null.
     */
    Timer timer;
    private String[] titles;
    private FragmentStateAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_all_list);
        overridePendingTransition(0, 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        mAdvValues = new ArrayList<>();
        // The application context is used for SharedHelper checks, string lookups and the TinyDB
        // store.
        context = getApplicationContext();
        mainView = findViewById(R.id.activity_notification_all_list);
        // The login token is sent with the subscription-status request in isSubscriptionActive.
        token = SharedHelper.isLogin(context);
        // Without a connection a snackbar is shown and NoConnActivity is started, but onCreate
        // still goes on to build the rest of the screen.
        if (!SharedHelper.haveNetworkConnection(context)) {
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
            startActivity(new Intent(context, NoConnActivity.class));
        }

        // Subscribe for Noti
        if (SharedHelper.isPaidNotificationActivated(context) && SharedHelper.isNotiBusinessShow(context)){
            // Runs only when paid notifications are active and the business topic is set to show;
            // the technology topic is checked on its own below.
            new tskSubscribeNotiBuss(NotificationAllListActivity.this).execute();

        }
        if (SharedHelper.isPaidNotificationActivated(context) &&  SharedHelper.isNotiTechShow(context)){
            new tskSubscribeNotiTech(NotificationAllListActivity.this).execute();
        }

        // Check Noti subscription every time opens this page
        if (SharedHelper.isPaidNotificationActivated(context))
            isSubscriptionActive(context, SharedHelper.getNotiActiveCode(context));


        // An optional TITLE extra replaces the header text; without it title stays empty and the
        // header keeps its layout text.
        Intent intent = getIntent();
        if (intent.hasExtra("TITLE")) {
            title = intent.getStringExtra("TITLE");
            ((TextView) findViewById(R.id.tv_header)).setText(title);
        }

        // Fills mAdvValues with at most one ad, the first stored ad whose category matches adv_id.
        isLocal = getLocalAdvData(adv_id, mAdvValues);
        bnrSlider = findViewById(R.id.bnr_slider);

        // mAdvValues.get(0) exists here because getLocalAdvData returns true only after adding one
        // ad.
        if (isLocal) {
            ImageSliderAdapter imageSliderAdapter = new ImageSliderAdapter(false, DataBean.getImageData(mAdvValues.get(0)), "NOTIFICATIONSLIST");
            bnrSlider.setAdapter(imageSliderAdapter)
                    .addBannerLifecycleObserver(this)
                    .setIndicator(new CircleIndicator(this));
        }

        // Indexed by tab position in the mediator callback below.
        titles = new String[]{context.getString(R.string.tab_notification_list_general),
                context.getString(R.string.tab_notification_list_business), context.getString(R.string.tab_notification_list_tech)};

        vp2NotificationListAll = findViewById(R.id.vp2_notification_list_all);
        pagerAdapter = new MyPagerAdapter(this);
        vp2NotificationListAll.setAdapter(pagerAdapter);
        // Swiping is turned off, so pages change only by tapping tabs.
        vp2NotificationListAll.setUserInputEnabled(false);

        // Tabs
        TabLayout tabLayout = findViewById(R.id.tl_notification_list_all);
        // The mediator is created after the adapter is set on the pager; attach then builds the
        // tabs, labelling the tab at position p with titles[p].
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, vp2NotificationListAll,
                (tab, position) -> tab.setText(titles[position]));
        tabLayoutMediator.attach();
    }

    @Override
    public void onBackPressed() {
        if (timer != null) timer.cancel();
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow takes the same path as the back button, including cancelling the
        // timer.
        onBackPressed();
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Search, help and refresh items from the shared main menu are all hidden on this screen.
        MenuItem searchIcon = menu.findItem(R.id.action_bar_search_icon);
        searchIcon.setVisible(false);
        MenuItem help = menu.findItem(R.id.action_bar_help);
        help.setVisible(false);
        MenuItem menuRefresh = menu.findItem(R.id.action_bar_refresh);
        menuRefresh.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens SearchActivity with SCOPE set to activityValue, which is "news".
        if (item.getItemId() == R.id.action_bar_search_icon) { //check if the item pressed is the search icon
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("SCOPE", activityValue);
            startActivity(intent);
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the "adv_list" list from the TinyDB store named by DB_ADVS and compares
     * catId.toString() with each ad's category id. The first match is added to advs and true is
     * returned. An empty list or no match returns false and leaves advs unchanged. Example: catId
     * 395 matches an ad whose getCategoryID() returns "395".
     */
    private boolean getLocalAdvData(Integer catId, List<Adv> advs) {
        Adv dummyAdv = new Adv("");
        tinydb = new TinyDB(context, context.getString(R.string.DB_ADVS));
        ArrayList<Adv> advList = (ArrayList<Adv>) (ArrayList) tinydb.getListObject("adv_list", Adv.class);
        for (Adv adv : advList) {
            if (catId.toString().equals(adv.getCategoryID())) {
                advs.add(adv);
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the token and the stored activation code to the backend and acts on the "status" field
     * of the reply. EXPIRED-SOON shows a reminder snackbar, ACTIVE does nothing, and EXPIRED
     * starts both unsubscribe tasks. Network errors and replies without a status string are
     * ignored.
     */
    public void isSubscriptionActive(Context context, String code){

        try {
            VolleyApp.getInstance(context).getBackEndController().isSubscriptionActive(token, code, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Reminder that the notification subscription expires soon
                        if (response.getString("status").equals("EXPIRED-SOON"))
                            SharedHelper.showSnackbar(R.string.msg_noti_soon_expidred, 0, context, mainView);

                        if (response.getString("status").equals("ACTIVE")){

                        }

                        // If status is expired => unsubscribing from the paid topics
                        if (response.getString("status").equals("EXPIRED")){
                            // Each task clears the activation flag on its own success, so one
                            // successful unsubscribe is enough to deactivate paid notifications.
                            new tskUnSubscribeNotiBuss(NotificationAllListActivity.this).execute();
                            new tskUnSubscribeNotiTech(NotificationAllListActivity.this).execute();
                        }

                    } catch (JSONException e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } catch (
                NullPointerException e){
            // A NullPointerException raised while the request is built or sent is only logged.
            Log.d("NullPointerException", e.toString());
        }
    }

    // Subscribes to the NOTIBUSINESS messaging topic
    private static class tskSubscribeNotiBuss extends AsyncTask<Void, Void, String> {

        private WeakReference<NotificationAllListActivity> activityReference;
        private Context mContext;

        public tskSubscribeNotiBuss(NotificationAllListActivity context) {
            activityReference = new WeakReference<>(context);
            this.mContext = context;
        }

        /**
         * subscribeToTopic returns its Task at once, and the listener runs later on completion.
         * doInBackground therefore only starts the request, returns an empty string, and
         * onPostExecute has nothing to do.
         */
        @Override
        protected String doInBackground(Void... params) {
            // get a reference to the activity if it is still there
            NotificationAllListActivity activity = activityReference.get();

            int androidVersion = Build.VERSION.SDK_INT;
            String s = "NOTIBUSINESS";
            FirebaseMessaging.getInstance().subscribeToTopic(s)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            activity.getString(R.string.msg_subscribed);
                            // Only a failed subscription produces visible feedback, a snackbar on
                            // the activity's mainView.
                            if (!task.isSuccessful())
                                SharedHelper.showSnackbar(R.string.msg_firebase_messaging_error_business, 0, activity.context, activity.mainView);

                        }
                    });

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    // Subscribes to the NOTITECHNOLOGY messaging topic
    private static class tskSubscribeNotiTech extends AsyncTask<Void, Void, String> {

        private WeakReference<NotificationAllListActivity> activityReference;
        private Context mContext;

        public tskSubscribeNotiTech(NotificationAllListActivity context) {
            activityReference = new WeakReference<>(context);
            this.mContext = context;
        }

        /**
         * Same flow as the business task, for the technology topic and its own error message.
         */
        @Override
        protected String doInBackground(Void... params) {
            // get a reference to the activity if it is still there
            NotificationAllListActivity activity = activityReference.get();

            int androidVersion = Build.VERSION.SDK_INT;
            String s = "NOTITECHNOLOGY";
            FirebaseMessaging.getInstance().subscribeToTopic(s)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            activity.getString(R.string.msg_subscribed);
                            if (!task.isSuccessful())
                                SharedHelper.showSnackbar(R.string.msg_firebase_messaging_error_technology, 0, activity.context, activity.mainView);

                        }
                    });

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    // Unsubscribes from the NOTIBUSINESS messaging topic and, on success,
    // marks the paid notifications as deactivated
    private static class tskUnSubscribeNotiBuss extends AsyncTask<Void, Void, String> {

        /**
         * Only a weak reference is kept; unlike the subscribe tasks, no strong Context field is
         * held.
         */
        private WeakReference<NotificationAllListActivity> activityReference;

        // only retain a weak reference to the activity
        public tskUnSubscribeNotiBuss(NotificationAllListActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            // get a reference to the activity if it is still there
            NotificationAllListActivity activity = activityReference.get();

            String s = "NOTIBUSINESS";
            // On success this shows a confirmation and calls unActivatedNotification; on failure
            // it only shows an error snackbar.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(s)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (!task.isSuccessful()){
                                SharedHelper.showSnackbar(R.string.msg_unsubscription_messaging_error_business, 0, activity.context, activity.mainView);
                            } else {
                                SharedHelper.showSnackbar(R.string.msg_unsubscription_messaging_done_business, 0, activity.context, activity.mainView);
                                SharedHelper.unActivatedNotification(activity.context);
                            }
                        }
                    });

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    // Unsubscribes from the NOTITECHNOLOGY messaging topic and, on success,
    // marks the paid notifications as deactivated
    private static class tskUnSubscribeNotiTech extends AsyncTask<Void, Void, String> {

        private WeakReference<NotificationAllListActivity> activityReference;

        // only retain a weak reference to the activity
        public tskUnSubscribeNotiTech(NotificationAllListActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            // get a reference to the activity if it is still there
            NotificationAllListActivity activity = activityReference.get();

            String s = "NOTITECHNOLOGY";
            // Same outcome handling as the business unsubscribe, with the technology messages.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(s)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (!task.isSuccessful()){
                                SharedHelper.showSnackbar(R.string.msg_unsubscription_messaging_error_technology, 0, activity.context, activity.mainView);
                            } else {
                                SharedHelper.showSnackbar(R.string.msg_unsubscription_messaging_done_technology, 0, activity.context, activity.mainView);
                                SharedHelper.unActivatedNotification(activity.context);
                            }
                        }
                    });

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    /**
     * Alternates viewPager between its first two pages: 0 becomes 1, and any other page becomes 0.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {

            // TimerTask.run executes on the Timer's own thread, so the page change is posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(1);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    /**
     * FragmentStateAdapter calls createFragment when a page is first needed, so the
     * paid-notification check for page 1 is read at that moment.
     */
    private class MyPagerAdapter extends FragmentStateAdapter {

        public MyPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {

            switch (position) {
                case 0:
                    // Position 0, and any position outside the switch, gets
                    // NotificationFrg.newInstance(386).
                    return (NotificationFrg.newInstance(386));
                case 1:
                    // Page 1 is built with 9341 when paid notifications are active, otherwise with
                    // 0.
                    if (SharedHelper.isPaidNotificationActivated(context))
                        return (NotificationFrg.newInstance(9341));
                    else
                        return (NotificationFrg.newInstance(0));
                default:
                    return (NotificationFrg.newInstance(386));
            }
        }

        @Override
        public int getItemCount() {
            return NUM_PAGES;
        }
    }

}
