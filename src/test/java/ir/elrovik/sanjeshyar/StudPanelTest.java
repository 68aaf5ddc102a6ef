/*
 * Signs in as student ali and checks the three student tabs: the files shown to students, with
 * download and refresh; the quizzes of the student's level; and the teacher's messages. Back end
 * state is set up beforehand with direct posts.
 */
package ir.elrovik.sanjeshyar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StudPanelTest extends AppTest {

    @Test
    public void listsShownFilesAndDownloads() throws Exception {
        // The download writes to external storage, which needs this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addStudent("ali", "تابلوسازی");
        post("ChangePostStat.php", "id", "2", "mode", "0"); // the teacher hides dars1.mp3
        Activity panel = signIn(false, "ali", "1111");
        RecyclerView list = panel.findViewById(R.id.studContRecy);
        waitFor(() -> shows(list, "jozve1.pdf") && shows(list, "jozve2.pdf") && !shows(list, "dars1.mp3"));
        View row = row(list, "jozve1.pdf");
        // A student's row keeps its delete, hide and show buttons INVISIBLE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.shDelete).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.shHide).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.shShow).getVisibility());

        row.findViewById(R.id.shDownload).performClick();
        waitFor(() -> "دانلود با موفقیت انجام شد !".equals(ShadowToast.getTextOfLatestToast()));
        File file = new File(Environment.getExternalStorageDirectory(), "SanjeshYar/Files/Student/Download/jozve1.pdf");
        // The saved copy must match the stub file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/teachers/teacher1/Files/pdf/jozve1.pdf").toPath()), Files.readAllBytes(file.toPath()));

        // Mode 1 shows dars1.mp3 again, and the refresh below must bring it back into the list.
        post("ChangePostStat.php", "id", "2", "mode", "1");
        SwipeRefreshLayout ref = panel.findViewById(R.id.ref6);
        pull(ref);
        waitFor(() -> shows(list, "dars1.mp3"));

        server.stop();
        pull(ref);
        // With the server stopped the refresh fails, and the list ends up with no rows.
        waitFor(() -> !ref.isRefreshing());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void listsQuizzesOfTheStudentsLevel() throws Exception {
        addStudent("ali", "تابلوسازی");
        post("AddAzmoon.php", "name", "آزمون تابلو", "teach_id", "1", "tname", "معلم نمونه", "dars", "مدار", "ghaboli", "10", "time", "30", "level", "تابلوسازی");
        // This quiz's level differs from ali's, so the list must leave it out, which the count of
        // 1 confirms.
        post("AddAzmoon.php", "name", "آزمون موتور", "teach_id", "1", "tname", "معلم نمونه", "dars", "موتور", "ghaboli", "12", "time", "40", "level", "ماشین های الکتریکی");
        Activity panel = signIn(false, "ali", "1111");
        openTab(panel, 1);
        RecyclerView list = panel.findViewById(R.id.azRecy);
        // The pass mark posted as 10 shows as 10.0 because azGeter holds it as a float.
        waitFor(() -> shows(list, "آزمون تابلو") && shows(list, "معلم: معلم نمونه") && shows(list, "درس: مدار")
                && shows(list, "نمره قبولی: 10.0") && shows(list, "زمان: 30 دقیقه"));
        assertEquals(1, list.getAdapter().getItemCount());

        post("AddAzmoon.php", "name", "آزمون دوم تابلو", "teach_id", "1", "tname", "معلم نمونه", "dars", "مدار", "ghaboli", "10", "time", "30", "level", "تابلوسازی");
        SwipeRefreshLayout ref = panel.findViewById(R.id.ref7);
        pull(ref);
        // A refresh picks up a quiz added after the list first loaded.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && shows(list, "آزمون دوم تابلو"));

        // the back end holds the next answers; the student leaves the quizzes before theirs fails
        server.stop();
        // Bound to the server's port but never accepting, the socket queues the app's connections
        // without an answer; leaving the try block closes it, which fails them.
        try (ServerSocket held = new ServerSocket(URI.create(AppUrls.home).getPort(), 50, InetAddress.getLoopbackAddress())) {
            pull(ref);
            // Tab 2 replaces the quiz fragment while its refresh is still held.
            openTab(panel, 2);
        }
        // Passes only if that late failure still stops the old fragment's refresh.
        waitFor(() -> !ref.isRefreshing());
    }

    @Test
    public void showsTeachersMessages() throws Exception {
        addStudent("ali", "تابلوسازی");
        // The message is posted with no teach_id, and tab 2 must still show it in recy10.
        post(AppUrls.SendMessage, "mess", "کلاس فردا تعطیل است", "date", "1405/9/27");
        Activity panel = signIn(false, "ali", "1111");
        openTab(panel, 2);
        waitFor(() -> shows(panel.findViewById(R.id.recy10), "کلاس فردا تعطیل است"));
    }
}
