// Stand-in for Google Mobile Ads' RewardedAd: loads at once and plays synchronously when shown.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    /** When true, the viewer closes every shown ad before earning its reward. */
    public static boolean closeBeforeReward = false;

    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        loaded = true;
        callback.onRewardedAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        loaded = false;
        callback.onRewardedAdOpened();
        if (!closeBeforeReward) {
            callback.onUserEarnedReward(new RewardItem() {
            });
        }
        callback.onRewardedAdClosed();
    }
}
