/*
 * Shows one row per timesheet document in a list: its id, its description, its date range as
 * "begin~end" and its worked time with a unit label. The constructor reads the date format and
 * time unit from shared preferences once, and getView formats every row with them.
 */
package app.timesheet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import com.seltenex.R;
import com.seltenex.model.TimesheetDoc;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;

import java.util.List;

/**
 * A display-only adapter: it sets no click handling on its rows.
 */
public class TimeSheetSubmitAdapter extends BaseAdapter{

	private String logTag = "TimeSheetSubmitAdapter";
	
	private Context context = null;
	private List<TimesheetDoc> docs = null;
	private LayoutInflater inflater = null;

	private String dateFormat = null;
	/**
	 * Stays "" when no unit preference exists, so rows show the bare worked time.
	 */
	protected String timeUnitType = "";
	
	/**
	 * The handler argument is accepted but not stored.
	 */
	public TimeSheetSubmitAdapter(Context context, List<TimesheetDoc> items, Handler handler) {
		this.context = context;
		this.docs = items;
		inflater = LayoutInflater.from(context);
		
		// The field starts as null, so this reads the "config" date format at construction, with
		// "" as the fallback.
		if (dateFormat == null) {
			dateFormat = context.getSharedPreferences(
					"config", Context.MODE_MULTI_PROCESS)
					.getString("dateformat", "");
		}
		String timeUnit = CookieUtil.getPreferenceValue(context,
				CookieUtil.TimeKeys.prefFileName,
				CookieUtil.TimeKeys.timeUomKey,
				Context.MODE_MULTI_PROCESS);
		timeUnitType = timeUnit == null ? "" : timeUnit;
	}
	
	@Override
	public TimesheetDoc getItem(int position) {
		// There is no bounds or null check, so the position must be below getCount().
		return docs.get(position);
	}
	
	@Override
	public int getCount() {
		// A null document list counts as empty.
		if (docs == null)
			return 0;
		return docs.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches all twelve row views when the row is inflated and records the row position.
	 */
	class TimeSheetSubmitHolder {
		public int position;
		private TextView docIdView;
		private TextView rangeView;
		private TextView descView;
		private TextView statusView;
		private TextView submitView;
		private TextView deleteSubmitView;
		private TextView rejectDeleteView;
		private ImageView arrowImage;
		private LinearLayout showItemLayout;
		private LinearLayout arrowsLayout;
		private LinearLayout rejectLayout;
		private TextView hoursView;
		
		public TimeSheetSubmitHolder(TextView docIdView, TextView rangeView,
									 TextView descView, TextView statusView,
									 TextView submitView, TextView deleteSubmitView,
									 TextView rejectDeleteView, ImageView arrowImage,
									 LinearLayout showItemLayout, LinearLayout arrowsLayout,
									 LinearLayout rejectLayout, TextView hoursView) {
			super();
			this.docIdView = docIdView;
			this.rangeView = rangeView;
			this.descView = descView;
			this.statusView = statusView;
			this.submitView = submitView;
			this.deleteSubmitView = deleteSubmitView;
			this.rejectDeleteView = rejectDeleteView;
			this.arrowImage = arrowImage;
			this.showItemLayout = showItemLayout;
			this.arrowsLayout = arrowsLayout;
			this.rejectLayout = rejectLayout;
			this.hoursView = hoursView;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		TimeSheetSubmitHolder holder = null;
		TimesheetDoc item = getItem(position);

		// A new row is inflated and its holder attached as its tag. A recycled row reuses its
		// tag's holder.
		if (convertView == null) {
			view = inflater.inflate(R.layout.timesheet_layout_child_cal1, null);

			holder = new TimeSheetSubmitHolder((TextView) view.findViewById(R.id.calDay_child01),
					(TextView) view.findViewById(R.id.calDay_child02),
					(TextView) view.findViewById(R.id.calDay_child03),
					(TextView) view.findViewById(R.id.calDay_child04),
					(TextView) view.findViewById(R.id.item1_delete),
					(TextView) view.findViewById(R.id.item2_submit),
					(TextView) view.findViewById(R.id.item2_delete),
					(ImageView) view.findViewById(R.id.cal_imgArrows),
					(LinearLayout) view.findViewById(R.id.cal_showItem),
					(LinearLayout) view.findViewById(R.id.layout_cal_imgArrows),
					(LinearLayout) view.findViewById(R.id.reject_sign),
					(TextView) view.findViewById(R.id.tv_hour));
			// The colours are fixed for all rows, so they are set only at inflation.
			holder.docIdView.setTextColor(Color.BLACK);
			holder.rangeView.setTextColor(context.getResources().getColor(R.color.greay));
			holder.descView.setTextColor(context.getResources().getColor(R.color.greay));
			holder.statusView.setTextColor(context.getResources().getColor(R.color.greay));
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (TimeSheetSubmitHolder) view.getTag();
		}
		
		// Text fields are rewritten on every call so a recycled row never shows the previous
		// document's values.
		holder.docIdView.setText(item.getDocid());
		holder.descView.setText(item.getDocdesc());
		// Both ends use the same format and are joined with "~". For example, begin and end dates
		// formatted as "01/02" and "01/08" show as "01/02~01/08".
		holder.rangeView.setText(AppUtils.formatDateByIndexOrDefault(context, item.getBdate(), dateFormat)
				+ "~"
				+ AppUtils.formatDateByIndexOrDefault(context, item.getEdate(), dateFormat));
		// The unit code "0" appends the Hours string and "1" appends the days string. Any other
		// code shows the bare value.
		if("0".equals(timeUnitType)){
			holder.hoursView.setText(item.getWorktime() + " "+ResourceCache.getInstance(context).getString(R.string.Hours));
		}else if("1".equals(timeUnitType)){
			holder.hoursView.setText(item.getWorktime() + " "+ResourceCache.getInstance(context).getString(R.string.days));
		}else{
			holder.hoursView.setText(item.getWorktime());
		}
		// Records which list position the recycled holder now shows.
		holder.position=position;
		return view;
	}
}
