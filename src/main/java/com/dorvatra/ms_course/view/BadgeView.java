package com.dorvatra.ms_course.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvatra.ms_course.Widget.DensityUtil;

/**
 * A small red label over a target view. The target is replaced in its parent by a FrameLayout
 * (same index, same layout params) holding the target and the badge. Hidden until show().
 */
public class BadgeView extends TextView {

    /**
     * Positions 1 to 6: top left, top right, bottom left, bottom right, centre, right end centred
     * vertically.
     */
    private static final int[] GRAVITY = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER,
            Gravity.CENTER_VERTICAL | Gravity.RIGHT};

    public BadgeView(Context context, View target) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(DensityUtil.dpToPx(context, 8));
        setBackgroundDrawable(background);
        int padding = DensityUtil.dpToPx(context, 5);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);

        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(context);
        parent.addView(frame, index, params);
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        badgeParams.setMargins(padding, padding, padding, padding);
        frame.addView(this, badgeParams);
        setBadgePosition(2);
    }

    public void setBadgePosition(int position) {
        ((FrameLayout.LayoutParams) getLayoutParams()).gravity = GRAVITY[position - 1];
        requestLayout();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
