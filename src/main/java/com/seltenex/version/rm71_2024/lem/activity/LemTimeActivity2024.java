/*
 * Screen for viewing, adding, copying, deleting and saving one time line of an LEM entry, opened
 * through start with the entry, the button flags and an approval flag. Setup runs in order: it
 * reads preferences, then the intent, then per-field permissions, and then sets on-task mode and
 * the edit state. After that it either loads the line from /app/lem/timedetail or, for a new line,
 * loads optional fields and fills in a default date. Finder, lookup, calendar and time-picker
 * results write into shared fields such as employee, category, billable, paycode and role, and
 * each time pick asks the server for total hours. The button bar leads to saveEntry, whose POST
 * result closes the screen and sends a local broadcast.
 */
package com.seltenex.version.rm71_2024.lem.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LookupModel;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.version.lem.api.LemApiPaths;
import com.seltenex.version.model.lem.LEMCategoryModel;
import com.seltenex.version.model.lem.LEMEmployeeModel;
import com.seltenex.version.model.lem.LEMEntryModel;
import com.seltenex.version.model.lem.LEMOnTaskModel;
import com.seltenex.version.model.lem.LEMPayCodeModel;
import com.seltenex.version.model.lem.LEMRoleModel;
import com.seltenex.version.model.lem.LEMTimeModel;
import com.seltenex.version.rm71_2024.utils.FinderActivity2024;
import com.seltenex.version.rm71_2024.utils.LEMonTaskView;
import com.seltenex.version.rm71_2024.utils.PagedListLoader;
import com.seltenex.view.SelectCustomerLookupActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 2024版本 LEM时间记录 详情 新增界面
 */
public class LemTimeActivity2024 extends BaseActivity implements CalendarDialog.ConfirmListener, NetCallBack {
    protected LinearLayout employeeLayout, dateLayout, categoryLayout, billableLayout, paycodeLayout, roleLayout, periodLayout, totalHoursLayout, notesLayout;
    protected TextView employeeText, dateText, categoryText, billableText, paycodeText, roleText, startText, endText;
    /**
     * Label views beside each value. applyEnabledStates turns a label grey when its value can't be
     * edited, but only while at least one row is editable.
     */
    protected TextView employeeRes, dateRes, categoryRes, billableRes, paycodeRes, roleRes, periodRes, totalHoursRes;
    protected EditText totalHoursEdit, notesEdit;
    protected int timeTarget; //设置开始结束时间，1：开始，2：结束
    protected OptionalFieldView optionalFieldView;
    protected LEMonTaskView onTaskView;
    /**
     * Keys of the line being edited, not display text; saveEntry sends these. An empty reqId marks
     * a new line: it skips loadDetail and gets no delete or copy button. lineNumber is set only by
     * fillFromDetail and is cleared by the copy button.
     */
    protected String reqId, docId, lineNumber, employee, category, billable, billableEdit, paycode, role, beginLunch, endLunch, status, swProject, project, phase, startDate, endDate, checkTaskDate, categoryPm, entryType;
    /**
     * onTaskMode is "1" only when timesheetEnabled and the entry's swProject are both "1",
     * otherwise "0". addShow controls the save and copy buttons.
     */
    protected String timesheetEnabled, onTaskMode, addShow;
    protected LinearLayout bottomLayout;
    protected ButtonBar bottomBar;
    protected int blackColor, greyColor;
    /**
     * isEditable is set in updateEditState. hasEditableField is true when applyEnabledStates
     * enabled at least one row, and the bottom buttons are added only then.
     */
    protected boolean isApprove, isEditable, hasEditableField;
    protected String dateFormat;
    protected List<OptionalfieldsModel> optionalFieldsList = new ArrayList<OptionalfieldsModel>();
    protected List<LEMOnTaskModel> onTasks = new ArrayList<LEMOnTaskModel>();
    /**
     * Three fixed LookupModel entries, keyed "1", "2" and "3". These are the same keys
     * updateBillableLabel maps back to text.
     */
    protected List billableLookupList = new ArrayList();
    /**
     * The *Show and *Allowed strings are filled by loadFieldPermissions. A show value of "0" hides
     * a row, and only an allowed value of "1" lets it be edited. A permission id that is missing
     * leaves both values null.
     */
    protected String onTaskShow, billableShow, totalHoursShow, notesShow;
    protected ArrayList<FieldPermission> fieldPermissions = new ArrayList<FieldPermission>();
    protected String dateShow, dateAllowed;
    protected String employeeShow, employeeAllowed;
    protected String categoryShow, categoryAllowed;
    protected String paycodeShow, paycodeAllowed;
    protected String roleShow, roleAllowed;
    protected String billableAllowed;
    protected String optionalFieldsShow, optionalFieldsAllowed;
    protected String totalHoursAllowed;
    protected String notesAllowed;
    protected String onTaskAllowed;
    /**
     * Request codes for startActivityForResult. Each one also picks the branch in openFinder and
     * onActivityResult, so they must stay distinct from each other and from 273, which is passed
     * to the optional field view.
     */
    protected int requestEmployee = 100;
    protected int requestCategory = 101;
    protected int requestPaycode = 102;
    protected int requestRole = 103;
    protected int requestLookup = 104;

    protected String deleteShow;

    /**
     * data must not be null: readIntent reads the entry's fields with no check. The "1" values of
     * addShow and deleteShow decide which buttons updateEditState adds.
     */
    public static void start(Context activity, String reqId, LEMEntryModel data, String addShow, String deleteShow, boolean isApprove) {
        Intent intent = new Intent(activity, LemTimeActivity2024.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("data", data);
        intent.putExtra("addShow", addShow);
        intent.putExtra("deleteShow", deleteShow);
        intent.putExtra("isapprove", isApprove);

        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return com.seltenex.R.layout.lem_time_detail;
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(com.seltenex.R.string.CIO_Time);
        navBar.setHomeAsUp(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The order matters. readIntent sets isApprove, which loadFieldPermissions uses to choose
        // a form. The show and allowed values, together with timesheetEnabled, then feed
        // initState. These steps set the visibility of views found in initViews, so those views
        // must already exist.
        loadPreferences();
        readIntent();
        loadFieldPermissions();
        initState();
    }

    @Override
    protected void initViews() {

        employeeLayout = (LinearLayout) findViewById(com.seltenex.R.id.ll_employee);
        employeeRes = (TextView) findViewById(com.seltenex.R.id.tv_employeeres);
        employeeText = (TextView) findViewById(com.seltenex.R.id.tv_employee);
        dateLayout = (LinearLayout) findViewById(com.seltenex.R.id.ll_date);
        dateRes = (TextView) findViewById(com.seltenex.R.id.tv_dateres);
        dateText = (TextView) findViewById(com.seltenex.R.id.tv_date);
        categoryLayout = (LinearLayout) findViewById(com.seltenex.R.id.ll_category);
        categoryRes = (TextView) findViewById(com.seltenex.R.id.tv_categoryres);
        categoryText = (TextView) findViewById(com.seltenex.R.id.tv_category);
        billableLayout = (LinearLayout) findViewById(com.seltenex.R.id.ll_billable);
        billableRes = (TextView) findViewById(com.seltenex.R.id.tv_billableres);
        billableText = (TextView) findViewById(com.seltenex.R.id.tv_billable);
        paycodeLayout = (LinearLayout) findViewById(com.seltenex.R.id.ll_paycode);
        paycodeRes = (TextView) findViewById(com.seltenex.R.id.tv_paycoderes);
        paycodeText = (TextView) findViewById(com.seltenex.R.id.tv_paycode);
        roleLayout = (LinearLayout) findViewById(com.seltenex.R.id.ll_role);
        roleRes = (TextView) findViewById(com.seltenex.R.id.tv_roleres);
        roleText = (TextView) findViewById(com.seltenex.R.id.tv_role);
        periodLayout = (LinearLayout) findViewById(com.seltenex.R.id.ll_period);
        periodRes = (TextView) findViewById(com.seltenex.R.id.tv_periodres);
        startText = (TextView) findViewById(com.seltenex.R.id.tv_stime);
        endText = (TextView) findViewById(com.seltenex.R.id.tv_etime);
        totalHoursLayout = (LinearLayout) findViewById(com.seltenex.R.id.ll_totalhours);
        totalHoursRes = (TextView) findViewById(com.seltenex.R.id.tv_totalhoursres);
        totalHoursEdit = (EditText) findViewById(com.seltenex.R.id.et_totalhours);

        notesLayout = (LinearLayout) findViewById(com.seltenex.R.id.ll_notes);
        notesEdit = (EditText) findViewById(com.seltenex.R.id.et_notes);
        optionalFieldView = (OptionalFieldView) findViewById(com.seltenex.R.id.opf);
        onTaskView = (LEMonTaskView) findViewById(com.seltenex.R.id.leMonTaskView);
        bottomLayout = (LinearLayout) findViewById(com.seltenex.R.id.ll_bottombutton);
        // Buttons are added to this bar later, in updateEditState or by the copy button. Their
        // click tags carry the mark ids that buttonListener switches on.
        bottomBar = new ButtonBar(this, bottomLayout);
        bottomBar.setListener(buttonListener);

        // Both views start hidden here. The on-task view appears only when refreshOnTaskView,
        // fillFromDetail or an employee pick shows it.
        optionalFieldView.setVisibility(View.GONE);
        onTaskView.setVisibility(View.GONE);
        bindClicks();
        applyLabels();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or empty extra becomes "", so initState and updateEditState can test for
            // an empty reqId to spot a new line.
            reqId = TextUtils.isEmpty(intent.getStringExtra("reqid")) ? "" : intent.getStringExtra("reqid");
            addShow = TextUtils.isEmpty(intent.getStringExtra("addShow")) ? "" : intent.getStringExtra("addShow");
            deleteShow = TextUtils.isEmpty(intent.getStringExtra("deleteShow")) ? "" : intent.getStringExtra("deleteShow");
            // The entry supplies project, phase, the sdate/edate range and the status. openFinder
            // later passes these to the finder screens, and updateEditState uses the status.
            LEMEntryModel entryModel = (LEMEntryModel) intent.getSerializableExtra("data");
            status = entryModel.getStatus();
            swProject = entryModel.getSwproj();
            project = entryModel.getProject();
            phase = entryModel.getPhase();
            startDate = entryModel.getSdate();
            endDate = entryModel.getEdate();
            checkTaskDate = entryModel.getChecktaskdate();
            categoryPm = entryModel.getCategorypm();
            entryType = entryModel.getType();
            docId = entryModel.getDocid();
            isApprove = intent.getBooleanExtra("isapprove", false);

            // Clears the list before copying the entry's tasks, so the list holds only this
            // entry's tasks.
            onTasks.clear();
            if (entryModel.getOntask() != null && entryModel.getOntask().size() > 0)
                onTasks.addAll(entryModel.getOntask());
        }

    }

    private void initState() {
        // On-task mode hides the start and end period row and shows the role row as its permission
        // allows. Otherwise the role row is hidden, and the period row and total hours are used.
        if (TextUtils.equals("1", timesheetEnabled) && TextUtils.equals("1", swProject)) {
            onTaskMode = "1";
            periodLayout.setVisibility(View.GONE);
            CommonUtils.setVisibleIfNotZero(roleLayout, roleShow);
        } else {
            onTaskMode = "0";
            roleLayout.setVisibility(View.GONE);
        }
        // Runs before the defaults are loaded or the detail request is sent. The edit state is
        // therefore built from the intent's status and permissions, not from the loaded line.
        updateEditState();
        // A new line (reqId "") takes its date and tasks from the entry. An existing line is
        // filled when the detail response arrives.
        if (TextUtils.equals(reqId, "")) {
            refreshOnTaskView();
        } else {
            loadDetail();
        }

        ResourceCache resourceCache = ResourceCache.getInstance(this);
        // The keys "1", "2" and "3" must match updateBillableLabel, because the lookup returns the
        // chosen key into billable.
        billableLookupList.add(new LookupModel("", "1", resourceCache.getString2(com.seltenex.R.string.Billable_NoBillable)));
        billableLookupList.add(new LookupModel("", "2", resourceCache.getString2(com.seltenex.R.string.Billable_Billable)));
        billableLookupList.add(new LookupModel("", "3", resourceCache.getString2(com.seltenex.R.string.Billable_NoCharge)));
        // Limits total hours to two decimal places. For example, "7.255" can't be typed.
        totalHoursEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
    }

    private void loadDetail() {
        String url;
        // Approval mode calls the flag builder with true, and office mode calls the plain docemp
        // builder. Both send reqid and docid as parameters.
        if (isApprove) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(true, this, "/app/lem/timedetail", "reqid", reqId, "docid", docId);
        } else {
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, "/app/lem/timedetail", "reqid", reqId, "docid", docId);

        }

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String resultCode, JSONObject jsonObject) {
                try {
                    // Only result code "2" with a non-empty datas array fills the form. A failed
                    // request or a parse error also hides the buttons, so the unfilled form can't
                    // be saved over the line.
                    if (TextUtils.equals("2", resultCode)) {
                        JSONArray ja = jsonObject.getJSONArray("datas");
                        if (null == ja || ja.length() <= 0) {
                            return;
                        }
                        // Parses the whole datas array, but fillFromDetail uses only its first
                        // element.
                        List<LEMTimeModel> lemTimeModels = new ArrayList<>(JSON.parseArray(ja.toString(), LEMTimeModel.class));
                        fillFromDetail(lemTimeModels);
                    }


                } catch (Exception e) {
                    bottomLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetCallBackError(String tag, String resultCode, Object object) {
                bottomLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // Listens for totals sent by the on-task view.
        filter.addAction("LEMONTASKVIEW");
    }

    @Override
    protected void onBroadcastReceived(String action, int code, Bundle data) {
        if (TextUtils.equals("LEMONTASKVIEW", action)) {
            // The broadcast bundle is read directly, so the sender must supply one. Its "total"
            // replaces whatever is in the total hours field.
            String total = data.getString("total");
            totalHoursEdit.setText(CommonUtil.getInstance().formatDecimal(total));
        }
    }

    private void loadHours() {
        String startTime = startText.getText().toString();
        String endTime = endText.getText().toString();

        // Turns "HH:mm" into "HHmm0000", so "08:30" becomes "08300000". An empty time is sent as
        // "00000000". The text must be at least 5 characters with the colon at index 2.
        String stime = TextUtils.isEmpty(startTime) ? "00000000" : startTime.substring(0, 2) + startTime.substring(3, 5) + "0000";
        String etime = TextUtils.isEmpty(endTime) ? "00000000" : endTime.substring(0, 2) + endTime.substring(3, 5) + "0000";

        // The lunch break values come from the loaded line or the picked employee. They stay null
        // until one of those arrives.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/lem/timehours", "stime", stime, "etime", etime, "beginlunch", beginLunch, "endlunch", endLunch);

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String resultCode, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", resultCode)) {
                        JSONArray ja = jsonObject.getJSONArray("datas");
                        if (null == ja || ja.length() <= 0) {
                            return;
                        }
                        // Only the first row's "hours" is used. An error code, an empty array or a
                        // parse failure leaves total hours as it was.
                        JSONObject objc = ja.getJSONObject(0);
                        String hours = objc.optString("hours");
                        totalHoursEdit.setText(CommonUtil.getInstance().formatDecimal(hours));


                    }


                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String tag, String resultCode, Object object) {

            }
        });

    }

    private void bindClicks() {

        // throttleFirst drops any further taps within 2 seconds of the first. A double tap
        // therefore opens one finder, not two.
        RxView.clicks(employeeText).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(requestEmployee);
            }

        });
        RxView.clicks(categoryText).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(requestCategory);
            }
        });
        RxView.clicks(billableText).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Passes the three billable options and the current key as "cache". The choice
                // comes back in onActivityResult under requestLookup.
                Intent intent = new Intent(LemTimeActivity2024.this, SelectCustomerLookupActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) billableLookupList);
                bundle.putString("cache", billable);
                intent.putExtras(bundle);
                startActivityForResult(intent, requestLookup);
            }
        });
        RxView.clicks(paycodeText).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(requestPaycode);
            }
        });
        RxView.clicks(roleText).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(requestRole);
            }
        });

        RxView.clicks(dateText).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Turns the shown date into index form using dateFormat, then into dash form for
                // the calendar. Mode 1 is the single-date mode that onConfirm handles.
                String cdate = AppUtils.formatDateByIndex(LemTimeActivity2024.this, dateText.getText().toString(), dateFormat);
                cdate = AppUtils.formatDateDash(LemTimeActivity2024.this, cdate);
                CalendarDialog dialog = new CalendarDialog(LemTimeActivity2024.this, LemTimeActivity2024.this, 1, false);
                dialog.setSingleDate(cdate);
                dialog.show();
            }
        });
        RxView.clicks(startText).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // timeSetListener is shared by both pickers, so timeTarget must be set before the
                // dialog opens to say which field gets the result.
                timeTarget = 1;
                showTimePicker(startText.getText().toString());
            }
        });
        RxView.clicks(endText).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                timeTarget = 2;
                showTimePicker(endText.getText().toString());
            }
        });
        // Notes are capped at 255 through CommonUtil.limitInputBytes. The same text is sent as
        // "note" on save.
        CommonUtil.limitInputBytes(this, notesEdit, 255);
    }

    /**
     * Pads the hour and minute, so 9 and 5 become "09" and "05". The result is shaped so that
     * showTimePicker, loadHours and saveEntry can read it back at positions 0-2 and 3-5.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String h = AppUtils.padTwoDigits(hourOfDay);
            String m = AppUtils.padTwoDigits(minute);
            if (timeTarget == 1) {
                startText.setText(AppUtils.joinWithColon(h, m));
            } else if (timeTarget == 2) {
                endText.setText(AppUtils.joinWithColon(h, m));
            }
            // Every pick asks the server for hours again and overwrites the total hours field,
            // including any value typed by hand.
            loadHours();
        }
    };

    private void showTimePicker(String time) {
        int m2, h2;
        // Text of 4 characters or fewer opens the picker at 00:00. Otherwise "14:45" opens at 14
        // and 45. The final true argument selects 24-hour mode.
        if (TextUtils.isEmpty(time) || time.length() <= 4) {
            h2 = 0;
            m2 = 0;
        } else {
            h2 = Integer.parseInt(time.substring(0, 2));
            m2 = Integer.parseInt(time.substring(3, 5));
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, timeSetListener, h2, m2, true);
        timePickerDialog.show();
    }

    public void openFinder(int request) {

        Intent finderIntent = new Intent(LemTimeActivity2024.this, FinderActivity2024.class);
        // Every finder gets the entry type, project, phase, current employee and categorypm. The
        // finder can use these, for example, to limit categories to the chosen employee.
        finderIntent.putExtra(PagedListLoader.approveKey, isApprove);

        finderIntent.putExtra("type", entryType);
        finderIntent.putExtra("proj", project);
        finderIntent.putExtra("phase", phase);
        finderIntent.putExtra("resource", employee);
        finderIntent.putExtra("categorypm", categoryPm);

        if (request == requestEmployee) {
            // The employee finder also gets the entry's date range, the shown date in index form,
            // the category and swproj. The current key is passed as the selection in every branch.
            finderIntent.putExtra(PagedListLoader.signKey, "LEM_EMPLOYEE_TIME");
            finderIntent.putExtra(PagedListLoader.selectKey, employee);
            finderIntent.putExtra("sdate", startDate);
            finderIntent.putExtra("edate", endDate);
            finderIntent.putExtra("checktaskdate", checkTaskDate);

            finderIntent.putExtra("date", AppUtils.formatDateByIndex(this, dateText.getText().toString(), dateFormat));
            finderIntent.putExtra("category", category);
            finderIntent.putExtra("swproj", swProject);
        } else if (request == requestCategory) {
            finderIntent.putExtra(PagedListLoader.signKey, "LEM_CATEGORY_TIME");
            finderIntent.putExtra(PagedListLoader.selectKey, category);
        } else if (request == requestPaycode) {
            finderIntent.putExtra(PagedListLoader.signKey, "LEM_PAYCODE_TIME");
            finderIntent.putExtra(PagedListLoader.selectKey, paycode);
        } else if (request == requestRole) {
            finderIntent.putExtra(PagedListLoader.signKey, "LEM_ROLE_TIME");
            finderIntent.putExtra(PagedListLoader.selectKey, role);
        }
        // The request code is returned unchanged to onActivityResult, where it picks which fields
        // get the result.
        startActivityForResult(finderIntent, request);
    }

    /**
     * 获取可配置化的字段信息
     */
    private void loadOptionalFields() {
        // Called only for a new line, from refreshOnTaskView. For an existing line the optional
        // fields come from the detail response instead.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/lem/optionalfieldsfind", "sign", "1");

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String resultCode, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", resultCode)) {
                        JSONArray ja = jsonObject.getJSONArray("datas");
                        if (null == ja || ja.length() <= 0) {
                            return;
                        }
                        List<OptionalfieldsModel> mModels = new ArrayList<>(JSON.parseArray(ja.toString(), OptionalfieldsModel.class));
                        if (mModels.size() > 0) {
                            // Appends to the list without clearing it first. The show "0" check
                            // then decides whether the view is filled or hidden.
                            optionalFieldsList.addAll(mModels);
                            if (TextUtils.equals("0", optionalFieldsShow)) {
                                optionalFieldView.setVisibility(View.GONE);
                            } else {
                                // The fields can be edited only when the line can be edited and
                                // permission 1514 allows it.
                                optionalFieldView.setOptionalFields(optionalFieldsList, isEditable && TextUtils.equals("1", optionalFieldsAllowed));
                                optionalFieldView.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String tag, String resultCode, Object object) {

            }
        });

    }

    private void loadPreferences() {
        // dateFormat is used for every conversion between the shown date and the index form. It
        // defaults to "" when the preference is not set.
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        timesheetEnabled = CookieUtil.getPreferenceValue(this,
                CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.useProjKey, Context.MODE_MULTI_PROCESS);
    }

    private void loadFieldPermissions() {
        // Office and approval screens read separate permission forms. This is why readIntent must
        // set isApprove first.
        fieldPermissions = PermissionUtils.getFieldPermissions(this, !isApprove ? FormKeys.lemDetailOffice : FormKeys.lemDetailApprove);
        if (null != fieldPermissions && fieldPermissions.size() > 0) {
            for (FieldPermission fieldPermission : fieldPermissions) {
                if (TextUtils.equals("1501", fieldPermission.getId())) {
                    dateShow = fieldPermission.getShow();
                    dateAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("1502", fieldPermission.getId())) {
                    // Any employee show value other than "0" becomes "3". So the employee row is
                    // hidden only when its show value is "0".
                    employeeShow = TextUtils.equals("0", fieldPermission.getShow()) ? fieldPermission.getShow() : "3";
                    employeeAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("1504", fieldPermission.getId())) {
                    categoryShow = fieldPermission.getShow();
                    categoryAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("1505", fieldPermission.getId())) {
                    billableShow = fieldPermission.getShow();
                    billableAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("1506", fieldPermission.getId())) {
                    paycodeShow = fieldPermission.getShow();
                    paycodeAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("1507", fieldPermission.getId())) {
                    roleShow = fieldPermission.getShow();
                    roleAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("1513", fieldPermission.getId())) {
                    notesShow = fieldPermission.getShow();
                    notesAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("1514", fieldPermission.getId())) {
                    optionalFieldsShow = fieldPermission.getShow();
                    optionalFieldsAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("1522", fieldPermission.getId())) {
                    onTaskShow = fieldPermission.getShow();
                    onTaskAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("1523", fieldPermission.getId())) {
                    totalHoursShow = fieldPermission.getShow();
                    totalHoursAllowed = fieldPermission.getAllowed();
                }
            }
        }

        // Role, period, total hours and on-task visibility are not set here. initState and the
        // on-task paths handle those.
        CommonUtils.setVisibleIfNotZero(dateLayout, dateShow);
        CommonUtils.setVisibleIfNotZero(employeeLayout, employeeShow);
        CommonUtils.setVisibleIfNotZero(categoryLayout, categoryShow);
        CommonUtils.setVisibleIfNotZero(billableLayout, billableShow);
        CommonUtils.setVisibleIfNotZero(paycodeLayout, paycodeShow);
        CommonUtils.setVisibleIfNotZero(notesLayout, notesShow);
        CommonUtils.setVisibleIfNotZero(optionalFieldView, optionalFieldsShow);
    }

    private void applyEnabledStates() {
        // A row can be tapped only when the whole line can be edited and its own allowed value is
        // exactly "1". Null or "0" keeps it disabled.
        boolean employeeClick = isEditable && TextUtils.equals("1", employeeAllowed);
        boolean dateClick = isEditable && TextUtils.equals("1", dateAllowed);
        boolean categoryClick = isEditable && TextUtils.equals("1", categoryAllowed);
        boolean billableClick = isEditable && TextUtils.equals("1", billableAllowed);
        boolean paycodeClick = isEditable && TextUtils.equals("1", paycodeAllowed);
        boolean roleClick = isEditable && TextUtils.equals("1", roleAllowed);
        boolean startClick = isEditable && TextUtils.equals("1", onTaskAllowed);
        boolean endClick = isEditable && TextUtils.equals("1", totalHoursAllowed);
        boolean notesClick = isEditable && TextUtils.equals("1", notesAllowed);
        // Total hours can be typed only outside on-task mode and outside approval. In on-task mode
        // the value comes from the task totals instead.
        boolean hoursClick = isEditable && TextUtils.equals("0", onTaskMode) && !isApprove;

        employeeText.setEnabled(employeeClick);
        dateText.setEnabled(dateClick);
        categoryText.setEnabled(categoryClick);
        billableText.setEnabled(billableClick);
        paycodeText.setEnabled(paycodeClick);
        roleText.setEnabled(roleClick);
        startText.setEnabled(startClick);
        endText.setEnabled(endClick);
        notesEdit.setEnabled(notesClick);
        totalHoursEdit.setEnabled(hoursClick);

        Resources resources = this.getResources();
        // The colours are read here because updateBillableLabel needs them. updateEditState calls
        // this method before any detail or finder result can reach that label.
        greyColor = resources.getColor(com.seltenex.R.color.greay);
        blackColor = resources.getColor(com.seltenex.R.color.black);

        // When nothing can be edited, every label stays black rather than grey, and
        // hasEditableField stays false, so no buttons are added.
        if (employeeClick || dateClick || categoryClick || billableClick || paycodeClick || roleClick || startClick || endClick || notesClick || hoursClick) {
            hasEditableField = true;
            employeeRes.setTextColor(employeeClick ? blackColor : greyColor);
            dateRes.setTextColor(dateClick ? blackColor : greyColor);
            categoryRes.setTextColor(categoryClick ? blackColor : greyColor);
            billableRes.setTextColor(billableClick ? blackColor : greyColor);
            paycodeRes.setTextColor(paycodeClick ? blackColor : greyColor);
            roleRes.setTextColor(roleClick ? blackColor : greyColor);
            periodRes.setTextColor((startClick || endClick) ? blackColor : greyColor);
            totalHoursRes.setTextColor(hoursClick ? blackColor : greyColor);
        } else {
            hasEditableField = false;
            employeeRes.setTextColor(blackColor);
            dateRes.setTextColor(blackColor);
            categoryRes.setTextColor(blackColor);
            billableRes.setTextColor(blackColor);
            paycodeRes.setTextColor(blackColor);
            roleRes.setTextColor(blackColor);
            periodRes.setTextColor(blackColor);
            totalHoursRes.setTextColor(blackColor);
        }
    }

    private void refreshOnTaskView() {
        loadOptionalFields();
        // A new line takes the entry's start date as its default date, shown in dateFormat.
        dateText.setText(AppUtils.formatDateByIndexOrDefault(LemTimeActivity2024.this, startDate, dateFormat));
        // The entry's tasks are shown only in on-task mode. Editing them follows isEditable alone,
        // not a field permission.
        if (TextUtils.equals("1", onTaskMode) && null != onTasks && onTasks.size() > 0) {
            onTaskView.setModels(onTasks, isEditable, true);
            onTaskView.setVisibility(View.VISIBLE);
        } else {
            onTaskView.setVisibility(View.GONE);
        }
    }

    private void applyLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        employeeRes.setText(resourceCache.getString2(com.seltenex.R.string.Employee));
        dateRes.setText(resourceCache.getString2(com.seltenex.R.string.Date));
        categoryRes.setText(resourceCache.getString2(com.seltenex.R.string.Category));
        billableRes.setText(resourceCache.getString2(com.seltenex.R.string.EXP_BillableRes));
        paycodeRes.setText(resourceCache.getString2(com.seltenex.R.string.TimeSheet_PayCode));
        roleRes.setText(resourceCache.getString2(com.seltenex.R.string.Common_Role));
        periodRes.setText(resourceCache.getString2(com.seltenex.R.string.ts_period));
        totalHoursRes.setText(resourceCache.getString2(com.seltenex.R.string.LEM_TotalHours));
        notesEdit.setHint(resourceCache.getString2(com.seltenex.R.string.Notes));
    }

    public ButtonBar.OnButtonClickListener buttonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // Each button's tag is a SpinnerPopType. Its mark id (2, 9 or 23) is the id given to
            // addButton.
            SpinnerPopType buttonType = (SpinnerPopType) v.getTag();
            switch (buttonType.getMarkId()) {
                case 2:
                    // Delete runs only after the yes/no dialog is confirmed. The dialog is
                    // dismissed after saveEntry has sent the request.
                    PromptDialog.getInstance().showYesNoDialog(LemTimeActivity2024.this, com.seltenex.R.string.Message, com.seltenex.R.string.tip_delete_cash, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveEntry(2);
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                    break;
                case 9:
                    // Copy keeps every value on the form but clears the line's ids, so the next
                    // save sends empty reqid and linenumber. All buttons are removed, and only
                    // save is added back.
                    reqId = "";
                    lineNumber = "";
                    bottomLayout.removeAllViews();
                    bottomBar.addButton(com.seltenex.R.string.done, 23, com.seltenex.R.drawable.button_save);
                    break;
                case 23:
                    saveEntry(23);
                    break;

            }
        }
    };

    private void saveEntry(int request) {
        String url = "";

        Map<String, String> cookieMap = CookieUtil.getNonEmptyValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.docDocEmpKey);

        Map<String, String> params = new LinkedHashMap<String, String>();
        // Approval mode sends the docdocemp login value, and office mode sends docemp. Both come
        // from the cookie map.
        params.put("docemp", isApprove ? cookieMap.get("docdocemp") : cookieMap.get("docemp"));

        // Delete and save both send reqid, docid and linenumber. null is sent as "".
        params.put("reqid", reqId == null ? "" : reqId);
        params.put("docid", docId == null ? "" : docId);
        params.put("linenumber", lineNumber == null ? "" : lineNumber);
        if (request == 2) {
            // Delete sends only the ids, not the form values.
            url = LemApiPaths.deleteTimePath;

        } else if (request == 23) {
            url = LemApiPaths.saveTimePath;
            JSONArray optionalFieldsdja = new JSONArray();
            // If the optional fields fail their check, the method returns before any request is
            // sent. The check comes first so a bad field blocks the save.
            if (!validateOptionalFields()) {
                return;
            }
            // The view arrays are read only when the matching list has entries. Otherwise "[]" is
            // sent.
            if (null != optionalFieldsList && optionalFieldsList.size() > 0)
                optionalFieldsdja = optionalFieldView.getOPtionalFieldDetailDate();
            JSONArray ontaskdja = new JSONArray();
            if (null != onTasks && onTasks.size() > 0)
                ontaskdja = onTaskView.getOPtionalFieldDetailDate();

            String stime = startText.getText().toString();
            String etime = endText.getText().toString();
            params.put("employee", employee == null ? "" : employee);
            params.put("date", AppUtils.formatDateByIndex(this, dateText.getText().toString(), dateFormat));
            params.put("category", category == null ? "" : category);
            params.put("billable", billable == null ? "" : billable);
            params.put("paycode", paycode == null ? "" : paycode);
            params.put("role", role == null ? "" : role);
            // Converts "08:30" to "08300000" the same way as loadHours. The difference is that an
            // empty time is sent here as "", not "00000000".
            params.put("stime", TextUtils.isEmpty(stime) ? "" : stime.substring(0, 2) + stime.substring(3, 5) + "0000");
            params.put("etime", TextUtils.isEmpty(etime) ? "" : etime.substring(0, 2) + etime.substring(3, 5) + "0000");
            params.put("totalhours", totalHoursEdit.getText().toString());
            params.put("note", notesEdit.getText().toString());
            params.put("ontask", ontaskdja == null ? "[]" : ontaskdja.toString());
            params.put("optionalfields", optionalFieldsdja == null ? "[]" : optionalFieldsdja.toString());
        }
        // The delete or save path gets the docemp parameters for the current mode.
        url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, url);

        // Uses a LinkedHashMap so the parameters keep the order they were added. The response goes
        // to this activity's onNetCallBack, tagged "POST_SUCCESS".
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).tag("POST_SUCCESS").build(this), this, null);
    }


    private boolean validateOptionalFields() {
        // With no optional fields there is nothing to check, so the line counts as valid.
        boolean valid = true;
        if (null != optionalFieldsList && optionalFieldsList.size() > 0)
            valid = optionalFieldView.checkData();
        return valid;
    }

    private void updateBillableLabel() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        // Any value other than "1", "2" or "3" leaves the shown text as it was.
        if (TextUtils.equals("1", billable)) {
            billableText.setText(resourceCache.getString2(com.seltenex.R.string.Billable_NoBillable));
        } else if (TextUtils.equals("2", billable)) {
            billableText.setText(resourceCache.getString2(com.seltenex.R.string.Billable_Billable));
        } else if (TextUtils.equals("3", billable)) {
            billableText.setText(resourceCache.getString2(com.seltenex.R.string.Billable_NoCharge));
        }
        // Billable needs three things to be tappable: the line can be edited, permission 1505
        // allows it, and the line, employee or category sets billableEdit to "1". For example,
        // isEditable true, allowed "1" and billableEdit "0" gives a grey, disabled label.
        billableRes.setTextColor(isEditable && (!TextUtils.equals("1", billableAllowed) || !TextUtils.equals("1", billableEdit)) ? greyColor : blackColor);
        billableText.setEnabled(isEditable && TextUtils.equals("1", billableAllowed) && TextUtils.equals("1", billableEdit));
    }

    private void updateEditState() {
        // && binds tighter than ||. Status "1", "2" or "3" locks the line, but approval always
        // allows editing. For example, status "2" gives false in the office view and true in the
        // approval view.
        isEditable = !TextUtils.equals("1", status) && !TextUtils.equals("2", status) && !TextUtils.equals("3", status) || isApprove;
        applyEnabledStates();
        if (hasEditableField) {
            bottomLayout.setVisibility(View.VISIBLE);
            // Buttons are added in this order: save, delete, copy. Delete and copy also need a
            // non-empty reqId, because a new line has nothing to delete or copy.
            if (TextUtils.equals("1", addShow))
                bottomBar.addButton(com.seltenex.R.string.done, 23, com.seltenex.R.drawable.button_save);
            if (!TextUtils.isEmpty(reqId) && TextUtils.equals("1", deleteShow))
                bottomBar.addButton(com.seltenex.R.string.delete, 2, com.seltenex.R.drawable.button_delete);
            if (!TextUtils.isEmpty(reqId) && TextUtils.equals("1", addShow))
                bottomBar.addButton(com.seltenex.R.string.copy, 9, com.seltenex.R.drawable.button_copy);

        }
    }

    /**
     * 将timedetail接口返回的值填充到对应输入框中
     */
    private void fillFromDetail(List<LEMTimeModel> mList) {
        if (null == mList || mList.size() == 0) {
            return;
        }
        // Only the first record is used. Its keys replace the ones set from the intent.
        LEMTimeModel detailModel = mList.get(0);
        lineNumber = detailModel.getLinenumber();
        employee = detailModel.getEmployee();
        category = detailModel.getCategory();
        billable = detailModel.getBillable();
        billableEdit = detailModel.getBillableedit();
        paycode = detailModel.getPaycode();
        role = detailModel.getRole();
        beginLunch = detailModel.getBeginlunch();
        endLunch = detailModel.getEndlunch();
        optionalFieldsList.clear();
        if (detailModel.getOptionalfields() != null)
            optionalFieldsList.addAll(detailModel.getOptionalfields());
        onTasks.clear();
        if (detailModel.getOntask() != null)
            onTasks.addAll(detailModel.getOntask());
        // Each key is stored on the view together with its description. The show value decides how
        // the view is filled.
        CommonUtils.setTextViewWithTag(employeeText, employee, detailModel.getEmployname(), employeeShow);
        CommonUtils.setTextViewWithTag(categoryText, category, detailModel.getCategorydesc(), categoryShow);
        CommonUtils.setTextViewWithTag(paycodeText, paycode, detailModel.getPaydesc(), paycodeShow);
        CommonUtils.setTextViewWithTag(roleText, role, detailModel.getRoledesc(), roleShow);
        totalHoursEdit.setText(CommonUtil.getInstance().formatDecimal(detailModel.getTotalhours()));
        notesEdit.setText(detailModel.getNote());
        try {
            dateText.setText(AppUtils.formatDateByIndexOrDefault(LemTimeActivity2024.this, detailModel.getDate(), dateFormat));
        } catch (Exception e) {
        }
        try {
            // Stored times look like "08300000", and the first four digits become "08:30". A null
            // or short value throws, is caught, and leaves the text empty.
            startText.setText(detailModel.getStime().substring(0, 2) + ":" + detailModel.getStime().substring(2, 4));
        } catch (Exception e) {
        }
        try {
            endText.setText(detailModel.getEtime().substring(0, 2) + ":" + detailModel.getEtime().substring(2, 4));
        } catch (Exception e) {
        }

        optionalFieldsList.clear();
        // The lists are cleared and filled again here. The optional fields get their values only
        // when they aren't hidden by permission and the line has some.
        if (!TextUtils.equals("0", optionalFieldsShow) && detailModel.getOptionalfields() != null && detailModel.getOptionalfields().size() > 0) {
            optionalFieldsList.addAll(detailModel.getOptionalfields());
            optionalFieldView.setOptionalFields(optionalFieldsList, isEditable && TextUtils.equals("1", optionalFieldsAllowed));
        } else {
            optionalFieldView.setVisibility(View.GONE);
        }
        onTasks.clear();
        // Tasks are shown only in on-task mode. An empty or missing task list hides the view.
        if (!TextUtils.equals("0", onTaskMode) && null != detailModel.getOntask() && detailModel.getOntask().size() > 0) {
            onTasks.addAll(detailModel.getOntask());
            onTaskView.setModels(onTasks, isEditable, true);
            onTaskView.setVisibility(View.VISIBLE);
        } else {
            onTaskView.setVisibility(View.GONE);
        }

        // Runs last, because billable and billableEdit were just set from the detail.
        updateBillableLabel();
    }


    @Override
    public void onConfirm(String cdate, String edate, int type) {
        // The calendar returns a date that is first made compact and then shown in dateFormat.
        // Only mode 1 is handled, and the end date is ignored.
        cdate = AppUtils.formatDateCompact(LemTimeActivity2024.this, cdate);
        if (type == 1)
            dateText.setText(AppUtils.formatDateByIndexOrDefault(LemTimeActivity2024.this, cdate, dateFormat));

    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each finder branch returns early when there is no result intent, no model, or the same
        // key as before. Picking the current value again therefore keeps any earlier edits.
        if (requestCode == requestEmployee) {
            if (data == null)
                return;
            LEMEmployeeModel employeeModel = (LEMEmployeeModel) data.getSerializableExtra("data");
            if (employeeModel == null)
                return;
            if (TextUtils.equals(employee, employeeModel.getEmployee()))
                return;
            // A new employee replaces category, billable, billableEdit, paycode, role and the
            // lunch break, so the dependent rows follow that employee's defaults.
            employee = employeeModel.getEmployee();
            category = employeeModel.getCategory();
            billable = employeeModel.getBillable();
            billableEdit = employeeModel.getBillableedit();
            paycode = employeeModel.getPaycode();
            role = employeeModel.getRole();
            beginLunch = employeeModel.getBeginlunch();
            endLunch = employeeModel.getEndlunch();

            CommonUtils.setTextViewWithTag(employeeText, employee, employeeModel.getEmployname(), employeeShow);
            CommonUtils.setTextViewWithTag(categoryText, category, employeeModel.getCategorydesc(), categoryShow);
            CommonUtils.setTextViewWithTag(paycodeText, paycode, employeeModel.getPaydesc(), paycodeShow);
            CommonUtils.setTextViewWithTag(roleText, role, employeeModel.getRoledesc(), roleShow);

            onTasks.clear();
            // In on-task mode the employee's tasks replace the old ones and their totals are added
            // up. For example, totals "2.5" and "3" give 5.5. A total that can't be parsed is
            // skipped.
            if (!TextUtils.equals("0", onTaskMode) && null != employeeModel.getOntask() && employeeModel.getOntask().size() > 0) {
                onTasks.addAll(employeeModel.getOntask());
                onTaskView.setModels(onTasks, isEditable, true);
                onTaskView.setVisibility(View.VISIBLE);

                float hour = 0;
                for (LEMOnTaskModel ontask : onTasks) {
                    try {
                        hour = hour + Float.parseFloat(ontask.getTotal());
                    } catch (Exception e) {
                    }
                }
                totalHoursEdit.setText(CommonUtil.getInstance().formatDecimal(hour + ""));
            } else {
                // Outside on-task mode the start and end times come from the employee instead. A
                // time that can't be parsed leaves the field unchanged.
                try {
                    startText.setText(employeeModel.getStime().substring(0, 2) + ":" + employeeModel.getStime().substring(2, 4));
                } catch (Exception e) {
                }
                try {
                    endText.setText(employeeModel.getEtime().substring(0, 2) + ":" + employeeModel.getEtime().substring(2, 4));
                } catch (Exception e) {
                }
                totalHoursEdit.setText(CommonUtil.getInstance().formatDecimal(employeeModel.getTotalhours()));
                onTaskView.setVisibility(View.GONE);
            }
            updateBillableLabel();
        } else if (requestCode == requestCategory) {
            if (data == null)
                return;
            LEMCategoryModel lemCategoryModel = (LEMCategoryModel) data.getSerializableExtra("data");
            if (lemCategoryModel == null)
                return;
            if (TextUtils.equals(category, lemCategoryModel.getCategory()))
                return;
            // A new category resets billable, billableEdit and paycode, but keeps employee and
            // role.
            category = lemCategoryModel.getCategory();
            billable = lemCategoryModel.getBillable();
            billableEdit = lemCategoryModel.getBillableedit();
            paycode = lemCategoryModel.getPaycode();

            CommonUtils.setTextViewWithTag(categoryText, category, lemCategoryModel.getCategorydesc(), categoryShow);
            CommonUtils.setTextViewWithTag(paycodeText, paycode, lemCategoryModel.getPaydesc(), paycodeShow);
            updateBillableLabel();
        } else if (requestCode == requestLookup) {
            if (data == null)
                return;
            // The lookup returns its choice under "model" in the extras. Only the key and text
            // change, not whether billable can be tapped.
            LookupModel mModel = (LookupModel) data.getExtras().getSerializable("model");
            billable = mModel.getKey();
            billableText.setText(mModel.getValue());
        } else if (requestCode == requestPaycode) {
            if (data == null)
                return;
            LEMPayCodeModel payCodeModel = (LEMPayCodeModel) data.getSerializableExtra("data");
            if (payCodeModel == null)
                return;
            // Picking the same paycode again changes nothing.
            if (TextUtils.equals(paycode, payCodeModel.getPaycode()))
                return;
            paycode = payCodeModel.getPaycode();

            CommonUtils.setTextViewWithTag(paycodeText, paycode, payCodeModel.getPaydesc(), paycodeShow);
        } else if (requestCode == requestRole) {
            if (data == null)
                return;
            LEMRoleModel roleModel = (LEMRoleModel) data.getSerializableExtra("data");
            if (roleModel == null)
                return;
            if (TextUtils.equals(role, roleModel.getRole()))
                return;
            role = roleModel.getRole();

            CommonUtils.setTextViewWithTag(roleText, role, roleModel.getRoledesc(), roleShow);
        } else if (requestCode == 273) {
            if (data == null)
                return;
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        }


    }

    @Override
    public void onNetCallBack(String tag, String resultCode, JSONObject jsonObject) {
        // Only codes "0" and "6" close the screen, and only after the "LEMDETAILACTIVITY2024"
        // broadcast is sent. Any other code leaves the form open with its values.
        if (TextUtils.equals("0", resultCode) || TextUtils.equals("6", resultCode)) {
            sendLocalBroadcast("LEMDETAILACTIVITY2024",0,null);
            finish();
        }
    }

    /**
     * A failed save or delete does nothing here, so the form stays open.
     */
    @Override
    public void onNetCallBackError(String tag, String resultCode, Object object) {

    }
}
