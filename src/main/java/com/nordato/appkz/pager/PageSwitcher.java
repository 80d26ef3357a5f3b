/*
 * Every child is measured to exactly the switcher's size and laid out at x = index × width;
 * scrolling to currentIndex × width shows one page at a time.
 */
package com.nordato.appkz.pager;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds its pages side by side, each as wide as the switcher, and shows the current one. A
 * sideways fling asks the listener for the next (leftwards) or previous page; the listener moves
 * the switcher with setCurrentIndex.
 */
public class PageSwitcher extends ViewGroup {
	private int currentIndex;
	private PageListener listener;
	private final GestureDetector detector;

	public PageSwitcher(Context context) {
		super(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Mostly vertical flings, e.g. vx 300 and vy 900, return false and stay with the
				// lists; with no listener set, the page never changes.
				if (listener == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// There is no bounds check: on the last of two pages, a leftward fling asks for
				// index 2, and the listener must map it.
				listener.onPageSelected(velocityX < 0 ? currentIndex + 1 : currentIndex - 1);
				return true;
			}
		});
	}

	public void setPageListener(PageListener listener) {
		this.listener = listener;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
		// Before the first layout getWidth is 0, so this scrolls to 0; onLayout scrolls again with
		// the real width.
		scrollTo(index * getWidth(), 0);
		if (listener != null) {
			listener.onViewSelected(getChildAt(index), index);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The pages (lists) consume the touches, so the fling is watched before they get them.
		detector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// With a width of 480, child 0 spans 0 to 480 and child 1 spans 480 to 960.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(currentIndex * width, 0);
	}
}
