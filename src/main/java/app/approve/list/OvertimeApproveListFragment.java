/*
 * Shows overtime requests that are waiting for approval as a selectable list and lets the user
 * approve or reject the chosen rows in bulk. Rows arrive through renderItems, which seeds the
 * selection in initSelection and wires a row callback that toggles a row or opens its detail
 * screen. The shared selectedModels list is the only source for what gets submitted. The initial
 * seeding, the nav-bar select-all action and the row toggles all add to or remove from it, and
 * each row's own selected flag is kept in step. confirmApprove and confirmReject collect a memo in
 * an edit dialog before their submit methods post the selected request ids, and a "0" response
 * reloads the list.
 */
package app.approve.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.seltenex.R;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.overtime.activity.OvertimeDetailActivity;
import com.seltenex.overtime.model.OvertimeApproveModel;
import com.seltenex.rm2022101.ot.OvertimeDetailActivity2022101;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import app.approval.adapter.OvertimeApproveAdapter;
import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import app.event.ApproveEvent;
import app.overtime.OvertimeUtils;
import app.timecard.TimeCardConstants;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OvertimeApproveListFragment extends ApproveListBase {
	private PromptDialog dialogHelper;
	private OvertimeApproveAdapter adapter;
	/**
	 * Label resource for the nav-bar action. It changes together with allSelected, so UnselectAll
	 * pairs with allSelected true and SelectAll pairs with false.
	 */
	private int selectLabelRes = R.string.UnselectAll;
	private boolean allSelected = true;
	/**
	 * Rows currently chosen for submission. submitApprove and submitReject read their request ids
	 * from here, so each row's selected flag must match its membership in this list.
	 */
	private List<OvertimeApproveModel> selectedModels = new ArrayList<>();
	/**
	 * Comment text from the edit dialog, set just before each submit and sent as the memo
	 * parameter.
	 */
	private  String memo;
	/**
	 * Reject-comment setting, read from preferences once in the constructor. confirmReject treats
	 * "1" and "2" specially when the memo is empty, and any other value lets an empty memo
	 * through.
	 */
	private String rejectCommentMode = "";

public OvertimeApproveListFragment(Context context, String listKey)
	{
		super(context, AppConfig.approve_overtime);
		this.listKey = listKey;
		this.dialogHelper = PromptDialog.getInstance();
	   this.rejectCommentMode = CookieUtil.getPreferenceValue(context, CookieUtil.RejectCommentKeys.prefFileName, CookieUtil.RejectCommentKeys.rejCommentsKey, Context.MODE_MULTI_PROCESS);
    }


	/**
	 * Marks each row of a newly rendered page as selected or not, adds the selected rows to
	 * selectedModels, then rebuilds the nav-bar action. Rows are left untouched while the label is
	 * SelectAll, so a page loaded after the user cleared everything arrives unselected. Because
	 * the label and allSelected change together, allSelected is true inside the guard.
	 */
	private void initSelection(List<OvertimeApproveModel> list)
	{
		if ((selectLabelRes == R.string.UnselectAll) && (list != null) && (list.size() > 0))
		{
			Iterator<OvertimeApproveModel> localIterator = list.iterator();
			while (localIterator.hasNext())
			{
				OvertimeApproveModel localOvertimeApproveModel = localIterator.next();
                // In either version range every row is selectable; outside them the plussign value
                // decides.
                if ((CommonUtils.isBgVersion680Range(context))||(CommonUtils.isBgVersion690Range(context))) {
					localOvertimeApproveModel.setSelected(allSelected);
					selectedModels.add(localOvertimeApproveModel);
				}else
                if (TextUtils.equals("1", localOvertimeApproveModel.getPlussign()))
				{
					localOvertimeApproveModel.setSelected(false);
				}else{
					localOvertimeApproveModel.setSelected(allSelected && TextUtils.equals("0",localOvertimeApproveModel.getPlussign()));
					if(TextUtils.equals("0",localOvertimeApproveModel.getPlussign())){
						selectedModels.add(localOvertimeApproveModel);
					}
				}
			}
		}
		  bindSelectAll();
	}

	/**
	 * Reloads from the first page with the same three inherited calls the submit callbacks make
	 * after a "0" response.
	 */
	public void refresh()
	{
		sendApproveBroadcast(context);
		resetPaging();
		getTag();
	}
	public  List<OvertimeApproveModel> getSelectedModels(){
		return selectedModels;
	}
	/**
	 * Posts an approval for every selected request, sending intent as nextapp and appgroupcode
	 * unchanged. confirmApprove passes empty strings for both and "false" for notCheck.
	 */
	public void submitApprove(String intent, String appgroupcode, final String notCheck){
		String url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context,"/app/tdl/appot");
		LinkedHashMap<String,String> fieldMap = new LinkedHashMap<>();
		JSONArray ids = new JSONArray();
		// All reqids go out as one JSON array string in the single docids field, so two selected
		// rows send both ids together.
		for (int x = 0;x<selectedModels.size();x++){
			ids.put(selectedModels.get(x).getReqid());
		}
		fieldMap.put("docids",ids.toString());
		fieldMap.put("memo",memo);
		fieldMap.put("nextapp",intent);
		fieldMap.put("appgroupcode",appgroupcode);
		fieldMap.put("notcheck",notCheck);
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(fieldMap).build(context), new NetCallBack() {
			@Override
			public void onNetCallBack(String msg, String code, JSONObject jsonObject) {
				// A "0" reply reloads the list from the first page, the same way refresh does.
				if (TextUtils.equals("0",code)) {
					sendApproveBroadcast(context);
					resetPaging();
					getTag();
				}else if (TextUtils.equals("2", code)) {
					List<ApprovesModel> mList = CommonUtils.parseApproves(jsonObject);
					EventBus.getDefault().post(new ApproveEvent(mList.get(0).getAppgroups(), OvertimeUtils.approveGroupSuccessKey, 0));
				}else if (TextUtils.equals("9", code)) {
					EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_APP, 0));
				}
			}

			@Override
			public void onNetCallBackError(String msg, String code, Object error) {
			}
		},null);
	}
	/**
	 * Builds the same request as submitApprove without nextapp and appgroupcode, sends it to
	 * rejectPath, and on a "9" reply posts SIGN_9_REJ instead.
	 */
	public void submitReject(String notCheck){
		String url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context,OvertimeUtils.rejectPath);
		LinkedHashMap<String,String> fieldMap = new LinkedHashMap<>();
		JSONArray ids = new JSONArray();
		for (int x = 0; x < selectedModels.size();x++){
			ids.put(selectedModels.get(x).getReqid());
		}
		fieldMap.put("docids",ids.toString());
		fieldMap.put("memo",memo);
		fieldMap.put("notcheck", notCheck);
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(fieldMap).build(context), new NetCallBack() {
			@Override
			public void onNetCallBack(String msg, String code, JSONObject jsonObject) {
				if (TextUtils.equals("0",code)) {
					sendApproveBroadcast(context);
					resetPaging();
					getTag();
				}else if (TextUtils.equals("9", code)) {
					EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_REJ, 0));
				}
			}

			@Override
			public void onNetCallBackError(String msg, String code, Object error) {
			}
		},null);

	}
	/**
	 * With nothing selected it only shows a toast. Otherwise it opens the edit dialog and submits
	 * only when the confirm button is pressed.
	 */
	public void confirmApprove()
	{
		if ((selectedModels == null) || (selectedModels.size() == 0))
		{
			Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
			return;
		}

		this.dialogHelper.showEditDialog(context, "",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null dialog content becomes "", so the memo sent from here is not null.
				memo = dialogHelper.getContent() == null? "":dialogHelper.getContent();
				submitApprove("","","false");
                dialogHelper.dismiss();
			}
		},null,false);
	}

	/**
	 * Checks the selection the same way confirmApprove does, then applies rejectCommentMode to the
	 * typed memo.
	 */
	public void confirmReject()
	{
		if ((selectedModels == null) || (selectedModels.size() == 0))
		{
            Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
			return;
		}
		this.dialogHelper.showEditDialog(this.context, "",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				memo =  dialogHelper.getContent() == null? "":dialogHelper.getContent();
                // Mode "1" with an empty memo asks for confirmation and rejects only if the user
                // accepts. Mode "2" with an empty memo shows an error with no action, so nothing
                // is submitted. A non-empty memo, or any other mode, rejects at once.
                if("1".equals(rejectCommentMode) && TextUtils.isEmpty(memo))
                {
                    CommonUtil.getInstance().showConfirmDialog(context, R.string.PromptMessage, R.string.approve_rejuct_warning,rejectCommentMode,  new View.OnClickListener() {
                            public void onClick(View view) {
                                submitReject("false");
                            }
                        }, true);
                }else if("2".equals(rejectCommentMode) && TextUtils.isEmpty(memo))
                {
                    CommonUtil.getInstance().showConfirmDialog(context, R.string.error, R.string.approve_rejuct_message,rejectCommentMode, (View.OnClickListener)null, true);
                }
                else
                {
					submitReject("false");
                }
				// The edit dialog closes in every branch, including when the mode "2" error blocks
				// the reject.
				dialogHelper.dismiss();
			}
		},null,false);



	}

	/**
	 * Installs the nav-bar action with the current label. Its click toggles between selecting and
	 * clearing everything, then calls bindSelectAll again so the label follows the new state.
	 */
	public void bindSelectAll()
	{
		navBar.setActionText(selectLabelRes, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!allSelected)
				{
					for (int i = 0; i < overtimeItems.size(); i++)
					{
						OvertimeApproveModel localOvertimeApproveModel = overtimeItems.get(i);
						// The contains check avoids duplicate entries for rows that are already
						// chosen. Outside the version ranges only plussign "0" rows are added,
						// which matches initSelection.
						if ((!selectedModels.contains(localOvertimeApproveModel)) && (CommonUtils.isBgVersion690Range(context)||(CommonUtils.isBgVersion680Range(context))||(TextUtils.equals("0",localOvertimeApproveModel.getPlussign())))) {
							selectedModels.add(localOvertimeApproveModel);
							localOvertimeApproveModel.setSelected(true);
						}
					}
					selectLabelRes = R.string.UnselectAll;
					allSelected = true;
				}else
                {
					// Clearing resets every row flag and empties selectedModels, so the two stay
					// consistent.
					for (int x = 0; x < overtimeItems.size(); x++)
					{
						OvertimeApproveModel localOvertimeApproveModel = overtimeItems.get(x);
						localOvertimeApproveModel.setSelected(false);
					}
					selectLabelRes = R.string.SelectAll;
					allSelected = false;
					selectedModels.clear();
				}
				adapter.notifyDataSetChanged();
				bindSelectAll();
			}
		});
	}

	@Override

	protected void renderItems(Object items, boolean append)
	{
		// When append is false the earlier selection is dropped. When it is true the new
		// page adds to the existing selection.
		if (!append) {
			selectedModels.clear();
		}
		 List<OvertimeApproveModel> localList = (List<OvertimeApproveModel>) items;
		 initSelection(localList);
		overtimeItems.addAll(localList);
		// A new adapter over the whole accumulated list is built on a fresh load; a later page
		// only notifies it.
		if (adapter == null || !append) {
			adapter = new OvertimeApproveAdapter(context, overtimeItems, listKey);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// In the row callback, value "0" toggles the row at that position in overtimeItems and
		// value "1" opens its detail screen. Any other value only triggers the redraw at the end.
		this.adapter.setItemListener(new IndexedStringCallback() {
			@Override
			public void onValueSet(int position, String value) {
				OvertimeApproveModel localOvertimeApproveModel = overtimeItems.get(position);
				if ("0".equals(value)) {
					// Inside the version ranges any row toggles. Outside them a plussign "1" row
					// cannot be chosen and shows the endorse message instead.
					if ((CommonUtils.isBgVersion690Range(context))||(CommonUtils.isBgVersion680Range(context)))
					{
						if (!localOvertimeApproveModel.isSelected()) {
							if (!selectedModels.contains(localOvertimeApproveModel)) {
								selectedModels.add(localOvertimeApproveModel);
							}
							localOvertimeApproveModel.setSelected(true);
						}else
                            {
							if (selectedModels.contains(localOvertimeApproveModel)) {
								selectedModels.remove(localOvertimeApproveModel);
							}
							localOvertimeApproveModel.setSelected(false);
						}
					}else
                    if (TextUtils.equals("1", localOvertimeApproveModel.getPlussign())) {
						PromptDialog.getInstance().showMessageDialog(context, R.string.Message, ResourceCache.getInstance(context).getString2(R.string.Common_EndorseMessage), false, 1);
					}else if (!localOvertimeApproveModel.isSelected()) {
						if (!selectedModels.contains(localOvertimeApproveModel)) {
							selectedModels.add(localOvertimeApproveModel);
						}
						localOvertimeApproveModel.setSelected(true);
					}else
                        {
						if (selectedModels.contains(localOvertimeApproveModel)) {
							selectedModels.remove(localOvertimeApproveModel);
						}
						localOvertimeApproveModel.setSelected(false);
					}

				}else if ("1".equals(value)) {
					// The version ranges decide which detail screen opens; both screens receive
					// the request id and appType.
					if ((CommonUtils.isBgVersion690Range(context))||(CommonUtils.isBgVersion680Range(context))){
						OvertimeDetailActivity2022101.startDetail(context,localOvertimeApproveModel.getReqid(), OvertimeUtils.appType);

					}else {
						OvertimeDetailActivity.start(context,localOvertimeApproveModel.getReqid(), OvertimeUtils.appType);
					}
				}
				// Redraws every row so the checkboxes match the flags changed above.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onValueRemoved(int position)
			{
			}
		});
	}
}
