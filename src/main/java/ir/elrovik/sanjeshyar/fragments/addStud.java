/*
 * Lets a teacher add a student and shows that teacher's students in a list. onActivityCreated
 * binds the form and list views, wires the add button, attaches a StudAdapter over items and calls
 * Load to fill the list. A click with all four fields filled posts name, username, password, level
 * and the stored teach_id. When the response contains "ok", Load runs again, so the list is
 * refreshed from the server rather than patched locally. Load replaces items with the server's
 * array, turning each element into a StudReciver.
 */
package ir.elrovik.sanjeshyar.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.snackbar.Snackbar;

import ir.elrovik.sanjeshyar.AppUrls;
import ir.elrovik.sanjeshyar.R;
import ir.elrovik.sanjeshyar.StudAdapter;
import ir.elrovik.sanjeshyar.StudReciver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class addStud extends Fragment {
    Button add;
    EditText fname, unamee, passs,level;
    RecyclerView recy;
    private StudAdapter adapter;
    /**
     * This is the list given to the adapter, and each clear or add here is followed by
     * notifyDataSetChanged so the view is redrawn to match.
     */
    ArrayList<StudReciver> items = new ArrayList<>();

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_stud, container, false);
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AndroidNetworking.initialize(getContext());
        recy = getActivity().findViewById(R.id.recy4);
        fname = getActivity().findViewById(R.id.addFname);
        unamee = getActivity().findViewById(R.id.addUname);
        passs = getActivity().findViewById(R.id.addPass);
        add = getActivity().findViewById(R.id.addStudBtn);
        level=getActivity().findViewById(R.id.addlevel);



        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                if (fname.length() > 0 && unamee.length() > 0 && passs.length() > 0&&level.length()>0) {
                    // teach_id falls back to an empty string when none has been stored.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);

                    AndroidNetworking.post(AppUrls.home + AppUrls.AddStuds)
                            .addBodyParameter("fname", fname.getText().toString())
                            .addBodyParameter("uname", unamee.getText().toString())
                            .addBodyParameter("pass", passs.getText().toString())
                            .addBodyParameter("teach_id",sharedPreferences.getString("teach_id",""))
                            .addBodyParameter("level", level.getText().toString())
                            .setTag("ADDSTUD")
                            .build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse( String response) {
                            if (response.contains("ok")){
                                // The list is emptied and redrawn before Load, so old rows do not
                                // stay on screen while the new request is in flight.
                                items.clear();
                                adapter.notifyDataSetChanged();
                                Load();
                                // The toast reads fname before the fields are cleared below;
                                // swapping these steps would show an empty name.
                                Toast.makeText(getContext(), "دانش آموز '" + fname.getText().toString() + "' با موفقیت اضافه شد !", Toast.LENGTH_SHORT).show();
                                fname.setText(null);
                                unamee.setText(null);
                                passs.setText(null);
                                level.setText(null);

                            }else {
                                Snackbar.make(v,"خطایی در افزودن دانش آموز به وجود آمد !",Snackbar.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError( ANError anError) {
                            Snackbar.make(v,"خطایی در اتصال به سرور به وجود آمد !",Snackbar.LENGTH_SHORT).show();

                        }
                    });



                } else {
                    // Nothing is sent unless all four fields have at least one character.
                    Snackbar.make(v, "مقادیر را وارد کنید و سپس دانش آموز را اضافه کنید !", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        // The adapter is assigned before Load runs and before any click can be handled, since both
        // response handlers call adapter.notifyDataSetChanged.
        adapter = new StudAdapter(items, getActivity());
        recy.setLayoutManager(new LinearLayoutManager(getContext()));
        recy.setAdapter(adapter);
        Load();
    }

    public void Load() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        AndroidNetworking.post(AppUrls.home + AppUrls.ShowStuds)
                .addBodyParameter("id", sharedPreferences.getString("teach_id", ""))
                .setTag("SHOWSTUDS")
                .build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse( JSONArray response) {
                // Clearing here too makes each response replace the whole list, so two overlapping
                // Load calls still end with one set of rows.
                items.clear();
                adapter.notifyDataSetChanged();
                try {
                    // Each element needs name, uname, pass and id string keys. If one is missing,
                    // getString throws and the loop stops, keeping the entries added before it.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = response.getJSONObject(i);
                        String name = obj.getString("name");
                        String uname = obj.getString("uname");
                        String pass = obj.getString("pass");
                        String id = obj.getString("id");
                        StudReciver reciver = new StudReciver(id, name, uname, pass);
                        items.add(reciver);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError( ANError anError) {
                // getActivity() returns null once the fragment is detached, and the snackbar is
                // then skipped.
                if (getActivity() != null)
                    Snackbar.make(recy, "خطایی در اتصال به سرور به وجود آمد !", Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}
