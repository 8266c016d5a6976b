/*
 * Runnable that leaves the Loading page for Main: it starts Main, finishes Loading and plays a
 * slide from right to left.
 */
package com.dorvatra.ms_course.Activity;

import android.content.Intent;

import com.dorvatra.ms_course.R;

class EnterMainTask implements Runnable {
	final Loading activity;

	EnterMainTask(Loading loading) {
		activity = loading;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, Main.class);
		activity.startActivity(intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.my_trans_right_in,
				R.anim.my_trans_left_out);
	}
}
