/*
 * Lookup page that finds a student number from a name and an ID card number. btn_action_search
 * checks the inputs and starts SearchTask on a new thread. That thread calls fetchStudent, which
 * queries ServerApi and posts a QueryResultTask to handler, so the reply is handled on the main
 * thread. Closing by the back button or the Back key returns xm and xh with result code 1 only
 * when both are non-empty. textXuehao and btnSearch are set only in btn_action_search, so
 * btn_copyInfo needs a search to have been started first on this page.
 */
package com.dorvatra.ms_course.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvatra.ms_course.Dialog.MessageDialog;
import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.util.ServerApi;
import com.stat.sdk.StatTracker;

import java.util.Properties;

/**
 * 通过姓名和身份证号码获取学号的界面
 */
public class Xuehao extends Activity {

	// 返回查询学号信息
	TextView textXuehao;
	// 帮助文字
	TextView helpText;
	// 查询按钮
	Button btnSearch;
	// 姓名
	String xm;
	// 学号
	String xh;

	// 在主线程中更新查询结果
	Handler handler = new Handler();

	// 查询
	final void fetchStudent(String xm, String sfzh) {
		// This runs on the SearchTask thread, so the result goes to handler instead of touching
		// views here.
		String jsonStr = new ServerApi(Xuehao.this).fetchStudentId(xm, sfzh);
		// 查询结果更新页面
		handler.post(new QueryResultTask(Xuehao.this, jsonStr));
	}

	// 弹出或缩回虚拟键盘
	final void toggleKeyboard(boolean show) {
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Showing targets the current focus, so a view must be focused; hiding uses the window
		// token and needs no focus.
		if (show) {
			inputMethodManager.showSoftInput(this.getCurrentFocus(),
					InputMethodManager.SHOW_FORCED);
		} else {
			inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	// 返回按钮
	public void btn__search_back(View v) {
		// Without this branch no result is set, and the caller gets the default canceled result.
		if (xm != null && !xm.equals("") && xh != null && !xh.equals("")) {
			Intent data = new Intent();
			data.putExtra("xm", xm);
			data.putExtra("xh", xh);
			setResult(1, data);
		}
		finish();
		overridePendingTransition(R.anim.my_trans_left_in,
				R.anim.my_trans_right_out);
	}

	// 查询按钮
	public void btn_action_search(View v) {
		EditText editTxt_xm = (EditText) findViewById(R.id.editText_new_xm);
		EditText editTxt_sfzh = (EditText) findViewById(R.id.editText_sfzh);
		textXuehao = (TextView) findViewById(R.id.textView_new_student);
		btnSearch = (Button) v;
		// 获得姓名和身份证号
		String xmStr = editTxt_xm.getText().toString().trim();
		String sfzhStr = editTxt_sfzh.getText().toString().trim();

		// 统计用户使用: the version only, never the name or the ID number.
		Properties p = new Properties();
		p.setProperty("信息", getString(R.string.app_version_name));
		StatTracker.trackEvent(this, "查询学号", p);

		// 校验信息
		if (xmStr.equals("")) {
			// The checks stop at the first failure, in this order: empty name, empty ID number,
			// then an ID number not matching the sfzh_regular pattern.
			MessageDialog.show(Xuehao.this, getString(R.string.login_xm_null));
		} else if (sfzhStr.equals("")) {
			MessageDialog.show(Xuehao.this, getString(R.string.search_sfzh_null));
		} else if (!sfzhStr.matches(getString(R.string.sfzh_regular))) {
			MessageDialog.show(Xuehao.this, getString(R.string.search_sfzh_error));
		} else {
			// The button is disabled and greyed so that a second search cannot start while one is
			// running.
			btnSearch.setEnabled(false);
			btnSearch.setText("正在查询...");
			btnSearch.setBackgroundResource(R.color.my_grey_text);
			// The trimmed inputs are passed, so leading and trailing spaces never reach the
			// server.
			new Thread(new SearchTask(Xuehao.this, xmStr, sfzhStr)).start();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void btn_copyInfo(View v) {
		// android.content.ClipboardManager exists from Honeycomb on, which the TargetApi mark
		// states.
		ClipboardManager manager = (ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setText(textXuehao.getText().toString());

		MessageDialog.show(Xuehao.this, "复制成功");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xuehao);

		helpText = (TextView) findViewById(R.id.textView_help);
		helpText.setVisibility(View.GONE);
	}

	// 绑定返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (xm != null && !xm.equals("") && xh != null && !xh.equals("")) {
				Intent data = new Intent();
				data.putExtra("xm", xm);
				data.putExtra("xh", xh);
				setResult(1, data);
			}
			finish();
			overridePendingTransition(R.anim.my_trans_left_in,
					R.anim.my_trans_right_out);
		}
		// Back returns xm and xh the same way btn__search_back does; other keys get their default
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
