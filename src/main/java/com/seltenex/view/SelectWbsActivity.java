/*
 * Shows a picker window over the caller that lists the WBS entries passed in the launching intent
 * and returns the one tapped. onCreate sizes the window and hides the title and header. initData
 * reads the "data" list and the "wbss" id string and builds WbsAdapter. The adapter ticks the row
 * whose id equals that string, and the last tapped row. A tap stores the chosen entry in
 * selectedWbs, returns it under "wbs" with RESULT_OK, and finishes.
 */
package com.seltenex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.seltenex.model.Wbs;
import com.seltenex.tool.CommonUtils;

import java.util.List;

public class SelectWbsActivity extends Activity implements
		AbsListView.OnScrollListener {
	private ListView listView;
	private LinearLayout layout;

	/**
	 * -2 means nothing chosen; taps and onScrollStateChanged overwrite it with a row index.
	 */
	private long selectedPosition = -2;
	/**
	 * Stays null until initData reads the "data" extra, which must be present for the adapter to
	 * work.
	 */
	private List<Wbs> wbsList = null;
	WbsAdapter adapter;
	private Wbs selectedWbs = null;
	private String wbsIds;

	private void initData() {

		Bundle b = this.getIntent().getExtras();
		wbsList = (List<Wbs>) b.getSerializable("data");
		wbsIds = b.getString("wbss");
		adapter = new WbsAdapter(this, wbsList, wbsIds);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i,
					long arg3) {
				// The adapter's own tapped index drives the tick; invalidating rebinds visible
				// rows before the window closes.
				adapter.setSelectedPosition(i);
				selectedPosition = i;
				adapter.notifyDataSetInvalidated();
				// Click positions are never negative, so this runs on every tap.
				if (i != -2) {
					// The tapped index is below the list size, so the modulo leaves it as is: 4
					// entries, tap on row 1, 1 % 4 = 1.
					selectedWbs = (Wbs) listView.getAdapter().getItem(i % wbsList.size());
					Intent result = new Intent();
					Bundle b = new Bundle();
					b.putSerializable("wbs", selectedWbs);
					result.putExtras(b);
					SelectWbsActivity.this.setResult(RESULT_OK, result);
				}
				finish();
			}
		});
	}

	private void setupWindow() {
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window sits at the bottom, spans the full width and half the height, and dims what
		// is behind it by half; 1080x2160 gives 1080x1080.
		lp.gravity = Gravity.BOTTOM;
		lp.width = (int) (display.getWidth() * 1.0);
		lp.height = (int) (display.getHeight() * 0.5);
		lp.alpha = 1.0f;
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);
	}

	protected void initViews() {
		layout = (LinearLayout) this.findViewById(R.id.layout_select_entity);
		listView = (ListView) this
				.findViewById(R.id.listView_select_entity);
		TextView tv = ((TextView) findViewById(R.id.select_tvTitle));
		tv.setVisibility(View.GONE);
		// Only the list stays visible; the title and header container are hidden.
		layout.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature must be requested before setContentView, and initData needs the
		// listView from initViews, so these calls keep this order.
		setContentView(R.layout.select_entity);
		setupWindow();
		initViews();
		initData();
		CommonUtils.fixOrientationOnOreo(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int first, int count, int total) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {

		// Once scrolling stops, the top visible row is stored and logged; nothing else reads it.
		if (state == SCROLL_STATE_IDLE) {
			selectedPosition = listView.getFirstVisiblePosition();
			Log.i("position", selectedPosition + "");
		}
	}

	class WbsAdapter extends BaseAdapter {
		/**
		 * Index of the last tap; -2 matches no row, so at first only the id match shows a tick.
		 */
		private long selectedPosition = -2;
		private List<Wbs> wbsList;
		private LayoutInflater inflater;
		private String selectedId;

		public WbsAdapter(Context context, List<Wbs> wbsList, String selectedId) {
			this.wbsList = wbsList;
			this.inflater = LayoutInflater.from(context);
			this.selectedId=selectedId;
		}

		public long getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public int getCount() {
			// An empty list gives no rows, so the click handler never divides by a zero size.
			if (wbsList.size() == 0) {
				return 0;
			}
			return wbsList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return wbsList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Wbs u = wbsList.get(position);

			// A new row is inflated per call, so the tick image starts unset and only the checks
			// below set it.
			convertView = inflater.inflate(R.layout.select_entity_item, null);
			TextView tv = (TextView) convertView
					.findViewById(R.id.entity_name);
			tv.setText(u.getWbsdesc());
			ImageView imgV = (ImageView) convertView
					.findViewById(R.id.imageView);
			// Ticks only when the WBS id equals the whole "wbss" string; getWbs() must not return
			// null.
			if (u.getWbs().equals(selectedId)) {
				imgV.setBackgroundResource(R.drawable.check_box_selected);
			}
			if (getSelectedPosition() == position) {
				imgV.setBackgroundResource(R.drawable.check_box_selected);
			}
			return convertView;
		}
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Android 8.0 (API 26) throws when a translucent or floating activity requests a fixed
		// orientation, so the request is dropped on that version only.
		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
			if (CommonUtils.isTranslucentOrFloating(this)) {
				Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
				return;// 不去执行
			}
		}
		super.setRequestedOrientation(requestedOrientation);
	}
}
