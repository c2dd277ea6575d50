/*
 * Stand-in for Google sign-in's button (play-services-base); see GoogleSignIn. A plain view.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.widget.FrameLayout;

public final class SignInButton extends FrameLayout {
    public SignInButton(Context context) {
        super(context);
    }
}
