package com.prilarel.englishcardslite.webapi.requests

/**
 * The data for getting a top list
 */
class GetTopRequestData(var getTopData: TopData) {
    /**
     * The schema name
     */
    var schema = "EnglishCardsLite"

    /**
     * The function call
     */
    var function = "getTop"

}
