/*
 * Shows revised-estimate documents listed for approval as a selectable list and lets the user
 * reject the chosen ones in bulk. renderItems seeds selectedModels through initSelection and wires
 * the row callbacks, the nav-bar action selects or clears everything, and confirmReject collects a
 * memo before submitReject posts the chosen document ids. Rejection is the only submit action
 * defined here. A "0" reply reloads the list from the first page.
 */
package app.approve.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.seltenex.R;
import com.seltenex.approve.model.PJCRevisedEsModel;
import com.seltenex.customapps.activity.CustomDetailActivity;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import app.approval.adapter.PJCRevisedEsAdapter;
import app.approve.ApproveSubmitter;
import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import app.event.ApproveEvent;
import app.timecard.TimeCardConstants;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PjcRevisedEstimateListFragment extends ApproveListBase {
	private PromptDialog dialogHelper;
	private PJCRevisedEsAdapter adapter;
	/**
	 * Changes together with allSelected: UnselectAll pairs with true and SelectAll with false.
	 * This is why initSelection only seeds rows while the label is UnselectAll.
	 */
	private int selectLabelRes = R.string.UnselectAll;
	private boolean allSelected = true;
	/**
	 * The documents submitReject sends, identified by docid. Each row's selected flag mirrors its
	 * membership in this list.
	 */
	private List<PJCRevisedEsModel> selectedModels = new ArrayList<>();
	private  String memo;

	public PjcRevisedEstimateListFragment(Context context)
	{
		super(context, ApproveSubmitter.TYPE_PJC_REVISED);
		this.dialogHelper = PromptDialog.getInstance();
    }


	/**
	 * Seeds a page the same way as the overtime list. Inside the version ranges every row is
	 * selected. Outside them only plussign "0" rows are selected and added, so rows with "1" or
	 * any other value start unchecked.
	 */
	private void initSelection(List<PJCRevisedEsModel> list)
	{
		if ((selectLabelRes == R.string.UnselectAll) && (list != null) && (list.size() > 0))
		{
			Iterator<PJCRevisedEsModel> localIterator = list.iterator();
			while (localIterator.hasNext())
			{
				PJCRevisedEsModel localRevisedEstimateModel = localIterator.next();
                if ((CommonUtils.isBgVersion680Range(context))||(CommonUtils.isBgVersion690Range(context))) {
					localRevisedEstimateModel.setSelected(allSelected);
					selectedModels.add(localRevisedEstimateModel);
				}else
                if (TextUtils.equals("1", localRevisedEstimateModel.getPlussign()))
				{
					localRevisedEstimateModel.setSelected(false);
				}else{
					localRevisedEstimateModel.setSelected(allSelected && TextUtils.equals("0",localRevisedEstimateModel.getPlussign()));
					if(TextUtils.equals("0",localRevisedEstimateModel.getPlussign())){
						selectedModels.add(localRevisedEstimateModel);
					}
				}
			}
		}
		  bindSelectAll();
	}

	public void refresh()
	{
		sendApproveBroadcast(context);
		resetPaging();
		getTag();
	}
	public  List<PJCRevisedEsModel> getSelectedModels(){
		return selectedModels;
	}

	/**
	 * Posts the selected docids as one JSON array string, plus the memo. A "0" reply reloads the
	 * list and a "9" reply posts SIGN_9_REJ; other codes and the error callback change nothing.
	 */
	public void submitReject(String notCheck){
		String url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context,"/app/tdl/rejpjcrevisedestimate");
		LinkedHashMap<String,String> fieldMap = new LinkedHashMap<>();
		JSONArray ids = new JSONArray();
		for (int x = 0; x < selectedModels.size();x++){
			ids.put(selectedModels.get(x).getDocid());
		}
		fieldMap.put("docids",ids.toString());
		fieldMap.put("memo",memo);
		EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(fieldMap).build(context), new NetCallBack() {
			@Override
			public void onNetCallBack(String msg, String code, JSONObject jsonObject) {
				if (TextUtils.equals(code,"0")) {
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
	 * With nothing selected only a toast appears. Otherwise the memo from the edit dialog,
	 * replaced by "" if null, is sent with no reject-comment check.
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
				submitReject("false");
				dialogHelper.dismiss();
			}
		},null,false);



	}

	/**
	 * Select-all respects the version ranges the way initSelection does, whereas the row toggle
	 * below does not. Clearing resets every flag and empties the list before bindSelectAll
	 * refreshes the label.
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
					for (int i = 0; i < revisedEstimateItems.size(); i++)
					{
						PJCRevisedEsModel localRevisedEstimateModel = revisedEstimateItems.get(i);
						// The contains check keeps rows that are already chosen from being added
						// twice.
						if ((!selectedModels.contains(localRevisedEstimateModel)) && (CommonUtils.isBgVersion690Range(context)||(CommonUtils.isBgVersion680Range(context))||(TextUtils.equals("0",localRevisedEstimateModel.getPlussign())))) {
							selectedModels.add(localRevisedEstimateModel);
							localRevisedEstimateModel.setSelected(true);
						}
					}
					selectLabelRes = R.string.UnselectAll;
					allSelected = true;
				}else
                {
					for (int x = 0; x < revisedEstimateItems.size(); x++)
					{
						PJCRevisedEsModel localRevisedEstimateModel = revisedEstimateItems.get(x);
						localRevisedEstimateModel.setSelected(false);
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
		// When append is false the earlier selection is dropped before the new items are
		// rendered.
		if (!append) {
			selectedModels.clear();
		}
		 List<PJCRevisedEsModel> localList = (List<PJCRevisedEsModel>) items;
		 initSelection(localList);
		revisedEstimateItems.addAll(localList);
		// A fresh load builds a new adapter over the full revisedEstimateItems; a later page only
		// notifies the existing adapter.
		if (adapter == null || !append) {
			adapter = new PJCRevisedEsAdapter(context, revisedEstimateItems, listKey);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Each callback first stores the row's docemp in the login preferences, whatever the
		// value, so the stored value is that of the last row touched.
		this.adapter.setListener(new IndexedStringCallback() {
			@Override
			public void onValueSet(int position, String value) {
				PJCRevisedEsModel localRevisedEstimateModel = revisedEstimateItems.get(position);
				CookieUtil.putValue(context, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey, localRevisedEstimateModel.getDocemp());

				if ("0".equals(value)) {
					// There is no version-range check here, unlike in select-all: a plussign "1"
					// row shows the endorse message and stays unselected in every version.
					if (TextUtils.equals("1", localRevisedEstimateModel.getPlussign())) {
						PromptDialog.getInstance().showMessageDialog(context, R.string.Message, ResourceCache.getInstance(context).getString2(R.string.Common_EndorseMessage), false, 1);
					}else if (!localRevisedEstimateModel.isSelected()) {

						if (!selectedModels.contains(localRevisedEstimateModel)) {
							selectedModels.add(localRevisedEstimateModel);
						}
						localRevisedEstimateModel.setSelected(true);
					}else
					{
						if (selectedModels.contains(localRevisedEstimateModel)) {
							selectedModels.remove(localRevisedEstimateModel);
						}
						localRevisedEstimateModel.setSelected(false);
					}


				}else if ("1".equals(value)) {
					// The static AppConfig.docEmp is set before the detail screen opens. That
					// screen receives the docid, the title string, an empty string, the signature
					// flag and TYPE_PJC_REVISED.
					AppConfig.docEmp = localRevisedEstimateModel.getDocemp();
					CustomDetailActivity.start(context,localRevisedEstimateModel.getDocid(), ResourceCache.getInstance(context).getString2(R.string.PJCRE_Title),"",localRevisedEstimateModel.getIssignature(),ApproveSubmitter.TYPE_PJC_REVISED);

				}
				// Redraws every row so the checkboxes reflect the toggle above.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onValueRemoved(int position)
			{
			}
		});
	}
}
