package com.seltenex.rm2021.ts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.cache.lookup.ResourceCache;
import com.seltenex.R;
import com.seltenex.controller.ActivityController;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.support.SupportTool;
import com.seltenex.version.utils.RequestSender;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This screen edits one timesheet detail entry. It handles clicks and focus changes for its own
 * views.
 */
public class TimeSheetActivity2_2021 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

	protected EditText workTimeEdit;
	protected EditText notesEdit2;
	private String clockInStatus;
	private String clockOutStatus;

	private String beginTime2 = "00000000";
	private String endTime2 = "00000000";

	protected LinearLayout clockLayout;
	private TextView clockRes;
	protected TextView labelView;

	protected TextView dateView;
	protected LinearLayout projectLayout;
	protected TextView projectText;
	protected LinearLayout phaseLayout;
	protected TextView phaseText;

	protected LinearLayout wbsLayout;
	protected TextView wbsView;
	protected LinearLayout taskLayout;
	protected TextView taskText;
	protected LinearLayout categoryLayout;
	protected TextView categoryView;

	protected LinearLayout clockOutLayout;
	private LinearLayout attachmentLayout;
	protected TextView beginTimeText;
	protected TextView endTimeText;

	protected String categoryCode;
	protected LinearLayout layoutBottomButtons;

	protected LinearLayout bottomLayout;

	protected String displayMode = "";
	private LinearLayout pickerLayout;
	private EditText customEdit;


	private TextView customText;

	protected boolean allowSelectTime;

	private boolean hasFocusedInput;
	private boolean fromToDoList = false;

	private NavBarLayout navBar2;

	private TextView statusText2;
	protected RequestSender httpHelper;
	private SharedPreferences configPrefs;

	protected FieldPermission projectPermission;
	protected FieldPermission phasePermission;
	protected FieldPermission taskPermission;
	protected FieldPermission categoryPermission;
	protected FieldPermission paycodePermission;
	protected FieldPermission customPermission;
	protected FieldPermission billablePermission;
	protected PublicAccessoryUtils accessoryUtils;
	private ActivityController controller = null;
	private TimeSheetDetail model = null;


	protected boolean canSave = true;

	protected String timeUnit = "";
	private ImageView paycodeIcon;

	protected String decimalSeparator;
	private CustomKeyboardManager keyborad;
	protected String selectedCode;
	private String numberType;
	private String clockInSource;

	private String approvalStatus;

	protected LinearLayout paycodeLayout;
	protected TextView hintLabel;
	protected TextView paycodeText;
	protected View extraView;
	protected SupportTool supportTool;
	private String employeeType;
	private String categoryRequiredFlag;
	private String approveFlag;
	private String beginTime;
	private String endTime;
	private String breakStart;
	private String breakEnd;
	private String dateFormat;
	private String customCode;
	private String customDesc;
	private String clockId;
	private boolean isDirty;
	private String clockInTime;
	private String docId;
	private String clockOutTime;
	private long timeMillis;
	private List<TimeSheetDetail> detailList;
	private String dateParam;
	private String addedFlag;
	private String logTag = "TimeSheetActivity2";
	protected String date = null;
	protected String cachedMode = "";
	private String requestId = "";
	protected String projectCode = "";
	protected String phaseCode = "";
	protected String formattedProject = "";
	private String wbsCode = "";
	private String taskCode = "";
	private String itemMode = "0";
	private String photoId = "";
	private String dateParamAlt = null;
	private String swwbsValue = "";
	private String workTime = "";
	private String actualTime = "";
	private boolean isCreateNew = true;
	private String statusCode = "";
	private String actionCode = "";
	private String comeFrom = "";
	private String docEmp = "";
	protected int fromCode = 0;
	protected boolean canSubmit = true;
	protected String accessoryId = "";
	protected String accessoryName = "";
	private String accessoryFlag = "";
	private String paycodeCode = "";
	private String clockInfoUrl = "/app/ts/findclockinfo";
	private String editableFlag = "0";
	private boolean clockEnabled = true;
	private boolean isFirstLoad = true;
	Pair<String, File>[] uploadFiles = new Pair[2];


	@Override
	protected int getLayoutId() {
		return R.layout.timesheet_main_layout2_2021;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		httpHelper = new RequestSender();
		approvalStatus = CookieUtil.getPreferenceValue(this, CookieUtil.ArRelatedKeys.prefFileName, CookieUtil.ArRelatedKeys.arRelatedKey, Context.MODE_MULTI_PROCESS);

		numberType = CookieUtil.getPreferenceValue(
				this, CookieUtil.NegativeKeys.prefFileName, CookieUtil.NegativeKeys.swNegativeKey, Context.MODE_MULTI_PROCESS
		);

		clockInSource = CookieUtil.getPreferenceValue(
				this, CookieUtil.OvertimeTypeKeys.prefFileName, CookieUtil.OvertimeTypeKeys.overtimeTypeKey, Context.MODE_MULTI_PROCESS
		);

		SharedPreferences prefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		decimalSeparator = prefs.getString("decimalseparator", "");

		selectedCode = CookieUtil.getPreferenceValue(
				this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS
		);



		if (TextUtils.equals("1",clockInSource)) {
			clockLayout.setVisibility(View.VISIBLE);
		} else {
			clockLayout.setVisibility(View.GONE);
		}

		// With approvalStatus "1" the custom value is shown read-only as text, and the picker is
		// enabled only when customPermission allows it.
		if ("1".equals(approvalStatus)) {
			if (TextUtils.equals("1",customPermission.getAllowed())) {
				pickerLayout.setEnabled(true);
			}
			customEdit.setEnabled(false);
			customEdit.setVisibility(View.GONE);
			customText.setVisibility(View.VISIBLE);
		}else {
			pickerLayout.setEnabled(false);
			customEdit.setEnabled(true);
			customEdit.setVisibility(View.VISIBLE);
			customText.setVisibility(View.GONE);
		}

		// hasFocusedInput is true only for a non-empty selectedCode other than "0".
		if (!TextUtils.equals("0", selectedCode) && !TextUtils.isEmpty(selectedCode)) {
			hasFocusedInput = true;
		} else {
			hasFocusedInput = false;
		}

		//判断时间单位
		String timeUom = CookieUtil.getPreferenceValue(
				this, CookieUtil.TimeKeys.prefFileName, CookieUtil.TimeKeys.timeUomKey, Context.MODE_MULTI_PROCESS
		);
		this.timeUnit = timeUom == null ? "" : timeUom;
		// A null time unit becomes "". Values other than "0" and "1" leave the hint label
		// unchanged.
		if ("0".equals(this.timeUnit)) {
			this.hintLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Hours));
		} else if ("1".equals(this.timeUnit)) {
			this.hintLabel.setText(ResourceCache.getInstance(this).getString2(R.string.days));
		}

		// 初始化配置文件存取对象
		configPrefs = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);//获取配置文件
		dateFormat = configPrefs.getString("dateformat", "");//获取日期格式
		controller = new ActivityController(this);
		Intent intent = getIntent();

		if (intent != null) {
			// The intent must carry "modeldata". Missing keys default to "" for text and "0" for
			// flags, and any flag other than "0" counts as true.
			Map argsMap = (Map) intent.getSerializableExtra("modeldata");
			String flagValue = argsMap.get("allowSelectTime") == null ? "0" : (String) argsMap.get("allowSelectTime");
			if ("0".equals(flagValue)) {
				allowSelectTime = false;
			} else {
				allowSelectTime = true;
			}

			dateParam = argsMap.get("dateStr") == null ? "" : (String) argsMap.get("dateStr");
			clockInStatus = CommonUtils.formatTime(0L, "4");
			clockOutStatus = AppUtils.formatDateByIndex(this, dateParam, dateFormat);
			dateParamAlt = argsMap.get("requestDate") == null ? "" : (String) argsMap.get("requestDate");
			String value = argsMap.get("isAdded") == null ? "" : (String) argsMap.get("isAdded");
			this.addedFlag = value;
			TaggedLogger.getInstance(logTag).info(dateParam);
			if (dateParam != null) {
				dateView.setText(dateParam);
			}

			value = argsMap.get("reqid") == null ? "" : (String) argsMap.get("reqid");
			this.requestId = value;
			this.requestId = value == null ? "" : value;
			flagValue = argsMap.get("isCreateNew") == null ? "0" : (String) argsMap.get("isCreateNew");
			if (flagValue.equals("0")) {
				isCreateNew = false;
			} else {
				isCreateNew = true;
			}

			statusCode = argsMap.get("tmformat") == null ? "" : (String) argsMap.get("tmformat");
			actionCode = argsMap.get("status") == null ? "" : (String) argsMap.get("status");
			comeFrom = argsMap.get("comeFrom") == null ? "" : (String) argsMap.get("comeFrom");
			flagValue = argsMap.get("formToDoList") == null ? "0" : (String) argsMap.get("formToDoList");
			if ("0".equals(flagValue)) {
				fromToDoList = false;
			} else {
				fromToDoList = true;
			}

			flagValue = argsMap.get("isEmOrPj") == null ? "0" : (String) argsMap.get("isEmOrPj");
			if ("0".equals(flagValue)) {
				isDirty = false;
			} else {
				isDirty = true;
			}

			value = argsMap.get("docemp") == null ? "" : (String) argsMap.get("docemp");
			this.docEmp = value;
			value = argsMap.get("docid") == null ? "" : (String) argsMap.get("docid");
			this.docId = value;
			// Only statusCode "3" keeps the clock enabled. Every other value also stores "0" under
			// codeTimeStatusKey.
			if (TextUtils.equals("3", statusCode)) {
				this.clockEnabled = true;
			} else {
				CookieUtil.putValue(
						this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "0"
				);
				this.clockEnabled = false;
			}

			//判断是输入方式还是选择方式,true为用选择方式，可选中
			if (allowSelectTime) {
				statusText2.setTextColor(Color.BLACK);
				if (TextUtils.equals("1",billablePermission.getAllowed())) {
					clockOutLayout.setEnabled(true);
				}
			} else {
				// The status text is grey when actionCode is empty, "0" or "4", and black
				// otherwise.
				if (TextUtils.isEmpty(actionCode) || "0".equals(actionCode) || "4".equals(actionCode)) {
					statusText2.setTextColor(Color.GRAY);
				} else {
					statusText2.setTextColor(Color.BLACK);
				}
				clockOutLayout.setEnabled(false);
			}
			//获的保存在cookie里的lunch时间
			List<String> keys = new ArrayList<>();
			keys.add(CookieUtil.TimeKeys.workTimeKey);
			keys.add(CookieUtil.TimeKeys.beginTimeKey);
			keys.add(CookieUtil.TimeKeys.endTimeKey);
			keys.add(CookieUtil.TimeKeys.beginLunchKey);
			keys.add(CookieUtil.TimeKeys.endLunchKey);
			Map<String, String> keysValues = CookieUtil.getValuesForKeys(
					this, CookieUtil.TimeKeys.prefFileName, keys, Context.MODE_MULTI_PROCESS
			);
			// Lunch times are read only for statusCode "2" or "3". Other formats leave breakStart
			// and breakEnd unset.
			if ("2".equals(statusCode) || "3".equals(statusCode)) {
				breakStart = keysValues.get("blunch");
				breakEnd = keysValues.get("elunch");
			}
			//如果是编辑状态
			if (!isCreateNew) {
				if (fromToDoList) {
					loadDraftDetail(this.requestId, this.docEmp, this.docId);
				} else {
					loadDetail(this.requestId);
				}
			} else {
				this.displayMode = CookieUtil.getPreferenceValue(
						this, CookieUtil.DefPhaseWbsTaskKeys.prefFileName, CookieUtil.DefPhaseWbsTaskKeys.defPhaseWbsTaskKey, Context.MODE_MULTI_PROCESS
				);
				// Default times are loaded only when displayMode is not "3" and editableFlag is
				// "0". isFirstLoad is cleared before the load.
				if (!"3".equals(displayMode)) {
					fromCode = 0;
					if (TextUtils.equals("0", editableFlag)) {
						isFirstLoad = false;
						loadDefaultTime();
					}
				}
				String workTimeValue = keysValues.get("worktime");
				// the stored worktime may use a comma as decimal separator
				if (workTimeValue.contains(",")) {
					workTimeValue = workTimeValue.replaceAll(",", ".");

				}
				// Only statusCode "2" takes begin and end times from preferences. Any other format
				// resets both to "00000000".
				if (statusCode.equals("2")) {
					beginTime2 = keysValues.get("btime");
					endTime2 = keysValues.get("etime");

					// Only the first four characters are used, with a colon inserted, so "0930..."
					// shows as "09:30". The stored btime and etime must hold at least four
					// characters, or substring throws.
					beginTime = beginTime2.substring(0, 2) + ":" + beginTime2.substring(2, 4);

					endTime = endTime2.substring(0, 2) + ":" + endTime2.substring(2, 4);

					beginTimeText.setText(beginTime);
					endTimeText.setText(endTime);
					TaggedLogger.getInstance(logTag).info("" + ".." + beginTime + ".." + endTime);
				} else {
					beginTime2 = "00000000";
					if (clockEnabled) {
						if (TextUtils.equals("0",editableFlag)) {
							detailList.get(0).setBtime(beginTime2);
						}
					}
					endTime2 = "00000000";
					if (clockEnabled) {
						if (TextUtils.equals("0",editableFlag)) {
							detailList.get(0).setEtime(endTime2);
						}
					}
				}
				// When the clock is enabled and editableFlag is "0", the formatted worktime is
				// written to both the field and the first row. When the clock is disabled, only
				// the field is updated.
				if (clockEnabled) {
					if (TextUtils.equals("0",editableFlag)) {
						workTimeValue = CommonUtils.formatNumber(this,Double.parseDouble(workTimeValue),3,true);
						// A focused field gets the text passed through cutNumberString, and an
						// unfocused one gets the formatted value as it is. The same split is used
						// wherever worktime is written.
						if (workTimeEdit.hasFocus()) {
							workTimeEdit.setText(CommonUtils.cutNumberString(this,workTimeValue,true));
						}else {
							workTimeEdit.setText(workTimeValue);
						}
						detailList.get(0).setWorktime(workTimeValue);
					}
				}

				if (!clockEnabled) {
						workTimeValue = CommonUtils.formatNumber(this,Double.parseDouble(workTimeValue),3,true);
						if (workTimeEdit.hasFocus()) {
							workTimeEdit.setText(CommonUtils.cutNumberString(this,workTimeValue,true));
						}else {
							workTimeEdit.setText(workTimeValue);
						}
				}
			}

			// Clock info is loaded only for type "1" with editableFlag "0". Any other type hides
			// the attachment row.
			String type = argsMap.get("type") == null ? "" : (String) argsMap.get("type");
			if ("1".equals(type)) {
				if (TextUtils.equals("0",editableFlag)) {
					loadClockInfo(AppUtils.formatDateByIndex(this,this.dateParam,dateFormat));
				}
			} else {
				attachmentLayout.setVisibility(View.GONE);
			}
		}

		// date stays null when dateParam is empty, and a Done tap then goes to loadDates.
		if (!TextUtils.isEmpty(dateParam)) {
			this.date = AppUtils.formatDateByIndex(this, dateParam, this.dateFormat);
		}


		// The rows are cached under tsCatcheNameKey. A successful Done tap clears this cache
		// again.
		PermissionUtils.saveList(this, (ArrayList) this.detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
		if (!TextUtils.equals("0",editableFlag)) {
			accessoryId = "";
			accessoryFlag = "";
			itemMode = "0";

			// An empty detailList ends initData here, so bindCustomField and setupKeyboard are not
			// reached for a non-"0" editableFlag with no rows.
			if (detailList.size() <= 0) return;
			model = detailList.get(0);
			customDesc = model.getCustomdesc();

			if (customPermission != null) {
				if (TextUtils.equals("1",customPermission.getShow())) {
					customEdit.setText(model.getCustom());
					customText.setText(model.getCustom());
				}else if (TextUtils.equals("2",customPermission.getShow())) {
					customEdit.setText(customDesc);
					customText.setText(customDesc);
				} else if (TextUtils.equals("3",customPermission.getShow())) {
					customEdit.setText("[" + model.getCustom() + "]" + customDesc);
					customText.setText("[" + model.getCustom() + "]" + customDesc);
				}
			}

			// Show mode "1" displays the code, "2" the description and "3" "[code] description".
			// Any other value leaves the text unchanged. The same rule applies to phase, task,
			// category, paycode and the custom field.
			if (TextUtils.equals("1",projectPermission.getShow())) {
				projectText.setText(projectCode);
			}else if (TextUtils.equals("2",projectPermission.getShow())) {
				projectText.setText(model.getProjdesc());
			}else if (TextUtils.equals("3",projectPermission.getShow())) {
				projectText.setText("[" + projectCode + "] " + model.getProjdesc());
			}

			if (TextUtils.equals("1",phasePermission.getShow())) {
				phaseText.setText(model.getPhase());
			}else if (TextUtils.equals("2",phasePermission.getShow())) {
				phaseText.setText(model.getPhasedesc());
			}else if (TextUtils.equals("3",phasePermission.getShow())) {
				phaseText.setText("[" + model.getPhase() + "] " + model.getPhasedesc());
			}

			wbsView.setText(model.getWbsdesc());

			if (TextUtils.equals("1",taskPermission.getShow())) {
				taskText.setText(model.getTask());
			}else if (TextUtils.equals("2",taskPermission.getShow())) {
				taskText.setText(model.getTaskdesc());
			}else if (TextUtils.equals("3",taskPermission.getShow())) {
				taskText.setText("[" + model.getTask() + "] " + model.getTaskdesc());
			}

			if (TextUtils.equals("1",categoryPermission.getShow())) {
				categoryView.setText(model.getCategory());
			}else if (TextUtils.equals("2",categoryPermission.getShow())) {
				categoryView.setText(model.getCatedesc());
			}else if (TextUtils.equals("3",categoryPermission.getShow())) {
				categoryView.setText("[" + model.getCategory() + "]" + model.getCatedesc());
			}
			//判断paycode时显示Id还是Desc还是id和Desc
			if (TextUtils.equals("1",paycodePermission.getShow())) {
				paycodeText.setText(model.getPaycode());
			}else if (TextUtils.equals("2",paycodePermission.getShow())) {
				paycodeText.setText(model.getPaycodedesc());
			}else if (TextUtils.equals("3",paycodePermission.getShow())) {
				paycodeText.setText("[" + model.getPaycode() + "]" + model.getPaycodedesc());
			}

			if (!TextUtils.isEmpty(model.getWorktime())) {
				String strWorkTime = CommonUtils.formatNumber(this,Double.parseDouble(model.getWorktime()),3,true);

				if (workTimeEdit.hasFocus()) {
					workTimeEdit.setText(CommonUtils.cutNumberString(this,strWorkTime,true));
				}else {
					workTimeEdit.setText(strWorkTime);
				}
			}
			notesEdit2.setText(model.getNotes());
			beginTime2 = model.getBtime();
			endTime2 = model.getEtime();
			workTime = model.getWorktime();
			actualTime = model.getActualtime();
			// A missing clock id becomes "", and missing clock-in and clock-out times become
			// "0000".
			clockId = model.getClockid() == null ? "" : model.getClockid();
			clockInTime = model.getClockin() == null ? "0000" : model.getClockin();
			clockOutTime = model.getClockout() == null ? "0000" : model.getClockout();
			this.projectCode = model.getProj();
			this.formattedProject = model.getFmtproj();
			this.phaseCode = model.getPhase();
			this.wbsCode = model.getWbs();
			this.taskCode = model.getTask();
			this.photoId = "";
			this.accessoryName = "";
			this.categoryCode = model.getCategory();
			this.paycodeCode = model.getPaycode();
			this.customCode = model.getCustom();

			swwbsValue = model.getSwwbs();
			// The WBS row appears only when both swwbs and cachedMode are "1".
			if ("1".equals(swwbsValue) && "1".equals(cachedMode)) {
				wbsLayout.setVisibility(View.VISIBLE);
			} else {
				wbsLayout.setVisibility(View.GONE);
			}
			accessoryId = "";

			updateClockLayout();
			this.accessoryFlag = "";
			// The paycode icon is shown only when a paycode is set.
			if (TextUtils.isEmpty(this.paycodeCode)) {
				paycodeIcon.setVisibility(View.GONE);
			} else {
				paycodeIcon.setVisibility(View.VISIBLE);
			}

			accessoryUtils.update(this.accessoryName, this.accessoryFlag, itemMode, true);

		}
		bindCustomField();
		setupKeyboard();
	}

	@Override
	protected void setupNavBar(NavBarLayout navBarLayout) {
		navBar2 = navBarLayout;
		navBarLayout.setTitle(R.string.timesheet_detail);
		navBarLayout.setHomeAsUp(this);
		navBarLayout.addRightButton(R.string.done, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is reset on every tap, so only what runs during this tap can stop the save.
				canSave = true;
				// With no date, the tap only opens the date choice and nothing is saved.
				if (TextUtils.isEmpty(date)) {
					loadDates();
					return;
				}
				// && binds tighter than ||, so this reads (approveFlag "1" and
				// categoryRequiredFlag "0") or (approveFlag "1", categoryRequiredFlag "1" and
				// employeeType "1"). All three flags are compared with equals, so each must be
				// non-null before Done is tapped.
				if (approveFlag.equals("1") &&
					categoryRequiredFlag.equals("0")|| approveFlag.equals("1") &&
					categoryRequiredFlag.equals("1")&&
					employeeType.equals("1")) {
					// 当项目隐藏时，不判断项目是否为空
					if (projectLayout.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(projectText.getText().toString())) {
							openProjectSearch();
							return;
						}
					}

					// 当阶段隐藏时，不判断阶段是否为空
					if (phaseLayout.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(phaseText.getText().toString())) {
							openPhaseSearch();
							return;
						}
					}

					// 当任务隐藏时，不判断任务是否为空
					if (taskLayout.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(taskText.getText().toString())) {
							openTaskSearch();
							return;
						}
					}
				}else if (approveFlag.equals("0") &&
					   categoryRequiredFlag.equals("1")&&
					   employeeType.equals("1")){
					// 当项目隐藏时，不判断项目是否为空
					if (projectLayout.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(projectText.getText().toString())) {
							openProjectSearch();
							return;
						}
					}

					// 当阶段隐藏时，不判断阶段是否为空
					if (phaseLayout.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(phaseText.getText().toString())) {
							openPhaseSearch();
							return;
						}
					}
				}

				// The category check runs after either branch above, and also when neither
				// matched.
				if ("1".equals(categoryRequiredFlag) && "1".equals(employeeType)) {
					// 当类型隐藏时，不判断类型是否为空
					if (categoryLayout.getVisibility() == View.VISIBLE) {
						if (TextUtils.isEmpty(categoryView.getText().toString())) {
							openCategorySearch();
							return;
						}
					}
				}

				recordClockOut();
				String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, TimeSheetActivity2_2021.this, "/app/ts/detailsave");
				LinkedHashMap params = buildSaveParams();
				Log.i("tag", "requestParams==" + params);
				// Both flags are checked after recordClockOut and buildSaveParams have run, so
				// either call can still block the request.
				if (!canSave) {
					return;
				}
				if (!canSubmit) {
					return;
				}
				Log.i("tag", "CookiTool.readCooki==clear3");
				// These cached values are cleared before the request is sent, so they are gone
				// whether or not the save succeeds.
				CookieUtil.clearPreferences(TimeSheetActivity2_2021.this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey);
				CookieUtil.clearPreferences(TimeSheetActivity2_2021.this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey);
				CookieUtil.clearPreferences(TimeSheetActivity2_2021.this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey);
				CookieUtil.clearPreferences(TimeSheetActivity2_2021.this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey);
				PermissionUtils.clearCache(TimeSheetActivity2_2021.this, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
				PermissionUtils.clearCache(TimeSheetActivity2_2021.this, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
				httpHelper.sendRequest(TimeSheetActivity2_2021.this, url, params, messageHandler, uploadFiles);
			}
		});
	}

	@Override
	protected void onBroadcastReceived(String message, int code, Bundle bundle) {

	}




}
