/*
 * Wheel listener for the countdown add page. When the year, month or day wheel settles, it
 * rebuilds the activity's shared calendar from the three wheel positions. From that calendar it
 * derives the weekday name, the stored date key and the display text, then shows the text in the
 * date view.
 */
package com.dorvatra.ms_course.Activity;

import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.util.StringUtil;
import com.dorvatra.ms_course.Widget.WheelListener;
import com.dorvatra.ms_course.Widget.WheelView;

class DateChangeListener implements WheelListener {
	final Ctdn_add activity;
	final WheelView yearWheel;
	final WheelView monthWheel;
	final WheelView dayWheel;

	DateChangeListener(Ctdn_add ctdn, WheelView year, WheelView month,
			WheelView day) {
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
		// Year index 0 is 1900, the month index is 0-based like Calendar.MONTH, and day index 0 is
		// day 1; for example, indices 120, 5 and 9 give year 2020, June, day 10.
		activity.calendar.set(yearWheel.getCurrentItem() + 1900,
				monthWheel.getCurrentItem(), dayWheel.getCurrentItem() + 1);
		String weekday = activity.weekdayName(activity.calendar
				.get(java.util.Calendar.DAY_OF_WEEK));
		// set(year, month, day) leaves the time fields as they were, so the epoch-millisecond key
		// keeps whatever time of day the calendar already held.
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
