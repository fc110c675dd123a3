/*
 * Builds the full DeckData for one deck id from three sources. The deck is looked up in the
 * current level's deck list from LevelModel, its cards are read through CardModel, and the user's
 * progress for it comes from UserDeckModel. The callback form does this work on the IO dispatcher
 * and hands the result to the main thread.
 */
package com.prilarel.englishcardslite.models

import android.content.Context
import com.prilarel.englishcardslite.common.ApplicationPreferences
import com.prilarel.englishcardslite.entities.cards.DeckData
import com.prilarel.englishcardslite.entities.cards.LevelData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeckModel(var context: Context) {

    /**
     * If no deck in the level has this id, a new DeckData() is returned, and its user data is
     * looked up with that object's own deckId.
     */
    fun getDeckData(deckId: Int): DeckData {
        ApplicationPreferences.loadPreferences(this.context)
        var levelData: LevelData = LevelModel(context).getCurrentLevelData()
        var outDeck: DeckData = DeckData()
        // A null levelDecks throws here because of the non-null assertion.
        for (deck in levelData.levelDecks!!) {
            if (deck.deckId == deckId) {
                // The deck object from the level data is changed in place by giving it its loaded
                // cards.
                deck.deckCards = CardModel(context).getCurrentDeckCards(deck.deckId).toMutableList()
                outDeck = deck
                break
            }
        }
        outDeck.userDeckData = UserDeckModel(context).getUserDeckDataByDeckId(outDeck.deckId)
        return outDeck
    }

    /**
     * The listener is always called on Dispatchers.Main, after the lookup has finished on
     * Dispatchers.IO.
     */
    fun getDeckData(deckId: Int, listener: (deckData: DeckData) -> Unit) {
        GlobalScope
                .launch(Dispatchers.IO) {
                    val deck = getDeckData(deckId)
                    withContext(Dispatchers.Main) {
                        listener(deck)
                    }
                }
    }
}
