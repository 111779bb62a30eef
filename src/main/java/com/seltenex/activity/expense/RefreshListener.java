/*
 * Declares a single callback, refresh, with no arguments and no result.
 */
package com.seltenex.activity.expense;

public interface RefreshListener {

	public void refresh();
}
