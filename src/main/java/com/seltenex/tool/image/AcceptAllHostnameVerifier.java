/*
 * Logs each hostname being checked, then returns whatever the platform's default
 * HttpsURLConnection hostname verifier decides for that hostname and session.
 */
package com.seltenex.tool.image;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AcceptAllHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        Log.i("RestUtilImpl", "Approving certificate for " + hostname);
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

}
