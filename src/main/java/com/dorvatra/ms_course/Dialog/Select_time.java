/*
 * Picker for a weekday and a class section on two wheels. It is seeded from the "day" and
 * "section" extras and returns both with result code 1. Cancelling finishes without a result, so
 * the caller sees RESULT_CANCELED.
 */
package com.dorvatra.ms_course.Dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.Widget.ArrayWheelAdapter;
import com.dorvatra.ms_course.Widget.WheelView;

public class Select_time extends Activity {

    WheelView dayWheelView, sectionWheelView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_time);

        dayWheelView = (WheelView) findViewById(R.id.wheelView_day);
        sectionWheelView = (WheelView) findViewById(R.id.wheelView_section);
        String days[] = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        String sections[] = {"第一节", "第二节", "第三节", "第四节", "第五节"};
        dayWheelView.setAdapter(new ArrayWheelAdapter(days));
        sectionWheelView.setAdapter(new ArrayWheelAdapter(sections));
        Intent intent = getIntent();
        // day is the wheel index itself, with Sunday at 0; the default 1 selects Monday.
        dayWheelView.setCurrentItem(intent.getIntExtra("day", 1));
        // section is 1-based (1 to 5) but the wheel is 0-based; the default 1 selects the first
        // section.
        sectionWheelView.setCurrentItem(intent.getIntExtra("section", 1) - 1);
    }

    public void select_time_cancel(View v) {
        finish();
    }

    public void select_time_ok(View v) {
        Intent intent = new Intent();
        intent.putExtra("day", dayWheelView.getCurrentItem());
        // Converted back to 1-based, so the caller gets the same form it passed in.
        intent.putExtra("section", sectionWheelView.getCurrentItem() + 1);
        setResult(1, intent);
        finish();
    }
}
