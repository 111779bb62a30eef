/*
 * Drives a leave-request entry form: it shows start and end dates and times, a repeat switch,
 * optional contract/project/category pickers, notes, optional fields and attachments, and sends
 * them to the server. onCreateView binds views, then resetForm fills the shared fields with
 * today's date and default times and snapshots them into detailModel. Every date or time change
 * either asks the server for the leave amount or, in shift-calendar mode, reloads default times.
 * The bottom bar either saves or submits through submit. onNetCallBack then opens approver
 * selection, which returns through handleResult and triggers the final submit(12), or it opens the
 * detail screen.
 */
package app.leave.create;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.approve.ApproveSubmitter;
import app.cache.lookup.ResourceCache;
import app.clockinout.request.ClockInOutLoader;
import app.timecard.TimeCardConstants;

import com.alibaba.fastjson.JSON;
import com.seltenex.R;
import com.seltenex.activity.expense.EditTextStyler;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.clockinout.model.ClockInOutDefLocModel;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.leave.activity.LeaveDetailActivity;
import com.seltenex.leave.activity.LeaveEntryActivity;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.leave.model.LeaveDetailModel;
import com.seltenex.leave.model.LeaveMainModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.LeaveCache;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.pr.model.PrCategoryModel;
import com.seltenex.pr.model.PrContractModel;
import com.seltenex.pr.model.PrProjModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.attachutils.PublicAttachUtils;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.SelectApproverActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, its own CalendarDialog confirm listener and its own
 * NetCallBack. Only save and submit uploads pass `this` as the callback, so onNetCallBack sees
 * only those responses. The day-count and optional-field requests use their own anonymous
 * callbacks.
 */
public class LeaveCreateFragment extends Fragment implements View.OnClickListener, CalendarDialog.ConfirmListener, NetCallBack {

    /**
     * Request codes for the project finder screen. handleResult matches them against the code that
     * comes back with each finder result, so each must stay distinct from 7, 160 and 273, which it
     * also handles.
     */
    private final int contractRequest = 100;
    private final int projRequest = 101;
    private final int categoryRequest = 102;

    private LinearLayout mainLayout;
    private LinearLayout mainGroupLayout;
    private ImageView mainArrow;
    private LinearLayout pjcLayout;
    private LinearLayout pjcGroupLayout;
    private ImageView pjcArrow;
    private TextView contractResView;
    private TextView contractView;
    private TextView projResView;
    private TextView projView;
    private TextView categoryResView;
    private TextView categoryView;
    private LinearLayout typeLayout;
    private ImageView noteDeleteButton;
    private TextView typeResView;
    private TextView fromResView;
    private TextView fromDateView;
    private TextView beginTimeView;
    private TextView endTimeView;
    private TextView repeatResView;
    private TextView toResView;
    private TextView toDateView;
    private TextView toBeginTimeView;
    private TextView toEndTimeView;
    private TextView singleView;
    private TextView dayResView;
    private TextView dayView;
    private ImageView repeatButton;
    private EditText contentEdit;
    private OptionalFieldView optionalFieldView;
    /**
     * Holds the last non-empty list of optional fields from the server. submit checks and
     * serializes optional field data only when this list is non-empty.
     */
    private List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    private PublicAttachUtils attachUtils;
    private LinearLayout bottomButtonLayout;

    /**
     * Passed in the fragment arguments under "data". It supplies the leave type, notes, as-of date
     * and the swpjc/iseditpjc flags that control the contract/project/category section.
     */
    private LeaveMainModel leaveModel;
    /**
     * A snapshot of the form taken at the end of resetForm. hasChanges compares the live fields
     * against it, and applyClockInOut updates its times so that server defaults do not count as
     * user edits.
     */
    private LeaveDetailModel detailModel;

    /**
     * Empty until a save or submit response carries a request id. It is sent back as "reqid", so
     * later calls refer to the same request.
     */
    private String requestId;
    private String nextApprover;
    /**
     * Dates are kept as compact digit strings, as initDates builds them: year, then two-digit
     * month, then two-digit day. They are converted to dash form only for the calendar dialog.
     */
    private String fromDate;
    private String toDate;
    private String contractId;
    private String projId;
    private String categoryId;
    /**
     * Each time is an 8-character string whose first four digits are hours and minutes, for
     * example "09000000". The display code reads only characters 0–4. The "to" pair is the time
     * range on the last day of a multi-day, non-repeating leave.
     */
    private String beginTime;
    private String endTime;
    private String toBeginTime;
    private String toEndTime;
    /**
     * "0" means off and "1" means on. It is sent as "repeat" to the day calculation, the
     * default-time loader and the save/submit requests.
     */
    private String repeatFlag = "0";
    private boolean mainExpanded;
    private boolean pjcExpanded;
    /**
     * Remembers which of the four pick tags opened the time picker, so the single shared
     * timeSetListener knows which time to update.
     */
    private String pickingField;
    private String pickBeginTag = "TIMESIGN_BTIME";
    private String pickEndTag = "TIMESIGN_ETIME";
    private String pickToBeginTag = "TIMESIGN_EBTIME";
    private String pickToEndTag = "TIMESIGN_EETIME";
    private ButtonBar bottomButtonTool;
    private String bgVersion;
    private String dateFormat;
    private String asOfDate;
    /**
     * "1" turns on shift-calendar mode. In that mode, date changes reload default times through
     * calendarLoader instead of calling calculateDays.
     */
    private String calendarMode;
    private ClockInOutLoader calendarLoader;
    /**
     * Set only by checkPhotoAndSubmit. While it is null, submit still attaches the signature file
     * whenever LinePathView.hasSignature is true, because only "0" suppresses it.
     */
    private String pictureMode;

    private void showDatePicker() {
        // Calendar type 1 is the value onConfirm checks before it accepts a range. The current
        // compact dates are converted to dash form to preselect the range, and asOfDate, when set,
        // caps the selectable dates.
        CalendarDialog calendarDialog = new CalendarDialog(getActivity(), this, 1, true);
        calendarDialog.setSelectedRange(
                AppUtils.formatDateDash(getContext(), fromDate),
                AppUtils.formatDateDash(getContext(), toDate));
        if (!TextUtils.isEmpty(asOfDate)) {
            calendarDialog.setMaxDate(AppUtils.formatDateDash(getContext(), asOfDate));
        }
        calendarDialog.show();
    }

    private void toggleRepeat() {
        // Turning repeat on hides the last-day time views, because a repeating leave uses one time
        // range for every day. Turning it off shows them again only if the range covers more than
        // one day.
        if (TextUtils.equals("0", repeatFlag)) {
            repeatFlag = "1";
            repeatButton.setBackgroundResource(R.drawable.switchbutton_on);
            toBeginTimeView.setVisibility(View.INVISIBLE);
            toEndTimeView.setVisibility(View.INVISIBLE);
            singleView.setVisibility(View.INVISIBLE);
        } else {
            repeatFlag = "0";
            repeatButton.setBackgroundResource(R.drawable.switchbutton_off);
            if (!TextUtils.equals(fromDate, toDate)) {
                toBeginTimeView.setVisibility(View.VISIBLE);
                toEndTimeView.setVisibility(View.VISIBLE);
                singleView.setVisibility(View.VISIBLE);
            }
        }
        // In both directions, the last-day times are reset to the first-day times. This keeps the
        // two ranges consistent before the server recalculates the amount.
        toBeginTime = beginTime;
        toEndTime = endTime;
        toBeginTimeView.setText(beginTimeView.getText().toString());
        toEndTimeView.setText(endTimeView.getText().toString());
        calculateDays();
    }

    private void showTimePicker(String time, String pickingTag) {
        pickingField = pickingTag;
        // Expects the view text in "HH:mm" form. For "09:30", characters 0–2 give hour 9 and
        // characters 3–5 give minute 30. Any other format makes parseInt throw.
        int hour = Integer.parseInt(time.substring(0, 2));
        int minute = Integer.parseInt(time.substring(3, 5));
        // The final `true` selects a 24-hour picker, which matches the two-digit hour format used
        // everywhere else.
        new TimePickerDialog(getActivity(), TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, hour, minute, true)
                .show();
    }

    /**
     * One listener serves all four time fields. pickingField, set just before the dialog opens,
     * decides which stored time and which view get the new value.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Builds the hour-minute digits, so 7:05 becomes "0705". Appending "0000" then gives
            // the stored form "07050000", and the view shows "07:05".
            String millitary = padTwo(hourOfDay) + String.valueOf(padTwo(minute));
            if (TextUtils.equals(pickingField, pickBeginTag)) {
                beginTime = millitary + "0000";
                beginTimeView.setText(millitary.substring(0, 2) + ":" + millitary.substring(2, 4));
            } else if (TextUtils.equals(pickingField, pickEndTag)) {
                endTime = millitary + "0000";
                endTimeView.setText(millitary.substring(0, 2) + ":" + millitary.substring(2, 4));
            } else if (TextUtils.equals(pickingField, pickToBeginTag)) {
                toBeginTime = millitary + "0000";
                toBeginTimeView.setText(millitary.substring(0, 2) + ":" + millitary.substring(2, 4));
            } else if (TextUtils.equals(pickingField, pickToEndTag)) {
                toEndTime = millitary + "0000";
                toEndTimeView.setText(millitary.substring(0, 2) + ":" + millitary.substring(2, 4));
            }
            // Any time change can alter the leave amount, so the server is asked again.
            calculateDays();
        }
    };

    /**
     * Asks the server for the leave amount of the current range. Only respCode "2" (data, as the
     * detail screen reads it too) with a non-empty "datas" array updates the day view, using the
     * "dtaken" of the first entry. On any other response, parse error or network error, the
     * previous value stays.
     */
    private void calculateDays() {
        // Sends the whole current range, both time pairs, the repeat flag and the leave type. The
        // server therefore computes the amount from the same values that save or submit would
        // send.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(getActivity(), "/app/lv/calculatedays",
                "repeat", repeatFlag,
                "fdate", fromDate,
                "tdate", toDate,
                "btime", beginTime,
                "etime", endTime,
                "tobtime", toBeginTime,
                "toetime", toEndTime,
                "type", leaveModel.getType());
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(getContext()), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String method, String respCode, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", respCode)) {
                        JSONArray daysArray = jsonObject.getJSONArray("datas");
                        if (daysArray != null && daysArray.length() > 0) {
                            String daysValue = daysArray.getJSONObject(0).optString("dtaken");
                            setDays(daysValue);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String method, String netState, Object baseException) {
            }
        });
    }

    private void loadOptionalFields() {
        // Optional fields depend on the leave type, and the request runs without a loading
        // indicator. Only respCode "2" with a non-empty "datas" array reaches showOptionalFields.
        // Other responses and errors leave the optional field view as it was.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, getContext(), "/app/lv/optflist",
                "type", leaveModel.getType());
        EasyRequest.getInstance().requestJson(url,
                RequestBuilder.create().build(getContext()).setShowLoading(false), null, new NetCallBack() {
                    @Override
                    public void onNetCallBack(String method, String respCode, JSONObject jsonObject) {
                        try {
                            if (TextUtils.equals("2", respCode)) {
                                JSONArray dataArray = jsonObject.getJSONArray("datas");
                                if (dataArray != null && dataArray.length() > 0) {
                                    // fastjson maps each JSON entry onto an OptionalfieldsModel.
                                    // The result is copied into a new ArrayList before it is
                                    // handed on.
                                    List<OptionalfieldsModel> list = new ArrayList<>(JSON.parseArray(dataArray.toString(), OptionalfieldsModel.class));
                                    showOptionalFields(list);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String method, String netState, Object baseException) {
                    }
                });
    }

    /**
     * Zero-pads to at least two digits: 5 gives "05" and 12 stays "12".
     */
    private String padTwo(int value) {
        return String.format("%02d", value);
    }

    private void initArguments() {
        // Must run after bindViews, because the ButtonBar needs bottomButtonLayout and resetForm
        // writes to many bound views.
        leaveModel = (LeaveMainModel) getArguments().getSerializable("data");
        dateFormat = getActivity().getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getString("dateformat", "");
        asOfDate = leaveModel.getAsofdate();
        calendarMode = CookieUtil.getPreferenceValue(getContext(),
                CookieUtil.ClockInOutKeys.prefFileName,
                CookieUtil.ClockInOutKeys.enableShiftKey,
                Context.MODE_MULTI_PROCESS);
        bottomButtonTool = new ButtonBar(getActivity(), bottomButtonLayout);
        bottomButtonTool.setListener(bottomClickListener);
        bgVersion = CookieUtil.getPreferenceValue(getActivity(), LoginActivity.bgVersionKey, "bgversion",
                Context.MODE_MULTI_PROCESS);
        // resetForm is also what reload calls, so a fresh form and a reloaded form go through the
        // same steps.
        resetForm();
    }

    private void resetForm() {
        contractId = "";
        projId = "";
        categoryId = "";
        repeatFlag = "0";
        requestId = "";
        // Order matters here. Dates and default times must exist before showTimes formats them
        // with substring, and calculateDays or the calendar loader read these same fields.
        initDates();
        loadDefaultTimes();
        showTimes();
        loadOptionalFields();
        attachUtils.clearAttachment();
        // Set required field stars
        if ("1".equals(leaveModel.getIseditpjc())) {
            Drawable starDrawable = getResources().getDrawable(R.drawable.starthao);
            starDrawable.setBounds(0, 0, starDrawable.getMinimumWidth(), starDrawable.getMinimumHeight());
            contractResView.setCompoundDrawables(starDrawable, null, null, null);
            projResView.setCompoundDrawables(starDrawable, null, null, null);
            categoryResView.setCompoundDrawables(starDrawable, null, null, null);
        } else if ("0".equals(leaveModel.getIseditpjc())) {
            Drawable starDrawable = getResources().getDrawable(R.drawable.starthao_touming);
            starDrawable.setBounds(0, 0, starDrawable.getMinimumWidth(), starDrawable.getMinimumHeight());
            contractResView.setCompoundDrawables(starDrawable, null, null, null);
            projResView.setCompoundDrawables(starDrawable, null, null, null);
            categoryResView.setCompoundDrawables(starDrawable, null, null, null);
        }
        // In shift-calendar mode a loader is created here and reused later by refreshDates.
        // calendarMode does not change after initArguments, so refreshDates always finds a loader
        // when it needs one.
        if (TextUtils.equals("1", calendarMode)) {
            calendarLoader = new ClockInOutLoader(getContext());
            String calendarUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(
                    getContext(), TimeCardConstants.URL_LV_DEF_TIME,
                    "sdate", fromDate, "edate", toDate);
            calendarLoader.loadDefLocationsForMain(calendarUrl);
        } else {
            calculateDays();
        }
        // Starts with repeat off and the last-day times hidden, which matches the single-day range
        // that initDates just set.
        repeatButton.setBackgroundResource(R.drawable.switchbutton_off);
        toBeginTimeView.setVisibility(View.INVISIBLE);
        toEndTimeView.setVisibility(View.INVISIBLE);
        singleView.setVisibility(View.INVISIBLE);
        contentEdit.setText("");
        contentEdit.setBackgroundResource(0);
        attachUtils.setAttachInfo("", "", "0");
        contractView.setText("");
        projView.setText("");
        categoryView.setText("");
        // Rebuilds the bottom buttons after the form is cleared.
        updateBottomButtons();
        typeResView.setText(leaveModel.getNotes());
        // Takes the baseline snapshot only after all form fields are reset. Snapshotting earlier
        // would make hasChanges report the reset itself as a change.
        fillDetailModel();
        // Both sections start expanded. The arrows are rotated to match, so the click toggles in
        // onClick stay in step with what is shown.
        mainExpanded = true;
        CommonUtils.rotateImage(0, 180, mainArrow);
        pjcExpanded = true;
        CommonUtils.rotateImage(0, 180, pjcArrow);
    }

    private void showTimes() {
        fromDateView.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), fromDate, dateFormat));
        toDateView.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), toDate, dateFormat));
        // Turns each 8-character time into "HH:mm". For example, "18000000" becomes "18:00".
        beginTimeView.setText(beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4));
        endTimeView.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
        toBeginTimeView.setText(toBeginTime.substring(0, 2) + ":" + toBeginTime.substring(2, 4));
        toEndTimeView.setText(toEndTime.substring(0, 2) + ":" + toEndTime.substring(2, 4));
        // When swpjc is "1", the contract/project/category section is shown and preloaded with the
        // model's ids and descriptions. Otherwise the section is hidden and the ids keep whatever
        // value they had.
        if (leaveModel != null && TextUtils.equals("1", leaveModel.getSwpjc())) {
            pjcGroupLayout.setVisibility(View.VISIBLE);
            pjcLayout.setVisibility(View.VISIBLE);
            contractId = leaveModel.getContract();
            projId = leaveModel.getProj();
            categoryId = leaveModel.getCategory();
            contractView.setText(leaveModel.getContractdesc());
            projView.setText(leaveModel.getProjdesc());
            categoryView.setText(leaveModel.getCategorydesc());
        } else {
            pjcGroupLayout.setVisibility(View.GONE);
            pjcLayout.setVisibility(View.GONE);
        }
    }

    private void initDates() {
        Calendar cal = Calendar.getInstance();
        // Calendar months start at 0, so 1 is added before padding. Month 3 and day 7 become "03"
        // and "07" after the year digits. toDate starts equal, which gives a single-day leave.
        fromDate = String.valueOf(cal.get(Calendar.YEAR)) + padTwo((cal.get(Calendar.MONTH) + 1)) + padTwo(cal.get(Calendar.DAY_OF_MONTH));
        toDate = fromDate;
    }

    private void fillDetailModel() {
        detailModel = new LeaveDetailModel();
        detailModel.setRepeat(repeatFlag);
        detailModel.setFdate(fromDate);
        detailModel.setTdate(toDate);
        detailModel.setBtime(beginTime);
        detailModel.setEtime(endTime);
        detailModel.setNotes(contentEdit.getText().toString());
        detailModel.setTobtime(toBeginTime);
        detailModel.setToetime(toEndTime);
        detailModel.setContract(contractId);
        detailModel.setProj(projId);
        detailModel.setCategory(categoryId);
    }

    private void initLabels() {
        // The unit label and the preset note text come from the leave preference file. If no unit
        // is stored, the localized "days" string is used.
        String leaveUnit = CookieUtil.getPreferenceValue(getContext(), LeaveCache.LEAVEUOM, LeaveCache.uom,
                Context.MODE_MULTI_PROCESS);
        String annotation = CookieUtil.getPreferenceValue(getContext(), LeaveCache.LEAVEUOM, LeaveCache.commentdesc,
                Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(leaveUnit)) {
            leaveUnit = ResourceCache.getInstance(getContext()).getString2(R.string.days);
        }
        ResourceCache resourceCache = ResourceCache.getInstance(getActivity());
        contractResView.setText(resourceCache.getString2(R.string.Contract));
        projResView.setText(resourceCache.getString2(R.string.Project));
        categoryResView.setText(resourceCache.getString2(R.string.Category));
        fromResView.setText(resourceCache.getString2(R.string.from));
        toResView.setText(resourceCache.getString2(R.string.To));
        repeatResView.setText(resourceCache.getString2(R.string.leave_repeat));
        dayResView.setText(leaveUnit);
        // This runs after initArguments in onCreateView, so it replaces the empty note that
        // resetForm set with the stored preset text.
        contentEdit.setText(annotation);
    }

    private void loadDefaultTimes() {
        Map<String, String> timeMap = CookieUtil.getNonEmptyValues(getActivity(),
                CookieUtil.TimeKeys.prefFileName,
                CookieUtil.TimeKeys.beginTimeKey, CookieUtil.TimeKeys.endTimeKey);
        // Falls back to 09:00 and 18:00 in the 8-character time form when the stored begin time is
        // empty.
        beginTime = !TextUtils.isEmpty(timeMap.get(CookieUtil.TimeKeys.beginTimeKey))
                ? timeMap.get(CookieUtil.TimeKeys.beginTimeKey) : "09000000";
        endTime = !TextUtils.isEmpty(timeMap.get(CookieUtil.TimeKeys.beginTimeKey))
                ? timeMap.get(CookieUtil.TimeKeys.endTimeKey) : "18000000";
        toBeginTime = !TextUtils.isEmpty(timeMap.get(CookieUtil.TimeKeys.beginTimeKey))
                ? timeMap.get(CookieUtil.TimeKeys.beginTimeKey) : "09000000";
        toEndTime = !TextUtils.isEmpty(timeMap.get(CookieUtil.TimeKeys.beginTimeKey))
                ? timeMap.get(CookieUtil.TimeKeys.endTimeKey) : "18000000";
    }

    private void bindViews(View root) {
        mainLayout = root.findViewById(R.id.ll_main);
        mainGroupLayout = root.findViewById(R.id.llgroup_main);
        mainArrow = root.findViewById(R.id.iv_main);
        pjcLayout = root.findViewById(R.id.ll_pjc);
        pjcGroupLayout = root.findViewById(R.id.llgroup_pjc);
        pjcArrow = root.findViewById(R.id.iv_pjc);
        contractResView = root.findViewById(R.id.tv_contractres);
        contractView = root.findViewById(R.id.tv_contract);
        projResView = root.findViewById(R.id.tv_projres);
        projView = root.findViewById(R.id.tv_proj);
        categoryResView = root.findViewById(R.id.tv_categoryres);
        categoryView = root.findViewById(R.id.tv_category);
        typeLayout = root.findViewById(R.id.ll_type);
        noteDeleteButton = root.findViewById(R.id.iv_lvnotedel);
        typeResView = root.findViewById(R.id.tv_typeres);
        fromResView = root.findViewById(R.id.tv_fromres);
        fromDateView = root.findViewById(R.id.tv_fdate);
        beginTimeView = root.findViewById(R.id.tv_btime);
        endTimeView = root.findViewById(R.id.tv_etime);
        repeatResView = root.findViewById(R.id.tv_repeatres);
        toResView = root.findViewById(R.id.tv_tores);
        toDateView = root.findViewById(R.id.tv_tdate);
        toBeginTimeView = root.findViewById(R.id.tv_tobtime);
        toEndTimeView = root.findViewById(R.id.tv_toetime);
        singleView = root.findViewById(R.id.tv_singal);
        dayResView = root.findViewById(R.id.tv_dayres);
        dayView = root.findViewById(R.id.tv_day);
        repeatButton = root.findViewById(R.id.iv_repeat);
        contentEdit = root.findViewById(R.id.et_content);
        optionalFieldView = root.findViewById(R.id.opf);
        attachUtils = root.findViewById(R.id.moreAttachLayoutUtils);
        bottomButtonLayout = root.findViewById(R.id.ll_bottombutton);
    }

    private void openDetail() {
        if (!TextUtils.isEmpty(requestId)) {
            LeaveDetailActivity.launch(getContext(), requestId, asOfDate, false);
        }
    }

    private void bindListeners() {
        noteDeleteButton.setOnClickListener(this);
        contractView.setOnClickListener(this);
        projView.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        beginTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        toBeginTimeView.setOnClickListener(this);
        toEndTimeView.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        pjcLayout.setOnClickListener(this);
    }

    private void updateBottomButtons() {
        // The bar's layout is cleared first, so calling this again on reload does not duplicate
        // the buttons. Mark ids 1 and 23 are the cases bottomClickListener switches on.
        bottomButtonLayout.removeAllViews();
        bottomButtonTool.addButton(R.string.submit, 1, R.drawable.button_submit);
        bottomButtonTool.addButton(R.string.APP_Save, 23, R.drawable.button_save);
    }

    private void setDays(String days) {
        dayView.setText(days);
    }

    private void showOptionalFields(List<OptionalfieldsModel> list) {
        // A non-empty list replaces the stored fields and is shown in the field view. A null or
        // empty list only hides the view and keeps the earlier stored list.
        if (list != null && list.size() > 0) {
            optionalFields.clear();
            optionalFields.addAll(list);
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setOptionalFields(list, true);
        } else {
            optionalFieldView.setVisibility(View.GONE);
        }
    }

    private void handleAttach(Intent data) {
        attachUtils.restoreFromIntent(data);
    }

    /**
     * The finder gets the current contract and project so it can narrow project and category
     * choices, plus the currently selected value. It is started from the hosting activity, whose
     * result reaches handleResult with the request code given here.
     */
    private void openFinder(String finderType, String selectedValue, int requestCode) {
        Intent intent = new Intent(getContext(), PrFinderActivity.class);
        intent.putExtra("sign", finderType);
        intent.putExtra("contract", contractId);
        intent.putExtra("proj", projId);
        intent.putExtra("select", selectedValue);
        ((LeaveEntryActivity) getContext()).startActivityForResult(intent, requestCode);
    }

    private void refreshDates() {
        fromDateView.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), fromDate, dateFormat));
        toDateView.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), toDate, dateFormat));
        // A single-day range has no separate last-day times, so those views are hidden. A
        // multi-day range shows them.
        if (TextUtils.equals(fromDate, toDate)) {
            toBeginTimeView.setVisibility(View.INVISIBLE);
            toEndTimeView.setVisibility(View.INVISIBLE);
            singleView.setVisibility(View.INVISIBLE);
        } else {
            toBeginTimeView.setVisibility(View.VISIBLE);
            toEndTimeView.setVisibility(View.VISIBLE);
            singleView.setVisibility(View.VISIBLE);
        }
        // After any date change, the last-day times are reset to the first-day times.
        toBeginTime = beginTime;
        toEndTime = endTime;
        toBeginTimeView.setText(beginTimeView.getText().toString());
        toEndTimeView.setText(endTimeView.getText().toString());
        if (TextUtils.equals("1", calendarMode)) {
            String calendarUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(
                    getContext(), TimeCardConstants.URL_LV_DEF_TIME,
                    "sdate", fromDate, "edate", toDate, "repeat", repeatFlag);
            calendarLoader.loadDefLocationsForMain(calendarUrl);
        } else {
            calculateDays();
        }
    }

    public void refreshAttachments() {
        attachUtils.getItemController();
    }

    /**
     * All checks run without stopping at the first failure, so every missing required field gets
     * the red stroke at once. Contract, project and category are required only when swpjc and
     * iseditpjc are both "1". The notes field is always required.
     */
    public boolean validate() {
        boolean valid = true;
        if (leaveModel != null && TextUtils.equals(leaveModel.getSwpjc(), "1")
                && TextUtils.equals(leaveModel.getIseditpjc(), "1")) {
            if (TextUtils.isEmpty(contractId)) {
                contractView.setBackgroundResource(R.drawable.read_stroke);
                valid = false;
            }
            if (TextUtils.isEmpty(projId)) {
                projView.setBackgroundResource(R.drawable.read_stroke);
                valid = false;
            }
            if (TextUtils.isEmpty(categoryId)) {
                categoryView.setBackgroundResource(R.drawable.read_stroke);
                valid = false;
            }
        }
        new EditTextStyler().attach(contentEdit, R.drawable.taiji_bg);
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            contentEdit.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        return valid;
    }

    /**
     * Returns true at the first field that differs from the detailModel snapshot. An attached file
     * also counts as a change, even though the snapshot does not record one.
     */
    public boolean hasChanges() {
        if (!TextUtils.equals(contractId, detailModel.getContract())) return true;
        if (!TextUtils.equals(projId, detailModel.getProj())) return true;
        if (!TextUtils.equals(categoryId, detailModel.getCategory())) return true;
        if (!TextUtils.equals(fromDate, detailModel.getFdate())) return true;
        if (!TextUtils.equals(toDate, detailModel.getTdate())) return true;
        if (!TextUtils.equals(beginTime, detailModel.getBtime())) return true;
        if (!TextUtils.equals(endTime, detailModel.getEtime())) return true;
        if (!TextUtils.equals(toBeginTime, detailModel.getTobtime())) return true;
        if (!TextUtils.equals(toEndTime, detailModel.getToetime())) return true;
        if (!TextUtils.equals(repeatFlag, detailModel.getRepeat())) return true;
        if (!TextUtils.equals(contentEdit.getText().toString(), detailModel.getNotes())) return true;
        if (attachUtils.getFile() != null) return true;
        return false;
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        TextView targetView;
        // Request 7 is the approver selection that onNetCallBack starts after a respCode "2"
        // reply. The chosen approver is read in one of two bundle formats depending on the server
        // version range, and then the final submit(12) is sent.
        if (requestCode == 7) {
            if (data == null) return;
            Bundle bundle = data.getExtras();
            if (CommonUtils.isBgVersion680Range(getContext())
                    || CommonUtils.isBgVersion690Range(getContext())) {
                ApproverInfo info = bundle.getParcelable("approverInfo");
                nextApprover = info.getApprover();
            } else {
                nextApprover = bundle.getString("nextappmore") != null
                        ? bundle.getString("nextappmore") : "";
            }
            submit(12);
        } else if (requestCode == 160) {
            handleAttach(data);
        } else if (requestCode == contractRequest) {
            if (data == null) return;
            PrContractModel contract = (PrContractModel) data.getSerializableExtra("data");
            targetView = contractView;
            // Choosing a different contract clears project and category, since those depend on the
            // contract. Choosing the same contract changes nothing. Both paths clear the red
            // stroke that validate may have set.
            if (!contract.getContract().equals(contractId)) {
                projId = "";
                categoryId = "";
                contractId = contract.getContract();
                contractView.setText(contract.getContractdesc());
                projView.setText("");
                categoryView.setText("");
            }
            targetView.setBackgroundResource(0);
        } else if (requestCode == projRequest) {
            if (data == null) return;
            PrProjModel proj = (PrProjModel) data.getSerializableExtra("data");
            if (proj == null) return;
            targetView = projView;
            // A new project clears only the category, which depends on it. The contract stays as
            // it is.
            if (!proj.getProj().equals(projId)) {
                categoryId = "";
                projId = proj.getProj();
                projView.setText(proj.getProjdesc());
                categoryView.setText("");
            }
            targetView.setBackgroundResource(0);
        } else if (requestCode == categoryRequest) {
            if (data == null) return;
            PrCategoryModel category = (PrCategoryModel) data.getSerializableExtra("data");
            if (category == null) return;
            targetView = categoryView;
            if (!category.getCategory().equals(categoryId)) {
                categoryId = category.getCategory();
                categoryView.setText(category.getCatedesc());
            }
            targetView.setBackgroundResource(0);
        } else if (requestCode == 273) {
            if (data == null) return;
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        }
    }

    public void submit(int action) {
        // Slot 0 carries the attachment photo and slot 1 the signature file. Either slot may stay
        // null; action 12 leaves slot 0 empty.
        Pair[] files = new Pair[2];
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("reqid", requestId == null ? "" : requestId);
        String url;
        // Action 12 is the final submit after approver selection. It sends only the request id and
        // the chosen approver, plus the signature file when one was drawn and pictureMode is not
        // "0".
        if (action == 12) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, getContext(), "/app/lv/submit");
            params.put("nextapp", nextApprover);
            if (!TextUtils.equals("0", pictureMode) && LinePathView.hasSignature) {
                files[1] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
            }
        } else {
            // Action 23 saves and action 1 submits the full form for approval routing. Any other
            // action leaves the URL empty.
            if (action == 23) {
                url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, getContext(), "/app/lv/save");
            } else if (action == 1) {
                url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, getContext(), "/app/lv/submitdetail");
                if (!TextUtils.equals("0", pictureMode) && LinePathView.hasSignature) {
                    files[1] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
                }
            } else {
                url = "";
            }
            JSONArray optionalFieldsData = new JSONArray();
            // Optional fields are checked only if the server supplied some. A failed check or null
            // detail data ends submit without sending anything.
            if (optionalFields != null && optionalFields.size() != 0) {
                if (!optionalFieldView.checkData()) return;
                optionalFieldsData = optionalFieldView.getOPtionalFieldDetailDate();
                if (optionalFieldsData == null) return;
            }
            params.put("swpjc", leaveModel.getSwpjc() == null ? "" : leaveModel.getSwpjc());
            params.put("iseditpjc", leaveModel.getIseditpjc() == null ? "" : leaveModel.getIseditpjc());
            params.put("contract", contractId != null ? contractId : "");
            params.put("proj", projId != null ? projId : "");
            params.put("category", categoryId != null ? categoryId : "");
            params.put("fdate", fromDate != null ? fromDate : "");
            params.put("tdate", toDate != null ? toDate : "");
            params.put("btime", beginTime != null ? beginTime : "");
            params.put("etime", endTime != null ? endTime : "");
            params.put("tobtime", toBeginTime != null ? toBeginTime : "");
            params.put("toetime", toEndTime != null ? toEndTime : "");
            params.put("repeat", repeatFlag != null ? repeatFlag : "");
            params.put("notes", contentEdit.getText().toString());
            params.put("photoid", "");
            params.put("photostatus", attachUtils.getPhotoStatus());
            params.put("nextapp", nextApprover);
            params.put("type", leaveModel.getType());
            // The key order of the LinkedHashMap is kept in the request. Null form values are sent
            // as empty strings.
            params.put("optionalfields", optionalFieldsData.toString());
            files[0] = new Pair<>("photo", attachUtils.getFile());
        }
        EasyRequest.getInstance().uploadFiles(url,
                RequestBuilder.create().setParams(params).withSuccessCode("POST_SUCCESS").build(getContext()),
                this, null,
                files);
    }

    public void reload() {
        resetForm();
    }

    /**
     * Applies server default times, taken from the first list entry only, to the form, its views
     * and the detailModel snapshot, so these defaults do not show up as changes. The entry's hours
     * value is shown directly as the leave amount instead of calling calculateDays. An empty or
     * null list changes nothing.
     */
    public void applyClockInOut(List<ClockInOutDefLocModel> models) {
        if (models == null || models.size() == 0) return;
        String begin = AppUtils.formatTimeColon(models.get(0).getSbtime());
        String end = AppUtils.formatTimeColon(models.get(0).getSetime());
        String toBegin = AppUtils.formatTimeColon(models.get(0).getEbtime());
        String toEnd = AppUtils.formatTimeColon(models.get(0).getEetime());
        String hours = models.get(0).getHours();
        beginTime = models.get(0).getSbtime();
        endTime = models.get(0).getSetime();
        toBeginTime = models.get(0).getEbtime();
        toEndTime = models.get(0).getEetime();
        beginTimeView.setText(begin);
        endTimeView.setText(end);
        toBeginTimeView.setText(toBegin);
        toEndTimeView.setText(toEnd);
        detailModel.setBtime(beginTime);
        detailModel.setEtime(endTime);
        detailModel.setTobtime(toBeginTime);
        detailModel.setToetime(toEndTime);
        setDays(hours);
    }

    @Override
    public void onConfirm(String fromDateValue, String toDateValue, int calendarType) {
        if (calendarType == 1) {
            fromDate = AppUtils.formatDateCompact(getContext(), fromDateValue);
            toDate = AppUtils.formatDateCompact(getContext(), toDateValue);
            refreshDates();
        }
    }

    /**
     * A photoStatus of "0" submits right away without a signature. Any other value first opens the
     * signature dialog. With "2", the dialog refuses to submit until something is drawn. With
     * other non-"0" values, a user may submit without signing. The dialog closes only after
     * submit(1) has been called.
     */
    public void checkPhotoAndSubmit(final String photoStatus) {
        pictureMode = photoStatus;
        if (TextUtils.equals("0", photoStatus)) {
            Log.i("tag", "postServicepostService==2==b");
            submit(1);
        } else {
            PromptDialog.getInstance().showSignature(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals("2", photoStatus) && !LinePathView.hasSignature) {
                        ToastHelper.showShortToast(ResourceCache.getInstance(getContext()).getString2(R.string.Public_ToBeAutograph));
                    } else {
                        Log.i("tag", "postServicepostService==2==c");
                        submit(1);
                        PromptDialog.getInstance().dismiss();
                    }
                }
            }, null, false);
        }
    }

    public ButtonBar.OnButtonClickListener bottomClickListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            SpinnerPopType pop = (SpinnerPopType) v.getTag();
            // The approver is cleared before every bottom-bar action, so a save or the first
            // submit step always sends an empty "nextapp".
            nextApprover = "";
            switch (pop.getMarkId()) {
                case 1:
                    Log.i("tag", "BottomButtonTool==1");
                    if (!validate()) {
                        return;
                    }
                    // Outside the 6.8 version range, submit does not start here.
                    // RemoteDataLoader's signature check takes over with the leave type and
                    // current request id. Inside that range, submit(1) is called directly with no
                    // signature step.
                    if (!CommonUtils.isBgVersion680Range(getContext())) {
                        RemoteDataLoader.getInstance().checkSignature(getContext(),
                                null, leaveModel.getType(), requestId,
                                ApproveSubmitter.TYPE_LEAVE);
                        return;
                    }
                    Log.i("tag", "postServicepostService==2==d");
                    submit(1);
                    break;
                case 23:
                    if (validate()) {
                        submit(23);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_main:
                mainExpanded = !mainExpanded;
                if (mainExpanded) {
                    CommonUtils.rotateImage(0, 180, mainArrow);
                    mainGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, mainArrow);
                    mainGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_pjc:
                pjcExpanded = !pjcExpanded;
                if (pjcExpanded) {
                    CommonUtils.rotateImage(0, 180, pjcArrow);
                    pjcGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, pjcArrow);
                    pjcGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_contract:
                openFinder("FIND_LEAVE_CONTRACT", contractId, contractRequest);
                break;
            case R.id.tv_proj:
                // Project selection needs a contract and category selection needs a project. When
                // the prerequisite is missing, its field gets the red stroke instead of opening
                // the finder.
                if (TextUtils.isEmpty(contractId)) {
                    contractView.setBackgroundResource(R.drawable.read_stroke);
                } else {
                    openFinder("FIND_LEAVE_PROJ", projId, projRequest);
                }
                break;
            case R.id.tv_category:
                if (TextUtils.isEmpty(projId)) {
                    projView.setBackgroundResource(R.drawable.read_stroke);
                } else {
                    openFinder("FIND_LEAVE_CATEGORY", categoryId, categoryRequest);
                }
                break;
            case R.id.tv_fdate:
            case R.id.tv_tdate:
                showDatePicker();
                break;
            case R.id.tv_btime:
                showTimePicker(beginTimeView.getText().toString(), pickBeginTag);
                break;
            case R.id.tv_etime:
                showTimePicker(endTimeView.getText().toString(), pickEndTag);
                break;
            case R.id.tv_tobtime:
                showTimePicker(toBeginTimeView.getText().toString(), pickToBeginTag);
                break;
            case R.id.tv_toetime:
                showTimePicker(toEndTimeView.getText().toString(), pickToEndTag);
                break;
            case R.id.iv_repeat:
                toggleRepeat();
                break;
            case R.id.iv_lvnotedel:
                // The delete icon only hides the type note panel. Nothing else in the form
                // changes.
                typeLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.leave_create_layout, container, false);
        // View binding must come first, because listeners, arguments and labels all use the bound
        // views. initLabels runs last so that its preset note text is not wiped by resetForm.
        bindViews(root);
        bindListeners();
        initArguments();
        initLabels();
        return root;
    }

    @Override
    public void onNetCallBack(String type, String respCode, JSONObject jsonObject) {
        // respCode "2" means approval routing is needed. The new request id is kept, and the
        // approver groups of the first entry are sent to the selection screen, whose result
        // returns as request 7.
        if (TextUtils.equals("2", respCode)) {
            List<ApprovesModel> approves = CommonUtils.parseApproves(jsonObject);
            requestId = approves.get(0).getReqid();
            Intent intent = new Intent(getActivity(), SelectApproverActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approves.get(0).getAppgroups());
            intent.putExtras(bundle);
            ((LeaveEntryActivity) getActivity()).startActivityForResult(intent, 7);
        } else if (TextUtils.equals("10", respCode)) {
            Intent intent = new Intent();
            intent.setAction("LEAVEDETAILACTIVITY_REFRESH");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            requestId = CommonUtils.parseFailData(jsonObject).getReqid();
            openDetail();
        } else if (TextUtils.equals("0", respCode)) {
            Intent intent = new Intent();
            intent.setAction("LEAVEDETAILACTIVITY_REFRESH");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            openDetail();
        } else if (TextUtils.equals("3", respCode)) {
            requestId = CommonUtils.parseFailData(jsonObject).getReqid();
        }
    }

    @Override
    public void onNetCallBackError(String type, String errorMsg, Object errorData) {
    }
}
