package com.seltenex.stub.routes;

import com.seltenex.stub.Routes;

/** Paths of LEM reports (/app/lem/*). How to add one: see Routes. */
public final class Lem {
    private Lem() {
    }

    public static void register(Routes r) {
    }
}
