package com.prilarel.englishcardslite.common

import android.content.Context
import com.google.gson.Gson
import com.prilarel.englishcardslite.entities.account.UserAccountData
import com.prilarel.englishcardslite.webapi.requests.TopData

/**
 * The state stored in the preferences.
 */
class ApplicationPreferencesData {
    var userAccountData: UserAccountData = UserAccountData()
    /**
     * True until the first recording.
     */
    var firstTimePlaying: Boolean = true
    var userTopData: List<TopData> = listOf()
    var currentDeckPositionSelected: Int = 0
    var currentDeckId: Int = -1
}

/**
 * Keeps [data] in the app's SharedPreferences as one JSON string.
 */
object ApplicationPreferences {

    private const val PREFERENCES_NAME = "english_cards_lite_preferences"
    private const val DATA_KEY = "application_preferences_data"

    private val gson = Gson()

    var data: ApplicationPreferencesData = ApplicationPreferencesData()

    /**
     * Replaces [data] with the stored state, or with a fresh default when nothing is stored.
     */
    fun loadPreferences(context: Context) {
        val json = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .getString(DATA_KEY, null)
        data = if (json == null) {
            ApplicationPreferencesData()
        } else {
            gson.fromJson(json, ApplicationPreferencesData::class.java)
        }
    }

    /**
     * Writes [data] to the preferences.
     */
    fun savePreferences(context: Context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(DATA_KEY, gson.toJson(data))
            .commit()
    }
}
