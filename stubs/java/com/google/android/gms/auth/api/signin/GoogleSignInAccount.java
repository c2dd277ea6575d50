/*
 * Stand-in for Google sign-in's account (play-services-auth); see GoogleSignIn. Nobody signs in
 * here, so no account is ever made.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private String idToken;
    private String displayName;
    private String email;

    private GoogleSignInAccount() {
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
