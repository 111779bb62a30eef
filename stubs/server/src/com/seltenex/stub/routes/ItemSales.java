package com.seltenex.stub.routes;

import com.seltenex.stub.Routes;

/** Paths of item usage (/app/itemusage/*) and sales quotations (/app/salesquo/*). How to add one: see Routes. */
public final class ItemSales {
    private ItemSales() {
    }

    public static void register(Routes r) {
    }
}
