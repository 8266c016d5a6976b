/*
 * Drives the reminder alarm end to end under Robolectric. Each test builds a session from Fixture
 * and lets AlarmScheduler set an alarm. It adds course rows straight through CourseDao, then fires
 * the shadowed alarm and idles the main looper before reading the scheduled alarms and posted
 * notifications. clock() changes the JVM-wide default time zone, so restoreZone runs after every
 * test. Tests that call clock() call it first, so that week(), nextAt() and the day numbers all
 * read the shifted time.
 */
package com.dorvatra.ms_course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import com.dorvatra.ms_course.Alarm.AlarmScheduler;
import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.util.CourseDao;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Captured once at class load, before any test shifts it, so restoreZone can put back the real
     * zone.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    /**
     * Sets the local time, which the app reads through Calendar, to the given weekday (1 = Sunday)
     * of this week at the given time, by a time zone of the right offset.
     */
    private static void clock(int weekday, int hour, int minute) {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(now);
        c.set(Calendar.DAY_OF_WEEK, weekday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        // The target instant is found in UTC for the current UTC week, and its distance from now
        // becomes the zone's raw offset. Now, read in that zone, then shows the target weekday and
        // time to the second.
        TimeZone.setDefault(new SimpleTimeZone((int) (c.getTimeInMillis() - now), "test"));
    }

    @After
    public void restoreZone() {
        // TimeZone.setDefault is global to the JVM; without this, later tests would run on the
        // shifted clock.
        TimeZone.setDefault(ZONE);
    }

    /** The school week as the receiver counts it from 2015-03-09, before Start's Sunday step-back. */
    private static int week() {
        Calendar start = Calendar.getInstance();
        start.set(2015, 2, 9);
        // Month 2 is March, as Calendar months count from 0; the result is a plain WEEK_OF_YEAR
        // difference in the default zone.
        return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) - start.get(Calendar.WEEK_OF_YEAR) + 1;
    }


    /** The first of the given times of day (minutes after midnight) after now, today or later. */
    static long nextAt(int... minutes) {
        Calendar now = Calendar.getInstance();
        // Days are tried from today onward, and within a day the times in the given order, so the
        // times must be ascending for the first match to be the earliest.
        for (int day = 0; ; day++) {
            for (int m : minutes) {
                Calendar c = Calendar.getInstance();
                c.clear();
                // Calendar is lenient, so minutes past 59 roll into hours and a date past month
                // end rolls into the next month; 500 becomes 08:20 and 1070 becomes 17:50.
                c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE) + day, 0, m, 0);
                // Strictly after now: with (500, 620) at 09:00 the answer is 10:20 today, and at
                // 18:00 it is 08:20 tomorrow.
                if (c.after(now))
                    return c.getTimeInMillis();
            }
        }
    }

    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void nextReminderFromSettingsAndZeroTurnsOff() {
        Session app = Fixture.session();
        CourseDao dao = new CourseDao(app);
        dao.updateConfig("10", "830");
        new AlarmScheduler(app).schedule();
        // Scheduling twice still leaves one alarm, so a new schedule replaces the earlier one.
        new AlarmScheduler(app).schedule();
        assertEquals(1, alarms(app).getScheduledAlarms().size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms(app).peekNextScheduledAlarm().type);
        // Under these settings the slots are 08:20, 10:20, 13:50, 15:50 and 17:50, and the alarm
        // goes to the first one after now.
        assertEquals(nextAt(500, 620, 830, 950, 1070), alarms(app).peekNextScheduledAlarm().triggerAtTime);
        // A first setting of "0" removes the alarm outright.
        dao.updateConfig("0", "830");
        new AlarmScheduler(app).schedule();
        assertTrue(alarms(app).getScheduledAlarms().isEmpty());
    }

    private static void course(CourseDao dao, String id, int day, int section, int week) {
        ContentValues v = new ContentValues();
        v.put("KCM", "课" + id);
        // Weeks are stored as a comma-wrapped list, the same form Select_week hands back, so a
        // single week w reads ",w,".
        v.put("WEEK_NUM", "," + week + ",");
        v.put("DAY", day);
        v.put("SECTION", section);
        v.put("ROOM", "");
        dao.insertCourse(Fixture.ZHANG, id, v);
    }

    private static void fire(Context app) {
        alarms(app).fireAlarm(alarms(app).peekNextScheduledAlarm());
        // Idling the main looper runs whatever the receiver posted, so the notification and the
        // next alarm exist before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowNotificationManager notes(Context app) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void firedReminderSetsNextAndNotifiesOnlyForACourseInTheComingSection() throws Exception {
        clock(Calendar.WEDNESDAY, 10, 20);
        Session app = Fixture.signIn(Fixture.ZHANG, 1, 1);
        CourseDao dao = new CourseDao(app);
        for (int id = 1; id <= 9; id++)
            dao.updateCourse(Fixture.ZHANG, "" + id);
        int week = week();
        // DAY_OF_WEEK counts Sunday as 1, so this gives 0 for Sunday through 6 for Saturday, the
        // numbering the course rows use.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        AlarmScheduler scheduler = new AlarmScheduler(app);
        scheduler.schedule();
        // Each course added next differs from this section on this day and week in exactly one of
        // week, section or day, so none of them should match.
        int section = scheduler.findNextAlarmIndex();
        course(dao, "10", day, section, week + 1);
        course(dao, "11", day, section + 1, week);
        course(dao, "12", (day + 1) % 7, section, week);
        ShadowNotificationManager notes = notes(app);

        fire(app);
        assertEquals(1, alarms(app).getScheduledAlarms().size());
        // After firing, exactly one alarm is set again; these slots are five minutes earlier than
        // in the first test.
        assertEquals(nextAt(495, 615, 825, 945, 1065), alarms(app).peekNextScheduledAlarm().triggerAtTime);
        assertEquals(0, notes.size());

        // Only a course on this day, section and week makes the reminder post a notification.
        course(dao, "13", day, section, week);
        fire(app);
        assertEquals(1, alarms(app).getScheduledAlarms().size());
        assertEquals(1, notes.size());
        assertEquals("马上就要上课了，快看看课程表吧！", notes.getNotification(5464).tickerText.toString());
    }

    @Test
    public void lastReminderOfTheDayNotifiesForSectionFive() throws Exception {
        // 17:50 is the last of the day's slots, and day 4 below is Thursday in the 0-based
        // numbering.
        clock(Calendar.THURSDAY, 17, 50);
        Session app = Fixture.signIn(Fixture.ZHANG, 1, 4);
        course(new CourseDao(app), "10", 4, 5, week());
        new AlarmScheduler(app).schedule();
        fire(app);
        assertEquals(1, notes(app).size());
    }

    @Test
    public void sundayReminderLooksInTheWeekStartShows() throws Exception {
        // 08:20 on a Sunday, the first slot of the day; Sunday is day 0 for the course rows.
        clock(Calendar.SUNDAY, 8, 20);
        Session app = Fixture.signIn(Fixture.ZHANG, 1, 0);
        CourseDao dao = new CourseDao(app);
        new AlarmScheduler(app).schedule();
        course(dao, "10", 0, 1, week());
        fire(app);
        assertEquals(0, notes(app).size());
        // The same course one week earlier is found, so on Sunday the reminder looks in the
        // previous week, the week Start shows.
        course(dao, "11", 0, 1, week() - 1);
        fire(app);
        assertEquals(1, notes(app).size());
    }

    @Test
    public void reminderAfterLogoutEndsQuietly() throws Exception {
        Session app = Fixture.signIn(Fixture.ZHANG, 1, 1);
        new AlarmScheduler(app).schedule();
        // After markUserUpdated, firing the alarm posts nothing and throws nothing.
        new CourseDao(app).markUserUpdated();
        fire(app);
        assertEquals(0, notes(app).size());
    }
}
