/*
 * Checks the notification settings screen. The sound switch stores its state in SP_SOUND_SWITCH
 * and shows it again on the next launch. The business switch is shown only when paid notifications
 * are marked activated, stores false in SP_NOTI_BUSINESS_SHOW when turned off, and is disabled
 * with the loading error when there is no network. Paid activation is set by writing its
 * preference before launch rather than by entering a code.
 */
package sw.alef.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.menu.MenuSettingsActivity;

/** Notification settings; then the paid-notification and network rules. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void soundSwitchIsStoredAndShownAgain() {
        MenuSettingsActivity settings = Harness.launch(MenuSettingsActivity.class, new Intent());
        CompoundButton sound = settings.findViewById(R.id.soundSwitch);
        // On when nothing has been stored yet.
        assertTrue(sound.isChecked());
        sound.performClick();
        // The read defaults to true, so false can only come from the click having stored it.
        assertFalse(Harness.prefs(R.string.SP_SOUND_SWITCH).getBoolean("soundSwitch", true));
        // A second launch shows the stored value, not the default.
        MenuSettingsActivity again = Harness.launch(MenuSettingsActivity.class, new Intent());
        assertFalse(((CompoundButton) again.findViewById(R.id.soundSwitch)).isChecked());
    }

    @Test
    public void businessSwitchOfPaidNotificationsTurnsBusinessNewsOff() {
        paidNotificationsActive();
        MenuSettingsActivity settings = Harness.launch(MenuSettingsActivity.class, new Intent());
        CompoundButton business = settings.findViewById(R.id.sm_noti_buss);
        // With paid notifications active the switch is visible and starts on.
        assertTrue(business.isShown() && business.isChecked());
        business.performClick();
        assertFalse(Harness.prefs(R.string.SP_NOTI_BUSINESS_SHOW).getBoolean("SP_NOTI_BUSINESS_SHOW", true));
    }

    @Test
    public void businessSwitchHiddenWithoutPaidNotifications() {
        MenuSettingsActivity settings = Harness.launch(MenuSettingsActivity.class, new Intent());
        // No activated flag stored, so the switch is not shown.
        assertFalse(settings.findViewById(R.id.sm_noti_buss).isShown());
    }

    @Test
    public void offlineBusinessSwitchIsDisabledWithTheMessage() {
        paidNotificationsActive();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MenuSettingsActivity settings = Harness.launch(MenuSettingsActivity.class, new Intent());
        // Disabled at launch; the snackbar is posted, hence the idle before reading it.
        assertFalse(settings.findViewById(R.id.sm_noti_buss).isEnabled());
        Harness.idle(100);
        assertEquals(settings.getString(R.string.msg_loading_error_conn), Harness.snackbar(settings));
    }

    /** What an accepted paid-notification code leaves; written here, the stand-in refuses every code. */
    private static void paidNotificationsActive() {
        // commit writes synchronously, so the flag is in place before the test launches the
        // screen.
        Harness.prefs(R.string.sp_actived_noti_paid).edit().putBoolean("activated", true).commit();
    }
}
