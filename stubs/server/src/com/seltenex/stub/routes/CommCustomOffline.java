package com.seltenex.stub.routes;

import com.seltenex.stub.Routes;

/** Paths of contacts and common lookups (/app/comm/*), custom requests (/app/custreq/*), custom reports and the offline module (/app/offline/*). How to add one: see Routes. */
public final class CommCustomOffline {
    private CommCustomOffline() {
    }

    public static void register(Routes r) {
    }
}
