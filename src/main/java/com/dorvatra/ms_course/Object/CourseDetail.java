/*
 * Holds one course's fields, each set and read separately, with no checks, parsing or defaults.
 * Every string starts as null until its setter runs. Day and section are the only ints; each is
 * stored as given and returned as decimal text, so an unset one reads "0".
 */
package com.dorvatra.ms_course.Object;

/**
 * One course as Detail shows it. week is the week text (e.g. "3-8单周"), weekNum the week code
 * (e.g. ",3,5,7,"). Day and section are read back as numeric strings.
 */
public class CourseDetail {
    /**
     * A getter returns null for any of these until its setter has been called. The setters accept
     * null and "" alike.
     */
    private String id, courseCode, courseName, department, examType, week, room, teacher,
            classNumber, category, note, weekNum, remark;
    private int day, section;

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setClassNumber(String classNumber) {
        this.classNumber = classNumber;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * String.valueOf gives the number's text, so setDay(3) reads back as "3".
     */
    public String getDay() {
        return String.valueOf(day);
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Same conversion as getDay: setSection(5) reads back as "5", and an unset section reads "0".
     */
    public String getSection() {
        return String.valueOf(section);
    }

    public void setSection(int section) {
        this.section = section;
    }

    public String getWeekNum() {
        return weekNum;
    }

    public void setWeekNum(String weekNum) {
        this.weekNum = weekNum;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
