/*
 * Stand-in for MSAL for Android (com.microsoft.identity.client:msal): only the members the app
 * calls. Sign-in services cannot be reached here, so sign-in completes at once for the account
 * named by the system property seltenex.signin.user, with the access token "azure:<user>", which
 * the stand-in server accepts. The configuration file is read as MSAL reads it: a single-account
 * application needs "account_mode": "SINGLE" and a "client_id".
 */
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface ISingleAccountPublicClientApplication extends IPublicClientApplication {
    void getCurrentAccountAsync(CurrentAccountCallback callback);

    void signIn(SignInParameters parameters);

    void signOut(SignOutCallback callback);

    void acquireToken(AcquireTokenParameters parameters);

    void acquireTokenSilentAsync(AcquireTokenSilentParameters parameters);

    interface CurrentAccountCallback {
        void onAccountLoaded(IAccount activeAccount);

        void onAccountChanged(IAccount priorAccount, IAccount currentAccount);

        void onError(MsalException exception);
    }

    interface SignOutCallback {
        void onSignOut();

        void onError(MsalException exception);
    }
}
