package com.dorvatra.ms_course;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvatra.ms_course.Object.Session;
import com.dorvatra.ms_course.Object.UserInfo;
import com.dorvatra.ms_course.util.CourseDao;
import com.dorvatra.ms_course.util.ServerApi;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubserver.CourseServer;

/**
 * What the tests share: the course server stand-in, a signed-in student as Login leaves one, and
 * waiting for the app's worker threads.
 */
final class Fixture {
    /** 张三, 计科1301: Monday 1 高等数学 1-16, Monday 3 大学英语 odd / 大学物理 even, Thursday free. */
    static final String ZHANG = "2013010101";
    /** 李四, 软工1302. */
    static final String LI = "2013020202";

    static Session session() {
        return (Session) RuntimeEnvironment.getApplication();
    }

    static void server() {
        CourseServer.start(8765);
    }

    /**
     * Imports the student's courses from the server as Login_process_dialog does, then fills the
     * session as Start does, in the given school week and weekday (0 = Sunday).
     */
    static Session signIn(String xh, int week, int day) throws Exception {
        server();
        Session session = session();
        CourseDao dao = new CourseDao(session);
        dao.importCourses(new JSONObject(new ServerApi(session).fetchCourses(xh)));
        UserInfo user = dao.getUser();
        session.studentId = user.getStudentId();
        session.studentName = user.getName();
        session.className = user.getClassName();
        session.currentWeek = week;
        session.dayOfWeek = day;
        return session;
    }

    /** Runs the main looper until the condition holds, for work handed to a worker thread. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
