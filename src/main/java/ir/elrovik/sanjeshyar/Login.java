/*
 * Signs a user in as a student or teacher and opens the matching panel. On start, it skips the
 * form when SessionManager reports a saved login and picks the panel from the AdminLogin flag in
 * the "prefs" SharedPreferences. Otherwise the login button passes the entered credentials and the
 * selected role to DoLogin. DoLogin posts them to the login endpoint, parses the reply into a
 * student or teacher object, and, when the user name matches, stores the profile fields in
 * "prefs", marks the session logged in and opens the panel. The teachUname stored here is read
 * later when building download file names.
 */
package ir.elrovik.sanjeshyar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.andrognito.flashbar.Flashbar;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Login extends AppCompatActivity {
    RadioButton stud;
    RadioButton tech;
    EditText user;
    EditText pass;
    ConstraintLayout log;
    /**
     * True selects a teacher login with type "admin" and false a student login. It starts false,
     * so a user who touches neither radio button logs in as a student.
     */
    boolean userType;
    TextView txt;
    ProgressBar prg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // This must run before any AndroidNetworking request on this screen, including those from
        // DoLogin.
        AndroidNetworking.initialize(Login.this);

        // Forces a right-to-left layout for the whole window, whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        stud = findViewById(R.id.studcheck);
        tech = findViewById(R.id.techcheck);
        user = findViewById(R.id.uname);
        pass = findViewById(R.id.pass);
        log = findViewById(R.id.BtnLogin);
        txt = findViewById(R.id.textLgn);
        prg = findViewById(R.id.prgLgn);

        // Swaps the field's outline drawable while it has focus; the password field below does the
        // same.
        user.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b) {
                    user.setBackgroundResource(R.drawable.text_outline);
                } else {
                    user.setBackgroundResource(R.drawable.text_outline_normal);
                }

            }
        });

        pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    pass.setBackgroundResource(R.drawable.text_outline);
                } else {
                    pass.setBackgroundResource(R.drawable.text_outline_normal);
                }
            }
        });

        SessionManager manager = new SessionManager(this);
        SharedPreferences prefs = getSharedPreferences("prefs",Context.MODE_PRIVATE);

        if (manager.isLoggedIn()){

            // A missing AdminLogin key defaults to true, so a logged-in session without the flag
            // opens the teacher panel. finish() removes Login from the back stack so Back does not
            // return to the form.
            if (prefs.getBoolean("AdminLogin",true)){
                startActivity(new Intent(Login.this, TeacherPanel.class));
                Login.this.finish();
            }else {
                startActivity(new Intent(Login.this,StudPanel.class));
                Login.this.finish();
            }

        }

        log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // length() counts the characters in the field, so a field holding only spaces
                // passes this check.
                if (user.length() <= 0 || pass.length() <= 0) {
                    new Flashbar.Builder(Login.this)
                            .gravity(Flashbar.Gravity.BOTTOM)
                            .duration(1500)
                            .title("خطا")
                            .titleColorRes(R.color.bRedDARK)
                            .titleSizeInSp(15)
                            .message("برای ورود نام کاربری و کلمه عبور خود را وارد کنید !")
                            .build()
                            .show();
                } else {

                    if (userType) {
                        DoLogin(user.getText().toString(), pass.getText().toString(), true,manager,view);
                    } else {
                        DoLogin(user.getText().toString(), pass.getText().toString(), false,manager,view);
                    }

                }
            }
        });

        // The two role buttons are kept exclusive by hand: checking one unchecks the other and
        // sets userType. Each setChecked call that changes a state fires the other button's
        // listener, which reads its own state and sets userType to the same value.
        stud.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (stud.isChecked()) {
                    userType=false;
                    tech.setChecked(false);
                } else {
                    userType=true;
                    stud.setChecked(false);
                }
            }
        });

        tech.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (tech.isChecked()) {
                    userType=true;
                    stud.setChecked(false);
                } else {
                    userType=false;
                    stud.setChecked(true);
                }

            }
        });

    }

    /**
     * Shows the spinner in place of the button text, then sends user, pass, type and the sapi key;
     * type "admin" or "Notadmin" decides which profile class the reply is parsed into. Every
     * callback path hides the spinner and shows the text again before doing anything else.
     */
    public void DoLogin(final String uname, String password, boolean isAdmin, final SessionManager manager, final View v) {

        prg.setVisibility(View.VISIBLE);
        txt.setVisibility(View.INVISIBLE);

        if (!isAdmin) {
            AndroidNetworking.post(AppUrls.home + AppUrls.login).addBodyParameter("user", uname)
                    .addBodyParameter("pass", password).addBodyParameter("type", "Notadmin")
                    .addBodyParameter("sapi",APIs.LOGIN_API).setTag("LOGIN")
                    .build().getAsObject(student.class, new ParsedRequestListener<student>() {
                @Override
                public void onResponse(student response) {
                    // Success is judged by the returned user name matching the entered one,
                    // ignoring case; for example "StudA" and "studa" match. Any other reply shows
                    // the wrong-credentials flashbar.
                    if (response.getUname().toLowerCase().equals(uname.toLowerCase())) {

                        prg.setVisibility(View.INVISIBLE);
                        txt.setVisibility(View.VISIBLE);
                        manager.setLoggedIn(true);
                        // Each putString opens and applies its own edit. apply() updates the
                        // in-memory values at once, so the panel started next can read them.
                        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                        prefs.edit().putString("stud_id",response.getId()).apply();
                        prefs.edit().putString("MyTeach_id",response.getTeach_id()).apply();
                        prefs.edit().putString("studFname",response.getFname()).apply();
                        prefs.edit().putString("studUname",response.getUname()).apply();
                        prefs.edit().putString("studPass",response.getPass()).apply();
                        prefs.edit().putString("studLevel",response.getLevel()).apply();
                        // The student's teacher user name is stored under teachUname, the same key
                        // a teacher login uses for its own name. This lets the file-link handling
                        // in the content list work for both roles.
                        prefs.edit().putString("teachUname",response.getTeach_uname()).apply();
                        // False here sends the next app start straight to StudPanel.
                        prefs.edit().putBoolean("AdminLogin",false).apply();

                        startActivity(new Intent(Login.this,StudPanel.class));
                        Login.this.finish();

                    }else {

                        prg.setVisibility(View.INVISIBLE);
                        txt.setVisibility(View.VISIBLE);
                        new Flashbar.Builder(Login.this)
                                .gravity(Flashbar.Gravity.BOTTOM)
                                .duration(1500)
                                .title("خطا")
                                .titleColorRes(R.color.bRedDARK)
                                .titleSizeInSp(12)
                                .message("نام کاربری یا کلمه عبور اشتباه است !")
                                .build()
                                .show();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // Network and parse failures land here. The spinner is hidden, the
                    // server-error flashbar is shown, and setLoggedIn is not called.
                    prg.setVisibility(View.INVISIBLE);
                    txt.setVisibility(View.VISIBLE);
                    new Flashbar.Builder(Login.this)
                            .gravity(Flashbar.Gravity.BOTTOM)
                            .duration(1500)
                            .title("خطا")
                            .titleColorRes(R.color.bRedDARK)
                            .titleSizeInSp(12)
                            .message("خطا در اتصال به سرور !")
                            .build()
                            .show();
                }
            });

        } else {
            // This is the same request with type "admin", with the reply parsed into a teacher.
            AndroidNetworking.post(AppUrls.home + AppUrls.login).addBodyParameter("user", uname)
                    .addBodyParameter("pass", password).addBodyParameter("type", "admin")
                    .addBodyParameter("sapi",APIs.LOGIN_API).setTag("LOGIN")
                    .build().getAsObject(teacher.class, new ParsedRequestListener<teacher>() {
                @Override
                public void onResponse(teacher response) {
                    if (response.getUname().toLowerCase().equals(uname.toLowerCase())) {

                        prg.setVisibility(View.INVISIBLE);
                        txt.setVisibility(View.VISIBLE);
                        manager.setLoggedIn(true);

                        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                        prefs.edit().putString("teach_id",response.getId()).apply();
                        prefs.edit().putString("teachFname",response.getFname()).apply();
                        prefs.edit().putString("teachUname",response.getUname()).apply();
                        prefs.edit().putString("teachPass",response.getPass()).apply();
                        // True sends later app starts to TeacherPanel.
                        prefs.edit().putBoolean("AdminLogin",true).apply();

                        startActivity(new Intent(Login.this, TeacherPanel.class));
                        Login.this.finish();


                    }else {
                        prg.setVisibility(View.INVISIBLE);
                        txt.setVisibility(View.VISIBLE);
                        new Flashbar.Builder(Login.this)
                                .gravity(Flashbar.Gravity.BOTTOM)
                                .duration(1500)
                                .title("خطا")
                                .titleColorRes(R.color.bRedDARK)
                                .titleSizeInSp(12)
                                .message("نام کاربری یا کلمه عبور اشتباه است !")
                                .build()
                                .show();
                    }
                }

                @Override
                public void onError(ANError anError) {

                    prg.setVisibility(View.INVISIBLE);
                    txt.setVisibility(View.VISIBLE);
                    new Flashbar.Builder(Login.this)
                            .gravity(Flashbar.Gravity.BOTTOM)
                            .duration(1500)
                            .title("خطا")
                            .titleColorRes(R.color.bRedDARK)
                            .titleSizeInSp(12)
                            .message("خطا در اتصال به سرور !")
                            .build()
                            .show();
                }
            });
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
