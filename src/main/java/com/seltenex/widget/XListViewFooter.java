/*
 * Builds a load-more footer from a padded, centered row that holds a progress spinner and a hint
 * text. The owning list then changes what that row shows and moves or collapses it. A state change
 * toggles the visibility of the two children and swaps the hint text. The pull distance is kept as
 * the row's bottom margin, and the row's height switches between zero and wrap-content. Both
 * constructors build the row first, since every other method reads its fields.
 */
package com.seltenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltenex.R;

/**
 * The load-more footer of the pull-up lists (SliderListView, SliderListView_approve,
 * ApproveListViewCompat). The list pulls it out by its bottom margin and sets its state:
 * 0 normal ("pull up"), 1 ready ("release"), 2 loading (progress only).
 */
public class XListViewFooter extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    private LinearLayout contentView;
    private ProgressBar progressBar;
    private TextView hintView;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        contentView = new LinearLayout(context);
        contentView.setOrientation(HORIZONTAL);
        contentView.setGravity(Gravity.CENTER);
        // 10 dp converted to pixels and truncated: at density 1.5 this gives 15 px, at density 2.0
        // it gives 20 px.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        contentView.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        // INVISIBLE rather than GONE keeps the spinner's space, so the hint does not shift
        // sideways when loading starts.
        progressBar.setVisibility(View.INVISIBLE);
        hintView = new TextView(context);
        hintView.setText(R.string.xlistview_footer_hint_normal);
        contentView.addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        contentView.addView(hintView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // These params are LinearLayout.LayoutParams, which the casts in the margin and height
        // methods rely on.
        addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setState(int state) {
        // Both children are hidden first so that exactly one is visible after the branch. Any
        // state other than 1 or 2 falls through to the normal hint.
        hintView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        if (state == STATE_READY) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public void setBottomMargin(int height) {
        // A negative pull distance is ignored and the previous margin stays in place.
        if (height < 0) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * Collapses the footer to no height, as when loading more is turned off.
     */
    public void hideContent() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    public void showContent() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // Restores the height that hideContent set to zero.
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }
}
