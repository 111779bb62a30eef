package com.seltenex.rm2022101.ts;

import android.app.Activity;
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
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.version.utils.RequestSender;
import com.seltenex.view.base.BaseActivity;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Timesheet entry screen whose onActivityResult routes each picker result by request code to the
 * matching field. With clock mode on, it also keeps the first cached detail in step with each
 * pick.
 */
public class TimeSheetActivity2_2022101 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener{
    protected LinearLayout swWbsLayout;
    protected TextView taskText;
    protected TextView dateText2;
    protected TextView dateText;
    protected EditText roleEdit;
    protected String roleCode;
    protected String roleDesc;
    protected TextView projectText;
    protected TextView paycodeText;
    protected TextView phaseText;
    protected TextView wbsText;
    private EditText customEdit;
    private TextView customText;
    private ImageView paycodeIcon;
    protected TextView billableCodeText;
    protected String billableCode;
    protected FieldPermission divisionPerm;
    protected FieldPermission costCenterPerm;
    protected String categoryCode;
    protected TextView categoryText;
    protected TextView categoryLabel;
    protected FieldPermission categoryPermission;
    protected FieldPermission phasePermission;
    protected FieldPermission taskPermission;
    protected FieldPermission projectPermission;
    protected FieldPermission paycodePermission;
    protected FieldPermission fieldPermission;
    protected String savedText;
    protected FieldPermission attachPermission;
    protected FieldPermission costPermission;
    protected FieldPermission regionPermission;
    protected FieldPermission jobPerm;
    protected boolean contractMode;
    private String dateFormat;
    protected String payCodeValue = "";
    protected TextView departmentText;
    protected TextView regionText;
    protected String divisionCode;
    protected TextView divisionText;
    protected String regionCode;
    protected String departmentCode;
    protected OptionalFieldView optionalFieldView;
    protected String costCenterCode;
    protected TextView costCenterText;
    protected String jobCode;
    protected TextView jobText;
    protected RequestSender httpRequester;
    protected String projectCode = "";
    protected String phaseCode = "";
    protected String formattedProject = "";
    private String wbsCode = "";
    private String taskCode = "";
    private String customCode;
    private String customDesc;
    private Phase dataPhase = null;
    private Wbs dataWbs = null;
    private String approverCode = "";
    private String approveReason = "";
    private String appGroupCode = "";
    private String clockOut;
    private ImageView clockCompleteIcon;
    protected String displayDate = null;
    private String lastValue = "";
    protected String sourceText = "";
    protected String notesLimitFlag = "";
    protected String permissionFlag = "";
    protected int mode = 0; // 0: project, 1: phase, 2: wbs
    private String actualDisplay = "";
    protected PublicAccessoryUtils accessoryUtils;
    /**
     * Request code for the category picker.
     */
    protected int defaultRequestCode = 100; // 返回請求碼
    /**
     * 101 is the paycode picker and 102 the customer picker. Both are matched only on RESULT_OK.
     */
    private int requestCode = 101,customerRequestCode = 102;
    private String paycode = "";
    private List<TimeSheetDetail> detailList;

    private boolean clockEnabled = true;
    private boolean detailEditable = true;

    /**
     * Request codes for the division, region, department, cost center, job, billable and role
     * pickers. These branches do not check the result code and act only when data is present.
     */
    public int divisionRequestCode = 2041;
    public int regionRequestCode = 2051;
    public int departmentRequestCode = 2061;
    public int costCenterRequestCode = 2071;
    private boolean useDefaultProject;
    public int jobRequestCode = 2081,billableRequestCode = 2082,roleRequestCode = 2083;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The date result is taken whether or not the picker returned RESULT_OK. Only a missing
        // intent is ignored.
        if (requestCode == 853) {
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            // The raw date is kept in displayDate, and only the label is formatted with
            // dateFormat.
            displayDate = (String) extras.getSerializable("date");
            dateText.setText(AppUtils.formatDateByIndexOrDefault(this, displayDate, dateFormat));
        } else if (requestCode == 833 && resultCode == Activity.RESULT_OK) {
            // The change test compares the displayed text with the new description, so when show
            // is "1" or "3" the two usually differ and the clearing and reload below run even if
            // the same project is picked again.
            String currentProjectName = projectText.getText().toString();
            if (data == null) {
                return;
            }
            // After the user picks a project, the default project is no longer used.
            this.useDefaultProject = false;
            Bundle resultData = data.getExtras();
            Project project = (Project) resultData.getSerializable("project");
            projectCode = project.getProj();
            formattedProject = project.getFmtproj();
            // Display setting: "1" shows the code, "2" the description and "3" "[code]
            // description". Any other value leaves the label unchanged.
            if (TextUtils.equals("1", projectPermission.getShow())) {
                projectText.setText(projectCode);
            } else if (TextUtils.equals("2", projectPermission.getShow())) {
                projectText.setText(project.getProjdesc());
            }else if (TextUtils.equals("3", projectPermission.getShow())) {
                projectText.setText("["+projectCode+"] "+project.getProjdesc());
            }
            // A different project invalidates the customer, phase, WBS and task shown, so the
            // customer is taken from the project and the lower levels are reset.
            if (!currentProjectName.equals(project.getProjdesc())) {
                customDesc = project.getCustomdesc();
                // 判断customer是否需要显示
                if(fieldPermission != null) {
                    if (TextUtils.equals("1", fieldPermission.getShow())) {
                        customEdit.setText(project.getCustom());
                        customText.setText(project.getCustom());
                    } else if (TextUtils.equals("2", fieldPermission.getShow())) {
                        customEdit.setText(customDesc);
                        customText.setText(customDesc);
                    }else if (TextUtils.equals("3", fieldPermission.getShow())) {
                        customEdit.setText("["+project.getCustom()+"]"+customDesc);
                        customText.setText("["+project.getCustom()+"]"+customDesc);
                    }
                }
                phaseText.setText("");
                wbsText.setText("");
                taskText.setText("");
                customCode = project.getCustom();
                phaseCode ="";
                wbsCode = "";
                taskCode = "";
            }
            if (!currentProjectName.equals(project.getProjdesc())) {
                // When permissionFlag is "3", billable data is reloaded instead of resetting mode
                // and rebuilding the detail rows.
                if("3".equals(permissionFlag)) {
                    loadBillable();
                } else {
                    // Mode 0 marks that the details were last rebuilt at project level. Phase uses
                    // 1 and WBS uses 2.
                    mode = 0;
                    detailEditable = true;
                    reloadDetails();
                }
            }
            // With clock mode on, each pick is mirrored into the first entry of detailList and
            // cached under tsCatcheNameKey, so detailList must hold at least one item here.
            if (clockEnabled) {
                detailList.get(0).setCustomdesc(customDesc);
                detailList.get(0).setCustom(customCode);
                detailList.get(0).setProjdesc(project.getProjdesc());
                detailList.get(0).setProj(projectCode);
                detailList.get(0).setFmtproj(formattedProject);
                // The phase, WBS and task descriptions are read back from the views after they may
                // have been cleared above, so they are empty whenever the project changed.
                detailList.get(0).setPhasedesc(phaseText.getText().toString());
                detailList.get(0).setPhase(phaseCode);
                detailList.get(0).setWbs(wbsCode);
                detailList.get(0).setWbsdesc(wbsText.getText().toString());
                detailList.get(0).setTaskdesc(taskText.getText().toString());
                detailList.get(0).setTask(taskCode);
                PermissionUtils.saveDetailList(this,(ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        } else if (requestCode == 834 && resultCode == Activity.RESULT_OK) {
            String currentPhaseName = phaseText.getText().toString();
            if (data == null) {
                return;
            }
            Bundle resultData = data.getExtras();
            dataPhase = (Phase) resultData.getSerializable("phase");
            // Any exception here, such as a null phase or a null SwWbs flag, is swallowed. The
            // rest of the block is then skipped, including the paycode update and the cache save.
            try {
                // In contract mode the phase label follows the project's display setting rather
                // than the phase's own.
                if(contractMode) {
                    if (TextUtils.equals("1", projectPermission.getShow())) {
                        phaseText.setText(dataPhase.getPhase());
                    } else if (TextUtils.equals("2", projectPermission.getShow())) {
                        phaseText.setText(dataPhase.getPhasedesc());
                    }  else if (TextUtils.equals("3", projectPermission.getShow())) {
                        phaseText.setText("["+dataPhase.getPhase()+"] "+dataPhase.getPhasedesc());
                    }
                } else {
                    if (TextUtils.equals("1", phasePermission.getShow())) {
                        phaseText.setText(dataPhase.getPhase());
                    } else if (TextUtils.equals("2", phasePermission.getShow())) {
                        phaseText.setText(dataPhase.getPhasedesc());
                    }  else if (TextUtils.equals("3", phasePermission.getShow())) {
                        phaseText.setText("["+dataPhase.getPhase()+"] "+dataPhase.getPhasedesc());
                    }
                }
                phaseCode = dataPhase.getPhase();
                // 获取 SwWbsFlag 的信息，用来判断 WBS 是否显示
                String swWbsFlag = dataPhase.getSwwbs();
                // 判断phase是否改变，如果改变，那么clear wbs and task
                if (!currentPhaseName.equals(dataPhase.getPhasedesc())) {
                    wbsText.setText("");
                    taskText.setText("");
                    wbsCode = "";
                    taskCode = "";
                }
                // 1. 如果 SwWbsFlag 是1, 2. PayCodeValue 是 1，那么都显示WBS可以选择
                if(swWbsFlag.equals("1") && payCodeValue.equals("1")) {
                    swWbsLayout.setVisibility(View.VISIBLE);
                } else {
                    // When the WBS row is hidden, wbsCode takes the phase code, so the saved
                    // detail and later requests still carry a WBS value.
                    wbsCode = phaseCode;
                    swWbsLayout.setVisibility(View.GONE);
                }
                if ("3".equals(permissionFlag)&& !currentPhaseName.equals(dataPhase.getPhasedesc())) {
                    loadBillable();
                } else {
                    if (!"3".equals(permissionFlag)&& !currentPhaseName.equals(dataPhase.getPhasedesc())) {
                        mode = 1;
                        detailEditable = true;
                        reloadDetails();
                    }
                }
                // 修改当选择phase之后，paycode改变了
                paycode = dataPhase.getPaycode();
                if (TextUtils.equals("1", paycodePermission.getShow())) {
                    paycodeText.setText(dataPhase.getPaycode());
                } else if (TextUtils.equals("2", paycodePermission.getShow())) {
                    paycodeText.setText(dataPhase.getPaycodedesc());
                } else if (TextUtils.equals("3", paycodePermission.getShow())) {
                    paycodeText.setText("["+dataPhase.getPaycode()+"]"+dataPhase.getPaycodedesc());
                }
                if (!TextUtils.isEmpty(paycode)) {
                    paycodeIcon.setVisibility(View.VISIBLE);
                }

                if (clockEnabled) {
                    detailList.get(0).setPhasedesc(dataPhase.getPhasedesc());
                    detailList.get(0).setPhase(phaseCode);
                    detailList.get(0).setWbs(wbsCode);
                    detailList.get(0).setSwwbs(swWbsFlag);
                    detailList.get(0).setWbsdesc(wbsText.getText().toString());
                    detailList.get(0).setTaskdesc(taskText.getText().toString());
                    detailList.get(0).setTask(taskCode);
                    // clock 添加 paycode 相关信息
                    detailList.get(0).setPaycodedesc(paycodeText.getText().toString());
                    detailList.get(0).setPaycode(paycode);
                    // 将数据保存完毕之后，去进行相应的缓存数据操作
                    PermissionUtils.saveDetailList(this,(ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            } catch (Exception e) {
            }
        } else if (requestCode == 839 && resultCode == Activity.RESULT_OK) {
            String currentWBSName = wbsText.getText().toString();
            if (data == null) {
                return;
            }
            try {
                Bundle resultData = data.getExtras();
                dataWbs = (Wbs) resultData.getSerializable("wbs");
                // The WBS label always shows the description, whatever the display setting.
                wbsText.setText(dataWbs.getWbsdesc());
                wbsCode = dataWbs.getWbs();
                // A new WBS clears the task, which depends on it.
                if (!currentWBSName.equals(dataWbs.getWbsdesc())) {
                    taskText.setText("");
                    taskCode = "";
                }
            } catch (Exception e) {
            }
            if("3".equals(permissionFlag) && !currentWBSName.equals(dataWbs.getWbsdesc())) {
                loadBillable();
            } else {
                if ((!"3".equals(permissionFlag)) && !currentWBSName.equals(dataWbs.getWbsdesc())) {
                    mode = 2;
                    detailEditable = true;
                    reloadDetails();
                }
            }
            if (clockEnabled) {
                detailList.get(0).setWbs(wbsCode);
                detailList.get(0).setWbsdesc(wbsText.getText().toString());
                detailList.get(0).setTaskdesc(taskText.getText().toString());
                detailList.get(0).setTask(taskCode);
                PermissionUtils.saveDetailList(this,(ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        } else if (requestCode == 835 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            Bundle resultData = data.getExtras();
            // A task pick replaces only the task. No other field is cleared.
            Task task = (Task) resultData.getSerializable("task");
            if (TextUtils.equals("1", taskPermission.getShow())) {
                taskText.setText(task.getTask());
            } else if (TextUtils.equals("2", taskPermission.getShow())) {
                taskText.setText(task.getTaskdesc());
            } else if (TextUtils.equals("3", taskPermission.getShow())) {
                taskText.setText("["+task.getTask()+"] "+task.getTaskdesc());
            }
            taskCode = task.getTask();
            if (clockEnabled) {
                detailList.get(0).setTaskdesc(taskText.getText().toString());
                detailList.get(0).setTask(taskCode);
                PermissionUtils.saveDetailList(this,(ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        } else if (requestCode == 1907) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo approverInfo = (ApproverInfo) bundle.getParcelable("approverInfo");
            LinkedHashMap map = buildSubmitParams(approverInfo.getApprover());
            httpRequester.send(this, ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, this, "/app/ts/submit"), map, handler);
        } else if (requestCode == 1911) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo info = (ApproverInfo) bundle.getParcelable("approverInfo");
            approverCode = info.getApprover();
            appGroupCode = info.getAppgroupcode();
            LinkedHashMap map = buildApproveParams(approveReason);
            httpRequester.sendApprover(this, ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, this, "/app/tdl/appts"), map, handler);
        } else if (requestCode == 273) {
            if (data == null) {
                return;
            }
            optionalFieldView.handleActivityResult(requestCode, data);
        }  else if (requestCode == 160) {
            accessoryUtils.handleResult(data);
        }else if (requestCode == defaultRequestCode && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            CategoryMainListModel model = (CategoryMainListModel) bundle.getSerializable("data");
            if (model == null) return;
            categoryCode = model.getCategory();
            if (TextUtils.equals("1", categoryPermission.getShow())) {
                categoryText.setText(model.getCategory());
            } else if (TextUtils.equals("2", categoryPermission.getShow())) {
                categoryText.setText(model.getCatedesc());
            }else if (TextUtils.equals("3", categoryPermission.getShow())) {
                categoryText.setText("["+model.getCategory()+"]"+model.getCatedesc());
            }
            if (clockEnabled) {
                detailList.get(0).setCatedesc(categoryText.getText().toString());
                detailList.get(0).setCategory(categoryCode);
                PermissionUtils.saveDetailList(this,(ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        } else if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            PayCodeModel model = (PayCodeModel) bundle.getSerializable("data");
            if (model == null) return;
            if (TextUtils.equals("1", paycodePermission.getShow())) {
                paycodeText.setText(model.getPaycode());
            } else if (TextUtils.equals("2", paycodePermission.getShow())) {
                paycodeText.setText(model.getPaycodedesc());
            }else if (TextUtils.equals("3", paycodePermission.getShow())) {
                paycodeText.setText("["+model.getPaycode()+"]"+model.getPaycodedesc());
            }
            paycode = model.getPaycode();

            if (!TextUtils.isEmpty(paycode)) {
                paycodeIcon.setVisibility(View.VISIBLE);
            }
            if (clockEnabled) {
                detailList.get(0).setPaycodedesc(paycodeText.getText().toString());
                detailList.get(0).setPaycode(paycode);
                PermissionUtils.saveDetailList(this,(ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }

        } else if (requestCode == customerRequestCode && resultCode == RESULT_OK) {
            // Only a missing intent is checked. A result without a "data" extra would fail on
            // customerModel.
            if (data == null) return;
            Bundle bundle = data.getExtras();
            CustomerModel customerModel = (CustomerModel) bundle.getSerializable("data");
            // The customer change is detected by code, not by text. A new customer clears project,
            // phase, WBS and task, because they hang off the customer.
            if (!customerModel.getCustom().equals(customCode)) {  // customer code changed
                customCode = customerModel.getCustom();
                customDesc = customerModel.getCustomdesc();
                projectCode = "";
                formattedProject = "";
                phaseCode = "";
                wbsCode = "";
                taskCode = "";
                if(fieldPermission != null ) {
                    if (TextUtils.equals("1", fieldPermission.getShow())) {
                        customEdit.setText(customerModel.getCustom());
                        customText.setText(customerModel.getCustom());
                    } else if (TextUtils.equals("2", fieldPermission.getShow())) {
                        customEdit.setText(customDesc);
                        customText.setText(customDesc);
                    }else if (TextUtils.equals("3", fieldPermission.getShow())) {
                        customEdit.setText("["+customerModel.getCustom()+"]"+customDesc);
                        customText.setText("["+customerModel.getCustom()+"]"+customDesc);
                    }
                }
                phaseText.setText("");
                wbsText.setText("");
                taskText.setText("");
                projectText.setText("");
                // In clock mode the cleared project chain is written to the cached detail as well,
                // so a restored entry does not keep the old project.
                if (clockEnabled) {
                    // clear project info when the customer changes
                    detailList.get(0).setCustomdesc(customDesc);
                    detailList.get(0).setCustom(customCode);
                    detailList.get(0).setProjdesc("");
                    detailList.get(0).setProj(projectCode);
                    detailList.get(0).setFmtproj(formattedProject);
                    detailList.get(0).setPhase(phaseCode);
                    detailList.get(0).setPhasedesc("");
                    detailList.get(0).setWbsdesc("");
                    detailList.get(0).setWbs(wbsCode);
                    detailList.get(0).setTaskdesc(taskText.getText().toString());
                    detailList.get(0).setTask(taskCode);
                    PermissionUtils.saveDetailList(this,(ArrayList<TimeSheetDetail>) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }
            // Billable data is reloaded on every customer result, even when the customer code is
            // unchanged.
            loadBillable();
        } else if (requestCode == divisionRequestCode) {
            if (data == null) return;
            ExpDivisionListModel model = (ExpDivisionListModel) data.getSerializableExtra("data");
            if (model != null) {
                divisionCode = model.getDivisioncode();
                if(TextUtils.equals("1", divisionPerm.getShow())) {
                    divisionText.setText(divisionCode);
                } else if(TextUtils.equals("2", divisionPerm.getShow())) {
                    divisionText.setText(model.getDivisiondesc());
                } else if(TextUtils.equals("3", divisionPerm.getShow())) {
                    // With show "3" the "[code] " prefix is added only when there is a code and
                    // the description has no "[" yet, so a description that already carries a
                    // prefix is not wrapped twice. For example, code D1 with description Sales
                    // gives "[D1] Sales".
                    if(!TextUtils.isEmpty(divisionCode) && !model.getDivisiondesc().contains("[")) {
                        divisionText.setText("[" + divisionCode + "] "+model.getDivisiondesc());
                    }else {
                        divisionText.setText(model.getDivisiondesc());
                    }
                }

            }
        } else if (requestCode == regionRequestCode) {
            if (data == null) return;
            ExpRegionListModel model = (ExpRegionListModel) data.getSerializableExtra("data");
            if (model != null) {
                regionCode = model.getRegioncode();
                if(TextUtils.equals("1", regionPermission.getShow())) {
                    regionText.setText(regionCode);
                } else if(TextUtils.equals("2", regionPermission.getShow())) {
                    regionText.setText(model.getRegiondesc());
                } else if(TextUtils.equals("3", regionPermission.getShow())) {
                    if(!TextUtils.isEmpty(regionCode) && !model.getRegiondesc().contains("[")) {
                        regionText.setText("["+regionCode+"] "+model.getRegiondesc());
                    }else {
                        regionText.setText(model.getRegiondesc());
                    }
                }
            }
        } else if (requestCode == departmentRequestCode) {
            if (data == null) return;
            ExpDepartmentListModel model = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if (model != null) {
                departmentCode = model.getDepartmentcode();
                // The department label follows costPermission.
                if(TextUtils.equals("1", costPermission.getShow())) {
                    departmentText.setText(departmentCode);
                } else if(TextUtils.equals("2", costPermission.getShow())) {
                    departmentText.setText(model.getDepartmentdesc());
                } else if(TextUtils.equals("3", costPermission.getShow())) {
                    if(!TextUtils.isEmpty(departmentCode) && !model.getDepartmentdesc().contains("[")) {
                        departmentText.setText("["+departmentCode+"] " +model.getDepartmentdesc());
                    }else {
                        departmentText.setText(model.getDepartmentdesc());
                    }
                }

            }
        } else if (requestCode == costCenterRequestCode) {
            if (data == null) return;
            ExpCostcenterListModel model = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if (model != null) {
                costCenterCode = model.getCostcentercode();
                // The cost center label follows costCenterPerm.
                if(TextUtils.equals("1", costCenterPerm.getShow())) {
                    costCenterText.setText(costCenterCode);
                } else if(TextUtils.equals("2", costCenterPerm.getShow())) {
                    costCenterText.setText(model.getCostcenterdesc());
                } else if(TextUtils.equals("3", costCenterPerm.getShow())) {
                    if(!TextUtils.isEmpty(costCenterCode) && !model.getCostcenterdesc().contains("[")) {
                        costCenterText.setText("["+costCenterCode+"] "+model.getCostcenterdesc());
                    }else {
                        costCenterText.setText(model.getCostcenterdesc());
                    }

                }
            }
        } else if (requestCode == jobRequestCode) {
            if (data == null) return;
            ExpJobListModel model = (ExpJobListModel) data.getSerializableExtra("data");
            if (model != null) {
                jobCode = model.getJobcode();
                if(TextUtils.equals("1", jobPerm.getShow())) {
                    jobText.setText(jobCode);
                } else if(TextUtils.equals("2", jobPerm.getShow())) {
                    jobText.setText(model.getJobdesc());
                } else if(TextUtils.equals("3", jobPerm.getShow())) {
                    if(!TextUtils.isEmpty(jobCode) && !model.getJobdesc().contains("[")) {
                        jobText.setText("["+jobCode+"] "+model.getJobdesc());
                    }else {
                        jobText.setText(model.getJobdesc());
                    }
                }
            }
        } else if (requestCode == billableRequestCode) {
            if (data == null) return;
            RoleModel model = (RoleModel) data.getSerializableExtra("data");
            if (model != null) {
                // The billable pick stores the role code, and its label always shows the
                // description.
                billableCode = model.getRolecode();
                billableCodeText.setText(model.getRoledesc());
            }
        } else if (requestCode == roleRequestCode) {
            if (data == null) return;
            RoleModel model = (RoleModel) data.getSerializableExtra("data");
            if (model != null) {
                roleCode = model.getRolecode();
                roleDesc = model.getRoledesc();
                // The role label follows attachPermission.
                if(TextUtils.equals("1", attachPermission.getShow())) {
                    roleEdit.setText(roleCode);
                } else if(TextUtils.equals("2", attachPermission.getShow())) {
                    roleEdit.setText(model.getRoledesc());
                } else if(TextUtils.equals("3", attachPermission.getShow())) {
                    // Unlike the other lists, the role check has no empty-code test, so an empty
                    // code still gives "[] " plus the description.
                    if(!model.getRoledesc().contains("[")) {
                        roleEdit.setText("["+roleCode+"] "+model.getRoledesc());
                    }else {
                        roleEdit.setText(model.getRoledesc());
                    }

                }
            }
        }
        // The superclass is called last for every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
