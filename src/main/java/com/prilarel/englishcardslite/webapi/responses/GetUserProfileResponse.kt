package com.prilarel.englishcardslite.webapi.responses

/**
 * The response to get the profile of the user
 */
class GetUserProfileResponse {
    /**
     * Held as an Int, not a Boolean; stays 0 if the response omits it.
     */
    var isBetaTester = 0
    var userScore = 0
    var userId = ""
    var userName = ""
}
