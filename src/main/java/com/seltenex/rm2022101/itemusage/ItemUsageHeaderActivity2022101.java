/*
 * Shows and edits the header of an item usage request, keeping both the bound views and the field
 * values in one ItemUsageHeaderController that every method reads and writes. initViews creates
 * that controller, binds the views and registers with EventBus; initData, which needs the
 * controller, then reads the intent and sets the screen up in create mode (empty docId) or edit
 * mode. Saving starts from the "done" action or the add-detail tile, which set allowSubmit
 * differently before collectInputs hands the values to the controller. Loaded headers and save
 * results come back as RequestParam events told apart by name, and allowSubmit decides which
 * screen opens after a save.
 */
package com.seltenex.rm2022101.itemusage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.lookup.ResourceCache;
import itemusage.ItemUsageConstants;
import app.request.param.RequestParam;
import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.itemusage.model.ItemUsageHeaderModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.seltenex.tool.CommonUtil;

/**
 * Item Usage Header Activity - displays and manages the header section of an item usage request.
 * Field state is kept in {@link ItemUsageHeaderController}.
 */
public class ItemUsageHeaderActivity2022101 extends BaseActivity implements View.OnClickListener, CalendarDialog.ConfirmListener {

    /**
     * Shared state for the whole screen: it holds the view references found in initViews and the
     * request's codes, descriptions, dates and flags. It is null until initViews runs.
     */
    protected ItemUsageHeaderController viewState;

    // Employee Row (Approval Mode)
    protected RelativeLayout employeeRow;
    /**
     * The employee row stays on the activity, not the controller, and only displayHeader shows it,
     * in approval mode.
     */
    protected TextView employeeResLabel, employeeText;

    // ==================== Lifecycle ====================

    public static void launchForNew(Context context, String docId, String reqId, boolean edit, boolean edittype) {
        // Puts the document id, request id and the two edit flags into the intent under plain
        // string keys. Any code that reads them must use the same spelling.
        Intent intent = new Intent(context, ItemUsageHeaderActivity2022101.class);
        intent.putExtra("docid", docId);
        intent.putExtra("reqid", reqId);
        intent.putExtra("allowEdit", edit);
        intent.putExtra("allowEditType", edittype);
        context.startActivity(intent);
    }

    public static void launchForApproval(Context context, String docId, String reqId, boolean edit, boolean edittype, boolean isApprove, String docName) {
        // Uses the same four extras as launchForNew, plus isApprove and docname, which
        // displayHeader uses to show the employee row.
        Intent intent = new Intent(context, ItemUsageHeaderActivity2022101.class);
        intent.putExtra("docid", docId);
        intent.putExtra("reqid", reqId);
        intent.putExtra("allowEdit", edit);
        intent.putExtra("allowEditType", edittype);
        intent.putExtra("isApprove", isApprove);
        intent.putExtra("docname", docName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.itemusage_header_layout2022101;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The intent has to be read first because setupContent branches on docId and on the edit
        // flags.
        viewState.readIntent();
        setupContent();
    }

    // ==================== Setup ====================

    private void setupContent() {
        // TextUtils.isEmpty treats both null and "" as no document, so either one takes the create
        // path.
        if (TextUtils.isEmpty(viewState.docId)) {
            // Create mode - show TileBar, store controller reference
            viewState.bottomLayout.setVisibility(View.VISIBLE);
            // The tile is added with mark id 12, and addDetailListener acts only on that id, so
            // the two numbers must stay equal.
            viewState.resultCallback = new TileBar(this, viewState.bottomLayout);
            viewState.resultCallback.addTile(R.string.ItemUsage_AddDetail, 12, 0, R.color.White, 0);
            viewState.resultCallback.setListener(addDetailListener);

            // resetFields fills todayDate, and the description text below reads it, so this call
            // must come before that line.
            resetFields();

            // The user name comes from the "config" preferences and falls back to "" when absent.
            // It is merged with today's date into the localized description template that prefills
            // the description field.
            SharedPreferences pref = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
            String nickname = pref.getString("username", "");
            ResourceCache cache = ResourceCache.getInstance(ItemUsageHeaderActivity2022101.this);
            String doctext = cache.getString2(R.string.ItemUsage_Docdesc);
            String doctext2 = CommonUtil.formatMessage(doctext, nickname, viewState.todayDate);
            viewState.docDescEdit.setText(doctext2);

            // Build keys array for CookieUtil
            String[] keys = {
                CookieUtil.DivisionKeys.divisionCodeKey,
                CookieUtil.DivisionKeys.divisionDescKey,
                CookieUtil.DivisionKeys.departmentCodeKey,
                CookieUtil.DivisionKeys.departmentDescKey,
                CookieUtil.DivisionKeys.costCenterCodeKey,
                CookieUtil.DivisionKeys.costCenterDescKey,
                CookieUtil.DivisionKeys.regionCodeKey,
                CookieUtil.DivisionKeys.regionDescKey,
                CookieUtil.DivisionKeys.jobCodeKey,
                CookieUtil.DivisionKeys.jobDescKey
            };

            // One lookup fetches all ten division, department, cost center, region and job keys
            // from the division preferences file into a map.
            Map<String, String> result = CookieUtil.getNonEmptyValues(this, CookieUtil.DivisionKeys.prefFileName, keys);

            // Load cookie values into viewState
            viewState.departmentCode = result.get(CookieUtil.DivisionKeys.departmentCodeKey);
            // Each description falls back to "" when its key is missing from the map, but the
            // codes are stored exactly as the map returns them.
            viewState.departmentDesc = result.get(CookieUtil.DivisionKeys.departmentDescKey) == null ? "" : result.get(CookieUtil.DivisionKeys.departmentDescKey);
            viewState.divisionCode = result.get(CookieUtil.DivisionKeys.divisionCodeKey);
            viewState.divisionDesc = result.get(CookieUtil.DivisionKeys.divisionDescKey) == null ? "" : result.get(CookieUtil.DivisionKeys.divisionDescKey);
            viewState.costCenterCode = result.get(CookieUtil.DivisionKeys.costCenterCodeKey);
            viewState.costCenterDesc = result.get(CookieUtil.DivisionKeys.costCenterDescKey) == null ? "" : result.get(CookieUtil.DivisionKeys.costCenterDescKey);
            viewState.jobCode = result.get(CookieUtil.DivisionKeys.jobCodeKey);
            viewState.regionDesc = result.get(CookieUtil.DivisionKeys.regionDescKey) == null ? "" : result.get(CookieUtil.DivisionKeys.regionDescKey);
            viewState.regionCode = result.get(CookieUtil.DivisionKeys.regionCodeKey);
            viewState.jobDesc = result.get(CookieUtil.DivisionKeys.jobDescKey) ==null ? "" : result.get(CookieUtil.DivisionKeys.jobDescKey);

            // Each code text view shows its code and description through the shared helper, with
            // the same "3" argument that displayHeader uses.
            CommonUtils.setTextViewWithTag(viewState.divisionText, viewState.divisionCode, viewState.divisionDesc, "3");
            CommonUtils.setTextViewWithTag(viewState.departmentText, viewState.departmentCode, viewState.departmentDesc, "3");
            CommonUtils.setTextViewWithTag(viewState.costCenterText, viewState.costCenterCode, viewState.costCenterDesc, "3");
            CommonUtils.setTextViewWithTag(viewState.regionText, viewState.regionCode, viewState.regionDesc, "3");
            CommonUtils.setTextViewWithTag(viewState.jobText, viewState.jobCode, viewState.jobDesc, "3");

        } else {
            // Edit mode - apply permissions, sync with viewState.allowEdit
            setInputsEnabled(viewState.allowEdit);
            // allowEditType only matters when allowEdit is true. It enables or disables the type
            // row (typeRowLayout is the rll_type row) and greys its label to match.
            if (viewState.allowEdit) {
                if (viewState.allowEditType) {
                    viewState.typeLabel.setTextColor(viewState.blackColor);
                    viewState.typeRowLayout.setEnabled(true);
                } else {
                    viewState.typeLabel.setTextColor(viewState.grayColor);
                    viewState.typeRowLayout.setEnabled(false);
                }
            } else {
                // When editing is off, setInputsEnabled(false) has already disabled the type row,
                // yet its label stays black rather than grey.
                viewState.typeLabel.setTextColor(viewState.blackColor);
            }

            // In edit mode the rows are filled only by displayHeader, which runs from
            // onDataSynEvent when a HEADER_TAG event arrives.
            viewState.loadDetail();
        }

        // These system flags apply in both modes and decide which of the five code rows are shown.
        String divisionV = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        String departmentV = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        String costCenterV = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        String regionV = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        String jobV = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();

        // Only the exact string "1" shows a row. Any other value, including null (TextUtils.equals
        // accepts it), hides the row with GONE.
        if (TextUtils.equals("1", divisionV)) {
            // The division flag toggles the ll_divisioncode container, which initViews stores in
            // divisionLayout.
            viewState.divisionLayout.setVisibility(View.VISIBLE);
        } else {
            viewState.divisionLayout.setVisibility(View.GONE);
        }

        // The department flag toggles ll_departmentcode, stored in departmentLayout.
        if (TextUtils.equals("1", departmentV)) {
            viewState.departmentLayout.setVisibility(View.VISIBLE);
        } else {
            viewState.departmentLayout.setVisibility(View.GONE);
        }

        if (TextUtils.equals("1", costCenterV)) {
            // The cost-center flag toggles ll_costcentercode, stored in costCenterLayout.
            viewState.costCenterLayout.setVisibility(View.VISIBLE);
        } else {
            viewState.costCenterLayout.setVisibility(View.GONE);
        }

        if (TextUtils.equals("1", regionV)) {
            // The region flag toggles ll_regioncode, stored in regionLayout.
            viewState.regionLayout.setVisibility(View.VISIBLE);
        } else {
            viewState.regionLayout.setVisibility(View.GONE);
        }

        if (TextUtils.equals("1", jobV)) {
            // The job flag toggles ll_jobcode, stored in jobLayout.
            viewState.jobLayout.setVisibility(View.VISIBLE);
        } else {
            viewState.jobLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setupNavBar(NavBarLayout topbar) {
        // Besides the title and the up button, the bar gets a "done" action that saves without
        // going on to the detail screen.
        topbar.setTitle(R.string.ItemUsage_REQN);
        topbar.setHomeAsUp(ItemUsageHeaderActivity2022101.this);
        topbar.setActionText(R.string.done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing allowSubmit sends the save result in onDataSynEvent to the branch that
                // returns to the entry screen, not the one that opens the detail screen.
                viewState.allowSubmit = false;
                collectInputs();
            }
        });
    }

    // ==================== Activity Result ====================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The super call runs first, then the controller handles the result with the request code
        // it passed to openFinder.
        viewState.handleActivityResult(requestCode, resultCode, data);
    }

    // ==================== Binding ====================

    @Override
    protected void initViews() {
        // Registration here is paired with the unregister in releaseResources. Without it,
        // onDataSynEvent never receives header or save events.
        EventBus.getDefault().register(this);
        // The controller must exist before any view is assigned to it below, and initData relies
        // on it as well.
        viewState = new ItemUsageHeaderController(this);

        // Input fields
        viewState.referenceEdit = findViewById(R.id.et_reference);
        viewState.docDescEdit = findViewById(R.id.et_docdesc);

        // Type and required date rows
        viewState.typeRowLayout = findViewById(R.id.rll_type);
        viewState.typeLabel = findViewById(R.id.tv_typeres);
        viewState.typeText = findViewById(R.id.tv_type);
        viewState.requiredDateRowLayout = findViewById(R.id.rll_requireddate);
        viewState.requiredDateLabel = findViewById(R.id.tv_requireddateres);
        viewState.requiredDateText = findViewById(R.id.tv_requireddate);

        // Request date row
        viewState.reqDateRowLayout = findViewById(R.id.rll_reqdate);
        viewState.reqDateLabel = findViewById(R.id.tv_reqdateres);
        viewState.reqDateText = findViewById(R.id.tv_reqdate);

        // Bottom bar and job related row
        viewState.bottomLayout = findViewById(R.id.ll_bottombutton);
        viewState.jobRelatedLayout = findViewById(R.id.ll_jobrelated);
        viewState.jobRelatedLabel = findViewById(R.id.tv_jobrelatedres);

        // Division, region, department, cost center and job codes
        viewState.divisionText = findViewById(R.id.tv_divisioncode);
        viewState.regionText = findViewById(R.id.tv_regioncode);
        viewState.departmentText = findViewById(R.id.tv_departmentcode);
        viewState.costCenterText = findViewById(R.id.tv_costcentercode);
        viewState.jobText = findViewById(R.id.tv_jobcode);

        // Labels
        viewState.divisionLabel = findViewById(R.id.tv_divisioncoderes);
        viewState.regionLabel = findViewById(R.id.tv_regioncoderes);
        viewState.departmentLabel = findViewById(R.id.tv_departmentcoderes);
        viewState.costCenterLabel = findViewById(R.id.tv_costcentercoderes);
        viewState.jobLabel = findViewById(R.id.tv_jobcoderes);

        viewState.divisionLayout = findViewById(R.id.ll_divisioncode);
        viewState.departmentLayout = findViewById(R.id.ll_departmentcode);
        viewState.regionLayout = findViewById(R.id.ll_regioncode);
        viewState.jobLayout = findViewById(R.id.ll_jobcode);
        viewState.costCenterLayout = findViewById(R.id.ll_costcentercode);

        // Employee (Approval mode)
        employeeRow = findViewById(R.id.rll_employee);
        employeeResLabel = findViewById(R.id.tv_employeeres);
        employeeText = findViewById(R.id.tv_employee);

        // Both calls use the views found above, so they must stay after all the findViewById
        // calls.
        bindClickListeners();
        setLabels();
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // No data-sync broadcasts used here
    }

    @Override
    protected boolean needsReceiver() {
        // No broadcast receiver is needed because this screen gets its data through EventBus
        // instead.
        return false;
    }
    @Override
    protected void releaseResources() {
        // Unregisters the subscriber that initViews registered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle bundleExtra) {
        // No broadcast actions
    }

    // ==================== Labels ====================

    private void setLabels() {
        // Every label text comes from ResourceCache.getString2 rather than plain getString. The
        // reference field gets its text as a hint, not as a value.
        ResourceCache rc = ResourceCache.getInstance(ItemUsageHeaderActivity2022101.this);
        viewState.typeLabel.setText(rc.getString2(R.string.Item_Request_Type));
        viewState.requiredDateLabel.setText(rc.getString2(R.string.pur_datereq));
        viewState.reqDateLabel.setText(rc.getString2(R.string.pur_reqdate));
        viewState.jobRelatedLabel.setText(rc.getString2(R.string.pur_job));
        viewState.referenceEdit.setHint(rc.getString2(R.string.c_reference));
        viewState.divisionLabel.setText(rc.getString2(R.string.Public_Division));
        viewState.regionLabel.setText(rc.getString2(R.string.Public_Region));
        viewState.departmentLabel.setText(rc.getString2(R.string.Public_Department));
        viewState.costCenterLabel.setText(rc.getString2(R.string.Public_CostCenter));
        viewState.jobLabel.setText(rc.getString2(R.string.Public_JOB));
        employeeResLabel.setText(rc.getString2(R.string.Employee));
    }

    // ==================== Button Logic ====================

    private void collectInputs() {
        // A type is required. When it is empty, the type text gets the read_stroke background and
        // the method returns without submitting.
        if (TextUtils.isEmpty(viewState.type)) {
            viewState.typeText.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        // The displayed dates are converted back with the same dateFormat that onConfirm and
        // displayHeader used to show them.
        viewState.reqDate = AppUtils.formatDateByIndex(ItemUsageHeaderActivity2022101.this, viewState.reqDateText.getText().toString(), viewState.dateFormat);
        viewState.requiredDate = AppUtils.formatDateByIndex(ItemUsageHeaderActivity2022101.this, viewState.requiredDateText.getText().toString(), viewState.dateFormat);
        viewState.reference = viewState.referenceEdit.getText().toString();
        viewState.docDesc = viewState.docDescEdit.getText().toString();
        // The save result is handled in onDataSynEvent, which reads the allowSubmit value that the
        // caller set before calling this.
        viewState.submit();
    }

    /** Notifies the entry activity that header state has changed. */
    private void notifyEntryActivity() {
        // Sends an in-process local broadcast with only the action "ItemUsageEntryActivity" and no
        // extras.
        Intent intent = new Intent();
        intent.setAction("ItemUsageEntryActivity");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.sendBroadcast(intent);
    }

    // ==================== UI Lifecycle ====================

    private void bindClickListeners() {
        // Each of these views is matched by id in onClick. Disabling a view in setInputsEnabled
        // stops its click from reaching there.
        viewState.typeRowLayout.setOnClickListener(this);
        viewState.requiredDateRowLayout.setOnClickListener(this);
        viewState.reqDateRowLayout.setOnClickListener(this);
        viewState.divisionText.setOnClickListener(this);
        viewState.regionText.setOnClickListener(this);
        viewState.departmentText.setOnClickListener(this);
        viewState.costCenterText.setOnClickListener(this);
        viewState.jobText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The required date row passes 1 and the request date row passes 2. onConfirm sends
        // dateType 1 to the required date text and every other value to the request date text.
        switch (view.getId()) {
            case R.id.rll_type:
                viewState.openTypeFinder();
                break;
            case R.id.rll_requireddate:
                viewState.showDatePicker(1);
                break;
            case R.id.rll_reqdate:
                viewState.showDatePicker(2);
                break;
            case R.id.tv_divisioncode:
                // Each finder key is passed exactly as spelled here, together with the current
                // code and the row's own request code. handleActivityResult uses that request code
                // to tell the rows apart.
                viewState.openFinder("FIND_ITMEUSAGE_DIVISIONCODE", viewState.divisionCode, viewState.divisionRequestCode);
                break;
            case R.id.tv_regioncode:
                viewState.openFinder("FIND_ITMEUSAGE_REGION", viewState.regionCode, viewState.regionRequestCode);
                break;
            case R.id.tv_departmentcode:
                viewState.openFinder("FIND_ITMEUSAGE_DEPARTMENT", viewState.departmentCode, viewState.departmentRequestCode);
                break;
            case R.id.tv_costcentercode:
                viewState.openFinder("FIND_ITMEUSAGE_COSTCENTER", viewState.costCenterCode, viewState.costCenterRequestCode);
                break;
            case R.id.tv_jobcode:
                viewState.openFinder("FIND_ITMEUSAGE_JOB", viewState.jobCode, viewState.jobRequestCode);
                break;
        }
    }

    public TileBar.OnTileClickListener addDetailListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View v) {
            // The tile's tag must be a SpinnerPopType, or the cast throws. Tiles with any mark id
            // other than 12 are ignored.
            int type = ((SpinnerPopType) v.getTag()).getMarkId();
            if (type == 12) {
                // Setting allowSubmit to true makes a successful save open the detail screen with
                // the new ids.
                viewState.allowSubmit = true;
                collectInputs();
            }
        }
    };

    /**
     * CalendarDialog callback — formats the picked date and shows it in the matching row.
     *
     * @param noticeTypeDate date used when dateType is 1
     * @param typeGiftDate   date used otherwise
     * @param dateType       1 = required date row, otherwise the request date row
     */
    @Override
    public void onConfirm(String noticeTypeDate, String typeGiftDate, int dateType) {
        String date;
        // For example, a confirm with dateType 1 formats noticeTypeDate into the required date
        // row, while dateType 2 formats typeGiftDate into the request date row. Each date is first
        // compacted, then formatted with dateFormat or the default.
        if (dateType == 1) {
            date = AppUtils.formatDateByIndexOrDefault(ItemUsageHeaderActivity2022101.this, AppUtils.formatDateCompact(this, noticeTypeDate), viewState.dateFormat);
            viewState.requiredDateText.setText(date);
        } else {
            date = AppUtils.formatDateByIndexOrDefault(ItemUsageHeaderActivity2022101.this, AppUtils.formatDateCompact(this, typeGiftDate), viewState.dateFormat);
            viewState.reqDateText.setText(date);
        }
    }

    // ==================== Display ====================

    /**
     * Fill UI from the model — delegates generic fields to the controller;
     * handles division/department/costCenter/region/job and type display here.
     */
    private void displayHeader(ItemUsageHeaderModel model) {
        // A null model leaves the screen unchanged.
        if (model == null) {
            return;
        }

        // Controller takes over the generic fields
        viewState.fillFromModel(model);

        // The employee row appears only in approval mode and shows docName, taken from the launch
        // extras.
        if (viewState.isApprove) {
            employeeRow.setVisibility(View.VISIBLE);
            employeeText.setText(viewState.docName);
        } else {
            employeeRow.setVisibility(View.GONE);
        }

        // The job-related row is hidden when jobRelated equals the controller's jobRelatedNo
        // value. equals is called on jobRelatedNo, so that value must not be null.
        if (viewState.jobRelatedNo.equals(viewState.jobRelated)) {
            viewState.jobRelatedLayout.setVisibility(View.GONE);
        } else {
            viewState.jobRelatedLayout.setVisibility(View.VISIBLE);
        }


        // Type display
        viewState.typeText.setText(viewState.typeDesc);

        // Date display (activity-specific: dateFormat lookup)
        viewState.requiredDateText.setText(AppUtils.formatDateByIndexOrDefault(ItemUsageHeaderActivity2022101.this, viewState.requiredDate, viewState.dateFormat));
        viewState.reqDateText.setText(AppUtils.formatDateByIndexOrDefault(ItemUsageHeaderActivity2022101.this, viewState.reqDate, viewState.dateFormat));

        // Reference + docDesc
        viewState.referenceEdit.setText(viewState.reference);
        viewState.docDescEdit.setText(viewState.docDesc);

        // Division section with visibility
        viewState.departmentDesc = model.getDepartmentdesc();
        // The descriptions are read straight from the model and replace whatever the controller
        // held, while the codes stay as fillFromModel set them. Unlike in create mode, no ""
        // fallback is applied here.
        viewState.divisionDesc = model.getDivisiondesc();
        viewState.costCenterDesc = model.getCostcenterdesc();
        viewState.regionDesc = model.getRegiondesc();
        viewState.jobDesc = model.getJobdesc();


        // The same helper and "3" argument as in create mode, so both modes render the code rows
        // alike.
        CommonUtils.setTextViewWithTag(viewState.divisionText, viewState.divisionCode, viewState.divisionDesc, "3");
        CommonUtils.setTextViewWithTag(viewState.departmentText, viewState.departmentCode, viewState.departmentDesc, "3");
        CommonUtils.setTextViewWithTag(viewState.costCenterText, viewState.costCenterCode, viewState.costCenterDesc, "3");
        CommonUtils.setTextViewWithTag(viewState.regionText, viewState.regionCode, viewState.regionDesc, "3");
        CommonUtils.setTextViewWithTag(viewState.jobText, viewState.jobCode, viewState.jobDesc, "3");
    }

    /** Reset fields to default values for new request mode. */
    private void resetFields() {
        // setTodayDate must run first because the two date rows below read todayDate. The type
        // text shows whatever typeDesc the controller holds at this point.
        viewState.setTodayDate();
        viewState.typeText.setText(viewState.typeDesc);
        viewState.requiredDateText.setText(viewState.todayDate);
        viewState.reqDateText.setText(viewState.todayDate);
    }

    private void setInputsEnabled(boolean enable) {
        // This applies only to edit mode. setupContent calls it with the allowEdit value read from
        // the intent.
        viewState.typeRowLayout.setEnabled(enable);
        viewState.requiredDateRowLayout.setEnabled(enable);
        viewState.reqDateRowLayout.setEnabled(enable);
        viewState.docDescEdit.setEnabled(enable);
        viewState.referenceEdit.setEnabled(enable);
        if (!enable) {
            // Disabling also removes the "done" action from the nav bar. Enabling does not add it
            // back.
            navBar.setActionText(0, null);
        }
        // Disabling the code text views also blocks their finder clicks in onClick.
        viewState.divisionText.setEnabled(enable);
        viewState.regionText.setEnabled(enable);
        viewState.departmentText.setEnabled(enable);
        viewState.costCenterText.setEnabled(enable);
        viewState.jobText.setEnabled(enable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(RequestParam param) {
        if (param == null) {
            return;
        }
        String name = param.getName();
        // A HEADER_TAG event carries the loaded ItemUsageHeaderModel as its target.
        if (ItemUsageConstants.HEADER_TAG.equals(name)) {
            ItemUsageHeaderModel model = (ItemUsageHeaderModel) param.getTarget();
            displayHeader(model);
        } else if (ItemUsageConstants.SAVE_HEADER_TAG.equals(name)) {
            if (viewState.allowSubmit) {
                // A save event carries a list of strings: index 0 is the document id and index 1
                // is the request id, so the list needs at least two entries.
                List<String> keys = (List<String>) param.getTarget();
                viewState.docId = keys.get(0);
                viewState.reqId = keys.get(1);

                // The detail screen gets "" as its first argument, true as the flag, and every
                // code and description currently held. The type and jobRelated it receives are the
                // values that collectInputs checked.
                ItemUsageDetailActivity2022101.launch(ItemUsageHeaderActivity2022101.this, "",
                        viewState.docId,
                        viewState.reqId,
                        viewState.type,
                        viewState.jobRelated,
                        true,
                        viewState.divisionCode,
                        viewState.divisionDesc,
                        viewState.regionCode,
                        viewState.regionDesc,
                        viewState.departmentCode,
                        viewState.departmentDesc,
                        viewState.costCenterCode,
                        viewState.costCenterDesc,
                        viewState.jobCode,
                        viewState.jobDesc
                );
                // finish only schedules closing and does not end this method, so the entry
                // broadcast below is still sent.
                finish();

                notifyEntryActivity();
            } else {
                // The done path on a new document stores the returned ids, notifies the entry
                // screen and opens it with "0". On an existing document it only sends the
                // notification. Both cases then close this screen.
                if (TextUtils.isEmpty(viewState.docId)) {
                    List<String> keys = (List<String>) param.getTarget();
                    viewState.docId = keys.get(0);
                    viewState.reqId = keys.get(1);

                    notifyEntryActivity();
                    ItemUsageEntryActivity2022101.launch(ItemUsageHeaderActivity2022101.this, "0", viewState.docId, viewState.reqId);
                } else {
                    notifyEntryActivity();
                }
                finish();
            }
        }
    }
}
