/*
 * A RecyclerView that remembers which adapter position a context menu was opened for. Both
 * showContextMenuForChild overloads record the child's position through the LayoutManager before
 * the normal menu handling, and getContextMenuInfo returns that record.
 */
package com.seltenex.version.expense.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Extends RecyclerView and implement `getContextMenuInfo` method to provide
 * information about the item for which the context menu should be shown.
 */
public class RecyclerViewWithContextMenu extends RecyclerView {
	/**
	 * 上下文菜单位置信息
	 */
    public class ContextMenuPosition implements ContextMenu.ContextMenuInfo {
        /**
         * Stays -1 until a menu has been shown for a child while a layout manager is set.
         */
        private int position = -1;
        public int setPosition(int position) {
            this.position = position;
            return position;
        }
    }
    
    /** 上下文菜单位置信息 */
    private ContextMenuPosition contextMenuInfo = new ContextMenuPosition();

    public RecyclerViewWithContextMenu(Context context) {
        super(context);
    }

    public RecyclerViewWithContextMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithContextMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     *
     * 记录点击的位置，获取子视图的position
     * 
     *
     */
    private void recordContextChild(View view) {
        LayoutManager layoutManager = this.getLayoutManager();
        // With no layout manager, the previously recorded position is kept.
        if (layoutManager != null) {
            int position = layoutManager.getPosition(view);
            contextMenuInfo.setPosition(position);
        }
    }

    /**
     * 
     * 重载getContextMenuInfo实现
     */
    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // The same object is returned every time, so it carries the last position recorded.
        return contextMenuInfo;
    }

    /**
     * 
     * 重写 弹出菜单的方法 记录点击的位置，获取子视图的position
     * 
     */
    @Override
    public boolean showContextMenuForChild(View view) {
        recordContextChild(view);
        return super.showContextMenuForChild(view);
    }

    /**
     * 
     * 重写 弹出菜单的方法 记录点击的位置，获取子视图的position
     * 
     */
    @Override
    public boolean showContextMenuForChild(View view, float x, float y) {
        recordContextChild(view);
        return super.showContextMenuForChild(view, x, y);
    }
}
