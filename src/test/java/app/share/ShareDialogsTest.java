/*
 * Opens each dialog from ShareDialogs on a live activity, presses its controls and checks the
 * resulting clipboard, toasts, started intents and callback answers. Callback answers are
 * collected in one list so a test can check their order. An AppServer over a temporary folder
 * serves the APK file for the share-APK button.
 */
package app.share;

import static app.share.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.greenapps.bangla_gojol_audio.R;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.AppServer;

/** The share dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest {
    /**
     * This is the common prefix of every share message checked here; the link follows after a
     * space.
     */
    private static final String SHARE_TEXT = "Listen to beautiful audio collections in this app:";
    @Rule
    public TemporaryFolder serverData = new TemporaryFolder();
    private AppCompatActivity activity;
    /**
     * Every callback answer lands here in call order, whether it is a Boolean or a String.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        reset();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    /**
     * The server must be up before the button is pressed, and it is stopped in finally so the port
     * is freed even when an assertion fails.
     */
    private String tapShareApk() throws Exception {
        AppServer server = startServer(serverData.getRoot());
        try {
            ShareDialogs.showShareAppDialog(activity);
            dialog().findViewById(R.id.shareApkBtn).performClick();
            // The APK check against the server completes asynchronously, so the toast is awaited
            // rather than read at once.
            assertTrue(await(() -> toastText() != null));
            return toastText();
        } finally {
            server.stop();
        }
    }

    @Test
    public void shareAppCopiesAndSharesTheApkLinkFromTheServer() throws Exception {
        // An empty file named after the package is enough for the server to report the APK as
        // present.
        new File(serverData.getRoot(), activity.getPackageName() + ".apk").createNewFile();
        String expected = SHARE_TEXT + " http://127.0.0.1:8765/files/" + activity.getPackageName() + ".apk";

        assertEquals("Copied. Now paste and share!", tapShareApk());

        assertEquals(expected, clipboard());
        assertEquals(expected, shared(activity).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAppWithoutAnApkOnTheServerShowsTheNotFoundToast() throws Exception {
        assertEquals("The app file was not found", tapShareApk());
        // When the file is missing nothing is started, so no share chooser appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareAppMessageIsCopiedAndShared() {
        // Unlike the APK link, this store link ends in a space.
        String message = SHARE_TEXT + " https://play.google.com/store/apps/details?id=" + activity.getPackageName() + " ";
        ShareDialogs.showShareAppDialog(activity);
        AlertDialog dialog = dialog();
        // This dialog is not cancelable, unlike the storage-permission dialog below.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.shareAppBtn).performClick();

        assertEquals(message, clipboard());
        assertEquals("Copied. Now paste and share!", toastText());
        assertEquals(message, shared(activity).getStringExtra(Intent.EXTRA_TEXT));
    }

    private String openFacebook(int button) {
        ShareDialogs.showFacebookDialog(activity);
        dialog().findViewById(button).performClick();
        // getDataString returns the URI the started intent opens, which is all these tests
        // compare.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void facebookPageOpensOnTheWebWithoutTheApp() {
        assertEquals("https://www.facebook.com/examplepage", openFacebook(R.id.openfbpage));
    }

    @Test
    public void facebookGroupOpensInARecentAppThroughTheWebModal() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // With this package installed at this version code, the test expects the app route instead
        // of the web page.
        facebook.setLongVersionCode(3002850);
        shadowOf(activity.getPackageManager()).installPackage(facebook);

        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/groups/examplegroup",
                openFacebook(R.id.openfbgroup));
    }

    @Test
    public void shareImageShowsTheImageAndItsShareButtonAnswersTrue() {
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ShareDialogs.showShareImageDialog(activity, image, (shared, more) -> answers.add(shared));
        AlertDialog dialog = dialog();
        // assertSame shows that the dialog displays the very Bitmap that was passed in.
        assertSame(image, ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imginhere)).getDrawable()).getBitmap());

        click(dialog, AlertDialog.BUTTON_POSITIVE);

        assertEquals(List.of(Boolean.TRUE), answers);
    }

    @Test
    public void messageDialogAnswersTrueForOkAndFalseForCancel() {
        ShareDialogs.showMessageDialog(activity, "Title", "Message", "OK", "Cancel", answers::add);
        AlertDialog dialog = dialog();
        // The message, not the title, appears in title2.
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.title2)).getText().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // A second dialog is shown for the negative answer, and dialog() fetches the newest one.
        ShareDialogs.showMessageDialog(activity, "Title", "Message", "OK", "Cancel", answers::add);
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);

        assertEquals(List.of(true, false), answers);
    }

    @Test
    public void storagePermissionDialogExplainsAndAnswersNotNow() {
        ShareDialogs.showStoragePermissionDialog(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, answers::add);
        AlertDialog dialog = dialog();
        assertEquals("The app needs storage access to save and share images.",
                ((TextView) dialog.findViewById(R.id.title2)).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);

        assertEquals(List.of(false), answers);
    }

    @Test
    public void shareTextReturnsTheEditedText() {
        ShareDialogs.showShareTextDialog(activity, "Hello", (text, more) -> answers.add(text));
        AlertDialog dialog = dialog();
        EditText input = dialog.findViewById(R.id.textinhere);
        // The cursor starts after the five characters of Hello, at the end of the text.
        assertEquals(5, input.getSelectionStart());
        input.setText("Hello, friends");
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        assertEquals(List.of("Hello, friends"), answers);
    }
}
