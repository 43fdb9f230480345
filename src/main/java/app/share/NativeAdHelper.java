package app.share;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.greenapps.bangla_gojol_audio.R;

import app.ads.AdManager;
import app.ads.AppPromoView;
import app.ads.BannerAdLoader;
import app.ads.Consumer;
import app.ads.NativeAdLoader;
import app.ads.PromoHelper;

public class NativeAdHelper {
    /**
     * Clears the holder first. The padding value is converted as dp, so 15 gives 15dp on each
     * side.
     */
    public static void addPlaceholderImage(Context context, LinearLayout holder, int heightMaxPercent){
        holder.removeAllViews();
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding= PromoHelper.dpToPxRounded(context, heightMaxPercent);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setImageDrawable(ResourcesCompat.getDrawableForDensity(context.getResources(), R.mipmap.ic_launcher, 640, context.getTheme()));
        holder.addView(imageView);
        holder.setGravity(Gravity.CENTER);
    }

    /**
     * Exceptions are swallowed so a failing promo never breaks the caller's screen.
     */
    private static void loadAdView(Context activity, View viewHolder, int spanCount, int hiddenVisibility, final Consumer<Boolean> loadCallback)
    {
        try  {
            AppPromoView apromoView =new AppPromoView();
            apromoView.setApps(PromoHelper.getPromosShuffled(activity, true));
            apromoView.setSpanCount(spanCount);
            apromoView.setHolderView((viewHolder.findViewById(R.id.adFrameLayoutHolder)));
            apromoView.setHiddenVisibility(hiddenVisibility);
            if(loadCallback!=null) apromoView.setLoadCallback(loadCallback);
            apromoView.showPromo(activity);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tries a native ad only when one is available and the network is up; every other path falls
     * back to promos.
     */
    public static void showNativeAd(Context context, LinearLayout layout, int defaultHeight) {

        Log.d("dialogNativeAd", "onShowNativeAd_120: called");
        if (AdManager.getInstance().isNativeAdAvailable()   ){
            if(PromoHelper.isNetworkAvailable(context)){

                try {
                    Log.d("apapa", "onTryAdmobNative: called 7");
                    NativeAdLoader tempNActLoader= new NativeAdLoader();
                    tempNActLoader.release();
                    tempNActLoader.setAdStyle(224, "Dialog_MEDIUM", ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.gnt_black));
                    tempNActLoader.loadAdWithCallback(layout, context, new NativeAdLoader.Callback() {
                        @Override
                        public void onVisibilityChanged(boolean visible, View view) throws Exception {
                            // fall back to a banner when the native ad is not shown
                            if(!visible){
                                BannerAdLoader tempBannerLoader = new BannerAdLoader(context);
                                tempBannerLoader.setBannerType("SMART_BANNER");
                                tempBannerLoader.setHolderLayout((LinearLayout) layout.findViewById(R.id.adFrameLayoutHolder));
                                tempBannerLoader.load();
                            }
                        }
                    });

                } catch (Exception e) {
                    loadAdOrFallback(context, layout);

                }
            }
            else {
                loadAdOrFallback(context, layout);
            }
        }
        else {
            loadAdOrFallback(context, layout);
        }
    }

    public static void showPlaceholderInHolder(Context context, View layout, int maxHeightPercent){
        LinearLayout holder=layout.findViewById(R.id.adFrameLayoutHolder);
        addPlaceholderImage(context, holder, maxHeightPercent);
    }

    /**
     * Shows promos in 2 columns; only an explicit false from the callback swaps in the
     * placeholder, while null or true leave the holder as is.
     */
    private  static void loadAdOrFallback  (Context context, View layout){
        loadAdView(context, layout, 2, View.VISIBLE, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (aBoolean != null && !aBoolean) {
                    NativeAdHelper.showPlaceholderInHolder(context, layout, 15); // Show fallback
                }
            }
        });
    }

}
