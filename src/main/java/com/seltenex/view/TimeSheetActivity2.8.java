package com.seltenex.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.tool.attachutils.PublicAttachUtils;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookiUtil;
import com.seltenex.tool.EditTextLimiter;
import com.seltenex.view.base.BaseActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//时间管家
public class TimeSheetActivity2 extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	protected LinearLayout attachLayout;
	protected PublicAttachUtils attachUtils;
	protected LinearLayout clockInLayout;
	protected LinearLayout actionBarLayout;
	protected LinearLayout payCodeDescLayout;
	protected LinearLayout clockOutLayout;
	protected LinearLayout clockLayout;
	protected LinearLayout costLayout;
	protected TextView costText;
	protected LinearLayout clockLayout2;
	protected TextView hoursText;
	protected String extraFlag;
	protected LinearLayout notesLayout;
	protected TextView startText;
	protected String jobFlags;
	protected LinearLayout endLayout;
	protected ImageView addImage;
	protected LinearLayout breakLayout;
	protected ImageView breakIcon;
	protected LinearLayout noteLayout;
	protected ImageView clockBothIcon;
	protected String durationValue;
	protected LinearLayout departmentCodeLayout;
	protected ImageView remarkIcon;
	protected LinearLayout costCenterCodeLayout;
	protected TextView startResText;
	private long beginTimeMillis;
	protected LinearLayout jobCodeLayout;
	protected TextView clockInText;
	private List<TimeSheetDetail> detailList;
	protected TextView customResText;
	protected TextView breakText;
	protected String quantityValue;
	private List<OptionalfieldsModel> cachedOptionalFields;
	protected TextView customText;
	protected TextView clockOutText;
	protected TextView contractLabel;
	protected ImageView relatedImage;
	protected TextView projectText;
	protected ImageView mainImage;
	protected TextView phaseResText;
	protected ImageView optImage;
	protected TextView phaseText;
	protected TextView relatedResText;
	protected TextView dueText;
	protected TextView mainResText;
	protected String cancelFilter;
	protected TextView wbsText;
	protected TextView optResText;
	protected String regionCode;
	protected TextView dueDateText;
	protected LinearLayout relatedLayout;
	protected String dateStringValue;
	protected String departmentCode;
	protected TextView taskText;
	protected LinearLayout mainLayout;
	protected String startValue;
	protected String costCenterCode;
	protected TextView categoryResText;
	protected LinearLayout optLayout;
	protected String jobCode;
	protected TextView categoryText;
	protected LinearLayout amountLayout;
	protected TextView divisionCodeResText;
	protected LinearLayout mainGroupLayout;
	protected TextView divisionCodeText;
	protected TextView noteText;
	protected TextView descText;
	protected boolean contractMode;
	protected TextView departmentCodeResText;
	protected TextView departmentCodeText;
	protected String contractVisibleFlag;
	private String projectCode;
	protected TextView costCenterCodeResText;
	private String formattedProject;
	protected TextView costCenterCodeText;
	protected String wbsHint;
	private String phaseCode;
	protected TextView jobCodeResText;
	protected String taskHint;
	protected TextView jobCodeText;
	private String taskCode;
	protected TextView amountValue2;
	protected ImageView attachImageView;
	protected ImageView clearPayCodeImage;
	protected TextView billableCodeResText;
	protected String costCenterHint;
	protected ImageView addIcon;
	protected TextView billableCodeText;
	protected EditText customEdit;
	protected TextView beginTimeLabel;
	protected EditText amountEdit;
	protected TextView dateText2;
	protected EditText workTimeEdit;
	protected TextView codeText;
	protected EditText notesEdit;
	protected TextView beginTimeText;
	protected EditText extraEdit;
	protected TextView endTimeText;
	protected String departmentHint2;
	protected LinearLayout customLayout;
	protected TextView footerText;
	protected String divisionDescHint;
	private String footerFilter;
	/**
	 * This is set by computeWorkTime and read right after it when the work time is shown in state
	 * "2".
	 */
	long durationMillis;
	protected LinearLayout projectLayout;
	protected TextView headerText;
	protected String costCenterDescHint;
	protected LinearLayout contentLayout3;
	protected TextView contentText;
	protected String contentValue;
	protected LinearLayout wbsLayout;
	protected TextView approverNameText;
	protected String bottomValue;
	protected LinearLayout leftLayout;
	protected TextView clockResText;
	protected LinearLayout categoryLayout;
	protected TextView clockSummaryText;
	protected LinearLayout roleLayout;
	protected View dividerView;
	protected String centerValue;
	protected LinearLayout approvalRow;
	protected OptionalFieldView optionalFieldView;
	protected boolean isFirstLoad = true;
	protected boolean isEditable = true;
	protected boolean isValid = true;
	protected String approvalFlag = "";
	private boolean clockMode = false;
	protected String maxNotesLength = "";
	/**
	 * This holds the clock state read from preferences: "0" not begun, "1" running, "2" ended. An
	 * empty value is treated as "0".
	 */
	private String approvalState = "0";

	/**
	 * Binds every view, applies the sheet settings and cached clock state, then shows the start
	 * time, running timer or worked duration depending on that state.
	 */
	@Override
	protected void initViews() {
		customLayout = (LinearLayout) findViewById(R.id.ll_custom);
		customResText = (TextView) findViewById(R.id.tv_customres);
		customText = (TextView) findViewById(R.id.tv_custom);
		customEdit = (EditText) findViewById(R.id.et_custom);

		projectLayout = (LinearLayout) findViewById(R.id.ll_project);
		contractLabel = (TextView) findViewById(R.id.tv_projectres);
		projectText = (TextView) findViewById(R.id.tv_project);

		contentLayout3 = (LinearLayout) findViewById(R.id.ll_phase);
		phaseResText = (TextView) findViewById(R.id.tv_phaseres);
		phaseText = (TextView) findViewById(R.id.tv_phase);

		wbsLayout = (LinearLayout) findViewById(R.id.ll_wbs);
		dueText = (TextView) findViewById(R.id.tv_wbsres);
		wbsText = (TextView) findViewById(R.id.tv_wbs);

		leftLayout = (LinearLayout) findViewById(R.id.ll_task);
		dueDateText = (TextView) findViewById(R.id.tv_taskres);
		taskText = (TextView) findViewById(R.id.tv_task);

		categoryLayout = (LinearLayout) findViewById(R.id.ll_category);

		categoryResText = (TextView) findViewById(R.id.tv_categoryres);
		categoryText = (TextView) findViewById(R.id.tv_category);

		breakLayout = (LinearLayout) findViewById(R.id.ll_divisioncode);
		divisionCodeResText = (TextView) findViewById(R.id.tv_divisioncoderes);
		divisionCodeText = (TextView) findViewById(R.id.tv_divisioncode);

		noteLayout = (LinearLayout) findViewById(R.id.ll_regioncode);
		noteText = (TextView) findViewById(R.id.tv_regioncoderes);
		descText = (TextView) findViewById(R.id.tv_regioncode);

		departmentCodeLayout = (LinearLayout) findViewById(R.id.ll_departmentcode);
		departmentCodeResText = (TextView) findViewById(R.id.tv_departmentcoderes);
		departmentCodeText = (TextView) findViewById(R.id.tv_departmentcode);

		costCenterCodeLayout = (LinearLayout) findViewById(R.id.ll_costcentercode);
		costCenterCodeResText = (TextView) findViewById(R.id.tv_costcentercoderes);
		costCenterCodeText = (TextView) findViewById(R.id.tv_costcentercode);

		jobCodeLayout = (LinearLayout) findViewById(R.id.ll_jobcode);
		jobCodeResText = (TextView) findViewById(R.id.tv_jobcoderes);
		jobCodeText = (TextView) findViewById(R.id.tv_jobcode);

		roleLayout = (LinearLayout) findViewById(R.id.ll_rolecode);
		amountValue2 = (TextView) findViewById(R.id.tv_rolecoderes);
		amountEdit = (EditText) findViewById(R.id.et_rolecode);
		attachImageView = (ImageView) findViewById(R.id.iv_rolecode);

		approvalRow = (LinearLayout) findViewById(R.id.ll_billablecode);
		billableCodeResText = (TextView) findViewById(R.id.tv_billablecoderes);
		billableCodeText = (TextView) findViewById(R.id.tv_billablecode);

		attachLayout = (LinearLayout) findViewById(R.id.ll_date);

		beginTimeLabel = (TextView) findViewById(R.id.tv_dateres);
		dateText2 = (TextView) findViewById(R.id.tv_date);

		clockInLayout = (LinearLayout) findViewById(R.id.ll_time);
		codeText = (TextView) findViewById(R.id.tv_timeres);
		beginTimeText = (TextView) findViewById(R.id.tv_btime);
		endTimeText = (TextView) findViewById(R.id.tv_etime);
		payCodeDescLayout = (LinearLayout) findViewById(R.id.ll_paycodedesc);
		footerText = (TextView) findViewById(R.id.tv_paycodedescres);
		headerText = (TextView) findViewById(R.id.tv_paycodedesc);
		clearPayCodeImage = (ImageView) findViewById(R.id.iv_clearpaycode);

		clockOutLayout = (LinearLayout) findViewById(R.id.ll_worktime);
		contentText = (TextView) findViewById(R.id.tv_worktimeres);
		workTimeEdit = (EditText) findViewById(R.id.et_worktime);

		clockLayout = (LinearLayout) findViewById(R.id.ll_tmformat3);
		costText = (TextView) findViewById(R.id.tv_tmformat3_hour);
		hoursText = (TextView) findViewById(R.id.tv_tmformat3_minute);
		startText= (TextView) findViewById(R.id.tv_tmformat3_second);
		addImage = (ImageView) findViewById(R.id.img_start);// start
		breakIcon= (ImageView) findViewById(R.id.img_stop);//stop
		clockBothIcon= (ImageView) findViewById(R.id.img_suspend);//break
		remarkIcon= (ImageView) findViewById(R.id.img_reset);//reset
		startResText= (TextView) findViewById(R.id.tv_tmformat3_startres);
		clockInText= (TextView) findViewById(R.id.tv_tmformat3_start);//开始
		breakText=   (TextView) findViewById(R.id.tv_tmformat3_endres);
		clockOutText=(TextView) findViewById(R.id.tv_tmformat3_end);//结束

		costLayout = (LinearLayout) findViewById(R.id.ll_overtimeopt);
		approverNameText = (TextView) findViewById(R.id.tv_overtimeoptres);
		addIcon = (ImageView) findViewById(R.id.iv_overtimeopt);
		clockLayout2=(LinearLayout) findViewById(R.id.ll_clock);
		clockResText=(TextView) findViewById(R.id.tv_clockres);
		clockSummaryText=(TextView) findViewById(R.id.tv_clock);

		optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);

		attachUtils = (PublicAttachUtils) findViewById(R.id.accessoryLayout);

		notesLayout=(LinearLayout)findViewById(R.id.ll_notes);
		notesEdit=(EditText)findViewById(R.id.et_notes);

		endLayout=(LinearLayout)findViewById(R.id.ll_notes1);
		extraEdit=(EditText)findViewById(R.id.et_notes1);

		dividerView = findViewById(R.id.view);

		actionBarLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

		relatedLayout = (LinearLayout) findViewById(R.id.ll_related);
		amountLayout = (LinearLayout) findViewById(R.id.llgroup_related);

		relatedImage = (ImageView) findViewById(R.id.iv_related);
		relatedResText = (TextView) findViewById(R.id.tv_relatedres);

		mainLayout = (LinearLayout) findViewById(R.id.ll_main);
		mainGroupLayout = (LinearLayout) findViewById(R.id.llgroup_main);

		mainImage = (ImageView) findViewById(R.id.iv_main);
		mainResText = (TextView) findViewById(R.id.tv_mainres);

		optLayout=(LinearLayout) findViewById(R.id.ll_opt);
		optImage=(ImageView) findViewById(R.id.iv_opt);
		optResText=(TextView) findViewById(R.id.tv_optres);

		// These are reset on every call, so each view setup starts in the first-load, editable and
		// valid state.
		isFirstLoad = true;
		isEditable = true;
		isValid = true;
		// The three group arrows are turned 180 degrees to match the groups being shown expanded
		// just below.
		CommonUtils.rotateImage(0, 180, relatedImage);
		CommonUtils.rotateImage(0, 180, mainImage);
		CommonUtils.rotateImage(0, 180, optImage);
		amountLayout.setVisibility(View.VISIBLE);
		mainGroupLayout.setVisibility(View.VISIBLE);
		optionalFieldView.setVisibility(View.VISIBLE);
		// The intent must carry a "modeldata" map, because formToDoList and isAdded are read from
		// it without a null check.
		Map<String, String> modelData = (Map<String, String>) getIntent()
				.getSerializableExtra("modeldata");
		// A missing formToDoList counts as "0"; any other value turns clockMode on.
		String formToDoList = "0";
		if (modelData.get("formToDoList") != null) {
			formToDoList = modelData.get("formToDoList");
		}

		if ("0".equals(formToDoList)) {
			clockMode = false;
		} else {
			clockMode = true;
		}

		initListeners();
		initExtraViews();
		loadSheetSettings();

		// project task
		SharedPreferences pjf = getSharedPreferences("config",
				Context.MODE_MULTI_PROCESS);
		// MODE_MULTI_PROCESS makes these reads pick up values written by another process of the
		// app.
		String projDesc = pjf.getString("projdesc", "");

		String phaseCodeDesc = pjf.getString("phasedesc", "");
		String taskCodeDesc = pjf.getString("taskdesc", "");
		String cswCaption = pjf.getString("swwbs", "");
		projectCode = pjf.getString("proj", "");

		phaseCode = pjf.getString("phase", "");
		formattedProject = pjf.getString("fmtproj", "");
		taskCode = pjf.getString("task", "");

		// The showCodeDesc calls below read contractMode and the hint strings, so they have to
		// follow the settings calls above.
		applySheetConfig(cswCaption);

		// In contract mode the project row takes centerValue and the phase row takes
		// contractVisibleFlag; otherwise the project takes contractVisibleFlag and the phase takes
		// wbsHint.
		if (contractMode) {
			CommonUtils.showCodeDesc(projectText, projectCode, projDesc,
					centerValue);
			CommonUtils.showCodeDesc(phaseText, phaseCode,
					phaseCodeDesc, contractVisibleFlag);
		} else {
			CommonUtils.showCodeDesc(projectText, projectCode, projDesc,
					contractVisibleFlag);
			CommonUtils.showCodeDesc(phaseText, phaseCode, phaseCodeDesc, wbsHint);
		}
		CommonUtils.showCodeDesc(taskText, taskCode, taskCodeDesc,
				taskHint);

		// Each code block below follows one rule: a hint of "0" leaves the row untouched, a system
		// flag of "0" hides the row, and anything else fills the code and description from the
		// default model. A null hint is not "0", so the row counts as enabled.
		if (!TextUtils.equals("0", divisionDescHint)) {
			if (TextUtils.equals("0", DefaultModelStore.getInstance().getDefaultModel()
					.getSystemdivision())) {
				breakLayout.setVisibility(View.GONE);
			} else {

				cancelFilter = DefaultModelStore.getInstance().getDefaultModel()
						.getDivisioncode();
				String divisionCodeDisplayDesc = DefaultModelStore
						.getInstance().getDefaultModel().getDivisiondesc();

				CommonUtils.showCodeDesc(divisionCodeText, cancelFilter,
						divisionCodeDisplayDesc, divisionDescHint);

			}

		}

		if (!TextUtils.equals("0", contentValue)) {

			if (TextUtils.equals("0", DefaultModelStore.getInstance()
					.getDefaultModel().getSystemregion())) {
				noteLayout.setVisibility(View.GONE);
			} else {

				regionCode = DefaultModelStore.getInstance()
						.getDefaultModel().getRegioncode();
				String regionCodeDisplayDesc = DefaultModelStore.getInstance()
						.getDefaultModel().getRegiondesc();

				CommonUtils.showCodeDesc(descText, regionCode, regionCodeDisplayDesc,
						contentValue);

			}

		}

		if (!TextUtils.equals("0", departmentHint2)) {

			if (TextUtils.equals("0", DefaultModelStore.getInstance().getDefaultModel()
					.getSystemdepartment())) {
				departmentCodeLayout.setVisibility(View.GONE);
			} else {

				departmentCode = DefaultModelStore.getInstance()
						.getDefaultModel().getDepartmentcode();
				String departmentDisplayDesc = DefaultModelStore.getInstance()
						.getDefaultModel().getDepartmentdesc();

				CommonUtils.showCodeDesc(departmentCodeText,
						departmentCode, departmentDisplayDesc,
						departmentHint2);

			}

		}

		if (!TextUtils.equals("0", costCenterDescHint)) {

			if (TextUtils.equals("0", DefaultModelStore.getInstance()
					.getDefaultModel().getSystemcostcenter())) {
				costCenterCodeLayout.setVisibility(View.GONE);
			} else {

				costCenterCode = DefaultModelStore.getInstance()
						.getDefaultModel().getCostcentercode();
				String costCenterCodeDisplayDesc = DefaultModelStore
						.getInstance().getDefaultModel().getCostcenterdesc();

				CommonUtils.showCodeDesc(costCenterCodeText,
						costCenterCode, costCenterCodeDisplayDesc,
						costCenterDescHint);

			}

		}

		if (!TextUtils.equals("0", bottomValue)) {

			if (TextUtils.equals("0", DefaultModelStore.getInstance()
					.getDefaultModel().getSystemjob())) {
				jobCodeLayout.setVisibility(View.GONE);
			} else {

				jobCode = DefaultModelStore.getInstance()
						.getDefaultModel().getJobcode();
				String jobCodeDisplayDesc = DefaultModelStore.getInstance()
						.getDefaultModel().getJobdesc();

				CommonUtils.showCodeDesc(jobCodeText, jobCode, jobCodeDisplayDesc,
						bottomValue);

			}

		}
		//control remark max length 
		maxNotesLength = CookiUtil.getPreferenceValue(TimeSheetActivity2.this,
				CookiUtil.TimeKeys.prefFileName,
				CookiUtil.TimeKeys.swLongCommentKey, Context.MODE_MULTI_PROCESS);
		// Notes are capped at 255 characters only when the long-comment setting is "0"; any other
		// value binds no limit here.
		if("0".equals(maxNotesLength)){
			EditTextLimiter limiter = new EditTextLimiter(this);
			limiter.bindEditText(notesEdit, 255);
		}

		//time start

		approvalState = CookiUtil.getPreferenceValue(TimeSheetActivity2.this, CookiUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookiUtil.TimesheetTimeKeys.codeTimeStatusKey, Context.MODE_MULTI_PROCESS);
		// These hold the cached timesheet detail and optional fields from earlier runs; a missing
		// cache becomes an empty list.
		detailList = PermissionUtils.d(TimeSheetActivity2.this, CookiUtil.TimesheetTimeKeys.tsCatcheNameKey);
		cachedOptionalFields = PermissionUtils.d(TimeSheetActivity2.this, CookiUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
		if(TextUtils.isEmpty(approvalState)){
			approvalState  = "0";
		}
		if(detailList == null){
			detailList = new ArrayList<TimeSheetDetail>();
		}
		if (cachedOptionalFields == null) {
			cachedOptionalFields = new ArrayList<OptionalfieldsModel>();
		}	

		// This guarantees at least one detail, so every get(0) below has an element.
		if (detailList.size() == 0) {
			TimeSheetDetail detail = new TimeSheetDetail();
			detailList.add(detail);
		}
		// Notes come back from the cached detail in every clock state, before the state checks.
		notesEdit.setText(detailList.get(0).getNotes());		
		// While the clock has not begun, the cached detail is refreshed with the current project
		// and task settings and saved again. Once the clock runs, the cached values stay as they
		// were.
		if(TextUtils.equals("0", approvalState)){//未开始 not begin
			detailList.get(0).setProjdesc(projDesc);
			detailList.get(0).setProj(projectCode);
			detailList.get(0).setFmtproj(formattedProject);
			detailList.get(0).setTask(taskCode);
			PermissionUtils.e(TimeSheetActivity2.this, (ArrayList) detailList, CookiUtil.TimesheetTimeKeys.tsCatcheNameKey);
		}

		// This copy of docEmp into the timesheet preferences runs for every state, so it has to
		// stay above the early return.
		Map<String, String> map = CookiUtil.getTwoValues(this,
				CookiUtil.LoginKeys.loginKey,
				CookiUtil.LoginKeys.tokenKey,
				CookiUtil.LoginKeys.docEmpKey,
				Context.MODE_MULTI_PROCESS);
		CookiUtil.putValue(TimeSheetActivity2.this, CookiUtil.TimesheetTimeKeys.tsNameKey,
				CookiUtil.TimesheetTimeKeys.tsTmFormatNameKey,
				map.get(CookiUtil.LoginKeys.docEmpKey));
		// State "0" means not begun: no start time, timer or duration is shown.
		if(TextUtils.equals(approvalState,"0")){//未开始 not begin
			return;
		}
		Log.i("tag", "CookiTool.readCooki==ssss" + CookiUtil.getPreferenceValue(TimeSheetActivity2.this, CookiUtil.TimesheetTimeKeys.tsNameKey, CookiUtil.TimesheetTimeKeys.tsTmFormatNameKey,Context.MODE_MULTI_PROCESS));
		// Any state other than "0" requires a numeric start time in milliseconds to have been
		// saved. An empty or missing value makes parseLong throw here.
		String beginLongStr = CookiUtil.getPreferenceValue(TimeSheetActivity2.this, CookiUtil.TimesheetTimeKeys.tsStartTimeKey,CookiUtil.TimesheetTimeKeys.startTimeKey,Context.MODE_MULTI_PROCESS);
		beginTimeMillis=Long.parseLong(beginLongStr);
		String beginTimeStr = CommonUtils.formatMillis(beginTimeMillis, "2");				
		clockInText.setText(beginTimeStr);
		clockInText.setVisibility(View.VISIBLE);
		// An isAdded of "1" stops after the start time is shown, leaving the timer stopped and the
		// end time hidden. footerFilter keeps that flag.
		if(getIntent()!=null){
			String quickFlag = "";
			if(modelData.get("isAdded") != null){
				quickFlag = modelData.get("isAdded");
			}
			footerFilter=quickFlag;
			if(TextUtils.equals("1",quickFlag)){
				return;
			}
		}
		// State "1" is running and starts the timer. State "2" is ended and shows end time and
		// duration. Any other state shows only the start time.
		if(TextUtils.equals(approvalState, "1")){//beginning
			startTimer();
			showClockState("1");
		}else if(TextUtils.equals(approvalState, "2")){//end
			clockInLayout.setVisibility(View.VISIBLE);
			// The work-time row appears only when costCenterHint is not "0".
			if (!TextUtils.equals("0", costCenterHint)) {
				clockOutLayout.setVisibility(View.VISIBLE);
			}			
			// The end time is stored the same way as the start time, as a millisecond string, and
			// must be present in state "2".
			String endLongStr = CookiUtil.getPreferenceValue(TimeSheetActivity2.this, CookiUtil.TimesheetTimeKeys.tsEndTimeKey,CookiUtil.TimesheetTimeKeys.endTimeKey,Context.MODE_MULTI_PROCESS);
			long endTimeMillis=Long.parseLong(endLongStr);
			String endTimeStr = CommonUtils.formatMillis(endTimeMillis, "2");				
			clockOutText.setText(endTimeStr);
			clockOutText.setVisibility(View.VISIBLE);
			//begin and end time
			String beginWholeTimeStr=CommonUtils.formatMillis(beginTimeMillis, "3");
			beginTimeText.setText(beginWholeTimeStr);
			String endWholeTimeStr=CommonUtils.formatMillis(endTimeMillis, "3");
			endTimeText.setText(endWholeTimeStr);

			showClockState("2");
			// computeWorkTime must run before the formatting below, which reads durationMillis.
			computeWorkTime(endTimeMillis, beginTimeMillis, "1");

			// durationMillis is filled in by computeWorkTime
			String worktime = CommonUtils.formatNumber(
					this,
					Double.parseDouble(TimeSheetActivity2.this.formatHours(TimeSheetActivity2.this.durationMillis)),
					3, true);
			// A focused field gets the editable form of the number so the user can keep typing; an
			// unfocused field shows the formatted text.
			if (workTimeEdit.hasFocus()) {

				workTimeEdit.setText(CommonUtils.toEditableNumber(
						TimeSheetActivity2.this, worktime, true));
			} else
				workTimeEdit.setText(worktime);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.timesheet_main_layout2;
	}
}
