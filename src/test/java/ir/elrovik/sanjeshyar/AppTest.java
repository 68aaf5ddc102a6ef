/*
 * Starts a back end server from stubs/server before each test, stops it after, and keeps
 * AppUrls.home aimed at it. The static helpers act as users would: post sends forms straight to
 * the back end, signIn goes through Login, and openTab and pull drive a panel. shows and row
 * search view trees for text, and waitFor lets network answers arrive by running the main looper
 * between checks.
 */
package ir.elrovik.sanjeshyar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import backend.BackendServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Each test runs against a fresh stand-in back end, seeded from stubs/server, at AppUrls.home
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    BackendServer server;

    @Before
    public void startServer() throws Exception {
        // AppUrls.home is read once, when AppUrls first loads, so later tests reuse the port of
        // the URL already set and start their server there; until a URL is set, 0 is passed.
        String home = System.getProperty("sanjeshyar.home");
        server = BackendServer.start(home == null ? 0 : URI.create(home).getPort(), new File("stubs/server"));
        // Set before the test body touches AppUrls, so its first load picks up this URL.
        System.setProperty("sanjeshyar.home", "http://127.0.0.1:" + server.port() + "/SanjeshYar/Android/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // what the app keeps of the signed-in user
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    // what another user did before this test: a form POST straight to the back end
    static String post(String script, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // Arguments come in key, value pairs, and an odd count throws at keyValues[i + 1]. Only
        // values are encoded: ("a", "x y", "b", "2") gives a=x+y&b=2.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i > 0 ? "&" : "").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(AppUrls.home + script).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, which fails the calling test.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void addStudent(String uname, String level) throws Exception {
        // Every student gets password 1111, teach_id 1 (the id teacher1's sign-in reports), and a
        // full name made of a fixed prefix plus the user name, which tests later search for.
        assertTrue(post("AddStuds.php", "fname", "دانش آموز " + uname, "uname", uname, "pass", "1111", "teach_id", "1", "level", level).contains("ok"));
    }

    // runs the main thread until the condition holds, as the answers of the back end arrive
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs main-thread work already due, such as network callbacks; the sleep gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    static boolean shows(View view, String text) {
        // A hidden or gone view hides its whole subtree; text matches as a substring of any
        // visible TextView below it.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    // the row of a list that shows the text
    static View row(RecyclerView list, String text) {
        // Only rows currently laid out as children are searched; null means no row shows the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    // signs in through Login as a user does and opens the panel that Login starts
    static Activity signIn(boolean teacher, String user, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        if (teacher) {
            // A student sign-in leaves the form's default choice untouched.
            login.findViewById(R.id.techcheck).performClick();
        }
        type(login, R.id.uname, user);
        type(login, R.id.pass, password);
        login.findViewById(R.id.BtnLogin).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // The panel is built from that same intent; asSubclass throws if the named class is not an
        // Activity.
        Class<? extends Activity> panel = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(panel, next).setup().get();
    }

    static void openTab(Activity panel, int position) throws InterruptedException {
        ((TabLayout) panel.findViewById(R.id.tabs)).getTabAt(position).select();
        // The always-true condition makes waitFor idle the main looper once, for 10 ms, so the
        // fragment transaction commits before the test looks up its views.
        waitFor(() -> true);
    }

    // a user's pull down on the list, which asks SwipeRefreshLayout to refresh
    static void pull(ViewGroup view) throws Exception {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // A drag from y 10 to 1000 in steps of 30: 34 moves, all stamped with the same time.
        for (int y = 10; y <= 1000; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 1000, 0));
        // SwipeRefreshLayout refreshes when its spinner's View.onAnimationEnd runs, which Robolectric's animations skip
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < view.getChildCount(); i++) {
            animationEnd.invoke(view.getChildAt(i));
        }
    }
}
