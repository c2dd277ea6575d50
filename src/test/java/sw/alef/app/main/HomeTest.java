package sw.alef.app.main;

import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import sw.alef.app.Harness;
import sw.alef.app.activity.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        Harness.serve("stubs/server/data/start.json");
        Harness.providers();
        Harness.termsAccepted();
    }

    @Test
    public void homeShowsTopServicesFromTheBackend() {
        MainActivity home = Harness.launch(MainActivity.class, new Intent());
        Harness.idleUntil(() -> Harness.texts(home).contains("باقة 4 ميغا"));
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }
}
