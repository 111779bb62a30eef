/*
 * Stand-in for the Okta OIDC Android SDK (com.okta.android:okta-oidc-android): only the members
 * the app calls. Sign-in services cannot be reached here, so sign-in completes at once for the
 * account named by the system property seltenex.signin.user, with the access token
 * "okta:<user>", which the stand-in server accepts.
 */
package com.okta.oidc;

public class OIDCConfig {
    public final String clientId;
    public final String discoveryUri;

    private OIDCConfig(String clientId, String discoveryUri) {
        this.clientId = clientId;
        this.discoveryUri = discoveryUri;
    }

    public static class Builder {
        private String clientId;
        private String discoveryUri;

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder redirectUri(String redirectUri) {
            return this;
        }

        public Builder endSessionRedirectUri(String endSessionRedirectUri) {
            return this;
        }

        public Builder scopes(String... scopes) {
            return this;
        }

        public Builder discoveryUri(String discoveryUri) {
            this.discoveryUri = discoveryUri;
            return this;
        }

        public OIDCConfig create() {
            if (clientId == null || clientId.isEmpty() || discoveryUri == null || discoveryUri.isEmpty()) {
                throw new IllegalArgumentException("clientId and discoveryUri are required");
            }
            return new OIDCConfig(clientId, discoveryUri);
        }
    }
}
