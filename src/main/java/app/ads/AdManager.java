package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.b_2;

import java.util.ArrayList;
import java.util.Random;

import w3.c_2;
import w3.e_2;
import w3.f_2;
import w3.l_2;

/**
 * Manages AdMob ads using the Google Mobile Ads SDK.
 */
public class AdManager {
    private static AdManager instance;

    private boolean nativeAdLoaded = false;
    private ArrayList<b_2> nativeAds = new ArrayList<>();
    private final Random random = new Random();
    private String appId;
    private String bannerId;
    private String interstitialId;
    private e_2 nativeAdLoader;

    private AdManager() {}

    private String nativeAdId;
    private String rewardedVideoType = "rewardedVideo";
    private String videoType = "video";
    private String rewardedAdId;
    private String appOpenAdId;
    private boolean initialized;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
    
    /**
     * Each step catches its own failures, so a missing resource leaves only that id null.
     * initialized becomes true only if the MobileAds call returned without throwing.
     */
    public void initialize(Context context) throws Exception{
        try {
            appId = context.getApplicationContext().getString(context.getApplicationContext().getResources().getIdentifier("admob_app_id", "string", context.getApplicationContext().getPackageName()));
        }catch (Exception ex){}
        try {
            MobileAds.a(context, AdManager::onMobileAdsInitialized);
            initialized = true;
        }catch (Exception ex){}
        loadAdIds(context);
    }
    
    private void loadAdIds(Context context){
        try {
            bannerId = context.getApplicationContext().getString(context.getApplicationContext().getResources().getIdentifier("admob_banner_id", "string", context.getApplicationContext().getPackageName()));
        }catch (Exception ex){}
        try {
            nativeAdId = context.getApplicationContext().getString(context.getApplicationContext().getResources().getIdentifier("admob_native_ad_id", "string", context.getApplicationContext().getPackageName()));
            // The native load runs only after its id was read; if the lookup throws, no load
            // starts.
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
        // Ads only accumulate in this list and are not removed here, so once one ad has arrived,
        // later calls return without loading.
        if (!nativeAds.isEmpty()){
            return;
        }
        nativeAdLoaded = false;
        nativeAdLoader = new e_2.a_2(context, nativeAdId)
                .c((b_2.c_2) unifiedNativeAd -> {
                    nativeAds.add(unifiedNativeAd);
                    // The flag is set only after the loader's a() returns false, on success and
                    // failure alike.
                    if (!nativeAdLoader.a()){
                        nativeAdLoaded = true;
                    }
                })
                .e(new c_2() {
                    @Override
                    public void f(l_2 loadAdError) {
                        if (!nativeAdLoader.a()){
                            nativeAdLoaded = true;
                        }
                    }

                    @Override
                    public void i() {
                        super.i();
                    }
                })
                .a();

        nativeAdLoader.c(new f_2.a_2().c(), 10);
    }

    public boolean isNativeAdAvailable() {
        Log.d("apapa", "onTryAdmobNative: called 6");
        // This only checks that an id longer than 10 characters was read, not whether any ad has
        // loaded.
        return nativeAdId != null && nativeAdId.length() > 10;
    }

    public boolean isLoaded() {
        return nativeAdLoader != null && nativeAdLoader.a();
    }

    public String getAppId() { return appId; }
    public String getAppOpenAdId() { return appOpenAdId; }
    public String getBannerAdId() { return bannerId; }
    public String getInterstitialAdId() { return interstitialId; }
    public String getNativeAdId() { return nativeAdId; }

    private static void onMobileAdsInitialized(c4.b_2 initializationStatus) {
        // Initialization result is not used
    }


    /**
     * Returns the live list, so changes made by callers affect the empty check in loadNativeAd.
     */
    public ArrayList<b_2> getNativeAds() {
        return nativeAds;
    }
}
