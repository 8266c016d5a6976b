/*
 * Robolectric tests of the Main activity for student ZHANG, signed in through Fixture.signIn: the
 * day view with one tabbed page per weekday, the title for each kind of week, the week grid, and
 * the drop-down menu with its badge and links. The static helpers build an activity or perform a
 * click and then idle the main looper, so that work posted during setup or by a click has run
 * before anything is asserted. find walks the view tree, and withText uses it to locate views by
 * their exact text. MenuUserTest imports click and withText from here, and every test signs in
 * again, writing the Session fields and the course database.
 */
package com.dorvatra.ms_course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvatra.ms_course.Activity.About;
import com.dorvatra.ms_course.Activity.Ctdn;
import com.dorvatra.ms_course.Activity.Detail;
import com.dorvatra.ms_course.Activity.MENU;
import com.dorvatra.ms_course.Activity.Main;
import com.dorvatra.ms_course.Activity.User;
import com.dorvatra.ms_course.Activity.Xiaoli;
import com.dorvatra.ms_course.Object.CourseItem;
import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.view.BadgeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Tab ids indexed by weekday with 0 = Sunday, so TABS[0] is radioButton7 and TABS[1] is
     * radioButton1; rows indexes this array with its day argument, so only 0 to 6 are valid.
     */
    private static final int[] TABS = {R.id.radioButton7, R.id.radioButton1, R.id.radioButton2,
            R.id.radioButton3, R.id.radioButton4, R.id.radioButton5, R.id.radioButton6};

    /**
     * Main is started with a plain explicit intent, so the week and day it shows can only come
     * from the session fields that signIn has just set.
     */
    static Main open(int week, int day) throws Exception {
        Fixture.signIn(Fixture.ZHANG, week, day);
        return start(Main.class, new Intent(Fixture.session(), Main.class));
    }

    /**
     * setup() takes the activity through create, start and resume; the idle afterwards runs
     * messages posted in those steps before the caller reads any view.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The idle lets handlers and popups posted by the click take effect before the next assertion.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails with a ClassCastException if the view is not a TextView.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Depth-first and pre-order: the root itself is tested first, then children in index order, so
     * the first match in that order wins; returns null when nothing matches.
     */
    static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Exact string equality, so a label with extra spaces or different punctuation does not match.
     */
    static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(text(v)));
    }

    /**
     * Searches only the activity's own window; contents of a popup are searched through the View
     * overload, as the callers of dropMenu do.
     */
    static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** The rows of the day's page, after tapping the day's tab. */
    static List<View> rows(Main main, int day) {
        // Tapping the tab is what turns the pager to that day. The page is then picked by the day
        // of its first item rather than by child index, because the pager's children are only the
        // pages it currently holds and their order need not follow the days.
        click(main.findViewById(TABS[day]));
        ViewPager pager = main.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i);
            // Every page must have at least one item: an empty day still has one CourseItem
            // carrying its day, as the Thursday check shows.
            if (((CourseItem) list.getAdapter().getItem(0)).getDay() == day) {
                List<View> rows = new ArrayList<>();
                for (int r = 0; r < list.getAdapter().getCount(); r++) {
                    // Passing a null convertView makes the adapter build a fresh row for each
                    // position, so the checks see what the adapter binds, not the rows on screen.
                    rows.add(list.getAdapter().getView(r, null, list));
                }
                return rows;
            }
        }
        // Reached when no page the pager holds has this day as the day of its first item.
        throw new AssertionError("no page for day " + day);
    }

    /**
     * The colour is read from the course-name text; in week 3, courses running that week are black
     * and the even-week course is grey.
     */
    private static void assertCourseRow(View row, String section, String name, String weeks, int colour) {
        assertEquals(section, text(row.findViewById(R.id.textView_SECTION)));
        assertEquals(name, text(row.findViewById(R.id.textView_KCM)));
        assertEquals(weeks, text(row.findViewById(R.id.textView_WEEK)));
        assertEquals(colour, ((TextView) row.findViewById(R.id.textView_KCM)).getCurrentTextColor());
    }

    /**
     * The menu is a PopupWindow, so its content is taken from the most recently opened popup known
     * to the application shadow; each call opens a new one.
     */
    private static View dropMenu(Main main) {
        click(main.findViewById(R.id.imageButton_menu_drop));
        return shadowOf(Fixture.session()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void dayViewOpensOnTodayWithTheWeeksRows() throws Exception {
        // Week 3, Monday.
        Main main = open(3, 1);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals("第3周", text(main.findViewById(R.id.textView_action_title)));
        // Seven pages, and the current page 1 matches the Monday tab, so page index and tab index
        // both use 0 = Sunday.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.radioButton1)).isChecked());

        // Six Monday rows. Row 1 is section two with no course, so it has no name view. Rows 2 and
        // 3 share section three: odd-week English, then even-week physics with a blank section
        // label, grey because week 3 is odd. Row 5 is section five.
        List<View> monday = rows(main, 1);
        int grey = main.getResources().getColor(R.color.my_grey_text);
        assertEquals(6, monday.size());
        assertCourseRow(monday.get(0), "第一节", "高等数学", "1-16周", Color.BLACK);
        assertEquals("第二节", text(monday.get(1).findViewById(R.id.textView_SECTION)));
        assertNull(monday.get(1).findViewById(R.id.textView_KCM));
        assertCourseRow(monday.get(2), "第三节", "大学英语", "1-15单周", Color.BLACK);
        assertCourseRow(monday.get(3), "", "大学物理", "2-16双周", grey);
        assertEquals("第五节", text(monday.get(5).findViewById(R.id.textView_SECTION)));

        // Thursday has no course, so its page holds a single placeholder row with the empty-day
        // text.
        List<View> thursday = rows(main, 4);
        assertEquals(4, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.radioButton4)).isChecked());
        assertEquals(1, thursday.size());
        assertNotNull(withText(thursday.get(0), "这一天没有课程"));
        // Volume and other keys Main doesn't handle are left to the system.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void titleShowsWeekOrNotStartedOrHoliday() throws Exception {
        Session session = Fixture.signIn(Fixture.ZHANG, 1, 0);
        // Weeks 1 and 19 show their number, week 0 shows the not-started text and week 20 the
        // holiday text; each pass starts a new Main, so the title is worked out again from the
        // changed session.
        int[] weeks = {1, 19, 0, 20};
        String[] titles = {"第1周", "第19周", "(尚未开学)", "(假期中)"};
        for (int i = 0; i < weeks.length; i++) {
            session.currentWeek = weeks[i];
            Main main = start(Main.class, new Intent(session, Main.class));
            assertEquals(titles[i], text(main.findViewById(R.id.textView_action_title)));
        }
    }

    @Test
    public void weekViewShowsTheGridWithSundayLast() throws Exception {
        Main main = open(3, 1);
        // The button swaps the two layouts: week view visible, day view gone.
        click(main.findViewById(R.id.imageButton_week_view));
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout_View_Week).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linearLayout_View_Day).getVisibility());

        // The grid is the first child of the layout: five rows, one per section.
        ListView grid = (ListView) ((ViewGroup) main.findViewById(R.id.layout)).getChildAt(0);
        assertEquals(5, grid.getAdapter().getCount());
        // In the third row, child 0 is the section label "3" and children 1 to 7 are the day
        // cells. English, a Monday course, lands in cell 1, and the course in cell 7 is a Sunday
        // course, so cells run Monday to Sunday, unlike the tabs where Sunday is 0.
        ViewGroup third = grid.getAdapter().getView(2, null, grid).findViewById(R.id.linearLayout_vw_item_box);
        assertEquals("3", text(third.getChildAt(0)));
        String[] names = new String[7];
        for (int column = 1; column <= 7; column++) {
            names[column - 1] = text(third.getChildAt(column).findViewById(R.id.textView_vw_item_KCM));
        }
        // Arrays.toString joins with ", ", so each empty cell shows as nothing between two commas.
        assertEquals("[大学英语, , , , , , 形势与政策]", Arrays.toString(names));

        // Tapping the Sunday cell starts Detail for a result, passing the course id as the string
        // extra "id".
        click(third.getChildAt(7));
        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("9", detail.getStringExtra("id"));
    }

    @Test
    public void weekViewWithoutCoursesKeepsTheDayView() throws Exception {
        // ZHANG has no courses in week 30, so the week-view button only shows a toast and the day
        // view stays.
        Main main = open(30, 1);
        click(main.findViewById(R.id.imageButton_week_view));
        assertEquals("本周暂无课程，无需查看周视图", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout_View_Day).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linearLayout_View_Week).getVisibility());
    }

    @Test
    public void menuShowsTheStudentAndNewBadgeUntilSettingsOpened() throws Exception {
        Main main = open(3, 1);
        View menu = dropMenu(main);
        assertEquals("张三", text(menu.findViewById(R.id.textView_drop_name)));
        assertEquals("计科1301", text(menu.findViewById(R.id.textView_drop_class)));
        assertEquals("2013010101", text(menu.findViewById(R.id.textView_drop_id)));
        // The badge is the first BadgeView found in the popup; it reads "NEW" until settings have
        // been opened once.
        View badge = find(menu, v -> v instanceof BadgeView);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("NEW", text(badge));

        // The settings row starts MENU for a result; the check after it opens the menu from a
        // fresh Main, so the hidden badge outlives this Main instance.
        click(menu.findViewById(R.id.linearLayout_menu));
        assertEquals(MENU.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        View again = dropMenu(start(Main.class, new Intent(main, Main.class)));
        assertEquals(View.GONE, find(again, v -> v instanceof BadgeView).getVisibility());
    }

    @Test
    public void menuSharesTheDownloadText() throws Exception {
        Main main = open(3, 1);
        // Sharing starts a chooser that wraps an ACTION_SEND intent carrying the share_download
        // string as its text.
        click(withText(dropMenu(main), "分享"));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(main.getString(R.string.share_download), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuOpensAboutCountdownUsersAndCalendar() throws Exception {
        Main main = open(3, 1);
        // Parallel arrays: each label must start the screen at the same index.
        String[] items = {"关于", "倒数日", "用户管理", "校历"};
        Class<?>[] screens = {About.class, Ctdn.class, User.class, Xiaoli.class};
        for (int i = 0; i < items.length; i++) {
            // The menu is dropped again on each pass, so the label is searched in the newest
            // popup, and getNextStartedActivity consumes the intent, leaving only the one started
            // by this click to check.
            click(withText(dropMenu(main), items[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
