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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /** The first of the given times of day (minutes after midnight) after now, today or later. */
    static long nextAt(int... minutes) {
        Calendar now = Calendar.getInstance();
        for (int day = 0; ; day++) {
            for (int m : minutes) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE) + day, 0, m, 0);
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
        new AlarmScheduler(app).schedule();
        assertEquals(1, alarms(app).getScheduledAlarms().size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms(app).peekNextScheduledAlarm().type);
        assertEquals(nextAt(500, 620, 830, 950, 1070), alarms(app).peekNextScheduledAlarm().triggerAtTime);
        dao.updateConfig("0", "830");
        new AlarmScheduler(app).schedule();
        assertTrue(alarms(app).getScheduledAlarms().isEmpty());
    }

    private static void course(CourseDao dao, String id, int day, int section, int week) {
        ContentValues v = new ContentValues();
        v.put("KCM", "课" + id);
        v.put("WEEK_NUM", "," + week + ",");
        v.put("DAY", day);
        v.put("SECTION", section);
        v.put("ROOM", "");
        dao.insertCourse(Fixture.ZHANG, id, v);
    }

    private static void fire(Context app) {
        alarms(app).fireAlarm(alarms(app).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firedReminderSetsNextAndNotifiesOnlyForACourseInTheComingSection() throws Exception {
        Session app = Fixture.signIn(Fixture.ZHANG, 1, 1);
        CourseDao dao = new CourseDao(app);
        for (int id = 1; id <= 9; id++)
            dao.updateCourse(Fixture.ZHANG, "" + id);
        Calendar start = Calendar.getInstance();
        start.set(2015, 2, 9);
        Calendar now = Calendar.getInstance();
        int week = now.get(Calendar.WEEK_OF_YEAR) - start.get(Calendar.WEEK_OF_YEAR) + 1;
        int day = now.get(Calendar.DAY_OF_WEEK) - 1;
        AlarmScheduler scheduler = new AlarmScheduler(app);
        scheduler.schedule();
        int section = scheduler.findNextAlarmIndex();
        course(dao, "10", day, section, week + 1);
        course(dao, "11", day, section + 1, week);
        course(dao, "12", (day + 1) % 7, section, week);
        ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        fire(app);
        assertEquals(1, alarms(app).getScheduledAlarms().size());
        assertEquals(nextAt(495, 615, 825, 945, 1065), alarms(app).peekNextScheduledAlarm().triggerAtTime);
        assertEquals(0, notes.size());

        course(dao, "13", day, section, week);
        fire(app);
        assertEquals(1, alarms(app).getScheduledAlarms().size());
        assertEquals(1, notes.size());
        assertEquals("马上就要上课了，快看看课程表吧！", notes.getNotification(5464).tickerText.toString());
    }
}
