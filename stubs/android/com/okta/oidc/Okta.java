/*
 * Stand-in for the Okta OIDC Android SDK (com.okta.android:okta-oidc-android): only the members
 * the app calls. Sign-in services cannot be reached here, so sign-in completes at once for the
 * account named by the system property seltenex.signin.user, with the access token
 * "okta:<user>", which the stand-in server accepts.
 */
package com.okta.oidc;

import android.content.Context;

import com.okta.oidc.clients.sessions.SessionClient;
import com.okta.oidc.clients.web.WebAuthClient;
import com.okta.oidc.storage.SharedPreferenceStorage;
import com.okta.oidc.storage.security.EncryptionManager;

public class Okta {
    public static class WebAuthBuilder {
        private OIDCConfig config;
        private Context context;
        private SharedPreferenceStorage storage;

        public WebAuthBuilder withConfig(OIDCConfig config) {
            this.config = config;
            return this;
        }

        public WebAuthBuilder withContext(Context context) {
            this.context = context;
            return this;
        }

        public WebAuthBuilder withStorage(SharedPreferenceStorage storage) {
            this.storage = storage;
            return this;
        }

        public WebAuthBuilder withTabColor(int color) {
            return this;
        }

        public WebAuthBuilder supportedBrowsers(String... browsers) {
            return this;
        }

        public WebAuthBuilder setCacheMode(boolean cacheMode) {
            return this;
        }

        public WebAuthBuilder setRequireHardwareBackedKeyStore(boolean required) {
            return this;
        }

        public WebAuthBuilder withEncryptionManager(EncryptionManager manager) {
            return this;
        }

        public WebAuthClient create() {
            if (config == null || context == null) {
                throw new IllegalStateException("config and context are required");
            }
            return new WebAuthClient(new SessionClient(storage != null ? storage : new SharedPreferenceStorage(context)));
        }
    }
}
