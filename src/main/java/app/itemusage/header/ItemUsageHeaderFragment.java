/*
 * Builds and submits the header of an item-usage request: the request type, request and required
 * dates, organisational codes, a description, a reference and server-defined optional fields.
 * onCreateView binds the views, wires the click handlers, fills in defaults (type from saved
 * preferences, today's dates, codes from the default model) and then sets the labels. Pickers are
 * launched on the host activity, so their results come back only if the activity forwards them to
 * handleActivityResult. submit validates the form and posts the header. A callback with index "2"
 * then opens the detail screen with the returned ids. The edited flag and the generated
 * description together drive hasChanges.
 */
package app.itemusage.header;

import rx.functions.Action1;
import com.jakewharton.rxbinding.view.RxView;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.seltenex.R;
import com.seltenex.activity.expense.ExpCostcenterListModel;
import com.seltenex.activity.expense.ExpDepartmentListModel;
import com.seltenex.activity.expense.ExpDivisionListModel;
import com.seltenex.activity.expense.ExpFinderActivity;
import com.seltenex.activity.expense.ExpJobListModel;
import com.seltenex.activity.expense.ExpRegionListModel;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.itemusage.activity.ItemUsageDetailActivity;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.pr.model.PrFindTypeModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import app.cache.lookup.ResourceCache;
import itemusage.ItemUsageConstants;
import app.request.param.RequestParam;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own date-picker listener, through onConfirm, and as the callback for the header save
 * request, through onNetCallBack.
 */
public class ItemUsageHeaderFragment extends Fragment implements CalendarDialog.ConfirmListener, NetCallBack {

    /**
     * 可选字段列表
     */
    private List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    /**
     * 是否编辑了表头
     */
    private boolean edited = false;

    /**
     * Display date pattern read from the "config" preferences, defaulting to "". Shown dates are
     * converted with it both when the dates are displayed and when they are turned back into
     * server dates in submit.
     */
    private String dateFormat;
    /**
     * 主布局
     */
    private LinearLayout mainLayout;
    /**
     * 收起布局组
     */
    private LinearLayout groupLayout;
    /**
     * 伸缩图标
     */
    private ImageView expandIcon;
    /**
     * 是否展开
     */
    private boolean expanded;

    /**
     * 底部按钮布局
     */
    private LinearLayout bottomButtonLayout;

    /**
     * Created in initData over bottomButtonLayout. Its one button, mark id 23, is the only route
     * to submit.
     */
    private ButtonBar buttonBar;
    /**
     * 可选字段
     */
    private OptionalFieldView optionalFieldView;


    private LinearLayout typeLayout;
    private TextView typeLabel;
    private TextView typeValue;

    /**
     * Selected request type code. It is restored from preferences in initData and replaced by the
     * type finder. When it is empty, submit stops and outlines typeValue instead.
     */
    private String typeCode;
    /**
     * Request codes 100 to 105 tell handleActivityResult which finder a result came from. They
     * must stay distinct from each other and from 273, which is routed to the optional-field view.
     */
    private int typeRequestCode = 100;


    private LinearLayout jobRelatedLayout;
    private TextView jobRelatedLabel;
    /**
     * Set to "1" before preferences are read. A value of "0" hides jobRelatedLayout and any other
     * value shows it. submit sends "1" when it is null.
     */
    private String jobRelated;


    private LinearLayout reqDateLayout;
    private TextView reqDateLabel;
    private TextView reqDateValue;


    private LinearLayout requiredDateLayout;
    private TextView requiredDateLabel;
    private TextView requiredDateValue;


    private LinearLayout divisionLayout;
    private TextView divisionLabel;
    private TextView divisionValue;
    private String divisionCode;
    private String divisionDesc;

    private int divisionRequestCode = 101;


    private LinearLayout regionLayout;
    private TextView regionLabel;
    private TextView regionValue;
    private String regionCode;
    private String regionDesc;
    private int regionRequestCode = 102;


    private LinearLayout departmentLayout;
    private TextView departmentLabel;
    private TextView departmentValue;
    private String departmentCode;
    private String departmentDesc;
    private int departmentRequestCode = 103;


    private LinearLayout costCenterLayout;
    private TextView costCenterLabel;
    private TextView costCenterValue;
    private String costCenterCode;
    private String costCenterDesc;
    private int costCenterRequestCode = 104;


    private LinearLayout jobLayout;

    private TextView jobLabel;
    private TextView jobValue;
    private String jobCode;
    private String jobDesc;
    private int jobRequestCode = 105;


    private EditText docDescInput;
    /**
     * Default description generated in fillHeaderFields. hasChanges compares the current text
     * against it, so an untouched description does not count as a change.
     */
    private String originalDocDesc;


    private EditText referenceInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run first, because every later step reads the bound fields. initData
        // needs buttonClickListener, which is a field initializer and so already set. It also
        // fills the dates before the description, which is built from them.
        View view = inflater.inflate(R.layout.item_updata_header, container, false);
        bindViews(view);
        bindClicks();
        initData();
        setLabels();
        return view;
    }

    /**
     * 加载可选字段
     */
    private void loadOptionalFields() {
        // Requests the optional-field list for type "0" without a loading indicator. The reply
        // arrives asynchronously, so submit can run before optionalFields is filled and then sends
        // an empty array.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, getContext(), "/app/itemusage/optflist", "type","0");
        RequestBuilder builder = RequestBuilder.create().build(getContext()).setShowLoading(false);
        EasyRequest.getInstance().requestJson(
                url,
                builder,
                null,
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String tag, String urlIndex, JSONObject result) {
                        try {
                            // Only urlIndex "2" is handled. A missing "datas" key throws a
                            // JSONException, which the catch below swallows. An empty array skips
                            // showOptionalFields, so this path never hides the optional-field
                            // view.
                            if (TextUtils.equals("2", urlIndex)) {
                                JSONArray data2 = result.getJSONArray("datas");
                                if (data2 != null && data2.length() > 0) {
                                    ArrayList<OptionalfieldsModel> optionalfieldsModels = new ArrayList<>(JSON.parseArray(data2.toString(), OptionalfieldsModel.class));
                                    showOptionalFields(optionalfieldsModels);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String tag, String urlIndex, Object errorInfo) {

                    }
                });
    }

    private void initData() {
        // MODE_MULTI_PROCESS re-reads a file that other processes may have written. The key
        // "dateformat" falls back to "" when it is absent.
        dateFormat = getActivity().getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        jobRelated = "1";
        buttonBar = new ButtonBar(getActivity(), bottomButtonLayout);
        buttonBar.setListener(buttonClickListener);
        // Restores the last chosen type, its description and its job-related flag. If no map comes
        // back, typeCode stays null and jobRelated keeps "1". If jobRelated ends up null,
        // equals("0", null) is false and the row is shown.
        Map<String, String> nonEmptyValues = CookieUtil.getNonEmptyValues(getContext(), CookieUtil.ItemUsageKeys.prefFileName, CookieUtil.ItemUsageKeys.typeKey, CookieUtil.ItemUsageKeys.typeDescKey, CookieUtil.ItemUsageKeys.jobRelatedKey);
        if (nonEmptyValues != null) {
            jobRelated = nonEmptyValues.get(CookieUtil.ItemUsageKeys.jobRelatedKey);
            typeCode = nonEmptyValues.get(CookieUtil.ItemUsageKeys.typeKey);
            String typedesc = nonEmptyValues.get(CookieUtil.ItemUsageKeys.typeDescKey);
            // Shows the restored code and description with tag "3". handleActivityResult writes
            // the same view with "2" when a type is picked.
            CommonUtils.setTextViewWithTag(typeValue, typeCode, typedesc, "3");
            if (TextUtils.equals("0", jobRelated)) {
                jobRelatedLayout.setVisibility(View.GONE);
            } else {
                jobRelatedLayout.setVisibility(View.VISIBLE);
            }

        }


        // Order matters here: fillHeaderFields reads reqDateValue's text to build the default
        // description, so the dates must be filled first.
        fillRequestDate();
        fillHeaderFields();

    }

    private void setLabels() {
        // Label text is fetched through ResourceCache.getString2 with the string resource ids, not
        // through getString. The reference field gets only a hint and has no separate label.
        ResourceCache instance = ResourceCache.getInstance(getActivity());
        typeLabel.setText(instance.getString2(R.string.Item_Request_Type));
        reqDateLabel.setText(instance.getString2(R.string.pur_reqdate));
        requiredDateLabel.setText(instance.getString2(R.string.pur_datereq));

        jobRelatedLabel.setText(instance.getString2(R.string.pur_job));

        divisionLabel.setText(instance.getString2(R.string.Public_Division));
        regionLabel.setText(instance.getString2(R.string.Public_Region));
        departmentLabel.setText(instance.getString2(R.string.Public_Department));
        costCenterLabel.setText(instance.getString2(R.string.Public_CostCenter));
        jobLabel.setText(instance.getString2(R.string.Public_JOB));

        referenceInput.setHint(instance.getString2(R.string.c_reference));

    }

    private void bindViews(View view) {
        mainLayout = view.findViewById(R.id.ll_main);
        groupLayout = view.findViewById(R.id.llgroup_main);
        expandIcon = view.findViewById(R.id.iv_main);

        typeLayout = view.findViewById(R.id.ll_typedesc);
        typeLabel = view.findViewById(R.id.tv_typedescres);
        typeValue = view.findViewById(R.id.tv_typedesc);

        // The job-related row binds only a layout and a label. Its visibility is the only state
        // that shows jobRelated.
        jobRelatedLayout = view.findViewById(R.id.ll_jobrelated);
        jobRelatedLabel = view.findViewById(R.id.tv_jobrelatedres);

        reqDateLayout = view.findViewById(R.id.ll_reqdate);
        reqDateLabel = view.findViewById(R.id.tv_reqdateres);
        reqDateValue = view.findViewById(R.id.tv_reqdate);

        requiredDateLayout = view.findViewById(R.id.ll_requireddate);
        requiredDateLabel = view.findViewById(R.id.tv_requireddateres);
        requiredDateValue = view.findViewById(R.id.tv_requireddate);


        divisionLayout = view.findViewById(R.id.ll_divisioncode);
        divisionLabel = view.findViewById(R.id.tv_divisioncoderes);
        divisionValue = view.findViewById(R.id.tv_divisioncode);


        regionLayout = view.findViewById(R.id.ll_regioncode);
        regionLabel = view.findViewById(R.id.tv_regioncoderes);
        regionValue = view.findViewById(R.id.tv_regioncode);


        departmentLayout = view.findViewById(R.id.ll_departmentcode);
        departmentLabel = view.findViewById(R.id.tv_departmentcoderes);
        departmentValue = view.findViewById(R.id.tv_departmentcode);


        costCenterLayout = view.findViewById(R.id.ll_costcentercode);
        costCenterLabel = view.findViewById(R.id.tv_costcentercoderes);
        costCenterValue = view.findViewById(R.id.tv_costcentercode);


        jobLayout = view.findViewById(R.id.ll_jobcode);
        jobLabel = view.findViewById(R.id.tv_jobcoderes);
        jobValue = view.findViewById(R.id.tv_jobcode);


        docDescInput = view.findViewById(R.id.et_docdesc);
        referenceInput = view.findViewById(R.id.et_reference);
        optionalFieldView = view.findViewById(R.id.opf);
        bottomButtonLayout = view.findViewById(R.id.ll_bottombutton);
    }

    private void bindClicks() {
        // Each click stream passes only the first click in any one-second window, so a double tap
        // opens one picker. The type picker is started on the activity with the current code as
        // "select", so the finder can mark it.
        RxView.clicks(typeLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void parentLayout) {
                Intent intent = new Intent(getContext(), PrFinderActivity.class);
                intent.putExtra("sign", "FIND_ITEMUSAGE_TYPE");
                intent.putExtra("select", typeCode);
                getActivity().startActivityForResult(intent, typeRequestCode);
            }
        });

        RxView.clicks(reqDateLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void parentLayout) {
                // Converts the shown date back through dateFormat and then into dashed form so the
                // calendar opens on it. The 1 given to the dialog comes back as typeIndex 1 in
                // onConfirm.
                String dateOne = AppUtils.formatDateByIndex(getContext(), reqDateValue.getText().toString(), dateFormat);
                String formatCal = AppUtils.formatDateDash(getContext(), dateOne);
                CalendarDialog singleCalendarDialog = new CalendarDialog(getContext(), ItemUsageHeaderFragment.this, 1, false);
                singleCalendarDialog.setSingleDate(formatCal);
                singleCalendarDialog.show();
            }
        });

        RxView.clicks(requiredDateLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void parentLayout) {
                String dateOne = AppUtils.formatDateByIndex(getContext(), requiredDateValue.getText().toString(), dateFormat);
                String formatCal = AppUtils.formatDateDash(getContext(), dateOne);
                // Index 2 routes the picked date to requiredDateValue in onConfirm.
                CalendarDialog singleCalendarDialog = new CalendarDialog(getContext(), ItemUsageHeaderFragment.this, 2, false);
                singleCalendarDialog.setSingleDate(formatCal);
                singleCalendarDialog.show();
            }
        });

        RxView.clicks(divisionLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void parentLayout) {
                // Opens ExpFinderActivity with this sign and the current division code as
                // "select". The result arrives under divisionRequestCode.
                openFinder("FIND_ITMEUSAGE_DIVISIONCODE", divisionCode, divisionRequestCode);
            }
        });


        RxView.clicks(regionLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void parentLayout) {
                openFinder("FIND_ITMEUSAGE_REGION", regionCode, regionRequestCode);
            }
        });

        RxView.clicks(departmentLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void parentLayout) {
                openFinder("FIND_ITMEUSAGE_DEPARTMENT", departmentCode, departmentRequestCode);
            }
        });

        RxView.clicks(costCenterLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void parentLayout) {
                openFinder("FIND_ITMEUSAGE_COSTCENTER", costCenterCode, costCenterRequestCode);
            }
        });

        RxView.clicks(jobLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void parentLayout) {
                openFinder("FIND_ITMEUSAGE_JOB", jobCode, jobRequestCode);
            }
        });

        RxView.clicks(mainLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void parentLayout) {
                // Toggles the collapsible group and rotates the arrow: 0 to 180 when opening, back
                // to 0 when closing. fillHeaderFields sets expanded to true at start, so the first
                // tap collapses the group.
                expanded = !expanded;
                if (expanded) {
                    CommonUtils.rotateImage(0, 180, expandIcon);
                    groupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, expandIcon);
                    groupLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Initialized with the instance, before initData passes it to the ButtonBar. Each button's tag
     * is expected to be a SpinnerPopType, and mark ids other than 23 do nothing.
     */
    public ButtonBar.OnButtonClickListener buttonClickListener = new ButtonBar.OnButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            SpinnerPopType item = (SpinnerPopType) v.getTag();
            switch (item.getMarkId()) {
                case 23:
                    submit();
                    break;
            }
        }
    };

    private void resetDetailButton() {
        // Clears the bar before adding, so repeated calls leave exactly one "add detail" button
        // with mark id 23.
        bottomButtonLayout.removeAllViews();
        buttonBar.addButton(R.string.ItemUsage_AddDetail, 23, R.drawable.button_save);
    }


    private void fillRequestDate() {
        // Both dates start as today's date, rendered with dateFormat through the "OrDefault"
        // formatter.
        String today = CommonUtils.getTodayDate();
        reqDateValue.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), today, dateFormat));
        requiredDateValue.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), today, dateFormat));
    }

    private void fillHeaderFields() {
        // The system* values decide whether each organisational row is shown: setVisibleIfNotZero
        // receives the row and its flag. The code/description pairs below pre-fill the rows and
        // are also what submit sends if the user changes nothing.
        String sysDivision = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        String sysDepartment = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        String sysCostCenter = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        String sysRegion = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        String sysJob = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();

        divisionCode = DefaultModelStore.getInstance().getDefaultModel().getDivisioncode();
        divisionDesc = DefaultModelStore.getInstance().getDefaultModel().getDivisiondesc();

        regionCode = DefaultModelStore.getInstance().getDefaultModel().getRegioncode();
        regionDesc = DefaultModelStore.getInstance().getDefaultModel().getRegiondesc();


        departmentCode = DefaultModelStore.getInstance().getDefaultModel().getDepartmentcode();
        departmentDesc = DefaultModelStore.getInstance().getDefaultModel().getDepartmentdesc();


        costCenterCode = DefaultModelStore.getInstance().getDefaultModel().getCostcentercode();
        costCenterDesc = DefaultModelStore.getInstance().getDefaultModel().getCostcenterdesc();


        jobCode = DefaultModelStore.getInstance().getDefaultModel().getJobcode();
        jobDesc = DefaultModelStore.getInstance().getDefaultModel().getJobdesc();


        CommonUtils.setVisibleIfNotZero(divisionLayout, sysDivision);
        CommonUtils.setVisibleIfNotZero(regionLayout, sysRegion);
        CommonUtils.setVisibleIfNotZero(departmentLayout, sysDepartment);
        CommonUtils.setVisibleIfNotZero(costCenterLayout, sysCostCenter);
        CommonUtils.setVisibleIfNotZero(jobLayout, sysJob);

        CommonUtils.setTextViewWithTag(divisionValue, divisionCode, divisionDesc, "3");
        CommonUtils.setTextViewWithTag(regionValue, regionCode, regionDesc, "3");
        CommonUtils.setTextViewWithTag(departmentValue, departmentCode, departmentDesc, "3");
        CommonUtils.setTextViewWithTag(costCenterValue, costCenterCode, costCenterDesc, "3");
        CommonUtils.setTextViewWithTag(jobValue, jobCode, jobDesc, "3");


        // The user name falls back to "" when it is missing. It and the shown request date fill
        // the localized ItemUsage_Docdesc template.
        String userName = getActivity().getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("username", "");
        originalDocDesc = CommonUtil.formatMessage(
                ResourceCache.getInstance(getActivity()).getString2(R.string.ItemUsage_Docdesc),
                userName,
                reqDateValue.getText().toString()
        );
        docDescInput.setText(originalDocDesc);


        // Adds the submit button and marks the group as expanded by rotating the arrow to 180,
        // matching the first toggle in bindClicks. It then starts the asynchronous optional-field
        // load.
        resetDetailButton();
        expanded = true;
        CommonUtils.rotateImage(0, 180, expandIcon);
        loadOptionalFields();

    }

    private void showOptionalFields(List<OptionalfieldsModel> optionalfieldsModels) {
        if (optionalfieldsModels != null && optionalfieldsModels.size() > 0) {
            // Keeps a copy in optionalFields, because submit decides by that list's size whether
            // to validate and read the optional-field view. The view itself is populated with true
            // as its second argument.
            this.optionalFields.clear();
            this.optionalFields.addAll(optionalfieldsModels);
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setOptionalFields(optionalfieldsModels, true);
        } else {
            optionalFieldView.setVisibility(View.GONE);
        }
    }


    private void openFinder(String sign, String select, int requestCode) {
        // Shared launcher for the five organisational finders. Unlike the type picker, it uses
        // ExpFinderActivity. It is started on the host activity, so the result reaches this
        // fragment only through handleActivityResult.
        Intent boImageCategoryIntent = new Intent(getContext(), ExpFinderActivity.class);
        boImageCategoryIntent.putExtra("sign", sign);
        boImageCategoryIntent.putExtra("select", select);
        getActivity().startActivityForResult(boImageCategoryIntent, requestCode);
    }

    public void submit() {
        // Missing type: the value view gets a red-outline background and nothing is sent. Picking
        // a type resets the background to white in handleActivityResult.
        if (TextUtils.isEmpty(typeCode)) {
            typeValue.setBackgroundResource(R.drawable.read_stroke);
            return;
        }

        JSONArray arrays = new JSONArray();
        // With no optional fields loaded, an empty JSON array is sent. Otherwise checkData must
        // pass, and on failure the submit aborts without a request.
        if (optionalFields == null || optionalFields.size() == 0) {
            arrays = new JSONArray();
        } else {
            if (!optionalFieldView.checkData()) {
                return;
            }
            arrays = optionalFieldView.getOPtionalFieldDetailDate();
        }

        // Turns the displayed dates back into request dates using dateFormat, the reverse of
        // fillRequestDate and onConfirm.
        String reqdate = AppUtils.formatDateByIndex(getContext(), reqDateValue.getText().toString(), dateFormat);

        String requireddate = AppUtils.formatDateByIndex(getContext(), requiredDateValue.getText().toString(), dateFormat);
        String reference = referenceInput.getText().toString();
        String docdesc = docDescInput.getText().toString();

        // A LinkedHashMap keeps the parameters in insertion order. Empty docid and reqid mark a
        // new header. Each null becomes "", except jobrelated, which becomes "1".
        LinkedHashMap<String, String> paramSaveOrSubmitMap = new LinkedHashMap<>();
        paramSaveOrSubmitMap.put("docid", "");
        paramSaveOrSubmitMap.put("reqid", "");
        paramSaveOrSubmitMap.put("type", typeCode == null ? "" : typeCode);
        paramSaveOrSubmitMap.put("reqdate", reqdate == null ? "" : reqdate);
        paramSaveOrSubmitMap.put("jobrelated", jobRelated == null ? "1" : jobRelated);
        paramSaveOrSubmitMap.put("requireddate", requireddate == null ? "" : requireddate);
        paramSaveOrSubmitMap.put("reference", reference == null ? "" : reference);
        paramSaveOrSubmitMap.put("docdesc", docdesc == null ? "" : docdesc);
        paramSaveOrSubmitMap.put("divisioncode", divisionCode == null ? "" : divisionCode);

        paramSaveOrSubmitMap.put("regioncode", regionCode == null ? "" : regionCode);
        paramSaveOrSubmitMap.put("departmentcode", departmentCode == null ? "" : departmentCode);
        paramSaveOrSubmitMap.put("costcentercode", costCenterCode == null ? "" : costCenterCode);
        paramSaveOrSubmitMap.put("jobcode", jobCode == null ? "" : jobCode);

        paramSaveOrSubmitMap.put("optionalfields", arrays.toString());
        // The request is tagged "POST_SUCCESS" with this fragment as callback, so the reply goes
        // to onNetCallBack below.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, getContext(), ItemUsageConstants.SAVE_HEADER_URL);
        EasyRequest.getInstance().uploadFiles(
                url,
                RequestBuilder.create().setParams(paramSaveOrSubmitMap).tag("POST_SUCCESS").build(getContext()),
                this,
                null
        );

    }


    /**
     * 日期选择回调，typeIndex 1 为申请日期，2 为需求日期
     */
    @Override
    public void onConfirm(String sdate, String showDate, int typeIndex) {
        // Any typeIndex other than 1 or 2 is ignored. sdate is compacted and then rendered in
        // dateFormat. Re-picking the same date still sets edited, so hasChanges reports true.
        switch (typeIndex) {
            case 1:
                edited = true;
                reqDateValue.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), AppUtils.formatDateCompact(getContext(), sdate), dateFormat));
                break;
            case 2:
                edited = true;
                requiredDateValue.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), AppUtils.formatDateCompact(getContext(), sdate), dateFormat));
                break;
        }
    }

    /**
     * Reports true if any picker changed a value, the description differs from the generated
     * default, or the reference is non-empty. For example, untouched fields with reference "A1"
     * give true, while an emptied reference with no other edits gives false.
     */
    public boolean hasChanges() {
        if (edited) {
            return true;
        }
        String currentDocDesc = docDescInput.getText().toString();
        if (!TextUtils.equals(currentDocDesc, originalDocDesc)) {
            return true;
        }
        String reference = referenceInput.getText().toString();
        return !TextUtils.isEmpty(reference);
    }

    /**
     * Must be called by the host activity, since every picker is started on it. In each branch, a
     * null Intent or a null "data" extra stops processing. The code and description change, and
     * edited is set, only when the picked code differs from the current one.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == typeRequestCode) {
            if (data == null) {
                return;
            }
            PrFindTypeModel typeModel = (PrFindTypeModel) data.getSerializableExtra("data");
            if (typeModel == null) {
                return;
            }

            // Picking a new type also replaces jobRelated from the model, which toggles the
            // job-related row and is later passed to the detail screen.
            if (!TextUtils.equals(typeCode, typeModel.getType())) {
                edited = true;
                typeCode = typeModel.getType();
                jobRelated = typeModel.getJobrelated();
                CommonUtils.setTextViewWithTag(typeValue, typeCode, typeModel.getTypedesc(), "2");

                if (TextUtils.equals("0", jobRelated)) {
                    jobRelatedLayout.setVisibility(View.GONE);
                } else {
                    jobRelatedLayout.setVisibility(View.VISIBLE);
                }
            }
            // Clears the red outline from a failed submit even when the same type was picked
            // again.
            typeValue.setBackgroundResource(R.color.white);
            return;
        }

        if (requestCode == divisionRequestCode) {
            if (data == null) {
                return;
            }
            ExpDivisionListModel model = (ExpDivisionListModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }
            // Picking the current division again returns here, leaving edited and the shown text
            // unchanged. The region, department, cost-center and job branches below follow the
            // same rule.
            if (TextUtils.equals(divisionCode, model.getDivisioncode())) {
                return;
            }
            edited = true;
            divisionCode = model.getDivisioncode();
            divisionDesc = model.getDivisiondesc();
            CommonUtils.setTextViewWithTag(divisionValue, divisionCode, divisionDesc, "3");
            return;
        }

        if (requestCode == regionRequestCode) {
            if (data == null) {
                return;
            }
            ExpRegionListModel model = (ExpRegionListModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }
            if (TextUtils.equals(regionCode, model.getRegioncode())) {
                return;
            }
            edited = true;
            regionCode = model.getRegioncode();
            regionDesc = model.getRegiondesc();
            CommonUtils.setTextViewWithTag(regionValue, regionCode, regionDesc, "3");
            return;
        }

        if (requestCode == departmentRequestCode) {
            if (data == null) {
                return;
            }
            ExpDepartmentListModel model = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }

            if (TextUtils.equals(departmentCode, model.getDepartmentcode())) {
                return;
            }
            edited = true;
            departmentCode = model.getDepartmentcode();
            departmentDesc = model.getDepartmentdesc();
            CommonUtils.setTextViewWithTag(departmentValue, departmentCode, departmentDesc, "3");
            return;
        }

        if (requestCode == costCenterRequestCode) {
            if (data == null) {
                return;
            }
            ExpCostcenterListModel model = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }
            if (TextUtils.equals(costCenterCode, model.getCostcentercode())) {
                return;
            }
            edited = true;
            costCenterCode = model.getCostcentercode();
            costCenterDesc = model.getCostcenterdesc();
            CommonUtils.setTextViewWithTag(costCenterValue, costCenterCode, costCenterDesc, "3");
            return;
        }

        if (requestCode == jobRequestCode) {
            if (data == null) {
                return;
            }
            ExpJobListModel model = (ExpJobListModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }
            if (TextUtils.equals(jobCode, model.getJobcode())) {
                return;
            }
            edited = true;
            jobCode = model.getJobcode();
            jobDesc = model.getJobdesc();
            CommonUtils.setTextViewWithTag(jobValue, jobCode, jobDesc, "3");
            return;
        }

        // Results with this request code go to the optional-field view, provided an Intent came
        // back.
        if (requestCode == 273) {
            if (data == null) {
                return;
            }
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        }


    }

    @Override
    public void onNetCallBack(String tag, String index, JSONObject result) {
        // Only index "2" is handled. The docid and reqid come from the first approval entry parsed
        // from the reply.
        if (TextUtils.equals("2", index)) {//添加明细
            List<ApprovesModel> procList = CommonUtils.parseApproves(result);
            String docid = procList.get(0).getDocid();
            String reqid = procList.get(0).getReqid();
            // Opens the detail screen with the new ids, the type and jobRelated flag, and every
            // organisational code and description as they stand now. Values chosen after submit
            // are not carried over.
            ItemUsageDetailActivity.launch(
                    getContext(),
                    "",
                    docid,
                    reqid,
                    typeCode,
                    jobRelated,
                    true,
                    divisionCode,
                    divisionDesc,
                    regionCode,
                    regionDesc,
                    departmentCode,
                    departmentDesc,
                    costCenterCode,
                    costCenterDesc,
                    jobCode,
                    jobDesc,
                    false,
                    "0"
            );


            // Posts the new docid and reqid under ItemUsageConstants.ADD_TAG on the default
            // EventBus for any subscriber.
            EventBus.getDefault().post(new RequestParam(ItemUsageConstants.ADD_TAG, docid, reqid));

        }
    }

    /**
     * A failed save has no handler here, so the form stays as it was and no message is shown.
     */
    @Override
    public void onNetCallBackError(String tag, String index, Object error) {

    }
}
