/*
 * Signs in with the name given by the account system property, or a default name, and waits until
 * top-scores data is in memory. It then prints the main screen's player fields and whether each
 * deck in the pager is locked.
 */
package com.prilarel.englishcardslite

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.prilarel.englishcardslite.adapters.DeckPagerAdapter
import com.prilarel.englishcardslite.common.ApplicationPreferences
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: launches the app under Robolectric with the stand-ins of stubs/,
 * signs in with the account that -Daccount names and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        AppTestSupport.resetHost()
        val name = System.getProperty("account", "Ada Lovelace")
        // The user id is derived from the name: lowercased, with spaces turned into dots, so "Some
        // Player" becomes "some.player".
        val main = AppTestSupport.startApp(name, name.lowercase().replace(' ', '.'))
        AppTestSupport.idleUntil { ApplicationPreferences.data.userTopData.isNotEmpty() }
        fun text(id: Int) = main.findViewById<TextView>(id).text
        println("Player:       " + text(R.id.userName))
        println("Level:        " + text(R.id.userLevel))
        println("Rank:         " + text(R.id.userRank))
        println("Points:       " + text(R.id.userPointsText))
        println("Cards swiped: " + text(R.id.userCardsSwiped))
        println("Game level:   " + text(R.id.currentLevelIdText))
        val pager = main.findViewById<ViewPager>(R.id.deckListViewPager)
        for (deck in (pager.adapter as DeckPagerAdapter).mData) {
            // A deck that has no userDeckData yet is printed as locked.
            val locked = deck.userDeckData?.lockedDeck ?: true
            println("Deck ${deck.deckId} ${deck.deckName}: " + if (locked) "locked" else "open")
        }
    }
}
