/*
 * Screen where the user picks an earlier workflow node to roll a document back to and can add a
 * comment. Launch data arrives as Intent extras and is copied into a RollBackRequest controller,
 * which loads the node list and sends the rejection, reporting back through onResult with a
 * response tag. At most one node is selected at a time, and the chosen node's id and approver are
 * stored on the controller before OK calls rejectDocs.
 */
package com.seltenex.purchaser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import app.cache.lookup.ResourceCache;
import com.seltenex.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 撤回页面
 * 
 */
public class RollBackListActivity extends Activity implements AdapterView.OnItemClickListener, ResultCallback2, View.OnClickListener {

	/** 可撤回的节点列表 */
	private List<RollBackListModel> items = new ArrayList<RollBackListModel>();
	private RollBackAdapter adapter;
	private TextView cancelView;
	private TextView okView;
	private ListView listView;
	private EditText commentEditText;
	private RollBackRequest controller;
	private String swRollback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.roll_main_layout);
		super.onCreate(savedInstanceState);
		// initViews must precede bindTexts, which writes into the views it looks up, and
		// readIntentExtras must precede loadRollBackList because it creates the controller;
		// listeners are bound last.
		initViews();
		bindTexts();
		readIntentExtras();
		controller.loadRollBackList();
		bindListeners();
	}

	/** 外部调用入口 */
	public static void start(Context context, String transType, String docid, List<String> reqIds, String swRollback, String nodeName,
			String tid, String expwfby) {
		Intent intent = new Intent(context, RollBackListActivity.class);
		intent.putExtra("transtype", transType);
		intent.putExtra("docid", docid);
		intent.putExtra("nodename", nodeName);
		intent.putExtra("swrollback", swRollback);
		intent.putExtra("tid", tid);
		intent.putExtra("expwfby", expwfby);

		// reqIds is cast to ArrayList, so a caller passing another List type gets a
		// ClassCastException.
		intent.putStringArrayListExtra("reqids", (ArrayList<String>) reqIds);
		context.startActivity(intent);
	}

	/** 同 start，另外传入docnumber */
	public static void startWithDocNumber(Context context, String transType, String docid, List<String> reqIds, String swRollback,
			String nodeName, String tid, String expwfby, String docnumber) {
		Intent intent = new Intent(context, RollBackListActivity.class);
		intent.putExtra("transtype", transType);
		intent.putExtra("docid", docid);
		intent.putExtra("nodename", nodeName);
		intent.putExtra("swrollback", swRollback);
		intent.putExtra("tid", tid);
		intent.putExtra("expwfby", expwfby);
		// The extra docnumber is copied by readIntentExtras into controller.altDocId.
		intent.putExtra("docnumber", docnumber);

		intent.putStringArrayListExtra("reqids", (ArrayList<String>) reqIds);
		context.startActivity(intent);
	}

	// 解析Intent参数
	private void readIntentExtras() {
		controller = new RollBackRequest(this);
		controller.setCallback(this);
		Intent intent = getIntent();
		// Missing string extras become empty strings, while reqids is taken as is and may be null;
		// the expwfby extra lands in controller.reqId, apart from the reqids list.
		controller.transType = intent.getStringExtra("transtype") == null ? "" : intent.getStringExtra("transtype");
		controller.docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
		controller.reqIds = intent.getStringArrayListExtra("reqids");
		controller.nodeName = intent.getStringExtra("nodename") == null ? "" : intent.getStringExtra("nodename");
		controller.tid = intent.getStringExtra("tid") == null ? "" : intent.getStringExtra("tid");
		controller.reqId = intent.getStringExtra("expwfby") == null ? "" : intent.getStringExtra("expwfby");
		swRollback = intent.getStringExtra("swrollback") == null ? "" : intent.getStringExtra("swrollback");
		controller.altDocId = intent.getStringExtra("docnumber") != null ? intent.getStringExtra("docnumber") : "";
	}

	// 设置界面文本
	private void bindTexts() {
		((TextView) findViewById(R.id.tv_titlerres)).setText(ResourceCache.getInstance(this).getString(R.string.Public_RollBackTo));
		commentEditText.setHint(ResourceCache.getInstance(this).getString(R.string.Comments));
		cancelView.setText(ResourceCache.getInstance(this).getString(R.string.cancel));
		okView.setText(ResourceCache.getInstance(this).getString(R.string.ok));
	}

	// 初始化视图
	private void initViews() {
		cancelView = (TextView) findViewById(R.id.tv_cancelres);
		okView = (TextView) findViewById(R.id.tv_okres);
		listView = (ListView) findViewById(R.id.listView);
		commentEditText = (EditText) findViewById(R.id.editText);
		adapter = new RollBackAdapter(RollBackListActivity.this, items);
		listView.setAdapter(adapter);
		findViewById(R.id.nav_bar_icon).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 绑定监听器
	private void bindListeners() {
		listView.setOnItemClickListener(this);
		cancelView.setOnClickListener(this);
		okView.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(String responseTag, Object data) {
		// LIST_RESULT replaces the items and preselects one node: the first when swRollback is
		// "1", otherwise the last. Example: with nodes A, B, C and swRollback "0", C is selected
		// and its node and approver go to the controller.
		if (RollBackRequest.LIST_RESULT.equals(responseTag)) {
			List<RollBackListModel> models = (List<RollBackListModel>) data;
			items.clear();

			if (models != null && models.size() > 0) {
				items.addAll(models);
			}
			if (items != null && items.size() > 0) {
				if (TextUtils.equals("1", swRollback)) {
					items.get(0).setSelect(true);
					controller.toApprover = items.get(0).getToapprover();
					controller.currentNode = items.get(0).getNode();
				} else {
					items.get(items.size() - 1).setSelect(true);
					controller.toApprover = items.get(items.size() - 1).getToapprover();
					controller.currentNode = items.get(items.size() - 1).getNode();
				}
			}
			adapter.setItems(items);
		} else if (RollBackRequest.REJECT_OK_RESULT.equals(responseTag)) {
			// REJECT_OK_RESULT sends a local broadcast with action "RollBackListActivity" and then
			// closes the screen.
			Intent intent = new Intent();
			intent.setAction("RollBackListActivity");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			finish();
		} else if (RollBackRequest.REJECT_WARNING_TYPE.equals(responseTag)) {
			// REJECT_WARNING_TYPE sends the rejection again with "true" instead of "false",
			// rereading the comment box first.
			controller.memo = commentEditText.getText().toString();
			controller.rejectDocs("true");
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_cancelres) {
			finish();
		} else if (id == R.id.tv_okres) {
			// OK does nothing unless some node is selected; the memo is read from the comment box
			// at the moment of the tap.
			if (items != null && items.size() > 0) {
				boolean isp = false;
				for (RollBackListModel model : items) {
					if (model.isSelect()) {
						isp = true;
						break;
					}
				}
				if (isp) {
					controller.memo = commentEditText.getText().toString();
					controller.rejectDocs("false");
				}
			}
		}
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On Android 8.0, requesting an orientation from a translucent or floating activity
		// throws, so the call is skipped there.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentOrFloating(this)) {
			Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RollBackListModel model = (RollBackListModel) listView.getAdapter().getItem(position);
		// The tapped node's id and approver go to the controller even when this tap deselects it;
		// OK's isSelect check is what stops a submit with nothing selected.
		controller.currentNode = model.getNode();
		controller.toApprover = model.getToapprover();
		if (model.isSelect()) {
			model.setSelect(false);
		} else {
			model.setSelect(true);
		}
		// Clearing every other row keeps at most one node selected.
		for (int i = 0; i < items.size(); i++) {
			if (i != position) {
				items.get(i).setSelect(false);
			}
		}
		adapter.setItems(items);
	}
}
