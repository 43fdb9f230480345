package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.crypto.CipherUtil;

/**
 * Simple wrapper around SharedPreferences that stores encrypted keys and string values.
 */
final public class PreferenceStore {

    private static PreferenceStore instance;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private Context context;

    private String decrypt(String data) {
        try {
            data = CipherUtil.decrypt(data,
                  KeyMixer.mix("", new String(ByteDecoder.decode(""))) +
                  CipherUtil.KEY_PART +
                  KeyMixer.mix("", new String(ByteDecoder.decode("")))
                  , KeyMixer.mix("", new String(ByteDecoder.decode("")))
          );
        } catch (Exception e) {

        }
        return data;
    }

    private String encrypt(String data) {
        try {
            data = CipherUtil.encrypt(data,
                    KeyMixer.mix("", new String(ByteDecoder.decode(""))) +
                            CipherUtil.KEY_PART +
                            KeyMixer.mix("", new String(ByteDecoder.decode("")))
                    , KeyMixer.mix("", new String(ByteDecoder.decode("")))
            );
        } catch (Exception e) {

        }
        return data;
    }

    private PreferenceStore(final Context context) {
        this.context = context;
        prefs = getPreferences(context, "new_mypref");
    }

    private boolean committed = false;


    private SharedPreferences getPreferences(Context context, String name) {

        if (TextUtils.isEmpty(name)) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }
        else {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    public boolean getBoolean(final String key) {
        return prefs.getBoolean(encrypt(key), false);
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        return prefs.getBoolean(encrypt(key), defaultValue);
    }

    public float getFloat(final String key) {
        return prefs.getFloat(encrypt(key), -1);
    }

    public int getInt(final String key) {
        return prefs.getInt(encrypt(key), 0);
    }

    public int getInt(final String key, final int defaultValue) {
        return prefs.getInt(encrypt(key), defaultValue);
    }

    public long getLong(final String key, final long defaultValue) {
        return prefs.getLong(encrypt(key), defaultValue);
    }

    public String getString(final String key) {

        String value;

        value = prefs.getString(encrypt(key), "");
        if (value.equalsIgnoreCase("")) {
            return value;
        }
        return  decrypt(value);
    }

    public String getString(final String key, String defaultValue) {

        String value;

        value = prefs.getString(encrypt(key), defaultValue);
        if (value.equalsIgnoreCase(defaultValue)) {
            return value;
        }
        return  decrypt(value);
    }

    //menghapus datas sharedPrefernce
    public void remove(final String key) {
        try {
            this.editor.remove(encrypt(key));
        }
        catch (Exception ex) {
            final SharedPreferences.Editor editor = this.prefs.edit();
            editor.remove(encrypt(key));
            editor.commit();
        }

    }

    //menyimpan data sahredPreference
    public void putBoolean(final String key, final boolean value) {
        final SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(encrypt(key), value);
        editor.commit();
    }

    public void putDouble(final String key, final double value) {
        final SharedPreferences.Editor editor = this.prefs.edit();
        editor.putFloat(encrypt(key), (float)value);
        editor.commit();
    }

    public void putFloat(final String key, final float value) {
        final SharedPreferences.Editor editor = this.prefs.edit();
        editor.putFloat(encrypt(key), value);
        editor.commit();
    }

    public void putInt(final String key, final int value) {
        final SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(encrypt(key), value);
        editor.commit();
    }

    public static PreferenceStore getInstance(Context context) {

        if (instance == null) {
            instance = new PreferenceStore(context);
        }

        return instance;

    }

    public void putLong(final String key, final long value) {
        final SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong(encrypt(key), value);
        editor.commit();
    }

    public void putString(final String key, final String value) {
        try {
            this.editor.putString(encrypt(key), encrypt(value));
        }
        catch (Exception ex) {
            final SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString(encrypt(key), encrypt(value));
            editor.commit();
        }
    }

}
