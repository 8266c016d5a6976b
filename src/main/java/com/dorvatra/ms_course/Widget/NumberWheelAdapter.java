package com.dorvatra.ms_course.Widget;

/**
 * The numbers min to max, each put into format at its %s: "从第%s周" gives "从第1周" for item 0.
 */
public class NumberWheelAdapter implements WheelAdapter {

	final int min;
	final int max;
	final String format;
	public NumberWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemCount() {
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		return String.format(format, min + index);
	}

	@Override
	public int getMaximumLength() {
		return Math.max(getItem(0).length(), getItem(max - min).length());
	}
}
