package com.prilarel.englishcardslite.webapi.requests

/**
 * The data for getting the profile of a user
 */
class GetUserProfileRequestData(var getUserProfileData: GetUserProfileData) {

    /**
     * The schema to use
     */
    var schema = "EnglishCardsLite"

    /**
     * The function to call
     */
    var function = "getUserProfile"
}
