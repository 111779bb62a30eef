package com.seltenex.stub.routes;

import com.seltenex.stub.Routes;

/** Paths of leave (/app/lv/*) and travel (/app/travel/*). How to add one: see Routes. */
public final class LeaveTravel {
    private LeaveTravel() {
    }

    public static void register(Routes r) {
    }
}
