/*
 * Holds one card's English, phonetic and Spanish texts, its point value and its deck id, all as
 * mutable fields.
 */
package com.prilarel.englishcardslite.entities.cards

class CardData {
    var cardId: Int = 1
    var deckId: String = ""
    var cardPoints: Int = 1
    var englishText : String = ""
    var phoneticText : String = ""
    var spanishText : String = ""
}
