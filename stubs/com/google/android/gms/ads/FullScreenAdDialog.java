// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not served here; local behaviour only, no network.
// Shared by the interstitial, rewarded and app open stand-ins: it answers their loads and shows them. It has to be public because
// those classes live in subpackages, and Java gives subpackages no package-private access.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FullScreenAdDialog {
    private static final String DOMAIN = "com.google.android.gms.ads";

    private boolean shown;

    /**
     * Answers a full-screen ad's load on the main looper: the ad for a non-empty unit id, else a
     * LoadAdError.
     */
    public static <T> void deliver(final String adUnitId, final AdLoadCallback<T> callback, final T ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (adUnitId == null || adUnitId.isEmpty()) {
                    callback.onAdFailedToLoad(new LoadAdError(1, "Empty ad unit id", DOMAIN));
                } else {
                    callback.onAdLoaded(ad);
                }
            }
        });
    }

    public void show(Activity activity, final FullScreenContentCallback callback,
            final Runnable beforeDismissReport) {
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(
                        new AdError(1, "The ad has already been shown.", DOMAIN));
            }
            return;
        }
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(
                        new AdError(3, "The activity is null or finishing.", DOMAIN));
            }
            return;
        }
        shown = true;

        // A plain dialog with an "Advertisement" label and a Close button stands in for the
        // fetched creative; tapping the label reports onAdClicked only.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView adText = new TextView(activity);
        adText.setText("Advertisement");
        adText.setTextColor(Color.WHITE);
        adText.setClickable(true);
        adText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });
        layout.addView(adText);

        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(close);

        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (beforeDismissReport != null) {
                    beforeDismissReport.run();
                }
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
        dialog.show();

        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
    }
}
