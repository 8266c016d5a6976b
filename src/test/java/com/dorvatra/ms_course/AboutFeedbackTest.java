/*
 * Drives the About, FAQ, FeedBack and Xiaoli activities under Robolectric, and most tests first
 * sign in a fixed student with Fixture.signIn. Network steps talk to a stub server on port 8765.
 * To force a network error, a test starts a CourseServer on that port and stops it at once, then
 * calls Fixture.server() in a finally block so later steps reach a working server. Background work
 * is awaited with Fixture.waitUntil on a visible result, such as a started activity, a toast or an
 * enabled button, before anything is asserted.
 */
package com.dorvatra.ms_course;

import static com.dorvatra.ms_course.MainTest.click;
import static com.dorvatra.ms_course.MainTest.withText;
import static com.dorvatra.ms_course.MenuUserTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvatra.ms_course.Activity.About;
import com.dorvatra.ms_course.Activity.Caidan;
import com.dorvatra.ms_course.Activity.FAQ;
import com.dorvatra.ms_course.Activity.FeedBack;
import com.dorvatra.ms_course.Activity.Xiaoli;
import com.dorvatra.ms_course.Dialog.Message;
import com.dorvatra.ms_course.Dialog.ProcessDialog;
import com.dorvatra.ms_course.Object.ParMessage;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CourseServer;

@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {

    /**
     * Reads the text from the app's own net_error resource, so toast checks compare against
     * exactly what the app shows.
     */
    private static String netError() {
        return Fixture.session().getString(R.string.net_error);
    }

    @Test
    public void aboutChecksForUpdateThroughTheServer() throws Exception {
        Fixture.signIn(Fixture.ZHANG, 3, 1);
        About about = Robolectric.buildActivity(About.class).setup().get();
        Button update = (Button) withText(about.getWindow().getDecorView(), "检查更新");
        click(update);
        // Checked right after the click, before any answer: the button shows the checking text and
        // stays disabled until the check ends.
        assertEquals("正在检查更新", update.getText().toString());
        assertFalse(update.isEnabled());
        // Waits for the background update check to start the Message activity with the stub
        // server's answer.
        Fixture.waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent notice = shadowOf(about).getNextStartedActivity();
        assertEquals(Message.class.getName(), notice.getComponent().getClassName());
        // The dialog texts travel as a ParMessage extra under the key "_". Its url is the download
        // page the stub server reports.
        ParMessage message = notice.getParcelableExtra("_");
        assertEquals("发现新版本", message.title);
        assertEquals("http://localhost:8765/download.html", message.url);
        assertTrue(update.isEnabled());

        // Nothing listens on the port after this, so the next check must fail with the
        // network-error toast.
        CourseServer.start(8765).stop();
        try {
            click(update);
            Fixture.waitUntil(() -> netError().equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(netError(), ShadowToast.getTextOfLatestToast());
            assertTrue(update.isEnabled());
            // After a failure the button gets back both its enabled state and its original label.
            assertEquals("检查更新", update.getText().toString());
        } finally {
            Fixture.server();
        }
    }

    @Test
    public void aboutStoryTapsOpenCaidanAndSchoolSite() throws Exception {
        Fixture.signIn(Fixture.ZHANG, 3, 1);
        About about = Robolectric.buildActivity(About.class).setup().get();
        TextView spot = about.findViewById(R.id.textView_cd_info);
        // Each of the first seventeen taps replaces the text with the next line. No activity
        // starts until the eighteenth tap, which opens Caidan.
        String[] story = {"哇，你发现了什么", "戳我啊", "再戳我一下", "让你戳你就戳啊", "你真是个笨蛋", "好吧",
                "我来给你讲个故事吧", "从前有个学校", "学校里有个老师", "老师在点名", "点了一个", "又点了一个",
                "点", "再点", "点", "再点", "点"};
        for (String line : story) {
            click(spot);
            assertEquals(line, spot.getText().toString());
        }
        assertNull(shadowOf(about).peekNextStartedActivity());
        click(spot);
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(Caidan.class.getName(), intent.getComponent().getClassName());
        // A Caidan built from that intent loads the caidan URL resource into its WebView.
        Caidan caidan = Robolectric.buildActivity(Caidan.class, intent).setup().get();
        assertEquals(about.getString(R.string.caidan),
                shadowOf((WebView) caidan.findViewById(R.id.webView)).getLastLoadedUrl());

        // The school-site link fires an ACTION_VIEW intent whose data is the zsxy_url resource.
        clickText(about, "访问学校网站");
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(about.getString(R.string.zsxy_url), site.getDataString());
    }

    @Test
    public void faqLoadsWithProgressDialog() throws Exception {
        Fixture.signIn(Fixture.ZHANG, 3, 1);
        FAQ faq = Robolectric.buildActivity(FAQ.class).setup().get();
        assertEquals(faq.getString(R.string.FAQ), shadowOf((WebView) faq.findViewById(R.id.webView)).getLastLoadedUrl());
        // FAQ shows a ProcessDialog that is still showing right after setup, while the page loads.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProcessDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void feedbackRefusedEmptySentAndRetriedAfterNoAnswer() throws Exception {
        Fixture.signIn(Fixture.ZHANG, 3, 1);
        FeedBack feedback = Robolectric.buildActivity(FeedBack.class).setup().get();
        Button submit = (Button) withText(feedback.getWindow().getDecorView(), "提 交");
        // An empty submit only shows a prompt toast; the button stays enabled.
        click(submit);
        assertEquals("请输入您的意见和建议", ShadowToast.getTextOfLatestToast());
        assertTrue(submit.isEnabled());
        ((EditText) feedback.findViewById(R.id.editText_feedback_feedback)).setText("希望增加考试安排");
        ((EditText) feedback.findViewById(R.id.editText_feedback_info)).setText("qq 12345");
        // The stored-feedback count taken before sending lets the final checks find exactly one
        // new entry, at index sent.
        int sent = CourseServer.feedbacks().size();

        CourseServer.start(8765).stop();
        try {
            click(submit);
            // The button is disabled while the request is in flight.
            assertFalse(submit.isEnabled());
            Fixture.waitUntil(() -> netError().equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(netError(), ShadowToast.getTextOfLatestToast());
            assertTrue(submit.isEnabled());
            // After a network failure the button is relabelled for a retry and the activity stays
            // open.
            assertEquals("重新提交", submit.getText().toString());
            assertFalse(feedback.isFinishing());

            // A gateway's error page in place of the server's answer: the same, not a stuck button.
            ShadowToast.reset();
            // ShadowToast.reset clears the earlier toast, so the later assertion sees a new one.
            // This bare server answers every path with a 502 HTML page, and that must give the
            // same net-error toast.
            HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
            gateway.createContext("/", ex -> {
                byte[] page = "<h1>502 Bad Gateway</h1>".getBytes();
                ex.sendResponseHeaders(502, page.length);
                ex.getResponseBody().write(page);
                ex.close();
            });
            gateway.start();
            click(submit);
            // Waits on the button rather than the toast, which would already match from before the
            // reset. stop(0) frees the port before Fixture.server().
            Fixture.waitUntil(submit::isEnabled);
            gateway.stop(0);
            assertEquals(netError(), ShadowToast.getTextOfLatestToast());
            assertEquals("重新提交", submit.getText().toString());
        } finally {
            Fixture.server();
        }

        // With the server back, submitting finishes the activity and shows feedback_submit_ok.
        click(submit);
        Fixture.waitUntil(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        assertEquals(feedback.getString(R.string.feedback_submit_ok), ShadowToast.getTextOfLatestToast());
        List<String[]> stored = CourseServer.feedbacks();
        assertEquals(sent + 1, stored.size());
        assertEquals(Fixture.ZHANG, stored.get(sent)[0]);
        // The stored contact is "qq12345", without the space typed in "qq 12345".
        assertEquals("qq12345", stored.get(sent)[1]);
        assertEquals("希望增加考试安排", stored.get(sent)[2]);
    }

    @Test
    public void xiaoliOpensAndGoesBack() {
        // Xiaoli is built without signing in first; "返回" finishes it.
        Xiaoli xiaoli = Robolectric.buildActivity(Xiaoli.class).setup().get();
        assertNotNull(withText(xiaoli.getWindow().getDecorView(), "校历"));
        clickText(xiaoli, "返回");
        assertTrue(xiaoli.isFinishing());
    }
}
