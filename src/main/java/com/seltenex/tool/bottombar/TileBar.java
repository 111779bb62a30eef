/*
 * Builds a row of equal-weight tiles, each optionally holding a centred text label, inside a
 * caller-supplied LinearLayout, and reports tile clicks to one listener. addTile tags each tile
 * with a SpinnerPopType carrying the caller's code, so the listener set through setListener can
 * read the code from the clicked view's tag. All tiles share one click handler that drops a click
 * coming within a second of the previous delivered one.
 */
package com.seltenex.tool.bottombar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;

public class TileBar {


    private OnTileClickListener listener;

    /**
     * Pixel size of the item_height dimension. It is the fixed height of every tile and the
     * default label height.
     */
    private int itemHeight = 0;

    private int lastClickTime = 0;


    protected LinearLayout container;

    protected Context context;

    public TileBar(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;


        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.item_height);

    }

    public void addTile(int titleId, int code, int height, int color, int bgID) {
        SpinnerPopType spinnerPopType = new SpinnerPopType();
        spinnerPopType.setMarkId(code);
        // A height of 0 selects itemHeight: height 0 gives a label itemHeight pixels tall, height
        // 120 gives 120 pixels. These params size only the label; the tile itself stays itemHeight
        // tall.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height == 0 ? itemHeight : height);

        ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height == 0 ? itemHeight : height);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, (int) itemHeight, 1f);
        LinearLayout li = new LinearLayout(context);
        // bgID 0 picks the default assetstackingpressed drawable; any other value is used as a
        // drawable resource id.
        li.setBackground(bgID == 0 ? context.getResources().getDrawable(R.drawable.assetstackingpressed) : context.getResources().getDrawable(bgID));
        // Every tile, the last included, gets a 10-pixel right margin.
        params2.setMargins(0, 0, 10, 0);

        // titleId 0 leaves the tile with no label, just its background.
        if (titleId != 0) {
            TextView textView = new TextView(context);
            textView.setText(ResourceCache.getInstance(context).getString2(titleId));
            // color is a colour resource id resolved through getColor, not a colour value.
            textView.setTextColor(context.getResources().getColor(color));
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);

            textView.setLayoutParams(params);
            li.addView(textView);
        }

        li.setPadding(0, 1, 0, 0);

        li.setTag(spinnerPopType);
        li.setLayoutParams(params2);
        li.setOnClickListener(clickListener);
        container.addView(li);
    }

    public void setListener(OnTileClickListener listener) {
        this.listener = listener;
    }

    /**
     * One instance serves every tile, and clicks are ignored until a listener is set.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (listener != null) {
                // ignore clicks that follow the previous one within a second
                int now = (int) System.currentTimeMillis();
                if (Math.abs(now - lastClickTime) > 1000) {
                    lastClickTime = now;
                    listener.onTileClick(v);
                }
            }
        }
    };

    public interface OnTileClickListener {
        void onTileClick(View v);
    }

}
