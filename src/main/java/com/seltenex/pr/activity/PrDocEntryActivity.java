/*
 * Shows one purchase requisition: its header fields, a tabbed fragment with the lines, attachments
 * and (sometimes) totals, and a bottom bar of actions that depend on the document's status and on
 * whether it was opened by its owner or by an approver. initViews creates a PrRequestData
 * controller that is handed approveHandler, and init fills that controller from the launch Intent
 * and the stored field permissions. initData then asks the controller's workflowApi for the entry.
 * A PrDocEntryModel arriving as message 100 is copied into the controller and the fields by
 * fillEntryFields, showButtons rebuilds the bar, and the fragment is replaced. Button clicks,
 * activity results, EventBus events and local broadcasts all lead back to reloading the entry,
 * posting a workflow call, or finishing the screen.
 */
package com.seltenex.pr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.lookup.ResourceCache;
import app.approve.ApproveSubmitter;
import app.approve.TransferHelper;
import app.event.ApproveEvent;
import app.communication.ui.CommunicationRepository;
import app.config.AppConfig;
import app.countersign.CountersignConstants;
import app.countersign.network.CountersignRequester;
import app.form.keys.FormKeys;
import app.pr.api.PrApiPaths;
import app.lookup.PrRequestData;
import ui.popup.ListPopup;

import com.seltenex.R;
import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.activity.expense.ExpenseSelectable;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.comm.model.CommunicationModel;
import com.seltenex.countersignlist.activity.CountersignlistActivity;
import com.seltenex.dialog.ApproveTrailLoader;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.home.HomeImageBean;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.model.PrDocEntryModel;
import com.seltenex.pr.model.PrDocModel;
import com.seltenex.pr.model.PrItemModel;
import com.seltenex.purchaser.Model_PurchaseMainList;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.purchaser.RollBackRequest;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.InitialsHelper;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.image.ImageLoader;
import com.seltenex.tool.image.ImageCacheManager;
import com.seltenex.tool.image.BitmapCache;
import com.seltenex.tool.image.DiskCache;
import com.seltenex.tool.slidingtab.SlidingTabFragment2;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Serves as the click listener for the header row, the currency icon and the total views, and as
 * the ApproveSubmitter callback, so that a completed approval removes the approved lines.
 */
public class PrDocEntryActivity extends BaseActivity implements OnClickListener, ApproveSubmitter.ApproveCallback {
	private ImageView ivPrCurrent;
	protected FragmentManager fragmentManager;
	/**
	 * Two or three tab titles, set by fillEntryFields before message 100 builds the fragment;
	 * their count matches the tab key that message 100 chooses.
	 */
	protected int[] tabTitles;
	/**
	 * Shared state for the whole screen; nearly every method reads or writes its fields. It is
	 * created in initViews before init writes the Intent extras into it.
	 */
	private PrRequestData controller;
	/**
	 * Replaced on every message 100. showButtons, openBudgetPage and fillEntryFields dereference
	 * it, so they must only run after the first load has arrived.
	 */
	private PrDocEntryModel prDocEntryModel;// 申请单的model
	/**
	 * Comes from entry permission 20104 in init; false when that permission is absent.
	 */
	private boolean canCheckQuotation;
	private boolean allowRmBudget;
	private boolean allowGlBudget;
	/**
	 * Set from permission 20107 in init, then overwritten on every load by fillEntryFields from
	 * the document's own project-budget switch.
	 */
	private boolean allowPjcBudget;
	protected List<ApproverInfo> approverlist;
	private TransferHelper onTransfer;
	/**
	 * The value "0" hides the check-quotation button in showButtons.
	 */
	private String quotationValidateNum;// 当前单据生成报价单的条数
	private String bg_version;// 后台的版本
	/**
	 * Created only in showButtons, on the branch that adds buttons 15 and 10, so it is non-null
	 * whenever those buttons can be clicked.
	 */
	private CountersignRequester requester;
	protected ImageView iv_employee;
	protected TextView tv_employee;
	protected TextView tv_empname;
	private TextView vendorLabel;
	protected LinearLayout ll_empname;
	private TextView tvPrSupplier;
	/**
	 * Set only by header permission 10129; it stays false when that permission is not in the list,
	 * which hides the totals tab.
	 */
	protected boolean showTotalAmount;
	private TextView descriptionLabel;
	protected ApproveSubmitter approveHelper;
	private TextView tvPrDesc;
	private TextView totalRequestLabel;
	private TextView tvPrTotalAmount;
	private ImageView iv_total;
	private TextView tv_total;
	private LinearLayout ll_bottombutton;
	private LinearLayout llPrDocHead;
	private LinearLayout ll_vendordesc;
	private LinearLayout ll_total;
	private LinearLayout ll_totalAmt;
	protected LinearLayout ll_docnumber;
	protected TextView tv_docnumberres;
	protected TextView tv_docnumber;
	protected ButtonBar bb_bottombutton;
	private String dateFormat = "";// 日期格式
	/**
	 * Read from preferences in init; any value other than empty or "0" makes the currency icon
	 * visible.
	 */
	private String attachment_flag = "";
	/**
	 * Holds the document's showflow value; "1" adds the approval-trail button.
	 */
	private String next_approver_code = "";// 是否显示流程
	private String status = "";// 当前状态
	/**
	 * Reset on every bottom-bar click. Request 7 in onActivityResult uses it to choose between
	 * submitting the document and passing the result to approveHelper.
	 */
	private boolean isApproving = false;// 是否是审批
	/**
	 * Reset on every bottom-bar click and set only by delete, so message 104 can tell a delete
	 * (finish the screen) from an unsubmit (reload).
	 */
	private boolean isDeleting = false;// 是否是删除
	/**
	 * True only while the status is "0" or "4" in owner mode; it tells PrTotalActivity whether the
	 * totals may be edited.
	 */
	private boolean isSubmittable = false;// 是否可以提交
	private boolean isEndorsing = false;
	/**
	 * Set just before addPrItems is called. The next fillEntryFields sends the fill broadcast once
	 * and then clears it.
	 */
	private boolean isFillingDefaults = false;
	/**
	 * Permissions for the entry page: quotation check and the three budget kinds. The office or
	 * approve set is chosen in init.
	 */
	public ArrayList<FieldPermission> entryPermissionList = new ArrayList<>();// 第一页界面的PR的权限
	/**
	 * Header permissions, used by fillEntryFields for the vendor row (10107) and the total amount
	 * (10129).
	 */
	public ArrayList<FieldPermission> fieldPermissionList = new ArrayList<>();
	private String docemp = "";
	/**
	 * Transfer target id, filled from the CommonUtil.requestCode result; while it is empty the
	 * transfer dialog refuses to post.
	 */
	private String transferToStr = "";
	private String plusSign = "";
	private String todoaction = "";
	private String allowcountersign = "";
	private String checkSignature = "0";
	/**
	 * Overflow entries shown by the More popup; showButtons rebuilds it on every call.
	 */
	private ArrayList<HomeImageBean> beans = new ArrayList<HomeImageBean>();
	/**
	 * Rebuilt just before each approval as a single entry holding the doc id and the selected line
	 * numbers.
	 */
	protected List<Model_PurchaseMainList> mList_g = new ArrayList<Model_PurchaseMainList>();// 審批用的单据列表
	/**
	 * Created without an explicit looper, so it is bound to the looper of the thread that
	 * constructs the activity. The controller, the trail loader, the signature check and the
	 * countersign requester are all given this handler.
	 */
	private Handler approveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// A null model returns before any view or fragment is touched, so the screen keeps
				// its previous content.
				prDocEntryModel = (PrDocEntryModel) msg.obj;
				if (prDocEntryModel == null)
					return;
				// Must run before the fragment is built, because it sets status, tabTitles,
				// showTotalAmount and controller.swMulVendor, which the lines below read.
				refreshEntryView();
				final PrDocModel prDocModel = new PrDocModel(status, prDocEntryModel.getItems(),
						controller.prNumber, controller);
				prDocModel.setIsdocwf(prDocEntryModel.getIsdocwf());
				prDocModel.setUnitcostdec(prDocEntryModel.getUnitcostdec());
				prDocModel.setController(controller);
				prDocModel.setIsjiaqian(isEndorsing);
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				SlidingTabFragment2 fragment = null;
				// Uses the same condition that fillEntryFields used for tabTitles. For example,
				// single vendor, total shown and prtopoas "1" gives three titles and the entry3
				// key; any other combination gives two.
				if (!"1".equals(controller.swMulVendor) && showTotalAmount && !TextUtils.equals("0", prDocEntryModel.getPrtopoas())) {
					fragment = new SlidingTabFragment2(tabTitles, TabKeys.purchasingRequisitionEntry3, prDocModel);
				} else {
					fragment = new SlidingTabFragment2(tabTitles, TabKeys.purchasingRequisitionEntry, prDocModel);
				}
				fragmentTransaction.replace(R.id.main_content, fragment);
				// Allows the commit even after the activity state has been saved, so a reply that
				// arrives late does not throw.
				fragmentTransaction.commitAllowingStateLoss();
				break;
			// Message 4375 carries approver choices; the pick comes back as request 4386, and
			// onActivityResult then builds the approve parameters.
			case 4375:
				if (msg.obj != null) {
					approverlist = (List<ApproverInfo>) msg.obj;
					Intent intent = new Intent(PrDocEntryActivity.this, SelectApproverActivity.class);
					Bundle bundle = new Bundle();
					// The cast requires the sender to supply an ArrayList, because
					// putParcelableArrayList takes one.
					ArrayList<ApproverInfo> nextApproverList = (ArrayList<ApproverInfo>) approverlist;
					// 把我们的集合放到intent中
					bundle.putParcelableArrayList("data", nextApproverList);
					intent.putExtras(bundle);
					startActivityForResult(intent, 4386);
				}
				break;
			// A null or empty list does nothing. Otherwise the picker is opened with the doc id,
			// and its result returns as request 7.
			case 102:
				List<ApproverInfo> approverInfos = (List<ApproverInfo>) msg.obj;
				if (approverInfos != null && approverInfos.size() != 0) {
					Intent intent = new Intent(PrDocEntryActivity.this, SelectApproverActivity.class);
					Bundle bunde = new Bundle();
					bunde.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverInfos);
					bunde.putString("docid", controller.prNumber);
					intent.putExtras(bunde);
					startActivityForResult(intent, 7);
				}
				break;
			case 4408:
				if (msg.obj != null) {
					List trailModels = (List) msg.obj;
					CommonUtil.getInstance().showApproveTrail(trailModels, PrDocEntryActivity.this);
				}
				break;
			case 105:
				String no_data = ResourceCache.getInstance(PrDocEntryActivity.this).getString2(R.string.CHECK_THE_QUOTATION_THROUGH);
				PromptDialog.getInstance().showMessageDialog(PrDocEntryActivity.this, R.string.Message, no_data, false, 0);
				break;
			// These three codes all simply request the entry again with the current number and
			// approve flag.
			case 106:
			case 109:
			case 201:
				controller.workflowApi.loadPrDocEntry(controller.prNumber, controller.approveFlag);
				break;
			// Message 108 carries rollback info for a rejection. A non-empty swrollback opens the
			// rollback list; otherwise a memo dialog posts the rejection.
			case 108:
				if (msg.obj != null) {
					final RollBackInfoModel model = (RollBackInfoModel) msg.obj;
					String ref = model.getSwrollback();
					if (!TextUtils.isEmpty(ref)) {
						ArrayList<String> arrayList = new ArrayList<String>();
						RollBackListActivity.start(PrDocEntryActivity.this, RollBackRequest.TYPE_ORDER,controller.docId, arrayList,ref , model.getNodename(), "", controller.skipItemsFlag);
					} else {
						// With skipItemsFlag "0", rejection needs at least one selected line. Both
						// branches then show the same memo dialog.
						if ("0".equals(controller.skipItemsFlag)) {
							if (controller.selectedItems == null || controller.selectedItems.size() <= 0) {
								 CommonUtil.getInstance().showMessageDialog(PrDocEntryActivity.this, R.string.error,
										 controller.resourceHelper.getString2(R.string.select_submit), R.string.ok, null, false);
								return;
							}
							PromptDialog.getInstance().showEditDialog(PrDocEntryActivity.this, "", new OnClickListener() {
								@Override
								public void onClick(View v) {
									// The memo is stored on the controller before
									// buildRejectParams is called.
									controller.memo = PromptDialog.getInstance().getContent();
									LinkedHashMap<String, String> params = controller.buildRejectParams();
									controller.workflowApi.fetchAppGroupCode(params,"/app/tdl/rejprdoc");
									PromptDialog.getInstance().dismiss();
								}
							}, null, false);
						} else {
							PromptDialog.getInstance().showEditDialog(PrDocEntryActivity.this, "", new OnClickListener() {
								@Override
								public void onClick(View v) {
									controller.memo = PromptDialog.getInstance().getContent();
									LinkedHashMap<String, String> params = controller.buildRejectParams();
									controller.workflowApi.fetchAppGroupCode(params,
											"/app/tdl/rejprdoc");
									PromptDialog.getInstance().dismiss();
								}
							}, null, false);
						}
					}
				}
				break;
			case 101:
				// Tells listeners the document changed, then reloads it.
				sendLocalBroadcast(PrApiPaths.submitOrDeleteAction, 0, null);
				controller.workflowApi.loadPrDocEntry(controller.prNumber, controller.approveFlag);
				break;
			case 103:
				// Submits again with the approver already stored in controller.nextApp, this time
				// marked as not manual.
				controller.ucIsManual = "0";
				controller.workflowApi.processApproval(controller.docId, controller.nextApp, PrApiPaths.submitPath, controller.ucIsManual, controller.lineStatus);
				break;
			case 104:
				// After a delete the screen closes; after an unsubmit it reloads, because the
				// document still exists.
				if (isDeleting) {
					sendLocalBroadcast(PrApiPaths.submitOrDeleteAction, 0, null);
					PrDocEntryActivity.this.finish();
				} else {
					sendLocalBroadcast(PrApiPaths.unsubmitAction, 0, null);
					controller.workflowApi.loadPrDocEntry(controller.prNumber, controller.approveFlag);
				}
				break;
			case 107:
				removeSelectedItems();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Localized captions for the header rows; called from initViews after init.
	 */
	private void bindLabels() {
		vendorLabel.setText(controller.resourceHelper.getString2(R.string.pur_vendor));
		descriptionLabel.setText(controller.resourceHelper.getString2(R.string.ts_doc_desc));
		totalRequestLabel.setText(controller.resourceHelper.getString2(R.string.pur_req_totals));
		tv_total.setText(controller.resourceHelper.getString2(R.string.PR_Totals));
		tv_docnumberres.setText(controller.resourceHelper.getString2(R.string.BelvaTro_DocNo));
	}

	/** 移除选择中的项 */
	private void removeSelectedItems() {
		// Only items is checked for null; selectedItems must be non-null whenever items is.
		if (controller.items == null)
			return;
		// List.remove(Object) removes the first element equal to each selected model, so a
		// selected model that is not in items changes nothing.
		for (int i = 0; i < controller.selectedItems.size(); i++) {
			controller.items.remove(controller.selectedItems.get(i));
		}
		controller.selectedItems.clear();
		int size = controller.items.size();

		// The purchase list is told to refresh before this screen either reloads or closes.
		sendRefreshBroadcast();
		// For example, with 3 lines and all 3 approved, size is 0 and the activity finishes
		// instead of loading an empty document.
		if (size != 0) {
			controller.workflowApi.loadPrDocEntry(controller.prNumber, controller.approveFlag);
		} else {
			finish();
		}
	}

	/**
	 * The tag of each button is a SpinnerPopType whose mark id is the number that showButtons gave
	 * to its HomeImageBean; 18 is the added More button.
	 */
	public ButtonBar.OnButtonClickListener click = new ButtonBar.OnButtonClickListener() {

		@Override
		public void onButtonClick(View button) {
			SpinnerPopType spinnerPopType = (SpinnerPopType) button.getTag();
			// Clears the flags left by a previous action, so that a later activity result or
			// message 104 is not read as a delete or an approval.
			isDeleting = false;
			isApproving = false;
			switch (spinnerPopType.getMarkId()) {
			case 1:// 提交
				controller.ucIsManual = "1";
				controller.nextApp = "";
				// In the 680 version range the document is submitted at once with line status "0".
				// Otherwise a signature check runs first, with approveHandler as its target.
				if (CommonUtils.isBgVersion680Range(PrDocEntryActivity.this)) {
					controller.workflowApi.processApproval(controller.docId, controller.nextApp, PrApiPaths.submitPath, controller.ucIsManual, "0");
				} else {
					RemoteDataLoader.getInstance().checkSignature(PrDocEntryActivity.this, approveHandler,
							controller.type, controller.docId, ApproveSubmitter.TYPE_PURCHASE);
				}
				break;
			case 2:// 删除
				isDeleting = true;
				PromptDialog.getInstance().showYesNoDialog(PrDocEntryActivity.this, R.string.Message,
						R.string.tip_delete_cash, new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Delete is posted with prNumber, not docId.
								controller.workflowApi.processApproval(controller.prNumber, "", PrApiPaths.deletePath,controller.ucIsManual, controller.lineStatus);
								PromptDialog.getInstance().dismiss();
							}
						}, null, false);
				break;
			case 3:// 审批流程
                // "20" is the document type string that this screen also passes to transfer and
                // countersign calls.
                ApproveTrailLoader.getInstance().requestTrailData(approveHandler, controller.docId, PrDocEntryActivity.this, "20");
				break;
			case 4:// 撤回提交
				controller.workflowApi.processApproval(controller.docId, "", PrApiPaths.unsubmitPath,controller.ucIsManual, controller.lineStatus);
				break;
			case 5:// 審批通過
				isApproving = true;
				controller.nextApp = "";
				controller.appGroupCode = "";
				// With skipItemsFlag "0", approval needs at least one selected line; otherwise the
				// error dialog is shown and nothing is posted.
				if ("0".equals(controller.skipItemsFlag)) {
					if (controller.selectedItems == null || controller.selectedItems.size() <= 0) {
						CommonUtil.getInstance().showMessageDialog(PrDocEntryActivity.this, R.string.error, controller.resourceHelper.getString2(R.string.select_submit), R.string.ok, null, false);
						return;
					}
					// In the 680 version range approval goes through fetchAppGroupCode after a
					// memo dialog. Otherwise a dialog that can collect a signature submits through
					// approveHelper.
					if (CommonUtils.isBgVersion680Range(PrDocEntryActivity.this)) {
						PromptDialog.getInstance().showEditDialog(PrDocEntryActivity.this,
								"", new OnClickListener() {
									public void onClick(View v) {
										LinkedHashMap<String, String> params = controller.buildApproveParams();
										controller.workflowApi.fetchAppGroupCode(params,"/app/tdl/appprdoc");
										PromptDialog.getInstance().dismiss();
									}
								}, null, false);
					} else {
						PromptDialog.getInstance().showConditionalDialog(controller.lineStatus, PrDocEntryActivity.this, "",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										// signatureMode "2" requires a drawn signature; the toast leaves
										// the dialog open so the user can sign.
										if (TextUtils.equals("2", AppConfig.signatureMode) && !LinePathView.hasSignature) {
											ToastHelper.showShortToast(ResourceCache
															.getInstance(PrDocEntryActivity.this).getString2(
																	R.string.Public_ToBeAutograph));
										} else {
											mList_g.clear();
											Model_PurchaseMainList model = new Model_PurchaseMainList();
											List<String> linger_g = new ArrayList<String>();
											model.setDocid(controller.docId);
											if (!"1".equals(controller.skipItemsFlag)) {
												for (PrItemModel itemModel : controller.selectedItems) {
													linger_g.add(itemModel.getLinenumber());
												}
											}
											model.setListReqids(linger_g);
											mList_g.add(model);
											String memo = PromptDialog.getInstance().getContent();
											approveHelper.submit(memo,
													mList_g,
													PromptDialog.getInstance()
															.getCameraFile(), "false", "");
											PromptDialog.getInstance().dismiss();
										}
									}
								}, null, false);
					}
				} else {
					// Same approval dialog as above, but without the check that lines are
					// selected.
					PromptDialog.getInstance().showConditionalDialog(controller.lineStatus,
							PrDocEntryActivity.this, "", new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (TextUtils.equals("2", AppConfig.signatureMode) && !LinePathView.hasSignature) {
										ToastHelper.showShortToast(ResourceCache
														.getInstance(PrDocEntryActivity.this).getString2(
																R.string.Public_ToBeAutograph));
									} else {
										mList_g.clear();
										Model_PurchaseMainList model = new Model_PurchaseMainList();
										List<String> linger = new ArrayList<String>();
										model.setDocid(controller.docId);
										if (!"1".equals(controller.skipItemsFlag)) {
											for (PrItemModel itemModel : controller.selectedItems) {
												linger.add(itemModel.getLinenumber());
											}
										}
										model.setListReqids(linger);
										mList_g.add(model);
										String memo = PromptDialog.getInstance().getContent();
										approveHelper.submit(memo,
												mList_g,
												PromptDialog.getInstance()
														.getCameraFile(), "false", "");
										PromptDialog.getInstance().dismiss();
									}
								}
							}, null, false);
				}
				break;
			case 6:// 拒绝
				// Rejection starts by loading rollback info; the reject dialog itself is opened
				// only from case 108 of approveHandler.
				controller.workflowApi.loadRollbackInfo(controller.buildCheckParams());
				break;
			case 8:// 转交
				// Transfer needs at least one selected line; uomCode is cleared before the dialog
				// opens.
				if (controller.selectedItems != null && controller.selectedItems.size() > 0) {
					controller.uomCode = "";
                    CommonUtil.getInstance().showTransferDialog(PrDocEntryActivity.this, transferToStr, docemp, controller.docId, "20", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty target marks the field with a red border and leaves the
                            // dialog open.
                            if (TextUtils.isEmpty(transferToStr)) {
                                CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                                return;
                            }
                            // reqids is the selected line numbers as a JSON array, for example
                            // ["1","3"].
                            JSONArray array = new JSONArray();
                            for (PrItemModel itemModel : controller.selectedItems) {
                                array.put(itemModel.getLinenumber());
                            }
                            LinkedHashMap<String, String> transferParams = new LinkedHashMap<>();
                            transferParams.put("transferto", transferToStr);
                            transferParams.put("memo", CommonUtil.getInstance().getEditText());
                            transferParams.put("docid", controller.docId);
                            transferParams.put("reqids", array.toString());
                            transferParams.put("type", ApproveSubmitter.TYPE_PURCHASE);
                            onTransfer.postTransfer(PrDocEntryActivity.this, transferParams, ApproveSubmitter.TYPE_PURCHASE);
                            CommonUtil.getInstance().dismissTransferDialog();
                        }
                    }, null);

				} else {
					 CommonUtil.getInstance().showMessageDialog(PrDocEntryActivity.this, R.string.error,
							 controller.resourceHelper.getString2(R.string.select_submit), R.string.ok, null, false);
				}
				break;
			case 15:// 加签 同意
				PromptDialog.getInstance().showEditDialog(PrDocEntryActivity.this, "", new OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = PromptDialog.getInstance().getContent();
						// A null memo is sent as an empty string.
						if (content == null)
							content = "";
						String url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(PrDocEntryActivity.this, CountersignConstants.approveUrl);
						LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
						paramsMap.put("memo", content);
						paramsMap.put("type", "20");
						paramsMap.put("docid", controller.docId);
						requester.submitApproval(url, paramsMap,"PR",approveHandler);
						PromptDialog.getInstance().dismiss();
					}
				}, null, false);
				break;
			case 16:// budget
				openBudgetPage();
				break;
			case 17:// 检查报价单
				controller.workflowApi.removePrDocument(controller.docId);
				break;
			case 18:// 更多
				// The popup lists beans, and each selection returns the id of its HomeImageBean.
				// Only the ids checked below act; any other id is ignored.
				ListPopup listPopup = new ListPopup(PrDocEntryActivity.this, ll_bottombutton, "");
				listPopup.showImageList(beans);
				listPopup.setSelectListener(new ListPopup.ItemSelectListener() {

					@Override
					public void onItemSelected(int obj) {
						if (24 == obj) {// 會簽
							CountersignlistActivity.start(PrDocEntryActivity.this, controller.docId,"20");
						} else if (17 == obj) {
							controller.workflowApi.removePrDocument(controller.docId);
						} else if (16 == obj) {
							openBudgetPage();
						} else if (25 == obj) {
							controller.workflowApi.consolidatePr(controller.prNumber, controller.docId);
						} else if (26 == obj) {
							isFillingDefaults = true;
							controller.workflowApi.addPrItems(controller.prNumber, controller.docId);
						} else if (3 == obj) {
							ApproveTrailLoader.getInstance().requestTrailData(approveHandler, controller.docId, PrDocEntryActivity.this, "20");
						}
					}
				});
				break;
			case 10:// 加签 不同意
				PromptDialog.getInstance().showEditDialog(PrDocEntryActivity.this, "", new OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = PromptDialog.getInstance().getContent();
						if (content == null)
							content = "";
						// Same request as the agree button, built with the reject endpoint
						// instead.
						String url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(PrDocEntryActivity.this, CountersignConstants.rejectUrl);
						LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
						paramsMap.put("memo", content);
						paramsMap.put("type", "20");
						paramsMap.put("docid", controller.docId);
						requester.submitApproval(url, paramsMap,"PR",approveHandler);
						PromptDialog.getInstance().dismiss();
					}
				}, null, false);

				break;
			case 24:// 會簽
				CountersignlistActivity.start(PrDocEntryActivity.this, controller.docId,"20");
				break;
			case 25:// 合併
				controller.workflowApi.consolidatePr(controller.prNumber, controller.docId);
				break;
			case 26:// 填充默认明细
				isFillingDefaults = true;
				controller.workflowApi.addPrItems(controller.prNumber, controller.docId);
				break;
			default:
				break;
			}
		}
	};

	public ExpenseSelectable expenseListener = new ExpenseSelectable() {
	};

	/**
	 * Collects the buttons in a fixed order, then shows up to four of them directly. When there
	 * are more, it shows the first three plus More and moves the rest into beans for the popup.
	 */
	private void showButtons() {
		beans.clear();
		// 先将bottomButtonBar中button全部移除了再addButton，不然每次点后底部按钮都会新增显示
		ll_bottombutton.removeAllViews();
		List<HomeImageBean> listMore = new ArrayList<HomeImageBean>();
		HomeImageBean oneBean = null;
		boolean showMergeBtn = false;// 是否显示合并按钮
		boolean canSubmit = true;
		// Owner mode: status "0" or "4" gives submit, delete and merge (and later fill); status
		// "1" gives only unsubmit; any other status adds nothing here.
		if (PrRequestData.FLAG_NO.equals(controller.prEntryFromto)) {
			if ("0".equals(prDocEntryModel.getStatus()) || "4".equals(prDocEntryModel.getStatus())) {
				isSubmittable = true;
				oneBean = new HomeImageBean(R.drawable.button_submit, R.string.submit, 1);
				listMore.add(oneBean);
				oneBean = new HomeImageBean(R.drawable.button_delete, R.string.delete, 2);
				listMore.add(oneBean);
				showMergeBtn = true;
			} else if ("1".equals(prDocEntryModel.getStatus())) {
				isSubmittable = false;
				oneBean = new HomeImageBean(R.drawable.button_unsubmit, R.string.unsubmit, 4);
				listMore.add(oneBean);
				showMergeBtn = false;
			} else {
				showMergeBtn = false;
			}
		} else if (PrRequestData.FLAG_YES.equals(controller.prEntryFromto)) {
			if (TextUtils.equals("1", plusSign)) {// 加签 plusSign 为 1
				if (TextUtils.equals("100", todoaction)) {// 能不能同意
					requester = new CountersignRequester(PrDocEntryActivity.this);
					oneBean = new HomeImageBean(R.drawable.button_endorse, R.string.Common_Agree, 15);
					listMore.add(oneBean);
					oneBean = new HomeImageBean(R.drawable.button_notendorse, R.string.Common_UnAgree, 10);
					listMore.add(oneBean);
				} else {
					isEndorsing = true;
					PromptDialog.getInstance().showMessageDialog(PrDocEntryActivity.this, R.string.Message, ResourceCache.getInstance(PrDocEntryActivity.this).getString2(R.string.Common_EndorseMessage), false, 1);
					canSubmit = false;
				}
			} else {
				oneBean = new HomeImageBean(R.drawable.button_approve, R.string.to_approve, 5);
				listMore.add(oneBean);
				oneBean = new HomeImageBean(R.drawable.button_reject, R.string.to_Reject, 6);
				listMore.add(oneBean);
				// keyboardCode holds the document's istransfer value (set in fillEntryFields), and
				// "1" allows transfer.
				if (TextUtils.equals("1", controller.keyboardCode)) {// 后台提供的
					oneBean = new HomeImageBean(R.drawable.button_transferto, R.string.pur_transfer, 8);
					listMore.add(oneBean);
				}
			}
		}
		if (PrRequestData.FLAG_YES.equals(controller.prEntryFromto)) {
			// Countersign is offered only to approvers, and only when the document is not in
			// plus-sign mode.
			if ("1".equals(allowcountersign) && TextUtils.equals("0", plusSign)) {// 会签
				oneBean = new HomeImageBean(R.drawable.button_endorsement, R.string.Common_Endorsement, 24);
				listMore.add(oneBean);
			}
		}
		if (showMergeBtn) {
			oneBean = new HomeImageBean(R.drawable.button_merge, R.string.Pr_Merge, 25);
			listMore.add(oneBean);

		}
		if (canCheckQuotation && canSubmit && PrRequestData.FLAG_NO.equals(controller.prEntryFromto)) {
			// The check-quotation button needs the permission, owner mode, a status other than "1"
			// and a quotation count other than "0".
			if (!TextUtils.equals("1", prDocEntryModel.getStatus()) && !TextUtils.equals("0", quotationValidateNum)) {
				oneBean = new HomeImageBean(R.drawable.button_check, R.string.CHECK_QUOTATION, 17);
				listMore.add(oneBean);
			}
		}
		// 按预算权限及单据设置决定是否显示预算按钮
		if ((allowGlBudget && TextUtils.equals("1", prDocEntryModel.getSwglbudget())) || allowPjcBudget
				|| (allowRmBudget && TextUtils.equals("1", prDocEntryModel.getSwrmbudget()))) {
			// Shown when GL or RM budget is both permitted and switched on for the document, or
			// when project budget is allowed by the last load.
			oneBean = new HomeImageBean(R.drawable.button_buget, R.string.BUDGET, 16);
			listMore.add(oneBean);
		}
		if (showMergeBtn && canSubmit) {
			oneBean = new HomeImageBean(R.drawable.button_fill, R.string.Pr_FillDefaultItems, 26);
			listMore.add(oneBean);
		}
		boolean showtrial = "1".equals(next_approver_code);
		if (showtrial) {
			oneBean = new HomeImageBean(R.drawable.button_trail, R.string.trail_title, 3);
			listMore.add(oneBean);
		}
		// For example, with 6 buttons: 1, 2 and 25 are shown, then More (18); items 4 to 6 go to
		// beans. With exactly 4 buttons, all 4 are shown and there is no More.
		if (listMore.size() == 0) {
			ll_bottombutton.setVisibility(View.GONE);
		} else {// 底部按钮超过四个时加一个"更多"，只有四个就不加更多
			ll_bottombutton.setVisibility(View.VISIBLE);
			if (listMore.size() < 5) {
				for (int i = 0; i < listMore.size(); i++) {
					bb_bottombutton.addButton(listMore.get(i).getResId(), listMore.get(i).getCacheId(),
							listMore.get(i).getImgId());
				}
			} else {
				for (int i = 0; i < 3; i++) {
					bb_bottombutton.addButton(listMore.get(i).getResId(), listMore.get(i).getCacheId(),
							listMore.get(i).getImgId());
				}
				// 如果底部按钮只有四个图标则不需要显示更多了
				if (listMore.size() == 4) {
					bb_bottombutton.addButton(listMore.get(3).getResId(), listMore.get(3).getCacheId(),
							listMore.get(3).getImgId());
				} else {
					bb_bottombutton.addButton(R.string.Common_More, 18, R.drawable.button_more);
					for (int i = 3; i < listMore.size(); i++) {
						// The popup entry takes the caption as resolved text, not as a resource
						// id.
						beans.add(new HomeImageBean(listMore.get(i).getImgId(), ResourceCache
								.getInstance(PrDocEntryActivity.this).getString2(listMore.get(i).getResId()), listMore.get(i).getCacheId()));
					}
				}
			}
		}
	}

	private void refreshEntryView() {
		fillEntryFields();
		showButtons();
	}

	/** 为页面赋值 */
	private void fillEntryFields() {
		// Copies the loaded model into this screen's fields and the shared controller, then sets
		// the visibility of the header views. Several controller fields take values from
		// differently named getters (for example memoText gets swglbudget and keyboardCode gets
		// istransfer), and later code reads them under those controller names.
		quotationValidateNum = prDocEntryModel.getValidatenumofquo();
		controller.lineStatus = prDocEntryModel.getIssignature();
		controller.prNumber = prDocEntryModel.getPrnumber();
		controller.docId = prDocEntryModel.getDocid();
		next_approver_code = prDocEntryModel.getShowflow();// 获取表头中的流程
		status = prDocEntryModel.getStatus();
		controller.docEmp = prDocEntryModel.getDocemp();
		controller.departmentDesc = prDocEntryModel.getDocempname();
		controller.type = prDocEntryModel.getType();
		controller.vendor = prDocEntryModel.getDefvendor();
		controller.vendorDesc = prDocEntryModel.getDefvendordesc();
		controller.location = prDocEntryModel.getDeflocation();
		controller.locationDesc = prDocEntryModel.getDeflocationdesc();
		controller.jobRelated = prDocEntryModel.getJobrelated();
		controller.reqDate = prDocEntryModel.getPrdate();
		controller.dateRequired = prDocEntryModel.getReqarrivedate();
		controller.swMulVendor = prDocEntryModel.getSwmulven();
		controller.skipItemsFlag = prDocEntryModel.getIsdocwf();
		controller.memoText = prDocEntryModel.getSwglbudget();
		controller.divisionDesc = prDocEntryModel.getSwprojbudget();
		controller.regionDesc = prDocEntryModel.getSwrmbudget();
		controller.glAccount = prDocEntryModel.getPjcbudgettype();
		controller.taxCode = prDocEntryModel.getPjclevel();
		controller.calculateTax = prDocEntryModel.getCalculatetax();
		controller.prToPoas = prDocEntryModel.getPrtopoas();
		controller.keyboardCode = prDocEntryModel.getIstransfer();
		docemp = prDocEntryModel.getDocemp();
		controller.vendorCurrDec = prDocEntryModel.getVendorcurrdec();
		plusSign = prDocEntryModel.getPlussign();
		allowcountersign = prDocEntryModel.getAllowcountersign();
		todoaction = prDocEntryModel.getTodoaction();
		controller.wfVersion = prDocEntryModel.getWfversion();
		controller.unitCostDec = prDocEntryModel.getUnitcostdec();
		controller.divisionCode = prDocEntryModel.getDivisioncode();
		controller.regionCode = prDocEntryModel.getRegioncode();
		controller.departmentCode = prDocEntryModel.getDepartmentcode();
		controller.costCenterCode = prDocEntryModel.getCostcentercode();
		controller.jobCode = prDocEntryModel.getJobcode();
		controller.divisionName = prDocEntryModel.getDivisiondesc();
		controller.regionName = prDocEntryModel.getRegiondesc();
		controller.departmentName = prDocEntryModel.getDepartmentdesc();
		controller.costCenterName = prDocEntryModel.getCostcenterdesc();
		controller.jobName = prDocEntryModel.getJobdesc();
		controller.lineStatus = prDocEntryModel.getIssignature();
		// divisionDesc holds the project-budget switch copied above; only "0" turns project budget
		// off, so a null value turns it on.
		if ("0".equals(controller.divisionDesc)) {
			allowPjcBudget = false;
		} else {
			allowPjcBudget = true;
		}
		// Permission 10107 toggles the vendor row and 10129 decides showTotalAmount. Any show
		// value other than "0" counts as visible.
		if (fieldPermissionList != null && fieldPermissionList.size() > 0) {
			for (FieldPermission permission : fieldPermissionList) {
				if ("10107".equals(permission.getId())) {
					if (!"0".equals(permission.getShow())) {
						ll_vendordesc.setVisibility(View.VISIBLE);
					} else {
						ll_vendordesc.setVisibility(View.GONE);
					}
				}else if (TextUtils.equals("10129", permission.getId())) {// 是否展示总额
					if (!"0".equals(permission.getShow())) {
						showTotalAmount = true;
					} else {
						showTotalAmount = false;
						ll_totalAmt.setVisibility(View.GONE);
					}
				}
			}
		}

		// This is the same condition that message 100 uses to pick the three-tab key, so the
		// titles and the tab key stay in step.
		if (!TextUtils.equals("1", controller.swMulVendor) && showTotalAmount && !TextUtils.equals("0", prDocEntryModel.getPrtopoas())) {// 有权限并且不是多供应商
			tabTitles = new int[] { R.string.Pr_EntryFirstPage, R.string.attachments, R.string.PR_Totals };
			ll_total.setVisibility(View.VISIBLE);
		} else {
			ll_total.setVisibility(View.GONE);
			tabTitles = new int[] { R.string.Pr_EntryFirstPage, R.string.attachments };
		}

		controller.currency = prDocEntryModel.getVendorcurr();// 币别
		controller.currDec = prDocEntryModel.getVendorcurrdec();
		// With a vendor code the label reads "[code]description", for example "[V01]Acme"; without
		// a code only the description is shown.
		if (TextUtils.isEmpty(controller.vendor)) {
			tvPrSupplier.setText(controller.vendorDesc);
		} else {
			tvPrSupplier.setText("[" + controller.vendor + "]" + controller.vendorDesc);
		}
		if (TextUtils.isEmpty(prDocEntryModel.getDocnumber())) {
			ll_docnumber.setVisibility(View.GONE);
		} else {
			ll_docnumber.setVisibility(View.VISIBLE);
			tv_docnumber.setText(prDocEntryModel.getDocnumber());
		}
		tvPrDesc.setText(prDocEntryModel.getDocdesc());// docdesc
		tvPrTotalAmount.setText(prDocEntryModel.getTotalamt());// totalamt

		if (!TextUtils.isEmpty(attachment_flag) && !"0".equals(attachment_flag)) {
			ivPrCurrent.setVisibility(View.VISIBLE);
		}
		// Only approvers see the submitter row: a photo when the contact has one, otherwise a
		// coloured tile with initials. Any exception hides the whole row.
		if (PrRequestData.FLAG_YES.equals(controller.prEntryFromto)) {
			try {
				ll_empname.setVisibility(View.VISIBLE);
				CommunicationModel empinfo = CommunicationRepository.getInstance().findByEmpid(docemp);
				if (empinfo != null && !TextUtils.isEmpty(empinfo.getPhotopath())) {
					tv_employee.setVisibility(View.GONE);
					ImageCacheManager imageCacheManager = new ImageCacheManager(this);
					BitmapCache bitmapCache = imageCacheManager.getMemoryCache();
					DiskCache diskCache = imageCacheManager.getPlacardCache();
					ImageLoader imageLoader = new ImageLoader(PSAApplication.getInstance(), bitmapCache, diskCache);
					imageLoader.displayImage(iv_employee, ServerUrlBuilder.getBaseUrl(this) + "/" + empinfo.getPhotopath(),
							R.drawable.icon_contact1);
				} else {
					tv_employee.setVisibility(View.VISIBLE);
					iv_employee.setImageResource(R.color.btn_blue_hover);
					try {
						tv_employee.setText(InitialsHelper.getInstance().getInitials(prDocEntryModel.getDocempname()));
					} catch (Exception e) {
					}
				}
				// 用来设置员工的名字
				tv_empname.setText(prDocEntryModel.getDocempname());
			} catch (Exception e) {
				ll_empname.setVisibility(View.GONE);
			}
		}
		// Sends the fill broadcast once, after the load that follows addPrItems, then clears the
		// flag.
		if (isFillingDefaults) {
			sendLocalBroadcast("PRDOCENTRYACTIVITY_FILL", 0, null);
			isFillingDefaults = false;
		}
	}

	/** 打开预算页面 */
	private void openBudgetPage() {
		PrDocEntryModel model = new PrDocEntryModel();
		model.setPrnumber(prDocEntryModel.getPrnumber());
		if (CommonUtils.isBgVersion680Range(this)) {
			model.setAllowGLBudget(allowGlBudget);
			model.setAllowRMBudget(allowRmBudget);
			model.setAllowSWPJCBuget(allowPjcBudget);
		} else {
			if (TextUtils.equals("1", prDocEntryModel.getShowpjcbudget())) {
				model.setAllowSWPJCBuget(true);
			} else {
				model.setAllowSWPJCBuget(false);
			}
			if (TextUtils.equals("1", prDocEntryModel.getShowrmbudget())) {
				model.setAllowRMBudget(true);
			} else {
				model.setAllowRMBudget(false);
			}
			if (TextUtils.equals("1", prDocEntryModel.getShowglbudget())) {
				model.setAllowGLBudget(true);
			} else {
				model.setAllowGLBudget(false);
			}
		}
		model.setDocid(prDocEntryModel.getDocid());
		model.setPjcbudgettype(prDocEntryModel.getPjcbudgettype());
		model.setPjclevel(prDocEntryModel.getPjclevel());
		PrBudgetActivity.start(this, model);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != 7) {
			if (requestCode == 4386) {// 点同意
				if (data == null)
					return;
				// The approver chosen after message 4375 is stored, and then the approval is
				// posted through fetchAppGroupCode.
				ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
				controller.nextApp = approverInfo.getApprover();
				controller.appGroupCode = approverInfo.getAppgroupcode();
				LinkedHashMap<String, String> params = controller.buildApproveParams();
				controller.workflowApi.fetchAppGroupCode(params, "/app/tdl/appprdoc");
			} else if (requestCode == controller.requestCode) {
				if (data == null)
					return;
				// A missing name or id extra becomes an empty string before it is shown in the
				// controller's status view.
				controller.uomDesc = data.getExtras().getString("name") == null ? "" : data.getExtras().getString("name");
				controller.uomCode = data.getExtras().getString("id") == null ? "" : data.getExtras().getString("id");
				controller.statusView.setText(controller.uomDesc);
				controller.statusView.setTextColor(Color.BLACK);
				controller.attachLayout.setBackgroundResource(R.drawable.journal_white);
			} else if (requestCode == 7) {
				if (data == null)
					return;
				approveHelper.onApproverSelected(requestCode, resultCode, data);
			} else if (requestCode == CommonUtil.requestCode) {
				if (data == null)
					return;
				transferToStr = data.getExtras().getString("id") == null ? "" : data.getExtras().getString("id");
				CommonUtil.getInstance().updateTitle(data);
				CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);
			}
		} else if (!isApproving) {// 从首页跳进来提交
			if (data == null)
				return;
			ApproverInfo newAppList = data.getExtras().getParcelable("approverInfo");
			if (CommonUtils.isBgVersion680Range(PrDocEntryActivity.this) || CommonUtils.isBgVersion690Range(PrDocEntryActivity.this)) {
				controller.nextApp = newAppList.getApprover();
			} else {
				controller.nextApp = data.getExtras().getString("nextappmore") == null ? "" : data.getExtras()
						.getString("nextappmore");
			}
			controller.ucIsManual = "0";
			controller.workflowApi.processApproval(controller.docId, controller.nextApp, PrApiPaths.submitPath, "0", controller.lineStatus);
		} else {
			approveHelper.onApproverSelected(requestCode, resultCode, data);
		}
		// The superclass receives every result last, including those that returned early above
		// with no data.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The extras put here are read back in init. prEntryFromto chooses owner or approver mode, and
	 * isForceSkipEntry makes init close the header screen.
	 */
	public static void start(Activity activity, String prnumber, String prEntryFromto,boolean isForceSkipEntry) {
		Intent intent = new Intent(activity, PrDocEntryActivity.class);
		intent.putExtra("prnumber", prnumber);
		intent.putExtra("prEntryFromto", prEntryFromto);
		intent.putExtra("isForceSkipEntry", isForceSkipEntry);
		activity.startActivity(intent);
	}

	/**
	 * Reads the launch extras into the controller, chooses the approve flag and the permission
	 * sets for the mode, and derives the quotation and budget flags. A mode matching neither flag
	 * keeps the empty permission lists, so all four flags stay false.
	 */
	private void init() {
		fragmentManager = getSupportFragmentManager();
		final Intent intent = getIntent();
		if (intent != null) {

			controller.prNumber = intent.getStringExtra("prnumber") == null ? "" : intent.getStringExtra("prnumber");
			controller.prEntryFromto = intent.getStringExtra("prEntryFromto") == null ? "" : intent.getStringExtra("prEntryFromto");
			controller.isSaving = intent.getBooleanExtra("isForceSkipEntry", false);
			if (PrRequestData.FLAG_NO.equals(controller.prEntryFromto)) {
				controller.approveFlag = "0";
				entryPermissionList = PermissionUtils.getFieldPermissions(this,FormKeys.prPermissionOffice);
				fieldPermissionList = PermissionUtils.getFieldPermissions(this,FormKeys.prHeaderOffice);
			} else if (PrRequestData.FLAG_YES.equals(controller.prEntryFromto)) {
				controller.approveFlag = "1";
				entryPermissionList = PermissionUtils.getFieldPermissions(this,FormKeys.prPermissionApprove);
				fieldPermissionList = PermissionUtils.getFieldPermissions(this,FormKeys.prHeaderApprove);
			}
			
		}
		SharedPreferences share = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = share.getString("dateformat", "");
		attachment_flag = CookieUtil.getPreferenceValue(this,CookieUtil.SingleCurrencyKeys.prefFileName,CookieUtil.SingleCurrencyKeys.currencyKey,Context.MODE_MULTI_PROCESS);
		CookieUtil.getTwoValues(this,CookieUtil.LoginKeys.loginKey,CookieUtil.LoginKeys.tokenKey,CookieUtil.LoginKeys.docEmpKey,Context.MODE_MULTI_PROCESS).get("docemp");
		// When the entry was opened straight after saving a header, the header screen is told to
		// close.
		if (controller.isSaving) {
			sendLocalBroadcast("PrHeaderActivityFinish", 0, null);
		}
		// 20104 and 20107 read getAllowed, while 20105 and 20106 read getShow. In every case only
		// "0" disables the feature.
		if (entryPermissionList != null && entryPermissionList.size() > 0) {
			for (FieldPermission permission : entryPermissionList) {
				if ("20104".equals(permission.getId())) {// 检查报价单
					if ("0".equals(permission.getAllowed())) {
						canCheckQuotation = false;
					} else {
						canCheckQuotation = true;
					}
				} else if ("20105".equals(permission.getId())) {// RM budget
					if ("0".equals(permission.getShow())) {
						allowRmBudget = false;
					} else {
						allowRmBudget = true;
					}
				} else if ("20106".equals(permission.getId())) {// GL budget
					if ("0".equals(permission.getShow())) {
						allowGlBudget = false;
					} else {
						allowGlBudget = true;
					}
				} else if ("20107".equals(permission.getId())) {// 项目budget
					if ("0".equals(permission.getAllowed())) {
						allowPjcBudget = false;
					} else {
						allowPjcBudget = true;
					}
				}
			}
		}
	}

	@Override
	protected boolean needsReceiver() {
		return true;
	}

	@Override
	protected void registerFilters(IntentFilter intentFilter) {
		intentFilter.addAction("RollBackListActivity");
		intentFilter.addAction("PrHeaderActivity");
		intentFilter.addAction("PrDetailActivity");
		intentFilter.addAction("PrOfferActivity");
		intentFilter.addAction(PrApiPaths.headerSaveAction);
		intentFilter.addAction("PRTOTALACTIVITY");
		intentFilter.addAction("COUNTERSIGNLISTACTIVITY");
	}

	/** 通知采购列表刷新 */
	public void sendRefreshBroadcast() {
		Intent intent = new Intent();
		// Local broadcast that tells the purchase list to reload.
		intent.setAction("refresh_purchase");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onApproved(Object submitData) {
		// Called by approveHelper after a successful approval; the approved lines leave the list,
		// and the screen closes if none remain.
		removeSelectedItems();
	}

	@Override
	protected void releaseResources() {
		// Pairs with the register call in initViews.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivPrCurrent:
			PrCurrencyActivity.start(PrDocEntryActivity.this, controller.docId);
			break;
		case R.id.iv_total:
		case R.id.tv_total:
			// Only "0" counts as single vendor, and any calculateTax value other than "0" turns
			// tax calculation on.
			boolean isSingleVendor = TextUtils.equals("0", controller.swMulVendor) ? true : false;
			boolean calTax = !TextUtils.equals("0", controller.calculateTax) ? true : false;
			PrTotalActivity.start(PrDocEntryActivity.this, isSubmittable, controller.docId, controller.vendorCurrDec, calTax, isSingleVendor);
			break;
		case R.id.llPrDocHead:
			// The header is editable in the same statuses that offer submit. Validation is
			// required when there are no lines, and approvers open it with doc type "300".
			boolean canEdit = ("0".equals(status) || "4".equals(status)) ? true : false;
			boolean needValidate = (controller.items == null || controller.items.size() <= 0);
			String docType = PrRequestData.FLAG_YES.equals(controller.prEntryFromto) ? "300" : "";
			PrHeaderActivity.startPrHeader(PrDocEntryActivity.this, canEdit, needValidate,
					controller.docId, controller.prNumber, docType, controller.departmentDesc);
			break;
		default:
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(ApproveEvent approveEvent) {
		if (null == approveEvent) {
			return;
		}
		String tag = approveEvent.getTag();
		if (TextUtils.equals(ApproveEvent.TRANSFER_ACTION, tag) || TextUtils.equals(CountersignConstants.okNo, tag)) {
			sendRefreshBroadcast();
			PrDocEntryActivity.this.finish();
		} else if (TextUtils.equals("CODE_CHECKSIGNATURESTR", tag)) {
			checkSignature = (String) approveEvent.getData();
			if (TextUtils.equals("0", controller.lineStatus)) {
				// 不需要签名，直接提交
				controller.workflowApi.processApproval(controller.docId, controller.nextApp, PrApiPaths.submitPath, controller.ucIsManual, controller.lineStatus);
			} else {
				PromptDialog.getInstance().showSignature(PrDocEntryActivity.this, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.equals("2", controller.lineStatus) && !LinePathView.hasSignature) {
							ToastHelper.showShortToast(ResourceCache.getInstance(PrDocEntryActivity.this).getString2(
									R.string.Public_ToBeAutograph));
						} else {
							controller.workflowApi.processApproval(controller.docId, controller.nextApp, PrApiPaths.submitPath, controller.ucIsManual, controller.lineStatus);
							PromptDialog.getInstance().dismiss();
						}
					}
				}, null, false);
			}
		}
	}

	@Override
	protected void initViews() {


		EventBus.getDefault().register(this);

		controller = new PrRequestData(this,approveHandler);
		controller.initWorkflow();


		vendorLabel = (TextView) findViewById(R.id.tvPrSupplierRes);
		tvPrSupplier = (TextView) findViewById(R.id.tvPrSupplier);

		descriptionLabel = (TextView) findViewById(R.id.tvPrDescRes);
		tvPrDesc = (TextView) findViewById(R.id.tvPrDesc);

		totalRequestLabel = (TextView) findViewById(R.id.tvPrTotalAmountRes);
		tvPrTotalAmount = (TextView) findViewById(R.id.tvPrTotalAmount);

		ll_bottombutton = (LinearLayout) findViewById(R.id.ll_bottombutton);
		ivPrCurrent = (ImageView) findViewById(R.id.ivPrCurrent);
		llPrDocHead = (LinearLayout) findViewById(R.id.llPrDocHead);
		ll_vendordesc = (LinearLayout) findViewById(R.id.ll_vendordesc);
		iv_employee = (ImageView) findViewById(R.id.iv_employee);
		tv_employee = (TextView) findViewById(R.id.tv_employee);
		tv_empname = (TextView) findViewById(R.id.tv_empname);
		ll_empname = (LinearLayout) findViewById(R.id.ll_empname);
		ll_total = (LinearLayout) findViewById(R.id.ll_total);
		tv_total = (TextView) findViewById(R.id.tv_total);
		iv_total = (ImageView) findViewById(R.id.iv_total);
		ll_totalAmt = (LinearLayout) findViewById(R.id.ll_totalAmt);
		ll_docnumber = (LinearLayout) findViewById(R.id.ll_docnumber);
		tv_docnumberres = (TextView) findViewById(R.id.tv_docnumberres);
		tv_docnumber = (TextView) findViewById(R.id.tv_docnumber);
		ll_docnumber.setVisibility(View.GONE);
		bb_bottombutton = new ButtonBar(this, ll_bottombutton);
		bb_bottombutton.setListener(click);

		ivPrCurrent.setOnClickListener(PrDocEntryActivity.this);
		llPrDocHead.setOnClickListener(PrDocEntryActivity.this);
		tv_total.setOnClickListener(this);
		iv_total.setOnClickListener(this);
		init();

		bindLabels();

	}

	@Override
	protected int getLayoutId() {

		return R.layout.prdocentryactivity_layout;

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Requests the first load, then sets up the transfer and approval helpers that the
		// bottom-bar actions use.
		bg_version = CookieUtil.getPreferenceValue(this, LoginActivity.bgVersionKey,"bgversion",Context.MODE_MULTI_PROCESS);
		onTransfer = new TransferHelper(ApproveSubmitter.TYPE_PURCHASE);

		controller.workflowApi.loadPrDocEntry(controller.prNumber, controller.approveFlag);
		approveHelper = new ApproveSubmitter(this, ApproveSubmitter.TYPE_PURCHASE, ApproveSubmitter.TYPE_NONE);
		approveHelper.setCallback(this);
	}

	@Override
	protected void setupNavBar(NavBarLayout nav) {
		this.navBar = nav;
		nav.setTitle(R.string.pur_mainlist);
		nav.setHomeAsUp(this);
	}

	@Override
	protected void onBroadcastReceived(String action, int msgId, Bundle extra) {
		if ("RollBackListActivity".equals(action)) {
			removeSelectedItems();
		} else if ("PrHeaderActivity".equals(action) || "PrDetailActivity".equals(action)
				|| PrApiPaths.headerSaveAction.equals(action) || "PrOfferActivity".equals(action)
				|| TextUtils.equals("PRTOTALACTIVITY", action)) {
			// 表头、明细、报价或总额界面的数据有变动
			sendLocalBroadcast(PrApiPaths.submitOrDeleteAction, 0, null);
			controller.workflowApi.loadPrDocEntry(controller.prNumber, controller.approveFlag);
		} else if (TextUtils.equals("COUNTERSIGNLISTACTIVITY", action)) {
			controller.workflowApi.loadPrDocEntry(controller.prNumber, controller.approveFlag);
			sendRefreshBroadcast();
		}
	}
}
