/*
 * Builds and drives a home screen grid of module shortcuts: fixed built-in modules plus request
 * types defined on the server or stored offline, each shown enabled, as a disabled variant or not
 * at all according to flags read from preferences. Layout building runs in a fixed order:
 * initTitles, mergeCustomTypes, applyPermissions (which calls buildHomeImages), then
 * buildDisplayList restores the saved order from HomeImageCache. Online, loadCustomTypes posts to
 * messageHandler, which rebuilds the layout and then chains the approval count request and the
 * rejected count request to fill badges. The parallel arrays titles, cacheIds, iconIds, oaTypes
 * and iconPaths must stay index-aligned. displayList backs the adapter, always ends with the add
 * and minus buttons, and is edited by taps, drag reordering and add broadcasts.
 */
package com.seltenex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.seltenex.R;
import com.seltenex.cash.activity.CashEntryActivity;
import com.seltenex.clockinout.activity.ClockInOutMainActivity;
import com.seltenex.comm.activity.CommunicationListActivity;
import com.seltenex.customapps.activity.CusreqMainActivity;
import com.seltenex.customapps.constant.CacheKeys;
import com.seltenex.customreport.activity.CustomReportMainActivity;
import com.seltenex.itemusage.activity.ItemEntryActivity;
import com.seltenex.itemusage.activity.ItemUsageMainActivity;
import com.seltenex.leave.activity.LeaveMainActivity;
import com.seltenex.model.Approvetotals;
import com.seltenex.model.CustreqFindTypeModel;
import com.seltenex.model.ExpenseDocumentParseData;
import com.seltenex.model.ExpenseTimesgeetRejected;
import com.seltenex.model.home.HomeImageBean;
import com.seltenex.offline.activity.CustomerOfflineActivity;
import com.seltenex.offline.model.CustreqlistModel;
import com.seltenex.overtime.activity.OvertimeEntryActivity;
import com.seltenex.overtime.activity.OvertimeMainActivity;
import com.seltenex.purchase.activity.PurchaseEntryActivity;
import com.seltenex.recycleview.RecyclerItemClickListener;
import com.seltenex.recycleview.SwipeRecyclerView;
import com.seltenex.rm2021.ts.TimeSheetMainActivity2021;
import com.seltenex.cyleren.activity.SaleEntryActivity;
import com.seltenex.cyleren.activity.CyleRenMainActivity;
import com.seltenex.timesheet.activity.TimeSheetMainActivity;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.HomeImageCache;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.travel.activity.TravelEntryActivity;
import com.seltenex.version.rm68_2021.expense.activity.ExpenseStatusActivity2021;
import com.seltenex.version.rm69_2022.expense.activity.ExpenseStatusActivity2022;
import com.seltenex.version.rm70_2023.expense.activity.ExpenseMainActivity2023;
import com.seltenex.version.rm71_2024.lem.activity.LemListActivity2024;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.homeview.AddHomeImageActivity;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import app.cache.lookup.ResourceCache;
import app.config.ServerHosts;
import app.offline.OfflineDbManager;
import app.timesheet.adapter.HomeAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
	public HomeFragment()
	{
	}

	/**
	 * Lets the caller supply the context up front; onAttach only fills context when this
	 * constructor was not used.
	 */
	@SuppressLint("ValidFragment")
	public HomeFragment(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Used for every preference, cache, dialog and broadcast call here, so it must be set before
	 * onCreateView runs.
	 */
	private Context context;
	private String tag = "FragmentHome";
	
	private SwipeRecyclerView recyclerView;
	private HomeAdapter adapter;
	
	/**
	 * Each field starts as the module's enabled drawable; applyPermissions may swap it for a
	 * disabled variant or set it to 0 to hide the module. The chosen drawable id later selects the
	 * tap branch, so the variant decides whether a tap opens the module or shows a message.
	 */
	private int expenseIcon = R.drawable.enpenses, timesheetIcon = R.drawable.timesheet, leaveIcon = R.drawable.leave,
			todoIcon = R.drawable.todolist, advancesIcon = R.drawable.advances, travelIcon = R.drawable.travel
			, prIcon = R.drawable.pr_ok,itemUsageIcon= R.drawable.itemusage, salesQuoIcon = R.drawable.salesquo,
			tcIcon = R.drawable.tc_icon_true,otIcon = R.drawable.otreq, commIcon = R.drawable.icon_commtrue,
			lemIcon = R.drawable.lem_model,cutReportIcon = R.drawable.cutreport_true;

	/**
	 * The starting value is replaced by applyPermissions before buildHomeImages reads it. After
	 * that, index i lines up with titles[i] and cacheIds[i] from initTitles, and any custom
	 * entries follow the fourteen built-ins.
	 */
	private int[] iconIds = {
			R.drawable.icon_commtrue, R.drawable.enpenses, R.drawable.timesheet,
			R.drawable.leave, R.drawable.advances, R.drawable.travel,
			R.drawable.pr_ok,R.drawable.itemusage, R.drawable.salesquo,
			R.drawable.tc_icon_true,R.drawable.todolist,R.drawable.otreq, R.drawable.lem_model, R.drawable.cutreport_true };
	/**
	 * Both stay null until initTitles runs. cacheIds holds the keys saved with the user's layout,
	 * and those keys let buildDisplayList match saved entries back to current ones.
	 */
	private String[] titles = null;
	private int[] cacheIds = null;
	
	/**
	 * Approval total shown in the adapter's summary; the handler replaces it with the first
	 * Approvetotals entry.
	 */
	private String totalCount = "0";
	
	private SharedPreferences prefs;

	private List<Approvetotals> approveTotals;
	private ExpenseDocumentParseData expenseData = ExpenseDocumentParseData.getInstance();
	/**
	 * Per-module rejected counts handed to the adapter as badge flags; the later fields fall back
	 * to "0" when the server omits them.
	 */
	private String rejectedExpense = "", rejectedTs = "", rejectedCa = "", rejectedPr = "",
			rejectedItemUsage="", rejectedClockInOut="", rejectedOvertime = "", rejectedLem = "";
	
	/**
	 * userMode comes from the "mode" entry of the "memory_skip" preferences and is empty for a
	 * normal login. The values "before_Employee" and "before_approver" send the count requests to
	 * ServerHosts.demoCountUrl() with an empty entity.
	 */
	private String userMode,bgVersion, docEmp;
	
	/**
	 * homeImages holds every module that survived applyPermissions, built-in or custom.
	 * visibleImages is scratch space for the add screen's candidates.
	 */
	private List<HomeImageBean> homeImages = new ArrayList<HomeImageBean>();
	private List<HomeImageBean> visibleImages = new ArrayList<HomeImageBean>();
	/**
	 * The adapter holds this exact list instance, so it is only cleared and refilled, never
	 * reassigned, or the grid would stop reflecting changes.
	 */
	private List<HomeImageBean> displayList = new ArrayList<HomeImageBean>();
	private List<HomeImageBean> selectedImages = new ArrayList<HomeImageBean>();// 动态向首页添加的图标

	private boolean dragEnabled = true;// 拖动排序是否可以进行
	private ItemTouchHelper itemTouchHelper;
	
	/**
	 * True while the minus badges are shown; while it is set, taps remove icons instead of opening
	 * modules.
	 */
	private boolean editMode = false;

	private String baseUrl,entityCode,oaCode;
	/**
	 * Holds the "token" and "docemp" values from the login preferences and is reread before each
	 * request URL is built.
	 */
	private Map<String, String> tokenParams;
	
	/**
	 * Module flags compare against "1" (open the module) and "0" (show the paired description
	 * key's text in a dialog).
	 */
	private Map<String, String> permissionMap;
	
	private String findTypeUrl = "/app/custreq/findtype";
	/**
	 * Shared by mergeCustomTypes, applyPermissions and buildDisplayList; all three depend on the
	 * same element order so appended array slots line up.
	 */
	private List<CustreqFindTypeModel> customTypes = new ArrayList<CustreqFindTypeModel>();
	/**
	 * Null until mergeCustomTypes sees at least one custom type. After that, each array is as long
	 * as cacheIds, with "" in the built-in slots.
	 */
	private String[] oaTypes = null;
	private String[] iconPaths = null;

	private String permissionBaseUrl = "";

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that creates the
	 * fragment. Network callbacks that post here therefore run their UI updates on that thread,
	 * after the current work finishes.
	 */
	private Handler messageHandler = new Handler() 
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message aMsg) 
		{
			switch (aMsg.what) 
			{
			// Approval totals arrive here, then the rejected count request is chained so both
			// badge sets refresh in sequence.
			case 1812:
				// 审批的总数
				if (aMsg.obj != null) {
					approveTotals = (List<Approvetotals>) aMsg.obj;
					if (approveTotals == null) {
						return;
					}
					// Only the first entry is used; its total string becomes the adapter's summary
					// text.
					Approvetotals approvetotals = approveTotals.get(0);
					totalCount = approvetotals.getTotal();
					adapter.setSummaryText(totalCount);
				}
				// Called even when no totals came back, so the rejected badges still load.
				loadRejectedTotals();
				break;
			// Rejected counts from loadRejectedTotals update the badge flags for each module and
			// for custom types through the custreq map.
			case 4608:
				// rejected totals
				List<ExpenseTimesgeetRejected> rejectedTotals = (List<ExpenseTimesgeetRejected>)aMsg.obj;
				if(rejectedTotals == null){
					return;
				}
				ExpenseTimesgeetRejected rejected = rejectedTotals.get(0);
				rejectedTs = rejected.getRejts();
				rejectedExpense = rejected.getRejexp();
				rejectedCa = rejected.getRejca();
				// Unlike the first three counts, these fall back to "0" when absent, so the
				// adapter receives a number string for them.
				rejectedPr = rejected.getRejpr() == null ? "0" : rejected.getRejpr();
				rejectedItemUsage = rejected.getRejitemusage() == null ? "0" : rejected.getRejitemusage();
				rejectedClockInOut = rejected.getRejclockinout() == null ? "0" : rejected.getRejclockinout();
				rejectedOvertime = rejected.getRejovertime() == null ? "0" : rejected.getRejovertime();
				rejectedLem = rejected.getRejlem() != null ? rejected.getRejlem() : "0";
				Map<String, String> custreqMap = rejected.getCustreq();
				// The counts are written to the rejected-document preferences only when the first
				// four are non-empty.
				if(!rejectedExpense.equals("")&&!rejectedTs.equals("")
						&&!rejectedCa.equals("")&&!rejectedPr.equals("")){
					CookieUtil.putPairs(context, 
							CookieUtil.RejectedDocKeys.prefFileName, 
							CookieUtil.RejectedDocKeys.rejTsDocKey, rejected.getRejts(), 
							CookieUtil.RejectedDocKeys.rejExpDocKey, rejected.getRejexp(), 
							CookieUtil.RejectedDocKeys.rejCaDocKey, rejected.getRejca(), 
							CookieUtil.RejectedDocKeys.rejectPrKey, rejected.getRejpr(),
							CookieUtil.RejectedDocKeys.rejItemUsageKey, rejected.getRejitemusage(),
							CookieUtil.RejectedDocKeys.rejClockInOutKey, rejected.getRejclockinout(),
							CookieUtil.RejectedDocKeys.rejOvertimeKey, rejected.getRejovertime(),
							CookieUtil.RejectedDocKeys.rejLemKey,rejected.getRejlem());
				}
				adapter.updateFlags(rejectedExpense, rejectedTs, rejectedCa, rejectedPr,
						custreqMap, rejectedItemUsage, rejectedClockInOut,rejectedOvertime, rejectedLem);
				break;
			// With a list, the cached set of all custom types is replaced; an empty list also
			// clears the hidden-type list. The layout is rebuilt from that cache, and then the
			// approval count chain starts.
			case 4866:
				// 自定义自助类型加载成功
				Object customObj = aMsg.obj;
				if (customObj != null) {
					customTypes = (List<CustreqFindTypeModel>)customObj;
					if (customTypes != null && customTypes.size() > 0) {
						PermissionUtils.deleteCache(context, CacheKeys.allOaTypeCacheKey);
						PermissionUtils.saveList(context, (ArrayList<CustreqFindTypeModel>)customTypes, CacheKeys.allOaTypeCacheKey);
					} else {
						PermissionUtils.deleteCache(context, CacheKeys.allOaTypeCacheKey);
						PermissionUtils.deleteCache(context, CacheKeys.hideOaTypeCacheKey);
					}
					loadHomeLayout();
				}
				loadApprovalCount();
				break;
			// The server reported no custom types, so both cached lists are dropped before
			// relayout, which removes every custom icon from the grid.
			case 4867:
				// 没有自定义自助类型
				PermissionUtils.deleteCache(context, CacheKeys.allOaTypeCacheKey);
				PermissionUtils.deleteCache(context, CacheKeys.hideOaTypeCacheKey);

				loadHomeLayout();
				loadApprovalCount();
				break;
			}
		}
	};

	/**
	 * Persists displayList including the two trailing buttons. Their cacheId of 0 matches no entry
	 * in homeImages, so buildDisplayList drops them on restore and appends fresh ones.
	 */
	private void saveHomeImages(){
		HomeImageCache.clearPreferences(prefs);
		HomeImageCache.saveHomeImages(prefs,displayList);
	}

	/**
	 * Requests the server's custom request types; runs only for online logins from onCreateView.
	 * Every outcome posts 4866 or 4867, so the count requests start either way.
	 */
	private void loadCustomTypes(){
		String url = ServerUrlBuilder.getInstance().buildUrlForToken(context,findTypeUrl);
		RequestBuilder builder = RequestBuilder.create().build(context);
		NetCallBack callBack = new NetCallBack() {
			@Override
			public void onNetCallBack(String tag, String resultCode, JSONObject result) {
				try {
					// Any other result code, an exception or an error callback sends 4866 without
					// a list, so there is no relayout but the approval and rejected counts are
					// still requested.
					if(TextUtils.equals("2", resultCode)){
						JSONArray datas = result.getJSONArray("datas");
						if (datas != null && datas.length() > 0) {
							// Copied into an ArrayList because the 4866 handler casts the list to
							// ArrayList when caching it.
							List<CustreqFindTypeModel> customTypes = new ArrayList<>(JSON.parseArray(datas.toString(),CustreqFindTypeModel.class));
							Message msg = Message.obtain();
							msg.what = 4866;
							msg.obj = customTypes;
							messageHandler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = 4867;
							messageHandler.sendMessage(msg);
						}
					} else {
						messageHandler.sendEmptyMessage(4866);
					}
				}catch (Exception ignore){
					messageHandler.sendEmptyMessage(4866);
				}
			}

			@Override
			public void onNetCallBackError(String tag, String resultCode, Object errorMsg) {
				messageHandler.sendEmptyMessage(4866);
			}
		};
		EasyRequest.getInstance().requestJson(url,builder,null,callBack);
	}
	/**
	 * Rereads the login URL, and for a normal login the entity, on each call so values changed
	 * since the last load are picked up. A normal login's URL has the form
	 * baseUrl/app/comm/rejcounts?token=…&entity=…&docemp=…, with each value URL-encoded; the demo
	 * modes send "&entity=" with no value and no docemp.
	 */
	private void loadRejectedTotals(){
		if (TextUtils.isEmpty(userMode)) {
			baseUrl = CookieUtil.getPreferenceValue(context, CookieUtil.LoginKeys.loginUrlKey,
					CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);

			entityCode = CookieUtil.getPreferenceValue(context, CookieUtil.EntityKeys.entityKey,
					CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);

		} else {
			baseUrl = CookieUtil.getPreferenceValue(context, CookieUtil.LoginKeys.loginUrlKey,
					CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
		}
		
		tokenParams = CookieUtil.getTwoValues(context, 
				CookieUtil.LoginKeys.loginKey,
				CookieUtil.LoginKeys.tokenKey,
				CookieUtil.LoginKeys.docEmpKey,
				Context.MODE_MULTI_PROCESS);
		
		String url = null;
		try {
			if("before_Employee".equals(userMode)){
				url = ServerHosts.demoCountUrl() + "/app/comm/rejcounts"+"?token="+ java.net.URLEncoder.encode(tokenParams.get("token"), "utf-8")+"&entity="+java.net.URLEncoder.encode("", "utf-8");
	    	}else if("before_approver".equals(userMode)){
				url = ServerHosts.demoCountUrl() + "/app/comm/rejcounts"+"?token="+java.net.URLEncoder.encode(tokenParams.get("token"), "utf-8")+"&entity="+java.net.URLEncoder.encode("", "utf-8");
				
	    	}else if(userMode.trim()==null || "".equals(userMode.trim())){
				url = baseUrl + "/app/comm/rejcounts"+"?token="+ URLEncoder.encode(tokenParams.get("token"), "utf-8")+"&entity="+URLEncoder.encode(entityCode, "utf-8")+"&docemp="+URLEncoder.encode(tokenParams.get("docemp"), "utf-8");
	    	}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// messageHandler is passed so the result can come back to its rejected-count case on the
		// fragment's thread.
		expenseData.getRejectedTotals(messageHandler, url, context);
	}

	/**
	 * Unlike the rejected request, this URL carries no docemp parameter. The result is delivered
	 * to messageHandler, whose approval case then chains the rejected request.
	 */
	private void loadApprovalCount() {
		// offline 登录不查询数量角标
		if (TextUtils.equals(LoginActivity.loginMode, "2")) {
			return;
		}
		String tempUrl = null;
		if(userMode == null || "".equals(userMode)){
				baseUrl = CookieUtil.getPreferenceValue(context, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
				entityCode = CookieUtil.getPreferenceValue(context, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
		}else{
			baseUrl = CookieUtil.getPreferenceValue(context, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
		}
		
		tokenParams = CookieUtil.getTwoValues(context, 
				CookieUtil.LoginKeys.loginKey, 
				CookieUtil.LoginKeys.tokenKey, 
				CookieUtil.LoginKeys.docEmpKey, 
				Context.MODE_MULTI_PROCESS);
		try {
		 	if("before_Employee".equals(userMode)){
		 		tempUrl = ServerHosts.demoCountUrl()+ "/app/tdl/appscount"+"?token="+java.net.URLEncoder.encode(tokenParams.get("token"), "utf-8")+"&entity="+java.net.URLEncoder.encode("", "utf-8");
	    	}else if("before_approver".equals(userMode)){
	    		tempUrl = ServerHosts.demoCountUrl()+ "/app/tdl/appscount"+"?token="+java.net.URLEncoder.encode(tokenParams.get("token"), "utf-8")+"&entity="+java.net.URLEncoder.encode("", "utf-8");
	    	}else if(userMode == null || "".equals(userMode.trim())){
	    		tempUrl = baseUrl + "/app/tdl/appscount"+"?token="+java.net.URLEncoder.encode(tokenParams.get("token"), "utf-8")+"&entity="+java.net.URLEncoder.encode(entityCode, "utf-8");
	    	}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Passes getActivity() rather than the stored context, so it needs the fragment to be
		// attached.
		RemoteDataLoader.getInstance().loadApproveTotals(getActivity(), tempUrl, messageHandler);
	}
	
	/**
	 * Walks iconIds and reads titles, cacheIds, oaTypes and iconPaths at the same index, so those
	 * arrays must be at least as long as iconIds. Example: 14 built-ins plus 2 custom types gives
	 * length 16 for each, and oaTypes[0..13] are "". A hidden module (id 0) is skipped, but its
	 * neighbours still read their own slots because the index is shared.
	 */
	private void buildHomeImages(){
		homeImages.clear();
		visibleImages.clear();
		for (int i = 0; i < iconIds.length; i++) {
			HomeImageBean bean = new HomeImageBean();
			
			if(iconIds[i] != 0){
				bean.setName(titles[i]);
				bean.setImgId(iconIds[i]);
				bean.setCacheId(cacheIds[i]);
				// oaTypes stays null when there are no custom types, so built-in beans then keep
				// their default oatype.
				if (oaTypes != null) {
					bean.setOatype(oaTypes[i]);
					bean.setIconpath(iconPaths[i]);
				}
				homeImages.add(bean);
				visibleImages.add(bean);
			}
		}
	}

	/**
	 * Reads the module flags and recomputes every icon id. The order of steps matters: the "0"
	 * flags pick disabled variants, then specific settings hide travel, clock in/out and overtime.
	 * Offline mode then forces disabled variants, including for those three, and the version
	 * checks hide LEM and the custom report last.
	 */
	private void applyPermissions(boolean isOffline)
	{
		oaCode = CookieUtil.getPreferenceValue(context, CookieUtil.PversionKeys.prefFileName, CookieUtil.PversionKeys.pversionKey, Context.MODE_MULTI_PROCESS);
		permissionMap = CookieUtil.getNonEmptyValues(
				context, 
				"judge_InOrReject", 
				CookieUtil.GlobalKeys.expKey, 
				CookieUtil.GlobalKeys.expDescKey,
				CookieUtil.GlobalKeys.lvKey,
				CookieUtil.GlobalKeys.lvDescKey,
				CookieUtil.GlobalKeys.tsKey,
				CookieUtil.GlobalKeys.tsDescKey,
				CookieUtil.GlobalKeys.tdlKey,
				CookieUtil.GlobalKeys.tdlDescKey,
				CookieUtil.GlobalKeys.caKey,
				CookieUtil.GlobalKeys.caDescKey,
				CookieUtil.GlobalKeys.travelKey,
				CookieUtil.GlobalKeys.travelDescKey,
				CookieUtil.GlobalKeys.prKey,
				CookieUtil.GlobalKeys.prDescKey,
				CookieUtil.GlobalKeys.itemUsageKey,
				CookieUtil.GlobalKeys.itemUsageDescKey,
				CookieUtil.GlobalKeys.salesQuoNumKey,
				CookieUtil.GlobalKeys.salesQuoInfoKey,
				CookieUtil.GlobalKeys.inOutNumKey,
				CookieUtil.GlobalKeys.inOutInfoKey,
				CookieUtil.GlobalKeys.overtimeKey,
				CookieUtil.GlobalKeys.overtimeDescKey,
				CookieUtil.GlobalKeys.lemKey,
				CookieUtil.GlobalKeys.lemDescKey,
				CookieUtil.GlobalKeys.customReportKey,
				CookieUtil.GlobalKeys.customReportDescKey);

		{
			String clockInOutString = CookieUtil.getPreferenceValue(context, CookieUtil.ClockInOutKeys.prefFileName, CookieUtil.ClockInOutKeys.clockInOutKey, Context.MODE_MULTI_PROCESS);
			if(permissionMap != null){
				if(permissionMap.get(CookieUtil.GlobalKeys.lvKey) != null && permissionMap.get(CookieUtil.GlobalKeys.lvKey).equals("0")){
					leaveIcon = R.drawable.leave_enable;
				}
				if(permissionMap.get(CookieUtil.GlobalKeys.tsKey) != null && permissionMap.get(CookieUtil.GlobalKeys.tsKey).equals("0")){
					timesheetIcon = R.drawable.timesheet_enable;
				}
				if(permissionMap.get(CookieUtil.GlobalKeys.expKey) != null && permissionMap.get(CookieUtil.GlobalKeys.expKey).equals("0")){
					expenseIcon = R.drawable.enpenses_enable;
				}
				if(permissionMap.get(CookieUtil.GlobalKeys.tdlKey) != null && permissionMap.get(CookieUtil.GlobalKeys.tdlKey).equals("0")){
					todoIcon = R.drawable.todolist_enable;
				}
				if(permissionMap.get(CookieUtil.GlobalKeys.caKey) != null && permissionMap.get(CookieUtil.GlobalKeys.caKey).equals("0")){
					advancesIcon = R.drawable.advances1;
				}
				if(permissionMap.get(CookieUtil.GlobalKeys.prKey) != null && permissionMap.get(CookieUtil.GlobalKeys.prKey).equals("0")){
					prIcon = R.drawable.pr_enable;
				}
				if(permissionMap.get(CookieUtil.GlobalKeys.salesQuoNumKey) != null && permissionMap.get(CookieUtil.GlobalKeys.salesQuoNumKey).equals("0")){
					salesQuoIcon = R.drawable.salesquo1;
				}
				if(permissionMap.get(CookieUtil.GlobalKeys.itemUsageKey) != null && permissionMap.get(CookieUtil.GlobalKeys.itemUsageKey).equals("0")){
					itemUsageIcon = R.drawable.itemusage1;
				}
				if(permissionMap.get(CookieUtil.GlobalKeys.inOutNumKey) != null && permissionMap.get(CookieUtil.GlobalKeys.inOutNumKey).equals("0")){
					tcIcon = R.drawable.tc_icon_false;
				}
				if(permissionMap.get(CookieUtil.GlobalKeys.overtimeKey) != null && permissionMap.get(CookieUtil.GlobalKeys.overtimeKey).equals("0")){
					otIcon = R.drawable.ot_reqn;
				}
				if(permissionMap.get(CookieUtil.GlobalKeys.lemKey) != null && permissionMap.get(CookieUtil.GlobalKeys.lemKey).equals("0")){
					lemIcon = R.drawable.lem_model_false;
				}
				if(permissionMap.get(CookieUtil.GlobalKeys.customReportKey) != null && permissionMap.get(CookieUtil.GlobalKeys.customReportKey).equals("0")){
					cutReportIcon = R.drawable.cutreport_false;
				}
				// When oaCode equals "622201", travel is hidden whatever its flag says.
				if ("622201".equals(oaCode)) {
					travelIcon = 0;
				} else {
					String aString = permissionMap.get(CookieUtil.GlobalKeys.travelKey);
					if(permissionMap.get(CookieUtil.GlobalKeys.travelKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.travelKey).equals("0")){
						travelIcon = R.drawable.travel1;
					}
				}
			}
			// A clock in/out setting of "0" hides that module, even if its flag chose a variant
			// above.
			if ("0".equals(clockInOutString)) {
				tcIcon = 0;
			}
		}
		// Overtime shows only when this setting is present and not "0".
		String showOvertime = CookieUtil.getPreferenceValue(context, CookieUtil.ProjectTimesheetKeys.overtimeKey,CookieUtil.ProjectTimesheetKeys.showOvertimeKey,Context.MODE_MULTI_PROCESS);
		if(TextUtils.isEmpty(showOvertime) || "0".equals(showOvertime)){
			otIcon = 0;
		}
		
		if(isOffline){
			leaveIcon = R.drawable.leave_enable;
			timesheetIcon = R.drawable.timesheet_enable;
			expenseIcon = R.drawable.enpenses_enable;
			todoIcon = R.drawable.todolist_enable;
			advancesIcon = R.drawable.advances1;
			prIcon = R.drawable.pr_enable;
			salesQuoIcon = R.drawable.salesquo1;
			itemUsageIcon = R.drawable.itemusage1;
			tcIcon = R.drawable.tc_icon_false;
			otIcon = R.drawable.ot_reqn;
			travelIcon = R.drawable.travel1;
			commIcon = R.drawable.icon_commfalse;
			lemIcon = R.drawable.lem_model_false;
			cutReportIcon = R.drawable.cutreport_false;
		}
		// These version ranges drop LEM from the grid even in offline mode, because this runs
		// after the offline block.
		if(CommonUtils.isBgVersion690Range(context) || CommonUtils.isBgVersion680Range(context)|| CommonUtils.isBgVersion700Range(context)){
			lemIcon = 0;
		}
		if (CommonUtils.isBgVersionUpTo711(getContext())) {
			cutReportIcon = 0;
		}
		// The order must match initTitles, since buildHomeImages pairs the arrays by index.
		iconIds = new int[] {commIcon, expenseIcon, timesheetIcon, leaveIcon, advancesIcon, travelIcon, prIcon, salesQuoIcon, itemUsageIcon, tcIcon,todoIcon, otIcon, lemIcon, cutReportIcon };
		// Each custom type gets the shared custom cache id as its icon id. That value is nonzero,
		// so buildHomeImages keeps it, and a tap on it falls to the switch's default branch, which
		// opens the custom request screen for its oatype.
		if (customTypes != null && customTypes.size() > 0) {
			int[] cach = new int[customTypes.size()];
			for (int i = 0; i < customTypes.size(); i++) {
				cach[i] = 2018042007;
			}
			int[] old = iconIds;
			int oldLength = old.length;
			int addLength = cach.length;
			iconIds = Arrays.copyOf(old, oldLength + addLength);
			System.arraycopy(cach, 0, iconIds, oldLength, addLength);
		}
		buildHomeImages();
	}
	
	/**
	 * Registered and unregistered in step with the view. It merges icons chosen on the add screen
	 * and refreshes the approval badge when an approval screen signals a change.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver(){
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals("AddHomeImageActivity")) {
				List<HomeImageBean> selectedList = (List<HomeImageBean>)intent.getExtras().getSerializable("addlist");
				if(selectedList != null && selectedList.size() > 0){
					// Keeps only real icons (named, nonzero cacheId), which drops the add and
					// minus buttons before the new selection is appended; buildDisplayList re-adds
					// them at the end.
					List<HomeImageBean> oldLists = new ArrayList<HomeImageBean>();
					for (int j = 0; j < displayList.size(); j++) {
						HomeImageBean bean = displayList.get(j);
						if(!TextUtils.isEmpty(bean.getName()) && bean.getCacheId() != 0){
							oldLists.add(bean);
						}
					}
					oldLists.addAll(selectedList);
					
					buildDisplayList(oldLists);
					
					adapter.notifyDataSetChanged();
					saveHomeImages();
				}
			} else if (intent != null && intent.getAction().equals("APPROVEACTIVITY_0")) {
				loadApprovalCount();// 首页审批的总数
			}
		}
	};

	/**
	 * Appends one slot per custom type to titles and cacheIds and builds oaTypes and iconPaths at
	 * the full length. Example: 14 built-ins and 2 types give 16 slots. Index 14 reads
	 * customTypes.get(14 - 16 + 2) = get(0), and index 15 reads get(1). Must run after initTitles
	 * and before applyPermissions so iconIds grows to the same length.
	 */
	private void mergeCustomTypes(List<CustreqFindTypeModel> customTypes){
		if(customTypes != null && customTypes.size() > 0){
			String[] tmp = new String[customTypes.size()];
			for (int i = 0; i < customTypes.size(); i++) {
				tmp[i] = customTypes.get(i).getOaname();
			}
			String[] old = titles;
			int oldLength = old.length;
			int addLength = tmp.length;
			titles = Arrays.copyOf(old, oldLength + addLength);
			System.arraycopy(tmp, 0, titles, oldLength, addLength);
		}
		if(customTypes != null && customTypes.size() > 0){
			int[] cach = new int[customTypes.size()];
			for (int i = 0; i < customTypes.size(); i++) {
				cach[i] = 2018042007;
			}
			int[] old = cacheIds;
			int oldLength = old.length;
			int addLength = cach.length;
			cacheIds = Arrays.copyOf(old, oldLength + addLength);
			System.arraycopy(cach, 0, cacheIds, oldLength, addLength);
		}
		// With no custom types it returns here and leaves oaTypes and iconPaths as they are.
		if(customTypes == null || customTypes.size() == 0){
			return;
		}
		oaTypes = null;
		oaTypes = new String[cacheIds.length];
		for (int i = 0; i < oaTypes.length; i++) {
			if(i < cacheIds.length - customTypes.size()){
				oaTypes[i] = "";
			}else{
				oaTypes[i] = customTypes.get(i - cacheIds.length + customTypes.size()).getOatype();
			}
		}
		iconPaths = null;
		iconPaths = new String[cacheIds.length];
		for (int i = 0; i < iconPaths.length; i++) {
			if(i < cacheIds.length - customTypes.size()){
				iconPaths[i] = "";
			}else{
				iconPaths[i] = customTypes.get(i - cacheIds.length + customTypes.size()).getIconpath();
			}
		}
	}

	/**
	 * Defines the built-in modules in the order that applyPermissions also uses for iconIds. Each
	 * cacheId is the key saved with the layout, so changing one would orphan users' saved
	 * positions.
	 */
	private void initTitles() {
		cacheIds = new int[]{2018042012,
				2018042000, 2018042001,
				2018042002, 2018042004,
				2018042005, 2018042006, 
				2018042009,2018042008,
				2018042010, 2018042003, 
				2018042011, 2018042013, 2018042014};
		titles = new String[]{ResourceCache.getInstance(context).getString2(R.string.Contacts_ModelName),
				ResourceCache.getInstance(context).getString2(R.string.expense),
				ResourceCache.getInstance(context).getString2(R.string.timesheet),
				ResourceCache.getInstance(context).getString2(R.string.Leave),
				ResourceCache.getInstance(context).getString2(R.string.cash_home),
				ResourceCache.getInstance(context).getString2(R.string.hometravel),
				ResourceCache.getInstance(context).getString2(R.string.Pr_IconTitle),
				ResourceCache.getInstance(context).getString2(R.string.SQ_SalesQuo),
				ResourceCache.getInstance(context).getString2(R.string.ItemUsage_Requisition),
				ResourceCache.getInstance(context).getString2(R.string.CIO_ClockInOut),
				ResourceCache.getInstance(context).getString2(R.string.approve),
				ResourceCache.getInstance(context).getString2(R.string.OT_OvertimeReq),
				ResourceCache.getInstance(context).getString2(R.string.LEM_Title_Main),
				ResourceCache.getInstance(context).getString2(R.string.CusRep_Title)
				};
	}
	
	/**
	 * Restores the saved order: for each cached entry, every homeImages entry with the same
	 * cacheId is added, and when the cached oatype is non-empty the oatype must match too. Saved
	 * modules that are now hidden drop out because they are no longer in homeImages. Example:
	 * cache [timesheet, expense] gives timesheet, expense, any new unhidden custom types, then add
	 * and minus.
	 */
	private void buildDisplayList(List<HomeImageBean> cacheImages){
		displayList.clear();
		if (cacheImages != null && cacheImages.size() != 0) {
			for (HomeImageBean cacheImage : cacheImages) {
				// 缓存数据中的图片id
				int cachePicId = cacheImage.getCacheId();
				String cacheOatype = cacheImage.getOatype();
				for(int j = 0; j < homeImages.size(); j++){
					if(cachePicId == (homeImages.get(j).getCacheId()) && (TextUtils.isEmpty(cacheOatype) || cacheOatype == null || cacheOatype.equals(homeImages.get(j).getOatype()))){
						displayList.add(homeImages.get(j));
					}
				}
			}
			// 显示自定义自助列表
			List<String> hideCustomers = PermissionUtils.loadList(context, CacheKeys.hideOaTypeCacheKey);
			if (customTypes != null && customTypes.size() > 0) {
				// Removes from a copy, so the customTypes field keeps every custom type and the
				// copy holds only the custom types appended below.
				List<CustreqFindTypeModel> pendingTypes = new ArrayList<CustreqFindTypeModel>(customTypes);
				Iterator<CustreqFindTypeModel> it = pendingTypes.iterator();
				ArrayList<String> realHideTypes = new ArrayList<String>();
				while (it.hasNext()) {
					CustreqFindTypeModel type = it.next();
					if (hideCustomers.contains(type.getOatype())) {
						// 确实已经被隐藏
						realHideTypes.add(type.getOatype());
						it.remove();
						continue;
					}
					for (HomeImageBean bean : displayList) {
						if (bean.getOatype().equals(type.getOatype())) {
							// 首页已经有了，移除掉
							it.remove();
						}
					}
				}
				
				// Rewrites the hidden list with only the types that still exist, so entries for
				// types the server no longer returns are dropped.
				PermissionUtils.deleteCache(context, CacheKeys.hideOaTypeCacheKey);
				PermissionUtils.saveList(context, realHideTypes, CacheKeys.hideOaTypeCacheKey);
				
				HomeImageBean homeImageBean;
				for (CustreqFindTypeModel customer : pendingTypes) {
					homeImageBean = new HomeImageBean();

					homeImageBean.setOatype(customer.getOatype());
					homeImageBean.setCacheId(2018042007);
					homeImageBean.setIconpath(customer.getIconpath());
					homeImageBean.setName(customer.getOaname());

					displayList.add(homeImageBean);
				}
			}
		}else{
			// With nothing saved (first run or cleared cache), every available module is shown;
			// custom types are already in homeImages, so they are not appended again.
			displayList.addAll(homeImages);
		}
		
		// 添加按钮
		displayList.add(new HomeImageBean(R.drawable.home_add_pressed, "", 0));
		
		// 删除按钮
		displayList.add(new HomeImageBean(R.drawable.home_miuns_pressed, "", 0));
	}
	
	/**
	 * Requests field permissions with type=1; the approvals tile calls it just before opening the
	 * approval list. The URL has the form
	 * loginUrl/app/comm/findfieldpermissions?token=…&docemp=…&entity=…&type=1.
	 */
	public void refreshFieldPermissions() {
		try {
			tokenParams = CookieUtil.getTwoValues(context, 
					CookieUtil.LoginKeys.loginKey,
					CookieUtil.LoginKeys.tokenKey, 
					CookieUtil.LoginKeys.docEmpKey, 
					Context.MODE_MULTI_PROCESS);
			
			permissionBaseUrl = CookieUtil.getPreferenceValue(context, 
					CookieUtil.LoginKeys.loginUrlKey, 
					CookieUtil.LoginKeys.loginUrlKey, 
					Context.MODE_MULTI_PROCESS);
			entityCode = CookieUtil.getPreferenceValue(context, 
					CookieUtil.EntityKeys.entityKey, 
					CookieUtil.EntityKeys.entityKey, 
					Context.MODE_MULTI_PROCESS);

			StringBuilder sb = new StringBuilder();
			sb.append(permissionBaseUrl).append("/app/comm/findfieldpermissions");
			sb.append("?token=").append(URLEncoder.encode(tokenParams.get("token"), "utf-8"));
			sb.append("&docemp=").append(URLEncoder.encode(tokenParams.get("docemp"), "utf-8"));
			sb.append("&entity=").append(URLEncoder.encode(entityCode, "utf-8"));
			sb.append("&type=").append("1");
			
			RemoteDataLoader.getInstance().loadFieldPermissions(context, sb.toString(), "1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs prefs, which onCreateView sets before the first call. The 4866 and 4867 handler cases
	 * call it again after the custom types are refreshed. customTypes is cleared and refilled from
	 * the cache rather than replaced, so the list instance is kept.
	 */
	public void loadHomeLayout(){
		// 每次进入自助自定义的Activity的时候，都要重置一下，然后加载新的数据
		homeImages.clear();
		displayList.clear();
		visibleImages.clear();
		cacheIds = null;
		titles = null;
		initTitles();
		
		customTypes.clear();
		List<CustreqFindTypeModel> allOatypes = PermissionUtils.loadList(context, CacheKeys.allOaTypeCacheKey);
		customTypes.addAll(allOatypes);
		
		mergeCustomTypes(customTypes);
		// 控制首页权限，必须在处理完自定义之后
		applyPermissions(false);
		
		List<HomeImageBean> cacheImages = HomeImageCache.loadHomeImages(prefs);
		buildDisplayList(cacheImages);

		// Null on the first call from onCreateView, because the adapter is created after the
		// layout; later calls refresh the grid in place.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Offline counterpart of loadHomeLayout: custom types come from the local database instead of
	 * the cache, and applyPermissions(true) shows every module as its disabled variant.
	 */
	public void loadOfflineHome(){
		homeImages.clear();
		displayList.clear();
		visibleImages.clear();
		cacheIds = null;
		titles = null;
		initTitles();
		List<CustreqlistModel> customModels = OfflineDbManager.getInstance().getAllRequests();
		
		customTypes.clear();
		CustreqFindTypeModel typeModel;
		for (CustreqlistModel customModel : customModels) {
			typeModel = new CustreqFindTypeModel();
			
			typeModel.setIconpath(customModel.getIconpath());
			typeModel.setOaname(customModel.getOaname());
			typeModel.setOatype(customModel.getOatype());

			customTypes.add(typeModel);
		}
		
		mergeCustomTypes(customTypes);
		applyPermissions(true);
		
		List<HomeImageBean> cacheImages = HomeImageCache.loadHomeImages(prefs);
		buildDisplayList(cacheImages);
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
    public void onAttach(Activity activity) 
	{
        // Only fills context when neither the constructor nor an earlier attach set it and the
        // layout has not been built yet.
        if(titles == null && context == null){
        	context = activity;
        }
        super.onAttach(activity);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Order matters here. The mode and ids are read first, the receiver is registered, and prefs
	 * is loaded before the layout functions that need it run. The adapter is then created around
	 * the already-filled displayList. Replies from loadCustomTypes come through the handler after
	 * this method returns, so by then the adapter exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment, container, false);
		recyclerView = (SwipeRecyclerView)view.findViewById(R.id.recyclerView1);
		userMode = getActivity().getSharedPreferences("memory_skip",Context.MODE_MULTI_PROCESS).getString("mode", "");
		bgVersion = CookieUtil.getPreferenceValue(getActivity(), LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);
		docEmp = CookieUtil.getPreferenceValue(getActivity(), CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
		
		registerRefreshReceiver();
		
		prefs = getActivity().getSharedPreferences(HomeImageCache.getCacheKey(), Context.MODE_MULTI_PROCESS);
		
		// loginMode "1" is online and "2" is offline; any other value leaves the grid with no
		// entries.
		if (TextUtils.equals("1", LoginActivity.loginMode)) {
			loadHomeLayout();
		} else if (TextUtils.equals("2", LoginActivity.loginMode)) {
			loadOfflineHome();
		}
		
		if (TextUtils.equals("1", LoginActivity.loginMode)) {
			loadCustomTypes();
		}
		
		// Four columns; getMovementFlags below checks for this grid manager to allow drags in all
		// four directions.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
		adapter = new HomeAdapter(getActivity(), displayList);
		recyclerView.setAdapter(adapter);
		
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(recyclerView) {
			@Override
			public void onItemClick(final RecyclerView.ViewHolder rv) {
				final HomeImageBean homeImageBean = displayList
						.get(rv.getLayoutPosition());
				
				// Copies docEmp into the login preferences under docDocEmpKey before each tap is
				// handled.
				CookieUtil.putValue(context, 
						CookieUtil.LoginKeys.loginKey, 
						CookieUtil.LoginKeys.docDocEmpKey, docEmp);
				
				if (!editMode) {
					// 点击图标默认操作
					Intent intent = null;
					// Switches on the drawable chosen by applyPermissions, so the enabled or
					// disabled variant picks the branch. Cases that break fall through to the
					// offline tip after the switch; for example, a disabled icon whose flag is not
					// "0" ends there, as in offline mode where the flags may be absent.
					switch(homeImageBean.getImgId()){
					// Custom request types have no drawable case; offline logins open the offline
					// request screen instead of the online one.
					default: {
						String oaType = displayList.get(rv.getLayoutPosition()).getOatype();
						String custName = displayList.get(rv.getLayoutPosition()).getName();
						
						if (TextUtils.equals(LoginActivity.loginMode, "2")) {
							CustomerOfflineActivity.start(getActivity(), oaType, custName);
							return;
						}
						CusreqMainActivity.launch(getActivity(), oaType, custName);
						return;
					}
					case R.drawable.icon_commtrue:
						intent = new Intent(getActivity(), CommunicationListActivity.class);
						startActivity(intent);
						return;
					// This variant is set only in offline mode, so it goes straight to the offline
					// tip.
					case R.drawable.icon_commfalse:
						break;
					case R.drawable.enpenses:
						// An enabled icon opens only when its flag is "1"; otherwise the tap does
						// nothing. The server version range picks which expense screen opens.
						if (permissionMap.get(CookieUtil.GlobalKeys.expKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.expKey).equals("1")) {
							if(CommonUtils.isBgVersion680Range(context)){
								intent = new Intent(context, ExpenseStatusActivity2021.class);
							}else if(CommonUtils.isBgVersion690Range(context)){
								intent = new Intent(getActivity(), ExpenseStatusActivity2022.class);
							}else{
								intent = new Intent(getActivity(), ExpenseMainActivity2023.class);
							}
							startActivity(intent);
						}
						return;
					case R.drawable.enpenses_enable:
						if (permissionMap.get(CookieUtil.GlobalKeys.expKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.expKey).equals("0")) {
							CommonUtil.getInstance().showMessageDialog(context, R.string.PromptMessage, permissionMap.get(CookieUtil.GlobalKeys.expDescKey), R.string.ok, null, false);
							return;
						}
						break;
					case R.drawable.timesheet:
						if (permissionMap.get(CookieUtil.GlobalKeys.tsKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.tsKey).equals("1")) {
							if (CommonUtils.isBgVersion680Range(context)) {
								intent = new Intent(getActivity(), TimeSheetMainActivity2021.class);
							} else {
								intent = new Intent(getActivity(), TimeSheetMainActivity.class);
							}
							startActivity(intent);
						}
						return;
					case R.drawable.timesheet_enable:
						if (permissionMap.get(CookieUtil.GlobalKeys.tsKey) != null
								&& permissionMap.get(CookieUtil.GlobalKeys.tsKey).equals("0")) {
							CommonUtil.getInstance().showMessageDialog(context, R.string.PromptMessage, 
									permissionMap.get(CookieUtil.GlobalKeys.tsDescKey), 
									R.string.ok, null, false);
							return;
						}
						break;
					case R.drawable.leave:
						if (permissionMap.get(CookieUtil.GlobalKeys.lvKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.lvKey).equals("1")) {
							intent = new Intent(context, LeaveMainActivity.class);
							startActivity(intent);
						}
						return;
					case R.drawable.leave_enable:
						if (permissionMap.get(CookieUtil.GlobalKeys.lvKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.lvKey).equals("0")) {
							CommonUtil.getInstance().showMessageDialog(context, R.string.PromptMessage, 
									permissionMap.get(CookieUtil.GlobalKeys.lvDescKey), 
									R.string.ok, null, false);
							return;
						}
						break;
					case R.drawable.todolist:
						if (permissionMap.get(CookieUtil.GlobalKeys.tdlKey) != null
								&& permissionMap.get(CookieUtil.GlobalKeys.tdlKey).equals("1")) {
							// Fetches field permissions before the approval list opens.
							refreshFieldPermissions();
							intent = new Intent(getActivity(), EmpApproveListActivity.class);
							startActivity(intent);
						}
						return;
					case R.drawable.todolist_enable:
						if (permissionMap.get(CookieUtil.GlobalKeys.tdlKey) != null
								&& permissionMap.get(CookieUtil.GlobalKeys.tdlKey).equals("0")) {
							CommonUtil.getInstance().showMessageDialog(context, R.string.PromptMessage, 
									permissionMap.get(CookieUtil.GlobalKeys.tdlDescKey), 
									R.string.ok, null, false);
							return;
						}
						break;
					case R.drawable.advances:// 跳转到Ca
						if (permissionMap.get(CookieUtil.GlobalKeys.caKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.caKey).equals("1")) {
							intent = new Intent(getActivity(), CashEntryActivity.class);
							startActivity(intent);
						}
						return;
					case R.drawable.advances1:
						if (permissionMap.get(CookieUtil.GlobalKeys.caKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.caKey).equals("0")) {
							CommonUtil.getInstance().showMessageDialog(context, R.string.PromptMessage, permissionMap.get(CookieUtil.GlobalKeys.caDescKey), R.string.ok, null, false);
							return;
						}
						break;
					case R.drawable.travel:
						if (permissionMap.get(CookieUtil.GlobalKeys.travelKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.travelKey).equals("1")) {
							intent = new Intent(getActivity(), TravelEntryActivity.class);
							startActivity(intent);
						}
						return;
					case R.drawable.travel1:
						if (permissionMap.get(CookieUtil.GlobalKeys.travelKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.travelKey).equals("0")) {
							CommonUtil.getInstance().showMessageDialog(context, R.string.PromptMessage, permissionMap.get(CookieUtil.GlobalKeys.travelDescKey), R.string.ok, null, false);
							return;
						}
						break;
					case R.drawable.pr_ok:
						if (permissionMap.get(CookieUtil.GlobalKeys.prKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.prKey).equals("1")) {
							intent = new Intent(getActivity(), PurchaseEntryActivity.class);
							startActivity(intent);
						}
						return;
					case R.drawable.pr_enable:
						if (permissionMap.get(CookieUtil.GlobalKeys.prKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.prKey).equals("0")) {
							CommonUtil.getInstance().showMessageDialog(context, R.string.PromptMessage, permissionMap.get(CookieUtil.GlobalKeys.prDescKey), R.string.ok, null, false);
							return;
						}
						break;
					// Opens without checking a flag; the version range chooses between the two
					// item usage screens.
					case R.drawable.itemusage:
						if(CommonUtils.isBgVersion690Range(context) || CommonUtils.isBgVersion680Range(context)){
							intent = new Intent(getActivity(), ItemUsageMainActivity.class);
						}else{
							intent = new Intent(getActivity(), ItemEntryActivity.class);
						}
						startActivity(intent);
						return;
					case R.drawable.itemusage1:
						if (permissionMap.get(CookieUtil.GlobalKeys.itemUsageKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.itemUsageKey).equals("0")) {
							CommonUtil.getInstance().showMessageDialog(context, R.string.PromptMessage, permissionMap.get(CookieUtil.GlobalKeys.itemUsageDescKey), R.string.ok, null, false);
							return;
						}
						break;
					case R.drawable.tc_icon_true:
						intent = new Intent(getActivity(), ClockInOutMainActivity.class);
						startActivity(intent);
						return;
					case R.drawable.tc_icon_false:
						if (permissionMap.get(CookieUtil.GlobalKeys.inOutNumKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.inOutNumKey).equals("0")) {
							CommonUtil.getInstance().showMessageDialog(context, R.string.PromptMessage, permissionMap.get(CookieUtil.GlobalKeys.inOutInfoKey), R.string.ok, null, false);
							return;
						}
						break;
					case R.drawable.otreq:
						if(CommonUtils.isBgVersion690Range(context)|| CommonUtils.isBgVersion680Range(context)){
							OvertimeMainActivity.start(getActivity());
						}else{
							intent = new Intent(getActivity(), OvertimeEntryActivity.class);
							startActivity(intent);
						}
						return;
					case R.drawable.ot_reqn:
						if (permissionMap.get(CookieUtil.GlobalKeys.overtimeKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.overtimeKey).equals("0")) {
							CommonUtil.getInstance().showMessageDialog(context, R.string.PromptMessage, permissionMap.get(CookieUtil.GlobalKeys.overtimeDescKey), R.string.ok, null, false);
							return;
						}
						break;
					case R.drawable.salesquo:
						if(CommonUtils.isBgVersion690Range(context)|| CommonUtils.isBgVersion680Range(context)){
							intent = new Intent(getActivity(), CyleRenMainActivity.class);
						}else{
							intent = new Intent(getActivity(), SaleEntryActivity.class);
						}
						startActivity(intent);
						return;
					case R.drawable.salesquo1:
						if (permissionMap.get(CookieUtil.GlobalKeys.salesQuoNumKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.salesQuoNumKey).equals("0")) {
							CommonUtil.getInstance().showMessageDialog(context, R.string.PromptMessage, permissionMap.get(CookieUtil.GlobalKeys.salesQuoInfoKey), R.string.ok, null, false);
							return;
						}
						break;
					case R.drawable.lem_model:
						intent = new Intent(getActivity(), LemListActivity2024.class);
						startActivity(intent);
						return;
					// Unlike the other disabled icons, this one never reaches the offline tip:
					// flag "0" shows the server's description, and anything else shows the fixed
					// message below.
					case R.drawable.lem_model_false:
						if (permissionMap.get(CookieUtil.GlobalKeys.lemKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.lemKey).equals("0")) {
							CommonUtil.getInstance().showMessageDialog(context, R.string.PromptMessage, permissionMap.get(CookieUtil.GlobalKeys.lemDescKey), R.string.ok, null, false);
							return;
						}
						String lemFalse = "Invalid procedure, you're not assigned with the access right to LEM Report, please contact your system administrator for help.";
						CommonUtil.getInstance().showMessageDialog(context, R.string.PromptMessage, lemFalse, R.string.ok, null, false);
						return;
					case R.drawable.cutreport_true:
						intent = new Intent(getActivity(), CustomReportMainActivity.class);
						startActivity(intent);
						return;
					// Handled like the LEM case: flag "0" shows the server's description, and
					// anything else shows the fixed text.
					case R.drawable.cutreport_false:
						if (permissionMap.get(CookieUtil.GlobalKeys.customReportKey) != null&& permissionMap.get(CookieUtil.GlobalKeys.customReportKey).equals("0")) {
							CommonUtil.getInstance().showMessageDialog(context, R.string.PromptMessage, permissionMap.get(CookieUtil.GlobalKeys.customReportDescKey), R.string.ok, null, false);
							return;
						}
						String cutReportFalse = "Invalid procedure, you're not assigned with the access right to LEM Report, please contact your system administrator for help.";
						CommonUtil.getInstance().showMessageDialog(context, R.string.PromptMessage, cutReportFalse, R.string.ok, null, false);
						return;
					// Builds the add screen's choices as every available module not already on
					// screen. When either oatype is empty, entries are compared by cacheId;
					// otherwise they are compared by oatype, so two custom types that share a
					// cacheId stay distinct. Example: timesheet on screen removes timesheet from
					// the choices.
					case R.drawable.home_add_pressed: {// 跳转到增加界面
						selectedImages.clear();
						visibleImages.clear();
						visibleImages.addAll(homeImages);
						// 遍历visibleImages, displayList看相同图片的去除
						Iterator<HomeImageBean> it = visibleImages.iterator();
						while (it.hasNext()) {
							HomeImageBean next = it.next();
							for (int i = 0; i < displayList.size(); i++) {
								int itemId = next.getCacheId();
								int displayId = displayList.get(i).getCacheId();
								String oaType = next.getOatype();
								String oa = displayList.get(i).getOatype();
								if (TextUtils.isEmpty(oaType) || TextUtils.isEmpty(oa)) {
									if (itemId == (displayId)) { // displayList包含visibleImages
										it.remove();
										break;
									}
								} else {
									if (oaType.equals(oa)) {
										it.remove();
									}
								}
							}
						}
						selectedImages.addAll(visibleImages);
						AddHomeImageActivity.launch(getActivity(), selectedImages);
						return;
					}
					// Toggles edit mode. Only named icons with a nonzero cacheId get a minus
					// badge, so the two buttons never do.
					case R.drawable.home_miuns_pressed:
						if (displayList.size() > 2) { // 没有任何图标的时候，点击miuns不做任何事
							if (editMode) {
								for (HomeImageBean bean : displayList) {
									bean.setShowMiuns(false);
								}
								adapter.notifyDataSetChanged();
								editMode = false;
							} else {
								// 通过设置showMiuns 设置显示和隐藏
								for (HomeImageBean bean : displayList) {
									if(bean.getCacheId() == 0 || TextUtils.isEmpty(bean.getName())){
										bean.setShowMiuns(false);
									}else{
										bean.setShowMiuns(true);
									}
								}
								adapter.notifyDataSetChanged();
								editMode = true;
							}
						}
						return;
				}
				// 没有权限说明时（如离线模式）显示离线提示
				String offlineTips = ResourceCache.getInstance(context).getString2(R.string.Offline_ModelTips);
				CommonUtil.getInstance().showMessageDialog(context, R.string.PromptMessage, offlineTips, R.string.ok, null, false);
				return;
			}else{
				// 点击miuns键的处理
				if ((TextUtils.isEmpty(displayList.get(rv.getLayoutPosition())
						.getName()) && displayList.get(rv.getLayoutPosition())
						.getCacheId() == 0)) {
					for (HomeImageBean imageBean : displayList) {
						imageBean.setShowMiuns(false);
					}
					adapter.notifyDataSetChanged();
					editMode = false;
				} else {
					// Removes the tapped icon, records its oatype as hidden so buildDisplayList
					// will not append it again as a new custom type, and saves the new layout.
					// When only the two buttons remain, edit mode ends.
					final HomeImageBean bean = displayList.get(rv.getLayoutPosition());
					bean.setShowMiuns(false);
					final String oatype = displayList.get(rv.getLayoutPosition()).getOatype();
					ArrayList<String> hideTypes = PermissionUtils.loadList(context, CacheKeys.hideOaTypeCacheKey);
					if(!TextUtils.isEmpty(oatype)){
						hideTypes.add(oatype);
					}
					
					PermissionUtils.deleteCache(context, CacheKeys.hideOaTypeCacheKey);
					PermissionUtils.saveList(context, hideTypes, CacheKeys.hideOaTypeCacheKey);
					
					displayList.remove(rv.getLayoutPosition());
					adapter.notifyDataSetChanged();
					if (displayList.size() == 2) {
						editMode = false;
					}
					saveHomeImages();
					return;
				}
			}
			}
			// Drag starts here by hand, because isLongPressDragEnabled returns false. The two
			// trailing buttons cannot be dragged, and a 70 ms vibration confirms the drag.
			@Override
			public void onItemLongClick(RecyclerView.ViewHolder view) {
				if (view.getLayoutPosition() == (displayList.size()-1)
						|| view.getLayoutPosition() == (displayList.size()-2) || !dragEnabled) {
					return;
				}
				itemTouchHelper.startDrag(view);
				Vibrator vb = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
				vb.vibrate(70);
			}
		});
		itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

			// 拖动手势
			@Override
			public int getMovementFlags(RecyclerView recyclerView,RecyclerView.ViewHolder viewHolder) {
				// 首先回调的方法 返回int表示是否监听该方向
				int dragFlags;
				if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
					dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;// 创建一个可以上下左右滑动的参数
				} else {
					dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;// 创建一个可以上下滑动的参数
				}
				final int swipeFlags = 0;
				return makeMovementFlags(dragFlags, swipeFlags);// 通过这个方法返回要支持的手势类型
			}

			// Runs when a drag ends: resets the tile background set in onSelectedChanged and saves
			// the new order.
			@Override
			public void clearView(RecyclerView recyclerView,RecyclerView.ViewHolder viewHolder) {
				super.clearView(recyclerView, viewHolder);
				viewHolder.itemView
						.setBackgroundResource(R.drawable.homeicon);
				saveHomeImages();
			}

			@SuppressWarnings("unused")
			@Override
			public boolean onMove(RecyclerView recyclerView,RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
				// 滑动的回调方法 参数就是开始的ViewHolder和目标的ViewHolder
				int fromPosition = source.getAdapterPosition();
				int toPosition = target.getAdapterPosition();
				if (toPosition == (displayList.size()-1)
						|| toPosition == (displayList.size()-2)) {
					return false;
				}
				int i;
				if (fromPosition < toPosition) {
					for (i = fromPosition; i < toPosition; i++) {
						Collections.swap(displayList, i, i + 1);
					}
				} else {
					for (i = fromPosition; i > toPosition; i--) {
						Collections.swap(displayList, i, i - 1);
					}
				}
				adapter.notifyItemMoved(fromPosition, toPosition);
				return true;
			}

			@SuppressWarnings("rawtypes")
			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
				// 侧滑的回调方法
			}

			@Override
			public boolean isLongPressDragEnabled() {
				// 是否支持长按拖动
				// 如果不使用默认的长按拖动，就返回false，我们就可以自己设置拖动的Touch
				return false;
			}

			@Override
			public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,int actionState) {
				// Highlights the tile while it is being dragged; clearView restores the normal
				// background.
				if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
					viewHolder.itemView
							.setBackgroundResource(R.drawable.prehomeicon);
				}
				super.onSelectedChanged(viewHolder, actionState);
			}
		});
		itemTouchHelper.attachToRecyclerView(recyclerView);
		// Tapping outside the tiles leaves edit mode and hides every minus badge.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editMode) {
					for (HomeImageBean bean : displayList) {
						bean.setShowMiuns(false);
					}
					adapter.notifyDataSetChanged();
					editMode = false;
				}
			}
		});
		return view;
	}
	/**
	 * Pairs with registerRefreshReceiver, which runs on each onCreateView, so a recreated view
	 * does not leave a second registration behind.
	 */
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		if(getActivity() != null && refreshReceiver != null){
			LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
		}
	}
	private void registerRefreshReceiver(){
		if (getActivity() != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("AddHomeImageActivity");
			filter.addAction("APPROVEACTIVITY_0");

			LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, filter);
		}
	}
	
	@Override
	public void onResume() {
		// Coming back to the fragment resets editMode, so later taps take the normal open-module
		// branch.
		editMode = false;
		super.onResume();
	}
}
