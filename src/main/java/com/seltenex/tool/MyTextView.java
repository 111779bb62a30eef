package com.seltenex.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The name label of the select_entity rows (entity, project, phase, task, type and date pickers).
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
