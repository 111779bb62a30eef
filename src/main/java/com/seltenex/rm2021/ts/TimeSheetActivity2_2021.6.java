package com.seltenex.rm2021.ts;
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
import java.util.Timer;
import java.util.TimerTask;

public  class  TimeSheetActivity2_2021 extends BaseActivity  implements View.OnClickListener, View.OnFocusChangeListener {
    // 样式布局和控件
    protected LinearLayout  layoutBillable;
    protected TextView costCenterLabel,dateValueLabel,descriptionValueLabel,divisionCodeRes,regionCodeRes;
    protected EditText notesEdit;
    protected TextView    billableCodeRes;
    protected LinearLayout wbsLayout,taskLayout,projectLayout,categoryLayout,phaseLayout;
    protected TextView roleLabel,taskLabel,categoryLabel,customLabel,quantityText,contractLabel,memoText;
    protected TextView  clockRes;
    protected EditText notesEdit2;
    protected TextView labelText;
    protected FieldPermission formPermission,categoryPermission,taskPermission,phasePermission,projectPermission,customPermission;
    private LinearLayout pickerLayout;
    protected LinearLayout detailsLayout;

    private String savedCode,savedName,savedType,savedNote;

    // 控制变量和标志
    private boolean isContract = false;
    protected  boolean billableEditable,isContractMode;

    protected  String cachedMode = "";

    private boolean fromToDoList = false;
    private String approveFlag,categoryRequiredFlag,employeeType;
    private int customerRequestCode = 102;
    protected int categoryRequestCode = 100;

    /**
     * Timer
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    private TextView hourCountView, minuteCountView,restText;
    long elapsedTime;
    /**
     * The timer sends this value on every tick, so it carries the last computed display until
     * updateTimeDifference runs.
     */
    String defaultTime = "00000000";
    /**
     * 显示两个时间的差（时、分、秒）
     * @param ms1 milliseconds
     * @param ms2 milliseconds
     * @param mode "0" 时使用当前时间代替 ms1
     */
    public void updateTimeDifference(long ms1, long ms2, String mode) {
        // The pattern must match what CommonUtils.formatTime gives for format "1", or parsing
        // fails. The text has no milliseconds, so the difference comes out in whole seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // When mode is "0", the current time replaces ms1, so the result is the time elapsed since
        // ms2.
        String dateStr1 = CommonUtils.formatTime(TextUtils.equals("0", mode)? System.currentTimeMillis():ms1,"1");
        String dateStr2 = CommonUtils.formatTime(ms2,"1");
        // 解析日期
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(dateStr1);
            date2 = sdf.parse(dateStr2);
        }catch (ParseException pe) {
            pe.printStackTrace();
        }
        // 毫秒ms
        elapsedTime = date1.getTime() - date2.getTime();
        Log.i("tag","时间差="+elapsedTime);
        Log.i("tag","get_time_difference,diff="+ elapsedTime);

        // 计算时间差
        // 1 minute = 60 seconds
        // 1 hour = 60 x 60 = 3600
        // 1 day = 3600 x 24 = 86400
        Long  diffDays = elapsedTime / (24 * 60  * 60 * 1000);

        Long diffHours = elapsedTime / (60  * 60 * 1000) - diffDays * 24;
        Long diffMinutes = elapsedTime / (60 * 1000) - diffDays * 24 * 60 - diffHours * 60;
        Long diffSeconds = elapsedTime / 1000 - diffDays * 24 * 60 * 60 - diffHours * 60 * 60 - diffMinutes * 60;
        Log.i("tag","get_time_difference,hour ="+diffHours);
        Log.i("tag","get_time_difference,min ="+diffMinutes);
        Log.i("tag","get_time_difference,second ="+diffSeconds);

        hourCountView.setText(diffHours < 10? "0"+diffHours:diffHours+"");
        minuteCountView.setText(diffMinutes < 10? "0"+diffMinutes:diffMinutes+"");

        restText.setText(diffSeconds < 10? "0"+diffSeconds:diffSeconds+"");
        // After the first update this holds six digits (hhmmss), even though it starts as eight
        // zeros.
        defaultTime = hourCountView.getText().toString()+minuteCountView.getText().toString()+restText.getText().toString();
    }

    /**
     * notesEdit2, labelText, clockRes, notesEdit and the code/label fields used below are not
     * looked up here, so they must already be assigned.
     */
    public void bindLabels() {
        TextView  dateTs2Label = (TextView) findViewById(R.id.tv_ts2_date);
        TextView  projectLabel = (TextView) findViewById(R.id.tv_project);
        TextView  phaseLabel = (TextView) findViewById(R.id.tv_phase);
        TextView  wbsLabel = (TextView) findViewById(R.id.tv_ts2_wbs);
        taskLabel = (TextView) findViewById(R.id.tv_task);
        quantityText = (TextView) findViewById(R.id.tv_ts2_time);
        TextView  uomLabel = (TextView) findViewById(R.id.tv_tmuom_uom);
        TextView  commentLabel = (TextView) findViewById(R.id.tv_ts2_notes);
        TextView  startLabel = (TextView) findViewById(R.id.tv_ts2_start);
        TextView  endLabel = (TextView) findViewById(R.id.tv_ts2_end);
        categoryLabel = (TextView) findViewById(R.id.tv_categoryres);
        customLabel = (TextView) findViewById(R.id.tv_customres);
        TextView  overTimeLabel = (TextView) findViewById(R.id.tv_overtimeoptres);


        dateTs2Label.setText(ResourceCache.getInstance(this).getString2(R.string.Date));
        projectLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
        phaseLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Phase));
        wbsLabel.setText(ResourceCache.getInstance(this).getString2(R.string.WBS));
        taskLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Task));
        quantityText.setText(ResourceCache.getInstance(this).getString2(R.string.Time));
        uomLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Hours_Amount));
        commentLabel.setText(ResourceCache.getInstance(this).getString2(R.string.TS_Comment));
        startLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Start));
        endLabel.setText(ResourceCache.getInstance(this).getString2(R.string.End));
        categoryLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Category));
        customLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Custom));
        notesEdit2.setHint(ResourceCache.getInstance(this).getString2(R.string.TS_Comment));
        labelText.setText(ResourceCache.getInstance(this).getString2(R.string.TimeSheet_PayCode));
        clockRes.setText(ResourceCache.getInstance(this).getString2(R.string.TS_ClockTime));
        overTimeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.OT_OvertimeReq));
        notesEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.Notes));
        divisionCodeRes.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Division));
        regionCodeRes.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Region));
        dateValueLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Department));
        costCenterLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_CostCenter));
        descriptionValueLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_JOB));
        roleLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Common_Role));
        billableCodeRes.setText(ResourceCache.getInstance(this).getString2(R.string.EXP_BillableRes));
    }

    protected void applyVisibility(String status) {
        // The "modeldata" extra must be present. A missing "formToDoList" counts as "0", and any
        // other value marks the screen as opened from the to-do list.
        Map<String, String> map =(Map<String, String>)getIntent().getSerializableExtra("modeldata");
        // 是否来自待办
        String formToDoList = map.get("formToDoList") == null? "0":map.get("formToDoList");
        if("0".equals(formToDoList)){
            fromToDoList = false;
        }else{
            fromToDoList = true;
        }

        // WBS区域控制
        String timeSheetPrefs = CookieUtil.getPreferenceValue(this,CookieUtil.TimesheetKeys.timesheetKey,
                CookieUtil.TimesheetKeys.swWbsKey,4);
        cachedMode = timeSheetPrefs;
        // If the preference is missing, the WBS visibility keeps its layout default. It is shown
        // only when both the preference and status are "1".
        if(timeSheetPrefs != null){
            if(timeSheetPrefs.equals("1") && status.equals("1")){
                wbsLayout.setVisibility(View.VISIBLE);
            }else{
                wbsLayout.setVisibility(View.GONE);
            }
        }

        // 初始化：员工信息
        Map<String, String> threeData = CookieUtil.getThreeValues(this,CookieUtil.GlobalKeys.globalKey,CookieUtil.GlobalKeys.empTypeKey,
                CookieUtil.GlobalKeys.pmFlagKey,CookieUtil.GlobalKeys.useProjKey,4);
        employeeType = threeData.get("emptype");                // 员工类型
        categoryRequiredFlag = threeData.get("pmflag");         // PM MODE
        approveFlag = threeData.get("useproj");                 // 是否使用项目

        // When opened from the to-do list, the employee type passed in the intent replaces the
        // stored one.
        if(fromToDoList){
            employeeType = map.get("emptype") == null? "":map.get("emptype");
        }

        isContractMode = false;

        // These flags must be non-null. The first two branches only ever make views visible, so
        // anything not granted keeps its layout default.
        if((approveFlag.equals("1") && categoryRequiredFlag.equals("0")) || ( approveFlag.equals("1") && categoryRequiredFlag.equals("1") && employeeType.equals("1")) ){
            //PM MODE OFF OR PM MODE ON AND emptype=1
            billableEditable = true;

            if(!TextUtils.equals("0",customPermission.getShow())){
                pickerLayout.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.equals("0",formPermission.getShow())){
                projectLayout.setVisibility(View.VISIBLE);
            }

            if(!TextUtils.equals("0",phasePermission.getShow())){
                phaseLayout.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.equals("0",taskPermission.getShow())){
                taskLayout.setVisibility(View.VISIBLE);
            }

        }else if( (approveFlag.equals("0") && categoryRequiredFlag.equals("1") && employeeType.equals("1")) ){  // Contract mode ("0","1","1")
            billableEditable = true;
            isContractMode = true;
            if(!TextUtils.equals("0",customPermission.getShow())){
                pickerLayout.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.equals("0",customPermission.getShow())){
                pickerLayout.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.equals("0",formPermission.getShow())){
                projectLayout.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.equals("0",projectPermission.getShow())){
                phaseLayout.setVisibility(View.VISIBLE);
            }
            taskLayout.setVisibility(View.GONE);
            contractLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Contract));
            memoText.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
            wbsLayout.setVisibility(View.GONE);  // Hide WBS
            isContract = true;
        }else{
            // 全部关闭
            billableEditable = false;
            pickerLayout.setVisibility(View.GONE);
            projectLayout.setVisibility(View.GONE);
            phaseLayout.setVisibility(View.GONE);
            wbsLayout.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);
            layoutBillable.setVisibility(View.GONE);
        }

        //Category 根据系统设置显示或者隐藏
        if("1".equals(categoryRequiredFlag) && "1".equals(employeeType) && !TextUtils.equals("0",categoryPermission.getShow())){
            categoryLayout.setVisibility(View.VISIBLE);
        }else{
            categoryLayout.setVisibility(View.GONE);
        }

        //判断是否全部控件都隐藏
        if(pickerLayout.getVisibility() == View.GONE && projectLayout.getVisibility() == View.GONE
                && phaseLayout.getVisibility() == View.GONE && wbsLayout.getVisibility() == View.GONE
                && taskLayout.getVisibility() == View.GONE && categoryLayout.getVisibility() == View.GONE){
            detailsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * isPjc sends the current billableEditable, so this should be called after applyVisibility has
     * set it. The result comes back under reqCode.
     */
    public void openExpenseFinder(String sign, String select,int reqCode){
        Intent intent = new Intent(TimeSheetActivity2_2021.this, ExpFinderActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("select",select);
        intent.putExtra("isPjc",billableEditable);
        startActivityForResult(intent, reqCode);
    }


    @Override
    protected void releaseResources() {
        if(refreshTimer!=null){
            stopTimer();
        }
    }

    public void startTimer() {
        refreshTimer = new Timer();
        // run() executes on the Timer's background thread. It only posts a message and never
        // touches views, so the UI work stays with the handler.
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // 发送Message请求
                Message msg = Message.obtain();
                msg.what = 840;
                msg.obj = defaultTime;
                messageHandler.sendMessage(msg);
            }
        };
        // 每1秒执行一次
        refreshTimer.schedule(refreshTask, 1000, 1000);
    }

    /**
     * refreshTimer must be non-null here; releaseResources checks this before calling.
     */
    public void stopTimer(){
        refreshTimer.cancel();
        refreshTimer = null;
    }
}
