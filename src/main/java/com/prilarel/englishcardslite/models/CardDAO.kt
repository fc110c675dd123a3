package com.prilarel.englishcardslite.models

import com.prilarel.englishcardslite.entities.cards.CardData

interface CardDAO {

    fun insertCardData(card: CardData)

    fun getCards(cardId: String): List<CardData>

    /**
     * Returns null when no card has this id.
     */
    fun getCardById(cardId: String): CardData?

    fun updateCard(card: CardData)

    fun deleteCard(card: CardData)
}
