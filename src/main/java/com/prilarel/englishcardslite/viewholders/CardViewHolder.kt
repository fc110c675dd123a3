/*
 * Fills one word card from a CardData: the English, phonetic and points texts, a translate button
 * that shows the Spanish text in a tooltip, and a speak button that reads the English text aloud.
 * Each bind also hands the view and its data to CardSwipeActivity.instance under the adapter
 * position, so that activity must exist before binding. The card's size comes from
 * AppSettings.screenWidth and the word text size from AppSettings.screenHeight, so both must be
 * set before the first bind.
 */
package com.prilarel.englishcardslite.viewholders

import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.prilarel.englishcardslite.R
import com.prilarel.englishcardslite.activities.CardSwipeActivity
import com.prilarel.englishcardslite.common.AppSettings
import com.prilarel.englishcardslite.entities.cards.CardData
import com.prilarel.englishcardslite.entities.cards.CardViewHolderData
import com.prilarel.englishcardslite.managers.SoundManager

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip

class CardViewHolder(var view: View) : RecyclerView.ViewHolder(view) {



    /**
     * The last card bound to this holder; it stays null until bindData has run once.
     */
    var cardData: CardData? = null

    internal fun bindData(position: Int, data: CardData) {

        val options = RequestOptions()
        options.transforms(CenterCrop(), RoundedCorners(20))

        view.findViewById<TextView>(R.id.englishText).text = data.englishText
        view.findViewById<TextView>(R.id.phoneticText).text = data.phoneticText
        view.findViewById<TextView>(R.id.cardPints).text = data.cardPoints.toString()


        view.findViewById<LinearLayout>(R.id.translateButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The tooltip hangs from the English word, so the translation appears directly
                // under it.
                showTip(data.spanishText, view.findViewById<TextView>(R.id.englishText))
            }
        })

        view.findViewById<LinearLayout>(R.id.speakButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap builds a new SoundManager from the card view's context.
                SoundManager(view.getContext()).speakText(data.englishText)
            }
        })

        // This runs on every bind, so a recycled holder registers again under its new position
        // with its new data.
        CardSwipeActivity.instance.addCardVhiewHolderData(position, CardViewHolderData(view, data))

        cardData = data


        // Set the layout width and height according to screen size
        var cardViewLayout = view.findViewById<CardView>(R.id.cardView)
        val cardLayout = cardViewLayout.layoutParams;

        // The card fills the parent's width.
        val cardWidth = ViewGroup.LayoutParams.MATCH_PARENT;

        // The height keeps a fixed ratio to screen width, truncated by toInt: 1080 / 1.223 ≈
        // 883.07, so 883 px.
        val cardHeight = ((AppSettings.screenWidth / 1.223)).toInt();

        Log.d("ROK", " CARD = "+cardWidth+"x"+cardHeight);

        cardLayout.height = cardHeight
        cardLayout.width = cardWidth

        // The params are assigned back so the CardView applies the new size.
        view.findViewById<CardView>(R.id.cardView).layoutParams = cardLayout


        // setTextSize(float) takes sp, so a 1920 px tall screen gives 19.2 sp.
        view.findViewById<TextView>(R.id.englishText).textSize = AppSettings.screenHeight.toFloat() / 100
        view.findViewById<TextView>(R.id.phoneticText).textSize = AppSettings.screenHeight.toFloat() / 100
    }


    /**
     * Builds a tooltip under the anchor view, animated and with a visible overlay, and shows it at
     * once; every tap makes a new one.
     */
    private fun showTip(wordText: String, view: View) {
        val tooltip = SimpleTooltip.Builder(view.context)
            .anchorView(view)
            .text(wordText)
            .gravity(Gravity.BOTTOM)
            .animated(true)
            .transparentOverlay(false)
            .build()
        tooltip.show()
    }
}
