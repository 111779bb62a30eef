/*
 * Callback for an object set at an index, or updated under a key.
 */
package com.seltenex.recycleview.listener;

public interface ObjectCallback {
    void onObjectSet(int index, Object value);
    void onObjectUpdated(int index, Object object, String key);
}
