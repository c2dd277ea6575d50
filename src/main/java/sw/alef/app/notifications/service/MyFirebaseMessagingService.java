/*
 * Receives Firebase Cloud Messaging messages and turns each one into a system notification.
 * onMessageReceived takes one of two paths. A message with a data payload schedules a one-time
 * MyWorker job and goes to sendNotificationData, which parses the numeric "id" and "important"
 * keys, picks a channel, icon and style from "important", attaches share, link and contact
 * actions, and may play a custom sound. A message without data goes to sendNotification, which
 * shows the payload's title and body on a low-importance channel. Both paths open
 * NotificationActivity, with the message fields as extras, when the notification is tapped.
 */
package sw.alef.app.notifications.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import sw.alef.app.R;
import sw.alef.app.activity.pages.NotificationActivity;
import sw.alef.app.libs.FirebaseAnalyticsTaskPure;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    FirebaseAnalyticsTaskPure firebaseAnalyticsTask;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Any non-empty data map triggers both the background job and the data path; an empty map
        // falls through to the notification-payload path below.
        if (remoteMessage.getData().size() > 0) {
            scheduleJob();
        }

        if (remoteMessage.getData().size() > 0) {
            // id and important must be present and must be decimal integer strings. A missing key
            // makes requireNonNull throw NullPointerException, and text such as "abc" makes
            // parseInt throw NumberFormatException; either one ends handling before anything is
            // shown. The "body" value is passed twice, as subtitle (the visible text) and as body
            // (the extra handed to NotificationActivity). Example: id "7" with important "2" posts
            // notification 7 on the statement channel.
            sendNotificationData(

                     Integer.parseInt((String) Objects.requireNonNull(remoteMessage.getData().get("id"))),
                     Integer.parseInt((String) Objects.requireNonNull(remoteMessage.getData().get("important")))

                    , (String) remoteMessage.getData().get("title")
                    , (String) remoteMessage.getData().get("image")
                    , (String) remoteMessage.getData().get("body")
                    , (String) remoteMessage.getData().get("body")
                    , (String) remoteMessage.getData().get("list_type")
                    , (String) remoteMessage.getData().get("list_cat_id")
                    , (String) remoteMessage.getData().get("link_type")
                    , (String) remoteMessage.getData().get("link")
                    , (String) remoteMessage.getData().get("facebook")
                    , (String) remoteMessage.getData().get("mobile")
                    , (String) remoteMessage.getData().get("whatsapp")
                    , (String) remoteMessage.getData().get("email")
            );
        } else {
            // Without data, the message must carry a notification payload, otherwise
            // requireNonNull throws.
            sendNotification(Objects.requireNonNull(remoteMessage.getNotification()).getTitle(),remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called if FCM registration token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the FCM registration
     * token is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    /**
     * Schedule async work using WorkManager.
     */
    private void scheduleJob() {
        // One request is built and enqueued per data message, and the requests are not unique, so
        // messages arriving close together queue separate MyWorker runs.
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class)
                .build();
        // getInstance() without a context uses the WorkManager already initialized for the app,
        // and enqueue returns without waiting for the work to run.
        WorkManager.getInstance().beginWith(work).enqueue();
    }

    /**
     * Handle time allotted to BroadcastReceivers.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Hook for passing the FCM registration token to a server; currently does nothing.
     *
     * param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }

    /**
     * Create and show a notification built from the data payload of an FCM message.
     */
    private void sendNotificationData(Integer id, Integer important , String title,  String image, String subtitle, String body, String list_type, String list_cat_id, String link_type, String link, String facebook, String mobile, String whatsapp, String email) {

        // Every field of the message is copied into extras so that NotificationActivity can render
        // the full content on tap; these extra keys must match what that activity reads.
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("body", body);
        intent.putExtra("image",image);
        intent.putExtra("NOTIFICATION"   , "");
        intent.putExtra("LIST_TYPE"      , list_type);
        intent.putExtra("LIST_CAT_ID"    , list_cat_id);
        intent.putExtra("LINK_TYPE"      , link_type);
        intent.putExtra("LINK"           , link);
        intent.putExtra("FACEBOOK"       , facebook);
        intent.putExtra("MOBILE"         , mobile);
        intent.putExtra("WHATSAPP"       , whatsapp);
        intent.putExtra("EMAIL"          , email);

        // Big picture notifications download their image first
        Bitmap image_bitmap = null;
        // Only the big-picture types 20 and 21 download anything. The fetch runs synchronously, so
        // the notification is posted only after the download ends. A malformed URL or an I/O error
        // is only logged and image_bitmap stays null, which leaves the big-picture style without a
        // picture.
        if  ((important == 20) || (important == 21)) {
            HttpURLConnection connection = null;
            try {
                URL url = null;
                url = new URL(image);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // try-with-resources closes the stream before the finally block disconnects;
                // decodeStream returns null when the bytes are not a decodable image.
                try (InputStream input = connection.getInputStream()) {
                    image_bitmap = BitmapFactory.decodeStream(input);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // connection stays null when the URL fails to parse or open, hence the check.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        // A unique action per call makes this intent differ under Intent.filterEquals from earlier
        // ones. getActivity with request code 0 and FLAG_UPDATE_CURRENT therefore creates a fresh
        // PendingIntent instead of overwriting the extras of notifications still on screen.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        // NEW_TASK is required to start an activity from a service context. CLEAR_TASK replaces
        // whatever task the activity already had, so a tap lands on a fresh NotificationActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent;
        // FLAG_IMMUTABLE exists only from API 23, so older versions get the plain flag; the same
        // version split repeats for every PendingIntent in this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT  | Intent.FLAG_ACTIVITY_CLEAR_TOP | PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Intent notificationIntent;
        // The Details action opens the raw link with whichever app handles ACTION_VIEW for it; it
        // is attached further down only when link is not "#".
        notificationIntent = new Intent(Intent.ACTION_VIEW);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.setData(Uri.parse(link));
        PendingIntent pendingNotIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingNotIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT  | Intent.FLAG_ACTIVITY_CLEAR_TOP | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingNotIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // All three actions reuse the platform call icon and carry fixed bilingual labels.
        NotificationCompat.Action actionDetails = new NotificationCompat.Action.Builder(android.R.drawable.ic_menu_call, "Details تفاصيل", pendingNotIntent).build();

        // The contact action is only created when a WhatsApp app is installed
        NotificationCompat.Action actionContact = null;
        // The whatsapp value is appended unchanged, without encoding, as the phone query
        // parameter.
        String whatsappLink = "https://api.whatsapp.com/send?phone=" + whatsapp;
        PackageManager packageManager = getApplicationContext().getPackageManager();
        // Contact is offered only when one of the two packages is installed. The business package
        // is checked first; if it is absent, getPackageInfo on the regular package throws
        // NameNotFoundException when that one is missing too, which skips the rest of the block
        // and leaves actionContact null.
        try {
            if (isPackageInstalled("com.whatsapp.w4b", packageManager)) { packageManager.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
            } else { packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES); }

            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
            whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            whatsappIntent.setData(Uri.parse(whatsappLink));
            PendingIntent pendingWhatsappIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingWhatsappIntent = PendingIntent.getActivity(this, 0, whatsappIntent, PendingIntent.FLAG_UPDATE_CURRENT  | Intent.FLAG_ACTIVITY_CLEAR_TOP | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingWhatsappIntent = PendingIntent.getActivity(this, 0, whatsappIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            actionContact = new NotificationCompat.Action.Builder(android.R.drawable.ic_menu_call, "Contact اتصال", pendingWhatsappIntent).build();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // The share text is the body followed by two app string resources, each on its own line,
        // joined with the platform line separator.
        String sms_msg = body + System.getProperty("line.separator") + getApplicationContext().getString(R.string.app_name_download) + System.getProperty("line.separator") + getApplicationContext().getString(R.string.app_url_download_app);
        Intent sms_intent = new Intent();
        sms_intent.setAction(Intent.ACTION_SEND);
        sms_intent.putExtra(Intent.EXTRA_TEXT, sms_msg);
        sms_intent.setType("text/plain");
        PendingIntent pendingSMSIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code id keeps the share PendingIntents of different notifications apart.
            // ACTION_SEND intents of the same type compare equal under filterEquals because extras
            // are ignored, so with a shared code FLAG_UPDATE_CURRENT would replace every earlier
            // share text with the newest one.
            pendingSMSIntent = PendingIntent.getActivity(this, id, sms_intent, PendingIntent.FLAG_UPDATE_CURRENT  | Intent.FLAG_ACTIVITY_CLEAR_TOP | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingSMSIntent = PendingIntent.getActivity(this, id, sms_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        }
        NotificationCompat.Action actionShare = new NotificationCompat.Action.Builder(android.R.drawable.ic_menu_call, "Share مشاركة", pendingSMSIntent).build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channel ids come from string resources. A channel id is fixed once created, so changing
        // one of these values creates a new channel in system settings rather than renaming the
        // old one.
        String channelId = getString(R.string.notification_channel_id);
        String channelIdSilent = getString(R.string.notification_channel_id_silent);
        String channelIdBusiness = getString(R.string.notification_channel_id_silent_business);
        String channelIdTech = getString(R.string.notification_channel_id_silent_tech);
        String channelIdRoomer = getString(R.string.notification_channel_id_roomer);
        String channelIdImportant = getString(R.string.notification_channel_id_important);
        String channelIdStatement = getString(R.string.notification_channel_id_statement);
        String channelIdOrder = getString(R.string.notification_channel_id_order);

        String channelIdAdvs = getString(R.string.notification_channel_id_advs);
        String channelIdAdvsBig = getString(R.string.notification_channel_id_advs_big);
        String channelIdSilentBig = getString(R.string.notification_channel_id_silent_big);

        // Channels exist only from API 26. The case list here must stay in step with the builder
        // switch below, which posts to the channel id chosen for the same important value; an
        // unknown value falls to the silent channel in both switches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel;
            switch (important) {
                case 1:
                    channel = new NotificationChannel(channelIdImportant,
                            "Important Notification",
                            NotificationManager.IMPORTANCE_HIGH);
                    break;
                case 2:
                    channel = new NotificationChannel(channelIdStatement,
                            "Statement Notification",
                            NotificationManager.IMPORTANCE_HIGH);
                    break;
                case 3:
                    channel = new NotificationChannel(channelIdAdvs,
                            "Adv Notification",
                            NotificationManager.IMPORTANCE_HIGH);
                    break;
                case 4:
                    channel = new NotificationChannel(channelIdRoomer,
                            "Roomer Notification",
                            NotificationManager.IMPORTANCE_HIGH);
                    break;
                case 10:
                    channel = new NotificationChannel(channelIdSilent,
                            "Silent Notification",
                            NotificationManager.IMPORTANCE_HIGH);
                    break;
                case 20:
                    channel = new NotificationChannel(channelIdAdvsBig,
                            "Big Adv Notification",
                            NotificationManager.IMPORTANCE_HIGH);
                    break;
                case 21:
                    channel = new NotificationChannel(channelIdSilentBig,
                            "Big Silent Notification",
                            NotificationManager.IMPORTANCE_HIGH);
                    break;
                case 22:
                    channel = new NotificationChannel(channelIdOrder,
                            "Order Notification",
                            NotificationManager.IMPORTANCE_HIGH);
                    break;
                case 30:
                    channel = new NotificationChannel(channelIdBusiness,
                            "Silent Notification Business",
                            NotificationManager.IMPORTANCE_HIGH);
                    break;
                case 40:
                    channel = new NotificationChannel(channelIdTech,
                            "Silent Notification Tech",
                            NotificationManager.IMPORTANCE_HIGH);
                    break;
                default:
                    channel = new NotificationChannel(channelIdSilent,
                            "Silent Notification",
                            NotificationManager.IMPORTANCE_HIGH);
            }
            // Every channel gets these settings: high importance, but no sound and a single
            // zero-length vibration. Alerts are therefore heads-up yet silent, and audio is played
            // by hand after notify. createNotificationChannel on an existing id keeps that
            // channel's importance, sound and vibration, so edits here only reach new installs or
            // new ids.
            channel.setDescription("Silent Notification");
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.setVibrationPattern(new long[]{0});
            channel.enableVibration(true);
            channel.setSound(null, null);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notification;
        // The builders differ only in channel, large icon and light timing (3500 ms for 10, 30 and
        // 40, 3000 ms otherwise). Types 20 and 21 also set a BigPictureStyle after BigTextStyle,
        // which replaces it because a builder holds one style. setSound(null) and a zero vibrate
        // keep pre-O devices as quiet as the channels.
        switch (important) {
            case 1:
                notification = new NotificationCompat.Builder(this, channelIdImportant)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher_noti_imp))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(subtitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(subtitle))
                        .setAutoCancel(true)
                        .setSound(null)
                        .setLights(Color.BLUE, 3000, 3000)
                        .setVibrate(new long[]{ 0 })
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .addAction(actionShare)
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setContentIntent(contentIntent);
                break;
            case 2:
                notification = new NotificationCompat.Builder(this, channelIdStatement)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher_noti_media))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(subtitle)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(subtitle))
                    .setAutoCancel(true)
                    .setSound(null)
                    .setVibrate(new long[]{ 0 })
                    .setLights(Color.BLUE, 3000, 3000)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .addAction(actionShare)
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setContentIntent(contentIntent);

                break;
            case 3:
                notification = new NotificationCompat.Builder(this,channelIdAdvs)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher_advs))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(subtitle)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(subtitle))
                    .setAutoCancel(true)
                    .setSound(null)
                    .setVibrate(new long[]{ 0 })
                    .setLights(Color.BLUE, 3000, 3000)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .addAction(actionShare)
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setContentIntent(contentIntent);
                break;
            case 4:
                notification = new NotificationCompat.Builder(this, channelIdRoomer)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher_roomer))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(subtitle)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(subtitle))
                    .setAutoCancel(true)
                    .setSound(null)
                    .setVibrate(new long[]{ 0 })
                    .setLights(Color.BLUE, 3000, 3000)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .addAction(actionShare)
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setContentIntent(contentIntent);
                break;
            case 10:
                notification = new NotificationCompat.Builder(this, channelIdSilent)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher_noti))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(subtitle)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(subtitle))
                    .setAutoCancel(true)
                    .setSound(null)
                    .setVibrate(new long[]{ 0 })
                    .setLights(Color.BLUE, 3500, 3500)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .addAction(actionShare)
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setContentIntent(contentIntent);
                break;
            case 20:
                notification = new NotificationCompat.Builder(this,channelIdAdvsBig)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher_advs))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(subtitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(subtitle))
                        .setAutoCancel(true)
                        .setSound(null)
                        .setVibrate(new long[]{ 0 })
                        .setLights(Color.BLUE, 3000, 3000)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .addAction(actionShare)
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image_bitmap))
                        .setContentIntent(contentIntent);
                break;
            case 21:
                notification = new NotificationCompat.Builder(this, channelIdSilentBig)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher_noti))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(subtitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(subtitle))
                        .setAutoCancel(true)
                        .setSound(null)
                        .setVibrate(new long[]{ 0 })
                        .setLights(Color.BLUE, 3000, 3000)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .addAction(actionShare)
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image_bitmap))
                        .setContentIntent(contentIntent);
                break;
            case 22:
                notification = new NotificationCompat.Builder(this, channelIdOrder)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher_noti_order))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(subtitle)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(subtitle))
                    .setAutoCancel(true)
                    .setSound(null)
                    .setVibrate(new long[]{ 0 })
                    .setLights(Color.BLUE, 3000, 3000)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .addAction(actionShare)
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setContentIntent(contentIntent);
                break;
            case 30:
                notification = new NotificationCompat.Builder(this, channelIdBusiness)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher_noti_business))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(subtitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(subtitle))
                        .setAutoCancel(true)
                        .setSound(null)
                        .setVibrate(new long[]{ 0 })
                        .setLights(Color.BLUE, 3500, 3500)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .addAction(actionShare)
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setContentIntent(contentIntent);
                break;
            case 40:
                notification = new NotificationCompat.Builder(this, channelIdTech)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher_noti_tech))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(subtitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(subtitle))
                        .setAutoCancel(true)
                        .setSound(null)
                        .setVibrate(new long[]{ 0 })
                        .setLights(Color.BLUE, 3500, 3500)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .addAction(actionShare)
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setContentIntent(contentIntent);
                break;
            default:
                notification = new NotificationCompat.Builder(this, channelIdSilent)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher_noti))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(subtitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(subtitle))
                        .setAutoCancel(true)
                        .setSound(null)
                        .setVibrate(new long[]{ 0 })
                        .setLights(Color.BLUE, 3000, 3000)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .addAction(actionShare)
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setContentIntent(contentIntent);
                     }

        // "#" marks an absent link or contact. The Share action is added in every case, so a
        // notification carries one to three actions.
        if (!link.equals("#")) {notification.addAction(actionDetails);}
        if (!whatsapp.equals("#")) {notification.addAction(actionContact);}
        // Public visibility shows the full content on the lock screen, a setting that exists from
        // API 21.
        if (Build.VERSION.SDK_INT >= 21) notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // Posting with the message id replaces any shown notification with the same id, so
        // resending an id updates that notification in place.
        notificationManager.notify(id, notification.build());

        // Because every channel is silent, sounds are played here after posting. Type 1 plays
        // new_call_alef, types 2, 4 and 22 play new_email_alef, and other types stay silent; each
        // sound also needs the sound switch on. Any failure to load or play is only logged.
        if (important == 1) { if (isSoundPlay()){
                try {
                    // The URI addresses the raw resource by its numeric id within this package.
                    Uri soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.new_call_alef);
                    Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
                    ringtone.play();
                }
                catch (Exception e) { e.printStackTrace();}
            }
        }
        if ((important == 2) || (important == 4)|| (important == 22)) { if (isSoundPlay()){

                try {
                    Uri soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.new_email_alef);
                    Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
                    ringtone.play();
                }
                catch (Exception e) { e.printStackTrace();}
            }
        }

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * param title FCM message title received.
     * param meaasge FCM message body received.
     */
    private void sendNotification(String title , String meaasge) {
        // Uses the same extras and task flags as the data path, without the link and contact
        // fields and without a unique action.
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("body", meaasge);
        intent.putExtra("NOTIFICATION"   , "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_ONE_SHOT lets the PendingIntent fire once. With request code 0 and no unique
            // action, each call targets the same PendingIntent identity as the previous
            // notification-only message.
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | Intent.FLAG_ACTIVITY_CLEAR_TOP | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        String channelId = getString(R.string.notification_channel_id);
        Uri defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/notifysnd");

        // PRIORITY_MIN before O and IMPORTANCE_LOW from O on keep these notifications quiet and
        // low in the shade.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(meaasge)
                        .setAutoCancel(true)
                        .setLights(Color.BLUE, 3000, 3000)
                        .setPriority(NotificationCompat.PRIORITY_MIN)
                        .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= 21) notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The name and low importance apply only when channelId is first created; later calls
            // do not change an existing channel's importance.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each notification-only message replaces the previous one, and a
        // data message whose id is 0 replaces it as well.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private Boolean isSoundPlay(){
        // The preferences file name comes from a string resource. A missing "soundSwitch" key
        // counts as on, so sounds play until something stores false.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(
                getApplicationContext().getString(R.string.SP_SOUND_SWITCH), Context.MODE_PRIVATE);
        return preferences.getBoolean("soundSwitch", true);
    }

    /**
     * Flag 0 asks only whether the package exists; NameNotFoundException is how the platform
     * reports an absent package, and it maps to false.
     */
    private static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
