/*
 * Drives the course detail screen from Main. A row tap opens Detail for result, where the name,
 * time, weeks and note are edited or the course is deleted through a Message confirm. Time and
 * weeks come from Select_time and Select_week child screens, whose results are fed back by hand.
 * After a save Detail returns result 1, and Main answers by restarting itself on the page it
 * showed. Outcomes are checked on screen and through CourseDao.
 */
package com.dorvatra.ms_course;

import static com.dorvatra.ms_course.MainTest.click;
import static com.dorvatra.ms_course.MainTest.start;
import static com.dorvatra.ms_course.MainTest.text;
import static com.dorvatra.ms_course.MainTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorvatra.ms_course.Activity.Detail;
import com.dorvatra.ms_course.Activity.Main;
import com.dorvatra.ms_course.Dialog.Message;
import com.dorvatra.ms_course.Dialog.Select_time;
import com.dorvatra.ms_course.Dialog.Select_week;
import com.dorvatra.ms_course.Object.CourseItem;
import com.dorvatra.ms_course.Widget.WheelView;
import com.dorvatra.ms_course.util.CourseDao;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * The Main that opened the current Detail, kept so a test can feed Detail's result back to it.
     */
    private Main main;
    /**
     * The intent Main sent, reused to answer Main and to start further Detail screens.
     */
    private Intent opened;

    /** Taps the row of Monday's page in week 3 and opens Detail with the intent Main sends. */
    private Detail openRow(int row) throws Exception {
        // Week 3, page 1; rows are taken from Monday's page.
        main = MainTest.open(3, 1);
        click(MainTest.rows(main, 1).get(row));
        opened = shadowOf(main).getNextStartedActivityForResult().intent;
        return start(Detail.class, opened);
    }

    private static String field(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static CourseItem item(int day, int week, int row) {
        // Reads straight from the database, with the same day, week and row numbering as
        // queryCourses.
        return (CourseItem) new CourseDao(Fixture.session()).queryCourses(Fixture.ZHANG, day, week).get(row);
    }

    /** Runs the picker the detail started, with the given setup before its 确定, and hands back its result. */
    private static <T extends Activity> void pick(Detail detail, Class<T> type, Consumer<T> setup) {
        // Taken first, since this pops the detail's next started intent.
        IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        T picker = start(type, started.intent);
        // Setup runs before confirming so the picker's result reflects it.
        setup.accept(picker);
        click(withText(picker, "确定"));
        // Robolectric does not pass results between activities on its own, so the picker's code
        // and intent go to the detail's receiveResult.
        shadowOf(detail).receiveResult(started.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    private static Select_week weeks(int first, int last, int radio) {
        // Empty week and week_num extras start the picker with nothing preset.
        Intent intent = new Intent(Fixture.session(), Select_week.class).putExtra("week", "").putExtra("week_num", "");
        Select_week picker = start(Select_week.class, intent);
        ((WheelView) picker.findViewById(R.id.wheelView_week_start)).setCurrentItem(first - 1);
        ((WheelView) picker.findViewById(R.id.wheelView_week_end)).setCurrentItem(last - 1);
        // Radio 0 means no radio is clicked, which keeps every week of the range.
        if (radio != 0) {
            click(picker.findViewById(radio));
        }
        click(withText(picker, "确定"));
        return picker;
    }

    @Test
    public void courseFromRowIsEditedAndSavedAndMainRefreshes() throws Exception {
        Detail detail = openRow(0);
        assertEquals("高等数学", field(detail, R.id.textView_detail_tittle));
        assertEquals("高等数学", field(detail, R.id.editText_detail_KCM));
        assertEquals("1-16周", field(detail, R.id.editText_detail_WEEK));
        assertEquals("星期一 第一节", field(detail, R.id.editText_detail_TIME));

        View edit = detail.findViewById(R.id.button_detail_info2);
        EditText name = detail.findViewById(R.id.editText_detail_KCM);
        // The first click enables the fields and turns the button into save; the same button then
        // saves.
        click(edit);
        assertEquals("保存", text(edit));
        assertTrue(name.isEnabled());
        // A blank name counts as empty: the save is refused and the button stays in save mode.
        name.setText(" ");
        click(edit);
        assertEquals("请输入课程名称", ShadowToast.getTextOfLatestToast());
        assertEquals("保存", text(edit));
        name.setText("高等数学A");
        click(edit);
        assertEquals("修改", text(edit));
        assertEquals(detail.getString(R.string.save_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(detail).getResultCode());
        // The save reaches the database, not only the screen.
        assertEquals("高等数学A", item(1, 3, 0).getName());

        shadowOf(main).receiveResult(opened, 1, null);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(Main.class.getName(), restart.getComponent().getClassName());
        // Main restarts on page 1, the page it showed, and the old instance finishes.
        assertEquals(1, restart.getIntExtra("CurrentItem", -1));
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainOpenedInTheWeekViewRefreshesAfterASave() throws Exception {
        main = MainTest.open(3, 1);
        // Switches Main to the week grid before opening a course from it.
        click(main.findViewById(R.id.imageButton_week_view));
        for (int i = 0; i < 2; i++) {
            ListView grid = (ListView) ((ViewGroup) main.findViewById(R.id.layout)).getChildAt(0);
            // Tapping child 7 in the third grid row's box opens Detail for result.
            click(((ViewGroup) grid.getAdapter().getView(2, null, grid).findViewById(R.id.linearLayout_vw_item_box)).getChildAt(7));
            // Answering with result 1 makes Main restart and finish, as after a save from a row.
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 1, null);
            Intent restart = shadowOf(main).getNextStartedActivity();
            assertEquals(1, restart.getIntExtra("CurrentItem", -1));
            assertTrue(main.isFinishing());
            main = start(Main.class, restart);
            // The restarted Main opens in the week view again, and the second pass checks this
            // still holds from a Main that was itself restarted.
            assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout_View_Week).getVisibility());
        }
    }

    @Test
    public void courseIsAddedInAnEmptySlotWithPickedTimeAndWeeks() throws Exception {
        Detail detail = openRow(1);
        // An empty slot sends an empty id, so Detail opens in add mode with this layout hidden.
        assertEquals("", opened.getStringExtra("id"));
        assertEquals(View.GONE, detail.findViewById(R.id.linearLayout_detail2).getVisibility());
        assertEquals("星期一 第二节", field(detail, R.id.editText_detail_TIME));

        click(withText(detail, "添加课程"));
        ((EditText) detail.findViewById(R.id.editText_detail_KCM)).setText("编译原理");
        click(detail.findViewById(R.id.editText_detail_TIME));
        // Wheel items are 0-based; day item 4 and section item 2 give the time text checked next.
        pick(detail, Select_time.class, p -> {
            ((WheelView) p.findViewById(R.id.wheelView_day)).setCurrentItem(4);
            ((WheelView) p.findViewById(R.id.wheelView_section)).setCurrentItem(2);
        });
        assertEquals("星期四 第三节", field(detail, R.id.editText_detail_TIME));
        click(detail.findViewById(R.id.editText_detail_WEEK));
        // Start item 1 is week 2 and end item 7 is week 8, and the even-week radio keeps only the
        // even weeks.
        pick(detail, Select_week.class, p -> {
            ((WheelView) p.findViewById(R.id.wheelView_week_start)).setCurrentItem(1);
            ((WheelView) p.findViewById(R.id.wheelView_week_end)).setCurrentItem(7);
            click(p.findViewById(R.id.radioButton_week2));
        });
        assertEquals("2-8双周", field(detail, R.id.editText_detail_WEEK));
        click(detail.findViewById(R.id.button_detail_info2));

        assertEquals(1, shadowOf(detail).getResultCode());
        CourseDao dao = new CourseDao(detail);
        // Stored as Thursday, section 3, on the even weeks 2 to 8: week 4 matches, week 3 does
        // not.
        assertTrue(dao.hasCourse(Fixture.ZHANG, 4, 3, 4));
        assertFalse(dao.hasCourse(Fixture.ZHANG, 4, 3, 3));
        // Row index 2 is section 3 on Thursday in week 4.
        assertEquals("编译原理", item(4, 4, 2).getName());
        assertEquals("2-8双周", item(4, 4, 2).getWeek());
    }

    @Test
    public void noteIsSavedAndKeptWhenTheCourseIsDeleted() throws Exception {
        Detail detail = openRow(0);
        View noteButton = detail.findViewById(R.id.button_detail_note2);
        EditText note = detail.findViewById(R.id.editText_detail_NOTE);
        click(noteButton);
        assertTrue(note.isEnabled());
        // The note is trimmed before it is saved.
        note.setText(" 带计算器 ");
        click(noteButton);
        assertEquals("编辑", text(noteButton));
        assertEquals(detail.getString(R.string.save_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("带计算器", item(1, 3, 0).getNote());

        // Delete first asks through Message; only its OK result, passed back to Detail, removes
        // the course.
        click(detail.findViewById(R.id.button_detail_info1));
        IntentForResult confirm = shadowOf(detail).getNextStartedActivityForResult();
        Message message = start(Message.class, confirm.intent);
        click(message.findViewById(R.id.button_message_ok));
        shadowOf(detail).receiveResult(confirm.intent, shadowOf(message).getResultCode(), null);

        assertEquals("成功删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(detail).getResultCode());
        assertFalse(new CourseDao(detail).hasCourse(Fixture.ZHANG, 1, 1, 3));
        // After the delete the slot's row is in state 3 and still carries the note, so a note
        // outlives its course.
        assertEquals(3, item(1, 3, 0).getState());
        assertEquals("带计算器", item(1, 3, 0).getNote());

        // A fresh Detail for section 2 reuses Main's intent with an empty id, so it opens in add
        // mode.
        Detail added = start(Detail.class, new Intent(opened).putExtra("id", "").putExtra("section", "2"));
        click(withText(added, "添加课程"));
        ((EditText) added.findViewById(R.id.editText_detail_KCM)).setText("编译原理");
        click(added.findViewById(R.id.editText_detail_WEEK));
        // With no setup, the week picker's defaults are confirmed as they are.
        pick(added, Select_week.class, p -> { });
        click(added.findViewById(R.id.button_detail_info2));
        // The new course is at row 1 in week 1, and section 1's note is still there.
        assertEquals("编译原理", item(1, 1, 1).getName());
        assertEquals("带计算器", item(1, 1, 0).getNote());
    }

    @Test
    public void selectWeekCodesEveryOddOrEvenWeekAndRefusesStartAfterEnd() throws Exception {
        // Each case is start week, end week and radio id, with 0 for no radio.
        int[][] cases = {{3, 5, 0}, {3, 8, R.id.radioButton_week1}, {3, 8, R.id.radioButton_week2}};
        // week_num is the comma-wrapped list of kept weeks; from 3 to 8, odd keeps 3, 5, 7 and
        // even keeps 4, 6, 8.
        String[][] results = {{"3-5周", ",3,4,5,"}, {"3-8单周", ",3,5,7,"}, {"3-8双周", ",4,6,8,"}};
        for (int i = 0; i < cases.length; i++) {
            Intent result = shadowOf(weeks(cases[i][0], cases[i][1], cases[i][2])).getResultIntent();
            assertEquals(results[i][0], result.getStringExtra("week"));
            assertEquals(results[i][1], result.getStringExtra("week_num"));
        }
        // A preset week text carrying the odd-week marker checks the odd radio on opening.
        Intent none = new Intent(Fixture.session(), Select_week.class).putExtra("week", "2-2单周").putExtra("week_num", ",");
        assertTrue(((RadioButton) start(Select_week.class, none).findViewById(R.id.radioButton_week1)).isChecked());
        // A start after the end is refused with a toast, and the picker stays open.
        Select_week refused = weeks(8, 3, 0);
        assertEquals("起始周不能大于结束周", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
    }
}
