package com.prilarel.kodolacardswipe

/**
 * Receives the events of a Koloda card stack. Positions are adapter positions.
 */
interface KolodaListener {
    /**
     * Called with the new top card's position minus one.
     */
    fun onNewTopCard(position: Int)

    /**
     * Called after a card left to the right, with the new top card's position.
     */
    fun onCardSwipedRight(position: Int)

    /**
     * Called after a card left to the left, with the new top card's position.
     */
    fun onCardSwipedLeft(position: Int)

    /**
     * Called when the last card was swiped off and circle loading is off.
     */
    fun onEmptyDeck()
}
