package com.seltenex.customkeyboard;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 小数位数限制的输入过滤器
 * <p>
 * 用于限制输入框中输入的小数位数
 */
public class DecimalDigitsInputFilter implements InputFilter {
	/** 允许的最大小数位数 */
	private final int decimalLimit;

	/**
	 * 构造函数
	 * 
	 * @param decimalLimit 允许的最大小数位数
	 */
	public DecimalDigitsInputFilter(int decimalLimit) {
		this.decimalLimit = decimalLimit;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// n ends at the first '.' or ',' in dest, or at dest's length when there is none.
		int n = 0;
		int l = dest.length();
		for (; n < l; ++n) {
			char c = dest.charAt(n);
			if (c == '.' || c == ',')
				break;
		}

		// Find if there is . or , in the current string
		String s = dest.toString();
		// A second separator is refused only when the inserted text is exactly one separator.
		if ((s.contains(".") || s.contains(",")) && (source.equals(".") || source.equals(","))) {
			return "";
		}
		// end of validate , or .
		if (n < 0 || dend <= n)
			return null;
		// l - n counts the separator itself. With limit 2, "12.3" gives 2 and accepts one more
		// digit, while "12.34" gives 3 and refuses. Edits before the separator are always
		// accepted.
		if (l - n <= this.decimalLimit)
			return null;
		return "";
	}

}
