/*
 * Loading dialog that shows the process_dialog layout and keeps a progress image spinning with the
 * my_progerss_cricle animation. The theme is passed straight to Dialog.
 */
package com.dorvatra.ms_course.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorvatra.ms_course.R;

/**
 * 加载等待对话框
 */
public class ProcessDialog extends Dialog {

    /**
     * Kept so onCreate can load the animation resource.
     */
    private Context context = null;

    public ProcessDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.process_dialog);
        //加载动画
        Animation mProgressAnim = AnimationUtils.loadAnimation(context, R.anim.my_progerss_cricle);
        ImageView imageView = (ImageView) findViewById(R.id.imageView_login_progress_circle);
        // onCreate runs once per dialog instance, so the animation starts when the dialog is first
        // shown.
        imageView.startAnimation(mProgressAnim);
    }
}
