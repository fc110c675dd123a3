/*
 * Loads the cards of one deck for the user's current level by reading a JSON file and parsing it
 * with Gson into a DeckData, then handing back its card list. The current level id comes from
 * ApplicationPreferences, which are reloaded first so the path uses the saved level. The file
 * normally comes from the bundled assets, or from external storage when
 * AppSettings.redFromExternal is set. The callback form runs the same load on the IO dispatcher
 * and delivers the list on the main thread.
 */
package com.prilarel.englishcardslite.models

import android.content.Context
import android.os.Environment
import android.util.Log
import com.google.gson.Gson
import com.prilarel.englishcardslite.common.AppSettings
import com.prilarel.englishcardslite.common.ApplicationPreferences
import com.prilarel.englishcardslite.entities.cards.CardData
import com.prilarel.englishcardslite.entities.cards.DeckData
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CardModel(var context: Context) {

    /**
     * A null from the loader (missing asset, read failure or empty content) becomes an empty list,
     * so callers never get null.
     */
    fun getCurrentDeckCards(deckId: Int): List<CardData> {
            return loadCardsFromJson(deckId) ?: ArrayList()
    }

    /**
     * The load runs off the main thread; the listener is always invoked on Dispatchers.Main.
     */
    fun getCurrentDeckCards(deckId: Int, listener: (List<CardData>) -> Unit) {
        GlobalScope
                .launch(Dispatchers.IO) {
                    val dataList = getCurrentDeckCards(deckId)
                    withContext(Dispatchers.Main) {
                        listener(dataList)
                    }
                }
    }

    /**
     * For level 2 and deck 5 the asset name is "level2/cards_deck_5.json", and the external path
     * is the same name under "<external storage>/assets/". Gson parse errors are not IOException
     * and propagate to the caller.
     */
    private fun loadCardsFromJson(deckId: Int): List<CardData>? {
        var json: String?
        try {
            ApplicationPreferences.loadPreferences(this.context)
            var currLevelId = ApplicationPreferences.data.userAccountData.currentLevelId
            var path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/assets/level" + currLevelId + "/cards" + "_deck_" + deckId + ".json"
            var file = File(path)
            // Opened even in external mode; it remains the source if the external file cannot be
            // opened, and is closed if it can. A missing asset throws IOException, caught below.
            val inputStream: InputStream = this.context.assets.open("level" + currLevelId + "/cards" + "_deck_" + deckId + ".json")
            var inS = inputStream
            // Optionally read the deck from external storage instead of the bundled assets
            if (AppSettings.redFromExternal) {
                Log.d("ROK", "path: " + path)
                try {
                    // The asset stream is closed only after the external file opens; if opening
                    // throws, inS still holds the asset stream.
                    inS = file.inputStream().also { inputStream.close() }
                } catch (ex: Exception) {
                    Log.d("ROK", "exception: " + ex.message)
                }
            }
            // The buffer size comes from available(), and the content is read with a single read
            // call.
            val size: Int = inS.available()
            val buffer = ByteArray(size)
            inS.read(buffer)
            inS.close()
            json = String(buffer, Charset.defaultCharset())
            val gson = Gson()
            // Empty content skips parsing and falls through to return null.
            if (json != "") {
                Log.d("englishlog", json)
                val deckData: DeckData  = gson.fromJson(json, DeckData::class.java)
                return deckData.deckCards
            }
        } catch (ex: IOException) {

            Log.e("JSON LOAD ERROR", ex.localizedMessage)
            ex.printStackTrace()
            return null
        }
        return null
    }
}
