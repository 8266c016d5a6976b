package com.dorvatra.ms_course.Object;

import java.util.Calendar;

/**
 * One countdown. date is the display text, top the date's milliseconds as a string, tag "1" for the
 * top one.
 */
public class Countdown {
    private String id, title, date, top, tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Whole calendar days from today to the date: 0 today, 1 tomorrow, -1 yesterday.
     */
    public int getDaysLeft() {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(Long.parseLong(top));
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE), 0, 0, 0);
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 0, 0, 0);
        // Rounded, so a daylight-saving hour between the two midnights does not cut off a day.
        return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
    }
}
