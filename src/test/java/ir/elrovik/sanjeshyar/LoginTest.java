/*
 * Runs Login through its form in five cases, checking which panel it starts, if any, and what the
 * sign-in leaves in prefs.
 */
package ir.elrovik.sanjeshyar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    @Test
    public void emptyUserNameShowsMessageAndSendsNothing() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Only the password is filled, so the user name stays empty.
        type(login, R.id.pass, "1234");
        login.findViewById(R.id.BtnLogin).performClick();
        waitFor(() -> shows(login, "برای ورود نام کاربری و کلمه عبور خود را وارد کنید !"));
        // The progress bar stays INVISIBLE, which shows no request was started.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.prgLgn).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void teacherSignsIn() throws Exception {
        assertTrue(signIn(true, "Teacher1", "1234") instanceof TeacherPanel);
        // The name was typed as Teacher1 but is stored as teacher1, so the stored values are the
        // back end's, not the form's.
        assertEquals("1", prefs().getString("teach_id", null));
        assertEquals("معلم نمونه", prefs().getString("teachFname", null));
        assertEquals("teacher1", prefs().getString("teachUname", null));
        assertEquals("1234", prefs().getString("teachPass", null));
    }

    @Test
    public void studentOfTheTeacherSignsIn() throws Exception {
        addStudent("ali", "تابلوسازی");
        assertTrue(signIn(false, "ali", "1111") instanceof StudPanel);
        // MyTeach_id and teachUname describe the teacher that addStudent tied ali to with teach_id
        // 1.
        assertEquals("1", prefs().getString("MyTeach_id", null));
        assertEquals("دانش آموز ali", prefs().getString("studFname", null));
        assertEquals("ali", prefs().getString("studUname", null));
        assertEquals("1111", prefs().getString("studPass", null));
        assertEquals("تابلوسازی", prefs().getString("studLevel", null));
        assertEquals("teacher1", prefs().getString("teachUname", null));
        // stud_id is assigned by the back end, so only its presence is checked.
        assertTrue(prefs().getString("stud_id", "").length() > 0);
    }

    @Test
    public void wrongPasswordOrNoServerOpensNothing() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.techcheck).performClick();
        type(login, R.id.uname, "teacher1");
        type(login, R.id.pass, "0000");
        login.findViewById(R.id.BtnLogin).performClick();
        waitFor(() -> shows(login, "نام کاربری یا کلمه عبور اشتباه است !"));

        // With the server gone, the form is sent again under the student choice with the same
        // fields, and the request fails to connect.
        server.stop();
        login.findViewById(R.id.studcheck).performClick();
        login.findViewById(R.id.BtnLogin).performClick();
        waitFor(() -> shows(login, "خطا در اتصال به سرور !"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // Neither failure sets the session flag.
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void signedInUserSkipsLogin() throws Exception {
        signIn(true, "teacher1", "1234");
        // A fresh Login sees the earlier sign-in, starts TeacherPanel straight away and finishes
        // itself.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(TeacherPanel.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
