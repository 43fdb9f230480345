/*
 * Stores promo lists the way the sync does, then checks how the helper turns them into ad items:
 * package names become Play-store links, web URLs pass through, and packages already installed are
 * dropped. It also covers the bundled fallback list used when nothing is stored and the device is
 * offline, the merged and random selections drawn from the global and cross lists, and the
 * device-info and diagnostics texts. Each test resets the static lists first.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.*;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PromoHelperTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        prefs = PreferenceStore.getInstance(ctx);
    }

    /** Stores the promos as the sync does; prefix "gb_" (global), "" (cross) or "ha_" (house). */
    private void promos(String count, String prefix, String... values) {
        // The count key tells the helper how many numbered entries to read; entries are numbered
        // from 1.
        prefs.putInt(count, values.length);
        for (int i = 0; i < values.length; i++) {
            prefs.putString(prefix + "promo_value_" + (i + 1), values[i]);
            prefs.putString(prefix + "promo_title_" + (i + 1), "T" + (i + 1));
        }
    }

    /**
     * Joins the links of the items with single spaces, giving one comparable string; also used by
     * the session tests.
     */
    static String links(List<?> items) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            sb.append(' ').append(((AdItem) item).getLink());
        }
        return sb.toString().trim();
    }

    @Test
    public void globalCrossAndHousePromosComeFromStoredSettings() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // Registers a package as installed so the cross list can be checked to leave it out.
        shadowOf(ctx.getPackageManager()).installPackage(installed);
        promos("GLOBAL_CROSS_PROMO_COUNT", "gb_", "http://127.0.0.1:8765/files/cal.html?id=cal", "com.example.quran");
        promos("CROSS_PROMO_COUNT", "", "com.example.installed", "com.example.naat");
        promos("HOUSE_AD_PROMO_COUNT", "ha_", "com.example.house");

        assertEquals("http://127.0.0.1:8765/files/cal.html?id=cal market://details?id=com.example.quran", links(PromoHelper.getGlobalPromos(ctx)));
        assertEquals("T2", PromoHelper.getGlobalPromos(ctx).get(1).getTitle());
        // com.example.installed is missing here because that package was registered as installed
        // above.
        assertEquals("market://details?id=com.example.naat", links(PromoHelper.getCrossPromos(ctx)));
        PromoHelper.loadHouseAdPromos(ctx);
        // House promos are loaded into a private static list with no getter, so the test reads
        // that field directly.
        assertEquals("market://details?id=com.example.house", links((List<?>) Statics.field(PromoHelper.class, "houseAdPromos").get(null)));
    }

    @Test
    public void offlineAssetOnlyWhenThereIsNoCountAndNoNetwork() {
        // With no counts stored and the default network, nothing is available, not even the
        // bundled list.
        assertEquals(0, PromoHelper.getShuffledPromos(ctx).size());
        Statics.online(false);
        String asset = "market://details?id=com.example.quran_audio market://details?id=com.example.islamic_calendar";
        // Offline with no count, both the global and the cross getters fall back to the same two
        // bundled apps.
        assertEquals(asset, links(PromoHelper.getGlobalPromos(ctx)));
        assertEquals(asset, links(PromoHelper.getCrossPromos(ctx)));
        assertEquals("assets://apps/com.example.quran_audio.png", PromoHelper.getCrossPromos(ctx).get(0).getImageUrl());

        promos("CROSS_PROMO_COUNT", "", "com.example.naat");
        // After a count is stored, reloading replaces the bundled list with the stored entries.
        PromoHelper.loadCrossPromos(ctx);
        assertEquals("market://details?id=com.example.naat", links(PromoHelper.getCrossPromos(ctx)));
    }

    @Test
    public void getPromosPutsGlobalFirstUpToTheMaxOrAllForMinusOneAndPicksAreMembers() {
        assertNull(PromoHelper.pickRandomCrossPromo(ctx));
        promos("GLOBAL_CROSS_PROMO_COUNT", "gb_", "http://g1", "http://g2", "http://g3");
        promos("CROSS_PROMO_COUNT", "", "c1", "c2", "c3");
        String all = "http://g1 http://g2 http://g3 market://details?id=c1 market://details?id=c2 market://details?id=c3";
        // Asking for 4 gives the first two global items followed by the first two cross items,
        // with global placed first.
        assertEquals("http://g1 http://g2 market://details?id=c1 market://details?id=c2", links(PromoHelper.getPromos(ctx, 4, false)));
        // Here the shuffled list comes back in the same order as the full list: g1 to g3, then c1
        // to c3.
        assertEquals(all, links(PromoHelper.getShuffledPromos(ctx)));
        assertEquals(all, links(PromoHelper.getPromos(ctx, 10, false)));
        // With -1 every item is returned, but as objects different from those held in the global
        // list.
        assertNotSame(PromoHelper.getGlobalPromos(ctx).get(0), PromoHelper.getPromos(ctx, -1, false).get(0));
        Set<AdItem> picked = new HashSet<>();
        // 200 draws from each three-item list make it practically certain every member is drawn,
        // so the set check below shows that picks cover the lists and never fall outside them.
        for (int i = 0; i < 200; i++) {
            picked.add(PromoHelper.pickRandomGlobalPromo(ctx));
            picked.add(PromoHelper.pickRandomCrossPromo(ctx));
        }
        Set<AdItem> members = new HashSet<>(PromoHelper.getGlobalPromos(ctx));
        members.addAll(PromoHelper.getCrossPromos(ctx));
        assertEquals(members, picked);
    }

    @Test
    public void deviceInfoAndDiagnosticsDescribeTheAppAndItsClicks() {
        // The device text starts with app name and package, and includes the SDK level and the
        // version code.
        assertTrue(PromoHelper.getDeviceInfoText(ctx).matches("APP_NAME : Audio Collections\nAPP_PKG : com.greenapps.bangla_gojol_audio\n(?s).*SDK : 35\nAPP_VERSIONCODE:.*"));
        prefs.putBoolean("KEY_IMPOSE_LIFETIME_BAN_V2", true);
        prefs.putInt("KEY_TOTAL_INVALID_AD_CLICKCOUNT_V2", 4);
        String report = PromoHelper.getDiagnosticsReport(ctx);
        // The ban flag is reported as Lifetime, and the stored invalid-click count appears as
        // given.
        assertTrue(report, report.startsWith("APP.NAME : Audio Collections\nPKG : com.greenapps.bangla_gojol_audio\n"
                + "ADCLICK.BANTYPE : Lifetime\nADCLICK.INVALID_AD_CLICKCOUNT : 4\n") && report.contains("\nAPP.PINFO : packageName:"));
        prefs.putInt("KEY_TOTAL_INVALID_AD_CLICKCOUNT_V2", 5);
        // The count changed to 5, yet the report is unchanged, so the first report is cached and
        // reused.
        assertEquals(report, PromoHelper.getDiagnosticsReport(ctx));
    }
}
