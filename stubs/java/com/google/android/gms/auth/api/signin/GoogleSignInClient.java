/*
 * Stand-in for Google sign-in's client (play-services-auth); see GoogleSignIn. Its sign-in intent
 * leads nowhere.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
