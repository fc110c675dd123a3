/*
 * Builds one shared Retrofit instance when the object is first accessed and creates web API
 * implementations from it. Responses are parsed by a lenient Gson, and requests go through an
 * OkHttp client that logs full bodies.
 */
package com.prilarel.englishcardslite.webapi

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.prilarel.englishcardslite.common.AppSettings
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServiceBuilder {
    /**
     * Read once, during initialization. The Retrofit builder captures it, so reassigning this var
     * afterwards would not change the base URL.
     */
    private var URL = AppSettings.scoresServerUrl

    // Create logger
    private val logger = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
    }

    // Create OkHttp Client
    private val okHttp = OkHttpClient.Builder().apply {
        addInterceptor(logger)
    }

    // Create Gson instance
    var gson: Gson = GsonBuilder()
        .setLenient()
        .create()

    // Create Retrofit Builder
    private val builder = Retrofit.Builder().baseUrl(URL)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .client(okHttp.build())

    // Create Retrofit Instance
    private val retrofit = builder.build()

    /**
     * Creates an implementation of an annotated interface such as UserAccountWebApi::class.java,
     * backed by the shared client.
     */
    fun<T> buildService(serviceType: Class<T>): T{
        return retrofit.create(serviceType)
    }

}
