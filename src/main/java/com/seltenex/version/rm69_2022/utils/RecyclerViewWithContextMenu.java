/*
 * A RecyclerView that, when a context menu opens for a child row, records that row's adapter
 * position in one reusable menu info object and returns it as the context menu info. Menu handlers
 * read the position with getPosition, which stays -1 until a row has been recorded.
 */
package com.seltenex.version.rm69_2022.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewWithContextMenu extends RecyclerView {

    private PositionContextMenuInfo menuInfo = new PositionContextMenuInfo();

    public RecyclerViewWithContextMenu(Context context) {
        super(context);
    }

    public RecyclerViewWithContextMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithContextMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void recordChildPosition(View view) {
        LayoutManager layoutManager = getLayoutManager();
        // With no layout manager the previous position is kept, so a handler may see a stale value
        // or -1.
        if (layoutManager != null) {
            int position = layoutManager.getPosition(view);
            menuInfo.setPosition(position);
        }
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return menuInfo;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        // The position is stored before the super call, so the menu info already holds it when the
        // menu is built.
        recordChildPosition(originalView);
        return super.showContextMenuForChild(originalView);
    }

    @Override
    public boolean showContextMenuForChild(View originalView, float x, float y) {
        recordChildPosition(originalView);
        return super.showContextMenuForChild(originalView, x, y);
    }

    public class PositionContextMenuInfo implements ContextMenu.ContextMenuInfo {
        private int position = -1;
        public int setPosition(int position) {
            this.position = position;
            return position;
        }

        public int getPosition() {
            return position;
        }
    }
}
