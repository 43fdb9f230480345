/*
 * Runs WebViewActivity over a three-item collection list and drives it both through its navigation
 * methods and through the JavaScript bridge it registers under the name Android. setUp stores the
 * list and makes the middle item current before the activity is built, so the screen opens with
 * one item on each side. Each item uses a different content form (inline HTML, an assets path and
 * a web URL), so each kind of load can be checked through the shadow WebView. The remaining tests
 * cover the bridge's toast, alert, text and image sharing, speech, network check and full-screen
 * ad requests.
 */
package app.share;

import static app.share.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.greenapps.bangla_gojol_audio.R;
import com.lanrovex.WebViewActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.*;

import app.ads.PreferenceStore;
import app.model.CollectionEntity;

/** The web screen moves through the collection list; its JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private WebViewActivity activity;
    private ShadowWebView web;
    private WebAppBridge bridge;

    private static CollectionEntity collection(long id, String content) {
        CollectionEntity c = new CollectionEntity();
        c.id = id;
        c.content = content;
        return c;
    }

    @Before
    public void setUp() throws Exception {
        reset();
        List<CollectionEntity> list = Arrays.asList(collection(1, "<p>one</p>"),
                collection(2, "assets://apps/two.html"), collection(3, "https://example.org/three"));
        // The list and the current item are set before the activity is built, and the first
        // assertion in the assets test shows the screen loads that current item on start.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setCollectionList(list);
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setCurrentCollection(list.get(1));
        activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        web = shadowOf((WebView) activity.findViewById(R.id.webView));
        // The bridge object is fetched from the shadow WebView by its registered name, so tests
        // call it the way page scripts would.
        bridge = (WebAppBridge) web.getJavascriptInterface("Android");
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    private long current() {
        return AppSettings.getInstance(activity).getCurrentCollection().id;
    }

    @Test
    public void fromTheMiddleItMovesToTheNextAndThereIsNoFurther() {
        assertTrue(activity.hasNext() && activity.hasPrev() && activity.hasNextOrPrev());

        activity.navigate(true);
        // Idling lets any load queued by navigation run before the URL is read.
        idle();

        assertEquals(3, current());
        assertEquals("https://example.org/three", web.getLastLoadedUrl());
        assertFalse(activity.hasNext());
    }

    @Test
    public void assetsAndHtmlLoadAsPagesAndTheFirstHasNoPrevious() {
        assertEquals("file:///android_asset/apps/two.html", web.getLastLoadedUrl());

        bridge.goPrev();
        idle();
        // Inline HTML goes through loadDataWithBaseURL rather than loadUrl.
        assertEquals("<p>one</p>", web.getLastLoadDataWithBaseURL().data);
        assertFalse(bridge.isPrevAvailable());
        assertTrue(bridge.isNextAvailable() && bridge.isNextPrevAvailable());
        // A second goPrev at the first item leaves the current collection at 1.
        bridge.goPrev();
        idle();
        assertEquals(1, current());
    }

    @Test
    public void nativeToastShowsTheText() {
        bridge.nativeToast("Salam");
        idle();
        assertEquals("Salam", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeAlertShowsAMessageDialogWithAnOkButton() {
        bridge.nativeAlert("Hello");
        AlertDialog alert = dialog();
        assertEquals("Hello", ((TextView) alert.findViewById(R.id.title2)).getText().toString());
        assertEquals("OK", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertFalse(alert.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void nativeTextShareCopiesTheAppTextAndSharesTheEditedText() {
        String text = "Listen to beautiful audio collections in this app: https://play.google.com/store/apps/details?id="
                + activity.getPackageName() + " ";
        // The argument does not change the result, because the shared text is the app's own
        // message.
        bridge.nativeTextShare("ignored");
        AlertDialog dialog = dialog();
        assertEquals(text, clipboard());
        assertEquals("Copied. Now paste and share!", toastText());
        EditText input = dialog.findViewById(R.id.textinhere);
        assertEquals(text, input.getText().toString());

        input.setText("My text");
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        assertEquals("My text", shared(activity).getStringExtra(Intent.EXTRA_TEXT));
    }

    private Uri shareImage(String url) {
        // Granting the write permission first keeps the permission dialog out of the way, so the
        // dialog confirmed is the share-image one.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge.nativeImageShare(url);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        Intent send = shared(activity);
        assertEquals("image/png", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void nativeImageShareSavesAnAssetImageAndSharesItAfterTheDialog() {
        Uri shared = shareImage("file:///android_asset/apps/com.example.quran_audio.png");

        assertEquals(activity.getPackageName() + ".provider", shared.getAuthority());
        assertTrue(shared.getPath(), shared.getPath().endsWith(".tmp.png"));
        // The content Uri's path begins with a /root segment; dropping it gives the absolute path
        // of the saved file.
        File saved = new File(shared.getPath().replaceFirst("^/root", ""));
        assertTrue(saved.length() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSecondImageIsSharedAsItselfNotAsTheFileOfTheFirst() throws Exception {
        // Both shares write a file, and comparing the bytes shows that the second file holds the
        // second image rather than the first.
        byte[] first = Files.readAllBytes(new File(shareImage("file:///android_asset/apps/com.example.quran_audio.png").getPath().replaceFirst("^/root", "")).toPath());
        File second = new File(shareImage("assets://apps/com.example.islamic_calendar.png").getPath().replaceFirst("^/root", ""));

        assertFalse(Arrays.equals(first, Files.readAllBytes(second.toPath())));
    }

    @Test
    public void nativeImageShareOfALocalFileSharesThatFile() throws Exception {
        File file = new File(activity.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Uri shared = shareImage(Uri.fromFile(file).toString());

        // A file the app already has is shared through FileProvider as itself, so the Uri equals
        // the one built directly for that file.
        assertEquals(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file), shared);
    }

    @Test
    public void speechStartsOnlyOnceTheEngineIsReadyInUsEnglishAndTakesAnAvailableLocale() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Before onInit reports success, the bridge reports speech as unavailable and speaks
        // nothing.
        bridge.nativeSpeak("Too early");
        assertFalse(bridge.isTTSAvailable());
        assertNull(shadowOf(tts).getLastSpokenText());

        // US English is registered as available before the engine reports success, matching the
        // language the test name expects at start.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        bridge.nativeSpeak("Salam");

        assertTrue(bridge.isTTSAvailable());
        assertEquals("Salam", shadowOf(tts).getLastSpokenText());

        ShadowTextToSpeech.addLanguageAvailability(new Locale("bn", "BD"));
        // bn-BD is registered as available before the switch, and the engine's language then
        // follows it.
        bridge.setTTSLanguage("bn", "BD");
        assertEquals(new Locale("bn", "BD"), shadowOf(tts).getCurrentLanguage());
    }

    @Test
    public void isNetworkAvailableFollowsTheConnection() {
        assertTrue(bridge.isNetworkAvailable());
        offline();
        assertFalse(bridge.isNetworkAvailable());
    }

    @Test
    public void pageRequestsShowTheInterstitialAsTheDefaultPolicySaysAndNoneWhenSuspended() {
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // SUSPENDED is false for the first three requests and true for the fourth, so the
            // expected list reads: no ad, ad, ad, then none while suspended.
            PreferenceStore.getInstance(activity).putBoolean("SUSPENDED", i == 3);
            // An ad counts as shown only if a new dialog appears and is showing; comparing it with
            // the dialog from before the request tells new from old.
            Dialog before = ShadowDialog.getLatestDialog();
            bridge.onRequestForFullScreenAd();
            idle();
            Dialog ad = ShadowDialog.getLatestDialog();
            shown.add(ad != before && ad.isShowing());
            if (ad != before) {
                ((ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
                idle();
            }
        }
        assertEquals(Arrays.asList(false, true, true, false), shown);
    }
}
