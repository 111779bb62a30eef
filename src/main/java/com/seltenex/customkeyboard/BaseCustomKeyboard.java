package com.seltenex.customkeyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.seltenex.R;
import app.config.AppConfig;

/**
 * 
 * 自定义键盘基类 <br>
 * 提供自定义键盘的基础实现
 */
abstract public class BaseCustomKeyboard extends Keyboard implements KeyboardView.OnKeyboardActionListener {
	/** 键盘回调接口 */
	protected KeyboardCallback callback;

	/** 当前关联的EditText */
	protected EditText editText;
	/** 当前获得焦点的视图 */
	protected View focusView;
	/** 最大小数位数 */
	protected int maxDecimals = 2;
	/** 是否允许负数 */
	protected boolean allowNegative = false;

	/**
	 * 构造函数
	 * 
	 * @param context     上下文
	 * @param xmlLayoutResId XML布局资源ID
	 */
	public BaseCustomKeyboard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
	}
	
	/**
	 * 
	 * 构造函数-是否允许负数
	 * 
	 * @param context
	 * @param xmlLayoutResId
	 * @param allowNegative
	 */
	public BaseCustomKeyboard(Context context, int xmlLayoutResId,boolean allowNegative) {
		super(context, xmlLayoutResId);
		this.allowNegative = allowNegative;
	}

	/**
	 * 键盘回调接口
	 * <p>
	 * 用于处理键盘事件的回调
	 */
	public static interface KeyboardCallback {
	}

	/**
	 * 空的键盘回调实现
	 * <p>
	 * 用于默认不执行任何逻辑
	 */
	public static class EmptyKeyboardCallback implements KeyboardCallback {
	}

	/**
	 * 获取键盘回调
	 * 
	 * @return 键盘回调对象
	 */
	public KeyboardCallback getCallback() {

		return callback;
	}

	/**
	 * Without an EditText this returns Integer.MIN_VALUE instead of reading resources. onKey
	 * already returns before reaching this when editText is null.
	 */
	protected int getResourceInteger(int resId) {
		if (this.editText != null) {
			return this.editText.getContext().getResources().getInteger(resId);
		} else {
			return Integer.MIN_VALUE;
		}
	}

	/**
	 * 获取当前获得焦点的视图
	 * 
	 * @return 焦点视图
	 */
	public View getFocusView() {

		return focusView;
	}

	/**
	 * 处理按键事件
	 * <p>
	 * 这是一个抽象方法，需要子类实现具体的按键处理逻辑
	 * </p>
	 * 
	 * @param edit EditText对象
	 * @param val    按键值
	 * @return 是否已处理按键事件
	 */
	abstract public boolean handleKey(EditText edit, int val);

	/**
	 * 释放键盘焦点
	 * <p>
	 * 将焦点从当前视图释放出来
	 * </p>
	 */
	public void releaseFocus() {
		// Focus is requested first so clearFocus acts on a view that really holds it. Clearing it
		// fires focus listeners, such as CustomKeyboardManager.onFocusChange.
		if (this.focusView != null) {
			this.focusView.requestFocus();
			this.focusView.clearFocus();
		}

		this.focusView = null;
	}

	/**
	 * 设置EditText
	 * 
	 * @param editText EditText对象
	 */
	public void setEditText(EditText editText) {

		this.editText = editText;
	}

	/**
	 * 设置键盘回调
	 * 
	 * @param callback 键盘回调对象
	 */
	public void setCallback(KeyboardCallback callback) {

		this.callback = callback;
	}

	/**
	 * 设置最大小数位数
	 * 
	 * @param maxDecimals 最大小数位数字符串
	 */
	public void setMaxDecimals(String maxDecimals) {
		// null or "" falls back to 2. Text that is not an integer throws NumberFormatException.
		if (TextUtils.isEmpty(maxDecimals)) {
			maxDecimals = "2";
		}

		this.maxDecimals = Integer.parseInt(maxDecimals);
	}

	/**
	 * 设置当前获得焦点的视图
	 * 
	 * @param focusView 焦点视图
	 */
	public void setFocusView(View focusView) {

		this.focusView = focusView;
	}

	/**
	 * 按下按键时触发
	 * 
	 * @param primaryCode 主代码
	 */
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		// Keys are ignored unless the bound EditText currently has focus.
		if (this.editText == null || !this.editText.hasFocus()) {
			return;
		}

		// true from the subclass means the key is fully handled, and nothing below runs.
		boolean handled = handleKey(this.editText, primaryCode);
		if (handled) {
			return;
		}

		this.focusView = this.editText;

		Editable editable = this.editText.getText();

		int start = this.editText.getSelectionStart();
		if (primaryCode == Keyboard.KEYCODE_DELETE){
			// 有选中文本时清空，否则删除光标前的一个字符
			if(this.editText.hasSelection())
				this.editText.getText().clear();
			else if (!TextUtils.isEmpty(editable) &&  start > 0)
				editable.delete(start - 1, start);
			return;
		}
		else if (primaryCode == this.getResourceInteger(R.integer.keycode_empty_text)) {// clear
			editable.clear();
			return;
		} else if (primaryCode == this.getResourceInteger(R.integer.keycode_hide_keyboard)
				|| primaryCode == this.getResourceInteger(R.integer.keycode_cur_price)) {// hide

			// Dropping focus makes the manager's focus listener hide the keyboard. Clearing editTextTouched
			// keeps a later focus gain without a touch from reopening it.
			this.editText.requestFocus();
			this.editText.clearFocus();
			AppConfig.editTextTouched = false;
			Log.i("tag", "SyConfig.ISCUSTOMEDITTEXT==2");
			this.focusView = null;
			return;
		}

		// 输入的是小数点
		else if (primaryCode == '.') {
			// 未设置小数位数，不能输入小数点
			// 已输入小数点，不能继续输入
			if (this.maxDecimals <= 0 || editable.toString().contains(".")) {
				return;
			}
		}
		else if (primaryCode == -2001){
			// This key inserts a leading minus only when allowNegative is set. The key itself is
			// always swallowed.
			if(this.allowNegative){
				boolean hasSelection = this.editText.hasSelection();
				boolean defaultBehavior = !editable.toString().contains("-");
				//有选中文本,清空后插入负号
				if(hasSelection)
					this.editText.getText().clear();
				else if(!defaultBehavior)//没有选中文本，没有输入负号，追加负号；否则什么都不做
					return;
				// The minus always goes at index 0, whatever the cursor position. Without a
				// selection it is added only if no minus exists yet.
				editable.insert(0, Character.toString('-'));

			}
			return;
		}
		// 如果有选中文本,清除选中文本
		else if (this.editText.hasSelection()) {
			this.editText.getText().clear();
			start = 0;
		}
		//在光标位置插入字符
		editable.insert(start, Character.toString((char) primaryCode));
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {

	}

	@Override
	public void swipeDown() {

	}

	@Override
	public void swipeLeft() {

	}

	@Override
	public void swipeRight() {

	}

	@Override
	public void swipeUp() {

	}

}
