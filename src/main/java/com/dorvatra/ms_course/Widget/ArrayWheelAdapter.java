/*
 * Serves a fixed string array to a wheel, with item i being items[i]. The maximum length is the
 * longest item's character count, or 0 for an empty array.
 */
package com.dorvatra.ms_course.Widget;

public class ArrayWheelAdapter implements WheelAdapter {

	final String[] items;
	public ArrayWheelAdapter(String[] items) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return items[index];
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (String item : items) {
			max = Math.max(max, item.length());
		}
		return max;
	}
}
