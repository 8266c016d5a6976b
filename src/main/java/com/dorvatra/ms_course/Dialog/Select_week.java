/*
 * Picker for a range of teaching weeks from 1 to 20, with an optional odd-only or even-only
 * filter. It is seeded from the "week_num" and "week" extras. OK returns a label such as "3-8单周"
 * and a comma-wrapped list of the chosen weeks, with result code 1. A start week after the end
 * week is rejected with a message, and the picker stays open.
 */
package com.dorvatra.ms_course.Dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.Widget.NumberWheelAdapter;
import com.dorvatra.ms_course.Widget.WheelView;

public class Select_week extends Activity {

    WheelView firstWeekWheelView, secondWeekWheelView;
    RadioButton singleWeekBtn, doubleWeekBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_week);
        singleWeekBtn = (RadioButton) findViewById(R.id.radioButton_week1);
        doubleWeekBtn = (RadioButton) findViewById(R.id.radioButton_week2);
        firstWeekWheelView = (WheelView) findViewById(R.id.wheelView_week_start);
        secondWeekWheelView = (WheelView) findViewById(R.id.wheelView_week_end);
        firstWeekWheelView.setAdapter(new NumberWheelAdapter(1, 20, "从第%s周"));
        secondWeekWheelView.setAdapter(new NumberWheelAdapter(1, 20, "到第%s周"));
        Intent intent = getIntent();
        String week_num = "" + intent.getStringExtra("week_num");
        String week = "" + intent.getStringExtra("week");
        if (week_num.split(",").length > 1) {
            // week_num is expected in getWeek's form. For example, ",3,5,7," splits to ["", "3",
            // "5", "7"], so index 1 is the first week and the last element is the last week. A
            // missing extra ("null") or a code with no week (",") leaves the wheels at week 1.
            String[] week_num_split = week_num.split(",");
            firstWeekWheelView.setCurrentItem(Integer.parseInt(week_num_split[1])-1);
            secondWeekWheelView.setCurrentItem(Integer.parseInt(week_num_split[week_num_split.length - 1])-1);
        }
        // A label with neither parity text leaves both radio buttons as the layout sets them.
        if (week.contains("单周")) {
            singleWeekBtn.setChecked(true);
        } else if (week.contains("双周")) {
            doubleWeekBtn.setChecked(true);
        }
    }

    /**
     * Wraps the weeks in commas. For example, 3 to 8 with "单周" gives ",3,5,7,", and with "周" gives
     * ",3,4,5,6,7,8,". A range with no matching week, such as 4 to 4 with "单周", gives just ",".
     */
    private String getWeek(int firstWeek, int lastWeek, String radio) {
        String week_num = ",";
        if (radio.equals("周")) {
            for (int i = firstWeek; i <= lastWeek; i++) {
                week_num += i + ",";
            }
        } else if (radio.equals("单周")) {
            for (int i = firstWeek; i <= lastWeek; i++) {
                if (i % 2 == 1) {
                    week_num += i + ",";
                }
            }
        } else if (radio.equals("双周")) {
            for (int i = firstWeek; i <= lastWeek; i++) {
                if (i % 2 == 0) {
                    week_num += i + ",";
                }
            }
        }
        return week_num;
    }

    public void select_week_cancel(View v) {
        finish();
    }

    public void select_week_ok(View v) {
        // The wheels list weeks 1 to 20 at items 0 to 19, so 1 is added.
        int firstWeek = firstWeekWheelView.getCurrentItem() + 1;
        int lastWeek = secondWeekWheelView.getCurrentItem() + 1;
        if (lastWeek < firstWeek) {
            MessageDialog.show(Select_week.this, "起始周不能大于结束周");
            return;
        }
        // The plain "周" form, meaning every week, is used when neither parity button is checked.
        String radio = "周";
        if (singleWeekBtn.isChecked()) {
            radio = "单周";
        } else if (doubleWeekBtn.isChecked()) {
            radio = "双周";
        }
        // For example, 3, 8 and "单周" give "3-8单周"; the seeding in onCreate looks for "单周" or "双周"
        // in this label.
        String week = firstWeek + "-" + lastWeek + radio;
        String week_num = getWeek(firstWeek, lastWeek, radio);
        Intent intent = new Intent();
        intent.putExtra("week", week);
        intent.putExtra("week_num", week_num);
        setResult(1, intent);
        finish();
    }
}
