/*
 * Acts as the launch screen. It loads the stored preferences, then either reuses the last Google
 * account or starts the Google sign-in flow. Once an account is known, its name, photo URL and id
 * are written into ApplicationPreferences and saved. loadScreen then prepares a rewarded ad, and
 * from that ad's callback it opens SharedMainActivity after a short delay and finishes.
 * Preferences must be loaded before signIn runs, because signIn writes into
 * ApplicationPreferences.data and saves it.
 */
package com.prilarel.englishcardslite.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.prilarel.englishcardslite.R
import com.prilarel.englishcardslite.common.ApplicationPreferences
import com.prilarel.englishcardslite.common.Utils
import com.prilarel.englishcardslite.extensions.toast
import com.prilarel.englishcardslite.managers.AdsManager

class SplashActivity : AppCompatActivity() {
    lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Delay in milliseconds between the ad callback and the switch to SharedMainActivity.
     */
    val SPLASH_TIME_OUT = 200L
    private var RC_SIGN_IN = 2


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        ApplicationPreferences.loadPreferences(this)
        Utils.setSystemBarColor(this, R.color.mdtp_white)
        mGoogleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail().build())
        signIn()
        Utils.getScreenDimensions(this)
    }

    private fun loadScreen() {
        AdsManager.createRwardedAd(this){
            // finish removes the splash from the back stack, so pressing Back on the main screen
            // does not return here.
            Handler().postDelayed({
                val intent = Intent(this, SharedMainActivity::class.java)
                startActivity(intent)
                finish()
            }, SPLASH_TIME_OUT)

        }
    }


    private fun signIn() {
        val lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(this)
        // With a cached account the sign-in screen is skipped. Without one, the sign-in result
        // arrives later in onActivityResult.
        if(lastSignedInAccount!=null){
            // toString() on a null name or id stores the text "null"; a missing photo URL is
            // stored as "".
            ApplicationPreferences.data.userAccountData.userName= lastSignedInAccount.displayName.toString()
            ApplicationPreferences.data.userAccountData.userProfilePictureUrl = lastSignedInAccount.photoUrl?.toString() ?: ""
            ApplicationPreferences.data.userAccountData.userId = lastSignedInAccount.id.toString()
            ApplicationPreferences.savePreferences(this)
            loadScreen()
        }else{
            val signInIntent = mGoogleSignInClient.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==RC_SIGN_IN){
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            if (account!=null){
                ApplicationPreferences.data.userAccountData.userName= account.displayName.toString()
                ApplicationPreferences.data.userAccountData.userProfilePictureUrl = account.photoUrl?.toString() ?: ""
                ApplicationPreferences.data.userAccountData.userId = account.id.toString()
                // The account fields are saved before loadScreen runs, so they are stored before
                // the main screen opens.
                ApplicationPreferences.savePreferences(this)
                loadScreen()
            }
        }catch (e: ApiException){
            ("Sigin failed ="+ e.statusCode).toast(this)
            // For status 12501, signIn runs again. It relaunches the sign-in screen unless an
            // account has been cached in the meantime. Other codes only show toasts and write a
            // log entry.
            if (e.statusCode==12501){
                signIn()
            }
            ("Error ="+e.message).toast(this)
            Log.d("ROK", "ERROR EN GOOGLESIGNIN "+e.message)
        }
    }

}
