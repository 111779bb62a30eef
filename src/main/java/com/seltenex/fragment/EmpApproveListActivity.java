/*
 * Shows the employees whose approvals the logged-in employee can handle as a replacement, and
 * opens the approval screen for the one chosen. initData asks ReplaceEmpRequester for the list.
 * The result comes back as a ReplaceEmpEvent through EventBus, which is registered in initViews
 * and unregistered in releaseResources. showReplaceList then either clears the list, goes straight
 * to ApproveActivity when the only entry is the user, or fills the adapter. The "ApproveUtils" and
 * "RollBackListActivity" broadcasts request the list again.
 */
package com.seltenex.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CookieUtil.LoginKeys;
import com.seltenex.view.ApproveActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 审批人替换管理界面
 *
 */
public class EmpApproveListActivity extends BaseActivity
{
	
	private PullToRefreshLayout refreshLayout;
	private PullableRecycleView recyclerView;
	private ReplaceEmpAdapter adapter;
	/**
	 * The adapter is built over this same list, which showReplaceList clears and refills.
	 */
	private List<ReplaceEmpModel> models = new ArrayList<ReplaceEmpModel>();
	private ReplaceEmpModel selectModel;
	/**
	 * Created in initData and reused by onBroadcastReceived to reload the list.
	 */
	private ReplaceEmpRequester etLoader;
	private String empIdString;
	
	/**
	 * Returning true turns on the receiver, so the actions added in registerFilters reach
	 * onBroadcastReceived.
	 */
	@Override
	protected boolean needsReceiver() {
		return true;
	}
	@Override
	protected void registerFilters(IntentFilter filter) {
		filter.addAction("ApproveUtils");
		filter.addAction("RollBackListActivity");
	}
	@Override
	protected void releaseResources() {
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Runs on the main thread, so the adapter is updated directly here; only the GET_REPALLS
	 * action is handled, and other events are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)  
    public void onDataSynEvent(ReplaceEmpEvent postingStickyEvent) {
		if (postingStickyEvent ==null) {
			return;
        }
		String action =postingStickyEvent.getAction();
		if(ReplaceEmpEvent.GET_REPALLS.equals(action)){
			List<ReplaceEmpModel> list = (List<ReplaceEmpModel>) postingStickyEvent.getData();
			showReplaceList(list);
		}
    }
	// 获取被替换人 信息列表
	private void showReplaceList(List<ReplaceEmpModel> mlist){
		// An empty or missing result clears whatever was shown before.
		if(mlist ==null || mlist.size() == 0){
			models.clear();
			adapter.notifyDataSetChanged();
		}else if(mlist.size() == 1
		&&TextUtils.equals(empIdString, mlist.get(0).getReplaceid())){ // 替换人和被替换人一致的不显示
			// When the only entry is the user's own id, the replace flag is stored as "0" with an
			// empty approver, the user's own id becomes the approver, and this screen finishes so
			// it does not stay behind ApproveActivity.
			CookieUtil.putPairs(EmpApproveListActivity.this, LoginKeys.loginKey,
					LoginKeys.replaceKey, "0", LoginKeys.approverKey,"");
			Intent intent = new Intent(EmpApproveListActivity.this,ApproveActivity.class);
			AppConfig.approver = empIdString;
			startActivity(intent);
			finish();
		}else {
			models.clear();
			models.addAll(mlist);
			// setItems receives the same list object the adapter was built with.
			adapter.setItems(models);
		}
	}

	
	@Override
	protected void initViews() {
		EventBus.getDefault().register(this);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setIscanPullUp(false);
		Map<String, String> map = CookieUtil.getTwoValues(EmpApproveListActivity.this, LoginKeys.loginKey,
				LoginKeys.tokenKey, LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);// 取出Cookie信息
		empIdString =map.get("docemp");
		// The adapter is also given the logged-in employee id.
		adapter = new ReplaceEmpAdapter(EmpApproveListActivity.this, models,map.get("docemp"));
		LinearLayoutManager llm= new LinearLayoutManager(EmpApproveListActivity.this);
		recyclerView.setLayoutManager(llm);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter.setListener(new ObjectCallback() {
			
			@Override
			public void onObjectUpdated(int tag, Object obj,String action) {
				// Picking a row stores replace flag "1" and the chosen id both in preferences and
				// in AppConfig.approver before opening ApproveActivity; this screen stays open,
				// unlike the single-entry case.
				selectModel = (ReplaceEmpModel) obj;
				Intent intent = new Intent(EmpApproveListActivity.this,ApproveActivity.class);
				AppConfig.approver = selectModel.getReplaceid();
				CookieUtil.putPairs(EmpApproveListActivity.this, LoginKeys.loginKey,
						LoginKeys.replaceKey, "1", LoginKeys.approverKey,selectModel.getReplaceid());
				startActivity(intent);
			}
			
			@Override
			public void onObjectSet(int tag, Object obj) {
				// onObjectSet only records the selection and opens nothing.
				selectModel = (ReplaceEmpModel) obj;
			}
		});
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.prlistfragment_layout;
	}
 	
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		etLoader = new ReplaceEmpRequester(EmpApproveListActivity.this);
		etLoader.requestReplaceAll();
	}
	
	@Override
	protected void setupNavBar(NavBarLayout navBar) {
		navBar.setTitle(R.string.approve);
		navBar.setHomeAsUp(this);
	}
	
	@Override
	protected void onBroadcastReceived(String action, int resultCode,
			Bundle data) {
		// Both broadcast actions do the same thing: they request the full list again.
		if (action.equals("ApproveUtils")) {
			etLoader.requestReplaceAll();
		} else if(TextUtils.equals(action,"RollBackListActivity")) {
			etLoader.requestReplaceAll();
		}
	}
}
