/*
 * Builds the week grid with one row per Course, which is one section. Each row shows the section
 * number and then appends seven day cells inflated from item_view_week_course, each holding that
 * day's course name and room.
 */
package com.dorvatra.ms_course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.Object.Course;
import com.dorvatra.ms_course.Widget.DensityUtil;

public class WeekAdapter extends BaseAdapter {

    private Context context;
    /**
     * The total pixel width from which each cell's name width is derived.
     */
    private int width;
    Course[] courses;

    public WeekAdapter(Context context, Course[] courses, int width) {
        this.context = context;
        this.width = width;
        this.courses = courses;
    }

    @Override
    public int getCount() { return courses.length; }

    @Override
    public Object getItem(int position) { return courses[position]; }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position is the section row and is also stored in each cell's tag.
        Course course = courses[position];
        LayoutInflater inflater = LayoutInflater.from(context);
        View item_view = inflater.inflate(R.layout.item_view_week, null);
        LinearLayout itemBox = (LinearLayout) item_view.findViewById(R.id.linearLayout_vw_item_box);

        TextView textView = (TextView) itemBox.findViewById(R.id.textView_vw_item_num);
        textView.setText(course.getNumber());

        // Example: if width is 1080 and 25dp converts to 75px, then (1080 - 75) / 5 - 1 = 200px.
        int cellWidth = (width - DensityUtil.dpToPx(context, 25.0F)) / 5 - 1;
        // Day columns are 1-based, 1..7 (Sunday last), and are appended to itemBox in order. The
        // getters on Course take the same index.
        for (int i = 1; i < 8; i++) {
            View item = inflater.inflate(R.layout.item_view_week_course, null);
            RelativeLayout relativeLayout = (RelativeLayout) item.findViewById(R.id.relativeLayout_vw_item);
            String id = course.getCourseId(i);
            // Only cells holding a course get a tag {courseId, day column, section row, ""}, so
            // empty cells have a null tag. getCourseId must not return null.
            if (!id.equals(""))
                relativeLayout.setTag(new String[]{
                        id,
                        i + "",
                        position + "",
                        ""
                });
            TextView tv_name = (TextView) relativeLayout.findViewById(R.id.textView_vw_item_KCM);
            TextView tv_room = (TextView) relativeLayout.findViewById(R.id.textView_vw_item_ROOM);
            // Only the name text gets the fixed width. The room text keeps its layout width.
            tv_name.setWidth(cellWidth);
            tv_name.setText(course.getCourseName(i));
            tv_room.setText(course.getRoom(i));
            itemBox.addView(item);
        }
        return item_view;
    }
}
