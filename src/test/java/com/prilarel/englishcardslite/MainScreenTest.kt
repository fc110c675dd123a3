package com.prilarel.englishcardslite

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.prilarel.englishcardslite.adapters.DeckPagerAdapter
import com.prilarel.englishcardslite.common.ApplicationPreferences
import com.prilarel.englishcardslite.common.ApplicationPreferencesData
import com.prilarel.englishcardslite.entities.account.Achievement
import com.prilarel.englishcardslite.entities.catalogs.EnglishLevel
import com.prilarel.englishcardslite.models.UserAccountModel
import com.prilarel.englishcardslite.models.UserDeckModel
import com.prilarel.englishcardslite.webapi.requests.GetTopRequestData
import com.prilarel.englishcardslite.webapi.requests.TopData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val storeLink = "http://play.google.com/store/apps/details?id=com.prilarel.englishcardslite"

    @Before
    fun setUp() = AppTestSupport.resetHost()

    /** Saves the player's progress as an earlier session of the app would have left it. */
    private fun savedProgress(edit: ApplicationPreferencesData.() -> Unit) {
        ApplicationPreferences.data = ApplicationPreferencesData().apply(edit)
        ApplicationPreferences.savePreferences(app)
    }

    private fun pager(main: View) = main.findViewById<ViewPager>(R.id.deckListViewPager).adapter as DeckPagerAdapter
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Toolbar, player card, profile picture, earned badges and the level's deck pager. */
    @Test
    fun mainScreenShowsPlayerAndDecks() {
        savedProgress {
            userAccountData.userPoints = 120
            userAccountData.userCardsSwiped = 34
            userAccountData.userEnglishLevel = EnglishLevel.Intermediate
            userAccountData.userAchievements = mutableListOf(Achievement.GreenThunder, Achievement.Fire)
        }
        thread {
            val decks = UserDeckModel(app)
            decks.saveUserDeckData(decks.getUserDeckDataByDeckId(10002).apply { lockedDeck = false; starsObtained = 2 })
        }.join()
        val blue = 0xFF1E40C8.toInt()
        val main = AppTestSupport.startApp("Alexandra Montgomery-Smith", "ms-alexandra", AppTestSupport.photoUrl(blue))
        val screen = main.window.decorView

        assertEquals("English Cards LITE", main.supportActionBar!!.title)
        assertEquals("Alexandra Montgome...", screen.text(R.id.userName))
        assertEquals("Intermediate", screen.text(R.id.userLevel))
        assertEquals("120", screen.text(R.id.userPointsText))
        assertEquals("34", screen.text(R.id.userCardsSwiped))
        assertEquals("1", screen.text(R.id.currentLevelIdText))
        AppTestSupport.idleUntil { ApplicationPreferences.data.userTopData.isNotEmpty() }
        assertEquals(ApplicationPreferences.data.userAccountData.userRank.toString(), screen.text(R.id.userRank))
        AppTestSupport.idleUntil { AppTestSupport.shownColor(main.findViewById(R.id.imageView2)) == blue }
        assertTrue(screen.shows(R.id.achievementThunderGreen) && screen.shows(R.id.achievementFire))
        assertFalse(screen.shows(R.id.achievementWater))

        val decks = pager(screen)
        AppTestSupport.idleUntil { decks.getCardViewAt(2) != null }
        val greetings = decks.getCardViewAt(0)!!
        assertEquals("Greetings", greetings.text(R.id.deckName))
        assertEquals(Color.parseColor("#1565C0"), greetings.cardBackgroundColor.defaultColor)
        assertEquals(Color.parseColor("#E3F2FD"), greetings.findViewById<TextView>(R.id.deckName).currentTextColor)
        val image = greetings.findViewById<ImageView>(R.id.deckImage).drawable as BitmapDrawable
        assertTrue(image.bitmap.sameAs(BitmapFactory.decodeResource(app.resources, R.drawable.deck_chat)))
        assertFalse(greetings.shows(R.id.starsBar) || greetings.shows(R.id.lockedImage))
        val dailyLife = decks.getCardViewAt(1)!!
        assertEquals(2, dailyLife.findViewById<AppCompatRatingBar>(R.id.starsBar).numStars)
        assertTrue(dailyLife.shows(R.id.starsBar) && !dailyLife.shows(R.id.lockedImage))
        val food = decks.getCardViewAt(2)!!
        assertTrue(food.shows(R.id.lockedImage))
        food.performClick()
        assertEquals("this deck is locked", ShadowToast.getTextOfLatestToast())
    }

    /** The drawer's close button, About, Share app and Rate app (store, else web page). */
    @Test
    fun drawerClosesAndOffersAboutShareAndRate() {
        val main = AppTestSupport.startApp("Drew Drawer", "ms-drew")
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        drawer.openDrawer(GravityCompat.START, false)
        main.findViewById<View>(R.id.closeButton).performClick()
        AppTestSupport.idleFor(1000)
        // Robolectric lays the screen out but draws no frames: one drawn frame lets the drawer slide shut.
        val screen = main.window.decorView
        screen.draw(Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)))
        AppTestSupport.idleFor(0)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        main.findViewById<View>(R.id.aboutButton).performClick()
        val about = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(about.isShowing)
        assertTrue(about.findViewById<TextView>(android.R.id.message)!!.text.startsWith("English Cards Lite"))

        main.findViewById<View>(R.id.shareAppButton).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(storeLink))

        // No store app answers the market link: only the web page can be opened.
        shadowOf(app).checkActivities(true)
        val answers = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "web"; name = "Web" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)), answers)
        val rate = main.findViewById<View>(R.id.rateAppButton)
        rate.performClick()
        assertEquals(storeLink, shadowOf(main).nextStartedActivity.dataString)

        val market = "market://details?id=com.prilarel.englishcardslite"
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(market)), answers)
        rate.performClick()
        val store = shadowOf(main).nextStartedActivity
        assertEquals(market, store.dataString)
        assertTrue(store.flags and Intent.FLAG_ACTIVITY_NO_HISTORY != 0)
    }

    /** The rank comes from the server's top list, is saved, and the top list marks the player. */
    @Test
    fun leaderboardRanksAndMarksPlayer() {
        var seeded = false
        val best = TopData().apply { userId = "lb-best"; userName = "Best Player"; userScore = 2_000_000_000 }
        UserAccountModel(app).getTop(GetTopRequestData(best)) { seeded = true }
        AppTestSupport.idleUntil { seeded }
        savedProgress { userAccountData.userPoints = 1_999_999_999 }

        val main = AppTestSupport.startApp("Lena Board", "lb-lena")
        AppTestSupport.idleUntil { main.window.decorView.text(R.id.userRank) == "2" }
        ApplicationPreferences.loadPreferences(app)
        assertEquals(2, ApplicationPreferences.data.userAccountData.userRank)

        main.findViewById<View>(R.id.rankingButton).performClick()
        AppTestSupport.idleUntil { main.findViewById<RecyclerView>(R.id.userTopList)?.findViewHolderForAdapterPosition(1) != null }
        val top = main.findViewById<RecyclerView>(R.id.userTopList)
        assertEquals("Best Player #1", top.findViewHolderForAdapterPosition(0)!!.itemView.text(R.id.userTopName))
        assertEquals("Lena Board #2 (YOU) ", top.findViewHolderForAdapterPosition(1)!!.itemView.text(R.id.userTopName))
    }

    /** The Level button lists levels 1 to 10; a pick is stored and shows that level's decks. */
    @Test
    fun levelButtonSwitchesToChosenLevel() {
        val main = AppTestSupport.startApp("Lev Chooser", "ms-lev")
        main.findViewById<View>(R.id.levelButton).performClick()
        AppTestSupport.idleUntil { main.findViewById<RecyclerView>(R.id.levelList)?.findViewHolderForAdapterPosition(2) != null }
        val levels = main.findViewById<RecyclerView>(R.id.levelList)
        assertEquals(10, levels.adapter!!.itemCount)
        val third = levels.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("Level 3", third.text(R.id.bookCategoryName))

        third.performClick()
        AppTestSupport.idleUntil { pager(main.window.decorView).mData.first().deckId == 30001 }
        assertEquals("3", main.window.decorView.text(R.id.currentLevelIdText))
        assertEquals(listOf(30001, 30002), pager(main.window.decorView).mData.map { it.deckId })
        ApplicationPreferences.loadPreferences(app)
        assertEquals(3, ApplicationPreferences.data.userAccountData.currentLevelId)
        assertNull(main.findViewById<View>(R.id.levelList))
    }
}
