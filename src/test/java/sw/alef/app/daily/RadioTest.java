package sw.alef.app.daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.pages.RadioActivity;
import sw.alef.app.venders.radio.player.RadioService;

/** The radio stations, and a tap asking the playback service to play one. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    private static final String COAST = "https://stream.example/coast";

    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Harness.serve("daily-pages.json");
        Harness.providers();
        // Android would create the declared service on bind; Robolectric binds to the one given here.
        Application app = RuntimeEnvironment.getApplication();
        RadioService service = Robolectric.setupService(RadioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class), service.onBind(null));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // No stream plays here: the stand-in player only knows this source and prepares it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(COAST), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @Test
    public void stationsAreListedAndATapPlaysTheTappedOne() {
        // As the home's daily strip opens a page (CategoryAdapter).
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RadioActivity.class);
        open.putExtra("SECTOR_ID", "5004");
        open.putExtra("TITLE", "الراديو");
        RadioActivity radio = Harness.launch(RadioActivity.class, open);
        RecyclerView stations = radio.findViewById(R.id.rv_radio_list);
        Harness.idleUntil(() -> Harness.texts(radio).contains("إذاعة حمص"));
        stations.scrollToPosition(1);
        Harness.idleUntil(() -> Harness.texts(radio).contains("صوت الساحل"));

        stations.findViewHolderForAdapterPosition(1).itemView.performClick();
        Harness.idleUntil(() -> "صوت الساحل".equals(((TextView) radio.findViewById(R.id.tv_radio_title)).getText().toString()));

        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(COAST), players.get(0).getDataSource());
    }
}
