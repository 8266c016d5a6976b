/*
 * Shows the FAQ page: onCreate records a statistics event, then loads the page named by the FAQ
 * string resource into a WebView with JavaScript enabled. It opens a progress dialog and hands
 * that dialog to FaqWebViewClient. The back button and the Back key both finish the screen with a
 * slide-out animation.
 */
package com.dorvatra.ms_course.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.dorvatra.ms_course.Dialog.ProcessDialog;
import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.R;
import com.stat.sdk.StatTracker;

import java.util.Properties;

/**
 * 常见问题界面
 *
 */
public class FAQ extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq);
		Session session = (Session) getApplicationContext();
		// Created before loading so it can be passed to FaqWebViewClient and shown right after
		// loadUrl.
		final ProcessDialog progressDialog = new ProcessDialog(FAQ.this,
				R.style.FullHeightDialog);
		// 统计分析
		Properties pp = new Properties();
		pp.setProperty("FAQ", session.studentId + "-" + session.studentName + "-" + session.className);
		StatTracker.trackEvent(FAQ.this, "查看FAQ", pp);
		WebView webView = (WebView) findViewById(R.id.webView);
		// The client gets the activity, the dialog and the WebView, so it must be set before
		// loadUrl.
		webView.setWebViewClient(new FaqWebViewClient(FAQ.this, progressDialog, webView));
		webView.getSettings().setJavaScriptEnabled(true);
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
			// The page address comes from the FAQ string resource.
			webView.loadUrl(getString(R.string.FAQ));
			progressDialog.show();
		}
	}// end onCreate(Bundle savedInstanceState)

	/**
	 * 返回事件
	 */
	public void btn_action_back(View view) {
		FAQ.this.finish(); // 结束当前界面
		FAQ.this.overridePendingTransition(R.anim.my_trans_left_in,
				R.anim.my_trans_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing here and returning true stops the default handling from also finishing the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FAQ.this.finish(); // 结束当前界面
			FAQ.this.overridePendingTransition(R.anim.my_trans_left_in,
					R.anim.my_trans_right_out);
		}
		// Only BACK closes the screen; other keys get their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}// end onKeyDown(int keyCode, KeyEvent event)
}// end class
