/*
 * Shows a spinning progress view while a worker thread checks the student id and name from the
 * intent against the server, then downloads and imports that student's courses. The worker posts
 * each outcome as a ProgressStepTask through the handler made in onCreate: code 0 once the check
 * passes, 2 once the import succeeds, and 1 with a message on a refusal or any failure. The Back
 * key also goes through that handler, posting a DialogDismissTask instead of finishing at once.
 */
package com.dorvatra.ms_course.Dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.util.CourseDao;
import com.dorvatra.ms_course.util.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录等待对话框: checks the student with the server, then fetches and imports the courses. Result
 * 1 is a login, 2 a refusal or no answer.
 */
public class Login_process_dialog extends Activity {
    /**
     * Made on the UI thread, so the step tasks posted from the worker thread touch views there.
     */
    private Handler handler;
    private String xh, xm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.process_dialog);
        Animation mProgressAnim = AnimationUtils.loadAnimation(this, R.anim.my_progerss_cricle);
        ImageView imageView = (ImageView) findViewById(R.id.imageView_login_progress_circle);
        imageView.startAnimation(mProgressAnim);
        // Created before the worker thread starts, so login() always finds a handler to post to.
        handler = new Handler();
        xh = getIntent().getStringExtra("xh");
        xm = getIntent().getStringExtra("xm");
        // The server calls block, so they run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                login();
            }
        }).start();
    }

    final void login() {
        ServerApi serverApi = new ServerApi(this);
        // Used by every path that falls through to the last post: an empty answer, unparsable JSON
        // or a failed import.
        String message = getString(R.string.net_error);
        try {
            String json = serverApi.checkStudent(xh, xm);
            // An empty answer means the server gave no reply, so control skips straight to the
            // net_error post.
            if (!json.equals("")) {
                String result = new JSONObject(json).getString(getString(R.string.result_name));
                // On a refusal the server's own result text is shown, and the return keeps the
                // net_error post from following it.
                if (!result.equals(getString(R.string.result_ok_value))) {
                    handler.post(new ProgressStepTask(this, 1, result));
                    return;
                }
                // Code 0 is posted before the course download starts, so it reaches the UI while
                // the download is still running.
                handler.post(new ProgressStepTask(this, 0));
                // An answer that is not a JSON object throws JSONException and ends in the
                // net_error post.
                JSONObject courses = new JSONObject(serverApi.fetchCourses(xh));
                // If the import fails, control falls through to the net_error post.
                if (new CourseDao(this).importCourses(courses)) {
                    handler.post(new ProgressStepTask(this, 2));
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when no earlier post returned, so exactly one result code (1 or 2) is
        // posted per run.
        handler.post(new ProgressStepTask(this, 1, message));
    }

    void dismissDialog() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true keeps Back from finishing the activity directly. The dismissal is queued
        // behind any step tasks already posted.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.post(new DialogDismissTask(this));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
