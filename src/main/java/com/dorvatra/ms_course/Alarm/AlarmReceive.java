package com.dorvatra.ms_course.Alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorvatra.ms_course.Activity.Start;
import com.dorvatra.ms_course.Object.UserInfo;
import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.util.CourseDao;
import com.dorvatra.ms_course.util.StringUtil;

import java.util.Calendar;

/**
 * Handles the reminder broadcast. It first sets the next alarm, then notifies only if the coming
 * section has a course.
 */
public class AlarmReceive extends BroadcastReceiver {

    /**
     * 显示上课提醒通知
     */
    private void showNotification(Context context) {
        // 获取一个NotificationManager引用
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, Start.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, 0);
        // 定义Notification的各种属性
        Notification notification = new Notification();
        notification.icon = R.drawable.app_icon_noti; // 设置圖示
        notification.when = Calendar.getInstance().getTimeInMillis();
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动清除通知
        notification.sound = Uri.parse("android.resource://com.dorvatra.ms_course/" + R.raw.notify);// 设置声音
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.tickerText = "马上就要上课了，快看看课程表吧！";
        // Posted under a fixed id, so a new reminder replaces one still on screen.
        notification.setLatestEventInfo(context, "温馨提醒", "马上就要上课了，快看看你的课程表吧！", pendingIntent);
        // 通过NotificationManager发起通知
        notificationManager.notify(5464, notification);
    }

    @Override
    public void onReceive(Context context, Intent notificationIntent) {
        AlarmScheduler scheduler = new AlarmScheduler(context);
        // Read from today's times before rescheduling: the index of the next one is the coming
        // section (1 to 4), and -1 after the day's last time, which comes before section 5.
        int section = scheduler.findNextAlarmIndex();
        if (section == -1) {
            section = 5;
        }
        // Rescheduled before the lookup because the alarms are one-shot. The chain continues
        // even when no notification is shown.
        scheduler.schedule(); // 设置新闹钟
        Calendar calendar = Calendar.getInstance();
        calendar.set(2015, Calendar.MARCH, 9);
        // The start week counts as week 1, so currentWeek = WEEK_OF_YEAR - (start week - 1). For
        // example, start week 11 and now week 13 gives week 3.
        int baseWeek = calendar.get(Calendar.WEEK_OF_YEAR) - 1;
        calendar = Calendar.getInstance();
        // DAY_OF_WEEK is 1 for Sunday, so today runs 0 (Sunday) to 6 (Saturday), the same order as
        // the Select_time day wheel.
        int today = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR) - baseWeek;
        // Moves Sunday back into the preceding week number, as Start does.
        if (today == 0) {
            currentWeek = currentWeek - 1;
        }
        CourseDao courseDao = new CourseDao(context);
        UserInfo user = courseDao.getUser();
        String account = user.getStudentId();
        // With no current user (logged out or deleted) there is no course table to look in, so
        // the reminder ends quietly.
        if (StringUtil.isEmpty(user.getStudentId())) {
            return;
        }
        if (courseDao.hasCourse(account, today, section, currentWeek)) {
            showNotification(context);
        }
    }
}
