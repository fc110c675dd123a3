package com.prilarel.englishcardslite.customviews.viewpagercards

import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * Follows the pager's scrolling, lifting the card being scrolled to and lowering the one being
 * left. Elevations run from the adapter's base elevation up to MAX_ELEVATION_FACTOR times it.
 */
class ShadowTransformer(viewPager: ViewPager, private val cardAdapter: CardAdapter) :
    ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    init {
        viewPager.addOnPageChangeListener(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val baseElevation = cardAdapter.getBaseElevation()
        val extraElevation = baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1)
        // The page at position is shown less as positionOffset grows, and the next page more, in
        // either scroll direction.
        cardAdapter.getCardViewAt(position)?.cardElevation = baseElevation + extraElevation * (1 - positionOffset)
        cardAdapter.getCardViewAt(position + 1)?.cardElevation = baseElevation + extraElevation * positionOffset
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun transformPage(page: View, position: Float) {
    }
}
