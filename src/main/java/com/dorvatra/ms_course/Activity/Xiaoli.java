/*
 * Page that shows the xiaoli layout and records a 查看校历 event with the session's student id, name
 * and class. The back button and the Back key both close it with a slide to the right.
 */
package com.dorvatra.ms_course.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.R;
import com.stat.sdk.StatTracker;

import java.util.Properties;

public class Xiaoli extends Activity {

	public void btn_action_back(View v) {
		finish();
		overridePendingTransition(R.anim.my_trans_left_in,
				R.anim.my_trans_right_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaoli);

		// Session is the Application object, which Start fills for a returning user.
		Session session = (Session) getApplicationContext();

		Properties p = new Properties();
		p.setProperty("信息", session.studentId + "-" + session.studentName + "-"
				+ session.className);
		StatTracker.trackEvent(this, "查看校历", p);
	}

	// 绑定返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.my_trans_left_in,
					R.anim.my_trans_right_out);
		}
		// Only Back closes the page; other keys get their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
