/*
 * Works out when the next class reminder should fire and keeps exactly one wake-up alarm pending
 * for it. The constructor reads the advance minutes and the timetable type from the first config
 * row, then builds today's five reminder times. Each time is a section's start time minus the
 * advance. schedule cancels any pending alarm, picks the first of those times still ahead, and
 * moves to tomorrow's list once all five have passed. findNextAlarmIndex reads the shared
 * alarmTimes list. After nextAlarmTime has swapped in tomorrow's times, later calls on the same
 * instance look at tomorrow.
 */
package com.dorvatra.ms_course.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dorvatra.ms_course.util.CourseDao;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmScheduler {

    private final Context context;
    /**
     * Five Calendars in section order, so index i is section i + 1.
     */
    private ArrayList alarmTimes;
    private String advanceMinutes = "15"; // 提前时间
    /**
     * Defaults used when the config table has no row; "830" selects 8:30, 10:30, 14:00, 16:00 and
     * 18:00, and any other value selects 8:00, 10:00, 14:30, 16:30 and 18:30.
     */
    private String scheduleType = "830";

    public AlarmScheduler(Context context) {
        this.context = context;
        CourseDao db = new CourseDao(context);
        Cursor cursor = db.getConfig();
        if (cursor.moveToNext()) {
            advanceMinutes = cursor.getString(0);
            scheduleType = cursor.getString(1);
        }
        cursor.close();
        this.alarmTimes = buildAlarmTimes(0);
    }

    /**
     * dayOffset is 0 for today, 1 for tomorrow. Each time is class start minus
     * advanceMinutes. For example, 8:30 with 15 gives 8:15, and 14:00 gives 13:45 because Calendar
     * rolls the negative minute into the hour.
     */
    private ArrayList buildAlarmTimes(int dayOffset) {
        int[] hour;
        int[] minute;
        if (scheduleType.equals("830")) {
            hour = new int[]{8, 10, 14, 16, 18};
            minute = new int[]{30, 30, 0, 0, 0};
        } else {
            hour = new int[]{8, 10, 14, 16, 18};
            minute = new int[]{0, 0, 30, 30, 30};
        }

        ArrayList calendarList = new ArrayList();

        Calendar calendarCurrent = Calendar.getInstance();
        int year = calendarCurrent.get(Calendar.YEAR);
        int month = calendarCurrent.get(Calendar.MONTH);
        // The day can run past the month's end, for example 31 + 1; the default lenient Calendar
        // rolls that over to day 1 of the next month.
        int day = calendarCurrent.get(Calendar.DATE) + dayOffset;

        for (int i = 0; i < 5; i++) {
            Calendar calendar = Calendar.getInstance();
            // clear() zeroes the milliseconds, so each time falls exactly on the minute.
            calendar.clear();
            // parseInt throws NumberFormatException if the stored advance is not a whole number.
            calendar.set(year, month, day, hour[i], minute[i] - Integer.parseInt(advanceMinutes), 0);
            calendarList.add(calendar);
        }
        return calendarList;
    }

    private Calendar nextAlarmTime() {
        int indexNext = findNextAlarmIndex();
        // All of today's times are past, so the search is repeated on tomorrow's list, where index
        // 0 is normally the match.
        if (indexNext == -1) {
            alarmTimes = buildAlarmTimes(1);
            indexNext = findNextAlarmIndex();
        }
        return (Calendar) alarmTimes.get(indexNext);
    }

    public void schedule() {
        cancelAlarm();
        // An advance of "0" turns reminders off; the cancel above still removes any alarm set
        // earlier.
        if (advanceMinutes.equals("0")) {
            return;
        }
        long timeInMillis = nextAlarmTime().getTimeInMillis();
        // Same action, request code 0 and flags as in cancelAlarm, so both build a matching
        // PendingIntent and the cancel reaches this alarm.
        Intent intent = new Intent("com.dorvatra.ms_course");
        PendingIntent sender = PendingIntent
                .getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // A one-shot alarm, so the next reminder only exists if the receiver calls schedule again
        // when this one fires.
        am.set(AlarmManager.RTC_WAKEUP, timeInMillis, sender);
    }

    public void cancelAlarm() {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.dorvatra.ms_course");
        PendingIntent sender = PendingIntent
                .getBroadcast(context, 0, intent, 0);
        am.cancel(sender);
    }

    public int findNextAlarmIndex() {
        int next = -1;
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < 5; i++) {
            // Strictly before, so a time equal to now is skipped; if none of the five lies ahead,
            // -1 is returned.
            if (now.before(alarmTimes.get(i))) {
                next = i;
                break;
            }
        }
        return next;
    }
}
