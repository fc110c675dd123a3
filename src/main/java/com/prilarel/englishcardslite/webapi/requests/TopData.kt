package com.prilarel.englishcardslite.webapi.requests

/**
 * A single ranking in the top list
 */
class TopData {
    /**
     * Used as the element type of GetTopResponse's top list.
     */
    var userScore = 0
    var userId = ""
    var userName = ""
    var userImage = ""
}
