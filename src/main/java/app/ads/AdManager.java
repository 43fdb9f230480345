/*
 * Holds one shared instance that reads AdMob unit IDs from the app's string resources by name,
 * starts the Mobile Ads SDK and fetches native ads ahead of use. initialize must run first: it
 * reads the app ID, starts the SDK, then reads the other IDs, and reading the native ID starts a
 * native load. Loaded native ads collect in one list that callers share through getNativeAds, and
 * while that list holds any ad, no further load is started.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.Random;

/**
 * Manages AdMob ads using the Google Mobile Ads SDK.
 */
public class AdManager {
    private static AdManager instance;

    /**
     * Becomes true once the loader has stopped loading, whether its requests succeeded or failed,
     * and is reset to false when a new load starts.
     */
    private boolean nativeAdLoaded = false;
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    private final Random random = new Random();
    private String appId;
    private String bannerId;
    private String interstitialId;
    private AdLoader nativeAdLoader;

    private AdManager() {}

    private String nativeAdId;
    private String rewardedVideoType = "rewardedVideo";
    private String videoType = "video";
    private String rewardedAdId;
    private String appOpenAdId;
    /**
     * Set only when MobileAds.initialize returned without throwing.
     */
    private boolean initialized;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
    
    public void initialize(Context context) throws Exception{
        try {
            // getIdentifier returns 0 when no string resource has that name, and getString then
            // throws, so a missing resource leaves the field null instead of failing initialize.
            appId = context.getApplicationContext().getString(context.getApplicationContext().getResources().getIdentifier("admob_app_id", "string", context.getApplicationContext().getPackageName()));
        }catch (Exception ex){}
        try {
            MobileAds.initialize(context, AdManager::onMobileAdsInitialized);
            initialized = true;
        }catch (Exception ex){}
        // Runs even if SDK startup threw, so the unit IDs are still read.
        loadAdIds(context);
    }
    
    private void loadAdIds(Context context){
        try {
            bannerId = context.getApplicationContext().getString(context.getApplicationContext().getResources().getIdentifier("admob_banner_id", "string", context.getApplicationContext().getPackageName()));
        }catch (Exception ex){}
        try {
            nativeAdId = context.getApplicationContext().getString(context.getApplicationContext().getResources().getIdentifier("admob_native_ad_id", "string", context.getApplicationContext().getPackageName()));
            // Reached only when the native ID resolved, since getString throws first otherwise; an
            // exception from loadNativeAd is caught by the same catch.
            loadNativeAd(context);
        }catch (Exception ex){}
        try {
            rewardedAdId = context.getApplicationContext().getString(context.getApplicationContext().getResources().getIdentifier("admob_rewarded_ad_id", "string", context.getApplicationContext().getPackageName()));
        }catch (Exception ex){}
        try {
            interstitialId = context.getApplicationContext().getResources().getString(context.getApplicationContext().getResources().getIdentifier("admob_interstitial_id", "string", context.getApplicationContext().getPackageName()));
        }catch (Exception ex){}
        try {
            appOpenAdId = context.getApplicationContext().getString(context.getApplicationContext().getResources().getIdentifier("admob_app_open_id", "string", context.getApplicationContext().getPackageName()));
            Log.d("checkAppOpenId", "onLoadPubAdmobAd: "+appOpenAdId);
        }catch (Exception ex){}
    }
    
    public void prepareForActivity(Activity activity) {
        // Intentionally empty
    }

    public void loadNativeAd(Context context) {
        // A non-empty list means ads from an earlier load are still held, so no request is made; a
        // reload needs the list from getNativeAds emptied first.
        if (!nativeAds.isEmpty()){
            return;
        }
        nativeAdLoaded = false;
        // The callbacks below read nativeAdLoader, which is assigned here before loadAds can
        // trigger any of them.
        nativeAdLoader = new AdLoader.Builder(context, nativeAdId)
                .forNativeAd(unifiedNativeAd -> {
                    nativeAds.add(unifiedNativeAd);
                    // The flag is set only after the loader's isLoading() returns false, on success and
                    // failure alike.
                    if (!nativeAdLoader.isLoading()){
                        nativeAdLoaded = true;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (!nativeAdLoader.isLoading()){
                            nativeAdLoaded = true;
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }
                })
                .build();

        // Asks for 10 native ads in one call, and each ad that arrives is added to the list by the
        // callback above.
        nativeAdLoader.loadAds(new AdRequest.Builder().build(), 10);
    }

    public boolean isNativeAdAvailable() {
        Log.d("apapa", "onTryAdmobNative: called 6");
        // Checks only that a native ID longer than 10 characters was read, not that any ad loaded;
        // a null ID or a 10-character ID gives false.
        return nativeAdId != null && nativeAdId.length() > 10;
    }

    public boolean isLoading() {
        // False before the first load, while the loader is still null.
        return nativeAdLoader != null && nativeAdLoader.isLoading();
    }

    public String getAppId() { return appId; }
    public String getAppOpenAdId() { return appOpenAdId; }
    public String getBannerAdId() { return bannerId; }
    public String getInterstitialAdId() { return interstitialId; }
    public String getNativeAdId() { return nativeAdId; }

    private static void onMobileAdsInitialized(InitializationStatus initializationStatus) {
        // Initialization result is not used
    }


    /**
     * Returns the live list itself, so adding or removing ads through it changes what loadNativeAd
     * treats as already loaded.
     */
    public ArrayList<NativeAd> getNativeAds() {
        return nativeAds;
    }
}
