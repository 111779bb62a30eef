/*
 * Shows the header of an item usage requisition and saves it. The header is either blank for a new
 * document or loaded for an existing one. The screen's views are stored in a RequestHeaderForm,
 * which holds the field values and does the loading, finder lookups and submit. This activity
 * fills the views from that state and reads them back before submitting. initViews must run before
 * initData, because bindData and its helpers use the views and the form that initViews creates.
 * Load and save results arrive over EventBus as RequestParam events told apart by name, and a save
 * ends with a local refresh broadcast and the screen finishing.
 */
package com.seltenex.itemusage.activity;

import rx.functions.Action1;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import itemusage.ItemUsageConstants;
import app.request.param.RequestParam;
import app.itemusage.presenter.RequestHeaderForm;
import app.cache.lookup.ResourceCache;
import com.jakewharton.rxbinding.view.RxView;
import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.itemusage.model.ItemUsageHeaderModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ItemUsageHeaderActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.ConfirmListener {

    /**
     * Owns the field values and every wired-up view. It is created in initViews, so any use before
     * that call hits null.
     */
    protected RequestHeaderForm formHolder;
    protected RelativeLayout employeeLayout;
    protected TextView employeeResView, employeeView;
    private LinearLayout mainLayout, groupLayout;
    private ImageView arrowImage;
    /**
     * Whether the group section under mainLayout is shown. It starts true with the arrow already
     * turned, and each throttled tap on mainLayout flips it.
     */
    private boolean expanded;

    // 12: save and continue to the detail entry, 23: save only
    public ButtonBar.OnButtonClickListener tagClickListener = new ButtonBar.OnButtonClickListener() {

        // Casts the clicked view's tag to SpinnerPopType, so every button given this listener must
        // carry one. Its mark id matches the ids passed to addButton in bindData and
        // setFieldsEnabled. addDetail later decides in onDataSynEvent whether a successful save
        // opens the detail screen, and mark ids other than 12 and 23 do nothing.
        @Override
        public void onButtonClick(View view) {
            switch (((SpinnerPopType) view.getTag()).getMarkId()) {
                case 12:
                    formHolder.addDetail = true;
                    updateAmounts();
                    break;
                case 23:
                    formHolder.addDetail = false;
                    updateAmounts();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Builds the launching intent with the document ids, both edit permissions, the approval flag
     * and the document name as extras under these keys, then starts the screen from the given
     * context.
     */
    public static void start(Context context,String docId,String reqId,boolean allowEdit,boolean allowEditType, boolean isApprove,String docName){
        Intent intent = new Intent(context, ItemUsageHeaderActivity.class);
        intent.putExtra("docid",docId);
        intent.putExtra("reqid",reqId);
        intent.putExtra("allowEdit",allowEdit);
        intent.putExtra("allowEditType",allowEditType);
        intent.putExtra("isApprove",isApprove);
        intent.putExtra("docname",docName);
        context.startActivity(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.itemusage_header_layout;
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle resultData) {
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in releaseResources. While registered, onDataSynEvent
        // receives every posted RequestParam and filters by name.
        EventBus.getDefault().register(this);
        // The form is built before the lookups below because each found view is stored straight
        // into one of its fields.
        formHolder = new RequestHeaderForm(this);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        groupLayout = (LinearLayout) findViewById(R.id.llgroup_main);
        arrowImage = (ImageView) findViewById(R.id.iv_main);
        employeeLayout = (RelativeLayout) findViewById(R.id.rll_employee);
        employeeResView = (TextView) findViewById(R.id.tv_employeeres);
        employeeView = (TextView) findViewById(R.id.tv_employee);
        formHolder.referenceView = (EditText) findViewById(R.id.et_reference);
        formHolder.docDescInput = (EditText) findViewById(R.id.et_docdesc);
        formHolder.typeRow = (RelativeLayout) findViewById(R.id.rll_type);
        formHolder.typeView = (TextView) findViewById(R.id.tv_typeres);
        formHolder.typeDescView = (TextView) findViewById(R.id.tv_type);
        formHolder.requiredDateRow = (RelativeLayout) findViewById(R.id.rll_requireddate);
        formHolder.requiredDateLabel = (TextView) findViewById(R.id.tv_requireddateres);
        formHolder.requiredDateView = (TextView) findViewById(R.id.tv_requireddate);
        formHolder.reqDateRow = (RelativeLayout) findViewById(R.id.rll_reqdate);
        formHolder.reqDateLabel = (TextView) findViewById(R.id.tv_reqdateres);
        formHolder.reqDateView = (TextView) findViewById(R.id.tv_reqdate);
        formHolder.bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        formHolder.jobRelatedRow = (LinearLayout) findViewById(R.id.ll_jobrelated);
        formHolder.jobRelatedLabel = (TextView) findViewById(R.id.tv_jobrelatedres);
        formHolder.divisionView = (TextView) findViewById(R.id.tv_divisioncode);
        formHolder.regionView = (TextView) findViewById(R.id.tv_regioncode);
        formHolder.departmentView = (TextView) findViewById(R.id.tv_departmentcode);
        formHolder.costCenterView = (TextView) findViewById(R.id.tv_costcentercode);
        formHolder.jobView = (TextView) findViewById(R.id.tv_jobcode);
        formHolder.divisionLabel = (TextView) findViewById(R.id.tv_divisioncoderes);
        formHolder.regionLabel = (TextView) findViewById(R.id.tv_regioncoderes);
        formHolder.departmentLabel = (TextView) findViewById(R.id.tv_departmentcoderes);
        formHolder.costCenterLabel = (TextView) findViewById(R.id.tv_costcentercoderes);
        formHolder.jobLabel = (TextView) findViewById(R.id.tv_jobcoderes);
        formHolder.divisionRow = (LinearLayout) findViewById(R.id.ll_divisioncode);
        formHolder.departmentRow = (LinearLayout) findViewById(R.id.ll_departmentcode);
        formHolder.regionRow = (LinearLayout) findViewById(R.id.ll_regioncode);
        formHolder.jobRow = (LinearLayout) findViewById(R.id.ll_jobcode);
        formHolder.costCenterRow = (LinearLayout) findViewById(R.id.ll_costcentercode);
        formHolder.optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);

        // Starts expanded, with the arrow turned from 0 to 180 degrees to match the visible group.
        expanded = true;
        CommonUtils.rotateImage(0.0F, 180.0F, arrowImage);
        // Listeners and labels need the views found above, so these calls must stay last.
        bindListeners();
        setLabels();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The form reads its launch state first, because bindData branches on the docId it holds.
        formHolder.readIntent();
        bindData();
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.ItemUsage_REQN);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the form, which opened the type and code finders with its
        // own request codes.
        formHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.rll_type:
                formHolder.openTypeFinder();
                break;
            case R.id.rll_requireddate:
                // The number passed comes back as the type in onConfirm: 1 fills the required date
                // and 2 the request date.
                formHolder.showDatePicker(1);
                break;
            case R.id.rll_reqdate:
                formHolder.showDatePicker(2);
                break;
            case R.id.tv_divisioncode:
                // Each code finder gets the current code and a request code kept on the form, so
                // the pick returns through onActivityResult.
                formHolder.openFinder("FIND_ITMEUSAGE_DIVISIONCODE",formHolder.divisionCode,formHolder.divisionRequestCode);
                break;
            case R.id.tv_regioncode:
                formHolder.openFinder("FIND_ITMEUSAGE_REGION",formHolder.regionCode,formHolder.regionRequestCode);
                break;
            case R.id.tv_departmentcode:
                formHolder.openFinder("FIND_ITMEUSAGE_DEPARTMENT",formHolder.departmentCode,formHolder.departmentRequestCode);
                break;
            case R.id.tv_costcentercode:
                formHolder.openFinder("FIND_ITMEUSAGE_COSTCENTER",formHolder.costCenterCode,formHolder.costCenterRequestCode);
                break;
            case R.id.tv_jobcode:
                formHolder.openFinder("FIND_ITMEUSAGE_JOB",formHolder.jobCode,formHolder.jobRequestCode);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread because both branches touch views or start activities. A null event
     * is ignored, and names other than the two below are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(RequestParam event) {
        if (null == event) {
            return;
        }
        String tag = event.getName();
        if (ItemUsageConstants.HEADER_TAG.equals(tag)) {
            bindModel((ItemUsageHeaderModel) event.getTarget());
        } else if (ItemUsageConstants.SAVE_HEADER_TAG.equals(tag)) {
            if (formHolder.addDetail) {
                // After a save, the target is a list whose first entry is the document id and
                // second the request id. A list shorter than two throws here.
                List<String> ls = (List<String>) event.getTarget();
                formHolder.docId = ls.get(0);
                formHolder.reqId = ls.get(1);
                // Opens detail entry with the saved ids, the header's type, the job flag and all
                // five code and description pairs. It then closes this screen and tells the entry
                // list to refresh.
                ItemUsageDetailActivity.launch(this,"",formHolder.docId,formHolder.reqId,formHolder.type,formHolder.jobRelated,
                        true,formHolder.divisionCode,formHolder.divisionDesc,formHolder.regionCode,formHolder.regionDesc,
                        formHolder.departmentCode,formHolder.departmentDesc,formHolder.costCenterCode,formHolder.costCenterDesc,
                        formHolder.jobCode,formHolder.jobDesc,false,"0");
                finish();
                notifyEntryRefresh();
            } else {
                // Save only. A new document, with no docId yet, takes the returned ids and opens
                // the entry screen for them, while an existing one just asks the list to refresh.
                // Either way the header closes.
                if (TextUtils.isEmpty(formHolder.docId)) {
                    List<String> ls = (List<String>) event.getTarget();
                    formHolder.docId = ls.get(0);
                    formHolder.reqId = ls.get(1);
                    notifyEntryRefresh();
                    ItemUsageEntryActivity.start(this, "0", formHolder.docId, formHolder.reqId);

                } else {
                    notifyEntryRefresh();
                }
                finish();
            }
        }
    }

    @Override
    public void onConfirm(String start, String end, int type) {
        String result;
        // Type 1 is the required-date picker and uses the start value. Any other type is the
        // request date and uses the end value. Each value is compacted first, then formatted with
        // the form's date format index, falling back to a default.
        if (type == 1) {
            result = AppUtils.formatDateByIndexOrDefault(this, AppUtils.formatDateCompact(this, start), formHolder.dateFormat);
            formHolder.requiredDateView.setText(result);
        } else {
            result = AppUtils.formatDateByIndexOrDefault(this, AppUtils.formatDateCompact(this, end), formHolder.dateFormat);
            formHolder.reqDateView.setText(result);
        }
    }

    private void bindListeners() {

        formHolder.typeRow.setOnClickListener(this);
        formHolder.requiredDateRow.setOnClickListener(this);
        formHolder.reqDateRow.setOnClickListener(this);
        formHolder.divisionView.setOnClickListener(this);
        formHolder.regionView.setOnClickListener(this);
        formHolder.departmentView.setOnClickListener(this);
        formHolder.costCenterView.setOnClickListener(this);
        formHolder.jobView.setOnClickListener(this);

        // throttleFirst passes the first tap in any one-second window and drops the rest, so a
        // fast double tap cannot toggle twice.
        RxView.clicks(mainLayout).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                // Flips the flag. True shows the group and turns the arrow from 0 to 180 degrees,
                // while false hides the group with GONE and turns the arrow back.
                expanded = !expanded ? true : false;
                if (expanded) {
                    CommonUtils.rotateImage(0.0F, 180.0F, arrowImage);
                    groupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180.0F, 0.0F, arrowImage);
                    groupLayout.setVisibility(View.GONE);
                }

            }
        });

    }

    private void resetFields() {

        // initToday sets todayDate, which both date rows show for a new document.
        formHolder.initToday();
        formHolder.typeDescView.setText(formHolder.typeDesc);
        formHolder.requiredDateView.setText(formHolder.todayDate);
        formHolder.reqDateView.setText(formHolder.todayDate);

    }

    private void bindData() {

        // The button bar must exist before either branch, since the new-document branch and
        // setFieldsEnabled both add buttons to it.
        formHolder.buttonBar = new ButtonBar(this, formHolder.bottomButtonLayout);
        formHolder.buttonBar.setListener(tagClickListener);

        // An empty docId means a new document. Only the Add Detail button (mark 12) is offered,
        // and the fields are prefilled with defaults.
        if (TextUtils.isEmpty(formHolder.docId)) {
            formHolder.buttonBar.addButton(R.string.ItemUsage_AddDetail, 12, R.drawable.button_save);
            formHolder.bottomButtonLayout.setVisibility(View.VISIBLE);
            resetFields();
            // MODE_PRIVATE is 0, so the sum equals MODE_MULTI_PROCESS on a private file. A missing
            // username gives an empty string in the description.
            SharedPreferences sh = getSharedPreferences("config", Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
            String username = sh.getString("username","");
            ResourceCache msg =  ResourceCache.getInstance(this);
            // The default description fills the message template with the stored username and
            // today's date.
            String docDesc = CommonUtil.formatMessage(msg.getString2(R.string.ItemUsage_Docdesc),username,formHolder.todayDate);
            formHolder.docDescInput.setText(docDesc);
            // The default code rows come from the division preferences file. Any key missing from
            // the returned map reads as null below.
            Map<String, String> map = CookieUtil.getNonEmptyValues(this, CookieUtil.DivisionKeys.prefFileName, CookieUtil.DivisionKeys.divisionCodeKey
                    , CookieUtil.DivisionKeys.divisionDescKey, CookieUtil.DivisionKeys.departmentCodeKey, CookieUtil.DivisionKeys.departmentDescKey
                    , CookieUtil.DivisionKeys.costCenterCodeKey, CookieUtil.DivisionKeys.costCenterDescKey, CookieUtil.DivisionKeys.regionCodeKey
                    , CookieUtil.DivisionKeys.regionDescKey, CookieUtil.DivisionKeys.jobCodeKey, CookieUtil.DivisionKeys.jobDescKey);
            formHolder.departmentCode = map.get(CookieUtil.DivisionKeys.departmentCodeKey);
            // Descriptions fall back to an empty string when absent, while the codes are left as
            // they come, possibly null.
            formHolder.departmentDesc = map.get(CookieUtil.DivisionKeys.departmentDescKey)==null?"":map.get(CookieUtil.DivisionKeys.departmentDescKey);
            formHolder.divisionCode = map.get(CookieUtil.DivisionKeys.divisionCodeKey);
            formHolder.divisionDesc = map.get(CookieUtil.DivisionKeys.divisionDescKey)==null?"":map.get(CookieUtil.DivisionKeys.divisionDescKey);
            formHolder.costCenterCode = map.get(CookieUtil.DivisionKeys.costCenterCodeKey);
            formHolder.costCenterDesc = map.get(CookieUtil.DivisionKeys.costCenterDescKey)==null?"":map.get(CookieUtil.DivisionKeys.costCenterDescKey);
            formHolder.jobCode = map.get(CookieUtil.DivisionKeys.jobCodeKey);
            formHolder.regionDesc = map.get(CookieUtil.DivisionKeys.regionDescKey)==null?"":map.get(CookieUtil.DivisionKeys.regionDescKey);
            formHolder.regionCode = map.get(CookieUtil.DivisionKeys.regionCodeKey);
            formHolder.jobDesc = map.get(CookieUtil.DivisionKeys.jobDescKey)!=null?map.get(CookieUtil.DivisionKeys.jobDescKey):"";
            // Each code view is filled from its code and description, with the same tag value that
            // bindModel uses.
            CommonUtils.setTextViewWithTag(formHolder.departmentView, formHolder.departmentCode, formHolder.departmentDesc, "3");
            CommonUtils.setTextViewWithTag(formHolder.divisionView, formHolder.divisionCode, formHolder.divisionDesc, "3");
            CommonUtils.setTextViewWithTag(formHolder.costCenterView, formHolder.costCenterCode, formHolder.costCenterDesc, "3");
            CommonUtils.setTextViewWithTag(formHolder.regionView, formHolder.regionCode, formHolder.regionDesc, "3");
            CommonUtils.setTextViewWithTag(formHolder.jobView, formHolder.jobCode, formHolder.jobDesc, "3");

        } else {

            // Existing document. setFieldsEnabled switches every editable field together, and adds
            // Save (mark 23) only when editing is allowed.
            setFieldsEnabled(formHolder.allowEdit);
            if (formHolder.allowEdit){
                // When editing, the type stays changeable only if allowEditType is set. Otherwise
                // its row is disabled and its label greyed. In read-only mode the label stays
                // black, because the row is already disabled.
                if (formHolder.allowEditType){
                    formHolder.typeView.setTextColor(formHolder.blackColor);
                    formHolder.typeRow.setEnabled(true);
                } else {
                    formHolder.typeView.setTextColor(formHolder.greyColor);
                    formHolder.typeRow.setEnabled(false);
                }
            } else {
                formHolder.typeView.setTextColor(formHolder.blackColor);
            }
            // No field is filled here. bindModel fills them when a HEADER_TAG event arrives.
            formHolder.loadDetail();
        }
        // Each code row is shown only when its system flag is exactly "1". Null or any other value
        // hides it.
        String systemDivision = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        String systemDepartment = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        String systemCostCenter = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        String systemRegion = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        String systemJob = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();
        if (TextUtils.equals("1", systemDivision)) {
            formHolder.divisionRow.setVisibility(View.VISIBLE);
        } else {
            formHolder.divisionRow.setVisibility(View.GONE);
        }
        if (TextUtils.equals("1", systemDepartment)) {
            formHolder.departmentRow.setVisibility(View.VISIBLE);
        } else {
            formHolder.departmentRow.setVisibility(View.GONE);
        }
        if (TextUtils.equals("1", systemCostCenter)) {
            formHolder.costCenterRow.setVisibility(View.VISIBLE);
        } else {
            formHolder.costCenterRow.setVisibility(View.GONE);
        }
        if (TextUtils.equals("1", systemRegion)) {
            formHolder.regionRow.setVisibility(View.VISIBLE);
        } else {
            formHolder.regionRow.setVisibility(View.GONE);
        }
        if (TextUtils.equals("1", systemJob)) {
            formHolder.jobRow.setVisibility(View.VISIBLE);
        } else {
            formHolder.jobRow.setVisibility(View.GONE);
        }
    }

    private void bindModel(ItemUsageHeaderModel model) {

        // A null model leaves the screen unchanged.
        if (null == model) {
            return;
        }
        // The form copies the model into its own fields first. The updates below read those
        // fields, except the five code descriptions, which come straight from the model.
        formHolder.fillFromModel(model);
        // The employee row, showing the document name, appears only in approval mode.
        if (formHolder.isApprove) {
            employeeLayout.setVisibility(View.VISIBLE);
            employeeView.setText(formHolder.docName);
        } else {
            employeeLayout.setVisibility(View.GONE);
        }
        // The job-related row hides when jobRelated equals the form's jobRelatedNo value.
        // jobRelatedNo must be non-null here, or equals throws.
        if (formHolder.jobRelatedNo.equals(formHolder.jobRelated)) {
            formHolder.jobRelatedRow.setVisibility(View.GONE);
        } else {
            formHolder.jobRelatedRow.setVisibility(View.VISIBLE);
        }


        formHolder.typeDescView.setText(formHolder.typeDesc);
        // Stored dates are converted for display with the form's date format index, the reverse of
        // the conversion in updateAmounts.
        formHolder.requiredDateView.setText(AppUtils.formatDateByIndexOrDefault(this, formHolder.requiredDate, formHolder.dateFormat));
        formHolder.reqDateView.setText(AppUtils.formatDateByIndexOrDefault(this, formHolder.reqDate, formHolder.dateFormat));
        formHolder.referenceView.setText(formHolder.reference);
        formHolder.docDescInput.setText(formHolder.docDesc);
        String departmentdesc = model.getDepartmentdesc();
        String divisiondesc = model.getDivisiondesc();
        String costcenterdesc = model.getCostcenterdesc();
        String regiondesc = model.getRegiondesc();
        String jobdesc = model.getJobdesc();
        CommonUtils.setTextViewWithTag(formHolder.departmentView, formHolder.departmentCode, departmentdesc, "3");
        CommonUtils.setTextViewWithTag(formHolder.divisionView, formHolder.divisionCode, divisiondesc, "3");
        CommonUtils.setTextViewWithTag(formHolder.costCenterView, formHolder.costCenterCode, costcenterdesc, "3");
        CommonUtils.setTextViewWithTag(formHolder.regionView, formHolder.regionCode, regiondesc, "3");
        CommonUtils.setTextViewWithTag(formHolder.jobView,formHolder.jobCode, jobdesc, "3");

        // The optional field view is shown only when the form holds at least one optional field.
        // The view then gets the model's optional fields and the allowEdit flag.
        if (formHolder.optionalFields != null && formHolder.optionalFields.size() > 0) {
            formHolder.optionalFieldView.setVisibility(View.VISIBLE);
            formHolder.optionalFieldView.setOptionalFields(model.getOptionalfields(), formHolder.allowEdit);
        } else {
            formHolder.optionalFieldView.setVisibility(View.GONE);
        }
    }

    private void setLabels() {

        // typeView holds the type label, while typeDescView shows the chosen type's description.
        ResourceCache msg = ResourceCache.getInstance(this);
        formHolder.typeView.setText(msg.getString2(R.string.Item_Request_Type));
        formHolder.requiredDateLabel.setText(msg.getString2(R.string.pur_datereq));
        formHolder.reqDateLabel.setText(msg.getString2(R.string.pur_reqdate));
        formHolder.jobRelatedLabel.setText(msg.getString2(R.string.pur_job));
        formHolder.referenceView.setHint(msg.getString2(R.string.c_reference));
        formHolder.divisionLabel.setText(msg.getString2(R.string.Public_Division));
        formHolder.regionLabel.setText(msg.getString2(R.string.Public_Region));
        formHolder.departmentLabel.setText(msg.getString2(R.string.Public_Department));
        formHolder.costCenterLabel.setText(msg.getString2(R.string.Public_CostCenter));
        formHolder.jobLabel.setText(msg.getString2(R.string.Public_JOB));
        employeeResView.setText(msg.getString2(R.string.Employee));

    }

    /**
     * Turns every editable input on or off together. When allowed, it also adds Save (mark 23), so
     * buttonBar must already exist when this is called.
     */
    private void setFieldsEnabled(boolean allow) {

        formHolder.typeRow.setEnabled(allow);
        formHolder.requiredDateRow.setEnabled(allow);
        formHolder.reqDateRow.setEnabled(allow);
        formHolder.docDescInput.setEnabled(allow);
        formHolder.referenceView.setEnabled(allow);
        formHolder.divisionView.setEnabled(allow);
        formHolder.regionView.setEnabled(allow);
        formHolder.departmentView.setEnabled(allow);
        formHolder.costCenterView.setEnabled(allow);
        formHolder.jobView.setEnabled(allow);

        if (allow) {
            formHolder.buttonBar.addButton(R.string.APP_Save, 23, R.drawable.button_save);
        }

    }

    /**
     * Validates and submits the header rather than computing amounts. With no type chosen, it
     * marks the type description with a stroke background and returns without saving.
     */
    private void updateAmounts() {
        if (TextUtils.isEmpty(formHolder.type)) {
            formHolder.typeDescView.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        // The date views hold display text, so each is converted back with the date format index
        // before submit. Reference and description are copied as typed.
        formHolder.reqDate = AppUtils.formatDateByIndex(this, formHolder.reqDateView.getText().toString(), formHolder.dateFormat);
        formHolder.requiredDate = AppUtils.formatDateByIndex(this, formHolder.requiredDateView.getText().toString(), formHolder.dateFormat);
        formHolder.reference = formHolder.referenceView.getText().toString();
        formHolder.docDesc = formHolder.docDescInput.getText().toString();
        // The SAVE_HEADER_TAG event carrying the saved ids is handled in onDataSynEvent.
        formHolder.submit();
    }

    private void notifyEntryRefresh() {

        // Sent through LocalBroadcastManager, so only receivers in this process registered for the
        // action "ItemUsageEntryActivity" get it. The intent carries no extras.
        Intent intent = new Intent();
        intent.setAction("ItemUsageEntryActivity");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
