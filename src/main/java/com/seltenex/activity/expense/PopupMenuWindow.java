package com.seltenex.activity.expense;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;

/**
 * Drop-down menu under the nav bar's "more" icon. Each item is a text row tagged with a
 * SpinnerPopType whose markId is the item id, handed to the OnItemClickListener when tapped.
 */
public class PopupMenuWindow {
    private final Context context;
    private final View anchor;
    private final PopupWindow popup;
    private final LinearLayout itemLayout;
    private float widthDivisor = 1.0f;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final int xOffset;

    public interface OnItemClickListener {
        void onItemClick(View v);
    }

    /**
     * @param anchor    the view the menu drops down from
     * @param parent    the view whose context builds the rows
     * @param animStyle window animation style
     * @param offset    horizontal offset from the anchor
     */
    public PopupMenuWindow(View anchor, View parent, int animStyle, int offset) {
        this.anchor = anchor;
        this.context = parent.getContext();
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        popup = new PopupWindow(itemLayout);
        popup.setAnimationStyle(animStyle);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        this.xOffset = offset;
    }

    public void addItem(int titleId, int id, int iconId, int textColor, int bgColor, int pressedColor) {
        SpinnerPopType tag = new SpinnerPopType();
        tag.setMarkId(id);
        TextView item = new TextView(context);
        item.setText(ResourceCache.getInstance(context).getString(titleId));
        item.setTextColor(context.getResources().getColor(textColor));
        item.setBackgroundResource(bgColor);
        item.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.item_height) / 4;
        item.setPadding(padding, padding, padding, padding);
        item.setTag(tag);
        itemLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param widthDivisor the menu is the screen width divided by this
     * @param height       the menu height (a LayoutParams constant or pixels)
     */
    public void setLayoutSize(float widthDivisor, int height) {
        this.widthDivisor = widthDivisor;
        this.height = height;
    }

    /** Gravity of the item texts (android.view.Gravity). */
    public void setGravity(int gravity) {
        for (int i = 0; i < itemLayout.getChildCount(); i++) {
            ((TextView) itemLayout.getChildAt(i)).setGravity(gravity);
        }
    }

    public void show(final OnItemClickListener listener) {
        for (int i = 0; i < itemLayout.getChildCount(); i++) {
            itemLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null) {
                        listener.onItemClick(v);
                    }
                }
            });
        }
        popup.setWidth((int) (context.getResources().getDisplayMetrics().widthPixels / widthDivisor));
        popup.setHeight(height);
        popup.showAsDropDown(anchor, xOffset, 0);
    }
}
