package com.dorvatra.ms_course.Dialog;

import android.widget.TextView;

import com.dorvatra.ms_course.R;

/**
 * Step 0 updates the progress text. Step 1 shows message and finishes with result 2. Step 2 finishes
 * with result 1. Other values do nothing.
 */
class ProgressStepTask implements Runnable {
    final Login_process_dialog login_process_dialog;
    private int step = 0;
    private String message = null;

    ProgressStepTask(Login_process_dialog login_process_dialog, int step) {
        this.login_process_dialog = login_process_dialog;
        this.step = step;
    }

    /**
     * Step 1 shows message, which only this constructor sets.
     */
    ProgressStepTask(Login_process_dialog login_process_dialog, int step, String message) {
        this.login_process_dialog = login_process_dialog;
        this.step = step;
        this.message = message;
    }

    @Override
    public void run() {
        switch (step) {
            case 0:
                TextView textView_progress_info = (TextView) login_process_dialog.findViewById(R.id.textView_progress_info);
                textView_progress_info.setText("正在获取课程信息");
                break;
            case 1:
                MessageDialog.show(login_process_dialog, message);
                login_process_dialog.setResult(2);
                login_process_dialog.finish();
                break;
            case 2:
                login_process_dialog.setResult(1);
                login_process_dialog.finish();
                break;
        }

    }
}
