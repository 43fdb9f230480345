// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not served here. A banner view that
// "loads" by showing a plain text ad for a non-empty unit id and fails for an empty one.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdView extends FrameLayout {
    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null or empty unit id is reported through onAdFailedToLoad here, whereas the
                // real AdView throws IllegalStateException from loadAd when the unit id was never
                // set.
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(new LoadAdError(1, "Empty ad unit id", "standin"));
                    }
                    return;
                }
                float density = getResources().getDisplayMetrics().density;
                TextView text = new TextView(getContext());
                // The request is ignored and nothing is fetched; the unit id shown as text stands
                // in for the ad.
                text.setText("Ad: " + adUnitId);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.BLACK);
                text.setBackgroundColor(Color.rgb(255, 236, 179));
                int width = adSize.getWidth() < 0 ? LayoutParams.MATCH_PARENT : (int) (adSize.getWidth() * density);
                addView(text, new LayoutParams(width, (int) (adSize.getHeight() * density)));
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adListener != null) {
                            adListener.onAdClicked();
                            adListener.onAdOpened();
                        }
                    }
                });
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
