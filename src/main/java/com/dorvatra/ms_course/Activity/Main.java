/*
 * Home screen that shows the signed-in student's timetable for the current teaching week, either
 * as a paged day view or as a week grid, and routes to the app's other screens. onCreate sends an
 * empty session to Start, sets the week title and builds whichever view session.viewMode names;
 * the other view is built lazily on the first switch, after which switching only toggles
 * visibility with a fade. A drop-down popup, also built once, opens the other screens.
 * onActivityResult turns result codes from Activities started for result into closing, going to
 * Login or User, or restarting Main with fresh data. session.viewMode is rewritten on each switch,
 * so it keeps the last view shown.
 */
package com.dorvatra.ms_course.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvatra.ms_course.Object.Course;
import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.Object.UserInfo;
import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.ViewPager.UnderlinePageIndicator;
import com.dorvatra.ms_course.Widget.DensityUtil;
import com.dorvatra.ms_course.adapter.WeekAdapter;
import com.dorvatra.ms_course.adapter.WeekPagerAdapter;
import com.dorvatra.ms_course.util.CourseDao;
import com.dorvatra.ms_course.view.BadgeView;
import com.dorvatra.ms_course.Dialog.MessageDialog;

public class Main extends Activity {
    /**
     * Assigned only in btn_menu_drop, so btn_menu_drop_menu depends on the popup having been built
     * first.
     */
    private SharedPreferences prefs;
    Session session;
    CourseDao dbHelper;
    BadgeView menuBadge;
    PopupWindow menuPopup = null;
    ViewPager viewPager;
    /**
     * Record whether each view's content has been built; they choose between a full build and a
     * visibility swap, gate the title slide-in, and fadeInView fades only when both are true.
     */
    boolean dayViewReady = false;
    boolean weekViewReady = false;
    /**
     * Cached course count for the current week; -1 means not yet counted. switch_view queries once
     * and reuses the value for the life of this Activity.
     */
    int weekClassCount = -1;

    /**
     * The popup is built on the first call and reused afterwards, so its student labels and NEW
     * badge reflect the state at creation; later calls only show the same window again.
     */
    public void btn_menu_drop(View v) {
        if (this.menuPopup != null) {
            this.menuPopup.showAsDropDown(v);
            return;
        }
        View layout = getLayoutInflater()
                .inflate(R.layout.menu_dropdown, null);

        TextView nameText = (TextView) layout
                .findViewById(R.id.textView_drop_name);
        TextView classText = (TextView) layout
                .findViewById(R.id.textView_drop_class);
        TextView idText = (TextView) layout
                .findViewById(R.id.textView_drop_id);

        nameText.setText(this.session.studentName);
        classText.setText(this.session.className);
        idText.setText(this.session.studentId);
        LinearLayout box = (LinearLayout) layout
                .findViewById(R.id.linearLayout_menu);
        // The badge attaches to the popup's linearLayout_menu box; a missing "menu_first_click"
        // key counts as not yet clicked and shows it.
        menuBadge = new BadgeView(layout.getContext(), box);
        prefs = getSharedPreferences("is_first_click", MODE_PRIVATE);
        final boolean firstClick = prefs.getBoolean("menu_first_click", true);
        if (firstClick) {
            menuBadge.setText("NEW");
            menuBadge.setTextColor(Color.WHITE);
            menuBadge.setTextSize(12);
            menuBadge.setBadgePosition(6);
            menuBadge.show();
        } else {
            menuBadge.hide();
        }
        this.menuPopup = new PopupWindow(layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.menuPopup.setOutsideTouchable(true);
        // An empty background drawable is needed for outside touches to close the popup on older
        // platform versions.
        this.menuPopup.setBackgroundDrawable(new ColorDrawable());
        this.menuPopup.showAsDropDown(v);
    }

    /**
     * The drop-down handlers dereference menuPopup, so they assume btn_menu_drop has run; each
     * dismisses it before leaving.
     */
    public void btn_menu_drop_about(View v) {
        this.menuPopup.dismiss();
        Intent intent = new Intent(this, About.class);
        startActivity(intent);
        overridePendingTransition(R.anim.my_trans_top_in, R.anim.my_scale_out);
    }

    public void btn_menu_drop_countdown(View v) {
        this.menuPopup.dismiss();
        Intent intent = new Intent(this, Ctdn.class);
        startActivity(intent);
        overridePendingTransition(R.anim.my_trans_top_in, R.anim.my_scale_out);
    }

    public void btn_menu_drop_menu(View v) {
        // Clears the badge key with a synchronous commit and hides the live badge, since the
        // cached popup would otherwise keep showing it. MENU is started for result so its exit,
        // logout and user codes reach onActivityResult.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("menu_first_click", false);
        editor.commit();
        menuBadge.hide();
        this.menuPopup.dismiss();
        Intent intent = new Intent(this, MENU.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.my_trans_top_in, R.anim.my_scale_out);
    }

    public void btn_menu_drop_share(View v) {
        this.menuPopup.dismiss();
        // Offers the share_download text to apps handling plain-text ACTION_SEND, through a
        // chooser titled with this Activity's title.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, "课表分享");
        i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_download));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(i, getTitle()));
    }

    public void btn_menu_drop_user(View v) {
        this.menuPopup.dismiss();
        Intent intent = new Intent(this, User.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.my_trans_top_in, R.anim.my_scale_out);
    }

    public void btn_menu_drop_xiaoli(View v) {
        this.menuPopup.dismiss();
        Intent intent = new Intent(this, Xiaoli.class);
        startActivity(intent);
        overridePendingTransition(R.anim.my_trans_top_in, R.anim.my_scale_out);
    }

    /**
     * The tapped view's tag must be a String[] with at least four entries; a missing or wrong tag
     * throws, and the empty catch drops the tap silently.
     */
    public void detail(View v) {
        try {
            // tag holds id, day, section and type of the tapped course
            String[] infos = (String[]) v.getTag();

            Intent intent = new Intent(this, Detail.class);
            intent.putExtra("id", infos[0]);
            intent.putExtra("day", infos[1]);
            intent.putExtra("section", infos[2]);
            intent.putExtra("type", infos[3]);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.my_trans_bottom_in, R.anim.my_stand);
        } catch (Exception e) {
        }
    }

    /**
     * RESULT_OK (-1) closes Main, -2 swaps to Login, 3 opens User for result, 2 reloads the user
     * from the database and restarts Main or Login, and 1 restarts Main on the same page. Any
     * other code, including RESULT_CANCELED from a plain back press, does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                finish();
                overridePendingTransition(R.anim.my_stand,
                        R.anim.my_trans_top_out);
                break;
            case -2:
                Intent start = new Intent(this, Login.class);
                startActivity(start);
                overridePendingTransition(R.anim.my_scale_in,
                        R.anim.my_trans_top_out);
                finish();
                break;
            case 3:
                Intent user = new Intent(this, User.class);
                startActivityForResult(user, 0);
                overridePendingTransition(0, 0);
                break;
            case 2:
                Intent change = new Intent(this, Main.class);
                // The session is refreshed from the stored user before the restart because the new
                // Main's onCreate reads studentId from it; an id still empty after the reload
                // leads to Login instead.
                UserInfo info = this.dbHelper.getUser();
                this.session.studentId = info.getStudentId();
                this.session.className = info.getClassName();
                this.session.studentName = info.getName();
                if (!this.session.studentId.equals("")) {
                    startActivity(change);
                } else {
                    startActivity(new Intent(this, Login.class));
                }
                finish();
                overridePendingTransition(R.anim.my_stand,
                        R.anim.my_trans_bottom_out);
                break;
            case 1:
                Intent refresh = new Intent(this, Main.class);
                // The new Main reads this extra in showDayView to reopen the same day page, and it
                // also suppresses the title slide-in. A Main opened in the week view has no pager,
                // so the session's day is passed.
                refresh.putExtra("CurrentItem", this.viewPager == null ? this.session.dayOfWeek : this.viewPager.getCurrentItem());
                startActivity(refresh);
                finish();
                overridePendingTransition(R.anim.my_stand,
                        R.anim.my_trans_bottom_out);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        this.session = (Session) getApplicationContext();
        this.dbHelper = new CourseDao(this);
        // With no student there are no courses to show, so Start takes over.
        if (this.session.studentId.equals("")) {
            Intent intent = new Intent(this, Start.class);
            startActivity(intent);
            finish();
            return;
        }
        TextView actionTitle = (TextView) findViewById(R.id.textView_action_title);
        // The action_title string is formatted with the week number, and weeks below 1 or above 19
        // replace it: week 0 gives the not-yet-started text, week 20 the vacation text, week 5 the
        // formatted title.
        String title = getString(R.string.action_title, this.session.currentWeek);
        if (this.session.currentWeek < 1) {
            title = "(尚未开学)";
        }
        if (this.session.currentWeek > 19) {
            title = "(假期中)";
        }
        actionTitle.setText(title);
        // viewMode 0 is the day view; any other value shows the week view.
        if (this.session.viewMode == 0) {
            showDayView();
        } else {
            showWeekView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // The hardware menu key opens the same drop-down as the title-bar button, anchored
                // to that button.
                btn_menu_drop(findViewById(R.id.imageButton_menu_drop));
                break;
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.my_stand,
                        R.anim.my_trans_top_out);
                break;
            // Home is handled exactly like Back.
            case KeyEvent.KEYCODE_HOME:
                finish();
                overridePendingTransition(R.anim.my_stand,
                        R.anim.my_trans_top_out);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // The three keys handled here are consumed; others get their default handling.
        return true;
    }

    /**
     * radioButton7 maps to page 0 and radioButton1 to radioButton6 to pages 1 to 6, the same
     * mapping checkWeekTab uses. viewPager is assigned only when the day view is first built.
     */
    public void radio_title_click(View v) {
        switch (v.getId()) {
            case R.id.radioButton7:
                checkWeekTab(0);
                this.viewPager.setCurrentItem(0);
                break;
            case R.id.radioButton1:
                checkWeekTab(1);
                this.viewPager.setCurrentItem(1);
                break;
            case R.id.radioButton2:
                checkWeekTab(2);
                this.viewPager.setCurrentItem(2);
                break;
            case R.id.radioButton3:
                checkWeekTab(3);
                this.viewPager.setCurrentItem(3);
                break;
            case R.id.radioButton4:
                checkWeekTab(4);
                this.viewPager.setCurrentItem(4);
                break;
            case R.id.radioButton5:
                checkWeekTab(5);
                this.viewPager.setCurrentItem(5);
                break;
            case R.id.radioButton6:
                checkWeekTab(6);
                this.viewPager.setCurrentItem(6);
                break;
        }
    }

    public void switch_view(View v) {
        // From the day view the week view opens only if the current week has courses; a zero count
        // shows a message and stays put. From the week view it always returns to the day view.
        if (this.session.viewMode == 0) {
            if (weekClassCount == -1) {
                weekClassCount = this.dbHelper.countWeekCourses(this.session.studentId, this.session.currentWeek);
            }
            if (weekClassCount == 0) {
                MessageDialog.show(this,
                        "本周暂无课程，无需查看周视图");
            } else {
                showWeekView();
            }
        } else {
            showDayView();
        }
    }

    /**
     * The first call builds the pager for the current week and picks its starting page; later
     * calls only swap visibility back to the built day view.
     */
    private void showDayView() {
        LinearLayout frame_day_view = (LinearLayout) findViewById(R.id.linearLayout_View_Day);
        this.session.viewMode = 0;
        ImageButton switch_view = (ImageButton) findViewById(R.id.imageButton_week_view);
        switch_view.setImageResource(R.drawable.ic_action_week);
        if (this.dayViewReady) {
            fadeInView(findViewById(R.id.linearLayout_View_Week), frame_day_view);
        } else {
            this.viewPager = (ViewPager) frame_day_view.findViewById(R.id.viewpager);
            UnderlinePageIndicator pagerIndicator = (UnderlinePageIndicator) findViewById(R.id.pager_indicator);
            pagerIndicator.setSelectedColor(Color.parseColor("#ff32a6e5"));
            pagerIndicator.setFades(false);
            WeekPagerAdapter adapter = new WeekPagerAdapter(this, this.session.studentId, this.session.currentWeek);
            pagerIndicator.setOnPageChangeListener(new MainPageChangeListener(
                    this));
            this.viewPager.setAdapter(adapter);
            pagerIndicator.setViewPager(this.viewPager);
            // -1 means no page was passed in, so the session's dayOfWeek is used; a restart
            // through result code 1 passes the page that was showing. Example: an extra of 3
            // checks radioButton3 and opens page 3.
            int currentItem = getIntent().getIntExtra("CurrentItem", -1);
            if (currentItem == -1) {
                checkWeekTab(this.session.dayOfWeek);
                pagerIndicator.setCurrentItem(this.session.dayOfWeek);
            } else {
                checkWeekTab(currentItem);
                pagerIndicator.setCurrentItem(currentItem);
            }
            // play the title slide-in only on the very first display
            if ((currentItem == -1) && (!this.dayViewReady) && (!this.weekViewReady)) {
                animateSlideIn((LinearLayout) findViewById(R.id.layout_app_name), (ImageButton) findViewById(R.id.imageButton_menu_drop), (ImageButton) findViewById(R.id.imageButton_week_view));
            }
            // Set before fadeInView so that, when the week view already exists, the fade plays; on
            // the very first display only this flag is true and no fade runs.
            this.dayViewReady = true;
            fadeInView(findViewById(R.id.linearLayout_View_Week), frame_day_view);
        }
    }

    /**
     * Values outside 0 to 6 check no tab.
     */
    final void checkWeekTab(int week) {
        switch (week) {
            case 0:
                ((RadioButton) findViewById(R.id.radioButton7)).setChecked(true);
                break;
            case 1:
                ((RadioButton) findViewById(R.id.radioButton1)).setChecked(true);
                break;
            case 2:
                ((RadioButton) findViewById(R.id.radioButton2)).setChecked(true);
                break;
            case 3:
                ((RadioButton) findViewById(R.id.radioButton3)).setChecked(true);
                break;
            case 4:
                ((RadioButton) findViewById(R.id.radioButton4)).setChecked(true);
                break;
            case 5:
                ((RadioButton) findViewById(R.id.radioButton5)).setChecked(true);
                break;
            case 6:
                ((RadioButton) findViewById(R.id.radioButton6)).setChecked(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void showWeekView() {
        LinearLayout frame_week_view = (LinearLayout) findViewById(R.id.linearLayout_View_Week);
        ImageButton switch_view = (ImageButton) findViewById(R.id.imageButton_week_view);
        switch_view.setImageResource(R.drawable.ic_action_day);
        this.session.viewMode = 1;
        if (this.weekViewReady) {
            fadeInView(findViewById(R.id.linearLayout_View_Day), frame_week_view);
        } else {
            // Day header width: subtract dpToPx(25) from the screen width, divide by five, then
            // take one pixel off. Example: a 720 px screen with dpToPx returning 50 gives (720 -
            // 50) / 5 - 1 = 133 px per header.
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            int width = (screenWidth - DensityUtil.dpToPx(this, 25.0F)) / 5 - 1;

            ((TextView) frame_week_view.findViewById(R.id.week_01)).setWidth(width);
            ((TextView) frame_week_view.findViewById(R.id.week_02)).setWidth(width);
            ((TextView) frame_week_view.findViewById(R.id.week_03)).setWidth(width);
            ((TextView) frame_week_view.findViewById(R.id.week_04)).setWidth(width);
            ((TextView) frame_week_view.findViewById(R.id.week_05)).setWidth(width);
            ((TextView) frame_week_view.findViewById(R.id.week_06)).setWidth(width);
            ((TextView) frame_week_view.findViewById(R.id.week_07)).setWidth(width);

            // Courses are loaded once for the current week and passed with the full screen width
            // to WeekAdapter; the ListView is created in code and added to the layout only on this
            // first build.
            Course[] courses = this.dbHelper.getWeekCourses(this.session.studentId, this.session.currentWeek);
            WeekAdapter adapter = new WeekAdapter(this, courses, screenWidth);
            ListView view = new ListView(this);
            view.setDividerHeight(0);
            view.setCacheColorHint(Color.TRANSPARENT);
            view.setVerticalScrollBarEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                // turns off the overscroll glow
                view.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            view.setAdapter(adapter);
            ((LinearLayout) frame_week_view.findViewById(R.id.layout)).addView(view);
            // Same slide-in rule as showDayView: only when no page was passed in and neither view
            // has been built before.
            if ((getIntent().getIntExtra("CurrentItem", -1) == -1) && (!this.dayViewReady) && (!this.weekViewReady)) {
                animateSlideIn((LinearLayout) findViewById(R.id.layout_app_name), (ImageButton) findViewById(R.id.imageButton_menu_drop), (ImageButton) findViewById(R.id.imageButton_week_view));
            }
            // Set before fadeInView so switching here from an existing day view fades in.
            this.weekViewReady = true;
            fadeInView(findViewById(R.id.linearLayout_View_Day), frame_week_view);
        }
    }

    /**
     * Shows fadeInView and hides the other view at once; the 800 ms fade is attached only when
     * both views have been built, so the first screen appears without it.
     */
    private void fadeInView(View fadeOutView, View fadeInView) {
        fadeInView.setVisibility(View.VISIBLE);
        fadeOutView.setVisibility(View.GONE);
        if ((this.weekViewReady) && (this.dayViewReady)) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
            fadeIn.setDuration(800L);
            fadeInView.setAnimation(fadeIn);
        }
    }

    /**
     * v1 moves over 1200 ms while v2 and v3 share one 1500 ms animation and move together; all
     * start after a 500 ms delay and decelerate. setAnimation makes them run when the views are
     * next drawn.
     */
    private void animateSlideIn(View v1, View v2, View v3) {
        // The views start one parent width to the right and slide back to their places.
        TranslateAnimation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.ABSOLUTE, 0.0F,
                Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
        TranslateAnimation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.ABSOLUTE, 0.0F,
                Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
        Interpolator decelerate = new DecelerateInterpolator();
        animation1.setDuration(1200L);
        animation1.setStartOffset(500L);
        animation1.setInterpolator(decelerate);
        animation2.setDuration(1500L);
        animation2.setStartOffset(500L);
        animation2.setInterpolator(decelerate);
        v1.setAnimation(animation1);
        v2.setAnimation(animation2);
        v3.setAnimation(animation2);
    }
}
