package com.prilarel.englishcardslite.webapi.requests

/**
 * The data to get the profile of the user
 */
class GetUserProfileData {
    /**
     * Stays empty until the caller sets it; sent as-is.
     */
    var userId = ""
}
