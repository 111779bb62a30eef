/*
 * Lets the user pick one date string from a list passed in the launching intent, shown in a
 * half-height bottom window, and returns the raw string. initData reads "data", "date" and
 * "dateformat" from the extras and hands them to DateAdapter. DateAdapter displays each entry
 * through AppUtils.formatDateByIndexOrDefault and checks the row equal to the passed-in date or
 * the row last tapped. A tap updates both selection fields, puts the chosen string under "date"
 * with RESULT_OK and closes the activity.
 */
package com.seltenex.view;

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
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.MyTextView;
import com.seltenex.tool.TaggedLogger;

import java.util.ArrayList;
import java.util.List;

public class SelectDateActivity extends Activity implements OnScrollListener {

	private ListView listView;
	private LinearLayout layout;
	DateAdapter adapter;
	
	/**
	 * -2 means no choice yet; a tap or an idle scroll overwrites it with a row index.
	 */
	private long selectedPosition = -2;
	private String logTag = "SelectDateActivity";
	private List<String> dates = new ArrayList<String>();
	/**
	 * Date received in the extras; DateAdapter checks the row whose raw string equals it.
	 */
	private String date;

	@SuppressWarnings("unchecked")
	private void initData() {        
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		dates = (List<String>) bundle.getSerializable("data");
		date = bundle.getString("date");
		String dateformat = bundle.getString("dateformat");
		TaggedLogger.getInstance(logTag).info(date);
		adapter = new DateAdapter(SelectDateActivity.this, dates,date,dateformat);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The adapter keeps its own copy of the tapped position, and getView compares
				// against that copy, not the activity field.
				adapter.setSelectedPosition(position);
				selectedPosition = position;
				// Forces every row to be rebuilt, so the tapped row gets its check mark before
				// finish.
				adapter.notifyDataSetInvalidated();
				if (position != -2) {
					// The adapter returns the unformatted list entry, so the caller gets back a
					// string from the list it sent, not the displayed text. The modulo leaves
					// in-range positions as they are; for example, position 2 of 7 stays 2.
					String date = (String) listView.getAdapter().getItem(position % dates.size());
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("date", date);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
				}
				// Runs on every tap, so one choice always closes the picker.
				finish();
			}
		});

	}
	/**
	 * Full display width, half the display height, and bottom gravity make this a bottom sheet.
	 * The params only apply once they are passed back through setAttributes.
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
	 * Hides the title and the layout_select_entity container, so the list is the only visible
	 * content.
	 */
	protected void initViews() {
		layout = (LinearLayout) findViewById(R.id.layout_select_entity);
		listView = (ListView) findViewById(R.id.listView_select_entity);
		((TextView) findViewById(R.id.select_tvTitle)).setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
	}

	/**
	 * requestWindowFeature must come before setContentView, and the views must exist before
	 * initViews finds them. initData needs listView, so it runs last.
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
	


	
	/**
	 * selectedDate and dateFormat are fixed at construction from the extras; only selectedPosition
	 * changes, through setSelectedPosition on a tap.
	 */
	class DateAdapter extends BaseAdapter {

		private List<String> dates;
		private LayoutInflater inflater;
		private long selectedPosition = -2;
		private String selectedDate;
		private Context context;
		private String dateFormat;

		public DateAdapter(Context context, List<String> list,String date,String format) {
			dates = list;
			inflater = LayoutInflater.from(context);
			selectedDate = date;
			this.context = context;
			dateFormat = format;
		}

		public long getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		public int getCount() {

			return dates.size() == 0 ? 0 : dates.size();
		}

		public Object getItem(int position) {

			return dates.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * A fresh row is inflated per call, so the check icon keeps the layout's default unless
		 * one of the two tests below sets it. The tests compare the raw entry, while the text
		 * shows the formatted form. A null selectedDate just fails equals, leaving only the tapped
		 * row checked.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			String entity = dates.get(position);
			convertView = inflater.inflate(R.layout.select_entity_item, null);
			MyTextView textView = (MyTextView) convertView.findViewById(R.id.entity_name);
			textView.setText(AppUtils.formatDateByIndexOrDefault(context,entity,dateFormat));
			ImageView checkIcon = (ImageView) convertView.findViewById(R.id.imageView);
			if(entity.equals(selectedDate))
			{
				TaggedLogger.getInstance(logTag).info(entity);
				checkIcon.setBackgroundResource(R.drawable.check_box_selected);
			}
			if (getSelectedPosition() == position) {
				checkIcon.setBackgroundResource(R.drawable.check_box_selected);
			}
			return convertView;
		}

	}

	/**
	 * At or above index 2 the list jumps forward to dates.size() + 2 (9 for 7 dates). Near the
	 * bottom, when first plus visible exceeds count minus 2, it jumps back by dates.size().
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem <= 2) {// 表示 第一项 到底了
			listView.setSelection(dates.size() + 2);
		} else if ((firstVisibleItem + visibleItemCount) > (adapter.getCount() - 2)) {// 表示最后一项到顶部了
			listView.setSelection(firstVisibleItem - dates.size());
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Stores the first visible row whenever scrolling stops.
			selectedPosition = listView.getFirstVisiblePosition();
			Log.i("position", selectedPosition + "");
		}
	}
	
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Drops orientation requests on API 26 when CommonUtils reports the activity as
		// translucent or floating, logging instead; on other versions the call goes through.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentOrFloating(this)) {
			Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}
}
