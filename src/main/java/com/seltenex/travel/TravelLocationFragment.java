/*
 * Lists the location legs of one travel request, seeded from the model's locations list and
 * reloaded from findlocations whenever the tab becomes visible. The fetch uses EasyRequest
 * directly and posts the parsed rows to the Handler as code 4864; deletes go through
 * TravelDataService and return as 4899 with the request's new date range, which is rebroadcast as
 * ActivityLocationDetail for TravelEstimateFragment. Saves and deletes made on the detail screen
 * arrive as LOCATION_SAVE and LOCATION_DELETE broadcasts and edit the list in place through
 * updateLocation, which relies on isNewAdd and selectedPosition from the last click.
 */
package com.seltenex.travel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.seltenex.R;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.slidingtab.utils.TravelSlidingModel;
import com.seltenex.widget.ApproveListViewCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelLocationFragment extends Fragment implements OnClickListener, OnItemClickListener {

	protected Context context;
	// entrylistview布局
	protected LinearLayout insertButton;
	protected ApproveListViewCompat listView;
	// entrylistview对应的adapter
	protected TravelLocationAdapter adapter;

	// 存储列表数据实体类
	protected List<ModelTravelLocation> locations = new ArrayList<ModelTravelLocation>();
	protected String reqid;
	protected String selectedLineno;
	/**
	 * -1 after the insert button is clicked, otherwise the index of the last clicked or
	 * long-pressed row; updateLocation replaces or removes the entry at this index.
	 */
	protected int selectedPosition;
	// line No sent in the latest delete request
	private String deletingLineno;
	protected boolean editor;
	/**
	 * Set true by the insert button, then overwritten by the NEWADD extra of each LOCATION_SAVE
	 * broadcast (false when absent).
	 */
	protected boolean isNewAdd;

	protected TravelDataService presenter;
	/**
	 * Handed to the detail screen only when a new row is being added.
	 */
	protected String defLocId;
	protected String defLocDesc;
	/**
	 * Filled from the delete reply and sent on by sendDateRangeBroadcast.
	 */
	protected String fromDate;
	protected String toDate;

	// caution: must have this constructor. It's needed by Android framework.
	@SuppressLint("ValidFragment")
	public TravelLocationFragment() {
		// With this constructor context stays null until onAttach, reqid and editor keep their
		// defaults, and the list starts empty.
		presenter = new TravelDataService();
	}

	@SuppressLint("ValidFragment")
	public TravelLocationFragment(Context context, TravelSlidingModel model) {
		this.context = context;
		this.reqid = model.getReqid();
		this.editor = model.isEditor();
		// Whatever list the model returns becomes the backing list for the adapter and every later
		// add, set and remove.
		this.locations = model.getLocationsList();
		this.defLocId = model.getDeflocid();
		this.defLocDesc = model.getDeflocdesc();
		presenter = new TravelDataService();
	}

	@Override
	public void onAttach(Activity activity) {
		// Only fills context when the no-argument constructor left it null.
		if (context == null) {
			context = activity;
		}
		super.onAttach(activity);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null){
				String action = intent.getAction() == null ? "" : intent.getAction();
				if (action.equals("LOCATION_SAVE")) {
					Bundle b = intent.getExtras();
					ModelTravelLocation model = null;
					// The saved row comes as a serializable extra under the key model.
					model = (ModelTravelLocation) b.getSerializable("model");
					// A missing model ends handling without touching the list or isNewAdd.
					if (model == null)
						return;
					// Decides in updateLocation whether the row is appended or replaces the row at
					// selectedPosition.
					isNewAdd=b.getBoolean("NEWADD",false);
					updateLocation(model);
				} else if (action.equals("LOCATION_DELETE")) {
					// A null model tells updateLocation to remove the row at selectedPosition, if
					// it is not -1.
					updateLocation(null);
				}
			}
		}

	};

	private void registerReceiver() {
		//注册广播接受者
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LOCATION_SAVE");
		intentFilter.addAction("LOCATION_DELETE");
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_insert) {
			if(!CommonUtils.isDebounceElapsed())
				return;
			isNewAdd = true;
			selectedPosition = -1;
			// The new row is pre-filled from a field-by-field copy of the last row, so edits on
			// the detail screen cannot change that row's object.
			if(locations.size()>0){
				ModelTravelLocation model = locations.get(locations.size() - 1);
				ModelTravelLocation cloneModel = new ModelTravelLocation();
				cloneModel.setReqid(model.getReqid());
				cloneModel.setLineno(model.getLineno());
				cloneModel.setFromlocid(model.getFromlocid());
				cloneModel.setTolocid(model.getTolocid());
				cloneModel.setFromlocdesc(model.getFromlocdesc());
				cloneModel.setTolocdesc(model.getTolocdesc());
				cloneModel.setSdate(model.getSdate());
				cloneModel.setEdate(model.getEdate());
				cloneModel.setDays(model.getDays());
				cloneModel.setNigths(model.getNigths());
				cloneModel.setComments(model.getComments());
				// The copy goes in the third argument while row clicks pass the existing item in
				// the fourth; default location values are sent only on this add path.
				ActivityLocationDetail.launch(context, reqid, cloneModel, null, editor, defLocId, defLocDesc);
			} else {
				ActivityLocationDetail.launch(context, reqid, null, null, editor, defLocId, defLocDesc);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int groupId = item.getItemId();
		// Item id 1 is the Delete entry added in onCreateContextMenu.
		if (groupId == 1) {
			deleteLocation(reqid, selectedLineno);
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		final AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		selectedPosition = info.position;
		if (editor) {
			// info.position indexes straight into locations, the list the adapter shows.
			ModelTravelLocation currentLocation = locations.get(selectedPosition);
			reqid = currentLocation.getReqid();
			selectedLineno = currentLocation.getLineno();
			menu.add(0, 1, 0, ResourceCache.getInstance(this.context).getString(R.string.delete));
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.travel_entrylistview_layout, container, false);

		registerReceiver();
		initViews(root);
		// set adapter
		adapter = new TravelLocationAdapter(getActivity(), locations, reqid, editor, selectedPosition);
		listView.setAdapter(adapter);

		// Needed for onCreateContextMenu to be called when a row is long-pressed.
		registerForContextMenu(listView);

		return root;
	}

	@Override
    public void onDestroyView() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        super.onDestroyView();
    }

	//row click event
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		ModelTravelLocation item = null;
		selectedPosition = position;
		item = (ModelTravelLocation) listView.getAdapter().getItem(position);
		// Opens an existing row: the third argument is null and no default location is passed.
		ActivityLocationDetail.launch(context, reqid, null, item, editor, null, null);
	}

	/**
	 * load locations
	 */
	public void loadLocations() {
		// Builds the same kind of GET URL as the estimate tab, with token and entity URL-encoded
		// and docemp and reqid appended raw, but with no paging parameters.
		String urlRequest = CookieUtil.getPreferenceValue(context, CookieUtil.LoginKeys.loginUrlKey,
				CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
		String url = urlRequest + "/app/travel/findlocations";
		Map<String, String> loginValues = CookieUtil.getFourValues(context, CookieUtil.LoginKeys.loginKey,
				CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
		String token = CookieUtil.getPreferenceValue(context, CookieUtil.LoginKeys.loginKey,
				CookieUtil.LoginKeys.tokenKey, Context.MODE_MULTI_PROCESS);
		String entity = CookieUtil.getPreferenceValue(context,
				CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8")
					+ "&docemp=" + loginValues.get("docemp") + "&reqid=" + reqid;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only a success value of "2" is treated as data; each element of datas becomes a
		// ModelTravelLocation, with missing keys read as empty strings by optString.
		EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this.context), null, new NetCallBack(){
			@Override
			public void onNetCallBack(String method, String success, JSONObject result) {
				try {
					if(TextUtils.equals("2", success)){
						List<ModelTravelLocation> locations = new ArrayList<ModelTravelLocation>();
						JSONArray array = result.getJSONArray("datas");
						for (int index = 0; index < array.length(); index++) {
							JSONObject obj = array.getJSONObject(index);
							String reqid = obj.optString("reqid");
							String lineno = obj.optString("lineno");
							String fromlocid = obj.optString("fromlocid");
							String tolocid = obj.optString("tolocid");
							String fromlocdesc = obj.optString("fromlocdesc");
							String tolocdesc = obj.optString("tolocdesc");
							String sdate = obj.optString("sdate");
							String edate = obj.optString("edate");
							String days = obj.optString("days");
							String nigths = obj.optString("nigths");
							String comments = obj.optString("comments");
							locations.add(new ModelTravelLocation(reqid, lineno, fromlocid, tolocid, fromlocdesc, tolocdesc,
									sdate, edate, days, nigths, comments));
						}
						// Posting through handler moves the list update onto the handler's thread
						// instead of the network callback.
						Message message = Message.obtain();
						message.obj = locations;
						message.what = 4864;
						handler.sendMessage(message);
					}
				} catch (Exception e) {}
			}
			// Errors are not reported here, so a failed load keeps the current rows.
			@Override
			public void onNetCallBackError(String method, String failure, Object result) {
			}
		});
	}

	public void initViews(View root) {
		insertButton=root.findViewById(R.id.ll_insert);
		listView = root.findViewById(R.id.list);

		root.findViewById(R.id.fam_menu).setVisibility(View.GONE);
		insertButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		if (editor) {
			insertButton.setVisibility(View.VISIBLE);
		} else {
			insertButton.setVisibility(View.GONE);
		}
	}

	/**
	 * delete location
	 */
	public void deleteLocation(String reqid, String lineno) {
		// Kept so the 4899 reply removes the row that was actually deleted, even if another row is
		// long-pressed before the reply arrives.
		deletingLineno = lineno;
		String urlRequest = CookieUtil.getPreferenceValue(context, CookieUtil.LoginKeys.loginUrlKey,
				CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		String url = urlRequest + "/app/travel/deletelocation";
		String entity = CookieUtil.getPreferenceValue(context,
				CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
		Map<String, String> loginValues = CookieUtil.getTwoValues(context, CookieUtil.LoginKeys.loginKey,
				CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
		try {
			// Only the token goes in the query string; entity and docemp are URL-encoded into
			// params, while lineno and reqid are added as they are.
			url += "?token=" + URLEncoder.encode(loginValues.get("token"), "utf-8");
			params.put("entity", URLEncoder.encode(entity, "utf-8"));
			params.put("docemp", URLEncoder.encode(loginValues.get("docemp"), "utf-8"));
			params.put("lineno", lineno);
			params.put("reqid", reqid);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Success comes back through handler as code 4899, carrying the new date range.
		presenter.deleteLocation(handler, params, url, context);
	}

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object object = null;
			switch (msg.what) {
				// request failed
				case 4865:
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
				// location deleted, the new date range is returned
				case 4899:
					// The first element's dates become the new range and are broadcast before the
					// row is removed locally.
					if (msg.obj != null) {
						List<ModelTravelSaveLocation> obj = (List<ModelTravelSaveLocation>) msg.obj;
						fromDate = obj.get(0).getFromDate();
						toDate = obj.get(0).getToDate();
						sendDateRangeBroadcast();
					}
					// The row whose line No was sent in the delete request is removed, if it is
					// still shown, even when no range is returned.
					for (int i = 0; i < locations.size(); i++) {
						if (deletingLineno != null && deletingLineno.equals(locations.get(i).getLineno())) {
							locations.remove(i);
							break;
						}
					}
					// Called even when no row matched, so the list redraws after every successful
					// delete.
					adapter.notifyDataSetChanged();
					break;
				// locations loaded
				case 4864:
					if ((object = msg.obj) != null) {
						List<ModelTravelLocation> obj = (List<ModelTravelLocation>) object;
						// Unlike the estimate tab, an empty reply keeps the old rows instead of
						// clearing them.
						if (obj != null && obj.size() != 0) {
							locations.clear();
							locations.addAll(obj);
							adapter.notifyDataSetChanged();
						}
					}
					break;
			}
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			try{
				// Runs on every switch to this tab, so the list is refetched each time it is
				// shown; exceptions are dropped.
				loadLocations();
			}catch (Exception ex){

			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void sendDateRangeBroadcast() {
		// The action matches what TravelEstimateFragment listens for, where fromdate and todate
		// become its min and max dates.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setAction("ActivityLocationDetail");
		bundle.putString("fromdate", fromDate);
		bundle.putString("todate", toDate);
		intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * update location list
	 */
	public void updateLocation(ModelTravelLocation model) {
		// Three cases: a model with isNewAdd appends, a model without it replaces the selected
		// row, and a null model removes the selected row. With selectedPosition 2, for example, a
		// save overwrites locations[2] and a delete removes it.
		if(model != null){
			if(this.isNewAdd){
				locations.add(model);
			} else {
				// Relies on selectedPosition still naming the row that was opened; after an insert
				// click it is -1, which is why isNewAdd must be true then.
				locations.set(this.selectedPosition, model);
			}
		} else if (selectedPosition != -1) {
			// With selectedPosition -1 nothing is removed and the adapter is only notified.
			locations.remove(selectedPosition);
		}
		adapter.notifyDataSetChanged();
	}

}
