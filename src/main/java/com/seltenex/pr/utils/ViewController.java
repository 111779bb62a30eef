package com.seltenex.pr.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base row view for PR comments; hands its inflated view to the listener.
 */
public class ViewController extends LinearLayout {

    /**
     * Left null until set; subclasses call it while inflating, so it has to be assigned before
     * they build their rows.
     */
    public OnAddViewControlListener listener;
    protected Context context;
    /**
     * Set by subclasses; ContentUtils reads it to decide whether the row is editable.
     */
    public boolean editable;

    public ViewController(Context context) {
        super(context);
        this.context = context;
    }

    public void setOnAddViewControlListener(OnAddViewControlListener listener) {
        this.listener = listener;
    }

    public interface OnAddViewControlListener {
        void onAddView(View view);
    }

}
