package com.prilarel.englishcardslite.models

import android.content.Context
import android.os.Environment
import android.util.Log

import com.google.gson.Gson
import com.prilarel.englishcardslite.common.AppSettings
import com.prilarel.englishcardslite.common.ApplicationPreferences
import com.prilarel.englishcardslite.entities.cards.LevelData

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

import kotlin.TypeCastException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the level whose id is in the preferences and attaches each deck's stored user data.
 */
class LevelModel(var context: Context) {

    private fun loadLevelFromJson(): LevelData? {
        try {

                val levelId = ApplicationPreferences.data.userAccountData.currentLevelId

                var path = Environment.getExternalStorageDirectory().absolutePath+"/assets/level" + levelId + "/level_data.json"

                var file : File = File(path)

                // The bundled asset stream is opened first and stays the source unless the
                // external file opens, which closes it.
                var instream : InputStream = context.getAssets().open("level" + levelId + "/level_data.json")

                // optionally read the level from external storage instead of the bundled assets
                if(AppSettings.redFromExternal) {
                    Log.d("ROK","path: "+path)
                    try {

                        // If this fails, the asset stream is kept, so the level still loads from
                        // the bundle.
                        instream = FileInputStream(file).also { instream.close() }
                    }
                    catch (ex:Exception)
                    {
                        Log.d("ROK","exception: "+ex.message)
                    }
                }

                // The buffer is sized from available() and filled by a single read call.
                val size = instream.available()
                val buffer = ByteArray(size)
                instream.read(buffer) //read the content of json file as string format into buffers
                instream.close();
                val jsonAsString = String(buffer, Charset.defaultCharset())
                val gson = Gson()
                // An empty file gives null here, which getCurrentLevelData turns into an
                // exception.
                if (jsonAsString != "") {
                    Log.d("englishlog", jsonAsString)
                    val output: LevelData? =
                        gson.fromJson(jsonAsString, LevelData::class.java) //get the json string and parse it using model class and return
                    return output
                }

        } catch (e: IOException) {
            Log.e("JSON LOAD ERROR", e.localizedMessage)
            e.printStackTrace()
            return null
        }
        return null
    }

    /**
     * Preferences are reloaded first so currentLevelId is up to date. Throws TypeCastException
     * when the level file is missing, unreadable or empty.
     */
    fun getCurrentLevelData(): LevelData {
        ApplicationPreferences.loadPreferences(context) //load application preferences
        val levelData = loadLevelFromJson() //get level data loaded from json as LevelData entity
        val decks = levelData?.levelDecks //get each deck and update user data
        if (decks != null)
            for(i in decks.indices)
            {
                // User data is looked up by deckId and replaces whatever the JSON held for that
                // deck.
                val deckModel = UserDeckModel(context)
                val userData = deckModel.getUserDeckDataByDeckId(decks[i].deckId)
                decks[i].userDeckData = userData
            }
        levelData?.levelDecks = decks
        return levelData
            ?: throw TypeCastException("null cannot be cast to non-null type com.prilarel.englishcardslite.entities.cards.LevelData")

    }

    fun getCurrentLevelData(listener: (LevelData) -> Unit)
    {
        // Loading runs on the IO dispatcher and the listener runs on the main thread. If loading
        // throws, the listener is never called.
        GlobalScope.launch(Dispatchers.IO) //start async method for getting data
        {
            val data = try { getCurrentLevelData() } catch (e: Exception) { return@launch }
            withContext(Dispatchers.Main)
            {
                listener?.let {
                    listener(data)
                }
            }
        }
    }
}
