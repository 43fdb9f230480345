// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not served here; local behaviour only, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;
    private int pendingLoads;

    AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener nativeListener, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return pendingLoads > 0;
    }

    public void loadAd(AdRequest request) {
        loadAds(request, 1);
    }

    /**
     * This stub ignores the request and makes no network call. On the next main-looper turn it
     * delivers exactly max(1, maxNumberOfAds) locally made ads, so 3 gives "Ad 1" to "Ad 3". The
     * real loader fetches ads and may deliver fewer.
     */
    public void loadAds(AdRequest request, final int maxNumberOfAds) {
        pendingLoads++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                pendingLoads--;
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(
                                new LoadAdError(1, "Empty ad unit id", "com.google.android.gms.ads"));
                    }
                    return;
                }
                int count = Math.max(1, maxNumberOfAds);
                for (int i = 1; i <= count; i++) {
                    NativeAd ad = new LocalNativeAd(adUnitId, i);
                    if (nativeListener != null) {
                        nativeListener.onNativeAdLoaded(ad);
                    }
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        /**
         * The context is ignored in this stub.
         */
        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, nativeListener, adListener);
        }
    }

    private static final class LocalNativeAd extends NativeAd {
        private final String adUnitId;
        private final int index;

        LocalNativeAd(String adUnitId, int index) {
            this.adUnitId = adUnitId;
            this.index = index;
        }

        /**
         * Every asset here is a fixed value, unlike real ads, whose assets come from the served
         * ad.
         */
        @Override
        public String getHeadline() {
            return "Ad " + index;
        }

        @Override
        public String getBody() {
            return "Sponsored content for " + adUnitId;
        }

        @Override
        public String getCallToAction() {
            return "Open";
        }

        @Override
        public String getAdvertiser() {
            return "Advertiser";
        }

        @Override
        public String getStore() {
            return "Store";
        }

        @Override
        public String getPrice() {
            return "Free";
        }

        @Override
        public Double getStarRating() {
            return 4.0;
        }

        @Override
        public void destroy() {
        }
    }
}
