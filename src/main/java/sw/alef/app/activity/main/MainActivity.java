/*
 * Runs the home screen. onCreate clears the cache directory, forwards notification launches to
 * NotificationActivity, copies the stored login token into the local database, starts Firebase
 * Messaging topic subscriptions in AsyncTasks, checks a paid subscription for expiry, and fetches
 * the remote config whose version data may open UpdateActivity. Category rows come from the local
 * database, while adverts, top paid services and departments come from Volley requests whose
 * listeners fill horizontal RecyclerViews and the banner. Adverts are shown from a TinyDB cache
 * first and then refreshed, and the flag isLocal decides whether the network result may replace
 * the banner. Fields such as context, mainView, token, firebase_token, tinydb and myMenu are
 * shared by lifecycle methods, background tasks and response listeners, so onCreate sets context
 * and mainView before any task or request starts.
 */
package sw.alef.app.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import sw.alef.app.R;
import sw.alef.app.ViewModel.DepartmentViewModel;
import sw.alef.app.activity.account.AccountActivity;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.category.CategoryActivity;
import sw.alef.app.activity.directory.DirectoryActivity;
import sw.alef.app.activity.list.JobListActivity;
import sw.alef.app.activity.list.MessageListActivity;
import sw.alef.app.activity.menu.MenuActivity;
import sw.alef.app.activity.notifications.NotificationAllListActivity;
import sw.alef.app.activity.pages.ConditionActivity;
import sw.alef.app.activity.pages.EarthquakeGuideActivity;
import sw.alef.app.activity.pages.GuideActivity;
import sw.alef.app.activity.pages.NotificationActivity;
import sw.alef.app.activity.pages.PhoneActivity;
import sw.alef.app.activity.pages.SearchActivity;
import sw.alef.app.activity.pages.UpdateActivity;
import sw.alef.app.activity.store.StoreActivity;
import sw.alef.app.activity.store.adapters.PServiceItemAvailableAdapter;
import sw.alef.app.adapters.CategoryAdapter;
import sw.alef.app.adapters.CompanyItemSharedAdapter;
import sw.alef.app.adapters.ImageSliderAdapter;
import sw.alef.app.controllers.DataController;
import sw.alef.app.database.DatabaseClient;
import sw.alef.app.libs.FirebaseAnalyticsTask;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Adv;
import sw.alef.app.models.AppConfig;
import sw.alef.app.models.Category;
import sw.alef.app.models.CategoryEntity;
import sw.alef.app.models.Department;
import sw.alef.app.models.EService;
import sw.alef.app.models.ModelCategory;
import sw.alef.app.models.Notification;
import sw.alef.app.models.PService;
import sw.alef.app.models.PhoneEntity;
import sw.alef.app.models.StaticPage;
import sw.alef.app.models.Station;
import sw.alef.app.models.TopService;
import sw.alef.app.venders.StartSnapHelper;
import sw.alef.app.venders.TinyDB;
import sw.alef.app.venders.VolleyApp;
import sw.alef.app.venders.banner.DataBean;

/**
 * The nested AsyncTask classes are static and reach the activity only through activity fields read
 * from a WeakReference. The TimerTask classes are inner classes, so they can post to this
 * activity's UI thread and page the static pagers.
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    static {
        // Runs once, when the class is loaded, before any activity instance inflates a view. It
        // lets AppCompat load vector resources that are referenced indirectly, such as compound
        // drawables, on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Unsubscribes the device from the technology topic. On success it shows a confirmation
     * snackbar and clears the activation state through SharedHelper.unActivatedNotification. On
     * failure it only shows an error, so the stored state stays as it was and the expiry check in
     * onCreate runs again on the next launch. isSubscriptionActive starts this task when the
     * server reports EXPIRED.
     */
    private static class tskUnSubscribeNotiTech extends AsyncTask<Void, Void, String> {
        private WeakReference<MainActivity> activityReference;

        // only retain a weak reference to the activity
        public tskUnSubscribeNotiTech(MainActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            // The activity is read once, and the completion listener keeps it, because the
            // listener runs after doInBackground has already returned.
            final MainActivity activity = activityReference.get();
            // unsubscribeFromTopic returns a Task at once. The listener added here, with no
            // executor, is called on the main thread when Firebase finishes, so it may show
            // snackbars on mainView.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("NOTITECHNOLOGY")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (!task.isSuccessful()) {
                                SharedHelper.showSnackbarMain(R.string.msg_unsubscription_messaging_error_technology, 0, activity.context, activity.mainView);
                            } else {
                                SharedHelper.showSnackbarMain(R.string.msg_unsubscription_messaging_done_technology, 1, activity.context, activity.mainView);
                                // Runs only on the success branch, so a failed unsubscribe never
                                // clears the local activation state.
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
     * Business-topic counterpart of tskUnSubscribeNotiTech, with the same flow: unsubscribe, show
     * a snackbar for either outcome, and clear the activation state only on success.
     * isSubscriptionActive starts it for an EXPIRED subscription, together with the technology
     * task.
     */
    private static class tskUnSubscribeNotiBuss extends AsyncTask<Void, Void, String> {
        private WeakReference<MainActivity> activityReference;

        // only retain a weak reference to the activity
        public tskUnSubscribeNotiBuss(MainActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            final MainActivity activity = activityReference.get();
            FirebaseMessaging.getInstance().unsubscribeFromTopic("NOTIBUSINESS")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (!task.isSuccessful()) {
                                SharedHelper.showSnackbarMain(R.string.msg_unsubscription_messaging_error_business, 0, activity.context, activity.mainView);
                            } else {
                                SharedHelper.showSnackbarMain(R.string.msg_unsubscription_messaging_done_business, 1, activity.context, activity.mainView);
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
     * Subscribes to the technology topic. Only a failure is reported, as a snackbar; a successful
     * subscription produces no message and stores no token.
     */
    private static class tskSubscribeNotiTech extends AsyncTask<Void, Void, String> {
        private Context mContext;
        private WeakReference<MainActivity> activityReference;
        // only retain a weak reference to the activity
        public tskSubscribeNotiTech(MainActivity context) {
            activityReference = new WeakReference<>(context);
            mContext = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            final MainActivity activity = activityReference.get();
            // The call returns at once; the listener runs later on the main thread, which is why
            // it can touch activity views.
            FirebaseMessaging.getInstance().subscribeToTopic("NOTITECHNOLOGY")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                               @Override
                                               public void onComplete(@NonNull Task<Void> task) {
                                                   String msg = activity.getString(R.string.msg_subscribed);
                                                   if (!task.isSuccessful()) {
                                                       SharedHelper.showSnackbarMain(R.string.msg_firebase_messaging_error_technology, 0, activity.context, activity.mainView);
                                                   }
                                               }
                                           }
                    );
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
    /**
     * Subscribes to the business topic and, once that succeeds, fetches the current registration
     * token into activity.firebase_token. onCreate starts it only when paid notifications are
     * activated and business notifications are set to show. Failures at either step end in an
     * error snackbar.
     */
    private static class tskSubscribeNotiBuss extends AsyncTask<Void, Void, String> {
        private Context mContext;
        private WeakReference<MainActivity> activityReference;
        // only retain a weak reference to the activity
        public tskSubscribeNotiBuss(MainActivity context) {
            activityReference = new WeakReference<>(context);
            mContext = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            final MainActivity activity = activityReference.get();
            FirebaseMessaging.getInstance().subscribeToTopic("NOTIBUSINESS")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                               @Override
                                               public void onComplete(@NonNull Task<Void> task) {
                                                   String msg = activity.getString(R.string.msg_subscribed);
                                                   if (!task.isSuccessful()) {
                                                       SharedHelper.showSnackbarMain(R.string.msg_firebase_messaging_error_business, 0, activity.context, activity.mainView);
                                                   } else {
                                                       // The token request is chained inside the success
                                                       // branch, so it runs only after the topic
                                                       // subscription has completed.
                                                       FirebaseMessaging.getInstance().getToken()
                                                               .addOnCompleteListener(new OnCompleteListener<String>() {
                                                                   @Override
                                                                   public void onComplete(@NonNull Task<String> task) {
                                                                       if (!task.isSuccessful()) {
                                                                           SharedHelper.showSnackbar(R.string.msg_firebase_messaging_error_business, 0, activity.context, activity.mainView);
                                                                           return;
                                                                       }
                                                                       // Get new FCM registration token
                                                                       activity.firebase_token = task.getResult();
                                                                       // A successful token task can still yield null. That
                                                                       // case is shown as an error, and firebase_token is
                                                                       // left null.
                                                                       if (activity.firebase_token == null) {
                                                                           SharedHelper.showSnackbar(R.string.msg_firebase_messaging_error_business, 0, activity.context, activity.mainView);
                                                                       }
                                                                   }
                                                               });
                                                   }
                                               }
                                           }
                    );
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
    /**
     * Subscribes to the global topic and then fetches the registration token. It starts from
     * onCreate when a network connection exists, and again from the notification menu item. The
     * token is recorded only the first time: userLocalUpdate runs only while the SP_FIREBASE_TOKEN
     * preferences lack a "subscribed" entry.
     */
    private static class MyTaskFirebase extends AsyncTask<Void, Void, String> {
        private Context mContext;
        private WeakReference<MainActivity> activityReference;
        // only retain a weak reference to the activity
        public MyTaskFirebase(MainActivity context) {
            activityReference = new WeakReference<>(context);
            mContext = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            final MainActivity activity = activityReference.get();
            // A failure here returns before the token request, so firebase_token keeps its
            // previous value, "" on a fresh activity.
            FirebaseMessaging.getInstance().subscribeToTopic("SMARTWINDOWGLOBAL")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (!task.isSuccessful()) {
                                SharedHelper.showSnackbar(R.string.msg_firebase_messaging_error, 0, activity.context, activity.mainView);
                                return;
                            }

                            FirebaseMessaging.getInstance().getToken()
                                    .addOnCompleteListener(new OnCompleteListener<String>() {
                                        @Override
                                        public void onComplete(@NonNull Task<String> task) {
                                            if (!task.isSuccessful()) {
                                                SharedHelper.showSnackbar(R.string.msg_firebase_messaging_error, 0, activity.context, activity.mainView);
                                                return;
                                            }

                                            // Get new FCM registration token
                                            activity.firebase_token = task.getResult();
                                            if (activity.firebase_token != null) {
                                                // isSubscribed returns null until userLocalUpdate
                                                // writes "subscribed" = "1". After that first
                                                // successful run, later runs fetch the token but
                                                // leave the stored "ftoken" unchanged.
                                                boolean isSubscribe = activity.isSubscribed() != null;
                                                if (!isSubscribe) {
                                                    // userLocalUpdate also hides the notification menu
                                                    // item when the options menu already exists.
                                                    activity.userLocalUpdate(activity.context, activity.firebase_token, false);
                                                }
                                            } else {
                                                SharedHelper.showSnackbar(R.string.msg_firebase_messaging_error, 0, activity.context, activity.mainView);
                                            }
                                        }
                                    });
                        }
                    });
            return "";
        }
        @Override
        protected void onPostExecute(String result) {

        }
    }
    /**
     * Starts the advert refresh from a worker thread. fetchAdvData only queues a Volley request,
     * and Volley delivers the response on the main thread by default, so the banner update in its
     * listener runs on the UI thread.
     */
    private static class MyTaskAdv extends AsyncTask<Void, Void, String> {
        private Context mContext;
        private WeakReference<MainActivity> activityReference;

        // only retain a weak reference to the activity
        public MyTaskAdv(MainActivity context) {
            activityReference = new WeakReference<>(context);
            mContext = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            final MainActivity activity = activityReference.get();
            // The application context is passed, so the request and the TinyDB store created in
            // the listener use the application's context rather than this activity.
            activity.fetchAdvData(activity.getApplicationContext(), false);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
    /**
     * Pages the static viewPager through 0, 1, 2 and back to 0. Any current page other than 0 or 1
     * also jumps to 0. The Timer calls run on its own background thread, so the page change is
     * posted to the UI thread.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // Here you can technically update your UI. You can do anything you want here
                    // but not any time consuming operations; if you do, then this entire operations will consume that time.
                    if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(1,true);
                    } else if (viewPager.getCurrentItem() == 1) {
                        viewPager.setCurrentItem(2,true);
                    } else {
                        viewPager.setCurrentItem(0,true);
                    }
                }
            });
        }
    }
    /**
     * Cycles viewPagerNoti through five pages, 0 to 4, then wraps to 0; from page 4 or any higher
     * index the next step is page 0. onStart schedules it with a 4000 ms first delay and an 8000
     * ms period, so with page 0 showing at start it reaches page 1 after 4 s and page 2 after 12
     * s.
     */
    public class MyTimerTaskNoti extends TimerTask {
        @Override
        public void run() {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // Here you can technically update your UI. You can do anything you want here
                    // but not any time consuming operations; if you do, then this entire operations will consume that time.
                    if (viewPagerNoti.getCurrentItem() == 0) {
                        viewPagerNoti.setCurrentItem(1,true);
                    } else if (viewPagerNoti.getCurrentItem() == 1) {
                        viewPagerNoti.setCurrentItem(2,true);
                    } else if (viewPagerNoti.getCurrentItem() == 2) {
                        viewPagerNoti.setCurrentItem(3,true);
                    } else if (viewPagerNoti.getCurrentItem() == 3) {
                        viewPagerNoti.setCurrentItem(4,true);
                    } else {
                        viewPagerNoti.setCurrentItem(0,true);
                    }
                }
            });
        }
    }
    private ProgressBar pgsBar, barBoti;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private String lastVer, lastVerBody, lastVerStatus;
    /**
     * Static so the timer tasks can reach the pagers; they hold whatever was last assigned by any
     * instance.
     */
    public static ViewPager viewPager, viewPagerNoti;
    Timer timer, timerNoti;
    /**
     * Set in onCreate from the TinyDB cache. When true, a banner from cached adverts is already
     * shown, and fetchAdvData then updates only the stored data, not the banner.
     */
    Boolean isLocal = false;
    Boolean isLocalNoti = false;
    /**
     * sector_id picks which adverts fill the banner, both from the cache and after a refresh.
     * category_id is handed to CompanyItemSharedAdapter for the department row.
     */
    Integer sector_id=227, category_id=0;
    public static boolean isRadio;
    Banner bnrSlider;
    /**
     * Defaults of "0" until fetchConfig overwrites them from the first server config entry and
     * also writes them to the SP_CONFIG preferences.
     */
    private String  isBussStart = "0", isPaperStart = "0", isQuizStart = "0" ;
    private List<Adv> mAdvValues;
    private List<TopService> mTopServValues;
    private TinyDB tinydb;
    TextView lastTitleDept; private List<Notification> mNewsValues;
    /**
     * isOpen is true from showPopupWindow until its OK button is pressed. fetchTermCondition
     * writes the fetched text into the popup only while it is true.
     */
    String isOK; Boolean isOpen = false; Boolean isOpened = false;
    ImageView lastMoreDept;
    private DepartmentViewModel itemViewModel;
    /**
     * Set to this activity in onCreate. The background tasks, database queries and listeners all
     * read it, so it has to be set before any of them start.
     */
    Context context;
    TextView desc_popupTV;
    private ProgressBar barDept, barPservices;
    /**
     * Null until onCreateOptionsMenu runs, so userLocalUpdate checks it before changing menu
     * items.
     */
    Menu myMenu;
    View mainView;
    public RecyclerView snapRecyclerView,rvEServicesBannerTop;
    private List<Department> mDepartmentLastValues, mDepartmentValues;
    private List<EService> mEServiceLastValues;
    FirebaseAnalyticsTask firebaseAnalyticsTask;

    RecyclerView rvlastDept,rvlastDeptNew;
    /**
     * Login token from SharedHelper.isLoginSP; null means signed out. It decides whether the token
     * is stored in the database, whether timers start and stop, and where the message, search and
     * account tabs lead.
     */
    String token;
    /**
     * Starts empty and is overwritten by the token callbacks in MyTaskFirebase and
     * tskSubscribeNotiBuss; a callback can also leave it null.
     */
    String firebase_token = "";

    public static String PACKAGE_NAME;
    /**
     * Static, so the last fetched terms body outlives this instance; only fetchTermCondition sets
     * it here.
     */
    static String condition ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Zero animation resources turn off the transition animation for this screen.
        overridePendingTransition(0, 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        mAdvValues = new ArrayList<Adv>();
        mTopServValues = new ArrayList<TopService>();
        mNewsValues = new ArrayList<Notification>();
        pgsBar = (ProgressBar) findViewById(R.id.pBar);
        barBoti = (ProgressBar) findViewById(R.id.bar_noti);
        barPservices = (ProgressBar) findViewById(R.id.bar_pservices);
        barDept = (ProgressBar) findViewById(R.id.bar_top_dep);
        context = this;
        PACKAGE_NAME = getPackageName();
        mainView = findViewById(R.id.activity_main);

        // Empties and removes the whole cache directory on every creation. Any failure is only
        // logged by deleteCache.
        deleteCache(context);

        mDepartmentValues = new ArrayList<Department>();

        // A launch carrying the "NOTIFICATION" extra is forwarded to NotificationActivity. Because
        // hasExtra is true, keySet is not empty, and the break makes the body run exactly once.
        // finish() does not leave onCreate, so the setup below still runs for this instance.
        if(getIntent().hasExtra("NOTIFICATION")) {
            // Extract the data…
            Bundle extras = getIntent().getExtras();

            for (String key : extras.keySet()) {
                Object value = getIntent().getExtras().get(key);
                Intent intent = new Intent(this, NotificationActivity.class);
                intent.putExtra("NOTIFICATION", "");
                startActivity(intent);
                finish();
                break;
            }
        }

        //IS-TOKEN
        token = SharedHelper.isLoginSP(context);
        // A signed-in user's token is copied into the local database if no token row exists there
        // yet.
        if (token != null){
            getUserTokenDB();
        }

        // Without a connection only a snackbar is shown, and no topic subscription is started
        // during this creation; the notification menu item can start it later.
        if(!SharedHelper.haveNetworkConnection(context)){
            SharedHelper.showSnackbarMain(R.string.msg_loading_error_conn, 0, context, mainView);
        }else{
            new MyTaskFirebase(this).execute();
        }

        // The business-topic subscription needs both paid notifications activated and business
        // notifications set to show.
        if (SharedHelper.isPaidNotificationActivated(context) && SharedHelper.isNotiBusinessShow(context)) {
            new tskSubscribeNotiBuss(this).execute();
        }

        // Asks the server whether the stored subscription code is still valid; an EXPIRED answer
        // starts both unsubscribe tasks.
        if (SharedHelper.isPaidNotificationActivated(context)) {
            //check expiration
            isSubscriptionActive(context,SharedHelper.getNotiActiveCode(context));
        }

        // isTermOk is null until the terms have been confirmed. The terms screen then opens on
        // top, while this activity keeps loading beneath it.
        if (isTermOk() == null) {
            startActivity(new Intent(context,ConditionActivity.class));
        }
        // A launch carrying "LATER_UPDATE" skips the config request, and with it the version check
        // that could reopen UpdateActivity.
        if(!getIntent().hasExtra("LATER_UPDATE")) {
            fetchConfig(context);
        }

        //CATEGORY LIST
        CategoryList();

        // Checks the cache first, so a stored advert can fill the banner before the network reply
        // arrives; getLocalAdvData appends at most one advert to mAdvValues.
        isLocal = getLocalAdvData(sector_id,mAdvValues);

        //ADV
        viewPager = (ViewPager) findViewById(R.id.viewPagerSlider);
        bnrSlider = findViewById(R.id.bnr_slider);
        if (isLocal) {
            ImageSliderAdapter adapter;
            // Index 0 is the single cached advert that getLocalAdvData added when it returned
            // true.
            adapter = new ImageSliderAdapter(false,DataBean.getImageData(mAdvValues.get(0)),"MAIN");
            bnrSlider.setAdapter(adapter)
                    .addBannerLifecycleObserver(this)//添加生命周期观察者
                    .setIndicator(new CircleIndicator(this));
        }
        // The network refresh runs whether or not the cache matched, because its reply also
        // rewrites the cached advert list.
        new MyTaskAdv(this).execute();

        // The row sits inside the included ic_home_sub_service layout. It must be found before
        // getTopPServiceList, whose response listener binds to it.
        rvlastDept = findViewById(R.id.ic_home_sub_service).findViewById(R.id.rvDepartmentBanner);
        getTopPServiceList(context);

        lastTitleDept = (TextView) findViewById(R.id.tv_home_top_dept);
        rvlastDeptNew = findViewById(R.id.ic_home_top_dep).findViewById(R.id.rvDepartmentBannerTop);
        // Passes 0 as the request's news argument and fills the department row inside
        // ic_home_top_dep.
        getBannerDepartmentLast(0,context);

        //CUSTOM TABBAR
        final Drawable icon  = AppCompatResources.getDrawable(context, R.drawable.ic_logo_icon);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.custom_tab, null);
        TextView tabIcon = (TextView) view;
        // setCompoundDrawablesRelativeWithIntrinsicBounds exists from API 17. Older devices use
        // the resource-id overload, which places the same logo as the top drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tabIcon.setCompoundDrawablesRelativeWithIntrinsicBounds(null, icon, null, null);
        } else {
            tabIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_logo_icon, 0, 0);
        }

        CardView govQuiz = (CardView) findViewById(R.id.gov_quiz);
        if(!SharedHelper.isQuizStart(context).equals("1")) {
            govQuiz.setVisibility(View.GONE);
        }
        govQuiz.setVisibility(View.VISIBLE);

        //BottomMenu
        SetUI();
        BottomNavigationView navView = findViewById(R.id.bottom_navigation_main);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        //AccountHint
        if(!isAccountCompleted()) {
            SharedHelper.showSnackbarMain(R.string.account_hint, 0, context, mainView);
        }
    }

    /**
     * Reads the stored user token on a worker thread. onPostExecute, on the main thread, inserts
     * the current login token only when the database holds none. The completed flag is 1 or 0
     * according to isAccountCompleted at that moment, and an existing row is left untouched even
     * if completion has changed since.
     */
    private void getUserTokenDB() {
        class GetUserTokenDB extends AsyncTask<Void, Void, String> {
            String mToken;
            @Override
            protected String doInBackground(Void... voids) {
                mToken = DatabaseClient
                        .getInstance(context, true)
                        .getAppDatabase()
                        .userDao()
                        .selectUserToken();
                return mToken;
            }

            @Override
            protected void onPostExecute(String mToken) {
                super.onPostExecute(mToken);
                if (mToken == null){
                    if (isAccountCompleted()) {
                        insertUserTokenDB(token, 1);
                    } else {
                        insertUserTokenDB(token, 0);
                    }
                }
            }
        }
        new GetUserTokenDB().execute();
    }

    /**
     * Inserts the token and completion flag on a worker thread, because database access is kept
     * off the main thread here. Nothing is reported back; onPostExecute only calls super.
     */
    private void insertUserTokenDB(final String token, final Integer completed) {
        class InsertTokenDB extends AsyncTask<Void, Void, String> {

            @Override
            protected String doInBackground(Void... voids) {

                //inserting task to database
                DatabaseClient
                        .getInstance(context, true)
                        .getAppDatabase()
                        .userDao()
                        .insertUserToken(token, completed);

                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }

        new InsertTokenDB().execute();
    }

    /**
     * Any exception while clearing the cache is printed and swallowed, so startup goes on.
     */
    public static void deleteCache(Context context) {
        try {
            File file = context.getCacheDir();
            deleteDir(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. For cache/a/b.txt
     * it deletes b.txt, then a, then cache. The first child that fails to delete makes it return
     * false at once, and the remaining siblings and the parent stay. A null or missing path
     * returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    @Override
    public void onStart() {
        // Call the superclass method first
        super.onStart();
        // The notification pager timer starts only for a signed-in user with isLocalNoti set. A
        // new Timer is created each time, because a cancelled java.util.Timer cannot schedule
        // again.
        if (token != null){
            if(isLocalNoti) {
                timerNoti = new Timer();
                timerNoti.scheduleAtFixedRate(new MyTimerTaskNoti(), 4000, 8000);
            }
        }
    }
    @Override
    public void onStop() {
        // Call the superclass method first

        super.onStop();
        // The cancel calls are guarded by the same login check as onStart. timerNoti is never
        // cancelled here for a signed-out user, but onStart never schedules it for one either.
        if (token != null){
            if (timer != null) {
                timer.cancel();
            }
            if( timerNoti != null) {
                timerNoti.cancel();
            }
        }
    }

    /**
     * Fills two horizontal category rows from the local database: cat 2 uses parent id 300 in
     * random order, and cat 5 uses parent id 5000.
     */
    private void CategoryList(){
        ArrayList<Category> list = new ArrayList<>();
        getDataFromDB(list,2, 300,"most");
        getDataFromDB(list,5, 5000,"most");
    }
    /**
     * cat chooses the RecyclerView and gSector_id the query; only 300 uses the random-order DAO
     * method. type is passed to CategoryAdapter. Each call runs its own task, and both write the
     * shared snapRecyclerView field. Each onPostExecute assigns it and uses it at once on the main
     * thread, so the two results cannot mix.
     */
    private void getDataFromDB(ArrayList<Category> list, Integer cat,Integer gSector_id,String type) {
        class GetDataFromDB extends AsyncTask<Void, Void, List<CategoryEntity>> {
            List<ModelCategory> models = new ArrayList<>();
            List<CategoryEntity> category_list;

            @Override
            protected List<CategoryEntity> doInBackground(Void... voids) {
                if (gSector_id == 300) {
                    category_list =   DatabaseClient.getInstance(context,true)
                            .getAppDatabase()
                            .categoryDao()
                            .loadAllByParentIdsRand(gSector_id, 1);

                } else {
                    category_list =   DatabaseClient.getInstance(context,true)
                            .getAppDatabase()
                            .categoryDao()
                            .loadAllByParentIds(gSector_id,1);
                }
                return category_list;
            }
            @Override
            protected void onPostExecute(final List<CategoryEntity> category_list) {
                super.onPostExecute(category_list);
                Integer size = category_list.size();
                // getIdentifier returns 0 when no drawable has the stored image name, so such a
                // model carries resource id 0.
                for (int i = 0; i < size; i++) {
                    // resolve the drawable resource named by the category image
                    String uri = "@drawable/"+category_list.get(i).getImage();
                    int imageResource = context.getResources().getIdentifier(uri, null,  context.getPackageName());
                    // The flag overload of Html.fromHtml exists from API 24. Both branches turn
                    // markup in the name into plain text, for example "A &amp; B" into "A & B".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        models.add(new ModelCategory(imageResource, category_list.get(i).getName(), Html.fromHtml(category_list.get(i).getName(), Html.FROM_HTML_MODE_COMPACT).toString()));
                    } else {
                        models.add(new ModelCategory(imageResource, category_list.get(i).getName(), Html.fromHtml(category_list.get(i).getName()).toString()));
                    }
                }

                // Only cat 2 and cat 5 choose a row, and those are the only values CategoryList
                // passes.
                if(cat == 2) {
                    snapRecyclerView = findViewById(R.id.rv_company_category);
                }
                if(cat == 5) {
                    snapRecyclerView = findViewById(R.id.snapRVhDailyServiceTop);
                }

                // The constructor already sets reverseLayout to true, and the setter repeats it.
                // With stackFromEnd, item 0 is laid out from the end edge, opposite the default
                // start.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, true);
                snapRecyclerView.setLayoutManager(linearLayoutManager);
                linearLayoutManager.setReverseLayout(true);
                linearLayoutManager.setStackFromEnd(true);
                // The adapter receives the database entities directly, with the type given by the
                // caller and the mode "list".
                CategoryAdapter rvAdapter = new CategoryAdapter(category_list, type, "list", context);
                snapRecyclerView.setAdapter(rvAdapter);
                // StartSnapHelper is attached after the adapter, so scrolling stops aligned on an
                // item.
                StartSnapHelper snapHelper = new StartSnapHelper();
                snapHelper.attachToRecyclerView(snapRecyclerView);
            }
        }

        new GetDataFromDB().execute();
    }

    private int getRandomNumber(int min,int max) {
        return (new SecureRandom()).nextInt((max - min) + 1) + min;
    }

    //New Layout Design
    public void SetUI() {
        CardView gov_cardView = findViewById(R.id.gov_quiz);
        gov_cardView.setPreventCornerOverlap(false);
        gov_cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, EarthquakeGuideActivity.class);
                intent.putExtra("TITLE", getString(R.string.gov_earthquake_title));
                context.startActivity(intent);
            }
        });
        CardView gservice_cardView = findViewById(R.id.gservice_card);
        gservice_cardView.setPreventCornerOverlap(false);
        gservice_cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                if(SharedHelper.isPagerStart(context).equals("1")) {
                    Intent intent = new Intent(context, CategoryActivity.class);
                    intent.putExtra("TITLE", getString(R.string.tab_service));
                    intent.putExtra("TYPE", "services");
                    intent.putExtra("SECTOR_ID", "16");
                    context.startActivity(intent);
                }
                else {
                    Intent intent = new Intent(context, GuideActivity.class);
                    intent.putExtra("TXT", getString(R.string.main_gov_start));
                    intent.putExtra("NOTE", "1");
                    context.startActivity(intent);
                }
            }
        });
        CardView book_cardView = findViewById(R.id.book_card);
        book_cardView.setPreventCornerOverlap(false);
        book_cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, NotificationAllListActivity.class);
                intent.putExtra("TITLE", getString(R.string.tab_event3));
                intent.putExtra("SECTOR_ID", "386");
                context.startActivity(intent);
            }
        });
        CardView store_cardView = findViewById(R.id.store_card);
        store_cardView.setPreventCornerOverlap(false);
        store_cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                if(SharedHelper.isBusinessStart(context).equals("1")) {
                    Intent intent = new Intent(context, DirectoryActivity.class);
                    intent.putExtra("TITLE", getString(R.string.main_dep));
                    intent.putExtra("TYPE", "pservices");
                    intent.putExtra("SECTOR_ID", "300");
                    intent.putExtra("TAB_ACTIVE", "0");
                    context.startActivity(intent);
                }
                else{
                    Intent intent = new Intent(context, GuideActivity.class);
                    intent.putExtra("TXT", getString(R.string.main_business_start));
                    intent.putExtra("NOTE", "1");
                    context.startActivity(intent);
                }

            }
        });
        CardView job_cardView = findViewById(R.id.job_card);
        job_cardView.setPreventCornerOverlap(false);
        job_cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, JobListActivity.class);
                intent.putExtra("TITLE", getString(R.string.tab_job));
                intent.putExtra("TYPE", "jobs");
                intent.putExtra("SECTOR_ID", "0");
                context.startActivity(intent);
            }
        });
        CardView store_service_cardView = findViewById(R.id.store_service_card);
        store_service_cardView.setPreventCornerOverlap(false);
        store_service_cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, StoreActivity.class);
                intent.putExtra("TITLE", getString(R.string.search_chip_store));
                context.startActivity(intent);
            }
        });
        CardView electronic_cardView = findViewById(R.id.electronic_card);
        electronic_cardView.setPreventCornerOverlap(false);
        electronic_cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("TITLE", getString(R.string.tab_eserv));
                intent.putExtra("TYPE", "eservices");
                intent.putExtra("SECTOR_ID", "79");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        finishAffinity();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerNoti != null) {
            timerNoti.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so userLocalUpdate can hide the notification item after the menu exists.
        this.myMenu = menu;
        MenuItem itemuw = menu.findItem(R.id.action_bar_user_waring);
        this.myMenu.findItem(R.id.action_bar_profile).setVisible(false);
        this.myMenu.findItem(R.id.action_bar_phone).setVisible(true);
        this.myMenu.findItem(R.id.action_bar_search_icon).setVisible(false);

        // The account warning is shown only to a signed-in user whose account is not completed.
        if (isAccountCompleted() || token == null){
            itemuw.setVisible(false);
        } else {
            itemuw.setVisible(true);
        }

        MenuItem itemnn = menu.findItem(R.id.action_bar_noti_no);
        // Forced visible only while no subscription is recorded; otherwise the menu resource's own
        // visibility is kept.
        if(isSubscribed() == null) {
            itemnn.setVisible(true);
        }

        MenuItem itemnnc = menu.findItem(R.id.action_bar_noti_no_chaina);
        itemnnc.setVisible(false);

        MenuItem itemst = menu.findItem(R.id.action_bar_star);
        itemst.setVisible(false);


        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_bar_user_waring:
                Intent intent = new Intent(context, AccountActivity.class);
                intent.putExtra("TITLE", getString(R.string.menu_drawer_account));
                intent.putExtra("SECTOR_ID", "0");
                intent.putExtra("TYPE", "app");
                context.startActivity(intent);
                return true;
            case R.id.action_bar_phone:
                ArrayList<Station> list = new ArrayList<>();
                getDataPhoneFromDB(list);
                return true;
            case R.id.action_bar_search_icon:
                if (token == null) {
                    Intent int_signin = new Intent(context, RegisterActivity.class);
                    context.startActivity(int_signin);
                } else {
                    Intent intent_search = new Intent(context, SearchActivity.class);
                    intent_search.putExtra("SCOPE","all");
                    context.startActivity(intent_search);
                }
                return true;
            case R.id.action_bar_noti_no:
                    // The subscription runs again from here, so a first launch without network can
                    // still record the token later.
                    SharedHelper.showSnackbarMain(R.string.msg_noti_subscription, 2, context, mainView);
                    new MyTaskFirebase(this).execute();
                return true;
            case R.id.action_bar_noti_no_chaina:
                return true;
            case R.id.action_bar_share:
                return true;
            case R.id.action_bar_star:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Loads all phone entries on a worker thread and opens PhoneActivity with them in
     * onPostExecute. The rows are copied into an ArrayList because Bundle.putSerializable needs a
     * Serializable, which the List interface does not guarantee.
     */
    private void getDataPhoneFromDB(ArrayList<Station> list) {
        class GetDataFromDB extends AsyncTask<Void, Void, List<PhoneEntity>> {
            Context context = MainActivity.this;

            GetDataFromDB(Context context){}
            @Override
            protected List<PhoneEntity> doInBackground(Void... voids) {
                List<PhoneEntity> phone_list = DatabaseClient
                        .getInstance(context, true)
                        .getAppDatabase()
                        .phoneDao()
                        .getAll();
                return phone_list;
            }
            @Override
            protected void onPostExecute(List<PhoneEntity> phone_list) {
                super.onPostExecute(phone_list);
                ArrayList<PhoneEntity> list_phone = new ArrayList<>();
                list_phone.clear();
                list_phone.addAll(phone_list);

                Intent intent =  new Intent(context, PhoneActivity.class);
                intent.putExtra("TITLE", getString(R.string.tab_phone_title));
                Bundle args = new Bundle();
                args.putSerializable("ARRAYLIST", list_phone);
                intent.putExtra("BUNDLE",args);
                context.startActivity(intent);
            }
        }

        GetDataFromDB gt = new GetDataFromDB(context);
        gt.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregister notification
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    /**
     * Queues the advert request. The listener empties the TinyDB advert store before it looks at
     * the reply, so a reply with no "data" array or no items leaves the cache empty. Otherwise
     * each parsable item becomes an Adv, the list is merged into DataController, all adverts are
     * stored again, and mAdvValues is refilled with the adverts for sector_id. A broken item is
     * logged and skipped without stopping the loop.
     */
    public void fetchAdvData(final Context context, boolean temperature){
        try {
            VolleyApp.getInstance(context).getBackEndController().getAdvs(
                    context,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ArrayList<Adv> list = new ArrayList<Adv>();

                            // Reassigns the shared tinydb field, which getLocalAdvData also
                            // reassigns; both use the DB_ADVS store.
                            tinydb = new TinyDB(context, context.getString(R.string.DB_ADVS));
                            tinydb.clear();
                            int size = 0;
                            try {
                                // A missing "data" array is logged, and size stays 0, so nothing
                                // is added or stored.
                                size = response.getJSONArray("data").length();
                            } catch (JSONException e) {
                                Log.d("ADVS_LIST", e.toString());

                                e.printStackTrace();
                            }
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    try {
                                        list.add(new Adv(response.getJSONArray("data").getJSONObject(i),false));
                                    } catch (JSONException e) {
                                        Log.d("ADVS_LIST", e.toString());
                                    }
                                }
                                DataController.addToAdvs(list);
                                tinydb.remove("adv_list");
                                // The whole DataController collection is saved, not only this
                                // reply, so the cache holds the merged adverts of every sector.
                                tinydb.putListObjectAdv("adv_list",  DataController.getAdvsAll());

                                mAdvValues.clear();
                                mAdvValues.addAll(DataController.getAdvs(sector_id));

                                // The banner is set only when the cache had no match at startup.
                                // For example, with a cached sector 227 advert, isLocal is true,
                                // and the new adverts appear only through the cache on a later
                                // launch.
                                if (!isLocal && !mAdvValues.isEmpty()) {
                                    ImageSliderAdapter adapter;
                                    adapter = new ImageSliderAdapter(false,DataBean.getImageData(mAdvValues.get(0)),"MAIN");
                                    bnrSlider.setAdapter(adapter)
                                            .setIndicator(new CircleIndicator(context));
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ADVS_LIST", error.toString());
                        }
                    }
            );
        } catch (NullPointerException ex) {
            Log.d("NullPointerException", ex.toString());
        }
    }

    private void redirectLogic() {
        if(getIntent().getExtras() != null) {
            if(getIntent().hasExtra("NOTIFICATION")) {
                // Extract the data…
                Bundle extras = getIntent().getExtras();

                for (String key : extras.keySet()) {
                    Object value = getIntent().getExtras().get(key);
                    Intent intent = new Intent(this, NotificationActivity.class);
                    intent.putExtra("NOTIFICATION", "");
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
    /**
     * Appends at most one advert: the first stored one whose category ID equals the sector as
     * text, e.g. "227". An advert without a category does not match, and the search goes on.
     */
    private boolean getLocalAdvData(Integer sector_id, List<Adv> mAdvValues) {
        new Adv("");
        // Opens the same DB_ADVS store that fetchAdvData writes under the key "adv_list".
        tinydb = new TinyDB(context, context.getString(R.string.DB_ADVS));
        // Getting object from shared preferences
        for (Object element : tinydb.getListObject("adv_list", Adv.class)){
            Adv adv = (Adv) element;
            try {
                // keep the first stored adv of this sector
                if (sector_id.toString().equals(adv.getCategoryID())) {
                    mAdvValues.add(adv);
                    return true;
                }
            } catch (NullPointerException ex) {
                Log.d("NullPointerException", ex.toString());
                // A null element throws here. The loop then stops and returns false without
                // checking later elements.
                break;
            }
        }
        return false;
    }
    private boolean getLocalNotificationData(List<Notification> mNotificationValues) {
        tinydb = new TinyDB(context, context.getString(R.string.DB_NOTIFICATIONS));

        boolean isNotificationGet = false;
        // Getting object from shared preferences
        for (Object element : tinydb.getListObject("noti_list", Notification.class)){
            mNotificationValues.add((Notification) element);
            isNotificationGet = true;
        }
        return isNotificationGet;
    }

    private String isLogin() {
        Context context = this;
        SharedPreferences settings = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_ACCOUNT), 0);
        return settings.getString("token", null);
    }
    /**
     * Returns "ok" once the OK button in showPopupWindow has been pressed, and null before any
     * confirmation.
     */
    private String isTermOk(){
        Context context = this;
        SharedPreferences settings = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_TERM), 0);
        String confirmation = settings.getString("confirmation", null);
        return confirmation;

    }
    /**
     * Reads the "completed" flag from SP_ACCOUNT and defaults to false, so a missing account
     * record counts as not completed.
     */
    private Boolean isAccountCompleted(){
        Context context = this;
        SharedPreferences settings = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_ACCOUNT), 0);
        return settings.getBoolean("completed", false);
    }
    /**
     * Null until userLocalUpdate writes "1". MyTaskFirebase and onCreateOptionsMenu both rely on
     * this null check.
     */
    private String isSubscribed() {
        Context context = this;
        SharedPreferences settings = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_FIREBASE_TOKEN), 0);
        return settings.getString("subscribed", null);
    }
    /**
     * Records the subscription and the registration token in SP_FIREBASE_TOKEN. apply() updates
     * the in-memory preferences at once and writes to disk later, so isSubscribed sees "1" right
     * after this call. The menu item is hidden only if the menu already exists; otherwise
     * onCreateOptionsMenu finds the record and does not force it visible.
     */
    public void userLocalUpdate(Context context, String ftoken, boolean bFetch) {
        SharedPreferences tokens = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_FIREBASE_TOKEN), 0);
        SharedPreferences.Editor editor = tokens.edit();
        editor.putString("subscribed", "1");
        editor.putString("ftoken", ftoken);
        editor.apply();

        if (this.myMenu != null) {
            this.myMenu.findItem(R.id.action_bar_noti_no).setVisible(false);
            this.myMenu.findItem(R.id.action_bar_noti_no).setEnabled(false);
        }
    }
    //FETCH CONFIG
    public void fetchConfig(final Context context){
        try {
            VolleyApp.getInstance(context).getBackEndController().getConfigs(
                    context,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ArrayList<AppConfig> list = new ArrayList<AppConfig>();
                            int size = 0;
                            try {
                                size = response.getJSONArray("data").length();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < size; i++) {
                                try {
                                    list.add(new AppConfig(response.getJSONArray("data").getJSONObject(i)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Entries that fail to parse are only printed, so the list can be
                            // shorter than the "data" array.
                            DataController.addToAppConfig(list);

                            lastVer =  DataController.getAppConfig().get(0).getVer();
                            lastVerBody = DataController.getAppConfig().get(0).getBody();
                            lastVerStatus =  DataController.getAppConfig().get(0).getStatus();

                            isBussStart =  DataController.getAppConfig().get(0).getBussStart();
                            isPaperStart = DataController.getAppConfig().get(0).getPaperStart();
                            isQuizStart =  DataController.getAppConfig().get(0).getQuizStart();

                            SharedPreferences tokens = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_CONFIG), 0);
                            SharedPreferences.Editor editor = tokens.edit();
                            editor.putString("is_buss_start", isBussStart);
                            editor.putString("is_paper_start", isPaperStart);
                            editor.putString("is_quiz_start", isQuizStart);
                            editor.apply();
                            // Runs after the flags have been written, so an update screen opened
                            // here does not keep the flags from being stored.
                            checkAppVersion(lastVer, lastVerBody, lastVerStatus );
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("CONFIGS", error.toString());
                        }
                    }
            );
        } catch (NullPointerException ex) {
            Log.d("NullPointerException", ex.toString());
            ex.printStackTrace();
        }
    }
    private void checkAppVersion( String lastVer, String lastVerBody, String lastVerStatus ){
        // Versions are compared part by part, so "2.3.1" is older than "2.4.0" and "2.10" is newer
        // than "2.9". The update screen opens only when the server status is "1" and the installed
        // version is older. Both strings must contain only digits and dots, or parseInt throws
        // NumberFormatException.
        if (lastVerStatus.equals("1") && compareVersion(getAppVersion(context), lastVer) < 0) {
            Intent intent =  new Intent(this, UpdateActivity.class);
            intent.putExtra("BODY", lastVerBody );
            startActivity(intent);
        }
    }
    /**
     * Compares numeric dot-separated parts left to right and treats missing parts as 0. It returns
     * -1, 0 or 1. For "3.1" against "3", part 0 is 3 = 3 and part 1 is 1 > 0, giving 1. "1.2"
     * against "1.2.0" gives 0.
     */
    private int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
    private String getAppVersion(Context context)
    {
        // Falls back to "0.0", which is older than any positive server version, so status "1"
        // then opens the update screen.
        String cur_ver = "0.0";
        try {
            cur_ver = context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return cur_ver;
    }
    /**
     * Shows the spinner, then queues the top paid-services request. Every path hides the spinner
     * again: a filled reply, an empty reply, a network error or a NullPointerException while
     * queuing. A filled reply is merged into DataController's store, and the whole store, not only
     * this reply, is shown in rvlastDept.
     */
    public void getTopPServiceList(final Context context){
        barPservices.setVisibility(View.VISIBLE);
        try {
            VolleyApp.getInstance(context).getBackEndController().getTopPServiceList(
                    context,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ArrayList<PService> list = new ArrayList<PService>();
                            int size = 0;
                            try {
                                size = response.getJSONArray("data").length();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (size > 0 ){
                                for (int i = 0; i < size; i++) {
                                    try {
                                        list.add(new PService(response.getJSONArray("data").getJSONObject(i)));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                DataController.addToStorePServices((ArrayList<PService>) list);
                                // The adapter gets a separate ArrayList, so later adds or removals
                                // in DataController's list do not change what the adapter holds.
                                List<PService> band_serv_list = new ArrayList<>();
                                band_serv_list.clear();
                                band_serv_list.addAll(DataController.getStorePServices());

                                // The same reversed, end-stacked horizontal layout as the category
                                // rows, with a start snap helper.
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,true);
                                rvlastDept.setLayoutManager(linearLayoutManager);
                                linearLayoutManager.setReverseLayout(true);
                                linearLayoutManager.setStackFromEnd(true);
                                PServiceItemAvailableAdapter rvAdapter = new PServiceItemAvailableAdapter(0, 0,"1",band_serv_list,context);
                                rvlastDept.setAdapter(rvAdapter);
                                StartSnapHelper snapHelper = new StartSnapHelper();
                                snapHelper.attachToRecyclerView(rvlastDept);

                                barPservices.setVisibility(View.GONE);
                            } else {
                                barPservices.setVisibility(View.GONE);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            barPservices.setVisibility(View.GONE);
                        }
                    }
            );
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            barPservices.setVisibility(View.GONE);
        }
    }
    /**
     * Shows a full-screen, focusable terms popup with the local R.string.app_terms text and sets
     * isOpen. While isOpen is true, fetchTermCondition may replace the text with the fetched body.
     * The OK button stores "confirmation" = "ok" in SP_TERM, which makes isTermOk non-null, and
     * clears isOpen.
     */
    public void showPopupWindow(final View view, String s, String title, String body) {
        isOpen = true;

        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater)
                view.getContext().getSystemService(view.getContext().LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.pop_up_layout_register, null);

        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        boolean focusable = true; // lets taps outside the popup also dismiss it
        PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window token
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        // Kept in a field so fetchTermCondition can write the fetched terms into this view after
        // the popup is open.
        desc_popupTV = (TextView)popupView.findViewById(R.id.desc_popup);

        TextView tv_title = (TextView) popupView.findViewById(R.id.title);
        tv_title.setText(title);
        // LinkMovementMethod makes the links in the terms text respond to taps.
        desc_popupTV.setMovementMethod(LinkMovementMethod.getInstance());
        desc_popupTV.setText(R.string.app_terms);

        Button ok_button = (Button) popupView.findViewById(R.id.cond_term_ok);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences tokens = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_TERM), 0);
                SharedPreferences.Editor editor = tokens.edit();
                editor.putString("confirmation", "ok");
                editor.apply();

                isOpen = false;
            }
        });
        // consume touches on the popup
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent even) {

                return true;
            }
        });
    }

    /**
     * Requests static page 3 and keeps its body in the static condition field. The HTML body is
     * rendered into the popup only while isOpen is true, which also means desc_popupTV has been
     * set by showPopupWindow. A malformed reply or a network error shows a snackbar.
     */
    public void fetchTermCondition(final Context context, boolean temperature){
        try {
            VolleyApp.getInstance(context).getBackEndController().getPage(
                    context,
                    3,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            StaticPage mItem = null;
                            try {
                                mItem = new StaticPage(response.getJSONObject("data"));
                                condition = mItem.getBody();

                                if (isOpen) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        desc_popupTV.setText(Html.fromHtml(mItem.getBody(),Html.FROM_HTML_MODE_COMPACT));
                                    } else {
                                        desc_popupTV.setText(Html.fromHtml(mItem.getBody()));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                SharedHelper.showSnackbar(R.string.msg_loading_error, 0, context, mainView);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
                        }
                    }
            );
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts each call with a new list and shows the department spinner until the reply, an error
     * or a NullPointerException hides it. A filled reply is merged into DataController, and all
     * stored departments are copied and reversed. For example, [A, B, C] becomes [C, B, A], so C
     * is adapter position 0.
     */
    public void getBannerDepartmentLast(final Integer news,final Context context){
        mDepartmentLastValues = new ArrayList<>();
        barDept.setVisibility(View.VISIBLE);
        try {
            VolleyApp.getInstance(context).getBackEndController().getBannerDepartmentLast(
                    news,context,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ArrayList<Department> list = new ArrayList<Department>();
                            int size = 0;
                            try {
                                size = response.getJSONArray("data").length();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (size > 0 ){
                                for (int i = 0; i < size; i++) {
                                    try {
                                        list.add(new Department(response.getJSONArray("data").getJSONObject(i)));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                DataController.addToDepartments((ArrayList<Department>) list);
                                mDepartmentLastValues.clear();
                                mDepartmentLastValues.addAll(DataController.getDepartments());

                                Collections.reverse(mDepartmentLastValues);

                                //rvDepartmentBanner
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
                                rvlastDeptNew.setLayoutManager(linearLayoutManager);
                                linearLayoutManager.setReverseLayout(true);
                                linearLayoutManager.setStackFromEnd(true);
                                // Uses the fixed category_id of 0 and the source name
                                // "CompanyActivity" for the department row.
                                CompanyItemSharedAdapter rvAdapter = new CompanyItemSharedAdapter("CompanyActivity",category_id,"",mDepartmentLastValues,context);
                                rvlastDeptNew.setAdapter(rvAdapter);
                                StartSnapHelper snapHelper = new StartSnapHelper();
                                snapHelper.attachToRecyclerView(rvlastDeptNew);

                                barDept.setVisibility(View.GONE);
                            } else {
                                barDept.setVisibility(View.GONE);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            barDept.setVisibility(View.GONE);
                        }
                    }
            );
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            barDept.setVisibility(View.GONE);
        }
    }

    /**
     * Each tab cancels both pager timers before it opens a screen, and onStart schedules timerNoti
     * again on return when its conditions hold. The message, search and account tabs send
     * signed-out users to RegisterActivity. Handled tabs return true, so the view marks them
     * selected; any other id returns false and leaves the selection as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            if (timer != null) {
                timer.cancel();
            }
            if (timerNoti != null) {
                timerNoti.cancel();
            }
            switch (item.getItemId()) {
                case R.id.tab_menu:
                    Intent int_menu = new Intent(context, MenuActivity.class);
                    context.startActivity(int_menu);
                    return true;
                case R.id.tab_message:
                    Intent intent;
                    if (token == null) {
                        intent = new Intent(context, RegisterActivity.class);
                    } else {
                        intent = new Intent(context, MessageListActivity.class);
                    }
                    context.startActivity(intent);
                    return true;
                case R.id.tab_search:
                    Intent intent_search;
                    if (token == null) {
                        intent_search = new Intent(context, RegisterActivity.class);
                    } else {
                        intent_search = new Intent(context, SearchActivity.class);
                        intent_search.putExtra("SCOPE","all");
                    }
                    context.startActivity(intent_search);
                    return true;
                case R.id.tab_sug:
                    if (token == null) {
                        Intent int_signin = new Intent(context, RegisterActivity.class);
                        context.startActivity(int_signin);
                    } else {
                        Intent intent_account = new Intent(context, AccountActivity.class);
                        intent_account.putExtra("TITLE", getString(R.string.menu_drawer_account));
                        intent_account.putExtra("SECTOR_ID", "0");
                        intent_account.putExtra("TYPE", "app");
                        context.startActivity(intent_account);
                    }
                    return true;
            }
            return false;
        }
    };

    /**
     * Sends the login token and the stored notification code to the server. Only a status of
     * exactly "EXPIRED" has an effect, starting both unsubscribe tasks. Any other status, a
     * malformed reply or a network error is ignored, and a NullPointerException while queuing is
     * only logged.
     */
    public void isSubscriptionActive(Context context, String code){
        try {
            VolleyApp.getInstance(context).getBackEndController().isSubscriptionActive(
                    token,code,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String message = response.getString("status").equals("ACTIVE") ? "ACTIVE" : "DEACTIVE";
                                if(response.getString("status").equals("EXPIRED")) {
                                    new tskUnSubscribeNotiBuss(MainActivity.this).execute();
                                    new tskUnSubscribeNotiTech(MainActivity.this).execute();
                                }
                            } catch (JSONException e) {

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            );
        } catch (NullPointerException ex) {
            Log.d("NullPointerException", ex.toString());
        }
    }

    /**
     * Loads the app label through PackageManager. loadLabel falls back to the package name when no
     * label is set, so the result is not null.
     */
    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
