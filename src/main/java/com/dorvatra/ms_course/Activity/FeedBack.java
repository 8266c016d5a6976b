/*
 * Sends user feedback to a server without blocking the UI. On submit, the feedback text must be
 * non-empty; all spaces are stripped from the contact info, a statistics event is recorded, the
 * pressed button is disabled and relabelled, and a FeedBackSubmitTask runs on a new thread.
 * uploadFeedback calls ServerApi.sendFeedback on the calling thread and posts a FeedBackResultTask
 * with the server's message through handler. The two text fields are written on the UI thread
 * before the thread starts and read later by uploadFeedback.
 */
package com.dorvatra.ms_course.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvatra.ms_course.Dialog.MessageDialog;
import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.util.ServerApi;
import com.dorvatra.ms_course.util.StringUtil;
import com.stat.sdk.StatTracker;

import java.util.Properties;

/**
 * 反馈界面
 * 
 */
public class FeedBack extends Activity {
	/**
	 * Set by btn_submit_feedback before the worker thread starts, and read by uploadFeedback.
	 */
	private String feedbackInfo = "", feedback = "";
	private Session session;
	/**
	 * Created when the activity is constructed on the main thread, so posted tasks run on the main
	 * thread.
	 */
	Handler handler = new Handler();
	/**
	 * Holds the pressed submit button after it is disabled.
	 */
	Button btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		session = (Session) getApplicationContext();
	}// end onCreate(Bundle savedInstanceState)

	/**
	 * 返回事件
	 */
	public void btn_action_back(View view) {
		FeedBack.this.finish(); // 结束当前界面
		FeedBack.this.overridePendingTransition(R.anim.my_trans_left_in,
				R.anim.my_trans_right_out);
	}

	/**
	 * 提交反馈事件
	 */
	public void btn_submit_feedback(View view) {
		feedback = ((EditText) findViewById(R.id.editText_feedback_feedback))
				.getText() + "";
		// StringUtil.isEmpty decides whether anything was typed; nothing is sent when it returns
		// true.
		if (StringUtil.isEmpty(feedback)) {
			MessageDialog.show(FeedBack.this, "请输入您的意见和建议");
		} else {
			feedbackInfo = ((EditText) findViewById(R.id.editText_feedback_info))
					.getText() + "";
			// Removes every space, so "a b c" becomes "abc"; other whitespace is kept.
			feedbackInfo = feedbackInfo.replace(" ", "");
			Properties pp = new Properties();
			pp.setProperty("信息", session.studentId + "-" + session.studentName + "-" + session.className
					+ "-" + feedbackInfo + "-" + feedback);
			StatTracker.trackEvent(FeedBack.this, "提交反馈", pp);

			btn = (Button) view;
			// Disabled before the thread starts, so a second tap cannot start another upload.
			btn.setEnabled(false);
			btn.setText("提 交 中");
			FeedBackSubmitTask task = new FeedBackSubmitTask(FeedBack.this);
			// The network call runs off the UI thread.
			new Thread(task).start();
		}
	}// end btn_submit_feedback(View view)

	/**
	 * 提交反馈数据
	 */
	final void uploadFeedback() {
		ServerApi server = new ServerApi(FeedBack.this);
		// Blocks on the server call, so it must not run on the main thread.
		String message = server.sendFeedback(session.studentId, feedbackInfo, feedback);
		// Hands the server's message to FeedBackResultTask on the main thread.
		handler.post(new FeedBackResultTask(FeedBack.this, message));
	}// end uploadFeedback()

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing here and returning true stops the default handling from also finishing the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FeedBack.this.finish(); // 结束当前界面
			FeedBack.this.overridePendingTransition(R.anim.my_trans_left_in,
					R.anim.my_trans_right_out);
		}
		// Only BACK closes the screen; other keys get their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}// end onKeyDown(int keyCode, KeyEvent event)

}// end class FeedBack
