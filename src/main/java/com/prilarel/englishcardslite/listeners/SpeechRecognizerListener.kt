/*
 * Listens to Android speech recognition for one card and grades the spoken sentence against the
 * card's English text, word by word. onResults picks the recognition candidate that
 * Utils.getMinDistanceString returns for the card text and passes it to checkResults. checkResults
 * matches each expected word exactly by position, or through tokenIsContained as a fallback. It
 * then colours the words in the card's text view and either advances to the next card or removes a
 * try through CardSwipeActivity.instance. The exerciseFinished flag is cleared in onReadyForSpeech
 * and set by checkResults, so each listening session is graded at most once.
 */
package com.prilarel.englishcardslite.listeners

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.util.Log
import android.widget.TextView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prilarel.englishcardslite.R
import com.prilarel.englishcardslite.activities.CardSwipeActivity
import com.prilarel.englishcardslite.common.Utils
import com.prilarel.englishcardslite.entities.cards.CardViewHolderData
import com.prilarel.englishcardslite.managers.SoundId
import com.prilarel.englishcardslite.managers.SoundManager

class SpeechRecognizerListener(
    var recordButton: FloatingActionButton,
    var context: Context,
    var cardViewHolderData: CardViewHolderData
) : RecognitionListener {
 
    private var TAG = "log"
    /**
     * Set after the first grading so that later checkResults calls return early until the
     * recognizer is ready for speech again.
     */
    private var exerciseFinished = false

    override fun onReadyForSpeech(params: Bundle?) {
        exerciseFinished = false

        Log.d(TAG, "onReadyForSpeech")
    }

    override fun onBeginningOfSpeech() {
        Log.d(TAG, "onBeginningOfSpeech")
    }

    override fun onRmsChanged(rmsdB: Float) {
        Log.d(TAG, "")

    }

    override fun onBufferReceived(buffer: ByteArray?) {
        Log.d(TAG, "onBufferReceived")
    }

   override fun onEndOfSpeech() {
        Log.d(TAG, "onEndofSpeech")

    }

    override fun onError(error: Int) {

        Log.d(TAG, "error " + error)
        // A permission error also asks the activity to request the permission; every error,
        // including this one, then toggles the speech state.
        if (error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
            CardSwipeActivity.instance.requestPersmission()
        }

        CardSwipeActivity.instance.changeSpeechState()
    }


    /**
     * Decides whether an expected word counts as said when it is not an exact positional match.
     * wordIndex is the word's character offset in the expected text, reused as an offset into the
     * user's text.
     */
    fun tokenIsContained(wordIndex: Int, spectedTokenT: String, tokenFromUserT: String,textFromUser: String) : Boolean{


        var textFromUserNormalized = textFromUser.trim()
        var spectedToken = spectedTokenT.trim()
            .replace("?", "")
            .replace(".", "")
            .replace(",", "")

            .replace("-", " ")
            .replace("'", "")
            .replace("\u2013", " ")
            .replace(":", "")
            .replace("--", "")
            .replace(";", "")


        var tokenFromUser = tokenFromUserT


            .replace(".", "")
            .replace(",", "")
            .replace("-", " ")
            .replace("'", "")
            .replace("\u2013", " ")
            .replace(":", "")
            .replace("--", "")
            .replace(";", "")

        textFromUserNormalized =textFromUserNormalized.replace("'", "").replace("?", "").replace(" - "," ").replace("-"," ").replace("\u2013", " ")

        // The word is accepted when Utils.distanceBetweenStrings reports less than 2 between the
        // two cleaned tokens.
        var differenceBetweenTokens = Utils.distanceBetweenStrings(spectedToken, tokenFromUser)

            if (differenceBetweenTokens < 2){
                return true

            }

            // A token made only of stripped punctuation, such as "?", becomes empty and is always
            // accepted.
            if (spectedToken == ""){
                return true
            }


        // Search the expected token in a window around its position in the user's text
        var tokenDelta = spectedToken.length
        var minPos = wordIndex
        var maxPos = wordIndex + tokenDelta

        // Example: wordIndex 25 and token "apple" give minPos 15 and maxPos 30, then 40 if the
        // user's text has at least 39 characters.
        if (wordIndex > 10) {
            minPos = wordIndex - 10
        }

        try {
            if ((maxPos + 10) < textFromUser.length + 1){
                maxPos = maxPos + 10
            }

            Log.d("", "spectedToken " + spectedToken + " startIndex: " + minPos + " subs" + textFromUserNormalized.substring(minPos))

            if (textFromUserNormalized.substring(minPos).contains(spectedToken)) {
                return true
            }
            if (textFromUserNormalized.substring(minPos, maxPos).contains(spectedToken)) {
                return true
            }



        }

        catch (e: Exception) {
            return false
        }

        return false

    }

    fun checkResults(bestResult: String){

        var englishText = cardViewHolderData.cardData.englishText
        // Runs of up to five spaces are collapsed so the word count used for the error allowance
        // is not inflated by empty entries.
        var normalizedEnglishText  = englishText.trim().toLowerCase()  .replace("", "")  .replace("     ", " ")
            .replace("    ", " ")
            .replace("   ", " ")
            .replace("  ", " ")

        var listOfWords = normalizedEnglishText.split(' ')
        var countOfCurrectWords = 0
        // The displayed words keep the card's original case and punctuation, while listOfWords is
        // only used for counting.
        var splittedArray = cardViewHolderData.cardData.englishText.trim().replace("", "").split(" ")
        var spannableString: SpannableStringBuilder = SpannableStringBuilder()

        if (exerciseFinished){
            return
        }

        if (bestResult.length > 0) {

            var textFromUser = bestResult.replace("", "").replace(" - ", "-")

            textFromUser = textFromUser.trim().toLowerCase()
            Log.d("", "textFromUser " + textFromUser)
            Log.d("", "englishText " + normalizedEnglishText)




            var splittedArrayFromUser = textFromUser.split(" ")
            var startIndex = 0;
            var i = 0;

            // Each word is appended with a trailing space, and its span runs from its first
            // character up to but not including that space.
            for (word in splittedArray) {


                var green =  BackgroundColorSpan(Color.GREEN)
                var yellow =  BackgroundColorSpan(Color.YELLOW)
                spannableString.append(splittedArray[i]+" ")
                var endIndex = spannableString.length - 1

                var tokenFromUser = "";
                if (splittedArrayFromUser.size > i) {
                    tokenFromUser = splittedArrayFromUser[i];
                }





                // A word is correct if it equals the user's word at the same position or
                // tokenIsContained accepts it; otherwise it is highlighted yellow.
                if (word != tokenFromUser && !tokenIsContained(startIndex,word,tokenFromUser,textFromUser)) {
                    spannableString.setSpan(yellow, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)


                }
                else {
                    countOfCurrectWords++
                    spannableString.setSpan(green, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                }
                i++
                startIndex = spannableString.length



            }
        }
        // An empty result still marks the session finished, leaves the text view empty and counts
        // as a failure, because listOfWords always holds at least one entry.
        exerciseFinished = true





        val englishTextView = cardViewHolderData.view.findViewById<TextView>(R.id.englishText)
        englishTextView.setText(spannableString)
        // Longer sentences tolerate more unrecognized words
        var maxErrors = 0;
        if (listOfWords.size > 5){
             maxErrors = 2
        }

        if (listOfWords.size > 7){
             maxErrors = 3
        }
        if (listOfWords.size > 10){
            maxErrors = 4
        }
        if (listOfWords.size > 14){
            maxErrors = 5
        }
        if (listOfWords.size <=  maxErrors + countOfCurrectWords   ){
            // The sound plays after 100 ms and the card change after 700 ms, so the coloured text
            // stays visible briefly before moving on.
            Handler().postDelayed({

                CardSwipeActivity.instance.nextCard(cardViewHolderData.cardData)

            }, 700)
            Handler().postDelayed({
                     SoundManager(context).playSound(SoundId.CorrectSound)
            }, 100)
        }
        else {
            Handler().postDelayed({
                CardSwipeActivity.instance.removeTry()
            }, 700)
            Handler().postDelayed({
                SoundManager(context).playSound(SoundId.IncorrectSound)
            }, 100)
        }
        // Runs at once, before either delayed action fires.
        CardSwipeActivity.instance.changeSpeechState()
    }

    override fun onResults(results: Bundle) {
        Log.d(TAG, "onResults " + results)
        val matches = results
            .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)!!

        val length = matches.size
        for (i in 0 until length) {
            Log.d(TAG, "result " + matches[i])
        }

       // The best candidate is chosen by distance to the raw card text, not to the normalized form
       // used for grading.
       var bestResult = Utils.getMinDistanceString(cardViewHolderData.cardData.englishText, matches)
        checkResults(bestResult)

    }

    override fun onPartialResults(partialResults: Bundle?) {
        val texts = partialResults!!.getStringArrayList(
            SpeechRecognizer.RESULTS_RECOGNITION
        )!!
        // Partial results are only logged; the last candidate in the list is shown.
        var text = texts[texts.size - 1]
        Log.i("SPEECH", "partial_results: $text")
    }

    override fun onEvent(eventType: Int, params: Bundle?) {
        Log.d(TAG, "onEvent " + eventType)
    }


}
