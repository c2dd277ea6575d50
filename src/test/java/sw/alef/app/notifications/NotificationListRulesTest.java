/*
 * Serves an empty notifications reply, opens the all-notifications list for one sector and checks
 * that it ends with no rows. setUp starts the served reply and the providers before each test. The
 * test waits for the data source's network state to carry the "No Data Found" message before it
 * counts anything.
 */
package sw.alef.app.notifications;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sw.alef.app.DataSource.NotificationDataSource;
import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.notifications.NotificationAllListActivity;
import sw.alef.app.venders.NetworkState;

/** The notification list's replies. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListRulesTest {

    @Before
    public void setUp() throws Exception {
        Harness.serve("notifications-empty.json");
        Harness.providers();
    }

    @Test
    public void anEmptyReplyLeavesTheListWithoutRows() {
        // The LiveData held before launch is kept so that the wait below only accepts a different
        // instance, one made by this screen's own load, and not a stale state left in the data
        // source.
        LiveData<NetworkState> before = NotificationDataSource.getNetworkState();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NotificationAllListActivity.class);
        intent.putExtra("TITLE", app.getString(R.string.tab_event3));
        intent.putExtra("SECTOR_ID", "386");
        NotificationAllListActivity feed = Harness.launch(NotificationAllListActivity.class, intent);
        Harness.idleUntil(() -> {
            LiveData<NetworkState> state = NotificationDataSource.getNetworkState();
            return state != before && state.getValue() != null && "No Data Found".equals(state.getValue().getMsg());
        });
        // The short idle lets the adapter apply any pending list before the counts are read.
        Harness.idle(100);
        RecyclerView list = feed.findViewById(R.id.rv_notification_list_all);
        // Both the adapter's item count and the laid-out child count must be zero, so neither a
        // data row nor a leftover loading row remains.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
    }
}
