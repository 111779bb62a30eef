/*
 * Shows a labeled on/off image for one optional field and keeps its state in the model as "1" (on)
 * or "0" (off). initSwitchView inflates the layout, gives the image and row the model's ids and
 * turns a missing value into "0". It then picks the image from the value. Taps, handled only when
 * the controller is enabled, flip value and valuedesc together and set valueset to "1". When
 * caching is on, a tap also copies these into the matching entries of the stored list.
 */
package com.seltenex.tool.optionalfield.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;

import java.util.ArrayList;

public class SwitchUtils extends ViewController {

    /**
     * The same model passed to the base constructor; taps change it in place.
     */
    private OptionalfieldsModel model;

    public SwitchUtils(Context context, OptionalfieldsModel optionalfieldsModel, boolean enabled, boolean iscache) {
        super(context, optionalfieldsModel, iscache);
        this.model = optionalfieldsModel;
        this.enabled = enabled;
    }

    public void initSwitchView() {
        // Uses the context held by the base class; inflating with this as root attaches the layout
        // to the controller.
        View view = LayoutInflater.from(context).inflate(R.layout.opf_switch_layout, this);
        TextView tv_switchres = view.findViewById(R.id.tv_switchres);
        ImageView iv_switch = view.findViewById(R.id.imageView);
        LinearLayout ll_switch = view.findViewById(R.id.ll_switch);
        addControlListener.onAddViewControl(view);
        // The image takes the model's view id, which is also the key used to match stored entries.
        iv_switch.setId(model.getView_id());
        ll_switch.setId(model.getLayoutId());
        tv_switchres.setText(model.getOptfielddesc());//switch 标题
        // A null or empty value defaults the switch to off, so a field that was never set reads as
        // "0" rather than blank.
        if (TextUtils.isEmpty(model.getValue())) {
            model.setValue("0");
            model.setValuedesc("0");
        }
        // A value other than "1" or "0" leaves the image with whatever background the layout gives
        // it.
        if ("1".equals(model.getValue())) {
            iv_switch.setBackgroundResource(R.drawable.switchbutton_on);
        } else if ("0".equals(model.getValue())) {
            iv_switch.setBackgroundResource(R.drawable.switchbutton_off);
        }
        if (enabled) {
            iv_switch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.setValueset("1");
                    // Any value not equal to "1" becomes "1", so "0" turns on and "1" turns off.
                    if ("1".equals(model.getValue())) {
                        iv_switch.setBackgroundResource(R.drawable.switchbutton_off);
                        model.setValue("0");
                        model.setValuedesc("0");
                    } else {
                        iv_switch.setBackgroundResource(R.drawable.switchbutton_on);
                        model.setValue("1");
                        model.setValuedesc("1");
                    }
                    if(!cacheEnabled){
                        return;
                    }
                    // Reloads the persisted list on every tap and saves it only if it has entries.
                    optionalFields = PermissionUtils.loadList(context, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
                    if (optionalFields != null && optionalFields.size() > 0 ) {
                        for(OptionalfieldsModel model1 : optionalFields){
                            if(model1.getView_id() == model.getView_id()){
                                model1.setValue(model.getValue());
                                model1.setValuedesc(model.getValuedesc());
                                model1.setValueset("1");
                            }
                        }
                        PermissionUtils.saveList(context, (ArrayList<OptionalfieldsModel>) optionalFields, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
                    }
                }
            });
        }
    }
}
