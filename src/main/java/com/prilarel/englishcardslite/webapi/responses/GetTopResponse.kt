package com.prilarel.englishcardslite.webapi.responses

import com.prilarel.englishcardslite.webapi.requests.TopData

/**
 * The response to get the top of the leaderboard
 */
class GetTopResponse {
    /**
     * The top list
     */
    var top: List<TopData> = ArrayList<TopData>()
}
