package com.seltenex.view;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.permission.keys.PermissionKeys;

import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.attachutils.PublicAttachUtils;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class TimeSheetActivity2 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

	private boolean approveMode = false;

    /**
     * 權限
     */
    protected ArrayList<FieldPermission> readPermissions = new ArrayList<>();
    /**
     * The save-permission set, read only for ids 20601 and 20602.
     */
    protected ArrayList<FieldPermission> saveFilter = new ArrayList<>();


    private void formatAmountInput(EditText editText, String decimal, boolean isEdit, boolean comma) {
        // A minus sign anywhere marks the value negative. Every "-" is then removed and a single
        // leading "-" is put back after formatting, so "--3" is handled as -3.
        boolean isNegative = editText.getText().toString().contains("-");
        String digits = editText.getText().toString().replaceAll("-", "");
        String result;

        if(isEdit){
            result = CommonUtils.cutNumberString(TimeSheetActivity2.this,digits,true);
            result = (isNegative?"-"+result:result);
            editText.setText(result);
            // While editing, all text is selected so typing replaces the value instead of
            // appending to it.
            editText.selectAll();
            editText.setSelectAllOnFocus(true);
        }else{
            // Empty input becomes "0" so that Double.parseDouble has a number to parse.
            digits =  (TextUtils.isEmpty(digits)?"0":digits);
            result = CommonUtils.cutNumberString(TimeSheetActivity2.this,digits,true);
            if(",".equals(decimalSeparator)){
                // Double.parseDouble only accepts "." as the decimal point, so a comma separator
                // is swapped before parsing. decimal must be an integer string giving the number
                // of fraction digits.
                result = result.replaceAll(",",".");
            }
            result = CommonUtils.formatNumber(TimeSheetActivity2.this,Double.parseDouble(result),Integer.parseInt(decimal),comma);
            result = (isNegative?"-"+result:result);
            editText.setText(result);
        }
    }

    /**
     * Every clickable row and icon goes to this activity's onClick. customEdit additionally
     * reports focus changes and text edits.
     */
    private void bindClickListeners() {
        addImage.setOnClickListener(this);
        breakIcon.setOnClickListener(this);
        remarkIcon.setOnClickListener(this);
        attachLayout.setOnClickListener(this);
        contractSection.setOnClickListener(this);
        contentLayout3.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        beginTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        payCodeDescLayout.setOnClickListener(this);
        clearPayCodeImage.setOnClickListener(this);
        customLayout.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        customEdit.setOnFocusChangeListener(this);
        customEdit.addTextChangedListener(nameTextWatcher);
        divisionCodeText.setOnClickListener(this);
        descText.setOnClickListener(this);
        departmentCodeText.setOnClickListener(this);
        costCenterCodeText.setOnClickListener(this);
        amountLabel.setOnClickListener(this);
        attachImageView.setOnClickListener(this);
        billableCodeText.setOnClickListener(this);
        dateContainer.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        optLayout.setOnClickListener(this);
    }

    private void applyFieldPermissions() {
        // Approve mode reads the approve permission sets, and every other mode reads the office
        // sets. Both lists are replaced on every call.
        if (approveMode) {
            readPermissions = PermissionUtils.getPermissions(this, PermissionKeys.tsDetailApprove);
            saveFilter = PermissionUtils.getPermissions(this, PermissionKeys.filePermissionApprove);
        } else {
            readPermissions = PermissionUtils.getPermissions(this, PermissionKeys.tsDetailOffice);
            saveFilter = PermissionUtils.getPermissions(this, PermissionKeys.filePermissionOffice);
        }

        if (readPermissions != null && readPermissions.size() >= 0) {
            for (int i = 0; i < readPermissions.size(); i++) {
                FieldPermission permission = readPermissions.get(i);
                // A switch on a null String throws NullPointerException, so entries without an id
                // are skipped.
                if (permission.getId() == null) {
                    continue;
                }
                // Each id sets two fields from show and allowed. Most ids also toggle one layout:
                // show "0" hides it, and any other value, including null, shows it. Ids 616, 618,
                // 621, 622, 624 and 625 only store values. Unknown ids are ignored, and a repeated
                // id overwrites the earlier one.
                switch (permission.getId()) {
                    case "601":
                        customHint = permission.getShow();
                        attachValue = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            customLayout.setVisibility(View.GONE);
                        } else {
                            customLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "602":
                        contractVisibleFlag = permission.getShow();
                        dateValue = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            contractSection.setVisibility(View.GONE);
                        } else {
                            contractSection.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "603":
                        categoryHint = permission.getShow();
                        projectValue = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            categoryLayout.setVisibility(View.GONE);
                        } else {
                            categoryLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "604":
                        wbsHint = permission.getShow();
                        customerHint = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            contentLayout3.setVisibility(View.GONE);
                        } else {
                            contentLayout3.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "605":
                        taskHint = permission.getShow();
                        costValue = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            leftLayout.setVisibility(View.GONE);
                        } else {
                            leftLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "608":
                        hourValue = permission.getShow();
                        approverHint = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            payCodeDescLayout.setVisibility(View.GONE);
                        } else {
                            payCodeDescLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "617":
                        minuteValue = permission.getShow();
                        startValue = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            endLayout.setVisibility(View.GONE);
                        } else {
                            endLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "619":
                        secondValue = permission.getShow();
                        allowEdit = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            attachLayout.setVisibility(View.GONE);
                        } else {
                            attachLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "620":
                        costCenterHint = permission.getShow();
                        breakValue = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            clockOutLayout.setVisibility(View.GONE);
                        } else {
                            clockOutLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "621":
                        dayNameValue = permission.getShow();
                        extraFlag = permission.getAllowed();
                        break;
                    case "622":
                        nameValue = permission.getShow();
                        overtimeFlag = permission.getAllowed();
                        break;
                    case "623":
                        typeCode = permission.getShow();
                        amountFlag = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            notesLayout.setVisibility(View.GONE);
                        } else {
                            notesLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "624":
                        activeEdit = permission.getShow();
                        attachFlag = permission.getAllowed();
                        break;
                    case "625":
                        quantityValueText = permission.getShow();
                        durationValue = permission.getAllowed();
                        break;
                    case "609":
                        departmentHint2 = permission.getShow();
                        startTimeValue = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            departmentCodeLayout.setVisibility(View.GONE);
                        } else {
                            departmentCodeLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "610":
                        divisionDescHint = permission.getShow();
                        reqDateOrig = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            breakLayout.setVisibility(View.GONE);
                        } else {
                            breakLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "611":
                        costCenterDescHint = permission.getShow();
                        dateFlag = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            costCenterCodeLayout.setVisibility(View.GONE);
                        } else {
                            costCenterCodeLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "612":
                        contentValue = permission.getShow();
                        departmentHint = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            noteLayout.setVisibility(View.GONE);
                        } else {
                            noteLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "613":
                        bottomValue = permission.getShow();
                        approverValue = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            jobCodeLayout.setVisibility(View.GONE);
                        } else {
                            jobCodeLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "607":
                        leftValue = permission.getShow();
                        attachFlagValue = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            approvalRow.setVisibility(View.GONE);
                        } else {
                            approvalRow.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "606":
                        rateCode = permission.getShow();
                        projectCodeFlag = permission.getAllowed();
                        if (TextUtils.equals("0", permission.getShow())) {
                            centerLayout.setVisibility(View.GONE);
                        } else {
                            centerLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "618":
                        centerValue = permission.getShow();
                        dateStringValue = permission.getAllowed();
                        break;
                    case "616":
                        extraValue = permission.getShow();
                        quantityValue = permission.getAllowed();
                        break;
                }
            }
        }

        // Only ids 20601 and 20602 are used. Their allowed values feed the attachment setup in
        // configureActionBar, so this must run before that method.
        if (saveFilter != null && saveFilter.size() >= 0) {
            for (FieldPermission permission : saveFilter) {
                if ("20601".equals(permission.getId())) {
                    clockLockFlag = permission.getAllowed();
                } else if ("20602".equals(permission.getId())) {
                    amountValue = permission.getAllowed();
                }
            }
        }
    }

    /**
     * Resets every field label to black.
     */
    private void applyLabelColors() {
        customResText.setTextColor(getResources().getColor(R.color.black));
        contractLabel.setTextColor(getResources().getColor(R.color.black));
        approverLabel.setTextColor(getResources().getColor(R.color.black));
        dueText.setTextColor(getResources().getColor(R.color.black));
        dateText.setTextColor(getResources().getColor(R.color.black));
        categoryResText.setTextColor(getResources().getColor(R.color.black));
        divisionCodeResText.setTextColor(getResources().getColor(R.color.black));
        noteText.setTextColor(getResources().getColor(R.color.black));
        departmentCodeResText.setTextColor(getResources().getColor(R.color.black));
        costCenterCodeResText.setTextColor(getResources().getColor(R.color.black));
        jobCodeResText.setTextColor(getResources().getColor(R.color.black));
        amountValue2.setTextColor(getResources().getColor(R.color.black));
        billableCodeResText.setTextColor(getResources().getColor(R.color.black));
        beginTimeLabel.setTextColor(getResources().getColor(R.color.black));
        codeText.setTextColor(getResources().getColor(R.color.black));
        footerText.setTextColor(getResources().getColor(R.color.black));
        contentText.setTextColor(getResources().getColor(R.color.black));
        bottomText.setTextColor(getResources().getColor(R.color.black));
        clockResText.setTextColor(getResources().getColor(R.color.black));
    }

    private void updateOptionalFieldVisibility() {
        // The optional-field block is shown only when fields exist and permission 616's show value
        // (extraValue) is not "0". A null extraValue counts as shown. The keyboard controller is
        // passed in before the fields are bound.
        if (optionalFields != null && optionalFields.size() > 0 && !TextUtils.equals("0", extraValue)) {
            // Both containers are toggled together so the outer layout never shows empty.
            optLayout.setVisibility(View.VISIBLE);
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setIsOtherChange(keyboardController);
            optionalFieldView.bindOptionalFields(optionalFields, editable);
        } else {
            optionalFieldView.setVisibility(View.GONE);
            optLayout.setVisibility(View.GONE);
        }
    }

    private void setTimeParts(String forReqDate) {
        // forReqDate must be all digits and at least six characters long. It is split into three
        // two-digit parts, so "093000" gives "09", "30" and "00". Zero, such as "000000", returns
        // early and leaves the three texts unchanged.
        if (Integer.parseInt(forReqDate) <= 0) {
            return;
        }
        String firstPart = forReqDate.substring(0, 2);
        String secondPart = forReqDate.substring(2, 4);
        String thirdPart = forReqDate.substring(4, 6);
        costText.setText(firstPart);
        hoursText.setText(secondPart);
        startText.setText(thirdPart);
    }

    private void configureActionBar() {
        if (!showSaveButton) {
            refreshLayouts();
        } else {
            actionBarLayout.setVisibility(View.VISIBLE);
            // The bar is cleared first so repeated calls do not stack extra done buttons.
            actionBarLayout.removeAllViews();
            pickerHelper.addButton(R.string.done, 23, R.drawable.button_save);
            hideStatusLayouts();
            refreshOptionalFields();
            // clockLockFlag and amountValue come from the save-permission entries 20601 and 20602.
            attachUtils.setAttachInfoWithType(dayKey, endDate, defaultFlag, clockLockFlag, amountValue);
        }
    }

    /**
     * LinkedHashMap keeps keys in the order they are put. Most values fall back to "" when null.
     */
    private LinkedHashMap buildSubmitParams() {
        // With no optional fields, the view is not asked for its data.
        JSONArray fieldArray = optionalFields == null || optionalFields.size() == 0 ? null : optionalFieldView.getOPtionalFieldDetailDate();

        String date = dateText2.getText().toString();
        date = AppUtils.formatDateByIndex(TimeSheetActivity2.this, date, dateFormat);
        LinkedHashMap map = new LinkedHashMap();
        Map docempMap = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, 4);
        map.put("docemp", docempMap.get("docemp"));
        map.put("date", date != null ? date : "");
        map.put("reqid", rawDate != null ? rawDate : "");
        map.put("proj", projectCode != null ? projectCode : "");
        map.put("fmtproj", formattedProject != null ? formattedProject : "");
        map.put("phase", phaseCode != null ? phaseCode : "");
        // An empty WBS falls back to the phase code, and the field itself is overwritten, so later
        // calls see the phase code too.
        if (TextUtils.isEmpty(wbsCode)) {
            wbsCode = phaseCode;
        }
        map.put("wbs", wbsCode);
        map.put("task", taskCode != null ? taskCode : "");
        map.put("btime", beginTime2 != null ? beginTime2 : "");
        map.put("etime", endTimeCode != null ? endTimeCode : "");
        map.put("category", categoryCode != null ? categoryCode : "");
        map.put("paycode", bottomDefault != null ? bottomDefault : "");

        // A display mode of "1", or text equal to the stored code or description, keeps the stored
        // customCode. Any other text becomes the code as typed. customCode must be non-null here
        // unless displayMode is "1".
        if ("1".equals(displayMode)
                || customCode.equals(customEdit.getText().toString())
                || customDesc.equals(customEdit.getText().toString())
        ) {
            //不填充
        } else {
            customCode = customEdit.getText().toString();
        }
        map.put("custom", customCode != null ? customCode : "");
        String workTime = CommonUtils.cutNumberString(TimeSheetActivity2.this, workTimeEdit.getText().toString(), true);
        // The server value always uses "." as the decimal point, whatever the user's separator.
        if (",".equals(decimalSeparator)) {
            workTime = workTime.replaceAll(",", ".");
        }
        map.put("worktime", workTime);
        map.put("actualtime", actualTime != null ? actualTime : "");
        map.put("notes", notesEdit.getText().toString());
        map.put("clockid", clockId != null ? clockId : "");


        if (useClockInput) {
            String clockInStr = clockInText.getText().toString();
            String clockOutStr = clockOutText.getText().toString();
            // Approval state "2" always sends the clock texts and also makes the clock rows
            // visible, so this builder changes the screen as a side effect. The clock-out row
            // stays hidden when permission 620's show value is "0".
            if (TextUtils.equals("2", approvalState)) {
                clockLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.equals("0", costCenterHint)){
                    clockOutLayout.setVisibility(View.VISIBLE);
                }
                clockInLayout.setVisibility(View.VISIBLE);
                // Each clock text is read as a fixed "HH?MM?SS" layout with any one-character
                // separator, and "00" is appended to make eight digits, like the "00000000" time
                // defaults. For example, "08:30:15" is sent as "08301500". Shorter text throws
                // StringIndexOutOfBoundsException.
                map.put("clockin", clockInStr.substring(0, 2) + clockInStr.substring(3, 5) + clockInStr.substring(6, 8) + "00");
                map.put("clockout", clockOutStr.substring(0, 2) + clockOutStr.substring(3, 5) + clockOutStr.substring(6, 8) + "00");
            } else {
                // Outside state "2", the clock texts are sent only when nameFilter matches
                // dateStrFormatted and the clock-in text is not "0". Otherwise both are sent as
                // "0".
                if (TextUtils.equals(nameFilter, dateStrFormatted) && !TextUtils.equals("0", clockInStr)) {
                    map.put("clockin", clockInStr.substring(0, 2) + clockInStr.substring(3, 5) + clockInStr.substring(6, 8) + "00");
                    map.put("clockout", clockOutStr.substring(0, 2) + clockOutStr.substring(3, 5) + clockOutStr.substring(6, 8) + "00");
                } else {
                    map.put("clockin", "0");
                    map.put("clockout", "0");
                }
            }

        } else {
            map.put("clockin", clockIn != null ? clockIn : "");
            map.put("clockout", clockOut != null ? clockOut : "");
        }

        // An empty photo status is sent as "0".
        defaultFlag = attachUtils.getPhotoStatus();
        if (TextUtils.isEmpty(defaultFlag)) {
            defaultFlag = "0";
        }
        File file = attachUtils.getFile();
        // If anything in this block throws, the exception is only printed and the rest of the map
        // is still built. Keys after the failing step in this block are then missing.
        try {
            // The photo id is sent only when endDate is set. It is taken from approvalNote.
            if (TextUtils.isEmpty(endDate)) {
                map.put("photoid", "");
            } else {
                String cStatus = approvalNote;
                map.put("photoid", cStatus != null ? cStatus : "");
            }
            if (file != null) {
                // Slot 1 of attachments carries the photo file. This method never writes slot 0.
                attachments[1] = new Pair<>("photo", file);
            }
            map.put("photostatus", defaultFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        map.put("nextapp", approverName);
        if (TextUtils.isEmpty(docId)) {
            map.put("docid", "");
        } else {
            map.put("docid", docId);
        }
        // fieldArray is null when there are no optional fields. This key then always gets "[]".
        map.put("optionalfields", fieldArray == null ? new JSONArray().toString() : fieldArray.toString());
        map.put("overtimeopt", clockStatus);
        map.put("notes1", extraEdit.getText().toString());
        map.put("divisioncode", cancelFilter != null ? cancelFilter : "");
        map.put("regioncode", regionCode != null ? regionCode : "");
        map.put("departmentcode", departmentCode != null ? departmentCode : "");
        map.put("costcentercode", costCenterCode != null ? costCenterCode : "");
        map.put("jobcode", jobCode != null ? jobCode : "");
        map.put("billablecode", billableCode != null ? billableCode : "");


        String str = "[" + roleCode + "] " + roleDesc;
        // The role box counts as unchanged if it shows the bare code or the "[code] desc" display
        // form; for example, roleCode "R1" and roleDesc "Lead" give "[R1] Lead". Any other text is
        // sent as both code and description.
        if (TextUtils.equals(roleCode, amountEdit.getText().toString()) || TextUtils.equals(str, amountEdit.getText().toString())) {
            map.put("rolecode", roleCode != null ? roleCode : "");
            map.put("roledesc", roleDesc != null ? roleDesc : "");
        } else {
            map.put("rolecode", amountEdit.getText().toString());
            map.put("roledesc", amountEdit.getText().toString());
        }

        return map;
    }

    /**
     * Builds the detail request for the single row rawDate. reqids is a JSON array holding just
     * that one value. docid is put as it stands, with no "" fallback.
     */
    private LinkedHashMap buildDetailParams() {
        LinkedHashMap manBackLinkedHashMap = new LinkedHashMap<>();
        Map docempMap = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, 4);
        // Exceptions are printed and a partial map is returned.
        try {
            manBackLinkedHashMap.put("docemp", docempMap.get("docemp"));
            manBackLinkedHashMap.put("docid", docId);
            JSONArray reqIds = new JSONArray();
            reqIds.put(rawDate);
            manBackLinkedHashMap.put("reqids", reqIds.toString());
        } catch (Exception e) {

            e.printStackTrace();
        }
        return manBackLinkedHashMap;
    }


    protected LinearLayout attachLayout, clockInLayout, actionBarLayout, payCodeDescLayout, clockOutLayout, clockLayout,
            notesLayout, endLayout, breakLayout, noteLayout, departmentCodeLayout, costCenterCodeLayout, jobCodeLayout,
            dateContainer, mainLayout, optLayout, customLayout, contractSection, contentLayout3, bottomLayout,
            leftLayout, categoryLayout, centerLayout, approvalRow;
    protected PublicAttachUtils attachUtils;
    protected ButtonBar pickerHelper;
    protected TextView costText, hoursText, startText, clockInText, customResText, clockOutText, contractLabel,
            approverLabel, dueText, dateText, categoryResText, divisionCodeResText, divisionCodeText, noteText,
            descText, departmentCodeResText, departmentCodeText, costCenterCodeResText, costCenterCodeText,
            jobCodeResText, amountLabel, amountValue2, billableCodeResText, billableCodeText, beginTimeLabel,
            dateText2, codeText, beginTimeText, endTimeText, footerText, contentText, bottomText, clockResText;
    protected ImageView addImage, breakIcon, remarkIcon, attachImageView, clearPayCodeImage, addIcon;
    protected EditText customEdit, amountEdit, workTimeEdit, notesEdit, extraEdit;
    protected OptionalFieldView optionalFieldView;
    protected boolean editable;
    protected String attachValue, dateValue, projectValue, customerHint, costValue, approverHint, startValue,
            allowEdit, breakValue, extraFlag, overtimeFlag, amountFlag, attachFlag, durationValue, startTimeValue,
            reqDateOrig, dateFlag, departmentHint, approverValue, attachFlagValue, cancelFilter, projectCodeFlag,
            regionCode, dateStringValue, departmentCode, quantityValue, costCenterCode, clockLockFlag, jobCode,
            amountValue, roleCode, roleDesc, billableCode, customHint, contractVisibleFlag, categoryHint, wbsHint,
            taskHint, hourValue, decimalSeparator, minuteValue, secondValue, costCenterHint, dayNameValue, nameValue,
            typeCode, activeEdit, quantityValueText, categoryCode, departmentHint2, divisionDescHint,
            costCenterDescHint, contentValue, bottomValue, leftValue, rateCode, centerValue, extraValue;
    protected String dayKey = "";
    private String customCode, customDesc, displayMode, clockId, clockIn, clockOut, dateFormat, rawDate, projectCode,
            formattedProject, phaseCode, wbsCode, taskCode, docId, nameFilter, dateStrFormatted, savedText;
    private Timer timer;
    private TimerTask timerTask;
    long timestamp;
    private CustomKeyboardManager keyboardController;
    private String defaultFlag = "0";
    private String approvalNote = "";
    /**
     * Eight-digit time strings, matching the format built for clockin and clockout.
     */
    private String beginTime2 = "00000000";
    private String endTimeCode = "00000000";
    private String actualTime = "";
    private boolean showSaveButton = true;
    private String approverName = "";
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    private String endDate = "";
    private String bottomDefault = "";
    private String clockStatus = "0";
    private String approvalState = "0";
    private boolean useClockInput = true;
    /**
     * Two upload slots. buildSubmitParams fills index 1 with the photo.
     */
    Pair<String, File>[] attachments = new Pair[2];

}
