/*
 * Account list page. It shows every stored user in a ListView built in code, switches the main
 * user, deletes users, toggles the delete buttons, and reports back through result codes. Each row
 * carries a String array tag: the first element is passed to CourseDao and the second is the name
 * shown in messages. selectedView holds the row marked as current, so the mark can move on the
 * next switch. A result of 2 follows a switch or a delete, and -2 asks the caller to add a new
 * user.
 */
package com.dorvatra.ms_course.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvatra.ms_course.adapter.UserAdapter;
import com.dorvatra.ms_course.Dialog.MessageDialog;
import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.util.CourseDao;
import com.stat.sdk.StatTracker;

import java.util.ArrayList;
import java.util.Properties;

public class User extends Activity {

	Session session;

	// 显示ListView
	ListView listview;

	// 数据源
	UserAdapter adapter;

	// 当前选中的用户
	View selectedView;

	public void btn_action_back(View v) {
		finish();
		// 定义切换动画
		overridePendingTransition(R.anim.my_trans_left_in,
				R.anim.my_trans_right_out);
	}

	// 删除用户
	public void btn_user_delete(View v) {
		// The delete button sits two levels below the row, so the row is its grandparent, and the
		// row's tag holds the user array.
		LinearLayout row = (LinearLayout) v.getParent().getParent();
		String[] user = (String[]) row.getTag();
		CourseDao dbCourse = new CourseDao(User.this);
		dbCourse.deleteUser(user[0]);
		MessageDialog.show(User.this, "已删除" + user[1]);
		Button btn = (Button) row.findViewById(R.id.button_user_list_delete);
		btn.setVisibility(View.GONE);
		// Clearing the id means btn_user_edit's lookup by button_user_list_delete returns null for
		// this row, and its catch swallows that, so the edit toggle never shows this button again.
		btn.setId(-1);
		row.findViewById(R.id.textView_user_item_delete).setVisibility(
				View.VISIBLE);
		row.findViewById(R.id.user_img_selected).setVisibility(View.GONE);
		// A deleted row can no longer be clicked to switch to that user.
		row.setClickable(false);
		setResult(2);
	}

	// 切换编辑状态
	public void btn_user_edit(View v) {
		// The label text itself holds the edit state: 完成 means edit mode is on.
		TextView text = (TextView) v.findViewById(R.id.textView_user_edit);
		int visible;
		if (text.getText().toString().equals("完成")) {
			visible = View.GONE;
			text.setText("编辑");
		} else {
			text.setText("完成");
			visible = View.VISIBLE;
		}

		final int childCount = listview.getChildCount();
		// getChildAt takes indices relative to the first visible row, 0 to childCount - 1.
		for (int i = 0; i < childCount; i++) {
			// Only rows currently on screen change. A row whose button was removed by
			// btn_user_delete, or a child that is not a LinearLayout, throws here and is skipped.
			try {
				((LinearLayout) listview.getChildAt(i))
						.findViewById(R.id.button_user_list_delete)
						.setVisibility(visible);
			} catch (Exception e) {
			}
		}
	}

	// 新增用户
	public void btn_user_new(View v) {
		// -2 is the new-user request code, and the page closes at once.
		setResult(-2);
		finish();
	}

	// 切换主用户
	public void btn_user_switch(View v) {
		String[] user = (String[]) v.getTag();
		CourseDao dbCourse = new CourseDao(User.this);
		// resetUser receives the first element of the row's tag array.
		dbCourse.resetUser(user[0]);
		// 显示当前选中的用户
		v.findViewById(R.id.user_img_selected).setVisibility(View.VISIBLE);
		v.findViewById(R.id.user_item_XH).setVisibility(View.VISIBLE);
		v.setClickable(false);
		// 还原上次选中的用户
		if (selectedView == null) {
			// When nothing has been switched yet, list position 0 is taken as the previously
			// selected row; subtracting the first visible position turns that into a child index.
			selectedView = listview.getChildAt(0
					- listview.getFirstVisiblePosition());
		}
		// The first row is off screen when the list is scrolled: there is no view to restore.
		if (selectedView != null) {
			selectedView.findViewById(R.id.user_img_selected)
					.setVisibility(View.GONE);
			selectedView.findViewById(R.id.user_item_XH).setVisibility(View.GONE);
			selectedView.setClickable(true);
		}
		// v is the row whose mark is removed on the next switch.
		selectedView = v;

		MessageDialog.show(User.this, "用户切换到" + user[1]);
		setResult(2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user);

		session = (Session) getApplicationContext();

		// 装载UserList
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_list_user);

		CourseDao dbCourse = new CourseDao(User.this);
		ArrayList data = dbCourse.getAllUsers();

		adapter = new UserAdapter(this, data);
		listview = new ListView(this);
		listview.setDividerHeight(0);
		// A transparent hint lets the background show through while scrolling.
		listview.setCacheColorHint(Color.TRANSPARENT);
		listview.setVerticalScrollBarEnabled(false);
		listview.setAdapter(adapter);

		// Index 0 places the list before any other child of the layout.
		layout.addView(listview, 0);

		Properties p = new Properties();
		p.setProperty("信息", session.studentId + "-" + session.studentName + "-"
				+ session.className);
		StatTracker.trackEvent(this, "进入用户管理", p);

	}

	// 绑定返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.my_trans_left_in,
					R.anim.my_trans_right_out);
		}
		// Only Back is consumed here; other keys get their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
