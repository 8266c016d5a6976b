/*
 * Wraps the app's SQLite database for timetable, user, config and countdown data, and the
 * constructor opens one writable handle that every method shares. Each SQL text comes from a
 * string resource. Most are filled in with format arguments such as the per-student table name
 * (table_prefix plus the student number), and a few take bind arguments. importCourses turns a
 * JSON answer into a fresh per-student table inside one transaction and records the user through
 * saveUser. queryCourses, getWeekCourses and getCourseDetail read that table back into display
 * objects, while the countdown methods work on a separate record set.
 */
package com.dorvatra.ms_course.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvatra.ms_course.R;
import com.dorvatra.ms_course.Object.CourseDetail;
import com.dorvatra.ms_course.Object.CourseItem;
import com.dorvatra.ms_course.Object.Countdown;
import com.dorvatra.ms_course.Object.Course;
import com.dorvatra.ms_course.Object.UserInfo;
import com.dorvatra.ms_course.adapter.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDao {
    /**
     * Opened once in the constructor and used by every method, so all statements below run on the
     * same connection and take part in any open transaction.
     */
    private SQLiteDatabase database;
    private Context context;
    private DatabaseHelper dbHelper;

    public CourseDao(Context _context) {
        context = _context;
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Builds one day's list for the timetable. When the day has no rows the list is a single
     * placeholder with state 2; otherwise it holds entries for sections 1 through 5 in order. Rows
     * must arrive sorted by column 12, because the cursor only advances while that column equals
     * the section being filled, and a section with no matching row gets a state-4 placeholder.
     */
    public ArrayList queryCourses(String xh, int day, int week) {
        xh = context.getString(R.string.table_prefix) + xh;
        String sql = context.getString(R.string.select_course,
                xh, day, week);
        Cursor cursor = database.rawQuery(sql, null);
        ArrayList arrayList = new ArrayList();
        if (!cursor.moveToNext()) {
            CourseItem item = new CourseItem();
            item.setDay(day);
            item.setState(2);
            arrayList.add(item);
        } else {
            // Column 12 is the section of the current row; it is compared with i and re-read after
            // every advance of the cursor.
            int nextCourseDay = cursor.getInt(12);

            for (int i = 1; i < 6; i++) {
                if (nextCourseDay == i) {
                    int m = 0;
                    // 同一节次可能有多门课程，逐行读取直到节次变化
                    while (nextCourseDay == i) {
                        CourseItem item = new CourseItem();
                        item.setSection(i);
                        item.setId(cursor.getString(0));
                        item.setName(cursor.getString(2));
                        item.setDepartment(cursor.getString(7));
                        item.setWeek(cursor.getString(8));
                        item.setRoom(cursor.getString(10));
                        item.setSection(i);
                        item.setDay(day);
                        item.setNote(cursor.getString(13));
                        String weekNum = cursor.getString(9);

                        // After cleaning, an empty week list gives state 3; otherwise the week
                        // must appear between commas, e.g. list ",1,3,5," with week 3 gives state
                        // 0 and week 4 gives state 1.
                        weekNum = StringUtil.cleanString(weekNum);
                        if (weekNum.equals(""))
                            item.setState(3);
                        else {
                            if (weekNum.contains("," + week + ","))
                                item.setState(0);
                            else {
                                item.setState(1);
                            }
                        }
                        // Position marks courses stacked in one section: three rows in section 2
                        // get 5, then 7 overwritten by 6, then 7, i.e. first, middle and last; a
                        // lone course keeps no position.
                        if (m > 0) item.setPosition(7);
                        // At the end of the cursor the item is added and the loop stops; the
                        // remaining sections then fall to the state-4 branch because the stale
                        // section value no longer matches them.
                        if (!cursor.moveToNext()) {
                            arrayList.add(item);
                            break;
                        }

                        nextCourseDay = cursor.getInt(12);
                        if (nextCourseDay == i) {
                            if (m == 0) item.setPosition(5);
                            else item.setPosition(6);
                        }
                        arrayList.add(item);
                        m++;
                    }
                } else {
                    CourseItem item = new CourseItem();
                    item.setSection(i);
                    item.setDay(day);
                    item.setState(4);
                    arrayList.add(item);
                }
            }
        }
        cursor.close();

        return arrayList;
    }

    /**
     * Runs update_user with no arguments; saveUser and resetUser run the same statement before
     * their own writes.
     */
    public void markUserUpdated() {
        String sql = context.getString(R.string.update_user);
        database.execSQL(sql);
    }

    /**
     * The five countdown fields go in as bind arguments in id, title, date, top, tag order, which
     * must match the placeholders of insert_last.
     */
    public void insertLast(Countdown countdown) {
        String sql = context.getString(R.string.insert_last);
        database.execSQL(sql, new Object[]{countdown.getId(), countdown.getTitle(),
                countdown.getDate(), countdown.getTop(), countdown.getTag()});
    }

    /**
     * Replaces the user's record: deletes whatever delete_user matches for this student number,
     * runs update_user, then inserts the five fields as bind arguments. When called from
     * importCourses it runs inside that transaction, so it commits or rolls back together with the
     * course table.
     */
    public void saveUser(UserInfo user) {
        String sql = context.getString(R.string.insert_user);
        deleteUser(user.getStudentId());
        database.execSQL(context.getString(R.string.update_user));

        database.execSQL(sql, new Object[]{user.getStudentId(), user.getName(),
                user.getClassName(), user.getState(), user.getUpdateTime()});

    }

    public void resetUser(String xh) {
        // The tag is the current time in milliseconds as text, formatted into reset_user together
        // with xh after update_user has run.
        String tag = StringUtil.longToString(System.currentTimeMillis());
        markUserUpdated();
        String sql = context.getString(R.string.reset_user, xh, tag);
        database.execSQL(sql);
    }

    public void updateNote(String xh, String id, String note) {
        xh = context.getString(R.string.table_prefix) + xh;
        // The table name is formatted into the SQL text while note and id are passed as bind
        // arguments.
        String sql = context.getString(R.string.update_note, xh);
        database.execSQL(sql, new Object[]{note, id});
    }

    /**
     * True only when a row comes back and its first column is exactly 1; no row gives false.
     */
    public boolean hasCourse(String xh, int day, int section, int week) {
        xh = context.getString(R.string.table_prefix) + xh;
        String sql = context.getString(R.string.check_course,
                xh, day, section, week);
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor.moveToNext()) {
                return 1 == cursor.getInt(0);
            } else
                return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Student number and name are bound; any non-zero first column counts as a match, no row as
     * none.
     */
    public boolean checkUser(String xh, String xm) {
        String sql = context.getString(R.string.check_user);
        Cursor cursor = database.rawQuery(sql, new String[]{xh, xm});
        try {
            if (!cursor.moveToNext())
                return false;
            else
                return cursor.getInt(0) != 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs update_course for the id first, the same statement updateCourse runs, then inserts the
     * given values with ID set to id and TAG to "1". The caller's ContentValues is changed by the
     * two puts, and the result is always true.
     */
    public boolean insertCourse(String xh, String id, ContentValues contentValues) {
        xh = context.getString(R.string.table_prefix) + xh;
        String sql = context.getString(R.string.update_course, xh, id);
        database.execSQL(sql);

        contentValues.put("ID", id);
        contentValues.put("TAG", "1");

        database.insert(xh, null, contentValues);
        return true;
    }

    /**
     * Expects keys 学号, 姓名, 班级 and the array 课程信息; a missing student number, name or class returns
     * false before the database is touched.
     */
    public boolean importCourses(JSONObject jobj) {
        String xh = null, tableName = null;
        try {
            xh = jobj.getString("学号");
            tableName = context.getString(R.string.table_prefix) + xh;
        } catch (JSONException e) {
            return false;
        }
        String sql = null;

        UserInfo user = new UserInfo();
        user.setStudentId(xh);
        try {
            user.setName(jobj.getString("姓名"));
            user.setClassName(jobj.getString("班级"));
        } catch (JSONException e) {
            return false;
        }
        user.setState(1);
        user.setUpdateTime(System.currentTimeMillis());

        // The old table comes back if the answer turns out malformed below.
        database.beginTransaction();
        // Drop then create gives an empty table on every import, so course IDs start again at 1
        // and no rows from an earlier import remain after commit.
        sql = context.getString(R.string.drop_course, tableName);
        database.execSQL(sql);

        sql = context.getString(R.string.create_course, tableName);
        database.execSQL(sql);


        JSONArray jcourse = null;
        try {
            jcourse = jobj.getJSONArray("课程信息");
        } catch (JSONException e) {
            database.endTransaction();
            return false;
        }
        int n = jcourse.length();

        for (int i = 0; i < n; i++) {
            JSONObject course;
            try {
                course = jcourse.getJSONObject(i);
            } catch (JSONException e) {
                database.endTransaction();
                return false;
            }
            ContentValues contentValues = new ContentValues();
            // Row IDs are the 1-based array positions, e.g. the third course gets ID "3".
            contentValues.put("ID", "" + (i + 1));

            try {
                // Each of these keys is required; one missing key in any course ends the
                // transaction without success and returns false.
                contentValues.put("KCH", course.getString("课程代码"));
                contentValues.put("KCM", course.getString("课程名称"));
                contentValues.put("BH", course.getString("班号"));
                contentValues.put("JS", course.getString("教师"));
                contentValues.put("LB", course.getString("课程类别"));
                contentValues.put("KS", course.getString("考试方式"));
                contentValues.put("YX", course.getString("开课院系"));
                contentValues.put("WEEK_NUM", course.getString("周次"));
                contentValues.put("WEEK", course.getString("第几周"));
                contentValues.put("DAY", course.getString("周几"));
                contentValues.put("SECTION", course.getString("第几节"));
            } catch (JSONException e) {
                database.endTransaction();
                return false;
            }
            contentValues.put("TAG", "1");
            try {
                // A room given as the literal text "null" is stored as an empty string; a missing
                // 教室 key aborts the import like the fields above.
                String room = course.getString("教室");
                if (room.equals("null"))
                    contentValues.put("ROOM", "");
                else
                    contentValues.put("ROOM", room);
            } catch (JSONException e) {
                database.endTransaction();
                return false;
            }

            database.insert(tableName, null, contentValues);
        }

        // The user record is written before marking success so it commits in the same transaction
        // as the courses.
        saveUser(user);
        database.setTransactionSuccessful();
        database.endTransaction();

        return true;
    }

    /**
     * Returns five Course slots, one per section, filled per day from the week's rows. Column 4 is
     * the section and must be 1–5 since it becomes the array index; column 3 is the day handed to
     * the per-day setters, with name, room and id from columns 0–2.
     */
    public Course[] getWeekCourses(String xh, int week) {
        xh = context.getString(R.string.table_prefix) + xh;
        String sql = context.getString(
                R.string.select_course_week, xh, week);

        Cursor cursor = database.rawQuery(sql, null);
        final int n = 5;
        Course[] courses = new Course[n];
        for (int i = 0; i < n; i++)
            courses[i] = new Course();

        int j = 0, day;
        while (cursor.moveToNext()) {
            j = cursor.getInt(4) - 1;
            day = cursor.getInt(3);
            courses[j].setNumber(j + 1);
            courses[j].setName(day, cursor.getString(0));
            courses[j].setRoom(day, cursor.getString(1));
            courses[j].setId(day, cursor.getString(2));
        }
        cursor.close();
        // Slots that received no row still get their section number, so every returned slot is
        // numbered 1 to 5.
        for (int i = 0; i < n; i++) {
            if (courses[i].getName().equals("") || courses[i].getName() == null)
                courses[i].setNumber(i + 1);
        }
        return courses;
    }

    /**
     * First column of the first row, or 0 when the query returns nothing.
     */
    public int countWeekCourses(String xh, int week) {
        xh = context.getString(R.string.table_prefix) + xh;
        String sql = context.getString(R.string.select_week_course_count, xh, week);
        Cursor cursor = database.rawQuery(sql, null);
        int n = 0;
        if (cursor.moveToNext()) {
            n = cursor.getInt(0);
        }
        cursor.close();
        return n;
    }

    /**
     * One UserInfo per row, reading columns 0–4 in the same order as getUser.
     */
    public ArrayList getAllUsers() {
        String sql = context.getString(R.string.select_all_user);
        Cursor cursor = database.rawQuery(sql, null);
        ArrayList arrayList = new ArrayList();

        UserInfo user;
        while (cursor.moveToNext()) {
            user = new UserInfo();
            user.setStudentId(cursor.getString(0));
            user.setName(cursor.getString(1));
            user.setClassName(cursor.getString(2));
            user.setState(cursor.getInt(3));
            user.setUpdateTime(cursor.getLong(4));
            arrayList.add(user);
        }
        cursor.close();
        return arrayList;
    }

    public void deleteUser(String xh) {
        String sql = context.getString(R.string.delete_user, xh);
        database.execSQL(sql);
    }

    /**
     * Both values are formatted into update_config as given.
     */
    public void updateConfig(String remind, String num) {
        String sql = context.getString(R.string.update_config, remind, num);
        database.execSQL(sql);
    }

    /**
     * Reads the count from the first row, then runs delete_course on the table when it exceeds 25.
     * The result is that count plus 100, taken before any deletion: 30 rows deletes and returns
     * 130, and 7 rows returns 107.
     */
    public int countCourses(String xh) {
        xh = context.getString(R.string.table_prefix) + xh;
        String sql = context.getString(R.string.select_count_course, xh);
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToNext();
        int id = cursor.getInt(0);
        cursor.close();
        if (id > 25) {
            sql = context.getString(R.string.delete_course, xh);
            database.execSQL(sql);
        }
        return 100 + id;
    }

    /**
     * Returns the open cursor, which the caller must close; the formatted SQL is printed to
     * standard output first.
     */
    public Cursor getRemindCursor(String num, int section) {
        String sql = context.getString(R.string.select_remind, num, section);
        System.out.print("sql=" + sql);
        return database.rawQuery(sql, null);
    }

    /**
     * Expects the id to exist, since the first row is read without checking moveToNext. Column 13
     * fills both note and remark, and columns 11 and 12 give day and section.
     */
    public CourseDetail getCourseDetail(String xh, String id) {
        CourseDetail courseInfo = new CourseDetail();
        xh = context.getString(R.string.table_prefix) + xh;
        String sql = context.getString(R.string.select_detail, xh, id);
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToNext();
        courseInfo.setId(cursor.getString(0));
        courseInfo.setCourseCode(cursor.getString(1));
        courseInfo.setCourseName(cursor.getString(2));
        courseInfo.setDepartment(cursor.getString(7));
        courseInfo.setExamType(cursor.getString(6));
        courseInfo.setWeek(cursor.getString(8));
        courseInfo.setRoom(cursor.getString(10));
        courseInfo.setTeacher(cursor.getString(4));
        courseInfo.setClassNumber(cursor.getString(3));
        courseInfo.setCategory(cursor.getString(5));
        courseInfo.setNote(cursor.getString(13));
        courseInfo.setDay(cursor.getInt(11));
        courseInfo.setSection(cursor.getInt(12));
        courseInfo.setWeekNum(cursor.getString(9));
        courseInfo.setRemark(cursor.getString(13));
        cursor.close();
        return courseInfo;
    }


    /**
     * If select_user returns no row, the UserInfo comes back with none of its fields set.
     */
    public UserInfo getUser() {
        String sql = context.getString(R.string.select_user);
        Cursor cursor = database.rawQuery(sql, null);
        UserInfo user = new UserInfo();
        if (cursor.moveToNext()) {
            user.setStudentId(cursor.getString(0));
            user.setName(cursor.getString(1));
            user.setClassName(cursor.getString(2));
            user.setState(cursor.getInt(3));
            user.setUpdateTime(cursor.getLong(4));
        }
        cursor.close();
        return user;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getConfig() {
        String sql = context.getString(R.string.select_config);
        return database.rawQuery(sql, null);
    }

    /**
     * Same statement that insertCourse runs before its insert, without adding a row.
     */
    public void updateCourse(String xh, String id) {
        xh = context.getString(R.string.table_prefix) + xh;
        String sql = context.getString(R.string.update_course, xh, id);
        database.execSQL(sql);
    }

    /**
     * True only when the first column of the first row equals 1.
     */
    public boolean hasLast(String id) {
        String sql = context.getString(R.string.check_last, id);
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor.moveToNext()) {
                return cursor.getInt(0) == 1;
            } else
                return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns an unset Countdown when no row comes back.
     */
    public Countdown getLast() {
        String sql = context.getString(R.string.select_last);
        Cursor cursor = database.rawQuery(sql, null);
        Countdown countdown = new Countdown();
        if (cursor.moveToNext()) {
            countdown.setId(cursor.getString(0));
            countdown.setTitle(cursor.getString(1));
            countdown.setDate(cursor.getString(2));
            countdown.setTop(cursor.getString(3));
            countdown.setTag(cursor.getString(4));
        }
        cursor.close();
        return countdown;
    }

    /**
     * Trimmed first column, or "0" when no row matches the id.
     */
    public String getLastTag(String id) {
        String sql = context.getString(R.string.check_last_tag, id);
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor.moveToNext()) {
                return cursor.getString(0).trim();
            } else
                return "0";
        } finally {
            cursor.close();
        }
    }

    /**
     * First column of the first row, or "1000" when no row comes back.
     */
    public String getLastId() {
        String sql = context.getString(R.string.select_last_id);
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor.moveToNext()) {
                return cursor.getString(0);
            } else
                return "1000";
        } finally {
            cursor.close();
        }
    }

    public void deleteLast(String id) {
        String sql = context.getString(R.string.delete_last, id);
        database.execSQL(sql);
    }

    /**
     * Countdowns whose getDaysLeft() is zero or more are inserted at the front, so they end up
     * reversed and ahead of the past ones, which keep cursor order: rows A (3 days), B (-1), C (5)
     * give C, A, B.
     */
    public ArrayList getAllLasts() {
        String sql = context.getString(R.string.select_all_last);
        Cursor cursor = database.rawQuery(sql, null);
        ArrayList arrayList = new ArrayList();
        while (cursor.moveToNext()) {
            Countdown countdown = new Countdown();
            countdown.setId(cursor.getString(0));
            countdown.setTitle(cursor.getString(1));
            countdown.setDate(cursor.getString(2));
            countdown.setTop(cursor.getString(3));
            countdown.setTag(cursor.getString(4));
            if (countdown.getDaysLeft() < 0)
                arrayList.add(countdown);
            else
                arrayList.add(0, countdown);
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Always runs clearLastTop's update_last statement first, then update_last_top for this id.
     */
    public void updateLastTop(String id) {
        String sql = context.getString(R.string.update_last);
        database.execSQL(sql);

        sql = context.getString(R.string.update_last_top, id);
        database.execSQL(sql);
    }

    public void clearLastTop() {
        String sql = context.getString(R.string.update_last);
        database.execSQL(sql);
    }
}
