/*
 * Turns touch gestures into WheelView motion: a press stops any running scroll, a drag moves the
 * wheel by the drag distance, and a fling starts the wheel's scroller and hands the stepping to
 * its message loop.
 */
package com.dorvatra.ms_course.Widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

	final WheelView wheel;
	GestureListener(WheelView w) {
		wheel = w;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		if (wheel.isScrolling) {
			wheel.scroller.forceFinished(true);
			wheel.stopScrolling();
			return true;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		wheel.onUserScroll();
		wheel.scrollBy((int) -distanceY);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// scrollOffset must equal the fling's start, because each scroll message moves the wheel
		// by the change from scrollOffset. A cyclic wheel gets bounds of ±Integer.MAX_VALUE.
		wheel.scrollOffset = wheel.currentItem * wheel.getItemHeight() + wheel.itemOffset;

		int maxScrollY = wheel.isCyclic ? Integer.MAX_VALUE : wheel.adapter.getItemCount() * wheel.getItemHeight();
		int minScrollY = wheel.isCyclic ? -maxScrollY : 0;

		wheel.scroller.fling(0, wheel.scrollOffset, 0, (int) -velocityY / 2, 0, 0, minScrollY, maxScrollY);
		wheel.setNextMessage(WheelView.MESSAGE_SCROLL);

		return true;
	}
}
