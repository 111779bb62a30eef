/*
 * Lets the user pick expense requests from a list and submit them together in one batch, with an
 * optional approver. loadSubmitList creates the HttpHelper and sends a GET for the submit list;
 * handler case 1076 fills the ListView and the selection. The submit tile opens
 * OptionalFieldSubmitDialogActivity (request 274), whose result switches requestUrl to the submit
 * endpoint and posts buildSubmitParams. Later handler cases can ask for an approver (1096, then
 * request 100), ask to confirm a warning (1557), or end the screen (1111, 1097), and each resubmit
 * reuses the shared requestUrl, selectedSubmits, approverCode, checkWarn and warnMsg. requester is
 * created only in loadSubmitList, so that must run before any submit.
 */
package com.seltenex.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.activity.expense.SubmitListAdapter;
import com.seltenex.HttpUtil.HttpHelper;
import app.cache.lookup.ResourceCache;

import com.loopj.android.http.RequestParams;
import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.activity.expense.OptionalFieldSubmitDialogActivity;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.ExpenseAllSubmit;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CommonUtil;

public class AllSubmitExpenseActivity extends BaseActivity {
	private String TAG = "AllSubmitExpenseActivity";
	private ListView listView;
	private SubmitListAdapter submitAdapter;
	/**
	 * Sent as the paging values of the list request, so at most 999 requests are asked for,
	 * starting at index 0.
	 */
	private int start = 0, limit = 999;
	/**
	 * Set by loadSubmitList and handed to each new SubmitListAdapter.
	 */
	private String encodedDocEmp;
	/**
	 * The requests whose reqids go into the submit's reqids array; it is kept across list reloads
	 * by matching reqids in handler case 1076.
	 */
	private List<ExpenseAllSubmit> selectedSubmits = new ArrayList<ExpenseAllSubmit>();
	/**
	 * Scratch list used only while case 1076 rebuilds the selection against a freshly loaded list.
	 */
	private List<ExpenseAllSubmit> matchedSubmits = new ArrayList<ExpenseAllSubmit>();
	private HttpHelper requester;
	/**
	 * Empty on the first submit after the options dialog; it holds the picked approver once
	 * request 100 returns, and the warning resend reuses it.
	 */
	private String approverCode;
	private String[] approverIds = null, approverNames = null;
	protected LinearLayout bottomLayout;
	protected TileBar bottomBar;
    /**
     * Holds the submit-list URL after loadSubmitList and the submit URL after request 274, so a
     * broadcast-triggered reload switches it back to the list URL.
     */
    private String requestUrl = null; // 请求接口
    protected String notes=""; // 备注
    protected String serverUrl, appKey, appSecret;
    protected List<OptionalfieldsModel> optionalFields; // 可选字段列表
    protected JSONArray optionalFieldsJsonArray = new JSONArray(); // 可选字段JSONArray
    /**
     * Sent as checkwarn. Each fresh submit resets it to "1", and only the confirm button of the
     * warning dialog sets it to "0".
     */
    protected String checkWarn="1"; // 是否检查警告
    /**
     * Filled from the warning in case 1557 and echoed back on the confirmed resend; fresh submits
     * clear it.
     */
    protected String warnMsg=""; // 警告信息
    /**
     * First taken from the typedesc of the first loaded request, then replaced by the typedesc
     * returned from the options dialog.
     */
    protected String submissionMsg; // 提交信息
    /**
     * Used only when normalising numeric optional field values in buildOptionalFieldsJson.
     */
    protected String decimalSeparator; // 十进制分隔符
    
    @Override
    protected int getLayoutId() {
        return R.layout.expense_submit_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        serverUrl=CookieUtil.getPreferenceValue(this, CookieUtil.AppChildKeys.prefFileName, CookieUtil.AppChildKeys.urlKey,MODE_MULTI_PROCESS);
        appKey=CookieUtil.getPreferenceValue(this, CookieUtil.AppChildKeys.prefFileName, CookieUtil.AppChildKeys.keyKey,MODE_MULTI_PROCESS);
        appSecret=CookieUtil.getPreferenceValue(this, CookieUtil.AppChildKeys.prefFileName, CookieUtil.AppChildKeys.secretKey,MODE_MULTI_PROCESS);
        SharedPreferences settings = getSharedPreferences("config",
                MODE_MULTI_PROCESS);
        // A missing or empty "decimalseparator" preference falls back to ".", so decimalSeparator
        // is never empty.
        if (TextUtils.isEmpty(settings.getString("decimalseparator", ""))){
            decimalSeparator=".";
        }else {
            decimalSeparator=settings.getString("decimalseparator", "");
        }
    }

    @Override
    protected void initViews() {

        listView = (ListView) findViewById(R.id.listView_expense_submit);
        listView.setOnItemClickListener(itemClickListener);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomBar = new TileBar(this, bottomLayout);
        bottomBar.setListener(submitClickListener);
        // The bar is cleared before the single submit button is added. Button id 1 is the id that
        // onTileClick responds to.
        bottomLayout.removeAllViews();
        // Mark id 1 is the only id that submitClickListener acts on.
        bottomBar.addTile(R.string.submit, 1, 0, R.color.White, 0);
        // Runs after listView exists, because the list response in the handler sets its adapter.
        loadSubmitList();
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void setupNavBar(NavBarLayout layout) {
        layout.setTitle(R.string.expense);

        layout.setHomeAsUp(this);
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("TYPE_ONCLICK_SAVE");
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onBroadcastReceived(String actionName, int type, Bundle data) {
        // A "TYPE_ONCLICK_SAVE" broadcast reloads the list; case 1076 keeps the current selection
        // where the reqids still exist.
        if (actionName.equals("TYPE_ONCLICK_SAVE")) {
            loadSubmitList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 is SelectApproverActivity, started from handler case 1096; the submit is
        // posted again with the chosen approver and the warning state reset.
        if (requestCode == 100) {
            if (data == null || data.getExtras() == null)
                return;
            ApproverInfo approver = data.getExtras().getParcelable("approverInfo");
            if (approver == null)
                return;
            approverCode = approver.getApprover();
            checkWarn="1";
            warnMsg="";
            RequestParams params = buildSubmitParams(approverCode);
            requester.asyncPost(handler, params, requestUrl, 1095);
        }
        // 选择可选字段(通过弹到页面显示)
        else if (requestCode == 274) {
            if (data == null)
                return;
            Bundle bundle = data.getExtras();

            optionalFields = (List<OptionalfieldsModel>) bundle.getSerializable("list");
            // With a null or empty list the previous JSON array is kept, which is an empty array
            // if no earlier result set it.
            if (optionalFields != null && optionalFields.size() > 0) {
                optionalFieldsJsonArray = buildOptionalFieldsJson(optionalFields);
            }
            notes = bundle.getString("notes", "");
            submissionMsg = bundle.getString("typedesc", "");
            // From here on requestUrl points at the submit endpoint, which the approver and
            // warning resends also use.
            String serverurl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,MODE_MULTI_PROCESS);
            requestUrl = serverurl + "/app/exp/submit";
            checkWarn="1";
            warnMsg="";
            // The first submit goes out with no approver; a later case 1096 lets the user choose
            // one.
            approverCode = "";
            RequestParams params = buildSubmitParams(approverCode);
            requester.asyncPost(handler, params, requestUrl, 1095);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows come first in the ListView, so positions 0 to header count minus 1 are
            // ignored; with one header, position 0 does nothing.
            if (position <= (listView.getHeaderViewsCount()-1))
                return;
            ExpenseAllSubmit newReq = (ExpenseAllSubmit) listView.getAdapter().getItem(position);
            // Toggles the row; the contains checks keep selectedSubmits free of duplicates and
            // tolerate an item that is already missing.
            if (newReq.isSelected()) {
                submitAdapter.unselectItem(position);
                if (selectedSubmits.contains(newReq)) {
                    selectedSubmits.remove(newReq);
                }
            } else {
                submitAdapter.selectItem(position);
                if (!selectedSubmits.contains(newReq)) {
                    selectedSubmits.add(newReq);
                }
            }
            submitAdapter.notifyDataSetInvalidated();

        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops responses that arrive after the activity has started finishing.
            if (isFinishing())
                return;
            switch (msg.what) {
                case 1076:
                    List<ExpenseAllSubmit> submitList = (List<ExpenseAllSubmit>) msg.obj;
                    // An empty or null list returns early and leaves the old adapter and selection
                    // as they are.
                    if (submitList == null || submitList.size()==0){
                        return;
                    }
                    submissionMsg=submitList.get(0).getTypedesc();
                    // Only requests still in the new list stay selected, replaced by the new
                    // objects. For example, if A and B were selected and the new list is B and C,
                    // the selection becomes just the new B.
                    if (selectedSubmits.size() > 0) {
                        matchedSubmits.clear();
                        for (int i = 0; i < selectedSubmits.size(); i++) {
                            for (ExpenseAllSubmit reqItem : submitList) {
                                if (selectedSubmits.get(i).getReqid().equals(reqItem.getReqid())) {
                                    reqItem.setSelected(true);
                                    matchedSubmits.add(reqItem);
                                }
                            }
                        }
                        selectedSubmits.clear();
                        selectedSubmits.addAll(matchedSubmits);
                    } else {
                        // With nothing selected, such as on the first load, every loaded request
                        // starts out selected.
                        for (ExpenseAllSubmit reqItem : submitList) {
                            reqItem.setSelected(true);
                            selectedSubmits.add(reqItem);
                        }
                    }
                    submitAdapter = new SubmitListAdapter(AllSubmitExpenseActivity.this, submitList, encodedDocEmp);
                    listView.setAdapter(submitAdapter);
                    break;
                case 1096:
                    List<ApproverInfo> approverList = (List<ApproverInfo>) msg.obj;
                    // An empty list leaves both arrays as they were, but the picker is still
                    // opened with the empty list.
                    if (approverList.size() > 0) {
                        approverIds = new String[approverList.size()];
                        approverNames = new String[approverList.size()];
                        for (int i = 0; i < approverList.size(); i++) {
                            approverIds[i] = approverList.get(i).getApprover();
                            approverNames[i] = approverList.get(i).getName();
                        }
                    }
                    Intent selectIntent = new Intent(AllSubmitExpenseActivity.this, SelectApproverActivity.class);
                    Bundle bundle = new Bundle();  //传参数
                    // The cast needs the list to be an ArrayList at runtime, or a
                    // ClassCastException is thrown.
                    bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverList);
                    selectIntent.putExtras(bundle);
                    selectIntent.putExtra("NNUM", 1);
                    startActivityForResult(selectIntent, 100);
                    break;
                case 1111:
                    // Shows the result text, and only when the dialog is confirmed does it
                    // broadcast "AllSubmitExpenseActivity" and close the screen.
                    FailureMsgBean submitResult = (FailureMsgBean) msg.obj;
                    CommonUtil.getInstance().showOptionDialog(AllSubmitExpenseActivity.this, submitResult.getDesc(), R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction("AllSubmitExpenseActivity");
                            LocalBroadcastManager.getInstance(AllSubmitExpenseActivity.this).sendBroadcast(intent);
                            finish();
                        }
                    }, false);
                    break;
                case 1097:
                    // Same broadcast and finish as case 1111, but with no dialog.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("AllSubmitExpenseActivity");
                    LocalBroadcastManager.getInstance(AllSubmitExpenseActivity.this).sendBroadcast(broadcastIntent);
                    finish();
                    break;
                case 1557:
                    // 网络请求后回调信息
                    FailureMsgBean initResult = (FailureMsgBean) msg.obj;
                    String msgcode = initResult.getDesc();
                    warnMsg = initResult.getMsg();
                    // On confirmation the same submit is resent with checkwarn "0" and the
                    // server's warning echoed back as warnmsg, which lets the server accept it.
                    // The approver chosen for this submit, if any, is kept.
                    CommonUtil.getInstance().showOptionDialog(AllSubmitExpenseActivity.this, msgcode, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkWarn="0";
                            RequestParams params = buildSubmitParams(approverCode);
                            requester.asyncPost(handler, params, requestUrl, 1095);
                        }
                    }, false);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public TileBar.OnTileClickListener submitClickListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View view) {
            // The tag is a SpinnerPopType whose mark id is the id given to addTile.
            SpinnerPopType tag = (SpinnerPopType) view.getTag();
            int id = tag.getMarkId();
            if (id == 1) {
                // With nothing selected an error dialog is shown and no request is sent.
                if (selectedSubmits.size()==0){
                    CommonUtil.getInstance().showMessageDialog(AllSubmitExpenseActivity.this, R.string.error, ResourceCache.getInstance(AllSubmitExpenseActivity.this).getString(R.string.select_submit), R.string.ok, null, false);
                }else{
                    Intent intent = new Intent(AllSubmitExpenseActivity.this, OptionalFieldSubmitDialogActivity.class);
                    intent.putExtra("typedesc", "submitlist");
                    intent.putExtra("from", "visible");
                    startActivityForResult(intent, 274);
                }
                

            }
        }
    };
    
    /**
     * Turns each optional field into a JSON object for the submit's optionalfields parameter.
     * Types "6" and "8" go through cutNumberString with false and type "100" with true; an empty
     * value is treated as "0". When the separator is ",", every comma becomes a dot, so a cut
     * value of "1,5" is sent as "1.5". Other types send valuedesc unchanged. A field that throws
     * is left out silently, and the array may end up shorter than the input list.
     */
    private JSONArray buildOptionalFieldsJson(List<OptionalfieldsModel> optionalFields) {
        JSONArray json=new JSONArray();
        for (int i = 0; i < optionalFields.size(); i++) {
            OptionalfieldsModel field=optionalFields.get(i);
            try {
                JSONObject item=new JSONObject();
                item.put("optfield", field.getOptfield());
                item.put("optfielddesc", field.getOptfielddesc());
                item.put("value", field.getValue());
                String curValue="0";
                if("6".equals(field.getType()) || "8".equals(field.getType())){
                    String old_curValue=field.getValuedesc();
                    if(TextUtils.isEmpty(old_curValue)){
                        old_curValue=curValue;
                    }
                    curValue = CommonUtils.cutNumberString(this,old_curValue,false);
                    if(",".equals(decimalSeparator)){
                        curValue = curValue.replaceAll(",",".");
                    }
                }else if("100".equals(field.getType())){
                    String old_curValue=field.getValuedesc();
                    if(TextUtils.isEmpty(old_curValue)){
                        old_curValue=curValue;
                    }
                    curValue = CommonUtils.cutNumberString(this,old_curValue,true);
                    if(",".equals(decimalSeparator)){
                        curValue = curValue.replaceAll(",",".");
                    }
                }else {
                    curValue=field.getValuedesc();
                }
                item.put("valuedesc", curValue);
                item.put("values", field.getValues());
                item.put("type", field.getType());
                item.put("length", field.getLength());
                item.put("decimals", field.getDecimals());
                item.put("validate", field.getValidate());
                item.put("allownull", field.getAllownull());
                item.put("valueset", field.getValueset());
                
                json.put(item);
            } catch (Exception e) {
                
            }
        }
        
        return json;
        
    }
    
    private void loadSubmitList() {
        // A new HttpHelper is made on every reload, and the submit calls use whichever was made
        // last.
        requester = new HttpHelper(this);
        String apiurl2 = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,MODE_MULTI_PROCESS);
        requestUrl = apiurl2 + "/app/exp/submitlist";
        Map<String, String> configInfo = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,  CookieUtil.LoginKeys.tmFormatKey, null,MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,MODE_MULTI_PROCESS);
        try {
            // Encoded on its own for the adapter, apart from the docemp query parameter that
            // follows.
            encodedDocEmp = URLEncoder.encode(configInfo.get("docemp"), "utf-8");
            requestUrl += "?token=" + URLEncoder.encode(configInfo.get("token"), "utf-8");
            requestUrl += "&entity=" + URLEncoder.encode(entity, "utf-8");
            requestUrl += "&docemp=" + URLEncoder.encode(configInfo.get("docemp"), "utf-8");
            requestUrl += "&start=" + URLEncoder.encode(start + "", "utf-8");
            requestUrl += "&limit=" + URLEncoder.encode(limit + "", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The list itself is handled later by handler case 1076.
        requester.asyncGet(handler, requestUrl, 1075);
    }
    
    /**
     * 提交费用请求参数
     */
    private RequestParams buildSubmitParams(String approverCode) {
        // Reads the shared state at call time, so the approver and warning resends carry the same
        // notes, optional fields and selection as the first submit. reqids is a JSON array string
        // of the selected ids, for example ["R1","R2"] for two selected requests; nextapp is the
        // approver code, empty on the first submit.
        RequestParams params = new RequestParams();
        Map<String, String> configInfo = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null,MODE_MULTI_PROCESS);

        params.put("docemp", configInfo.get("docemp"));
        params.put("docdesc", notes);
        params.put("optionalfields", optionalFieldsJsonArray.toString());
        JSONArray array=new JSONArray();
        for (int i = 0; i < selectedSubmits.size(); i++) {
            array.put(selectedSubmits.get(i).getReqid());
        }
        params.put("reqids", array.toString());
        params.put("nextapp", approverCode);
        params.put("submissionmsg",submissionMsg);
        params.put("checkwarn",checkWarn);
        params.put("warnmsg",warnMsg);
        return params;
    }
}
