/*
 * Lists stored users in freshly inflated user_item rows that show the student id, name and class.
 * A row whose state is 1 shows the selected image, makes the id text visible and is marked not
 * clickable. Every row is tagged {student id, name}.
 */
package com.dorvatra.ms_course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.Object.UserInfo;

import java.util.ArrayList;

public class UserAdapter extends BaseAdapter {

    private ArrayList items;
    private Context context;

    public UserAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View item_view = inflater.inflate(R.layout.user_item, null);
        TextView text_XH = (TextView) item_view.findViewById(R.id.user_item_XH);
        TextView text_XM = (TextView) item_view.findViewById(R.id.user_item_XM);
        TextView text_BJ = (TextView) item_view.findViewById(R.id.user_item_BJ);

        UserInfo user = (UserInfo) items.get(position);
        text_XH.setText(user.getStudentId());
        text_XM.setText(user.getName());
        text_BJ.setText(user.getClassName());

        // Other states keep the layout's defaults. Since each view is newly inflated, no reset is
        // needed.
        if (user.getState() == 1) {
            item_view.findViewById(R.id.user_img_selected).setVisibility(View.VISIBLE);
            text_XH.setVisibility(View.VISIBLE);
            item_view.setClickable(false);
        }

        item_view.setTag(new String[]{ user.getStudentId(), user.getName() });
        return item_view;
    }
}
