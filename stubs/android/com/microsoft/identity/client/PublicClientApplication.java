/*
 * Stand-in for MSAL for Android (com.microsoft.identity.client:msal): only the members the app
 * calls. Sign-in services cannot be reached here, so sign-in completes at once for the account
 * named by the system property seltenex.signin.user, with the access token "azure:<user>", which
 * the stand-in server accepts. The configuration file is read as MSAL reads it: a single-account
 * application needs "account_mode": "SINGLE" and a "client_id".
 */
package com.microsoft.identity.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * A single-account application. The signed-in account is kept in the app's preferences, per
 * client id, as MSAL keeps it in its cache.
 */
public class PublicClientApplication implements ISingleAccountPublicClientApplication {
    private final SharedPreferences cache;
    private final String authority;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PublicClientApplication(Context context, String clientId, String authority) {
        this.cache = context.getSharedPreferences("msal_account_" + clientId, Context.MODE_PRIVATE);
        this.authority = authority;
    }

    public static void createSingleAccountPublicClientApplication(final Context context, final File configFile,
            final ISingleAccountApplicationCreatedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject config = new JSONObject(new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8));
                    if (!"SINGLE".equalsIgnoreCase(config.optString("account_mode"))) {
                        listener.onError(new MsalClientException("The configuration's account_mode is not SINGLE."));
                        return;
                    }
                    String clientId = config.optString("client_id");
                    if (clientId.isEmpty()) {
                        listener.onError(new MsalClientException("The configuration has no client_id."));
                        return;
                    }
                    String tenant = "common";
                    // Only the first authority's audience tenant_id is read; other authority
                    // settings such as its type or URL are ignored, so the authority is always on
                    // login.microsoftonline.com.
                    if (config.optJSONArray("authorities") != null && config.getJSONArray("authorities").length() > 0) {
                        JSONObject audience = config.getJSONArray("authorities").getJSONObject(0).optJSONObject("audience");
                        if (audience != null && !audience.optString("tenant_id").isEmpty()) {
                            tenant = audience.optString("tenant_id");
                        }
                    }
                    listener.onCreated(new PublicClientApplication(context, clientId,
                            "https://login.microsoftonline.com/" + tenant));
                } catch (Exception e) {
                    listener.onError(new MsalClientException("The configuration file could not be read: " + e));
                }
            }
        });
    }

    private IAccount currentAccount() {
        final String user = cache.getString("username", null);
        if (user == null) {
            return null;
        }
        return new IAccount() {
            @Override
            public String getAuthority() {
                return authority;
            }

            @Override
            public String getUsername() {
                return user;
            }
        };
    }

    private IAuthenticationResult resultFor(final String user) {
        return new IAuthenticationResult() {
            @Override
            public String getAccessToken() {
                return "azure:" + user;
            }
        };
    }

    @Override
    public void getCurrentAccountAsync(final CurrentAccountCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // onAccountChanged is never called here, so a change of account shows up only
                // through onAccountLoaded.
                callback.onAccountLoaded(currentAccount());
            }
        });
    }

    /**
     * The interactive step: the account signed in at the identity provider is the one the system
     * property names; with none, the user is taken to have closed the sign-in page.
     */
    @Override
    public void signIn(final SignInParameters parameters) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentAccount() != null) {
                    parameters.callback.onError(new MsalClientException("An account is already signed in."));
                    return;
                }
                String user = System.getProperty("seltenex.signin.user", "");
                if (user.isEmpty()) {
                    parameters.callback.onCancel();
                    return;
                }
                cache.edit().putString("username", user).commit();
                parameters.callback.onSuccess(resultFor(user));
            }
        });
    }

    @Override
    public void signOut(final SignOutCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cache.edit().clear().commit();
                callback.onSignOut();
            }
        });
    }

    @Override
    public void acquireToken(final AcquireTokenParameters parameters) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // No sign-in page is shown: a token is issued at once for the account given to
                // forAccount, unlike MSAL, which prompts the user.
                parameters.callback.onSuccess(resultFor(parameters.account.getUsername()));
            }
        });
    }

    @Override
    public void acquireTokenSilentAsync(final AcquireTokenSilentParameters parameters) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The account and authority given to the builder are ignored; the token always
                // names the account cached by signIn.
                IAccount account = currentAccount();
                if (account == null) {
                    parameters.callback.onError(new MsalException("No account is signed in."));
                    return;
                }
                parameters.callback.onSuccess(resultFor(account.getUsername()));
            }
        });
    }
}
