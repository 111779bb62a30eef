/*
 * Stand-in for the Okta OIDC Android SDK (com.okta.android:okta-oidc-android): only the members
 * the app calls. Sign-in services cannot be reached here, so sign-in completes at once for the
 * account named by the system property seltenex.signin.user, with the access token
 * "okta:<user>", which the stand-in server accepts.
 */
package com.okta.oidc;

public enum AuthorizationStatus {
    AUTHORIZED,
    SIGNED_OUT,
    CANCELED
}
