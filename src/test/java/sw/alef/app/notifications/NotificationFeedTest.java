/*
 * Tests the notification feed opened as the home notifications card opens it, with TITLE and
 * SECTOR_ID 386, against notifications-feed.json: the general tab's rows, the activation offer on
 * the second tab when paid notifications are off, the subscription check that clears the paid
 * flag, and a row reached by scrolling in a sector list. The pager keeps one copy of each tab's
 * views, so shown searches only visible views and the button clicked is the one on the selected
 * tab.
 */
package sw.alef.app.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.notifications.NotificationAllListActivity;
import sw.alef.app.activity.notifications.NotificationListActivity;
import sw.alef.app.activity.quiz.CodeQuizActivity;
import sw.alef.app.adapters.list.NotificationListAdapter;
import sw.alef.app.libs.SharedHelper;

/** The notification feed's tabs and the paid-notification subscription check. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFeedTest {

    @Before
    public void setUp() throws Exception {
        Harness.serve("notifications-feed.json");
        Harness.providers();
    }

    @Test
    public void theGeneralTabListsTheNotificationsOfItsCategory() {
        NotificationAllListActivity feed = open();
        Harness.idleUntil(() -> Harness.texts(feed).contains("انقطاع المياه في المزة"));
        RecyclerView list = feed.findViewById(R.id.rv_notification_list_all);
        // The shown rows ask for the next page at once, and a loading row follows them until it answers.
        Harness.idleUntil(() -> !((NotificationListAdapter) list.getAdapter()).isLoadingData());
        // Counted only after loading has ended, so no loading row is among the two.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void withoutPaidNotificationsTheSecondTabOffersTheActivation() {
        NotificationAllListActivity feed = open();
        ((TabLayout) feed.findViewById(R.id.tl_notification_list_all)).getTabAt(1).view.performClick();
        // The button appears only once the second tab's content is built, hence the wait.
        Harness.idleUntil(() -> shown(feed.getWindow().getDecorView(), R.id.btn_activated) != null);
        shown(feed.getWindow().getDecorView(), R.id.btn_activated).performClick();
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(CodeQuizActivity.class.getName(), next.getComponent().getClassName());
        // The activation opens CodeQuizActivity with NOTIFICATION_CODE "1".
        assertEquals("1", next.getStringExtra("NOTIFICATION_CODE"));
    }

    @Test
    public void anExpiredSubscriptionTurnsThePaidNotificationsOff() {
        // Marked active first, so a change to false can only come from the feed's subscription
        // check.
        Harness.prefs(R.string.sp_actived_noti_paid).edit().putBoolean("activated", true).commit();
        NotificationAllListActivity feed = open();
        Harness.idleUntil(() -> !SharedHelper.isPaidNotificationActivated(feed));
    }

    @Test
    public void aNotificationReachedByScrollingOpensItsOwnLink() {
        Harness.signedIn("feed-token");
        Application app = RuntimeEnvironment.getApplication();
        NotificationListActivity list = Harness.launch(NotificationListActivity.class,
                new Intent(app, NotificationListActivity.class).putExtra("SECTOR_ID", "9340"));
        RecyclerView rows = list.findViewById(R.id.rv_activity_notification_list);
        // Six rows loaded; scrolling to position 5 binds the last one after others have scrolled
        // away, so the tap checks that it opens its own link.
        Harness.idleUntil(() -> rows.getAdapter().getItemCount() == 6);
        rows.scrollToPosition(5);
        Harness.idle(100);
        Harness.tap(list, "تنبيه تقني 9");
        // The link travels in the LINK extra of the started intent.
        assertEquals("https://notes.example/9", shadowOf(list).getNextStartedActivity().getStringExtra("LINK"));
    }

    /** As the home screen's notifications card opens the feed. */
    private static NotificationAllListActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NotificationAllListActivity.class);
        intent.putExtra("TITLE", app.getString(R.string.tab_event3));
        intent.putExtra("SECTOR_ID", "386");
        return Harness.launch(NotificationAllListActivity.class, intent);
    }

    /** The first shown view with the id under root (the pager holds one copy per tab). */
    private static View shown(View root, int id) {
        // A view that is not shown is skipped with its whole subtree, since nothing under a hidden
        // parent is shown either.
        if (!root.isShown()) {
            return null;
        }
        // Depth-first in child order: the first visible match wins, and null means no visible view
        // has the id.
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
