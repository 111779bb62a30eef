package com.seltenex.rm2022101.ts;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import app.wheel.WheelSelectListener;
import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalFieldPrefs;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.WheelPickerDialog;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.version.utils.RequestSender;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新 TimeSheet 编辑页
 */
public class TimeSheetActivity2_2022101 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private String logTag = "TimeSheetActivity2_2022101";
    protected LinearLayout projectLayout, phaseLayout, contentLayout, swWbsLayout, taskLayout, amountLayout, clockInfoLayout, clockTimeLayout, billableLayout;
    protected TextView projectText, phaseText, startTimeText, endTimeText, taskText, categoryText, divisionText,
            costCenterText, jobText, billableCodeText, regionText, departmentText, remarkText, dateText;
    private TextView clockRangeText;
    protected PublicAccessoryUtils accessoryUtils;
    protected EditText roleEdit, workTimeEdit, notesEdit;
    private EditText customEdit;
    protected int editMode = 3;
    private int requestCode = 101;//请求码
    protected RequestSender httpRequester;
    protected FieldPermission taskPermission, projectPermission, phasePermission, paycodePermission, fieldPermission, divisionPerm, jobPerm, regionPermission,
            costPermission, costCenterPerm, attachPermission, billablePerm, datePermission, headerPermission, optionalPermission;
    protected String savedText;
    protected int selectedIndex = 0;
    protected String notesLimitFlag;
    protected String photoPath = "";
    protected String activityCode = "";
    protected LinearLayout bottomButtonLayout;
    private NavBarLayout navBar;
    protected TileBar dialogHelper;
    private String clockTimeString;
    protected boolean editable;
    protected boolean editFlag;
    protected String categoryCode = "";
    private String empType;
    private String mandatoryFlag;
    protected LinearLayout optionalFieldLayout;
    protected OptionalFieldView optionalFieldView;
    private String customFlag;
    private BaseCustomKeyboard keyboard;
    private CustomKeyboardManager keyboardHelper;
    private boolean stateFlag;
    private ImageView addImage, clockOutIcon;
    protected ImageView overtimeSwitch, clearImage;
    private String baseUrl = null;
    private LinearLayout customLayout;
    protected LinearLayout clockDetailLayout;
    private String docId;
    private String photoType = "0";
    private String dateFilter = null;
    private String status = "";
    private String actionStatus = "";
    private boolean fromToDoList = false;
    private List<TimeSheetDetail> detailList;
    private boolean hasExtraLayout = false;
    private String actualDisplay = "";
    private boolean clockEnabled = true;
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    private List<OptionalfieldsModel> cachedOptionalFields;
    private String editMode2 = "0";
    private String numberMode;
    private String dateFormat;
    private String dateStr;
    private String paycode = "";
    private String hideOptionalFlag;
    private String dateDisplay;
    private String billableResLabel;
    private String optionalFieldFlag = "";
    protected String displayDate = null;
    protected View dividerView;

    /*
    OptionalField配置处理 Optional fields configuration
     */
    private void initOptionalFields() {
        editable = true;
        optionalFieldFlag = (String) CookieUtil.getFourValues(this, "OptionalField_Sp", "swtseoptf", "swtsdoptf",
                "swexpeoptf", "swexpdoptf", 4).get("swtsdoptf");
        editMode = 3;
        optionalFields = OptionalFieldCache.getInstance(this).getTsDopFields();

        // When offline, or when the flag is not "1", the cached fields stay in place and the
        // layout visibility is left as it was.
        if (CommonUtil.isOnline(this) && "1".equals(optionalFieldFlag)) {
            optionalFields = OptionalFieldPrefs.loadFields(this, "tsdop");
            // The section is shown only if fields exist and optionalPermission's show flag is "1".
            // optionalPermission must be set before this runs.
            if (optionalFields != null && optionalFields.size() > 0 && optionalPermission.getShow().equals("1")) {

                if (clockEnabled && TextUtils.equals("0", editMode2)) {
                    if (optionalFields != null) {
                        // The entries are copied into the snapshot list rather than aliased, so
                        // later reassignment of optionalFields leaves the snapshot intact.
                        // cachedOptionalFields must be non-null before this runs.
                        cachedOptionalFields.clear();
                        cachedOptionalFields.addAll(optionalFields);
                    }
                } else if (clockEnabled) {
                    // In modes other than "0", the snapshot taken earlier replaces the freshly
                    // loaded fields.
                    optionalFields = cachedOptionalFields;
                }
                optionalFieldLayout.setVisibility(View.VISIBLE);
                optionalFieldView.setVisibility(View.VISIBLE);
                optionalFieldView.setIsOtherChange(keyboardHelper);
                optionalFieldView.setCache(clockEnabled);
                optionalFieldView.bindOptionalFields(optionalFields, editable);
            } else {
                optionalFieldView.setVisibility(View.GONE);
                optionalFieldLayout.setVisibility(View.GONE);
            }
        }
    }

    private String formatHoursBetween(long startTime, long endTime) {
        // An end before the start yields an empty string rather than a negative duration.
        if (endTime < startTime) return "";

        DecimalFormat df = new DecimalFormat("0.000");
        long duration = endTime - startTime;
        // Start and end are in seconds, so dividing by 3600 gives hours. For example, 0 to 5400
        // gives "1.500", and equal times give "0.000".
        double rawHours = duration / 3600.0;
        float hours = (float) rawHours;

        TaggedLogger.getInstance(logTag).info(df.format(hours));
        return df.format(hours);
    }

    private String formatTimeString(String rawTime) {
        if (TextUtils.isEmpty(rawTime)) return "";
        // This expects an HHmmss string of at least six characters. For example, "083015" becomes
        // "08:30:15". A shorter non-empty string throws StringIndexOutOfBoundsException.
        return rawTime.substring(0, 2) + ":" + rawTime.substring(2, 4) + ":" + rawTime.substring(4, 6);
    }

    private String formatMillisAsHours(long millis) {
        // Zero or negative input yields an empty string, unlike formatHoursBetween, which formats
        // a zero span as "0.000".
        if (millis <= 0) return "";

        DecimalFormat df = new DecimalFormat("0.000");
        // The input is in milliseconds, so it is divided by 3600 and then by 1000. For example,
        // 5400000 gives "1.500".
        double rawHours = millis / 3600.0 / 1000.0;
        float hours = (float) rawHours;

        TaggedLogger.getInstance(logTag).info(df.format(hours));
        return df.format(hours);
    }

    //用于初始化页面中所有锁起来的控件
    private void setFieldsEnabled(boolean isEnabled) {
        // The enabled branch only turns on controls whose permission allows it. Controls without
        // an else branch keep whatever state they had before.
        if (isEnabled) {
            if (status.equals("3")) {
                addImage.setVisibility(View.VISIBLE);
            }
            addImage.setEnabled(true);
            clockOutIcon.setEnabled(true);
            if (TextUtils.equals("1", datePermission.getAllowed())) {
                projectLayout.setEnabled(true);
            }
            if (hasExtraLayout) {
                // When projectPermission allows it, only phaseLayout is enabled. Otherwise
                // phasePermission gates both phaseLayout and swWbsLayout.
                if (TextUtils.equals("1", projectPermission.getAllowed())) {
                    phaseLayout.setEnabled(true);
                } else {
                    if (TextUtils.equals("1", phasePermission.getAllowed())) {
                        phaseLayout.setEnabled(true);
                        swWbsLayout.setEnabled(true);
                    }
                }
            }
            if (TextUtils.equals("1", taskPermission.getAllowed())) {
                taskLayout.setEnabled(true);
            }
            startTimeText.setEnabled(true);
            endTimeText.setEnabled(true);
            workTimeEdit.setEnabled(true);
            notesEdit.setEnabled(true);
            if (TextUtils.equals("1", paycodePermission.getAllowed())) {
                amountLayout.setEnabled(true);
            }
            // With customFlag "1", the value is picked through customLayout and customEdit stays
            // read-only. Otherwise the user types directly into customEdit.
            if ("1".equals(customFlag)) {
                if (TextUtils.equals("1", fieldPermission.getAllowed())) {
                    customLayout.setEnabled(true);
                }
                customEdit.setEnabled(false);
            } else {
                customLayout.setEnabled(false);
                customEdit.setEnabled(true);
            }
            if (TextUtils.equals("1", divisionPerm.getAllowed())) {
                divisionText.setEnabled(true);
            } else {
                divisionText.setEnabled(false);
            }
            if (TextUtils.equals("1", regionPermission.getAllowed())) {
                regionText.setEnabled(true);
            } else {
                regionText.setEnabled(false);
            }
            if (TextUtils.equals("1", costPermission.getAllowed())) {
                departmentText.setEnabled(true);
            } else {
                departmentText.setEnabled(false);
            }
            if (TextUtils.equals("1", costCenterPerm.getAllowed())) {
                costCenterText.setEnabled(true);
            } else {
                costCenterText.setEnabled(false);
            }
            if (TextUtils.equals("1", jobPerm.getAllowed())) {
                jobText.setEnabled(true);
            } else {
                jobText.setEnabled(false);
            }
            if (TextUtils.equals("1", attachPermission.getAllowed())) {
                clearImage.setVisibility(View.VISIBLE);
                clearImage.setEnabled(true);
                roleEdit.setEnabled(true);
            } else {
                clearImage.setEnabled(false);
                roleEdit.setEnabled(false);
                clearImage.setVisibility(View.GONE);
            }
            if (TextUtils.equals("1", billablePerm.getAllowed())) {
                billableCodeText.setEnabled(true);
            } else {
                billableCodeText.setEnabled(false);
            }

        } else {
            addImage.setEnabled(false);
            clockOutIcon.setEnabled(false);
            projectLayout.setEnabled(false);
            phaseLayout.setEnabled(false);
            taskLayout.setEnabled(false);
            swWbsLayout.setEnabled(false);
            startTimeText.setEnabled(false);
            endTimeText.setEnabled(false);
            workTimeEdit.setEnabled(false);
            notesEdit.setEnabled(false);
            contentLayout.setEnabled(false);
            addImage.setVisibility(View.GONE);
            clockOutIcon.setVisibility(View.GONE);
            // The work-time field is also made non-focusable here, so the custom keyboard cannot
            // open on it.
            workTimeEdit.setFocusable(false);
            amountLayout.setEnabled(false);

            customLayout.setEnabled(false);
            customEdit.setEnabled(false);
            divisionText.setEnabled(false);
            regionText.setEnabled(false);
            departmentText.setEnabled(false);
            costCenterText.setEnabled(false);
            jobText.setEnabled(false);
            clearImage.setEnabled(false);
            roleEdit.setEnabled(false);
            clearImage.setVisibility(View.GONE);
            billableCodeText.setEnabled(false);
        }
        overtimeSwitch.setEnabled(isEnabled);
        accessoryUtils.setAccessoryData(photoPath, actualDisplay, photoType, true);
        // A new watcher is attached each time this method runs.
        notesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // While clocking is enabled, every edit to the notes is written into the first
                // detail and persisted, so detailList must hold at least one entry.
                if (clockEnabled) {
                    detailList.get(0).setNotes(notesEdit.getText().toString());
                    PermissionUtils.saveList(TimeSheetActivity2_2022101.this, (ArrayList) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }
            }
        });
    }

    private void initKeyboard() {
        // 判断是否需要负数键盘
        final boolean isNegative = !"0".equals(numberMode);
        final int keyboardXml = isNegative
                ? com.seltenex.R.xml.stock_negative_num_keyboard
                : com.seltenex.R.xml.stock_price_num_keyboard;

        // 键盘管理器
        keyboardHelper = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean isVisible) {
                onKeyboardVisibilityChanged(editText, isVisible);
            }
        });

        // 自定义数字键盘
        keyboard = new BaseCustomKeyboard(this, keyboardXml, isNegative) {
            @Override
            public boolean handleKey(EditText editText, int keyCode) {
                return false;
            }
        };

        // Three decimal places match the "0.000" hour strings produced by the formatters above.
        workTimeEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(3)});
        // 绑定键盘
        keyboardHelper.bindEditText(workTimeEdit, keyboard);

        // 备注输入框监听焦点
        notesEdit.setOnFocusChangeListener(this);
    }

    /**
     * 根据状态更新各区域的显示，并重建底部删除按钮
     */
    private void updateViewsByStatus() {
        switch (status) {
            case "1":
                if (TextUtils.equals("1", headerPermission.getShow()))
                    clockDetailLayout.setVisibility(View.VISIBLE);
                clockInfoLayout.setVisibility(View.GONE);
                break;

            case "2":
                if (TextUtils.equals("1", headerPermission.getShow()))
                    clockDetailLayout.setVisibility(View.VISIBLE);
                clockInfoLayout.setVisibility(View.VISIBLE);
                break;

            case "3":
                if (TextUtils.equals("2", editMode2)) {
                    clockTimeLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", headerPermission.getShow())) clockDetailLayout.setVisibility(View.VISIBLE);
                    clockInfoLayout.setVisibility(View.VISIBLE);
                    // The hideOptionalFlag check runs after the show, so "1" always leaves the
                    // clock-time section hidden.
                    if (TextUtils.equals("1", hideOptionalFlag)) {
                        clockTimeLayout.setVisibility(View.GONE);
                    }
                } else if (!TextUtils.equals(billableResLabel, dateDisplay)) {
                    clockTimeLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", headerPermission.getShow()))
                        clockDetailLayout.setVisibility(View.VISIBLE);
                    clockInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    clockTimeLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", hideOptionalFlag)) {
                        clockTimeLayout.setVisibility(View.GONE);
                    }
                }
                break;

            default:
                // An unrecognised status returns before the bottom bar is cleared, so existing
                // buttons remain.
                return;
        }
        // The bar is cleared first so that repeated calls do not stack several delete tiles.
        bottomButtonLayout.removeAllViews();
        dialogHelper.addTile(com.seltenex.R.string.delete, 2, 0, com.seltenex.R.color.White, 0);
    }

    /**
     * 根据状态切换页面的只读/可编辑模式，并设置导航栏右侧按钮
     */
    private void refreshEditState() {
        // Editing is off by default. Only actionStatus "0" or "4" turns it back on.
        editable = false;

        // Coming from the to-do list overrides actionStatus and always yields the read-only view.
        if (fromToDoList) {
            editMode = 4;
            navBar.setActionText(com.seltenex.R.string.done, null);
            navBar.clearAction();
            bottomButtonLayout.setVisibility(View.GONE);
            updateViewsByStatus();
            setFieldsEnabled(false);
            return;
        }

        // actionStatus must be non-null. Any value other than "0", "1", "2" or "4" leaves editMode
        // and the field states unchanged.
        if (actionStatus.equals("1")) {
            editMode = 4;
            switch (status) {
                case "1":
                    clockInfoLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", headerPermission.getShow())) clockDetailLayout.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    clockInfoLayout.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    if (TextUtils.equals("2", editMode2)) {
                        clockTimeLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", headerPermission.getShow())) clockDetailLayout.setVisibility(View.VISIBLE);
                        clockInfoLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", hideOptionalFlag)) {
                            clockTimeLayout.setVisibility(View.GONE);
                        }
                    } else if (!TextUtils.equals(billableResLabel, dateDisplay)) {
                        clockTimeLayout.setVisibility(View.GONE);
                        if (TextUtils.equals("1", headerPermission.getShow()))
                            clockDetailLayout.setVisibility(View.VISIBLE);
                        clockInfoLayout.setVisibility(View.VISIBLE);
                    } else {
                        clockTimeLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", hideOptionalFlag)) {
                            clockTimeLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            setFieldsEnabled(false);
            navBar.setActionText(com.seltenex.R.string.done, null);
            navBar.clearAction();
        } else if (actionStatus.equals("2")) {
            editMode = 4;
            setFieldsEnabled(false);
            navBar.setActionText(com.seltenex.R.string.done, null);
            navBar.clearAction();
            switch (status) {
                case "1":
                    clockInfoLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", headerPermission.getShow())) clockDetailLayout.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    clockInfoLayout.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    if (TextUtils.equals("2", editMode2)) {
                        clockTimeLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", headerPermission.getShow())) clockDetailLayout.setVisibility(View.VISIBLE);
                        clockInfoLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", hideOptionalFlag)) {
                            clockTimeLayout.setVisibility(View.GONE);
                        }
                    } else if (!TextUtils.equals(billableResLabel, dateDisplay)) {
                        clockTimeLayout.setVisibility(View.GONE);
                        if (TextUtils.equals("1", headerPermission.getShow()))
                            clockDetailLayout.setVisibility(View.VISIBLE);
                        clockInfoLayout.setVisibility(View.VISIBLE);
                    } else {
                        clockTimeLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", hideOptionalFlag)) {
                            clockTimeLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        } else if (actionStatus.equals("0") || actionStatus.equals("4")) {
            editable = true;
            editMode = 3;
            setFieldsEnabled(true);
            updateViewsByStatus();
        }
    }


    /**
     * 重置页面为可编辑状态，并根据当前 status 显示不同的信息区和底部按钮
     */
    private void resetViewState() {
        switch (status) {
            case "1":
                if (TextUtils.equals("1", headerPermission.getShow())) clockDetailLayout.setVisibility(View.VISIBLE);
                clockInfoLayout.setVisibility(View.GONE);
                bottomButtonLayout.removeAllViews();
                dialogHelper.addTile(com.seltenex.R.string.delete, 2, 0, com.seltenex.R.color.White, 0);
                break;
            case "2":
                if (TextUtils.equals("1", headerPermission.getShow())) clockDetailLayout.setVisibility(View.VISIBLE);
                clockInfoLayout.setVisibility(View.VISIBLE);
                bottomButtonLayout.removeAllViews();
                dialogHelper.addTile(com.seltenex.R.string.delete, 2, 0, com.seltenex.R.color.White, 0);
                break;
            case "3":
                if (TextUtils.equals("2", editMode2)) {
                    clockTimeLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", headerPermission.getShow())) clockDetailLayout.setVisibility(View.VISIBLE);
                    clockInfoLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", hideOptionalFlag)) {
                        clockTimeLayout.setVisibility(View.GONE);
                    }
                } else if (!TextUtils.equals(billableResLabel, dateDisplay)) {
                    clockTimeLayout.setVisibility(View.GONE);
                    if (TextUtils.equals("1", headerPermission.getShow()))
                        clockDetailLayout.setVisibility(View.VISIBLE);
                    clockInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    clockTimeLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", hideOptionalFlag)) {
                        clockTimeLayout.setVisibility(View.GONE);
                    }
                }
                bottomButtonLayout.removeAllViews();
                dialogHelper.addTile(com.seltenex.R.string.delete, 2, 0, com.seltenex.R.color.White, 0);
                // This runs after the branch above, so in status "3" the clock detail section
                // always ends up hidden, even when the header permission showed it.
                clockDetailLayout.setVisibility(View.GONE);
                break;
        }
        // This runs for every status, including unrecognised ones that skip the bottom-bar
        // rebuild.
        setFieldsEnabled(true);
    }

    /**
     * 校验当前是否未选择对应的必须选框
     *
     * @return true: 校验失败
     * false: 校验通过
     */
    private boolean validateRequiredFields() {
        // Checks run when the mandatory flag is "1" and either clockTimeString is "0", or it is
        // "1" with empType "1". mandatoryFlag, clockTimeString and empType must be non-null here.
        boolean shouldValidate = (mandatoryFlag.equals("1") && clockTimeString.equals("0"))
                || (mandatoryFlag.equals("1") && clockTimeString.equals("1") && empType.equals("1"));
        boolean invalid = false;

        if (shouldValidate) {
            if (projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())) {
                showProjectError();
                invalid = true;
            }
            if (phaseLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseText.getText().toString())) {
                showCategoryError();
                invalid = true;
            }
            if (taskLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(taskText.getText().toString())) {
                showTaskError();
                // The task check returns at once, but only after any project and phase errors have
                // already been shown. The task field is checked only in the mandatory case.
                return true;
            }
            return invalid;

        } else if (mandatoryFlag.equals("0") && clockTimeString.equals("1") && empType.equals("1")) {
            if (projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())) {
                showProjectError();
                invalid = true;
            }
            if (phaseLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseText.getText().toString())) {
                showCategoryError();
                // Only layouts that are visible and empty count as failures. The phase error is
                // reported through showCategoryError.
                return true;
            }
            return invalid;
        }
        return false;
    }

    /**
     * 请求单条记录的详情
     *
     * @param reqId 记录 id
     */
    private void requestDetail(String reqId) {
        // The base URL is read once and reused by later calls.
        if (baseUrl == null) {
            String urlKey = CookieUtil.LoginKeys.loginUrlKey;
            baseUrl = CookieUtil.getPreferenceValue(this, urlKey, urlKey, 4);
        }
        String entityKey = CookieUtil.EntityKeys.entityKey;
        String entity = CookieUtil.getPreferenceValue(this, entityKey, entityKey, 4);
        Map map = CookieUtil.getThreeValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, 4);
        try {
            // Every query value is URL-encoded in UTF-8. Token, docemp, entity, reqId and docId
            // must be non-null.
            String reqUrl = baseUrl + "/app/ts/detail?token=" + URLEncoder.encode((String) map.get("token"), "utf-8")
                    + "&docemp=" + URLEncoder.encode((String) map.get("docemp"), "utf-8")
                    + "&entity=" + URLEncoder.encode(entity, "utf-8")
                    + "&reqid=" + URLEncoder.encode(reqId, "utf-8")
                    + "&docid=" + URLEncoder.encode(docId, "utf-8");
            httpRequester.request(this, reqUrl, handler);
        } catch (UnsupportedEncodingException e) {
            TaggedLogger.getInstance(logTag).error(e.getMessage());
        }
    }

    /**
     * 根据日期请求可选日期列表
     */
    private void loadAvailableDates() {
        // The server address is read on every call here, unlike requestDetail, which caches it.
        String urlKey = CookieUtil.LoginKeys.loginUrlKey;
        String reqUrl = CookieUtil.getPreferenceValue(this, urlKey, urlKey, 4) + "/app/ts/finddates";
        Map<String, String> map = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, 4);
        String entityKey = CookieUtil.EntityKeys.entityKey;
        String entity = CookieUtil.getPreferenceValue(this, entityKey, entityKey, 4);
        try {
            // A chosen date takes precedence and is converted through dateFormat. dateFilter is
            // sent as it is.
            if (!TextUtils.isEmpty(dateStr)) {
                reqUrl = reqUrl + "?token=" + URLEncoder.encode(map.get("token"), "utf-8")
                        + "&entity=" + URLEncoder.encode(entity, "utf-8")
                        + "&docemp=" + URLEncoder.encode(map.get("docemp"), "utf-8")
                        + "&date=" + URLEncoder.encode(AppUtils.formatDateByIndex(this, dateStr, dateFormat), "utf-8");
            } else if (!TextUtils.isEmpty(dateFilter)) {
                reqUrl = reqUrl + "?token=" + URLEncoder.encode(map.get("token"), "utf-8")
                        + "&entity=" + URLEncoder.encode(entity, "utf-8")
                        + "&docemp=" + URLEncoder.encode(map.get("docemp"), "utf-8")
                        + "&date=" + URLEncoder.encode(dateFilter, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The request goes out even when neither date is set. In that case the URL carries no
        // query string at all.
        httpRequester.requestList(this, reqUrl, handler);
    }


    /**
     * 供滚轮选择器展示可选日期列表
     *
     * @param list 可选的日期列表
     */
    private void showOptionPicker(List<PublicBean> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PublicBean publicBean = list.get(i);
                // The beans are reformatted in place, so the caller's list now holds
                // display-formatted keys and values.
                publicBean.setKey(AppUtils.formatDateByIndexOrDefault(this, publicBean.getKey(), dateFormat));
                publicBean.setValue(AppUtils.formatDateByIndexOrDefault(this, publicBean.getValue(), dateFormat));
            }
        }
        final WheelPickerDialog dialog = new WheelPickerDialog(this);

        dialog.setConfirm(ResourceCache.getInstance(this).getString2(com.seltenex.R.string.done), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.releaseCache();
                dialog.dismiss();
            }
        });
        dialog.setPickListener(new WheelSelectListener() {
            // The selection applies while scrolling. The confirm button only releases the dialog
            // and closes it.
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                PublicBean selectData = (PublicBean) data;
                if (selectData != null) {
                    // displayDate keeps the converted form, while dateText shows the picker value
                    // as it is displayed.
                    String value = AppUtils.formatDateByIndex(TimeSheetActivity2_2022101.this, selectData.getValue(), dateFormat);
                    displayDate = value;
                    dateText.setText(selectData.getValue());
                }
            }
        });
        dialog.setItems(list);
        // The current date is reformatted the same way as the keys so the matching row can be
        // preselected.
        dialog.selectByKey(AppUtils.formatDateByIndexOrDefault(this, displayDate, dateFormat));
        dialog.showExclusive(dialog);
    }
}
