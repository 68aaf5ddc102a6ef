/*
 * Shows the exams available for the student's level in a RecyclerView with pull-to-refresh. The
 * level is read from "studLevel" in the "prefs" SharedPreferences. Both the first display and each
 * swipe call Load, which posts the level and turns the refresh indicator off when a reply or an
 * error arrives. On a reply, Load rebuilds the shared items list from the returned JSON array.
 */
package ir.elrovik.sanjeshyar.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import ir.elrovik.sanjeshyar.AppUrls;
import ir.elrovik.sanjeshyar.R;
import ir.elrovik.sanjeshyar.azAdapter;
import ir.elrovik.sanjeshyar.azGeter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class stud_azmoon extends Fragment {


    public stud_azmoon() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_stud_azmoon, container, false);
    }

    RecyclerView recy;
    /**
     * Backing list for azAdapter, cleared and refilled in place by Load.
     */
    ArrayList<azGeter> items = new ArrayList<>();
    private azAdapter adapter;

    SwipeRefreshLayout ref;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AndroidNetworking.initialize(getContext());

        recy = getActivity().findViewById(R.id.azRecy);
        ref = getActivity().findViewById(R.id.ref7);

        // A swipe empties the list at once, then Load refills it and stops the refresh indicator.
        ref.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                items.clear();
                adapter.notifyDataSetChanged();
                Load();
            }
        });

        // Built before the first Load below, because Load's reply calls notifyDataSetChanged on
        // it.
        adapter = new azAdapter(items,getContext());

        recy.setLayoutManager(new LinearLayoutManager(getContext()));
        recy.setAdapter(adapter);

        Load();
    }


    public void Load(){
        // With no stored level the server receives "0".
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("prefs",getContext().MODE_PRIVATE);
        AndroidNetworking.post(AppUrls.home + "ShowAzmoons.php")
                .addBodyParameter("level",sharedPreferences.getString("studLevel","0"))
                .setTag("SHOWAZMOON")
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Stopped first so the indicator ends even if parsing below fails.
                        ref.setRefreshing(false);
                        items.clear();
                        adapter.notifyDataSetChanged();
                        try
                        {
                            // ghaboli is parsed as a float and time as an int, so a time of "12.5"
                            // makes Integer.parseInt throw; that stops the loop and shows the
                            // parse-error toast while keeping the rows already added.
                            for (int i=0;i<response.length();i++){
                                JSONObject jsonObject = response.getJSONObject(i);

                                String id = jsonObject.getString("id");
                                String name = jsonObject.getString("name");
                                String tName = jsonObject.getString("tname");
                                String dars = jsonObject.getString("dars");
                                String ghaboli = jsonObject.getString("ghaboli");
                                String time = jsonObject.getString("time");

                                azGeter item = new azGeter(id,name,tName,dars,Float.parseFloat(ghaboli),Integer.parseInt(time));

                                items.add(item);
                                adapter.notifyDataSetChanged();
                            }
                        }catch (Exception e)
                        {
                            Toast.makeText(getActivity(), "خطای تجزیه اطلاعات رخ داد !", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Refresh is stopped before the activity check, so the indicator resets
                        // even when no toast can be shown.
                        ref.setRefreshing(false);
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "خطای ارتباط با سرور رخ داد !", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
