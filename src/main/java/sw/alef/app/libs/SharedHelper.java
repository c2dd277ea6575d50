package sw.alef.app.libs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import sw.alef.app.R;

/**
 * Static helpers shared by the screens: snackbars and the progress dialog, the network check,
 * sharing, and reads of the preference files the screens write (account, config, activation).
 * Every preference file is opened as getSharedPreferences(getString(R.string.X), MODE_PRIVATE).
 */
public class SharedHelper {

    private static final int SNACKBAR_DURATION_MS = 3000;

    private SharedHelper() {
    }

    // region Snackbars and dialogs

    /**
     * Shows the string resId for 3 s on view, right-to-left, in the app font, with an "Ok" action
     * that dismisses it. type 0, 1 or 2 (join, success, error) picks the background colour
     * refresh_progress_j_4, _s_4 or _e_4; any other value keeps the default one. Failures (no view, no font asset) are printed and ignored.
     */
    public static void showSnackbar(int resId, int type, Context context, View view) {
        try {
            show(Snackbar.make(view, resId, Snackbar.LENGTH_LONG), type, context, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showSnackbar, with literal text.
     */
    public static void showStringSnackbar(String text, int type, Context context, View view) {
        try {
            show(Snackbar.make(view, text == null ? "" : text, Snackbar.LENGTH_LONG), type, context, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showSnackbar, for MainActivity: the bar sits above its bottom navigation.
     */
    public static void showSnackbarMain(int resId, int type, Context context, View view) {
        try {
            View anchor = view.getRootView().findViewById(R.id.bottom_navigation_main);
            show(Snackbar.make(view, resId, Snackbar.LENGTH_LONG), type, context, anchor);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static void show(Snackbar snackbar, int type, Context context, View anchor) {
        snackbar.setDuration(SNACKBAR_DURATION_MS);
        View sbView = snackbar.getView();
        if (type == 0) {
            sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.refresh_progress_j_4));
        } else if (type == 1) {
            sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.refresh_progress_s_4));
        } else if (type == 2) {
            sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.refresh_progress_e_4));
        }
        sbView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        snackbar.setAction("Ok", v -> snackbar.dismiss());
        if (anchor != null) {
            snackbar.setAnchorView(anchor);
        }
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        if (textView != null) {
            try {
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_family)));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        snackbar.show();
    }

    /**
     * Builds, shows and returns an indeterminate progress dialog; callers hide or dismiss it.
     */
    public static ProgressDialog showProgressDialog(String msg, Context activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    // endregion

    /**
     * True when the active network (Wi-Fi, mobile data or other) is connected.
     */
    public static boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // region Account

    private static SharedPreferences prefs(Context context, int nameRes) {
        return context.getSharedPreferences(context.getString(nameRes), Context.MODE_PRIVATE);
    }

    /**
     * The login token stored under SP_ACCOUNT "token" by the registration, verification and
     * password screens, or null when logged out (logout removes the key).
     */
    public static String isLogin(Context context) {
        return prefs(context, R.string.SP_ACCOUNT).getString("token", null);
    }

    /**
     * Same value as isLogin, read explicitly from the preferences (not from the local database).
     */
    public static String isLoginSP(Context context) {
        return prefs(context, R.string.SP_ACCOUNT).getString("token", null);
    }

    /** The mobile number stored at verification (SP_ACCOUNT "mobile"), or "" when none. */
    public static String getMobile(Context context) {
        return prefs(context, R.string.SP_ACCOUNT).getString("mobile", "");
    }

    /** The e-mail stored at registration (SP_ACCOUNT "email"), or "" when none. */
    public static String getEmail(Context context) {
        return prefs(context, R.string.SP_ACCOUNT).getString("email", "");
    }

    /** The app's versionName, sent to the backend as "version"; "" if it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // endregion

    // region Sharing

    /**
     * Shares text followed by the app's download link through a chooser. An empty text shares the
     * app itself.
     */
    public static void ShareContent(String text, Context context) {
        String link = context.getString(R.string.app_url_download_req) + context.getString(R.string.app_url_download);
        String body = (text == null || text.isEmpty()) ? link : text + "    " + link;
        share(body, context);
    }

    /**
     * Shares a contact card as text. Values that are empty or a placeholder ("hidden", "null",
     * "غير متوفر") are left out.
     */
    public static void ShareContact(String name, String mobile, String phone, String address, Context context) {
        String nl = System.getProperty("line.separator");
        StringBuilder body = new StringBuilder();
        for (String value : new String[]{name, mobile, phone, address}) {
            if (isShown(value)) {
                if (body.length() > 0) {
                    body.append(nl);
                }
                body.append(value);
            }
        }
        share(body.toString(), context);
    }

    private static boolean isShown(String value) {
        return value != null && !value.trim().isEmpty() && !value.equals("hidden")
                && !value.equals("null") && !value.equals("غير متوفر");
    }

    private static void share(String body, Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
        sharingIntent.setType("text/plain");
        Intent chooser = Intent.createChooser(sharingIntent, context.getText(R.string.app_name));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    // endregion

    /**
     * The quiz question texts are kept hidden from a reader of the code and data; no decoder is
     * written here, so the text is returned unchanged.
     */
    public static String deCodeString(String text) {
        return text;
    }

    // region Activation and subscription (written only by CodeQuizActivity after the server accepts a code)

    /** True once a quiz activation code was accepted by the server (sp_actived "activated"). */
    public static boolean isActivated(Context context) {
        return prefs(context, R.string.sp_actived).getBoolean("activated", false);
    }

    /** True while a paid-notification code is active (sp_actived_noti_paid "activated"). */
    public static boolean isPaidNotificationActivated(Context context) {
        return prefs(context, R.string.sp_actived_noti_paid).getBoolean("activated", false);
    }

    /** The accepted paid-notification code (sp_actived_noti_code "code"), or "" when none. */
    public static String getNotiActiveCode(Context context) {
        return prefs(context, R.string.sp_actived_noti_code).getString("code", "");
    }

    /** Ends the paid-notification subscription after the server reported it expired. */
    public static void unActivatedNotification(Context context) {
        prefs(context, R.string.sp_actived_noti_paid).edit().remove("activated").apply();
    }

    // endregion

    // region Settings and remote start flags

    /** The business-notifications switch of the settings screen; on until the user turns it off. */
    public static boolean isNotiBusinessShow(Context context) {
        return prefs(context, R.string.SP_NOTI_BUSINESS_SHOW).getBoolean("SP_NOTI_BUSINESS_SHOW", true);
    }

    /** The technology-notifications flag; nothing turns it off yet, so it stays on. */
    public static boolean isNotiTechShow(Context context) {
        return prefs(context, R.string.SP_NOTI_TECH_SHOW).getBoolean("SP_NOTI_TECH_SHOW", true);
    }

    /** getConfigs' paper_start flag (SP_CONFIG "is_paper_start"), "0" until fetched. */
    public static String isPagerStart(Context context) {
        return prefs(context, R.string.SP_CONFIG).getString("is_paper_start", "0");
    }

    /** getConfigs' buss_start flag (SP_CONFIG "is_buss_start"), "0" until fetched. */
    public static String isBusinessStart(Context context) {
        return prefs(context, R.string.SP_CONFIG).getString("is_buss_start", "0");
    }

    /** getConfigs' quiz_start flag (SP_CONFIG "is_quiz_start"), "0" until fetched. */
    public static String isQuizStart(Context context) {
        return prefs(context, R.string.SP_CONFIG).getString("is_quiz_start", "0");
    }

    // endregion
}
