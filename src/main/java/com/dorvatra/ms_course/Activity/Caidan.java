/*
 * Shows the easter-egg page that About opens after enough taps. onCreate records a view event with
 * the student's id, name and class, then loads the caidan string resource as a URL into a WebView
 * with JavaScript enabled. A ProcessDialog is handed to DialogWebViewClient along with the view
 * and is shown once the load has started. Back, by key or by button, finishes with the
 * left-in/right-out slide.
 */
package com.dorvatra.ms_course.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.dorvatra.ms_course.Dialog.ProcessDialog;
import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.R;

import java.util.Properties;

public class Caidan extends Activity {


    public void btn_action_back(View view) {
        finish();
        overridePendingTransition(R.anim.my_trans_left_in, R.anim.my_trans_right_out);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.caidan);
        Session session = (Session) getApplicationContext();
        ProcessDialog progressDialog = new ProcessDialog(this, R.style.FullHeightDialog);
        Properties properties = new Properties();
        properties.setProperty("CaiDan", session.studentId + "-" + session.studentName + "-" + session.className);
        com.stat.sdk.StatTracker.trackEvent(this, "查看彩蛋", properties);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new DialogWebViewClient(this, progressDialog, webView));
        webView.getSettings().setJavaScriptEnabled(true);
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(getString(R.string.caidan));
            progressDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.my_trans_left_in, R.anim.my_trans_right_out);
        }
        // True for back consumes the key after the custom finish; other keys fall through to the
        // default handler.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

}
