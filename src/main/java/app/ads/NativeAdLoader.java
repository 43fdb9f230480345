package app.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.templates.AdTemplateStyle;
import app.templates.AdTemplateView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Random;

/**
 * Loads and shows Admob native ads, either from the cached ads or with a new request.
 * Reports click events and tells the callback when no ad is shown.
 */
public class NativeAdLoader {

    private Context context;
    private boolean clickTracked = false;
    private Callback callback;
    private int heightType = 222;
    private String templateType = "TEMPLATE";
    private int adWidth;
    private int adHeight;

    private NativeAd pickRandom(
            ArrayList<NativeAd> items) {
        Random random = new Random();
        int index = random.nextInt(items.size());
        return items.get(index);
    }

    //memberi tahu callback bahwa iklan tidak tampil
    public void showFallback(final LinearLayout layout, final Context context) throws Exception {
        if (callback != null) {
            callback.onVisibilityChanged(false, layout);
        }
    }

    //menampilkan iklan yang masuk
    public void loadAd(final LinearLayout layout, final Context context) throws Exception {

        if (PreferenceStore.getInstance(context).getBoolean("SHOULD_STOP_AD")) {
            if (callback != null) {
                callback.onVisibilityChanged(false, layout);
            }
            return;
        }
        if (PreferenceStore.getInstance(context).getBoolean("SUSPENDED", false)) {
            showFallback(layout, context);
            return;
        }

        if (!PromoHelper.isNetworkAvailable(context)) {
            showFallback(layout, context);
            return;
        }
        this.setContext(context);
        this.clickTracked = false;
        final String nativeAdId = AdManager.getInstance().getNativeAdId();
        Log.d("nativeadId", "onTryAdmobNative: native-> " + nativeAdId);

        if (nativeAdId.length() <= 10 || !AdClickTracker.getInstance(context).isAllowed()) {
            showFallback(layout, context);
        } else {
            if (AdManager.getInstance().isLoading() || AdManager.getInstance().getNativeAds().isEmpty()) {
                AdLoader.Builder builder = new AdLoader.Builder(getContext(), nativeAdId);
                NativeAd.OnNativeAdLoadedListener loadedListener = new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {

                        try {
                            layout.findViewById(IdRes.adPlaceholder).setVisibility(View.GONE);
                        } catch (Exception ex) {
                        }

                        ViewGroup parentLayout = layout;
                        try {
                            parentLayout = parentLayout.findViewById(IdRes.adContainer);
                            parentLayout.removeAllViews();
                        } catch (Exception ex) {
                            parentLayout = layout;
                            layout.removeAllViews();
                        }

                        AdTemplateStyle styles = new AdTemplateStyle
                                .Builder()
                                .setBackground(new ColorDrawable(Color.WHITE))
                                .build();

                        final AdTemplateView templateView = new AdTemplateView(context);
                        Log.d("nativeads", "onTryAdmobNative: 2 " + templateType);

                        templateView.setTemplate(heightType, templateType, adWidth, adHeight);

                        parentLayout.addView(templateView);
                        templateView.initView();

                        templateView.setStyles(styles);
                        templateView.setNativeAd(unifiedNativeAd);
                        ViewGroup.LayoutParams params = templateView.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                    }
                };
                AdLoader adLoader = builder.forNativeAd(loadedListener).withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // the click is reported only once per load
                        if (!clickTracked) {
                            clickTracked = true;
                            AdClickTracker.getInstance(getContext()).trackAdClick(null);
                        }
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("ERROR_CODE", loadAdError.getCode() + "");

                            FirebaseAnalytics.getInstance(getContext()).logEvent("ADMOB_ERROR", bundle);
                        } catch (Exception e) {
                        }
                        clickTracked = false;
                        try {
                            showFallback(layout, context);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        super.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdLoaded() {
                        clickTracked = false;
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        if (!clickTracked) {
                            clickTracked = true;
                            AdClickTracker.getInstance(getContext()).trackAdClick(null);
                        }
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                }).build();
                adLoader.loadAd(new AdRequest.Builder().build());

            } else {
                Log.d("nativeadId", "onTryAdmobNative: called");
                try {
                    layout.findViewById(IdRes.adPlaceholder).setVisibility(View.GONE);
                } catch (Exception ex) {
                }

                ViewGroup parentLayout = layout;
                try {
                    parentLayout = parentLayout.findViewById(IdRes.adContainer);
                    parentLayout.removeAllViews();
                } catch (Exception ex) {
                    parentLayout = layout;
                    layout.removeAllViews();
                }

                AdTemplateStyle styles = new AdTemplateStyle
                        .Builder()
                        .setBackground(new ColorDrawable(Color.WHITE))
                        .build();

                final AdTemplateView templateView = new AdTemplateView(context);
                NativeAd nativeAd = pickRandom(AdManager.getInstance().getNativeAds());
                Log.d("nativeads", "onTryAdmobNative: 1 " + templateType);
                templateView.setTemplate(heightType, templateType, adWidth, adHeight);

                parentLayout.addView(templateView);
                templateView.initView();
                templateView.setStyles(styles);
                templateView.setNativeAd(nativeAd);
                ViewGroup.LayoutParams params = templateView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;

            }
        }
    }

    //menampilkan iklan yang masuk dengan fallback
    public void loadAdWithCallback(final LinearLayout layout, final Context context, final Callback listener) throws Exception {
        this.callback = listener;
        loadAd(layout, context);
    }

    //mengatur type template
    public void setAdStyle(int heightType, String templateType, int adWidth, int adHeight) {
        Log.d("apapa", "setNativeAdHeightType: " + heightType);
        this.heightType = heightType;
        this.templateType = templateType;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
    }

    //context instance untuk melihat iklan
    public Context getContext() {
        return context;
    }

    //menyetel context iklan
    public void setContext(Context context) {
        this.context = context;
    }

    public void release() {
    }

    public interface Callback {
        void onVisibilityChanged(boolean isVisible, View adView) throws Exception;
    }
}
