/*
 * Builds a labeled number-input row for one optional field and keeps its OptionalfieldsModel in
 * step with what the user does. initView inflates the layout into this view group and gives the
 * input, finder icon and row layout the ids carried by the model. It enables tapping only when the
 * controller is enabled and the model's validate flag is not "1". handleResult takes a model sent
 * back under request code 273, copies its value into the held model and redraws the input. When
 * caching is on, it and the tap handler write the change into every stored entry with the same
 * view id; initView must run first, since handleResult finds the input by the id initView gave it.
 */
package com.seltenex.tool.optionalfield.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;

import java.util.ArrayList;

//数字输入
public class NumberUtils extends ViewController {

    /**
     * Context used for inflating, for the input method service and for loading and saving the
     * stored list.
     */
    private Context context21;
    /**
     * The same model passed to the base constructor, so changes made here are seen through the
     * base class too.
     */
    private OptionalfieldsModel model;
    /**
     * When true, every accepted result also marks the model as signed with "1".
     */
    private boolean requireSigning;

    public NumberUtils(Context context, OptionalfieldsModel optionalfieldsModel, boolean enabled, boolean requireSigning, boolean isCache) {
        super(context, optionalfieldsModel, isCache);
        this.context21 = context;
        this.model = optionalfieldsModel;
        this.enabled = enabled;
        this.requireSigning = requireSigning;
    }

    /**
     * Does nothing for other request codes or a null intent. viewId must be the id initView gave
     * the input, or the lookup below finds nothing.
     */
    public void handleResult(int requstCode, Intent data, int viewId) {
        if (273 == requstCode) {
            if(data == null){
                return;
            }
            // Expects the returned intent's extras to hold a serialized model under the key
            // "OptionalfieldsModel".
            OptionalfieldsModel optionalfieldsModel = (OptionalfieldsModel) data.getExtras().getSerializable("OptionalfieldsModel");
            EditText et_input = (EditText) findViewById(viewId);
            ImageView iv_finder = (ImageView) findViewById(viewId+4000);
            if (requireSigning) {
                model.setSigning("1");
            }
            // Only value and valuedesc come from the returned model; valueset "1" records that the
            // field now has a user-chosen value.
            model.setValue(optionalfieldsModel.getValue());
            model.setValuedesc(optionalfieldsModel.getValuedesc());
            model.setValueset("1");
            initNumberInput(optionalfieldsModel, et_input);
            // Without caching, only the in-memory model and the input change.
            if(!cacheEnabled){
                return;
            }
            // Reloads the persisted list and updates each entry whose view id matches; a missing
            // or empty list is neither changed nor saved.
            optionalFields = PermissionUtils.loadList(context21, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
            if (optionalFields != null && optionalFields.size() > 0) {
                for(OptionalfieldsModel model1 : optionalFields){
                    // Matching is by view id alone, so if two entries share an id, both get
                    // overwritten.
                    if(model1.getView_id() == model.getView_id()){
                        model1.setSigning(model.getSigning());
                        model1.setValue(model.getValue());
                        model1.setValuedesc(model.getValuedesc());
                        model1.setValues(model.getValues());
                        model1.setValueset(model.getValueset());
                    }
                }
                PermissionUtils.saveList(context21, (ArrayList<OptionalfieldsModel>) optionalFields, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
            }
        }
    }

    public void setKeyboardListener(CustomKeyboardManager customKeyboardManager) {
        this.keyboard = customKeyboardManager;
    }

    public void initView() {
        // Passing this as the root attaches the inflated layout directly to this controller.
        View view = LayoutInflater.from(context21).inflate(R.layout.opf_num_layout, this);
        TextView tv_numberres = view.findViewById(R.id.tv_numberres);
        LinearLayout ll_number = view.findViewById(R.id.ll_number);
        EditText et_input = view.findViewById(R.id.et_input);
        LinearLayout ll_layout = view.findViewById(R.id.ll_layout);
        ImageView iv_finder = view.findViewById(R.id.iv_finder);
        addControlListener.onAddViewControl(view);
        // Replacing the layout ids with the model's ids lets handleResult and the cache loops find
        // this row. Each row therefore needs distinct ids.
        et_input.setId(model.getView_id());
        iv_finder.setId(model.getView_finderid());
        ll_layout.setId(model.getLayoutId());
        if (enabled) {
            // A validate flag of "1" locks the input even when the controller is enabled.
            if ("1".equals(model.getValidate())) {
                et_input.setEnabled(false);
            } else {
                et_input.setEnabled(true);
                // A tap anywhere on the row focuses the input, toggles the soft keyboard and marks
                // the field as set, both in memory and, when caching, in the stored list.
                ll_number.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_input.setFocusable(true);
                        et_input.setFocusableInTouchMode(true);
                        et_input.requestFocus();
                        model.setValueset("1");
                        InputMethodManager inputManager = (InputMethodManager) context21.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is
                        // shown.
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        if(!cacheEnabled){
                            return;
                        }
                        optionalFields = PermissionUtils.loadList(context21, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
                        if (optionalFields != null && optionalFields.size() > 0) {
                            for(OptionalfieldsModel model1 : optionalFields){
                                if(model1.getView_id() == model.getView_id()){
                                    model1.setValueset("1");
                                }
                            }
                            PermissionUtils.saveList(context21, (ArrayList<OptionalfieldsModel>) optionalFields, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
                        }
                    }
                });
            }
        } else {
            et_input.setEnabled(false);
        }

        tv_numberres.setText(model.getOptfielddesc());
        et_input.setText(model.getValue());
        // The finder icon and the input are set up by base-class helpers after the text is filled
        // in, so they see the model's current value.
        initFindButton(model, enabled, iv_finder);
        initNumberInput(model, et_input);
    }

    //监听editText
    public EditTextListener editTextListener;

    /**
     * Stores the listener in the public field; this class never calls it.
     */
    public void setEditTextListener(EditTextListener listener) {
        this.editTextListener = listener;
    }

    public interface EditTextListener {

    }

}
