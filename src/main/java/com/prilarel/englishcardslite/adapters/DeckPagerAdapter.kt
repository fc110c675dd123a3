/*
 * Shows each deck as a page of a ViewPager and exposes each live page's CardView and base
 * elevation through the custom CardAdapter interface. mViews runs parallel to mData: it has one
 * slot per deck, filled in instantiateItem and cleared in destroyItem, so the two lists must keep
 * equal sizes. The first inflated card sets the base elevation that scales every card's maximum
 * elevation. Tapping an unlocked deck stores its position in ApplicationPreferences and asks
 * SharedMainActivity to open the card swipe screen for that deck's id.
 */
package com.prilarel.englishcardslite.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.PagerAdapter

import com.prilarel.englishcardslite.R
import com.prilarel.englishcardslite.common.AppSettings
import com.prilarel.englishcardslite.common.ApplicationPreferences
import com.prilarel.englishcardslite.activities.SharedMainActivity
import com.prilarel.englishcardslite.entities.cards.DeckData
import com.prilarel.englishcardslite.extensions.toast

class DeckPagerAdapter constructor(var mData: MutableList<DeckData>) : PagerAdapter(), com.prilarel.englishcardslite.customviews.viewpagercards.CardAdapter {

    /**
     * A slot is null while its page is not instantiated, and its index must match the deck's index
     * in mData.
     */
    private var mViews: MutableList<CardView?>

    /**
     * 0 means not read yet.
     */
    private var mBaseElevation: Float = 0.00F

    init {
        mViews = mutableListOf()
        mData.forEach {
            mViews.add(null)
        }
    }

    /**
     * Appends the deck and its empty view slot together so the indices stay aligned. This method
     * does not call notifyDataSetChanged.
     */
    fun addCardItem(item: DeckData) {
        mViews.add(null)
        mData.add(item)
    }

    override fun getBaseElevation(): Float {
        return mBaseElevation
    }

    /**
     * Only the upper bound is checked. The result is null past the last slot and for pages not
     * currently instantiated.
     */
    override fun getCardViewAt(position: Int): CardView? {
        return if (mViews.size > position) {
            mViews[position]
        } else {
            null
        }
    }

    override fun getCount(): Int {
        return mData.size
    }

    /**
     * The inflated root is both added to the container and returned as the page's key, which
     * isViewFromObject compares by identity.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val root = LayoutInflater.from(container.context).inflate(R.layout.item_deck, container, false)
        container.addView(root)
        val deckData = mData[position]
        bind(position, deckData, root)

        val cardView = root.findViewById<CardView>(R.id.cardView)

        // If the layout's elevation is 4, the base becomes 4 and every card gets a max elevation
        // of 4 * 8 = 32. A card with elevation 0 leaves the base unset, so the next page reads it
        // again.
        if (mBaseElevation == 0.0f) {
            mBaseElevation = cardView.cardElevation
        }

        cardView.maxCardElevation = mBaseElevation * MAX_ELEVATION_FACTOR
        mViews[position] = cardView
        return root
    }


    override fun destroyItem(container: View, position: Int, obj: Any) {
        // The page leaves the pager, and clearing the slot makes getCardViewAt return null for it.
        (container as ViewGroup).removeView(obj as View)
        mViews[position] = null
    }

    private fun bind(position: Int, deckData: DeckData, view: View) {
        view.findViewById<TextView>(R.id.deckName).text = deckData.deckName
        // Color.parseColor throws IllegalArgumentException for a malformed color string, so both
        // deck colors must be parseable.
        view.findViewById<CardView>(R.id.cardView).setCardBackgroundColor(Color.parseColor(deckData.deckPrimaryColor))
        view.findViewById<TextView>(R.id.deckName).setTextColor(Color.parseColor(deckData.deckSecondaryColor))
        // The drawable is looked up by its name at runtime, and getIdentifier returns 0 when no
        // drawable has that name.
        val id = view.context.resources.getIdentifier(deckData.deckImage, "drawable", view.context.packageName)
        view.findViewById<ImageView>(R.id.deckImage).setImageResource(id)
        // With a null userDeckData, the stars bar, lock image and click behaviour stay as the
        // layout defines them.
        deckData.userDeckData?.let { userDeckData ->

            if (userDeckData.starsObtained == 0) {
                view.findViewById<AppCompatRatingBar>(R.id.starsBar).visibility = View.GONE
            } else {
                // The bar shows exactly starsObtained stars; for example, 3 gives a three-star
                // bar.
                view.findViewById<AppCompatRatingBar>(R.id.starsBar).visibility = View.VISIBLE
                view.findViewById<AppCompatRatingBar>(R.id.starsBar).numStars = userDeckData.starsObtained
            }

            // A deck is treated as locked only when its flag is set and
            // AppSettings.unclockAllDecks is false. A locked card shows the lock image and only
            // toasts when tapped.
            if (userDeckData.lockedDeck && AppSettings.unclockAllDecks == false) {
                view.findViewById<ImageView>(R.id.lockedImage).visibility = View.VISIBLE
                view.findViewById<CardView>(R.id.cardView).setOnClickListener { toast("this deck is locked", view.context) }
            } else {
                view.findViewById<ImageView>(R.id.lockedImage).visibility = View.GONE
                view.findViewById<CardView>(R.id.cardView).setOnClickListener {
                    // Loads the stored preferences, records this page's position as the selected
                    // deck and saves them before the swipe screen opens.
                    ApplicationPreferences.loadPreferences(view.context)
                    ApplicationPreferences.data.currentDeckPositionSelected = position
                    ApplicationPreferences.savePreferences(view.context)
                    SharedMainActivity.instance.loadCardSwipeActivity(deckData.deckId)
                }

            }
        }
    }

    override fun getNumber(): Int {
        return 12
    }

    /**
     * Pages are matched by reference, because instantiateItem returns the inflated root itself as
     * the key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    companion object {
        private const val MAX_ELEVATION_FACTOR = 8
    }
}
