/*
 * Builds one text entry row of an offline form, which can be backed by a Sage300 key-code lookup.
 * buildLayout inflates offline_num_layout and, when fromlookupcode is "1" and a keycode is set,
 * reads the key-code definition through dbManager and stores its fromsage flag. That flag decides
 * whether the box shows the additional field value or whether an extra description row appears.
 * buildLayout also gives views ids from the model, including view id plus 5000 for the additional
 * value text. applyLookupItem, refreshTextState, checkRequired and setReadOnlyStyle use those ids
 * or ll_layout, so buildLayout must run first. Values go into the shared static
 * CusOfflineView.valueMap.
 */
package com.seltenex.offline.tool;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.activity.expense.EditTextStyler;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.offline.model.DetailsModel;
import com.seltenex.offline.model.Sage300KeyCodeItem;
import com.seltenex.offline.model.Sage300KeyCodeModel;
import com.seltenex.tool.CommonUtils;

public class OfflineTextInputUtils extends OfflineViewController {

    private Context viewContext;
    private DetailsModel model;
    private boolean lookupEnabled;
    private String fromSage;

    /**
     * Kept as a field so that applyLookupItem, setReadOnlyStyle and checkRequired can restyle the
     * row container after buildLayout.
     */
    private LinearLayout ll_layout;
    public OfflineTextInputUtils(Context context, DetailsModel model, boolean enabled, boolean lookupEnabled, boolean SearchBarSame) {
        super(context, model, SearchBarSame);
        this.viewContext = context;
        this.model = model;
        this.enabled = enabled;
        this.lookupEnabled = lookupEnabled;
    }
    /**
     * When fromSage is "0", defdata stores description1 while the box shows description2, which is
     * also kept as additionalfieldvalue. Otherwise the box and defdata both use description1. The
     * finder image is expected at the item's view id plus 4000.
     */
    public void applyLookupItem(Sage300KeyCodeItem item){
        EditText et_input = (EditText) findViewById(item.getView_id());
        ImageView iv_finder = (ImageView) findViewById(item.getView_id()+4000);
        if(TextUtils.equals(fromSage,"0")){
            model.setDefdata(item.getFielddescription1());
            model.setAdditionalfieldvalue(item.getFielddescription2());
            et_input.setText(item.getFielddescription2());
        }else {
            model.setDefdata(item.getFielddescription1());
            et_input.setText(item.getFielddescription1());
        }

        // The map always gets description1, whatever text the box shows.
        CusOfflineView.valueMap.put(model.getField(), item.getFielddescription1());
        bindIcon(model,iv_finder);
        // Sets the container back to white, replacing any other background such as the read_stroke
        // from setReadOnlyStyle.
        ll_layout.setBackgroundResource(R.color.white);
        // View id plus 5000 is the additional value text set up in buildLayout. It shows the
        // item's additional description, which is also stored as the model value.
        if(TextUtils.equals("1",model.getFromlookupcode())&&!TextUtils.isEmpty(model.getKeycode())){
            TextView tv_numberres_additionalfield=findViewById(item.getView_id()+5000);
            tv_numberres_additionalfield.setText(item.getAdditionalfielddesc());
            model.setValue(item.getAdditionalfielddesc());
        }

    }
    public void setKeyboard(CustomKeyboardManager keyboard) {
        this.keyboard = keyboard;
    }

    public void buildLayout() {

        View view = LayoutInflater.from(viewContext).inflate(R.layout.offline_num_layout, this);

        TextView tv_numberres = (TextView) view.findViewById(R.id.tv_numberres);
        LinearLayout ll_number = (LinearLayout) view.findViewById(R.id.ll_number);
        ll_layout = view.findViewById(R.id.ll_layout);
        LinearLayout ll_additionalfield=view.findViewById(R.id.ll_additionalfield);
        TextView tv_numberres_additionalfield =view.findViewById(R.id.tv_numberresadditionalfield);
        TextView tv_input_addtionalfield = view.findViewById(R.id.tv_inputadditionalfield);
        EditText et_input = (EditText) view.findViewById(R.id.et_input);
        ImageView iv_finder = (ImageView) view.findViewById(R.id.iv_finder);
        et_input.setVisibility(View.VISIBLE);
        // This setText and the one in the fromsage branch run before the TextWatcher is added, so
        // they do not clear the additional value.
        et_input.setText(model.getDefdata());
        if (TextUtils.equals("1",model.getFromlookupcode())&&!TextUtils.isEmpty(model.getKeycode())){
            Sage300KeyCodeModel sage300KeyCodeModel=dbManager.getKeyCodeByName(model.getKeycode());
            if (sage300KeyCodeModel!=null) {
                fromSage=sage300KeyCodeModel.getFromsage();
                model.setFromsage(fromSage);
                // Key codes with fromsage "0" show the stored additionalfieldvalue in the box
                // instead of defdata. Otherwise an additionalfield flag of "1" shows the extra row
                // with its description and the model value.
                if(TextUtils.equals("0",sage300KeyCodeModel.getFromsage())){
                    et_input.setText(model.getAdditionalfieldvalue());
                }else if(TextUtils.equals("1",sage300KeyCodeModel.getAdditionalfield())){
                    ll_additionalfield.setVisibility(VISIBLE);
                    tv_numberres_additionalfield.setText(sage300KeyCodeModel.getAdditionalfielddesc());
                    tv_input_addtionalfield.setText(model.getValue());
                }else {
                    ll_additionalfield.setVisibility(GONE);
                }
            }else {
                ll_additionalfield.setVisibility(GONE);
            }
        }else {
            ll_additionalfield.setVisibility(GONE);
        }

        addViewListener.onAddViewControl(view);
        et_input.setId(model.getView_id());
        iv_finder.setId(model.getView_finderid());
        ll_layout.setId(model.getLayoutId());
        // Gives the additional value text the id that applyLookupItem and refreshTextState later
        // look up.
        tv_input_addtionalfield.setId(model.getView_id()+5000);

        CusOfflineView.valueMap.put(model.getField(), model.getDefdata());
        if (enabled && TextUtils.equals("1",model.getAllowedit())) {
            et_input.setEnabled(true);
        }else {
            if (enabled){
                tv_numberres.setTextColor(viewContext.getResources().getColor(R.color.greay));
            }
            et_input.setEnabled(false);
        }
        tv_numberres.setText(model.getFielddesc());

        // An empty length means no limit. A length that is not empty must be a decimal integer,
        // because Integer.parseInt throws otherwise.
        if (TextUtils.isEmpty(model.getLength())){

        }else {
            CommonUtils.limitInputBytes(viewContext,et_input,Integer.parseInt(model.getLength()));
        }
        showRequiredMarker(model, tv_numberres);
        bindLookupButton(model,enabled,iv_finder);
        bindFocusListener(model,et_input);

        // Once the text is edited away from defdata, the additional value text is cleared so it no
        // longer describes the entry. For example, typing over a picked code clears its
        // description.
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               if(!TextUtils.equals(s.toString(),model.getDefdata())){
                   tv_input_addtionalfield.setText("");
               }
            }
        });
    }
    /**
     * ll_layout is set only by buildLayout, so this must be called after it.
     */
    public void setReadOnlyStyle() {
        ll_layout.setBackgroundResource(R.drawable.read_stroke);
    }
    /**
     * Needs the ids from buildLayout. The edit text's enabled state changes only when allowedit is
     * "1", while the lookup button is bound again every time.
     */
    public void refreshTextState(boolean enable, DetailsModel model) {
        EditText et_input = (EditText) findViewById(model.getView_id());
        ImageView iv_finder = (ImageView) findViewById(model.getView_finderid());
        TextView tv_numberres_additionalfield=findViewById(model.getView_id()+5000);
        if (TextUtils.equals("1",model.getAllowedit())){
            et_input.setEnabled(enable);
        }
        bindLookupButton(model,enable,iv_finder);
    }
    /**
     * Validate the required field
     */
    public boolean checkRequired(DetailsModel model) {
        // For a required field, the styler is attached to the box and its container before the
        // emptiness check, whatever the result. The method returns false only for a required field
        // with empty text; every other case returns true.
        EditText et_input = (EditText) findViewById(model.getView_id());
        if ("1".equals(model.getAllownull())) {//"1" means that the field cannot be empty
            new EditTextStyler(viewContext).attachWithContainer(et_input, 0, ll_layout);
            if (TextUtils.isEmpty(et_input.getText().toString())) {
                return false;
            }
        }
        return true;
    }

}
