package com.prilarel.englishcardslite.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prilarel.englishcardslite.R
import com.prilarel.englishcardslite.adapters.LevelAdapter
import com.prilarel.englishcardslite.entities.catalogs.GameLevelModel

/**
 * Full-screen list of the game levels, added over the activity content and closed by a pick or
 * Back.
 */
class LevelSelectorDialog : Fragment() {

    /**
     * Receives the picked level's id.
     */
    interface CallbackResult {
        fun sendResult(levelResultId: Int)
    }

    private var callbackResult: CallbackResult? = null

    /**
     * May be set after the transaction is committed; it is read only when a level is picked.
     */
    fun setOnCallbackResult(callback: CallbackResult) {
        callbackResult = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_level_selector, container, false)

        val levelAdapter = LevelAdapter(GameLevelModel.levelList)
        // Set before the adapter is attached, so every bound row gets it.
        levelAdapter.setOnClickListener { levelId ->
            callbackResult?.sendResult(levelId)
            requireFragmentManager().popBackStack()
        }

        val levelList = root.findViewById<RecyclerView>(R.id.levelList)
        levelList.layoutManager = LinearLayoutManager(root.context)
        levelList.adapter = levelAdapter

        return root
    }
}
