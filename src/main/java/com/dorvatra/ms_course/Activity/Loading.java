package com.dorvatra.ms_course.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.dorvatra.ms_course.R;

/**
 * 加载界面
 *
 */
public class Loading extends Activity {

	// Kept so that leaving the page before the 2 s cancels the pending start of Main.
	private Handler handler = new Handler();
	private EnterMainTask enterMainTask;

	/**
	 * The Handler is bound to the main looper, so EnterMainTask runs on the UI thread 2000 ms
	 * after onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		// 启动主界面
		enterMainTask = new EnterMainTask(Loading.this);
		// 使加载界面显示2秒后进入
		handler.postDelayed(enterMainTask, 2000);

	}// end onCreate(Bundle savedInstanceState)

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(enterMainTask);
		super.onDestroy();
	}

}// end Class Loading
