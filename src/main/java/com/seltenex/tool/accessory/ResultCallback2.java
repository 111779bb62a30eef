/*
 * Single-method callback that hands back a result as an untyped Object.
 */
package com.seltenex.tool.accessory;

public interface ResultCallback2 {
    void onSuccess(Object data);
}
