/*
 * Feeds a RecyclerView one item_game_level row per GameLevel and binds each row through
 * LevelViewHolder. A listener set with setOnClickListener is handed to each holder as it is bound.
 */
package com.prilarel.englishcardslite.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prilarel.englishcardslite.R
import com.prilarel.englishcardslite.entities.catalogs.GameLevel
import com.prilarel.englishcardslite.extensions.inflate
import com.prilarel.englishcardslite.viewholders.LevelViewHolder

class LevelAdapter(val gameLevelList: List<GameLevel>) : RecyclerView.Adapter<LevelViewHolder>() {

    /**
     * Overwritten on every bind, so it holds the most recently bound level. Reading it before the
     * first bind throws UninitializedPropertyAccessException.
     */
    lateinit var gameLevel :GameLevel
    var listener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LevelViewHolder {
        return LevelViewHolder(parent.inflate(R.layout.item_game_level, false))
    }

    override fun onBindViewHolder(viewHolder: LevelViewHolder, position: Int) {
        gameLevel = gameLevelList[position]
        // Only holders bound after setOnClickListener receive the listener. Rows already on screen
        // get it when they are rebound.
        listener?.let {
            viewHolder.setOnClickListener(it)
        }
        viewHolder.bind(gameLevelList[position])
    }

    fun setOnClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun getItemCount(): Int = gameLevelList.size
}
