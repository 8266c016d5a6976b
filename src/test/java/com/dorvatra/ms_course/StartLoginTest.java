/*
 * Robolectric tests of the launch and login path: Start opens Login when no user is stored, or
 * fills the session, sets an alarm and opens Main; Login checks its input and hands the server
 * lookup to Login_process_dialog; a student already stored gets a choice dialog; Loading opens
 * Main after a delay. loginIntent runs Start with an empty database and returns the Login intent,
 * which the other tests reuse to build Login. runDialog waits while the dialog's worker thread
 * talks to the local course server on port 8765 and then returns the finished dialog. Results from
 * dialogs are passed back to Login by hand with receiveResult.
 */
package com.dorvatra.ms_course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.EditText;

import com.dorvatra.ms_course.Activity.Loading;
import com.dorvatra.ms_course.Activity.Login;
import com.dorvatra.ms_course.Activity.Main;
import com.dorvatra.ms_course.Activity.Start;
import com.dorvatra.ms_course.Dialog.Login_process_dialog;
import com.dorvatra.ms_course.Dialog.Message;
import com.dorvatra.ms_course.Object.ParMessage;
import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.util.CourseDao;
import com.dorvatra.ms_course.util.DeviceInfo;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.CourseServer;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    /**
     * Unlike MainTest.start, this does not idle the main looper after setup.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Start must start Login for a result and finish. The extra getNextStartedActivity also pops
     * the next plain started-activity record, so later checks on Start do not see it.
     */
    private static Intent loginIntent() {
        Start start = open(Start.class, new Intent(Fixture.session(), Start.class));
        Intent intent = shadowOf(start).getNextStartedActivityForResult().intent;
        shadowOf(start).getNextStartedActivity();
        assertEquals(Login.class.getName(), intent.getComponent().getClassName());
        assertTrue(start.isFinishing());
        return intent;
    }

    /**
     * Returns null when Login refuses the input, because then nothing has been started for a
     * result.
     */
    private static IntentForResult clickLogin(Login login, String xh, String xm) {
        ((EditText) login.findViewById(R.id.editText_xh)).setText(xh);
        ((EditText) login.findViewById(R.id.editText_xm)).setText(xm);
        login.findViewById(R.id.button_login).performClick();
        return shadowOf(login).getNextStartedActivityForResult();
    }

    /**
     * waitUntil runs the main looper for up to 400 rounds of 25 ms, about ten seconds; if the
     * dialog has still not finished, the assertion fails.
     */
    private static Login_process_dialog runDialog(Intent intent) throws Exception {
        Login_process_dialog dialog = open(Login_process_dialog.class, intent);
        Fixture.waitUntil(dialog::isFinishing);
        assertTrue(dialog.isFinishing());
        return dialog;
    }

    @Test
    public void launchWithoutUserOpensLogin() {
        loginIntent();
    }

    @Test
    public void launchWithUserSetsAlarmFillsSessionOpensMainAndShowsNotice() throws Exception {
        // Week and day of -9 and blank name fields make sure that every value checked below was
        // written by Start itself, from the database and from today's date.
        Session session = Fixture.signIn(Fixture.ZHANG, -9, -9);
        session.studentId = session.studentName = session.className = "";
        Start start = open(Start.class, new Intent(session, Start.class));

        ScheduledAlarm alarm = shadowOf(start.getSystemService(AlarmManager.class))
                .peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(Fixture.ZHANG, session.studentId);
        assertEquals("张三", session.studentName);
        assertEquals("计科1301", session.className);
        // Expected week: calendar weeks since Monday, 9 March 2015, plus one, with Sunday (day 0)
        // counted in the week before. For example, a Sunday whose WEEK_OF_YEAR is two more than
        // the base's gives 3, and the expected week is 2.
        Calendar today = Calendar.getInstance();
        Calendar base = Calendar.getInstance();
        base.set(2015, Calendar.MARCH, 9);
        int day = today.get(Calendar.DAY_OF_WEEK) - 1;
        int week = today.get(Calendar.WEEK_OF_YEAR) - base.get(Calendar.WEEK_OF_YEAR) + 1;
        assertEquals(day, session.dayOfWeek);
        assertEquals(day == 0 ? week - 1 : week, session.currentWeek);
        // The update notice is started from a worker thread after Main, so the test waits until
        // the most recent started intent is Message; popping it then leaves Main as the next one.
        Fixture.waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null
                && Message.class.getName().equals(
                        shadowOf(start).peekNextStartedActivity().getComponent().getClassName()));
        Intent notice = shadowOf(start).getNextStartedActivity();
        assertEquals(Message.class.getName(), notice.getComponent().getClassName());
        assertEquals(Main.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // The dialog's texts travel as a ParMessage under the extra key "_".
        ParMessage message = notice.getParcelableExtra("_");
        assertEquals("发现新版本", message.title);
        assertEquals("立即下载", message.okText);
    }

    @Test
    public void deviceReportSentWithTheUseCountsAllTheMemory() throws Exception {
        // Reads the first line of the host's /proc/meminfo, whose second field is a size in kB. It
        // is multiplied by 1024 to get bytes, formatted the way the app does, and its spaces
        // replaced with underscores, because the report separates fields with ';'.
        String kb = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1];
        String total = Formatter.formatFileSize(Fixture.session(), Long.parseLong(kb) * 1024);
        String report = new DeviceInfo(Fixture.session()).getSystemInfo();
        assertTrue(report, report.contains(";" + total.replace(" ", "_") + ";"));
    }

    @Test
    public void loginRefusesMissingOrMalformedInput() {
        Login login = open(Login.class, loginIntent());
        // Three refusals, each with its own toast: an empty id, an eight-digit id where ZHANG's
        // has ten digits, and a name made of a single space.
        assertNull(clickLogin(login, "", "张三"));
        assertEquals(login.getString(R.string.login_xh_null), ShadowToast.getTextOfLatestToast());
        assertNull(clickLogin(login, "20130101", "张三"));
        assertEquals(login.getString(R.string.login_xh_error), ShadowToast.getTextOfLatestToast());
        assertNull(clickLogin(login, Fixture.ZHANG, " "));
        assertEquals(login.getString(R.string.login_xm_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newUserIsCheckedImportedAndStarted() throws Exception {
        Fixture.server();
        Login login = open(Login.class, loginIntent());
        IntentForResult request = clickLogin(login, Fixture.ZHANG, "张三");
        // Request code 0, with the id and name passed as the extras "xh" and "xm".
        assertEquals(0, request.requestCode);
        assertEquals(Fixture.ZHANG, request.intent.getStringExtra("xh"));
        assertEquals("张三", request.intent.getStringExtra("xm"));

        Login_process_dialog dialog = runDialog(request.intent);
        // Result code 1 means success: ZHANG is saved as the current user, with five courses in
        // week 1.
        assertEquals(1, shadowOf(dialog).getResultCode());
        CourseDao dao = new CourseDao(dialog);
        assertEquals(Fixture.ZHANG, dao.getUser().getStudentId());
        assertEquals(5, dao.countWeekCourses(Fixture.ZHANG, 1));

        // On result 1, Login starts Start and finishes.
        shadowOf(login).receiveResult(request.intent, 1, null);
        assertEquals(Start.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginShowsRefusalAndNoAnswer() throws Exception {
        Fixture.server();
        Login login = open(Login.class, loginIntent());
        Login_process_dialog dialog = null;
        // A quote or a space in the name is looked up and sent as it is typed.
        for (String name : new String[] {"李四", "张'三", "张 三"}) {
            // Each wrong name gives the mismatch toast and result code 2.
            dialog = runDialog(clickLogin(login, Fixture.ZHANG, name).intent);
            assertEquals("姓名与学号不符", ShadowToast.getTextOfLatestToast());
            assertEquals(2, shadowOf(dialog).getResultCode());
        }

        // Stops the running server so the next lookup fails with the network-error toast; the
        // finally block starts it again so later tests still have a server.
        CourseServer.start(8765).stop();
        try {
            dialog = runDialog(clickLogin(login, Fixture.ZHANG, "张三").intent);
            assertEquals(login.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
            assertEquals(2, shadowOf(dialog).getResultCode());
        } finally {
            Fixture.server();
        }
        // After every failed attempt, no user has been stored.
        assertEquals("", new CourseDao(login).getUser().getStudentId());
    }

    @Test
    public void knownNumberAsksToSwitchOrFetchAgain() throws Exception {
        // The Login intent is taken before any sign-in, because with a user stored Start would not
        // open Login; LI, signed in last, is current.
        Intent intent = loginIntent();
        Fixture.signIn(Fixture.ZHANG, 1, 1);
        Fixture.signIn(Fixture.LI, 1, 1);
        Login login = open(Login.class, intent);

        // An id that is already stored opens a Message with the switch and fetch-again choices
        // instead of looking it up on the server.
        IntentForResult ask = clickLogin(login, Fixture.ZHANG, "张三");
        assertEquals(Message.class.getName(), ask.intent.getComponent().getClassName());
        ParMessage choices = ask.intent.getParcelableExtra("_");
        assertEquals("直接切换", choices.okText);
        assertEquals("重新获取", choices.cancelText);

        // Code 2, fetch again, starts Login_process_dialog for ZHANG and leaves LI current until
        // the fetch has run.
        shadowOf(login).receiveResult(ask.intent, 2, null);
        IntentForResult fetch = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Login_process_dialog.class.getName(), fetch.intent.getComponent().getClassName());
        assertEquals(Fixture.ZHANG, fetch.intent.getStringExtra("xh"));
        assertEquals(Fixture.LI, new CourseDao(login).getUser().getStudentId());

        ask = clickLogin(login, Fixture.ZHANG, "张三");
        // Code 1, switch directly, makes ZHANG current at once and starts Start.
        shadowOf(login).receiveResult(ask.intent, 1, null);
        assertEquals(Fixture.ZHANG, new CourseDao(login).getUser().getStudentId());
        assertEquals(Start.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadingOpensMainAfterTwoSeconds() {
        Loading loading = open(Loading.class, new Intent(Fixture.session(), Loading.class));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Nothing is started at 1900 ms; after another 100 ms, at 2000 ms, Loading starts Main and
        // finishes.
        looper.idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertFalse(loading.isFinishing());
        looper.idleFor(Duration.ofMillis(100));
        assertEquals(Main.class.getName(),
                shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loading.isFinishing());
    }
}
