package com.seltenex.rm2021.ts;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import app.cache.lookup.ResourceCache;
import app.wheel.WheelSelectListener;
import com.seltenex.R;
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
 * Screen for one timesheet detail line. The activity is the click listener for its views and the
 * focus listener for notesEdit2.
 */
public class TimeSheetActivity2_2021 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private String logTag = "TimeSheetActivity2";

    protected LinearLayout taskLayout, projectLayout, phaseLayout;
    protected LinearLayout wbsLayout;
    protected LinearLayout layoutBottomButtons;
    protected LinearLayout detailLayout;
    protected LinearLayout breakLayout, breakLayout2;
    protected LinearLayout amountLayout;
    protected LinearLayout categoryLayout;
    protected LinearLayout extraLayout;
    protected LinearLayout bottomLayout2;
    private LinearLayout pickerLayout;

    private NavBarLayout navBar2;
    protected TextView dateView;
    protected TextView hoursView, amountView;
    protected TextView projectText;
    protected TextView phaseText, taskText;
    protected TextView clockRangeText;
    protected TextView overtimeView;
    protected TextView categoryView;
    protected TextView jobCodeView;
    protected TextView billableText;
    protected TextView cancelText;
    private TextView headerText;
    protected boolean editing;
    protected TileBar menuHelper;
    protected View anchorView;

    protected TextView beginTimeText, endTimeText;
    protected EditText workTimeEdit, notesEdit2;
    protected EditText roleEdit;
    private EditText customEdit;

    protected boolean allowSelectTime;
    private boolean modified;
    protected FieldPermission projectPermission, phasePermission, taskPermission, paycodePermission, clockPermission,
            formPermission, detailPermission;
    protected FieldPermission divisionPermission, regionPermission, departmentPermission, costCenterPermission,
            jobPermission, rolePermission, billablePermission;
    protected FieldPermission customPermission;

    private String paycodeCode = "";
    private int paycodeRequestCode = 101;

    protected RequestSender httpHelper;

    private String clockInStatus;
    private String clockOutStatus;

    private String approveFlag;

    protected String note = "";
    private String editableFlag = "0";
    private ImageView startIcon, stopIcon;

    private String docId;

    private String dateFormat;// 转换的格式
    private String dateParam;// 请求参数
    private String dateParamAlt = null;
    private String categoryRequiredFlag;
    private String employeeType;
    private String numberType;
    protected String categoryCode;
    protected String selectedCode;
    protected String selectedType = "";

    protected String date = null;
    private String baseUrl = null;
    private String statusCode = "";
    private String actionCode = "";

    protected ImageView attachImageView;
    protected OptionalFieldView optionalFieldView;
    private List<OptionalfieldsModel> cachedOptionalFields;

    private boolean isContract = false;

    private String docDescText = "";
    // 附件
    protected PublicAccessoryUtils accessoryUtils;

    protected int selectedIndex = 0;
    protected int modeCode = 3;//默认编辑状态
    private boolean isFromToDoList = false;

    private List<TimeSheetDetail> detailList;

    protected ImageView overtimeSwitch;

    private String itemMode = "0";
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<OptionalfieldsModel>();
    private String addedFlag;

    protected String accessoryId = "";
    private String accessoryFlag = "";
    private String approvalStatus;

    private BaseCustomKeyboard alphanumericKeyboard;
    private CustomKeyboardManager customKeyboard;

    private boolean clockEnabled = true;


    /**
     * Picks the optional fields for the detail and binds them, always in edit mode (editing =
     * true, modeCode = 3).
     */
    private void setupOptionalFields() {
        editing = true;
        docDescText = (String) CookieUtil.getFourValues(this, "OptionalField_Sp", "swtseoptf", "swtsdoptf",
                "swexpeoptf", "swexpdoptf", 4).get("swtsdoptf");
        modeCode = 3;

        // The cached list is read first and is replaced only when online and the value under
        // swtsdoptf is "1". Offline, it stays in optionalFields but is not bound to the view.
        optionalFields = OptionalFieldCache.getInstance(this).getTsDopFields();

        if (CommonUtil.isOnline(this) && "1".equals(docDescText)) {
            optionalFields = OptionalFieldPrefs.loadFields(this, "tsdop");
            // Fields are shown only when the loaded list is non-empty and detailPermission shows.
            // Otherwise both containers are hidden.
            if (optionalFields != null && optionalFields.size() > 0 && detailPermission.getShow().equals("1")) {
                // 缓存开启时：editableFlag 为 "0" 则刷新缓存，否则使用缓存的字段
                if (clockEnabled && TextUtils.equals("0", editableFlag)) {
                    if (optionalFields != null) {
                        // Clearing and refilling keeps the same cached list object. It holds the
                        // same model references as optionalFields, not copies of the models.
                        cachedOptionalFields.clear();
                        cachedOptionalFields.addAll(optionalFields);
                    }
                } else if (clockEnabled) {
                    optionalFields = cachedOptionalFields;
                }
                extraLayout.setVisibility(View.VISIBLE);
                optionalFieldView.setVisibility(View.VISIBLE);


                // customKeyboard is only assigned in setupKeyboard, so that must run first or null
                // is passed here.
                optionalFieldView.setIsOtherChange(customKeyboard);
                optionalFieldView.setCache(clockEnabled);
                optionalFieldView.bindOptionalFields(optionalFields, editing);
            } else {
                optionalFieldView.setVisibility(View.GONE);
                extraLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns (diffSec - diffMs) / 3600 as hours with three decimals, e.g. 5400 and 0 give
     * "1.500". A negative difference gives "", while equal values give "0.000".
     */
    private String formatDurationHours(long diffMs, long diffSec) {
        if (diffSec < diffMs) {
            return "";
        }
        DecimalFormat df = new DecimalFormat("0.000");
        TaggedLogger.getInstance(logTag).info(df.format((float) ((diffSec - diffMs) / 3600.0)));
        return df.format((float) ((diffSec - diffMs) / 3600.0));
    }

    /**
     * Expects at least six characters laid out as HHmmss, e.g. "083015" becomes "08:30:15". A
     * non-empty string shorter than six characters throws StringIndexOutOfBoundsException.
     */
    private String formatTime(String time) {
        if (TextUtils.isEmpty(time))
            return "";
        return time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
    }

    /**
     * Treats the argument as milliseconds and divides it by 3,600,000, e.g. 5,400,000 gives
     * "1.500". Zero or negative gives "", unlike formatDurationHours, where zero gives "0.000".
     */
    private String formatMillisToHours(long diffSec) {
        if (diffSec <= 0) {
            return "";
        }
        DecimalFormat df = new DecimalFormat("0.000");//格式化
        TaggedLogger.getInstance(logTag).info(df.format((float) (diffSec / 3600.0 / 1000.0)));
        return df.format((float) (diffSec / 3600.0 / 1000.0));
    }


    /**
     * Enables or locks every input field. It also reapplies the attachment data and adds a notes
     * watcher on every call, whichever way it goes.
     */
    private void setEditableState(boolean editable) {
        if (editable) {
            if (statusCode.equals("3")) {
                startIcon.setVisibility(View.VISIBLE);
            }
            startIcon.setEnabled(true);
            stopIcon.setEnabled(true);

            // In this branch, the permission-gated layouts (project, phase, wbs, task, break) are
            // only ever turned on. When the permission is not "1" they keep whatever state they
            // had before.
            if (TextUtils.equals("1", formPermission.getAllowed())) {
                projectLayout.setEnabled(true);
            }
            // For contracts, phase opens when project is allowed. wbs opens only when project is
            // not allowed and phase is.
            if (isContract) {
                if (TextUtils.equals("1", projectPermission.getAllowed())) {
                    phaseLayout.setEnabled(true);
                } else if (TextUtils.equals("1", phasePermission.getAllowed())) {
                    phaseLayout.setEnabled(true);
                    wbsLayout.setEnabled(true);
                }
            }
            if (TextUtils.equals("1", taskPermission.getAllowed())) {
                taskLayout.setEnabled(true);
            }
            beginTimeText.setEnabled(true);
            endTimeText.setEnabled(true);
            workTimeEdit.setEnabled(true);
            notesEdit2.setEnabled(true);
            if (TextUtils.equals("1", paycodePermission.getAllowed())) {
                breakLayout.setEnabled(true);
            }
            // The picker and the free text field are exclusive. approvalStatus "1" selects the
            // picker, which still needs customPermission, and any other value selects the text
            // field.
            if ("1".equals(approvalStatus)) {
                if (TextUtils.equals("1", customPermission.getAllowed())) {
                    pickerLayout.setEnabled(true);
                }
                customEdit.setEnabled(false);
            } else {
                pickerLayout.setEnabled(false);
                customEdit.setEnabled(true);
            }


            // From here each field is set both ways from its permission, so a previous locked
            // state is undone.
            if (TextUtils.equals("1", divisionPermission.getAllowed())) {
                cancelText.setEnabled(true);
            } else {
                cancelText.setEnabled(false);
            }
            if (TextUtils.equals("1", regionPermission.getAllowed())) {
                overtimeView.setEnabled(true);
            } else {
                overtimeView.setEnabled(false);
            }
            if (TextUtils.equals("1", departmentPermission.getAllowed())) {
                amountView.setEnabled(true);
            } else {
                amountView.setEnabled(false);
            }
            if (TextUtils.equals("1", costCenterPermission.getAllowed())) {
                hoursView.setEnabled(true);
            } else {
                hoursView.setEnabled(false);
            }
            if (TextUtils.equals("1", jobPermission.getAllowed())) {
                jobCodeView.setEnabled(true);
            } else {
                jobCodeView.setEnabled(false);
            }
            if (TextUtils.equals("1", rolePermission.getAllowed())) {
                attachImageView.setVisibility(View.VISIBLE);
                attachImageView.setEnabled(true);
                roleEdit.setEnabled(true);
            } else {
                attachImageView.setEnabled(false);
                roleEdit.setEnabled(false);
                attachImageView.setVisibility(View.GONE);
            }
            if (TextUtils.equals("1", billablePermission.getAllowed())) {
                billableText.setEnabled(true);
            } else {
                billableText.setEnabled(false);
            }
        } else {
            // The editable branch never calls setFocusable(true), so once this branch runs,
            // workTimeEdit stays unfocusable.
            startIcon.setEnabled(false);
            stopIcon.setEnabled(false);
            projectLayout.setEnabled(false);
            phaseLayout.setEnabled(false);
            taskLayout.setEnabled(false);
            wbsLayout.setEnabled(false);
            beginTimeText.setEnabled(false);
            endTimeText.setEnabled(false);
            workTimeEdit.setEnabled(false);
            notesEdit2.setEnabled(false);
            categoryLayout.setEnabled(false);
            startIcon.setVisibility(View.GONE);
            stopIcon.setVisibility(View.GONE);
            workTimeEdit.setFocusable(false);
            breakLayout.setEnabled(false);

            pickerLayout.setEnabled(false);
            customEdit.setEnabled(false);

            cancelText.setEnabled(false);
            overtimeView.setEnabled(false);
            amountView.setEnabled(false);
            hoursView.setEnabled(false);
            jobCodeView.setEnabled(false);

            attachImageView.setEnabled(false);
            roleEdit.setEnabled(false);
            attachImageView.setVisibility(View.GONE);
            billableText.setEnabled(false);
        }
        overtimeSwitch.setEnabled(editable);

        // 附件
        accessoryUtils.setAccessoryData(accessoryId, accessoryFlag, itemMode, true);

        // 把数据缓存
        notesEdit2.addTextChangedListener(new TextWatcher() {

            // A new watcher is added on each call of setEditableState, so after n calls every edit
            // saves the list n times. The save needs detailList to hold at least one entry.
            public void afterTextChanged(Editable s) {
                if (clockEnabled) {
                    detailList.get(0).setNotes(notesEdit2.getText().toString());
                    PermissionUtils.saveList(TimeSheetActivity2_2021.this, (ArrayList) detailList, CookieUtil.TimesheetTimeKeys.tsCatcheNameKey);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Builds the numeric keyboard for workTimeEdit. It must run before setupOptionalFields, which
     * hands customKeyboard on.
     */
    private void setupKeyboard() {
        int layoutId;
        boolean hasNegativeNum;
        // Only "0" selects the keyboard without a minus key. Any other value, null included,
        // allows negative numbers.
        if (!"0".equals(numberType)) {
            layoutId = R.xml.stock_negative_num_keyboard;
            hasNegativeNum = true;
        } else {
            layoutId = R.xml.stock_price_num_keyboard;
            hasNegativeNum = false;
        }

        customKeyboard = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean bool) {
                formatWorkTimeInput(editText, bool);
            }
        });

        alphanumericKeyboard = new BaseCustomKeyboard(this, layoutId, hasNegativeNum) {
            @Override
            public boolean handleKey(EditText editText, int key) {
                return false;
            }
        };

        // The 3 matches the three decimals of the "0.000" hour format.
        InputFilter[] numberFilter = new InputFilter[]{
                new DecimalDigitsInputFilter(3)
        };

        // setFilters replaces any filters already on the field, e.g. a length limit from the
        // layout.
        workTimeEdit.setFilters(numberFilter);

        customKeyboard.bindEditText(workTimeEdit, alphanumericKeyboard);
        notesEdit2.setOnFocusChangeListener(this);
    }

    /**
     * Sets visibility by statusCode and rebuilds the bottom bar with a single delete tile.
     * amountLayout is only ever shown here, never hidden.
     */
    private void applyStatusLayout() {
        if (statusCode.equals("1")) {
            if (TextUtils.equals("1", clockPermission.getShow())) {
                amountLayout.setVisibility(View.VISIBLE);
            }
            detailLayout.setVisibility(View.GONE);
        } else if (statusCode.equals("2")) {
            if (TextUtils.equals("1", clockPermission.getShow())) {
                amountLayout.setVisibility(View.VISIBLE);
            }
            detailLayout.setVisibility(View.VISIBLE);
        } else if (statusCode.equals("3")) {
            if (TextUtils.equals("2", editableFlag)) {
                breakLayout2.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", clockPermission.getShow())) {
                    amountLayout.setVisibility(View.VISIBLE);
                }
                detailLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", addedFlag)) {
                    breakLayout2.setVisibility(View.GONE);
                }
            } else {
                // With editableFlag other than "2", differing clock-in and clock-out statuses show
                // the detail. Equal statuses show breakLayout2 unless addedFlag is "1".
                if (!TextUtils.equals(clockInStatus, clockOutStatus)) {
                    breakLayout2.setVisibility(View.GONE);
                    if (TextUtils.equals("1", clockPermission.getShow())) {
                        amountLayout.setVisibility(View.VISIBLE);
                    }
                    detailLayout.setVisibility(View.VISIBLE);
                } else {
                    breakLayout2.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", addedFlag)) {
                        breakLayout2.setVisibility(View.GONE);
                    }
                }
            }

        } else {
            // An unknown statusCode changes nothing, not even the bottom bar.
            return;
        }

        layoutBottomButtons.removeAllViews();
        menuHelper.addTile(R.string.delete, 2, 0, R.color.White, 0);
    }

    /**
     * Chooses between read-only and edit mode. editing is true only for actionCode "0" or "4", and
     * any other unmatched actionCode leaves modeCode unchanged.
     */
    private void updateModeUi() {
        editing = false;
        // Coming from the to-do list takes precedence over actionCode: the screen is always
        // read-only there and the bottom buttons are hidden.
        if (isFromToDoList) {
            modeCode = 4;
            navBar2.setActionText(R.string.done, null);
            navBar2.clearAction();
            layoutBottomButtons.setVisibility(View.GONE);
            applyStatusLayout();
            setEditableState(false);
        } else if (actionCode.equals("1")) {
            modeCode = 4;
            if (statusCode.equals("1")) {
                detailLayout.setVisibility(View.GONE);
                if (TextUtils.equals("1", clockPermission.getShow())) {
                    amountLayout.setVisibility(View.VISIBLE);
                }
            } else if (statusCode.equals("2")) {
                detailLayout.setVisibility(View.VISIBLE);
            } else if (statusCode.equals("3")) {
                if (TextUtils.equals("2", editableFlag)) {
                    breakLayout2.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", clockPermission.getShow())) {
                        amountLayout.setVisibility(View.VISIBLE);
                    }
                    detailLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", addedFlag)) {
                        breakLayout2.setVisibility(View.GONE);
                    }
                } else {
                    if (!TextUtils.equals(clockInStatus, clockOutStatus)) {
                        breakLayout2.setVisibility(View.GONE);
                        if (TextUtils.equals("1", clockPermission.getShow())) {
                            amountLayout.setVisibility(View.VISIBLE);
                        }
                        detailLayout.setVisibility(View.VISIBLE);
                    } else {
                        breakLayout2.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", addedFlag)) {
                            breakLayout2.setVisibility(View.GONE);
                        }
                    }
                }
            }

            setEditableState(false);
            navBar2.setActionText(R.string.done, null);
            navBar2.clearAction();
        } else if (actionCode.equals("2")) {
            modeCode = 4;
            setEditableState(false);
            navBar2.setActionText(R.string.done, null);
            navBar2.clearAction();
            if (statusCode.equals("1")) {
                detailLayout.setVisibility(View.GONE);
                if (!TextUtils.equals("1", clockPermission.getShow())) {
                    return;
                }
                amountLayout.setVisibility(View.VISIBLE);
            } else if (statusCode.equals("2")) {
                detailLayout.setVisibility(View.VISIBLE);
            } else if (statusCode.equals("3")) {
                if (TextUtils.equals("2", editableFlag)) {
                    breakLayout2.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", clockPermission.getShow())) {
                        amountLayout.setVisibility(View.VISIBLE);
                    }
                    detailLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.equals("1", addedFlag)) {
                        return;
                    }
                    breakLayout2.setVisibility(View.GONE);
                } else {
                    if (TextUtils.equals(clockInStatus, clockOutStatus)) {
                        breakLayout2.setVisibility(View.VISIBLE);
                        if (!TextUtils.equals("1", addedFlag)) {
                            return;
                        }
                        breakLayout2.setVisibility(View.GONE);
                    } else {
                        breakLayout2.setVisibility(View.GONE);
                        if (TextUtils.equals("1", clockPermission.getShow())) {
                            amountLayout.setVisibility(View.VISIBLE);
                        }
                        detailLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else if (actionCode.equals("0") || actionCode.equals("4")) {
            // The fields are enabled before applyStatusLayout, which may then show startIcon's
            // surrounding layouts.
            editing = true;
            modeCode = 3;
            setEditableState(true);
            applyStatusLayout();
        }
    }

    /**
     * Like applyStatusLayout, but for statusCode "3" amountLayout ends up hidden. The fields are
     * always left editable, even for an unknown statusCode.
     */
    private void resetViews() {
        if (statusCode.equals("1")) {
            if (TextUtils.equals("1", clockPermission.getShow())) {
                amountLayout.setVisibility(View.VISIBLE);
            }
            detailLayout.setVisibility(View.GONE);
            layoutBottomButtons.removeAllViews();
            menuHelper.addTile(R.string.delete, 2, 0, R.color.White, 0);
        } else if (statusCode.equals("2")) {
            if (TextUtils.equals("1", clockPermission.getShow())) {
                amountLayout.setVisibility(View.VISIBLE);
            }
            detailLayout.setVisibility(View.VISIBLE);
            layoutBottomButtons.removeAllViews();
            menuHelper.addTile(R.string.delete, 2, 0, R.color.White, 0);
        } else if (statusCode.equals("3")) {
            if (TextUtils.equals("2", editableFlag)) {
                breakLayout2.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", clockPermission.getShow())) {
                    amountLayout.setVisibility(View.VISIBLE);
                }
                detailLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", addedFlag)) {
                    breakLayout2.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.equals(clockInStatus, clockOutStatus)) {
                    breakLayout2.setVisibility(View.GONE);
                    if (TextUtils.equals("1", clockPermission.getShow())) {
                        amountLayout.setVisibility(View.VISIBLE);
                    }
                    detailLayout.setVisibility(View.VISIBLE);
                } else {
                    breakLayout2.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", addedFlag)) {
                        breakLayout2.setVisibility(View.GONE);
                    }
                }
            }
            layoutBottomButtons.removeAllViews();
            menuHelper.addTile(R.string.delete, 2, 0, R.color.White, 0);
            // Runs after the branches above, so amountLayout is never visible for statusCode "3"
            // after a reset.
            amountLayout.setVisibility(View.GONE);
        }
        setEditableState(true);
    }

    /**
     * Opens a search for each visible, empty required field and returns true if any was opened, so
     * the caller can stop. Several searches can open in one call. A null approveFlag,
     * categoryRequiredFlag or employeeType throws.
     */
    private boolean validateRequiredFields() {
        boolean handled = false;
        // && binds tighter than ||, so this reads (approve "1" and category "0") or (approve "1"
        // and category "1" and employee "1"). Approve "1", category "1" with another employee type
        // falls through and returns false.
        if (approveFlag.equals("1") && categoryRequiredFlag.equals("0") || approveFlag.equals("1") && categoryRequiredFlag.equals("1") && employeeType.equals("1")) {
            if (projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())) {
                openProjectSearch();
                handled = true;
            }
            if (phaseLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseText.getText().toString())) {
                openPhaseSearch();
                handled = true;
            }
            if (taskLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(taskText.getText().toString())) {
                openTaskSearch();
                handled = true;
            }
            return handled;
        }
        // In this case task is not required, only project and phase.
        if (approveFlag.equals("0") && categoryRequiredFlag.equals("1") && employeeType.equals("1")) {
            if (projectLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectText.getText().toString())) {
                openProjectSearch();
                handled = true;
            }
            if (phaseLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseText.getText().toString())) {
                openPhaseSearch();
                handled = true;
            }
            return handled;
        }
        return false;
    }

    /**
     * Requests one detail. The argument is sent as reqid and the field docId as docid.
     */
    private void loadDetail(String docId) {
        // The login URL is read once and kept in baseUrl for later calls.
        if (baseUrl == null) {
            String loginUrlKey = CookieUtil.LoginKeys.loginUrlKey;
            baseUrl = CookieUtil.getPreferenceValue(this, loginUrlKey, loginUrlKey, 4);
        }
        String entityKey = CookieUtil.EntityKeys.entityKey;
        String entityid = CookieUtil.getPreferenceValue(this, entityKey, entityKey, 4);
        Map<String, String> strMap = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, 4);
        try {
            // URLEncoder.encode throws NullPointerException on null, so the token, docemp, entity
            // and both ids must all be set.
            String getUrl = baseUrl + "/app/ts/detail?token=" + URLEncoder.encode(strMap.get("token"), "utf-8") +
                    "&docemp=" + URLEncoder.encode(strMap.get("docemp"), "utf-8") + "&entity=" +
                    URLEncoder.encode(entityid, "utf-8") + "&reqid=" +
                    URLEncoder.encode(docId, "utf-8") + "&docid=" +
                    URLEncoder.encode(this.docId, "utf-8");

            httpHelper.send(this, getUrl, messageHandler);
        } catch (UnsupportedEncodingException e) {
            // utf-8 is a charset every Java platform must support, so this is not expected to run.
            // If it does, no request is sent.
            TaggedLogger.getInstance(logTag).error(e.getMessage());
        }
    }

    /**
     * Requests the selectable dates. Unlike loadDetail, it reads the login URL from preferences on
     * every call.
     */
    private void loadDates() {
        String loginUrlKey = CookieUtil.LoginKeys.loginUrlKey;
        String getUrl = CookieUtil.getPreferenceValue(this, loginUrlKey, loginUrlKey, 4) + "/app/ts/finddates";
        Map<String, String> strMap = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, 4);
        String entityKey = CookieUtil.EntityKeys.entityKey;
        String entityid = CookieUtil.getPreferenceValue(this, entityKey, entityKey, 4);
        try {
            // dateParam wins over dateParamAlt. dateParam is reformatted with dateFormat, while
            // dateParamAlt is sent as given.
            if (!TextUtils.isEmpty(dateParam)) {
                getUrl = getUrl + "?token=" + URLEncoder.encode(strMap.get("token"), "utf-8") + "&entity=" +
                        URLEncoder.encode(entityid, "utf-8") + "&docemp=" +
                        URLEncoder.encode(strMap.get("docemp"), "utf-8") + "&date=" +
                        URLEncoder.encode(AppUtils.formatDateByIndex(this, dateParam, dateFormat), "utf-8");
            } else if (!TextUtils.isEmpty(dateParamAlt)) {
                getUrl = getUrl + "?token=" + URLEncoder.encode(strMap.get("token"), "utf-8") + "&entity=" +
                        URLEncoder.encode(entityid, "utf-8") + "&docemp=" +
                        URLEncoder.encode(strMap.get("docemp"), "utf-8") + "&date=" +
                        URLEncoder.encode(dateParamAlt, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, getUrl is still the bare URL, and it is sent as is below.
            e.printStackTrace();
        }
        // This is also sent when both date parameters are empty, then without any query string.
        httpHelper.sendWithHandler(this, getUrl, messageHandler);
    }

    /**
     * Shows the dates in a wheel. A selection updates the date field and dateView at once; Done
     * only closes the dialog.
     */
    private void showPicker(final List<PublicBean> itemList) {
        if (itemList != null) {
            // Keys and values are rewritten in place, so the caller's beans hold display text
            // afterwards. Passing the same list twice formats it twice.
            for (int i = 0; i < itemList.size(); i++) { //显示格式处理
                PublicBean pb = itemList.get(i);
                pb.setKey(AppUtils.formatDateByIndexOrDefault(this, pb.getKey(), dateFormat));
                pb.setValue(AppUtils.formatDateByIndexOrDefault(this, pb.getValue(), dateFormat));
            }
        }
        final WheelPickerDialog wd = new WheelPickerDialog(this);
        wd.setConfirm(ResourceCache.getInstance(this).getString2(R.string.done), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wd.releaseCache();
                wd.dismiss();
            }
        });
        wd.setPickListener(new WheelSelectListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object itemObject, int position) {
                PublicBean bean = (PublicBean) itemObject;
                if (bean != null) {
                    String date = AppUtils.formatDateByIndex(TimeSheetActivity2_2021.this, bean.getValue(), dateFormat);
                    // The local date shadows the field, hence the qualified assignment. The field
                    // gets the converted value, while the view shows the display value.
                    TimeSheetActivity2_2021.this.date = date;
                    dateView.setText(bean.getValue());
                }
            }
        });
        wd.setItems(itemList);
        // The current date goes through the same conversion as the keys so that it can match one
        // of them.
        wd.selectByKey(AppUtils.formatDateByIndexOrDefault(TimeSheetActivity2_2021.this, date, dateFormat));
        wd.showExclusive(wd);
    }

}
