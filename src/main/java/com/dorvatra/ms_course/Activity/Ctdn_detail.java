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

    /**
     * Only checking has an effect. The box is then made unclickable, so it cannot be unchecked
     * here. Result 10 makes Ctdn reload.
     */
    public void btn_add_top(View view) {
        if (topCheckBox.isChecked()) {
            topCheckBox.setClickable(false);
            countdownDao.updateLastTop(intent.getStringExtra("id"));
            setResult(10);
            MessageDialog.show(this, "设置其他项为置顶后本置顶项自动取消");
        }
    }

    public void btn_delete_last(View view) {
        // The tag is read from the DAO rather than the intent extra, because btn_add_top may have
        // changed it on this screen.
        String s = countdownDao.getLastTag(intent.getStringExtra("id"));
        // Refusing to delete the top item keeps one in place for Ctdn's getLast.
        if (s.trim().equals("1")) {
            MessageDialog.show(this, "置顶倒数日不可删除，需另设其他置顶项");
        } else {
            countdownDao.deleteLast(intent.getStringExtra("id"));
            // 11 makes Ctdn reload and leave with the bottom-out animation.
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
        TextView textview = (TextView) findViewById(R.id.textView_detail_tittle);
        TextView textview1 = (TextView) findViewById(R.id.t_title);
        TextView textview2 = (TextView) findViewById(R.id.t_left);
        TextView textview3 = (TextView) findViewById(R.id.t_time);
        topCheckBox = (CheckBox) findViewById(R.id.checkBox_ctdn_detail_top);
        RelativeLayout relativelayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        textview.setText(intent.getStringExtra("title"));
        textview3.setText("结束日:" + intent.getStringExtra("date"));
        tag = intent.getStringExtra("tag");
        // A "left" extra that is missing or not an integer throws NumberFormatException. The sign
        // picks both the colour and the wording, and past dates are shown as positive counts.
        int i = Integer.parseInt(intent.getStringExtra("left"));
        if (i > 0) {
            textview1.setBackgroundColor(getResources().getColor(R.color.my_blue));
            textview1.setText("距离" + intent.getStringExtra("title") + "还有");
            textview2.setText(i + "");
        } else if (i < 0) {
            textview1.setBackgroundColor(getResources().getColor(R.color.my_yellow_light));
            textview1.setText(intent.getStringExtra("title") + "已经过去");
            textview2.setText(-i + "");
        } else {
            textview1.setBackgroundColor(getResources().getColor(R.color.my_red_light));
            textview1.setText("距离" + intent.getStringExtra("title") + "还有");
            textview2.setText(i + "");
        }
        // The "tag" extra must be present. For the current top item the relativeLayout section is
        // hidden.
        if (intent.getStringExtra("tag").trim().equals("1")) {
            relativelayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent) {
        if (i == 4) {
            btn_action_back(null);
        }
        return i == 4 || super.onKeyDown(i, keyevent);
    }


    String tag;
    CheckBox topCheckBox;
    Intent intent;
    CourseDao countdownDao;
}
