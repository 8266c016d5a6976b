/*
 * Shows one day's course rows for a week page. getView picks a layout from the item's state and
 * fills its texts. When showState is on for a this-week course, it reads the reminder lead time
 * and the section times through CourseDao and colours the row line from the current clock through
 * highlightCurrent. That method works on the stateImage and lineImage fields, so getView must
 * assign them before calling it.
 */
package com.dorvatra.ms_course.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.Object.CourseItem;
import com.dorvatra.ms_course.Widget.DensityUtil;
import com.dorvatra.ms_course.util.CourseDao;
import com.dorvatra.ms_course.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Builds one row per CourseItem, chosen by type. convertView is never reused, so each call
 * inflates a fresh layout. Tags are {id, day, section, marker}, with "no" marking rows that
 * show no course.
 */
public class CourseAdapter extends BaseAdapter {

    private ArrayList items;
    private Context context;
    boolean showState;
    /**
     * Hold views of the row that the latest getView call is building. Each call overwrites them,
     * so they are only meaningful during that call.
     */
    ImageView stateImage;
    ImageView lineImage;

    public CourseAdapter(Context context, ArrayList items, boolean showState) {
        this.items = items;
        this.context = context;
        this.showState = showState;
    }

    /**
     * Seconds since midnight, for example 8:30:00 gives 8*3600 + 30*60 = 30600.
     */
    int toSeconds(int h, int m, int s) {
        return h * 60 * 60 + m * 60 + s;
    }

    /**
     * remindMinute must parse as an integer, or Integer.parseInt throws. Example: start 8:30 with
     * remindMinute "10" gives yellow from 8:20:00 up to 8:29:59, then green until just before the
     * end time. Times are compared within one day, with no wrap past midnight. Outside both
     * windows only stateImage is hidden, and lineImage keeps the white that getView set.
     */
    void highlightCurrent(int startHour, int startMinute, int endHour, int endMinute, String remindMinute) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // before class
        if (toSeconds(hour, minute, second) >= toSeconds(startHour, startMinute, 0) - Integer.parseInt(remindMinute) * 60
                && toSeconds(hour, minute, second) < toSeconds(startHour, startMinute, 0)) {
            lineImage.setBackgroundColor(context.getResources().getColor(R.color.my_yellow_light));
        }
        // on class
        else if (toSeconds(hour, minute, second) >= toSeconds(startHour, startMinute, 0)
                && toSeconds(hour, minute, second) < toSeconds(endHour, endMinute, 0)) {
            lineImage.setBackgroundColor(context.getResources().getColor(R.color.my_green));
        }
        // otherwise no state shown
        else {
            stateImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        CourseItem item = (CourseItem) items.get(position);
        int type = item.getState();
        View item_view = convertView;

        String id = item.getId();

        // type 2: a day without courses
        if (type == 2) {
            item_view = inflater.inflate(R.layout.item_weekend, null);
            // Weekend rows always carry "1" as their section element.
            item_view.setTag(new String[]{
                    id,
                    StringUtil.intToString(item.getDay()),
                    "1",
                    "no"
            });
        } else {
            String note = item.getNote();
            // types 3 and 4: no week code, or an empty section
            if (type == 4 || type == 3) {
                item_view = inflater.inflate(R.layout.item_no, null);
                TextView tv_section = (TextView) item_view.findViewById(R.id.textView_SECTION);
                tv_section.setText(item.getSectionText());
                TextView tv_note = (TextView) item_view.findViewById(R.id.textView_note);
                ImageView imageView = (ImageView) item_view.findViewById(R.id.imageView_line);
                // The line image stays visible only when state display is on.
                if (!showState)
                    imageView.setVisibility(View.GONE);
                tv_note.setText(note);
                ImageView imageView_note = (ImageView) item_view.findViewById(R.id.imageView_note);
                // note must be non-null, since equals is called on it. INVISIBLE rather than GONE
                // keeps the icon's space, so the row's layout does not shift.
                if (note.equals(""))
                    imageView_note.setVisibility(View.INVISIBLE);
                item_view.setTag(new String[]{
                        id,
                        StringUtil.intToString(item.getDay()),
                        StringUtil.intToString(item.getSection()),
                        "no"
                });
            } else {
                // type 1: a course of another week, type 0: of this week
                if (type == 1) {
                    item_view = inflater.inflate(R.layout.item_not_today, null);
                } else if (type == 0) {
                    item_view = inflater.inflate(R.layout.item_today, null);
                }

                TextView tv_section = (TextView) item_view.findViewById(R.id.textView_SECTION);
                TextView tv_kcm = (TextView) item_view.findViewById(R.id.textView_KCM);
                TextView tv_js = (TextView) item_view.findViewById(R.id.textView_JS);
                TextView tv_week = (TextView) item_view.findViewById(R.id.textView_WEEK);
                TextView tv_room = (TextView) item_view.findViewById(R.id.textView_ROOM);

                ImageView imageView_note = (ImageView) item_view.findViewById(R.id.imageView_note);
                // These fields must be set here, before highlightCurrent reads them further down.
                stateImage = (ImageView) item_view.findViewById(R.id.imageView_course_state);
                lineImage = (ImageView) item_view.findViewById(R.id.imageView_line);

                if (note.equals(""))
                    imageView_note.setVisibility(View.INVISIBLE);

                int itemPosition = item.getPosition();
                // Positions 5 (first of several in a section) and 6 (a middle one) indent the
                // divider by 68dp. Positions 6 and 7 (the last) show no section text.
                if (itemPosition == 5 || itemPosition == 6) {
                    ImageView line = (ImageView) item_view.findViewById(R.id.imageView_item_line);
                    line.setPadding(DensityUtil.dpToPx(context, 68.0F), 0, 0, 0);
                }

                if (itemPosition == 6 || itemPosition == 7)
                    tv_section.setText("");
                else
                    tv_section.setText(item.getSectionText());

                tv_kcm.setText(item.getName());
                tv_js.setText(item.getDepartment());
                tv_week.setText(item.getWeek());
                tv_room.setText(item.getRoom());

                if (!showState) {
                    stateImage.setVisibility(View.GONE);
                    lineImage.setVisibility(View.GONE);
                } else {
                    // The line is reset to white first, because highlightCurrent recolours it only
                    // inside the reminder or class window.
                    lineImage.setBackgroundColor(context.getResources().getColor(R.color.my_white));
                    if (type == 0) {
                        String remindMinute = "";
                        String num = "";
                        // A new CourseDao is made for each row. In the config row, column 0 is the
                        // lead time in minutes and column 1 is the key passed to getRemindCursor
                        // along with the section. If no config row exists, both stay empty.
                        CourseDao courseDao = new CourseDao(context);
                        Cursor cursor = courseDao.getConfig();
                        if (cursor.moveToNext()) {
                            remindMinute = cursor.getString(0);
                            num = cursor.getString(1);
                        }
                        cursor.close();
                        // Columns 2 to 5 are read as start hour, start minute, end hour and end
                        // minute. With no matching row there is no highlight: the line stays white
                        // and the state image stays visible.
                        cursor = courseDao.getRemindCursor(num, item.getSection());
                        if (cursor.moveToNext()) {
                            int startHour = cursor.getInt(2);
                            int startMinute = cursor.getInt(3);
                            int endHour = cursor.getInt(4);
                            int endMinute = cursor.getInt(5);
                            highlightCurrent(startHour, startMinute, endHour, endMinute, remindMinute);
                        }
                        cursor.close();
                    }
                }

                // Course rows end their tag with "" where other rows use "no".
                item_view.setTag(new String[]{
                        id,
                        StringUtil.intToString(item.getDay()),
                        StringUtil.intToString(item.getSection()),
                        ""
                });
            }
        }
        return item_view;
    }
}
