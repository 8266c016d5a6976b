package com.dorvatra.ms_course.Activity;

import android.support.v4.view.ViewPager;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
	final Main activity;

	MainPageChangeListener(Main main) {
		activity = main;
	}

	@Override
	public void onPageSelected(int arg0) {
		// Passes the index of the page swiped to, so the week tab follows the pager.
		activity.checkWeekTab(arg0);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
}
