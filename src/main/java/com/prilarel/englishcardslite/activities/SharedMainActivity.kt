/*
 * Hosts the main screen: a toolbar with a navigation drawer, and a frame that starts with
 * FragmentHome. On creation it asks for permission to read external storage. The drawer buttons
 * open an about dialog, a share chooser with a store link, or the store page for rating, and each
 * button closes the drawer afterwards. loadCardSwipeActivity opens CardSwipeActivity for a deck
 * and waits for a rewarded ad first, unless the preferences mark this as the first time playing.
 * The companion instance is set in onCreate, so it can be read only after this activity has been
 * created.
 */
package com.prilarel.englishcardslite.activities

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.prilarel.englishcardslite.R
import com.prilarel.englishcardslite.common.ApplicationPreferences
import com.prilarel.englishcardslite.common.DialogManager
import com.prilarel.englishcardslite.common.Utils
import com.prilarel.englishcardslite.extensions.toast
import com.prilarel.englishcardslite.fragments.FragmentHome
import com.prilarel.englishcardslite.managers.AdResponse
import com.prilarel.englishcardslite.managers.AdsManager

class SharedMainActivity : AppCompatActivity() {

    companion object {
        /**
         * Holds the most recently created activity. Because it is lateinit, reading it before any
         * onCreate has run throws.
         */
        lateinit var instance: SharedMainActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shared_main)
        instance = this
        initToolbar()
        initNavigationMenu()
        inflateFragment(FragmentHome())
        Utils.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Utils.REQUEST_READ_EXTERNAL_STORAGE)
    }

    fun onMenuClick(view: View) {
    }

    /**
     * Shows a loading dialog, then starts CardSwipeActivity with deckId stored as
     * Utils.EXTRA_DECK_ID. For a first-time player this happens at once. Otherwise it happens
     * inside the rewarded ad callback.
     */
    fun loadCardSwipeActivity(deckId: Int) {
        val intent = Intent(this, CardSwipeActivity::class.java)
        val dialog = DialogManager.showLoadingDialog(this)
        if (!ApplicationPreferences.data.firstTimePlaying) {
            AdsManager.loadRewardedAd {
                // NotLoaded also lets the deck open, so a missing ad does not block play. Any
                // other response shows a toast and does not start CardSwipeActivity.
                if (it == AdResponse.Success || it == AdResponse.NotLoaded) {
                    intent.putExtra(Utils.EXTRA_DECK_ID, deckId)
                    startActivity(intent)
                    dialog.dismiss()
                } else {
                    "Please dont close or skip the ad ".toast(this)
                }
            }
        } else {
            intent.putExtra(Utils.EXTRA_DECK_ID, deckId)
            startActivity(intent)
            dialog.dismiss()
        }

    }

    private fun initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        // The !! relies on the action bar that setSupportActionBar has just installed from
        // R.id.toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.title = "English Cards LITE"
        Utils.setSystemBarColor(this, R.color.colorPrimary)
    }

    private fun initNavigationMenu() {
        val toggle: ActionBarDrawerToggle = object : ActionBarDrawerToggle(
            this,
            findViewById<View>(R.id.drawerLayout) as DrawerLayout,
            findViewById<Toolbar>(R.id.toolbar),
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
            }
        }
        findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerListener(toggle)
        // syncState makes the toolbar's drawer indicator match the drawer's current open or closed
        // state.
        toggle.syncState()
        findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
        }
        findViewById<LinearLayout>(R.id.aboutButton).setOnClickListener {
            DialogManager.showAboutDialog(this)
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
        }
        findViewById<LinearLayout>(R.id.shareAppButton).setOnClickListener {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.setType("text/plain")
            // The share text ends with a web store link built from this app's packageName.
            val shareBody =
                "Download English Cards Lite And Improve your English Speaking\n" + Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here")
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            startActivity(Intent.createChooser(sharingIntent, "Share via"))
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
        }
        findViewById<LinearLayout>(R.id.rateAppButton).setOnClickListener {
            val uri: Uri = Uri.parse("market://details?id=$packageName")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)

            // These flags keep the store page out of this app's history and open it as a separate
            // task.
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                // When no installed app handles the market: scheme, the same listing opens as a
                // web URL instead.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
        }
    }

    private fun inflateFragment(fragment: Fragment) {
        // replace removes whatever fragment frameContent already holds, and the transaction is not
        // added to the back stack.
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameContent, fragment).commit()
    }

}
