package com.dorvatra.ms_course.Widget;

public interface WheelListener {

	/**
	 * Called at each step while the wheel moves.
	 */
	void onScrolling(WheelView wheel);

	/**
	 * Called when the wheel's current item has changed; read it with getCurrentItem.
	 */
	void onValueChanged(WheelView wheel);
}
