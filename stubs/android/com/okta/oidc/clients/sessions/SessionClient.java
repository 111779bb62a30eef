/*
 * Stand-in for the Okta OIDC Android SDK (com.okta.android:okta-oidc-android): only the members
 * the app calls. Sign-in services cannot be reached here, so sign-in completes at once for the
 * account named by the system property seltenex.signin.user, with the access token
 * "okta:<user>", which the stand-in server accepts.
 */
package com.okta.oidc.clients.sessions;

import com.okta.oidc.Tokens;
import com.okta.oidc.storage.SharedPreferenceStorage;

public class SessionClient {
    static final String ACCESS_TOKEN = "access_token";
    private final SharedPreferenceStorage storage;

    public SessionClient(SharedPreferenceStorage storage) {
        this.storage = storage;
    }

    public Tokens getTokens() {
        String token = storage.get(ACCESS_TOKEN);
        return token == null ? null : new Tokens(token);
    }

    public boolean isAuthenticated() {
        return storage.get(ACCESS_TOKEN) != null;
    }

    public void clear() {
        storage.delete(ACCESS_TOKEN);
    }

    public void setAccessToken(String token) {
        storage.save(ACCESS_TOKEN, token);
    }
}
