/*
 * Initializes the mobile ads SDK, then loads a rewarded ad and later shows it, reporting how the
 * showing ended. createRwardedAd must run first. It stores the activity and assigns rewardedAd,
 * and both are lateinit and read by loadRewardedAd. Calling loadRewardedAd before the SDK init
 * callback has assigned rewardedAd throws. A failed load schedules a new createRwardedAd a minute
 * later with an empty listener.
 */
package com.prilarel.englishcardslite.managers

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.prilarel.englishcardslite.common.AppSettings

object AdsManager {

    lateinit var activity: Activity

    lateinit var rewardedAd: RewardedAd

    /**
     * The listener runs inside the SDK init callback after the load succeeds or fails, so the
     * caller is released either way.
     */
    fun createRwardedAd(activity: Activity, listener: () -> Unit) {
        this.activity = activity
        MobileAds.initialize(activity, OnInitializationCompleteListener {
            // Each call builds a new RewardedAd and replaces the previous one.
            rewardedAd = RewardedAd(activity, AppSettings.adRewardedId)

            val adLoadCallback = object : RewardedAdLoadCallback() {
                override fun onRewardedAdLoaded() {
                    Log.d("ADS_CARDS", "onRewardedAdLoaded")
                    listener()

                }

                override fun onRewardedAdFailedToLoad(errorCode: Int) {
                    Log.d("ADS_CARDS", "rewareded failed errorCode")
                    // Start loading again after a minute; the caller is still notified right away
                    Handler(Looper.getMainLooper()).postDelayed({ createRwardedAd(activity) {} }, 60000)

                    listener()
                }
            }

            rewardedAd.loadAd(AdRequest.Builder().build(), adLoadCallback)
        })


    }

    fun loadRewardedAd(listener: (response: AdResponse) -> Unit) {

        // The callbacks below capture this flag and can change it, which lets the close event tell
        // a finished view from an early exit.
        var isEarn = false
        if (rewardedAd.isLoaded) {

            val adCallback = object : RewardedAdCallback() {

                override fun onRewardedAdOpened() {
                    Log.d("ADS_CARDS", "onRewardedAdOpened")

                }

                override fun onRewardedAdClosed() {
                    Log.d("ADS_CARDS", "onRewardedAdClosed")
                    // If onUserEarnedReward fired before the close, the result is Success. If the
                    // user closed the ad early, it is Failed.
                    if (isEarn)
                        listener(AdResponse.Success)
                    else
                        listener(AdResponse.Failed)
                }

                override fun onUserEarnedReward(reward: RewardItem) {
                    Log.d("ADS_CARDS", "onUserEarnedReward")
                    isEarn = true
                }

                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    listener(AdResponse.Failed)
                    Log.d("ADS_CARDS", "onRewardedAdFailedToShow errorCode ${errorCode}")
                }
            }


            rewardedAd.show(activity, adCallback)
        } else {
            // This is reported at once when no ad is loaded, including while a retry is still
            // pending.
            listener(AdResponse.NotLoaded)
            Log.d("ADS_CARDS", "The rewarded ad wasn't loaded yet.")
        }
    }

}
