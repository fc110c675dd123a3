/*
 * Plays CardSwipeActivity end to end: opening decks from the main screen's pager, answering the
 * RECORD_AUDIO request, speaking card text through the shadowed SpeechRecognizer, the translate
 * and speak helpers and their muting of the music stream, finishing a deck, and leaving or
 * reloading. say presses record, waits, then hear fires ready-for-speech and results carrying the
 * given hypotheses. answerPermission replies to the last permission request the way the system's
 * permission screen does. deckLocked reads, and can unlock, a deck's progress row on a worker
 * thread joined before it returns, because Room refuses main-thread queries.
 */
package com.prilarel.englishcardslite.game

import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.Context
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.rewarded.RewardedAd
import com.prilarel.englishcardslite.AppTestSupport
import com.prilarel.englishcardslite.AppTestSupport.topCard
import com.prilarel.englishcardslite.AppTestSupport.topCardText
import com.prilarel.englishcardslite.R
import com.prilarel.englishcardslite.activities.CardSwipeActivity
import com.prilarel.englishcardslite.activities.SharedMainActivity
import com.prilarel.englishcardslite.common.ApplicationPreferences
import com.prilarel.englishcardslite.common.Utils
import com.prilarel.englishcardslite.entities.account.Achievement
import com.prilarel.englishcardslite.managers.SoundId
import com.prilarel.englishcardslite.managers.SoundManager
import com.prilarel.englishcardslite.models.UserDeckModel
import com.prilarel.kodolacardswipe.Koloda
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread

/** Open a deck, play its cards by speaking, the card helpers, finish and leave a game. */
@RunWith(RobolectricTestRunner::class)
class GameTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppTestSupport.resetHost()

    private fun deckLocked(deckId: Int, unlock: Boolean = false): Boolean {
        var locked = true
        thread {
            val model = UserDeckModel(app)
            val deck = model.getUserDeckDataByDeckId(deckId)
            // With unlock set, the row is saved unlocked and false is returned; otherwise the
            // stored lock state is returned.
            if (unlock) model.saveUserDeckData(deck.apply { lockedDeck = false })
            locked = deck.lockedDeck
        }.join()
        return locked
    }

    /** The recognizer hears [phrases], its hypotheses for what the player said. */
    private fun hear(vararg phrases: String) {
        // The recognizer the activity created most recently, that is, the one the last record
        // press started.
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        recognizer.triggerOnReadyForSpeech(Bundle())
        recognizer.triggerOnResults(Bundle().apply {
            // Several phrases become several hypotheses in one result; a later one can still
            // match, as playCardsBySpeaking shows.
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(*phrases))
        })
    }

    /** Presses the record button, speaks for half a second, and waits for the card's answer. */
    private fun say(game: CardSwipeActivity, vararg phrases: String) {
        game.findViewById<View>(R.id.recordButton).performClick()
        AppTestSupport.idleFor(500)
        hear(*phrases)
    }

    /** Answers the permission screen that the game asked for last, as the system does; no answer when interrupted. */
    private fun answerPermission(game: CardSwipeActivity, vararg answer: Int) {
        // The permission request is the last activity started for a result, and it is answered
        // with RESULT_OK.
        val request = shadowOf(game).nextStartedActivityForResult.intent
        // The names array is sized to the answers, so calling with no answers sends empty arrays,
        // which is the interrupted case.
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, Array(answer.size) { RECORD_AUDIO })
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, answer))
    }

    private fun openFirstDeck(): CardSwipeActivity {
        val main = AppTestSupport.startApp("Ada Lovelace", "ada.lovelace")
        AppTestSupport.clickDeck(main, 0)
        // The game, started last, comes first; the main screen's earlier requests go with it.
        val intent = generateSequence { shadowOf(main).nextStartedActivityForResult }.toList().first().intent
        // The game is built from the intent the main screen produced, so the deck id extra comes
        // with it.
        return Robolectric.buildActivity(CardSwipeActivity::class.java, intent).setup().get()
    }

    private fun marks(game: CardSwipeActivity): List<Int> {
        val text = topCardText(game) as Spanned
        return text.getSpans(0, text.length, BackgroundColorSpan::class.java).map { it.backgroundColor }
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
    /**
     * The text of the most recent popup, which the game uses for its hints and the translation.
     */
    private fun popupText() = (shadowOf(app).latestPopupWindow.contentView as TextView).text.toString()
    private fun shown(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun press(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        // Idling briefly lets the click's dialog handling run before the caller looks at the next
        // dialog.
        AppTestSupport.idleFor(1)
    }

    @Test
    fun openDeck() {
        // Unlocking 10002 opens pager page 1, while page 2 stays locked.
        deckLocked(10002, unlock = true)
        val main = AppTestSupport.startApp("Ada Lovelace", "ada.lovelace")
        shadowOf(main).clearNextStartedActivities()
        // The rewarded ad will now close before it gives its reward.
        RewardedAd.closeBeforeReward = true

        AppTestSupport.clickDeck(main, 2)
        assertEquals("this deck is locked", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)

        // The first game opens at once: the ad, which would be closed early, is not shown.
        AppTestSupport.clickDeck(main, 1)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(CardSwipeActivity::class.java.name, started.component!!.className)
        assertEquals(10002, started.getIntExtra(Utils.EXTRA_DECK_ID, 0))
        ApplicationPreferences.loadPreferences(app)
        // The selected pager position is saved as 1.
        assertEquals(1, ApplicationPreferences.data.currentDeckPositionSelected)

        ApplicationPreferences.data.firstTimePlaying = false
        ApplicationPreferences.savePreferences(app)
        AppTestSupport.clickDeck(main, 1)
        // Once it is not the first game, the ad is shown; closing it early gives this toast and
        // starts no game.
        assertEquals("Please dont close or skip the ad ", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun playCardsBySpeaking() {
        val sounds = AppTestSupport.recordSounds()
        val players = mutableListOf<ShadowMediaPlayer>()
        // Each media file reports a duration of 100, so players can play through to the end.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        val game = openFirstDeck()
        answerPermission(game) // interrupted, and asked again
        // A first refusal, after which the system still lets the app ask.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true)
        // Refused with a rationale allowed, the game toasts and asks again.
        answerPermission(game, PackageManager.PERMISSION_DENIED)
        assertEquals("You can't play if you can't record audio", ShadowToast.getTextOfLatestToast())
        shadowOf(app).grantPermissions(RECORD_AUDIO)
        answerPermission(game, PackageManager.PERMISSION_GRANTED) // the request made again
        val record = game.findViewById<View>(R.id.recordButton)
        record.performClick() // before the deck has loaded: no card to read yet
        // Cards are added to the Koloda view only after the deck loads in the background.
        AppTestSupport.idleUntil { game.findViewById<Koloda>(R.id.koloda).childCount > 0 }

        assertEquals(Color.parseColor("#1565C0"), game.window.statusBarColor)
        assertEquals(Color.parseColor("#1565C0"), record.backgroundTintList!!.defaultColor)
        assertEquals("Good morning, how are you?", topCardText(game).toString())
        // Before any press, the hint says to press the button.
        assertEquals("Press the button to start", popupText())

        record.performClick()
        // The press starts English (en-US) recognition; after idling, the hint changes to reading
        // aloud.
        assertEquals("Speak", ShadowToast.getTextOfLatestToast())
        val listening = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).lastRecognizerIntent
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listening.action)
        assertEquals("en-US", listening.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        AppTestSupport.idleFor(1)
        assertEquals("Read the text on the card aloud", popupText())
        val speak = topCard(game).findViewById<View>(R.id.speakButton)
        // The card's speak button stays disabled while the recognizer listens; pressing record
        // again re-enables it.
        assertFalse(speak.isEnabled)
        record.performClick()
        assertTrue(speak.isEnabled)

        say(game, "good evening who is there")
        // Only "good" matches, leaving 4 of 5 words wrong where a five-word sentence allows none,
        // so the answer is incorrect and tries drop from 3 to 2.
        assertEquals(listOf(Color.GREEN, Color.YELLOW, Color.YELLOW, Color.YELLOW, Color.YELLOW), marks(game))
        AppTestSupport.idleFor(1000)
        assertEquals(listOf(SoundId.IncorrectSound), sounds)
        assertEquals("2", shown(game, R.id.userTries))

        say(game, "hood warning now car shoe", "good morning how are you")
        // The first hypothesis fails, but the second matches all five words, which is accepted.
        assertEquals(List(5) { Color.GREEN }, marks(game))
        AppTestSupport.idleFor(1000)
        assertEquals(listOf(SoundId.IncorrectSound, SoundId.CorrectSound), sounds)
        // The correct answer earns 10 points, resets tries to 3 and moves on to the next card.
        assertEquals("10", shown(game, R.id.userEarnedPoints))
        assertEquals("3", shown(game, R.id.userTries))
        assertEquals("I am fine, thank you very much.", topCardText(game).toString())
        // Both media players created while playing have been released, so both are in the END
        // state.
        assertEquals(listOf(ShadowMediaPlayer.State.END, ShadowMediaPlayer.State.END), players.map { it.state })
    }

    @Test
    fun recordPermissionRefusedForGoodIsNotAskedAgain() {
        val game = openFirstDeck()
        // Without a rationale allowed, a refusal gives the toast and no further request.
        answerPermission(game, PackageManager.PERMISSION_DENIED)
        assertEquals("You can't play if you can't record audio", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(game).nextStartedActivityForResult)
    }

    @Test
    fun cardHelpers() {
        val game = AppTestSupport.startGame()
        topCard(game).findViewById<View>(R.id.translateButton).performClick()
        AppTestSupport.idleFor(1)
        // The translate button shows the card's Spanish text in a popup.
        assertEquals("Buenos días, ¿cómo estás?", popupText())

        val audio = game.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        fun mute() = audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0)
        fun muted() = audio.isStreamMute(AudioManager.STREAM_MUSIC)
        mute()
        game.findViewById<View>(R.id.recordButton).performClick()
        // Right after the record press the music stream is not yet muted; it becomes muted only
        // after idleFor(300).
        assertFalse(muted())
        AppTestSupport.idleFor(300)
        assertTrue(muted())
        hear("hello")
        AppTestSupport.idleFor(100)
        // Once a result is heard, the stream is unmuted again.
        assertFalse(muted()) // for the answer's sound

        mute()
        topCard(game).findViewById<View>(R.id.speakButton).performClick()
        // The speak button unmutes the stream and sends the card's English text to text-to-speech.
        assertFalse(muted())
        assertEquals("Good morning, how are you?", shadowOf(SoundManager.mTTS).lastSpokenText)
    }

    @Test
    fun finishDeck() {
        deckLocked(10003, unlock = true)
        ApplicationPreferences.loadPreferences(app)
        // The points start at 50, so the 30 earned by three cards shows up as 80.
        ApplicationPreferences.data.userAccountData.userPoints = 50
        ApplicationPreferences.savePreferences(app)
        // Pager page 2 is deck 10003, level 1's last deck.
        val game = AppTestSupport.startGame(page = 2)
        // One phrase per card; each phrase is the card's text in lowercase without punctuation.
        for (phrase in listOf("i like green apples", "can i have a glass of water please",
                "my brother eats rice and chicken for lunch every day")) {
            say(game, phrase)
            AppTestSupport.idleFor(1000)
        }
        AppTestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        ApplicationPreferences.loadPreferences(app)
        val account = ApplicationPreferences.data.userAccountData
        // 50 plus 10 for each of the three cards gives 80.
        assertEquals(80, account.userPoints)
        assertEquals(3, account.userCardsSwiped)
        assertEquals(listOf(Achievement.GreenThunder), account.userAchievements)
        // Finishing level 1's last deck moves the account to level 2 and unlocks deck 20001.
        assertEquals(2, account.currentLevelId)
        assertFalse(deckLocked(20001))

        val achievement = latestDialog()
        // The achievement dialog comes first; the deck-completed dialog follows only after it is
        // dismissed.
        assertEquals("Green Thunder", message(achievement))
        press(achievement, BUTTON_POSITIVE)
        val completed = latestDialog()
        assertEquals("You unlocked Family", message(completed))
        assertEquals("Main menu", completed.getButton(BUTTON_NEGATIVE).text)
        // The positive button finishes the game, and the main screen starts deck 20001.
        press(completed, BUTTON_POSITIVE)
        assertTrue(game.isFinishing)
        val next = shadowOf(SharedMainActivity.instance).nextStartedActivity
        assertEquals(20001, next.getIntExtra(Utils.EXTRA_DECK_ID, 0))
    }

    @Test
    fun leaveOrReloadGame() {
        val game = AppTestSupport.startGame()
        say(game, "good morning how are you")
        AppTestSupport.idleFor(1000)
        // Reload returns to the deck's first card even though one card was already answered.
        shadowOf(game).clickMenuItem(R.id.actionReload)
        assertEquals("Good morning, how are you?", topCardText(game).toString())

        shadowOf(game).clickMenuItem(android.R.id.home)
        // The home button asks before leaving, and the negative button keeps the game open.
        assertEquals("Do you want to leave the game?", message(latestDialog()))
        press(latestDialog(), BUTTON_NEGATIVE)
        assertFalse(game.isFinishing)

        // Back shows the same question, and the positive button leaves.
        game.onBackPressed()
        assertTrue(latestDialog().isShowing)
        press(latestDialog(), BUTTON_POSITIVE)
        assertTrue(game.isFinishing)
        val main = SharedMainActivity.instance
        // After returning, the main screen shows the one card answered in this game as swiped.
        AppTestSupport.idleUntil { shown(main, R.id.userCardsSwiped) == "1" }
    }
}
