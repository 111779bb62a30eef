/*
 * Shows a paged list of payment requisition documents with checkboxes, tracks the checked ones in
 * selectedList, and sends their docids to the server to approve or reject them. renderItems
 * receives each page, sets its starting selection through initSelection, appends it to
 * paymentItems and connects the adapter's select and open callbacks. confirmApprove and
 * confirmReject require a selection, put the edit-dialog text into memo, and then call
 * submitApprove or submitReject, which read selectedList and memo. A "0" reply from either submit
 * triggers the same refresh as reloadData, and the nav-bar select-all toggle rebinds itself after
 * each press so its label stays in step with allSelected.
 */
package app.approve.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.seltenex.R;
import com.seltenex.approve.model.PaymentMainModel;
import com.seltenex.customapps.activity.CustomDetailActivity;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CookieUtil.RejectCommentKeys;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;

import app.approval.adapter.PaymentMainAdapter;
import app.event.ApproveEvent;
import app.config.AppConfig;
import app.timecard.TimeCardConstants;
import app.cache.lookup.ResourceCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentListFragment extends ApproveListBase {

	private Context context;
	private PromptDialog dialogHelper;
	/**
	 * Nav-bar label; UnselectAll at start pairs with allSelected true, and initSelection
	 * preselects items only while it holds UnselectAll.
	 */
	private int selectAllTextRes = R.string.UnselectAll;
	/**
	 * Changed only by the toggle's click, always together with selectAllTextRes.
	 */
	private boolean allSelected = true;

	/**
	 * Rows whose docids are sent on approve or reject; the select callback, the toggle and
	 * initSelection keep it matching each row's isSelected flag, and renderItems empties it when
	 * keepScroll is false.
	 */
	private List<PaymentMainModel> selectedList = new ArrayList<>();
	private PaymentMainAdapter adapter;
	/**
	 * Read once in the constructor; confirmReject only treats the values "1" and "2" specially.
	 */
	private String rejectCommentMode = "";
	/**
	 * Set from the edit dialog before either submit runs, with a null dialog result turned into
	 * "".
	 */
	private String memo;

    /**
     * REJECT_PATH is turned into the reject URL by buildUrlForApproverConfig in submitReject.
     */
    public static String REJECT_PATH = "/app/tdl/apreject";
    public static String LIST_PATH = "/app/tdl/paymentrequisition";

	/**
	 * Registers AppConfig.approve_appayment with the base class and stores tag_ as listKey for the
	 * adapter.
	 */
	public PaymentListFragment(Context context, String tag_) {
		super(context, AppConfig.approve_appayment);
		this.context = context;
		this.listKey = tag_;
		this.dialogHelper = PromptDialog.getInstance();
		this.rejectCommentMode = CookieUtil.getPreferenceValue(context, RejectCommentKeys.prefFileName, RejectCommentKeys.rejCommentsKey, Context.MODE_MULTI_PROCESS);

	}

    /**
     * Puts the selected docids into a JSON array in selectedList order, for example
     * docids=["A","B"] for two rows, and uploads them with memo. Reply "0" refreshes the list, "9"
     * posts a SIGN_9_REJ ApproveEvent, and any other code is not acted on here.
     */
    private void submitReject() {
        String REJECT_URL = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, REJECT_PATH);
        LinkedHashMap<String, String> requestHashMap = new LinkedHashMap<String, String>();
        JSONArray jsonDocid = new JSONArray();
        for (int i = 0; i < selectedList.size(); i++) {
            jsonDocid.put(selectedList.get(i).getDocid());
        }
        requestHashMap.put("docids", jsonDocid.toString());
        requestHashMap.put("memo", memo);// reject的备注信息

        EasyRequest.getInstance().uploadFiles(REJECT_URL, RequestBuilder.create().setParams(requestHashMap).build(this.context),
            new NetCallBack() {
                @Override
                public void onNetCallBackError(String url, String retCode, Object error) {

                }

                @Override
                public void onNetCallBack(String url, String retCode, JSONObject content) {
                    // Broadcast, paging reset and getTag, the same sequence reloadData runs.
                    if (TextUtils.equals("0", retCode)) {
                        sendApproveBroadcast(context);
                        resetPaging();
                        getTag();
                    } else if (TextUtils.equals("9", retCode)) {
                        EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_REJ, 0));
                    }
                }
            }, null);

    }

    /**
     * A fresh page (keepScroll false) drops old selections first; an appended page keeps them.
     */
    @Override protected void renderItems(Object items, boolean keepScroll) {

        if (!keepScroll) {
            selectedList.clear();
        }
        List<PaymentMainModel> list = (List<PaymentMainModel>) items;
        // Marks only the incoming page before it joins paymentItems, leaving the rows already
        // shown as they were.
        initSelection(list);
        paymentItems.addAll(list);
        // One adapter is kept over the whole accumulated list while later pages load, so the
        // positions the listener receives index paymentItems, not just the latest page.
        if (adapter == null || !keepScroll) {
            // A new adapter is built on the first render or when keepScroll is false; otherwise
            // the existing one is told its data changed.
            adapter = new PaymentMainAdapter(context, paymentItems, listKey);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Replaced on every render; type "0" toggles selection of the row at position in
        // paymentItems and type "1" opens it in CustomDetailActivity with the AP_PaymentReqn
        // title.
        adapter.setListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String type) {
                final PaymentMainModel entity = paymentItems.get(position);
                if ("0".equals(type)) {
                    //select
                    if (CommonUtils.isBgVersion680Range(context) || CommonUtils.isBgVersion690Range(context)) {
                        // Inside the 680 or 690 range checks every row toggles: unselected rows
                        // are added and flagged, selected rows are removed and unflagged, and the
                        // contains checks keep duplicates out.
                        if (!entity.isSelected()) {
                            if (!selectedList.contains(entity)) {
                                selectedList.add(entity);
                            }
                            entity.setSelected(true);
                        } else {
                            if (selectedList.contains(entity)) {
                                selectedList.remove(entity);
                            }
                            entity.setSelected(false);
                        }
                    } else {
                        // Outside that range a row with plussign "1" cannot be selected and shows
                        // the Common_EndorseMessage dialog; other rows toggle as above.
                        if (TextUtils.equals("1", entity.getPlussign())) {
                            PromptDialog.getInstance()
                                .showMessageDialog(context, R.string.Message,
                                    ResourceCache.getInstance(context).getString2(R.string.Common_EndorseMessage), false, 1);
                        } else {
                            if (!entity.isSelected()) {
                                if (!selectedList.contains(entity)) {
                                    selectedList.add(entity);
                                }
                                entity.setSelected(true);
                            } else {
                                if (selectedList.contains(entity)) {
                                    selectedList.remove(entity);
                                }
                                entity.setSelected(false);
                            }
                        }
                    }
                } else if ("1".equals(type)) {
                    //click
                    CustomDetailActivity.start(context, entity.getDocid(),
                        ResourceCache.getInstance(context).getString2(R.string.AP_PaymentReqn), "", entity.getIssignature(),
                        AppConfig.approve_appayment);
                }
                // Redraws all rows after a toggle or an open.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onValueRemoved(int position) {
            }
        });
    }

    /**
     * Public refresh matching what the submit callbacks do after a "0" reply.
     */
    public void reloadData() {
        sendApproveBroadcast(context);
        resetPaging();
        getTag();
    }

    /**
     * Hands out the live field, so any change a caller makes alters what the submit methods send.
     */
    public List<PaymentMainModel> getSelectedList() {
		return selectedList;
	}

	/**
	 * Posts the docids, memo and appgroupcode to the apapprove path; confirmApprove calls it with
	 * "" for both arguments.
	 */
	public void submitApprove(String proxyBy, String appgroupCode) {
        String APPROVE = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/tdl/apapprove");
        LinkedHashMap<String, String> requestHashMap = new LinkedHashMap<String, String>();
        JSONArray jsonDocid = new JSONArray();
        for (int i = 0; i < selectedList.size(); i++) {
            jsonDocid.put(selectedList.get(i).getDocid());
        }
        requestHashMap.put("docids", jsonDocid.toString());
        requestHashMap.put("memo", memo);
        requestHashMap.put("appgroupcode", appgroupCode);

        EasyRequest.getInstance().uploadFiles(APPROVE, RequestBuilder.create().setParams(requestHashMap).build(context), new NetCallBack() {
            @Override
            public void onNetCallBackError(String url, String retCode, Object error) {

            }

            @Override
            public void onNetCallBack(String url, String retCode, JSONObject content) {
                // Reply "0" refreshes the list like reloadData.
                if (TextUtils.equals("0", retCode)) {
                    sendApproveBroadcast(context);
                    resetPaging();
                    getTag();
                } else if (TextUtils.equals("2", retCode)) {
                    // Reply "2" parses content into ApprovesModel entries and posts the first
                    // one's appgroups with APPROVE_SUCCESS_TAG.
                    List<ApprovesModel> approveModels = CommonUtils.parseApproves(content);
                    EventBus.getDefault()
                        .post(new ApproveEvent(approveModels.get(0).getAppgroups(), ItemUsageApprovePage.APPROVE_SUCCESS_TAG, 0));
                } else if (TextUtils.equals("9", retCode)) {

                    EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_APP, 0));
                }
            }
        }, null);
    }

	/**
	 * Shows a select_submit toast and stops when nothing is selected; otherwise opens an empty
	 * edit dialog whose confirm stores memo, calls submitApprove and closes the dialog.
	 */
	public void confirmApprove() {
		if (selectedList == null || selectedList.size() == 0) {
			Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
			return;
		}
		dialogHelper.showEditDialog(context, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // memo is assigned before submitApprove runs because the request reads the field.
                memo = dialogHelper.getContent() == null ? "" : dialogHelper.getContent();
                submitApprove("", "");
				dialogHelper.dismiss();
			};
		}, null, false);
	}

	/**
	 * Same guard and edit dialog as confirmApprove; the mode branches below decide whether
	 * submitReject runs.
	 */
	public void confirmReject() {
		if (selectedList == null || selectedList.size() == 0) {
			Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
			return;
		}
		dialogHelper.showEditDialog(context, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An absent dialog result becomes "", which is what the mode checks treat as an
				// empty memo.
				memo = dialogHelper.getContent() == null ? "" : dialogHelper.getContent();
				// With rejectCommentMode "1", an empty memo asks for confirmation and rejects only if
				// the user confirms. With "2", an empty memo shows an error and nothing is sent.
				// Any other mode rejects at once.
				if ("1".equals(rejectCommentMode) && TextUtils.isEmpty(memo)) {
					CommonUtil.getInstance().showConfirmDialog(context, R.string.PromptMessage, R.string.approve_rejuct_warning,
							rejectCommentMode, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							submitReject();
						}
					}, true);

				} else if ("2".equals(rejectCommentMode) && TextUtils.isEmpty(memo)) {
					CommonUtil.getInstance().showConfirmDialog(context, R.string.error, R.string.approve_rejuct_message,
							rejectCommentMode, null, true);
				} else {
					submitReject();
				}
				// Closes the edit dialog in every branch, even when a confirm or error dialog has
				// just been shown.
				dialogHelper.dismiss();
			}
		}, null, false);
	}

    /**
     * Puts selectAllTextRes on the nav-bar action with a click handler that flips between
     * selecting the rows not yet chosen and clearing every selection, switches the label and
     * allSelected, redraws, and rebinds itself.
     */
    public void bindSelectAllToggle() {
        navBar.setActionText(selectAllTextRes, new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				if (!allSelected) {
					for (int i = 0; i < paymentItems.size(); i++) {
						PaymentMainModel entity = paymentItems.get(i);
						if (!selectedList.contains(entity)) {
                            // In the 680 or 690 range every row not yet chosen is added; outside
                            // it only plussign "0" rows are, so rows with plussign "0", "1" and
                            // "0" add two.
                            if (CommonUtils.isBgVersion680Range(context) || CommonUtils.isBgVersion690Range(context)) {
                                selectedList.add(entity);
                                entity.setSelected(true);
                            } else {
                                if (TextUtils.equals("0", entity.getPlussign())) {
                                    selectedList.add(entity);
                                    entity.setSelected(true);
                                }
                            }
						}
					}
					// Next press will clear, so the label switches to UnselectAll.
					selectAllTextRes = R.string.UnselectAll;
					allSelected = true;
				} else {
					for (int i = 0; i < paymentItems.size(); i++) {
						paymentItems.get(i).setSelected(false);
					}
					selectAllTextRes = R.string.SelectAll;
					allSelected = false;
					selectedList.clear();
				}
				// Uses the adapter built in renderItems.
				adapter.notifyDataSetChanged();
                // Rebinding shows the label just chosen.
                bindSelectAllToggle();
			}
		});
	}

    /**
     * While the label is UnselectAll and the page has items, marks each item selected and adds it
     * to selectedList unless excluded below; in any other case flags are left alone. The toggle is
     * rebound at the end every time.
     */
    private void initSelection(List<PaymentMainModel> list) {
        // Here allSelected is true, since it changes only together with the label.
        if (this.selectAllTextRes == R.string.UnselectAll && list != null && list.size() > 0) {
            for (PaymentMainModel entity : list) {
                if (CommonUtils.isBgVersion690Range(context) || CommonUtils.isBgVersion680Range(context)) {
                    entity.setSelected(allSelected);
                } else {
                    // Outside the 680 and 690 range, plussign "1" items are unselected and
                    // skipped; a page with plussign "0", "1" and "x" ends with one item added.
                    if (TextUtils.equals("1", entity.getPlussign())) {
                        entity.setSelected(false);
                        continue;
                    } else {
                        entity.setSelected(allSelected);
                        // Items whose plussign is neither "0" nor "1" start out unselected and
                        // are kept out of selectedList, so their docids are not sent.
                        if (!TextUtils.equals("0", entity.getPlussign())) {
                            entity.setSelected(false);
                            continue;
                        }
                    }
                }
                // Only items still selected after the checks above get here.
                selectedList.add(entity);
            }
        }
        // Rebinds the toggle after every page so the nav bar shows the current label.
        bindSelectAllToggle();
    }
}
