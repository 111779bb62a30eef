package com.seltenex.activity.expense;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * List of approval documents that reloads when it is pulled down from its top. The listener is told
 * once per pull; onRefreshComplete lets the next pull through.
 */
public class ExpenseApproveListView extends ListView {

	private RefreshListener refreshListener;
	private boolean refreshing;
	private float downY = -1;

	public ExpenseApproveListView(Context context) {
		super(context);
	}

	public ExpenseApproveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull only counts when it starts with the first row fully in view.
			downY = (getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0)) ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4
					&& !refreshing && refreshListener != null) {
				refreshing = true;
				refreshListener.refresh();
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
