package com.seltenex.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.cache.lookup.ResourceCache;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.controller.ActivityController;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.Phase_Wbs_TaskValue_Model;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.attachutils.PublicAttachUtils;
import com.seltenex.version.utils.RequestSender;
import com.seltenex.view.base.BaseActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TimeSheetActivity2 extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	protected LinearLayout clockLayout;
	protected LinearLayout clockLayout2;
	protected LinearLayout clockInLayout;
	protected LinearLayout clockOutLayout;
	protected LinearLayout costLayout;
	protected LinearLayout categoryLayout;
	protected LinearLayout bottomLayout;
	protected TextView amountLabel;
	protected ImageView addImage, breakIcon, clockBothIcon;
	protected ImageView addIcon, clearPayCodeImage;
	private String defaultFlag = "0";
	protected TextView beginTimeText, endTimeText, clockInText, clockOutText;
	protected TextView dateText2, clockSummaryText;
	protected TextView projectText, phaseText, wbsText, taskText, categoryText,
			rightLabel;
	protected TextView customText, divisionCodeText, descText,
			departmentCodeText, costCenterCodeText, billableCodeText, headerText;
	protected EditText amountEdit, customEdit, workTimeEdit;
	protected EditText notesEdit, extraEdit;

	private String beginTime;
	private String breakDefault;

	private String clockIn;
	private String clockOut;
	private String clockId;

	protected PublicAttachUtils attachUtils;

	protected String categoryCode;

	private String formattedProject;

	private String projectCode;
	private String phaseCode;
	private String wbsCode;
	private String taskCode;

	private String approvalNote = "";
	private String beginTime2 = "00000000";
	private String endTimeCode = "00000000";
	private String workTime = "";
	private String actualTime = "";

	private String rawDate;
	private String customCode;
	protected String customDescValue = "";
	protected String approverValue;

	protected String regionCode;
	protected String cancelFilter;
	protected String departmentCode;
	protected String costCenterCode;
	protected String jobCode;
	protected String roleCode;
	protected String roleDesc;

	protected String amountValue;
	protected String clockLockFlag;
	protected String attachFlag = "";
	protected String centerValue;
	protected String bottomValue;

	protected String workTimeHint;
	protected String beginTimeHint;
	protected String endTimeHint;
	protected String pCodeHint;
	protected String desc2Hint;
	protected String serviceCode;
	protected String approverHint;
	protected String roleHint;

	private Timer refreshTimer;

	private String contentFilter = "";

	private String overtimeType;

	protected RequestSender requestSender;

	private ActivityController controller = null;

	private TimeSheetDetail detail = null;
	private boolean detailPending;
	private String dateFormat;

	private boolean clockMode = false;
	protected boolean contractMode;
	protected boolean billableMode;
	protected String billableCode;

	protected String customHint;
	protected String contractVisibleFlag;
	protected String categoryHint;
	protected String wbsHint;
	protected String taskHint;
	protected String decimalSeparator;
	protected String departmentHint2;
	protected String divisionDescHint;
	protected String costCenterDescHint;
	protected String regionHint;
	protected String rateHint;

	protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
	// level picked: 0 phase, 1 WBS, 2 task
	protected int pickerTarget = 0;
	private String dayKeyValue = "";

	private String endDate = "";
	private String approvalState = "0";
	private String clockStatus = "0";
	private String forceEditFlag;
	private boolean canSubmit = true;
	private boolean allowEdit2 = true;

	private String customDesc;

	private String editMode = "";

	private long beginTimeMillis;
	private List<TimeSheetDetail> detailList;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so every
	 * branch below touches views on that thread. Each msg.what code selects which result arrived,
	 * and msg.obj is cast to the type that code carries.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String errorMessage1;
			switch (msg.what) {
			case 785: {
				showEditLayouts();
				break;
			}
			case 837: {
				// Clearing the pending flag before any field is read means a later exception in
				// this branch still leaves it cleared.
				detailPending = false;
				detail = (TimeSheetDetail) msg.obj;

				projectCode = detail.getProj();
				formattedProject = detail.getFmtproj();
				phaseCode = detail.getPhase();
				wbsCode = detail.getWbs();
				taskCode = detail.getTask();

				approvalNote = detail.getPhotoid();
				beginTime2 = detail.getBtime();
				endTimeCode = detail.getEtime();
				workTime = detail.getWorktime();
				actualTime = detail.getActualtime();
				customDescValue = detail.getPhotoname();
				categoryCode = detail.getCategory();
				dayKeyValue = detail.getPaycode();

				customCode = detail.getCustom();
				cancelFilter = detail.getDivisioncode();
				departmentCode = detail.getDepartmentcode();
				costCenterCode = detail.getCostcentercode();
				jobCode = detail.getJobcode();
				regionCode = detail.getRegioncode();
				roleCode = detail.getRolecode();
				roleDesc = detail.getRoledesc();

				customDesc = detail.getCustomdesc();

				dateText2.setText(AppUtils.formatDateByIndexOrDefault(TimeSheetActivity2.this, detail.getDate(),dateFormat));
				CommonUtils.setTextWithTag(customText, detail.getCustom(), detail.getCustomdesc(),customHint);
				CommonUtils.setEditTextWithTag(customEdit, detail.getCustom(), detail.getCustomdesc(), customHint);

				// In contract mode the project and phase rows use different tag values than in
				// normal mode. The WBS row below uses wbsHint in both modes.
				if (contractMode) {
					CommonUtils.setTextWithTag(projectText, detail.getProj(),detail.getProjdesc(), centerValue);
					CommonUtils.setTextWithTag(phaseText, detail.getPhase(),detail.getPhasedesc(), contractVisibleFlag);
				} else {
					CommonUtils.setTextWithTag(projectText, detail.getProj(),detail.getProjdesc(), contractVisibleFlag);
					CommonUtils.setTextWithTag(phaseText, detail.getPhase(), detail.getPhasedesc(), wbsHint);
				}

				CommonUtils.setTextWithTag(wbsText, detail.getWbs(), detail.getWbsdesc(), wbsHint);

				CommonUtils.setTextWithTag(taskText, detail.getTask(), detail.getTaskdesc(),taskHint);

				CommonUtils.setTextWithTag(categoryText,detail.getCategory(), detail.getCatedesc(), categoryHint);

				CommonUtils.setTextWithTag(headerText, detail.getPaycode(), detail.getPaycodedesc(),decimalSeparator);

				CommonUtils.setEditTextWithTag(amountEdit, detail.getRolecode(), detail.getRoledesc(),rateHint);

				CommonUtils.setTextWithTag(divisionCodeText, detail.getDivisioncode(), detail.getDivisiondesc(),divisionDescHint);

				CommonUtils.setTextWithTag(descText, detail.getRegioncode(), detail.getRegiondesc(), regionHint);

				CommonUtils.setTextWithTag(departmentCodeText,detail.getDepartmentcode(), detail.getDepartmentdesc(),departmentHint2);

				CommonUtils.setTextWithTag(costCenterCodeText,detail.getCostcentercode(), detail.getCostcenterdesc(),costCenterDescHint);

				CommonUtils.setTextWithTag(amountLabel, detail.getJobcode(), detail.getJobdesc(), bottomValue);

				// The detail's worktime must parse as a double. A null, empty or non-numeric value
				// throws here, and none of the fields after this line get updated.
				String formatValue = CommonUtils.formatNumber(
						TimeSheetActivity2.this,
						Double.parseDouble(detail.getWorktime()), 3, true);
				// While the field has focus and is editable (not clock mode, or editMode "0" or
				// "4"), the number is passed through cutNumberString. Otherwise the full
				// three-decimal form is shown.
				if ((workTimeEdit.hasFocus() && !clockMode)
						|| (workTimeEdit.hasFocus() && editMode.equals("0"))
						|| (workTimeEdit.hasFocus() && editMode.equals("4"))) {
					workTimeEdit.setText(CommonUtils.cutNumberString(
							TimeSheetActivity2.this, formatValue, true));
				} else {
					workTimeEdit.setText(formatValue);
				}

				notesEdit.setText(detail.getNotes());

				billableCode = detail.getBillablecode();
				// The code scheme depends on billableMode. With it, 1/2/3 mean non-billable,
				// billable and no-charge. Without it, 0/1/3 do. An unmatched code leaves the
				// previous text in place.
				if (billableMode) {
					if (TextUtils.equals("1", billableCode)) {
						billableCodeText.setText(ResourceCache
								.getInstance(TimeSheetActivity2.this)
								.getString2(R.string.EXP_NonBillable));
					} else if (TextUtils.equals("2", billableCode)) {
						billableCodeText.setText(ResourceCache
								.getInstance(TimeSheetActivity2.this)
								.getString2(R.string.EXP_Billable));
					} else if (TextUtils.equals("3", billableCode)) {
						billableCodeText.setText(ResourceCache
								.getInstance(TimeSheetActivity2.this)
								.getString2(R.string.EXP_NoCharge));
					}
				} else {
					if (TextUtils.equals("0", billableCode)) {
						billableCodeText.setText(ResourceCache
								.getInstance(TimeSheetActivity2.this)
								.getString2(R.string.EXP_NonBillable));
					} else if (TextUtils.equals("1", billableCode)) {
						billableCodeText.setText(ResourceCache
								.getInstance(TimeSheetActivity2.this)
								.getString2(R.string.EXP_Billable));
					} else if (TextUtils.equals("3", billableCode)) {
						billableCodeText.setText(ResourceCache
								.getInstance(TimeSheetActivity2.this)
								.getString2(R.string.EXP_NoCharge));
					}
				}


				// Editbillable "0" always disables the field. Any other value enables it only in
				// editMode "0" or "4"; other modes keep whatever state it already had.
				if (TextUtils.equals("0", detail.getEditbillable())) {
					billableCodeText.setEnabled(false);
				} else {
					if (TextUtils.equals("0", editMode)
							|| TextUtils.equals("4", editMode)) {
						billableCodeText.setEnabled(true);
					}
				}

				// Both time codes need at least four characters, e.g. "0830…" gives "08:30". A
				// shorter code throws StringIndexOutOfBoundsException.
				beginTime = beginTime2.substring(0, 2) + ":"
						+ beginTime2.substring(2, 4);
				breakDefault = endTimeCode.substring(0, 2) + ":"
						+ endTimeCode.substring(2, 4);

				beginTimeText.setText(beginTime);
				endTimeText.setText(breakDefault);

				// Overtime选项的视图
				clockStatus = detail.getOvertimeopt();
				extraEdit.setText(detail.getNotes1());

				if (TextUtils.equals("1", clockStatus)) {
					addIcon.setBackgroundResource(R.drawable.switchbutton_on);
				} else {
					addIcon.setBackgroundResource(R.drawable.switchbutton_off);
				}
				if (!TextUtils.isEmpty(beginTime2)) {
					clockInText.setText(formatTimeCode(beginTime2));
					clockInText.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(endTimeCode)) {
					clockOutText.setText(formatTimeCode(endTimeCode));
					clockOutText.setVisibility(View.VISIBLE);
				}
				showActualTime(actualTime);

				contentFilter = detail.getSwwbs();

				// Only "1" shows the bottom layout. Any other value hides it.
				if (contentFilter.equals("1")) {
					bottomLayout.setVisibility(View.VISIBLE);
				} else {
					bottomLayout.setVisibility(View.GONE);
				}

				optionalFields = detail.getList();

				attachFlag = detail.getPhotopath();
				// Called after attachFlag is replaced, so the refresh sees the new path.
				refreshAttachments();
				endDate = detail.getPhotoorgpath();

				// mode used for the action bar and attachments; editMode itself stays unchanged
				String mode = editMode;

				// In clock mode the view drops to mode "0" when amountValue is "1", or when
				// clockLockFlag is "1" and approvalNote is empty. forceEditFlag "1" is checked
				// last, so it wins over both.
				if (clockMode) {
					if (TextUtils.equals("1", amountValue)
							|| (TextUtils.equals("1", clockLockFlag) && TextUtils
							.isEmpty(approvalNote))) {
						mode = "0";
					}
					if (TextUtils.equals("1", forceEditFlag)) {
						mode = "1";

					}
				} else {
					if (editMode.equals("0") || editMode.equals("4")) {
						if (TextUtils.isEmpty(dayKeyValue)) {
							clearPayCodeImage.setVisibility(View.GONE);
						} else {
							clearPayCodeImage.setVisibility(View.VISIBLE);
						}
					}
				}

				resetActionBar(mode);

				attachUtils.showAttachments(customDescValue, attachFlag, mode,clockLockFlag, amountValue);

				// Here clockIn and clockOut are read as six-character HHmmss codes, e.g. "083015"
				// gives "08:30:15".
				if (canSubmit) {
					clockId = detail.getClockid() == null ? "" : detail.getClockid();
					clockIn = detail.getClockin() == null ? "0" : detail.getClockin();
					clockOut = detail.getClockout() == null ? "0" : detail.getClockout();

					clockInText.setText(clockIn.substring(0, 2) + ":" + clockIn.substring(2, 4) + ":" + clockIn.substring(4, 6));

					clockOutText.setText(clockOut.substring(0, 2) + ":" + clockOut.substring(2, 4) + ":" + clockOut.substring(4, 6));

					// && binds tighter than ||, so the block hides when both values are "0" or
					// both are "00000000".
					if (TextUtils.equals("0", clockIn) && TextUtils.equals("0", clockOut) || TextUtils.equals("00000000", clockIn) && TextUtils.equals("00000000", clockOut)) {
						clockLayout.setVisibility(View.GONE);
					} else {
						if (!TextUtils.isEmpty(clockIn) && !TextUtils.isEmpty(clockOut)) {
							clockLayout.setVisibility(View.VISIBLE);
							addImage.setVisibility(View.GONE);
							breakIcon.setVisibility(View.GONE);
							clockBothIcon.setVisibility(View.VISIBLE);
						} else {
							clockLayout.setVisibility(View.GONE);
						}
					}

					clockInLayout.setVisibility(View.VISIBLE);
					clockOutLayout.setVisibility(View.VISIBLE);
				} else {
					// This branch reads four-character HHmm codes. The range summary is shown only
					// when a clock id exists, e.g. "0830" and "1700" give "08:30 ~ 17:00".
					clockId = detail.getClockid() == null ? "" : detail.getClockid();
					clockIn = detail.getClockin() == null ? "0000": detail.getClockin();
					clockOut = detail.getClockout() == null ? "0000" : detail.getClockout();
					if (TextUtils.isEmpty(clockId)) {
						clockLayout2.setVisibility(View.GONE);
					} else {
						clockLayout2.setVisibility(View.VISIBLE);
						clockSummaryText.setText(clockIn.substring(0, 2) + ":"
								+ clockIn.substring(2, 4) + " ~ "
								+ clockOut.substring(0, 2) + ":"
								+ clockOut.substring(2, 4));
					}
				}

				overtimeType = detail.getOvertimetype();
				if (TextUtils.equals("1", overtimeType)) {
					costLayout.setVisibility(View.VISIBLE);
				} else {
					costLayout.setVisibility(View.GONE);
				}
				break;
			}
			case 840: {
				// Reloads the detail, using the begin time kept in beginTimeMillis.
				loadDetail(0L, beginTimeMillis, "0");
				break;
			}
			case 805: {
				FailureMsgBean bean = (FailureMsgBean) msg.obj;
				errorMessage1 = bean.getDesc();
				CommonUtil.getInstance().showMessageDialog(TimeSheetActivity2.this,
						R.string.error, errorMessage1, R.string.ok, null, false);
				// The reqid from a failure is stored so the 777 branch can broadcast it later.
				rawDate = bean.getReqid();
				break;
			}
			case 802: {
				List<ApproverInfo> resultHash = (List<ApproverInfo>) msg.obj;
				// An empty approver list does nothing; no picker is opened.
				if (resultHash.size() > 0) {
					rawDate = resultHash.get(0).getReqid();
					// Approver data is taken from the first entry only.
					approvalNote = resultHash.get(0).getPhotoid();
					Intent intent0 = new Intent(TimeSheetActivity2.this,
							SelectApproverActivity.class);
					Bundle bundle0 = new Bundle();
					bundle0.putParcelableArrayList("data",
							(ArrayList<? extends Parcelable>) resultHash);
					intent0.putExtras(bundle0);
					startActivityForResult(intent0,
							1907);
				}
				break;
			}
			case 1896: {
				// The refresh is cancelled before the approver picker (request 1911) is opened.
				cancelRefresh();
				List<ApproverInfo> result = (List<ApproverInfo>) msg.obj;
				Intent intentSelectApprover = new Intent(TimeSheetActivity2.this , SelectApproverActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) result);
				intentSelectApprover.putExtras(bundle2);
				intentSelectApprover.putExtra("NNUM", 1);
				startActivityForResult(intentSelectApprover,
						1911);
				break;
			}
			default: {
				FailureMsgBean bean;

				// Codes not handled by the outer switch are matched here. Any that are still
				// unmatched fall through to super.handleMessage.
				switch (msg.what) {
				case 777: {
					// The reqid is taken from rawDate, so listeners refresh the document named by
					// the last failure or approver response.
					sendLocalBroadcast("cal_update_datas", 0, null);
					Bundle args = new Bundle();
					args.putString("reqid", rawDate);
					sendLocalBroadcast("update_tsDocInfoActivity", 0, args);
					sendLocalBroadcast("docList_update_datas_refresh", 0, args);
					finish();
					break;
				}
				case 807: {
					String type = (String) msg.obj;
					sendLocalBroadcast("addNew_record_updata_docInfo", 0, null);
					sendLocalBroadcast("docList_update_datas_refresh", 0, null);
					sendLocalBroadcast("cal_update_datas", 0, null);
					finish();
					break;
				}
				case 803: {
					sendLocalBroadcast("TIMESHHET_DELETE", 0, null);
					finish();
					break;
				}
				case 848: {
					List items2 = (List) msg.obj;
					showPicker(items2);
					break;
				}
				case 1891:
				case 1894: {
					Intent intent = new Intent();
					intent.setAction("approve_timesheet_timestprojActivity");
					LocalBroadcastManager.getInstance(TimeSheetActivity2.this).sendBroadcast(intent);
					finish();
					break;
				}
				case 4865: {
					bean = (FailureMsgBean) msg.obj;
					CommonUtil.getInstance().showMessageDialog(TimeSheetActivity2.this,
							R.string.error, bean.getDesc(), R.string.ok, null, false);
					break;
				}
				case 4866: {
					Object modelResult = msg.obj;
					if (modelResult != null) {
						List<Phase_Wbs_TaskValue_Model> resultModelList = (List<Phase_Wbs_TaskValue_Model>) modelResult;
						Log.i("tag","Phase_Wbs_TaskValue_Model=="+resultModelList.toString());
						// The list must hold at least one model. An empty list throws here.
						Phase_Wbs_TaskValue_Model model = resultModelList.get(0);
						// pickerTarget decides how much is replaced. Phase (0) replaces phase,
						// WBS, task, pay code and custom values. WBS (1) replaces WBS and task.
						// Task (2) replaces only the task.
						if (pickerTarget == 0) {
							phaseCode = model.getPhase();
							wbsCode = model.getWbs();
							taskCode = model.getTask();

							dayKeyValue = model.getPaycode();

							customCode = model.getCustom();
							customDesc = model.getCustomdesc();

							if (contractMode) {
								CommonUtils.setTextWithTag(phaseText, phaseCode, model.getPhasedesc(), contractVisibleFlag);
							} else {
								CommonUtils.setTextWithTag(phaseText, phaseCode, model.getPhasedesc(), wbsHint);
							}

							CommonUtils.setTextWithTag(wbsText, wbsCode, model.getWbsdesc(), wbsHint);

							CommonUtils.setTextWithTag(taskText, taskCode, model.getTaskdesc(), taskHint);
							CommonUtils.setTextWithTag(headerText, model.getPaycode(), model.getPaycodedesc(), decimalSeparator);
							CommonUtils.setTextWithTag(customText, model.getCustom(), model.getCustomdesc(), customHint);
							CommonUtils.setEditTextWithTag(customEdit, model.getCustom(), model.getCustomdesc(), customHint);

							if ("1".equals(model.getSwwbs())) {
								bottomLayout.setVisibility(View.VISIBLE);
							} else if ("0".equals(model.getSwwbs())) {
								// With swwbs "0", the WBS code is set to the phase code. A value
								// other than "0" or "1" leaves both the code and the layout as
								// they are.
								wbsCode = phaseCode;
								bottomLayout.setVisibility(View.GONE);
							}

							// A pay code switches the clear button on, but an empty one does not
							// switch it off here.
							if (!TextUtils.isEmpty(dayKeyValue)) {
								clearPayCodeImage.setVisibility(View.VISIBLE);
							}
						} else if (pickerTarget == 1) {
							wbsCode = model.getWbs();
							taskCode = model.getTask();
							CommonUtils.setTextWithTag(wbsText, wbsCode, model.getWbsdesc(), wbsHint);
							CommonUtils.setTextWithTag(taskText, taskCode, model.getTaskdesc(), taskHint);

							if ("1".equals(model.getSwwbs())) {
								bottomLayout.setVisibility(View.VISIBLE);
							} else if ("0".equals(model.getSwwbs())) {
								wbsCode = phaseCode;
								bottomLayout.setVisibility(View.GONE);
							}

						} else if (pickerTarget == 2) {
							taskCode = model.getTask();
							CommonUtils.setTextWithTag(taskText, taskCode, model.getTaskdesc(), taskHint);
						}
						// The category is replaced only when the model supplies a non-empty one,
						// so the current choice survives otherwise.
						if (!TextUtils.isEmpty(model.getCategory())) {
							categoryCode = model.getCategory();
							CommonUtils.setTextWithTag(categoryText, categoryCode, model.getCatedesc(), categoryHint);
						}

						billableCode = model.getBillablecode();
						if (billableMode) {
							if (TextUtils.equals("1", billableCode)) {
								billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_NonBillable));
							} else if (TextUtils.equals("2", billableCode)) {
								billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_Billable));
							} else if (TextUtils.equals("3", billableCode)) {
								billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_NoCharge));
							}
						} else {
							if (TextUtils.equals("0", billableCode)) {
								billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_NonBillable));
							} else if (TextUtils.equals("1", billableCode)) {
								billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_Billable));
							} else if (TextUtils.equals("3", billableCode)) {
								billableCodeText.setText(ResourceCache.getInstance(TimeSheetActivity2.this).getString2(R.string.EXP_NoCharge));
							}
						}

						// Same enable rule as when a detail loads: "0" always disables, and other
						// values enable only in editMode "0" or "4".
						if (TextUtils.equals(model.getEditbillable(), "0")) {
							billableCodeText.setEnabled(false);
						} else {
							if (TextUtils.equals("0", editMode)
									|| TextUtils.equals("4", editMode)) {
								billableCodeText.setEnabled(true);
							}
						}

						// The picks are written into the first cached detail and saved only when
						// canSubmit holds and either allowEdit2 is true or approvalState is "0".
						// detailList must already hold an entry.
						if ((canSubmit && allowEdit2)|| (canSubmit&& TextUtils.equals("0", approvalState))) {
							detailList.get(0).setPhase(phaseCode);
							// The descriptions are read back from the labels after setTextWithTag
							// has run, so the cache stores the displayed text.
							detailList.get(0).setPhasedesc(phaseText.getText().toString());
							detailList.get(0).setWbs(wbsCode);
							detailList.get(0).setWbsdesc(wbsText.getText().toString());
							detailList.get(0).setTask(taskCode);
							detailList.get(0).setTaskdesc(taskText.getText().toString());
							detailList.get(0).setSwwbs(model.getSwwbs());
							detailList.get(0).setPaycode(dayKeyValue);
							detailList.get(0).setPaycodedesc(headerText.getText().toString());
							detailList.get(0).setCustom(customCode);
							detailList.get(0).setCustomdesc(customDesc);
							detailList.get(0).setCatedesc(categoryText.getText().toString());
							detailList.get(0).setCategory(categoryCode);
							PermissionUtils.saveDetails(TimeSheetActivity2.this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
						}

					}
					break;
				}
				default:
					break;
				}
				break;
			}
			}

			// Runs for every code, after the branch-specific handling.
			super.handleMessage(msg);
		}
	};

}
