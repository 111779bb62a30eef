package com.seltenex.rm2021.ts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.seltenex.activity.expense.ExpCostcenterListModel;
import com.seltenex.activity.expense.ExpDepartmentListModel;
import com.seltenex.activity.expense.ExpDivisionListModel;
import com.seltenex.activity.expense.ExpJobListModel;
import com.seltenex.activity.expense.ExpRegionListModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.CustomerModel;
import com.seltenex.model.Phase;
import com.seltenex.model.Project;
import com.seltenex.model.Task;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.model.Wbs;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.timesheet.model.CategoryMainListModel;
import com.seltenex.timesheet.model.PayCodeModel;
import com.seltenex.timesheet.model.RoleModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Timesheet entry screen. Values picked on other screens come back here and are applied to the
 * matching field and to the cached detail record.
 */
public class TimeSheetActivity2_2021 extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener {
    protected PublicAccessoryUtils accessoryUtils;
    protected int categoryRequestCode = 100;//REQ_CODE_CATEGORY
    private boolean clockEnabled = true;
    private ImageView paycodeIcon;
    protected String roleCode, roleDesc;
    private String accessoryFlag = "";
    private String clockOutTime;
    private String approverCode = "", appGroupKey = "", appGroupCode = "";
    protected String regionCode,departmentCode,divisionCode,costCenterCode,jobCode;
    private String docDescText = "";
    protected String date = null;
    private String dateFormat;
    protected OptionalFieldView optionalFieldView;
    protected String selectedCode = "";
    protected String cachedMode = "", projectCode = "", phaseCode = "", formattedProject = "";
    /**
     * isFirstLoad is set back to true before each reload triggered by a project, phase or WBS
     * change.
     */
    private boolean isFirstLoad = true,detailLoaded=false;
    private String wbsCode = "";
    private String taskCode = "";
    protected String categoryCode;
    private String paycodeCode = "";
    protected String billableCode;
    /**
     * Request codes must differ from each other and from the literal codes 853, 833, 834, 839,
     * 835, 1907, 1911, 273 and 160. onActivityResult runs only the first branch that matches.
     */
    private int paycodeRequestCode = 101;//REQ_CODE_PAYCODE
    private int customerRequestCode = 102;//REQ_CODE_CUSTOMER
    public int divisionRequestCode = 2041;//REQ_CODE_DIVISION
    public int regionRequestCode = 2051;//REQ_CODE_REGION
    public int departmentRequestCode = 2061;//REQ_CODE_DEPARTMENT
    public int costCenterRequestCode = 2071;//REQ_CODE_COSTCENTER
    public int jobRequestCode = 2081;//REQ_CODE_JOB
    public int billableRequestCode = 2082;//REQ_CODE_BILLABLE
    public int roleEditRequestCode = 2083;//REQ_CODE_ROLE_EDIT
    private Phase selectedPhase = null;
    private Wbs selectedWbs = null;
    private List<TimeSheetDetail> detailList;
    protected com.seltenex.version.utils.RequestSender httpHelper;
    private String customCode, customDesc;
    protected String note;
    protected String displayMode = "";
    //0 project changed, 1 phase changed, 2 WBS changed
    protected int fromCode = 0;
    //Role Edit
    protected EditText roleEdit;
    protected TextView suspendText,overtimeView,amountView,hoursView,wbsView;
    protected TextView categoryView, projectText, phaseText, taskText, cancelText;
    private TextView customText;
    private EditText customEdit;
    protected TextView paycodeText,billableText;
    protected FieldPermission divisionPermission, regionPermission,departmentPermission,costCenterPermission,
            jobPermission,rolePermission;
    protected FieldPermission categoryPermission, paycodePermission, customPermission, projectPermission, phasePermission,
            taskPermission;
    protected TextView dateView,hintLabel,jobCodeView;
    private ImageView  attachmentIcon;
    protected LinearLayout wbsLayout;

    /**
     * Applies the value picked in another screen to the matching view and to the cached detail record.
     * @param requestCode intent请求码
     * @param resultCode activity返回码
     * @param data returned intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String pmtextold="";
        // The date is taken for any resultCode. Only a missing intent is ignored. The view shows
        // it through dateFormat.
        if (requestCode == 853) {//date
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            date = (String) bundle.getSerializable("date");
            dateView.setText(AppUtils.formatDateByIndexOrDefault(this, date, dateFormat));
        } else if (requestCode == 833 && resultCode == RESULT_OK) {//project
            // The old text is read before projectText is overwritten, so the comparisons below see
            // the previous selection, not the new one.
            pmtextold = projectText.getText().toString();
            if (data == null) {
                return;
            }
            detailLoaded=false;
            Bundle bundle = data.getExtras();
            Project project = (Project) bundle.getSerializable("project");
            projectCode = project.getProj();
            formattedProject = project.getFmtproj();
            // Show mode "1" displays the code, "2" the description and "3" both, as "[code] desc".
            // Any other value, including null, leaves the text unchanged.
            if(TextUtils.equals("1", projectPermission.getShow())){
                projectText.setText(projectCode);
            }else if(TextUtils.equals("2", projectPermission.getShow())){
                projectText.setText(project.getProjdesc());
            }else if(TextUtils.equals("3", projectPermission.getShow())){
                projectText.setText("["+projectCode+"] "+project.getProjdesc());
            }
            // A different project makes the customer follow the project and clears phase, WBS and
            // task, because those belong to the old project.
            if (!pmtextold.equals(project.getProjdesc())) {
                customDesc = project.getCustomdesc();
                if (customPermission != null) {
                    if (TextUtils.equals("1",this.customPermission.getShow())) {
                        customEdit.setText(project.getCustom());
                        customText.setText(project.getCustom());
                    } else if (TextUtils.equals("2",this.customPermission.getShow())) {
                        customEdit.setText(customDesc);
                        customText.setText(customDesc);
                    } else if (TextUtils.equals("3",this.customPermission.getShow())) {
                        customEdit.setText("[" + project.getCustom() + "]" + customDesc);
                        customText.setText("[" + project.getCustom() + "]" + customDesc);
                    }
                }
                phaseText.setText("");
                wbsView.setText("");
                taskText.setText("");
                // The customer code is taken from the project only when the project changed.
                // Otherwise the earlier customer code stays.
                customCode = project.getCustom();
                phaseCode = "";
                wbsCode = "";
                taskCode = "";
            }
            if (!pmtextold.equals(project.getProjdesc())) {
                // In display mode "3" only the billable value is refreshed. In any other mode
                // fromCode records which level changed and isFirstLoad is reset before
                // loadDefaultTime runs.
                if ("3".equals(displayMode)) {//onChange
                    refreshBillable();
                } else {
                    fromCode = 0;
                    isFirstLoad = true;
                    loadDefaultTime();
                }
            }
            // Index 0 of detailList mirrors this form and is saved under tsCatcheNameKey after
            // each pick, but only while clockEnabled is true. detailList must then hold at least
            // one entry.
            if (clockEnabled) {
                detailList.get(0).setCustomdesc(customDesc);
                detailList.get(0).setCustom(customCode);
                detailList.get(0).setProjdesc(project.getProjdesc());
                detailList.get(0).setProj(projectCode);
                detailList.get(0).setFmtproj(formattedProject);

                // Phase, WBS and task are copied from the views, which were just emptied if the
                // project changed, so the cached record keeps that reset.
                detailList.get(0).setPhasedesc(phaseText.getText().toString());
                detailList.get(0).setPhase(phaseCode);
                detailList.get(0).setWbs(wbsCode);
                detailList.get(0).setWbsdesc(wbsView.getText().toString());
                detailList.get(0).setTaskdesc(taskText.getText().toString());
                detailList.get(0).setTask(taskCode);
                PermissionUtils.cacheList(this, (ArrayList<TimeSheetDetail>) detailList, com.seltenex.tool.CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }

        } else if (requestCode == 834 && resultCode == RESULT_OK) {//phase
            String phaseDescold = phaseText.getText().toString();

            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            selectedPhase = (Phase) bundle.getSerializable("phase");
            // Any exception thrown in this block is caught and ignored. The steps after the
            // failing one, including the cache write, are then skipped.
            try {
                if (TextUtils.equals("1", phasePermission.getShow())) {
                    phaseText.setText(selectedPhase.getPhase());
                } else if (TextUtils.equals("2",phasePermission.getShow())) {
                    phaseText.setText(selectedPhase.getPhasedesc());
                } else if (TextUtils.equals("3",phasePermission.getShow())) {
                    phaseText.setText("[" + selectedPhase.getPhase() + "] " + selectedPhase.getPhasedesc());
                }
                phaseCode = selectedPhase.getPhase();
                String showWbsFlag = selectedPhase.getSwwbs();

                // Phase and WBS changes are detected by comparing the old text in the view with
                // the new description. Under show mode "1" or "3" the view holds other text, so
                // the comparison then counts as a change.
                if (!phaseDescold.equals(selectedPhase.getPhasedesc())) {
                    wbsView.setText("");
                    taskText.setText("");
                    wbsCode = "";
                    taskCode = "";
                }
                // WBS stays visible only when both the phase's swwbs flag and cachedMode are "1".
                // Otherwise the WBS field is hidden and wbsCode takes the phase code, so the
                // cached record carries the phase code as its WBS. This runs after the reset
                // above, so the phase code replaces the cleared value.
                if (!showWbsFlag.equals("1") || !cachedMode.equals("1")) {
                    wbsCode = phaseCode;
                    wbsLayout.setVisibility(View.GONE);
                } else {
                    wbsLayout.setVisibility(View.VISIBLE);
                }
                if ("3".equals(displayMode) && !phaseDescold.equals(selectedPhase.getPhasedesc())) {
                    refreshBillable();//reset billablecode
                } else if (!"3".equals(displayMode) && !phaseDescold.equals(selectedPhase.getPhasedesc())) {
                    fromCode = 1;
                    isFirstLoad = true;
                    loadDefaultTime();
                }
                // The pay code comes with the chosen phase. The icon is made visible when the code
                // is non-empty and is never hidden here.
                paycodeCode = selectedPhase.getPaycode();
                if(TextUtils.equals("1",paycodePermission.getShow())){//code
                    paycodeText.setText(selectedPhase.getPaycode());
                }else if(TextUtils.equals("2",paycodePermission.getShow())){//desc
                    paycodeText.setText(selectedPhase.getPaycodedesc());
                }else if(TextUtils.equals("3",paycodePermission.getShow())){//code描述
                    paycodeText.setText("[" + selectedPhase.getPaycode() + "]" + selectedPhase.getPaycodedesc());
                }
                if (!TextUtils.isEmpty(paycodeCode)) {
                    paycodeIcon.setVisibility(View.VISIBLE);
                }
                if (clockEnabled) {
                    detailList.get(0).setPhasedesc(selectedPhase.getPhasedesc());
                    detailList.get(0).setPhase(phaseCode);
                    detailList.get(0).setWbs(wbsCode);
                    detailList.get(0).setSwwbs(showWbsFlag);
                    detailList.get(0).setWbsdesc(wbsView.getText().toString());
                    detailList.get(0).setTaskdesc(taskText.getText().toString());
                    detailList.get(0).setTask(taskCode);
                    detailList.get(0).setPaycodedesc(paycodeText.getText().toString());
                    detailList.get(0).setPaycode(paycodeCode);
                    PermissionUtils.cacheList(this, (ArrayList<TimeSheetDetail>) detailList, com.seltenex.tool.CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            } catch (Exception e) {
            }
        } else if (requestCode == 839 && resultCode == RESULT_OK) {//wbs
            String wbsDescold = wbsView.getText().toString();
            if (data == null) {
                return;
            }
            try {
                Bundle bundle = data.getExtras();
                selectedWbs = (Wbs) bundle.getSerializable("wbs");
                wbsView.setText(selectedWbs.getWbsdesc());
                wbsCode = selectedWbs.getWbs();
                if (!wbsDescold.equals(selectedWbs.getWbsdesc())) {
                    taskText.setText("");
                    taskCode = "";
                }
            } catch (Exception ex) {
            }
            // The reload decision uses selectedWbs from the block above, after any exception there
            // has been swallowed.
            if ("3".equals(displayMode) && !wbsDescold.equals(selectedWbs.getWbsdesc())) {
                refreshBillable();//reset billablecode
            } else if (!"3".equals(displayMode) && !wbsDescold.equals(selectedWbs.getWbsdesc())) {
                fromCode = 2;
                isFirstLoad = true;
                loadDefaultTime();
            }
            if (clockEnabled) {
                detailList.get(0).setWbs(wbsCode);
                detailList.get(0).setWbsdesc(wbsView.getText().toString());
                detailList.get(0).setTaskdesc(taskText.getText().toString());
                detailList.get(0).setTask(taskCode);
                PermissionUtils.cacheList(this, (ArrayList<TimeSheetDetail>) detailList, com.seltenex.tool.CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        } else if (requestCode == 835 && resultCode == RESULT_OK) {//task
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            Task task = (Task) bundle.getSerializable("task");
            if(TextUtils.equals("1",taskPermission.getShow())){
                taskText.setText(task.getTask());
            }else if(TextUtils.equals("2",taskPermission.getShow())){
                taskText.setText(task.getTaskdesc());
            }else if(TextUtils.equals("3",taskPermission.getShow())){
                taskText.setText("["+task.getTask()+"] "+task.getTaskdesc());
            }
            taskCode = task.getTask();
            if (clockEnabled) {
                detailList.get(0).setTaskdesc(taskText.getText().toString());
                detailList.get(0).setTask(taskCode);
                PermissionUtils.cacheList(this, (ArrayList<TimeSheetDetail>) detailList, com.seltenex.tool.CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        } else if (requestCode == 1907) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo approver = bundle.getParcelable("approverInfo");
            LinkedHashMap<String, String> params = buildRecallParams(approver.getApprover());
            String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,this, "/app/ts/submit");
            httpHelper.submitRequest(this, url, params, messageHandler);
        } else if (requestCode == 1911) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo approver = bundle.getParcelable("approverInfo");
            approverCode = approver.getApprover();
            appGroupCode = approver.getAppgroupcode();
            LinkedHashMap<String, String> params = buildSubmitParams(appGroupKey);
            String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,this, "/app/tdl/appts");
            httpHelper.approveRequest(this, url, params, messageHandler);
        }
        else if (requestCode == 273) {//自定义字段
            if (data == null) {
                return;
            }
            optionalFieldView.handleActivityResult(requestCode, data);
        } /* Attachment Start */ else if (requestCode == 160) {
            // Attachment results go to accessoryUtils for any resultCode, with the intent passed
            // on unchanged.
            accessoryUtils.handleResult(data);
        }/* Attachment End */ else if (requestCode == categoryRequestCode && resultCode == RESULT_OK) {//category
            Bundle bundle = data.getExtras();
            CategoryMainListModel catemodel = (CategoryMainListModel) bundle.getSerializable("data");
            // A missing category model ends the handler before the view or cache is touched. super
            // is not called in that case.
            if (catemodel == null) return;
            categoryCode = catemodel.getCategory();
            if(TextUtils.equals("1",categoryPermission.getShow())){
                categoryView.setText(catemodel.getCategory());
            }else if(TextUtils.equals("2",categoryPermission.getShow())){
                categoryView.setText(catemodel.getCatedesc());
            }else if(TextUtils.equals("3",categoryPermission.getShow())){
                categoryView.setText("["+catemodel.getCategory()+"]"+catemodel.getCatedesc());
            }
            if (clockEnabled) {
                detailList.get(0).setCatedesc(categoryView.getText().toString());
                detailList.get(0).setCategory(categoryCode);
                PermissionUtils.cacheList(this, (ArrayList<TimeSheetDetail>) detailList, com.seltenex.tool.CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        } else if (requestCode == paycodeRequestCode && resultCode == RESULT_OK) {//paycode
            Bundle bundle = data.getExtras();
            PayCodeModel paycodemodel = (PayCodeModel) bundle.getSerializable("data");
            // A missing pay code model ends the handler early, the same way as for category.
            if (paycodemodel == null) return;
            if (TextUtils.equals("1", paycodePermission.getShow())) {//code
                paycodeText.setText(paycodemodel.getPaycode());
            } else if (TextUtils.equals("2", paycodePermission.getShow())) {//desc
                paycodeText.setText(paycodemodel.getPaycodedesc());
            } else if (TextUtils.equals("3", paycodePermission.getShow())) {//code描述
                paycodeText.setText("[" + paycodemodel.getPaycode() + "]" + paycodemodel.getPaycodedesc());
            }
            paycodeCode = paycodemodel.getPaycode();
            if (!TextUtils.isEmpty(paycodeCode)) {
                paycodeIcon.setVisibility(View.VISIBLE);
            }
            if (clockEnabled) {
                detailList.get(0).setPaycodedesc(paycodeText.getText().toString());
                detailList.get(0).setPaycode(paycodeCode);
                PermissionUtils.cacheList(this, (ArrayList<TimeSheetDetail>) detailList, com.seltenex.tool.CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }

        } else if (requestCode == customerRequestCode && resultCode == RESULT_OK) {//customer
            if (data == null) {
                return;
            } else {
                Bundle bundle = data.getExtras();
                CustomerModel customerRes = (CustomerModel) bundle.getSerializable("data");
                // Picking the same customer again changes nothing. A new customer clears project,
                // phase, WBS and task, and their descriptions are cached as empty strings.
                if (!customerRes.getCustom().equals(customCode)) {
                    customCode = customerRes.getCustom();
                    customDesc = customerRes.getCustomdesc();
                    this.projectCode = "";
                    this.formattedProject = "";
                    this.phaseCode = "";
                    this.wbsCode = "";
                    this.taskCode = "";
                    if (this.customPermission != null) {
                        if (TextUtils.equals("1",this.customPermission.getShow())) {
                            customEdit.setText(customerRes.getCustom());
                            customText.setText(customerRes.getCustom());
                        } else if (TextUtils.equals("2",this.customPermission.getShow())) {
                            customEdit.setText(customDesc);
                            customText.setText(customDesc);
                        } else if (TextUtils.equals("3",this.customPermission.getShow())) {
                            customEdit.setText("[" + customerRes.getCustom() + "]" + customDesc);
                            customText.setText("[" + customerRes.getCustom() + "]" + customDesc);
                        }
                    }
                    phaseText.setText("");
                    wbsView.setText("");
                    taskText.setText("");
                    projectText.setText("");
                    if (clockEnabled) {
                        detailList.get(0).setCustomdesc(this.customDesc);
                        detailList.get(0).setCustom(this.customCode);
                        detailList.get(0).setProjdesc("");
                        detailList.get(0).setProj(this.projectCode);
                        detailList.get(0).setFmtproj(this.formattedProject);
                        detailList.get(0).setPhase(phaseCode);
                        detailList.get(0).setPhasedesc("");
                        detailList.get(0).setWbsdesc("");
                        detailList.get(0).setWbs(wbsCode);
                        detailList.get(0).setTaskdesc(taskText.getText().toString());
                        detailList.get(0).setTask(taskCode);
                        PermissionUtils.cacheList(this, (ArrayList<TimeSheetDetail>) detailList, com.seltenex.tool.CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                    }
                }
            }
        }else if(requestCode==divisionRequestCode ){//REQ_CODE_DIVISION
            if (data == null) {
                return;
            } else {
                ExpDivisionListModel res = (ExpDivisionListModel) data.getSerializableExtra("data");
                if(res!=null){
                    this.divisionCode=res.getDivisioncode();
                    if(TextUtils.equals("1",divisionPermission.getShow())){//code
                        // The division is shown in cancelText.
                        cancelText.setText(divisionCode);//code
                    }else if(TextUtils.equals("2",divisionPermission.getShow())){//desc
                        cancelText.setText(res.getDivisiondesc());//desc
                    }else if(TextUtils.equals("3",divisionPermission.getShow())){//code描述
                        // In mode "3" the code is added only when it is non-empty and the
                        // description has no "[" yet. Example: code "D1", description "Sales"
                        // shows "[D1] Sales". A description of "[D1] Sales" is shown as is.
                        if(!TextUtils.isEmpty(divisionCode) && !res.getDivisiondesc().contains("[")){
                            cancelText.setText("["+divisionCode+"] "+res.getDivisiondesc());//code desc
                        }else {
                            cancelText.setText(res.getDivisiondesc());//desc
                        }
                    }
                }
            }
        }else if(requestCode==regionRequestCode ){//REQ_CODE_REGION
            if (data == null) {
                return;
            } else {
                ExpRegionListModel res = (ExpRegionListModel) data.getSerializableExtra("data");
                if(res!=null){
                    this.regionCode=res.getRegioncode();
                    if(TextUtils.equals("1",regionPermission.getShow())){//code
                        // The region is shown in overtimeView.
                        overtimeView.setText(regionCode);//code
                    }else if(TextUtils.equals("2",regionPermission.getShow())){//desc
                        overtimeView.setText(res.getRegiondesc());//desc
                    }else if(TextUtils.equals("3",regionPermission.getShow())){//code描述
                        if(!TextUtils.isEmpty(regionCode)&&!res.getRegiondesc().contains("[")){
                            overtimeView.setText("["+regionCode+"] "+res.getRegiondesc());
                        }else {
                            overtimeView.setText(res.getRegiondesc());//desc
                        }
                    }
                }
            }
        }else if(requestCode==departmentRequestCode ){//REQ_CODE_DEPARTMENT
            if (data == null) {
                return;
            } else {
                ExpDepartmentListModel res = (ExpDepartmentListModel) data.getSerializableExtra("data");
                if(res!=null){
                    this.departmentCode=res.getDepartmentcode();
                    if(TextUtils.equals("1",departmentPermission.getShow())){//code
                        // The department is shown in amountView.
                        amountView.setText(departmentCode);//code
                    }else if(TextUtils.equals("2",departmentPermission.getShow())){//desc
                        amountView.setText(res.getDepartmentdesc());//desc
                    }else if(TextUtils.equals("3",departmentPermission.getShow())){//code描述
                        if(!TextUtils.isEmpty(departmentCode)&&!res.getDepartmentdesc().contains("[")){
                            amountView.setText("["+departmentCode+"] "+res.getDepartmentdesc());
                        }else {
                            amountView.setText(res.getDepartmentdesc());//desc
                        }
                    }
                }
            }
        }else if(requestCode==costCenterRequestCode ){//REQ_CODE_COSTCENTER
            if (data == null) {
                return;
            } else {
                ExpCostcenterListModel res = (ExpCostcenterListModel) data.getSerializableExtra("data");
                if(res!=null){
                    this.costCenterCode=res.getCostcentercode();
                    if(TextUtils.equals("1",costCenterPermission.getShow())){//code
                        // The cost centre is shown in hoursView.
                        hoursView.setText(costCenterCode);//code
                    }else if(TextUtils.equals("2",costCenterPermission.getShow())){//desc
                        hoursView.setText(res.getCostcenterdesc());//desc
                    }else if(TextUtils.equals("3",costCenterPermission.getShow())){//code描述
                        if(!TextUtils.isEmpty(costCenterCode)&&!res.getCostcenterdesc().contains("[")){
                            hoursView.setText("["+costCenterCode+"] "+res.getCostcenterdesc());
                        }else {
                            hoursView.setText(res.getCostcenterdesc());//desc
                        }
                    }
                }
            }
        }else if(requestCode==jobRequestCode ){//REQ_CODE_JOB
            if (data == null) {
                return;
            } else {
                ExpJobListModel res = (ExpJobListModel) data.getSerializableExtra("data");
                if(res!=null){
                    this.jobCode=res.getJobcode();
                    if(TextUtils.equals("1",jobPermission.getShow())){//code
                        // The job is shown in jobCodeView.
                        jobCodeView.setText(jobCode);//code
                    }else if(TextUtils.equals("2",jobPermission.getShow())){//desc
                        jobCodeView.setText(res.getJobdesc());//desc
                    }else if(TextUtils.equals("3",jobPermission.getShow())){//code描述
                        if(!TextUtils.isEmpty(jobCode)&&!res.getJobdesc().contains("[")){
                            jobCodeView.setText("["+jobCode+"] "+res.getJobdesc());
                        }else {
                            jobCodeView.setText(res.getJobdesc());//desc
                        }
                    }
                }
            }
        }else if(requestCode==billableRequestCode){//billable
            if (data == null) {
                return;
            } else {
                RoleModel res = (RoleModel) data.getSerializableExtra("data");
                if(res!=null){
                    this.billableCode=res.getRolecode();
                    // The billable value always shows its description, whatever the permissions
                    // say.
                    billableText.setText(res.getRoledesc());
                }
            }
        }else if(requestCode==roleEditRequestCode){//rolecode
            if (data == null) {
                return;
            } else {
                RoleModel res = (RoleModel) data.getSerializableExtra("data");
                if(res!=null){
                    this.roleCode=res.getRolecode();
                    this.roleDesc=res.getRoledesc();
                    if(TextUtils.equals("1",rolePermission.getShow())){//code
                        roleEdit.setText(roleCode);//code
                    }else if(TextUtils.equals("2",rolePermission.getShow())){//desc
                        roleEdit.setText(res.getRoledesc());//desc
                    }else if(TextUtils.equals("3",rolePermission.getShow())){//code描述
                        // For the role, only the "[" test decides the format, so an empty code
                        // gives "[] desc".
                        if(!res.getRoledesc().contains("[")){
                            roleEdit.setText("["+roleCode+"] "+res.getRoledesc());
                        }else {
                            roleEdit.setText(res.getRoledesc());//desc
                        }
                    }
                }
            }
        }
        // super runs after every branch, but each early return above skips it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
