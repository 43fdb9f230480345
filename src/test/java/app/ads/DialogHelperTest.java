/*
 * Drives each DialogHelper dialog on a Robolectric host screen and checks what it shows and what
 * each button does. This covers the support mail, the info page and contact form, the offer and
 * promo list, the exit dialog with its banner, the phone and email input, and the once-a-session
 * user-data request. Dialog answers are collected as strings in a list, and started activities are
 * read from the shadow Application in the order they were started.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    /**
     * Dialog links carry the plain package name as referrer, unlike AppPromoView, which uses its
     * hash.
     */
    private static final String REFERRER = "&referrer=utm_source%3Dcom.greenapps.bangla_gojol_audio";
    private final Application app = RuntimeEnvironment.getApplication();
    private SessionManagerTest.Host activity;
    private PreferenceStore prefs;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        activity = Robolectric.buildActivity(SessionManagerTest.Host.class).setup().get();
        prefs = PreferenceStore.getInstance(activity);
    }

    @After
    public void tearDown() throws Exception {
        Statics.reset();
    }

    private void answer(String value, String... more) {
        // One value is stored as it is and two as "a|b"; a null first value becomes the text
        // "null".
        answers.add(value + (more.length > 0 ? "|" + more[0] : ""));
    }

    private static Dialog latest() {
        // Runs queued work first, so a dialog posted by the last step is already showing.
        Statics.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** An input's error, else the view's text. */
    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // An EditText with no error gives "null", which the contact form checks rely on.
        return String.valueOf(view instanceof EditText ? view.getError() : view.getText());
    }

    private static void click(View view) {
        view.performClick();
        Statics.idle();
    }

    private static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    private String mail() {
        // Mail goes through a chooser; the mailto link is the data of the wrapped intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    @Test
    public void supportAndInfoDialogsMailSupportOrOpenTheContactForm() {
        DialogHelper.showSupportDialog(activity);
        assertTrue(text(latest(), android.R.id.message).startsWith("Need help with Audio Collections? Write to support@mail.example"));
        // The negative button mails support, with the app name as the subject and the app details
        // at the start of the body.
        click(((AlertDialog) latest()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(mail().startsWith("mailto:support%40mail.example?subject=Audio%20Collections&body=APP_NAME : "));

        DialogHelper.showInfoDialog(activity);
        WebView page = (WebView) ((ViewGroup) latest().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.matches("<html><body><h3>Audio Collections</h3>.*mailto:support@mail.example.*"));
        // The info page's neutral button leads on to the contact form.
        click(((AlertDialog) latest()).getButton(AlertDialog.BUTTON_NEUTRAL));
        assertTrue(latest().findViewById(IdRes.subjectSpinner) instanceof Spinner);
    }

    @Test
    public void contactFormStopsAtTheFirstBadFieldAndMailsWhenAllAreGood() {
        DialogHelper.showContactForm(activity, "help@mail.example");
        Dialog form = latest();
        // Checks run in a fixed order and stop at the first failure: subject as a toast, name and
        // email as field errors, then message as a toast.
        click(form, IdRes.submitButton);
        assertEquals("Please choose a subject", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(IdRes.subjectSpinner)).setSelection(1);
        click(form, IdRes.submitButton);
        assertEquals("Please enter your name", text(form, IdRes.nameInput));
        type(form, IdRes.nameInput, "Rahim");
        type(form, IdRes.emailInput, "rahim@mail");
        click(form, IdRes.submitButton);
        // The name's error is cleared once the name is filled, so it reads "null" beside the email
        // error.
        assertEquals("null|Please enter a valid email", text(form, IdRes.nameInput) + "|" + text(form, IdRes.emailInput));
        type(form, IdRes.emailInput, "rahim@mail.example");
        click(form, IdRes.submitButton);
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());
        // Nothing is mailed while any field fails.
        assertNull(shadowOf(app).getNextStartedActivity());

        type(form, IdRes.messageInput, "Naat & Hamd page #2 stays blank; 100% of the time");
        click(form, IdRes.submitButton);
        // Splitting on ? and & gives exactly three parts only if the &, # and % in the message are
        // encoded in the body.
        String[] mail = mail().split("[?&]");
        assertEquals(3, mail.length);
        // The subject is the app name, two underscores, "Query" and the subject chosen at spinner
        // index 1.
        assertEquals("mailto:help%40mail.example|subject=Audio Collections__Query: Question", mail[0] + "|" + Uri.decode(mail[1]));
        assertTrue(Uri.decode(mail[2]).startsWith("body=Mail: rahim@mail.example<br/>Name: Rahim<br/>"
                + "Message: Naat & Hamd page #2 stays blank; 100% of the time<br/>APP_NAME : Audio Collections<br/>"));
        assertFalse(form.isShowing());
    }

    @Test
    public void offerAndListDialogsBindThePromosAndOpenTheTappedOne() {
        AdItem item = AppPromoViewTest.item("Calendar", "http://127.0.0.1:8765/files/cal.html?id=cal");
        // Tapping the title answers an empty string, the positive button answers yes and the
        // negative answers no. The first activity started is the item's link with the referrer
        // appended.
        for (int id : new int[]{IdRes.titleView, IdRes.positiveButton, IdRes.negativeButton}) {
            DialogHelper.showOfferDialog(activity, item, this::answer);
            assertEquals("Calendar sub|Calendar text|BUY NOW!!!", text(latest(), IdRes.subtitleView) + "|"
                    + text(latest(), IdRes.descriptionView) + "|" + text(latest(), IdRes.buyButton));
            click(latest(), id);
        }
        assertEquals(Arrays.asList("", "yes", "no"), answers);
        assertEquals(item.getLink() + REFERRER, shadowOf(app).getNextStartedActivity().getDataString());

        // One global promo and one app promo in the preferences give the list its two rows.
        prefs.putInt("GLOBAL_CROSS_PROMO_COUNT", 1);
        prefs.putString("gb_promo_value_1", item.getLink());
        prefs.putInt("CROSS_PROMO_COUNT", 1);
        prefs.putString("promo_value_1", "com.example.naat");
        DialogHelper.showListDialog(activity, this::answer, "Our apps", true, false);
        Dialog list = latest();
        assertEquals("Our apps", text(list, IdRes.listTitle));
        assertEquals(View.GONE, list.findViewById(IdRes.negativeButton).getVisibility());
        ListView rows = list.findViewById(IdRes.listView);
        assertEquals(2, rows.getAdapter().getCount());
        String link = ((AdItem) rows.getAdapter().getItem(1)).getLink();
        // A row tap closes the list and opens that row's link with the referrer.
        shadowOf(rows).performItemClick(1);
        assertFalse(list.isShowing());
        assertEquals(link + REFERRER, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitDialogCarriesABannerAndClosesOnlyByItsButtons() throws Exception {
        AdManager.getInstance().initialize(activity);
        for (int id : new int[]{IdRes.positiveButton, IdRes.negativeButton}) {
            DialogHelper.showExitDialog(activity, this::answer);
            Dialog exit = latest();
            assertEquals(View.VISIBLE, exit.findViewById(IdRes.headerBar).getVisibility());
            assertTrue(((ViewGroup) exit.findViewById(IdRes.adContainer)).getChildAt(0) instanceof AdView);
            // Not cancelable, so back or an outside tap leaves it open.
            assertFalse(shadowOf(exit).isCancelable());
            click(exit, id);
            assertFalse(exit.isShowing());
        }
        assertEquals(Arrays.asList("yes", "no"), answers);
    }

    @Test
    public void inputDialogRejectsABadPhoneOrEmailAndPassesBothOn() {
        // {phone, email, toast or null when the dialog passes them on}
        String[][] tries = {{"0171234567", "", "Please enter a valid phone number"}, {"01712345678", "rahim@", "Please enter a valid email address"},
                {"01712345678", "rahim@mail.example", null}, {"", "karim@mail.example", null}};
        // A ten-digit phone and an incomplete email are each rejected and keep the dialog open. An
        // empty phone with a good email passes, recorded as "|" followed by the email.
        for (String[] t : tries) {
            DialogHelper.showInputDialog(activity, "Stay in touch", this::answer);
            assertEquals("Stay in touch", text(latest(), IdRes.messageView));
            type(latest(), IdRes.phoneEntry, t[0]);
            type(latest(), IdRes.emailAutoComplete, t[1]);
            click(latest(), IdRes.sendButton);
            assertEquals(t[2] != null, latest().isShowing());
            assertEquals(t[2], ShadowToast.getTextOfLatestToast());
            // Reset so that a passing round reads no toast instead of the previous round's.
            ShadowToast.reset();
        }
        DialogHelper.showInputDialog(activity, "", this::answer);
        // Cancel answers null, which is stored as "null".
        click(latest(), IdRes.cancelButton);
        assertEquals(Arrays.asList("01712345678|rahim@mail.example", "|karim@mail.example", "null"), answers);
        assertTrue(DialogHelper.isValidEmail("rahim@mail.example") && PromoHelper.isValidEmail("rahim+news@mail.example"));
        // DialogHelper rejects a missing domain and null; PromoHelper also rejects a domain with
        // no dot, and accepts a plus in the local part.
        assertFalse(DialogHelper.isValidEmail("rahim@") || DialogHelper.isValidEmail(null) || PromoHelper.isValidEmail("rahim@mail"));
    }

    @Test
    public void userDataIsAskedOnceASessionTillGivenAndReachesTheServer() throws Exception {
        Statics.server(null);
        SessionManager session = SessionManager.getInstance();
        session.start(activity);
        // From the sixth call on, the user counts as suspended, yet only one dialog appears, so
        // the once-a-session rule holds either way.
        for (int i = 0; i < 10; i++) {
            prefs.putBoolean("SUSPENDED", i >= 5);
            PromoHelper.requestUserDataIfNeeded(activity);
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        click(latest(), IdRes.cancelButton);
        // A new session asks again, because nothing has been given yet.
        session.start(activity);
        PromoHelper.requestUserDataIfNeeded(activity);
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        type(latest(), IdRes.phoneEntry, "+8801712345678");
        type(latest(), IdRes.emailAutoComplete, "rahim@mail.example");
        click(latest(), IdRes.sendButton);
        // The test waits for the flag, then expects the post to have arrived already, with + and @
        // encoded as %2B and %40.
        Statics.await(() -> prefs.getBoolean("USER_DATA_GIVEN"));
        assertTrue(Statics.server.received("/user-content").get(0).endsWith("&phone=%2B8801712345678&email=rahim%40mail.example"));
        session.start(activity);
        PromoHelper.requestUserDataIfNeeded(activity);
        // Once the data has been given, a new session shows no further dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
