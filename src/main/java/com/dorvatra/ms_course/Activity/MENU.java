/*
 * Settings menu screen that shows the signed-in student's details, lets the user pick a
 * first-period start time and a pre-class reminder, and returns a result code to the Activity that
 * started it. onCreate loads the two settings from the first row of CourseDao's config cursor into
 * classTime and alarmMinutes. Each change made through a popup writes both values back and then
 * calls AlarmScheduler.schedule. The About and FAQ rows carry NEW badges whose state lives in the
 * "is_first_click" preferences and is cleared on first tap. Exit, logout and the user row finish
 * with RESULT_OK, -2 and 3, which Main.onActivityResult turns into closing, the login screen or
 * the user screen.
 */
package com.dorvatra.ms_course.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvatra.ms_course.Alarm.AlarmScheduler;
import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.util.CourseDao;
import com.dorvatra.ms_course.view.BadgeView;
import com.stat.sdk.StatTracker;

import java.util.Properties;

public class MENU extends Activity {
    /**
     * Opened in onCreate; menu_about and menu_faq write through it, so they rely on onCreate
     * having run.
     */
    SharedPreferences prefs;
    BadgeView faqBadge, aboutBadge;
    Session session;
    /**
     * At most one popup is tracked at a time; showPopup dismisses the previous one before
     * replacing it, and the field is not cleared after dismissal.
     */
    PopupWindow popup = null;
    /**
     * These defaults hold until onCreate reads the stored config; the popups only ever set "800"
     * or "830" here.
     */
    private String classTime = "830";
    /**
     * The popups only ever set "0", "5", "10", "15" or "20" here; onCreate may replace it with
     * whatever the config row holds.
     */
    private String alarmMinutes = "15";

    /**
     * Any value other than "800", including an unexpected one read from config, is shown as the
     * 8:30 start.
     */
    private void updateClassTime() {
        String text = this.classTime.equals("800") ? "第一节8:00上课" : "第一节8:30上课";
        TextView view = (TextView) findViewById(R.id.textView_menu_class_time);
        view.setText(text);
    }

    /**
     * Inflates layoutId as a focusable popup; buttonId names the option to tint as selected, and 0
     * skips tinting, though both callers pass a nonzero id.
     */
    private void showPopup(final View v, final int layoutId, final int buttonId) {
        dismissPopup();
        final View layout = getLayoutInflater().inflate(layoutId, null);
        if (buttonId != 0) {
            // highlight the currently selected option
            final Button button = (Button) layout
                    .findViewById(buttonId);
            button.setTextColor(Color.parseColor("#DA551E"));
        }
        this.popup = new PopupWindow(layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.popup.setOutsideTouchable(true);
        // An empty background drawable is what lets outside touches close the popup on older
        // platform versions, which ignore setOutsideTouchable without one.
        this.popup.setBackgroundDrawable(new ColorDrawable());
        // The offsets put the popup's left edge at the anchor's right edge and its top at the
        // anchor's vertical middle: for an anchor 300 px wide and 80 px tall, x is 300 and y is
        // -40 from the anchor's bottom-left corner.
        this.popup.showAsDropDown(v, v.getWidth(), -v.getHeight() / 2);
    }

    /**
     * Only the four listed minute values get a reminder text; "0" and any other stored value show
     * the reminder-off text.
     */
    private void updateAlarmText() {
        String text;
        if (this.alarmMinutes.equals("5")) {
            text = "课前5分钟提醒";
        } else if (this.alarmMinutes.equals("10")) {
            text = "课前10分钟提醒";
        } else if (this.alarmMinutes.equals("15")) {
            text = "课前15分钟提醒";
        } else if (this.alarmMinutes.equals("20")) {
            text = "课前20分钟提醒";
        } else {
            text = "关闭课前提醒";
        }
        TextView view = (TextView) findViewById(R.id.textView_menu_alarm);
        view.setText(text);
    }

    private void dismissPopup(){
        if (this.popup != null) {
            this.popup.dismiss();
        }
    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED, which
     * Main.onActivityResult ignores.
     */
    public void btn_action_back(View v) {
        finish();
        overridePendingTransition(R.anim.my_trans_left_in,
                R.anim.my_trans_right_out);
    }

    public void btn_exit(View v) {
        // The popup is dismissed before finishing so its window does not outlive the Activity; the
        // other popup-driven handlers start the same way.
        dismissPopup();
        // RESULT_OK makes Main finish too, so this closes both screens.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }

    public void btn_logout(View v) {
        dismissPopup();
        CourseDao dbHelper = new CourseDao(this);
        // markUserUpdated runs on a fresh CourseDao before the result is set and the Activity
        // finishes.
        dbHelper.markUserUpdated();
        // -2 tells the caller to go to the login screen
        setResult(-2);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Invoked from the alarm popup's buttons, where the clicked view's id picks the minutes. An id
     * outside the five cases leaves alarmMinutes unchanged, yet the config is still rewritten and
     * schedule still called.
     */
    public void btn_set_alarm(View v) {
        dismissPopup();
        switch (v.getId()) {
            case R.id.button_menu_alarm_0:
                this.alarmMinutes = "0";
                break;
            case R.id.button_menu_alarm_5:
                this.alarmMinutes = "5";
                break;
            case R.id.button_menu_alarm_10:
                this.alarmMinutes = "10";
                break;
            case R.id.button_menu_alarm_15:
                this.alarmMinutes = "15";
                break;
            case R.id.button_menu_alarm_20:
                this.alarmMinutes = "20";
                break;
        }
        updateAlarmText();
        // Both settings are saved together in the order onCreate reads them back (column 0 alarm
        // minutes, column 1 class time), and AlarmScheduler.schedule is called only after the
        // save.
        new CourseDao(this).updateConfig(this.alarmMinutes, this.classTime);
        new AlarmScheduler(this).schedule();
    }

    /**
     * Same flow as btn_set_alarm for the start time: pick by view id, refresh the label, save both
     * settings, then reschedule.
     */
    public void btn_set_time(View v) {
        dismissPopup();
        switch (v.getId()) {
            case R.id.button_menu_time_830:
                this.classTime = "830";
                break;
            case R.id.button_menu_time_800:
                this.classTime = "800";
                break;
        }
        updateClassTime();
        new CourseDao(this).updateConfig(this.alarmMinutes, this.classTime);
        new AlarmScheduler(this).schedule();
    }

    public void menu_about(View v) {
        // commit stores false synchronously, so the badge stays hidden the next time onCreate
        // reads the key; the live badge is hidden here before About opens.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("about_first_click", false);
        editor.commit();
        aboutBadge.hide();
        Intent intent = new Intent(this, About.class);
        startActivity(intent);
        overridePendingTransition(R.anim.my_trans_right_in,
                R.anim.my_trans_left_out);
    }

    public void menu_faq(View v) {
        // Same steps as menu_about, using the FAQ key, badge and screen.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("faq_first_click", false);
        editor.commit();
        faqBadge.hide();
        Intent intent = new Intent(this, FAQ.class);
        startActivity(intent);
        overridePendingTransition(R.anim.my_trans_right_in,
                R.anim.my_trans_left_out);
    }

    public void menu_feedback(View v) {
        Intent intent = new Intent(this, FeedBack.class);
        startActivity(intent);
        overridePendingTransition(R.anim.my_trans_right_in,
                R.anim.my_trans_left_out);
    }

    public void menu_set_alarm(View v) {
        // Maps the current minutes to the popup button to highlight, e.g. "10" selects
        // button_menu_alarm_10; "0" or an unknown value keeps the off button.
        int buttonId = R.id.button_menu_alarm_0;
        if (this.alarmMinutes.equals("5")) {
            buttonId = R.id.button_menu_alarm_5;
        } else if (this.alarmMinutes.equals("10")) {
            buttonId = R.id.button_menu_alarm_10;
        } else if (this.alarmMinutes.equals("15")) {
            buttonId = R.id.button_menu_alarm_15;
        } else if (this.alarmMinutes.equals("20")) {
            buttonId = R.id.button_menu_alarm_20;
        }
        showPopup(v, R.layout.menu_set_alarm, buttonId);
    }

    public void menu_set_time(View v) {
        // Only "800" selects the 8:00 button; everything else highlights 8:30, matching
        // updateClassTime.
        int buttonId = R.id.button_menu_time_830;
        if (this.classTime.equals("800")) {
            buttonId = R.id.button_menu_time_800;
        }
        showPopup(v, R.layout.menu_set_time, buttonId);
    }

    public void menu_user(View v) {
        // Main answers result 3 by opening the User screen for result.
        setResult(3);
        finish();
        overridePendingTransition(R.anim.my_trans_right_in,
                R.anim.my_trans_left_out);
    }

    public void menu_xiaoli(View v) {
        Intent intent = new Intent(this, Xiaoli.class);
        startActivity(intent);
        overridePendingTransition(R.anim.my_trans_right_in,
                R.anim.my_trans_left_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
        session = (Session) getApplicationContext();
        if (session.studentId.equals("")) {
            Intent intent = new Intent(this, Start.class);
            startActivity(intent);
            finish();
        }
        final RelativeLayout faqLayout = (RelativeLayout) findViewById(R.id.relativeLayout_faq);
        faqBadge = new BadgeView(this, faqLayout);
        // A missing key defaults to true, so a fresh install shows every NEW badge.
        prefs = getSharedPreferences("is_first_click", MODE_PRIVATE);
        boolean faqFirstClick = prefs.getBoolean("faq_first_click", true);
        if (faqFirstClick) {
            faqBadge.setText("NEW");
            faqBadge.setTextColor(Color.WHITE);
            faqBadge.setTextSize(12);
            faqBadge.setBadgePosition(6);
            faqBadge.show();
        } else {
            faqBadge.hide();
        }
        final RelativeLayout aboutLayout = (RelativeLayout) findViewById(R.id.relativeLayout_about);
        aboutBadge = new BadgeView(this, aboutLayout);
        boolean aboutFirstClick = prefs.getBoolean("about_first_click", true);
        if (aboutFirstClick) {
            aboutBadge.setText("NEW");
            aboutBadge.setTextColor(Color.WHITE);
            aboutBadge.setTextSize(12);
            aboutBadge.setBadgePosition(6);
            aboutBadge.show();
        } else {
            aboutBadge.hide();
        }
        TextView xh = (TextView) findViewById(R.id.textView_menu_xh);
        TextView xm = (TextView) findViewById(R.id.textView_menu_xm);
        TextView bj = (TextView) findViewById(R.id.textView_menu_bj);
        bj.setText(session.className);
        xm.setText(session.studentName);
        xh.setText(session.studentId);
        CourseDao dbHelper = new CourseDao(this);
        // The first config row supplies alarm minutes from column 0 and class time from column 1;
        // with no row the field defaults stay. The cursor is closed before the labels are
        // refreshed.
        Cursor cursor = dbHelper.getConfig();
        if (cursor.moveToNext()) {
            this.alarmMinutes = cursor.getString(0);
            this.classTime = cursor.getString(1);
        }
        cursor.close();
        updateClassTime();
        updateAlarmText();
        Properties p = new Properties();
        // The analytics event carries the student id, name and class joined by hyphens.
        p.setProperty("信息", session.studentId + "-" + session.studentName + "-" + session.className);
        StatTracker.trackEvent(this, "进入菜单", p);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same reverse slide as btn_action_back and no result; Home goes
        // through btn_exit, whose View argument is unused, so null is accepted.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.my_trans_left_in,
                        R.anim.my_trans_right_out);
                break;
            case KeyEvent.KEYCODE_HOME:
                btn_exit(null);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Only the keys handled above are consumed; volume and other keys get their default
        // handling.
        return true;
    }
}
