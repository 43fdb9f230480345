/*
 * Builds the promotion lists the ad code shows, and provides static helpers for device details,
 * network state, storage paths and unit conversion. Promotions come from numbered preference
 * entries, or from a bundled asset when no entries are stored and the device is offline. They are
 * turned into AdItem lists held in static fields, and their images are preloaded through
 * ImageLoader. getCrossPromos and getGlobalPromos load their list only when it is empty, and
 * getPromos merges, trims and clones the two. Brand, model, time zone, carrier and the diagnostics
 * report are computed once and kept in static strings, and no shared state here is guarded by a
 * lock.
 */
package app.ads;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import com.libwork.libcommon.KPSyncService;

import androidx.core.content.pm.PackageInfoCompat;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PromoHelper {
    /**
     * Turns App.storageDirKey into the hashed directory name used by getStorageDir and
     * getExternalFilesDirPath, so both Android branches get the same dot-prefixed folder name.
     */
    public static final Md5FileNameGenerator keyHasher = new Md5FileNameGenerator();
    /**
     * The playlist id is captured in group 1, which is everything after list= up to the next
     * ampersand or the end.
     */
    static final String[] playlistPatterns = { "playlist\\?.*list=([^&]*)" };
    /**
     * Each pattern captures the video id in group 1. The last one is anchored at the start and
     * takes a leading run of letters, digits and hyphens, so it also accepts a bare id, and it can
     * match an empty string.
     */
    static final String[] videoIdPatterns = { "\\?vi?=([^&]*)", "watch\\?.*v=([^&]*)", "(?:embed|vi?)/([^/?]*)", "^([A-Za-z0-9\\-]*)" };
    /**
     * Holds the global promos followed by the cross promos. It is filled only while empty and
     * nothing in this class clears it, so reloading either source list later does not change it.
     */
    private static List<AdItem> combinedPromos;
    private static List<AdItem> crossPromos;
    /**
     * Shared by every image preload in the promo loaders: cached in memory and on disk, EXIF
     * orientation applied, and decoded as RGB_565, which uses two bytes per pixel and has no
     * alpha.
     */
    public static DisplayImageOptions imageOptions;
    /**
     * This is the same list object that getInstalledPackages returns, so callers see later refills
     * of it.
     */
    private static List<String> installedPackages;
    private static List<AdItem> globalPromos;
    private static List<AdItem> houseAdPromos;
    /**
     * The cached* strings below are each computed on first use. A null or empty value means not
     * computed yet, so a result that comes out empty is recomputed on the next call.
     */
    private static String cachedBrand;
    private static String cachedCarrier;
    private static String cachedDiagnostics;
    private static String cachedModel;
    private static String cachedTimeZone;
    private static String cachedPackageNames;
    private static String cachedOsVersion;
    /**
     * Matches a '<' followed by a lowercase letter and, later, any '>'. looksLikeHtml uses it as
     * its last test.
     */
    static Pattern htmlPattern;
    /**
     * One shared generator, so randomToken does not seed a new SecureRandom on each call.
     */
    private static SecureRandom secureRandom;

    static {
        // The lists and the pattern are created here, before any static method can run, so the
        // loaders can call clear() and add() without null checks.
        PromoHelper.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        PromoHelper.crossPromos = new ArrayList<AdItem>();
        PromoHelper.globalPromos = new ArrayList<AdItem>();
        PromoHelper.houseAdPromos = new ArrayList<AdItem>();
        PromoHelper.combinedPromos = new ArrayList<AdItem>();
        PromoHelper.secureRandom = new SecureRandom();
        PromoHelper.installedPackages = new ArrayList<String>();
        PromoHelper.htmlPattern = Pattern.compile("<[a-z][\\s\\S]*>");
    }

    /**
     * Loads the list lazily: the preference read happens on the first call, and again whenever the
     * list is empty, for example when no entries are stored and the device is online.
     */
    public static List<AdItem> getCrossPromos(final Context context) {
        if (PromoHelper.crossPromos.size() <= 0) {
            loadCrossPromos(context);
        }
        return PromoHelper.crossPromos;
    }

    /**
     * randomInt treats max as inclusive, so the index goes up to size - 1. An empty list yields
     * null: the index is then 0 and the size check fails.
     */
    public static AdItem pickRandomGlobalPromo(final Context context) {
        AdItem adItem;
        if (getGlobalPromos(context).size() == 1) {
            adItem = getGlobalPromos(context).get(0);
        }
        else {
            final int index = randomInt(0, Math.max(0, getGlobalPromos(context).size() - 1));
            adItem = getGlobalPromos(context).size() > index ? getGlobalPromos(context).get(index) : null;
        }
        return adItem;
    }

    /**
     * Same selection as pickRandomGlobalPromo: only an empty list gives null.
     */
    public static AdItem pickRandomCrossPromo(final Context context) {
        AdItem adItem;
        if (getCrossPromos(context).size() == 1) {
            adItem = getCrossPromos(context).get(0);
        }
        else {
            final int index = randomInt(0, Math.max(0, getCrossPromos(context).size() - 1));
            adItem = getCrossPromos(context).size() > index ? getCrossPromos(context).get(index) : null;
        }
        return adItem;
    }

    /**
     * Returns a folder whose name is a dot followed by the hash of App.storageDirKey. From Android
     * 10 (Q) on it sits in the app-specific external files directory; below that it sits at the
     * root of shared external storage. Either way the folder is created if it is missing.
     */
    public static String getStorageDir(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getExternalFilesDirPath(context);
        }
        final String path = Environment.getExternalStorageDirectory() + "/." + PromoHelper.keyHasher.generate(App.storageDirKey);
        final File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Returns the default zone id with each run of non-alphanumeric characters replaced by one
     * underscore, so "Asia/Kolkata" becomes "Asia_Kolkata". If reading the zone throws,
     * "notimezone" is returned and cached.
     */
    public static String getTimeZoneId() {
        if (PromoHelper.cachedTimeZone != null && PromoHelper.cachedTimeZone.length() > 0) {
            return PromoHelper.cachedTimeZone;
        }
        PromoHelper.cachedTimeZone = "notimezone";
        try {
            PromoHelper.cachedTimeZone = TimeZone.getDefault().getID();
            PromoHelper.cachedTimeZone = PromoHelper.cachedTimeZone.replaceAll("[^a-zA-Z0-9]+", "_");
        }
        catch (Exception ex) {}
        return PromoHelper.cachedTimeZone;
    }

    public static String getWifiIpAddress(final Context context) {
        String hostAddress = "";
        try {
            // A disconnected Wi-Fi reports 0 here. Reversing 0 gives 0, BigInteger then yields the
            // single byte {0}, getByAddress rejects that length, and the catch returns "".
            int ipAddress = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
            // WifiInfo reports the address in little-endian order
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                ipAddress = Integer.reverseBytes(ipAddress);
            }
            hostAddress = InetAddress.getByAddress(BigInteger.valueOf(ipAddress).toByteArray()).getHostAddress();
        }
        catch (Exception ex) {}
        return hostAddress;
    }

    public static boolean isValidEmail(final String input) {
        return Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(input).matches();
    }

    /**
     * Checks only whether an asset named after the package, such as "com.example.json", can be
     * opened. The stream is closed right away and nothing is read.
     */
    public static boolean hasJsonAsset(final Context context) {
        try {
            final String fileName = context.getApplicationContext().getPackageName() + ".json";
            context.getAssets().open(fileName).close();
            return true;
        }
        catch (IOException ex) {
            return false;
        }
    }

    /**
     * Inputs under five characters are never treated as HTML. Longer ones pass on any common tag
     * fragment or on htmlPattern, so "x<br>" counts while "a < b > c" does not, because a space
     * follows the '<'.
     */
    public static boolean looksLikeHtml(final String haystack) {
        if (haystack.length() < 5) {
            return false;
        }
        final Matcher matcher = PromoHelper.htmlPattern.matcher(haystack);
        return (haystack.contains("/>") || haystack.contains("head>") || haystack.contains("body>") || haystack.contains("html>") || haystack.contains("<html") || haystack.startsWith("<!DOCTYPE")) || matcher.find();
    }

    /**
     * From Android 6 (M) on, only an active network with Wi-Fi, cellular or Ethernet transport
     * counts; any other transport, missing capabilities or no active network give false. Older
     * versions use NetworkInfo.isConnected. Any exception is logged and reported as no network.
     */
    public static boolean isNetworkAvailable(final Context context) {
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final Network activeNetwork = connectivityManager.getActiveNetwork();
                if (null != activeNetwork) {
                    final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    if (networkCapabilities != null) {
                        // wifi, cellular or ethernet
                        if (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                return true;
                            }
                            if (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                return false;
                            }
                        }
                        return true;
                    }
                    return false;
                }
                return false;
            }
            else {
                final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                return activeNetworkInfo != null && activeNetworkInfo.isConnected();
            }
        }
        catch (Exception ex) {
            Log.e("Network Avail Error", ex.getMessage());
            return false;
        }
    }

    public static boolean hasPermission(final Context context, final String permission) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(permission);
        // The check is made against the given context's own package, and only PERMISSION_GRANTED
        // counts as true.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads the same <package>.json asset that hasJsonAsset checks for. Unlike
     * readOfflinePromoJson, a missing asset or a read error is thrown to the caller.
     */
    public static String readJsonAsset(final Context context) throws Exception {
        final String fileName = context.getApplicationContext().getPackageName() + ".json";
        final InputStream input = context.getAssets().open(fileName);
        // The buffer is sized from available() and filled by one read call, and the bytes are
        // decoded as UTF-8.
        final byte[] bytes = new byte[input.available()];
        input.read(bytes);
        input.close();
        return new String(bytes, "UTF-8");
    }

    /**
     * Returns "" when the asset is missing or cannot be read, and the loaders treat "" as nothing
     * to load.
     */
    public static String readOfflinePromoJson(final Context context) {
        String s = "";
        try {
            // The expected content is an object whose "apps" array holds entries with "appname"
            // and "packagename" strings, as parsed in loadGlobalPromos and loadCrossPromos.
            final InputStream input = context.getAssets().open("apps/" + "offline_promo.json");
            final byte[] bytes = new byte[input.available()];
            input.read(bytes);
            input.close();
            s = new String(bytes, "UTF-8");
        }
        catch (IOException ex) {}
        return s;
    }

    public static void requestUserDataIfNeeded(final Context context) {
        // Java's && stops at the first false operand, so App.userDataPromptCountdown is
        // decremented only on calls where one of the two flags is set and USER_DATA_GIVEN is not.
        // The dialog is offered once the countdown drops below zero, the network is up and the
        // NEW_SESSION check passes.
        if ((PreferenceStore.getInstance(context).getBoolean("SUSPENDED", false) || PreferenceStore.getInstance(context).getBoolean("ASK_FOR_SUBSCRIPTION")) && !PreferenceStore.getInstance(context).getBoolean("USER_DATA_GIVEN") && --App.userDataPromptCountdown < 0 && isNetworkAvailable(context) && !PreferenceStore.getInstance(context).getString("NEW_SESSION").equalsIgnoreCase(PreferenceStore.getInstance(context).getString("NEW_SESSION", App.sessionId))) {
            // The current session id is stored before the dialog is shown, so the session check
            // sees it on any later call.
            PreferenceStore.getInstance(context).putString("NEW_SESSION", App.sessionId);
            DialogHelper.showInputDialog(context, PreferenceStore.getInstance(context).getString("USER_MESSAGE"), new ValueCallback<String>() {
                @Override
                public void accept(final String phone, final String... rest) {
                    try {
                        // A Handler created without a Looper is bound to the thread that runs this
                        // callback. A reply whose what is 1 marks the data as given, which stops
                        // any further prompts.
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(final Message message) {
                                if (message.what == 1) {
                                    PreferenceStore.getInstance(context).putBoolean("USER_DATA_GIVEN", true);
                                }
                                super.handleMessage(message);
                            }
                        };
                        // A null input from the dialog sends nothing. The second value is read
                        // from rest[0], so the callback must pass at least one extra argument.
                        if (phone != null) {
                            ApiManager.getInstance(context).sendUserContent(context, "", "", phone, rest[0], handler);
                        }
                    }
                    catch (Exception ex) {}
                }
            });
        }
    }

    public static void loadGlobalPromos(final Context context) {
        PromoHelper.globalPromos.clear();
        final int count = PreferenceStore.getInstance(context).getInt("GLOBAL_CROSS_PROMO_COUNT");
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                final int index = i + 1;
                final String valueKey = "gb_promo_value_" + index;
                final String imageKey = "gb_promo_img_" + index;
                final String bigImageKey = "gb_promo_big_img_" + index;
                final String titleKey = "gb_promo_title_" + index;
                final String actionKey = "gb_promo_action_" + index;
                final String downloadKey = "gb_promo_download_" + index;
                final String descKey = "gb_promo_desc_" + index;
                final String locationKey = "gb_promo_location_" + index;
                final String carrierKey = "gb_promo_carrier_" + index;
                // Any value containing "http" anywhere is treated as a URL, so a package name that
                // happens to contain "http" would also take this branch.
                if (PreferenceStore.getInstance(context).getString(valueKey).contains("http")) {
                    PromoHelper.globalPromos.add(new AdItem(PreferenceStore.getInstance(context).getString(titleKey), PreferenceStore.getInstance(context).getString(actionKey), PreferenceStore.getInstance(context).getString(valueKey), PreferenceStore.getInstance(context).getString(imageKey), PreferenceStore.getInstance(context).getString(bigImageKey), PreferenceStore.getInstance(context).getString(downloadKey), PreferenceStore.getInstance(context).getString(descKey), PreferenceStore.getInstance(context).getString(locationKey), PreferenceStore.getInstance(context).getString(carrierKey)));
                    // The null listener means this call only warms the memory and disk caches set
                    // by imageOptions; nothing is notified when loading ends.
                    ImageLoader.getInstance().loadImage(PreferenceStore.getInstance(context).getString(imageKey), PromoHelper.imageOptions, null);
                }
                else if (!getInstalledPackages(context, false).contains(PreferenceStore.getInstance(context).getString(valueKey))) {
                    final AdItem adItem = new AdItem(PreferenceStore.getInstance(context).getString(titleKey), PreferenceStore.getInstance(context).getString(actionKey), "market://details?id=" + PreferenceStore.getInstance(context).getString(valueKey), PreferenceStore.getInstance(context).getString(imageKey), PreferenceStore.getInstance(context).getString(bigImageKey), PreferenceStore.getInstance(context).getString(downloadKey), PreferenceStore.getInstance(context).getString(descKey), PreferenceStore.getInstance(context).getString(locationKey), PreferenceStore.getInstance(context).getString(carrierKey));
                    PromoHelper.globalPromos.add(adItem);
                    ImageLoader.getInstance().loadImage(PreferenceStore.getInstance(context).getString(imageKey), PromoHelper.imageOptions, null);
                }
            }
        }
        else if (!isNetworkAvailable(context)) {
            // offline: fall back to the promos bundled in the assets
            String offlinePromoJson = "";
            // Only reached when no count is stored and the device is offline. Online with no
            // count, the list stays empty, and getGlobalPromos will try again on its next call.
            try {
                offlinePromoJson = readOfflinePromoJson(context);
                if (offlinePromoJson.length() <= 0) {
                    return;
                }
                final JSONArray jsonArray = new JSONObject(offlinePromoJson).getJSONArray("apps");
                for (int j = 0; j < jsonArray.length(); ++j) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(j);
                    final String appName = jsonObject.getString("appname");
                    final String packageName = jsonObject.getString("packagename");
                    PromoHelper.globalPromos.add(new AdItem(appName, "", "market://details?id=" + packageName, "assets://apps/" + packageName + ".png", "", "", "", "", ""));
                }
            }
            catch (Exception ex) {}
        }
    }

    /**
     * The global promos come before the cross promos. Both getters load their lists if they are
     * empty, so calling this once can trigger both loaders.
     */
    private static List<AdItem> buildCombinedPromos(final Context context) {
        if (PromoHelper.combinedPromos.size() == 0) {
            final List<AdItem> list = new ArrayList<AdItem>(getGlobalPromos(context));
            list.addAll(getCrossPromos(context));
            PromoHelper.combinedPromos.addAll(list);
        }
        return PromoHelper.combinedPromos;
    }

    /**
     * Uses the same rules as loadGlobalPromos with the "ha_" keys and HOUSE_AD_PROMO_COUNT, but
     * has no offline asset fallback, so with no stored count the list simply ends up empty.
     */
    public static void loadHouseAdPromos(final Context context) {
        PromoHelper.houseAdPromos.clear();
        final int count = PreferenceStore.getInstance(context).getInt("HOUSE_AD_PROMO_COUNT");
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                final int index = i + 1;
                final String valueKey = "ha_promo_value_" + index;
                final String imageKey = "ha_promo_img_" + index;
                final String bigImageKey = "ha_promo_big_img_" + index;
                final String titleKey = "ha_promo_title_" + index;
                final String actionKey = "ha_promo_action_" + index;
                final String downloadKey = "ha_promo_download_" + index;
                final String descKey = "ha_promo_desc_" + index;
                final String locationKey = "ha_promo_location_" + index;
                final String carrierKey = "ha_promo_carrier_" + index;
                if (PreferenceStore.getInstance(context).getString(valueKey).contains("http")) {
                    PromoHelper.houseAdPromos.add(new AdItem(PreferenceStore.getInstance(context).getString(titleKey), PreferenceStore.getInstance(context).getString(actionKey), PreferenceStore.getInstance(context).getString(valueKey), PreferenceStore.getInstance(context).getString(imageKey), PreferenceStore.getInstance(context).getString(bigImageKey), PreferenceStore.getInstance(context).getString(downloadKey), PreferenceStore.getInstance(context).getString(descKey), PreferenceStore.getInstance(context).getString(locationKey), PreferenceStore.getInstance(context).getString(carrierKey)));
                    ImageLoader.getInstance().loadImage(PreferenceStore.getInstance(context).getString(imageKey), PromoHelper.imageOptions, null);
                }
                else if (!getInstalledPackages(context, false).contains(PreferenceStore.getInstance(context).getString(valueKey))) {
                    final AdItem adItem = new AdItem(PreferenceStore.getInstance(context).getString(titleKey), PreferenceStore.getInstance(context).getString(actionKey), "market://details?id=" + PreferenceStore.getInstance(context).getString(valueKey), PreferenceStore.getInstance(context).getString(imageKey), PreferenceStore.getInstance(context).getString(bigImageKey), PreferenceStore.getInstance(context).getString(downloadKey), PreferenceStore.getInstance(context).getString(descKey), PreferenceStore.getInstance(context).getString(locationKey), PreferenceStore.getInstance(context).getString(carrierKey));
                    PromoHelper.houseAdPromos.add(adItem);
                    ImageLoader.getInstance().loadImage(PreferenceStore.getInstance(context).getString(imageKey), PromoHelper.imageOptions, null);
                }
            }
        }
    }

    /**
     * Uses the same rules as loadGlobalPromos with unprefixed "promo_" keys and CROSS_PROMO_COUNT,
     * including the offline fallback to the bundled asset.
     */
    public static void loadCrossPromos(final Context context) {
        PromoHelper.crossPromos.clear();
        final int count = PreferenceStore.getInstance(context).getInt("CROSS_PROMO_COUNT");
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                final int index = i + 1;
                final String valueKey = "promo_value_" + index;
                final String imageKey = "promo_img_" + index;
                final String bigImageKey = "promo_big_img_" + index;
                final String titleKey = "promo_title_" + index;
                final String actionKey = "promo_action_" + index;
                final String downloadKey = "promo_download_" + index;
                final String descKey = "promo_desc_" + index;
                final String locationKey = "promo_location_" + index;
                final String carrierKey = "promo_carrier_" + index;
                if (PreferenceStore.getInstance(context).getString(valueKey).contains("http")) {
                    final AdItem adItem = new AdItem(PreferenceStore.getInstance(context).getString(titleKey), PreferenceStore.getInstance(context).getString(actionKey), PreferenceStore.getInstance(context).getString(valueKey), PreferenceStore.getInstance(context).getString(imageKey), PreferenceStore.getInstance(context).getString(bigImageKey), PreferenceStore.getInstance(context).getString(downloadKey), PreferenceStore.getInstance(context).getString(descKey), PreferenceStore.getInstance(context).getString(locationKey), PreferenceStore.getInstance(context).getString(carrierKey));
                    PromoHelper.crossPromos.add(adItem);
                    ImageLoader.getInstance().loadImage(PreferenceStore.getInstance(context).getString(imageKey), PromoHelper.imageOptions, null);
                }
                else {
                    // Installed apps are skipped here with continue, which has the same effect as
                    // the else-if form used in the other two loaders.
                    if (getInstalledPackages(context, false).contains(PreferenceStore.getInstance(context).getString(valueKey))) {
                        continue;
                    }
                    final AdItem marketItem = new AdItem(PreferenceStore.getInstance(context).getString(titleKey), PreferenceStore.getInstance(context).getString(actionKey), "market://details?id=" + PreferenceStore.getInstance(context).getString(valueKey), PreferenceStore.getInstance(context).getString(imageKey), PreferenceStore.getInstance(context).getString(bigImageKey), PreferenceStore.getInstance(context).getString(downloadKey), PreferenceStore.getInstance(context).getString(descKey), PreferenceStore.getInstance(context).getString(locationKey), PreferenceStore.getInstance(context).getString(carrierKey));
                    PromoHelper.crossPromos.add(marketItem);
                    ImageLoader.getInstance().loadImage(PreferenceStore.getInstance(context).getString(imageKey), PromoHelper.imageOptions, null);
                }
            }
        }
        else if (!isNetworkAvailable(context)) {
            // offline: fall back to the promos bundled in the assets
            String offlinePromoJson = "";
            try {
                offlinePromoJson = readOfflinePromoJson(context);
                if (offlinePromoJson.length() <= 0) {
                    return;
                }
                final JSONArray jsonArray = new JSONObject(offlinePromoJson).getJSONArray("apps");
                for (int j = 0; j < jsonArray.length(); ++j) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(j);
                    final String appName = jsonObject.getString("appname");
                    final String packageName = jsonObject.getString("packagename");
                    PromoHelper.crossPromos.add(new AdItem(appName, "", "market://details?id=" + packageName, "assets://apps/" + packageName + ".png", "", "", "", "", ""));
                }
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Starts the URL only in an activity from the package com.android.vending, taking the first
     * such match from queryIntentActivities. It returns false without starting anything when no
     * activity from that package can handle the URL, so the caller must handle that case.
     */
    public static boolean openInPlayStore(final Context context, final String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        final PackageManager packageManager = context.getPackageManager();
        boolean opened = false;
        for (final ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                final ActivityInfo activityInfo = info.activityInfo;
                final ComponentName component = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                // FLAG_ACTIVITY_NEW_TASK allows startActivity from a context that is not an
                // Activity. Setting the component makes the intent explicit, so no chooser
                // appears.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(component);
                context.startActivity(intent);
                opened = true;
                break;
            }
        }
        return opened;
    }

    /**
     * Both ends are inclusive: randomInt(0, 3) returns 0, 1, 2 or 3. max must be at least min,
     * because nextInt needs a positive bound. A new Random is created on each call.
     */
    public static int randomInt(final int min, final int max) {
        return new Random().nextInt(max - min + 1) + min;
    }

    /**
     * The runnable runs once, just before the next frame is drawn, and then the listener removes
     * itself. Returning true lets that frame be drawn.
     */
    public static void runOnPreDraw(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                runnable.run();
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Starts KPSyncService without extras. startBackgroundSync starts the same service with
     * SYNC_BACKGROUND set to true.
     */
    public static void startSyncService(final Context context) {
        context.startService(new Intent(context, KPSyncService.class));
    }

    /**
     * The bytes use the platform default charset. Base64.NO_WRAP keeps the output on one line.
     */
    public static String sha256(final String s) throws NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(s.getBytes());
        return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
    }

    public static void startBackgroundSync(final Context context) {
        final Intent intent = new Intent(context, KPSyncService.class);
        intent.putExtra("SYNC_BACKGROUND", true);
        context.startService(intent);
    }

    /**
     * %0D%0A is a URL-encoded CR LF, so the body suits a mailto link. The device lines are
     * followed by three more encoded line breaks.
     */
    public static String getEmailBody(final Context context) {
        return getDeviceInfo(context, "%0D%0A") + "%0D%0A" + "%0D%0A" + "%0D%0A";
    }

    /**
     * Builds "KEY : value" pairs joined by the given separator. The version code, version name and
     * install times are appended only if the package lookup succeeds; otherwise the basic string
     * is returned as it is.
     */
    public static String getDeviceInfo(final Context context, final String separator) {
        String str = "APP_NAME : " + getAppName(context) + separator + "APP_PKG : " + context.getApplicationContext().getPackageName() + separator + "DEVICE_BRAND : " + Build.BRAND + separator + "DEVICE_MODEL : " + Build.MODEL + separator + "DEVICE_TIMEZONE : " + getTimeZoneId() + separator + "OS_VERSION : " + Build.VERSION.RELEASE + separator + "OS_VERSION_SDK : " + Build.VERSION.SDK_INT;
        try {
            final PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            str = str + separator + "APP_VERSIONCODE:" + PackageInfoCompat.getLongVersionCode(packageInfo);
            str = str + separator + "VERSION_NAME:" + packageInfo.versionName;
            str = str + separator + "FIRST_INSTALL:" + packageInfo.firstInstallTime;
            str = str + separator + "LAST_UPDATE:" + packageInfo.lastUpdateTime;
        }
        catch (Exception ex) {}
        return str;
    }

    public static String getDeviceInfoHtml(final Context context) {
        return getDeviceInfo(context, "<br/>");
    }

    public static String getDeviceInfoText(final Context context) {
        return getDeviceInfo(context, "\n");
    }

    /**
     * Called by getStorageDir from Android 10 on. It uses the same hashed, dot-prefixed name
     * inside the app-specific external files directory, creates the folder if needed, and logs the
     * path.
     */
    public static String getExternalFilesDirPath(final Context context) {
        final File externalFilesDir = context.getExternalFilesDir("." + PromoHelper.keyHasher.generate(App.storageDirKey));
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }
        Log.wtf("xyz", externalFilesDir.getPath());
        return externalFilesDir.getPath();
    }

    /**
     * A stored MORE_APP_LINK takes priority. The default is the moreAppsLink resource followed by
     * the URL-encoded store name, either the stored STORE_NAME or the parameter, so "My Store"
     * gives "My+Store". If encoding throws, only spaces are replaced, giving "My%20Store".
     */
    public static String getMoreAppsLink(final Activity activity, final String storeName) {
        try {
            return PreferenceStore.getInstance(activity).getString("MORE_APP_LINK",
                    activity.getResources().getString(StringRes.moreAppsLink) + URLEncoder.encode(PreferenceStore.getInstance(activity).getString("STORE_NAME", storeName), "UTF-8"));
        }
        catch (Exception ex) {
            return PreferenceStore.getInstance(activity).getString("MORE_APP_LINK",
                    activity.getResources().getString(StringRes.moreAppsLink) + PreferenceStore.getInstance(activity).getString("STORE_NAME", storeName).replace(" ", "%20"));
        }
    }

    /**
     * Build.BRAND with each run of non-alphanumeric characters turned into "_", computed on the
     * first call and reused afterwards.
     */
    public static String getBrand() {
        if (PromoHelper.cachedBrand == null || PromoHelper.cachedBrand.length() <= 0) {
            PromoHelper.cachedBrand = "nobrand";
            PromoHelper.cachedBrand = Build.BRAND.replaceAll("[^a-zA-Z0-9]+", "_");
        }
        return PromoHelper.cachedBrand;
    }

    /**
     * Returns the network operator name with each run of non-alphanumeric characters turned into
     * "_". "nocarrier" is returned when there is no telephony service, the name is empty, or a
     * call throws. That placeholder is not empty, so it is cached and the operator is not queried
     * again.
     */
    public static String getCarrierName(final Context context) {
        if (PromoHelper.cachedCarrier != null && PromoHelper.cachedCarrier.length() > 0) {
            return PromoHelper.cachedCarrier;
        }
        PromoHelper.cachedCarrier = "nocarrier";
        try {
            final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                PromoHelper.cachedCarrier = telephonyManager.getNetworkOperatorName();
                if (PromoHelper.cachedCarrier != null && PromoHelper.cachedCarrier.length() > 0) {
                    PromoHelper.cachedCarrier = PromoHelper.cachedCarrier.replaceAll("[^a-zA-Z0-9]+", "_");
                }
                else {
                    PromoHelper.cachedCarrier = "nocarrier";
                }
            }
        }
        catch (Exception ex) {}
        return PromoHelper.cachedCarrier;
    }

    /**
     * Forces a fresh package scan and joins the names with newlines. An empty result is not
     * reused, so a failed scan is repeated on the next call.
     */
    public static String getInstalledPackageNames(final Context context) {
        if (PromoHelper.cachedPackageNames != null && PromoHelper.cachedPackageNames.length() > 0) {
            return PromoHelper.cachedPackageNames;
        }
        String packageNames = "";
        try {
            packageNames = TextUtils.join("\n", getInstalledPackages(context, true));
        }
        catch (Exception ex) {}
        return PromoHelper.cachedPackageNames = packageNames;
    }

    /**
     * Builds a newline-separated "KEY : value" report covering package details, stored ad-click
     * counters and times, carrier, time zone, Build fields, MAC addresses and IP addresses. It is
     * cached once built. If building it throws, the field keeps its previous value, which is null
     * on a first call.
     */
    public static String getDiagnosticsReport(final Context context) {
        if (PromoHelper.cachedDiagnostics != null && PromoHelper.cachedDiagnostics.length() > 0) {
            return PromoHelper.cachedDiagnostics;
        }
        String str = "";
        // Stays 1 if the package lookup fails.
        long versionCode = 1L;
        try {
            final PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            str = "packageName:" + packageInfo.packageName + "\n";
            str = str + "versionName:" + packageInfo.versionName + "\n";
            str = str + "sharedUserId:" + packageInfo.sharedUserId + "\n";
            str = str + "sharedUserLabel:" + packageInfo.sharedUserLabel + "\n";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                str = str + "installLocation:" + packageInfo.installLocation + "\n";
            }
            str = str + "firstInstallTime:" + packageInfo.firstInstallTime + "\n";
            str = str + "lastUpdateTime:" + packageInfo.lastUpdateTime + "\n";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                str = str + "baseRevisionCode:" + packageInfo.baseRevisionCode + "\n";
            }
            versionCode = PackageInfoCompat.getLongVersionCode(packageInfo);
        }
        catch (Exception ex) {}
        try {
            PromoHelper.cachedDiagnostics = "APP.NAME : " + getAppName(context) + "\nPKG : " + context.getApplicationContext().getPackageName() + "\n" + "ADCLICK.BANTYPE" + " : " + (PreferenceStore.getInstance(context).getBoolean("KEY_IMPOSE_LIFETIME_BAN_V2") ? "Lifetime" : "GET_DATA") + "\n" + "ADCLICK.INVALID_AD_CLICKCOUNT" + " : " + PreferenceStore.getInstance(context).getInt("KEY_TOTAL_INVALID_AD_CLICKCOUNT_V2") + "\n" + "ADCLICK.TOTAL_AD_CLICKCOUNT" + " : " + PreferenceStore.getInstance(context).getInt("KEY_LIFETIME_TOTAL_AD_CLICKCOUNT_V2") + "\n" + "ADCLICK.ACTIVE_COUNT" + " : " + PreferenceStore.getInstance(context).getInt("KEY_ACTOR_ACTIVE_COUNT_V2") + "\n" + "ADCLICK.PASSIVE_COUNT" + " : " + PreferenceStore.getInstance(context).getInt("KEY_ACTOR_PASSIVE_COUNT_V2") + "\n" + "ADCLICK.PASSIVE_COUNT" + " : " + PreferenceStore.getInstance(context).getInt("KEY_ACTOR_PASSIVE_COUNT_V2") + "\n" + "ADCLICK.ACTOR_FIRST_CLICK_TIME" + " : " + PreferenceStore.getInstance(context).getLong("KEY_FIRST_EVER_AD_CLICKTIME_V2", 0L) + "\n" + "ADCLICK.ACTOR_CURRENT_TIME" + " : " + System.currentTimeMillis() + "\n" + "APP.VERSIONCODE" + " : " + versionCode + "\n" + "APP.PINFO" + " : " + str + "\n" + "DEVICE.CARRIERNAME" + " : " + getCarrierName(context) + "\n" + "DEVICE.TIMEZONE" + " : " + getTimeZoneId() + "\n" + "VERSION.RELEASE" + " : " + Build.VERSION.RELEASE + "\n" + "VERSION.INCREMENTAL" + " : " + Build.VERSION.INCREMENTAL + "\n" + "VERSION.SDK.NUMBER" + " : " + Build.VERSION.SDK_INT + "\n" + "BOARD" + " : " + Build.BOARD + "\n" + "BOOTLOADER" + " : " + Build.BOOTLOADER + "\n" + "BRAND" + " : " + Build.BRAND + "\n" + "CPU_ABI" + " : " + Build.CPU_ABI + "\n" + "CPU_ABI2" + " : " + Build.CPU_ABI2 + "\n" + "DISPLAY" + " : " + Build.DISPLAY + "\n" + "FINGERPRINT" + " : " + Build.FINGERPRINT + "\n" + "HARDWARE" + " : " + Build.HARDWARE + "\n" + "HOST" + " : " + Build.HOST + "\n" + "ID" + " : " + Build.ID + "\n" + "MANUFACTURER" + " : " + Build.MANUFACTURER + "\n" + "MODEL" + " : " + Build.MODEL + "\n" + "PRODUCT" + " : " + Build.PRODUCT + "\n" + "SERIAL" + " : " + Build.SERIAL + "\n" + "TAGS" + " : " + Build.TAGS + "\n" + "TIME" + " : " + Build.TIME + "\n" + "TYPE" + " : " + Build.TYPE + "\n" + "UNKNOWN" + " : " + "unknown" + "\n" + "USER" + " : " + Build.USER + "\n" + "MAC_WLAN" + " : " + getMacAddress("wlan0") + "\n" + "MAC_ETH" + " : " + getMacAddress("eth0") + "\n" + "IP_WIFI" + " : " + getWifiIpAddress(context) + "\n" + "IPV4" + " : " + getIpAddress(true) + "\n" + "IPV6" + " : " + getIpAddress(false);
        }
        catch (Exception ex) {}
        return PromoHelper.cachedDiagnostics;
    }

    /**
     * Converts the display height from pixels to dp by dividing by density, so 1920 px at density
     * 3.0 gives 640 dp.
     */
    public static float getScreenHeightDp(final Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels / displayMetrics.density;
    }

    /**
     * Unlike the brand and model, dots are kept, so "8.1.0" stays "8.1.0" while other runs of
     * symbols become "_".
     */
    public static String getOsVersion() {
        if (PromoHelper.cachedOsVersion == null || PromoHelper.cachedOsVersion.length() <= 0) {
            PromoHelper.cachedOsVersion = "0.0";
            PromoHelper.cachedOsVersion = Build.VERSION.RELEASE.replaceAll("[^.a-zA-Z0-9]+", "_");
        }
        return PromoHelper.cachedOsVersion;
    }

    /**
     * Loads lazily like getCrossPromos: the list is rebuilt from preferences, or from the offline
     * asset, whenever it is empty at call time.
     */
    public static List<AdItem> getGlobalPromos(final Context context) {
        if (PromoHelper.globalPromos.size() <= 0) {
            loadGlobalPromos(context);
        }
        return PromoHelper.globalPromos;
    }

    /**
     * If the combined list is non-empty and fits within maxCount, every global and cross promo is
     * returned. Otherwise about half the slots go to globals and the rest to cross promos. Each
     * item is cloned, so callers can change the results without touching the shared lists, and
     * shuffle randomizes both the parts and the final order.
     */
    public static List<AdItem> getPromos(final Context context, final int maxCount, final boolean shuffle) {
        buildCombinedPromos(context);
        List<AdItem> merged;
        if (PromoHelper.combinedPromos.size() > 0 && PromoHelper.combinedPromos.size() <= maxCount) {
            final List<AdItem> globalList = new ArrayList<AdItem>(getGlobalPromos(context));
            if (shuffle) {
                Collections.shuffle(globalList);
            }
            final List<AdItem> crossList = new ArrayList<AdItem>(getCrossPromos(context));
            if (shuffle) {
                Collections.shuffle(crossList);
            }
            merged = new ArrayList<AdItem>(globalList);
            merged.addAll(crossList);
        }
        else {
            // half of the slots go to global promos, the rest to cross promos
            final int half = maxCount / 2;
            final List<AdItem> globalList = new ArrayList<AdItem>(getGlobalPromos(context));
            if (shuffle) {
                Collections.shuffle(globalList);
            }
            List<AdItem> crossList = new ArrayList<AdItem>(getCrossPromos(context));
            if (shuffle) {
                Collections.shuffle(crossList);
            }
            final List<AdItem> globalPart = (half <= 0 || getGlobalPromos(context).size() < half) ? globalList : globalList.subList(0, half);
            List<AdItem> crossPart = crossList;
            // When the globals already use up maxCount or more, as with maxCount -1, no cross
            // limit is applied and the whole cross list is kept.
            if (maxCount - globalPart.size() > 0) {
                crossPart = crossList;
                if (getCrossPromos(context).size() >= maxCount - globalPart.size()) {
                    crossPart = crossList.subList(0, maxCount - globalPart.size());
                }
            }
            merged = new ArrayList<AdItem>(globalPart);
            merged.addAll(crossPart);
        }
        final ArrayList<AdItem> result = new ArrayList<AdItem>();
        // If a clone throws, the loop stops and the items cloned before it are still returned.
        try {
            for (final AdItem next : merged) {
                result.add((AdItem)next.clone());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        if (shuffle) {
            Collections.shuffle(result);
        }
        return result;
    }

    /**
     * Scans interfaces in the order the system gives and returns the first non-loopback address of
     * the requested family. IPv6 results have the zone suffix removed and are upper-cased, so
     * "fe80::1%wlan0" becomes "FE80::1". Returns "" when nothing matches or the scan throws.
     */
    public static String getIpAddress(final boolean ipv4) {
        try {
            for (final NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (final InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        final String hostAddress = inetAddress.getHostAddress();
                        // IPv6 addresses contain ':'
                        final boolean isIpv4 = hostAddress.indexOf(':') < 0;
                        if (ipv4) {
                            if (isIpv4) {
                                return hostAddress;
                            }
                            continue;
                        }
                        else if (!isIpv4) {
                            // strip the '%' zone suffix
                            final int index = hostAddress.indexOf('%');
                            if (index < 0) {
                                return hostAddress.toUpperCase();
                            }
                            return hostAddress.substring(0, index).toUpperCase();
                        }
                    }
                }
            }
        }
        catch (Exception ex) {}
        return "";
    }

    /**
     * Resolves the path under getStorageDir, which creates that base folder, and creates the
     * subfolder if it is missing.
     */
    public static String getSubDirectory(final Context context, final String str) {
        final String path = getStorageDir(context) + "/" + str;
        final File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * With a name, only the interface with that name, ignoring case, is used; a null name takes
     * the first interface. Bytes are printed as two uppercase hex digits joined by colons, such as
     * "02:1A:3F:00:00:01". Returns "" if that interface has no hardware address, and
     * "02:00:00:00:00:00" if none matches or the scan throws.
     */
    public static String getMacAddress(String interfaceName) {
        try {
            for (final NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (interfaceName != null && !networkInterface.getName().equalsIgnoreCase(interfaceName)) {
                    continue;
                }
                final byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (hardwareAddress == null) {
                    return "";
                }
                final StringBuilder sb = new StringBuilder();
                for (final byte b : hardwareAddress) {
                    // For a byte argument, %X prints negative values as their unsigned form, so
                    // -85 prints as "AB".
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        }
        catch (Exception ex) {}
        return "02:00:00:00:00:00";
    }

    /**
     * Build.MODEL with each run of non-alphanumeric characters turned into "_", computed on the
     * first call and reused afterwards.
     */
    public static String getModel() {
        if (PromoHelper.cachedModel == null || PromoHelper.cachedModel.length() <= 0) {
            PromoHelper.cachedModel = "nomodel";
            PromoHelper.cachedModel = Build.MODEL.replaceAll("[^a-zA-Z0-9]+", "_");
        }
        return PromoHelper.cachedModel;
    }

    /**
     * refresh clears the shared list first. The list is then filled from the package manager
     * whenever it holds one entry or none. The shared list itself is returned, not a copy, and any
     * exception leaves it as it was at that moment.
     */
    public static List<String> getInstalledPackages(final Context context, final boolean refresh) {
        try {
            if (refresh) {
                PromoHelper.installedPackages.clear();
            }
            if (PromoHelper.installedPackages.size() <= 1) {
                for (final ApplicationInfo info : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
                    PromoHelper.installedPackages.add(info.packageName);
                }
            }
        }
        catch (Exception ex) {}
        return PromoHelper.installedPackages;
    }

    /**
     * 130 random bits written in base 32, which gives at most 26 characters, since each character
     * carries 5 bits.
     */
    public static String randomToken() {
        return new BigInteger(130, PromoHelper.secureRandom).toString(32);
    }

    /**
     * Both getters load their list if it is empty, so this check can trigger preference reads and
     * asset parsing.
     */
    public static boolean hasPromos(final Context context) {
        return getCrossPromos(context).size() > 0 || getGlobalPromos(context).size() > 0;
    }

    /**
     * Any exception from the platform check is reported as false.
     */
    public static boolean isPhoneNumber(final String s) {
        try {
            return PhoneNumberUtils.isGlobalPhoneNumber(s);
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * Stores the activity in App.currentActivity.
     */
    public static void setActivity(final Activity activity) {
        try {
            App.currentActivity = activity;
        }
        catch (Exception ex) {}
    }

    /**
     * Uses the context's display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel: 5 dp at density 1.5 gives 8 px here, while dpToPx gives 7.
     */
    public static int dpToPxRounded(final Context context, final float dp) {
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses the system display density, not a context's, and truncates, so results can be one pixel
     * below dpToPxRounded.
     */
    public static int dpToPx(final int dp) {
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String getAppName(final Context context) {
        return context.getApplicationContext().getResources().getString(StringRes.appName);
    }

    /**
     * Passes maxCount -1, which returns every promo, and shuffle false, so globals come first and
     * cross promos follow in stored order.
     */
    public static List<AdItem> getShuffledPromos(final Context context) {
        return getPromos(context, -1, false);
    }

    /**
     * Also passes maxCount -1, so every promo is returned and only the order depends on shuffle.
     */
    public static List<AdItem> getPromosShuffled(final Context context, final boolean shuffle) {
        return getPromos(context, -1, shuffle);
    }

    /**
     * Returns the cached combined list itself, not clones, so changes made by the caller affect
     * later calls.
     */
    public static List<AdItem> getCombinedPromos(final Context context) {
        return buildCombinedPromos(context);
    }
}
