// Stand-in for Google Mobile Ads' RewardItem: the reward a viewer earned (no details).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
