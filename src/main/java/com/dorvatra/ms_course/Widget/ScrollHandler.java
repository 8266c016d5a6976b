package com.dorvatra.ms_course.Widget;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {

	final WheelView wheel;
	ScrollHandler(WheelView w) {
		wheel = w;
	}

	@Override
	public void handleMessage(Message message) {
		wheel.scroller.computeScrollOffset();
		int nowY = wheel.scroller.getCurrY();
		// Only the change since the last message is applied, so scrollOffset must be updated to
		// nowY right after.
		int move = wheel.scrollOffset - nowY;
		wheel.scrollOffset = nowY;
		// 滚动距离
		if (move != 0) {
			wheel.scrollBy(move);
		}
		// 过滤无效滚动
		if (Math.abs(nowY - wheel.scroller.getFinalY()) < 1) {
			wheel.scroller.forceFinished(true);
		}
		// message.what is passed on to each repeat, so the finish callback matches how the scroll
		// began: MESSAGE_SCROLL means fling or scroll, anything else means justify.
		if (!wheel.scroller.isFinished()) {
			wheel.scrollHandler.sendEmptyMessage(message.what);
		} else if (message.what == WheelView.MESSAGE_SCROLL) {
			wheel.onScrollFinished();
		} else {
			wheel.onJustifyFinished();
		}
	}

}
