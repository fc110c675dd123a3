// Stand-in for Google Sign-In's GoogleSignInClient: makes the sign-in Intent and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public void signOut() {
        GoogleSignIn.lastAccount = null;
    }
}
