/*
 * Base layout for one optional-field row that wires EditText and ImageView behaviour to an
 * OptionalfieldsModel. initNumberInput and initTextInput set up an edit box, initFindButton sets
 * up a search icon, and setRequiredMark marks a label. The listeners these install mark the model
 * as set. When cacheEnabled is true, they also reload the cached list stored under
 * tsOpfCatcheNameKey, update the entry whose view id matches, and save it back. The find button
 * starts OptionalFieldSearchActivity for a result, and built views are handed to the registered
 * OnAddViewControlListener.
 */
package com.seltenex.tool.optionalfield.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.activity.expense.OptionalFieldSearchActivity;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract, so each concrete row supplies its own view building; the fields below hold shared
 * formatting settings, the cache flag and the optional custom keyboard.
 */
public abstract class ViewController extends LinearLayout {


    /**
     * Read from the "config" preferences in the constructor; the null branch there yields "1".
     */
    public  String dateFormat ="";
    /**
     * Decimal-place setting read through CookieUtil once at construction.
     */
    public  String configValue ="";
    protected Context context;
    /**
     * When false, every listener below stops after updating the in-memory model and never reads or
     * writes the cached list.
     */
    public boolean cacheEnabled;
    /**
     * Assigned from outside; when present, focus gain in a text or number box sets its pendingShow
     * flag.
     */
    public CustomKeyboardManager keyboard;

    public boolean enabled ;
    /**
     * Only records the context and cache flag and reads settings; the model argument is not
     * stored, so each init method takes the model again.
     */
    public ViewController(Context context , final  OptionalfieldsModel optionalfieldsModel,final  boolean cacheEnabled) {

        super(context);
        this.context = context;
        this.cacheEnabled = cacheEnabled;
        dateFormat =  context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "") == null ? "1" : context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        configValue=CookieUtil.getPreferenceValue(context, CookieUtil.FuncDecimalKeys.prefFileName,CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
    }
    /**
     * Focus must be allowed and requested before showSoftInput, because the input method attaches
     * to the focused view. The Activity is used only for getSystemService.
     */
    public static void showKeyboard(Activity context,final EditText bsSurcharge) {
        bsSurcharge.setFocusable(true);
        bsSurcharge.setFocusableInTouchMode(true);
        bsSurcharge.requestFocus();
        ((InputMethodManager)context.getSystemService(context.INPUT_METHOD_SERVICE)).showSoftInput(bsSurcharge,0);
    }
    /**
     * Scratch holder shared by every listener: reloaded from the cache, edited, and saved back
     * within one callback each time.
     */
    public List<OptionalfieldsModel> optionalFields;
    /**
     * The icon shows only when signing is allowed and the model's values string is non-null,
     * non-empty and not "0"; e.g. values "0" hides it even with allowSigning true.
     */
    public void initFindButton(final OptionalfieldsModel model,final boolean allowSigning,final ImageView imgFind){

        if(allowSigning){
            if("".equals(model.getValues())||model.getValues()==null||"0".equals(model.getValues())){
                imgFind.setVisibility(View.GONE);
            }else{
                imgFind.setVisibility(View.VISIBLE);
            }
        }else{
            imgFind.setVisibility(View.GONE);
        }
        // A click marks the model as set even when no search is launched; the context must be an
        // Activity because the search is started for a result.
        imgFind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                model.setValueset("1");
                // Same test as the visibility rule, checked again because the model's values can
                // change after setup.
                if(!("".equals(model.getValues())||model.getValues()==null||"0".equals(model.getValues()))){
                    Intent intent = new Intent(context, OptionalFieldSearchActivity.class);
                    intent.putExtra("optfield",  model.getOptfield());
                    intent.putExtra("value",  model.getValue());
                    intent.putExtra("type",  model.getType());
                    intent.putExtra("digits",  model.getDecimals());
                    intent.putExtra("optfielddesc",  model.getOptfielddesc());
                    // modelID and viewID travel with the request so a returned model can be
                    // matched back to this row's controller and EditText.
                    intent.putExtra("modelID",  model.getModelID());
                    intent.putExtra("viewID",  model.getView_id());
                    ((Activity)context).startActivityForResult(intent, 273);
                }
                if(!cacheEnabled){
                    return;
                }
                // mark the cached copy of this field as set
                optionalFields = PermissionUtils.loadList(context, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
                if((optionalFields!=null)&&(optionalFields.size()>0)){
                    for(OptionalfieldsModel opfModel:optionalFields){
                        // Entries are matched by view id, which setOptionalFields assigns as 1000
                        // plus the row index, so each cached entry corresponds to one row.
                        if(opfModel.getView_id()==model.getView_id()){
                            opfModel.setValueset("1");
                        }
                    }
                    // Written back only when the cache held at least one entry; a missing or empty
                    // cache is left as it is.
                    PermissionUtils.saveList(context, (ArrayList<OptionalfieldsModel>) optionalFields,CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
                }
            }

        });
    }
    /**
     * The starthao drawable is put left of the label only when validate is "1", type is "1" and
     * allownull is "0"; any other combination leaves the label untouched.
     */
    public void setRequiredMark(final OptionalfieldsModel model,final TextView tv){

        if("1".equals(model.getValidate())&&"1".equals(model.getType())&&"0".equals(model.getAllownull())){
            Drawable drawable = context.getResources().getDrawable(R.drawable.starthao);
            // Compound drawables need explicit bounds; without setBounds the drawable would have
            // zero size and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Types "6" and "100" take their decimal count from the model and allow a minus sign. Type "8"
     * accepts plain digits with 0 decimals and no minus. Any other type falls through with 0
     * decimals and no minus. The method then sets the decimal limit, the initial text and the
     * listeners.
     */
    public void initNumberInput(final OptionalfieldsModel model,final EditText editText){

        boolean allowMinus=false;
        int maxDegital = 0;
        if ("6".equals(model.getType())) {
            try {
                // A missing or non-numeric decimals string falls back to 0 places.
                maxDegital = Integer.parseInt(model.getDecimals());
            }catch (Exception e){
                maxDegital = 0;
            }

            CookieUtil.getPreferenceValue(context, CookieUtil.FuncDecimalKeys.prefFileName,CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);

            // The separator setting picks the keyboard: "." uses the platform decimal number type,
            // "," uses a key listener limited to digits and the comma; an unset value counts as
            // ".".
            String formatstr=context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
            if(TextUtils.isEmpty(formatstr)){
                formatstr=".";
            }
            if (".".equals(formatstr)) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);

            } else if (",".equals(formatstr)) {
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789,"));
            }

            allowMinus = true;
        } else if ("8".equals(model.getType())) {
            editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            allowMinus = false;
            maxDegital = 0;
        } else if ("100".equals(model.getType())) {
            try {
                maxDegital = Integer.parseInt(model.getDecimals());
            }catch (Exception e){
                maxDegital = 0;
            }
            CookieUtil.getPreferenceValue(context, CookieUtil.FuncDecimalKeys.prefFileName,CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);

            String formatstr=context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
            if(TextUtils.isEmpty(formatstr)){
                formatstr=".";
            }
            if (".".equals(formatstr)) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);

            } else if (",".equals(formatstr)) {
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789,"));
            }
            allowMinus = true;
        }
        // Read again outside the branches so the focus listener below has a separator for every
        // type.
        String formatstr=context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        if(TextUtils.isEmpty(formatstr)){
            formatstr=".";
        }
        // 设置double类型的输入限制
        CommonUtils.setDecimalLimit(context,editText, maxDegital);
        // An empty stored value is shown as 0; a non-empty value must parse as a double or
        // parseDouble throws.
        String value = model.getValue();
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }
        double num = Double.parseDouble(value);
        editText.setText(CommonUtils.formatNumber(context,num, maxDegital, allowMinus) + "");



        final String symbol = formatstr;
        // Returns false so the touch still reaches the EditText's own handling after the keyboard
        // is requested; the context must be an Activity for the cast.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewController. showKeyboard((Activity) context, editText);
                model.setValueset("1");

                if(!cacheEnabled){
                    return false;
                }
                optionalFields = PermissionUtils.loadList(context, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
                if((optionalFields!=null)&&(optionalFields.size()>0)){
                    for(OptionalfieldsModel opfModel:optionalFields){
                        if(opfModel.getView_id()==model.getView_id()){
                            // Copies the model's valueset, which was set to "1" just above.
                            opfModel.setValueset(model.getValueset());
                        }
                    }
                    PermissionUtils.saveList(context, (ArrayList<OptionalfieldsModel>) optionalFields,CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
                }
                return false;
            }
        });


        final int decimalPlaces = maxDegital;
        final boolean allowNegative = allowMinus;
        // Each edit rewrites the cached entry with the raw text as both value and description,
        // before any formatting applied on focus loss.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if(!cacheEnabled){
                    return;
                }
                optionalFields = PermissionUtils.loadList(context, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
                if((optionalFields!=null)&&(optionalFields.size()>0)){
                    for(OptionalfieldsModel opfModel:optionalFields){
                        if(opfModel.getView_id()==model.getView_id()){
                            opfModel.setValue(editText.getText().toString());
                            opfModel.setValuedesc(editText.getText().toString());
                            opfModel.setValueset("1");
                        }
                    }
                    PermissionUtils.saveList(context, (ArrayList<OptionalfieldsModel>) optionalFields,CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
                }
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gain, cutNumberString turns the displayed text back into an editable form; on
                // loss the text is normalised and reformatted to decimalPlaces.
                if (hasFocus) {
                    String value = editText.getText().toString();
                    String s = CommonUtils.cutNumberString(context,value, allowNegative);
                    editText.setText(s);
                    if (keyboard != null)
                        keyboard.pendingShow = true;
                } else {
                    String value = editText.getText().toString();
                    if (TextUtils.isEmpty(value)) {
                        value = "0";
                    }
                    String s = CommonUtils.cutNumberString(context,value, allowNegative);
                    // Double.parseDouble needs a dot, so with a "," separator and at least one
                    // decimal place commas become dots; e.g. if the cut text is "12,5" it becomes
                    // "12.5", parses to 12.5 and is formatted to the configured places.
                    if (decimalPlaces > 0 && ",".equals(symbol)) {
                        s = s.replaceAll(",", ".");
                    }
                    double num = Double.parseDouble(s);
                    String ss = CommonUtils.formatNumber(context,num, decimalPlaces, allowNegative);
                    editText.setText(ss);
                }
            }
        });

    }
    /**
     * Text rows only mark the model as set on focus gain and mirror typed text to the cache; no
     * formatting or validation happens here.
     */
    public void initTextInput(final OptionalfieldsModel model,final EditText editText){

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus does nothing; only focus gain sets valueset and the keyboard flag.
                if(hasFocus){
                    model.setValueset("1");
                    if (keyboard != null)
                        keyboard.pendingShow = true;

                    if(!cacheEnabled){
                        return;
                    }
                    optionalFields = PermissionUtils.loadList(context, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
                    if((optionalFields!=null)&&(optionalFields.size()>0)){
                        for(OptionalfieldsModel opfModel:optionalFields){
                            if(opfModel.getView_id()==model.getView_id()){
                                opfModel.setValueset("1");
                            }
                        }
                        PermissionUtils.saveList(context, (ArrayList<OptionalfieldsModel>) optionalFields,CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
                    }


                }

            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }
            // Unlike the number watcher, this one writes value and valuedesc but leaves valueset
            // to the focus listener.
            @Override
            public void afterTextChanged(Editable s) {

                if(!cacheEnabled){
                    return;
                }
                optionalFields = PermissionUtils.loadList(context, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
                if((optionalFields!=null)&&(optionalFields.size()>0)){
                    for(OptionalfieldsModel opfModel:optionalFields){
                        if(opfModel.getView_id()==model.getView_id()){
                            opfModel.setValue(editText.getText().toString());
                            opfModel.setValuedesc(editText.getText().toString());
                            Log.i("tag", "listCacheTSOPF==opt"+model.getOptfield());
                            Log.i("tag", "listCacheTSOPF==optdesc"+model.getOptfielddesc());
                            Log.i("tag", "listCacheTSOPF==value"+opfModel.getValue());
                            Log.i("tag", "listCacheTSOPF==valuedesc"+opfModel.getValuedesc());
                        }
                    }
                    PermissionUtils.saveList(context, (ArrayList<OptionalfieldsModel>) optionalFields,CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
                }
            }
        });
    }
    /**
     * Callback through which a row hands its built view to its container; OptionalFieldView
     * implements it by appending the view to its main layout.
     */
    public interface OnAddViewControlListener {
        void onAddViewControl(View view);
    }

    public OnAddViewControlListener addControlListener;
    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnAddViewControlListener(OnAddViewControlListener findListener){
    this.addControlListener=findListener;
}
}
