/*
 * Declares what a card source must supply: a base elevation, a card view per position, and a card
 * count.
 */
package com.prilarel.englishcardslite.customviews.viewpagercards

import androidx.cardview.widget.CardView

interface CardAdapter {
    companion object {
        const val MAX_ELEVATION_FACTOR = 8
    }

    fun getBaseElevation(): Float
    fun getCardViewAt(position: Int): CardView?
    fun getNumber(): Int
}
