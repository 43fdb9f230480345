/*
 * Writes each value type to the preference store and reads it back, checks that nothing readable
 * about the keys or values reaches the underlying shared-preferences file, and checks the defaults
 * returned for absent keys. Each test starts from a fresh store instance so values cached by an
 * earlier test cannot leak in.
 */
package app.ads;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        // Clears the process-wide singleton, so getInstance below builds a store bound to this
        // test's Application.
        Statics.reset();
        prefs = PreferenceStore.getInstance(ctx);
    }

    @Test
    public void everyTypeWrittenIsReadBack() {
        prefs.putString("promo_title_1", "Quran Audio");
        prefs.putInt("CROSS_PROMO_COUNT", 3);
        prefs.putLong("KEY_AD_CLICKTIME_V2", 1234567890123L);
        prefs.putFloat("ratio", 1.5f);
        prefs.putDouble("price", 2.25);
        prefs.putBoolean("SUSPENDED", true);

        assertEquals("Quran Audio", prefs.getString("promo_title_1"));
        assertEquals("Quran Audio", prefs.getString("promo_title_1", "none"));
        assertEquals(3, prefs.getInt("CROSS_PROMO_COUNT"));
        assertEquals(1234567890123L, prefs.getLong("KEY_AD_CLICKTIME_V2", 0));
        assertEquals(1.5f, prefs.getFloat("ratio"), 0f);
        // The value was written with putDouble, yet getFloat still returns it, so doubles are
        // readable as floats.
        assertEquals(2.25f, prefs.getFloat("price"), 0f);
        assertTrue(prefs.getBoolean("SUSPENDED"));
    }

    @Test
    public void keysAndStringsAreStoredHiddenAndFoundAgain() throws Exception {
        prefs.putString("promo_value_1", "com.example.quran_audio");
        prefs.putString("promo_value_1", "com.example.naat");
        // Reads the raw file behind the store, bypassing it.
        String raw = ctx.getSharedPreferences("new_mypref", Context.MODE_PRIVATE).getAll().toString();
        // The pattern allows exactly one entry (no comma), so the second put replaced the first,
        // and neither the key text nor the value text may appear in plain form.
        assertTrue(raw, raw.matches("\\{[^,]+\\}") && !raw.matches(".*(promo|example).*"));
        // Dropping the singleton forces a new instance, proving the hidden key is found again from
        // the file and not from memory.
        Statics.reset();
        assertEquals("com.example.naat", PreferenceStore.getInstance(ctx).getString("promo_value_1"));
    }

    @Test
    public void missingOrRemovedKeysGiveTheDefaults() {
        prefs.putString("NEW_SESSION", "abc");
        prefs.putInt("GLOBAL_EVENT_COUNT", 9);
        prefs.remove("NEW_SESSION");
        prefs.remove("GLOBAL_EVENT_COUNT");
        assertEquals("", prefs.getString("NEW_SESSION"));
        assertEquals("x", prefs.getString("NEW_SESSION", "x"));
        assertEquals(0, prefs.getInt("GLOBAL_EVENT_COUNT"));
        assertEquals(5, prefs.getInt("GLOBAL_EVENT_COUNT", 5));
        // Unlike the other getters, which fall back to zero, empty or false, getFloat defaults to
        // -1 for an unknown key.
        assertEquals(-1f, prefs.getFloat("x"), 0f);
        assertTrue(prefs.getBoolean("x", true) && !prefs.getBoolean("x"));
    }
}
