package com.dorvatra.ms_course;

import static com.dorvatra.ms_course.MainTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvatra.ms_course.Activity.Login;
import com.dorvatra.ms_course.Activity.Xuehao;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XuehaoTest {
    private Login login;
    private Intent request;
    private Xuehao xuehao;
    private Button search;

    @Before
    public void openFromLogin() {
        Fixture.server();
        login = Robolectric.buildActivity(Login.class,
                new Intent(Fixture.session(), Login.class)).setup().get();
        login.findViewById(R.id.textView_newstudent).performClick();
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        request = started.intent;
        xuehao = Robolectric.buildActivity(Xuehao.class, request).setup().get();
        search = (Button) withText(xuehao.getWindow().getDecorView(), "查 询");
    }

    private void searchFor(String name, String id) throws Exception {
        ((EditText) xuehao.findViewById(R.id.editText_new_xm)).setText(name);
        ((EditText) xuehao.findViewById(R.id.editText_sfzh)).setText(id);
        search.performClick();
        Fixture.waitUntil(search::isEnabled);
    }

    @Test
    public void searchRefusesMissingOrMalformedInputAndShowsServerRefusal() throws Exception {
        searchFor(" ", "110101199501011234");
        assertEquals(xuehao.getString(R.string.login_xm_null), ShadowToast.getTextOfLatestToast());
        searchFor("张三", "");
        assertEquals(xuehao.getString(R.string.search_sfzh_null), ShadowToast.getTextOfLatestToast());
        searchFor("张三", "11010119950101123");
        assertEquals(xuehao.getString(R.string.search_sfzh_error), ShadowToast.getTextOfLatestToast());
        searchFor("张 三", "110101199501011234");
        assertEquals("未找到该学生", ShadowToast.getTextOfLatestToast());
        searchFor("张三", "110101199501011235");
        assertEquals("未找到该学生", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) xuehao.findViewById(R.id.textView_new_student)).getText().toString());
        assertEquals(View.GONE, xuehao.findViewById(R.id.textView_help).getVisibility());
    }

    @Test
    public void foundNumberIsShownCopiedAndFilledIntoLogin() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            searchFor("张三", "110101199501011234");
        } finally {
            System.setOut(out);
        }
        String tracked = printed.toString("UTF-8").split("StatTracker event: 查询学号")[1].split("\n")[0];
        assertFalse(tracked, tracked.contains("110101199501011234") || tracked.contains("张三"));
        TextView result = xuehao.findViewById(R.id.textView_new_student);
        assertEquals("学号：2013010101\n专业：计算机科学与技术\n班级：计科1301\n姓名：张三",
                result.getText().toString());

        View copy = xuehao.findViewById(R.id.textView_help);
        assertEquals(View.VISIBLE, copy.getVisibility());
        copy.performClick();
        ClipboardManager clipboard = xuehao.getSystemService(ClipboardManager.class);
        assertTrue(clipboard.getText().toString().contains(Fixture.ZHANG));

        withText(xuehao.getWindow().getDecorView(), "返回").performClick();
        assertTrue(xuehao.isFinishing());
        assertEquals(1, shadowOf(xuehao).getResultCode());
        shadowOf(login).receiveResult(request, 1, shadowOf(xuehao).getResultIntent());
        assertEquals(Fixture.ZHANG, ((EditText) login.findViewById(R.id.editText_xh)).getText().toString());
        assertEquals("张三", ((EditText) login.findViewById(R.id.editText_xm)).getText().toString());
    }
}
