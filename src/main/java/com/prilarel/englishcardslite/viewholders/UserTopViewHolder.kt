/*
 * Renders one leaderboard row: the score, an avatar loaded with Glide or a placeholder, and the
 * user name with a rank counted from one. The row of the signed-in user is told apart by comparing
 * user ids with the stored preferences. It is then drawn in the primary colour and marked "(YOU)".
 */
package com.prilarel.englishcardslite.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.prilarel.englishcardslite.R
import com.prilarel.englishcardslite.common.ApplicationPreferences
import com.prilarel.englishcardslite.webapi.requests.TopData

class UserTopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(userTopData: TopData, position: Int) {


        // The score is shown with a fixed "Score: " prefix.
        itemView.findViewById<TextView>(R.id.userTopPoints).text = "Score: " + userTopData.userScore.toString()

        // Only a non-empty image URL is passed to Glide; an empty one shows the placeholder.
        if(userTopData.userImage!="") {
            Glide.with(itemView)
                .load(userTopData.userImage)
                .into(itemView.findViewById<ImageView>(R.id.userTopImage))
        } else {
            // Clearing cancels any load still pending for this recycled ImageView, so an earlier
            // user's avatar cannot replace the placeholder.
            Glide.with(itemView).clear(itemView.findViewById<ImageView>(R.id.userTopImage))
            itemView.findViewById<ImageView>(R.id.userTopImage).setImageResource(R.drawable.ic_profile_placeholder)
        }


        // Adapter positions start at zero, so position 0 is shown as "#1".
        val placing = position + 1

        // Preferences are reloaded on each bind before the stored account id is read.
        ApplicationPreferences.loadPreferences(itemView.context)
        if (userTopData.userId == ApplicationPreferences.data.userAccountData.userId) {
            itemView.findViewById<TextView>(R.id.userTopName)
                .setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
            itemView.findViewById<TextView>(R.id.userTopPoints)
                .setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
            itemView.findViewById<TextView>(R.id.userTopName).text = userTopData.userName+" #"+placing+" (YOU) ";
        } else {
            // Colours are set in both branches because holders are reused, and a row that once
            // showed the current user would otherwise keep the primary colour.
            itemView.findViewById<TextView>(R.id.userTopName)
                .setTextColor(ContextCompat.getColor(itemView.context, R.color.quantum_black_100))
            itemView.findViewById<TextView>(R.id.userTopPoints)
                .setTextColor(ContextCompat.getColor(itemView.context, R.color.quantum_black_100))
            itemView.findViewById<TextView>(R.id.userTopName).text = userTopData.userName+" #"+placing
        }
    }
}
