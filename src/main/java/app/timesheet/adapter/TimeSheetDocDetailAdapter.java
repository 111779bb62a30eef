/*
 * Shows one row per timesheet entry in a list, with its description, formatted date, worked time
 * with a unit label, and optional notes. The constructor reads the date format, time unit and role
 * flags from shared preferences once, and each getView call then uses them. The row holder cached
 * in each view's tag carries the row position, and onClick reads that position back from the
 * clicked view's tag. A delete click on an entry with status "0" or "9" prepares a delete request.
 * An arrow click opens the time entry screen for that entry.
 */
package app.timesheet.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import com.loopj.android.http.RequestParams;
import com.seltenex.R;
import com.seltenex.controller.ActivityController;
import com.seltenex.model.TimeSheetDocInfo;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.launcher.ActivityLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Acts both as the list's data adapter and as the click listener for the delete and arrow views in
 * its rows.
 */
public class TimeSheetDocDetailAdapter extends BaseAdapter implements View.OnClickListener{

	private String logTag = "TimeSheetDocDetailAdapter";
	
	private Context context = null;
	private List<TimeSheetDocInfo> items = null;

	/**
	 * Holds the row index of the last delete click.
	 */
	private int selectedPosition = -4;
	private LayoutInflater inflater = null;

	private ActivityController controller = null;
	
	private Handler handler = null;
	
	/**
	 * Filled from the login URL preference on the first delete click, then reused.
	 */
	private String baseUrl = null;
	private String dateFormat = null;
	/**
	 * Stays "" when no unit preference exists, so getView shows the bare worked time with no unit
	 * label.
	 */
	protected String timeUnitType = "";
	/**
	 * Cleared in the constructor for the two role combinations that hide each row's top layout.
	 */
	protected boolean arrowsVisible = true;
	


	/**
	 * The context is cast to Activity for the controller, so passing any other Context throws
	 * ClassCastException.
	 */
	public TimeSheetDocDetailAdapter(Context context, List<TimeSheetDocInfo> items, Handler handler) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		controller = new ActivityController((Activity)context);
		this.handler = handler;
		// The field starts as null, so this reads the "config" preference at construction and
		// falls back to "" when it is absent.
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

		Map<String, String> values = CookieUtil.getThreeValues(context,CookieUtil.GlobalKeys.globalKey,
				CookieUtil.GlobalKeys.empTypeKey,CookieUtil.GlobalKeys.pmFlagKey,CookieUtil.GlobalKeys.useProjKey, Context.MODE_MULTI_PROCESS);
		String empType = values.get("emptype");
		String useProj = values.get("useproj");
		String pmFlag = values.get("pmflag");

		// Both roles need pmflag "1" and emptype "0" and differ only by useproj. For example,
		// useproj "1", pmflag "1" and emptype "0" makes isTSPM true. A null value never equals a
		// digit here, so missing preferences leave the arrows visible.
		boolean isTSParent = TextUtils.equals("0", useProj) && TextUtils.equals("1", pmFlag) && TextUtils.equals("0", empType);
		boolean isTSPM = TextUtils.equals("1", useProj) && TextUtils.equals("1", pmFlag) && TextUtils.equals("0", empType);
		
		if (isTSParent || isTSPM) {
			arrowsVisible = false;
		}
	}
	
	
	/**
	 * 构建删除请求参数
	 */
	private RequestParams buildRequestParams(String reqid){
		// Builds the delete request from the stored entity, document employee and token, plus a
		// one-element id list.
		RequestParams params = new RequestParams();
		Map<String, String> values = CookieUtil.getTwoValues(context, CookieUtil.LoginKeys.loginKey,
				CookieUtil.LoginKeys.tokenKey,CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);

		params.put("entity", CookieUtil.getPreferenceValue(context,
				CookieUtil.EntityKeys.entityKey,CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS));
		params.put("docemp", values.get("docemp"));
		params.put("token", values.get("token"));
		params.put("docid", "");
		// 删除请求的id列表
		JSONArray ids = new JSONArray();
		try {
			// A single reqid such as "123" becomes the JSON text ["123"] under "reqids". The
			// method returns null only if building the parameters throws.
			ids.put(reqid);
			params.put("reqids", ids.toString());
			return params;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public TimeSheetDocInfo getItem(int position) {
		// There is no bounds or null check, so callers must pass a position below getCount().
		return items.get(position);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows and getItem is not reached.
		if (items == null)
			return 0;
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Caches the row's views so that findViewById runs only when a row is inflated, not on every
	 * reuse.
	 */
	class TimeSheetDocDetailHolder {
		public int position;
		private TextView descView;
		private TextView hiddenView;
		private TextView dateView;
		private TextView hoursView;
		private TextView deleteView;
		private ImageView arrowImage;
		private LinearLayout showItemLayout;
		private LinearLayout arrowsLayout;
		private TextView notesView;
		private LinearLayout topLayout;

		public TimeSheetDocDetailHolder(TextView descView, TextView hiddenView,
										TextView dateView, TextView hoursView,
										TextView deleteView, ImageView arrowImage,
										LinearLayout showItemLayout, LinearLayout arrowsLayout,
										TextView notesView, LinearLayout topLayout) {
			super();
			this.descView = descView;
			this.hiddenView = hiddenView;
			this.dateView = dateView;
			this.hoursView = hoursView;
			this.deleteView = deleteView;
			this.arrowImage = arrowImage;
			this.showItemLayout = showItemLayout;
			this.arrowsLayout = arrowsLayout;
			this.notesView = notesView;
			this.topLayout = topLayout;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		TimeSheetDocDetailHolder holder = null;
		TimeSheetDocInfo item = getItem(position);

		// A null convertView means a new row. Otherwise the recycled row's holder is taken from
		// its tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.timesheetdocinfoadapter_item, null);

			holder = new TimeSheetDocDetailHolder((TextView) view.findViewById(R.id.calDay_child01),
					(TextView) view.findViewById(R.id.calDay_child02),
					(TextView) view.findViewById(R.id.calDay_child03),
					(TextView) view.findViewById(R.id.calDay_child04),
					(TextView) view.findViewById(R.id.item1_delete),
					(ImageView) view.findViewById(R.id.cal_imgArrows),
					(LinearLayout) view.findViewById(R.id.cal_showItem),
					(LinearLayout) view.findViewById(R.id.layout_cal_imgArrows),
					(TextView) view.findViewById(R.id.timesheet_notes_tv),
					(LinearLayout) view.findViewById(R.id.ll_top1));
			// Text colours do not depend on the item, so they are set only once, when the row is
			// inflated.
			holder.descView.setTextColor(Color.BLACK);
			holder.hiddenView.setTextColor(context.getResources().getColor(R.color.greay));
			holder.dateView.setTextColor(context.getResources().getColor(R.color.greay));
			holder.notesView.setTextColor(context.getResources().getColor(R.color.greay));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (TimeSheetDocDetailHolder) view.getTag();
		}
		// Visibility is set on every call because a recycled row may still carry the state from
		// its previous item.
		if (arrowsVisible) {
			holder.topLayout.setVisibility(View.VISIBLE);
		} else {
			holder.topLayout.setVisibility(View.GONE);
		}

		holder.descView.setText(item.getDesc());
		holder.hiddenView.setVisibility(View.GONE);

		// The date is formatted with the format read in the constructor.
		holder.dateView.setText(AppUtils.formatDateByIndexOrDefault(context, item.getDate(), dateFormat));

		// The unit code selects the suffix: "0" appends the Hours string and "1" appends the days
		// string. For example, a worktime of "8" with code "0" shows "8" followed by a space and
		// the Hours string. Any other code shows the bare value.
		if("0".equals(timeUnitType)){
			holder.hoursView.setText(item.getWorktime() + " "+ResourceCache.getInstance(context).getString(R.string.Hours));
		}else if("1".equals(timeUnitType)){
			holder.hoursView.setText(item.getWorktime() + " "+ResourceCache.getInstance(context).getString(R.string.days));
		}else{
			holder.hoursView.setText(item.getWorktime());
		}
		// The position is refreshed on reuse because onClick reads it from the view's tag to find
		// the entry.
		holder.position=position;
		
		// Both branches set visibility so that notes from a recycled row do not stay shown on an
		// entry without notes.
		if(TextUtils.isEmpty(item.getNotes())){
			holder.notesView.setVisibility(View.GONE);
		}else {
			holder.notesView.setVisibility(View.VISIBLE);
			holder.notesView.setText(item.getNotes());
		}
		return view;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item1_delete:// 删除子项
			if (!CommonUtils.isDebounceElapsed()) return;
			// The clicked view's tag must be this row's holder, or the cast fails.
			TimeSheetDocDetailHolder holderChild0 = (TimeSheetDocDetailHolder) v.getTag();
			selectedPosition = holderChild0.position;
			TimeSheetDocInfo item = getItem(selectedPosition);
			// Only entries with status "0" or "9" go on to the delete steps. Every other status
			// does nothing.
			if("0".equals(item.getStatus())||"9".equals(item.getStatus())){
				// The entry's reqid is stored in a global config field and then passed as the id
				// to delete.
				AppConfig.currentUserId = item.getReqid();
				// 删除独立工时
				if(baseUrl == null) {
					baseUrl = CookieUtil.getPreferenceValue(context,
							CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
				}
				// The delete endpoint path is appended to the cached base URL.
				String url = baseUrl + "/app/ts/delete";
				RequestParams params = buildRequestParams(AppConfig.currentUserId);


			}
			break;
		case R.id.layout_cal_imgArrows:
			if (!CommonUtils.isDebounceElapsed()) return;
				/* 点击箭头打开填写时间界面 */
				String mSelectedDate =context.getSharedPreferences(
						"config", Context.MODE_MULTI_PROCESS)
						.getString("dateformat", "");

				// The time format comes from the login preferences and is passed on to the opened
				// screen as "tmformat".
				String timeFormat = CookieUtil.getPreferenceValue(context,
						CookieUtil.LoginKeys.loginKey,
						CookieUtil.LoginKeys.tmFormatKey,
						Context.MODE_MULTI_PROCESS);

				// Like the delete case, this needs the holder in the clicked view's tag to find
				// the entry's position.
				TimeSheetDocDetailHolder holder = (TimeSheetDocDetailHolder) v
						.getTag();
				TimeSheetDocInfo item1 = getItem(holder.position);
				Map<String, String> params = new HashMap<String, String>();
				// "0" marks this as opening an existing entry rather than creating one. The
				// entry's status, reqid and docid go with it.
				params.put("isCreateNew", "0");
				params.put("tmformat", timeFormat);
				params.put("dateStr",AppUtils.formatDateByIndexOrDefault(context, item1.getDate(), mSelectedDate));
				params.put("status", item1.getStatus());
				params.put("reqid", item1.getReqid());
				params.put("docid", item1.getDocid());

			// Starts the time entry activity by its class name and passes the map built above.
			ActivityLauncher.getInstance().startActivity(context,
					".view.TimeSheetActivity2","com.seltenex.view.TimeSheetActivity2",
					params);

			break;
		default:
			break;
		}
	}
}
