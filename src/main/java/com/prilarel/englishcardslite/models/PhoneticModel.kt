/*
 * Converts an English phrase into phonetic text word by word, using word-to-phonetic maps read
 * from the app's assets. englishText2PhoneticText normalizes the input and passes each word's
 * first character to loadePhonetics. That method opens "phonetic/<letter>.json", parses it with
 * Gson into a HashMap, and returns null on IOException. Words missing from the map, or whose
 * letter file fails to load, are copied into the output unchanged.
 */
package com.prilarel.englishcardslite.models

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prilarel.englishcardslite.common.ApplicationPreferences

import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import java.nio.charset.Charset
import java.util.HashMap

class PhoneticModel(var context: Context) {

    fun englishText2PhoneticText(englishText: String): String {

        val cleanText = englishText.trim().toLowerCase()
        var result = ""

        // The input is lowercased, then every character other than letters, digits and spaces is
        // removed, so "Don't stop!" becomes "dont stop" and splits into ["dont", "stop"]; the
        // filter drops empty pieces left by repeated spaces.
        val words = cleanText.replace(Regex("[^A-Za-z0-9 ]"), "").split(" ").filter { it != "" }
        for (word in words)
        {
            // phonetics are stored in one json file per first letter
            val firstLetter = word.get(0).toString().toLowerCase()
            // The letter file is read and parsed again for every word, even when consecutive words
            // share a first letter.
            var phonetics = loadePhonetics(firstLetter)
            if(phonetics!= null && phonetics!!.containsKey(word))
                // Each word adds a trailing space, so the result always ends with one space unless
                // it is empty.
                result += phonetics!![word] +" "
            else
                result += word +" "
        }

        return  result
    }

    private fun loadePhonetics(letter: String): HashMap<String,String>? {

        try {

            ApplicationPreferences.data.userAccountData.currentLevelId

            var instream : InputStream = context.getAssets().open("phonetic/" + letter + ".json")

            val size = instream.available()
            val buffer = ByteArray(size)
            instream.read(buffer) //read the content of json file as string format into buffers
            val jsonAsString = String(buffer, Charset.defaultCharset())
            val gson = Gson()
            var output: HashMap<String,String>? = null
            // An empty file yields a null map, which the caller handles the same way as a missing
            // file.
            if (jsonAsString != "") {
                Log.d("englishlog", jsonAsString)
                val mapType: Type = object : TypeToken<HashMap<String, String>>() {}.type
                output =
                    gson.fromJson<HashMap<String,String>>(jsonAsString, mapType) //get the json string and parse it as a word to phonetic map
            }
            instream.close();
            return output

        } catch (e: IOException) {
            Log.e("JSON LOAD ERROR", e.localizedMessage)
            e.printStackTrace()
            return null
        }
    }
}
