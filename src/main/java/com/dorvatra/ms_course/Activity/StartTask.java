/*
 * Runnable whose only work is running Start.checkNotice, the usage report and notice check.
 */
package com.dorvatra.ms_course.Activity;

class StartTask implements Runnable {
	final Start activity;

	StartTask(Start start) {
		activity = start;
	}

	@Override
	public void run() {
		// 注册用户使用数并判断是否有通知
		activity.checkNotice();
	}
}
