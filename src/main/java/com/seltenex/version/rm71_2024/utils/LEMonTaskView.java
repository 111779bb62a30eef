/*
 * A vertical list of task rows, one TaskTextInputUtils per LEMOnTaskModel, that keeps a running
 * sum of the rows' total fields and can export every row as JSON. setModels builds the rows and
 * assigns each model the view ids that its row applies in bindView. Those ids are what let this
 * view find each row's EditTexts later with findViewById. Rows call back through onAddView to be
 * placed in allLayout, and through onValueChanged whenever a total changes; that handler sums all
 * totals and sends the result as a local broadcast.
 */
package com.seltenex.version.rm71_2024.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.version.model.lem.LEMOnTaskModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LEMonTaskView extends LinearLayout implements TaskTextInputUtils.AddViewTaskListener, TaskTextInputUtils.ValueChangeListener {
    private List<LEMOnTaskModel> models = new ArrayList<LEMOnTaskModel>();
    public LinearLayout allLayout;
    private Context context;
    public LinearLayout expandLayout;
    private CustomKeyboardManager keyboard;

    public LEMonTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.opf_view_layout, this);
        allLayout = (LinearLayout) findViewById(R.id.ll_all);
        expandLayout = (LinearLayout) findViewById(R.id.ll_expand);
		this.context = context;
    }

    @Override
    public void onAddView(View view) {
        allLayout.addView(view);
    }

    @Override
    public void onValueChanged(String value) {
		// The value passed in is ignored; every row's total field is re-read instead, so the sum
		// stays correct whichever row changed.
		float addFloat = 0;
		if(models !=null && models.size()!=0){
            for (int i = 0; i < models.size(); ++i) {
                EditText et_total = (EditText) findViewById(models.get(i).getTotalViewId());
                String str = et_total.getText().toString();
                    try {
                        // Fields that cannot be parsed, such as empty text, are skipped and add
                        // nothing. For example, totals "1.50", "abc" and "2" give 3.5.
                        addFloat += Float.parseFloat(str);
                    }catch (Exception e){
                    }
            }
        }
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setAction("LEMONTASKVIEW");
		// The float is sent as text, so a sum of 3.5 becomes "3.5", and no rows or no parsable
		// totals give "0.0".
		bundle.putString("total", ""+addFloat);
		intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    //time：是否是时间格式
    //editable:是否可编辑
    public void setModels(List<LEMOnTaskModel> models,boolean editable,boolean time) {
        // The rows are built from a private copy of the caller's list. A null list throws
        // NullPointerException at addAll.
        this.models = new ArrayList<LEMOnTaskModel>();
        this.models.addAll(models);
        // Earlier rows are dropped so that calling this again rebuilds the list rather than
        // appending to it.
        allLayout.removeAllViews();
        if (this.models != null && this.models.size() != 0) {
            for (int i = 0; i < this.models.size(); ++i) {
                LEMOnTaskModel model = this.models.get(i);
                // Each row's ids are offset per index, 10000 + i for the total and 40000 + i for
                // the comment, so row 2 gets 10002 and 40002. The loops here look views up only by
                // these ids.
                model.setTotalViewId(i + 10000);
                model.setCommentId(i + 40000);
                TaskTextInputUtils utils = new TaskTextInputUtils(context, model,editable, time);
                utils.setId(i + 3000);
                // Both listeners must be set before bindView, because bindView calls the add-view
                // listener at once and the text watcher it installs calls the value listener.
                utils.setOnAddViewTaskListener(this);
                utils.setValueListener(this);
                utils.bindView();
                // The keyboard reaches the rows only if setIsOtherChange was called before this
                // call.
                if (keyboard != null) {
                    utils.setKeyboard(keyboard);
                }
            }
        }
    }

    public JSONArray getOPtionalFieldDetailDate() {
        EditText et_comment, et_total;
        JSONArray arrays = new JSONArray();
        if (models != null && models.size() != 0) {
            if (models != null) {
                for (int i = 0; i < models.size(); ++i) {
                    LEMOnTaskModel model = models.get(i);
                    // The total and comment are read from the live views, while stime and etime
                    // come from the model, which the time picker updates. A row that throws while
                    // it is read is left out.
                    et_comment = (EditText) findViewById(model.getCommentId());
                    et_total = (EditText) findViewById(model.getTotalViewId());
                    try {
                        JSONObject optional = new JSONObject();
                        optional.put("code", model.getCode());
                        optional.put("costtype", model.getCosttype());
                        optional.put("total",et_total.getText().toString());
                        optional.put("stime", model.getStime());
                        optional.put("etime", model.getEtime());
                        optional.put("comment", et_comment.getText().toString());
                        arrays.put(optional);
                    } catch (Exception e) {
                    }
                }
            }
        }
        // With no models the array is empty.
        return arrays;
    }

    public void setIsOtherChange(CustomKeyboardManager keyboard) {
        // Only stored here. Rows that already exist keep their old setting until setModels runs
        // again.
        this.keyboard = keyboard;
    }
}
