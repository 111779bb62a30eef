/*
 * Adds a read-only heading row. It uses the same item layout as the content rows, with larger
 * black text and the clear icon hidden, and chooses its text from the model's type. showTitle must
 * run after a listener is set, because it hands the inflated view straight to that listener.
 */
package com.seltenex.pr.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.pr.model.PrComInsDetailModel;

public class TitleUtils extends ViewController {

	private Context hostContext;
	private PrComInsDetailModel model;
	public TitleUtils(Context context, PrComInsDetailModel model) {
		super(context);
		this.hostContext = context;
		this.model = model;
	}

	public void showTitle() {
		View view = LayoutInflater.from(hostContext).inflate(R.layout.pr_cominscontent_item, this);
        EditText editText = (EditText) findViewById(R.id.et_content);
        ImageView clear = (ImageView) findViewById(R.id.iv_clear);
        listener.onAddView(view);
        editText.setTextSize(18);
        editText.setEnabled(false);
        editText.setTextColor(hostContext.getResources().getColor(R.color.Black));
        clear.setVisibility(View.GONE);
        // Only type "1" gets the comments heading; type "2", null or any other type gets the
        // instruction heading.
        if("1".equals(model.getType())){
			editText.setText(ResourceCache.getInstance(hostContext).getString2(R.string.Comments));
		}else{
			editText.setText(ResourceCache.getInstance(hostContext).getString2(R.string.pur_instruction));
		}
    }
	
	

}
