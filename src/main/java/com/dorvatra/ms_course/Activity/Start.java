/*
 * Launch activity that routes by whether a stored student exists. With none, it records a
 * first-launch event and opens Login. With one, it schedules alarms and fills the shared Session
 * with the student's id, class, name, weekday and teaching week. It then opens Loading or Main
 * depending on useLoading, records an event, and starts a StartTask thread whose checkNotice
 * reports usage and may open a notice page. The activity finishes itself in both branches;
 * checkNotice runs on the other thread and reads session and useLoading there.
 */
package com.dorvatra.ms_course.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.dorvatra.ms_course.Alarm.AlarmScheduler;
import com.dorvatra.ms_course.Dialog.Message;
import com.dorvatra.ms_course.Object.ParMessage;
import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.Object.UserInfo;
import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.util.CourseDao;
import com.dorvatra.ms_course.util.ServerApi;
import com.dorvatra.ms_course.util.StringUtil;
import com.stat.sdk.StatException;
import com.stat.sdk.StatTracker;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class Start extends Activity {
	// 是否显示加载页面
	boolean useLoading = false;

	/**
	 * Application-wide Session, also read by checkNotice on the StartTask thread.
	 */
	Session session;

	/**
	 * 用户使用数统计
	 */
	final void checkNotice() {
		String jsonStr = new ServerApi(this).reportUse(session.studentId);
		// An empty string means there was no reply, and nothing is shown.
		if (!jsonStr.equals("")) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				String resultStr = jsonObj
						.getString(getString(R.string.result_name));
				// Only a result of 通知 opens a notice; the ok value and any other result do
				// nothing.
				if (!resultStr.equals(getString(R.string.result_ok_value))) {
					if (resultStr.equals("通知")) {
						// 解析返回串
						String titleStr = jsonObj.getString("标题");
						String contentStr = jsonObj.getString("内容");
						String actionStr = jsonObj.getString("动作");
						String okBtnStr = jsonObj.getString("确定键");
						String cancelBtnStr = jsonObj.getString("取消键");

						// The five notice fields travel to the Message page as one Parcelable
						// under the key "_".
						ParMessage obMessage = new ParMessage();
						obMessage.setTitle(titleStr);
						obMessage.setContent(contentStr);
						obMessage.setOkText(okBtnStr);
						obMessage.setCancelText(cancelBtnStr);
						obMessage.setAction(actionStr);
						Bundle mBundle = new Bundle();
						mBundle.putParcelable("_", obMessage);
						Intent i = new Intent(Start.this, Message.class);
						i.putExtras(mBundle); // 附带参数，在新页面中用同样Bundle接收
						// These waits run on the StartTask thread and hold the notice back 1 s, or
						// 3 s in total when useLoading is true.
						SystemClock.sleep(1000);
						if (useLoading) {
							SystemClock.sleep(2000);
						}
						startActivity(i);
					}

				}
			} catch (JSONException e) {
				// A reply missing any of the five notice fields also lands here, so no notice is
				// shown.
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			StatTracker.start(this, "YOUR_APP_KEY", "2.0.0");
		} catch (StatException e) {
			e.printStackTrace();
		}

		// The Application object doubles as the Session, so its values outlive this activity
		// finishing.
		session = (Session) getApplicationContext();

		// 读入默认用户信息
		CourseDao dbCourse = new CourseDao(Start.this);
		UserInfo userInfoObj = dbCourse.getUser();
		// An empty stored student id marks a new user.
		if (StringUtil.isEmpty(userInfoObj.getStudentId())) {

			Properties p = new Properties();
			p.setProperty("信息", "新用户首次进入应用");
			StatTracker.trackEvent(this, "启动应用", p);
			// 进入登录页面
			Intent loginIntent = new Intent(Start.this, Login.class);
			startActivity(loginIntent);
			overridePendingTransition(R.anim.my_trans_top_in, R.anim.my_stand);
			// Finishing after starting Login keeps Start off the back stack.
			finish();

		} else {

			// 设置定时
			AlarmScheduler scheduler = new AlarmScheduler(this);
			scheduler.schedule();

			session.studentId = userInfoObj.getStudentId();
			session.className = userInfoObj.getClassName();
			session.studentName = userInfoObj.getName();
			// 生成当前周次
			java.util.Calendar calendarBase = java.util.Calendar.getInstance();
			// baseWeek is one less than the base day's week of year, so that week counts as week
			// 1. For example, a base in week 10 gives baseWeek 9, and a day in week 12 then gives
			// currentWeek 3.
			calendarBase.set(2015, java.util.Calendar.MARCH, 9);
			int baseWeek = calendarBase.get(java.util.Calendar.WEEK_OF_YEAR) - 1;
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so dayOfWeek is 0 on Sunday.
			session.dayOfWeek = calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1;
			session.currentWeek = calendar
					.get(java.util.Calendar.WEEK_OF_YEAR) - baseWeek;
			// A Sunday is counted with the week before it, because WEEK_OF_YEAR starts a new week
			// on Sunday where Sunday is the locale's first day. For example, with baseWeek 9, a
			// Sunday in week 12 gives currentWeek 2, not 3.
			if (session.dayOfWeek == 0) {
				session.currentWeek = session.currentWeek - 1;
			}
			session.tab = 0;
			System.out.println("WEEK:" + session.currentWeek);

			// 进入主界面
			Intent in;
			if (useLoading) {
				in = new Intent(Start.this, Loading.class);
			} else {
				in = new Intent(Start.this, Main.class);
			}

			startActivity(in);
			overridePendingTransition(R.anim.my_trans_top_in, R.anim.my_stand);

			Properties p = new Properties();
			p.setProperty("信息", session.studentId + "-" + session.studentName
					+ "-" + session.className);
			StatTracker.trackEvent(this, "进入主界面", p);

			// The usage report and notice check run on their own thread while this activity
			// finishes.
			new Thread(new StartTask(Start.this)).start();
			finish();
		}
	}
}
