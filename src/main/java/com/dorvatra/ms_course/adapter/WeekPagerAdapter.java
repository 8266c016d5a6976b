/*
 * Pages through the seven days of one week for the student xh. Each page is a ListView built on
 * demand from CourseDao.queryCourses for that day and week, and wrapped in a CourseAdapter. Pages
 * are removed from the container when destroyed, and a page is matched by the ListView itself.
 */
package com.dorvatra.ms_course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.util.CourseDao;

import java.util.ArrayList;

public class WeekPagerAdapter extends PagerAdapter {

    private Context context;
    private String xh;
    private int week;

    public WeekPagerAdapter(Context context, String xh, int week) {
        this.context = context;
        this.xh = xh;
        this.week = week;
    }

    @Override
    public int getCount() {
        return 7;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Session session = (Session) context.getApplicationContext();
        // state is shown only on today's page within weeks 1..19
        boolean showState = position == session.dayOfWeek && session.currentWeek > 0 && session.currentWeek < 20;
        CourseDao courseDao = new CourseDao(context);
        // The query runs each time a page is instantiated, so a page reflects the database as it
        // is at that moment.
        ArrayList items = courseDao.queryCourses(xh, position, week);
        CourseAdapter adapter = new CourseAdapter(context, items, showState);

        ListView listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(adapter);

        container.addView(listView);
        return listView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
