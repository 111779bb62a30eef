/*
 * Stand-in for the Okta OIDC Android SDK (com.okta.android:okta-oidc-android): only the members
 * the app calls. Sign-in services cannot be reached here, so sign-in completes at once for the
 * account named by the system property seltenex.signin.user, with the access token
 * "okta:<user>", which the stand-in server accepts.
 */
package com.okta.oidc.clients.web;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.okta.oidc.AuthorizationStatus;
import com.okta.oidc.ResultCallback;
import com.okta.oidc.clients.sessions.SessionClient;
import com.okta.oidc.storage.security.EncryptionManager;
import com.okta.oidc.util.AuthorizationException;

public class WebAuthClient {
    private final SessionClient sessionClient;
    private ResultCallback<AuthorizationStatus, AuthorizationException> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebAuthClient(SessionClient sessionClient) {
        this.sessionClient = sessionClient;
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }

    public void registerCallback(ResultCallback<AuthorizationStatus, AuthorizationException> callback, Activity activity) {
        this.callback = callback;
    }

    /**
     * The browser step: the account signed in at the identity provider is the one the system
     * property names; with none, the user is taken to have closed the browser.
     */
    public void signIn(Activity activity, Object payload) {
        final String user = System.getProperty("seltenex.signin.user", "");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (user.isEmpty()) {
                    callback.onCancel();
                    return;
                }
                sessionClient.setAccessToken("okta:" + user);
                callback.onSuccess(AuthorizationStatus.AUTHORIZED);
            }
        });
    }

    public void signOutOfOkta(Activity activity) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(AuthorizationStatus.SIGNED_OUT);
                }
            }
        });
    }

    public void migrateTo(EncryptionManager manager) {
    }
}
