/*
 * Turns a list of OptionalfieldsModel entries into input rows and reads their values back.
 * setOptionalFields sorts the models by optfield and assigns per-row ids: view 1000+i, finder
 * 2000+i, model and controller 3000+i, layout 4000+i. It then builds one controller per type and
 * appends the views the controllers pass to onAddViewControl. Later calls validate required text
 * fields, copy EditText contents into the models and serialise them as JSON, while search results
 * are routed back by model id. With cache on, the model list is also saved to and reloaded from
 * the cache key the controllers update.
 */
package com.seltenex.tool.optionalfield.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.optionalfield.utils.NumberUtils;
import com.seltenex.tool.optionalfield.utils.SwitchUtils;
import com.seltenex.tool.optionalfield.utils.TextInputUtils;
import com.seltenex.tool.optionalfield.utils.TimeUtils;
import com.seltenex.tool.optionalfield.utils.ViewController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the add-view callback for every controller it creates and as the click handler of the
 * expand label.
 */
public class OptionalFieldView extends LinearLayout implements ViewController.OnAddViewControlListener, View.OnClickListener {

    public LinearLayout allLayout;
    public LinearLayout expandLayout;
    private TextView expandText;
    private Context context;

    /**
     * Replaced on each setOptionalFields call and, with cache on, by the cached list when JSON is
     * built.
     */
    private List<OptionalfieldsModel> models = new ArrayList<OptionalfieldsModel>();
    /**
     * Per-type controller lists, searched by controller id to route search results and run
     * validation; cleared on each rebuild with a non-empty list.
     */
    private List<TextInputUtils> textInputs = new ArrayList<TextInputUtils>();
    private List<NumberUtils> numberInputs = new ArrayList<NumberUtils>();
    private List<TimeUtils> timeInputs = new ArrayList<TimeUtils>();
    private List<SwitchUtils> switchInputs = new ArrayList<SwitchUtils>();
    public List<Integer> viewIds = new ArrayList<Integer>();
    /**
     * Layout ids (4000+i) of rows after the third, hidden and shown by the expand toggle.
     */
    public List<Integer> expandLayoutIds = new ArrayList<>();

    /**
     * Type codes as returned by model.getType(); setOptionalFields picks a controller by these
     * strings, and any other code gets no controller or row.
     */
    private final String TYPE_TEXT = "1";
    private final String TYPE_DATE = "3";
    private final String TYPE_DATETIME = "4";
    private final String TYPE_DECIMAL = "6";
    private final String TYPE_DIGITS = "8";
    private final String TYPE_SWITCH = "9";
    private final String TYPE_AMOUNT = "100";
    private boolean allowSigning = false;
    /**
     * Flipped by onClick after each visibility update, so it holds the state the next click
     * applies.
     */
    private boolean expanded = false;
    private boolean showExpand = false;
    /**
     * Passed to each controller as its cacheEnabled flag; also decides whether models are saved in
     * setOptionalFields and reloaded in getOPtionalFieldDetailDate.
     */
    public boolean cache = false;
    private CustomKeyboardManager keyboard;

    /**
     * Inflates the layout into this view and keeps its main list, expand container and expand
     * label.
     */
    public OptionalFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.opf_view_layout ,
                this);
        this.allLayout = (LinearLayout) findViewById(R.id.ll_all);
        this.expandLayout = (LinearLayout) findViewById(R.id.ll_expand);
        this.expandText = (TextView) findViewById(R.id.tv_expandres);
        this.context = context;
    }

    public interface OnFindOPFViewListener {

    }

    public OnFindOPFViewListener findListener;

    public void setOnFindOPFViewLinstener(OnFindOPFViewListener findListener) {
        this.findListener = findListener;
    }

    /**
     * The keyboard is handed only to text and number controllers created afterwards, so it must be
     * set before setOptionalFields.
     */
    public void setIsOtherChange(CustomKeyboardManager keyboard) {
        this.keyboard = keyboard;

    }

    /**
     * Read only while controllers are built, so it must be set before setOptionalFields to take
     * effect.
     */
    public void setAllowSigning(boolean allow) {
        this.allowSigning = allow;

    }

    /**
     * Read only in setOptionalFields; changing it later has no effect until the next rebuild.
     */
    public void setShowExpand(boolean showExpand) {
        this.showExpand = showExpand;

    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }
    /**
     * Orders models by optfield in natural String order; each optfield must be non-null or
     * compareTo throws.
     */
    private Comparator comparator=new Comparator<OptionalfieldsModel>() {
        public int compare(OptionalfieldsModel arg0,OptionalfieldsModel arg1) {
            String optfield0=arg0.getOptfield();
            String optfield1=arg1.getOptfield();

            int flag=optfield0.compareTo(optfield1);
            if(flag==0){
                return optfield0.compareTo(optfield1);
            }else{
                return flag;
            }
        }
    };
    /**
     * Rebuilds every row: the caller's list is sorted in place, copied, and the layout cleared
     * before controllers are created; canEdit is passed to every controller.
     */
    public void setOptionalFields(List<OptionalfieldsModel> eclaim, boolean canEdit) {
        this.expandText.setOnClickListener(this);
        Collections.sort(eclaim,comparator);
        this.models = new ArrayList<OptionalfieldsModel>();
        this.models.addAll(eclaim);
        allLayout.removeAllViews();
        expandLayoutIds.clear();
        if (this.models == null || this.models.size() == 0) {
            return;
        }

        textInputs.clear();
        numberInputs.clear();
        timeInputs.clear();
        switchInputs.clear();
        // With caching on, ids are assigned and the whole list saved after each assignment, so the
        // last save holds ids for every model; the ids equal those set again in the loop below.
        if(cache){
            for (int i = 0; i < models.size(); i++) {
                OptionalfieldsModel model = models.get(i);
                model.setView_id(1000 + i);
                model.setView_finderid(2000 + i);
                model.setModelID(3000 + i);
                model.setLayoutId(4000 + i);
                PermissionUtils.saveList(context,    (ArrayList<OptionalfieldsModel>) models,     CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);

            }
        }
        // Ids come from the sorted position, e.g. the third model (i = 2) gets view id 1002, model
        // id 3002 and layout id 4002.
        for (int i = 0; i < models.size(); i++) {
            OptionalfieldsModel model = models.get(i);
            model.setView_id(1000 + i);
            model.setView_finderid(2000 + i);
            model.setModelID(3000 + i);
            model.setLayoutId(4000 + i);
            ViewController viewController = null;
            // each controller's view id matches the model id so results can be routed back
            switch (model.getType()) {
                case TYPE_TEXT:

                    viewController = new TextInputUtils(context,
                            model, canEdit, allowSigning,cache);
                    viewController.setId(3000 + i);
                    viewController.setOnAddViewControlListener(this);
                    ((TextInputUtils) viewController).initView();
                    if (keyboard != null) {
                        ((TextInputUtils) viewController).setKeyboardListener(keyboard);
                    }
                    textInputs.add((TextInputUtils) viewController);
                    break;
                case TYPE_DECIMAL:
                case TYPE_DIGITS:
                case TYPE_AMOUNT:
                    viewController = new NumberUtils(context,
                            model, canEdit, allowSigning,cache);
                    ((NumberUtils) viewController).setId(3000 + i);
                    ((NumberUtils) viewController)
                            .setOnAddViewControlListener(this);
                    ((NumberUtils) viewController).initView();
                    if (keyboard != null) {
                        ((NumberUtils) viewController).setKeyboardListener(keyboard);
                    }
                    numberInputs.add((NumberUtils) viewController);
                    // viewIds only receives number fields and is not cleared here, so repeated
                    // calls append to it.
                    viewIds.add(model.getView_id());
                    break;
                case TYPE_DATE:
                case TYPE_DATETIME:
                    viewController = new TimeUtils(context, model,
                            canEdit, allowSigning,cache);
                    viewController.setId(3000 + i);
                    viewController.setOnAddViewControlListener(this);
                    ((TimeUtils) viewController).initView();

                    timeInputs.add((TimeUtils) viewController);
                    break;
                case TYPE_SWITCH:
                    viewController = new SwitchUtils(context, model,canEdit,cache);
                    viewController.setId(3000 + i);
                    viewController.setOnAddViewControlListener(this);
                    ((SwitchUtils) viewController).initSwitchView();

                    switchInputs.add((SwitchUtils) viewController);
                    break;
            }

        }
        // Rows after the first three collapse only when showExpand is on; e.g. with five models,
        // layout ids 4003 and 4004 are collected and hidden at once, then expanded is set true so
        // the first click shows them.
        if (showExpand && this.models.size() > 3) {
            for (int i = 0; i < this.models.size(); i++) {
                if (i > 2) {
                    this.expandLayoutIds.add(this.models.get(i).getLayoutId());
                }
            }
            expanded = false;
            updateExpandVisibility();
            expanded = true;
            expandLayout.setVisibility(View.VISIBLE);
        } else {
            expandLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the live list without reading current input values.
     */
    public List<OptionalfieldsModel> getCurrListOpf() {
        return models;
    }


    /**
     * @return the models
     */
    public List<OptionalfieldsModel> getListOpf() {
        // Returns null rather than an empty list when there are no models; otherwise copies
        // current EditText contents into the models first.
        if (this.models == null || this.models.size() == 0) {
            return null;
        }
        readInputValues();

        return models;
    }
    /**
     * @return the models as a JSON array
     */
    public JSONArray getOPtionalFieldDetailDate(){
        // With caching on, the cached list replaces models, so input values are read into the
        // cached copies before serialising.
        if(cache){

            models = PermissionUtils.loadList(context, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
        }

        if (models == null || models.size() == 0) {
            return null;
        }  if(!getUpServiceOptionalFieldData()){
            return null;
        }

        JSONArray opfJsonArr = new JSONArray();
        if (models != null) {
            for (int i = 0; i < models.size(); i++) {
                OptionalfieldsModel model = models.get(i);
                try {
                    JSONObject jsonobj = new JSONObject();
                    jsonobj.put("optfield", model.getOptfield());
                    jsonobj.put("optfielddesc", model.getOptfielddesc());
                    jsonobj.put("value", model.getValue());
                    jsonobj.put("valuedesc", model.getValuedesc());
                    jsonobj.put("values", model.getValues());
                    jsonobj.put("type", model.getType());
                    jsonobj.put("length", model.getLength());
                    jsonobj.put("decimals", model.getDecimals());
                    jsonobj.put("validate", model.getValidate());
                    jsonobj.put("allownull", model.getAllownull());
                    jsonobj.put("valueset", model.getValueset());
                    // A model that fails to serialise is skipped, leaving the array shorter than
                    // the model list.
                    opfJsonArr.put(jsonobj);
                } catch (Exception e) {

                }
            }
        }
        return opfJsonArr;
    }
    private boolean getUpServiceOptionalFieldData() {
        // Validation runs first, so invalid input leaves the models' stored values unchanged.
        boolean isValidate = true;
        isValidate = checkRequiredFields();
        if (!isValidate) {
            return false;
        }
        readInputValues();

        return true;
    }
    /**
     * Copies text from each row's EditText, found by the model's view id, into value and
     * valuedesc; date, datetime and switch models are not read here. Negatives are kept only for
     * amounts, and with a "," separator commas become dots, e.g. "3,75" is stored as "3.75" if
     * cutNumberString keeps the comma.
     */
    private void readInputValues() {
        if (models == null) {
            return;
        }


        for (OptionalfieldsModel model : models) {
            // Read once per model; an empty setting means ".".
            String formatstr=context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
            if(TextUtils.isEmpty(formatstr)){
                formatstr=".";
            }
            if (TYPE_TEXT.equals(model.getType())) {
                String value = ((EditText) findViewById(model.getView_id()))
                        .getText().toString();
                model.setValue(value);
                model.setValuedesc(value);
            } else if (TYPE_DECIMAL.equals(model.getType())
                    || TYPE_DIGITS.equals(model.getType())) {
                final String symbol = formatstr;
                String value = ((EditText) findViewById(model.getView_id()))
                        .getText().toString();
                value = value = CommonUtils.cutNumberString(context,value, false);
                if(",".equals(symbol)){
                    value = value.replaceAll(",", ".");
                }
                model.setValue(value);
                model.setValuedesc(value);
            } else if (TYPE_AMOUNT.equals(model.getType())) {
                final String symbol = formatstr;
                String value = ((EditText) findViewById(model.getView_id()))
                        .getText().toString();
                value = value = CommonUtils.cutNumberString(context,value, true);

                if(",".equals(symbol)){
                    value = value.replaceAll(",", ".");
                }
                model.setValue(value);
                model.setValuedesc(value);
            }
        }
    }

    /**
     * data must carry the chosen model serialised under "OptionalfieldsModel". Its type selects
     * the controller list, and the controller whose id equals the model id receives the request
     * code, the intent and the model's view id. Switch results are ignored.
     */
    public void onOptionalFieldResult(int requestCode, Intent data) {
        Bundle bundle = data.getExtras();
        OptionalfieldsModel model = (OptionalfieldsModel) bundle
                .getSerializable("OptionalfieldsModel");
        String type = model.getType();
        switch (type) {
            case TYPE_TEXT:
                for (int i = 0; i < textInputs.size(); i++) {
                    if (model.getModelID() == textInputs.get(i).getId()) {
                        textInputs.get(i).handleResult(requestCode, data,
                                model.getView_id());
                    }
                }
                break;
            case TYPE_DECIMAL:
            case TYPE_DIGITS:
            case TYPE_AMOUNT:
                for (int i = 0; i < numberInputs.size(); i++) {
                    if (model.getModelID() == numberInputs.get(i).getId()) {
                        numberInputs.get(i).handleResult(requestCode, data,
                                model.getView_id());
                    }
                }
                break;
            case TYPE_DATE:
            case TYPE_DATETIME:
                for (int i = 0; i < timeInputs.size(); i++) {
                    if (model.getModelID() == timeInputs.get(i).getId()) {
                        timeInputs.get(i).handleResult(requestCode, data,
                                model.getView_id());
                    }
                }
            case TYPE_SWITCH:
                break;
        }
    }

    /**
     * Validates required text fields and, only if all pass, copies input values into the models.
     */
    public boolean checkData() {
        if (!getUpServiceOptionalFieldData()) {
            return false;
        }
        return true;
    }

    // service check
    public boolean checkRequiredFields() {

        // Only text models are checked; the loop continues after a failure so every invalid text
        // row is highlighted, and an empty model list counts as valid.
        boolean isRight = true;
        if (models == null || models.size() == 0) {
            return isRight;
        }
        for (int i = 0; i < models.size(); i++) {
            boolean isTR = false;
            if (TYPE_TEXT.equals(models.get(i).getType())) {

                for (int j = 0; j < textInputs.size(); j++) {

                    if (models.get(i).getModelID() == textInputs.get(j)
                            .getId()) {
                        TextInputUtils tInput = textInputs.get(j);
                        // The controller is found by its id equalling the model id (3000+i) and
                        // judges the model itself.
                        isTR = textInputs.get(j).isValid(models.get(i));
                        if (!isTR) {
                            isRight = false;
                             tInput.setErrorHighlight();
                        }
                    }
                }

            }
        }

        return isRight;
    }
    /**
     * Each stored id must belong to a view inside this layout, since findViewById would otherwise
     * return null.
     */
    public void updateExpandVisibility() {
        if(expanded){
            for(int i= 0;i<this.expandLayoutIds.size();i++){
                View itemLy = findViewById(expandLayoutIds.get(i));
                itemLy.setVisibility(View.VISIBLE);
            }
        }else{
            for(int i= 0;i<this.expandLayoutIds.size();i++){
                View itemLy = findViewById(expandLayoutIds.get(i));
                itemLy.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rows are appended in the order controllers report them.
     */
    @Override
    public void onAddViewControl(View view) {
        allLayout.addView(view);
    }

    @Override
    public void onClick(View v) {
        // The icon reflects the state before toggling: pr_close when rows are about to be shown,
        // pr_expand when they are about to be hidden.
        if (v.getId() == R.id.tv_expandres) {
            Drawable drawable;
            if(expanded){
                drawable = getResources().getDrawable(R.drawable.pr_close);
            }else{
                drawable = getResources().getDrawable(R.drawable.pr_expand);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            expandText.setCompoundDrawables(null, null, drawable, null);
            updateExpandVisibility();
            expanded = !expanded;
        }
    }
}
