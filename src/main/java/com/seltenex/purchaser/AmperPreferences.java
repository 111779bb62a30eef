/*
 * Reads string lists from the private "amper" preferences file, where the count stored under key
 * plus "_num:" says how many entries sit under key_0, key_1 and so on.
 */
package com.seltenex.purchaser;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Amper标签存储类
 * 
 */
public class AmperPreferences {
	private SharedPreferences prefs;

	public AmperPreferences(Context mContext) {
		prefs = mContext.getSharedPreferences("amper", Context.MODE_PRIVATE);
	}

	/** 读取key对应的字符串列表 */
	public List<String> loadStringList(String key) {
		List<String> list = new ArrayList<String>();
		int size = prefs.getInt(key + "_num:", 0);
		for (int i = 0; i < size; i++) {
			String str = prefs.getString(key + "_" + i, null);
			// Missing entries are skipped, so the result can be shorter than the stored count.
			if (str != null) {
				list.add(str);
			}
		}

		return list;
	}

}
