/*
 * Exercises the menu screen and its pages against the BackendServer loaded from menu-pages.json:
 * the about, privacy and terms pages, the share chooser, logout behind a confirmation dialog, and
 * sending an idea. Results depend on whether Harness.signedIn set a token. Signed in, the account
 * row opens AccountActivity and ideas are posted. Signed out, logout and delete are hidden, and
 * both the account row and the idea page lead to RegisterActivity. The server field lets tests
 * read back what the app posted to messages.
 */
package sw.alef.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sw.alef.app.Harness;
import sw.alef.app.R;
import sw.alef.app.activity.account.AccountActivity;
import sw.alef.app.activity.account.RegisterActivity;
import sw.alef.app.activity.menu.MenuActivity;
import sw.alef.app.activity.menu.MenuActivityAbout;
import sw.alef.app.activity.menu.MenuActivityCondition;
import sw.alef.app.activity.menu.MenuActivityIdea;
import sw.alef.app.activity.menu.MenuActivityPrivacy;
import sw.alef.backend.BackendServer;

/** The menu (pages, share, logout, ideas); then its login rules and error replies. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Kept from setUp so tests can read the JSON bodies the app posted.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.serve("menu-pages.json");
        Harness.providers();
    }

    @Test
    public void aboutPrivacyAndTermsShowTheirTexts() {
        MenuActivity menu = menu();
        menu.findViewById(R.id.menu_text_about).performClick();
        MenuActivityAbout about = Harness.follow(menu, MenuActivityAbout.class);
        // About shows a bundled string at once; privacy and terms load their text from the server
        // and need idleUntil.
        assertTrue(Harness.texts(about).contains(about.getString(R.string.txt_about)));
        menu.findViewById(R.id.menu_text_privacy).performClick();
        MenuActivityPrivacy privacy = Harness.follow(menu, MenuActivityPrivacy.class);
        Harness.idleUntil(() -> shows(privacy, "سياسة الخصوصية"));
        menu.findViewById(R.id.menu_text_condition).performClick();
        MenuActivityCondition terms = Harness.follow(menu, MenuActivityCondition.class);
        Harness.idleUntil(() -> shows(terms, "شروط الاستخدام"));
    }

    @Test
    public void shareOffersTheAppLink() {
        MenuActivity menu = menu();
        menu.findViewById(R.id.menu_text_share).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        // Share starts a chooser; the send intent holding the link is wrapped in its EXTRA_INTENT
        // extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(menu.getString(R.string.app_url_download_app), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logoutRemovesTheToken() {
        Harness.signedIn("tok-7");
        MenuActivity menu = menu();
        View logout = menu.findViewById(R.id.menu_text_logout);
        // Logout is shown only when a token is set; the signed-out test checks the opposite.
        assertTrue(logout.isShown());
        logout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The token removal and snackbar follow the dialog's positive button, so a short idle
        // comes before reading them.
        Harness.idle(100);
        assertNull(Harness.prefs(R.string.SP_ACCOUNT).getString("token", null));
        assertEquals(menu.getString(R.string.msg_logout), Harness.snackbar(menu));
    }

    @Test
    public void ideaIsStoredAsAMessageOfTheSignedInUser() {
        Harness.signedIn("tok-7");
        MenuActivity menu = menu();
        menu.findViewById(R.id.menu_text_idea).performClick();
        MenuActivityIdea idea = Harness.follow(menu, MenuActivityIdea.class);
        send(idea, "فكرة", "إضافة أسعار الخضار");
        Harness.idleUntil(() -> idea.getString(R.string.msg_loading_success).equals(Harness.snackbar(idea)));
        // The form sets only title and body, so the sender id "7" comes from the signed-in token's
        // user.
        JsonObject message = server.posted("messages").get(0);
        assertEquals("7", message.get("sender_id").getAsString());
        assertEquals("فكرة", message.get("title").getAsString());
        assertEquals("إضافة أسعار الخضار", message.get("body").getAsString());
    }

    @Test
    public void signedOutMenuHidesLogoutAndItsAccountLinkOpensRegistration() {
        MenuActivity menu = menu();
        // Both account actions are hidden without a token.
        assertTrue(!menu.findViewById(R.id.menu_text_logout).isShown() && !menu.findViewById(R.id.menu_text_delete).isShown());
        accountLink(menu).performClick();
        Harness.follow(menu, RegisterActivity.class);
    }

    @Test
    public void signedInAccountLinkOpensTheAccount() {
        Harness.signedIn("tok-7");
        MenuActivity menu = menu();
        accountLink(menu).performClick();
        // Checked by the class name of the next started intent rather than followed.
        assertEquals(AccountActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutIdeaOpensRegistration() {
        MenuActivityIdea idea = Harness.launch(MenuActivityIdea.class, new Intent());
        // Without a token the idea page finishes itself at once and starts registration instead.
        assertTrue(idea.isFinishing());
        Harness.follow(idea, RegisterActivity.class);
    }

    @Test
    public void ideaWithoutTitleIsNotSent() {
        Harness.signedIn("tok-7");
        MenuActivityIdea idea = Harness.launch(MenuActivityIdea.class, new Intent());
        send(idea, "", "إضافة أسعار الخضار");
        Harness.idle(100);
        assertEquals(idea.getString(R.string.error_field_required_title), Harness.snackbar(idea));
        // An empty title is caught before any request, so nothing reaches messages.
        assertTrue(server.posted("messages").isEmpty());
    }

    @Test
    public void ideaRefusedByTheServerKeepsTheText() {
        Harness.signedIn("tok-unknown"); // a token the stand-in does not know
        MenuActivityIdea idea = Harness.launch(MenuActivityIdea.class, new Intent());
        send(idea, "فكرة", "إضافة أسعار الخضار");
        // Once the refusal shows, the typed title must still be on screen and the send button
        // enabled again for another try.
        Harness.idleUntil(() -> idea.getString(R.string.msg_posting_error_conn).equals(Harness.snackbar(idea)));
        assertTrue(Harness.texts(idea).contains("فكرة"));
        assertTrue(idea.findViewById(R.id.contact_btn).isEnabled());
    }

    @Test
    public void missingPageShowsTheErrorMessage() throws Exception {
        // With menu-empty.json served instead, the privacy page gets no text and shows the loading
        // error.
        Harness.serve("menu-empty.json");
        MenuActivityPrivacy privacy = Harness.launch(MenuActivityPrivacy.class, new Intent());
        Harness.idleUntil(() -> privacy.getString(R.string.msg_loading_error_conn).equals(Harness.snackbar(privacy)));
    }

    /** Whether a shown text holds the page text (a page body ends in paragraph breaks). */
    private static boolean shows(Activity screen, String text) {
        // Any one shown view containing the text is enough.
        return Harness.texts(screen).stream().anyMatch(t -> t.contains(text));
    }

    /** The menu as home's menu tab opens it. */
    private static MenuActivity menu() {
        return Harness.launch(MenuActivity.class, new Intent());
    }

    /** The "my account" row (XML onClick onClickAccountLink), just above the contact row. */
    private static View accountLink(MenuActivity menu) {
        // The row has no id of its own, so it is found by position as the sibling before the
        // contact row; this depends on the layout's row order.
        View contact = menu.findViewById(R.id.menu_text_contact);
        ViewGroup rows = (ViewGroup) contact.getParent();
        return rows.getChildAt(rows.indexOfChild(contact) - 1);
    }

    /**
     * Fills the form directly and clicks send; an empty title exercises the required-field check.
     */
    private static void send(MenuActivityIdea idea, String title, String body) {
        ((TextView) idea.findViewById(R.id.message_title)).setText(title);
        ((TextView) idea.findViewById(R.id.message_body)).setText(body);
        idea.findViewById(R.id.contact_btn).performClick();
    }
}
