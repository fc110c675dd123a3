/*
 * Tests the app's data layer under Robolectric: deck and phonetic assets, the scores server's
 * profile lookup, the Room card and user-deck stores, saved preferences, and LevelManager's
 * deck-completion path. Each test begins with AppTestSupport.resetHost(). Calls that reach Room
 * run through onIoThread, which runs the block on a new thread and joins it. Callback-based calls
 * are driven by AppTestSupport.idleUntil until the callback sets a local flag. finishDeck combines
 * these steps: it saves the current level, loads the deck through a worker thread, checks the
 * finish threshold, and then returns the deck that unlockDeckOrLevel reports through its callback.
 */
package com.prilarel.englishcardslite

import com.prilarel.englishcardslite.common.ApplicationPreferences
import com.prilarel.englishcardslite.entities.account.Achievement
import com.prilarel.englishcardslite.entities.account.UserDeckData
import com.prilarel.englishcardslite.entities.cards.CardData
import com.prilarel.englishcardslite.entities.cards.DeckData
import com.prilarel.englishcardslite.managers.LevelManager
import com.prilarel.englishcardslite.models.CardModel
import com.prilarel.englishcardslite.models.DeckModel
import com.prilarel.englishcardslite.models.LevelModel
import com.prilarel.englishcardslite.models.PhoneticModel
import com.prilarel.englishcardslite.models.SQLLiteDataBaseManager
import com.prilarel.englishcardslite.models.UserAccountModel
import com.prilarel.englishcardslite.models.UserDeckModel
import com.prilarel.englishcardslite.webapi.requests.GetTopRequestData
import com.prilarel.englishcardslite.webapi.requests.GetUserProfileData
import com.prilarel.englishcardslite.webapi.requests.GetUserProfileRequestData
import com.prilarel.englishcardslite.webapi.requests.TopData
import com.prilarel.englishcardslite.webapi.responses.GetUserProfileResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ModelsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppTestSupport.resetHost()

    /** Room refuses the main thread, as the app's IO coroutines do. */
    private fun <T> onIoThread(block: () -> T): T {
        // The block runs on another thread, so the result goes through a captured var; join()
        // waits for that thread before the value is read.
        var result: T? = null
        thread { result = block() }.join()
        // The cast is unchecked rather than using !! because T may itself be nullable, as with
        // getCardById returning null after a delete, and that null has to pass through.
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    @Test
    fun phoneticTextComesFromTheAssets() {
        // The first card of deck 10001; the !! makes the test fail at once if the deck has no
        // cards.
        val card = onIoThread { DeckModel(context).getDeckData(10001) }.deckCards!![0]
        assertEquals("Good morning, how are you?", card.englishText)
        // The converter's output ends with a space after the last word, so the expected value is
        // the stored phonetic text plus " ".
        assertEquals(card.phoneticText + " ", PhoneticModel(context).englishText2PhoneticText(card.englishText))
        // A dash in place of the comma gives exactly the same output, so this punctuation does not
        // change the conversion.
        assertEquals(card.phoneticText + " ", PhoneticModel(context).englishText2PhoneticText("Good morning - how are you?"))
        // Empty input returns an empty string, without the trailing space that non-empty input
        // gets.
        assertEquals("", PhoneticModel(context).englishText2PhoneticText(""))
    }

    @Test
    fun missingDeckOrLevelFileLoadsNothingInsteadOfCrashing() {
        // Deck 99999 has no file, and the model returns an empty list instead of throwing.
        assertTrue(CardModel(context).getCurrentDeckCards(99999).isEmpty())

        // Any exception thrown on a background thread would escape the test's assertions, so the
        // default handler records it in crash; the original handler is kept to restore later.
        val host = Thread.getDefaultUncaughtExceptionHandler()
        var crash: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        ApplicationPreferences.loadPreferences(context)
        // Level 11 lies past level 10, where finishing the last deck unlocks nothing, so no level
        // data exists for it.
        ApplicationPreferences.data.userAccountData.currentLevelId = 11
        ApplicationPreferences.savePreferences(context)
        var loaded = false
        // The callback runs only when a level actually loads, so loaded stays false here.
        LevelModel(context).getCurrentLevelData { loaded = true }
        // The real sleep lets any worker thread finish, then idleFor(1) runs whatever it posted to
        // the main looper.
        Thread.sleep(500)
        AppTestSupport.idleFor(1)
        // The handler is restored before the assertions, so a failing assertion cannot leave the
        // capturing handler in place for later tests.
        Thread.setDefaultUncaughtExceptionHandler(host)
        assertNull(crash)
        assertFalse(loaded)
    }

    @Test
    fun userProfileComesFromTheScoresServer() {
        val player = TopData().apply { userId = "profile.player"; userName = "Grace"; userScore = 42 }
        var posted = false
        // Posting a top entry for this player is what puts it on the scores server, so the profile
        // lookups below have something to find.
        UserAccountModel(context).getTop(GetTopRequestData(player)) { posted = true }
        AppTestSupport.idleUntil { posted }

        // Each call builds a fresh model and request and blocks in idleUntil until the callback
        // delivers a response.
        fun profile(userId: String): GetUserProfileResponse {
            var response: GetUserProfileResponse? = null
            val request = GetUserProfileRequestData(GetUserProfileData().apply { this.userId = userId })
            UserAccountModel(context).getUserProfile(request) { response = it }
            AppTestSupport.idleUntil { response != null }
            return response!!
        }
        val known = profile("profile.player")
        assertEquals("Grace", known.userName)
        assertEquals(42, known.userScore)
        // An unknown id still produces a response, with an empty userId, rather than null or an
        // error.
        assertEquals("", profile("nobody").userId)
    }

    @Test
    fun cardStoreKeepsInsertsUpdatesAndDeletes() {
        // The DAO is used directly, without going through a model.
        val dao = SQLLiteDataBaseManager.getDatabase(context).cardDAO()
        val card = CardData().apply { cardId = 7; deckId = "10001"; englishText = "Hello there"; spanishText = "Hola" }
        onIoThread { dao.insertCardData(card) }
        // cardId was set as the Int 7, but the DAO lookups take the id as a string; getCardById is
        // nullable, hence ?.
        assertEquals("Hola", onIoThread { dao.getCardById("7") }?.spanishText)

        // The same object is changed and passed to updateCard, so the row with cardId 7 is
        // replaced and getCards("7") returns only one row.
        card.englishText = "Hello again"
        onIoThread { dao.updateCard(card) }
        assertEquals(listOf("Hello again"), onIoThread { dao.getCards("7") }.map { it.englishText })

        onIoThread { dao.deleteCard(card) }
        assertTrue(onIoThread { dao.getCards("7") }.isEmpty())
        assertNull(onIoThread { dao.getCardById("7") })
    }

    @Test
    fun deckProgressRowIsMadeOnFirstReadAndKept() {
        val model = UserDeckModel(context)
        val dao = model.dataBaseManager.userDeckDAO()
        // The first read of a deck creates its progress row: 10001 comes back unlocked and 10002
        // comes back locked.
        assertTrue(onIoThread { model.getUserDeckDataByDeckId(10001) }.lockedDeck.not())
        val deck = onIoThread { model.getUserDeckDataByDeckId(10002) }
        assertTrue(deck.lockedDeck)

        deck.lockedDeck = false
        deck.starsObtained = 2
        onIoThread { model.saveUserDeckData(deck) }
        val again = onIoThread { model.getUserDeckDataByDeckId(10002) }
        // The second read returns the same userDeckId, so saveUserDeckData updated the row created
        // on first read instead of adding another.
        assertEquals(deck.userDeckId, again.userDeckId)
        assertFalse(again.lockedDeck)
        assertEquals(2, again.starsObtained)
        // Reading 10002 twice still leaves only two rows, one per deck.
        assertEquals(setOf(10001, 10002), onIoThread { dao.getUserDecks() }.map { it.deckId }.toSet())
        // Inserting with again's existing userDeckId leaves 3 readable by deck id, and after the
        // one delete below no 10002 row remains, so this insert replaced the row.
        onIoThread { dao.insertUserDeckData(again.apply { starsObtained = 3 }) }
        assertEquals(3, onIoThread { model.getUserDeckDataByDeckId(10002) }.starsObtained)

        onIoThread { dao.deleteUserDeckData(again) }
        assertEquals(listOf(10001), onIoThread { dao.getUserDecks() }.map { it.deckId })
    }

    @Test
    fun preferencesSurviveSaveAndLoad() {
        // Loading first means that fields this test does not set keep their stored values when
        // saved.
        ApplicationPreferences.loadPreferences(context)
        ApplicationPreferences.data.userAccountData.userPoints = 120
        ApplicationPreferences.data.userAccountData.userAchievements.add(Achievement.Fire)
        ApplicationPreferences.data.firstTimePlaying = false
        ApplicationPreferences.savePreferences(context)
        // Zeroing the in-memory value after the save means the 120 checked below can only come
        // from storage.
        ApplicationPreferences.data.userAccountData.userPoints = 0

        ApplicationPreferences.loadPreferences(context)
        assertEquals(120, ApplicationPreferences.data.userAccountData.userPoints)
        assertEquals(listOf(Achievement.Fire), ApplicationPreferences.data.userAccountData.userAchievements)
        assertFalse(ApplicationPreferences.data.firstTimePlaying)
    }

    /** Finishes the deck as CardSwipeActivity does and returns the deck that was unlocked. */
    private fun finishDeck(deckId: Int, levelId: Int, points: Int): DeckData {
        ApplicationPreferences.loadPreferences(context)
        // The level is saved before the LevelManager below is built.
        ApplicationPreferences.data.userAccountData.currentLevelId = levelId
        ApplicationPreferences.savePreferences(context)
        val manager = LevelManager(context)
        val deck = onIoThread { DeckModel(context).getDeckData(deckId) }
        manager.setCurrentDeckData(deck)
        val cards = deck.deckCards!!.size
        // For a deck of n cards, n - 1 does not finish the level and n does; for a three-card
        // deck, 2 gives false and 3 gives true.
        assertFalse(manager.levelIsFinished(cards - 1))
        assertTrue(manager.levelIsFinished(cards))
        var unlocked: DeckData? = null
        // The unlocked deck arrives through the callback, possibly later, so idleUntil runs the
        // looper until it is set.
        manager.unlockDeckOrLevel(points) { unlocked = it }
        AppTestSupport.idleUntil { unlocked != null }
        return unlocked!!
    }

    @Test
    fun finishingADeckSavesPointsAndUnlocksTheNextDeck() {
        // Deck 10001 of level 1 is not the last deck, so finishing it opens 10002 and the level
        // stays 1.
        val unlocked = finishDeck(10001, 1, 40)
        assertEquals(10002, unlocked.deckId)
        assertFalse(onIoThread { UserDeckModel(context).getUserDeckDataByDeckId(10002) }.lockedDeck)
        ApplicationPreferences.loadPreferences(context)
        assertEquals(40, ApplicationPreferences.data.userAccountData.userPoints)
        assertEquals(1, ApplicationPreferences.data.userAccountData.currentLevelId)
        // The first finished deck earns exactly one achievement, GreenThunder.
        assertEquals(listOf(Achievement.GreenThunder), ApplicationPreferences.data.userAccountData.userAchievements)
    }

    @Test
    fun theLastDeckOfALevelUnlocksTheNextLevelAndTheLastOfAllNothing() {
        // 10003 is level 1's last deck, so finishing it unlocks the first deck of level 2, 20001,
        // and advances currentLevelId to 2.
        val unlocked = finishDeck(10003, 1, 90)
        assertEquals(20001, unlocked.deckId)
        assertFalse(onIoThread { UserDeckModel(context).getUserDeckDataByDeckId(20001) }.lockedDeck)
        ApplicationPreferences.loadPreferences(context)
        assertEquals(2, ApplicationPreferences.data.userAccountData.currentLevelId)

        // Finishing deck 100002 at level 10 unlocks nothing, yet the callback still fires, with a
        // DeckData whose deckId is 0, and the level stays 10.
        assertEquals(0, finishDeck(100002, 10, 500).deckId)
        ApplicationPreferences.loadPreferences(context)
        assertEquals(10, ApplicationPreferences.data.userAccountData.currentLevelId)
        // In each case here the stored userPoints equals the points argument passed to
        // unlockDeckOrLevel.
        assertEquals(500, ApplicationPreferences.data.userAccountData.userPoints)
    }
}
