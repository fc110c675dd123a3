package com.prilarel.englishcardslite.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prilarel.englishcardslite.R
import com.prilarel.englishcardslite.adapters.UserTopAdapter
import com.prilarel.englishcardslite.common.ApplicationPreferences

/**
 * Full-screen ranking from the stored top list, added over the activity content and closed by its
 * button or Back.
 */
class UserTopDialog : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_user_top, container, false)

        val userTopList = root.findViewById<RecyclerView>(R.id.userTopList)
        userTopList.layoutManager = LinearLayoutManager(root.context)
        userTopList.adapter = UserTopAdapter(ApplicationPreferences.data.userTopData)

        root.findViewById<Button>(R.id.userTopCloseButton).setOnClickListener {
            requireFragmentManager().popBackStack()
        }

        return root
    }
}
