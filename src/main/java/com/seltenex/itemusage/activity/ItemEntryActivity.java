/*
 * A screen with two tabs that share one fragment container: tab 0 shows a fresh
 * ItemUsageHeaderFragment for creating a document, and tab 1 shows one ItemUsageDataFragment that
 * is reused across switches. currentTab records which tab is visible, and it decides where
 * activity results go and whether a broadcast reloads the list. initViews registers with EventBus
 * and wires the tab views, and initData creates the data fragment and posts a message that opens
 * tab 0 after 500 ms. Leaving tab 0 with unsaved changes opens a confirm dialog. An EventBus event
 * named ADD_TAG moves to tab 1, and releaseResources drops the pending message and unregisters.
 */
package com.seltenex.itemusage.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.cache.lookup.ResourceCache;
import itemusage.ItemUsageConstants;
import app.request.param.RequestParam;
import app.module.itemusage.fragment.ItemUsageDataFragment;
import app.itemusage.header.ItemUsageHeaderFragment;

import com.seltenex.R;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ItemEntryActivity extends BaseActivity implements View.OnClickListener{

	protected LinearLayout addLayout,dataLayout;
	protected TextView addText,dataText;
	/**
	 * 0 means the create tab and 1 the find tab; no other value is handled by the tab methods.
	 */
	protected int currentTab;
	/**
	 * Null until the first showFragment(0), and replaced by a new instance on every later switch
	 * to tab 0.
	 */
	protected ItemUsageHeaderFragment createFragment;
	protected ItemUsageDataFragment findFragment;
	protected final int MSG_SHOW_FRAGMENT = 100;
	/**
	 * Created on the thread that builds the activity, so showFragment runs on the UI thread when
	 * the message arrives.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOW_FRAGMENT) {
				showFragment(0);
				updateTabColors(0);
			}
		}
	};

	/** 更新标签文字 */
	private void updateButtonTexts() {
		ResourceCache cache = ResourceCache.getInstance(this);
		addText.setText(cache.getString2(R.string.Public_CreatDoc));
		dataText.setText(cache.getString2(R.string.Public_FindDoc));
	}

	/** 绑定标签点击监听 */
	private void bindClickListeners() {
		addLayout.setOnClickListener(this);
		dataLayout.setOnClickListener(this);
	}

	/** 弹出未保存确认框 */
	private void confirmDiscardChanges() {
		// The first listener submits the create fragment's data; the second leaves it unsubmitted
		// and moves to the find tab; both then close the dialog.
		PromptDialog.getInstance().showTwoButtonDialog(this, R.string.Message, R.string.LEAVE_NoSaveMessage,
				R.string.no, R.string.yes, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						createFragment.submit();
						PromptDialog.getInstance().dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳到查询列表
						showFragment(1);
						updateTabColors(1);
						PromptDialog.getInstance().dismiss();
					}
				}, false);
	}

	@Override
	protected boolean needsReceiver() { return true; }

	@Override
	protected void registerFilters(IntentFilter filter) {
		// This action string must match the one checked in onBroadcastReceived for the list to
		// reload.
		filter.addAction("ItemUsageEntryActivity");
	}
	
	public void initFragments() {
		findFragment = new ItemUsageDataFragment();
		// The first fragment appears only when this message is handled in the handler above, 500
		// ms after initData.
		handler.sendEmptyMessageDelayed(MSG_SHOW_FRAGMENT, 500);
	}
	
	/**
	 * Disables the tab that is now active so tapping it again does nothing; values other than 0
	 * and 1 only update currentTab.
	 */
	public void updateTabColors(int tab) {
		currentTab = tab;
		if (tab == 0) {
			dataText.setTextColor(getResources().getColor(R.color.greay));
			addText.setTextColor(getResources().getColor(R.color.q_blue));
			addLayout.setEnabled(false);
			dataLayout.setEnabled(true);
		}
		else if (tab == 1) {
			addText.setTextColor(getResources().getColor(R.color.greay));
			dataText.setTextColor(getResources().getColor(R.color.q_blue));
			addLayout.setEnabled(true);
			dataLayout.setEnabled(false);
		}
	}
	
	public void showFragment(int tab) {
		currentTab = tab;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = null;
		if (tab == 0) {
			// Tab 0 always gets a new fragment and also updates createFragment, so the previous
			// instance's unsaved input is discarded; any other value shows the reused
			// findFragment.
			fragment = createFragment = new ItemUsageHeaderFragment();
		}
		else {
			fragment = findFragment;
		}
		// commitAllowingStateLoss lets a commit made after the state is saved, such as from the
		// delayed message, go ahead without an IllegalStateException, though that change can be
		// lost if the state is later restored.
		transaction.replace(R.id.contant_frg_main, fragment).commitAllowingStateLoss();
	}
	
	@Override
	protected void releaseResources() {
		// Removing the pending message keeps showFragment from running after teardown.
		handler.removeMessages(MSG_SHOW_FRAGMENT);
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forward activity result data to the create fragment while it is shown.
		if (currentTab == 0) {
			createFragment.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// ll_add opens tab 0 right away; ll_data first checks for unsaved changes; other ids are
		// ignored.
		if (id != R.id.ll_add) {
			if (id == R.id.ll_data) {
				// The null check covers a tap before tab 0 has ever been shown.
				if (createFragment != null && createFragment.hasChanges()) {
					confirmDiscardChanges();
					return;
				}
				showFragment(1);
				updateTabColors(1);
			}
		} else {
			showFragment(0);
			updateTabColors(0);
		}
	}

	/**
	 * ThreadMode.MAIN delivers on the main thread, so the fragment transaction here is legal
	 * whichever thread posted the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(RequestParam event) {
		// TextUtils.equals accepts null, so an event without a name is ignored instead of
		// throwing.
		if (TextUtils.equals(event.getName(), ItemUsageConstants.ADD_TAG)) {
			updateTabColors(1);
			showFragment(1);
		}
	}

	@Override
	protected void initViews() {
		// Registration here is paired with the unregister call in releaseResources.
		EventBus.getDefault().register(this);
		addLayout = (LinearLayout) findViewById(R.id.ll_add);
		addText = (TextView) findViewById(R.id.tv_addres);
		dataLayout = (LinearLayout) findViewById(R.id.ll_data);
		dataText = (TextView) findViewById(R.id.tv_datares);
		updateButtonTexts();
		bindClickListeners();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.leave_entry_layout;
	}
	@Override
	protected void initData(Bundle savedInstanceState)
	{
		initFragments();
	}
	@Override
	protected void setupNavBar(NavBarLayout navBarLayout)
	{
		this.navBar=navBarLayout;
		navBar.setTitle(R.string.ItemUsage_REQN);
		navBar.setHomeAsUp(this);
	}

	@Override
	protected void onBroadcastReceived(String action, int resultFlag, Bundle extras) {
		// The reload runs only while the list tab is visible; a broadcast that arrives on tab 0 is
		// dropped.
		if (TextUtils.equals(action, "ItemUsageEntryActivity") && currentTab == 1) {
			findFragment.reloadData();
		}
	}
}
