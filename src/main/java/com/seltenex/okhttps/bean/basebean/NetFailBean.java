package com.seltenex.okhttps.bean.basebean;

/**
 * The message of a request that failed to reach the server.
 */
public class NetFailBean {

    private final String message;

    public NetFailBean(String message) {
        this.message = message;
    }
}
