/*
 * Drives the Google sign-in flow from the splash screen, the login screen and the main screen's
 * profile picture, answering the picker with AppTestSupport.answerSignIn and pickerResult. The
 * splash either starts GoogleSignIn.ACTION_SIGN_IN or uses an account already signed in on the
 * device. It then stores the account's name, id and picture URL, prepares the rewarded ad and,
 * after SPLASH_TIME_OUT, opens SharedMainActivity and finishes. stored() reloads preferences each
 * time, so assertions check what was written to storage. Native graphics mode lets the last test
 * read the actual colour drawn for the loaded profile picture.
 */
package com.prilarel.englishcardslite

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.prilarel.englishcardslite.AppTestSupport.answerSignIn
import com.prilarel.englishcardslite.AppTestSupport.pickerResult
import com.prilarel.englishcardslite.activities.LoginActivity
import com.prilarel.englishcardslite.activities.SharedMainActivity
import com.prilarel.englishcardslite.activities.SplashActivity
import com.prilarel.englishcardslite.common.AppSettings
import com.prilarel.englishcardslite.common.ApplicationPreferences
import com.prilarel.englishcardslite.common.ApplicationPreferencesData
import com.prilarel.englishcardslite.managers.AdsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppTestSupport.resetHost()

    /**
     * setup() takes the splash through its whole start-up lifecycle, which is when it decides
     * whether to ask for sign-in.
     */
    private fun startSplash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /** What the app has saved, read back as the next screen reads it. */
    private fun stored() = ApplicationPreferences.run { loadPreferences(app); data.userAccountData }

    /** The picker's account is stored, the ad prepared, then the main screen replaces the splash. */
    @Test
    fun splashSignsInWithPickedAccountAndOpensMainScreen() {
        // Progress saved on an earlier run (and not in memory) must survive the sign-in's save.
        ApplicationPreferences.data = ApplicationPreferencesData().apply { userAccountData.userPoints = 40 }
        ApplicationPreferences.savePreferences(app)
        // Replacing the data with a fresh object leaves userPoints at 0 in memory, so the 40
        // checked below proves the stored value was kept.
        ApplicationPreferences.data = ApplicationPreferencesData()
        // Zeroing screenHeight lets the next assertion show that the splash sets it from the
        // display metrics.
        AppSettings.screenHeight = 0

        val splash = startSplash()
        assertEquals(app.resources.displayMetrics.heightPixels, AppSettings.screenHeight)
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, shadowOf(splash).nextStartedActivity.action)
        answerSignIn(splash, pickerResult("Ada Lovelace", "si-ada", "https://photos.example/ada.png"))

        val account = stored()
        assertEquals("Ada Lovelace", account.userName)
        assertEquals("https://photos.example/ada.png", account.userProfilePictureUrl)
        assertEquals("si-ada", account.userId)
        assertEquals(40, account.userPoints)
        // The ad manager keeps the splash as its activity, and its rewarded ad is already loaded
        // at this point.
        assertSame(splash, AdsManager.activity)
        assertTrue(AdsManager.rewardedAd.isLoaded)

        // Nothing has started yet after sign-in, because the main screen waits for
        // SPLASH_TIME_OUT.
        assertNull(shadowOf(splash).peekNextStartedActivity())
        AppTestSupport.idleFor(splash.SPLASH_TIME_OUT)
        assertEquals(SharedMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    /** An account the device already signed in skips the sign-in screen. */
    @Test
    fun splashUsesCachedAccountWithoutSignInScreen() {
        // The device keeps the account of an earlier sign-in.
        GoogleSignIn.getSignedInAccountFromIntent(pickerResult("Grace Hopper", "si-grace", "https://photos.example/g.png"))

        val splash = startSplash()
        // No activity was started for a result, so the sign-in screen was skipped entirely.
        assertNull(shadowOf(splash).nextStartedActivityForResult)
        assertEquals("Grace Hopper", stored().userName)
        assertEquals("https://photos.example/g.png", stored().userProfilePictureUrl)
        assertEquals("si-grace", stored().userId)
        AppTestSupport.idleFor(splash.SPLASH_TIME_OUT)
        assertEquals(SharedMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    /** A cancelled sign-in (12501) asks again; any other failure only toasts and stays. */
    @Test
    fun splashSignInFailures() {
        val cancelled = startSplash()
        answerSignIn(cancelled, pickerResult("", null))
        // The toast shows the status code, and a new sign-in request is started right away.
        assertTrue(ShadowToast.showedToast("Sigin failed =12501"))
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, shadowOf(cancelled).nextStartedActivityForResult.intent.action)

        val failed = startSplash()
        // Any status other than a cancel gets only the toast and no new request.
        answerSignIn(failed, Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, 7))
        assertTrue(ShadowToast.showedToast("Sigin failed =7"))
        assertNull(shadowOf(failed).nextStartedActivityForResult)
        AppTestSupport.idleFor(1000)
        // The main screen never opens: the sign-in screen is still the last one started.
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, shadowOf(failed).peekNextStartedActivity().action)
        assertFalse(failed.isFinishing)
    }

    /** The Google button asks for sign-in and toasts the outcome. */
    @Test
    fun loginScreenSignsInAndToastsResult() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val button = login.findViewById<View>(R.id.googleButton)

        // Each click starts a fresh sign-in request for answerSignIn to answer.
        button.performClick()
        answerSignIn(login, pickerResult("Ada Lovelace", "li-ada"))
        assertEquals("Account siggend", ShadowToast.getTextOfLatestToast())

        button.performClick()
        // The failure toast includes the status code from the result.
        answerSignIn(login, Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, 12500))
        assertEquals("signInResult:failed code=12500", ShadowToast.getTextOfLatestToast())
    }

    /** Tapping the profile picture signs out and shows the newly chosen account. */
    @Test
    fun profilePictureChangesAccount() {
        // startApp signs in with this account and returns the main screen.
        val main = AppTestSupport.startApp("Ada Lovelace", "ca-ada")
        val picture = main.findViewById<ImageView>(R.id.imageView2)
        val name = main.findViewById<TextView>(R.id.userName)

        picture.performClick()
        // The click signs out before the picker is answered, so no account is signed in at this
        // moment.
        assertNull(GoogleSignIn.getLastSignedInAccount(app))
        // An opaque green; the photo URL built from it lets the shown pixel colour prove that the
        // new picture, not the old one, was loaded.
        val green = 0xFF12AB34.toInt()
        answerSignIn(main, pickerResult("Grace Hopper", "ca-grace", AppTestSupport.photoUrl(green)))

        // The name and the picture update asynchronously, so the test waits until both show the
        // new account.
        AppTestSupport.idleUntil { name.text == "Grace Hopper" && AppTestSupport.shownColor(picture) == green }
        assertEquals("ca-grace", stored().userId)
    }
}
