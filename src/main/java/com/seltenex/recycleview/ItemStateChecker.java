/*
 * Lets an item report whether it can be selected and whether it is enabled.
 */
package com.seltenex.recycleview;

public interface ItemStateChecker {
    boolean isItemSelectable();
    boolean isItemEnabled();

}
