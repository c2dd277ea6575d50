/*
 * Settings screen with two switches whose states live in SharedPreferences: sound, which defaults
 * to on, and business-news notifications, shown only when paid notifications are active. Turning
 * the business switch on or off saves the flag and starts an AsyncTask that subscribes or
 * unsubscribes the device from the Firebase Cloud Messaging topic "NOTIBUSINESS". The result comes
 * back as a snackbar. Each task holds the activity through a WeakReference and reads its context
 * and mainView in the completion listener. Without a network connection, the business switch is
 * disabled once setup is done.
 */
package sw.alef.app.activity.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.WeakReference;

import sw.alef.app.R;
import sw.alef.app.libs.SharedHelper;

public class MenuSettingsActivity extends AppCompatActivity {

    TextView menuTextSound;
    /**
     * mainView and context are read by the nested tasks' listeners to place snackbars, so both are
     * set in onCreate before any task can start.
     */
    View mainView;
    Context context;
    Intent intent;
    private ProgressBar pgsBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_settings);

        // handle progressbar
        pgsBar = findViewById(R.id.pBar);
        //////////// creating toolbar button
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // use toolbar methods to handle the button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0f);
        setTitle("");

        this.findViewById(R.id.actionBarMenu).bringToFront();
        // handle Main View of the application
        context = this;
        mainView = findViewById(R.id.activity_menu_setting);

        // handle Sound switch ON/OFF
        SwitchMaterial soundSwitch = findViewById(R.id.soundSwitch);

        // Shows the stored sound choice, which is true when nothing has been saved yet.
        if (isSoundPlay()) {
            soundSwitch.setChecked(true);
        } else {
            soundSwitch.setChecked(false);
        }

        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // shared preferences
                SharedPreferences shardPrefs = context.getSharedPreferences(context.getString(R.string.SP_SOUND_SWITCH), 0);
                SharedPreferences.Editor editor = shardPrefs.edit();

                if (isChecked) {
                    editor.putBoolean("soundSwitch", true);
                } else {
                    editor.putBoolean("soundSwitch", false);
                }
                // apply() writes in the background without waiting, which is enough because only
                // this screen's next start reads the value.
                editor.apply();
            }
        });

        // handle Business Subscription - Could be Available on or off according to Service Plan
        SwitchMaterial notiBussSwitch = findViewById(R.id.sm_noti_buss);
        // With paid notifications active, the switch shows the saved business flag; otherwise it
        // is hidden and disabled, so the user cannot toggle it.
        if (SharedHelper.isPaidNotificationActivated(context)) {
            notiBussSwitch.setEnabled(true);
            if (SharedHelper.isNotiBusinessShow(context)) {
                notiBussSwitch.setChecked(true);
            } else {
                notiBussSwitch.setChecked(false);
            }
        } else {
            notiBussSwitch.setVisibility(View.GONE);
            notiBussSwitch.setEnabled(false);
        }

        // The listener is attached after the checked state is restored above, so restoring the
        // state does not start a subscribe or unsubscribe task.
        notiBussSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // shared preferences
                SharedPreferences shardPrefs = context.getSharedPreferences(context.getString(R.string.SP_NOTI_BUSINESS_SHOW), 0);
                SharedPreferences.Editor editor = shardPrefs.edit();

                if (isChecked) {
                    // handle Firebase Cloud Messaging for Provide Subscription Business News Notification
                    SharedHelper.showSnackbar(R.string.msg_noti_subscription_business_enable, 2, context, mainView);
                    // The first snackbar announces the change at once; the task's listener shows a
                    // second one when Firebase finishes.
                    new tskSubscribeNotiBuss(MenuSettingsActivity.this).execute();
                    editor.putBoolean("SP_NOTI_BUSINESS_SHOW", true);
                } else {
                    SharedHelper.showSnackbar(R.string.msg_noti_unsubscription_business_disable, 2, context, mainView);
                    new tskUnSubscribeNotiBuss(MenuSettingsActivity.this).execute();
                    editor.putBoolean("SP_NOTI_BUSINESS_SHOW", false);
                }
                editor.apply();
            }
        });

        // handle network access
        if (!SharedHelper.haveNetworkConnection(context)) {
            SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
            notiBussSwitch.setEnabled(false);
        }
    }

    private Boolean isSoundPlay() {
        // shared preferences
        SharedPreferences shardPrefs = context.getSharedPreferences(context.getString(R.string.SP_SOUND_SWITCH), 0);
        // Missing key yields true, so sound is on until the user turns it off.
        return shardPrefs.getBoolean("soundSwitch", true);
    }

    // Handling Clicks of ActionBar
    // Every Activity should have this code
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // START : Methods of OptionMenuBar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // to disable some cases
        menu.findItem(R.id.action_bar_profile).setVisible(false);
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_star).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle Refresh Action Button
        if (item.getItemId() == R.id.action_bar_refresh) {
            // The refresh item is not handled on this screen; returning false leaves the event
            // unconsumed here.
            return false;
        }
        return super.onOptionsItemSelected(item);
    }
    // END : Methods of OptionMenuBar

    @SuppressLint("StaticFieldLeak")
    private static class tskUnSubscribeNotiTech extends AsyncTask<Void, Void, String> {
        /**
         * A weak reference keeps a running task from holding the activity in memory after it is
         * closed.
         */
        private WeakReference<MenuSettingsActivity> activityReference;

        // only retain a weak reference to the activity
        public tskUnSubscribeNotiTech(MenuSettingsActivity context) {
            activityReference = new WeakReference<>(context);

        }

        @Override
        protected String doInBackground(Void... params) {
            // The activity is resolved once here and captured by the listener, which runs later
            // when the Firebase task completes.
            final MenuSettingsActivity activity = activityReference.get();
            // unsubscribeFromTopic returns a Task at once, so doInBackground returns "" without
            // waiting; the outcome only reaches the user through this listener.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("NOTITECHNOLOGY")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // A failed task shows the error message and a successful one shows the
                            // done message, both anchored on the activity's mainView.
                            if (!task.isSuccessful()) {
                                SharedHelper.showSnackbar(R.string.msg_unsubscription_messaging_error_technology_disable, 0, activity.context, activity.mainView);
                            } else {
                                SharedHelper.showSnackbar(R.string.msg_unsubscription_messaging_done_technology_disable, 1, activity.context, activity.mainView);
                            }
                        }
                    });

            return "";
        }

        /**
         * Left empty because all feedback comes from the Firebase completion listener, not from
         * the task's result.
         */
        @Override
        protected void onPostExecute(String result) {
        }
    }

    @SuppressLint("StaticFieldLeak")
    private static class tskUnSubscribeNotiBuss extends AsyncTask<Void, Void, String> {
        private WeakReference<MenuSettingsActivity> activityReference;

        // only retain a weak reference to the activity
        public tskUnSubscribeNotiBuss(MenuSettingsActivity context) {
            activityReference = new WeakReference<>(context);

        }

        @Override
        protected String doInBackground(Void... params) {
            final MenuSettingsActivity activity = activityReference.get();
            // Same pattern as the technology task, for the "NOTIBUSINESS" topic; it is started
            // when the business switch is turned off.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("NOTIBUSINESS")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (!task.isSuccessful()) {
                                SharedHelper.showSnackbar(R.string.msg_unsubscription_messaging_error_business_disable, 0, activity.context, activity.mainView);
                            } else {
                                SharedHelper.showSnackbar(R.string.msg_firebase_messaging_done_business_disable, 1, activity.context, activity.mainView);
                            }
                        }
                    });

            return "";
        }

        /**
         * Nothing to do here, since the listener has already reported the outcome.
         */
        @Override
        protected void onPostExecute(String result) {
        }
    }

    @SuppressLint("StaticFieldLeak")
    private static class tskSubscribeNotiTech extends AsyncTask<Void, Void, String> {
        private WeakReference<MenuSettingsActivity> activityReference;
        private Context mContext;

        // only retain a weak reference to the activity
        public tskSubscribeNotiTech(MenuSettingsActivity context) {
            activityReference = new WeakReference<>(context);
            mContext = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            final MenuSettingsActivity activity = activityReference.get();
            // Subscribes to "NOTITECHNOLOGY"; the call returns immediately and the listener
            // reports success or failure later.
            FirebaseMessaging.getInstance().subscribeToTopic("NOTITECHNOLOGY")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = activity.getString(R.string.msg_subscribed);
                            if (!task.isSuccessful()) {
                                SharedHelper.showSnackbar(R.string.msg_firebase_messaging_error_technology_enable, 0, activity.context, activity.mainView);
                            } else {
                                SharedHelper.showSnackbar(R.string.msg_firebase_messaging_done_technology_enable, 1, activity.context, activity.mainView);
                            }
                        }
                    });

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    @SuppressLint("StaticFieldLeak")
    private static class tskSubscribeNotiBuss extends AsyncTask<Void, Void, String> {
        private WeakReference<MenuSettingsActivity> activityReference;
        private Context mContext;

        // only retain a weak reference to the activity
        public tskSubscribeNotiBuss(MenuSettingsActivity context) {
            activityReference = new WeakReference<>(context);
            mContext = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            final MenuSettingsActivity activity = activityReference.get();
            // Subscribes to "NOTIBUSINESS", which is started when the business switch is turned
            // on; the stored flag was already set to true before this runs.
            FirebaseMessaging.getInstance().subscribeToTopic("NOTIBUSINESS")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = activity.getString(R.string.msg_subscribed);
                            // An unsuccessful task shows the enable error and a successful one
                            // shows the enable confirmation.
                            if (!task.isSuccessful()) {
                                SharedHelper.showSnackbar(R.string.msg_firebase_messaging_error_business_enable, 0, activity.context, activity.mainView);
                            } else {
                                SharedHelper.showSnackbar(R.string.msg_firebase_messaging_done_business_enable, 1, activity.context, activity.mainView);
                            }
                        }
                    });

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }
}
