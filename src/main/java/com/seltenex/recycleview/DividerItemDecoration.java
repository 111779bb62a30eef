/*
 * Draws a divider between RecyclerView items, using the drawable from the current theme's
 * listDivider attribute. The constructor reads that drawable and checks the orientation.
 * getItemOffsets then reserves room after each item: below it in a vertical list, to its right in
 * a horizontal one. onDraw paints the divider into that room through one of the two draw methods.
 * The divider's intrinsic height or width sets both the reserved gap and the painted thickness, so
 * the two always match.
 */
package com.seltenex.recycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    // 从系统的theme主题属性中取出来的 listDivider 属性样式
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    //标识 列表排布方向
    private int orientation;

    /**
     * getDrawable(0) reads index 0 because ATTRS holds a single attribute, and the TypedArray is
     * recycled right after. setOrientation runs last, so an invalid orientation throws only after
     * the drawable has been loaded.
     */
    public DividerItemDecoration(Context context, int orientation) {
        //获取style样式 "android.R.attr.listDivider"
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        //获取android.R.attr.listDivider对应的drawable图形
        divider = a.getDrawable(0);
        //回收
        a.recycle();
        setOrientation(orientation);
    }



    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        //矩形围绕在矩阵内的当前项目的偏移量。这是使用outRect参数返回的。
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Only the bottom inset is set. For example, a 2px-high divider pushes the next item
            // 2px down and leaves the other sides flush.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // A vertical list stacks its items, so its dividers are horizontal lines; a horizontal
        // list gets vertical lines.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontalDivider(c, parent);
        } else {
            drawVerticalDivider(c, parent);
        }
    }

    /*画竖直的divider*/
    public void drawVerticalDivider(Canvas c, RecyclerView parent) {
        // Each line spans the parent's height inside its top and bottom padding. It starts just
        // past the child's right margin, so it lands in the gap getItemOffsets reserved.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The cast relies on children carrying RecyclerView.LayoutParams, which is the type
            // RecyclerView gives the views it lays out.
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
    /*画横线*/
    public void drawHorizontalDivider(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, a child whose bottom is y=100, with a 4px bottom margin and a 2px
            // divider, gets bounds from top 104 to bottom 106.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants are accepted and anything else throws, so
        // orientation always holds one of them.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
}
