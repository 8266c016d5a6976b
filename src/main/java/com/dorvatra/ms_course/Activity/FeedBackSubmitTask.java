/*
 * Runnable whose only work is calling the FeedBack page's uploadFeedback.
 */
package com.dorvatra.ms_course.Activity;

class FeedBackSubmitTask implements Runnable {
	final FeedBack activity;

	FeedBackSubmitTask(FeedBack feedBack) {
		activity = feedBack;
	}

	@Override
	public void run() {
		// 提交建议
		activity.uploadFeedback();
	}
}
