package com.seltenex.customkeyboard;

import android.widget.EditText;

/**
 * 键盘焦点监听器接口
 * 用于监听自定义键盘的显示与隐藏事件
 */
public interface KeyboardFocusListener {
	/**
	 * 键盘可见性改变回调
	 * 当键盘显示或隐藏时触发
	 *
	 * @param editView 当前获得/失去焦点的编辑框
	 * @param visible 键盘是否可见
	 */
	void onVisibilityChanged(EditText editView, boolean visible);
}
