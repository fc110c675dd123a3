/*
 * Shows one game level as its name and numeric id, and reports taps on the row to a callback with
 * that level's id.
 */
package com.prilarel.englishcardslite.viewholders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prilarel.englishcardslite.R
import com.prilarel.englishcardslite.entities.catalogs.GameLevel

class LevelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * It must be set through setOnClickListener before any tap, or reading the lateinit field
     * throws.
     */
    lateinit var listener : (Int) -> Unit
    fun setOnClickListener(listener : (Int) -> Unit){
        this.listener = listener
    }

    fun bind(gameLevel: GameLevel) {
        itemView.findViewById<TextView>(R.id.bookCategoryName).text = gameLevel.levelName
        itemView.findViewById<TextView>(R.id.bookCategoryNameInitial).text = gameLevel.levelId.toString()
        // The listener is read at tap time, so it may also be set after bind.
        itemView.findViewById<LinearLayout>(R.id.gameLevelHolder).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener(gameLevel.levelId)
            }
        })
    }
}
