/*
 * Gives fling animation one interface over two platform scrollers, chosen once in create: Scroller
 * below Gingerbread, OverScroller from Gingerbread on. A caller starts with fling, then on each
 * frame calls computeScrollOffset and reads getCurrX and getCurrY while it returns true.
 * forceFinished ends the run early.
 */
package com.seltenex.tool.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

abstract class FlingScroller {
	public static FlingScroller create(final Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
			return new LegacyScroller(context);
		return new ModernScroller(context);
	}

	/**
	 * Advances the position to the current time and returns false once the fling has ended.
	 */
	public abstract boolean computeScrollOffset();

	/**
	 * The min and max values bound the final position; overX and overY give how far the position
	 * may run past those bounds.
	 */
	public abstract void fling(int startX, int startY, int velocityX, int velocityY, final int minX, final int maxX, final int minY, final int maxY,
													   final int overX, final int overY);

	/**
	 * Passing true stops the animation where it currently is, and computeScrollOffset then returns
	 * false.
	 */
	public abstract void forceFinished(boolean finished);

	public abstract int getCurrX();

	public abstract int getCurrY();

	private static class LegacyScroller extends FlingScroller {
		private Scroller scroller;

		@SuppressWarnings("deprecation")
		public LegacyScroller(Context context) {
			this.scroller = new Scroller(context);
		}

		@Override
		public boolean computeScrollOffset() {
			return this.scroller.computeScrollOffset();
		}

		@Override
		public void fling(int startX, int startY, int velocityX, int velocityY, final int minX, final int maxX, final int minY, final int maxY,
										  final int overX, final int overY) {
			// Scroller has no overscroll, so overX and overY are dropped and the position stays
			// inside the bounds.
			this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
		}

		@Override
		public void forceFinished(boolean finished) {
			this.scroller.forceFinished(finished);
		}

		@Override
		public int getCurrX() {
			return this.scroller.getCurrX();
		}

		@Override
		public int getCurrY() {
			return this.scroller.getCurrY();
		}

	}

	@TargetApi(9)
	private static class ModernScroller extends FlingScroller {
		private OverScroller overScroller;

		public ModernScroller(Context context) {
			this.overScroller = new OverScroller(context);
		}

		@Override
		public boolean computeScrollOffset() {
			return this.overScroller.computeScrollOffset();
		}

		@Override
		public void fling(int startX, int startY, int velocityX, int velocityY, final int minX, final int maxX, final int minY, final int maxY,
										  final int overX, final int overY) {
			this.overScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
		}

		@Override
		public void forceFinished(boolean finished) {
			this.overScroller.forceFinished(finished);
		}

		@Override
		public int getCurrX() {
			return this.overScroller.getCurrX();
		}

		@Override
		public int getCurrY() {
			return this.overScroller.getCurrY();
		}

	}

}
