package com.dorvatra.ms_course.Object;

/**
 * One section row of the week grid. Names, rooms and ids are indexed 1..7 by day column and are
 * "" where the row holds no course.
 */
public class Course {
    private int number;
    private String[] names = {"", "", "", "", "", "", "", ""};
    private String[] rooms = {"", "", "", "", "", "", "", ""};
    private String[] ids = {"", "", "", "", "", "", "", ""};

    public void setNumber(int number) {
        this.number = number;
    }

    public String getNumber() {
        return String.valueOf(number);
    }

    public void setName(int i, String name) {
        names[i] = name;
    }

    public String getCourseName(int i) {
        return names[i];
    }

    public void setRoom(int i, String room) {
        rooms[i] = room;
    }

    public String getRoom(int i) {
        return rooms[i];
    }

    public void setId(int i, String id) {
        ids[i] = id;
    }

    public String getCourseId(int i) {
        return ids[i];
    }

    /**
     * All course names of the row joined, "" when the row holds no course.
     */
    public String getName() {
        String name = "";
        for (int i = 1; i < names.length; i++) {
            name += names[i];
        }
        return name;
    }
}
