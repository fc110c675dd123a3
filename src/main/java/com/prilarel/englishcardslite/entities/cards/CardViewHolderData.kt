/*
 * Pairs a View with the CardData it shows; both can be replaced later.
 */
package com.prilarel.englishcardslite.entities.cards

import android.view.View

class CardViewHolderData (var view: View,
                          var cardData: CardData
                          )
