/*
 * Shows and edits one timetable slot for the student held in Session. An empty id starts a new
 * course at the given day and section; any other id loads that course's row through CourseDao. The
 * member strings hold the course: fillDetailTexts and readDetailTexts copy them to and from the
 * EditTexts, and insertCourseToDatabase writes them as one row. Button captions act as the edit
 * state: 修改/保存 and 删除/取消 for the course fields, and 编辑/保存 for the note. Back is refused while
 * either caption reads 保存. The confirm and picker screens answer through onActivityResult under
 * request codes 0, 2 and 3, and every save or delete sets result 1 for the caller.
 */
package com.dorvatra.ms_course.Activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvatra.ms_course.Dialog.Message;
import com.dorvatra.ms_course.Dialog.MessageDialog;
import com.dorvatra.ms_course.Object.CourseDetail;
import com.dorvatra.ms_course.Object.ParMessage;
import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.util.CourseDao;
import com.stat.sdk.StatTracker;

import java.util.Properties;

public class Detail extends Activity {
	/**
	 * 课程的附加信息（对应LB、KS、YX字段）
	 */
	private String examType, department, category;
	/**
	 * 课程id，星期与节次（数字字符串），周次码
	 */
	private String courseId = "", day, section, weekNum;
	/**
	 * 课程编号，课程名，教师，教室，课程笔记
	 */
	private String courseCode, courseName, teacher, room, note;
	/**
	 * 上课周次（中文描述），课程时间（如 星期一 第二节）
	 */
	private String week, time;
	/**
	 * 新建课程标志
	 */
	boolean isNewCourse = false;
	/**
	 * 所有可编辑性的组件
	 */
	private Button detail_deleteOrCancel, detail_editOrSave, detail_note_cancel,
			detail_note_done;
	/**
	 * One EditText per course column, plus the note; setDetailEditTextsEdit toggles all of them
	 * except detail_note, whose state detail_note1 and detail_note2 manage.
	 */
	private EditText detail_KCH, detail_KCM, detail_JS, detail_room, detail_week,
			detail_time, detail_LB, detail_KS, detail_YX, detail_note;
	private TextView detail_tittle;

	/**
	 * Alternate panels: onCreate hides mLayout2 for a new course or for type "no" and hides
	 * mLayout1 otherwise, detail_info3 switches to mLayout2, and a confirmed delete or cancelling
	 * an unnamed course switches back to mLayout1.
	 */
	private LinearLayout mLayout1, mLayout2;
	/**
	 * The application context cast to Session; its studentId keys every CourseDao call in this
	 * class.
	 */
	Session session;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		session = (Session) getApplicationContext();
		// With no student number the activity starts Start and finishes without loading a course.
		if (session.studentId.equals("")) {
			startActivity(new Intent(Detail.this, Start.class));
			this.finish();
			return;
		}
		mLayout1 = (LinearLayout) findViewById(R.id.linearLayout_detail1);
		mLayout2 = (LinearLayout) findViewById(R.id.linearLayout_detail2);

		detail_KCH = (EditText) findViewById(R.id.editText_detail_KCH);
		detail_KCM = (EditText) findViewById(R.id.editText_detail_KCM);
		detail_JS = (EditText) findViewById(R.id.editText_detail_JS);
		detail_room = (EditText) findViewById(R.id.editText_detail_ROOM);
		detail_week = (EditText) findViewById(R.id.editText_detail_WEEK);
		detail_time = (EditText) findViewById(R.id.editText_detail_TIME);

		detail_LB = (EditText) findViewById(R.id.editText_detail_LB);
		detail_KS = (EditText) findViewById(R.id.editText_detail_KS);
		detail_YX = (EditText) findViewById(R.id.editText_detail_YX);
		detail_note = (EditText) findViewById(R.id.editText_detail_NOTE);
		detail_tittle = (TextView) findViewById(R.id.textView_detail_tittle);

		detail_deleteOrCancel = (Button) findViewById(R.id.button_detail_info1);
		detail_editOrSave = (Button) findViewById(R.id.button_detail_info2);
		detail_note_cancel = (Button) findViewById(R.id.button_detail_note1);
		detail_note_done = (Button) findViewById(R.id.button_detail_note2);

		Intent it = getIntent();
		// Callers must pass "id", "day" and "section" as strings, and "type" whenever the id is
		// not empty; day and section must be numeric because getDay and getSection parse them.
		courseId = it.getStringExtra("id");
		day = it.getStringExtra("day");
		section = it.getStringExtra("section");
		String type = it.getStringExtra("type");
		if (courseId.equals("")) {
			// A new course takes the student's current course count as its id, so with 12 stored
			// courses the id becomes "12".
			courseId = new CourseDao(this).countCourses(session.studentId) + "";
			mLayout2.setVisibility(View.GONE);

			detail_tittle.setText("课程详情");
			courseCode = "";
			courseName = "";
			teacher = "";
			room = "";
			week = "";
			category = "";
			examType = "";
			department = "";
			note = "";
			weekNum = "";
			// Built from the intent's day and section, so day "1" and section "2" give "星期一 第二节".
			time = getDay(day) + " " + getSection(section);
			// Makes a note save in detail_note2 insert the whole row before it updates the note.
			isNewCourse = true;
		} else {
			// 从数据库获取该课程的详细信息
			CourseDao cDao = new CourseDao(this);
			CourseDetail cd = cDao.getCourseDetail(session.studentId, courseId);

			courseCode = cd.getCourseCode();
			courseName = cd.getCourseName();
			teacher = cd.getTeacher();
			room = cd.getRoom();
			week = cd.getWeek();
			
			category = cd.getCategory();
			examType = cd.getExamType();
			department = cd.getDepartment();
			note = cd.getNote();

			// The stored day and section replace the values passed in the intent.
			day = cd.getDay();
			section = cd.getSection();
			weekNum = cd.getWeekNum();
			time = getDay(day) + " " + getSection(section);
			detail_tittle.setText(courseName);
			// 点击了无课程界面的编辑备注
			if (type.equals("no")) {
				detail_tittle.setText("个人备注");
				mLayout2.setVisibility(View.GONE);
			} else {
				mLayout1.setVisibility(View.GONE);
			}

		}
		// Runs only after every member string, including time, has been set on both branches.
		fillDetailTexts();

		// 调用统计计数
		Properties pp = new Properties();
		// The event payload joins student id, name, class, course code and course name with "-".
		pp.setProperty("信息", session.studentId + "-" + session.studentName + "-" + session.className
				+ "-" + courseCode + "-" + courseName);
		StatTracker.trackEvent(Detail.this, "查看课程详细", pp);

	}// end onCreate

	/* 把星期换为中文字 */
	private String getDay(String day) {
		String s = "";
		// Maps 0 to Sunday and 1 to 6 to Monday through Saturday; any other number gives "", and a
		// non-numeric string makes parseInt throw NumberFormatException.
		switch (Integer.parseInt(day)) {
		case 1:
			s = "星期一";
			break;
		case 2:
			s = "星期二";
			break;
		case 3:
			s = "星期三";
			break;
		case 4:
			s = "星期四";
			break;
		case 5:
			s = "星期五";
			break;
		case 6:
			s = "星期六";
			break;
		case 0:
			s = "星期日";
			break;
		default:
			break;
		}
		return s;
	}// end getDay

	/* 把节次换为中文字 */
	private String getSection(String section) {
		String s = "";
		// Sections 1 to 5 map to 第一节 to 第五节; any other number gives "".
		switch (Integer.parseInt(section)) {
		case 1:
			s = "第一节";
			break;
		case 2:
			s = "第二节";
			break;
		case 3:
			s = "第三节";
			break;
		case 4:
			s = "第四节";
			break;
		case 5:
			s = "第五节";
			break;
		default:
			break;
		}
		return s;
	}// end getSection

	/**
	 * 提取EditText里面的数据
	 */
	private void readDetailTexts() {
		// Appending "" turns each Editable into a String; day, section and weekNum are not read
		// here and change only through the pickers in onActivityResult.
		courseCode = detail_KCH.getText() + "";
		courseName = detail_KCM.getText() + "";
		teacher = detail_JS.getText() + "";
		room = detail_room.getText() + "";
		week = detail_week.getText() + "";

		category = detail_LB.getText() + "";
		examType = detail_KS.getText() + "";
		department = detail_YX.getText() + "";
		time = detail_time.getText() + "";
		note = detail_note.getText() + "";
	}

	/**
	 * 显示EditText信息，用于数据的刷新显示
	 */
	private void fillDetailTexts() {
		// Also used by the cancel path to put back the last loaded or saved values over whatever
		// was typed.
		detail_KCH.setText(courseCode);
		detail_KCM.setText(courseName);
		detail_JS.setText(teacher);
		detail_room.setText(room);
		detail_week.setText(week);

		detail_LB.setText(category);
		detail_KS.setText(examType);
		detail_YX.setText(department);
		detail_time.setText(time);
		detail_note.setText(note);
	}

	/**
	 * 设置EditText的编辑性质
	 */
	private void setDetailEditTextsEdit(boolean set) {
		detail_KCH.setEnabled(set);
		detail_KCM.setEnabled(set);
		detail_JS.setEnabled(set);
		detail_room.setEnabled(set);
		detail_week.setEnabled(set);

		detail_LB.setEnabled(set);
		detail_KS.setEnabled(set);
		detail_YX.setEnabled(set);
		detail_time.setEnabled(set);
	}

	/**
	 * 验证输入的信息，为空返回提示
	 */
	private String checkInfo() {
		// Checks name, then week, then time, and returns only the first missing one;
		// whitespace-only input counts as empty, and "OK" means every required field is present.
		String message = "OK";

		// 课程名、上课周次、上课时间 三项为必填项
		if (detail_KCM.getText().toString().trim().equals("")) {
			message = "请输入课程名称";
		} else if (detail_week.getText().toString().trim().equals("")) {
			message = "请输入上课周次";
		} else if (detail_time.getText().toString().trim().equals("")) {
			message = "请输入上课时间";
		}

		return message;
	}

	// end checkInfo

	/**
	 * 保存当前课程信息
	 */
	private void insertCourseToDatabase() {
		// 添加键值对
		ContentValues values = new ContentValues();
		// time is not stored; the slot is saved as its DAY and SECTION numbers together with the
		// WEEK text and its WEEK_NUM code.
		values.put("KCH", courseCode);
		values.put("KCM", courseName);
		values.put("JS", teacher);

		values.put("LB", category);
		values.put("KS", examType);
		values.put("YX", department);

		values.put("WEEK_NUM", weekNum);
		
		values.put("WEEK", week);
		values.put("DAY", day);
		values.put("SECTION", section);
		values.put("ROOM", room);
		values.put("NOTE", note);
		// 数据库操作
		CourseDao cDao = new CourseDao(this);
		// Writes under the current courseId, so the caller must set courseId, day, section and
		// weekNum first.
		cDao.insertCourse(session.studentId, courseId, values);
	}// end insertCourseToDatabase()

	/**
	 * 返回事件
	 */
	public void btn_action_back(View view) {
		// A 保存 caption on either button means editing is in progress, so the message is shown and
		// the screen stays open.
		if (detail_editOrSave.getText().toString().equals("保存")
				|| detail_note_done.getText().toString().equals("保存")) {
			MessageDialog.show(Detail.this,
					"请先保存正在编辑的内容");
			return;
		} else {
			Detail.this.finish(); // 结束当前界面
		}
		// Reached only after finish, so the exit animation is not applied when leaving is refused.
		Detail.this.overridePendingTransition(R.anim.my_stand,
				R.anim.my_trans_bottom_out);
	}// end btn_action_back(View view)

	/** 第一页面的第一个button，删除或取消 */
	public void detail_info1(View view) {
		// The current caption decides the action: 删除 asks for confirmation, and 取消 leaves edit
		// mode.
		String s = detail_deleteOrCancel.getText() + "";
		if (s.equals("删除")) {
			ParMessage parMessage = new ParMessage();
			parMessage.setTitle("确认删除？");
			parMessage.setContent("删除后无法恢复！\n确定要删除本课程吗？");
			parMessage.setOkText("删除");
			parMessage.setCancelText("取消");
			Bundle bundleCA = new Bundle();
			bundleCA.putParcelable("_", parMessage);
			Intent intent = new Intent(Detail.this, Message.class);
			intent.putExtras(bundleCA);
			// Request code 0: onActivityResult treats result 1 from the Message screen as a
			// confirmed delete.
			Detail.this.startActivityForResult(intent, 0);
		} else if (s.equals("取消")) {
			// Cancelling discards typed text, because fillDetailTexts restores the member values
			// that were last loaded or saved.
			detail_deleteOrCancel.setText("删除");
			detail_editOrSave.setText("修改");
			fillDetailTexts();
			setDetailEditTextsEdit(false);
			toggleKeyboard(false);
			// 如果课程名为空，课程是添加后取消修改的
			if (courseName.equals("")) {
				// 关闭编辑界面
				mLayout2.setVisibility(View.GONE);
				// An empty courseName means the course was never saved with a name, so the view
				// goes back to mLayout1.
				mLayout1.setVisibility(View.VISIBLE);
			}

		}
	}// end detail_info1(View view)

	/** 第一页面的第二个button，修改或保存 */
	public void detail_info2(View view) {
		// 修改 unlocks the fields; 保存 validates them, copies them into the members and writes the
		// row.
		String s = detail_editOrSave.getText() + "";
		if (s.equals("修改")) {
			setDetailEditTextsEdit(true);
			detail_deleteOrCancel.setText("取消");
			detail_editOrSave.setText("保存");
			detail_KCH.requestFocus();
			Editable etext = detail_KCH.getText();
			// Puts the cursor after the existing course code, so typing continues at the end of
			// the text.
			Selection.setSelection(etext, detail_KCH.length());
			toggleKeyboard(true);

		} else if (s.equals("保存")) {
			String message = checkInfo();
			// On success the captions go back to 删除/修改 first, so Back is allowed again after the
			// save.
			if (message.equals("OK")) {
				// 按钮修改
				detail_deleteOrCancel.setText("删除");
				detail_editOrSave.setText("修改");
				// 刷新课程编辑信息
				readDetailTexts();
				// weekNum为空的处理
				if (weekNum.equals(""))
					weekNum = ",,";
				// 把课程信息保存到数据库
				setDetailEditTextsEdit(false);
				toggleKeyboard(false);
				// Runs after readDetailTexts so the typed values are written. On this path weekNum
				// becomes ",," if no week was picked, so the row is not written with an empty
				// code.
				insertCourseToDatabase();
				setResult(1); // 返回1给Main，通知Main更新界面
				// 调用统计计数
				Properties pp = new Properties();
				pp.setProperty("信息", session.studentId + "-" + session.studentName + "-"
						+ session.className + "-" + courseCode + "-" + courseName);
				StatTracker.trackEvent(Detail.this, "保存课程", pp);
				// 显示保存成功对话框
				MessageDialog.show(Detail.this,
						getString(R.string.save_ok));

			} else {
				// On failure the captions stay 取消/保存, so the user remains in edit mode with the
				// typed values.
				MessageDialog.show(Detail.this, message);
			}

		}

	}// end detail_info2(View view)

	/** 第一页面的第三个button，进入编辑备注 */
	public void detail_info3(View view) {
		// 显示编辑层
		mLayout1.setVisibility(View.GONE);
		mLayout2.setVisibility(View.VISIBLE);
		// Acts on the current caption: from 修改 it unlocks the course fields, and from 保存 it would
		// validate and save instead; the view argument is unused, so null is passed.
		detail_info2(null);
	}

	/** 第二页面的第一个button，取消 */
	public void detail_note1(View view) {
		// Drops the typed note by restoring the last saved note member and locking the field.
		detail_note.setEnabled(false);
		detail_note_cancel.setVisibility(View.INVISIBLE);
		detail_note_done.setText("编辑");
		toggleKeyboard(false);
		detail_note.setText(note);

	}

	/** 第二页面的第二个button，编辑或保存 */
	public void detail_note2(View view) {
		// 编辑操作
		String s = detail_note_done.getText() + "";
		// 编辑 unlocks the note with the cursor at its end; 保存 trims and stores the note.
		if (s.equals("编辑")) {
			detail_note.setEnabled(true);
			detail_note_cancel.setVisibility(View.VISIBLE);
			detail_note_done.setText("保存");
			detail_note.requestFocus();
			Editable etext = detail_note.getText();
			Selection.setSelection(etext, detail_note.length());
			toggleKeyboard(true);
		} else if (s.equals("保存")) {
			// On save, a new course first gets its whole row inserted. Then, when both the note
			// and weekNum are empty, updateCourse is called (the same call the delete path uses);
			// otherwise updateNote writes the note.
			detail_note.setEnabled(false);
			detail_note_cancel.setVisibility(View.INVISIBLE);
			detail_note_done.setText("编辑");
			toggleKeyboard(false);

			// 刷新笔记，其他信息
			note = detail_note.getText().toString().trim();
			// 需要保存其它信息
			if (isNewCourse)
				insertCourseToDatabase();

			// 把笔记信息保存到数据库
			CourseDao cd = new CourseDao(this);
			// 没有笔记也没有周次则删除
			if (note.equals("") && weekNum.equals(""))
				cd.updateCourse(session.studentId, courseId);
			else
				cd.updateNote(session.studentId, courseId, note);

			// Result 1 tells the caller to refresh, as on the other save and delete paths.
			setResult(1); // 返回1给Main，通知Main更新界面

			// 调用统计计数
			Properties pp = new Properties();
			// Unlike the other events, this payload carries the note text instead of the course
			// code and name.
			pp.setProperty("信息", session.studentId + "-" + session.studentName + "-" + session.className
					+ "-" + note);
			StatTracker.trackEvent(Detail.this, "保存笔记", pp);
			// 显示保存成功对话框
			MessageDialog.show(Detail.this,
					getString(R.string.save_ok));
		}

	}

	/**
	 * 键盘的弹出与收回
	 * 
	 * @param visibility
	 *            是否打开软键盘
	 */
	private void toggleKeyboard(boolean visibility) {

		// Showing uses the focused view, which is why callers request focus first; hiding uses the
		// decor view's window token and works whatever has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (visibility) {
			imm.showSoftInput(this.getCurrentFocus(),
					InputMethodManager.SHOW_FORCED);

		} else {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * 选择上课时间事件
	 */
	public void detail_select_time(View view) {
		// Request code 2: the picker's day and section come back in onActivityResult and change
		// only the members and the time text until the next save.
		Intent it = new Intent(Detail.this, com.dorvatra.ms_course.Dialog.Select_time.class);
		it.putExtra("day", Integer.parseInt(day)); // 0为周日，1-6分别为周一到周六
		it.putExtra("section", Integer.parseInt(section)); // 1-5为5节课
		Detail.this.startActivityForResult(it, 2);

	}

	/**
	 * 选择上课周次事件
	 */
	public void detail_select_week(View view) {
		// Request code 3: sends the current week text and its code so the picker can start from
		// them.
		Intent it = new Intent(Detail.this, com.dorvatra.ms_course.Dialog.Select_week.class);
		it.putExtra("week", week);
		it.putExtra("week_num", weekNum);
		Detail.this.startActivityForResult(it, 3);

	}

	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home are consumed here; other keys get their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			// 编辑时禁止返回
			if (detail_editOrSave.getText().toString().equals("保存")
					|| detail_note_done.getText().toString().equals("保存")) {
				// Same rule as btn_action_back: while a caption reads 保存, the key is consumed
				// without closing the screen.
				MessageDialog.show(Detail.this,
						"请先保存正在编辑的内容");
				return true;
			} else {
				Detail.this.finish(); // 结束当前界面
			}
			Detail.this.overridePendingTransition(R.anim.my_stand,
					R.anim.my_trans_bottom_out);
			// Back and Home are consumed after finishing, so the default handling does not finish
			// the screen a second time.
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}// end onKeyDown(int keyCode, KeyEvent event)

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 提示课程被删除了，可以有备注
		if (requestCode == 0 && resultCode == 1) {
			// Request 0 with result 1 is the confirmed delete: the course is removed through
			// updateCourse, and a non-empty note is kept as a separate entry.
			CourseDao cDao = new CourseDao(this);
			// 删除课表
			cDao.updateCourse(session.studentId, courseId);
			// 保存备注
			if (!note.equals("")) {
				// 新建一个备注
				courseId = (cDao.countCourses(session.studentId) + 1) + "";
				// Clearing weekNum and week makes the re-inserted row carry only the note, under
				// the new id count+1, so with 12 courses it becomes "13".
				weekNum = "";
				week = "";
				// 保存备注到数据库
				insertCourseToDatabase();
				cDao.updateNote(session.studentId, courseId, note);
			}
			// After a delete the view returns to mLayout1.
			mLayout1.setVisibility(View.VISIBLE);
			mLayout2.setVisibility(View.GONE);
			// 调用统计计数
			Properties pp = new Properties();
			pp.setProperty("信息", session.studentId + "-" + session.studentName + "-" + session.className
					+ "-" + courseCode + "-" + courseName);
			StatTracker.trackEvent(Detail.this, "删除课程", pp);
			// 显示删除成功提示
			MessageDialog.show(Detail.this, "成功删除");
			setResult(1); // 返回1给Main，通知Main更新界面
		} else if (requestCode == 2 && resultCode == 1) {
			// Missing extras default to 1, and the values come back as numbers that are turned
			// into strings; day 3 and section 4 give "星期三 第四节".
			day = data.getIntExtra("day", 1) + "";
			section = data.getIntExtra("section", 1) + "";
			time = getDay(day) + " " + getSection(section);
			detail_time.setText(time);
		} else if (requestCode == 3 && resultCode == 1) {
			// Only the members and the week text change here; the row is rewritten on the next 保存.
			week = data.getStringExtra("week") + "";
			weekNum = data.getStringExtra("week_num") + "";
			detail_week.setText(week);
		}
	}// end onActivityResult()

}// end class Detail
