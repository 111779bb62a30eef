/*
 * Reports the soft keyboard opening or closing by watching this layout's height. The first size
 * sets a baseline height. Later changes of more than 50 pixels call the listener with SHOW and how
 * far the view shrank from that baseline, or with HIDE and an offset of 0.
 */
package com.seltenex.travel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 功能描述：监听虚拟软键盘弹出、收回
 */
public class SoftListenerView extends LinearLayout {

    public SoftListenerView(Context context) {
        super(context);
    }

    public SoftListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private int lastHeight;
    private SoftListener listener;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 only on the first layout, so the baseline is taken once and never updated
        // afterwards.
        if (oldh == 0) {
            lastHeight = h;
        } else {
            if (listener != null) {
                int diff = h - oldh;
                if (Math.abs(diff) > 50) {
                    if (diff > 0) {// 键盘隐藏
                        listener.onStateChanged(SoftState.HIDE, 0);
                    } else {// 键盘显示
                        // The offset is measured from the baseline, not from the previous height:
                        // a baseline of 1800 and a new height of 1100 give 700.
                        listener.onStateChanged(SoftState.SHOW, lastHeight - h);
                    }
                }
            }
        }
    }

    public void setSoftListener(SoftListener listener) {
        this.listener = listener;
    }

    public interface SoftListener {
        void onStateChanged(SoftState state, int offset);
    }

    public enum SoftState {
        SHOW, HIDE
    }
}
