/*
 * Opens the purchase-requisition list as a sliding-tab fragment with open, pending and approved
 * tabs, and offers a nav-bar action that starts PrHeaderActivity.
 */
package com.seltenex.pr.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltenex.R;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.slidingtab.SlidingTabFragment2;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

public class PrListActivity extends BaseActivity {

	protected String defaultText = "";
	protected FragmentManager fragmentManager;

	protected int[] tabTitles;

	@Override
	protected boolean needsReceiver() {
		return false;
	}

	@Override
	protected void registerFilters(IntentFilter intentFilter) {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.expensestatusactivity;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		fragmentManager = getSupportFragmentManager();
		// Tab order: open, pending, approved.
		tabTitles = new int[]{R.string.openopen,R.string.pending,R.string.approved};
		// The fragment is added 500 ms later; commitAllowingStateLoss keeps the commit from
		// throwing if the state was saved during the delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {				
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					SlidingTabFragment2 slidingTabFragment = new SlidingTabFragment2(tabTitles, TabKeys.purchasingRequisition,
					null);
						transaction.replace(R.id.main_content, slidingTabFragment);
					transaction.commitAllowingStateLoss();
			}
			}, 500);
	}

	@Override
	protected void setupNavBar(NavBarLayout navBar) {
		navBar.setTitle(R.string.pur_mainlist);
		navBar.setHomeAsUp(this);
		navBar.setActionIcon(R.drawable.overtimeadd, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated taps within the debounce window are ignored, so the header screen opens
				// once.
				if (CommonUtils.isDebounceElapsed()) {
					PrHeaderActivity.startPrHeader(PrListActivity.this, true, true, "", "", "",
							"");
				}
			}
		});
	}

	@Override
	protected void onBroadcastReceived(String action, int resultCode, Bundle resultData) {

	}
}
