package com.seltenex.push;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.seltenex.tool.CommonUtil;

/**
 * Receives Firebase token refreshes and keeps the latest token both in memory and through
 * CommonUtil.
 */
public class MyFirebaseInstanceIDService extends com.google.firebase.iid.FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    /**
     * Stays empty in this process until the first refresh arrives here.
     */
    public static String token="";

    /**
     * Called when the InstanceID token is updated, including when it is first generated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token");

        // This call has no effect; the token only reaches the server through what CommonUtil
        // stores.
        sendRegistrationToServer(refreshedToken);
        token=refreshedToken;
        CommonUtil.savePushToken(refreshedToken);
    }

    /**
     * Does nothing; the token is kept in {@link #token} and stored through {@link CommonUtil}.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}
