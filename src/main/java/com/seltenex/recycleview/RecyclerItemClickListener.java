/*
 * Turns touches on a RecyclerView into item click and long-click callbacks, which subclasses
 * implement. Every event the RecyclerView routes here is fed to one gesture detector. Its tap
 * listener finds the child view under the touch point and passes that child's ViewHolder to
 * onItemClick or onItemLongClick. Touches over empty space produce no callback.
 */
package com.seltenex.recycleview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {



    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);

    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public RecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureTapListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false never takes the gesture from the RecyclerView, so scrolling and child
        // views still get the events; the detector only watches them.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

    private class GestureTapListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public void onLongPress(MotionEvent e) {
            View childViewUnder = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childViewUnder != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childViewUnder);
                onItemLongClick(vh);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View childViewUnder = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childViewUnder != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childViewUnder);
                onItemClick(vh);
            }
            // Returns true whether or not a child was hit under the tap point.
            return true;
        }
    }

}
