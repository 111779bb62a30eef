package com.seltenex.stub.routes;

import com.seltenex.stub.Routes;

/** Paths of cash advances (/app/cash/*) and purchase requisitions (/app/pr/*). How to add one: see Routes. */
public final class CashPurchase {
    private CashPurchase() {
    }

    public static void register(Routes r) {
    }
}
