package com.seltenex.activity.expense;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seltenex.R;

/**
 * Switches a field's background as its trimmed text turns empty or non-empty. With a container,
 * some of the changes go to the container instead of the EditText.
 */
public class EditTextStyler {

	private TextWatcher watcher;
	private EditText editText;
	private int colorResId;
	private Context context;
	private LinearLayout container;
	
	public EditTextStyler() {
		super();
		watcher = createTextWatcher();
	}
	
	public EditTextStyler(Context context) {
		super();
		watcher = createTextWatcher();
		this.context = context;
	}

	/**
	 * One watcher serves the whole styler and reads the fields set here, so after a second attach,
	 * edits in the first EditText style the second one. editText must not be null, because
	 * addTextChangedListener is called on it.
	 */
	public void attach(EditText editText,int colorResId) {
		this.editText = editText;
		Log.i("tag", "mEditText=="+this.editText);
		Log.i("tag", "watcher=="+watcher);
		if(this.editText==null){
			Log.i("tag", "mEditText==");
		}
		// Clears any container left by an earlier attachWithContainer, so styling goes back to the
		// EditText.
		this.container=null;
		this.editText.addTextChangedListener(watcher);
		this.colorResId = colorResId;
	}
	
	public void attachWithContainer(EditText editText,int colorResId,LinearLayout container) {
		this.editText = editText;
		Log.i("tag", "mEditText=="+this.editText);
		Log.i("tag", "watcher=="+watcher);
		if(this.editText==null){
			Log.i("tag", "mEditText==");
		}
		this.container = container;
		this.editText.addTextChangedListener(watcher);
		this.colorResId = colorResId;
	}
	
	private TextWatcher createTextWatcher() {
		return new TextWatcher() {
			public void afterTextChanged(Editable s) {
				String str = "";
				// Whitespace-only text counts as empty.
				if (!TextUtils.isEmpty(editText.getText().toString())) {
					str = editText.getText().toString().trim();
				}
				if(!TextUtils.isEmpty(str)){
					if(container==null){
						if(colorResId == 0){
							editText.setBackgroundResource(R.color.White);
						}else{
							// With no context, 0 is passed, and Android treats background resource
							// 0 as no background.
							editText.setBackgroundResource(context == null?0:context.getResources().getColor(colorResId));
						}
					}else{
						if(colorResId == 0){
							container.setBackgroundResource(R.color.White);
						}else{
							// with a container set, the colour still goes on the EditText
							editText.setBackgroundResource(context == null?0:context.getResources().getColor(colorResId));
						}
					}
					
				}else{
					// Empty text gets the read_stroke drawable, on the container when one is set.
					if(container!=null){
						container.setBackgroundResource(R.drawable.read_stroke);
					}else{
						editText.setBackgroundResource(R.drawable.read_stroke);
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
	}
	
}
