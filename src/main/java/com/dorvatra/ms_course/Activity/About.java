/*
 * Shows the about screen and handles its buttons: back, opening the zsxy_url address through an
 * ACTION_VIEW intent, a background update check, and a tap-counting easter egg that ends in
 * Caidan. onCreate must run first, since it caches the Session application object and the info
 * TextView that the handlers use, and records a view event with the stat tracker. Leaving the
 * screen uses a left-in/right-out slide, and moving forward uses a right-in/left-out slide.
 */
package com.dorvatra.ms_course.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.util.ServerApi;

import java.util.Properties;

public class About extends Activity {

    /**
     * Calls reportUse with the current student id on the calling thread. It then hands the
     * returned string to UpdateResultTask through handler, so that task runs on the handler's
     * looper, the main thread on which the activity was created.
     */
    final void postInfoText() {
        Session session = (Session) getApplicationContext();
        String s = new ServerApi(this).reportUse(session.studentId);
        handler.post(new UpdateResultTask(this, s));
    }

    public void btn_action_back(View view) {
        finish();
        overridePendingTransition(R.anim.my_trans_left_in, R.anim.my_trans_right_out);
    }

    // Easter egg: each tap shows the next line, after the last one Caidan opens
    public void btn_caidan(View view) {
        lastClickTime = System.currentTimeMillis();
        // The count is raised before the lookup, so index 0 (the empty string) is never shown. The
        // array has 18 entries: taps 1 to 17 show entries 1 to 17, and tap 18 reaches 18, which
        // resets the count to 0 and opens Caidan.
        clickCount = 1 + clickCount;
        String[] strings = new String[]{"", "哇，你发现了什么", "戳我啊",
                "再戳我一下", "让你戳你就戳啊",
                "你真是个笨蛋", "好吧", "我来给你讲个故事吧",
                "从前有个学校", "学校里有个老师",
                "老师在点名", "点了一个", "又点了一个", "点",
                "再点", "点", "再点", "点"};
        if (clickCount >= strings.length) {
            clickCount = 0;
            startActivity(new Intent(this, Caidan.class));
            overridePendingTransition(R.anim.my_trans_right_in, R.anim.my_trans_left_out);
        } else {
            infoText.setText(strings[clickCount]);
        }
        (new Handler()).postDelayed(new HintResetTask(this), 3000L);
    }

    public void btn_check_update(View view) {
        // Keeps the tapped button in updateButton and disables it before the check thread starts,
        // so further taps do nothing while it stays disabled.
        updateButton = (Button) view;
        updateButton.setText("正在检查更新");
        updateButton.setEnabled(false);
        CheckUpdateTask task = new CheckUpdateTask(this);
        (new Thread(task)).start();
        Properties properties = new Properties();
        properties.setProperty("信息", session.studentId + "-" + session.studentName + "-" + session.className
                + "-" + getString(R.string.app_version_name));
        com.stat.sdk.StatTracker.trackEvent(this, "检查更新", properties);
    }

    public void btn_zsxy(View view) {
        Uri uri = Uri.parse(getString(R.string.zsxy_url));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
        overridePendingTransition(R.anim.my_trans_right_in, R.anim.my_trans_left_out);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.about);
        session = (Session) getApplicationContext();
        infoText = (TextView) findViewById(R.id.textView_cd_info);
        Properties properties = new Properties();
        properties.setProperty("信息", session.studentId + "-" + session.studentName + "-" + session.className
                + "-" + getString(R.string.app_version_name));
        com.stat.sdk.StatTracker.trackEvent(this, "查看关于", properties);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys get their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.my_trans_left_in, R.anim.my_trans_right_out);
        }
        // Returning true for back marks the key as consumed, so the system's own back handling
        // does not run on top of the finish and custom slide above.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private Session session;
    Handler handler = new Handler();
    Button updateButton;
    long lastClickTime = 0L;
    int clickCount = 0;
    TextView infoText;


}
