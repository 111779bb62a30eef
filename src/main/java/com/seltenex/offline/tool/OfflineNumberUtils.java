/*
 * Builds and updates one numeric entry row of an offline form from a DetailsModel by inflating
 * offline_num_layout into this controller. buildLayout must run first, because it gives the
 * inflated views new ids taken from the model (view id, finder id, layout id). getEditeText,
 * applyLookupItem and refreshNumberState later find their views by those ids. Whenever a value is
 * set, the row writes the model's current value into the shared static CusOfflineView.valueMap,
 * keyed by field name. A STATUS field shows a text label instead of its code and hides its finder,
 * while other fields get the lookup button bound by the base class.
 */
package com.seltenex.offline.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.offline.model.DetailsModel;
import com.seltenex.offline.model.Sage300KeyCodeItem;
import com.seltenex.tool.optionalfield.utils.NumberUtils;

public class OfflineNumberUtils extends OfflineViewController {

    private Context viewContext;
    private DetailsModel model;
    private boolean lookupEnabled;
    public NumberUtils.EditTextListener editTextListener;
    private String fromSage;

    public OfflineNumberUtils(Context context, DetailsModel model, boolean enabled, boolean lookupEnabled, boolean SearchBarSame) {
        super(context, model, SearchBarSame);
        this.viewContext = context;
        this.model = model;
        this.enabled = enabled;
        this.lookupEnabled = lookupEnabled;
    }
    /**
     * Returns null if buildLayout has not yet given the edit text the model's view id.
     */
    public EditText getEditeText(){
       EditText et_input = (EditText) findViewById(model.getView_id());
        return  et_input;
    }

    public DetailsModel getModel() {
        return model;
    }
    /**
     * Finds the edit text by the item's view id rather than the model's, so the item must carry
     * the id that buildLayout assigned. Both the box text and the model default come from
     * fielddescription1. The edit text is bound again only when fromlookupcode is "0".
     */
    public void applyLookupItem(Sage300KeyCodeItem item){
        EditText et_input = (EditText) findViewById(item.getView_id());

        if(TextUtils.equals(fromSage,"0")){

        }
        et_input.setText(item.getFielddescription1());
        model.setDefdata(item.getFielddescription1());
        if (TextUtils.equals("0",model.getFromlookupcode())){
            bindEditText(model,et_input);
        }
        // Keeps the shared map in step with the lookup result so that code reading valueMap sees
        // the picked value.
        CusOfflineView.valueMap.put(model.getField(), model.getDefdata());


    }
    public void setKeyboard(CustomKeyboardManager keyboard) {
        this.keyboard = keyboard;
    }

    public void setEditTextListener(NumberUtils.EditTextListener textListener){
        this.editTextListener =textListener;
    }
    public void buildLayout() {

        View view = LayoutInflater.from(viewContext).inflate(R.layout.offline_num_layout, this);

        TextView tv_numberres = (TextView) view.findViewById(R.id.tv_numberres);
        LinearLayout ll_number = (LinearLayout) view.findViewById(R.id.ll_number);
        EditText et_input = (EditText) view.findViewById(R.id.et_input);
        LinearLayout ll_layout = view.findViewById(R.id.ll_layout);
        ImageView iv_finder = (ImageView) view.findViewById(R.id.iv_finder);

        // The listener receives the inflated view before the ids below replace the layout's own
        // ids.
        addViewListener.onAddViewControl(view);
        et_input.setId(model.getView_id());
        iv_finder.setId(model.getView_finderid());
        ll_layout.setId(model.getLayoutId());
        CusOfflineView.valueMap.put(model.getField(), model.getDefdata());
        // noedit is true only when the row is enabled and allowedit is "1", and it becomes the
        // edit text's enabled state.
        boolean noedit=false;
        if (enabled && TextUtils.equals("1",model.getAllowedit())){
           noedit=true;
        }else {
            // An enabled row that may not be edited gets a grey label. A disabled row keeps the
            // label's normal colour.
            if (enabled){
                tv_numberres.setTextColor(viewContext.getResources().getColor(R.color.greay));
            }
        }
        et_input.setEnabled(noedit);

        tv_numberres.setText(model.getFielddesc());
        et_input.setText(model.getDefdata());
        bindEditText(model,et_input);
        // Only the displayed text changes here, after binding; the model keeps the raw code. For
        // example, defdata "2" shows the approve string. A code outside 0–4 stays as shown at the
        // earlier setText.
        if (TextUtils.equals("STATUS", model.getField())) {
            if (TextUtils.equals("0", model.getDefdata())) {
                et_input.setText(ResourceCache.getInstance(viewContext).getString2(R.string.open));
            } else if (TextUtils.equals("1", model.getDefdata())) {
                et_input.setText(ResourceCache.getInstance(viewContext).getString2(R.string.pending));
            } else if (TextUtils.equals("2", model.getDefdata())) {
                et_input.setText(ResourceCache.getInstance(viewContext).getString2(R.string.approve));
            } else if (TextUtils.equals("3", model.getDefdata())) {
                et_input.setText("Posted");
            } else if (TextUtils.equals("4", model.getDefdata())) {
                et_input.setText(ResourceCache.getInstance(viewContext).getString2(R.string.to_Reject));
            }
            iv_finder.setVisibility(View.GONE);
        }else {
            bindLookupButton(model,enabled,iv_finder);
        }
    }

    /**
     * Depends on the ids set by buildLayout. The edit text's enabled state changes only when
     * allowedit is "1", but the lookup button is bound again every time.
     */
    public void refreshNumberState(boolean enable, DetailsModel model) {
        EditText et_input = (EditText) findViewById(model.getView_id());
        ImageView iv_finder = (ImageView) findViewById(model.getView_finderid());

        if (TextUtils.equals("1",model.getAllowedit())){
            et_input.setEnabled(enable);
        }
        bindLookupButton(model,enable,iv_finder);
    }


}
