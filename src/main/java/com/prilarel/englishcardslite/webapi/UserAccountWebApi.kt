/*
 * Declares the calls to the scores server, each returning a Retrofit Call that the caller must
 * execute or enqueue.
 */
package com.prilarel.englishcardslite.webapi

import com.prilarel.englishcardslite.webapi.requests.GetTopRequestData
import com.prilarel.englishcardslite.webapi.requests.GetUserProfileRequestData
import com.prilarel.englishcardslite.webapi.responses.GetTopResponse
import com.prilarel.englishcardslite.webapi.responses.GetUserProfileResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface UserAccountWebApi {
    /**
     * Both calls post to the same path. The server call is selected by the function field in the
     * request body.
     */
    @POST("index.php")
    fun getTop(@Body replyRequest: GetTopRequestData) : Call<GetTopResponse>

    @POST("index.php")
    fun getUserProfile(@Body replyRequest: GetUserProfileRequestData) : Call<GetUserProfileResponse>
}
