/*
 * Hosts the timesheet screen: initViews posts message 100 with a 500 ms delay, and the handler
 * then puts a SlidingTabFragment2 with three titled tabs into main_content. releaseResources drops
 * that message if it is still pending. An approver picked for request code 0x6e is passed on as a
 * local broadcast with action TIMESHEETACTIVITY1SUMBIT and its approver string under nextapp, so
 * receivers registered through LocalBroadcastManager in this process get it.
 */
package com.seltenex.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.TimesheetDocParseData;
import com.seltenex.tool.slidingtab.SlidingTabFragment2;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

public class TimeSheetActivity1 extends BaseActivity {

	private TimesheetDocParseData docParseData = null;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				setupTabs();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void setupTabs() {

		int[] aMainTitles = { R.string.open, R.string.pending, R.string.approved };

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		Fragment slidingTabFragment = new SlidingTabFragment2(aMainTitles, TabKeys.timesheet, null);
		transaction.replace(R.id.main_content, slidingTabFragment);
		// The transaction runs from a delayed message, when the activity may already have saved
		// its state; a plain commit would throw IllegalStateException then, while this variant
		// does not.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected boolean needsReceiver() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 0x6e:
			// With no result data nothing is broadcast.
			if (data == null) {
				break;
			}
			ApproverInfo appInfo = data.getExtras().getParcelable("approverInfo");
			String nextapp = appInfo.getApprover();
			Intent mIntent1 = new Intent();
			Bundle mBundle1 = new Bundle();
			mIntent1.setAction("TIMESHEETACTIVITY1SUMBIT");
			mBundle1.putString("nextapp", nextapp);
			mIntent1.putExtras(mBundle1);
			LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent1);
			break;

		default:
			break;
		}

		// super runs for every request code, including after the 0x6e case.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onBroadcastReceived(String action, int id, Bundle bundle) {

	}

	@Override
	protected void registerFilters(IntentFilter filter) {}

	@Override
	protected void releaseResources() {
		// Removing the pending message keeps setupTabs from running after release.
		handler.removeMessages(100);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void initViews() {
		handler.sendEmptyMessageDelayed(100, 500);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.timesheet_main_layout1;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		docParseData = new TimesheetDocParseData(this);
	}

	@Override
	protected void setupNavBar(NavBarLayout nav) {
		nav.setTitle(R.string.timesheet);
		nav.setHomeAsUp(this);
	}

}
