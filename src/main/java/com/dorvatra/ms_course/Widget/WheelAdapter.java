package com.dorvatra.ms_course.Widget;

/**
 * The items a WheelView shows.
 */
public interface WheelAdapter {

	int getItemCount();

	String getItem(int index);

	/**
	 * The length in characters of the longest item; the wheel sizes its width from it.
	 */
	int getMaximumLength();
}
