package com.prilarel.englishcardslite.models

import com.prilarel.englishcardslite.entities.cards.CardData

interface CardDAO {

    fun insertCardData(card: CardData)

    fun getCards(cardId: String): List<CardData>

    /**
     * Return type is non-null, so an unknown id cannot yield null.
     */
    fun getCardById(cardId: String): CardData

    fun updateCard(card: CardData)

    fun deleteCard(card: CardData)
}
