/*
 * Starts a data push into the messaging service, finds the notification it posted under the push's
 * id, fires that notification's tap and launches the activity it starts to check that the message
 * text shows. A second test opens the notification screen with only the NOTIFICATION extra and
 * checks that its link icon reports there is no link. setUp keeps the served backend so the push's
 * image URL can point at it.
 */
package sw.alef.app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.pages.NotificationActivity;
import sw.alef.app.notifications.service.MyFirebaseMessagingService;
import sw.alef.backend.BackendServer;

/** A data push is posted as a notification whose tap shows the message. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.serve("notifications-feed.json");
        Harness.providers();
    }

    @Test
    public void aDataPushIsPostedAndItsTapShowsTheMessage() throws Exception {
        // The Firebase messaging-event action makes startCommand treat the intent as an incoming
        // message, and each extra becomes one data field of it.
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        push.putExtra("id", "77");
        push.putExtra("important", "10");
        push.putExtra("title", "تنبيه الدفاع المدني");
        // The body is HTML, and the check at the end expects only its inner text after trimming.
        push.putExtra("body", "<p>إغلاق طريق المطار حتى المساء</p>");
        push.putExtra("image", server.baseUrl() + "push.png");
        // The list, link and contact fields are all sent as "#"; neither test looks at them.
        for (String key : new String[]{"list_type", "list_cat_id", "link_type", "link", "facebook", "mobile", "whatsapp", "email"}) {
            push.putExtra(key, "#");
        }

        // Calling create and then startCommand runs the service as the system would for one
        // delivered message, and the notification is read right after this call returns.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        Application app = RuntimeEnvironment.getApplication();
        // The notification id 77 is the same as the push's "id" extra.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(77);
        assertEquals("تنبيه الدفاع المدني", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Firing the content intent does not open a screen under Robolectric; the start is only
        // recorded, so the next line reads it back.
        posted.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        // The recorded intent is launched explicitly so the screen is built with the extras the
        // tap carried.
        NotificationActivity shown = Harness.launch(NotificationActivity.class, tap);
        assertTrue(Harness.texts(shown).stream().anyMatch(t -> t.trim().equals("إغلاق طريق المطار حتى المساء")));
    }

    @Test
    public void aLinkIconOnANotificationOpenedFromAPushSaysThereIsNoLink() {
        // The intent MainActivity's push redirect builds: only NOTIFICATION.
        NotificationActivity shown = Harness.launch(NotificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class).putExtra("NOTIFICATION", ""));
        shown.findViewById(R.id.in_link_link).performClick();
        // The idle gives the snackbar time to appear before its text is read.
        Harness.idle(100);
        assertEquals(shown.getString(R.string.msg_no_data_links), Harness.snackbar(shown));
    }
}
