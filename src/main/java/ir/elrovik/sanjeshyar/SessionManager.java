/*
 * Keeps a signed-in flag in the private "session" preferences, apart from the "prefs" file the
 * screens use; isLoggedIn is false until setLoggedIn(true) has run.
 */
package ir.elrovik.sanjeshyar;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("isLoggedIn", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("isLoggedIn", loggedIn).apply();
    }
}
