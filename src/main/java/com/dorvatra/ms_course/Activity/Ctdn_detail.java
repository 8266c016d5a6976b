/*
 * Shows one countdown from the extras Ctdn puts in the intent, and lets the user make it the top
 * item or delete it. Both actions go through CourseDao and set a result code, 10 after making top
 * and 11 after deleting, which Ctdn reads to rebuild its list. Closing uses the bottom-out
 * animation, including for the back key, so any result set before then reaches Ctdn.
 */
package com.dorvatra.ms_course.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvatra.ms_course.Dialog.MessageDialog;
import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.util.CourseDao;

public class Ctdn_detail extends Activity {


    public void btn_action_back(View view) {
        finish();
        overridePendingTransition(R.anim.my_stand, R.anim.my_trans_bottom_out);
    }

    public void btn_add_top(View view) {
        // Acts only when the box has become checked. The box is then made unclickable, so the item
        // can't be unset here, and Ctdn reloads on return.
        if (topCheckBox.isChecked()) {
            topCheckBox.setClickable(false);
            countdownDao.updateLastTop(intent.getStringExtra("id"));
            setResult(10);
            MessageDialog.show(this, "设置其他项为置顶后本置顶项自动取消");
        }
    }

    public void btn_delete_last(View view) {
        // Reads the tag from CourseDao by id rather than using the tag extra.
        String tag = countdownDao.getLastTag(intent.getStringExtra("id"));
        // Refusing to delete the top item keeps one in place for Ctdn's getLast.
        if (tag.trim().equals("1")) {
            MessageDialog.show(this, "置顶倒数日不可删除，需另设其他置顶项");
        } else {
            countdownDao.deleteLast(intent.getStringExtra("id"));
            setResult(11);
            MessageDialog.show(this, "删除成功");
            btn_action_back(null);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ctdn_detail);
        intent = getIntent();
        countdownDao = new CourseDao(this);
        TextView titleText = (TextView) findViewById(R.id.textView_detail_tittle);
        TextView leftTitleText = (TextView) findViewById(R.id.t_title);
        TextView leftText = (TextView) findViewById(R.id.t_left);
        TextView timeText = (TextView) findViewById(R.id.t_time);
        topCheckBox = (CheckBox) findViewById(R.id.checkBox_ctdn_detail_top);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        titleText.setText(intent.getStringExtra("title"));
        timeText.setText("结束日:" + intent.getStringExtra("date"));
        tag = intent.getStringExtra("tag");
        // The left extra must be an integer string, since parseInt throws otherwise. Positive days
        // show blue with 还有; negative days show light yellow with 已经过去 and the sign dropped; 0
        // shows light red.
        int daysLeft = Integer.parseInt(intent.getStringExtra("left"));
        if (daysLeft > 0) {
            leftTitleText.setBackgroundColor(getResources().getColor(R.color.my_blue));
            leftTitleText.setText("距离" + intent.getStringExtra("title") + "还有");
            leftText.setText(daysLeft + "");
        } else if (daysLeft < 0) {
            leftTitleText.setBackgroundColor(getResources().getColor(R.color.my_yellow_light));
            leftTitleText.setText(intent.getStringExtra("title") + "已经过去");
            leftText.setText(-daysLeft + "");
        } else {
            leftTitleText.setBackgroundColor(getResources().getColor(R.color.my_red_light));
            leftTitleText.setText("距离" + intent.getStringExtra("title") + "还有");
            leftText.setText(daysLeft + "");
        }
        // The top item hides relativeLayout; trim lets a tag stored with surrounding spaces still
        // match 1.
        if (intent.getStringExtra("tag").trim().equals("1")) {
            relativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            btn_action_back(null);
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    String tag;
    CheckBox topCheckBox;
    Intent intent;
    CourseDao countdownDao;
}
