/*
 * Follows a government service from the category screen (sector 16, type services) to its list and
 * then its details. The list must show the chosen service with its city and count, but not the
 * other service. The search icon must be visible on the list toolbar and hidden on the details
 * toolbar. Tapping the terms and fees headings must open popups with the expected bodies. Two
 * smaller tests check sector 300's floating button and the notes popup. shown joins all of a
 * screen's texts, so substring checks can span views, and popupBody reads the latest popup.
 */
package sw.alef.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.category.CategoryActivity;
import sw.alef.app.activity.details.DetailsServiceActivity;
import sw.alef.app.activity.list.ServiceListActivity;

/** A government service and its requirements, from the home card's category screen. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Harness.serve("services-job.json");
        Harness.providers();
        Harness.signedIn("t4-token");
    }

    @Test
    public void categoryToServiceDetailsShowsTermsPapersAndFees() {
        // As MainActivity's services card opens it; the categories come from the pre-filled DB.
        CategoryActivity categories = Harness.launch(CategoryActivity.class, new Intent(app, CategoryActivity.class)
                .putExtra("TITLE", app.getString(R.string.tab_service))
                .putExtra("TYPE", "services")
                .putExtra("SECTOR_ID", "16"));
        Harness.idleUntil(() -> Harness.texts(categories).contains("الأحوال المدنية"));
        Harness.tap(categories, "الأحوال المدنية");

        ServiceListActivity list = Harness.follow(categories, ServiceListActivity.class);
        Harness.idleUntil(() -> Harness.texts(list).contains("بدل ضائع لبطاقة شخصية"));
        assertFalse(Harness.texts(list).contains("تسجيل مولود"));
        assertTrue(Harness.texts(list).containsAll(List.of("دمشق", "3")));
        Harness.tap(list, "بدل ضائع لبطاقة شخصية");

        assertTrue(((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_bar_search_icon).isVisible());
        DetailsServiceActivity details = Harness.follow(list, DetailsServiceActivity.class);
        // The tapped row passes its city on as the CITY extra of the details intent.
        assertEquals("دمشق", details.getIntent().getStringExtra("CITY"));
        assertFalse(((Toolbar) details.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_bar_search_icon).isVisible());
        Harness.idleUntil(() -> shown(details).contains("ضبط شرطة بفقدان البطاقة"));
        assertTrue(shown(details).contains("مديرية الشؤون المدنية"));
        // Headings are tapped by their string resource text, so the test follows whatever the
        // current resources say.
        Harness.tap(details, app.getString(R.string.card_service_term));
        assertEquals("أن يكون الطالب قد أتم الرابعة عشرة", popupBody());
        Harness.tap(details, app.getString(R.string.card_service_fees_title));
        assertEquals("2500 ل.س رسم البدل", popupBody());
    }

    @Test
    public void theDepartmentsSectorOpensWithItsButton() {
        CategoryActivity categories = Harness.launch(CategoryActivity.class, new Intent(app, CategoryActivity.class)
                .putExtra("TITLE", app.getString(R.string.main_dep))
                .putExtra("SECTOR_ID", "300"));
        assertTrue(categories.findViewById(R.id.fab).isShown());
    }

    @Test
    public void notesOpenInAPopupAndLeaveThePapersShown() {
        DetailsServiceActivity details = Harness.launch(DetailsServiceActivity.class,
                new Intent(app, DetailsServiceActivity.class).putExtra("SERVICE_ID", "31"));
        Harness.idleUntil(() -> shown(details).contains("ضبط شرطة بفقدان البطاقة"));
        Harness.tap(details, app.getString(R.string.card_service_note_title));
        assertEquals("يراجع صاحب العلاقة شخصياً", popupBody());
        // The papers body must keep its text after the notes popup opens, which shows that the
        // popup does not reuse that view.
        assertEquals("ضبط شرطة بفقدان البطاقة",
                ((TextView) details.findViewById(R.id.service_paper_body)).getText().toString().trim());
    }

    private static String shown(Activity screen) {
        return String.join("\n", Harness.texts(screen));
    }

    private static String popupBody() {
        // Takes the most recent popup window of the application; if none was shown,
        // getLatestPopupWindow returns null and this line throws, failing the test.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return ((TextView) popup.findViewById(R.id.popup_body)).getText().toString().trim();
    }
}
