/*
 * Caps an EditText's length. bindEditText attaches a watcher that, after each edit, cuts the
 * content to maxLength characters, moves the cursor to the end and shows a toast with a message
 * looked up through ResourceCache. The watcher reads the editText and maxLength fields, so one
 * limiter acts on the most recently bound EditText.
 */
package com.seltenex.tool;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import app.cache.lookup.ResourceCache;
import com.seltenex.R;

public class EditTextLimiter {
    private int maxLength = 255;
    private Context context;
    private String limitMessage = "";

    private EditText editText;

    public EditTextLimiter(Context context) {
        this.context = context;
        // Read once here; an empty message makes showToast show nothing.
        limitMessage = ResourceCache.getInstance(context).getString2(R.string.Exceed255);

    }

    private void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void bindEditText(EditText editText, int maxLength) {
        this.maxLength = maxLength;
        this.editText = editText;
        editText.addTextChangedListener(watcher);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The setText below fires afterTextChanged again, but the length then equals
            // maxLength, so the nested call does not cut or toast. Example: with maxLength 255, a
            // paste that reaches 260 characters keeps the first 255.
            if (editText.getText().length() > maxLength) {
                String text = editText.getText().toString();

                    if (text != null && text.length() > maxLength) {
                        String str = text.substring(0, maxLength);
                        editText.setText(str);
                        // Move the cursor to the end of the truncated text
                        editText.setSelection(str.length());
                    }
                    showToast(limitMessage);

            }

            int editStart = maxLength;

            final Editable editable = editText.getText();
            if (editable != null && editable.length()> 0) {
                int maxLength1 = maxLength;
                editable.length();
            }
        }
    };

}
