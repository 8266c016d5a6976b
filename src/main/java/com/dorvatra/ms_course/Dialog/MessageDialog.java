package com.dorvatra.ms_course.Dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * 简短提示信息. A Toast, so the message stays when the calling activity finishes right after.
 */
public class MessageDialog {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
