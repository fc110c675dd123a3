/*
 * Starts games through AppTestSupport and checks three rules: how many misheard words a sentence
 * tolerates, how lost tries turn into broken hearts and game over, and how a game opens after a
 * rewarded ad or when no ad is left. Sounds are read from the list returned by recordSounds, and
 * dialogs are read through Robolectric's latest-dialog shadow.
 */
package com.prilarel.englishcardslite.game

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.graphics.Color
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.prilarel.englishcardslite.AppTestSupport
import com.prilarel.englishcardslite.AppTestSupport.topCard
import com.prilarel.englishcardslite.AppTestSupport.topCardText
import com.prilarel.englishcardslite.R
import com.prilarel.englishcardslite.activities.SharedMainActivity
import com.prilarel.englishcardslite.common.ApplicationPreferences
import com.prilarel.englishcardslite.common.Utils
import com.prilarel.englishcardslite.entities.cards.CardData
import com.prilarel.englishcardslite.entities.cards.CardViewHolderData
import com.prilarel.englishcardslite.listeners.SpeechRecognizerListener
import com.prilarel.englishcardslite.managers.SoundId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The rules the game rests on: the word check, tries and hearts, and the ad answers. */
@RunWith(RobolectricTestRunner::class)
class GameRulesTest {
    @Before
    fun setUp() = AppTestSupport.resetHost()

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun wrongWordsAllowedBySentenceLength() {
        // The returned list collects each SoundId as it plays; read reports its last entry.
        val sounds = AppTestSupport.recordSounds()
        val game = AppTestSupport.startGame()
        val words = "apple bread cloud dance eagle flame grape house igloo jelly kite lemon mango night ocean".split(" ")
        // Reads a card of [length] words with its first [wrong] words misheard, and returns the
        // sound that answers.
        fun read(length: Int, wrong: Int): SoundId {
            val card = CardData().apply { englishText = words.take(length).joinToString(" ") }
            // The first wrong words are replaced by "zzz"; for length 6 and wrong 2 the text heard
            // is "zzz zzz cloud dance eagle flame".
            val heard = List(wrong) { "zzz" } + words.subList(wrong, length)
            val view = topCard(game)
            // The listener is built directly on the top card and given the text, without starting
            // the recognizer.
            SpeechRecognizerListener(game.findViewById(R.id.recordButton), game, CardViewHolderData(view, card))
                .checkResults(heard.joinToString(" "))
            val text = view.findViewById<TextView>(R.id.englishText).text as Spanned
            val marks = text.getSpans(0, text.length, BackgroundColorSpan::class.java).map { it.backgroundColor }
            // Each card word gets one span in order: yellow for misheard words, green for matched
            // ones.
            assertEquals(List(wrong) { Color.YELLOW } + List(length - wrong) { Color.GREEN }, marks)
            // The answer's sound plays only after a delay, so time is advanced before the last
            // sound is read.
            AppTestSupport.idleFor(1000)
            return sounds.last()
        }
        // Words allowed wrong by sentence length: 5 words allow none, 6 to 7 allow two, 8 to 10
        // allow three, 11 to 14 allow four, and 15 allow five. Each length is checked at its limit
        // and at one over it.
        for ((length, allowed) in listOf(5 to 0, 6 to 2, 7 to 2, 8 to 3, 10 to 3, 11 to 4, 14 to 4, 15 to 5)) {
            assertEquals("$length words, $allowed wrong", SoundId.CorrectSound, read(length, allowed))
            assertEquals("$length words, ${allowed + 1} wrong", SoundId.IncorrectSound, read(length, allowed + 1))
        }
    }

    @Test
    fun triesHeartsAndGameOver() {
        val game = AppTestSupport.startGame()
        fun shown(id: Int) = game.findViewById<TextView>(id).text.toString()
        fun loseTry() {
            game.removeTry()
            AppTestSupport.idleFor(300)
        }
        repeat(2) { loseTry() }
        // Two lost tries leave 1, so a card starts with 3 tries.
        assertEquals("1", shown(R.id.userTries))
        loseTry()
        // The third lost try breaks a heart: tries reset to 3, the hearts shown drop to 4, and the
        // next card comes up.
        assertEquals("3", shown(R.id.userTries))
        assertEquals("4", shown(R.id.userHearts))
        assertEquals("I am fine, thank you very much.", topCardText(game).toString())
        assertEquals("You have 4 Hearts", message(latestDialog()))

        // Skipping the deck's last card finishes the deck instead of breaking a heart.
        repeat(9) { loseTry() }
        AppTestSupport.idleUntil { message(latestDialog()) == "You unlocked Daily Life" }
        // Three more lost tries after the deck is unlocked bring the game-over dialog.
        repeat(3) { loseTry() }
        val gameOver = latestDialog()
        assertEquals("You have no hearts left", message(gameOver))
        assertEquals("Main menu", gameOver.getButton(BUTTON_NEGATIVE).text)
        // The positive button retries: the game finishes and the main screen starts deck 10001
        // again.
        gameOver.getButton(BUTTON_POSITIVE).performClick()
        AppTestSupport.idleFor(1)
        assertTrue(game.isFinishing)
        val retry = shadowOf(SharedMainActivity.instance).nextStartedActivity
        assertEquals(10001, retry.getIntExtra(Utils.EXTRA_DECK_ID, 0))
    }

    @Test
    fun rewardedAndMissingAdsOpenTheGame() {
        val main = AppTestSupport.startApp("Ada Lovelace", "ada.lovelace")
        shadowOf(main).clearNextStartedActivities()
        // Only games after the first one go through the ad.
        ApplicationPreferences.data.firstTimePlaying = false
        // The ad that the splash loaded is watched to its reward, then no ad is left to show.
        repeat(2) {
            // Both passes start deck 10003 and leave no dialog showing: the first after the ad's
            // reward, the second with no ad to show.
            main.loadCardSwipeActivity(10003)
            assertEquals(10003, shadowOf(main).nextStartedActivity.getIntExtra(Utils.EXTRA_DECK_ID, 0))
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
    }
}
