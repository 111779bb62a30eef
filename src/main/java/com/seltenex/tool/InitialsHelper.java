/*
 * getInitials chooses the branch with containsChinese and containsWhitespace, and abbreviate does
 * the word splitting; letters keep their original case, so john smith gives js.
 */
package com.seltenex.tool;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 获取用户头像缩写：包含中文时取最后两个字符，多个英文单词时取各单词首字母（如JOHN SMITH取JS），否则取前两个字符
 *
 */

public class InitialsHelper {
	public static InitialsHelper instance;

	public static InitialsHelper getInstance() {
		if (instance == null) {
			instance = new InitialsHelper();
		}
		return instance;
	}
	
	/**
	 * 获取姓名头像缩写
	 * @param name 姓名
	 */
	public  String getInitials(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		if (containsChinese(name)) {
			// For example a three-character CJK name gives its last two characters, and a name of
			// one or two characters is returned whole.
			return (name.length() > 2) ? name.substring(name.length() - 2, name.length()) : name;
		}else {
			return abbreviate(name, containsWhitespace(name));
		}
		
	}
	
	/**
	 * 
	 * @param str
	 * @param multipleName 是否为多个英文名字（名+姓）
	 */
	private String abbreviate(String str, boolean multipleName) {
		if (multipleName) {
			// A leading space yields an empty first word, which the loop skips: " John Smith"
			// gives JS, while "John " splits to one word and gives Jo.
			String[] words = str.split("\\s+");// 以空白字符(\s+)为分隔符
			if (words == null || words.length == 0) {
				return "";
			}
			if (words.length > 1) {
				StringBuilder initials = new StringBuilder();
				for (String word : words) {
					if (!TextUtils.isEmpty(word)) {
						initials.append(word.subSequence(0, 1));
					}
				}
				return initials.toString();
			}else{
				String name = words[0];
				return name.length() > 2 ? name.substring(0, 2) : name;
			}
		}else{
			return str.length() > 2 ? str.substring(0,2) : str;
		}
	}

	/**
	 *
	 * @param cs
	 * @return true(if input contains whitespace)
	 */
	public static boolean containsWhitespace(CharSequence cs) {
		String regex = "\\s+";// [\t\n\x0B\f\r]
		return Pattern.compile(regex).matcher(cs).find();
	}
	
	/**
	 * 判断字符是否为中文
	 */
	public boolean isChineseChar(char c) {
		// The range is the basic CJK Unified Ideographs block, so other scripts and full-width
		// punctuation count as non-Chinese.
		return c >= 0x4E00 && c <= 0x9FA5;// 根据字符编码范围判断
	}

	/**
	 * 判断字符串中是否包含中文
	 */
	public boolean containsChinese(String str) {
		if (str == null) {
			return false;
		}
		char[] ch = str.toCharArray();
		for (char c : ch) {
			if (isChineseChar(c)) {
				return true;
			}
		}
		return false;
	}
}
