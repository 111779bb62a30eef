package com.seltenex.stub.routes;

import com.seltenex.stub.Routes;

/** Paths of expense (/app/exp/*, expense approvals). How to add one: see Routes. */
public final class Expense {
    private Expense() {
    }

    public static void register(Routes r) {
    }
}
