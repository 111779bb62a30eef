package com.seltenex.stub.routes;

import com.seltenex.stub.Routes;

/** Paths of approvals (/app/tdl/* beyond the start path's apps, appscount, getrepalls). How to add one: see Routes. */
public final class Approvals {
    private Approvals() {
    }

    public static void register(Routes r) {
    }
}
