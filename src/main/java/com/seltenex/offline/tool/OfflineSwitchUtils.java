/*
 * Shows a yes/no offline form field as an image toggle whose state is the model's defdata, "1" for
 * on and "0" for off. buildLayout inflates the row, gives its views ids from the model, records
 * the value in the shared CusOfflineView.valueMap, and attaches a click handler only when the row
 * is enabled and allowedit is "1". Each click flips defdata and the image, then writes the new
 * value back to the map. refreshSwitchState relies on the ids assigned in buildLayout.
 */
package com.seltenex.offline.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.offline.model.DetailsModel;

public class OfflineSwitchUtils extends OfflineViewController{
    private DetailsModel model;

    public OfflineSwitchUtils(Context context, DetailsModel model, boolean enabled, boolean SearchBarSame) {
        super(context, model, SearchBarSame);
        this.model = model;
        this.enabled = enabled;
    }



    public void buildLayout() {

        View view = LayoutInflater.from(context).inflate(R.layout.offline_switch_layout,this);

        TextView tv_switchres = (TextView) view.findViewById(R.id.tv_switchres);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        LinearLayout ll_switch = (LinearLayout) view.findViewById(R.id.ll_switch);

        addViewListener.onAddViewControl(view);
        imageView.setId(model.getView_id());
        ll_switch.setId(model.getLayoutId());

        CusOfflineView.valueMap.put(model.getField(), model.getDefdata());

        tv_switchres.setText(model.getFielddesc());
        // A defdata that is neither "1" nor "0", such as null, leaves no switch background set.
        if ("1".equals(model.getDefdata())) {
            imageView.setBackgroundResource(R.drawable.switchbutton_on);
        } else if ("0".equals(model.getDefdata())) {
            imageView.setBackgroundResource(R.drawable.switchbutton_off);
        }

        if (enabled && TextUtils.equals("1",model.getAllowedit())){
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any value other than "1" counts as off, so a null defdata becomes "1" on the
                    // first click.
                    if ("1".equals(model.getDefdata())) {
                        model.setDefdata("0");
                        imageView.setBackgroundResource(R.drawable.switchbutton_off);
                    }else {
                        model.setDefdata("1");
                        imageView.setBackgroundResource(R.drawable.switchbutton_on);
                    }
                    CusOfflineView.valueMap.put(model.getField(), model.getDefdata());
                }
            });
        }else {
            // An enabled but not editable switch gets a grey label and no click handler.
            if (enabled){
                tv_switchres.setTextColor(context.getResources().getColor(R.color.greay));
            }
        }
    }

    /**
     * The row layout is enabled or disabled only when allowedit is "1", not the image itself. The
     * image is then passed to the base class's lookup-button binding.
     */
    public void refreshSwitchState(boolean enable, DetailsModel model) {
        ImageView imageView = (ImageView) findViewById(model.getView_id());
        LinearLayout ll_switch = findViewById(model.getLayoutId());

        if (TextUtils.equals("1",model.getAllowedit())){
            ll_switch.setEnabled(enable);
        }

        bindLookupButton(model,enable,imageView);

    }
}
