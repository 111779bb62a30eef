/*
 * Callback for a string value set at an index, or removed from one.
 */
package com.seltenex.recycleview.listener;

public interface IndexedStringCallback {
    void onValueSet(int index, String value);
    void onValueRemoved(int index);
}
