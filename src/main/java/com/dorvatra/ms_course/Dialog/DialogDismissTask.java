/*
 * Runnable that calls dismissDialog on the held Login_process_dialog, so the dismissal can run
 * later or on another thread.
 */
package com.dorvatra.ms_course.Dialog;

class DialogDismissTask implements Runnable {
    final Login_process_dialog login_process_dialog;

    DialogDismissTask(Login_process_dialog login_process_dialog) {
        this.login_process_dialog = login_process_dialog;
    }

    @Override
    public void run() {
        login_process_dialog.dismissDialog();
    }
}
