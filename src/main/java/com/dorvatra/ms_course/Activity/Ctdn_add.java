/*
 * Collects a new countdown: a title, a date picked on three wheel views, and a top checkbox.
 * onCreate sets calendar to now before initDatePicker, which reads it to fill the date label, the
 * date key and the wheel contents. It also attaches DateFullChangeListener to the year and month
 * wheels and DateChangeListener to the day wheel. btn_item_add writes the item through CourseDao
 * and, once hasLast finds it, returns 10 so Ctdn reloads.
 */
package com.dorvatra.ms_course.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.Widget.ArrayWheelAdapter;
import com.dorvatra.ms_course.Widget.WheelView;
import com.dorvatra.ms_course.util.CourseDao;
import com.dorvatra.ms_course.util.StringUtil;
import com.dorvatra.ms_course.Dialog.MessageDialog;
import com.dorvatra.ms_course.Object.Countdown;

import java.util.Calendar;
import java.util.Properties;

public class Ctdn_add extends Activity {

    /**
     * Holds the selected date as a key string from StringUtil.longToString, with dateText holding
     * the display text. btn_item_add stores them in the Countdown through setTop and setDate.
     */
    String dateKey;
    String dateText;


    /**
     * Maps Calendar's DAY_OF_WEEK values (SUNDAY=1 to SATURDAY=7) to Chinese weekday names; any
     * other value gives an empty string.
     */
    public String weekdayName(int i) {
        String week = "";
        switch (i) {
            case Calendar.SUNDAY:
                week = "星期日";
                break;
            case Calendar.MONDAY:
                week = "星期一";
                break;
            case Calendar.TUESDAY:
                week = "星期二";
                break;
            case Calendar.WEDNESDAY:
                week = "星期三";
                break;
            case Calendar.THURSDAY:
                week = "星期四";
                break;
            case Calendar.FRIDAY:
                week = "星期五";
                break;
            case Calendar.SATURDAY:
                week = "星期六";
                break;
            default:
                break;
        }
        return week;
    }

    /**
     * Left-pads a single character with 0, so "3" becomes "03". "12" and an empty string come back
     * as they are.
     */
    public String padTwoDigits(String s) {
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }

    public void initDatePicker() {
        dateView = (TextView) findViewById(R.id.textView_ctdn_add_date);
        dateKey = StringUtil.longToString(calendar.getTimeInMillis());
        dateText = getString(
                R.string.ctdn_date_format,
                calendar.get(Calendar.YEAR),
                padTwoDigits("" + (1 + calendar.get(Calendar.MONTH))),
                calendar.get(Calendar.DATE),
                weekdayName(calendar.get(Calendar.DAY_OF_WEEK)));
        dateView.setText(dateText);
        // The year wheel starts at 1900 and has the current year minus 1800 entries. Its last
        // entry is therefore the current year plus 99, and the current year sits at index current
        // year minus 1900.
        int yearSize = calendar.get(Calendar.YEAR) - 1800;
        int monthSize = 12;
        // Day entries cover 1 to the number of days in the calendar's current month. That array is
        // kept in the dayOptions field, while the year and month arrays are locals.
        int daySize = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] year = new String[yearSize];
        String[] month = new String[monthSize];
        dayOptions = new String[daySize];
        WheelView dayView = (WheelView) findViewById(R.id.wheelView_day);
        dayView.setLabel("日");
        WheelView monthView = (WheelView) findViewById(R.id.wheelView_month);
        monthView.setLabel("月");
        WheelView yearView = (WheelView) findViewById(R.id.wheelView_year);
        yearView.setLabel("年");
        for (int j = 0; j < yearSize; j++) {
            year[j] = "" + (j + 1900);
        }
        for (int j = 0; j < monthSize; j++) {
            month[j] = "" + (j + 1);
        }
        for (int j = 0; j < calendar.getActualMaximum(Calendar.DATE); j++) {
            dayOptions[j] = "" + (j + 1);
        }
        yearView.setAdapter(new ArrayWheelAdapter(year));
        monthView.setAdapter(new ArrayWheelAdapter(month));
        dayView.setAdapter(new ArrayWheelAdapter(dayOptions));
        DateFullChangeListener dateFullChangeListener = new DateFullChangeListener(this, yearView, monthView, dayView);
        DateChangeListener dateChangeListener = new DateChangeListener(this, yearView, monthView, dayView);
        yearView.addChangingListener(dateFullChangeListener);
        monthView.addChangingListener(dateFullChangeListener);
        dayView.addChangingListener(dateChangeListener);
        // Month indexes match Calendar.MONTH, which counts from 0, and the day index is the day of
        // month minus 1, so all three wheels open on today.
        yearView.setCurrentItem(calendar.get(Calendar.YEAR) - 1900);
        monthView.setCurrentItem(calendar.get(Calendar.MONTH));
        dayView.setCurrentItem(calendar.get(Calendar.DATE) - 1);
    }


    public void btn_countdown_back(View view) {
        finish();
        overridePendingTransition(R.anim.my_trans_left_in, R.anim.my_trans_right_out);
    }

    public void btn_item_add(View view) {
        String tag;
        EditText titleEdit = (EditText) findViewById(R.id.edit_d_title);
        // Only an empty title is refused; a title of spaces passes because the text is not
        // trimmed.
        if (titleEdit.getText().toString().equals("") || titleEdit.getText() == null) {
            MessageDialog.show(this, "请输入标题");
            return;
        }
        CourseDao countdownDao = new CourseDao(this);
        CheckBox topCheckBox = (CheckBox) findViewById(R.id.checkBox_ctdn_add_top);
        Countdown countdown = new Countdown();
        // With the box checked, clearLastTop runs before the insert and the new item gets tag 1;
        // otherwise the tag is 0.
        if (topCheckBox.isChecked()) {
            tag = "1";
            countdownDao.clearLastTop();
        } else {
            tag = "0";
        }
        // The id comes from getLastId before the insert, and hasLast uses it after the insert to
        // confirm the row was written.
        String id = countdownDao.getLastId();
        countdown.setId(id);
        countdown.setTitle(titleEdit.getText().toString());
        countdown.setDate(dateText);
        countdown.setTop(dateKey);
        countdown.setTag(tag);
        countdownDao.insertLast(countdown);
        if (countdownDao.hasLast(id)) {
            MessageDialog.show(this, "添加倒数日成功");
            // Code 10 makes Ctdn restart and show the new item. On failure no result is set and
            // the form stays open.
            setResult(10);
            btn_countdown_back(null);
        } else {
            MessageDialog.show(this, "添加倒数日失败");
        }
        System.out.println(countdown.getId() + countdown.getTitle() + countdown.getDate() + countdown.getTop());
        Properties properties = new Properties();
        properties.setProperty("信息", session.studentId + "-" + session.studentName + "-" + session.className + "-" + countdown.getTitle());
        com.stat.sdk.StatTracker.trackEvent(this, "添加倒数日", properties);

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ctdn_add);
        calendar = Calendar.getInstance();
        initDatePicker();
        session = (Session) getApplicationContext();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys get their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            btn_countdown_back(null);
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    TextView dateView;
    Calendar calendar;
    String[] dayOptions;
    private Session session;
}
