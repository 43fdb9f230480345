package com.lanrovex;

import com.greenapps.bangla_gojol_audio.R;

import app.ads.AdClickTracker;
import app.ads.BannerAdLoader;
import app.ads.PromoHelper;

/**
 * A screen with an ad holder (R.id.adFrameLayoutHolder) that its content can fill with a banner.
 */
public class AdActivity extends PermissionActivity {
    private final AdHelper adHelper = new AdHelper();

    public AdHelper getAdHelper() {
        return adHelper;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen passes it to PromoHelper again.
        PromoHelper.setActivity(this);
        // Every return to the screen is reported, including a return from an ad.
        AdClickTracker.getInstance(this).onReturnFromAd();
    }

    public class AdHelper {
        /** Loads a big (medium rectangle) banner into the screen's ad holder. */
        public void showBigBanner() {
            BannerAdLoader loader = new BannerAdLoader(AdActivity.this);
            loader.setBannerType("MEDIUM_RECTANGLE");
            // The layout must hold adFrameLayoutHolder as a LinearLayout. If it is missing, load
            // does nothing.
            loader.setHolderLayout(findViewById(R.id.adFrameLayoutHolder));
            loader.load();
        }
    }
}
