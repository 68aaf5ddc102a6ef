/*
 * Collects a new quiz's name, lesson, min, time and level from five text fields and posts them to
 * the quiz-adding endpoint. The post also carries the teacher's id and name from the "prefs"
 * shared preferences. onViewCreated binds the fields and wires the submit button, which calls
 * AddQuiz only when all five fields are non-empty. AddQuiz reads those same fields, so it depends
 * on that binding having run first.
 */
package ir.elrovik.sanjeshyar.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.snackbar.Snackbar;

import ir.elrovik.sanjeshyar.AppUrls;
import ir.elrovik.sanjeshyar.R;

public class addQuiz extends Fragment {
    /**
     * Bound in onViewCreated and null until then, so AddQuiz must not run before that method.
     */
    EditText name, lession, min, time,level;
    AppCompatButton submit;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_quiz, container, false);
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The networking client is initialized before the click listener exists, so any request
        // the button sends has a ready client.
        AndroidNetworking.initialize(getContext());
        // Views are looked up through the activity, so these ids must be reachable in the
        // activity's view hierarchy once this fragment's view is attached.
        name = getActivity().findViewById(R.id.addqName);
        lession = getActivity().findViewById(R.id.addqLN);
        min = getActivity().findViewById(R.id.addqMinVal);
        time = getActivity().findViewById(R.id.addqTime);
        submit = getActivity().findViewById(R.id.addQ);
        level=getActivity().findViewById(R.id.addqlevel);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // length() counts characters, so a field holding only spaces passes this check.
                if (name.length() > 0 && lession.length() > 0 && min.length() > 0 && time.length() > 0&& level.length()>0) {
                    AddQuiz();
                } else {
                    Snackbar.make(v, "مقادیر را وارد کنید و سپس آزمون را اضافه کنید !", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void AddQuiz() {
        // When nothing is stored, the request falls back to "1" for teach_id and to a fixed name
        // for tname.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        AndroidNetworking.post(AppUrls.home + AppUrls.AddAzmoon)
                .addBodyParameter("name", name.getText().toString())
                .addBodyParameter("teach_id", sharedPreferences.getString("teach_id", "1"))
                .addBodyParameter("tname", sharedPreferences.getString("teachFname", "معلم نمونه"))
                .addBodyParameter("dars", lession.getText().toString())
                .addBodyParameter("ghaboli", min.getText().toString())
                .addBodyParameter("time", time.getText().toString())
                .addBodyParameter("level",level.getText().toString())
                .setTag("ADDAZMOON")
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse( String response) {
                // Success is judged by the substring "ok" anywhere in the response body, not by an
                // exact match.
                if (response.contains("ok")) {
                    Toast.makeText(getContext(), "آزمون جدید اضافه شد !", Toast.LENGTH_SHORT).show();
                    // The fields are cleared only after a success, so a failed attempt keeps the
                    // input for a retry.
                    name.setText(null);
                    lession.setText(null);
                    min.setText(null);
                    time.setText(null);
                    level.setText(null);
                } else {
                    // Both failure snackbars are anchored on the submit button, because the
                    // clicked view is not passed into AddQuiz.
                    Snackbar.make(submit, "خطایی در افزودن آزمون به سرور رخ داد !", Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError( ANError anError) {
                Snackbar.make(submit, "خطایی در ارتباط به سرور رخ داد !", Snackbar.LENGTH_SHORT).show();
            }
        });

    }
}
