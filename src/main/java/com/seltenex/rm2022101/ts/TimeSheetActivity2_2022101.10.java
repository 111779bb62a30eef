package com.seltenex.rm2022101.ts;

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
import com.seltenex.tool.helper.ToolHelper;
import com.seltenex.version.utils.RequestSender;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Timesheet detail screen. It builds one detail from the "modeldata" map, either a new one filled
 * from saved preferences or an existing one loaded by key, and submits it to /app/ts/detailsave.
 */
public class TimeSheetActivity2_2022101 extends BaseActivity
    implements View.OnClickListener, View.OnFocusChangeListener {

  private String logTag = "TimeSheetActivity2_2022101";
  private ActivityController controller = null;

  private NavBarLayout navBarLayout;

  /**
   * Two attachment slots, both passed to every submit.
   */
  Pair<String, File>[] attachments = new Pair[2];
  protected PublicAccessoryUtils accessoryUtils;

  //arrayList装的是明细列表
  private List<TimeSheetDetail> detailList;
  private TimeSheetDetail currentDetail = null;

  //当前年月日
  protected String displayDate =null;
  private boolean isCreateNew = true;
  protected String savedText;
  protected String payCodeValue = "";
  //明细的主键
  private String reqId = "";

  protected String decimalSeparator;

  protected String projectCode = "";
  protected String phaseCode = "";

  protected String formattedProject = "";
  private String wbsCode = "";
  private String taskCode = "";
  private String photoType = "0"; //默认附件类型为0
  protected String photoPath="";
  private String extraNote = "";
  private String clockInfoPath = "/app/ts/findclockinfo";
  private String hideOptionalFlag;
  protected String activityCode = "";
  private String actualDisplay="";
  private String paycode = "";

  private String status = "";
  private String actionStatus = "";
  private String comeFrom = "";
  private String docEmp = "";
  private String docId;

  private String dateDisplay;
  private String dateStr;
  private String currentStatus;
  private String dateFilter = null;
  private boolean fromToDoList = false;
  private boolean isEmOrPj;

  private CustomKeyboardManager keyboardHelper;

  protected boolean canSubmit = true;
  protected boolean canSave = true;
  protected String sourceText= "";
  protected int mode = 0;
  protected String permissionFlag = "";

  private String mandatoryFlag;
  private String clockTimeString;
  private String empType;

  protected LinearLayout taskLayout, phaseLayout, projectLayout;
  protected LinearLayout categoryLayout;
  protected LinearLayout contentLayout2;
  protected LinearLayout swWbsLayout;
  protected LinearLayout footerLayout;
  protected LinearLayout overtimeLayout;
  protected LinearLayout sectionLayout;
  protected LinearLayout itemLayout;
  private LinearLayout customLayout;
  private LinearLayout clockLayout;

  protected TextView categoryText;
  protected TextView extraText;
  protected TextView startTimeText;
  protected TextView endTimeText;
  protected TextView dateText;
  protected TextView projectText;
  protected TextView dateText2;
  protected TextView phaseText;
  protected TextView wbsText;
  protected TextView taskText;
  protected TextView paycodeText;
  private TextView labelText;
  private TextView selectTimeText;
  private TextView customText;
  private ImageView paycodeIcon;
  private EditText customEdit;
  protected EditText workTimeEdit;
  protected EditText notesEdit;
  protected View contentView;

  protected String categoryCode;
  protected boolean allowSelectTime2;
  private String startTimeDisplay;
  private String endTime;
  private String breakStart;
  private String breakEnd;
  private boolean decimalEnabled;
  protected RequestSender httpRequester;
  private SharedPreferences configPrefs;
  private String numberMode;
  private String dateFormat;
  private String overtimeType;
  private String customCode;
  private String customDesc;
  private String customFlag;
  private String clockId;
  private String clockIn;
  private String clockOut;
  private long timeMillis;
  private String swWbsFlag = "";
  /**
   * Eight-digit time value; the first four digits are read as HHmm when displayed.
   */
  private String beginTime = "00000000";
  private String endTime2 = "00000000";
  private String workTime = "";
  private String actualTime = "";
  private String editMode2 = "0";
  private boolean clockEnabled = true;
  private boolean detailEditable = true;

  protected FieldPermission fieldPermission;
  protected FieldPermission projectPermission;
  protected FieldPermission categoryPermission;
  protected FieldPermission phasePermission;
  protected FieldPermission taskPermission;
  protected FieldPermission paycodePermission;
  protected FieldPermission datePerm;
  protected ToolHelper toolHelper;


  @Override
  protected int getLayoutId() {
    return R.layout.timesheet_main_layout2_2022201;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    httpRequester = new RequestSender();
    customFlag = CookieUtil.getPreferenceValue(TimeSheetActivity2_2022101.this, CookieUtil.ArRelatedKeys.prefFileName, CookieUtil.ArRelatedKeys.arRelatedKey, Context.MODE_MULTI_PROCESS);
    numberMode = CookieUtil.getPreferenceValue(TimeSheetActivity2_2022101.this, CookieUtil.NegativeKeys.prefFileName, CookieUtil.NegativeKeys.swNegativeKey, Context.MODE_MULTI_PROCESS);
    overtimeType = CookieUtil.getPreferenceValue(TimeSheetActivity2_2022101.this, CookieUtil.OvertimeTypeKeys.prefFileName, CookieUtil.OvertimeTypeKeys.overtimeTypeKey, Context.MODE_MULTI_PROCESS);
    SharedPreferences shared = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);

    decimalSeparator = shared.getString("decimalseparator","");
    savedText = CookieUtil.getPreferenceValue(TimeSheetActivity2_2022101.this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
    // The overtime section shows only when the overtime type setting is "1".
    if(TextUtils.equals("1", overtimeType)){
      overtimeLayout.setVisibility(View.VISIBLE);
    }else{
      overtimeLayout.setVisibility(View.GONE);
    }

    // With custom flag "1", the custom value is picked through the layout, and only when
    // fieldPermission allows it; fieldPermission must already be set here. Otherwise the value is
    // typed into the edit box.
    if ("1".equals(customFlag)) {
      if(TextUtils.equals("1", fieldPermission.getAllowed())){ // 存在才能跳转
        customLayout.setEnabled(true);
      }

      customEdit.setEnabled(false);
      customEdit.setVisibility(View.GONE);
      customText.setVisibility(View.VISIBLE);
    } else {
      customLayout.setEnabled(false);
      customEdit.setEnabled(true);
      customEdit.setVisibility(View.VISIBLE);
      customText.setVisibility(View.GONE);
    }

    // Decimals are on for any non-empty decimal-places setting other than "0".
    if (!"0".equals(savedText) && !TextUtils.isEmpty(savedText)) {
      decimalEnabled = true;
    } else {
      decimalEnabled = false;
    }
    sourceText = CookieUtil.getPreferenceValue(this, CookieUtil.TimeKeys.prefFileName, CookieUtil.TimeKeys.timeUomKey,Context.MODE_MULTI_PROCESS);
    sourceText = sourceText==null?"":sourceText;
    // Unit "0" labels the time as hours and "1" as days; any other value keeps the layout's label.
    if(TextUtils.equals("0", sourceText)){
      dateText2.setText(ResourceCache.getInstance(this).getString(R.string.Hours));
    }else if(TextUtils.equals("1", sourceText)){
      dateText2.setText(ResourceCache.getInstance(this).getString(R.string.days));
    }

    configPrefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
    dateFormat = configPrefs.getString("dateformat", "");
    controller = new ActivityController(this);


    Intent extra = getIntent();
    if (extra != null) {
      //取得其他界面传递过来的明细
      Map mapData = (Map) extra.getSerializableExtra("modeldata");

      String allowSelectTime = mapData.get("allowSelectTime") == null ? "0" : (String) mapData.get("allowSelectTime");
      if("0".equals(allowSelectTime)){
        allowSelectTime2 = false;
      }else{
        allowSelectTime2 = true;
      }

      dateStr = mapData.get("dateStr") == null ? "" : (String) mapData.get("dateStr");
      //当前时间
      currentStatus = CommonUtils.formatTime(0L, "4");
      dateDisplay = AppUtils.formatDateByIndex(this, dateStr, dateFormat);
      dateFilter = mapData.get("requestDate") == null ? "" : (String) mapData.get("requestDate");
      hideOptionalFlag = mapData.get("isAdded") == null ? "" : (String) mapData.get("isAdded");
      TaggedLogger.getInstance(logTag).info(dateStr);
      if (dateStr != null) {
        dateText.setText(dateStr);
      }
      //获取明细的主键
      reqId = mapData.get("reqid") == null ? "" : (String) mapData.get("reqid");
      if(reqId == null){
        reqId = "";
      }
      //否是新增
      String isCreateNewStr = mapData.get("isCreateNew") == null ? "0" : (String) mapData.get("isCreateNew");
      // Only an explicit "0", or a missing key, marks an existing detail; any other value means a
      // new one.
      if (isCreateNewStr.equals("0")) {
        isCreateNew = false;
      } else {
        isCreateNew = true;
      }
      //工时格式
      status = mapData.get("tmformat") == null ? "" : (String) mapData.get("tmformat");

      //状态
      actionStatus = mapData.get("status") == null ? "" : (String) mapData.get("status");
      //来自哪个模块
      comeFrom = mapData.get("comeFrom") == null ? "" : (String) mapData.get("comeFrom");
      //是否来自待办事宜
      String formToDoList = mapData.get("formToDoList") == null ? "0" : (String) mapData.get("formToDoList");
      if ("0".equals(formToDoList)) {
        fromToDoList = false;
      } else {
        fromToDoList = true;
      }
      String isEmOrPjStr = mapData.get("isEmOrPj") == null ? "0" : (String) mapData.get("isEmOrPj");
      if ("0".equals(isEmOrPjStr)) {
        isEmOrPj = false;
      } else {
        isEmOrPj = true;
      }
      //代填人id
      docEmp = mapData.get("docemp") == null ? "" : (String) mapData.get("docemp");
      //代填明细id
      docId = mapData.get("docid") == null ? "" : (String) mapData.get("docid");
      // Only time format "3" turns the clock on. Any other format also stores "0" as the code time
      // status.
      if (TextUtils.equals("3", status)) {
        clockEnabled = true;
      } else {
        CookieUtil.putValue(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey, CookieUtil.TimesheetTimeKeys.codeTimeStatusKey, "0");
        clockEnabled = false;
      }

      // When time selection is allowed, the date row is enabled only if datePerm allows it.
      // Otherwise the row is disabled and greyed for an empty, "0" or "4" status, and black for
      // any other status.
      if(allowSelectTime2){
        selectTimeText.setTextColor(Color.parseColor("#000000"));
        if(TextUtils.equals("1", datePerm.getAllowed())){ // 存在才能跳转
          contentLayout2.setEnabled(true);
        }

      }else{
        if(TextUtils.isEmpty(actionStatus) || "0".equals(actionStatus) || "4".equals(actionStatus)){
          selectTimeText.setTextColor(Color.parseColor("#888888"));
        }else{
          selectTimeText.setTextColor(Color.parseColor("#000000"));
        }
        contentLayout2.setEnabled(false);
      }

      List<String> asList = new ArrayList<>();
      asList.add(CookieUtil.TimeKeys.workTimeKey);
      asList.add(CookieUtil.TimeKeys.beginTimeKey);
      asList.add(CookieUtil.TimeKeys.endTimeKey);
      asList.add(CookieUtil.TimeKeys.beginLunchKey);
      asList.add(CookieUtil.TimeKeys.endLunchKey);
      Map<String, String> timeValues2 = CookieUtil.getValuesForKeys(this, CookieUtil.TimeKeys.prefFileName, asList, Context.MODE_MULTI_PROCESS);

      // Break start and end are read only for time formats "2" and "3".
      if ("2".equals(status) || "3".equals(status)) {
        breakStart = timeValues2.get("blunch");
        breakEnd = timeValues2.get("elunch");
      }

      // A new detail takes its defaults from preferences. Default times are applied only when the
      // phase/wbs/task default flag is not "3" and editMode2 is "0".
      if (isCreateNew) {
        //新增状态
        permissionFlag = CookieUtil.getPreferenceValue(TimeSheetActivity2_2022101.this, CookieUtil.DefPhaseWbsTaskKeys.prefFileName, CookieUtil.DefPhaseWbsTaskKeys.defPhaseWbsTaskKey, Context.MODE_MULTI_PROCESS);
        if(!TextUtils.equals("3", permissionFlag)){
          mode = 0;
          if(TextUtils.equals("0", editMode2)){
            detailEditable = false;
            applyDefaultTimes();
          }
        }

        // The stored work time may use a comma decimal, which Double.parseDouble rejects; "7,5"
        // becomes "7.5". The value must be present, since contains is called on it.
        String workTimeValue = timeValues2.get("worktime");
        if (workTimeValue.contains(",")) {
          workTimeValue = workTimeValue.replaceAll(",", ".");
        }

        // For format "2", btime and etime need at least four characters; "0830" is shown as
        // "08:30".
        if (status.equals("2")) {
          beginTime = timeValues2.get("btime");
          endTime2 = timeValues2.get("etime");
          startTimeDisplay = beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4);
          endTime = endTime2.substring(0, 2) + ":" + endTime2.substring(2, 4);
          startTimeText.setText(startTimeDisplay);
          endTimeText.setText(endTime);
          TaggedLogger.getInstance(logTag).info(".." + startTimeDisplay + ".." + endTime);
        }else{
          // Otherwise both times are zeroed. When the clock is on and editMode2 is "0", the first
          // detail must already exist, since get(0) is called on it.
          beginTime = "00000000";
          if (clockEnabled && TextUtils.equals("0", editMode2)){
            detailList.get(0).setBtime(beginTime);
          }
          endTime2 = "00000000";
          if (clockEnabled && TextUtils.equals("0", editMode2)){
            detailList.get(0).setEtime(endTime2);
          }

        }

        if (clockEnabled && TextUtils.equals("0", editMode2)) {
          workTimeValue = CommonUtils.formatNumber(this, Double.parseDouble(workTimeValue),3, true);
          if (workTimeEdit.hasFocus()) {
            workTimeEdit.setText(CommonUtils.cutNumberString(this, workTimeValue, true));
          } else {
            workTimeEdit.setText(workTimeValue);
          }
          detailList.get(0).setWorktime(workTimeValue);
        }

        // With the clock off, only the field is filled; the detail in the list keeps its own work
        // time.
        if (!clockEnabled) {
          String workTime = CommonUtils.formatNumber(this, Double.parseDouble(workTimeValue),3, true);
          if (workTimeEdit.hasFocus()) {
            workTimeEdit.setText(CommonUtils.cutNumberString(this, workTime, true));
          } else {
            workTimeEdit.setText(workTime);
          }
        }
      } else {
        // 非新增状态
        if(fromToDoList){
          // Details opened from the to-do list are loaded with the delegate employee and delegate
          // detail ids as well as the key.
          loadFromDetails(reqId, docEmp, docId);
        }else{
          loadDetail(reqId);
        }

      }

      // Clock info is fetched only for type "1" with editMode2 "0"; any other type hides the clock
      // section.
      String types = mapData.get("type") == null ? "" : (String) mapData.get("type");
      if ("1".equals(types)) {
        if(TextUtils.equals("0", editMode2)){
          loadClockInfo(AppUtils.formatDateByIndex(this, dateStr, dateFormat));
        }
      } else {
        clockLayout.setVisibility(View.GONE);
      }


    }

    if(!TextUtils.isEmpty(dateStr)){
      displayDate = AppUtils.formatDateByIndex(this, dateStr, dateFormat);
    }

    // The list is cached under the timesheet cache key; only a submit tap that reaches the save
    // step removes it.
    PermissionUtils.saveList(TimeSheetActivity2_2022101.this, (ArrayList) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);

    // Form fields are filled from the first detail only when editMode2 is not "0". An empty list
    // returns here, so refreshDisplay and initKeyboard do not run.
    if(!TextUtils.equals("0", editMode2)){
      photoPath = "";
      actualDisplay = "";
      photoType = "0";

      if (detailList.size() <= 0) return;
      currentDetail = detailList.get(0);
      customDesc = currentDetail.getCustomdesc();

      // Show mode "1" shows the code, "2" the description and "3" "[code]description"; any other
      // value leaves the text as it was. Project, phase and task put a space after the bracket,
      // custom, category and paycode do not.
      if(fieldPermission != null){
        if(TextUtils.equals("1", fieldPermission.getShow())){
          customEdit.setText(currentDetail.getCustom());
          customText.setText(currentDetail.getCustom());
        }else if(TextUtils.equals("2", fieldPermission.getShow())){
          customEdit.setText(customDesc);
          customText.setText(customDesc);
        }else if(TextUtils.equals("3", fieldPermission.getShow())){
          customEdit.setText("[" + currentDetail.getCustom() + "]" + customDesc);
          customText.setText("[" + currentDetail.getCustom() + "]" + customDesc);
        }
      }

      if(TextUtils.equals("1", projectPermission.getShow())){
        projectText.setText(projectCode);
      }else if(TextUtils.equals("2", projectPermission.getShow())){
        projectText.setText(currentDetail.getProjdesc());
      }else if(TextUtils.equals("3", projectPermission.getShow())){
        projectText.setText("[" + projectCode + "] " + currentDetail.getProjdesc());
      }

      if(TextUtils.equals("1", phasePermission.getShow())){
        phaseText.setText(currentDetail.getPhase());
      }else if(TextUtils.equals("2", phasePermission.getShow())){
        phaseText.setText(currentDetail.getPhasedesc());
      }else if(TextUtils.equals("3", phasePermission.getShow())){
        phaseText.setText("[" + currentDetail.getPhase() + "] " + currentDetail.getPhasedesc());
      }

      wbsText.setText(currentDetail.getWbsdesc());

      if(TextUtils.equals("1", taskPermission.getShow())){
        taskText.setText(currentDetail.getTask());
      }else if(TextUtils.equals("2", taskPermission.getShow())){
        taskText.setText(currentDetail.getTaskdesc());
      }else if(TextUtils.equals("3", taskPermission.getShow())){
        taskText.setText("[" + currentDetail.getTask() + "] " + currentDetail.getTaskdesc());
      }

      if(TextUtils.equals("1", categoryPermission.getShow())){
        categoryText.setText(currentDetail.getCategory());
      }else if(TextUtils.equals("2", categoryPermission.getShow())){
        categoryText.setText(currentDetail.getCatedesc());
      }else if(TextUtils.equals("3", categoryPermission.getShow())){
        categoryText.setText("[" + currentDetail.getCategory() + "]" + currentDetail.getCatedesc());
      }

      if(TextUtils.equals("1", paycodePermission.getShow())){
        paycodeText.setText(currentDetail.getPaycode());
      }else if(TextUtils.equals("2", paycodePermission.getShow())){
        paycodeText.setText(currentDetail.getPaycodedesc());
      }else if(TextUtils.equals("3", paycodePermission.getShow())){
        paycodeText.setText("[" + currentDetail.getPaycode() + "]" + currentDetail.getPaycodedesc());
      }


      String workTimeNum = "";
      // An empty work time leaves the field untouched. A non-empty one must parse with a '.'
      // decimal and is shown with three places, cut down while the field has focus.
      if (!TextUtils.isEmpty(currentDetail.getWorktime())) {
        workTimeNum = CommonUtils.formatNumber(this,Double.parseDouble(currentDetail.getWorktime()), 3,true);
        if (workTimeEdit.hasFocus()) {
          workTimeNum = CommonUtils.cutNumberString(this, workTimeNum, true);
          workTimeEdit.setText(workTimeNum);
        } else {
          workTimeEdit.setText(workTimeNum);
        }
      }
      notesEdit.setText(currentDetail.getNotes());
      beginTime = currentDetail.getBtime();
      endTime2 = currentDetail.getEtime();
      workTime = currentDetail.getWorktime();
      actualTime = currentDetail.getActualtime();

      clockId = currentDetail.getClockid()==null?"":currentDetail.getClockid();
      // Missing clock-in and clock-out default to "0000", and a missing clock id to "".
      clockIn = currentDetail.getClockin()==null?"0000":currentDetail.getClockin();
      clockOut = currentDetail.getClockout()==null?"0000":currentDetail.getClockout();

      projectCode = currentDetail.getProj();
      formattedProject = currentDetail.getFmtproj();
      phaseCode = currentDetail.getPhase();
      wbsCode = currentDetail.getWbs();
      taskCode = currentDetail.getTask();
      extraNote = "";
      activityCode = "";
      categoryCode = currentDetail.getCategory();
      swWbsFlag = currentDetail.getSwwbs();
      paycode = currentDetail.getPaycode();
      customCode = currentDetail.getCustom();

      // The swwbs row is shown only when the detail's flag and payCodeValue are both "1";
      // payCodeValue starts as "", so it stays hidden unless that is set.
      if ("1".equals(swWbsFlag) && "1".equals(payCodeValue)) {
        swWbsLayout.setVisibility(View.VISIBLE);
      } else {
        swWbsLayout.setVisibility(View.GONE);
      }
      photoPath = "";
      updateClockDisplay();

      actualDisplay = "";


      if(TextUtils.isEmpty(paycode)){
        paycodeIcon.setVisibility(View.GONE);
      }else{
        paycodeIcon.setVisibility(View.VISIBLE);
      }

      // Attachment state is reset to empty activity and display values with type "0" before the
      // attachment view is refreshed.
      accessoryUtils.updateAttachment(activityCode, actualDisplay, photoType, true);
    }

    refreshDisplay();

    initKeyboard();
  }

  @Override
  protected void setupNavBar(NavBarLayout navBar) {
    this.navBarLayout = navBar;
    navBar.setTitle(R.string.timesheet_detail);
    navBar.setHomeAsUp(this);
    navBar.setActionText(R.string.done, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // canSubmit is reset on every tap, so only the steps before the check below can block a
        // submit.
        canSubmit = true;
        // Without a resolved date the tap only loads the available dates and saves nothing.
        if (TextUtils.isEmpty(displayDate)) {
          loadAvailableDates();
          return;
        }

        //弹出必填界面
        if(mandatoryFlag.equals("1") && clockTimeString.equals("0") ||
                (mandatoryFlag.equals("1") && clockTimeString.equals("1") && empType.equals("1"))){
          if(projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())){
            showProjectPicker();
            return;
          }
          if(phaseLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseText.getText().toString())){
            showPhasePicker();
            return;
          }
          if(taskLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(taskText.getText().toString())){
            showTaskPicker();
            return;
          }

        }else if(mandatoryFlag.equals("0") && clockTimeString.equals("1") && empType.equals("1")){
          if(projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())){
            showProjectPicker();
            return;
          }
          if(phaseLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseText.getText().toString())){
            showPhasePicker();
            return;
          }
        }

        //必填 category
        if("1".equals(clockTimeString) && "1".equals(empType) &&
                (categoryLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(categoryText.getText().toString()))){
          showCategoryPicker();
          return;
        }



        beforeSave();
        ServerUrlBuilder serverBuilder = ServerUrlBuilder.getInstance();
        String url;
        url = serverBuilder.buildUrlForDocempFlag(false, TimeSheetActivity2_2022101.this, "/app/ts/detailsave");
        LinkedHashMap requestParams = buildRequestParams();

        Log.i("tag", "requestParams==" + requestParams);

        // Checked after buildRequestParams, so a veto raised while building the request still
        // stops the post.
        if (!canSubmit) {
          return;
        }
        //保存
        if (canSave == true) {
          Log.i("tag", "CookiTool.readCooki==clear3");
          CookieUtil.clearPreferences(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.tsTmFormatNameKey);
          CookieUtil.clearPreferences(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.codeTimeStatusNameKey);
          CookieUtil.clearPreferences(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.tsStartTimeKey);
          CookieUtil.clearPreferences(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.tsEndTimeKey);
          PermissionUtils.removeList(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
          PermissionUtils.removeList(TimeSheetActivity2_2022101.this, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);

          // Both attachment slots are sent with the form; the reply arrives through handler.
          httpRequester.postWithAttachments(TimeSheetActivity2_2022101.this, url, requestParams,
                  handler, attachments);
        }

      }
    });
  }

  @Override
  protected void onBroadcastReceived(String action, int status, Bundle data) {
  }


}
