/*
 * Answers two questions about the device's current connection, read from the ConnectivityManager
 * system service: whether it is connected at all, and what kind of link it is. Both public methods
 * go through getActiveNetworkInfo, so each call reads fresh state and nothing is cached between
 * calls. A null context throws from getSystemService before any check runs.
 */
package com.seltenex.okhttps.networks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Reads the active connection from ConnectivityManager.
 */
public class NetworkUtil {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like no network, so callers get false or NETWORK_NO rather
        // than an exception.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * No connected network gives NETWORK_NO; Wi-Fi and Ethernet give NETWORK_WIFI; a mobile
     * network gives its generation from the subtype, NETWORK_UNKNOWN when the subtype is not known.
     */
    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkType.NETWORK_WIFI;
        }
        // A connected link that is neither Wi-Fi, Ethernet nor mobile, for example a Bluetooth
        // tether, ends here as NETWORK_UNKNOWN before the subtype is read.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            // NetworkType has no value of its own for NR, so a 5G link reports NETWORK_4G, as does
            // IWLAN.
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_4G;
            // Subtypes not listed, including any added in newer platform versions, fall through to
            // NETWORK_UNKNOWN.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
