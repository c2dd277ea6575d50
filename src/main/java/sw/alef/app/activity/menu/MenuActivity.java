/*
 * Builds a menu screen whose text rows open other screens, share content, subscribe to push
 * notifications or log out, and whose icons open social pages. onCreate binds every view and hides
 * the logout and delete rows when SharedHelper reports no login. It then attaches one click
 * listener per row, and several of them reuse the shared intent field just before starting an
 * activity. The notification row runs MyTaskFirebase, which subscribes to a messaging topic, then
 * fetches the device token and, if no "subscribed" flag is stored yet, saves the flag and token
 * through userLocalUpdate. Login state lives under "token" in the account preferences file, and
 * subscription state lives in the token preferences file.
 */
package sw.alef.app.activity.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.WeakReference;

import sw.alef.app.R;
import sw.alef.app.activity.account.AccountActivity;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.libs.SocialMediaHelper;
import sw.alef.app.venders.CustomTypefaceSpan;

public class MenuActivity extends AppCompatActivity {
    /**
     * Menu rows (contactImageView is a TextView as declared); each clickable one gets its own
     * listener in onCreate.
     */
    TextView contactImageView, menuTextAbout, menuTextPrivacy, menuTextCondition, menuTextIdea, menuTextShare, menuTextLogout, menuTextDelete, menuTextNoti, menuTextSound, textVersion;
    /**
     * Icons that are hidden together with the logout and delete rows when no login is stored.
     */
    ImageView logoutImageView12 ,deleteImageView12 ;
    Context context;
    View mainView;
    /**
     * Shared by several click handlers; each handler overwrites it right before startActivity, so
     * its value only matters within a single click.
     */
    Intent intent;
    /**
     * Filled by the token callback in MyTaskFirebase; it stays empty until a token fetch succeeds.
     */
    String firebase_token = "";
    /**
     * Shown when a notification subscription starts and hidden by the subscription callback,
     * whether it succeeds or fails.
     */
    private ProgressBar barBoti;
    private ProgressBar pgsBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        //get a reference to the progress bar view
        pgsBar = findViewById(R.id.pBar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Add back arrow to header
        ActionBar actionBar = getSupportActionBar();
        // Uses the toolbar installed just above as the action bar; the back arrow it shows is
        // handled by onSupportNavigateUp.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // remove action bar shadow
        actionBar.setElevation(0);
        // An empty title keeps the toolbar from showing the activity label.
        setTitle("");
        // put header view above progress bar
        findViewById(R.id.actionBarMenu).bringToFront();

        // set the screen
        context = this;
        // Root view that snackbars from this screen and from MyTaskFirebase attach to.
        mainView = findViewById(R.id.activity_menu);

        //initialize TextView
        contactImageView = findViewById(R.id.menu_text_contact);
        menuTextAbout = findViewById(R.id.menu_text_about);
        menuTextPrivacy = findViewById(R.id.menu_text_privacy);
        menuTextCondition = findViewById(R.id.menu_text_condition);
        menuTextIdea = findViewById(R.id.menu_text_idea);
        menuTextShare = findViewById(R.id.menu_text_share);
        menuTextLogout = findViewById(R.id.menu_text_logout);
        menuTextNoti = findViewById(R.id.menu_text_noti);
        menuTextDelete = findViewById(R.id.menu_text_delete);
        menuTextSound = findViewById(R.id.menu_text_sound);
        textVersion = findViewById(R.id.version);
        barBoti = findViewById(R.id.bar_noti);
        logoutImageView12 = findViewById(R.id.logoutImageView12);
        deleteImageView12 = findViewById(R.id.deleteImageView12);

        // Example: with a version name of 1.2, the label reads the menu_drawer_version string, a
        // space, "1.2", then " V".
        textVersion.setText(getString(R.string.menu_drawer_version) + " " + SharedHelper.getVersionName(context) + " V");
        //IF CLICKABLE
        contactImageView.setClickable(true);
        menuTextAbout.setClickable(true);
        menuTextPrivacy.setClickable(true);
        menuTextCondition.setClickable(true);
        menuTextIdea.setClickable(true);
        menuTextLogout.setClickable(true);
        menuTextNoti.setClickable(true);
        menuTextDelete.setClickable(true);
        menuTextSound.setClickable(true);

        // Check user if registered
        if (SharedHelper.isLoginSP(context) == null) {
            menuTextLogout.setVisibility(View.GONE);
            menuTextDelete.setVisibility(View.GONE);
            logoutImageView12.setVisibility(View.GONE);
            deleteImageView12.setVisibility(View.GONE);
        }

        //OnClickListener
        contactImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same MenuActivityContact screen as the delete row; the two are told
                // apart by which extra is set, "CONTACT" here and "DELETE" there, each with the
                // value "1".
                intent = new Intent(context, MenuActivityContact.class);
                intent.putExtra("CONTACT", "1");
                startActivity(intent);
            }
        });

        menuTextNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked first so the topic subscription is not started offline;
                // a snackbar reports the missing connection instead.
                if (!SharedHelper.haveNetworkConnection(context)) {
                    SharedHelper.showSnackbar(R.string.msg_loading_error_conn, 0, context, mainView);
                } else {
                    barBoti.setVisibility(View.VISIBLE);
                    // The activity is passed in so the task can reach the progress bar, the
                    // snackbar root and the token preferences when the asynchronous callbacks
                    // return.
                    new MyTaskFirebase(MenuActivity.this).execute();
                }
            }
        });
        menuTextSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, MenuSettingsActivity.class);
                startActivity(intent);
            }
        });
        menuTextAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, MenuActivityAbout.class);
                startActivity(intent);
            }
        });

        menuTextPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, MenuActivityPrivacy.class);
                startActivity(intent);
            }
        });

        menuTextCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, MenuActivityCondition.class);
                startActivity(intent);
            }
        });

        menuTextIdea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, MenuActivityIdea.class);
                startActivity(intent);
            }
        });

        menuTextShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedHelper.ShareContent("", context);
            }
        });

        menuTextLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the confirmation text with the tajawal.ttf asset font applied over the
                // whole string through CustomTypefaceSpan; the RelativeSizeSpan of 1.00f leaves
                // the size unchanged.
                SpannableString s = new SpannableString(getResources().getString(R.string.activity_logout));
                Typeface font = Typeface.createFromAsset(context.getAssets(), "tajawal.ttf");
                s.setSpan(new RelativeSizeSpan(1.00f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new CustomTypefaceSpan("", font), 0, s.length(), 0);
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setMessage(s)
                        .setCancelable(false)
                        .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Logout removes "token" and then "completed" from the account
                                // preferences, each in its own edit. commit writes synchronously,
                                // so isLogin returns null as soon as this handler finishes.
                                MenuActivity.this.getSharedPreferences(context.getString(R.string.SP_ACCOUNT), Context.MODE_PRIVATE).edit().remove("token").commit();
                                MenuActivity.this.getSharedPreferences(context.getString(R.string.SP_ACCOUNT), Context.MODE_PRIVATE).edit().remove("completed").commit();

                                // Show a logout | exit message
                                SharedHelper.showSnackbar(R.string.msg_logout, 1, context, mainView);
                            }
                        })
                        .setNegativeButton(R.string.label_no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                // AlertDialog only returns its buttons after show(), so the colours are set once
                // the dialog is on screen.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.refresh_progress_h_5));
            }
        });

        menuTextDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, MenuActivityContact.class);
                intent.putExtra("DELETE", "1");
                startActivity(intent);
            }
        });

        // Each social icon passes fixed page identifiers to SocialMediaHelper; only the two
        // Facebook icons show a loading snackbar first.
        ImageView facebookImageView = findViewById(R.id.iv_about_facebook_business);
        facebookImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedHelper.showSnackbar(R.string.loading_facebook, 2, context, mainView);
                SocialMediaHelper.OpenFacebookPage(context,"100000000000001" , "100000000000001");
            }
        });

        ImageView cuImageView = findViewById(R.id.iv_about_facebook);
        cuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedHelper.showSnackbar(R.string.loading_facebook_news, 2, context, mainView);
                SocialMediaHelper.OpenFacebookPage(context,"100000000000002","100000000000002");
            }
        });

        ImageView instaImageView = findViewById(R.id.iv_about_instagram);
        instaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialMediaHelper.OpenInstagramPage(context, "example_page");
            }
        });

        ImageView linkedImageView = findViewById(R.id.iv_about_linkedin);
        linkedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialMediaHelper.OpenLinkedinPage(context,"10000001");
            }
        });
    }

    // override Home button
    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow acts like the back button, returning to the previous screen.
        onBackPressed();
        return true;
    }

    // hide global header menu items
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the shared main menu and hides the profile, message, help and star items; the
        // refresh item stays visible.
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_bar_profile).setVisible(false); //hide profile menu item
        menu.findItem(R.id.action_bar_message).setVisible(false);
        menu.findItem(R.id.action_bar_help).setVisible(false);
        menu.findItem(R.id.action_bar_star).setVisible(false);  //hide favorite
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning false for refresh leaves that item unconsumed here; every other item goes to
        // the superclass.
        if (id == R.id.action_bar_refresh) {  // when | refresh menu item clicked
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickAccountLink(View view) {
        // Opens the register screen when no "token" is stored, otherwise the account screen; this
        // reads the preference directly through isLogin rather than through SharedHelper.
        if (isLogin() == null)
            intent = new Intent(context, RegisterActivity.class);
        else
            intent = new Intent(context, AccountActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns the stored "token" value, or null when there is none, which counts as not logged in.
     */
    private String isLogin() {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.SP_ACCOUNT), Context.MODE_PRIVATE);
        return sharedPref.getString("token", null);
    }

    /**
     * Tries the store app's market: scheme first; if no app can handle it,
     * ActivityNotFoundException sends the same request to the https store page instead.
     */
    public void rateApp(View view) {
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as a separate task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);
        return intent;
    }

    /**
     * Returns null until userLocalUpdate has stored "subscribed", so the token is saved only after
     * the first successful subscription.
     */
    private String isSubscribed() {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(context.getString(R.string.SP_FIREBASE_TOKEN), Context.MODE_PRIVATE);
        return sharedPref.getString("subscribed", null);
    }

    /**
     * doInBackground only registers callbacks. The Firebase tasks finish later, and their
     * listeners, which run on the main thread when no executor is given, update the views.
     */
    private static class MyTaskFirebase extends AsyncTask<Void, Void, String> {
        /**
         * A weak reference keeps the task from holding the activity in memory.
         */
        private WeakReference<MenuActivity> activityReference;
        private Context mContext = null;

        public MyTaskFirebase(MenuActivity context) {
            activityReference = new WeakReference<>(context);
            this.mContext = context;

        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Fetched once and captured by both nested callbacks.
            final MenuActivity activity = activityReference.get();

            // Subscribes to the topic first; the token is fetched only after the subscription
            // succeeds, by chaining inside this listener.
            FirebaseMessaging.getInstance().subscribeToTopic("SMARTWINDOWGLOBAL")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            activity.barBoti.setVisibility(View.GONE);
                            // The progress bar is hidden in both outcomes before the result
                            // message is shown.
                            if (!task.isSuccessful()) {
                                SharedHelper.showSnackbar(R.string.msg_firebase_messaging_error, 0, activity.context, activity.mainView);
                            } else {
                                SharedHelper.showSnackbar(R.string.msg_noti_subscription_done, 1, activity.context, activity.mainView);
                                FirebaseMessaging.getInstance().getToken()
                                        .addOnCompleteListener(new OnCompleteListener<String>() {
                                            @Override
                                            public void onComplete(@NonNull Task<String> task) {
                                                if (!task.isSuccessful()) {
                                                    SharedHelper.showSnackbar(R.string.msg_firebase_messaging_error, 0, activity.context, activity.mainView);
                                                    return;
                                                }

                                                // Get the messaging token
                                                activity.firebase_token = task.getResult();

                                                // A successful task that yields a null token is
                                                // still reported as an error; otherwise the token is
                                                // stored only when no earlier subscription flag
                                                // exists.
                                                if (activity.firebase_token == null)
                                                    SharedHelper.showSnackbar(R.string.msg_firebase_messaging_error, 0, activity.context, activity.mainView);
                                                else if (activity.isSubscribed() == null)
                                                    activity.userLocalUpdate(activity.context, activity.firebase_token, false);
                                            }
                                        });
                            }
                        }
                    });
            // Returns as soon as the listeners are registered, before either callback fires.
            return "";
        }
    }

    /**
     * Writes "subscribed" = "1" and the token under "ftoken" in the token preferences; apply
     * writes asynchronously, unlike the commits in logout.
     */
    public void userLocalUpdate(Context ctx, String newToken, boolean silent) {
        SharedPreferences.Editor localEntries = getApplicationContext().getSharedPreferences(ctx.getString(R.string.SP_FIREBASE_TOKEN), Context.MODE_PRIVATE).edit();
        localEntries.putString("subscribed", "1");
        localEntries.putString("ftoken", newToken);
        localEntries.apply();
    }

}
