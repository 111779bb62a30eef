package com.seltenex.stub.routes;

import com.seltenex.stub.Routes;

/** Paths of timesheets (/app/ts/*). How to add one: see Routes. */
public final class Timesheet {
    private Timesheet() {
    }

    public static void register(Routes r) {
    }
}
