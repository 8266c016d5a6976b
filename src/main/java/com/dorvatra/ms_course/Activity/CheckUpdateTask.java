/*
 * Runnable whose only work is asking the About page to post its version information.
 */
package com.dorvatra.ms_course.Activity;

class CheckUpdateTask implements Runnable {
	final About activity;

	CheckUpdateTask(About about) {
		activity = about;
	}

	@Override
	public void run() {
		// 获取版本信息
		activity.postInfoText();
	}
}
