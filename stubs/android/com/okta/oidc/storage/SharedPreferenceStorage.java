/*
 * Stand-in for the Okta OIDC Android SDK (com.okta.android:okta-oidc-android): only the members
 * the app calls. Sign-in services cannot be reached here, so sign-in completes at once for the
 * account named by the system property seltenex.signin.user, with the access token
 * "okta:<user>", which the stand-in server accepts.
 */
package com.okta.oidc.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the session's tokens in the app's preferences. */
public class SharedPreferenceStorage {
    private final SharedPreferences prefs;

    public SharedPreferenceStorage(Context context) {
        prefs = context.getSharedPreferences("OktaOidcStorage", Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void save(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void delete(String key) {
        prefs.edit().remove(key).commit();
    }
}
