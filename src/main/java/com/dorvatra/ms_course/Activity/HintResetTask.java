/*
 * Runnable that clears the About page's click count and info text when more than 3000 ms have
 * passed since its last click.
 */
package com.dorvatra.ms_course.Activity;

class HintResetTask implements Runnable {
	final About activity;

	HintResetTask(About about) {
		activity = about;
	}

	@Override
	public void run() {
		// 超过3秒未再次点击则重置点击计数
		if ((System.currentTimeMillis() - activity.lastClickTime) > 3000L) {
			activity.clickCount = 0;
			activity.infoText.setText("");
		}
	}
}
