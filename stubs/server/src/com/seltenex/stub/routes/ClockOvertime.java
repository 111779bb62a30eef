package com.seltenex.stub.routes;

import com.seltenex.stub.Routes;

/** Paths of clock in/out (/app/tc/*) and overtime (/app/ot/*). How to add one: see Routes. */
public final class ClockOvertime {
    private ClockOvertime() {
    }

    public static void register(Routes r) {
    }
}
