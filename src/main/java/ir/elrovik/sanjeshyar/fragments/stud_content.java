/*
 * Lists content items of the student's teacher, whose id comes from "MyTeach_id" in the "prefs"
 * SharedPreferences, with pull-to-refresh. onViewCreated and each swipe call Load with the
 * fragment's root view. Load posts type "~ALL" and the teacher id, then clears and rebuilds the
 * items list from the JSON array. It stops the refresh indicator on both a reply and an error.
 * Parse and connection failures are reported by a Snackbar on that root view.
 */
package ir.elrovik.sanjeshyar.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.google.android.material.snackbar.Snackbar;

import ir.elrovik.sanjeshyar.AppUrls;
import ir.elrovik.sanjeshyar.ContentAdapter;
import ir.elrovik.sanjeshyar.ContentGeter;
import ir.elrovik.sanjeshyar.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class stud_content extends Fragment {

    public stud_content() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_stud_content, container, false);
    }

    RecyclerView recy;
    /**
     * Shared with ContentAdapter by reference; Load mutates it in place.
     */
    ArrayList<ContentGeter> items = new ArrayList<>();
    private ContentAdapter adapter;

    SwipeRefreshLayout ref;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AndroidNetworking.initialize(getContext());

        recy = getActivity().findViewById(R.id.studContRecy);
        ref = getActivity().findViewById(R.id.ref6);

        // A swipe clears the list immediately; the view captured from onViewCreated is reused as
        // the Snackbar anchor.
        ref.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                items.clear();
                adapter.notifyDataSetChanged();
                Load(view);
            }
        });

        // Must exist before Load's reply arrives, because the reply calls notifyDataSetChanged.
        adapter = new ContentAdapter(items,getActivity());

        recy.setLayoutManager(new LinearLayoutManager(getContext()));
        recy.setAdapter(adapter);

        Load(view);
    }


    /**
     * view is used only to anchor Snackbars; both callers pass the fragment's root view from
     * onViewCreated.
     */
    private void Load(final View view){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("prefs",getContext().MODE_PRIVATE);
        AndroidNetworking.post(AppUrls.home + "ShowContentByType_Stud.php")
                .addBodyParameter("type","~ALL")
                .addBodyParameter("tID",sharedPreferences.getString("MyTeach_id",""))
                .setTag("ShowContentByType")
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Stopped before parsing so the indicator ends even when a row fails.
                        ref.setRefreshing(false);
                        items.clear();
                        adapter.notifyDataSetChanged();
                        try
                        {
                            // Each row needs name, id, teach_id, type, link and IsStud, and
                            // ContentGeter takes them as (id, name, teach, type, link, isStud). A
                            // missing key ends the loop and shows the parse-error Snackbar,
                            // keeping the rows already added.
                            for (int i=0;i<response.length();i++){
                                JSONObject jsonObject = response.getJSONObject(i);

                                String name = jsonObject.getString("name");
                                String id = jsonObject.getString("id");
                                String teach = jsonObject.getString("teach_id");
                                String type = jsonObject.getString("type");
                                String link = jsonObject.getString("link");
                                String isStud = jsonObject.getString("IsStud");


                                ContentGeter item = new ContentGeter(id,name,teach,type,link,isStud);

                                items.add(item);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        catch (Exception e)
                        {
                            Snackbar.make(view,"خطایی در تجزیه اطلاعات رخ داد !",Snackbar.LENGTH_LONG)
                                    .show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The refresh indicator is reset even when the fragment is detached and
                        // the Snackbar is skipped.
                        ref.setRefreshing(false);
                        if (getActivity() != null)
                            Snackbar.make(view,"خطایی در اتصال به سرور رخ داد !",Snackbar.LENGTH_LONG)
                                    .show();
                    }
                });
    }
}
