/*
 * Describes a deck by its name, colors, image and unlock requirements, plus its cards and the
 * user's UserDeckData, which both stay null until assigned.
 */
package com.prilarel.englishcardslite.entities.cards

import com.prilarel.englishcardslite.entities.account.UserDeckData

class DeckData {
    var deckId: Int = 0
    var deckName: String = ""
    var deckPrimaryColor: String = ""
    var deckSecondaryColor: String = ""
    var deckImage: String = ""
    var url: String = "https://decks.example/test_images/google.png"
    /**
     * All three unlock fields start at -1.
     */
    var deckToUnlock: Int = -1
    var levelToUnlock: Int = -1
    var achievementIdToUnlock: Int = -1


    var deckCards: MutableList<CardData>? = null
    var userDeckData: UserDeckData? = null

}
