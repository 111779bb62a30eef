/*
 * Turns raw touch events into drag, fling and pinch callbacks on a GestureListener. create picks a
 * handler by API level, and each layer extends the one before: one pointer, then an active pointer
 * among several, then pinch scaling. Every override updates its own state and then calls super, so
 * drag and fling detection always runs in the base class, reading coordinates through getEventX
 * and getEventY. create sets listener only after construction.
 */
package com.seltenex.tool.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

abstract class TouchGestureHandler {
	/**
	 * dx and dy are pixels moved since the last reported position. onFling gets the release point
	 * and the velocities in pixels per second with their signs flipped. scaleFactor is relative to
	 * the previous scale event.
	 */
	public interface GestureListener {
		public void onDrag(float dx, float dy);

		public void onFling(float startX, float startY, float velocityX, float velocityY);

		public void onScale2(float scaleFactor, float focusX, float focusY);
	}

	GestureListener listener;

	public static TouchGestureHandler create(final Context context, final GestureListener listener) {
		TouchGestureHandler handler;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR)
			handler = new BaseGestureHandler(context);
		else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
				handler = new MultiTouchHandler(context);
			else
				handler = new ScaleGestureHandler(context);
		}
		handler.listener = listener;
		return handler;
	}

	public abstract boolean isScaling();

	public abstract boolean onTouchEvent(MotionEvent event);

	private static class BaseGestureHandler extends TouchGestureHandler {
		final float minFlingVelocity;
		final float touchSlop;
		float lastX;
		float lastY;
		private boolean isDragging;
		private VelocityTracker velocityTracker;

		public BaseGestureHandler(Context context) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
			this.touchSlop = configuration.getScaledTouchSlop();
		}

		@Override
		public boolean isScaling() {
			return false;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each gesture gets a new tracker, which is recycled on UP or CANCEL.
				this.velocityTracker = VelocityTracker.obtain();
				this.velocityTracker.addMovement(event);
				this.lastX = this.getEventX(event);
				this.lastY = this.getEventY(event);
				this.isDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float x = this.getEventX(event);
				float y = this.getEventY(event);
				float dx = x - this.lastX;
				float dy = y - this.lastY;
				// lastX and lastY stay at the down point until dragging starts, so the distance
				// accumulates: with a touch slop of 8, a move of (6, 8) lies 10 away and starts
				// the drag, and that first onDrag receives the whole (6, 8).
				if (!this.isDragging)
					this.isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= this.touchSlop;
				if (this.isDragging) {
					this.listener.onDrag(dx, dy);
					this.lastX = x;
					this.lastY = y;
					// Only moves made while dragging are added, so the velocity ignores the motion
					// inside the slop.
					if (this.velocityTracker != null)
						this.velocityTracker.addMovement(event);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
				break;
			case MotionEvent.ACTION_UP:
				if ((this.isDragging) && (this.velocityTracker != null)) {
					this.lastX = this.getEventX(event);
					this.lastY = this.getEventY(event);
					this.velocityTracker.addMovement(event);
					// Units of 1000 give pixels per second; a fling fires only if the faster axis
					// reaches the system minimum fling velocity.
					this.velocityTracker.computeCurrentVelocity(1000);
					final float vX = this.velocityTracker.getXVelocity();
					final float vY = this.velocityTracker.getYVelocity();
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= this.minFlingVelocity)
						this.listener.onFling(this.lastX, this.lastY, -vX, -vY);
				}
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
				break;
			}
			return true;
		}

		float getEventX(MotionEvent event) {
			return event.getX();
		}

		float getEventY(MotionEvent event) {
			return event.getY();
		}
	}

	@TargetApi(5)
	private static class MultiTouchHandler extends BaseGestureHandler {
		/**
		 * -1 means no pointer is down; activePointerIndex is recomputed from this id on every
		 * event before super reads coordinates.
		 */
		private int activePointerId = -1;
		private int activePointerIndex = 0;

		public MultiTouchHandler(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				this.activePointerId = event.getPointerId(0);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				this.activePointerId = -1;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = event.getPointerId(pointerIndex);
				if (pointerId == this.activePointerId) {
					// When the tracked pointer lifts, tracking passes to another pointer (lifting
					// index 0 moves it to index 1), and lastX and lastY are reset to that pointer
					// so the next move reports no jump.
					final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
					this.activePointerId = event.getPointerId(newPointerIndex);
					this.lastX = event.getX(newPointerIndex);
					this.lastY = event.getY(newPointerIndex);
				}
				break;
			}
			// The lifted pointer is still present in this event, so the index found here stays
			// valid; findPointerIndex gives -1 for an id not in the event.
			this.activePointerIndex = event.findPointerIndex((this.activePointerId != -1) ? this.activePointerId : 0);
			return super.onTouchEvent(event);
		}

		float getEventX(MotionEvent event) {
			// If MotionEvent rejects the index, the coordinate falls back to the first pointer's.
			try {
				return event.getX(this.activePointerIndex);
			} catch (Exception ex) {
				return event.getX();
			}
		}

		float getEventY(MotionEvent event) {
			try {
				return event.getY(this.activePointerIndex);
			} catch (Exception ex) {
				return event.getY();
			}
		}
	}

	@TargetApi(8)
	private static class ScaleGestureHandler extends MultiTouchHandler {
		/**
		 * onScale returns true, which marks each event as handled, so the detector reports each
		 * factor against the previous event rather than the gesture start; onScaleBegin returning
		 * true accepts every pinch.
		 */
		private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				ScaleGestureHandler.this.listener.onScale2(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
			}
		};
		private final ScaleGestureDetector scaleDetector;

		public ScaleGestureHandler(Context context) {
			super(context);
			this.scaleDetector = new ScaleGestureDetector(context, this.scaleListener);
		}

		@Override
		public boolean isScaling() {
			return this.scaleDetector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The detector sees every event first, and the drag and fling chain still runs after
			// it, so a drag can be reported during a pinch; isScaling lets callers tell the two
			// apart.
			this.scaleDetector.onTouchEvent(event);
			return super.onTouchEvent(event);
		}
	}

}
