/*
 * Fetches the top list and a user profile from the account web API and hands each result to a
 * listener supplied by the caller. Each method launches a coroutine on the IO dispatcher, switches
 * straight to Main, builds the service through ServiceBuilder and enqueues the Retrofit call.
 * Retrofit then invokes one of the callback methods. The listener receives either the parsed body
 * or a freshly constructed empty response, so callers never see an exception object.
 */
package com.prilarel.englishcardslite.models

import android.content.Context
import com.prilarel.englishcardslite.webapi.ServiceBuilder
import com.prilarel.englishcardslite.webapi.UserAccountWebApi
import com.prilarel.englishcardslite.webapi.requests.GetTopRequestData
import com.prilarel.englishcardslite.webapi.requests.GetUserProfileRequestData
import com.prilarel.englishcardslite.webapi.responses.GetTopResponse
import com.prilarel.englishcardslite.webapi.responses.GetUserProfileResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserAccountModel(context: Context){
    fun getTop(data: GetTopRequestData, listener: (GetTopResponse)-> Unit){
        GlobalScope.launch(Dispatchers.IO) {
            // enqueue does not block, so the Main context only covers building and submitting the
            // call. Retrofit runs the request itself off the calling thread.
            withContext(Dispatchers.Main) {
                ServiceBuilder.buildService(UserAccountWebApi::class.java).getTop(data).enqueue(object: Callback<GetTopResponse> {
                    override fun onResponse(call: Call<GetTopResponse>, httpResponse: Response<GetTopResponse>) {
                        if(httpResponse.isSuccessful) {
                            val response = httpResponse.body()!!
                            listener(response)
                        }
                        else{
                            val response = GetTopResponse()
                            listener(response)
                        }
                    }
                    // Runs for network errors and response conversion errors; the throwable is
                    // dropped and only an empty response reaches the listener.
                    override fun onFailure(call: Call<GetTopResponse>, t: Throwable) {
                        val response = GetTopResponse()
                        listener(response)
                    }
                })
            }
        }
    }

    /**
     * Follows the same threading and fallback rules as getTop, using the profile request and
     * response types.
     */
    fun getUserProfile(data: GetUserProfileRequestData, listener: (GetUserProfileResponse) -> Unit){
        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                ServiceBuilder.buildService(UserAccountWebApi::class.java).getUserProfile(data).enqueue(object: Callback<GetUserProfileResponse> {
                    override fun onResponse(call: Call<GetUserProfileResponse>, httpResponse: Response<GetUserProfileResponse>) {
                        if(httpResponse.isSuccessful) {
                            val response = httpResponse.body()!!
                            listener(response)
                        }
                        else{
                            val response = GetUserProfileResponse()
                            listener(response)
                        }
                    }
                    override fun onFailure(call: Call<GetUserProfileResponse>, t: Throwable) {
                        val response = GetUserProfileResponse()
                        listener(response)
                    }
                })
            }
        }
    }
}
