package com.seltenex.rm2022101.ts;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.cache.lookup.ResourceCache;
import com.seltenex.R;
import com.seltenex.activity.expense.ExpFinderActivity;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.view.base.BaseActivity;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimerTask;

public class TimeSheetActivity2_2022101 extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    protected String payCodeValue = "";

    protected TextView regionLabel;
    protected TextView roleLabel;
    private TextView hourCountText;
    private TextView minuteCountText;
    private TextView secondCountText;

    protected TextView actualTimeText;
    private String clockTimeString;
    private String mandatoryFlag;
    private String empType;
    private String customCode;
    private String customDesc;
    private String docId;
    protected LinearLayout projectLayout;
    private boolean fromToDoList = false; //0 = ts2list  1=todolist
    protected LinearLayout phaseLayout;
    protected LinearLayout taskLayout;
    protected LinearLayout categoryLayout;
    private LinearLayout customLayout;
    protected LinearLayout swWbsLayout;
    private boolean hasExtraLayout = false; //延展layout
    protected FieldPermission fieldPermission;
    private String customFlag;
    protected FieldPermission projectPermission;
    protected FieldPermission datePermission;
    protected FieldPermission phasePermission;
    protected FieldPermission taskPermission;
    protected FieldPermission categoryPermission;

    protected EditText notesEdit;
    protected TextView categoryLabel;
    protected TextView categoryLabel2;
    protected TextView customerLabel;
    protected TextView contractLabel;
    protected TextView taskLabel;
    protected TextView phaseLabel;
    protected TextView payCodeLabel;
    protected TextView billableCodeResText;
    protected TextView costCenterLabel;
    protected TextView jobLabel;
    protected TextView divisionLabel;
    protected TextView departmentLabel;

    protected LinearLayout detailsLayout;
    protected EditText notes1Edit;
    protected boolean isPjc = false;
    protected boolean contractMode = false;
    protected boolean billableFlagEnabled = false;
    private TimerTask refreshTask;
    private java.util.Timer timer;


    /**
     * Breaks the span between two instants into hour, minute and second fields and stores the
     * padded result in defaultTime. When todayFlag is "0" the end point is the current clock;
     * otherwise timeoutMillis is used as the end point.
     */
    public void showTimeDifference(long timeoutMillis, long timeInMillis, String todayFlag) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String curDate = CommonUtils.formatTime(
                TextUtils.equals("0", todayFlag) ? System.currentTimeMillis() : timeoutMillis, "1");
        String endDate = CommonUtils.formatTime(timeInMillis, "1");

        Date now = null;
        Date end = null;
        // Both instants are parsed back with a pattern that stops at seconds, so any milliseconds
        // are dropped before subtracting.
        try {
            now = dateFormat.parse(curDate);
            end = dateFormat.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        startTimeMillis = now.getTime() - end.getTime();
        //计算两个时间之间的差值
        Log.i("tag", "时间差=" + startTimeMillis);
        Log.i("tag", "get_time_difference,diff=" + startTimeMillis);
        // Days are split off first and left out of the display, so hours wrap at 24. For example,
        // 93,784,000 ms gives day 1, hour 2, min 3, ss 4, which shows as "02", "03", "04".
        Long day = startTimeMillis / (24 * 60 * 60 * 1000);
        Long hour = (startTimeMillis / (60 * 60 * 1000) - day * 24);
        Long min = ((startTimeMillis / (60 * 1000)) - day * 24 * 60 - hour * 60);
        Long ss = (startTimeMillis / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        Log.i("tag", "get_time_difference,hour =" + hour);
        Log.i("tag", "get_time_difference,min =" + min);
        Log.i("tag", "get_time_difference,second =" + ss);
        //年分钟 《10 显示两位 例如 09分 否则显示正常
        hourCountText.setText(hour < 10 ? ("0" + hour) : (hour + ""));
        minuteCountText.setText(min < 10 ? ("0" + min) : (min + ""));
        secondCountText.setText((ss < 10 ? ("0" + ss) : (ss + "")));
        // This is the value the timer task posts each second. With the example above it is
        // "020304".
        defaultTime = (hourCountText.getText().toString() + minuteCountText.getText().toString() + secondCountText.getText().toString());
    }

    String defaultTime = "00000000";

    public void initLabels() {

        TextView dateLabel = this.findViewById(R.id.tv_ts2_date);
        TextView projectTitle = this.findViewById(R.id.tv_project);
        TextView phaseTitle = this.findViewById(R.id.tv_phase);
        TextView wbsTitle = this.findViewById(R.id.tv_ts2_wbs);
        taskLabel = this.findViewById(R.id.tv_task);
        actualTimeText = this.findViewById(R.id.tv_ts2_time);
        TextView uomTitle = this.findViewById(R.id.tv_tmuom_uom);
        TextView notesLabel = this.findViewById(R.id.tv_ts2_notes);
        TextView startTitle = this.findViewById(R.id.tv_ts2_start);
        TextView endTitle = this.findViewById(R.id.tv_ts2_end);

        categoryLabel2 = this.findViewById(R.id.tv_categoryres);
        customerLabel = this.findViewById(R.id.tv_customres);
        TextView overtimeOptLabel = this.findViewById(R.id.tv_overtimeoptres);

        dateLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Date));
        projectTitle.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
        phaseTitle.setText(ResourceCache.getInstance(this).getString2(R.string.Phase));
        wbsTitle.setText(ResourceCache.getInstance(this).getString2(R.string.WBS));
        taskLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Task));
        actualTimeText.setText(ResourceCache.getInstance(this).getString2(R.string.Time));
        uomTitle.setText(ResourceCache.getInstance(this).getString2(R.string.Hours_Amount));
        notesLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Notes));
        startTitle.setText(ResourceCache.getInstance(this).getString2(R.string.Start));
        endTitle.setText(ResourceCache.getInstance(this).getString2(R.string.End));

        categoryLabel2.setText(ResourceCache.getInstance(this).getString2(R.string.Category));
        customerLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Custom));
        notesEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.TS_Comment));


        payCodeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.TimeSheet_PayCode));


        categoryLabel.setText(ResourceCache.getInstance(this).getString2(R.string.TS_ClockTime));
        overtimeOptLabel.setText(ResourceCache.getInstance(this).getString2(R.string.OT_OvertimeReq));

        notes1Edit.setHint(ResourceCache.getInstance(this).getString2(R.string.Notes));
        divisionLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Division));
        regionLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Region));
        departmentLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Department));
        costCenterLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_CostCenter));
        jobLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_JOB));
        roleLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Common_Role));
        billableCodeResText.setText(ResourceCache.getInstance(this).getString2(R.string.EXP_BillableRes));

    }


    /**
     * Works out the project-mode flags (isPjc, contractMode, billableFlagEnabled) and shows or
     * hides the detail rows. Run it before openExpFinder, which passes isPjc on.
     */
    protected void applyVisibility(String payCodeFlag) {

        Map<String, String> attrMap1 = (Map<String, String>) this.getIntent().getSerializableExtra("modeldata");
        // A missing formToDoList counts as "0". Any other value marks the screen as opened from
        // the to-do list.
        String formtaskflag = attrMap1.get("formToDoList") == null ? "0" : attrMap1.get("formToDoList");
        if ("0".equals(formtaskflag)) {
            fromToDoList = false;
        } else {
            fromToDoList = true;
        }

        payCodeValue = CookieUtil.getPreferenceValue(this, CookieUtil.TimesheetKeys.timesheetKey, CookieUtil.TimesheetKeys.swWbsKey, 4);

        // When no stored value exists, swWbsLayout keeps its current visibility.
        if (payCodeValue != null) {
            if (payCodeValue.equals("1") && payCodeFlag.equals("1")) {
                swWbsLayout.setVisibility(View.VISIBLE);
            } else {
                swWbsLayout.setVisibility(View.GONE);
            }
        }


        Map<String, String> attrMap = CookieUtil.getThreeValues(this, CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.empTypeKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.useProjKey, 4);
        empType = attrMap.get("emptype");
        clockTimeString = attrMap.get("pmflag");
        mandatoryFlag = attrMap.get("useproj");

        // From the to-do list, the employee type comes from the intent instead of the stored
        // preference, and it is empty when absent.
        if (fromToDoList) {
            empType = attrMap1.get("emptype") == null ? "" : attrMap1.get("emptype");

        }
        contractMode = false;
        // && binds tighter than ||, so this branch covers two cases. One is useproj "1" with
        // pmflag "0". The other is useproj "1" with pmflag "1" and emptype "1". In these branches
        // a permission whose show is "0" only skips making a row visible; it never hides the row.
        if (mandatoryFlag.equals("1") && clockTimeString.equals("0")
                || mandatoryFlag.equals("1") && clockTimeString.equals("1") && empType.equals("1")) {
            isPjc = true;
            if (!TextUtils.equals("0", fieldPermission.getShow()))
                customLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.equals("0", datePermission.getShow()))
                projectLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.equals("0", phasePermission.getShow()))
                phaseLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.equals("0", taskPermission.getShow()))
                taskLayout.setVisibility(View.VISIBLE);
        } else if (mandatoryFlag.equals("0") && clockTimeString.equals("1") && empType.equals("1")) {//合同模式
            isPjc = true;
            contractMode = true;
            if (!TextUtils.equals("0", fieldPermission.getShow()))
                customLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.equals("0", fieldPermission.getShow()))
                customLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.equals("0", datePermission.getShow()))
                projectLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.equals("0", projectPermission.getShow()))
                phaseLayout.setVisibility(View.VISIBLE);
            taskLayout.setVisibility(View.GONE);
            contractLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Contract));
            phaseLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
            swWbsLayout.setVisibility(View.GONE);
            hasExtraLayout = true;
        } else {
            isPjc = false;
            customLayout.setVisibility(View.GONE);
            projectLayout.setVisibility(View.GONE);
            phaseLayout.setVisibility(View.GONE);
            swWbsLayout.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);
        }
        // The category row depends only on pmflag and emptype. It does not depend on useproj.
        if ("1".equals(clockTimeString) && "1".equals(empType)) {
            billableFlagEnabled = true;
            if (!TextUtils.equals("0", categoryPermission.getShow()))
                categoryLayout.setVisibility(View.VISIBLE);
            else
                categoryLayout.setVisibility(View.GONE);
        } else {
            billableFlagEnabled = false;
            categoryLayout.setVisibility(View.GONE);
        }

        // The details section is hidden only when all six rows are gone. This method never makes
        // it visible again.
        if (customLayout.getVisibility() == View.GONE && projectLayout.getVisibility() == View.GONE &&
                phaseLayout.getVisibility() == View.GONE && swWbsLayout.getVisibility() == View.GONE &&
                taskLayout.getVisibility() == View.GONE && categoryLayout.getVisibility() == View.GONE) {
            detailsLayout.setVisibility(View.GONE);
        }

    }


    protected int defaultRequestCode = 100;
    private int customerRequestCode = 102;

    /**
     * The picker gets isPjc and reports back through onActivityResult with the given requestCode.
     */
    public void openExpFinder(String action, String objtype, int requestCode) {
        Intent i = new Intent(this, ExpFinderActivity.class);
        i.putExtra("sign", action);
        i.putExtra("select", objtype);
        i.putExtra("isPjc", isPjc);
        startActivityForResult(i, requestCode);
    }


    // Posts the current elapsed time to the handler once a second
    public void startTimer() {
        timer = new java.util.Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 840;
                message.obj = defaultTime;
                handler.sendMessage(message);
            }
        };
        timer.schedule(refreshTask, 1000, 1000);
    }

    long startTimeMillis;

    public void stopTimer() {
        timer.cancel();
        // Clearing the field lets releaseResources skip the cancel once the timer is already
        // stopped.
        timer = null;
    }

    @Override
    protected void releaseResources() {
        if (null != timer) {
            stopTimer();
        }
    }
}
