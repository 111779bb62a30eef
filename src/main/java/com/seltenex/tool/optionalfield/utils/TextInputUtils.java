/*
 * Builds a labeled free-text row for one optional field, reusing the number-input layout. initView
 * inflates it, assigns the model's ids, limits the length when the model gives one, and sets up
 * the required mark, finder icon and input through base-class helpers. handleResult applies a
 * model sent back under request code 273 and clears any error highlight. setErrorHighlight and
 * isValid support form validation. The row layout is kept from initView, so initView must run
 * before either handleResult or setErrorHighlight.
 */
package com.seltenex.tool.optionalfield.utils;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.activity.expense.EditTextStyler;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;

import java.util.ArrayList;

//文本输入
public class TextInputUtils extends ViewController {

    private OptionalfieldsModel model;
    /**
     * When true, every accepted result also marks the model as signed with "1".
     */
    private boolean requireSigning;
    /**
     * Row layout kept from initView so its background can be switched between the error stroke and
     * white.
     */
    private LinearLayout ll_layout;

    public TextInputUtils(Context context,OptionalfieldsModel optionalfieldsModel, boolean enabled, boolean requireSigning, boolean isCache) {
        super(context, optionalfieldsModel, isCache);
        this.model = optionalfieldsModel;
        this.enabled = enabled;
        this.requireSigning = requireSigning;
    }

    /**
     * Does nothing for other request codes or a null intent. viewId must be the input id assigned
     * in initView.
     */
    public void handleResult(int requstCode, Intent data, int viewId) {
        if (273 == requstCode) {
            if(data == null){
                return;
            }
            EditText et_input = (EditText) findViewById(viewId);
            ImageView iv_finder = (ImageView) findViewById(viewId+4000);
            // Expects the returned intent's extras to hold a serialized model under the key
            // "OptionalfieldsModel".
            OptionalfieldsModel optionalfieldsModel = (OptionalfieldsModel) data.getExtras().getSerializable("OptionalfieldsModel");
            if (requireSigning) {
                model.setSigning("1");
            }
            model.setValue(optionalfieldsModel.getValue());
            model.setValuedesc(optionalfieldsModel.getValuedesc());
            model.setValueset("1");
            et_input.setText(optionalfieldsModel.getValue());
            // A white background removes the red stroke that setErrorHighlight may have set.
            ll_layout.setBackgroundResource(R.color.white);
            if(!cacheEnabled){
                return;
            }
            // Reloads the persisted list, updates entries with this view id and saves; a missing
            // or empty list is left alone.
            optionalFields = PermissionUtils.loadList(context, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
            if (optionalFields != null && optionalFields.size() > 0) {
                for(OptionalfieldsModel model1 : optionalFields){
                    if(model1.getView_id() == model.getView_id()){
                        model1.setSigning(model.getSigning());
                        model1.setValue(model.getValue());
                        model1.setValuedesc(model.getValuedesc());
                        model1.setValueset(model.getValueset());
                    }
                }
                PermissionUtils.saveList(context, (ArrayList<OptionalfieldsModel>) optionalFields, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
            }

        }
    }

    public void setKeyboardListener(CustomKeyboardManager customKeyboardManager) {
        this.keyboard = customKeyboardManager;
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.opf_num_layout, this);
        TextView tv_numberres = view.findViewById(R.id.tv_numberres);
        LinearLayout ll_number = view.findViewById(R.id.ll_number);
        ll_layout = view.findViewById(R.id.ll_layout);
        EditText et_input = view.findViewById(R.id.et_input);
        ImageView iv_finder = view.findViewById(R.id.iv_finder);
        // Forces the input visible, since this row depends on it being shown.
        et_input.setVisibility(View.VISIBLE);
        addControlListener.onAddViewControl(view);
        et_input.setId(model.getView_id());
        iv_finder.setId(model.getView_finderid());
        ll_layout.setId(model.getLayoutId());
        if (enabled) {
            if ("1".equals(model.getValidate())) {
                et_input.setEnabled(false);
            } else {
                et_input.setEnabled(true);
                // A tap on the row focuses the input and toggles the keyboard. Unlike the number
                // row, it neither sets valueset nor touches the stored list.
                ll_number.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_input.setFocusable(true);
                        et_input.setFocusableInTouchMode(true);
                        et_input.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
            }
        }else {
            et_input.setEnabled(false);
        }
        tv_numberres.setText(model.getOptfielddesc());//标题
        et_input.setText(model.getValue());//输入框里的值
        // The length is parsed as an integer, so "20" limits input to 20 characters; a non-numeric
        // length throws NumberFormatException.
        if (!TextUtils.isEmpty(model.getLength()))
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.valueOf(model.getLength()))});
        setRequiredMark(model, tv_numberres);//处理红色星号
        initFindButton(model, enabled, iv_finder);//处理放大镜图标
        initTextInput(model, et_input);//处理输入框
    }

    public void setErrorHighlight() {
        ll_layout.setBackgroundResource(R.drawable.read_stroke);
    }

    /**
     * Finds the input by the model's view id, so it only works after initView has assigned that
     * id.
     */
    public boolean isValid(OptionalfieldsModel optfileModel) {
        EditText textView = (EditText) findViewById(optfileModel.getView_id());
        // Checks only fields whose validate flag is "1" and whose allownull flag is "0". For
        // instance, with allownull "1" the method returns true even for empty text.
        if ("1".equals(optfileModel.getValidate()) && "0".equals(optfileModel.getAllownull())){
            new EditTextStyler(context).attach(textView,0);
            if(TextUtils.isEmpty(textView.getText().toString())){
                return false;
            }
        }
        return true;
    }

}
