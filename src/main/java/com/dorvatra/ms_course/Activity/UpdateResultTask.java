/*
 * Runnable that applies the server's update-check reply to the About page. An empty reply, or JSON
 * without the result field, shows a network error and restores the 检查更新 button. The ok value
 * labels the button 已是最新版本 without re-enabling it. A 通知 result restores the button and opens the
 * Message page with the notice's title, content, action and button labels, and any other result
 * changes nothing.
 */
package com.dorvatra.ms_course.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorvatra.ms_course.Dialog.MessageDialog;
import com.dorvatra.ms_course.Dialog.Message;
import com.dorvatra.ms_course.Object.ParMessage;
import com.dorvatra.ms_course.R;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateResultTask implements Runnable {
	final About activity;
	// 查询结果字符
	private String jsonStr;

	UpdateResultTask(About about, String result) {
		activity = about;
		jsonStr = result;
	}

	@Override
	public void run() {
		// 处理查询结果
		if (jsonStr.equals("")) {
			activity.updateButton.setText("检查更新");
			activity.updateButton.setEnabled(true);
			MessageDialog
					.show(activity, activity.getString(R.string.net_error));
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				String resultStr = jsonObj
						.getString(activity.getString(R.string.result_name));

				if (resultStr.equals(activity
						.getString(R.string.result_ok_value))) {
					activity.updateButton.setText("已是最新版本");
					MessageDialog.show(activity, "已是最新版本");
				} else if (resultStr.equals("通知")) {
					activity.updateButton.setText("检查更新");
					activity.updateButton.setEnabled(true);

					// 解析返回串
					String titleStr = jsonObj.getString("标题");
					String contentStr = jsonObj.getString("内容");
					String actionStr = jsonObj.getString("动作");
					String okBtnStr = jsonObj.getString("确定键");
					String cancelBtnStr = jsonObj.getString("取消键");

					ParMessage obMessage = new ParMessage();
					obMessage.setTitle(titleStr);
					obMessage.setContent(contentStr);
					obMessage.setOkText(okBtnStr);
					obMessage.setCancelText(cancelBtnStr);
					obMessage.setAction(actionStr);
					Bundle mBundle = new Bundle();
					// The key "_" matches the one Start uses for the same notice.
					mBundle.putParcelable("_", obMessage);
					Intent i = new Intent(activity, Message.class);
					i.putExtras(mBundle); // 附带参数，在新页面中用同样Bundle接收
					activity.startActivity(i);
				}
			} catch (JSONException e) {
				// A reply that is not the server's answer counts as no answer.
				e.printStackTrace();
				activity.updateButton.setText("检查更新");
				activity.updateButton.setEnabled(true);
				MessageDialog
						.show(activity, activity.getString(R.string.net_error));
			}
		}
	}
}
