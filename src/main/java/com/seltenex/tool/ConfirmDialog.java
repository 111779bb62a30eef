/*
 * Confirmation dialog configured by chained setters before it is shown. The setters only record
 * text, listeners and has-flags; onCreate then inflates the layout, sizes the window, finds the
 * views, wires the buttons and finally copies the recorded values into the views, so setters
 * called after the first show do not reach the views. Any part whose setter was never called keeps
 * the layout's own visibility and text.
 */
package com.seltenex.tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.seltenex.R;

/**
 * 自定义dialog
 */

public class ConfirmDialog extends Dialog {

	private Context context;

	private Button confirmButton; // 确定按钮
	private Button cancelButton; // 取消按钮
	private View bottomDivider; // 与取消按钮一起显示的分隔线控件
	private TextView contentView; // 内容
	private View contentTopLine; // 内容上方线控件

	private TextView titleView; // 标题

	private String titleText, contentText, confirmText, cancelText; // 标题、内容、确定按钮、取消按钮的文本
	/**
	 * Each flag is set only by its setter and read once by updateViews.
	 */
	private boolean hasTitle, hasContent, hasConfirm, hasCancel;

	private View.OnClickListener confirmListener, cancelListener;

	/**
	 * Gravity given to the content text when content is shown.
	 */
	private int gravity = Gravity.CENTER;

	public ConfirmDialog(Context context) {
		super(context);
		getWindow().setBackgroundDrawableResource(R.color.Translucent);// 取消dialog的白色背景
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must exist before bindViews looks up its views, and bindViews must run before
		// bindListeners and updateViews, which use the fields it fills.
		setContentView(R.layout.dialog_custom_salchance_layout);
		setWindowSize();
		bindViews();
		bindListeners();
		updateViews();
	}

	/**
	 * 填充各个控件的数据
	 */
	private void updateViews() {
		if (hasTitle) {
			titleView.setVisibility(View.VISIBLE);
			// Null or empty text keeps the title the layout supplies while still making it
			// visible.
			if (!TextUtils.isEmpty(titleText)) {
				titleView.setText(titleText);
			}
		}

		if (hasCancel) {
			bottomDivider.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(cancelText)) {
				cancelButton.setText(cancelText);
			}
		}

		if (hasConfirm) {
			confirmButton.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(confirmText)) {
				confirmButton.setText(confirmText);
			}
		}

		if (hasContent) {
			contentTopLine.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(contentText)) {
				contentView.setText(contentText);
			}
			contentView.setGravity(gravity);
		}
	}

	/**
	 * 设置对话框大小
	 */
	private void setWindowSize() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int windowWidth = wm.getDefaultDisplay().getWidth();
		int windowHeight = wm.getDefaultDisplay().getHeight();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Width is 70 percent of the display width, for example 756 pixels on a 1080-pixel
		// display; the height is not changed here.
		params.width = (int) (windowWidth * 0.7); // 设置窗口宽度为屏幕宽度的0.7
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
	}

	/**
	 * 设置点击事件
	 */
	private void bindListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes first and then the caller's listener runs; it closes even when
				// no listener was given.
				dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});
	}

	/**
	 * 绑定布局中的各个控件
	 */
	private void bindViews() {
		titleView = findViewById(R.id.tv_dialog_title);
		contentView = findViewById(R.id.tv_dialog_content);
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		confirmButton = findViewById(R.id.btn_01);
		cancelButton = findViewById(R.id.btn_cancle);
		bottomDivider = findViewById(R.id.view1);
		contentTopLine = findViewById(R.id.dialog_content_top_line);
		// Touches outside the window do not close the dialog, so it ends through its buttons or
		// the back key.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 确定按钮
	 */
	public ConfirmDialog setConfirmButton(String text, View.OnClickListener listener) {
		// Null or empty text keeps the layout's button label; a null listener still lets the
		// button close the dialog.
		hasConfirm = true;
		confirmText = text;
		confirmListener = listener;
		return this;
	}

	/**
	 * 取消按钮
	 */
	public ConfirmDialog setCancelButton(String text, View.OnClickListener listener) {
		hasCancel = true;
		cancelText = text;
		cancelListener = listener;
		return this;
	}

	/**
	 * 设置内容
	 */
	public ConfirmDialog setContent(String text) {
		hasContent = true;
		contentText = text;
		return this;
	}

	/**
	 * 設置標題
	 */
	public ConfirmDialog setTitle(String text) {
		hasTitle = true;
		titleText = text;
		return this;
	}

}
