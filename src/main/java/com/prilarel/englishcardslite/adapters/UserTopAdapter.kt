/*
 * Lists TopData entries in a RecyclerView using item_user_top rows. Each entry and its position go
 * to UserTopViewHolder, and row taps report the position through listener.
 */
package com.prilarel.englishcardslite.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prilarel.englishcardslite.R
import com.prilarel.englishcardslite.extensions.inflate
import com.prilarel.englishcardslite.viewholders.UserTopViewHolder
import com.prilarel.englishcardslite.webapi.requests.TopData

class UserTopAdapter(val userTopList: List<TopData>) :
    RecyclerView.Adapter<UserTopViewHolder>() {

    /**
     * Overwritten on every bind, so it holds the most recently bound entry and throws if read
     * before the first bind.
     */
    lateinit var userTopData: TopData
    var listener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserTopViewHolder {
        return UserTopViewHolder(

            parent.inflate(R.layout.item_user_top, false)
        )
    }

    override fun onBindViewHolder(viewHolder: UserTopViewHolder, position: Int) {
        userTopData = userTopList[position]
        viewHolder.bind(userTopList[position],position)
        // The listener is read at tap time, so one set after binding still receives clicks. It
        // reports the position captured at bind time.
        viewHolder.itemView.setOnClickListener { listener?.invoke(position) }
    }

    fun setOnClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun getItemCount(): Int = userTopList.size

}
