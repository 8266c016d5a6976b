/*
 * Runnable that applies the server's reply to a feedback submission on the FeedBack page. An empty
 * reply or JSON that cannot be parsed counts as a network error. A result field equal to the ok
 * value shows a success message and closes the page. Any other result is shown as the message
 * itself, and every failing case re-enables the submit button with a resubmit label.
 */
package com.dorvatra.ms_course.Activity;

import com.dorvatra.ms_course.Dialog.MessageDialog;
import com.dorvatra.ms_course.R;

import org.json.JSONException;
import org.json.JSONObject;

class FeedBackResultTask implements Runnable {
	final FeedBack activity;
	// 查询结果字符
	private String jsonStr;

	FeedBackResultTask(FeedBack feedback, String result) {
		activity = feedback;
		jsonStr = result;
	}

	@Override
	public void run() {
		// 处理查询结果
		if (jsonStr.equals("")) {
			activity.btn.setText("重新提交");
			activity.btn.setEnabled(true);
			MessageDialog
					.show(activity, activity.getString(R.string.net_error));
		} else {
			try {
				// A reply without the result field also throws JSONException, so it is handled as
				// a network error.
				JSONObject jsonObj = new JSONObject(jsonStr);
				String resultStr = jsonObj
						.getString(activity.getString(R.string.result_name));

				if (resultStr.equals(activity
						.getString(R.string.result_ok_value))) {
					// 填写成功，退出当前页面
					MessageDialog.show(activity,
							activity.getString(R.string.feedback_submit_ok));
					activity.finish();
					activity.overridePendingTransition(
							R.anim.my_trans_left_in,
							R.anim.my_trans_right_out);
				} else {
					MessageDialog.show(activity, resultStr);
					activity.btn.setText("重新提交");
					activity.btn.setEnabled(true);
				}
			} catch (JSONException e) {
				// A reply that is not the server's answer counts as no answer.
				e.printStackTrace();
				activity.btn.setText("重新提交");
				activity.btn.setEnabled(true);
				MessageDialog
						.show(activity, activity.getString(R.string.net_error));
			}
		}
	}
}
