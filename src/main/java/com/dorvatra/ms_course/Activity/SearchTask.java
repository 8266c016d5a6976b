/*
 * Runnable that carries a name and an ID card number into the Xuehao page's fetchStudent lookup;
 * Xuehao starts it on a new thread.
 */
package com.dorvatra.ms_course.Activity;

class SearchTask implements Runnable {
	final Xuehao activity;
	final String studentName;
	final String idCardNumber;

	SearchTask(Xuehao xuehao, String xm, String sfzh) {
		activity = xuehao;
		studentName = xm;
		idCardNumber = sfzh;
	}

	@Override
	public void run() {
		// 执行查询
		activity.fetchStudent(studentName, idCardNumber);
	}
}
