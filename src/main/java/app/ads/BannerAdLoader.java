/*
 * Builds a Google Mobile Ads AdView inside a given LinearLayout and hides the layout when no ad
 * may or can be shown. Callers set the holder and optionally the banner type, then call load;
 * without a holder, load does nothing.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Loads one banner of the given type into a holder layout; the holder is hidden when no banner
 * can be shown.
 */
public class BannerAdLoader {
    private final Context context;
    /**
     * Any value other than MEDIUM_RECTANGLE or BANNER, this default included, gives a smart
     * banner.
     */
    private String bannerType = "SMART_BANNER";
    private LinearLayout holderLayout;

    public BannerAdLoader(Context context) {
        this.context = context;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public void setHolderLayout(LinearLayout holderLayout) {
        this.holderLayout = holderLayout;
    }

    public void load() {
        String bannerId = AdManager.getInstance().getBannerAdId();
        if (holderLayout == null) {
            return;
        }
        // A missing ad unit id, the stored SUSPENDED flag or a veto from the click tracker each
        // hide the holder instead of requesting an ad.
        if (bannerId == null || PreferenceStore.getInstance(context).getBoolean("SUSPENDED", false)
                || !AdClickTracker.getInstance(context).isAllowed()) {
            holderLayout.setVisibility(View.GONE);
            return;
        }
        final AdView adView = new AdView(context);
        adView.setAdSize("MEDIUM_RECTANGLE".equals(bannerType) ? AdSize.MEDIUM_RECTANGLE
                : "BANNER".equals(bannerType) ? AdSize.BANNER : AdSize.SMART_BANNER);
        adView.setAdUnitId(bannerId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Each click is reported, so the tracker can later refuse banners through
                // isAllowed.
                AdClickTracker.getInstance(context).trackAdClick(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                holderLayout.setVisibility(View.GONE);
            }
        });
        holderLayout.removeAllViews();
        holderLayout.addView(adView);
        // The holder is shown before the request completes and is hidden again only if the load
        // fails.
        holderLayout.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
