/*
 * Shows the estimate lines of one travel request in a list, reloading them from the findestimates
 * endpoint whenever the tab becomes visible and after local ESTIMATE_SAVE or ESTIMATE_DELETE
 * broadcasts. TravelDataService replies reach the fragment's Handler, where code 4864 replaces the
 * shared estimates list, 4899 removes the deleted row, and 4865 and 4965 show error dialogs. When
 * editing is allowed, a long press offers Delete, and the line number sent is recorded so the
 * reply can find its row. An ActivityLocationDetail broadcast replaces the min and max dates that
 * later row clicks pass to the detail screen.
 */
package com.seltenex.travel;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.lookup.ResourceCache;
import app.config.AppConfig;

import com.seltenex.R;
import com.seltenex.activity.expense.RefreshListener;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.slidingtab.utils.TravelSlidingModel;
import com.seltenex.view.LoginActivity;
import com.seltenex.widget.ApproveListViewCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class TravelEstimateFragment extends Fragment implements OnClickListener, OnItemClickListener, RefreshListener {
	
	protected Context context;
	// entrylistview布局
	protected LinearLayout insertButton;
	protected ApproveListViewCompat listView;
	// entrylistview对应的adapter
	protected EstimateAdapter adapter;
	// arraylist for estimate data
	protected List<ModelTravelEstimate> estimates = new ArrayList<ModelTravelEstimate>();
	// currently selected estimate request No
	protected String reqid;
	// currently selected estimate line No
	protected String selectedLineno;
	/**
	 * -1 after the insert button is clicked, otherwise the list index of the last clicked or
	 * long-pressed row.
	 */
	protected int selectedPosition;
	// line No sent in the latest delete request
	private String deletingLineno;
	/**
	 * When false the insert button is hidden and the context menu gets no Delete item.
	 */
	protected boolean editor;
	// set when the insert button is clicked
	protected boolean addMode;
	protected TravelDataService presenter;
	/**
	 * Start from the model's range and are replaced by the ActivityLocationDetail broadcast; the
	 * adapter keeps the values current when the view was created, while row clicks pass the latest
	 * ones.
	 */
	protected String minDate;
	protected String maxDate;
	private int pageSize = 10;
	private int pageOffset = 0;
	/**
	 * Passed unchanged to the adapter.
	 */
	private String cashAmtVisible;
	private String bgVersion;

	private TravelSlidingModel model;


	@SuppressLint("ValidFragment")
	public TravelEstimateFragment(Context context, TravelSlidingModel model) {
		// Request id, edit flag, date range and cash visibility are read once here; the model
		// itself is kept only to hand on to the detail screen.
		this.context = context;
		this.reqid = model.getReqid();
		this.editor = model.isEditor();
		this.minDate = model.getMindate();
		this.maxDate = model.getMaxdate();
		this.cashAmtVisible = model.getCashamtvisible();
		this.model = model;
		presenter = new TravelDataService();
	}

	/**
	 * Listens only while the view exists; saves and deletes trigger a full reload, and a
	 * date-range change only updates fields without touching the list.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null){
				// A null action becomes an empty string so the equals checks below cannot throw.
				String action = intent.getAction() == null ? "" : intent.getAction();
				if (action.equals("ESTIMATE_SAVE") || action.equals("ESTIMATE_DELETE")) {
					loadEstimates();
				} else if (action.equals("ActivityLocationDetail")) {
					Bundle b = intent.getExtras();
					if (b == null)
						return;
					// Missing dates become empty strings, not null.
					minDate = b.getString("fromdate") == null ? "" : b.getString("fromdate");
					maxDate = b.getString("todate") != null ? b.getString("todate") : "";
				}
			}
		}

	};

	private void registerReceiver() {
		//注册广播接受者
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ESTIMATE_SAVE");
		intentFilter.addAction("ESTIMATE_DELETE");
		intentFilter.addAction("ActivityLocationDetail");
		// Paired with the unregister in onDestroyView, so each new view registers once and stops
		// receiving when it is destroyed.
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
	}

	@Override
	public void refresh() {
		// Moves the offset one page forward (0, 10, 20, ...) and reloads; the request built in
		// loadEstimates carries fixed start=0 and limit=999 values.
		pageOffset += pageSize;
		loadEstimates();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Returns early when CommonUtils.isDebounceElapsed is false; otherwise it only sets add
		// mode and clears the selected position, opening nothing.
		if (id == R.id.ll_insert) {
			if(!CommonUtils.isDebounceElapsed())
				return;
			addMode = true;
			selectedPosition = -1;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int groupId = item.getItemId();
		// Item id 6 is the Delete entry added in onCreateContextMenu, which also set reqid and
		// selectedLineno from the long-pressed row.
		if (groupId == 6) {
			deleteEstimate(reqid, selectedLineno);
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		final AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		selectedPosition = info.position;
		// Without edit rights no item is added, so the menu has no Delete entry; with them, reqid
		// is overwritten by the row's own request id.
		if (editor) {
			// info.position indexes straight into estimates, the same list object handed to the
			// adapter.
			ModelTravelEstimate currentEstimate = estimates.get(selectedPosition);
			reqid = currentEstimate.getReqid();
			selectedLineno = currentEstimate.getLineno();
			menu.add(0, 6, 2, ResourceCache.getInstance(this.context).getString(R.string.delete));
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.travel_entrylistview_layout, container, false);

		// Registered before initViews so the receiver is in place as soon as the view exists.
		registerReceiver();
		initViews(root);
		// set adapter
		adapter = new EstimateAdapter(getActivity(), estimates, reqid, editor, minDate, maxDate, cashAmtVisible);
		listView.setAdapter(adapter);

		return root;
	}

	@Override
    public void onDestroyView() {
		// Uses the same constructor context that registerReceiver used, so the same manager
		// instance drops the receiver.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        super.onDestroyView();
    }

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		ModelTravelEstimate item = null;
		selectedPosition = position;
		item = (ModelTravelEstimate) listView.getAdapter().getItem(position);
		// Opens the detail screen only when one of the two backend version range checks passes;
		// otherwise a click just records the position.
		if (CommonUtils.isBgVersion690Range(context) || CommonUtils.isBgVersion680Range(context)) {
			ActivityEstimateDetail2021.launch(context, item.getLineno(), item.getReqid(), editor, minDate, maxDate,model);
		}
	}

	public void loadEstimates() {
		// Builds a GET URL from stored login values: the base URL plus findestimates, with token
		// and entity URL-encoded and docemp, reqid and the approver flag appended as they are.
		String urlRequest = CookieUtil.getPreferenceValue(context, CookieUtil.LoginKeys.loginUrlKey,
				CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
		String url = urlRequest + "/app/travel/findestimates";
		Map<String, String> loginValues = CookieUtil.getFourValues(context, CookieUtil.LoginKeys.loginKey,
				CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
		String token = CookieUtil.getPreferenceValue(context, CookieUtil.LoginKeys.loginKey,
				CookieUtil.LoginKeys.tokenKey, Context.MODE_MULTI_PROCESS);
		String entity = CookieUtil.getPreferenceValue(context,
				CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
		// UTF-8 is always supported, so the catch is not expected to run; if it did, the query
		// string would be missing from the URL.
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8")
					+ "&docemp=" + loginValues.get("docemp") + "&reqid=" + reqid+"&start=0&limit=999"
					+"&approver="+AppConfig.approver ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The reply comes back through handler, whose 4864 case replaces the whole list.
		presenter.getTravelEstimates(handler, url, getActivity());
	}

	/**
	 * Returns the live list rather than a copy; caller changes show in the adapter after its next
	 * notify.
	 */
	public List<ModelTravelEstimate> getEstimates() {
		return estimates;
	}

	public void initViews(View root) {
		bgVersion = CookieUtil.getPreferenceValue(getContext(), LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);
		insertButton=root.findViewById(R.id.ll_insert);
		listView = root.findViewById(R.id.list);

		root.findViewById(R.id.fam_menu).setVisibility(View.GONE);
		insertButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// Needed for onCreateContextMenu to be called when a row is long-pressed.
		registerForContextMenu(listView);

		if (editor) {
			insertButton.setVisibility(View.VISIBLE);
		} else {
			insertButton.setVisibility(View.GONE);
		}
	}

	/**
	 * delete selected estimate line no
	 */
	public void deleteEstimate(String reqid, String lineno) {
		// Kept so the 4899 reply removes the row that was actually deleted, even if another row is
		// long-pressed before the reply arrives.
		deletingLineno = lineno;
		String urlRequest = CookieUtil.getPreferenceValue(context, CookieUtil.LoginKeys.loginUrlKey,
				CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		String url = urlRequest + "/app/travel/deleteestimate";
		String entity = CookieUtil.getPreferenceValue(context,
				CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
		Map<String, String> loginValues = CookieUtil.getTwoValues(context, CookieUtil.LoginKeys.loginKey,
				CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
		try {
			// The token goes in the query string; the other values travel in the params map, where
			// entity and docemp are URL-encoded but lineno and reqid are not.
			url += "?token=" + URLEncoder.encode(loginValues.get("token"), "utf-8");
			params.put("entity", URLEncoder.encode(entity, "utf-8"));
			params.put("docemp", URLEncoder.encode(loginValues.get("docemp"), "utf-8"));
			params.put("lineno", lineno);
			params.put("reqid", reqid);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Success comes back through handler as code 4899.
		presenter.deleteEstimate(handler, params, url, context);
	}

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * the fragment; list and adapter changes happen there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object object = null;
			switch (msg.what) {
				// request failed
				case 4865:
					// Any exception, such as obj not being a FailureMsgBean, is swallowed and no
					// dialog appears.
					try {
						object = msg.obj;
						if (object != null) {
							String failureMessage = ((FailureMsgBean) object).getDesc();
							CommonUtil.getInstance().showMessageDialog(context, R.string.error, failureMessage, R.string.ok, null,
									false);
						}
					} catch (Exception e) {

					}
					break;
				// error response
				case 4965:
					try {
						int errorCode = msg.arg1;
						CommonUtil.getInstance().showErrorDialog(context, R.string.error, errorCode, R.string.ok);
					} catch (Exception e) {

					}
					break;
				// estimates loaded
				case 4864:
					// A null obj keeps the current rows; an empty list clears them all.
					if ((object = msg.obj) != null) {
						List<ModelTravelEstimate> obj = (List<ModelTravelEstimate>) object;
						estimates.clear();
						estimates.addAll(obj);
						adapter.notifyDataSetChanged();
					}
					break;
				/**
				 * 删除成功
				 */
				case 4899:
					// Removes the row whose line No was sent in the delete request, if it is still shown.
					for (int i = 0; i < estimates.size(); i++) {
						// Only the first matching row is removed; with deletingLineno null nothing
						// is removed, but the adapter is still notified.
						if (deletingLineno != null && deletingLineno.equals(estimates.get(i).getLineno())) {
							estimates.remove(i);
							break;
						}
					}
					adapter.notifyDataSetChanged();
					break;
			}
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.i("fragmenttest","第2个fragment");
		if (isVisibleToUser) {
			try{
				// Runs on every switch to this tab, so returning to it always refetches the full
				// list; any exception is dropped.
				loadEstimates();
			}catch (Exception ex){

			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

}
