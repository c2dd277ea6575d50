/*
 * Checks that the home toolbar's phone item leads to the phone directory, that the list shows
 * three named numbers, and that its header sits below the app bar. It also checks that tapping a
 * row starts a call intent. Setup serves daily-pages.json, registers providers and accepts the
 * terms, but signs no one in.
 */
package sw.alef.app.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.main.MainActivity;
import sw.alef.app.activity.pages.PhoneActivity;

/** The phone directory of the home's toolbar, and calling a number from it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    @Before
    public void setUp() throws Exception {
        Harness.serve("daily-pages.json");
        Harness.providers();
        Harness.termsAccepted();
    }

    @Test
    public void phoneItemListsTheNumbersAndATapCallsOne() {
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        home.findViewById(R.id.action_bar_phone).performClick();
        // Follows only once the click has queued a started activity, because the phone page may
        // start after the click returns.
        Harness.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        PhoneActivity phones = Harness.follow(home, PhoneActivity.class);
        assertTrue(Harness.texts(phones).containsAll(List.of("الشرطة", "112", "الإسعاف", "110", "الإطفاء", "113")));
        int[] bar = new int[2], header = new int[2];
        phones.findViewById(R.id.app_bar).getLocationInWindow(bar);
        phones.findViewById(R.id.headerText).getLocationInWindow(header);
        // Holds when the header's top is at or below the bar's bottom edge, that is, the bar's top
        // plus its height.
        assertTrue("the bar is at the top", header[1] >= bar[1] + phones.findViewById(R.id.app_bar).getHeight());

        // The call permission is granted before the tap. Position 1 is the second row, which is
        // expected to dial 110.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ((RecyclerView) phones.findViewById(R.id.rv_activity_phone)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.message_container).performClick();
        // getNextStartedActivity takes the queued intent off the queue, unlike the peek used
        // earlier.
        Intent call = shadowOf(phones).getNextStartedActivity();
        assertEquals(List.of(Intent.ACTION_CALL, "tel:110"), List.of(call.getAction(), call.getDataString()));
    }
}
