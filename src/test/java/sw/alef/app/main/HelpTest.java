/*
 * Launches a service list with SECTOR_ID 510 after serving main-home.json and registering
 * providers, with no sign-in. It then triggers the toolbar's help item and checks that the help
 * screen shows the text the list passed.
 */
package sw.alef.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.list.PServiceListActivity;
import sw.alef.app.activity.pages.HelpActivity;

/** The help screen: a list screen's help item opens HelpActivity with the text it passes. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void listHelpItemOpensHelpShowingTheGivenText() throws Exception {
        Harness.serve("main-home.json");
        Harness.providers();
        PServiceListActivity list = Harness.launch(PServiceListActivity.class, new Intent().putExtra("SECTOR_ID", "510"));
        Menu menu = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu();
        // Visibility is checked on its own, because triggering the item by id below does not go
        // through a tap on the toolbar.
        assertTrue(menu.findItem(R.id.action_bar_help).isVisible());
        menu.performIdentifierAction(R.id.action_bar_help, 0);
        HelpActivity screen = Harness.follow(list, HelpActivity.class);
        // Event is the help text expected for sector 510.
        assertEquals("Event", ((TextView) screen.findViewById(R.id.help_description)).getText().toString());
    }
}
