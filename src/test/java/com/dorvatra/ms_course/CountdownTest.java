/*
 * Exercises the countdown screens. Ctdn lists countdowns with the pinned one in the header.
 * Ctdn_add creates one from wheel pickers, and Ctdn_detail pins or deletes one. Each child screen
 * reports back through a result code that makes Ctdn restart. The Fixture session already holds
 * four dated countdowns; tests add rows built by at() and compare shown day counts with LocalDate
 * arithmetic, so they hold on any run date.
 */
package com.dorvatra.ms_course;

import static com.dorvatra.ms_course.MainTest.click;
import static com.dorvatra.ms_course.MenuUserTest.clickText;
import static com.dorvatra.ms_course.MenuUserTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvatra.ms_course.Activity.Ctdn;
import com.dorvatra.ms_course.Activity.Ctdn_add;
import com.dorvatra.ms_course.Activity.Ctdn_detail;
import com.dorvatra.ms_course.Object.Countdown;
import com.dorvatra.ms_course.Widget.WheelView;
import com.dorvatra.ms_course.util.CourseDao;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CountdownTest {

    /**
     * Today shifted by offset days with the hour replaced; minutes and seconds stay as now, so
     * hours 0 and 23 both fall on the same date.
     */
    private static Calendar day(int offset, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c;
    }

    /**
     * setDate only gets the title to fill the field; the day count comes from the millisecond
     * timestamp passed to setTop, as daysLeftCountsCalendarDaysFromToday shows with an empty date.
     */
    private static Countdown at(Calendar c, String id, String title) {
        Countdown d = new Countdown();
        d.setId(id);
        d.setTitle(title);
        d.setDate(title);
        d.setTop("" + c.getTimeInMillis());
        d.setTag("0");
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView list(Ctdn ctdn) {
        // The list is the first child of the container, found by position rather than by its own
        // id.
        return (ListView) ((ViewGroup) ctdn.findViewById(R.id.linearLayout)).getChildAt(0);
    }

    private static long daysSince(int y, int m, int d) {
        // Positive for past dates and growing by one each day.
        return ChronoUnit.DAYS.between(LocalDate.of(y, m, d), LocalDate.now());
    }

    @Test
    public void countdownsListedColouredAndAdded() throws Exception {
        CourseDao dao = new CourseDao(Fixture.signIn(Fixture.ZHANG, 3, 1));
        // Two extra rows, one tomorrow just after midnight and one today at 23:00, on top of the
        // four preset ones.
        dao.insertLast(at(day(1, 0), "5", "明天"));
        dao.insertLast(at(day(0, 23), "6", "今天"));
        Ctdn ctdn = Robolectric.buildActivity(Ctdn.class).setup().get();
        // The header shows the pinned countdown; its date has passed, so it shows the days since
        // that date.
        assertEquals("放暑假已经过去", text(ctdn, R.id.txt_title));
        assertEquals("" + daysSince(2015, 7, 14), text(ctdn, R.id.txt_day));
        assertEquals("结束日:2015年07月14日 星期二", text(ctdn, R.id.txt_time));
        // Expected order: today's row, tomorrow's, then the preset rows.
        String[] titles = {"今天", "明天", "放暑假", "端午节", "劳动节", "清明节"};
        String[] left = {"0", "1", "" + daysSince(2015, 7, 14), "" + daysSince(2015, 6, 20)};
        // Colour follows position: row 0 red-light, row 1 blue, every later row yellow-light,
        // hence Math.min(i, 2).
        int[] colours = {R.color.my_red_light, R.color.my_blue, R.color.my_yellow_light};
        ListView list = list(ctdn);
        assertEquals(6, list.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.d_title)).getText().toString());
            assertEquals(ctdn.getColor(colours[Math.min(i, 2)]),
                    ((ColorDrawable) row.findViewById(R.id.layout_last).getBackground()).getColor());
            // Only the first four rows are checked for their day count.
            if (i < 4)
                assertEquals(left[i], ((TextView) row.findViewById(R.id.d_last)).getText().toString());
        }

        clickText(ctdn, "添加");
        Intent request = shadowOf(ctdn).getNextStartedActivityForResult().intent;
        Ctdn_add add = Robolectric.buildActivity(Ctdn_add.class, request).setup().get();
        clickText(add, "保存");
        // An empty title is refused and nothing is stored, so the count stays at six.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertEquals(6, dao.getAllLasts().size());
        ((EditText) add.findViewById(R.id.edit_d_title)).setText("Tom's 期末考试");
        WheelView year = add.findViewById(R.id.wheelView_year);
        WheelView month = add.findViewById(R.id.wheelView_month);
        WheelView days = add.findViewById(R.id.wheelView_day);
        // The year wheel starts at 1900 and the month and day wheels at item 0, so month item 0 is
        // January and day item 30 is the 31st.
        year.setCurrentItem(2024 - 1900);
        month.setCurrentItem(0);
        days.setCurrentItem(30);
        assertEquals("2024年01月31日 星期三", text(add, R.id.textView_ctdn_add_date));
        month.setCurrentItem(1);
        // Moving to February clamps the day wheel to its last item, 28, which is the 29th in a
        // leap year.
        assertEquals(28, days.getCurrentItem());
        assertEquals("2024年02月29日 星期四", text(add, R.id.textView_ctdn_add_date));
        // Ticking the pin box makes the new countdown the one getLast returns.
        click(add.findViewById(R.id.checkBox_ctdn_add_top));
        clickText(add, "保存");
        assertEquals("添加倒数日成功", ShadowToast.getTextOfLatestToast());
        assertEquals(10, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
        Countdown top = dao.getLast();
        assertEquals("Tom's 期末考试", top.getTitle());
        assertEquals("2024年02月29日 星期四", top.getDate());
        // A future date gives a positive count, the negative of daysSince.
        assertEquals(-daysSince(2024, 2, 29), top.getDaysLeft());
        assertEquals(7, dao.getAllLasts().size());

        // Feeding result 10 back to Ctdn makes it start itself again and finish, which rebuilds
        // the list.
        shadowOf(ctdn).receiveResult(request, 10, null);
        assertEquals(Ctdn.class.getName(), next(ctdn));
        assertTrue(ctdn.isFinishing());
    }

    private static Ctdn_detail detail(Ctdn ctdn, int row) {
        ListView list = list(ctdn);
        // A row view taken straight from the adapter is clicked, which starts the detail screen
        // for result.
        click(list.getAdapter().getView(row, null, list));
        Intent intent = shadowOf(ctdn).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Ctdn_detail.class, intent).setup().get();
    }

    @Test
    public void detailMakesTopAndDeletesOnlyOthers() throws Exception {
        CourseDao dao = new CourseDao(Fixture.signIn(Fixture.ZHANG, 3, 1));
        Ctdn ctdn = Robolectric.buildActivity(Ctdn.class).setup().get();
        Ctdn_detail summer = detail(ctdn, 0);
        assertEquals("放暑假已经过去", text(summer, R.id.t_title));
        // Row 0 is the pinned countdown, and its detail hides this layout.
        assertEquals(View.GONE, summer.findViewById(R.id.relativeLayout).getVisibility());
        clickText(summer, "删除");
        // The pinned countdown cannot be deleted; the screen stays open and all four rows remain.
        assertEquals("置顶倒数日不可删除，需另设其他置顶项", ShadowToast.getTextOfLatestToast());
        assertEquals(4, dao.getAllLasts().size());
        assertFalse(summer.isFinishing());

        Ctdn_detail dragon = detail(ctdn, 1);
        assertEquals("端午节", text(dragon, R.id.textView_detail_tittle));
        // Ticking pin on another row moves the pin to it at once and sets result 10.
        click(dragon.findViewById(R.id.checkBox_ctdn_detail_top));
        assertEquals("端午节", dao.getLast().getTitle());
        assertEquals(10, shadowOf(dragon).getResultCode());

        Ctdn_detail qingming = detail(ctdn, 3);
        // A row that is not pinned is deleted with result 11, the screen closes, and the pin stays
        // where it was.
        clickText(qingming, "删除");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(11, shadowOf(qingming).getResultCode());
        assertTrue(qingming.isFinishing());
        assertEquals(3, dao.getAllLasts().size());
        assertEquals("端午节", dao.getLast().getTitle());
    }

    @Test
    public void daysLeftCountsCalendarDaysFromToday() {
        Calendar today = Calendar.getInstance();
        // Days count between calendar dates, not 24-hour spans: 23:00 yesterday is -1, while
        // midnight and 23:00 today are both 0.
        assertEquals(-1, at(day(-1, 23), "", "").getDaysLeft());
        assertEquals(0, at(day(0, 0), "", "").getDaysLeft());
        assertEquals(0, at(day(0, 23), "", "").getDaysLeft());
        assertEquals(1, at(day(1, 0), "", "").getDaysLeft());
        Calendar nextMonth = day(0, 12);
        nextMonth.set(Calendar.DATE, 1);
        nextMonth.add(Calendar.MONTH, 1);
        // The 1st of next month is this month's remaining days plus one; on the 30th of a 31-day
        // month that is 2.
        assertEquals(today.getActualMaximum(Calendar.DATE) - today.get(Calendar.DATE) + 1,
                at(nextMonth, "", "").getDaysLeft());
        Calendar lastMonth = day(0, 12);
        lastMonth.set(Calendar.DATE, 1);
        lastMonth.add(Calendar.DATE, -1);
        // The last day of the previous month lies as many days back as today's date: on the 5th it
        // is -5.
        assertEquals(-today.get(Calendar.DATE), at(lastMonth, "", "").getDaysLeft());
    }
}
