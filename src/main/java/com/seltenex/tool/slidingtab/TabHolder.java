/*
 * Empty type; the sliding-tab fragment keeps one instance per tab index.
 */
package com.seltenex.tool.slidingtab;

public class TabHolder {
}
