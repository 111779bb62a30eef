/*
 * Lets a context menu handler learn which adapter position was long-pressed. Before the menu for a
 * child is shown, the child's position is stored in one shared PositionContextMenuInfo, and
 * getContextMenuInfo returns that object.
 */
package com.seltenex.version.rm70_2023.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewWithContextMenu extends RecyclerView {
    public RecyclerViewWithContextMenu(Context context) {
        super(context);
    }

    public RecyclerViewWithContextMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithContextMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //用于记录上下文菜单被创建的时候所依附的RecyclerView中的Item的位置
    private PositionContextMenuInfo mContextMenuInfo = new PositionContextMenuInfo();
    //associatedWithView:包含RecyclerView Item的视图对象。
    // 通过LayoutManager获取给定的视图在RecyclerView布局管理器中所属的位置信息，并将其保存到上下文菜单对象中。
    private void recordChildPosition(View associatedWithView) {
        final LayoutManager layoutManager = getLayoutManager();
        // With no layout manager the position is left as it was, so the info keeps the previous
        // menu's value, or NO_POSITION if no menu has been shown yet.
        if(layoutManager != null) {
            int position = layoutManager.getPosition(associatedWithView);
            mContextMenuInfo.setPosition(position);
        }
    }
    //用于获取上下文菜单的具体信息，通过这个方法就可以得到在RecyclerViewWithContextMenu中所选的具体对象
    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // The same object comes back every time, so a handler should read the position before
        // another menu opens.
        return mContextMenuInfo;
    }

    //showContextMenuForChild()用于记录上下文菜单依赖的位置
    //该方法的重载用于展示上下文菜单
    @Override
    public boolean showContextMenuForChild(View originalView) {
        recordChildPosition(originalView);
        return super.showContextMenuForChild(originalView);
    }

    @Override
    public boolean showContextMenuForChild(View originalView, float x, float y) {
        // The position is stored before the call to super, so it is already in place when the menu
        // is built and its info is requested.
        recordChildPosition(originalView);
        return super.showContextMenuForChild(originalView, x, y);
    }
    //继承ContextMenuInfo接口是为了用于获取上下文菜单的具体信息
    public class PositionContextMenuInfo implements ContextMenu.ContextMenuInfo {
        //该变量代表位置信息
        private int position = RecyclerView.NO_POSITION;
        //该方法用于设置并获取位置信息
        public int setPosition(int position) {
            this.position = position;
            return position;
        }

        public int getPosition() {
            return position;
        }
    }
}
