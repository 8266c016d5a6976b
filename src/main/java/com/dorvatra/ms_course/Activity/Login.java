package com.dorvatra.ms_course.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvatra.ms_course.Dialog.Login_process_dialog;
import com.dorvatra.ms_course.Dialog.Message;
import com.dorvatra.ms_course.Dialog.MessageDialog;
import com.dorvatra.ms_course.Object.ParMessage;
import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.util.CourseDao;
import com.stat.sdk.StatTracker;

import java.util.Properties;

/**
 * 登录界面
 *
 */
public class Login extends Activity {
	/**
	 * 提交登陆的学号、姓名。
	 */
	private String xh, xm;
	/**
	 * Read on each login tap; Xuehao's result can overwrite both fields.
	 */
	private EditText editText_xh, editText_xm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		LinearLayout linearLayout_input = (LinearLayout) findViewById(R.id.linearLayout_login_input);
		LinearLayout linearLayout_btn = (LinearLayout) findViewById(R.id.linearLayout_login_btn);
		ImageView imageView_top = (ImageView) findViewById(R.id.imageView_login_top);
		TextView textView_copyright = (TextView) findViewById(R.id.textView_copyright);

		// Starts the entrance animations before the fields are filled.
		slideIn(imageView_top, linearLayout_input, linearLayout_btn,
				textView_copyright);

		Session session = (Session) getApplicationContext();

		editText_xh = (EditText) findViewById(R.id.editText_xh);
		editText_xm = (EditText) findViewById(R.id.editText_xm);
		// Prefilled from the values already in Session, which can be empty.
		editText_xh.setText(session.studentId);
		editText_xm.setText(session.studentName);

	}// end onCreate(Bundle savedInstanceState)

	private void slideIn(ImageView top, LinearLayout input, LinearLayout buttons,
			TextView copyright) {
		// The header starts 0.8 parent heights above its place, and the input block starts one
		// parent height below it.
		TranslateAnimation topAnim = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, -0.8f,
				Animation.ABSOLUTE, 0.0f);
		TranslateAnimation inputAnim = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.ABSOLUTE, 0.0f);
		TranslateAnimation bottomAnim = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 0.8f,
				Animation.ABSOLUTE, 0.0f);

		DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
		// Staggered starts: header at 200 ms, input at 600 ms, bottom at 800 ms; the bottom block
		// ends last, at 800 + 1500 = 2300 ms.
		topAnim.setDuration(1000);
		topAnim.setStartOffset(200);
		topAnim.setInterpolator(decelerateInterpolator);
		inputAnim.setDuration(1000);
		inputAnim.setStartOffset(600);
		inputAnim.setInterpolator(decelerateInterpolator);
		bottomAnim.setDuration(1500);
		bottomAnim.setStartOffset(800);
		bottomAnim.setInterpolator(decelerateInterpolator);
		input.setAnimation(inputAnim);
		buttons.setAnimation(bottomAnim);

		top.setAnimation(topAnim);
		copyright.setAnimation(bottomAnim);
		// setAnimation only attaches the animations; startNow sets their start time to now, so
		// each offset counts from here.
		topAnim.startNow();
		inputAnim.startNow();
		bottomAnim.startNow();
	}

	/**
	 * 新学号按钮点击重新获取绑定学号和姓名事件
	 */
	public void btn_getNewStudent_click(View view) {
		Intent it = new Intent(Login.this, Xuehao.class);
		// Request code 2: Xuehao's number and name are written into the fields when it returns
		// result 1.
		Login.this.startActivityForResult(it, 2);
		Login.this.overridePendingTransition(R.anim.my_trans_right_in,
				R.anim.my_trans_left_out);
	}

	/**
	 * 用户点击登录按钮，传递登陆的学号、姓名。
	 */
	public void btn_login_click(View view) {
		// Kept in fields because onActivityResult needs the same values after the dialog returns.
		xh = editText_xh.getText().toString().trim();
		xm = editText_xm.getText().toString().trim();
		// 检测输入的数据
		if (xh.equals("")) {
			MessageDialog.show(Login.this,
					this.getString(R.string.login_xh_null));
		} else if (xh.matches(this.getString(R.string.regular))) {
			if (xm.equals("")) {
				MessageDialog.show(Login.this,
						this.getString(R.string.login_xm_null));
			} else {
				Properties pp = new Properties();
				pp.setProperty("信息", xh + "-" + xm);
				// Recorded for every attempt that passes validation, before the user check.
				StatTracker.trackEvent(Login.this, "尝试登录", pp);
				// 判断当前用户是否在本机存在
				if (new CourseDao(this).checkUser(xh, xm)) {
					ParMessage parMessage = new ParMessage();
					parMessage.setTitle("用户切换提示");
					parMessage.setContent(this
							.getString(R.string.user_exists, xm));
					parMessage.setOkText("直接切换");
					parMessage.setCancelText("重新获取");
					Bundle bundleCA = new Bundle();
					bundleCA.putParcelable("_", parMessage);
					Intent intent = new Intent(Login.this, Message.class);
					intent.putExtras(bundleCA);
					Login.this.startActivityForResult(intent, 1);
				} else {
					// Request code 0: result 1 means the fetch succeeded and Start is opened.
					Intent it = new Intent(Login.this, Login_process_dialog.class);
					it.putExtra("xh", xh);
					it.putExtra("xm", xm);
					Login.this.startActivityForResult(it, 0);

				}

			}
		} else {
			MessageDialog.show(Login.this,
					this.getString(R.string.login_xh_error));
		}

	}// end btn_login_click(View view)

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == 1) {
			// 登陆成功进入主界面
			this.startActivity(new Intent(Login.this, Start.class));
			Login.this.finish();
		}
		// The switch screen's result decides the path: 1 switches to the stored data, and 2 runs
		// the same fetch as a new user.
		if (requestCode == 1) {
			// 切换用户后进入主界面
			if (resultCode == 1) {
				CourseDao cDao = new CourseDao(this);
				// Runs before Start opens, using the number from the last login tap.
				cDao.resetUser(xh);

				this.startActivity(new Intent(Login.this, Start.class));
				MessageDialog.show(Login.this, "用户切换到" + xm);
				Login.this.finish();
			} else if (resultCode == 2) {
				Intent it = new Intent(Login.this, Login_process_dialog.class);
				it.putExtra("xh", xh);
				it.putExtra("xm", xm);
				Login.this.startActivityForResult(it, 0);

			}
		}
		// Result 1 with data fills the fields with trimmed values; the user still has to press
		// login.
		if (requestCode == 2 && resultCode == 1 && data != null) {
			editText_xh.setText(data.getStringExtra("xh").trim());
			editText_xm.setText(data.getStringExtra("xm").trim());

		}
	}// end onActivityResult()

}// end Class Login
