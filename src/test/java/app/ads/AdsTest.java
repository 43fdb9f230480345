/*
 * Runs the ad layer on a Robolectric host screen: AdManager's ids and native-ad cache,
 * AdManager2's show policies and blocks, the native-ad template and its hidden callbacks, and the
 * banner loader. Full-screen ads appear as dialogs, so a request counts as shown when ShadowDialog
 * holds one more dialog than before. Statics.idle drains queued work between steps.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.res.Resources;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.greenapps.bangla_gojol_audio.R;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Activity activity;
    private PreferenceStore prefs;
    private LinearLayout layout;

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        activity = Robolectric.buildActivity(SessionManagerTest.Host.class).setup().get();
        prefs = PreferenceStore.getInstance(activity);
        layout = new LinearLayout(activity);
        AdManager.getInstance().initialize(activity);
    }

    /** Asks for an ad; says whether a full-screen ad came up, and closes it. */
    private boolean request(AdManager2 manager) {
        int shown = ShadowDialog.getShownDialogs().size();
        manager.onRequestShowAd(activity, activity);
        Statics.idle();
        boolean came = ShadowDialog.getShownDialogs().size() > shown;
        if (came) {
            ShadowDialog.getLatestDialog().dismiss();
            Statics.idle();
        }
        return came;
    }

    private static View adText(View group) {
        // Returns the first child of the first child, which is where these tests find the ad's
        // clickable text.
        return ((ViewGroup) ((ViewGroup) group).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void adManagerReadsTheIdsAndLoadsNativeAdsOnce() {
        AdManager ads = AdManager.getInstance();
        // Initialising starts loading at once; the ids and ads appear only after the queued work
        // runs.
        assertTrue(ads.isLoading());
        Statics.idle();
        assertEquals("standin-banner-0001 standin-interstitial-0001 standin-native-0001",
                ads.getBannerAdId() + " " + ads.getInterstitialAdId() + " " + ads.getNativeAdId());
        assertEquals(10, ads.getNativeAds().size());
        // A second load keeps the count at 10, so the cache is not added to again.
        ads.loadNativeAd(activity);
        Statics.idle();
        assertEquals(10, ads.getNativeAds().size());
    }

    @Test
    public void policy9ShowsARewardedAdEveryNthRequestOthersAnInterstitialUnlessBlocked() throws Exception {
        // With policy 9 and an event interval of 2, only every second request shows a rewarded ad.
        // Building the manager also makes it the instance that getInstance returns.
        AdManager2 rewarded = new AdManager2.Builder(activity).setShowPolicy(9).setEventInterval(2).build();
        assertSame(rewarded, AdManager2.getInstance());
        assertEquals(Arrays.asList(false, true, false, true), Arrays.asList(request(rewarded), request(rewarded), request(rewarded), request(rewarded)));

        AdManager2 interstitial = new AdManager2.Builder(activity).build();
        // The default builder shows nothing on the first request and an ad on each later one.
        assertEquals(Arrays.asList(false, true, true), Arrays.asList(request(interstitial), request(interstitial), request(interstitial)));
        interstitial.onRequestShowAd(activity, activity);
        int clicks = prefs.getInt("KEY_LIFETIME_TOTAL_AD_CLICKCOUNT_V2");
        // A click on the shown ad goes through the click tracker and adds one to the lifetime
        // count.
        adText(ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).performClick();
        assertEquals(clicks + 1, prefs.getInt("KEY_LIFETIME_TOTAL_AD_CLICKCOUNT_V2"));
        ShadowDialog.getLatestDialog().dismiss();
        // Each flag is set and cleared on its own, so each one is shown to block by itself.
        for (String flag : new String[]{"SUSPENDED", "KEY_IMPOSE_LIFETIME_BAN_V2", "SHOULD_STOP_AD"}) {
            prefs.putBoolean(flag, true);
            assertFalse(flag, request(interstitial));
            prefs.putBoolean(flag, false);
        }
        assertTrue(request(interstitial));
        Statics.idle();
        // Given an application context rather than a screen, no new dialog appears, so the latest
        // dialog is still the one already closed.
        interstitial.showInterstitialAd(activity.getApplicationContext());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRewardedAdThatFailsToLoadIsNotAskedForAgainAtOnce() {
        // An empty rewarded unit id makes the stand-in's load fail, as no fill or no network would.
        Resources res = activity.getResources();
        // The wrapper returns itself as the application context, so the builder reads its
        // resources through the override below.
        Context noFill = new ContextWrapper(activity) {
            @Override public Context getApplicationContext() { return this; }
            @Override public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override public String getString(int id) { return id == R.string.admob_rewarded_ad_id ? "" : res.getString(id); }
                };
            }
        };
        new AdManager2.Builder(noFill).setShowPolicy(9).build().onRequestShowAd(activity, activity);

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 50 tasks are run. A load that retried at once would keep the looper busy, and
        // the idle check would fail.
        for (int i = 0; i < 50 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
    }

    @Test
    public void nativeAdGoesIntoATemplate() throws Exception {
        Statics.idle();
        // Depends on the native ads loaded by the idle above; the template becomes the holder's
        // first child.
        new NativeAdLoader().loadAd(layout, activity);
        View template = layout.getChildAt(0);
        assertTrue(Statics.text(template, R.id.ad_headline).matches("Ad \\d+"));
        assertEquals("Sponsored content for standin-native-0001|Open", Statics.text(template, R.id.ad_body) + "|" + Statics.text(template, R.id.ad_call_to_action));

    }

    @Test
    public void nativeAdCallsBackNotVisibleWhenStoppedSuspendedBannedOrOffline() throws Exception {
        List<View> hidden = new ArrayList<>();
        for (String flag : new String[]{"SHOULD_STOP_AD", "SUSPENDED", "KEY_IMPOSE_LIFETIME_BAN_V2", "offline"}) {
            prefs.putBoolean(flag, true);
            // The offline round cuts the network; the other rounds stay online, so only their flag
            // can hide the ad.
            Statics.online(!flag.equals("offline"));
            // A shown callback would add null, so the list equals four holders only if every call
            // reports not shown.
            new NativeAdLoader().loadAdWithCallback(layout, activity, (shown, view) -> hidden.add(shown ? null : view));
            prefs.putBoolean(flag, false);
        }
        Statics.idle();
        assertEquals(Collections.nCopies(4, layout), hidden);
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void bannerFillsTheHolderAndCountsClicksOrHidesIt() {
        BannerAdLoader loader = new BannerAdLoader(activity);
        loader.setHolderLayout(layout);
        loader.load();
        Statics.idle();
        assertEquals("Ad: standin-banner-0001", ((TextView) adText(layout)).getText());
        adText(layout).performClick();
        assertEquals(1, prefs.getInt("KEY_LIFETIME_TOTAL_AD_CLICKCOUNT_V2"));
        for (String flag : new String[]{"SUSPENDED", "KEY_IMPOSE_LIFETIME_BAN_V2"}) {
            prefs.putBoolean(flag, true);
            loader.load();
            assertEquals(flag, View.GONE, layout.getVisibility());
            // Visibility is restored each round, so the next flag has to hide the holder by
            // itself.
            layout.setVisibility(View.VISIBLE);
            prefs.putBoolean(flag, false);
        }
    }
}
