package com.seltenex.okhttps.networks;

/**
 * The kind of connection the device has, as NetworkUtil.getNetworkType reports it.
 */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_4G,
    NETWORK_3G,
    NETWORK_2G,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
