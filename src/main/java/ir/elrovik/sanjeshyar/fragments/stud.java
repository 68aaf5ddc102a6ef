/*
 * Lists the students of the teacher whose id is stored under "teach_id" in the "prefs"
 * SharedPreferences. A spinner switches between all students and two fixed fields, and a button
 * whose label shows an exam count opens the azmoons activity. onViewCreated builds the views and
 * adapter, then calls Load for the full list and LoadData for the count label. Load and LoadByType
 * post to different endpoints but parse the same JSON shape. Both clear and refill the shared
 * items list, so whichever reply arrives last decides what is shown.
 */
package ir.elrovik.sanjeshyar.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.jaredrummler.materialspinner.MaterialSpinner;

import ir.elrovik.sanjeshyar.AppUrls;
import ir.elrovik.sanjeshyar.R;
import ir.elrovik.sanjeshyar.StatusGeter;
import ir.elrovik.sanjeshyar.StudAdminAdapter;
import ir.elrovik.sanjeshyar.StudReciver;
import ir.elrovik.sanjeshyar.azmoons;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class stud extends Fragment {


    public stud() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stud, container, false);
    }


    RecyclerView recy;
    /**
     * Shared list behind StudAdminAdapter; every loader mutates this instance in place.
     */
    ArrayList<StudReciver> items = new ArrayList<>();
    private StudAdminAdapter adapter;

    MaterialSpinner spinner;

    Button azC;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        AndroidNetworking.initialize(getContext());

        recy = getActivity().findViewById(R.id.recy5);
        spinner = getActivity().findViewById(R.id.spinner);
        // These three entries are the exact strings the selection listener checks below, so
        // changing one means changing both places.
        spinner.setItems("همه رشته ها","تابلوسازی","ماشین های الکتریکی");

        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // The first entry reloads the unfiltered list; the other two pass the selected
                // text itself as the type filter to LoadByType. Each branch clears the list first
                // so old rows vanish while the request is in flight.
                if (item == "همه رشته ها"){
                    items.clear();
                    adapter.notifyDataSetChanged();
                    Load();
                }else if (item == "تابلوسازی"){
                    items.clear();
                    adapter.notifyDataSetChanged();
                    LoadByType(item);
                }else if (item == "ماشین های الکتریکی"){
                    items.clear();
                    adapter.notifyDataSetChanged();
                    LoadByType(item);
                }
            }
        });

        azC = getActivity().findViewById(R.id.azC);

        azC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the azmoons activity with no extras.
                startActivity(new Intent(getContext(),azmoons.class));
            }
        });

        // Created before the first Load call, since every loader's reply calls
        // notifyDataSetChanged on it.
        adapter = new StudAdminAdapter(items,getActivity());

        recy.setLayoutManager(new LinearLayoutManager(getContext()));
        recy.setAdapter(adapter);

        Load();

        // Fetched by a separate request, so the exam count label fills in independently of the
        // student list.
        LoadData();
    }

    /**
     * Reads one status record for the stored teacher id and writes its azmoons value into the
     * button label, so a value of 4 puts "(4)" after the label word.
     */
    public void LoadData(){
        final SharedPreferences sharedPreferences = getContext().getSharedPreferences("prefs",getContext().MODE_PRIVATE);
        AndroidNetworking.post(AppUrls.home+AppUrls.SendAdminStatus)
                .addBodyParameter("id",sharedPreferences.getString("teach_id",""))
                .setTag("SHOWSTUDS")
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try
                        {
                            // Only the first array element is read; an empty array throws here and
                            // the label keeps the text it already had.
                            JSONObject jsonObject = response.getJSONObject(0);
                            String stud = jsonObject.getString("studs");
                            String azmoon = jsonObject.getString("azmoons");
                            String azR = jsonObject.getString("azmoonsR");

                            StatusGeter item = new StatusGeter(stud,azmoon,azR);

                            azC.setText("   آزمون (" + item.getAzmoons() + ")");
                        }catch (Exception e)
                        {}
                    }

                    // On failure the label stays unchanged and no message is shown.
                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    /**
     * Same request shape as Load plus a "type" body parameter holding the field name picked in the
     * spinner; the reply is parsed the same way into StudReciver rows.
     */
    public void LoadByType(String type){
        // An absent teach_id is sent as an empty string.
        final SharedPreferences sharedPreferences = getContext().getSharedPreferences("prefs",getContext().MODE_PRIVATE);
        AndroidNetworking.post(AppUrls.home+AppUrls.ShowStudsByType)
                .addBodyParameter("type",type)
                .addBodyParameter("id",sharedPreferences.getString("teach_id",""))
                .setTag("SHOWSTUDS")
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                        try
                        {
                            // Each element needs name, uname, pass and id; StudReciver takes them
                            // in the order (id, name, uname, pass).
                            for (int i=0;i<response.length();i++){
                                JSONObject jsonObject = response.getJSONObject(i);

                                String name = jsonObject.getString("name");
                                String uname = jsonObject.getString("uname");
                                String pass = jsonObject.getString("pass");
                                String id = jsonObject.getString("id");

                                StudReciver item = new StudReciver(id,name,uname,pass);

                                items.add(item);
                                adapter.notifyDataSetChanged();
                            }
                        }catch (Exception e)
                        {}
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Guards against a reply arriving after the fragment has left its
                        // activity.
                        if (getActivity() != null)
                            Snackbar.make(recy, "خطایی در اتصال به سرور به وجود آمد !", Snackbar.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Fetches every student of the stored teacher id; called on first display and when the first
     * spinner entry is picked.
     */
    public void Load(){
        final SharedPreferences sharedPreferences = getContext().getSharedPreferences("prefs",getContext().MODE_PRIVATE);
        AndroidNetworking.post(AppUrls.home+AppUrls.ShowStuds)
                .addBodyParameter("id",sharedPreferences.getString("teach_id",""))
                .setTag("SHOWSTUDS")
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Clearing on reply, not only on request, keeps repeated or overlapping
                        // calls from stacking duplicate rows.
                        items.clear();
                        adapter.notifyDataSetChanged();
                        try
                        {
                            // A missing key throws and ends the loop without a message, keeping
                            // the rows parsed before it.
                            for (int i=0;i<response.length();i++){
                                JSONObject jsonObject = response.getJSONObject(i);

                                String name = jsonObject.getString("name");
                                String uname = jsonObject.getString("uname");
                                String pass = jsonObject.getString("pass");
                                String id = jsonObject.getString("id");

                                StudReciver item = new StudReciver(id,name,uname,pass);

                                items.add(item);
                                adapter.notifyDataSetChanged();
                            }
                        }catch (Exception e)
                        {}
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (getActivity() != null)
                            Snackbar.make(recy, "خطایی در اتصال به سرور به وجود آمد !", Snackbar.LENGTH_SHORT).show();
                    }
                });
    }
}
