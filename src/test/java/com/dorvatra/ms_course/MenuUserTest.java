/*
 * Robolectric tests of the settings screen MENU, the exit and logout paths from Main, and the user
 * list in User. Students enter the database through Fixture.signIn; signing in twice leaves two
 * saved users, with the last one as the current user. pick opens a chooser popup from a settings
 * row and presses a button in it. config reads the stored reminder minutes and class start time
 * back from the course database, so each choice is checked both on screen and in storage. Results
 * passed back to Main are sent by hand with receiveResult, using the same intent that Main used to
 * start MENU.
 */
package com.dorvatra.ms_course;

import static com.dorvatra.ms_course.MainTest.click;
import static com.dorvatra.ms_course.MainTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvatra.ms_course.Activity.About;
import com.dorvatra.ms_course.Activity.FAQ;
import com.dorvatra.ms_course.Activity.FeedBack;
import com.dorvatra.ms_course.Activity.Login;
import com.dorvatra.ms_course.Activity.MENU;
import com.dorvatra.ms_course.Activity.Main;
import com.dorvatra.ms_course.Activity.User;
import com.dorvatra.ms_course.Activity.Xiaoli;
import com.dorvatra.ms_course.Object.UserInfo;
import com.dorvatra.ms_course.util.CourseDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuUserTest {

    /**
     * If the text is not found, click receives null and fails with a NullPointerException rather
     * than an assertion error.
     */
    static void clickText(Activity a, String text) {
        click(withText(a, text));
    }

    /**
     * Consumes the started intent and returns its class name; fails with a NullPointerException if
     * nothing was started.
     */
    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Opening the row shows a popup; the button is looked up in the most recent popup, so a click
     * that opened no popup would search an older one.
     */
    private static void pick(MENU menu, int item, int button) {
        click(menu.findViewById(item));
        click(shadowOf(Fixture.session()).getLatestPopupWindow().getContentView().findViewById(button));
    }

    /**
     * Only the first row is read: column 0 holds the reminder minutes ("0" when reminders are off)
     * and column 1 the class start time, "800" for 8:00.
     */
    private static String[] config() {
        Cursor c = new CourseDao(Fixture.session()).getConfig();
        c.moveToNext();
        return new String[]{c.getString(0), c.getString(1)};
    }

    @Test
    public void settingsChooseClassTimeAndReminder() throws Exception {
        Fixture.signIn(Fixture.ZHANG, 3, 1);
        MENU menu = Robolectric.buildActivity(MENU.class).setup().get();
        TextView time = menu.findViewById(R.id.textView_menu_class_time);
        TextView alarm = menu.findViewById(R.id.textView_menu_alarm);
        // Defaults before any choice: first class at 8:30, reminder 15 minutes ahead.
        assertEquals("第一节8:30上课", time.getText().toString());
        assertEquals("课前15分钟提醒", alarm.getText().toString());
        // Choosing 8:00 updates the label, stores "800" and reschedules the reminder alarm.
        pick(menu, R.id.textView_menu_class_time, R.id.button_menu_time_800);
        assertEquals("第一节8:00上课", time.getText().toString());
        assertEquals("800", config()[1]);
        AlarmManager am = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
        assertEquals(AlarmTest.nextAt(465, 585, 855, 975, 1095), shadowOf(am).peekNextScheduledAlarm().triggerAtTime);

        // Order 5, 0, 15, 20, 10. Choosing 0 shows the reminder-off text and leaves no alarm
        // scheduled, any other choice leaves exactly one, and the class time stays "800"
        // throughout.
        int[] buttons = {R.id.button_menu_alarm_5, R.id.button_menu_alarm_0, R.id.button_menu_alarm_15,
                R.id.button_menu_alarm_20, R.id.button_menu_alarm_10};
        String[] minutes = {"5", "0", "15", "20", "10"};
        for (int i = 0; i < buttons.length; i++) {
            pick(menu, R.id.textView_menu_alarm, buttons[i]);
            assertEquals(i == 1 ? "关闭课前提醒" : "课前" + minutes[i] + "分钟提醒", alarm.getText().toString());
            assertEquals(minutes[i], config()[0]);
            assertEquals("800", config()[1]);
            assertEquals(i == 1 ? 0 : 1, shadowOf(am).getScheduledAlarms().size());
        }
        // The loop ends on 10 minutes instead of 15, and each expected value is five above the
        // earlier check (465 becomes 470), so the alarm follows the reminder setting.
        assertEquals(AlarmTest.nextAt(470, 590, 860, 980, 1100), shadowOf(am).peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void settingsBadgesAndLinks() throws Exception {
        Fixture.signIn(Fixture.ZHANG, 3, 1);
        MENU menu = Robolectric.buildActivity(MENU.class).setup().get();
        assertEquals("张三", ((TextView) menu.findViewById(R.id.textView_menu_xm)).getText().toString());
        int[] items = {R.id.relativeLayout_faq, R.id.relativeLayout_about};
        Class<?>[] opens = {FAQ.class, About.class};
        for (int i = 0; i < 2; i++) {
            // The "NEW" badge is the second child of the item's parent; clicking the item hides it
            // and opens the matching screen.
            View badge = ((ViewGroup) menu.findViewById(items[i]).getParent()).getChildAt(1);
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals("NEW", ((TextView) badge).getText().toString());
            click(menu.findViewById(items[i]));
            assertEquals(View.GONE, badge.getVisibility());
            assertEquals(opens[i].getName(), next(menu));
        }
        // A fresh MENU still shows both badges hidden, so the seen state is kept beyond the first
        // instance.
        MENU again = Robolectric.buildActivity(MENU.class).setup().get();
        for (int item : items)
            assertEquals(View.GONE, ((ViewGroup) again.findViewById(item).getParent()).getChildAt(1).getVisibility());
        clickText(again, "意见反馈");
        assertEquals(FeedBack.class.getName(), next(again));
        clickText(again, "校历");
        assertEquals(Xiaoli.class.getName(), next(again));
        clickText(again, "用户管理");
        // User management starts nothing here: MENU finishes with result code 3 for its caller.
        assertEquals(3, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }

    /**
     * request is an out-parameter: it receives the intent Main used to start MENU, so the test can
     * later return the result to Main under that same request. MENU is built from that intent.
     */
    private static MENU openMenu(Main main, Intent[] request) {
        click(main.findViewById(R.id.imageButton_menu_drop));
        click(shadowOf(Fixture.session()).getLatestPopupWindow().getContentView().findViewById(R.id.linearLayout_menu));
        request[0] = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MENU.class, request[0]).setup().get();
    }

    @Test
    public void logoutOpensLoginAndExitClosesMain() throws Exception {
        Fixture.signIn(Fixture.ZHANG, 3, 1);
        Intent[] request = new Intent[1];
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        MENU menu = openMenu(main, request);
        // Exit returns RESULT_OK, and Main finishes when it receives that result.
        clickText(menu, "退出");
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
        shadowOf(main).receiveResult(request[0], Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());

        main = Robolectric.buildActivity(Main.class).setup().get();
        menu = openMenu(main, request);
        // Logout returns -2 and clears the current user, leaving an empty student id; Main then
        // starts Login and finishes.
        clickText(menu, "注销登录");
        assertEquals(-2, shadowOf(menu).getResultCode());
        assertTrue(menu.isFinishing());
        assertEquals("", new CourseDao(menu).getUser().getStudentId());
        shadowOf(main).receiveResult(request[0], -2, null);
        assertEquals(Login.class.getName(), next(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void usersListSwitchEditDeleteAndAdd() throws Exception {
        Fixture.signIn(Fixture.ZHANG, 3, 1);
        // LI signs in last and is therefore current; the list shows LI first with the selected
        // mark.
        Fixture.signIn(Fixture.LI, 3, 1);
        User user = Robolectric.buildActivity(User.class).setup().get();
        ListView list = (ListView) ((ViewGroup) user.findViewById(R.id.layout_list_user)).getChildAt(0);
        // The idle lets the ListView lay out, so getChildAt returns the rows on screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        View li = list.getChildAt(0), zhang = list.getChildAt(1);
        assertEquals("李四", ((TextView) li.findViewById(R.id.user_item_XM)).getText().toString());
        assertEquals(View.VISIBLE, li.findViewById(R.id.user_img_selected).getVisibility());
        assertEquals("张三", ((TextView) zhang.findViewById(R.id.user_item_XM)).getText().toString());
        assertEquals(View.GONE, zhang.findViewById(R.id.user_img_selected).getVisibility());

        // Tapping ZHANG's row switches the current user, returns code 2 and shows a toast; the
        // selected mark moves between the same row views.
        click(zhang);
        assertEquals(Fixture.ZHANG, new CourseDao(user).getUser().getStudentId());
        assertEquals(2, shadowOf(user).getResultCode());
        assertEquals("用户切换到张三", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, zhang.findViewById(R.id.user_img_selected).getVisibility());
        assertEquals(View.GONE, li.findViewById(R.id.user_img_selected).getVisibility());

        // Edit mode shows a delete button on every row. Deleting LI, who is not current, leaves
        // one user and does not change the current one, and LI's row stays in place with a deleted
        // marker.
        click(user.findViewById(R.id.textView_user_edit));
        View delete = li.findViewById(R.id.button_user_list_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.VISIBLE, zhang.findViewById(R.id.button_user_list_delete).getVisibility());
        click(delete);
        assertEquals(1, new CourseDao(user).getAllUsers().size());
        assertEquals(Fixture.ZHANG, new CourseDao(user).getUser().getStudentId());
        assertEquals(View.VISIBLE, li.findViewById(R.id.textView_user_item_delete).getVisibility());

        // Adding a user returns -2, the same code that logout uses, and closes the list.
        clickText(user, "添加新用户");
        assertEquals(-2, shadowOf(user).getResultCode());
        assertTrue(user.isFinishing());
    }

    @Test
    public void switchWhileTheCurrentUserIsScrolledAway() throws Exception {
        Fixture.signIn(Fixture.ZHANG, 3, 1);
        CourseDao dao = new CourseDao(Fixture.session());
        // Twelve extra users, ids 2013030310 to 2013030321.
        for (int i = 10; i < 22; i++) {
            UserInfo other = new UserInfo();
            other.setStudentId("20130303" + i);
            other.setName("同学" + i);
            dao.saveUser(other);
        }
        // Makes ZHANG current again, whatever the saves did to the current user.
        dao.resetUser(Fixture.ZHANG);
        User user = Robolectric.buildActivity(User.class).setup().get();
        ListView list = (ListView) ((ViewGroup) user.findViewById(R.id.layout_list_user)).getChildAt(0);
        // Scrolls so the first visible position is above 0; getChildAt(1) is then the second row
        // on screen, not adapter position 1.
        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        View row = list.getChildAt(1);
        click(row);
        // The row's tag is a String[] whose first element is a student id; the switch must pick
        // the user of the row that was tapped, not the one at that child index.
        assertEquals(((String[]) row.getTag())[0], dao.getUser().getStudentId());
        assertEquals(View.VISIBLE, row.findViewById(R.id.user_img_selected).getVisibility());
    }
}
