/*
 * Immutable tab entry: the index the adapter uses to pick a page, and its title.
 */
package com.seltenex.tool.slidingtab;

public class TabItem {
	private int index;
	private String title;
	
	public TabItem(int index, String title) {
		this.index = index;
		this.title = title;
	}

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}
	
	
}
