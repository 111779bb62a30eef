/*
 * Stand-in for MSAL for Android (com.microsoft.identity.client:msal): only the members the app
 * calls. Sign-in services cannot be reached here, so sign-in completes at once for the account
 * named by the system property seltenex.signin.user, with the access token "azure:<user>", which
 * the stand-in server accepts. The configuration file is read as MSAL reads it: a single-account
 * application needs "account_mode": "SINGLE" and a "client_id".
 */
package com.microsoft.identity.client;

import android.app.Activity;

import java.util.List;

public class SignInParameters {
    final AuthenticationCallback callback;

    private SignInParameters(AuthenticationCallback callback) {
        this.callback = callback;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private AuthenticationCallback callback;

        public Builder withActivity(Activity activity) {
            return this;
        }

        public Builder withLoginHint(String loginHint) {
            return this;
        }

        public Builder withScopes(List<String> scopes) {
            return this;
        }

        public Builder withCallback(AuthenticationCallback callback) {
            this.callback = callback;
            return this;
        }

        public SignInParameters build() {
            return new SignInParameters(callback);
        }
    }
}
