package com.prilarel.englishcardslite.common

/**
 * App-wide settings and values measured at startup.
 */
object AppSettings {

    /**
     * Screen size in pixels, stored by Utils.getScreenDimensions.
     */
    var screenWidth: Int = 0
    var screenHeight: Int = 0

    /**
     * When true every deck opens regardless of its lock flag.
     */
    var unclockAllDecks = false

    /**
     * When true decks are read from external storage instead of the bundled assets.
     */
    var redFromExternal = false

    /**
     * Rewarded ad unit id (Google's sample rewarded test unit).
     */
    val adRewardedId = "ca-app-pub-3940256099942544/5224354917"

    /**
     * Base URL of the scores server. Must end with a slash.
     */
    var scoresServerUrl = "https://scores-api.example/games_score_api/"
}
