/*
 * Wheel listener for the countdown add page that also rebuilds the day wheel, which
 * DateChangeListener does not. On each settled change it sizes the day list to the chosen month's
 * length and swaps in a new adapter. It then sets the shared calendar from all three wheels and
 * refreshes the weekday name, the date key and the display text.
 */
package com.dorvatra.ms_course.Activity;

import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.util.StringUtil;
import com.dorvatra.ms_course.Widget.ArrayWheelAdapter;
import com.dorvatra.ms_course.Widget.WheelListener;
import com.dorvatra.ms_course.Widget.WheelView;

class DateFullChangeListener implements WheelListener {
	final Ctdn_add activity;
	final WheelView yearWheel;
	final WheelView monthWheel;
	final WheelView dayWheel;

	DateFullChangeListener(Ctdn_add ctdn, WheelView year,
			WheelView month, WheelView day) {
		activity = ctdn;
		yearWheel = year;
		monthWheel = month;
		dayWheel = day;
	}

	@Override
	public void onScrolling(WheelView wheel) {
	}

	@Override
	public void onValueChanged(WheelView wheel) {
		// Year wheel index 0 is 1900. The month index is 0-based, like Calendar.MONTH. The day is
		// set to 1 first, so a day past the chosen month's end cannot roll it into the next month.
		activity.calendar.set(java.util.Calendar.DAY_OF_MONTH, 1);
		activity.calendar.set(java.util.Calendar.YEAR,
				(yearWheel.getCurrentItem() + 1900));
		activity.calendar.set(java.util.Calendar.MONTH,
				monthWheel.getCurrentItem());
		// getActualMaximum reads the length of the month just set; for example, February in a leap
		// year gives 29, so dayOptions holds "1" to "29".
		activity.dayOptions = new String[activity.calendar
				.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)];
		for (int i = 0; i < activity.calendar
				.getActualMaximum(java.util.Calendar.DAY_OF_MONTH); i++) {
			activity.dayOptions[i] = (i + 1) + "";
		}
		// The day wheel is read only after this adapter is in place, so the date set below uses
		// the refreshed list.
		dayWheel.setAdapter(new ArrayWheelAdapter(activity.dayOptions));
		activity.calendar.set(yearWheel.getCurrentItem() + 1900,
				monthWheel.getCurrentItem(), dayWheel.getCurrentItem() + 1);
		String weekday = activity.weekdayName(activity.calendar
				.get(java.util.Calendar.DAY_OF_WEEK));
		activity.dateKey = StringUtil.longToString(activity.calendar
				.getTimeInMillis());
		activity.dateText = activity
				.getString(
						R.string.ctdn_date_format,
						(yearWheel.getCurrentItem() + 1900),
						activity.padTwoDigits(String
								.valueOf((monthWheel.getCurrentItem() + 1))
								.trim()),
						activity.padTwoDigits(String.valueOf(
								(dayWheel.getCurrentItem() + 1)).trim()),
						weekday);
		activity.dateView.setText(activity.dateText);
	}
}
