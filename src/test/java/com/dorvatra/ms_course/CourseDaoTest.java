/*
 * Checks CourseDao against the timetable that Fixture imports for one student. The tests cover
 * per-day rows with a state and position for each section, the week grid, the per-slot course test
 * and note writes. They also cover how importCourses treats complete and malformed answers. Each
 * test signs in afresh in setup and reads through a new CourseDao.
 */
package com.dorvatra.ms_course;

import static com.dorvatra.ms_course.Fixture.ZHANG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.dorvatra.ms_course.Object.Course;
import com.dorvatra.ms_course.Object.CourseItem;
import com.dorvatra.ms_course.util.CourseDao;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseDaoTest {
    private CourseDao dao;

    @Before
    public void importZhang() throws Exception {
        Fixture.signIn(ZHANG, 3, 1);
        dao = new CourseDao(Fixture.session());
    }

    @SuppressWarnings("unchecked")
    private List<CourseItem> day(int day, int week) {
        // Day uses the 0 = Sunday numbering and week is the school week.
        return dao.queryCourses(ZHANG, day, week);
    }

    /**
     * Each name is followed by a bar, so an empty name shows as a bare bar; the row count is
     * checked only after the per-row checks.
     */
    private static void assertRows(List<CourseItem> rows, int[] states, int[] positions, String names) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            assertEquals("state of row " + i, states[i], rows.get(i).getState());
            assertEquals("position of row " + i, positions[i], rows.get(i).getPosition());
            shown.append(rows.get(i).getName()).append('|');
        }
        assertEquals(states.length, rows.size());
        assertEquals(names, shown.toString());
    }

    @Test
    public void queryCoursesGivesStatesAndPositionsInASharedSection() {
        // Rows 2 and 3 hold the two courses of the shared section, in states 0 and 1 with
        // positions 5 and 7; in week 4 their names swap while states and positions stay.
        assertRows(day(1, 3), new int[] {0, 4, 0, 1, 4, 4}, new int[] {0, 0, 5, 7, 0, 0},
                "高等数学||大学英语|大学物理|||");
        assertRows(day(1, 4), new int[] {0, 4, 0, 1, 4, 4}, new int[] {0, 0, 5, 7, 0, 0},
                "高等数学||大学物理|大学英语|||");
        assertRows(day(5, 3), new int[] {4, 0, 4, 4, 1}, new int[] {0, 0, 0, 0, 0},
                "|线性代数|||程序设计实验|");
        // A day with no course gives a single state-2 row with no name.
        assertRows(day(4, 3), new int[] {2}, new int[] {0}, "|");

        ContentValues note = new ContentValues();
        note.put("KCM", "");
        note.put("WEEK_NUM", "");
        note.put("DAY", 4);
        note.put("SECTION", 2);
        note.put("NOTE", "带伞");
        // A row with an empty name and week list but a note still takes up its day and section.
        dao.insertCourse(ZHANG, "110", note);
        List<CourseItem> thursday = day(4, 3);
        // With that row Thursday gives five rows: the note row at index 1, for section 2, in state
        // 3, and the rest in state 4.
        assertRows(thursday, new int[] {4, 3, 4, 4, 4}, new int[] {0, 0, 0, 0, 0}, "|||||");
        assertEquals("带伞", thursday.get(1).getNote());
    }

    @Test
    public void weekGridPutsSundayInColumnSevenAndCountsTheWeek() {
        Course[] grid = dao.getWeekCourses(ZHANG, 3);
        assertEquals(5, grid.length);
        // Grid rows count from 0 while getNumber gives the 1-based section, so row 2 is section 3.
        assertEquals("3", grid[2].getNumber());
        assertEquals("大学英语", grid[2].getCourseName(1));
        // Column 1 is Monday and column 7 Sunday.
        assertEquals("形势与政策", grid[2].getCourseName(7));
        assertEquals("9", grid[2].getCourseId(7));
        assertEquals("", grid[2].getCourseName(4));
        assertEquals("体育", grid[3].getCourseName(3));
        assertEquals("", grid[3].getRoom(3));
        assertEquals("5", grid[4].getNumber());
        assertEquals("", grid[4].getName());
        assertEquals(6, dao.countWeekCourses(ZHANG, 3));
        assertEquals(7, dao.countWeekCourses(ZHANG, 9));
        // The count follows each course's week list, so a week no course covers gives 0.
        assertEquals(0, dao.countWeekCourses(ZHANG, 30));
    }

    @Test
    public void hasCourseMatchesDaySectionAndWeek() {
        // The arguments are day, section and week, and a course matches only when all three do.
        assertTrue(dao.hasCourse(ZHANG, 1, 3, 3));
        assertTrue(dao.hasCourse(ZHANG, 1, 3, 4));
        assertTrue(dao.hasCourse(ZHANG, 0, 3, 10));
        // Sunday's section-3 course stops matching at week 11.
        assertFalse(dao.hasCourse(ZHANG, 0, 3, 11));
        assertFalse(dao.hasCourse(ZHANG, 1, 2, 3));
        assertFalse(dao.hasCourse(ZHANG, 4, 1, 3));
    }

    @Test
    public void updateNoteWritesOnlyThatCourse() {
        dao.updateNote(ZHANG, "2", "带词典");
        // Course id 2 is Monday's row 2 in week 3; the next row keeps an empty note.
        assertEquals("带词典", day(1, 3).get(2).getNote());
        assertEquals("", day(1, 3).get(3).getNote());
        dao.updateNote(ZHANG, "1", "Tom's 笔记");
        assertEquals("Tom's 笔记", day(1, 3).get(0).getNote());
    }

    @Test
    public void importStoresRoomNullAsEmptyAndRefusesAMalformedAnswer() throws Exception {
        // A course imported with a null room reads back as an empty string.
        assertEquals("", dao.getCourseDetail(ZHANG, "5").getRoom());
        assertEquals("教1-101", dao.getCourseDetail(ZHANG, "1").getRoom());
        // Answers lacking the expected fields return false.
        assertFalse(dao.importCourses(new JSONObject("{\"信息\":\"学号不存在\"}")));
        assertFalse(dao.importCourses(new JSONObject("{\"学号\":\"2013030303\",\"姓名\":\"王五\",\"班级\":\"软工1302\"}")));
        // A malformed answer for a student already here keeps the courses he had.
        assertFalse(dao.importCourses(new JSONObject("{\"学号\":\"" + ZHANG
                + "\",\"姓名\":\"张三\",\"班级\":\"计科1301\",\"课程信息\":[{\"课程名称\":\"高等数学\"}]}")));
        assertEquals("高等数学", day(1, 3).get(0).getName());
        // A complete answer with an empty course list is accepted, and a name with an apostrophe
        // is stored intact.
        assertTrue(dao.importCourses(new JSONObject("{\"学号\":\"2013030303\",\"姓名\":\"O'Neil\",\"班级\":\"软工1302\",\"课程信息\":[]}")));
        assertEquals("O'Neil", dao.getUser().getName());
    }
}
