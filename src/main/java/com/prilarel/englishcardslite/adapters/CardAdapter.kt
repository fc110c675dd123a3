/*
 * Backs an AdapterView with the adapter's own copy of a card list. It inflates card rows and binds
 * each one through a CardViewHolder that is stored in the row's tag. setData replaces the copy and
 * notifies observers. getView remembers the last holder it bound, so onBindViewHolder can later
 * rebind that holder with another position's card.
 */
package com.prilarel.englishcardslite.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.prilarel.englishcardslite.R
import com.prilarel.englishcardslite.entities.cards.CardData
import com.prilarel.englishcardslite.viewholders.CardViewHolder

class CardAdapter(val context: Context, val data: List<CardData>?) : BaseAdapter() {


    /**
     * Filled by addAll, so changing the caller's list afterwards does not change what is shown
     * until setData is called.
     */
    private val dataList: MutableList<CardData> = mutableListOf()


    /**
     * A null data list leaves the adapter empty until setData supplies cards.
     */
    init {
        data?.apply {
            dataList.addAll(data)
        }
    }


    override fun getCount(): Int {
        return dataList.size
    }

    /**
     * Out-of-range positions such as -1 or getCount() return null instead of throwing, and the
     * ?.apply callers below then bind nothing.
     */
    override fun getItem(position: Int): CardData? {
        return if (dataList.size > position && position >= 0) {
            dataList[position]
        } else {
            null
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun setData(data: List<CardData>) {
        dataList.clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Holds only the holder from the most recent getView call, whichever row that was.
     */
    private var viewHolder: CardViewHolder? = null

    /**
     * Does nothing until getView has run once. It then binds the card at position into that single
     * remembered holder.
     */
    fun onBindViewHolder(position: Int) {
        viewHolder?.apply {
            getItem(position)?.apply {
                viewHolder?.bindData(position, this)
            }

        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val data = dataList[position]
        var view = convertView
        var holder: CardViewHolder

        // A recycled convertView already carries its holder in tag. A new row is inflated with
        // attachToRoot false because the AdapterView adds it itself.
        if (view == null) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_card_exercise, parent, false)
            holder = CardViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as CardViewHolder
        }
        getItem(position)?.apply {
            holder.bindData(position, this)
        }
        viewHolder = holder

        return view!!
    }
}
