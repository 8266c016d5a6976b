/*
 * Shows countdown entries, inflating a new item_ctdn row on every getView call. Each row shows the
 * title and the day count without its sign, and the sign sets the row colours. Each row is tagged
 * with the string array {id, title, signed days left, date, tag} for code that reads the view's
 * tag.
 */
package com.dorvatra.ms_course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.Object.Countdown;

import java.util.ArrayList;

public class CountdownAdapter extends BaseAdapter {

    /**
     * Raw list: getView casts each element to Countdown, so an element of any other type throws
     * ClassCastException.
     */
    private ArrayList items;
    private Context context;

    public CountdownAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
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
        // convertView is never reused, so nothing from a recycled row carries over. With a null
        // root, the layout's root layout parameters are not applied.
        View item_view = inflater.inflate(R.layout.item_ctdn, null);
        LinearLayout layout_last = (LinearLayout) item_view.findViewById(R.id.layout_last);
        LinearLayout layout_day = (LinearLayout) item_view.findViewById(R.id.layout_day);
        TextView tv_title = (TextView) item_view.findViewById(R.id.d_title);
        TextView tv_last = (TextView) item_view.findViewById(R.id.d_last);

        Countdown countdown = (Countdown) items.get(position);

        tv_title.setText(countdown.getTitle());
        // Example: 3 days left gives blue, -2 gives yellow, and 0 gives red.
        if (countdown.getDaysLeft() > 0) {
            layout_last.setBackgroundColor(context.getResources().getColor(R.color.my_blue));
            layout_day.setBackgroundColor(context.getResources().getColor(R.color.my_blue_dark));
        } else if (countdown.getDaysLeft() < 0) {
            layout_last.setBackgroundColor(context.getResources().getColor(R.color.my_yellow_light));
            layout_day.setBackgroundColor(context.getResources().getColor(R.color.my_yellow_dark));
        } else {
            layout_last.setBackgroundColor(context.getResources().getColor(R.color.my_red_light));
            layout_day.setBackgroundColor(context.getResources().getColor(R.color.my_red_dark));
        }
        // Only the magnitude is shown, so -2 appears as "2" and the sign is visible only through
        // the colour.
        tv_last.setText(String.valueOf(countdown.getDaysLeft() < 0 ? -countdown.getDaysLeft() : countdown.getDaysLeft()));

        // Unlike the displayed text, the third element keeps the sign, for example "-2".
        item_view.setTag(new String[]{
                countdown.getId(),
                countdown.getTitle(),
                countdown.getDaysLeft() + "",
                countdown.getDate(),
                countdown.getTag()
        });

        return item_view;
    }
}
