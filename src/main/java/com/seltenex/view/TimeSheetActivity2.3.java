package com.seltenex.view;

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
import com.seltenex.R;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.WheelPickerDialog;
import com.seltenex.model.TimeSheetDetail;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.attachutils.PublicAttachUtils;
import com.seltenex.tool.ButtonHelper;
import com.seltenex.version.utils.RequestSender;
import com.seltenex.view.base.BaseActivity;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimeSheetActivity2 extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {

    protected TextView dateText;
    protected TextView dateText2;
    protected LinearLayout leftLayout;
    protected TextView taskText;
    protected LinearLayout contractSection;
    protected LinearLayout contentLayout3;
    protected TextView contractLabel;
    protected TextView projectText;
    protected TextView phaseText;
    protected TextView footerText;
    protected TextView codeText;
    protected TextView beginTimeText;
    protected TextView endTimeText;
    protected EditText workTimeEdit;
    protected EditText notesEdit;
    protected LinearLayout categoryLayout;
    protected EditText amountEdit;
    protected EditText extraEdit;
    protected ImageView attachImageView;
    protected TextView billableCodeText;
    protected TextView noteText;
    protected TextView departmentText;
    protected TextView customResText;
    protected TextView divisionCodeResText;
    protected TextView amountValue2;
    protected TextView amountLabel;
    protected TextView customText;
    protected TextView descText;
    protected LinearLayout customLayout;
    protected TextView departmentCodeText;
    protected LinearLayout payCodeDescLayout;
    protected EditText customEdit;
    protected TextView divisionCodeText;
    protected TextView costCenterCodeText;
    protected ImageView clockBothIcon;
    protected ImageView breakIcon;
    protected TextView clockOutText;
    protected TextView clockInText;
    protected LinearLayout clockInLayout;
    protected LinearLayout clockOutLayout;
    protected LinearLayout clockLayout2;
    protected TextView clockSummaryText;
    protected LinearLayout clockLayout;
    protected LinearLayout bottomLayout;
    protected LinearLayout actionBarLayout;
    protected ImageView addIcon;
    protected ImageView addImage;

    /** 底部按钮栏 */
    protected ButtonHelper pickerHelper;

    protected String dateValue;

    protected String dateDisplayValue = null;

    protected String costValue;
    protected String dateFlag;

    private String dateFormat;
    private String formType = "";
    private String editMode = "";
    protected String attachValue;

    protected String amountValue;
    protected String rateCode;
    protected boolean contractMode;

    protected String startTimeValue;
    protected String hourValue;
    protected String amountFlag;
    protected String breakValue;
    protected String extraFlag;
    protected String overtimeFlag;
    protected String contractVisibleFlag;

    protected String customerHint;

    protected String contentValue;
    protected String noteValue;
    protected String departmentHint;

    protected String divisionDescHint;
    protected String reqDateOrig;
    private String clockId;
    private String clockIn;
    private String clockOut;
    protected String clockLockFlag;

    private boolean clockMode = false;

    protected String approverValue;
    protected String approverHint;
    protected String costCenterHint;
    protected String costCenterDescHint;
    protected String allowEdit;
    protected String projectCodeFlag;
    protected String attachFlagValue;

    private String dateStrFormatted;
    private BaseCustomKeyboard keyboardHelper;
    private CustomKeyboardManager keyboardController;
    /**
     * refreshLayouts sets this to 3 when editable and to 4 otherwise.
     */
    protected int maxItems = 3;
    protected boolean editable;
    protected String activeEdit;
    private String TAG = "TimeSheetActivity2";
    protected PublicAttachUtils attachUtils;
    protected String dayKey = "";
    private String endDate = "";
    /**
     * timesheet总时间
     */
    private String workTimeValue = "";

    /**
     * In form type "3", the value "2" shows all clock rows.
     */
    private String approvalState = "0";
    private String checkFlag;
    protected String attachFlag;
    protected String dateStringValue;
    private TimeSheetDetail selectedDetail = null;
    private String docId;
    /**
     * This gates note saving in the watcher and picks the branch taken in showClockTimes.
     */
    private boolean canSubmit = true;
    private String displayMode;
    private String employeeType;
    private String contentKeyValue;
    private List<TimeSheetDetail> detailList;
    private String nameFilter;
    private String footerFilter;
    private String forceEditFlag;
    /**
     * Used as the attachment argument unless forceEditFlag is "1".
     */
    private String defaultFlag = "0";
    private String dateFilter;
    private String dateFilterAlt = null;
    private String attachFilter;
    protected RequestSender approvalRequester;

    /**
     * 根据是否可编辑设置各控件的状态
     */
    private void setEditMode(boolean temp) {
        resetEditViews();

        // In every rule below, only the exact string "0" disables a control. TextUtils.equals
        // returns false for null, so a null flag leaves its control enabled.
        if (temp) {
            actionBarLayout.setVisibility(View.VISIBLE);
            // Cleared first so each call starts the bar with no views before the two buttons are
            // added.
            actionBarLayout.removeAllViews();
            pickerHelper.addButton(R.string.done, 23, R.drawable.button_save);
            pickerHelper.addButton(R.string.delete, 2, R.drawable.button_delete);
            if (formType.equals("3")) {
                addImage.setVisibility(View.VISIBLE);
            }
            addImage.setEnabled(true);
            breakIcon.setEnabled(true);
            // Contract mode changes which flags gate the two sections. Here they are
            // dateStringValue and dateValue; otherwise dateValue and customerHint.
            if (contractMode == true) {
                if (TextUtils.equals("0", dateStringValue)) {
                    contractSection.setEnabled(false);
                    contractLabel.setTextColor(getResources().getColor(R.color.greay));
                } else {
                    contractSection.setEnabled(true);
                }
                if (TextUtils.equals("0", dateValue)) {
                    contentLayout3.setEnabled(false);
                    departmentText.setTextColor(getResources().getColor(R.color.greay));
                } else {
                    contentLayout3.setEnabled(true);
                }
            } else {
                if (TextUtils.equals("0", dateValue)) {
                    contractSection.setEnabled(false);
                    contractLabel.setTextColor(getResources().getColor(R.color.greay));
                } else {
                    contractSection.setEnabled(true);
                }
                if (TextUtils.equals("0", customerHint)) {
                    contentLayout3.setEnabled(false);
                    departmentText.setTextColor(getResources().getColor(R.color.greay));
                } else {
                    contentLayout3.setEnabled(true);
                }
            }
            if (TextUtils.equals("0", costValue)) {
                leftLayout.setEnabled(false);
                dateText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                leftLayout.setEnabled(true);
            }
            // codeText is greyed when either extraFlag or overtimeFlag is "0".
            if (TextUtils.equals("0", extraFlag)) {
                beginTimeText.setEnabled(false);
                codeText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                beginTimeText.setEnabled(true);
            }
            if (TextUtils.equals("0", overtimeFlag)) {
                endTimeText.setEnabled(false);
                codeText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                endTimeText.setEnabled(true);
            }
            if (TextUtils.equals("0", breakValue)) {
                workTimeEdit.setEnabled(false);
            } else {
                workTimeEdit.setEnabled(true);
            }

            if (TextUtils.equals("0", amountFlag)) {
                notesEdit.setEnabled(false);
            } else {
                notesEdit.setEnabled(true);
            }
            if (TextUtils.equals("0", approverHint)) {
                payCodeDescLayout.setEnabled(false);
                footerText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                payCodeDescLayout.setEnabled(true);
            }
            if (TextUtils.equals("0", attachValue)) {
                customLayout.setEnabled(false);
                customText.setEnabled(false);
                customEdit.setEnabled(false);
                customResText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                // When custom entry is allowed, exactly one of the two inputs is active.
                // displayMode "1" enables the layout and locks the edit box, and any other value
                // does the opposite.
                if ("1".equals(displayMode)) {
                    customLayout.setEnabled(true);
                    customEdit.setEnabled(false);
                } else {
                    customLayout.setEnabled(false);
                    customEdit.setEnabled(true);
                }
            }
            if (TextUtils.equals("0", reqDateOrig)) {
                divisionCodeText.setEnabled(false);
                divisionCodeResText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                divisionCodeText.setEnabled(true);
            }

            if (TextUtils.equals("0", departmentHint)) {
                descText.setEnabled(false);
                noteText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                descText.setEnabled(true);
            }

            if (TextUtils.equals("0", startTimeValue)) {
                departmentCodeText.setEnabled(false);
                departmentCodeText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                departmentCodeText.setEnabled(true);
            }

            if (TextUtils.equals("0", dateFlag)) {
                costCenterCodeText.setEnabled(false);
                costCenterCodeText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                costCenterCodeText.setEnabled(true);
            }

            if (TextUtils.equals("0", approverValue)) {
                amountLabel.setEnabled(false);
                amountLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
                amountLabel.setEnabled(true);
            }

            // projectCodeFlag "0" also hides the attachment image, not only disables it; any other
            // value shows it again.
            if (TextUtils.equals("0", projectCodeFlag)) {
                attachImageView.setEnabled(false);
                amountEdit.setEnabled(false);
                attachImageView.setVisibility(View.GONE);
                amountValue2.setTextColor(getResources().getColor(R.color.greay));
            } else {
                attachImageView.setVisibility(View.VISIBLE);
                attachImageView.setEnabled(true);
                amountEdit.setEnabled(true);
            }

            if (TextUtils.equals("0", attachFlagValue)) {
                billableCodeText.setEnabled(false);
                billableCodeText.setTextColor(getResources().getColor(R.color.greay));
            } else {
                billableCodeText.setEnabled(true);
            }

        } else {
            // Read-only mode disables every input regardless of the flags and hides the add, break
            // and attachment icons.
            actionBarLayout.setVisibility(View.GONE);

            addImage.setEnabled(false);
            breakIcon.setEnabled(false);
            contractSection.setEnabled(false);
            contentLayout3.setEnabled(false);
            leftLayout.setEnabled(false);
            bottomLayout.setEnabled(false);

            beginTimeText.setEnabled(false);
            endTimeText.setEnabled(false);
            workTimeEdit.setEnabled(false);
            notesEdit.setEnabled(false);
            categoryLayout.setEnabled(false);

            addImage.setVisibility(View.GONE);
            breakIcon.setVisibility(View.GONE);
            workTimeEdit.setFocusable(false);

            payCodeDescLayout.setEnabled(false);
            customLayout.setEnabled(false);
            customEdit.setEnabled(false);
            divisionCodeText.setEnabled(false);
            descText.setEnabled(false);
            departmentCodeText.setEnabled(false);
            costCenterCodeText.setEnabled(false);
            amountLabel.setEnabled(false);
            attachImageView.setEnabled(false);
            amountEdit.setEnabled(false);
            attachImageView.setVisibility(View.GONE);
            billableCodeText.setEnabled(false);
            extraEdit.setEnabled(false);
        }
        // addIcon follows the mode in both branches.
        addIcon.setEnabled(temp);
        // forceEditFlag "1" replaces defaultFlag, which starts as "0", as the third argument.
        if (TextUtils.equals("1", forceEditFlag)) {
            attachUtils.setAttachInfoWithType(dayKey, endDate, "1", clockLockFlag, amountValue);
        } else {
            attachUtils.setAttachInfoWithType(dayKey, endDate, defaultFlag, clockLockFlag, amountValue);
        }

        // The watcher copies the notes into the first detail and saves the whole list to the
        // timesheet cache on every change.
        notesEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // 控制在变更备注后是否更新明细并保存至缓存
                if (!canSubmit) {
                    return;
                }
                // Only the first detail receives the notes, so detailList must be non-empty here.
                detailList.get(0).setNotes(notesEdit.getText().toString());
                // detailList must be an ArrayList instance for this cast to succeed.
                PermissionUtils.saveCache(TimeSheetActivity2.this, (ArrayList<?>)detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
            }
        });
    }

    /*
     * 初始化软键盘，并配置需要软键盘的editText
     */
    private void initKeyboard() {
        int xmlLayoutResId;
        boolean enablePreviewPopup;
        // Any attachFilter other than "0", including null, selects the negative-number keyboard
        // with preview. "0" selects the price keyboard without it.
        if (!"0".equals(attachFilter)) {
            xmlLayoutResId = R.xml.stock_negative_num_keyboard;
            enablePreviewPopup = true;
        } else {
            xmlLayoutResId = R.xml.stock_price_num_keyboard;
            enablePreviewPopup = false;
        }

        keyboardController = new CustomKeyboardManager(TimeSheetActivity2.this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText focusedEdit, boolean shouldShowKeyboard) {
                onKeyboardFocusChanged(focusedEdit, shouldShowKeyboard);
            }
        });
        keyboardHelper = new BaseCustomKeyboard(TimeSheetActivity2.this, xmlLayoutResId, enablePreviewPopup) {
            @Override
            public boolean handleKey(EditText edit, int code) {
                // Returns false for every key, so this subclass adds no key handling of its own.
                return false;
            }
        };
        // 小数点最多3位
        workTimeEdit.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(3)});
        // Bound after setFilters, which replaces any filters declared in the layout, such as a
        // maxLength.
        keyboardController.bindEditText(workTimeEdit, keyboardHelper);

        // notesEdit is not bound to the custom keyboard; its focus changes go to this activity's
        // onFocusChange.
        notesEdit.setOnFocusChangeListener(this);
    }

    /**
     * Shows the clock rows for the current form type. costCenterHint "0" only skips showing the
     * clock-out row, which keeps whatever visibility it had. Form types other than "1", "2" and
     * "3" change nothing.
     */
    private void hideStatusLayouts() {
        if (formType.equals("1")) {
            if (!TextUtils.equals("0", costCenterHint)) {
                clockOutLayout.setVisibility(View.VISIBLE);
            }
            clockInLayout.setVisibility(View.GONE);

        } else if (formType.equals("2")) {
            if (!TextUtils.equals("0", costCenterHint)) {
                clockOutLayout.setVisibility(View.VISIBLE);
            }
            clockInLayout.setVisibility(View.VISIBLE);

        } else if (formType.equals("3")) {
            // Approval state "2" shows clockLayout and both clock rows. Otherwise, when nameFilter
            // differs from dateStrFormatted, clockLayout is hidden and the two rows are shown.
            // When they match, only clockLayout is made visible. footerFilter "1" hides
            // clockLayout in every case.
            if (TextUtils.equals("2", approvalState)) {
                clockLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.equals("0", costCenterHint)) {
                    clockOutLayout.setVisibility(View.VISIBLE);
                }
                clockInLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", footerFilter)) {
                    clockLayout.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.equals(nameFilter, dateStrFormatted)) {
                    clockLayout.setVisibility(View.GONE);
                    if (!TextUtils.equals("0", costCenterHint)) {
                        clockOutLayout.setVisibility(View.VISIBLE);
                    }
                    clockInLayout.setVisibility(View.VISIBLE);
                } else {
                    clockLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", footerFilter)) {
                        clockLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /**
     * editable is reset first, and only edit modes "0" and "4" set it back. clockMode is tested
     * before editMode, so clock entries stay read-only whatever the edit mode. Any edit mode
     * outside "0", "1", "2" and "4" changes only editable.
     */
    private void refreshLayouts() {
        editable = false;
        if (clockMode) {
            // action bar
            maxItems = 4;
            actionBarLayout.setVisibility(View.GONE);
            hideStatusLayouts();
            setEditMode(false);
        } else if (editMode.equals("0") || editMode.equals("4")) { // 可编辑的
            // 显示action bar
            maxItems = 3;
            editable = true;
            setEditMode(true);
            hideStatusLayouts();
        } else if (editMode.equals("1")) {
            // 不显示action bar
            maxItems = 4;
            // These are the same visibility rules as hideStatusLayouts, except that form type "2"
            // here only shows the clock-in row and leaves clock-out as it was.
            if (formType.equals("1")) {
                clockInLayout.setVisibility(View.GONE);
                if (!TextUtils.equals("0", costCenterHint)) {
                    clockOutLayout.setVisibility(View.VISIBLE);
                }

            } else if (formType.equals("2")) {
                clockInLayout.setVisibility(View.VISIBLE);
            } else if (formType.equals("3")) {
                if (TextUtils.equals("2", approvalState)) {
                    clockLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.equals("0", costCenterHint)) {
                        clockOutLayout.setVisibility(View.VISIBLE);
                    }
                    clockInLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", footerFilter)) {
                        clockLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (!TextUtils.equals(nameFilter, dateStrFormatted)) {
                        clockLayout.setVisibility(View.GONE);
                        if (!TextUtils.equals("0", costCenterHint)) {
                            clockOutLayout.setVisibility(View.VISIBLE);
                        }
                        clockInLayout.setVisibility(View.VISIBLE);
                    } else {
                        clockLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", footerFilter)) {
                            clockLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            setEditMode(false);
        } else if (editMode.equals("2")) {
            // 不显示action bar
            maxItems = 4;
            setEditMode(false);
            // This follows the same rules as edit mode "1".
            if (formType.equals("1")) {
                clockInLayout.setVisibility(View.GONE);
                if (!TextUtils.equals("0", costCenterHint)) {
                    clockOutLayout.setVisibility(View.VISIBLE);
                }
            } else if (formType.equals("2")) {
                clockInLayout.setVisibility(View.VISIBLE);
            } else if (formType.equals("3")) {
                if (TextUtils.equals("2", approvalState)) {
                    clockLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.equals("0", costCenterHint)) {
                        clockOutLayout.setVisibility(View.VISIBLE);
                    }
                    clockInLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", footerFilter)) {
                        clockLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (!TextUtils.equals(nameFilter, dateStrFormatted)) {
                        clockLayout.setVisibility(View.GONE);
                        if (!TextUtils.equals("0", costCenterHint)) {
                            clockOutLayout.setVisibility(View.VISIBLE);
                        }
                        clockInLayout.setVisibility(View.VISIBLE);
                    } else {
                        clockLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", footerFilter)) {
                            clockLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }
    }

    private void showEditLayouts() {
        if (formType.equals("1")) {
            if (!TextUtils.equals("0", costCenterHint)) {
                clockOutLayout.setVisibility(View.VISIBLE);
            }
            clockInLayout.setVisibility(View.GONE);
        } else if (formType.equals("2")) {
            if (!TextUtils.equals("0", costCenterHint)) {
                clockOutLayout.setVisibility(View.VISIBLE);
            }
            clockInLayout.setVisibility(View.VISIBLE);
        } else if (formType.equals("3")) {
            if (TextUtils.equals("2", approvalState)) {
                clockLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.equals("0", costCenterHint)) {
                    clockOutLayout.setVisibility(View.VISIBLE);
                }
                clockInLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", footerFilter)) {
                    clockLayout.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.equals(nameFilter, dateStrFormatted)) {
                    clockLayout.setVisibility(View.GONE);
                    if (!TextUtils.equals("0", costCenterHint)) {
                        clockOutLayout.setVisibility(View.VISIBLE);
                    }
                    clockInLayout.setVisibility(View.VISIBLE);
                } else {
                    clockLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", footerFilter)) {
                        clockLayout.setVisibility(View.GONE);
                    }
                }
            }
            // In form type "3" the clock-out row always ends hidden, whatever the branches above
            // set.
            clockOutLayout.setVisibility(View.GONE);
        }

        setEditMode(true);
    }

    private boolean validateRequiredFields() {
        // True means at least one required field is empty. Every empty field is marked, not only
        // the first one found.
        boolean isInvalid = false;

        // There are two rule sets. Content key "1" with check flag "0", or all three flags "1",
        // requires project, phase and task. Content key "0" with check flag "1" and employee type
        // "1" requires project and phase only. Any other combination checks nothing and returns
        // false. contentKeyValue and checkFlag must be non-null for the equals calls.
        if ((contentKeyValue.equals("1") && checkFlag.equals("0"))
                || (contentKeyValue.equals("1") && checkFlag.equals("1") && employeeType.equals("1"))) {
            // Only visible sections are required, so a hidden section never fails validation.
            if (contractSection.getVisibility() == View.VISIBLE) {
                String projectStr = projectText.getText().toString();
                if (TextUtils.isEmpty(projectStr)) {
                    markProjectRequired();
                    isInvalid = true;
                }
            }
            if (contentLayout3.getVisibility() == View.VISIBLE) {
                String phaseStr = phaseText.getText().toString();
                if (TextUtils.isEmpty(phaseStr)) {
                    markPhaseRequired();
                    isInvalid = true;
                }
            }
            if (leftLayout.getVisibility() == View.VISIBLE) {
                String taskStr = taskText.getText().toString();
                if (TextUtils.isEmpty(taskStr)) {
                    markTaskRequired();
                    isInvalid = true;
                }
            }
        } else if (contentKeyValue.equals("0") && checkFlag.equals("1") && employeeType.equals("1")) {
            if (contractSection.getVisibility() == View.VISIBLE) {
                String projectStr = projectText.getText().toString();
                if (TextUtils.isEmpty(projectStr)) {
                    markProjectRequired();
                    isInvalid = true;
                }
            }
            if (contentLayout3.getVisibility() == View.VISIBLE) {
                String phaseStr = phaseText.getText().toString();
                if (TextUtils.isEmpty(phaseStr)) {
                    markPhaseRequired();
                    isInvalid = true;
                }
            }
        }
        return isInvalid;
    }

    /*
     * 获取某条明细的详细信息
     */
    private void loadDetail(String reqid) {
        // Any exception while building the URL or sending the request is only logged.
        try {
            String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                    false,
                    this,
                    "/app/ts/detail",
                    "reqid", reqid,
                    "docid", docId
            );
            approvalRequester.sendRequest(this, url, messageHandler);
        } catch (Exception e) {
            TaggedLogger.forTag(TAG).log(e.getMessage());
        }
    }

    private void loadDates() {
        String url = CookieUtil.getPreferenceValue(
                TimeSheetActivity2.this,
                CookieUtil.LoginKeys.loginUrlKey,
                CookieUtil.LoginKeys.loginUrlKey,
                4) + "/app/ts/finddates";
        // Only token and docemp are read from this map here.
        Map<String, String> paramsMap = CookieUtil.getFourValues(TimeSheetActivity2.this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null,
                4);

        String entity = CookieUtil.getPreferenceValue(TimeSheetActivity2.this,
                CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,
                4);
        // Query parameters are added only when a date filter is present, and dateFilter takes
        // priority over dateFilterAlt. With both empty, the URL goes out without a query string.
        try {
            if (!TextUtils.isEmpty(dateFilter)) {
                // URLEncoder.encode does not accept null, so token, entity and docemp must be set.
                // Only UnsupportedEncodingException is caught; the URL is left unchanged and the
                // bare URL is still requested.
                url = url + "?token=" + URLEncoder.encode(paramsMap.get("token"), "utf-8") + "&entity="
                        + URLEncoder.encode(entity, "utf-8") + "&docemp="
                        + URLEncoder.encode(paramsMap.get("docemp"), "utf-8") + "&date="
                        + URLEncoder.encode(dateFilter, "utf-8");
            } else if (!TextUtils.isEmpty(dateFilterAlt)) {
                url = url + "?token=" + URLEncoder.encode(paramsMap.get("token"), "utf-8") + "&entity="
                        + URLEncoder.encode(entity, "utf-8") + "&docemp="
                        + URLEncoder.encode(paramsMap.get("docemp"), "utf-8") + "&date="
                        + URLEncoder.encode(dateFilterAlt, "utf-8");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        approvalRequester.sendDatesRequest(TimeSheetActivity2.this, url, messageHandler);
    }

    /**
     * Rewrites each bean's key and value in place through formatDateByIndexOrDefault, so the
     * caller's items are changed. A null list skips the loop and is still passed to the dialog.
     */
    private void showPicker(List<PublicBean> items) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                PublicBean bean = items.get(i);
                String timeDate = AppUtils.formatDateByIndexOrDefault(this, bean.getKey(), dateFormat);
                bean.setKey(timeDate);
                String timeStr = AppUtils.formatDateByIndexOrDefault(this, bean.getValue(), dateFormat);
                bean.setValue(timeStr);
            }
        }
        final WheelPickerDialog dialog = new WheelPickerDialog(TimeSheetActivity2.this);
        dialog.setConfirm(ResourceCache.getInstance(this).getString2(R.string.done), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.releaseCache();
                dialog.dismiss();

            }
        });
        dialog.setPickListener(new WheelSelectListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {

                PublicBean bean = (PublicBean)data;
                if (bean != null) {
                    // The picked value is converted back through formatDateByIndex and kept in
                    // dateDisplayValue before the hours are loaded for it.
                    String dateyyyymmdd = AppUtils.formatDateByIndex(TimeSheetActivity2.this, bean.getValue(), dateFormat);
                    dateDisplayValue = dateyyyymmdd;
                    dateText2.setText(bean.getValue());
                    loadWorkHours();
                }
            }
        });

        dialog.setItems(items);
        // dateDisplayValue goes through the same conversion as the keys above, so it can match an
        // item's key.
        dialog.selectByKey(AppUtils.formatDateByIndexOrDefault(this, dateDisplayValue, dateFormat));
        dialog.showExclusive(dialog);

    }

    /**
     * This acts only for a clock entry whose detail id is "0". The bar is cleared and gets just
     * the done button.
     */
    private void resetActionBar(String detailid) {
        if (clockMode && TextUtils.equals("0", detailid)) {
            actionBarLayout.setVisibility(View.GONE);
            actionBarLayout.removeAllViews();
            actionBarLayout.setVisibility(View.VISIBLE);
            pickerHelper.addButton(R.string.done, 23, R.drawable.button_save);
        }
    }

    /**
     * canSubmit picks one of two displays. The first reads clock data from selectedDetail into
     * full hh:mm:ss rows, so selectedDetail must be set. The second shows an hh:mm range summary
     * and the formatted hours.
     */
    private void showClockTimes() {
        if (canSubmit) {
            // A missing clock id becomes "" and missing clock times become "0". "0" is the value
            // the check below treats as no clock time.
            clockId = selectedDetail.getClockid() == null ? "" : selectedDetail.getClockid();
            clockIn = selectedDetail.getClockin() == null ? "0" : selectedDetail.getClockin();
            clockOut = selectedDetail.getClockout() == null ? "0" : selectedDetail.getClockout();

            // clock layout 时间转化
            String clockInStr = clockIn.substring(0, 2) + ":" + clockIn.substring(2, 4)
                    + ":" + clockIn.substring(4, 6);
            // Both clock values are cut into three two-character pieces, so each must hold at
            // least six characters. For example, "083015" becomes "08:30:15".
            String clockOutStr = clockOut.substring(0, 2) + ":" + clockOut.substring(2, 4)
                    + ":" + clockOut.substring(4, 6);
            clockInText.setText(clockInStr);
            clockOutText.setText(clockOutStr);

            // 正常时间不显示clockin和clockout
            if (TextUtils.equals("0", clockIn)
                    && TextUtils.equals("0", clockOut)) {
                // A "0" and "0" pair marks an entry without clock times, so the row is hidden.
                // Otherwise the row is shown, and clockBothIcon replaces the add and break icons.
                clockLayout.setVisibility(View.GONE);
            } else {
                clockLayout.setVisibility(View.VISIBLE);
                addImage.setVisibility(View.GONE);
                breakIcon.setVisibility(View.GONE);
                clockBothIcon.setVisibility(View.VISIBLE);

                // footerFilter "1" hides the clock row even when clock times exist, as the layout
                // methods also do.
                if (TextUtils.equals("1", footerFilter)) {
                    clockLayout.setVisibility(View.GONE);
                }

            }

            if (!TextUtils.equals("0", costCenterHint)) {
                clockOutLayout.setVisibility(View.VISIBLE);
            }
            clockInLayout.setVisibility(View.VISIBLE);
        } else {
            clockLayout2.setVisibility(View.VISIBLE);
            // This branch reuses clockIn and clockOut as last stored in the fields and does not
            // read selectedDetail. It shows only hours and minutes, so "083015" becomes "08:30";
            // both must hold at least four characters.
            String clockInStr = clockIn.substring(0, 2) + ":" + clockIn.substring(2, 4);
            String clockOutStr = clockOut.substring(0, 2) + ":" + clockOut.substring(2, 4);
            clockSummaryText.setText(clockInStr + " ~ " + clockOutStr);

            // workTimeValue must hold a string Double.parseDouble accepts, such as "7.5", by the
            // time this branch runs.
            final String DisplayHours = CommonUtils.formatNumber(this,
                    Double.parseDouble(workTimeValue), 3, true);
            // While the hours field has focus and either clock mode is off or the edit mode is "0"
            // or "4", the cutNumberString form is shown. Otherwise the full formatted value is
            // shown.
            if ((workTimeEdit.hasFocus() && !clockMode) || (workTimeEdit.hasFocus() && editMode.equals("0")) || (workTimeEdit.hasFocus() && editMode.equals("4"))) {
                workTimeEdit.setText(CommonUtils.cutNumberString(this, DisplayHours, true));
            } else {
                workTimeEdit.setText(DisplayHours);
            }
        }
    }

}
