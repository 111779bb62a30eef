/*
 * Dialog that shows either a message or a list of LookupModel rows, with an optional title and up
 * to two buttons. Chained setters record values before the dialog is shown; onCreate inflates the
 * layout, makes the background transparent, sets the width, then bindViews, bindListeners and
 * updateViews copy those values into the views. The list replaces the message only when setItems
 * gave at least one entry before the first show, since bindViews checks the items only once.
 */
package com.seltenex.tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.tool.dialog.LookupAdapter;

import java.util.ArrayList;
import java.util.List;

public class LookupDialog extends Dialog {

	private Context context;

	private Button confirmButton;
	private Button cancelButton;
	private TextView contentView;
	private EditText searchEditText;
	private LinearLayout buttonLayout;

	private View dividerView;

	private LookupAdapter adapter;
	private RecyclerView recyclerView;
	/**
	 * Owned by the dialog and passed to the adapter; setItems refills it rather than replacing it.
	 */
	private List<LookupModel> items = new ArrayList<LookupModel>();

	private TextView titleView;

	private String titleText, contentText, confirmText, cancelText,searchText;
	private boolean hasTitle, hasConfirm, hasCancel,hasSearch;

	private View.OnClickListener confirmListener, cancelListener;

	private int gravity = Gravity.CENTER;

	public LookupDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custom_tip);
		getWindow().setBackgroundDrawableResource(R.color.Translucent);// 取消dialog的白色背景
		// bindViews has to run before the listener and update steps, because both use the view
		// fields it sets.
		setWindowWidth();
		bindViews();
		bindListeners();
		updateViews();
	}

	private void setupRecyclerView() {
		adapter = new LookupAdapter(context, items);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		// Vertical single-column list over the dialog's own items list.
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setBackgroundResource(R.color.white);
	}

	private void updateViews() {
		// With no button configured the whole bar disappears; a confirm-only dialog keeps the bar
		// but hides the cancel button and its divider below.
		if (!hasConfirm && !hasCancel) {
			buttonLayout.setVisibility(View.GONE);
		} else {
			buttonLayout.setVisibility(View.VISIBLE);
		}
		if (hasTitle) {
			titleView.setVisibility(View.VISIBLE);
			// Without setTitle the title keeps the layout's visibility.
			titleView.setText(titleText);
		}
		if (hasConfirm) {
			confirmButton.setVisibility(View.VISIBLE);
			confirmButton.setText(confirmText);
		}
		if (hasCancel) {
			cancelButton.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			cancelButton.setText(cancelText);
		} else {
			cancelButton.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		}
		if (hasSearch) {
			contentView.setVisibility(View.GONE);
			searchEditText.setVisibility(View.VISIBLE);
			searchEditText.setText(searchText);
			searchEditText.requestFocus();
			// 自动弹出键盘
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					//强制弹出键盘
					InputMethodManager inputManager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				}

			}, 500);
		}else{
			// The message is still filled when a list replaced it, but stays hidden.
			contentView.setText(contentText);
			contentView.setGravity(gravity);
		}

	}

	private void setWindowWidth() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int windowWidth = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// For example a 1080-pixel display gives an 864-pixel dialog; window gravity is left
		// unchanged.
		params.width = (int) (windowWidth * 0.8);
		getWindow().setAttributes(params);
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes before calling the listener, and closes even when no listener was set.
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

	private void bindViews() {
		titleView = findViewById(R.id.tv_dialog_title);
		contentView = findViewById(R.id.tv_dialog_content);
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

		confirmButton = findViewById(R.id.btn_confirm);
		cancelButton = findViewById(R.id.btn_cancel);
		buttonLayout = findViewById(R.id.llyt_func);
		dividerView = findViewById(R.id.view_func_vertical_divider);
		searchEditText = findViewById(R.id.editv);

		// recyclerView is looked up only here, so with no items the field stays null and the list
		// keeps its layout visibility.
		if (items != null && items.size() > 0) {
			recyclerView = findViewById(R.id.recyclerView);
			recyclerView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			setupRecyclerView();
		}
	}

	public LookupDialog setCancelButton(String text, View.OnClickListener listener) {
		hasCancel = true;
		cancelText = text;
		cancelListener = listener;
		return this;
	}

	public LookupDialog setConfirmButton(String text, View.OnClickListener listener) {
		hasConfirm = true;
		confirmText = text;
		confirmListener = listener;
		return this;
	}

	public LookupDialog setContent(String text) {
		// No flag is kept for content; updateViews writes contentText even when it was never set.
		contentText = text;
		return this;
	}

	public LookupDialog setItems(List<LookupModel> items) {
		this.items.clear();
		// Copies the caller's entries, so later changes to the caller's list do not reach the
		// dialog, and a null list throws; it must be called before the first show for the list to
		// be set up.
		this.items.addAll(items);
		return this;
	}

	public LookupDialog setTitle(String text) {
		hasTitle = true;
		titleText = text;
		return this;
	}
}
