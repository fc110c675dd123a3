/*
 * Groups decks under a level id and name; the deck list starts null.
 */
package com.prilarel.englishcardslite.entities.cards

class LevelData {
    var levelId: Int = -1
    var levelName: String = ""
    var levelDecks: MutableList<DeckData>? = null
}
