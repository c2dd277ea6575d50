package sw.alef.app.libs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Opens social pages, chats and store pages: first in the matching app, and when that app is not
 * installed in the browser. A value may be an id, a user name or a full URL; a full URL is opened
 * as is.
 */
public class SocialMediaHelper {

    private static final String TAG = "SocialMediaHelper";

    private SocialMediaHelper() {
    }

    /**
     * Facebook page: the app by numeric page id, else the web page of pageNameOrUrl.
     */
    public static void OpenFacebookPage(Context context, String pageId, String pageNameOrUrl) {
        String webUrl = webUrl(pageNameOrUrl, "https://www.facebook.com/");
        String appUri = isNumeric(pageId) ? "fb://page/" + pageId : "fb://facewebmodal/f?href=" + webUrl;
        open(context, appUri, "com.facebook.katana", webUrl);
    }

    public static void OpenInstagramPage(Context context, String user) {
        String webUrl = webUrl(user, "https://www.instagram.com/");
        String appUri = isUrl(user) ? webUrl : "http://instagram.com/_u/" + user;
        open(context, appUri, "com.instagram.android", webUrl);
    }

    public static void OpenLinkedinPage(Context context, String id) {
        String webUrl = webUrl(id, "https://www.linkedin.com/company/");
        String appUri = isUrl(id) ? webUrl : "linkedin://company/" + id;
        open(context, appUri, "com.linkedin.android", webUrl);
    }

    public static void OpenTelegramPage(Context context, String name) {
        String webUrl = webUrl(name, "https://t.me/");
        String appUri = isUrl(name) ? webUrl : "tg://resolve?domain=" + name;
        open(context, appUri, "org.telegram.messenger", webUrl);
    }

    /**
     * WhatsApp chat with phone (international digits, e.g. 963912345678).
     */
    public static void OpenWhatsapp(Context context, String phone) {
        String url = "https://api.whatsapp.com/send?phone=" + digits(phone);
        open(context, url, "com.whatsapp", url);
    }

    /**
     * WhatsApp chat with phone, with message typed in.
     */
    public static void OpenWhatsappString(Context context, String phone, String message) {
        String url = "https://api.whatsapp.com/send?phone=" + digits(phone) + "&text=" + encode(message);
        open(context, url, "com.whatsapp", url);
    }

    /**
     * Store page of packageName (a package name or a store URL).
     */
    public static void OpenGooglePlay(Context context, String packageName) {
        if (isUrl(packageName)) {
            open(context, packageName, null, packageName);
            return;
        }
        open(context, "market://details?id=" + packageName, null,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /**
     * A direct download link, opened by whatever handles it (usually the browser).
     */
    public static void OpenAppDirect(Context context, String url) {
        open(context, null, null, url);
    }

    /**
     * Starts appUri in appPackage (or in any app when appPackage is null); when nothing handles it,
     * starts webUrl in the browser.
     */
    private static void open(Context context, String appUri, String appPackage, String webUrl) {
        if (appUri != null) {
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUri));
            if (appPackage != null) {
                appIntent.setPackage(appPackage);
            }
            if (start(context, appIntent)) {
                return;
            }
        }
        if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)))) {
            Log.d(TAG, "nothing can open " + webUrl);
        }
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static boolean isUrl(String value) {
        return value != null && (value.startsWith("http://") || value.startsWith("https://"));
    }

    private static boolean isNumeric(String value) {
        return value != null && value.matches("[0-9]+");
    }

    private static String webUrl(String value, String prefix) {
        if (isUrl(value)) {
            return value;
        }
        return prefix + (value == null ? "" : value.trim());
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
