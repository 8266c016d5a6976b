/*
 * Holds one saved user's id, name, class, state and update time as plain fields. The strings start
 * as "" rather than null and the numbers start at 0, so a new object reads as an empty user that
 * is not the current one.
 */
package com.dorvatra.ms_course.Object;

/**
 * One saved user. state 1 marks the current user.
 */
public class UserInfo {
    private String studentId = "", name = "", className = "";
    private int state;
    private long updateTime;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
