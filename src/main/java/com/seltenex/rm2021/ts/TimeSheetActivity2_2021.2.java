package com.seltenex.rm2021.ts;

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
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.Phase_Wbs_TaskValue_Model;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one time sheet line. Results of background requests reach it through messageHandler,
 * keyed by msg.what, and each branch updates the form from the result.
 */
public class TimeSheetActivity2_2021 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

	private String requestId = "";
	
	protected TextView categoryView, wbsView, phaseText, taskText, billableText, paycodeText;
	protected TextView projectText;
	protected EditText roleEdit, notesEdit,notesEdit2, workTimeEdit;
	protected TextView amountView, divisionText, regionText, costCenterText, jobText;
	protected LinearLayout wbsLayout, amountLayout,phaseLayout;

	protected String projectCode = "", phaseCode = "", formattedProject = "";
	private String wbsCode = "", taskCode = "";
	private String itemMode = "0";
	private String photoId = "";
	private String swwbsValue = "";
	private EditText customEdit;
	private TextView customText;
	protected String categoryCode;
	protected FieldPermission categoryPermission, phasePermission, taskPermission, rolePermission, billablePermission, paycodePermission, customPermission , costCenterPermission,departmentPermission,projectPermission,regionPermission,jobPermission;
	private String beginTime2 = "00000000";
	private String endTime2 = "00000000";
	private String workTime = "";
	private String actualTime = "";
	private TimeSheetDetail currentDetail = null;
	private String actionCode = "";
	protected boolean billableEditable;
	protected String billableCode;
	private boolean firstLoad = true;
	private boolean fromToDoList = false;
	protected List<OptionalfieldsModel> optionalFields = new ArrayList<OptionalfieldsModel>();
	protected LinearLayout detailLayout,breakLayout2;
	protected int selectedIndex = 0;
	private String docDescText = "";
	protected String sheetDesc;

	protected String displayMode = "";
	protected int fromSource = 0;
	protected String accessoryId = "";
	protected String accessoryName = "";
	private String accessoryFlag = "";
	protected LinearLayout attachmentAdd;
	protected PublicAccessoryUtils accessoryUtils;
	protected int categoryRequestCode = 100;
	private String paycodeCode = "";
	private int paycodeRequestCode = 101;
	protected boolean isContractMode;

	private String overtimeOption = "0";
	private String editableFlag = "0";
	private boolean clockEnabled = true;
	private boolean isFirstLoad = true;
	private String customCode;
	private String customDesc;
	private ImageView startIcon, stopIcon, paycodeIcon,attachmentIcon;
	protected ImageView overtimeSwitch;
	private LinearLayout attachmentLayout;
	private String clockId;
	private String clockInTime;
	private String clockOutTime;
	private List<TimeSheetDetail> detailList;

	protected TextView clockRangeText;
	private long clockInMillis;
	private boolean detailLoaded;
	private String clockInSource;
	private TextView clockInText, clockOutText;

	protected LinearLayout clockLayout;
	protected String divisionCode,departmentCode,costCenterCode,jobCode,regionCode;
	protected String roleCode,roleDesc;
	private String beginTime,endTime;
	private TextView summaryText;
	protected TextView beginTimeText,endTimeText,hintLabel;
	private String numberType;
	protected FieldPermission divisionPermission;
	protected TextView quantityText;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity, so
	 * branches can touch views directly.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// msg.obj must be a TimeSheetDetail. Only customPermission and categoryPermission
				// are null-checked here; every other permission field must already be set before
				// this message arrives.
				case 837:
					// detail of the time sheet line loaded
					detailLoaded = false;
					currentDetail = (TimeSheetDetail) msg .obj;
					customDesc = currentDetail.getCustomdesc();
					if (customPermission != null) {
						if (TextUtils.equals("1", customPermission.getShow())) {
							customEdit.setText(currentDetail.getCustom());
							customText.setText(currentDetail.getCustom());
						} else if (TextUtils.equals( "2", customPermission.getShow())) {
							customEdit.setText(customDesc);
							customText.setText(customDesc);
						} else if (TextUtils.equals( "3", customPermission.getShow())) {
							customEdit.setText("[" + currentDetail.getCustom()+ "]" + customDesc);
							customText.setText("[" + currentDetail.getCustom() + "]" + customDesc);
						}
					}
					// Show codes used throughout: "1" shows the code, "2" the description, "3"
					// both as "[code] desc". Any other value leaves the view as it was.
					if(TextUtils.equals("1", projectPermission.getShow())){
						projectText.setText(currentDetail.getProj());
					}else if(TextUtils.equals("2", projectPermission.getShow())){
						projectText.setText(currentDetail.getProjdesc());
					}else if(TextUtils.equals("3", projectPermission.getShow())){
						projectText.setText("[" + currentDetail.getProj() + "] " + currentDetail.getProjdesc());
					}
					if(TextUtils.equals("1", phasePermission.getShow())){
						phaseText.setText(currentDetail.getPhase());
					}else if(TextUtils.equals("2", phasePermission.getShow())){
						phaseText.setText(currentDetail.getPhasedesc());
					}else if(TextUtils.equals("3", phasePermission.getShow())){
						phaseText.setText("[" + currentDetail.getPhase() + "] " + currentDetail.getPhasedesc());
					}else {
						// Unlike the other fields, an unrecognised phase show code hides the whole
						// phase row.
						phaseLayout.setVisibility(View.GONE);
					}
					wbsView.setText(currentDetail.getWbsdesc());
					if(TextUtils.equals("1", taskPermission.getShow())){
						taskText.setText(currentDetail.getTask());
					}else if(TextUtils.equals("2", taskPermission.getShow())){
						taskText.setText(currentDetail.getTaskdesc());
					}else if(TextUtils.equals("3", taskPermission.getShow())){
						taskText.setText("["+ currentDetail.getTask() + "] " + currentDetail.getTaskdesc());
					}
					if (categoryPermission != null) {
						if (TextUtils.equals("1", categoryPermission.getShow())) {
							categoryView.setText(currentDetail.getCategory());
						} else if (TextUtils.equals( "2", categoryPermission.getShow())) {
							categoryView.setText(currentDetail.getCatedesc());
						} else if (TextUtils.equals( "3", categoryPermission.getShow())) {
							categoryView.setText("[" + currentDetail.getCategory() +"]"+ currentDetail.getCatedesc());
						}
					}
					if (TextUtils.equals("1", paycodePermission.getShow())) {
						paycodeText.setText(currentDetail.getPaycode());
					} else if (TextUtils.equals("2", paycodePermission.getShow())) {
						paycodeText.setText(currentDetail.getPaycodedesc());
					} else if (TextUtils.equals("3", paycodePermission.getShow())) {
						paycodeText.setText("["+currentDetail.getPaycode()+"]"+currentDetail.getPaycodedesc());
					}
					// Worktime must parse as a double, otherwise this throws before any field
					// below is filled. It is formatted with 3 decimals.
					String fmtStr = CommonUtils.formatNumber(TimeSheetActivity2_2021.this, Double.parseDouble(currentDetail.getWorktime()), 3, true);
					// While the field has focus and the line is editable (not from the to-do list,
					// or action code "0" or "4"), the text goes through cutNumberString instead of
					// showing the formatted string.
					if ((workTimeEdit.hasFocus() && !fromToDoList)|| (workTimeEdit.hasFocus() && actionCode.equals("0"))|| (workTimeEdit.hasFocus() && actionCode.equals("4"))) {
						workTimeEdit.setText(CommonUtils.cutNumberString(TimeSheetActivity2_2021.this,
                                fmtStr, true));
					} else {
						workTimeEdit.setText(fmtStr);
					}
					notesEdit2.setText(currentDetail.getNotes());
					projectCode = currentDetail.getProj();
					formattedProject = currentDetail.getFmtproj();
					phaseCode = currentDetail.getPhase();
					wbsCode = currentDetail.getWbs();
					taskCode = currentDetail.getTask();
					photoId = currentDetail.getPhotoid();
					beginTime2 = currentDetail.getBtime();
              		endTime2 = currentDetail.getEtime();
					workTime = currentDetail.getWorktime();
					actualTime = currentDetail.getActualtime();
					accessoryName = currentDetail.getPhotoname();
					categoryCode = currentDetail.getCategory();
					paycodeCode = currentDetail.getPaycode();
					customCode = currentDetail.getCustom();
					divisionCode = currentDetail.getDivisioncode();
					departmentCode = currentDetail.getDepartmentcode();
					costCenterCode = currentDetail.getCostcentercode();
					jobCode = currentDetail.getJobcode();
					regionCode = currentDetail.getRegioncode();
					roleCode = currentDetail.getRolecode();
					roleDesc = currentDetail.getRoledesc();
					if (TextUtils.equals("1", rolePermission.getShow())) {
						roleEdit.setText(roleCode);
					} else if (TextUtils.equals("2", rolePermission.getShow())) {
						roleEdit.setText(currentDetail.getRoledesc());
					} else if (TextUtils.equals("3", rolePermission.getShow())) {
						// The description may already carry a "[code]" prefix; checking for "["
						// keeps it from being prefixed twice.
						if(!currentDetail.getRoledesc().contains("[")){
							roleEdit.setText("["+roleCode+"] "+currentDetail.getRoledesc());
						}else{
							roleEdit.setText(currentDetail.getRoledesc());
						}
					}
					billableCode = currentDetail.getBillablecode();
					// The billable codes map differently depending on billableEditable. When it is
					// set, "1"/"2"/"3" mean non-billable/billable/no charge. When it is not,
					// "0"/"1"/"3" do. The same "1" can therefore show opposite labels.
					if (billableEditable) {
						if (TextUtils.equals("1", billableCode)) {
							billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NonBillable));
						} else if (TextUtils.equals("2", billableCode)) {
							billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_Billable));
						} else if (TextUtils.equals("3", billableCode)) {
							billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NoCharge));
						}
					} else if (TextUtils.equals("0", billableCode)) {
						billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NonBillable));
					} else if (TextUtils.equals("1", billableCode)) {
						billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_Billable));
					} else if (TextUtils.equals("3", billableCode)) {
						billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NoCharge));
					}
					// editbillable "0" always disables the field. Otherwise it is enabled only for
					// action codes "0" and "4", and other codes leave its state unchanged.
					if(TextUtils.equals("0", currentDetail.getEditbillable())){
						billableText.setEnabled(false);

					}else if(TextUtils.equals("0", actionCode) || TextUtils.equals("4", actionCode)){
						billableText.setEnabled(true);
					}
					// amountView holds the department.
					if(TextUtils.equals("1", departmentPermission.getShow())) amountView.setText(departmentCode);
					else if(TextUtils.equals("2", departmentPermission.getShow())) amountView.setText(currentDetail.getDepartmentdesc());
					else if(TextUtils.equals("3", departmentPermission.getShow())) {
						// In mode "3" the "[code] " prefix is added only when a code exists and
						// the description is not already bracketed.
						if(!TextUtils.isEmpty(departmentCode)&&!currentDetail.getDepartmentdesc().contains("[")){
							amountView.setText("["+departmentCode+"] "+currentDetail.getDepartmentdesc());
					}else{
						amountView.setText(currentDetail.getDepartmentdesc());
					  }
				    }
					if(TextUtils.equals("1", divisionPermission.getShow())) divisionText.setText(divisionCode);
					else if(TextUtils.equals("2", divisionPermission.getShow())) divisionText.setText(currentDetail.getDivisiondesc());
					else if(TextUtils.equals("3", divisionPermission.getShow())){
						if(!TextUtils.isEmpty(divisionCode)&&!currentDetail.getDivisiondesc().contains("[")){
							divisionText.setText("["+divisionCode+"] "+currentDetail.getDivisiondesc());
					}else{
						divisionText.setText(currentDetail.getDivisiondesc());
					  }
				   }

					if(TextUtils.equals("1", regionPermission.getShow())) regionText.setText(regionCode);
					else if(TextUtils.equals("2", regionPermission.getShow())) regionText.setText(currentDetail.getRegiondesc());
					else if(TextUtils.equals("3", regionPermission.getShow())){
						if(!TextUtils.isEmpty(regionCode)&&!currentDetail.getRegiondesc().contains("[")){
							regionText.setText("["+currentDetail.getRegioncode()+"] "+currentDetail.getRegiondesc());
					}else{
						regionText.setText(currentDetail.getRegiondesc());
					}
				}
					if(TextUtils.equals("1", costCenterPermission.getShow())) costCenterText.setText(costCenterCode);
					else if(TextUtils.equals("2", costCenterPermission.getShow())) costCenterText.setText(currentDetail.getCostcenterdesc());
					else if(TextUtils.equals("3", costCenterPermission.getShow())){
						if(!TextUtils.isEmpty(costCenterCode)&&!currentDetail.getCostcenterdesc().contains("[")){
							costCenterText.setText("["+costCenterCode+"] "+currentDetail.getCostcenterdesc());
							}else{
								costCenterText.setText(currentDetail.getCostcenterdesc());
							}
					}
					if(TextUtils.equals("1", jobPermission.getShow())) jobText.setText(jobCode);
					else if(TextUtils.equals("2", jobPermission.getShow())) jobText.setText(currentDetail.getJobdesc());
					else if(TextUtils.equals("3", jobPermission.getShow())){
						if(!TextUtils.isEmpty(jobCode)&&!currentDetail.getJobdesc().contains("[")){
						jobText.setText("["+jobCode+"] "+currentDetail.getJobdesc());
						}else{
							jobText.setText(currentDetail.getJobdesc());
						}
			    	}

                    // Btime and etime are read as HHmm from their first four characters, e.g.
                    // "0830..." gives "08:30". They must be at least four characters long.
                    beginTime = beginTime2.substring(0, 2)+":"+beginTime2.substring(2, 4);
                    endTime = endTime2.substring(0, 2)+":"+endTime2.substring(2, 4);
					beginTimeText.setText(beginTime);
					endTimeText.setText(endTime);

					overtimeOption = currentDetail.getOvertimeopt();
					notesEdit.setText(currentDetail.getNotes1());
					if (TextUtils.equals("1", overtimeOption)) {
						overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
					} else {
						overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
					}
					// These labels are overwritten below when clockEnabled is set.
					if(!TextUtils.isEmpty(beginTime2)){
						clockInText.setText(formatTime(beginTime2));
						clockInText.setVisibility(View.VISIBLE);
					}
					if(!TextUtils.isEmpty(endTime2)){
						clockOutText.setText(formatTime(endTime2));
						clockOutText.setVisibility(View.VISIBLE);
					}
					showTimeParts(actualTime);
					swwbsValue = currentDetail.getSwwbs();
					// getSwwbs must not be null; "1" shows the WBS row, and any other value hides
					// it.
					if(swwbsValue.equals("1")){
						wbsLayout.setVisibility(View.VISIBLE);
					}else{
						wbsLayout.setVisibility(View.GONE);
					}
					optionalFields = currentDetail.getList();
					displayMode = currentDetail.getPhotopath();
					updateClockLayout();
					accessoryFlag = currentDetail.getPhotoorgpath();
					// Editing is allowed only when not opened from the to-do list and the action
					// code is "0" or "4". The same rule sets the attachment editable flag.
					if(!fromToDoList && (actionCode.equals("0") || actionCode.equals("4"))){
						if(TextUtils.isEmpty(paycodeCode)){
							paycodeIcon.setVisibility(View.GONE);
						}else{
							paycodeIcon.setVisibility(View.VISIBLE);
						}
						accessoryUtils.setAttachmentInfo(accessoryName, accessoryFlag, itemMode, true);
					}else{
						accessoryUtils.setAttachmentInfo(accessoryName, accessoryFlag, itemMode, false);
					}
					// In clock mode, clock-in and clock-out are HHmmss, e.g. "083015" gives
					// "08:30:15", so six characters are read from each.
					if (clockEnabled) {
						clockId = currentDetail.getClockid() == null ? "": currentDetail.getClockid();
						clockInTime = currentDetail.getClockin() == null ? "0": currentDetail.getClockin();
						clockOutTime = currentDetail.getClockout() == null ? "0": currentDetail.getClockout();
						clockInText.setText(clockInTime.substring(0, 2) + ":" + clockInTime.substring(2, 4)+ ":" + clockInTime.substring(4, 6));
						clockOutText.setText(clockOutTime.substring(0, 2)+ ":" + clockOutTime.substring(2, 4)+ ":" + clockOutTime.substring(4, 6));
						// Both times equal to "0" or both equal to "00000000" mean no clock
						// record, and the break row stays hidden.
						if ((TextUtils.equals("0", clockInTime) && TextUtils.equals("0", clockOutTime))|| (TextUtils.equals("00000000", clockInTime) && TextUtils.equals("00000000",clockOutTime))){
							breakLayout2.setVisibility(View.GONE);
						}else if (!TextUtils.isEmpty(clockInTime) && !TextUtils.isEmpty(clockOutTime)){
							breakLayout2.setVisibility(View.VISIBLE);
							startIcon.setVisibility(View.GONE);
							stopIcon.setVisibility(View.GONE);
							attachmentIcon.setVisibility(View.VISIBLE);
						} else {
							breakLayout2.setVisibility(View.GONE);
						}
						amountLayout.setVisibility(View.VISIBLE);
						detailLayout.setVisibility(View.VISIBLE);
					}else{
						clockId = currentDetail.getClockid() == null ? "": currentDetail.getClockid();
						// Outside clock mode, the times are HHmm and shown as a range, e.g. "0830"
						// and "1700" give "08:30 ~ 17:00".
						clockInTime = currentDetail.getClockin() == null ? "0000": currentDetail.getClockin();
						clockOutTime = currentDetail.getClockout() == null ? "0000": currentDetail.getClockout();
						// The attachment row is shown only when the line is tied to a clock id.
						if(TextUtils.isEmpty(clockId)){
							attachmentLayout.setVisibility(View.GONE);
						}else{
							attachmentLayout.setVisibility(View.VISIBLE);
							clockRangeText.setText(clockInTime.substring(0, 2)+ ":" + clockInTime.substring(2, 4) + " ~ "+ clockOutTime.substring(0, 2)+ ":" + clockOutTime.substring(2, 4));
						}
					}
					// The clock row is shown only when overtimetype is "1".
					clockInSource = currentDetail.getOvertimetype();
					if (TextUtils.equals("1", clockInSource)) {
						clockLayout.setVisibility(View.VISIBLE);
					} else {
						clockLayout.setVisibility(View.GONE);
					}
					break;
				case 785:
					resetViews();
					break;
				case 802:
					// approver list received
					List<ApproverInfo> alist = (List<ApproverInfo>) msg.obj;
					// An empty approver list does nothing. Otherwise the first entry's reqid and
					// photoid are kept, and the picker result returns under request code 1907.
					if (alist.size() > 0) {
						requestId = alist.get(0).getReqid();
						photoId = alist.get(0).getPhotoid();
						Intent intent = new Intent(TimeSheetActivity2_2021.this, SelectApproverActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) alist);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1907);
					}
					break;
				// requestId comes from the last approver list or failure message, and the document
				// screen uses it to refresh the right request.
				case 777:
					sendLocalBroadcast("cal_update_datas", 0, null);
					Bundle bundle = new Bundle();
					bundle.putString("reqid", requestId);
					sendLocalBroadcast("update_tsDocInfoActivity", 0, bundle);
					sendLocalBroadcast("docList_update_datas_refresh", 0, bundle);
					finish();
					break;
				case 805:
					FailureMsgBean fail = (FailureMsgBean) msg.obj;
					String desc = fail.getDesc();
					CommonUtil.getInstance().showMessageDialog(TimeSheetActivity2_2021.this,R.string.error, desc, R.string.ok, null, false);
					// A failure still carries a reqid, which is kept for the later success
					// broadcast.
					requestId = fail.getReqid();
					break;
				case 4866:
					// phase / wbs / task values returned for the current selection
					if (msg.obj != null) {
						List<Phase_Wbs_TaskValue_Model> pwtList = (List<Phase_Wbs_TaskValue_Model>) msg .obj;
						Log.i("tag", "Phase_Wbs_TaskValue_Model==" + pwtList.toString());
						Phase_Wbs_TaskValue_Model mode = pwtList.get(0);
						// In contract mode the phase field takes the WBS code and description.
						if (isContractMode) {
							phaseCode = mode.getWbs();
							phaseText.setText(mode.getWbsdesc());
						} else {
							// fromSource tells which level was picked. 0 refreshes phase, WBS,
							// task, paycode and custom; 1 refreshes WBS and task; 2 refreshes only
							// task.
							if (fromSource == 0) {
								phaseCode = mode.getPhase();
								phaseText.setText(mode.getPhasedesc());
								if (isContractMode) {
									CommonUtils.setCodeText(phaseText, phaseCode,mode.getPhasedesc(), projectPermission.getShow());
								} else {
									CommonUtils.setCodeText(phaseText, phaseCode,mode.getPhasedesc(), phasePermission.getShow());
								}

								wbsCode = mode.getWbs();
								wbsView.setText(mode.getWbsdesc());
								taskCode = mode.getTask();
								if(TextUtils.equals("1", taskPermission.getShow())){
									taskText.setText(mode.getTask());
								}else if(TextUtils.equals("2", taskPermission.getShow())){
									taskText.setText(mode.getTaskdesc());
								}else if (TextUtils.equals("3", taskPermission.getShow())){
									taskText.setText("["+mode.getTask()+"]"+" "+mode.getTaskdesc());
								}
								if ("1".equals(mode.getSwwbs())) {
									wbsLayout.setVisibility(View.VISIBLE);
								} else if ("0".equals(mode.getSwwbs())) {
									// swwbs "0" means no separate WBS level, so the WBS code
									// follows the phase code.
									wbsCode = phaseCode;
									wbsLayout.setVisibility(View.GONE);
								}
								if(TextUtils.equals("1", paycodePermission.getShow())){
									paycodeText.setText(mode.getPaycode());
								}else if(TextUtils.equals("2", paycodePermission.getShow())){
									paycodeText.setText(mode.getPaycodedesc());
								}else if( TextUtils.equals("3", paycodePermission.getShow())){
									paycodeText.setText("["+mode.getPaycode()+"]"+mode.getPaycodedesc());
								}
								paycodeCode = mode.getPaycode();
								// The icon is only turned on here; an empty paycode does not hide
								// it.
								if (!TextUtils.isEmpty(paycodeCode)) {
									paycodeIcon.setVisibility(View.VISIBLE);
								}

								customCode = mode.getCustom();
								customDesc = mode.getCustomdesc();
								if (customPermission != null) {
									if (TextUtils.equals("1", customPermission.getShow())) {
										customEdit.setText(mode.getCustom());
										customText.setText(mode.getCustom());
									} else if (TextUtils.equals("2", customPermission.getShow())) {
										customEdit.setText(customDesc);
										customText.setText(customDesc);
									} else if (TextUtils.equals("3", customPermission.getShow())) {
										customEdit.setText("["
												+ mode.getCustom() + "]"
												+ customDesc);
										customText.setText("["
												+ mode.getCustom() + "]"
												+ customDesc);
									}
								}
							} else if (fromSource == 1) {
								wbsCode = mode.getWbs();
								wbsView.setText(mode.getWbsdesc());
								taskCode = mode.getTask();
								if(TextUtils.equals("1", taskPermission.getShow())){
									taskText.setText(mode.getTask());
								}else if(TextUtils.equals("2", taskPermission.getShow())){
									taskText.setText(mode.getTaskdesc());
								}else if (TextUtils.equals("3", taskPermission.getShow())){
									taskText.setText("["+mode.getTask()+"]"+" "+mode.getTaskdesc());
								}
								if ("1".equals(mode.getSwwbs())) {
									wbsLayout.setVisibility(View.VISIBLE);
								} else if ("0".equals(mode.getSwwbs())) {
									wbsCode = phaseCode;
									wbsLayout.setVisibility(View.GONE);
								}
							} else if (fromSource == 2) {
								taskCode = mode.getTask();
								if(TextUtils.equals("1", taskPermission.getShow())){
									taskText.setText(mode.getTask());
								}else if(TextUtils.equals("2", taskPermission.getShow())){
									taskText.setText(mode.getTaskdesc());
								}else if (TextUtils.equals("3", taskPermission.getShow())){
									taskText.setText("["+mode.getTask()+"] "+mode.getTaskdesc());
								}

							}
						}
						// The category is replaced only when the result has one, so an empty value
						// keeps the current category.
						if (!TextUtils.isEmpty(mode.getCategory())) {
							categoryCode = mode.getCategory();
							if(categoryPermission!=null){
								if (TextUtils.equals("1",categoryPermission.getShow())) {
									categoryView.setText(categoryCode);
								} else if(TextUtils.equals("2", categoryPermission.getShow())) {
									categoryView.setText(mode.getCatedesc());
								} else if (TextUtils.equals("3", categoryPermission.getShow())) {
									categoryView.setText("["+categoryCode+"]"+mode.getCatedesc());
								}
							}
						}
						billableCode = mode.getBillablecode();
						if (billableEditable) {
							if (TextUtils.equals("1", billableCode)) {
								billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NonBillable));
							} else if (TextUtils.equals("2", billableCode)) {
								billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_Billable));
							} else if (TextUtils.equals("3", billableCode)) {
								billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NoCharge));
							}
						} else if (TextUtils.equals("0", billableCode)) {
							billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this) .getString(R.string.EXP_NonBillable));
						} else if (TextUtils.equals("1", billableCode)) {
							billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_Billable));
						} else if (TextUtils.equals("3", billableCode)) {
							billableText.setText(ResourceCache.getInstance(TimeSheetActivity2_2021.this).getString(R.string.EXP_NoCharge));
						}

						if(TextUtils.equals(mode.getEditbillable(),"0")){
							billableText.setEnabled(false);
						}else if(TextUtils.equals("0", actionCode) || TextUtils.equals("4", actionCode)){
							billableText.setEnabled(true);
						}
						// With clocking on, on first load or while editableFlag is "0", the
						// selection is copied into the first cached detail and saved. Descriptions
						// are read back from the views, so this must run after the views are
						// updated above. detailList must hold at least one entry.
						if((clockEnabled && isFirstLoad) || (clockEnabled&&TextUtils.equals("0", editableFlag))){
							detailList.get(0).setPhase(phaseCode);
							detailList.get(0).setPhasedesc(phaseText.getText().toString());
							detailList.get(0).setWbs(wbsCode);
							detailList.get(0).setWbsdesc(wbsView.getText().toString());
							detailList.get(0).setTask(taskCode);
							detailList.get(0).setTaskdesc(taskText.getText().toString());
							detailList.get(0).setSwwbs(mode.getSwwbs());
							detailList.get(0).setPaycode(paycodeCode);
							detailList.get(0).setPaycodedesc(paycodeText.getText().toString());
							detailList.get(0).setCustom(customCode);
							detailList.get(0).setCustomdesc(customDesc);
							detailList.get(0).setCatedesc(categoryView.getText().toString());
							detailList.get(0).setCategory(categoryCode);
							PermissionUtils.saveDetails(TimeSheetActivity2_2021.this,
                                    (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
						}
					}
					break;
				case 4865:
					String descPwt = ((FailureMsgBean) msg.obj).getDesc();
					CommonUtil.getInstance().showMessageDialog(TimeSheetActivity2_2021.this,R.string.error, descPwt, R.string.ok, null, false);
					break;
				case 807:
					// time sheet line saved
					sendLocalBroadcast("addNew_record_updata_docInfo", 0, null);
					sendLocalBroadcast("docList_update_datas_refresh", 0, null);
					sendLocalBroadcast("cal_update_datas", 0, null);
					finish();
					break;
				case 803:
					sendLocalBroadcast("TIMESHHET_DELETE", 0, null);
					finish();
					break;
				case 848:
					// Opens the picker with the returned list. Later picks are no longer treated
					// as the first load.
					List pbList = (List) msg.obj;
					showPicker(pbList);
					firstLoad = false;
					break;
				case 1896:
					dismissLoading();
					// The loading indicator is closed before the approver picker opens. The picker
					// gets NNUM 1 and returns under request code 1911.
					List<ApproverInfo> sList = (List<ApproverInfo>) msg.obj;
					Intent itent = new Intent(TimeSheetActivity2_2021.this, SelectApproverActivity.class);
					Bundle beans = new Bundle();
					beans.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) sList);
					itent.putExtras(beans);
					itent.putExtra("NNUM", 1);
					startActivityForResult(itent, 1911);
					break;
				case 840:
					// Recomputes the elapsed time from the stored clock-in millis.
					updateTimeDifference(0,clockInMillis,"0");
					break;
				case 1891:
				// Both results tell the approval list to refresh, then close this screen.
				case 1894:
					// tell the approval list to refresh, then close
					Intent refreshIntent = new Intent();
					refreshIntent.setAction("approve_timesheet_timestprojActivity");
					LocalBroadcastManager.getInstance(TimeSheetActivity2_2021.this).sendBroadcast(refreshIntent);
					finish();
					break;
				default:
					break;
			}
			// Runs after every branch, including those that call finish().
			super.handleMessage(msg);
		}
	};
}
