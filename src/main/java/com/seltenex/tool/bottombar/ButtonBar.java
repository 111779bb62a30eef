/*
 * Builds a row of icon-over-label buttons inside a caller-supplied LinearLayout and sends their
 * clicks to one listener. addButton inflates each button, tags it with a SpinnerPopType holding
 * the caller's code, and appends it with weight 1 so the buttons share the container's width.
 * removeByCode later finds buttons by that tag. All buttons share one click handler that passes
 * the tapped view to the listener from setListener, so the listener reads the code back from the
 * view's tag.
 */
package com.seltenex.tool.bottombar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;

public class ButtonBar {

    private OnButtonClickListener listener;

    /**
     * Pixel size of the navbar_size dimension, used as each button's minimum height.
     */
    private int itemHeight = 0;

    private int cellHeight = 0;

    /**
     * Time of the last delivered click, cut to an int. It is shared by every button, so the
     * one-second gap applies across the whole bar, not per button.
     */
    private int lastClickTime = 0;


    protected LinearLayout container;

    protected Context context;

    public ButtonBar(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;


        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.navbar_size);
        cellHeight = context.getResources().getDimensionPixelSize(R.dimen.cell_height);

    }

    public void addButton(int titleId, int code, int resid) {
        SpinnerPopType spinnerPopType = new SpinnerPopType();
        spinnerPopType.setMarkId(code);
        // At least a bar's height, and taller when a label wraps to two lines: match_parent makes
        // the bar's buttons as tall as its tallest.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout li = new LinearLayout(context);
        li.setOrientation(LinearLayout.VERTICAL);
        li.setGravity(Gravity.CENTER);
        li.setMinimumHeight(itemHeight);
        li.setBackground(context.getResources().getDrawable(R.drawable.buttonstackingpressed));

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent; only its ll_buttom layout is placed into the
        // button wrapper li.
        View view = inflater.inflate(R.layout.button_view_layout, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_buttom);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_res);
        TextView textView = (TextView) view.findViewById(R.id.tv_res);
        textView.setText(ResourceCache.getInstance(context).getString2(titleId));
        imageView.setBackgroundResource(resid);
        li.addView(linearLayout);
        // The tag carries the caller's code; removeByCode and click listeners read it back from
        // the view.
        li.setTag(spinnerPopType);
        li.setOnClickListener(clickListener);
        li.setLayoutParams(params2);
        container.addView(li);
    }

    /**
     * Every child of container must carry a SpinnerPopType tag, as addButton sets. A child with no
     * tag or another tag type makes the cast or getMarkId call throw.
     */
    public void removeByCode(int code) {
        int count = container.getChildCount();
        // Walking backwards keeps indices still to be visited valid after a removal, so all
        // buttons with a matching code are removed, duplicates included.
        for (int i = count - 1; i >= 0; i--)  //循环删除布局
        {
            SpinnerPopType spinnerPopType = (SpinnerPopType) container.getChildAt(i).getTag();
            if (spinnerPopType.getMarkId() == code) {
                container.removeView(container.getChildAt(i));
            }

        }
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * One instance serves every button. Clicks are dropped while no listener is set.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {

            if (listener != null) {
                // ignore clicks that follow the previous one within a second
                int now = (int) System.currentTimeMillis();
                if (Math.abs(now - lastClickTime) > 1000) {
                    lastClickTime = now;
                    listener.onButtonClick(v);
                }
            }
        }
    };

    public interface OnButtonClickListener {
        void onButtonClick(View v);
    }
}
