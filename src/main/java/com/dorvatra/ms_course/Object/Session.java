package com.dorvatra.ms_course.Object;

import android.app.Application;

/**
 * The application object: holds the signed-in student and the current view state for all screens.
 */
public class Session extends Application {
    public String studentId = "", studentName = "", className = "";
    /**
     * currentWeek counts school weeks from 1; dayOfWeek is 0 (Sunday) to 6 (Saturday).
     */
    public int currentWeek, dayOfWeek, viewMode, tab;
}
