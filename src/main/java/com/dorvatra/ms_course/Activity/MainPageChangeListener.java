/*
 * ViewPager listener that passes each newly selected page position to Main.checkWeekTab; it
 * ignores scroll progress and scroll state changes.
 */
package com.dorvatra.ms_course.Activity;

import android.support.v4.view.ViewPager;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
	final Main activity;

	MainPageChangeListener(Main main) {
		activity = main;
	}

	@Override
	public void onPageSelected(int position) {
		activity.checkWeekTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
