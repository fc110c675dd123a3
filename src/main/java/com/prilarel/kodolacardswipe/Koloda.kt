package com.prilarel.kodolacardswipe

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.BaseAdapter
import android.widget.FrameLayout

import kotlin.math.abs

/**
 * A stack of swipeable cards dealt from a BaseAdapter. The top card is the last child, with up to
 * two more cards under it.
 */
class Koloda @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var listener: KolodaListener? = null
    private var circleLoading = false
    private var animationCycle = AnimationCycle.NO_ANIMATION
    /**
     * Adapter position of the top card.
     */
    private var topPosition = 0
    /**
     * Adapter position of the next card to deal at the bottom. It wraps only with circle loading.
     */
    private var nextPosition = 0
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var dragging = false

    /**
     * Setting it removes the current cards and deals again from card 0.
     */
    var adapter: BaseAdapter? = null
        set(value) {
            field = value
            dealCards()
        }

    fun setKolodaListener(listener: KolodaListener?) {
        this.listener = listener
    }

    /**
     * With circle loading the deck starts again at card 0 after the last card, instead of ending.
     */
    fun setNeedCircleLoading(needCircleLoading: Boolean) {
        circleLoading = needCircleLoading
    }

    /**
     * Swipes the top card off to the right. Ignored while a swipe is animating.
     */
    fun onClickRight() {
        val card = topCard() ?: return
        if (animationCycle == AnimationCycle.NO_ANIMATION) swipeCard(card, true)
    }

    /**
     * Deals again from card 0, then reports it as the new top card through onNewTopCard(-1).
     */
    fun reloadAdapterData() {
        dealCards()
        listener?.onNewTopCard(-1)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> startDrag(ev.x)
            MotionEvent.ACTION_MOVE -> if (canDrag() && abs(ev.x - downX) > touchSlop) {
                // From here the moves come to onTouchEvent, and the touched child gets a cancel.
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val card = topCard()
        if (card == null || !canDrag()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> startDrag(event.x)
            MotionEvent.ACTION_MOVE -> {
                card.translationX = event.x - downX
                card.rotation = DRAG_ROTATION * card.translationX / width
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // A drag past a third of the width swipes the card off; a shorter one springs back.
                if (event.actionMasked == MotionEvent.ACTION_UP && abs(card.translationX) > width / 3f) {
                    swipeCard(card, card.translationX > 0)
                } else {
                    card.animate().translationX(0f).rotation(0f).setDuration(SPRING_DURATION).start()
                }
            }
        }
        return true
    }

    private fun topCard(): View? = if (childCount > 0) getChildAt(childCount - 1) else null

    private fun canDrag() = animationCycle == AnimationCycle.NO_ANIMATION && childCount > 0

    private fun startDrag(x: Float) {
        dragging = false
        val card = topCard() ?: return
        if (!canDrag()) return
        // Stops a spring back, and keeps the card where it is under the finger.
        card.animate().cancel()
        downX = x - card.translationX
    }

    private fun swipeCard(card: View, right: Boolean) {
        val direction = if (right) 1f else -1f
        val distance = (maxOf(width, resources.displayMetrics.widthPixels) + card.width).toFloat()
        animationCycle = AnimationCycle.ANIMATION_START
        card.animate()
            .translationX(direction * distance)
            .rotation(direction * SWIPE_ROTATION)
            .setDuration(SWIPE_DURATION)
            .withStartAction { animationCycle = AnimationCycle.ANIMATION_IN_PROGRESS }
            .withEndAction {
                animationCycle = AnimationCycle.NO_ANIMATION
                onCardSwiped(card, right)
            }
            .start()
    }

    private fun onCardSwiped(card: View, right: Boolean) {
        val adapter = adapter
        // A card removed by a reload meanwhile is ignored.
        if (card.parent !== this || adapter == null) return
        removeView(card)
        topPosition++
        if (circleLoading && adapter.count > 0) topPosition %= adapter.count
        dealNext(adapter)
        if (right) listener?.onCardSwipedRight(topPosition) else listener?.onCardSwipedLeft(topPosition)
        if (childCount == 0) listener?.onEmptyDeck() else listener?.onNewTopCard(topPosition - 1)
    }

    private fun dealCards() {
        for (i in 0 until childCount) getChildAt(i).animate().cancel()
        removeAllViews()
        animationCycle = AnimationCycle.NO_ANIMATION
        dragging = false
        topPosition = 0
        nextPosition = 0
        val adapter = adapter ?: return
        val shown = minOf(MAX_CARDS, adapter.count)
        // Dealt from the bottom up, so card 0 is added last and lies on top.
        for (position in shown - 1 downTo 0) addView(adapter.getView(position, null, this))
        nextPosition = shown
    }

    /**
     * Adds one card at the bottom if fewer than MAX_CARDS are shown and the adapter has another.
     */
    private fun dealNext(adapter: BaseAdapter) {
        val count = adapter.count
        if (circleLoading && count > 0) nextPosition %= count
        if (childCount < minOf(MAX_CARDS, count) && nextPosition < count) {
            addView(adapter.getView(nextPosition, null, this), 0)
            nextPosition++
        }
    }

    private companion object {
        const val MAX_CARDS = 3
        const val SWIPE_DURATION = 300L
        const val SPRING_DURATION = 200L
        const val SWIPE_ROTATION = 15f
        const val DRAG_ROTATION = 10f
    }
}
