package com.seltenex.view;

import android.Manifest;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.cache.lookup.ResourceCache;
import com.dorrafen.psa.activity.general.WBSSearchActivity;
import com.seltenex.R;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.attachutils.PublicAttachUtils;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TimeSheetActivity2 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private BaseCustomKeyboard keyboardHelper;
	private CustomKeyboardManager keyboardController;

	private List<TimeSheetDetail> detailList;

	protected TextView headerText;
	protected TextView clockInText;
	protected ImageView clearPayCodeImage;

	private boolean detailPending;

	protected LinearLayout paycodeLayout;
	protected LinearLayout clockLayout;

	protected LinearLayout mainGroupLayout;

	protected LinearLayout contractSection;
	protected LinearLayout amountLayout;
	protected LinearLayout contentLayout3;
	protected OptionalFieldView optionalFieldView;
	protected EditText customEdit;
	protected TextView customText;

	protected TextView projectText;
	protected TextView phaseText;
	private Timer refreshTimer;
	private long beginTimeMillis;

	protected ImageView mainImage;
	protected ImageView relatedImage;
	protected ImageView optImage;

	protected String dayNameValue;
	protected String startTimeValue;
	protected String hourValue;
	protected String centerValue;
	protected String contentValue;
	protected String bottomValue;

	protected boolean isFirstLoad = true;
	protected boolean isEditable = true;
	protected boolean isValid = true;
	protected String dateFlag;
	protected String dateDisplayValue = null;
	protected String approvalFlag = "";

	protected String jobCode;
	private String customDesc;
	private String customCode;
	protected String billableCode;
	protected String divisionDescHint;
	protected String divisionCode;
	protected String regionCode;
	protected String departmentCode;
	protected String costCenterCode;
	protected String roleCode;

	private String beginTime2 = "00000000";
	private String endTimeCode = "00000000";

	protected PublicAttachUtils attachUtils;

	private boolean isCreateNew = true;
	private Dialog pickerDialog;
	protected String customHint;
	int selectedHour = 0;
	int selectedMinute = 0;
	protected String billableCodeStatus;
	private int pageNumber = 1;

	private String employeeType;

	private boolean hasChanges = true;
	private String bottomDefault = "";

	private String displayMode;

	private String checkFlag;
	private String contentKeyValue;

	private String projectCode;
	private String phaseCode;
	private String wbsCode;
	private int cameraRequestCode = 101;
	private int galleryRequestCode = 102;

	private String clockStatus = "0";
	protected ImageView addIcon;

	private boolean canSubmit = true;

	public int divisionRequest = 2041;
	public int regionRequest = 2051;
	public int departmentRequest = 2061;
	public int costCenterRequest = 2071;
	public int jobRequest = 2081;
	public int billableRequest = 2082;
	public int roleRequest = 2083;


	@Override
	public void onClick(View v) {
		// Outside display mode "1", any click first takes focus off the custom field. Turning
		// touch focus back on also makes it focusable again, so it can still be tapped. Losing
		// focus runs onFocusChange, which restores the tagged text.
		if (!"1".equals(displayMode)) {
			customEdit.clearFocus();
			customEdit.setFocusable(false);
			customEdit.setFocusableInTouchMode(true);
		}
		Intent intent;
		switch (v.getId()) {

			case R.id.img_start:
				// beginTimeMillis changes on every press. The stored and shown start time are
				// written only while no timer exists, so pressing start again keeps the first
				// start time.
				beginTimeMillis = System.currentTimeMillis();
				CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "1");
				if (refreshTimer == null) {
					String TimeStr1 = CommonUtils.formatTime(beginTimeMillis, "2");
					CookieUtil.putValue(this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey, CookieUtil.TimesheetTimeKeys.startTimeKey, beginTimeMillis + "");
					clockInText.setText(TimeStr1);
					clockInText.setVisibility(View.VISIBLE);

					startTimer();

				}
				startClock("1");
				break;
			case R.id.img_stop:
				stopClock();
				break;
			case R.id.iv_clearpaycode:
				clearPayCodeImage.setVisibility(View.GONE);
				bottomDefault = "";
				headerText.setText(bottomDefault);
				// Only while canSubmit is the cleared pay code written into the first cached
				// detail; detailList must hold at least one entry.
				if (canSubmit) {
					detailList.get(0).setPaycode(bottomDefault);
					detailList.get(0).setPaycodedesc("");
					PermissionUtils.saveList(TimeSheetActivity2.this, (ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);

				}
				break;


			case R.id.approveTimeSheet_directDetail_btn_approve:
				handleApproval();
				hasChanges = false;
				break;
			case R.id.approveTimeSheet_directDetail_btn_reject:
				handleApproval();
				hasChanges = true;
				break;
			case R.id.ll_custom:
				intent = new Intent(this, PrFinderActivity.class);
				intent.putExtra("sign", "FIND_TIMESHEET_CUSTOMER");
				intent.putExtra("select", customCode);
				// The customer result returns under request code 102 and the pay code result under
				// 101, so the two must stay distinct.
				startActivityForResult(intent, galleryRequestCode);
				break;
			case R.id.ll_date:
				if (CommonUtils.isDebounceElapsed()) {
					if (isCreateNew) {
						loadDates();
					}
				}
				break;
			case R.id.ll_project:
				openProjectFinder();
				break;
			case R.id.ll_phase:
				// A shown but empty project is picked before the phase
				if ((contentKeyValue.equals("1") && checkFlag.equals("0"))
				|| (contentKeyValue.equals("1") && checkFlag.equals("1") && employeeType.equals("1"))
				|| (contentKeyValue.equals("0") && checkFlag.equals("1") && employeeType.equals("1"))) {
					if (contractSection.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(projectText.getText().toString())) {
							openProjectFinder();

						} else {
							openPhaseFinder();

						}
					} else {
						openPhaseFinder();

					}
				} else {
					openPhaseFinder();

				}
				break;
			case R.id.ll_task:
				// As for phase, but a shown empty project is picked first, then a shown empty
				// phase. The breaks leave the switch before the task finder opens.
				// contentKeyValue, checkFlag and employeeType must be non-null here.
				if ((contentKeyValue.equals("1") && checkFlag.equals("0"))
				|| (contentKeyValue.equals("1") && checkFlag.equals("1") && employeeType.equals("1"))) {
					if (contractSection.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(projectText.getText().toString())) {
							openProjectFinder();
							break;
						}
					}
					if (contentLayout3.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(phaseText.getText().toString())) {
							openPhaseFinder();
							break;
						}
					}
				}
				openTaskFinder();
				break;
			case R.id.ll_category:
				// The category finder opens only when validateRequiredFields returns false.
				if (!validateRequiredFields()) {
					openCategoryFinder();
				}
				break;
			case R.id.ll_wbs:
				if (CommonUtils.isDebounceElapsed()) {
					intent = new Intent(TimeSheetActivity2.this, WBSSearchActivity.class);
					intent.putExtra("UriType", "ts_wbs");

					intent.putExtra("proj", projectCode);
					intent.putExtra("phase", phaseCode);
					intent.putExtra("wbs_sign", wbsCode);

					startActivityForResult(intent, 839);

				}
				break;
			case R.id.tv_btime:
				if (CommonUtils.isDebounceElapsed()) {
					// pageNumber 1 marks the begin time for timeSetListener and 2 the end time.
					// The first four characters are hours and minutes, e.g. "0930…" opens at 9:30,
					// and the default "00000000" opens at 0:00. Fewer than four digits would
					// throw.
					pageNumber = 1;
					selectedHour = Integer.parseInt(beginTime2.substring(0, 2));
					selectedMinute = Integer.parseInt(beginTime2.substring(2, 4));
					// The final true selects the 24-hour picker.
					pickerDialog = new TimePickerDialog(this, timeSetListener, selectedHour, selectedMinute, true);
					pickerDialog.show();

				}
				break;
			case R.id.tv_etime:
				if (CommonUtils.isDebounceElapsed()) {
					pageNumber = 2;
					selectedHour = Integer.parseInt(endTimeCode.substring(0, 2));

					selectedMinute = Integer.parseInt(endTimeCode.substring(2, 4));
					pickerDialog = new TimePickerDialog(this, timeSetListener, selectedHour, selectedMinute, true);
					pickerDialog.show();

				}
				break;
			case R.id.ll_main:
				// Each header flips its own flag and section. The arrow turns 0→180 when the
				// section opens and 180→0 when it closes.
				isEditable = !isEditable;
				if (isEditable) {
					CommonUtils.rotateImage(0.0f, 180f, mainImage);
					mainGroupLayout.setVisibility(View.VISIBLE);
				} else {

					CommonUtils.rotateImage(180, 0f, mainImage);
					mainGroupLayout.setVisibility(View.GONE);

				}
				break;

			case R.id.ll_related:
				isFirstLoad = !isFirstLoad;
				if (isFirstLoad) {
					CommonUtils.rotateImage(0.0f, 180f, relatedImage);
					amountLayout.setVisibility(View.VISIBLE);

				} else {
					CommonUtils.rotateImage(180, 0f, relatedImage);
					amountLayout.setVisibility(View.GONE);

				}
				break;
			case R.id.ll_opt:
				isValid = !isValid;
				if (isValid) {
					CommonUtils.rotateImage(0.0f, 180f, optImage);
					optionalFieldView.setVisibility(View.VISIBLE);

				} else {
					CommonUtils.rotateImage(180, 0f, optImage);
					optionalFieldView.setVisibility(View.GONE);
				}

				break;
			case R.id.tv_divisioncode:
				openExpFinder("FIND_TS_DIVISIONCODE", divisionCode, divisionRequest);
				break;
			case R.id.tv_regioncode:
				openExpFinder("FIND_TS_REGION", regionCode, regionRequest);
				break;
			case R.id.tv_departmentcode:

				openExpFinder("FIND_TS_DEPARTMENT", departmentCode, departmentRequest);
				break;
			case R.id.tv_costcentercode:
				openExpFinder("FIND_TS_COSTCENTER", costCenterCode, costCenterRequest);
				break;
			case R.id.tv_jobcode:
				openExpFinder("FIND_TS_JOB", jobCode, jobRequest);
				break;
			case R.id.tv_billablecode:
				openExpFinder("FIND_EXP_BILLABLECODE", billableCode, billableRequest);
				break;
			case R.id.iv_rolecode:
				openExpFinder("FIND_EXP_ROLECODE", roleCode, roleRequest);
				break;
			case R.id.ll_paycodedesc:
				intent = new Intent(this, PrFinderActivity.class);
				intent.putExtra("sign", "STR_TIMESHEETPAYCODE");
				intent.putExtra("select", bottomDefault);
				startActivityForResult(intent, cameraRequestCode);
				break;
			case R.id.iv_overtimeopt:
				// clockStatus alternates between "0" and "1", and the switch image follows it.
				if (TextUtils.equals("0", clockStatus)) {
					clockStatus = "1";
					addIcon.setBackgroundResource(R.drawable.switchbutton_on);
				} else {
					clockStatus = "0";
					addIcon.setBackgroundResource(R.drawable.switchbutton_off);
				}

				break;

			default:
				break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// The cast needs this listener to be set only on EditText views.
		EditText editText = (EditText) view;
		if (hasFocus) {
			detailPending = true;
			if (editText.getId() == customEdit.getId()) {

				String temp = customEdit.getText().toString();
				// On gaining focus, a field still showing the customer code or description
				// switches to the bare code for editing.
				if (temp.equals(customCode) || temp.equals(customDesc)) {
					customEdit.setText(customCode);
				}
			}
			keyboardController.pendingShow = true;

		} else {

			// On losing focus, text still equal to the code or description is redrawn with tags.
			// Other typed text is left as entered.
			if (editText.getId() == customEdit.getId()) {
				String temp = customEdit.getText().toString();
				if (temp.equals(customCode)) {
					CommonUtils.setTextViewWithTag(customText, customCode, customDesc, customHint);
					CommonUtils.setEditTextWithTag(customEdit, customCode, customDesc, customHint);
				} else if (temp.equals(customDesc)) {
					CommonUtils.setTextViewWithTag(customText, customCode, customDesc, customHint);
					CommonUtils.setEditTextWithTag(customEdit, customCode, customDesc, customHint);

				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first closes the custom keyboard.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && keyboardHelper.getFocusView() != null) {
			keyboardHelper.releaseFocus();
			// Returning without calling super keeps the activity open while the keyboard closes.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 100 is the storage request. A denial shows a toast only when the first permission
		// is WRITE_EXTERNAL_STORAGE.
		if (requestCode == 100) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				attachUtils.getItemController();
			} else {
				if (permissions != null && permissions.length > 0) {
					String per = permissions[0] == null ? "" : permissions[0];
					if (per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(TimeSheetActivity2.this, ResourceCache.getInstance(this).getString2(R.string.openStoragePermissions),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();


	}
}
