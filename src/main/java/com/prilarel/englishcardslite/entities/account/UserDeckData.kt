package com.prilarel.englishcardslite.entities.account

import java.util.UUID

/**
 * Identifies the user data, progress and stats in the deck levels
 */
class UserDeckData {
    /**
     * Each instance gets a new random id, separate from deckId.
     */
    var userDeckId: String = UUID.randomUUID().toString()
    var deckId: Int = -1
    var starsObtained: Int = 0
    var lockedDeck: Boolean = true
    var deckFinished: Boolean = false
}
