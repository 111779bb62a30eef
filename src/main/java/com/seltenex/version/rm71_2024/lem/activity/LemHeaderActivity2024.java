/*
 * An Android screen that creates a new LEM document header or shows and edits an existing one.
 * initData runs four steps in order: it reads the date format, user name and default type from
 * preferences; reads the document id and status from the intent; applies per-field show and edit
 * permissions; then either fills defaults (empty status) or loads the header from the server. Taps
 * on type, customer, project and phase open FinderActivity2024, and onActivityResult writes the
 * pick back, clearing the fields that depend on it. Save posts the collected fields. A success
 * result broadcasts a refresh, opens the entry screen for a newly created document, and closes
 * this one.
 */
package com.seltenex.version.rm71_2024.lem.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.CommonUtils;
import com.seltenex.version.model.lem.LEMCustomerModel;
import com.seltenex.version.model.lem.LEMHeaderModel;
import com.seltenex.version.model.lem.LEMPhaseModel;
import com.seltenex.version.model.lem.LEMProjectModel;
import com.seltenex.version.model.lem.LEMTypeModel;
import com.seltenex.version.rm71_2024.utils.FinderActivity2024;
import com.seltenex.version.rm71_2024.utils.PagedListLoader;
import com.seltenex.view.base.NavBarLayout;
import com.seltenex.view.base.BaseActivity;
import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Implements CalendarDialog.ConfirmListener to receive date picks, and NetCallBack to receive only
 * the save response; both load requests use their own anonymous callbacks instead.
 */
public class LemHeaderActivity2024 extends BaseActivity implements CalendarDialog.ConfirmListener,NetCallBack {
	/**
	 * openFinder passes these request codes to startActivityForResult, and onActivityResult
	 * matches on them. They must stay distinct from each other and from 273, which
	 * onActivityResult forwards to the optional field view.
	 */
	protected   int typeRequestCode =100; //获取type
	protected   int customerRequestCode =101; //获取customer
	protected   int projectRequestCode =102; //获取project
	protected   int phaseRequestCode =103; //获取phase
	
    protected TextView typeLabel,docDescLabel,customerLabel,projectLabel,phaseLabel,dateLabel,periodLabel,referenceLabel,tvType,tvCustomer,tvProject,tvPhase,tvDate,tvStartDate,tvEndDate;
    protected EditText etDocDesc,etReference,etComment,etNotes;
    protected View dividerView;
    protected LinearLayout llType,llDocDesc,llCustomer,llProject,llPhase,llDate,llPeriod,llReference,llComment,llNotes;
    protected OptionalFieldView optionalFieldView;
    protected LinearLayout llBottomButton;
    protected ButtonBar buttonBar;
    protected int disabledColor,enabledColor;
    /**
     * Shared state: type, customer, project and phase hold codes and are sent on save; fmtProject
     * is the project's display form. An empty docStatus marks a new document. swProj "1" selects
     * project/phase labels, and any other value selects the contract variant. lines "0" is
     * required before customer, project or phase can be edited.
     */
    protected String docId,type,customer,customerDesc,fmtProject,project,phase,swProj,dateFormat, docStatus, lines,userName,typeDesc,defaultSwProj;
    private final String K_USERNAME = "username";
    private final String K_DATEFORMAT = "dateformat";

    /**
     * editable is computed in setupSaveButton and forced to false by lockHeader;
     * applyEditableState and the optional field view read it.
     */
    protected boolean isApprove, editable;                 // isApprove: 是否审批页面, editable: 是否可编辑
    protected ArrayList<FieldPermission> fieldPermissions = new ArrayList<>();

    /* ===== 区/字段可见性与编辑控制 ===== */
    protected String typeShow, dateShow, startDateShow, endDateShow, docDescShow, referenceShow, customerShow, projectShow, phaseShow, commentShow, optionalFieldShow, notesShow;
    protected String typeAllowed, dateAllowed, startDateAllowed, endDateAllowed, docDescAllowed, referenceAllowed, customerAllowed, projectAllowed, phaseAllowed, commentAllowed, optionalFieldAllowed, notesAllowed;

    /**
     * Filled either by loadOptionalFields (new document) or by applyHeaderModel (existing
     * document). When it is non-empty, checkRequiredFields and saveHeader also validate and read
     * optionalFieldView.
     */
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    /**
     * readIntentExtras reads these extras back. An empty docstatus makes the screen a new-document
     * form, and an empty lines or swproj becomes "1" there.
     */
    public static void start(Context context, String docid,String docstatus,String lines, String swproj, boolean isapprove) {
		Intent intent = new Intent(context, LemHeaderActivity2024.class);
		intent.putExtra("docid", docid);
		intent.putExtra("docstatus", docstatus);
		intent.putExtra("lines", lines);
		intent.putExtra("swproj", swproj);
		intent.putExtra("isapprove", isapprove);
		context.startActivity(intent);
	}


    /**
     * Both range fields open this dialog. The displayed dates are turned back into the dash form
     * the dialog expects (display format to index form to dash). Mode 2 returns both ends to
     * onConfirm with selectionType 2.
     */
    private void showPeriodDialog() {
        String start = AppUtils.formatDateDash(this, AppUtils.formatDateByIndex(this,
               tvStartDate.getText().toString(), dateFormat));
        String end   = AppUtils.formatDateDash(this, AppUtils.formatDateByIndex(this,
                tvEndDate.getText().toString(), dateFormat));

        CalendarDialog dlg = new CalendarDialog(this, this, 2, true);
        dlg.setSelectedRange(start, end);
        dlg.show();
    }



    /**
     * No receiver is requested, so registerFilters adds no actions.
     */
    @Override
    protected boolean needsReceiver() { return false; }
    @Override
    protected void registerFilters(IntentFilter filter) {}

    /**
     * Binds every header view and creates the ButtonBar, which holds no buttons until
     * setupSaveButton adds Save. It then wires clicks and sets the static labels.
     */
    @Override
    protected void initViews() {
        llType=findViewById(R.id.ll_type);
        typeLabel=findViewById(R.id.tv_typeres);
        tvType=findViewById(R.id.tv_type);
        llDocDesc=findViewById(R.id.ll_docdesc);
        docDescLabel=findViewById(R.id.tv_docdescres);
        etDocDesc = findViewById(R.id.et_docdesc);
        llCustomer=findViewById(R.id.ll_customer);
        customerLabel=findViewById(R.id.tv_customerres);
        tvCustomer=findViewById(R.id.tv_customer);
        llProject=findViewById(R.id.ll_project);
        projectLabel=findViewById(R.id.tv_projectres);
        tvProject=findViewById(R.id.tv_project);
        llPhase=findViewById(R.id.ll_phase);
        phaseLabel=findViewById(R.id.tv_phaseres);
        tvPhase=findViewById(R.id.tv_phase);
        llDate=findViewById(R.id.ll_date);
        dateLabel=findViewById(R.id.tv_dateres);
        tvDate=findViewById(R.id.tv_date);

        llPeriod=findViewById(R.id.ll_period);
        periodLabel=findViewById(R.id.tv_periodres);
        tvStartDate=findViewById(R.id.tv_sdate);
        tvEndDate=findViewById(R.id.tv_edate);

        llReference=findViewById(R.id.ll_reference);
        referenceLabel=findViewById(R.id.tv_referenceresres);
        etReference=findViewById(R.id.et_reference);
        llComment=findViewById(R.id.ll_comment);
        etComment=findViewById(R.id.et_comment);
        llNotes=findViewById(R.id.ll_notes);
        etNotes=findViewById(R.id.et_notes);
        optionalFieldView=findViewById(R.id.opf);
        dividerView = findViewById(R.id.view_1);
        llBottomButton = findViewById(R.id.ll_bottombutton);
        buttonBar = new ButtonBar(this, llBottomButton);
        buttonBar.setListener(buttonListener);
        // Starts hidden. Only applyHeaderModel and loadOptionalFields hand it fields later.
        optionalFieldView.setVisibility(View.GONE);
        bindClickListeners();
        setLabels();
    }
    /**
     * Every request carries the approve flag and the current type. Each branch adds signKey,
     * naming which list to show, and selectKey with the current code so the list can mark it. A
     * request code outside the four branches still launches, with only the common extras.
     */
    public void openFinder(int requestCode) {
        Intent intent = new Intent(this, FinderActivity2024.class);
        intent.putExtra(PagedListLoader.approveKey, isApprove);
        intent.putExtra("type", type);
        if (requestCode == typeRequestCode) {
            /***  列表界面传递标记类型  ***/
            /*** 列表界面传递选中的Type  ***/
            intent.putExtra(PagedListLoader.signKey, "LEM_TYPE");
            intent.putExtra(PagedListLoader.selectKey, type);
        } else if (requestCode == customerRequestCode) {
            /***  列表界面传递标记类型  ***/
            /*** 列表界面传递选中的customer  ***/
            intent.putExtra(PagedListLoader.signKey, "LEM_CUSTOMER");
            intent.putExtra(PagedListLoader.selectKey, customer);
        } else if (requestCode == projectRequestCode) {
            intent.putExtra(PagedListLoader.signKey, "LEM_PROJECT");
            intent.putExtra(PagedListLoader.selectKey, project);
            // contractKey is true whenever swProj is not "1". For example, swProj "0" gives true,
            // which matches the contract labels chosen in updateProjectLabels.
            intent.putExtra(PagedListLoader.contractKey,!TextUtils.equals("1",swProj));
            intent.putExtra("custom", customer);
            // Project lookup is narrowed by the chosen customer and type; the phase branch below
            // is narrowed by project instead.
            intent.putExtra("type", type);
            intent.putExtra("swproj", swProj);
        }else  if (requestCode == phaseRequestCode) {
            intent.putExtra(PagedListLoader.signKey, "LEM_PHASE");
            intent.putExtra(PagedListLoader.selectKey, phase);
            intent.putExtra(PagedListLoader.contractKey,!TextUtils.equals("1",swProj));
            intent.putExtra("title",phaseLabel.getText().toString());
            intent.putExtra("proj", project);
            intent.putExtra("swproj", swProj);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * The dialog's dates are converted to compact form, then shown in the user's format.
     * selectionType 1 writes only tvDate, 2 writes both range ends, and any other value changes
     * nothing. endDate is converted only in mode 2 because only that mode uses it.
     */
    @Override
    public void   onConfirm(String startDate, String endDate, int selectionType) {
    	  String startCompact=AppUtils.formatDateCompact(this, startDate);
    	    if(selectionType == 1) {
    	    	tvDate.setText(AppUtils.formatDateByIndexOrDefault(this, startCompact, dateFormat));
    	    }
    	    if(selectionType == 2) {
    	    	endDate = AppUtils.formatDateCompact(this, endDate);
    	    	tvStartDate.setText(AppUtils.formatDateByIndexOrDefault(this, startCompact, dateFormat));
    	    	tvEndDate.setText(AppUtils.formatDateByIndexOrDefault(this, endDate, dateFormat));
    	    }
    	
	
    }
    /**
     * The approve variant builds the URL with the approval flag, and the other variant with the
     * document employee; both add the docid parameter.
     */
    private void loadHeaderDetail() {
        String url = "/app/lem/headerdetail";
        if (isApprove) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,this,url,"docid",docId);
        }else{
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, url, "docid", docId);
        }
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null,new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String resultCode, JSONObject data) {
                try{
                    // Only result code "2" with a non-empty "datas" array fills the header. Any
                    // other result, an error, or a parse failure leaves the header read-only
                    // without a save button.
                    if (TextUtils.equals("2", resultCode)) {
                        JSONArray arr = data.getJSONArray("datas");
                        if (arr != null && arr.length() > 0) {
                            ArrayList<LEMHeaderModel> list = new ArrayList<>(JSON.parseArray(arr.toString(), LEMHeaderModel.class));
                            applyHeaderModel(list);
                            // Returning here skips lockHeader, so the editable state set by
                            // setupSaveButton is kept.
                            return;
                        }
                    }
                }catch (Exception e){}
                lockHeader();
            }

            @Override
            public void onNetCallBackError(String tag, String errorType, Object obj) {
                lockHeader();
            }
        });


    }
    /**
     * Makes every control read-only and hides the bottom bar. Save may already be in the bar from
     * setupSaveButton, but it can no longer be reached.
     */
    private void lockHeader() {
        editable = false;
        llBottomButton.setVisibility(View.GONE);
        applyEditableState();
    }
    /**
     * Only the first record is used. Its codes go into the shared fields that openFinder and
     * saveHeader read. optionalFields is cleared before adding, so the server list replaces any
     * earlier one. swProj is not touched, so project labels keep the intent's value.
     */
    private void applyHeaderModel(List<LEMHeaderModel> data) {
        if (data == null || data.size() == 0) return;
        LEMHeaderModel model = data.get(0);
        type = model.getType(); typeDesc = model.getTypedesc();
        customer = model.getCustomer(); customerDesc = model.getCustomerdesc();
        fmtProject = model.getFmtproject(); project = model.getProject();
        phase = model.getPhase();
        optionalFields.clear();
        if (model.getOptionalfields() != null) optionalFields.addAll(model.getOptionalfields());
        etDocDesc.setText(model.getDocdesc());
        etReference.setText(model.getReference());
        etComment.setText(model.getComments());
        etNotes.setText(model.getNotes());
        // Each picker shows code and description through setTextViewWithTag, together with the
        // remapped show flag from applyPermissions.
        CommonUtils.setTextViewWithTag(tvType, type, model.getTypedesc(),typeShow);
        CommonUtils.setTextViewWithTag(tvCustomer, customer, customerDesc,customerShow);
        CommonUtils.setTextViewWithTag(tvProject, fmtProject, model.getProjectdesc(),projectShow);
        CommonUtils.setTextViewWithTag(tvPhase, phase, model.getPhasedesc(),phaseShow);
        // Each date has its own try, so a malformed date leaves only that field unchanged.
        try {
           tvDate.setText(AppUtils.formatDateByIndexOrDefault(this, model.getDate(),dateFormat));
        }catch (Exception e){}
        try {
            tvStartDate.setText(AppUtils.formatDateByIndexOrDefault(this, model.getSdate(),dateFormat));
        }catch (Exception e){}
        try {
            tvEndDate.setText(AppUtils.formatDateByIndexOrDefault(this, model.getEdate(),dateFormat));
        }catch (Exception e){}
        // The fields show only when permission is not "0" and the list is non-empty. They are
        // editable only if the screen is editable and optionalFieldAllowed is "1".
        if(!TextUtils.equals("0",optionalFieldShow)&&optionalFields.size()>0) {
            optionalFieldView.setOptionalFields(optionalFields, editable&&TextUtils.equals("1", optionalFieldAllowed) );
        }else{
            optionalFieldView.setVisibility(View.GONE);
        }
    }
    /**
     * For a new document (empty status), the stored default swProj replaces the intent's value
     * before defaults are filled. An existing document keeps the intent's swProj. Labels and the
     * save button are then set from swProj and docStatus.
     */
    private void initHeaderData() {

        if (TextUtils.equals(docStatus, "")) {
            // 默认值装配（进入时即可显示/校验）
            swProj = defaultSwProj;
            fillDefaultValues();
        } else {
            //直接加载表头数据
            loadHeaderDetail();
        }
        updateProjectLabels();
        setupSaveButton();

    }
    /**
     * A missing date format or user name becomes "". The stored type and description become the
     * preselected type of a new document, and defaultSwProj is used only by initHeaderData.
     */
    private void readPreferences() {
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString(K_DATEFORMAT, "");
        userName = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString(K_USERNAME, "");
        Map<String, String> so = CookieUtil.getThreeValues(
                this,
                CookieUtil.LemKeys.prefFileName,
                CookieUtil.LemKeys.typeKey,
                CookieUtil.LemKeys.typeDescKey,
                CookieUtil.LemKeys.swProjKey,
                Context.MODE_MULTI_PROCESS
        );

        type  = so.get(CookieUtil.LemKeys.typeKey);
        typeDesc = so.get(CookieUtil.LemKeys.typeDescKey);
        defaultSwProj = so.get(CookieUtil.LemKeys.swProjKey);
    }
    /**
     * Missing or empty extras become defaults: docstatus and docid become "", and lines and swproj
     * become "1". With lines "1", applyEditableState keeps customer, project and phase read-only.
     */
    private void readIntentExtras() {
        Intent it = getIntent();
        if (it != null) {

            docStatus =    TextUtils.isEmpty(it.getStringExtra("docstatus"))?"":it.getStringExtra("docstatus");
            docId =   TextUtils.isEmpty(it.getStringExtra("docid"))?"":it.getStringExtra("docid");
            lines =    TextUtils.isEmpty(it.getStringExtra("lines"))?"1":it.getStringExtra("lines");
            swProj = TextUtils.isEmpty(it.getStringExtra("swproj"))?"1":it.getStringExtra("swproj");
            isApprove = it.getBooleanExtra("isapprove", false);
        }
    }
    /**
     * Loads the optional field definitions for a blank document. Results are appended, not
     * replaced. On an error, an empty list or a parse failure, nothing happens and the view stays
     * hidden.
     */
    private void loadOptionalFields() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,this,"/app/lem/optionalfieldsfind","sign","0");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null,new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String resultCode, JSONObject data) {
                try{
                    if (TextUtils.equals("2",resultCode)) {
                        JSONArray array=  data.getJSONArray("datas");
                        if (array!=null&&array.length()>0){
                            List<OptionalfieldsModel> datas = new ArrayList<>(JSON.parseArray(array.toString(), OptionalfieldsModel.class));
                            if(datas.size()>0) {
                                optionalFields.addAll(datas);
                                if(!TextUtils.equals("0", optionalFieldShow)) {
                                    optionalFieldView.setOptionalFields(optionalFields, editable && TextUtils.equals("1", optionalFieldAllowed));
                                }else{
                                    optionalFieldView.setVisibility(View.GONE);
                                }
                            }

                        }
                    }
                }catch (Exception e){}
            }

            @Override
            public void onNetCallBackError(String tag, String errorType, Object obj) {

            }
        });
    }
    /**
     * The local named type here is the button's SpinnerPopType tag, not the document type field.
     * Mark id 23 matches the Save button added in setupSaveButton; any other mark id is ignored.
     */
    public  ButtonBar.OnButtonClickListener buttonListener =new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            SpinnerPopType type = (SpinnerPopType) view.getTag();
            int markid = type.getMarkId();
            if (markid == 23) {
                saveHeader();
            }
        }
    };

    /**
     * throttleFirst drops further taps within 2 seconds of the first, so a double tap does not
     * open two finders or dialogs. Views disabled by applyEditableState do not deliver clicks.
     */
    private void bindClickListeners() {
  
        RxView.clicks(tvType).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    public void call(Void v) {

                           openFinder(typeRequestCode);

                    }
                });
        // 2) 客户
       RxView.clicks(tvCustomer)
               .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    public void call(Void v) {
                           openFinder(customerRequestCode);
                    }
                });

        // 3) 项目
        RxView.clicks(tvProject)
               .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    public void call(Void v) {
                        openFinder(projectRequestCode);
                    }
                });

        // 4) 阶段
        RxView.clicks(tvPhase)
               .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    public void call(Void v) {
                        openFinder(phaseRequestCode);
                    }
                });

        // 5) 单日期（CalendarDialog 模式 1）
        RxView.clicks(tvDate)
               .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    public void call(Void v) {
                        // 单日选择
                        String displayDate = AppUtils.formatDateByIndex(
                                LemHeaderActivity2024.this,
                                tvDate.getText().toString(),
                                dateFormat
                        );
                        // The displayed date is converted to the dash form the dialog expects.
                        // Mode 1 reports back to onConfirm with selectionType 1.
                        String isoDate = AppUtils.formatDateDash(LemHeaderActivity2024.this, displayDate);

                        CalendarDialog dlg = new CalendarDialog(
                                LemHeaderActivity2024.this,
                                LemHeaderActivity2024.this,
                                1,
                                false
                        );
                        dlg.setSingleDate(isoDate);
                        dlg.show();
                    }
                });

        // 6) 区间 - 开始日期
        RxView.clicks(tvStartDate)
               .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    public void call(Void v) {
                        showPeriodDialog();
                    }
                });

        // 7) 区间 - 结束日期
        RxView.clicks(tvEndDate)
               .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    public void call(Void v) {
                        showPeriodDialog();
                    }
                });
             // Input is capped in bytes: 60 for description and reference, 255 for comment and
             // notes. fillDefaultValues checks the same 60-byte cap on the default description.
             CommonUtil.limitInputBytes(this,etDocDesc,60);
        CommonUtil.limitInputBytes(this,etReference,60);
        CommonUtil.limitInputBytes(this,etComment,255);
        CommonUtil.limitInputBytes(this,etNotes,255);
    }
    /**
     * Used only for new documents. It starts the optional field load, shows the preferred type,
     * sets all three dates to today, and builds a default description from the LEM_Docdesc
     * template with the user name and today's formatted date.
     */
    private void fillDefaultValues() {
        //加载可选字段并且显示
        loadOptionalFields();
        // 日期取今天（按日期格式显示）
        String todayIso = com.seltenex.tool.CommonUtils.getTodayDate();
        CommonUtils.setTextViewWithTag(tvType, type, typeDesc,typeShow);
        tvDate.setText(AppUtils.formatDateByIndexOrDefault(this, todayIso, dateFormat));
        tvStartDate.setText(AppUtils.formatDateByIndexOrDefault(this, todayIso, dateFormat));
        tvEndDate.setText(AppUtils.formatDateByIndexOrDefault(this, todayIso, dateFormat));
        String defaultDocDesc = CommonUtil.formatMessage(ResourceCache.getInstance(this).getString2(R.string.LEM_Docdesc), userName, AppUtils.formatDateByIndexOrDefault(this, todayIso, dateFormat));
        int len =0;
        try {
            // The length is measured in GB2312 bytes. If the encoding is unsupported, len stays 0
            // and the text is used unchanged.
            len = defaultDocDesc.getBytes("GB2312").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only one character is dropped. For example, a 62-byte text ending in a 2-byte character
        // becomes 60 bytes.
        if (len > 60) {
            defaultDocDesc = defaultDocDesc.substring(0, defaultDocDesc.length() - 1);
            //需要自行控制输入框只能输入30个全角或60个半角字符
            etDocDesc.setText(defaultDocDesc);
            etDocDesc.setSelection(etDocDesc.length());  //将光标移至文字末尾
        } else {
            etDocDesc.setText(defaultDocDesc);
        }
    }
    /**
     * Project and phase labels are not set here, because updateProjectLabels chooses them from
     * swProj.
     */
    private void setLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);

        typeLabel.setText(cache.getString2(R.string.exp_type));
        docDescLabel.setText(cache.getString2(R.string.ts_doc_desc));
        customerLabel.setText(cache.getString2(R.string.Public_Custom));

        dateLabel.setText(cache.getString2(R.string.BelvaTro_DocDate));
        periodLabel.setText(cache.getString2(R.string.ts_period));
        referenceLabel.setText(cache.getString2(R.string.c_reference));
        etComment.setHint(cache.getString2(R.string.TS_Comment));
        etNotes.setHint(cache.getString2(R.string.Notes));
    }
    /**
     * Nothing is sent unless checkRequiredFields passes. Null codes are sent as "", and the dates
     * are converted back from display format. The response arrives in this activity's
     * onNetCallBack under tag POST_SUCCESS.
     */
    private void saveHeader() {
        if (!checkRequiredFields()) return;

        // 必填校验通过后，收集字段
        JSONArray options = new JSONArray();
        if(optionalFields!=null&&optionalFields.size()>0) {
            optionalFieldView.checkData();
            options = optionalFieldView.getOPtionalFieldDetailDate();
        }

        // LinkedHashMap keeps the parameters in insertion order.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        Map<String, String> kv = CookieUtil.getNonEmptyValues(
                this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.docDocEmpKey
        );

        // Approval mode posts as the document's employee value from the cookie store; otherwise it
        // posts as the docemp value.
        String docemp = isApprove ? kv.get("docdocemp")
                : kv.get("docemp");
        map.put("docemp",docemp);
        map.put("docid", docId == null ? "" : docId);

        // === 类型/客户/项目/阶段 ===
        map.put("type",    type == null ? "" : type);
        map.put("customer",customer == null ? "" : customer);
        map.put("customerdesc",     customerDesc == null ? "" : customerDesc);
        map.put("fmtproject",   fmtProject == null ? "" : fmtProject);
        map.put("project",      project == null ? "" : project);
        map.put("phase",       phase == null ? "" : phase);

        // === 表头输入 ===
        map.put("docdesc",     etDocDesc.getText().toString() != null ? etDocDesc.getText().toString() : "");
        map.put("date",   AppUtils.formatDateByIndex(this, tvDate.getText().toString(),dateFormat));
        map.put("sdate",AppUtils.formatDateByIndex(this, tvStartDate.getText().toString(),dateFormat));
        map.put("edate",AppUtils.formatDateByIndex(this, tvEndDate.getText().toString(),dateFormat));
        map.put("notes",etNotes.getText().toString());
        map.put("comments",etComment.getText().toString());
        map.put("reference",etReference.getText().toString());

        // The optional field details go out as a JSON array string, with "[]" when there are none.
        map.put("optionalfields", options==null?"[]":options.toString());


		String saveUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,this,"/app/lem/saveheader");

        EasyRequest.getInstance().uploadFiles(saveUrl,
                RequestBuilder.create()
                        .setParams(map)
                        .tag("POST_SUCCESS")
                        .build(this),
                this,
                null);
    }
    /**
     * Type is the only required header field; when it is empty, tvType gets an outline background.
     */
    private boolean checkRequiredFields() {
        boolean valid = true;
        if (TextUtils.isEmpty(type)) {
           tvType.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (optionalFields!=null&&optionalFields.size()>0) {
            // checkData is written first so it runs even when type has already failed, letting
            // both problems be marked in one pass.
            valid =optionalFieldView.checkData() && valid;
        }
        return valid;
    }
    /**
     * editable is true when docStatus is neither "1" nor "2", and otherwise equals isApprove. For
     * example, "" gives editable; "1" outside approval gives read-only with no Save; "2" in
     * approval gives editable.
     */
    private void setupSaveButton(){
        editable = !TextUtils.equals("1", docStatus)&&!TextUtils.equals("2",docStatus) ? true : isApprove;//isApprove为false表示非审批页面 为true审批页面
        //不可编辑则不显示保存按钮
        if (editable) {
            llBottomButton.setVisibility(View.VISIBLE);
            buttonBar.addButton(R.string.APP_Save, 23, R.drawable.button_save);
        }
        applyEditableState();
    }
    /**
     * Permission ids 11501 to 11512 each set one show/allowed pair. For type, customer, project
     * and phase, show "1" becomes "3" and anything else becomes "0"; the other ids keep the raw
     * values.
     */
    private void applyPermissions() {
        fieldPermissions = PermissionUtils.getFieldPermissions(this,  isApprove?FormKeys.lemHeaderApprove:FormKeys.lemHeaderOffice);
        if (fieldPermissions != null && fieldPermissions.size() > 0) {
            for (FieldPermission item : fieldPermissions) {
                if (TextUtils.equals("11501", item.getId())) {
                    typeShow = TextUtils.equals("1", item.getShow()) ? "3" : "0";
                    typeAllowed = item.getAllowed();
                } else if (TextUtils.equals("11502", item.getId())) {
                    dateShow = item.getShow();
                    dateAllowed = item.getAllowed();
                } else if (TextUtils.equals("11503", item.getId())) {
                    startDateShow = item.getShow();
                    startDateAllowed = item.getAllowed();
                } else if (TextUtils.equals("11504", item.getId())) {
                    endDateShow = item.getShow();
                    endDateAllowed = item.getAllowed();
                } else if (TextUtils.equals("11505", item.getId())) {
                    docDescShow = item.getShow();
                    docDescAllowed = item.getAllowed();
                } else if (TextUtils.equals("11506", item.getId())) {
                    referenceShow = item.getShow();
                    referenceAllowed = item.getAllowed();
                } else if (TextUtils.equals("11507", item.getId())) {
                    customerShow = TextUtils.equals("1", item.getShow()) ? "3" : "0";
                    customerAllowed = item.getAllowed();
                } else if (TextUtils.equals("11508", item.getId())) {
                    projectShow = TextUtils.equals("1", item.getShow()) ? "3" : "0";
                    projectAllowed = item.getAllowed();
                } else if (TextUtils.equals("11509", item.getId())) {
                    phaseShow = TextUtils.equals("1", item.getShow()) ? "3" : "0";
                    phaseAllowed = item.getAllowed();
                } else if (TextUtils.equals("11510", item.getId())) {
                    commentShow = item.getShow();
                    commentAllowed = item.getAllowed();
                } else if (TextUtils.equals("11511", item.getId())) {
                    optionalFieldShow = item.getShow();
                    optionalFieldAllowed = item.getAllowed();
                } else if (TextUtils.equals("11512", item.getId())) {
                    notesShow = item.getShow();
                    notesAllowed = item.getAllowed();
                }
            }
        }

        // 逐组可见性
        CommonUtils.setVisibleIfNotZero(llDocDesc, docDescShow);//docdesc
        CommonUtils.setVisibleIfNotZero(llType,typeShow);
        CommonUtils.setVisibleIfNotZero(llDate, dateShow);//docdate
        // The period row is hidden if either its start or end show flag is "0". For example, start
        // "1" with end "0" hides both dates.
        CommonUtils.setVisibleIfNotZero(llPeriod,TextUtils.equals("0", startDateShow) || TextUtils.equals("0", endDateShow) ? "0" : "1");
        CommonUtils.setVisibleIfNotZero(llReference, referenceShow);//docreference
        CommonUtils.setVisibleIfNotZero(llCustomer, customerShow);//doccustomer
        CommonUtils.setVisibleIfNotZero(llProject, projectShow);//docfmtproject
        CommonUtils.setVisibleIfNotZero(llPhase, phaseShow);//docphase
        CommonUtils.setVisibleIfNotZero(llComment, commentShow);//doccomments
        CommonUtils.setVisibleIfNotZero(llNotes, notesShow);//docnotes
        CommonUtils.setVisibleIfNotZero(optionalFieldView, optionalFieldShow);//其他字段标题

        // Header 分割线显隐
        dividerView.setVisibility(
                (TextUtils.equals("0", dateShow) && TextUtils.equals("0", referenceShow)) ? View.GONE : View.VISIBLE
        );
    }
    /**
     * Each control is enabled only when the screen is editable and its allowed flag is "1". Type
     * also needs an empty docId, so it is fixed once the document exists. Customer, project and
     * phase also need lines "0".
     */
    private void applyEditableState() {
        boolean typeEnabled   = editable && TextUtils.isEmpty(docId) && TextUtils.equals("1", typeAllowed);
        boolean docDescEnabled= editable && TextUtils.equals("1", docDescAllowed);
        boolean customerEnabled= editable && TextUtils.equals("0", lines) && TextUtils.equals("1", customerAllowed);
        boolean projectEnabled= editable && TextUtils.equals("0", lines) && TextUtils.equals("1", projectAllowed);
        boolean phaseEnabled  = editable && TextUtils.equals("0", lines) && TextUtils.equals("1", phaseAllowed);
        boolean dateEnabled   = editable && TextUtils.equals("1", dateAllowed);
        boolean sdateE= editable && TextUtils.equals("1", startDateAllowed);
        boolean edateE= editable && TextUtils.equals("1", endDateAllowed);
        boolean reference= editable && TextUtils.equals("1", referenceAllowed);
        boolean comments= editable && TextUtils.equals("1", commentAllowed);
        boolean notes= editable && TextUtils.equals("1", notesAllowed);
        tvType.setEnabled(typeEnabled);
        etDocDesc.setEnabled(docDescEnabled);
        tvCustomer.setEnabled(customerEnabled);
        tvProject.setEnabled(projectEnabled);
        tvPhase.setEnabled(phaseEnabled);
        tvDate.setEnabled(dateEnabled);
        tvStartDate.setEnabled(sdateE);
        tvEndDate.setEnabled(edateE);
        etReference.setEnabled(reference);
        etComment.setEnabled(comments);
        etNotes.setEnabled(notes);
        disabledColor = getResources().getColor(R.color.greay);
        enabledColor = getResources().getColor(R.color.black);

        // Every flag above requires editable, so this branch is taken exactly when editable is
        // false. All labels then stay black instead of turning grey. On an editable screen, each
        // label turns grey when its control is disabled.
        if (!editable && !typeEnabled && !docDescEnabled && !customerEnabled && !projectEnabled && !phaseEnabled && !dateEnabled && !sdateE && !edateE && !reference && !comments && !notes ) {
            typeLabel.setTextColor(enabledColor);
            docDescLabel.setTextColor(enabledColor);
            customerLabel.setTextColor(enabledColor);
            projectLabel.setTextColor(enabledColor);
            phaseLabel.setTextColor(enabledColor);
            dateLabel.setTextColor(enabledColor);
            periodLabel.setTextColor(enabledColor);
            referenceLabel.setTextColor(enabledColor);
        } else {
            typeLabel.setTextColor(typeEnabled ? enabledColor : disabledColor);
            docDescLabel.setTextColor(docDescEnabled? enabledColor : disabledColor);
            customerLabel.setTextColor(customerEnabled ? enabledColor : disabledColor);
            projectLabel.setTextColor(projectEnabled ? enabledColor : disabledColor);
            phaseLabel.setTextColor(phaseEnabled ? enabledColor : disabledColor);
            dateLabel.setTextColor(dateEnabled ? enabledColor : disabledColor);
            // The single period label stays black if either range end is editable.
            periodLabel.setTextColor((sdateE || edateE) ? enabledColor : disabledColor);
            referenceLabel.setTextColor(reference ? enabledColor : disabledColor);
        }
    }
    /**
     * Called at start and after a type pick, because the chosen type can change swProj.
     */
    private void updateProjectLabels() {
        if (TextUtils.equals("1",swProj)) {
            projectLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
            phaseLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Phase));
        }else{
            projectLabel.setText(ResourceCache.getInstance(this).getString2(R.string.LEM_PJCContract));
            phaseLabel.setText(ResourceCache.getInstance(this).getString2(R.string.LEM_PJCProject));

        }
    }


    /**
     * Each finder returns its model under "data"; resultCode is not checked. A missing item, or
     * one equal to the current code, returns with no change. Type keeps customer, project and
     * phase. A new customer clears project and phase. A new project also sets its customer and
     * clears phase.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==typeRequestCode){
            if(data==null) return;

            LEMTypeModel item = (LEMTypeModel) data.getSerializableExtra("data");
            if(item==null)return;
            if(TextUtils.equals(type,item.getType())) {
                return;
            }
            // The picked type carries its own swProj, so the labels and contract flag in
            // openFinder follow it.
            swProj=item.getSwproj();
            type =item.getType();
            CommonUtils.setTextViewWithTag(tvType, type,item.getTypedesc(),typeShow);
            updateProjectLabels();
        }else if(requestCode==customerRequestCode){
            if(data==null) return;

            LEMCustomerModel item = (LEMCustomerModel) data.getSerializableExtra("data");
            if(item==null)return;
            if(TextUtils.equals(customer,item.getCustomer())) {
                return;
            }
            customer =item.getCustomer();
            customerDesc = item.getCustomerdesc();
            CommonUtils.setTextViewWithTag(tvCustomer, customer,customerDesc,customerShow);
            // For example, picking customer B while project P and phase X are set leaves B, with
            // project and phase "", so a save sends both empty.
            fmtProject ="";
            project ="";
            phase = "";
            tvProject.setText("");
            tvPhase.setText("");
        }else if(requestCode==projectRequestCode){
            if(data==null) return;
            LEMProjectModel item = (LEMProjectModel) data.getSerializableExtra("data");
            if(item==null)return;
            if(TextUtils.equals(project,item.getProject())) {
                return;
            }
            fmtProject =item.getFmtproject();
            project =item.getProject();
            customer =item.getCustomer();
            customerDesc = item.getCustomerdesc();
            CommonUtils.setTextViewWithTag(tvProject, fmtProject,item.getProjectdesc(),projectShow);
            CommonUtils.setTextViewWithTag(tvCustomer, customer,customerDesc,customerShow);
            phase = "";
            tvPhase.setText("");
        }else if(requestCode==phaseRequestCode){
            if(data==null) return;
            LEMPhaseModel item = (LEMPhaseModel) data.getSerializableExtra("data");
            if(item==null)return;
            if(TextUtils.equals(phase,item.getPhase())) {
                return;
            }
            phase =item.getPhase();
           CommonUtils.setTextViewWithTag(tvPhase, phase,item.getPhasedesc(),phaseShow);
        }else if(requestCode==273) {
            if(data==null) return;
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.lem_header_layout;
    }
    /**
     * The order matters. Permissions must set the show and allowed flags before initHeaderData
     * renders fields and applyEditableState reads them, and docStatus from the intent decides
     * between defaults and loading.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
            readPreferences();
            readIntentExtras();   /* 统一入口，读取 Intent 参数并记录在内存 */
            applyPermissions();   /* 统一入口，依据权限设置可见性 */
            initHeaderData();     /* 数据加载/首屏渲染 */

    }
    @Override
    protected void releaseResources() {

    }
    /**
     * Stores the bar in the inherited navBar field, sets the title and enables the up arrow.
     */
    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.LEM_Title);
        navBar.setHomeAsUp(this);
    }
    @Override
    protected void onBroadcastReceived(String action, int intExtra, Bundle extras) {

    }
    /**
     * Results "0", "6" and "2" count as success. The broadcast lets other screens refresh. For a
     * new document, the generated docid is read from the response and the entry screen opens; if
     * that parsing throws, the screen still finishes.
     */
    @Override
    public void onNetCallBack(String methodType, String result, JSONObject resultObject) {
        if (TextUtils.equals("0", result) || TextUtils.equals("6", result)||TextUtils.equals("2", result)) {//提交成功
            sendLocalBroadcast("LEMHEADERACTIVITY2024",0,null);
            try {
                if(TextUtils.isEmpty(docId)){
                    String newDocId =  CommonUtils.parseFailData(resultObject).getDocid();
                    LemEntryActivity2024.start(this,newDocId,"",false);
                }
            }catch (Exception e){}

            finish();
        }
    }
    /**
     * Save errors are ignored, and the screen stays open with its current input.
     */
    @Override
    public void onNetCallBackError(String methodType, String result, Object message) {


    }


}
