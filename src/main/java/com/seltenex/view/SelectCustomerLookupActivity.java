/*
 * Shows a bottom-anchored, half-screen list of LookupModel entries taken from the launching intent
 * and returns the one the user taps. onCreate sets up the window, then finds the views, then runs
 * initData. initData reads the extras, builds CustomerLookupAdapter over the list and installs the
 * click handler. The adapter reads the activity's cacheKey to pre-check the row whose key matches
 * it. A tap records the position in both the adapter and the activity, sends the model back under
 * "model" with RESULT_OK and closes the activity.
 */
package com.seltenex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.LookupModel;

import java.util.ArrayList;
import java.util.List;

public class SelectCustomerLookupActivity extends Activity implements OnScrollListener {

	private ListView listView;
	private LinearLayout layout;
	CustomerLookupAdapter adapter;
	
	/**
	 * -2 is the "nothing chosen" value; a tap stores the tapped row here, and an idle scroll
	 * stores the first visible row.
	 */
	private long selectedPosition = -2;
	private List<LookupModel> items = new ArrayList<LookupModel>();;
	/**
	 * Key of the entry to show as already checked; an empty string means none, because getView
	 * skips the match when this is empty.
	 */
	private String cacheKey = "";

	@SuppressWarnings("unchecked")
	private void initData() {        
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		items = (List<LookupModel>) bundle.getSerializable("data");
		// A missing "cache" extra becomes "", so getView can call equals on it without a null
		// check.
		cacheKey = bundle.getString("cache")==null?"":bundle.getString("cache");
		String title = bundle.getString("title")==null?"":bundle.getString("title");
		adapter = new CustomerLookupAdapter(SelectCustomerLookupActivity.this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				adapter.setSelectedPosition(position);
				selectedPosition = position;
				// Invalidating makes the list redraw through getView, so the new check mark is
				// painted before the activity closes.
				adapter.notifyDataSetInvalidated();
				if (position != -2) {
					// For a position inside the list the modulo leaves it unchanged; for example,
					// position 3 of 5 items stays 3.
					LookupModel keyValue = (LookupModel) listView.getAdapter().getItem(position % items.size());
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("model", keyValue);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
				}
				// finish runs on every tap, so the picker closes after one choice.
				finish();
			}
		});

	}
	/**
	 * Makes the window a bottom sheet: full display width, half the display height, pinned to the
	 * bottom edge. The edited params only take effect once they are passed back through
	 * setAttributes.
	 */
	private void initWindow() {
		WindowManager manager = this.getWindowManager();
		Display display = manager.getDefaultDisplay();
		LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = (int) (display.getWidth() * 1.0);
		params.height = (int) (display.getHeight() * 0.5);
		params.alpha = 1f;// 设置本身透明度
		params.dimAmount = 0.5f;// 设置黑暗度
		getWindow().setAttributes(params);
	}

	/**
	 * Hides the title text and the layout_select_entity container, so only the list is visible.
	 */
	protected void initViews() {
		layout = (LinearLayout) findViewById(R.id.layout_select_entity);
		listView = (ListView) findViewById(R.id.listView_select_entity);
		((TextView) findViewById(R.id.select_tvTitle)).setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
	}

	/**
	 * requestWindowFeature has to run before setContentView, as the platform requires. The content
	 * must be set before initViews looks views up, and listView must be found before initData
	 * attaches the adapter to it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_entity);
		initWindow();
		initViews();
		initData();
		CommonUtils.fixOrientationOnOreo(this);
		super.onCreate(savedInstanceState);
	}

	protected void onResume() {

		super.onResume();
	}
	


	
	class CustomerLookupAdapter extends BaseAdapter {

		private List<LookupModel> data;
		private LayoutInflater inflater;
		private long selectedPosition = -2;

		public CustomerLookupAdapter(Context context, List<LookupModel> list) {
			data = list;
			inflater = LayoutInflater.from(context);
		}

		public long getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		public int getCount() {

			return data == null ? 0 : data.size();
		}

		public Object getItem(int position) {

			return data.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * Inflates a new row on every call instead of reusing convertView, so no check state
		 * carries over from a recycled row. A row shows checked when it is the tapped position or
		 * when its key equals a non-empty cacheKey; a null key counts as "" and so never matches.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LookupModel entity = data.get(position);
			convertView = inflater.inflate(R.layout.select_entity_item, null);
			TextView textView = (TextView) convertView.findViewById(R.id.entity_name);
			ImageView checkIcon = (ImageView) convertView.findViewById(R.id.imageView);
			textView.setText(entity.getValue());
			if (getSelectedPosition() == position) {
				checkIcon.setBackgroundResource(R.drawable.check_box_selected);
			} else {
				checkIcon.setBackgroundResource(R.drawable.check_box_unselected);
			}
			String key = entity.getKey()==null?"":entity.getKey();
			if(!TextUtils.isEmpty(cacheKey)&&key.equals(cacheKey))
			{
				checkIcon.setBackgroundResource(R.drawable.check_box_selected);
			}
			return convertView;
		}

	}

	/**
	 * When the first visible row is at index 2 or less, the list jumps to items.size() + 2 (for
	 * example, 12 for 10 items). When the visible window comes within two rows of the adapter's
	 * end, the list jumps back by items.size().
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem <= 2) {// 表示 第一项 到底了
			listView.setSelection(items.size() + 2);
		} else if ((firstVisibleItem + visibleItemCount) > (adapter.getCount() - 2)) {// 表示最后一项到顶部了
			listView.setSelection(firstVisibleItem - items.size());
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Records the first visible row each time scrolling comes to rest.
			selectedPosition = listView.getFirstVisiblePosition();
			Log.i("position", selectedPosition + "");
		}
	}
	
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API 26 exactly, if CommonUtils reports this activity as translucent or floating, the
		// orientation request is logged and dropped instead of reaching the platform. On every
		// other version it passes through unchanged.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentOrFloating(this)) {
			Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}
}
