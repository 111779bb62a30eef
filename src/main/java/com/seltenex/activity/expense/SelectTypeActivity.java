/*
 * Shows the caller's list of expense types in a window sized to the lower half of the screen and
 * returns the row the user taps. onCreate sizes the window, hides the title views, then builds the
 * list from the intent's "data" extra. A tap marks the row in the inner adapter, returns the
 * chosen ExpenseTypeNews under "tk" with RESULT_OK, and finishes.
 */
package com.seltenex.activity.expense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.model.ExpenseTypeNews;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class SelectTypeActivity extends Activity implements
		AbsListView.OnScrollListener {

	private ListView listView;
	private LinearLayout selectLayout;
	ExpenseTypeAdapter adapter;
	private List<ExpenseTypeNews> expenseTypes = new ArrayList<ExpenseTypeNews>();
	/**
	 * -2 marks that no row has been chosen yet; a tap or an idle scroll overwrites it with a row
	 * index.
	 */
	private long selectedPosition = -2;// 默认为-2

	private void setupList() {

		// The caller must put a List<ExpenseTypeNews> under "data"; the cast is unchecked, so a
		// list of another element type fails only later when an element is read.
		expenseTypes = (List<ExpenseTypeNews>) this.getIntent().getExtras()
				.getSerializable("data");
		adapter = new ExpenseTypeAdapter(SelectTypeActivity.this, expenseTypes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				adapter.setSelectedId(position);
				selectedPosition = position;
				adapter.notifyDataSetInvalidated();
				if (position != -2) {
					// getCount equals the list size, so positions are already below it and the
					// modulo leaves them unchanged, e.g. position 2 with 3 items stays index 2.
					ExpenseTypeNews tk = (ExpenseTypeNews) listView.getAdapter().getItem(
							position % expenseTypes.size());
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putSerializable("tk", tk);
					intent.putExtras(b);
					// The result has to be set before finish below so the calling activity
					// receives RESULT_OK together with the "tk" item.
					setResult(RESULT_OK, intent);

				}
				SelectTypeActivity.this.finish();
			}
		});
	}

	private void configureWindow() {
		// Display dimensions
		Display display = getWindowManager().getDefaultDisplay();

		WindowManager.LayoutParams params = getWindow().getAttributes();

		params.gravity = Gravity.BOTTOM;// 控制dialog的位置
		// 窗口的大小
		params.width = (int) (display.getWidth() * 1.0); // 显示的宽度为屏幕的宽度
		// Half the display height, e.g. 1920 pixels gives 960; the int cast drops any fraction.
		params.height = (int) (display.getHeight() * 0.5); // 显示的高度为屏幕高度的一半

		params.alpha = 1.0f;// 设置透明度，1.0完全不透明，0.0完全透明

		params.dimAmount = 0.5f; // 设置窗口如果是模糊，模糊度是多少，范围是(0.0-1.0)这个值只有是LayoutParams.FLAG_DIM_BEHIND才是有效

		getWindow().setAttributes(params);
	}

	protected void bindViews() {

		selectLayout = (LinearLayout) SelectTypeActivity.this
				.findViewById(R.id.layout_select_entity);
		listView = (ListView) SelectTypeActivity.this
				.findViewById(R.id.listView_select_entity);

		TextView tvTitle = (TextView) findViewById(R.id.select_tvTitle);
		tvTitle.setVisibility(View.GONE);
		selectLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView, since Android rejects window feature requests once
		// content is added; bindViews then has to run before setupList, which uses listView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.select_entity);
		configureWindow();
		bindViews();
		setupList();
		CommonUtils.fixOrientationOnOreo(this);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Jumps the list by one list length near either end; e.g. with 10 types and first visible
		// row 1, the selection moves to row 12.
		if (firstVisibleItem <= 2) {
			listView.setSelection(expenseTypes.size() + 2);
		} else if (firstVisibleItem + visibleItemCount > adapter.getCount() - 2) {
			listView.setSelection(firstVisibleItem - expenseTypes.size());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			selectedPosition = listView.getFirstVisiblePosition();
			Log.i("position", selectedPosition + "");
		}
	}

	// fix for Android Oreo.
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API 26 a translucent or floating activity that requests a fixed orientation throws,
		// so the call is skipped when CommonUtils reports such a window.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
				&& CommonUtils.isTranslucentOrFloating(this)) {
			Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	class ExpenseTypeAdapter extends BaseAdapter {
		private List<ExpenseTypeNews> items;
		private LayoutInflater inflater;

		private long selectedId = -2;

		public ExpenseTypeAdapter(Context context, List<ExpenseTypeNews> items) {
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		public long getSelectedId() {
			return selectedId;
		}

		public void setSelectedId(int selectedId) {
			this.selectedId = selectedId;
		}

		@Override
		public int getCount() {
			return items.size() == 0 ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			List<ExpenseTypeNews> items = this.items;
			ExpenseTypeNews providerItem = items.get(position % items.size());

			// A fresh row is inflated on every call and convertView is ignored, so no row reuses a
			// check mark from another row and only the row equal to selectedId shows it.
			View itemView = inflater.inflate(R.layout.select_entity_item, null);
			MyTextView name = (MyTextView) itemView
					.findViewById(R.id.entity_name);
			name.setText(providerItem.getTypedesc());
			ImageView check = (ImageView) itemView.findViewById(R.id.imageView);

			if (this.getSelectedId() == position) {
				check.setBackgroundResource(R.drawable.check_box_selected);
			}
			return itemView;
		}
	}
}
