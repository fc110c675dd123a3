package com.prilarel.englishcardslite.managers

import android.content.Context
import com.prilarel.englishcardslite.common.ApplicationPreferences
import com.prilarel.englishcardslite.entities.cards.DeckData
import com.prilarel.englishcardslite.models.DeckModel
import com.prilarel.englishcardslite.models.UserDeckModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LevelManager(var context: Context) {

    /**
     * Set through setCurrentDeckData before the level checks below, or the lateinit access throws.
     */
    private lateinit var currentDeck: DeckData

    fun addUserSwipedCard(){
        // Reload first so the change applies to the stored values, which are written back at the
        // end.
        ApplicationPreferences.loadPreferences(context)
        ApplicationPreferences.data.userAccountData.addCurrentUserLevelAchievement()

        //Count one more swiped card
        ApplicationPreferences.data.userAccountData.userCardsSwiped += 1
        ApplicationPreferences.savePreferences(context)
    }

    fun setCurrentDeckData(currentDeck: DeckData){
        this.currentDeck = currentDeck
    }

    /**
     * Checks if the current deck is finished
     *
     * @return - the deck is finished
     */
    fun levelIsFinished(currentCardPosition: Int) : Boolean{
        // Finished once the position reaches the card count: with 10 cards, position 10 is
        // finished, 9 is not.
        return ((currentDeck.deckCards!!.size <= currentCardPosition)
                && currentDeck.deckCards!!.size > -1)
    }

    /**
     * Unlocks new deck and or add level achievement
     * @param userEarnedPoints new points achieved
     */
    fun unlockDeckOrLevel(userEarnedPoints: Int, listener: (DeckData)->Unit){
         GlobalScope.launch(Dispatchers.IO) {

             //Add to logged in user the current level
             ApplicationPreferences.loadPreferences(context)
             ApplicationPreferences.data.userAccountData.addCurrentUserLevelAchievement()

             // Points are replaced, not added, so the caller passes the new total.
             ApplicationPreferences.data.userAccountData.userPoints = userEarnedPoints
             ApplicationPreferences.savePreferences(context)
             // Passed to the listener as is when no deck is unlocked.
             var unlockedDeck : DeckData = DeckData()

             //Calculate level unlocking by logged in user
             if (currentDeck.levelToUnlock > 0){
                 ApplicationPreferences.data.userAccountData.currentLevelId = currentDeck.levelToUnlock
                 ApplicationPreferences.savePreferences(context)
             }

             //Unlock new deck
             if (currentDeck.deckToUnlock > 0){

                 //Set current deck id to newly unlocked deck
                 ApplicationPreferences.data.currentDeckId = currentDeck.deckToUnlock

                //Load newly unlocked deck
                 unlockedDeck = DeckModel(context).getDeckData(currentDeck.deckToUnlock)

                 //Set unlocked deck
                 unlockedDeck.userDeckData?.let {
                     it.lockedDeck = false
                     UserDeckModel(context).saveUserDeckData(it)
                 }
             }

             //Save changes
             ApplicationPreferences.savePreferences(context)

             //Send back on the main thread
             withContext(Dispatchers.Main) {
                 // Called on the main thread after all saves, so it may update the UI.
                 listener(unlockedDeck)
             }
        }
    }
}
