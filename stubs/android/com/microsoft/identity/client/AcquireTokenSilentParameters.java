/*
 * Stand-in for MSAL for Android (com.microsoft.identity.client:msal): only the members the app
 * calls. Sign-in services cannot be reached here, so sign-in completes at once for the account
 * named by the system property seltenex.signin.user, with the access token "azure:<user>", which
 * the stand-in server accepts. The configuration file is read as MSAL reads it: a single-account
 * application needs "account_mode": "SINGLE" and a "client_id".
 */
package com.microsoft.identity.client;

import java.util.List;

public class AcquireTokenSilentParameters {
    final SilentAuthenticationCallback callback;
    final IAccount account;

    private AcquireTokenSilentParameters(SilentAuthenticationCallback callback, IAccount account) {
        this.callback = callback;
        this.account = account;
    }

    public static class Builder {
        private SilentAuthenticationCallback callback;
        private IAccount account;

        public Builder fromAuthority(String authority) {
            return this;
        }

        public Builder forAccount(IAccount account) {
            this.account = account;
            return this;
        }

        public Builder withScopes(List<String> scopes) {
            return this;
        }

        public Builder withCallback(SilentAuthenticationCallback callback) {
            this.callback = callback;
            return this;
        }

        public AcquireTokenSilentParameters build() {
            return new AcquireTokenSilentParameters(callback, account);
        }
    }
}
