/*
 * Shows the list of approval categories fetched from the server and reloads it whenever another
 * screen reports a change. initData creates the controller and calls loadApprovals. That method
 * builds a request URL from stored login preferences and hands it, with dataHandler, to
 * RemoteDataLoader. dataHandler turns the returned list into a new ApproveTypeAdapter on listView.
 * Every action added in registerFilters leads back to loadApprovals through onBroadcastReceived,
 * so the list is rebuilt from scratch on each such event.
 */
package com.seltenex.view;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.controller.ActivityController;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import app.timesheet.adapter.ApproveTypeAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused", "static-access"})
public class ApproveActivity extends BaseActivity {

	// Assigned in initViews and read by dataHandler, so a load result has to arrive after the
	// views are bound.
	private ListView listView;
	private ApproveTypeAdapter adapter;
	private ActivityController controller = null;
	// offset and pageSize are sent as the start and limit query values; nothing in this class
	// changes them, so every reload asks for the first 100 rows.
	private int offset = 0;
	private int pageSize = 100;

	@Override
	protected boolean needsReceiver() {
		// Returning true opts this screen into the broadcasts listed in registerFilters.
		return true;
	}

	@Override
	protected void registerFilters(IntentFilter filter) {
		// This list has to stay in step with the checks in onBroadcastReceived: an action added
		// here but not matched there is received and ignored.
		filter.addAction("approve_timesheet_data_changed_employee");
		filter.addAction("approve_timesheet_data_changed_project");

		filter.addAction("approve_expense_list_change_employee");
		filter.addAction("approve_expense_list_change_j_employee");
		filter.addAction("approve_expense_approve");
		filter.addAction("approve_expense_reject");

		filter.addAction("approve_timesheet_timestprojActivity");

		filter.addAction("approve_leave_edit_alone_reject");
		filter.addAction("approve_leave_edit_alone_approve");

		filter.addAction("leav_holiday_approve");

		filter.addAction("approve_leave_group_alone_approve");
		filter.addAction("approve_leave_group_alone_reject");
		filter.addAction("approve_leave_group_allreject");
		filter.addAction("approve_leave_group_allapprove");
		filter.addAction("approve_leave_group_alone_approve");
		filter.addAction("reject_timesheet_directActivity");
		filter.addAction("apts_s");
		filter.addAction("approve_expense_list_change_j_employees");
		filter.addAction("approve_expense_list_change_employees");
		filter.addAction("apleave_list");
		filter.addAction("apts_s_edit");
		filter.addAction("refresh_purchase");
		filter.addAction("refreshcashapprove");
		filter.addAction("AdapterTravelMainListApprove");
		filter.addAction("ActivityTravelEntry");
		filter.addAction("ApproveUtils");
		filter.addAction("RollBackListActivity");
		filter.addAction("REACTACTIVITY");
	}

	@SuppressWarnings("unused")
	@Override
	protected void releaseResources() {

	}

	// Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	// creates the activity, and load results are handled on that thread.
	private Handler dataHandler = new Handler() {
		@SuppressWarnings({"unused", "static-access"})
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1825:
				List items = (List) msg.obj;
				// A null list sends the APPROVEACTIVITY_0 broadcast and closes the screen; any
				// non-null list, even an empty one, is shown. Each result replaces the adapter
				// rather than updating the old one.
				if (items != null && items.size() >= 0) {
					adapter = new ApproveTypeAdapter(ApproveActivity.this, items);
					listView.setAdapter(adapter);

				} else {
					sendLocalBroadcast("APPROVEACTIVITY_0", 0, null);
					finish();

				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.Approv_listview);
		// Labels are set once the views exist; the text comes from ResourceCache rather than
		// straight from resources.
		bindLabels();
	}

	private void bindLabels() {
		TextView title = (TextView) findViewById(R.id.approvre_type_tv);
		TextView total = (TextView) findViewById(R.id.approvre_type_total);
		title.setText(ResourceCache.getInstance(this).getString2(R.string.expense_type));
		total.setText(ResourceCache.getInstance(this).getString2(R.string.expense_total));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.approve_layout;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The controller is created before the first load is started.
		controller = new ActivityController(ApproveActivity.this);
		getIntent();
		loadApprovals();
	}

	private void loadApprovals() {

		// Of the four login values returned, only "token" is read below.
		Map<String, String> paramValuesMap = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, MODE_MULTI_PROCESS);

		String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);

		String url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS) + "/app/tdl/apps";
		try {
			// With offset 0 and pageSize 100 the query ends in "&start=0&limit=100".
			// AppConfig.approver is appended without encoding. If encoding threw, url would keep
			// only the base path, but "utf-8" is always supported in Java.
			url += "?token=" + URLEncoder.encode(paramValuesMap.get("token"), "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&approver=" + AppConfig.approver + "&start=" + URLEncoder.encode(offset + "", "utf-8") + "&limit=" + URLEncoder.encode(pageSize + "", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The loader reports back through dataHandler rather than returning a value.
		RemoteDataLoader.getInstance().loadApproveTypes(this, url, dataHandler);
	}

	@Override
	protected void setupNavBar(NavBarLayout navBar) {
		navBar.setTitle(R.string.approve);
		navBar.setHomeAsUp(this);
	}

	@Override
	protected void onBroadcastReceived(String action, int requestId, Bundle data) {
		// The action strings in these branches do not overlap, so each matching action triggers
		// exactly one reload, and unlisted actions do nothing.
		if (action.equals("approve_timesheet_data_changed_employee") || action.equals("approve_timesheet_data_changed_project")) {
			loadApprovals();
		}
		if (action.equals("approve_expense_list_change_employee")) {
			loadApprovals();
		}
		if (action.equals("approve_expense_list_change_j_employee")) {
			loadApprovals();
		}
		if (action.equals("approve_expense_approve")) {
			loadApprovals();
		}
		if (action.equals("approve_expense_reject")) {
			loadApprovals();
		}
		if (action.equals("approve_leave_edit_alone_reject") || action.equals("approve_leave_edit_alone_approve") || action.equals("leav_holiday_approve") || action.equals("approve_leave_group_alone_approve") || action.equals("approve_leave_group_alone_reject") || action.equals("approve_leave_group_allreject") || action.equals("approve_leave_group_allreject") || action.equals("approve_leave_group_alone_approve") || action.equals("approve_timesheet_timestprojActivity") || action.equals("reject_timesheet_directActivity") || action.equals("approve_leave_group_allapprove") || action.equals("apts_s") || action.equals("approve_expense_list_change_j_employees") || action.equals("approve_expense_list_change_employees") || action.equals("apleave_list") || action.equals("apts_s_edit") || action.equals("refresh_purchase") || action.equals("refreshcashapprove") || action.equals("AdapterTravelMainListApprove") || action.equals("ActivityTravelEntry") || action.equals("ApproveUtils") || action.equals("RollBackListActivity") || action.equals("REACTACTIVITY")) {
			loadApprovals();
		}
	}

}
