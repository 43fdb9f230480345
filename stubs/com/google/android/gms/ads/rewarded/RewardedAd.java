// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not served here; local behaviour only, no network.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdDialog;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback callback) {
        FullScreenAdDialog.deliver(adUnitId, callback, new Impl());
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);

    private static final class Impl extends RewardedAd {
        private final FullScreenAdDialog dialog = new FullScreenAdDialog();
        private FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity, final OnUserEarnedRewardListener listener) {
            dialog.show(activity, callback, new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    // The reward is granted on every dismissal with a fixed amount 1 and type
                    // "reward", whereas the real SDK grants it only once earned, with the ad
                    // unit's configured values.
                    listener.onUserEarnedReward(new RewardItem() {
                        @Override
                        public int getAmount() {
                            return 1;
                        }

                        @Override
                        public String getType() {
                            return "reward";
                        }
                    });
                }
            });
        }
    }
}
