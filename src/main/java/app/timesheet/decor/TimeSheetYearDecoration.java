/*
 * Draws a sticky year header over the top of a year-grouped RecyclerView. On each frame it takes
 * the first visible row, looks up that row's year and paints a rounded header with the year text.
 * When the next row belongs to another year and the current row's bottom has risen into the header
 * band, the header shifts up so the next one seems to push it out.
 */
package app.timesheet.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.timesheet.model.TimeSheetDoclistModel;

import java.util.List;

public class TimeSheetYearDecoration extends RecyclerView.ItemDecoration {

    /**
     * Static, so every instance shares these fields; each constructor reassigns the text size.
     */
    private static int yearTextSize;
    private static int headerBgColor = Color.parseColor("#F4F4F4");
    private static int headerTextColor = Color.parseColor("#333333");
    /**
     * Subtracted from adapter positions to get indexes into items; it stays 0 here, so the two are
     * the same.
     */
    private int offset = 0;
    private int headerHeight = 0;
    private List<TimeSheetDoclistModel> items;
    private Paint paint;
    private Rect textBounds;
    private int textPadding;
    private String yearSuffix;

    public TimeSheetYearDecoration(Context context, List<TimeSheetDoclistModel> items) {

        this.items = items;
        paint = new Paint();
        textBounds = new Rect();

        // Header height is 30dp, padding 10dp and text 14sp, each converted to pixels for the
        // current display.
        this.headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        this.textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        yearTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());

        paint.setTextSize(yearTextSize);
        paint.setAntiAlias(true);

        yearSuffix = " " + ResourceCache.getInstance(context).getString2(R.string.YEAR);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // The cast requires the RecyclerView to use a LinearLayoutManager.
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition() - getOffset();
        // Returns when there are no items or the first visible index falls outside the list, as
        // with -1 when nothing is visible.
        if (items == null || items.isEmpty() || position > items.size() - 1 || position < 0)
            return;

        String yearKey = items.get(position).getYear() + yearSuffix;
        RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(position + getOffset());
        if (holder == null)
            return;
        View child = holder.itemView;
        boolean flag = false;
        if (position + 1 < items.size() && yearKey != null && !yearKey.equals(items.get(position + 1).getYear() + yearSuffix)) {//设置悬浮+动画
            Log.d("YearDecoration", "onDrawOver() called with: c = [" + child.getTop());
            // Example: with a 90-pixel header and a row whose bottom is at 60, the canvas moves up
            // by 30 pixels.
            if ((child.getHeight() + child.getTop()) < headerHeight) {
                c.save();
                flag = true;
                c.translate(0, (child.getHeight() + child.getTop()) - headerHeight);
            }
        }
        paint.setColor(headerBgColor);
        // A rounded rectangle the header's full height is drawn first, then a square one from 20
        // pixels below its top, so only the top corners stay rounded.
        c.drawRoundRect(new RectF(parent.getPaddingLeft(), parent.getPaddingTop(),
                parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerHeight), 25, 25, paint);
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop() + 20,
                parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerHeight, paint);

        paint.setColor(headerTextColor);
        paint.getTextBounds(yearKey, 0, yearKey.length(), textBounds);
        // The baseline sits half the text height below the band's middle: with a 90-pixel header
        // and 30-pixel text it is 60 pixels below the top padding.
        c.drawText(yearKey, child.getPaddingLeft() + textPadding, parent.getPaddingTop() +
                headerHeight - (headerHeight / 2 - textBounds.height() / 2), paint);

        // Restores only when save was called above, keeping save and restore paired.
        if (flag)
            c.restore();
    }

    public int getOffset() {
        return offset;
    }
}
