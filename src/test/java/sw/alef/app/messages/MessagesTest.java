/*
 * Covers writing to the team and reading the replies, signed in as tok-laila against
 * messages-team.json. One test posts a message, finds it and a team reply in MessageListActivity,
 * opens the reply by clicking its row, then polls the backend until message 7 reads as read. The
 * other scrolls the list and checks that every row except message 8 shows its date. isRead calls
 * ApiService directly with the same token, so it sees what the backend stored rather than what the
 * screen shows.
 */
package sw.alef.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.list.MessageListActivity;
import sw.alef.app.activity.menu.MenuActivityContact;
import sw.alef.app.activity.pages.MessageActivity;
import sw.alef.app.models.Message;
import sw.alef.app.venders.ApiService;
import sw.alef.app.venders.ApiServiceBuilder;

/** Writing to the team and reading the replies. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Harness.serve("messages-team.json");
        Harness.providers();
        Harness.signedIn("tok-laila");
    }

    @Test
    public void postedMessageIsListedAndAReplyIsReadAndMarked() {
        MenuActivityContact contact = Harness.launch(MenuActivityContact.class, new Intent(app, MenuActivityContact.class));
        ((TextView) contact.findViewById(R.id.message_title)).setText("اقتراح");
        ((TextView) contact.findViewById(R.id.message_body)).setText("أضيفوا أسعار الوقود.");
        contact.findViewById(R.id.contact_btn).performClick();
        Harness.idleUntil(() -> Harness.snackbar(contact) != null);
        // The posting reply arrives asynchronously; the wait above is for any snackbar, and this
        // checks it is the success text.
        assertEquals(app.getString(R.string.msg_loading_success), Harness.snackbar(contact));

        MessageListActivity list = Harness.launch(MessageListActivity.class, new Intent(app, MessageListActivity.class));
        // Both the posted title and the reply must appear; the list loads asynchronously.
        Harness.idleUntil(() -> Harness.texts(list).contains("اقتراح") && Harness.texts(list).contains("رد الفريق"));
        // The new-message label shows because the reply starts unread.
        assertTrue(Harness.texts(list).contains(app.getString(R.string.message_new)));

        ArrayList<View> reply = new ArrayList<>();
        list.getWindow().getDecorView().findViewsWithText(reply, "رد الفريق", View.FIND_VIEWS_WITH_TEXT);
        View row = reply.get(0);
        // findViewsWithText returns the title's TextView; walking up to message_container reaches
        // the row that handles the click.
        while (row.getId() != R.id.message_container) {
            row = (View) row.getParent();
        }
        row.performClick();
        MessageActivity message = Harness.follow(list, MessageActivity.class);
        assertTrue(Harness.texts(message).contains("وصلتنا رسالتك وسنعمل عليها."));
        // Opening it marks it read: the stand-in's list for the token says so.
        Harness.idleUntil(() -> isRead("7"));
    }

    @Test
    public void aRowReusedAfterAGlobalMessageShowsItsDate() {
        MessageListActivity list = Harness.launch(MessageListActivity.class, new Intent(app, MessageListActivity.class));
        RecyclerView rows = list.findViewById(R.id.rv_activity_message_list);
        Harness.idleUntil(() -> Harness.texts(list).contains("رسالة للجميع"));
        // Row by row to the end, so the global message's row is reused for the ones below it.
        do {
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView id = rows.getChildAt(i).findViewById(R.id.id);
                // Rows with id 8 and rows without an id view are skipped; every other row must
                // show last_update, and a failure names the row's id.
                if (id != null && !id.getText().toString().equals("8")) {
                    assertTrue(id.getText().toString(), rows.getChildAt(i).findViewById(R.id.last_update).isShown());
                }
            }
            // Scrolling 60 pixels at a time with a short idle rebinds rows one by one;
            // canScrollVertically(1) ends the loop at the bottom, after at least one pass.
            rows.scrollBy(0, 60);
            Harness.idle(50);
        } while (rows.canScrollVertically(1));
    }

    /** The read mark the stand-in holds for the signed-in user, as the app's message pages read it. */
    private static boolean isRead(String id) {
        try {
            // Only the first page is read, so message 7 must be on it.
            List<Message> page = ApiServiceBuilder.buildService(ApiService.class).getMessages(1, "tok-laila").execute().body().getMessages();
            return page.stream().anyMatch(m -> m.getID().equals(id) && m.getIsRead().equals("1"));
        } catch (IOException e) {
            // An I/O failure fails the test instead of counting as unread.
            throw new AssertionError(e);
        }
    }
}
