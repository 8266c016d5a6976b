/*
 * Lists countdown days. A header shows the item returned by getLast, and a list shows every item
 * from getAllLasts; both are read from CourseDao in onCreate. Tapping an item opens Ctdn_detail
 * and the add button opens Ctdn_add, each started for a result. When a child returns a code of 10
 * or more, the screen restarts itself so the header and list are read again instead of being
 * patched in place.
 */
package com.dorvatra.ms_course.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.util.CourseDao;
import com.dorvatra.ms_course.Object.Countdown;
import com.dorvatra.ms_course.adapter.CountdownAdapter;

import java.util.ArrayList;
import java.util.Properties;

public class Ctdn extends Activity {


    public void btn_action_add(View view) {
        startActivityForResult(new Intent(this, Ctdn_add.class), 0);
        overridePendingTransition(R.anim.my_trans_right_in, R.anim.my_trans_left_out);
    }

    public void btn_countdown_back(View view) {
        finish();
        overridePendingTransition(R.anim.my_trans_left_in, R.anim.my_trans_right_out);
    }

    /**
     * Expects the tapped view's tag to be a String[] of at least five entries in the order id,
     * title, days left, date, tag. The entries go to Ctdn_detail as string extras under those
     * names.
     */
    public void btn_detail_ctdn(View view) {
        String[] strings = (String[]) view.getTag();
        Intent intent = new Intent(this, Ctdn_detail.class);
        intent.putExtra("id", strings[0]);
        intent.putExtra("title", strings[1]);
        intent.putExtra("left", strings[2]);
        intent.putExtra("date", strings[3]);
        intent.putExtra("tag", strings[4]);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.my_trans_bottom_in, R.anim.my_stand);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 10 (item added or made top) and 11 (item deleted) come from Ctdn_add and
        // Ctdn_detail. RESULT_OK is -1 and RESULT_CANCELED is 0, so a plain back press leaves the
        // list as it is.
        if (resultCode >= 10) {
            startActivity(new Intent(this, Ctdn.class));
            finish();
            overridePendingTransition(R.anim.my_trans_left_in, R.anim.my_trans_right_out);
            if (resultCode == 11) {
                // This later call replaces the slide set above with the bottom-out animation,
                // which matches how Ctdn_detail closes.
                overridePendingTransition(R.anim.my_stand, R.anim.my_trans_bottom_out);
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ctdn);
        session = (Session) getApplicationContext();
        Properties properties = new Properties();
        properties.setProperty("信息", session.studentId + "-" + session.studentName + "-" + session.className);
        com.stat.sdk.StatTracker.trackEvent(this, "查看倒数日", properties);
        countdownDao = new CourseDao(this);
        TextView titleText = (TextView) findViewById(R.id.txt_title);
        TextView timeText = (TextView) findViewById(R.id.txt_time);
        TextView dayText = (TextView) findViewById(R.id.txt_day);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        countdown = countdownDao.getLast();
        // Days left of 5 gives 距离…还有 with 5; -3 gives …已经过去 with 3, the sign dropped; 0 takes the
        // same wording as a future day and shows 0.
        if (countdown.getDaysLeft() > 0) {
            titleText.setText("距离" + countdown.getTitle() + "还有");
            dayText.setText(String.valueOf(countdown.getDaysLeft()));
        } else if (countdown.getDaysLeft() < 0) {
            titleText.setText(countdown.getTitle() + "已经过去");
            dayText.setText(String.valueOf(-countdown.getDaysLeft()));
        } else {
            titleText.setText("距离" + countdown.getTitle() + "还有");
            dayText.setText(String.valueOf(countdown.getDaysLeft()));
        }
        timeText.setText("结束日:" + countdown.getDate());
        countdowns = countdownDao.getAllLasts();
        adapter = new CountdownAdapter(this, countdowns);
        // The list is built in code and inserted at index 0, so it sits above the children the
        // layout already defines. A transparent cache colour hint keeps the list background
        // transparent while scrolling.
        listView = new ListView(this);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(adapter);
        linearLayout.addView(listView, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.my_trans_left_in, R.anim.my_trans_right_out);
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
    private Session session;
    ListView listView;
    CountdownAdapter adapter;
    ArrayList countdowns;
    Countdown countdown;
    CourseDao countdownDao;


}
