/*
 * Builds a form of input controls from a list of DetailsModel fields, then validates, reads back
 * and exports what was entered. buildFieldViews gives each field ids derived from its index and
 * creates a text, time, switch or number control according to the field's type code. Each control
 * hands its view to onAddViewControl, and onFieldsReady tells the owner once the form is complete.
 * Later calls find a field's control by matching the field's modelID with the control's id. Number
 * controls and calculated fields are kept in static lists shared by every instance, and the static
 * allowEdit flag picks the Main or Alt side.
 */
package com.seltenex.offline.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.offline.model.DetailsModel;
import com.seltenex.offline.model.Sage300KeyCodeItem;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CusOfflineView extends LinearLayout implements OfflineViewController.OnAddViewControlListener, View.OnClickListener {

    /**
     * Static state is shared by every instance in the process and outlives any one view.
     */
    public static Map<String, String> valueMap = new HashMap<>();
    public static List<OfflineNumberUtils> numberUtilsMain = new ArrayList<>();
    public static List<OfflineNumberUtils> numberUtilsAlt = new ArrayList<>();
    public static List<DetailsModel> calcDetailsMain = new ArrayList<>();
    public static List<DetailsModel> calcDetailsAlt = new ArrayList<>();
    public static List<DetailsModel> hiddenDetailsMain = new ArrayList<>();
    public static List<DetailsModel> hiddenDetailsAlt = new ArrayList<>();
    /**
     * Picks the Main or Alt lists when number controls are built and when applyKeyCodeItem
     * searches them. setAllowEdit forces it to true.
     */
    public static boolean allowEdit = true;

    public OfflineCallback callbackListener;
    private CustomKeyboardManager keyboard;
    public LinearLayout contentLayout;
    public LinearLayout expandLayout;
    public List<DetailsModel> details = new ArrayList<>();
    /**
     * These per-view control lists are rebuilt by buildFieldViews and searched by control id,
     * which equals the field's modelID.
     */
    private List<OfflineTextInputUtils> textInputViews = new ArrayList<>();
    private List<OfflineTimeUtils> timeViews = new ArrayList<>();
    private List<OfflineSwitchUtils> switchViews = new ArrayList<>();
    private TextView expandTextView;
    public List<Integer> numberViewIds = new ArrayList<>();
    /**
     * Ids of the views that applyExpandState shows or hides. This class only reads the list, so
     * callers fill it.
     */
    public List<Integer> hiddenViewIds = new ArrayList<>();
    private boolean allowSigning = false;
    /**
     * While this is false, the next click on the expand text hides the views in hiddenViewIds;
     * onClick gives the order of steps.
     */
    private boolean expanded = false;
    private boolean readOnly = false;
    /** The static flag's value when this view's number controls were built: Main when true. */
    private boolean numbersInMain = true;
    private Context context;
    /**
     * Type codes compared with DetailsModel.getType(). setAllowEdit and validateInputs spell the
     * same codes as literals, so a change must be made in both places.
     */
    private final String typeText = "1";
    private final String typeTime = "3";
    private final String typeTimeAlt = "4";
    private final String typeNumber = "6";
    private final String typeNumberAlt = "8";
    private final String typeSwitch = "9";
    private final String typeDecimal = "100";

    public CusOfflineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout to it and returns it, so the
        // lookups search the inflated children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.opf_view_layout, this);
        contentLayout = rootView.findViewById(R.id.ll_all);
        expandLayout = rootView.findViewById(R.id.ll_expand);
        expandTextView = rootView.findViewById(R.id.tv_expandres);
        this.context = context;
    }

    /**
     * 设置回调监听，当所有控件都添加到整体layout后，这个方法被回调
     */
    public void setOfflineCallBackListener(OfflineCallback callback) {
        this.callbackListener = callback;
    }

    /**
     * 此视图不使用该监听
     */
    public void setOnFindOPFViewLinstener(OptionalFieldView.OnFindOPFViewListener listener) {

    }

    /**
     * 整单数据加载完成（控件被创建放入到布局后）后回调该接口
     */
    public interface OfflineCallback {
        void onFieldsReady(List<DetailsModel> detailsModels);
    }

    /**
     * Must be called before buildFieldViews. Controls receive the keyboard only while they are
     * built, so a keyboard set later reaches none of the existing text or number controls.
     */
    public void setIsOtherChange(CustomKeyboardManager keyboard) {
         this.keyboard = keyboard;
    }

    /**
     * 根据字段列表创建对应的输入控件
     */
    public void buildFieldViews(List<DetailsModel> fields, boolean allowEdit) {
        expandTextView.setOnClickListener(this);
        // Copies the caller's list, so later changes to that list do not alter details; the
        // DetailsModel objects themselves are shared and get their ids written below. A null
        // fields argument throws at addAll.
        details = new ArrayList<>();
        details.addAll(fields);
        // The layout is cleared before the empty check, so an empty list leaves a blank form and
        // fires no onFieldsReady.
        contentLayout.removeAllViews();
        if (details == null || details.size() == 0) {
            return;
        }
        textInputViews.clear();
        textInputViews.clear();
        timeViews.clear();
        switchViews.clear();
        // Only the Alt number and calc lists are emptied. The static Main lists keep the entries
        // added by earlier builds or by other instances.
        numberUtilsAlt.clear();
        calcDetailsAlt.clear();
        // Remembers which side this build fills, so setAllowEdit later searches the same list even
        // after the static flag changes.
        numbersInMain = CusOfflineView.allowEdit;
        for (int i = 0; i < this.details.size(); i++) {
            DetailsModel detail = this.details.get(i);
            // Ids come from the field's index in four ranges. For i = 2 the view id is 1002, the
            // finder id 2002, the model id 3002 and the layout id 4002, and the control below gets
            // id 3002 so lookups by modelID find it. The ranges stay distinct only while there are
            // fewer than 1000 fields.
            detail.setView_id(1000 + i);
            detail.setView_finderid(2000 + i);
            detail.setModelID(3000 + i);
            detail.setLayoutId(4000 + i);

            // 是否允许编辑
            boolean isEditAllow = (!TextUtils.equals("DOCNO", detail.getField())
                    && !TextUtils.equals("EMPID", detail.getField())
                    && !TextUtils.equals("REQDATE", detail.getField())
                    && !TextUtils.equals("STATUS", detail.getField())
                    && !TextUtils.equals("REQDESC", detail.getField())) ? true : false;

            // Fields named DOCNO, EMPID, REQDATE, STATUS or REQDESC get no control and no view. A
            // type code with no case here is skipped the same way. Each type must be non-null,
            // because a switch on a null String throws NullPointerException.
            switch (detail.getType()) {
                case typeText:
                    // 文本输入框
                    if (isEditAllow) {
                        // The allowEdit parameter, not the static flag, decides whether the
                        // control is editable. allowSigning is read at this point, so
                        // setAllowSigning must be called before building.
                        OfflineTextInputUtils offlineTextInputUtils = new OfflineTextInputUtils(context, detail, allowEdit, allowSigning, false);
                        offlineTextInputUtils.setId(3000 + i);
                        // The listener is registered before buildLayout so that any view handed
                        // back during building reaches onAddViewControl.
                        offlineTextInputUtils.setOnAddViewControlListener(CusOfflineView.this);
                        offlineTextInputUtils.buildLayout();
                        textInputViews.add(offlineTextInputUtils);
                        if (keyboard != null) {
                            offlineTextInputUtils.setKeyboard(keyboard);
                        }
                    }

                    break;
                case typeTime:
                case typeTimeAlt:
                    // 选择时间选择框
                    if (isEditAllow) {
                        OfflineTimeUtils offlineTimeUtils = new OfflineTimeUtils(context, detail, allowEdit, allowSigning, false);
                        offlineTimeUtils.setId(3000 + i);
                        offlineTimeUtils.setOnAddViewControlListener(CusOfflineView.this);
                        offlineTimeUtils.buildView();
                        timeViews.add(offlineTimeUtils);
                    }

                    break;
                case typeSwitch:
                    // 开关
                    if (isEditAllow) {
                        OfflineSwitchUtils offlineSwitchUtils = new OfflineSwitchUtils(context, detail, allowEdit, false);
                        offlineSwitchUtils.setId(3000 + i);
                        offlineSwitchUtils.setOnAddViewControlListener(CusOfflineView.this);
                        offlineSwitchUtils.buildLayout();
                        switchViews.add(offlineSwitchUtils);
                    }

                    break;
                case typeNumber:
                case typeNumberAlt:
                case typeDecimal:
                    // 数字输入框
                    if (isEditAllow) {
                        OfflineNumberUtils numberUtils = new OfflineNumberUtils(context, detail, allowEdit, allowSigning, false);
                        numberUtils.setId(3000 + i);
                        numberUtils.setOnAddViewControlListener(CusOfflineView.this);
                        numberUtils.buildLayout();
                        // The static flag decides the list here, not the allowEdit parameter.
                        // applyKeyCodeItem must see the same flag value, or it searches the other
                        // list and matches nothing; setAllowEdit uses numbersInMain.
                        if (CusOfflineView.allowEdit) {
                            numberUtilsMain.add(numberUtils);
                        } else {
                            numberUtilsAlt.add(numberUtils);
                        }

                        if (keyboard != null) {
                            numberUtils.setKeyboard(keyboard);
                        }
                        // Records the number field's view id whichever of the Main or Alt lists
                        // the control joined.
                        numberViewIds.add(detail.getView_id());

                        // 如果是计算字段
                        if (TextUtils.equals("1", detail.getSwcalc())) {
                            if (CusOfflineView.allowEdit) {
                                calcDetailsMain.add(detail);
                            } else {
                                calcDetailsAlt.add(detail);
                            }
                        }
                    }
                    break;
            }

        }
        // Header fields and types without a case add no view, so onAddViewControl never sees the
        // full count; every control has added its view by now, so the fields are ready here.
        if (contentLayout.getChildCount() < details.size() && callbackListener != null) {
            callbackListener.onFieldsReady(details);
        }
    }

    /**
     * 把选中的 keycode 项交给对应类型的字段控件处理
     */
    public void applyKeyCodeItem(Sage300KeyCodeItem keyCodeItem) {
        // Routes the item by its type code to the control whose id equals the item's modelID.
        // Every matching control in the list is updated, and switch items change nothing.
        switch (keyCodeItem.getType()) {
            case typeText:

                for (int j = 0; j < textInputViews.size(); j++) {
                    if (keyCodeItem.getModelID() == textInputViews.get(j).getId()) {
                        textInputViews.get(j).applyLookupItem(keyCodeItem);
                    }
                }
                break;
            case typeTime:
            case typeTimeAlt:
                // 选择时间选择框
                for (int j = 0; j < timeViews.size(); j++) {
                    if (keyCodeItem.getModelID() == timeViews.get(j).getId()) {
                        timeViews.get(j).onKeyCodeItem(keyCodeItem);
                    }
                }
                break;
            case typeSwitch:

                break;
            case typeNumber:
            case typeNumberAlt:
            case typeDecimal:
                List<OfflineNumberUtils> currentList = new ArrayList<>();
                // Here allowEdit is the static flag, since no parameter shadows it; after
                // setAllowEdit has run it is true and the Main list is searched.
                if (allowEdit) {
                    if (numberUtilsMain != null && numberUtilsMain.size() > 0) {
                        currentList.addAll(numberUtilsMain);
                    }

                } else {
                    if (numberUtilsAlt != null && numberUtilsAlt.size() > 0) {

                        currentList.addAll(numberUtilsAlt);
                    }
                }
                // 数字输入框
                for (int j = 0; j < currentList.size(); j++) {
                    if (keyCodeItem.getModelID() == currentList.get(j).getId()) {
                        currentList.get(j).applyLookupItem(keyCodeItem);
                    }
                }
                break;

        }

    }

    /**
     * 隐藏或展开字段
     */
    public void applyExpandState() {
        // Every id in hiddenViewIds must resolve to a child view, because findViewById returns
        // null for an unknown id and setVisibility would then throw.
        if (expanded) {
            for (int i = 0; i < hiddenViewIds.size(); i++) {
                findViewById(hiddenViewIds.get(i)).setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < hiddenViewIds.size(); i++) {
                findViewById(hiddenViewIds.get(i)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新各字段控件的可编辑状态
     */
    public void setAllowEdit(boolean enable) {
       // The parameter is each control's enable flag. The number branch searches the list that
       // the static flag selected when this view was built; the flag is then set to true.
       CusOfflineView.allowEdit = true;
        // Each field is matched to its control by modelID. Header fields have no control and so
        // match nothing, and types outside the listed codes are passed over.
        for (int i = 0; i < details.size(); i++) {
            if ("1".equals(details.get(i).getType())) {
                for (int j = 0; j < textInputViews.size(); j++) {
                    if (details.get(i).getModelID() == textInputViews.get(j).getId()) {
                        textInputViews.get(j).refreshTextState(enable, details.get(i));
                    }
                }
            } else if ("6".equals(details.get(i).getType())
                    || "8".equals(details.get(i).getType())
                    || "100".equals(details.get(i).getType())) {
                List<OfflineNumberUtils> currentList = new ArrayList<>();
                if (numbersInMain) {
                    if (numberUtilsMain != null && numberUtilsMain.size() > 0) {
                        currentList.addAll(numberUtilsMain);
                    }

                } else {
                    if (numberUtilsAlt != null && numberUtilsAlt.size() > 0) {

                        currentList.addAll(numberUtilsAlt);
                    }
                }

                for (int j = 0; j < currentList.size(); j++) {
                    if (details.get(i).getModelID() == currentList.get(j).getId()) {
                        currentList.get(j).refreshNumberState(enable, details.get(i));
                    }
                }
            } else if ("3".equals(details.get(i).getType())
                    || "4".equals(details.get(i).getType())) {
                // Time fields use setViewEnabled while the other kinds use their own refresh
                // methods; all of them receive the same enable value and the field's DetailsModel.
                for (int j = 0; j < timeViews.size(); j++) {
                    if (details.get(i).getModelID() == timeViews.get(j).getId()) {
                        timeViews.get(j).setViewEnabled(enable, details.get(i));
                    }
                }
            } else if ("9".equals(details.get(i).getType())) {
                for (int j = 0; j < switchViews.size(); j++) {
                    if (details.get(i).getModelID() == switchViews.get(j).getId()) {
                        switchViews.get(j).refreshSwitchState(enable, details.get(i));
                    }
                }
            }
        }

    }

    /**
     * This value is passed to the controls only when they are built, so it has no effect on
     * controls that already exist.
     */
    public void setAllowSigning(boolean allowSigning) {
        this.allowSigning = allowSigning;
    }

    /**
     * 校验用户输入是否符合校验规则
     */
    public boolean validateInputs() {
        // Starts true and only ever turns false, so the loop runs to the end and every failing
        // text field gets the read-only style, not just the first one. An empty field list counts
        // as invalid. Number, time and switch fields are not checked here.
        boolean inputAllow = true;
        if (details == null || details.size() == 0) {
            inputAllow = false;
        } else {
            for (int i = 0; i < details.size(); i++) {
                if ("1".equals(details.get(i).getType())) {
                    for (int j = 0; j < textInputViews.size(); j++) {
                        if (details.get(i).getModelID() == textInputViews.get(j).getId()) {
                            OfflineTextInputUtils offlineTextInputUtils = textInputViews.get(j);
                            boolean isAllow = textInputViews.get(j).checkRequired(details.get(i));
                            if (!isAllow) {
                                offlineTextInputUtils.setReadOnlyStyle();
                                inputAllow = false;
                            }
                        }
                    }
                }
            }
        }
        return inputAllow;
    }

    @Override
    public void onAddViewControl(View view) {
        // Each control is expected to add exactly one view through this callback. onFieldsReady
        // fires here when the child count equals details.size(); when some fields get no control,
        // buildFieldViews fires it after its loop instead.
        contentLayout.addView(view);
        if (contentLayout.getChildCount() == details.size()) {
            if (callbackListener != null) {
                callbackListener.onFieldsReady(details);
            }
        }
    }

    /**
     * Returns null when validation fails. Otherwise it writes the controls' values into defdata
     * and returns the live details list, not a copy.
     */
    public List<DetailsModel> getFieldsList() {
        if (!getUpServiceOptionalFieldData()) {
            return null;
        }
        return details;
    }

    /**
     * Unlike getFieldsList, this skips validation and collects values even when validateInputs
     * would fail.
     */
    public List<DetailsModel> getListOpf() {
        if (details == null || details.size() == 0) {
            return null;
        }
        collectFieldValues();
        return details;
    }

    /**
     * Returns null for an empty form or a failed validation. Otherwise it returns one JSON object
     * per field, in details order, holding the field name and its defdata.
     */
    public JSONArray getOPtionalFieldDetailDate() {

        if (details == null || details.size() == 0) {
            return null;
        }
        if (!getUpServiceOptionalFieldData()) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        if (details != null) {
            for (int i = 0; i < details.size(); i++) {
                DetailsModel detailsModel = details.get(i);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("field", detailsModel.getField());
                    // Android's JSONObject.put drops the key when the value is null, so a field
                    // with null defdata yields an object holding only "field". An entry whose put
                    // throws is left out of the array.
                    jsonObject.put("defdata", detailsModel.getDefdata());
                    jsonArray.put(jsonObject);
                } catch (Exception e) {

                }
            }
        }
        return jsonArray;

    }

    /**
     * 把可编辑字段控件中的输入值写回 defdata，数字统一使用 "." 作小数点
     */
    private void collectFieldValues() {
        if (details != null) {
            // The stored separator only controls the comma rewrite below; an empty or absent
            // setting falls back to ".".
            String decimalseparator = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
            if (TextUtils.isEmpty(decimalseparator)) {
                decimalseparator = ".";
            }
            for (DetailsModel model : details) {
                boolean isEditDataModel = (!TextUtils.equals("DOCNO", model.getField())
                        && !TextUtils.equals("EMPID", model.getField())
                        && !TextUtils.equals("REQDATE", model.getField())
                        && !TextUtils.equals("STATUS", model.getField())
                        && !TextUtils.equals("REQDESC", model.getField())) ? true : false;
                if (isEditDataModel && model.getType() != null) {
                    switch (model.getType()) {
                        case typeText:
                            // Text fields whose fromsage is "0" keep their existing defdata,
                            // because continue moves on to the next field without reading the
                            // control.
                            boolean allowFromOffline = TextUtils.equals("0", model.getFromsage());
                            if (allowFromOffline) {
                                continue;
                            } else {
                              // Casts the view found under view_id to EditText. If nothing in this
                              // view has that id, findViewById returns null and getText throws.
                              String  dataStr = ((EditText) findViewById(model.getView_id())).getText().toString();
                                model.setDefdata(dataStr);
                            }
                            break;
                        case typeNumber:
                        case typeNumberAlt: {
                            EditText editText = (EditText) findViewById(model.getView_id());
                            String text = editText.getText().toString();
                            String dataStr = CommonUtils.cutNumberString(context, text, false);

                            // With a "," separator every comma becomes a dot, so "12,5" is stored
                            // as "12.5". With any other separator the text is stored exactly as
                            // cutNumberString returned it.
                            if (",".equals(decimalseparator)) {
                                dataStr = dataStr.replaceAll(",", ".");
                            }
                            model.setDefdata(dataStr);
                            break;
                        }
                        case typeDecimal: {
                            EditText editText = (EditText) findViewById(model.getView_id());
                            String text = editText.getText().toString();
                            // Decimal fields differ from the other number types only in the true
                            // flag passed to cutNumberString.
                            String dataStr = CommonUtils.cutNumberString(context, text, true);
                            if (",".equals(decimalseparator)) {
                                dataStr = dataStr.replaceAll(",", ".");
                            }
                            model.setDefdata(dataStr);
                            break;
                        }
                        // Switch and time fields are not read back here, so their defdata keeps
                        // whatever the model already held.
                        case typeSwitch:
                            break;
                        default:
                            break;
                    }
                }


            }

        }
    }

    /**
     * 检查是否可以提交用户输入信息
     */
    private boolean getUpServiceOptionalFieldData() {
        // Validation runs before collection, so a failing form leaves every defdata untouched.
        boolean inputAllow = validateInputs();
        if (!inputAllow) {
            return false;
        }
        collectFieldValues();
        return true;

    }

    @Override
    public void onClick(View v) {
        // The icon and the visibility are chosen from expanded before it is flipped. On the first
        // click, with expanded false, pr_expand is set and the hidden views become GONE; the next
        // click sets pr_close and shows them again.
        if (v.getId() == R.id.tv_expandres) {
            Drawable leftDrawable;
            if (expanded) {
                leftDrawable = getResources().getDrawable(R.drawable.pr_close);
            } else {
                leftDrawable = getResources().getDrawable(R.drawable.pr_expand);
            }
            // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
            // applied first; it is then placed in the right-hand slot.
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            expandTextView.setCompoundDrawables(null, null, leftDrawable, null);
            applyExpandState();
            expanded = !expanded;
        }
    }
}
