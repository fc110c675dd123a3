/*
 * Shows a Google sign-in button that opens the Google sign-in screen, requesting the user's email,
 * and reports the outcome as a toast. onCreate must build mGoogleSignInClient before the button is
 * pressed, because signIn reads it. The result comes back through onActivityResult, which passes
 * only results with the RC_SIGN_IN request code on to handleSignInResult.
 */
package com.prilarel.englishcardslite.activities

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.prilarel.englishcardslite.R
import com.prilarel.englishcardslite.extensions.toast
import com.shaishavgandhi.loginbuttons.GoogleButton

class LoginActivity: AppCompatActivity() {
    lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Request code given to startActivityForResult. onActivityResult ignores any result whose code
     * is not this value.
     */
    private var RC_SIGN_IN = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        val account = GoogleSignIn.getLastSignedInAccount(this)
        findViewById<GoogleButton>(R.id.googleButton).setOnClickListener{
            signIn()
        }
    }

    private fun signIn() {
        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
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
            // getResult throws a failed sign-in as ApiException. The code then reaches the catch
            // block and shows a toast with the failure's status code instead of the success text.
            val account = completedTask.getResult(ApiException::class.java)
            "Account siggend".toast(this)
        }catch (e: ApiException){
            ("signInResult:failed code=" + e.statusCode).toast(this)
        }
    }
}
