/*
 * Signs in as teacher1 and drives each teacher tab: the roster with its field filter and quiz
 * count, adding a student, adding a quiz, and the file list with hide, show, delete, refresh and
 * download. It also sends a message and changes the password. Results are checked on screen and,
 * where it applies, by asking the back end directly.
 */
package ir.elrovik.sanjeshyar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TeacherPanelTest extends AppTest {

    /**
     * Opens the spinner and clicks the first entry equal to item, passing its index as the id; if
     * none matches, nothing is clicked and the caller's waitFor times out.
     */
    static void choose(MaterialSpinner spinner, String item) {
        spinner.performClick();
        for (int i = 0; i < spinner.getListView().getCount(); i++) {
            if (item.equals(spinner.getListView().getItemAtPosition(i))) {
                spinner.getListView().performItemClick(null, i, i);
                return;
            }
        }
    }

    @Test
    public void rosterFiltersByFieldAndCountsQuizzes() throws Exception {
        addStudent("ali", "تابلوسازی");
        addStudent("reza", "ماشین های الکتریکی");
        // A single quiz, so the count on azC must read 1.
        post("AddAzmoon.php", "name", "آزمون اول", "teach_id", "1", "tname", "معلم نمونه", "dars", "مدار", "ghaboli", "10", "time", "30", "level", "تابلوسازی");
        Activity panel = signIn(true, "teacher1", "1234");
        RecyclerView list = panel.findViewById(R.id.recy5);
        Button azC = panel.findViewById(R.id.azC);
        // azC's text is three spaces, a label and the quiz count in parentheses.
        waitFor(() -> shows(list, "دانش آموز ali") && shows(list, "دانش آموز reza") && azC.getText().toString().equals("   آزمون (1)"));

        MaterialSpinner spinner = panel.findViewById(R.id.spinner);
        // Filtering to ali's field must hide reza.
        choose(spinner, "تابلوسازی");
        waitFor(() -> shows(list, "دانش آموز ali") && !shows(list, "دانش آموز reza"));
        // This choice brings reza back, so it lifts the filter.
        choose(spinner, "همه رشته ها");
        waitFor(() -> shows(list, "دانش آموز ali") && shows(list, "دانش آموز reza"));

        azC.performClick();
        // azC starts azmoons; its intent is taken and the activity is built from it by hand.
        Intent next = shadowOf(panel).getNextStartedActivity();
        Activity quizzes = Robolectric.buildActivity(azmoons.class, next).setup().get();
        // azmoons finds the quiz through the teach_id that the sign-in stored.
        waitFor(() -> shows(quizzes, "آزمون اول") && shows(quizzes, "نمره قبولی: 10.0") && shows(quizzes, "زمان: 30 دقیقه"));
    }

    @Test
    public void addsStudent() throws Exception {
        Activity panel = signIn(true, "teacher1", "1234");
        openTab(panel, 1);
        // An empty form only shows a hint.
        panel.findViewById(R.id.addStudBtn).performClick();
        waitFor(() -> shows(panel, "مقادیر را وارد کنید و سپس دانش آموز را اضافه کنید !"));

        type(panel, R.id.addFname, "سارا");
        type(panel, R.id.addUname, "sara");
        type(panel, R.id.addPass, "2222");
        type(panel, R.id.addlevel, "تابلوسازی");
        panel.findViewById(R.id.addStudBtn).performClick();
        // The new student appears in recy4 on the same tab without a refresh.
        waitFor(() -> shows(panel.findViewById(R.id.recy4), "سارا"));
        assertEquals("دانش آموز 'سارا' با موفقیت اضافه شد !", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) panel.findViewById(R.id.addUname)).getText().toString());
        // A student sign-in, with type Notadmin, proves the back end stored the new account.
        assertTrue(post(AppUrls.login, "user", "sara", "pass", "2222", "type", "Notadmin", "sapi", APIs.LOGIN_API).contains("\"uname\":\"sara\""));
    }

    @Test
    public void addsQuiz() throws Exception {
        Activity panel = signIn(true, "teacher1", "1234");
        openTab(panel, 2);
        panel.findViewById(R.id.addQ).performClick();
        waitFor(() -> shows(panel, "مقادیر را وارد کنید و سپس آزمون را اضافه کنید !"));

        type(panel, R.id.addqName, "آزمون دوم");
        type(panel, R.id.addqLN, "سیم کشی");
        type(panel, R.id.addqMinVal, "12");
        type(panel, R.id.addqTime, "45");
        type(panel, R.id.addqlevel, "تابلوسازی");
        panel.findViewById(R.id.addQ).performClick();
        waitFor(() -> "آزمون جدید اضافه شد !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) panel.findViewById(R.id.addqName)).getText().toString());
        // The back end keeps the pass mark as the typed text 12, and the check needs these keys
        // adjacent and in this order.
        assertTrue(post("ShowAzmoons.php", "level", "تابلوسازی").contains("\"name\":\"آزمون دوم\",\"tname\":\"معلم نمونه\",\"dars\":\"سیم کشی\",\"ghaboli\":\"12\",\"time\":\"45\""));
    }

    @Test
    public void hidesShowsDeletesAndRefreshesFiles() throws Exception {
        Activity panel = signIn(true, "teacher1", "1234");
        openTab(panel, 3);
        RecyclerView list = panel.findViewById(R.id.contentRecy);
        waitFor(() -> shows(list, "jozve1.pdf") && shows(list, "jozve2.pdf") && shows(list, "dars1.mp3"));

        // Hiding and showing are checked through the student listing, which leaves out hidden
        // files.
        row(list, "jozve1.pdf").findViewById(R.id.shHide).performClick();
        waitFor(() -> "فایل مخفی شد !".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(post("ShowContentByType_Stud.php", "type", "~ALL", "tID", "1").contains("jozve1.pdf"));
        row(list, "jozve1.pdf").findViewById(R.id.shShow).performClick();
        waitFor(() -> "فایل نمایش داده شد !".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(post("ShowContentByType_Stud.php", "type", "~ALL", "tID", "1").contains("jozve1.pdf"));

        // the first row, then one below it before the first's answer reaches the list
        row(list, "dars1.mp3").findViewById(R.id.shDelete).performClick();
        // Polls the back end without idling the main looper, so the app has not yet handled the
        // first deletion's answer when the second click comes.
        while (post("ShowContentByType.php", "type", "~ALL", "tID", "1").contains("dars1.mp3")) {
            Thread.sleep(10);
        }
        row(list, "jozve2.pdf").findViewById(R.id.shDelete).performClick();
        // Both deleted files must be gone from the list and from the back end, while jozve1.pdf
        // remains.
        waitFor(() -> !shows(list, "dars1.mp3") && !shows(list, "jozve2.pdf") && shows(list, "jozve1.pdf"));
        String left = post("ShowContentByType.php", "type", "~ALL", "tID", "1");
        assertTrue(left.contains("jozve1.pdf") && !left.contains("jozve2.pdf") && !left.contains("dars1.mp3"));

        // A direct deletion by pID 3; the refresh must then show no rows, so this deletion removes
        // the last file.
        post("DeleteContent.php", "link", "", "pID", "3");
        SwipeRefreshLayout ref = panel.findViewById(R.id.ref4);
        pull(ref);
        waitFor(() -> list.getChildCount() == 0);

        server.stop();
        pull(ref);
        // With the server stopped, the refresh must still end.
        waitFor(() -> !ref.isRefreshing());
    }

    @Test
    public void downloadsFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity panel = signIn(true, "teacher1", "1234");
        openTab(panel, 3);
        RecyclerView list = panel.findViewById(R.id.contentRecy);
        waitFor(() -> shows(list, "jozve1.pdf"));
        row(list, "jozve1.pdf").findViewById(R.id.shDownload).performClick();
        waitFor(() -> "دانلود با موفقیت انجام شد !".equals(ShadowToast.getTextOfLatestToast()));
        // A teacher's downloads go under Teacher, not Student, and must match the stub file
        // exactly.
        File file = new File(Environment.getExternalStorageDirectory(), "SanjeshYar/Files/Teacher/Download/jozve1.pdf");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/teachers/teacher1/Files/pdf/jozve1.pdf").toPath()), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void sendsMessage() throws Exception {
        Activity panel = signIn(true, "teacher1", "1234");
        openTab(panel, 4);
        panel.findViewById(R.id.sent_mess).performClick();
        // Sending an empty message only shows a hint.
        waitFor(() -> shows(panel, "پیامی بنویسید و سپس آن را ارسال کنید !"));

        type(panel, R.id.messText, "جلسه فردا برگزار می شود");
        panel.findViewById(R.id.sent_mess).performClick();
        Calendar today = Calendar.getInstance();
        // The date the list must show: MONTH counts from 0, so 1 is added, and nothing is
        // zero-padded; month index 8 and day 5 end in /9/5.
        String date = today.get(Calendar.YEAR) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH);
        RecyclerView list = panel.findViewById(R.id.recy7);
        // The sent message must appear in recy7 with that date.
        waitFor(() -> shows(list, "جلسه فردا برگزار می شود") && shows(list, date));
    }

    @Test
    public void changesPassword() throws Exception {
        Activity panel = signIn(true, "teacher1", "1234");
        openTab(panel, 5);
        panel.findViewById(R.id.chpsk).performClick();
        waitFor(() -> shows(panel, "کلمه عبور را وارد کرده و سپس آن را تغییر دهید !"));

        type(panel, R.id.psk, "9999");
        panel.findViewById(R.id.chpsk).performClick();
        waitFor(() -> "کلمه عبور با موفقیت تغییر کرد !".equals(ShadowToast.getTextOfLatestToast()));
        // The new password is also saved in prefs.
        assertEquals("9999", prefs().getString("teachPass", null));
        assertTrue(post(AppUrls.login, "user", "teacher1", "pass", "9999", "type", "admin", "sapi", APIs.LOGIN_API).contains("\"uname\":\"teacher1\""));
        // After the change the old password fails, and the back end answers with an empty uname.
        assertTrue(post(AppUrls.login, "user", "teacher1", "pass", "1234", "type", "admin", "sapi", APIs.LOGIN_API).contains("\"uname\":\"\""));
    }
}
