package com.prilarel.englishcardslite

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.prilarel.englishcardslite.activities.CardSwipeActivity
import com.prilarel.englishcardslite.activities.SharedMainActivity
import com.prilarel.englishcardslite.activities.SplashActivity
import com.prilarel.englishcardslite.adapters.DeckPagerAdapter
import com.prilarel.englishcardslite.common.AppSettings
import com.prilarel.englishcardslite.managers.SoundId
import com.prilarel.englishcardslite.models.SQLLiteDataBaseManager
import com.prilarel.kodolacardswipe.Koloda
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.util.DataSource
import scoresserver.ScoresServer
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import kotlin.concurrent.thread

/**
 * Plays the host's part for the tests and the start command: the account picker, the scores
 * server on this machine, and the main looper.
 */
object AppTestSupport {
    /**
     * Started once: ServiceBuilder reads AppSettings.scoresServerUrl when it is first used.
     */
    private val scoresServerUrl: String by lazy {
        // Retrofit delivers its callbacks on the main thread only on Android's VM.
        System.setProperty("java.vm.name", "Dalvik")
        ScoresServer().start()
    }

    /**
     * Clears what outlives one test in this JVM: the signed-in account, the ad viewer and the
     * deck progress rows.
     */
    fun resetHost() {
        AppSettings.scoresServerUrl = scoresServerUrl
        val context = RuntimeEnvironment.getApplication()
        GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
        RewardedAd.closeBeforeReward = false
        thread { SQLLiteDataBaseManager.getDatabase(context).clearAllTables() }.join()
    }

    /**
     * The account picker's answer: an account, or a cancelled picker when id is null.
     */
    fun pickerResult(name: String, id: String?, photoUrl: String = "") = Intent()
        .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name)
        .putExtra(GoogleSignIn.EXTRA_ID, id)
        .putExtra(GoogleSignIn.EXTRA_PHOTO_URL, photoUrl)

    /**
     * Answers the sign-in screen that the activity asked for last.
     */
    fun answerSignIn(activity: Activity, result: Intent) {
        val shadow = shadowOf(activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
    }

    /**
     * Runs the main looper until the condition holds, letting the IO threads and the server work.
     */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Starts the app at SplashActivity as its user does, signs in with the picker and opens the
     * main screen that the splash starts, with its decks and top list loaded.
     */
    fun startApp(name: String, id: String, photoUrl: String = ""): SharedMainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        answerSignIn(splash, pickerResult(name, id, photoUrl))
        idleFor(splash.SPLASH_TIME_OUT)
        // The last one started: the sign-in screen was started before it.
        val mainIntent = generateSequence { shadowOf(splash).nextStartedActivity }.last()
        val main = Robolectric.buildActivity(SharedMainActivity::class.java, mainIntent).setup().get()
        idleUntil { main.findViewById<ViewPager>(R.id.deckListViewPager).adapter != null }
        return main
    }

    /**
     * An account's profile photo: a one-colour PNG file, as the URL the picker hands over.
     */
    fun photoUrl(color: Int): String {
        val image = BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 8) for (y in 0 until 8) image.setRGB(x, y, color)
        val file = File.createTempFile("photo", ".png").apply { deleteOnExit() }
        ImageIO.write(image, "png", file)
        return file.toURI().toString()
    }

    /**
     * The colour in the middle of the picture a view shows, or null while it shows none. Real
     * pixels need @GraphicsMode(GraphicsMode.Mode.NATIVE) on the test class.
     */
    fun shownColor(view: ImageView): Int? =
        (view.drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }

    /**
     * Clicks the card of the deck on the main screen's pager page [page], as its user does.
     */
    fun clickDeck(main: SharedMainActivity, page: Int) {
        val pager = main.findViewById<ViewPager>(R.id.deckListViewPager)
        (pager.adapter as DeckPagerAdapter).getCardViewAt(page)!!.performClick()
    }

    /**
     * Starts the app, allows recording, opens the deck on pager page [page] from the main screen
     * and starts the game screen that the main screen asks for, with its cards dealt.
     */
    fun startGame(page: Int = 0): CardSwipeActivity {
        val main = startApp("Ada Lovelace", "ada.lovelace")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        clickDeck(main, page)
        val intent = shadowOf(main).nextStartedActivity
        val game = Robolectric.buildActivity(CardSwipeActivity::class.java, intent).setup().get()
        // Started from the main screen, the game is not its task's root.
        shadowOf(game).setIsTaskRoot(false)
        idleUntil { game.findViewById<Koloda>(R.id.koloda).childCount > 0 }
        return game
    }

    /**
     * The card on top of the game's stack.
     */
    fun topCard(game: CardSwipeActivity): View {
        val koloda = game.findViewById<Koloda>(R.id.koloda)
        return koloda.getChildAt(koloda.childCount - 1)
    }

    fun topCardText(game: CardSwipeActivity) = topCard(game).findViewById<TextView>(R.id.englishText).text

    /**
     * Returns the list that from now on receives each sound the app hands to a MediaPlayer. The
     * sounds are told apart by their place in the app's assets.
     */
    fun recordSounds(): List<SoundId> {
        val assets = RuntimeEnvironment.getApplication().assets
        val byOffset = SoundId.values().associateBy { assets.openFd("sounds/" + it.soundName).use { fd -> fd.startOffset } }
        val played = mutableListOf<SoundId>()
        DataSource.setFileDescriptorTransform { fd, offset ->
            byOffset[offset]?.let { played.add(it) }
            "$fd@$offset"
        }
        return played
    }
}
