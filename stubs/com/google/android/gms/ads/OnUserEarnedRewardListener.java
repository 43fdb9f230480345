// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not served here; local behaviour only, no network.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem item);
}
